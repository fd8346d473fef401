package com.cookie.base.base

/**
 * App-wide settings. [configs] holds the on/off switches by key (ad keys among them); a missing key is on.
 */
class BaseConfig {
    /** True while no activity of the app is started. */
    var isBackground = true

    companion object {
        val configs = mutableMapOf<String, Boolean>()
    }
}
