/*
 * Ties one sensor listener to a lifecycle. On create it registers a SensorValueListener that
 * writes into data, for the default sensor of sensorType at UI rate, and on destroy it unregisters
 * it. If the SensorManager service is missing, a no-repeat toast says the feature is unavailable.
 */
package com.gartatra.luopan.module.compass

import android.hardware.SensorManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.AppHolder
import com.bumptech.glide.SystemUtils

class SensorLifecycleObserver(
    data: MutableLiveData<FloatArray?>,
    private val sensorType: Int
) : DefaultLifecycleObserver {

    private val sensorManager =
        ContextCompat.getSystemService(AppHolder.getApp(), SensorManager::class.java)

    private val listener = SensorValueListener(data)

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        sensorManager?.run {
            // A device without this sensor type gets the same message as one without the service.
            val sensor = getDefaultSensor(sensorType) ?: return@run null
            registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI)
        } ?: SystemUtils.showToastNoRepeat(AppHolder.getApp(), "您的设备不支持传感器，无法使用此功能")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Paired with onCreate, so the sensor stops feeding data once the owner is destroyed.
        sensorManager?.unregisterListener(listener)
    }
}
