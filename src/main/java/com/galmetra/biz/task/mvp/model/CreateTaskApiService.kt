/*
 * Gives the task module's models a TaskApiService built by RetrofitManager.
 */
package com.galmetra.biz.task.mvp.model

import com.galmetra.biz.task.api.TaskApiService
import com.galmetra.lib.base.net.RetrofitManager

internal fun createTaskApiService(): TaskApiService = RetrofitManager.createApiService(TaskApiService::class.java)
