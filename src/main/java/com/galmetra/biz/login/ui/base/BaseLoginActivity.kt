package com.galmetra.biz.login.ui.base

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.afollestad.materialdialogs.MaterialDialog
import com.billy.cc.core.component.CC
import com.galmetra.biz.index.ui.IndexTabActivity
import com.galmetra.biz.login.R
import com.galmetra.biz.login.widget.LoginEditText
import com.galmetra.lib.base.base.BaseMvpActivity
import com.galmetra.lib.base.base.IPresenter
import com.galmetra.lib.base.utils.LoadingUtils
import kotlin.random.Random

/**
 * What the login screens share: where a login goes on, the bind error popup, the captcha image
 * and the loading view.
 */
abstract class BaseLoginActivity<P : IPresenter<*>> : BaseMvpActivity<P>() {

    override fun initView() {}

    override fun showLoading() = LoadingUtils.showLoading(this)

    override fun dismissLoading() = LoadingUtils.dismissLoading()

    /**
     * The main window, as the only screen left.
     */
    fun intent2IndexActivity() {
        startActivity(
            Intent(this, IndexTabActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }

    /**
     * The login was refused as too frequent ("speeding"): the login module's notice screen.
     */
    fun intent2OverrideActivity() {
        CC.obtainBuilder("biz_login_provider")
            .setActionName("login_intent_override")
            .setContext(this)
            .build().call()
    }

    /**
     * The first login must change the password (20001): the login module's modify screen.
     */
    fun intent2ModifyPasswordActivity(corpCode: String, loginName: String, password: String) {
        CC.obtainBuilder("biz_login_provider")
            .setActionName("login_intent_modify_password")
            .setContext(this)
            .addParam("data_name_modify_pwd_corp_code", corpCode)
            .addParam("data_name_modify_pwd_login_name", loginName)
            .addParam("data_name_modify_pwd_password", password)
            .build().call()
    }

    /**
     * The account is bound to another device (20002).
     */
    fun getBindErrorPopup(): MaterialDialog = MaterialDialog(this)
        .title(R.string.biz_login_bind_error_title)
        .message(R.string.biz_login_bind_error_message)
        .positiveButton(R.string.biz_login_i_know)

    /**
     * Draws the captcha code on a noisy image and shows it in the captcha field.
     */
    fun randomVerificationImg(code: String, verifyEdit: LoginEditText) {
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(238, 238, 238))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        repeat(4) {
            paint.color = randomColor()
            canvas.drawLine(Random.nextFloat() * WIDTH, Random.nextFloat() * HEIGHT, Random.nextFloat() * WIDTH, Random.nextFloat() * HEIGHT, paint)
        }
        paint.textSize = HEIGHT * 0.6f
        code.forEachIndexed { i, c ->
            paint.color = randomColor()
            canvas.drawText(c.toString(), 8f + i * (WIDTH - 16f) / code.length, HEIGHT * (0.6f + Random.nextFloat() * 0.2f), paint)
        }
        verifyEdit.setVerifyImage(bitmap)
    }

    private fun randomColor() = Color.rgb(Random.nextInt(160), Random.nextInt(160), Random.nextInt(160))

    private companion object {
        const val WIDTH = 200
        const val HEIGHT = 72
    }
}
