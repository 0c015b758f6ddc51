package com.galmetra.test

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent

/**
 * Stands for a component of another module: records each call made to its name and answers it.
 */
open class RecordingComponent(private val name: String) : IComponent {

    override fun getName() = name

    override fun onCall(cc: CC): Boolean {
        calls += cc
        CC.sendCCResult(cc.callId, CCResult.success())
        return false
    }

    companion object {
        val calls = mutableListOf<CC>()
    }
}

class TaskProvideComponent : RecordingComponent("biz_task_provide")
class MineProvideComponent : RecordingComponent("biz_mine_provide")
class DiscoverComponent : RecordingComponent("biz_discover")
class DiscoverProvideComponent : RecordingComponent("biz_discover_provide")

/**
 * Stands for the login module's provider of the larger app; answers the app name as the app does.
 */
class LoginProviderComponent : RecordingComponent("biz_login_provider") {
    override fun onCall(cc: CC): Boolean {
        calls += cc
        CC.sendCCResult(cc.callId, CCResult.successWithNoKey("Galmetra"))
        return false
    }
}

class ChildProvideComponent : RecordingComponent("child_provide")
