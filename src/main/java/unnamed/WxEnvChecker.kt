package unnamed

import com.blankj.utilcode.util.AppUtils

/** Tells whether WeChat, which WeChat Pay needs, is installed. */
class WxEnvChecker {
    fun isWxInstalled(): Boolean = AppUtils.isAppInstalled("com.tencent.mm")
}
