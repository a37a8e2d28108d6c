package unnamed

import android.app.AlertDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import java.lang.ref.WeakReference

enum class PayType(val label: String) {
    WECHAT("微信支付"),
    ALIPAY("支付宝")
}

/** Asks the user how to pay, then hands the choice to [callback]; WeChat Pay needs WeChat installed. */
class WxPayHelper(private val wxEnvChecker: WxEnvChecker) {
    var callback: WeakReference<(PayType) -> Unit> = WeakReference(null)

    fun reset() {
        callback = WeakReference(null)
    }

    fun start() {
        // Held here while the dialog is open, so the weakly held callback is not collected meanwhile.
        val onChosen = callback.get() ?: return
        val payTypes = PayType.values()
        AlertDialog.Builder(ActivityUtils.getTopActivity())
            .setTitle("选择支付方式")
            .setItems(payTypes.map { it.label }.toTypedArray()) { _, which ->
                if (payTypes[which] == PayType.WECHAT && !wxEnvChecker.isWxInstalled()) {
                    ToastUtils.showShort("未安装微信，请选择其他支付方式")
                } else {
                    onChosen(payTypes[which])
                }
            }
            .show()
    }
}
