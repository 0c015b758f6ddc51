/*
 * Stand-in for the WeChat payment service (billing is not rebuilt): it places no order and takes
 * no money, and answers every request unpaid. Only tests set [paid].
 */
package wechat.pay

import android.content.Context

object WeChatPay {

    @JvmStatic
    var paid = false

    /**
     * Asks to order or pay what [request] (the page's order or payment data) describes; [result]
     * is told whether it was paid.
     */
    fun request(context: Context, request: String?, result: (Boolean) -> Unit) {
        result(paid)
    }
}
