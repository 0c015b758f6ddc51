package com.galmetra.biz.course.mvp.presenter

import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.base.IBaseView

/**
 * The my courses screen's presenter; its pages load their own lists.
 */
class MyCoursePresenter : BasePresenter<IBaseView>()
