package config

/** The app-wide settings holder; getInstance() makes sure it exists. */
object GlobalConfig {
    @JvmStatic
    fun getInstance() = this
}
