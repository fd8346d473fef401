package com.cookie.base.base

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Observes the process lifecycle and records in [config] whether the app went to the background.
 */
class BaseAppBackgroundLifecycleObserver(private val config: BaseConfig) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        config.isBackground = false
    }

    override fun onStop(owner: LifecycleOwner) {
        config.isBackground = true
    }
}
