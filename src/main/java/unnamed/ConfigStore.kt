package unnamed

/** UserSession under the names WelcomeActivity and GlobalUtils use. */
object ConfigStore {
    fun getConfigs(): Map<String, String> = UserSession.getConfigs()

    fun getString(key: String, defaultValue: String): String = UserSession.getString(key, defaultValue)
}
