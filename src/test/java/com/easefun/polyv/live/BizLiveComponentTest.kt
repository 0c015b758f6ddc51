/*
 * Checks the biz_live CC component by making synchronous CC calls and reading what Robolectric
 * records: started intents, toasts and the loading dialog. setUp sets the live account as system
 * properties, seeds the login manager's channel table (ppt1, alone1 and seminar1 with their types)
 * and the RTMP password table, clears the user, and builds an activity to use as the call context.
 * tearDown undoes each of these and dismisses the loading dialog. Login tests go through enter and
 * user, because the scene screen depends on startWay, the channel type and GlobalData's user.
 */
package com.easefun.polyv.live

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.blankj.utilcode.util.GsonUtils
import com.easefun.polyv.live.popup.LiveFacePopUp
import com.easefun.polyv.live.rtmp.PolyvRTMPActivity
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity
import com.easefun.polyv.livecommon.module.utils.PLVLaunchResult
import com.easefun.polyv.liveecommerce.scenes.PLVECLiveEcommerceActivity
import com.easefun.polyv.livescenes.feature.login.PLVLiveChannelType
import com.easefun.polyv.livescenes.feature.login.PLVSceneLoginManager
import com.easefun.polyvsdk.rtmp.core.login.PolyvRTMPLoginVerify
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.utils.LoadingUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BizLiveComponentTest {

    /**
     * These keys are set in setUp and cleared in tearDown. One test clears the secret to leave the
     * account incomplete.
     */
    private val account = mapOf("polyv.app.id" to "app", "polyv.app.secret" to "secret", "polyv.user.id" to "user")
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        account.forEach { (key, value) -> System.setProperty(key, value) }
        PLVSceneLoginManager.channels.putAll(mapOf("ppt1" to PLVLiveChannelType.PPT,
            "alone1" to PLVLiveChannelType.ALONE, "seminar1" to PLVLiveChannelType.SEMINAR))
        PolyvRTMPLoginVerify.passwords["rtmp1"] = "pw"
        // With no user set, the viewer falls back to id 1 and name 观众1, as the first assertions
        // expect.
        GlobalData.getInstance().userInfo = null
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        account.keys.forEach { System.clearProperty(it) }
        PLVSceneLoginManager.channels.clear()
        PolyvRTMPLoginVerify.passwords.clear()
        // Dismisses any loading dialog a test left showing, so it cannot carry into the next test.
        LoadingUtils.dismissLoading()
    }

    /**
     * Every call targets biz_live. Keyed params are added first and info becomes the no-key
     * parameter. call() is synchronous, so the result and any started screen are ready when it
     * returns.
     */
    private fun call(action: String, context: Context = activity, info: String? = null,
                     params: Map<String, Any?> = emptyMap()): CCResult {
        val builder = CC.obtainBuilder("biz_live").setActionName(action).setContext(context)
        params.forEach { (key, value) -> builder.addParam(key, value) }
        return builder.setParamWithNoKey(info).build().call()
    }

    /** Opens a live or playback through the login action; returns the scene screen it started. */
    private fun enter(info: String): Intent? {
        // The login action must succeed even when no screen opens. Failing and early-return cases
        // therefore show up as a null intent, not as a failed result.
        assertTrue(call("login_intent_polyv_login_activity", info = info).isSuccess)
        // nextStartedActivity removes the intent it returns, so each enter sees only the screen
        // its own call started.
        return shadowOf(activity).nextStartedActivity
    }

    private fun user(json: String) {
        // Fields missing from the JSON stay null. A user with an id but no name is how the 观众<id>
        // viewer name arises.
        GlobalData.getInstance().userInfo = GsonUtils.fromJson(json, UserInfoBean::class.java)
    }

    private fun Intent.assertScene(screen: Class<*>, channelId: String, vid: String?, viewerId: String, viewerName: String) {
        assertEquals(screen.name, component!!.className)
        assertEquals(channelId, getStringExtra(PLVLaunchResult.EXTRA_CHANNEL_ID))
        assertEquals(vid, getStringExtra(PLVLaunchResult.EXTRA_VID))
        assertEquals(viewerId, getStringExtra(PLVLaunchResult.EXTRA_VIEWER_ID))
        assertEquals(viewerName, getStringExtra(PLVLaunchResult.EXTRA_VIEWER_NAME))
    }

    @Test
    fun liveLoginOpensTheSceneOfItsStartWayForTheUser() {
        // No user and startWay APP on an alone channel: the ecommerce scene opens with viewer 1
        // and name 观众1, and the loading dialog is already closed.
        enter("""{"roomId":"alone1","startWay":"APP"}""")!!
            .assertScene(PLVECLiveEcommerceActivity::class.java, "alone1", null, "1", "观众1")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        user("""{"userId":"42","userName":"Ann"}""")
        // An H5 start on a ppt channel opens the cloud class scene. A blank vid counts as no vid,
        // so EXTRA_VID is null and the live stream opens. The channel type is passed along as an
        // extra.
        val intent = enter("""{"roomId":"ppt1","startWay":"H5","vid":" "}""")!!
        intent.assertScene(PLVLCCloudClassActivity::class.java, "ppt1", null, "42", "Ann")
        assertEquals(PLVLiveChannelType.PPT, intent.getSerializableExtra(PLVLaunchResult.EXTRA_CHANNEL_TYPE))

        user("""{"userId":"42"}""")
        // Without a startWay even alone1 opens in the cloud class scene, and a user with only
        // userId 42 is shown as 观众42.
        enter("""{"roomId":"alone1"}""")!!
            .assertScene(PLVLCCloudClassActivity::class.java, "alone1", null, "42", "观众42")
    }

    @Test
    fun aVidTakesThePlaybackInEitherScene() {
        // Given a vid, each scene opens for playback and receives the vid in EXTRA_VID.
        enter("""{"roomId":"ppt1","vid":"v1"}""")!!
            .assertScene(PLVLCCloudClassActivity::class.java, "ppt1", "v1", "1", "观众1")
        enter("""{"roomId":"alone1","vid":"v2","startWay":"APP"}""")!!
            .assertScene(PLVECLiveEcommerceActivity::class.java, "alone1", "v2", "1", "观众1")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aChannelTypeTheSceneCannotShowOnlyToasts() {
        // seminar1 has no cloud class scene, and ppt1 has no ecommerce scene even for playback. In
        // both cases the call still succeeds, nothing starts, and a toast names the unsupported
        // scene.
        assertNull(enter("""{"roomId":"seminar1"}"""))
        assertEquals("该频道类型不支持云课堂场景", ShadowToast.getTextOfLatestToast())
        assertNull(enter("""{"roomId":"ppt1","startWay":"APP","vid":"v1"}"""))
        assertEquals("该频道类型不支持直播带货场景", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFailedLoginToastsItsMessage() {
        // A login error is shown as its message in a toast, with the loading dialog closed. An
        // unknown room and a missing app secret each produce one.
        assertNull(enter("""{"roomId":"unknown"}"""))
        assertEquals("channel unknown does not exist", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        System.clearProperty("polyv.app.secret")
        assertNull(enter("""{"roomId":"ppt1","vid":"v1"}"""))
        assertEquals("the live account is not set", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun earlyReturns() {
        // An empty channel, or a vid without a room: no login, and the loading is gone.
        for (info in listOf("""{"roomId":"","startWay":"APP"}""", """{"vid":"v1"}""")) {
            assertNull(enter(info))
            assertNull(ShadowToast.getLatestToast())
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }

        // A context that is no Activity: nothing is opened and no result is sent.
        val app = RuntimeEnvironment.getApplication()
        for (action in listOf("login_intent_polyv_login_activity", "create_polyv_live_streaming")) {
            // Both actions need an Activity context. With the application context neither replies,
            // so the synchronous call ends with CODE_ERROR_CALLBACK_NOT_INVOKED.
            val result = call(action, app, """{"roomId":"ppt1"}""", mapOf("channelId" to "rtmp1"))
            assertEquals(CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED, result.code)
        }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun verifyAnswersThroughTheVerifyListener() {
        // channelId and password are checked against the seeded table, where rtmp1 takes pw. The
        // action answers success, or a business error that carries the verifier's message.
        assertTrue(call("verify_polyv_login", params = mapOf("channelId" to "rtmp1", "password" to "pw")).isSuccess)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        val failed = call("verify_polyv_login", params = mapOf("channelId" to "rtmp1", "password" to "bad"))
        assertEquals(CCResult.CODE_ERROR_BUSINESS, failed.code)
        assertEquals("wrong channel id or password", failed.errorMessage)
    }

    @Test
    fun streamingOpensTheStreamingScreenWithItsExtras() {
        // Only channelId and Id come from the caller. Orientation 1, definition 2, beauty on and
        // mirror on are added by the action itself.
        assertTrue(call("create_polyv_live_streaming", params = mapOf("channelId" to "rtmp1", "Id" to "cfg")).isSuccess)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PolyvRTMPActivity::class.java.name, intent.component!!.className)
        assertEquals("rtmp1", intent.getStringExtra("channelId"))
        assertEquals("cfg", intent.getStringExtra("Id"))
        assertEquals(1, intent.getIntExtra("orientation", 0))
        assertEquals(2, intent.getIntExtra("definition", 0))
        assertTrue(intent.getBooleanExtra("isBeautyOn", false))
        assertTrue(intent.getBooleanExtra("isMirrorOn", false))
    }

    @Test
    fun popUpAndUnknownActionsAndMainThreadActions() {
        val popUp = call("action_course_get_pop_up")
        assertTrue(popUp.isSuccess)
        // The pop-up action returns a LiveFacePopUp instance as its no-key data.
        assertTrue(popUp.getDataItemWithNoKey<Any>() is LiveFacePopUp)

        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, call("unknown").code)

        val component = BizLiveComponent()
        // The two login-related actions are forced onto the main thread; streaming creation and
        // the pop-up are not.
        assertTrue(component.shouldActionRunOnMainThread("verify_polyv_login", null))
        assertTrue(component.shouldActionRunOnMainThread("login_intent_polyv_login_activity", null))
        assertFalse(component.shouldActionRunOnMainThread("create_polyv_live_streaming", null))
        assertFalse(component.shouldActionRunOnMainThread("action_course_get_pop_up", null))
    }
}
