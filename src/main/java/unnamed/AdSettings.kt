package unnamed

/**
 * The ad ids and show switches that WelcomeActivity reads from the server's ad_config and
 * ad_show_config. XbqAd reads the same settings as AdConfig.
 */
object AdSettings {
    val ids = mutableMapOf<String, String>()
    val showFlags = mutableMapOf<String, Boolean>()
    var type = ""
    var appId = ""
    var kpId = ""
    var bannerId = ""
    var showKp = false
    var showBanner = false

    /** The splash ad ("kp") is switched on. */
    val enabled get() = showKp

    /** The splash ad's code id. */
    val splashCodeId get() = kpId
}

/** AdSettings under the name XbqAd uses. */
typealias AdConfig = AdSettings
