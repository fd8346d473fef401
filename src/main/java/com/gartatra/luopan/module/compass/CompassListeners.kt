/*
 * Adapters that forward platform callbacks. Sensor readings and location fixes are posted into
 * LiveData, so they can arrive from any thread. When several posts come before the main thread
 * runs, observers see only the latest one.
 */
package com.gartatra.luopan.module.compass

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.location.Location
import android.location.LocationListener
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** Hands each accelerometer reading to [listener]. */
class CompassObserver(private val listener: (FloatArray?) -> Unit) : Observer<FloatArray?> {
    override fun onChanged(value: FloatArray?) = listener(value)
}

/** Posts each reading of the sensor into [data]. */
class SensorValueListener(private val data: MutableLiveData<FloatArray?>) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) = data.postValue(event.values)

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}

/** Posts each location update into [liveData]. */
class LocationUpdateListener(private val liveData: MutableLiveData<*>) : LocationListener {
    /**
     * The unchecked cast lets a LiveData of any declared type receive a Location. An observer that
     * expects another type fails when it reads the value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onLocationChanged(location: Location) = (liveData as MutableLiveData<Any?>).postValue(location)
}
