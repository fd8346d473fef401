/*
 * Builds the application object, which holds one AdManager and one BaseConfig for the whole
 * process and hands the AdManager out as the ad config. onCreate sets AppHolder.instance first,
 * and only then starts the device id manager and the lifecycle observer.
 */
package com.cookie.base.base

import android.app.Application
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import app.AppHolder
import app.ads.AdHelper
import com.cookie.base.ad.AdManager
import com.gartatra.luopan.module.compass.ViewFactorySupplier
import deviceid.DeviceIdManager
import entry.AdEntryPoint
import reward.RewardEntryPoint

/**
 * The application object. No Hilt runs, so it provides the entry points itself.
 */
open class BaseApp : Application(), AdEntryPoint, RewardEntryPoint {
    val adManager = AdManager()
    val config = BaseConfig()

    override fun adConfig(): AdManager = adManager

    override fun adHelper(): AdHelper = AdHelper

    override fun onCreate() {
        super.onCreate()
        AppHolder.instance = this
        DeviceIdManager.start(this)
        // The observer comes from ViewFactorySupplier with the shared config, and it watches the
        // whole process rather than one activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(ViewFactorySupplier(8, config)() as LifecycleObserver)
    }
}
