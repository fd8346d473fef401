/*
 * Turns a gravity reading plus the latest magnetic reading into a compass azimuth in degrees and
 * hands it to callback. Nothing is emitted while disabledFlag holds true or before magneticData
 * has a value. The rotation matrix comes from SensorManager.getRotationMatrix, and the azimuth is
 * the first angle from SensorManager.getOrientation.
 */
package com.gartatra.luopan.module.compass

import android.hardware.SensorManager
import androidx.lifecycle.MutableLiveData

/**
 * [gravity] holds gravity readings, paired with the latest magneticData. kind does not change the result.
 */
class OrientationSensorListener(
    private val disabledFlag: MutableLiveData<Boolean>,
    private val magneticData: MutableLiveData<FloatArray?>,
    private val callback: (Float) -> Any?,
    private val kind: Int
) : (FloatArray?) -> Unit {
    override fun invoke(gravity: FloatArray?) {
        when (kind) {
            0 -> {
                if (disabledFlag.value == true) return
                magneticData.value?.run {
                    val r = FloatArray(9)
                    val i = FloatArray(9)
                    SensorManager.getRotationMatrix(r, i, gravity, this)
                    val orientation: FloatArray = FloatArray(3)
                    SensorManager.getOrientation(r, orientation)
                    val degree = Math.toDegrees(orientation[0].toDouble()).toFloat()
                    // getOrientation gives the azimuth in radians within ±π, so the degrees lie
                    // within ±180. Negatives are moved up by 360, so -90 becomes 270 and the
                    // callback always gets 0–360.
                    callback(if (degree < 0) degree + 360 else degree)
                }
            }
            
            else -> {
                if (disabledFlag.value == true) return
                magneticData.value?.run {
                    val r = FloatArray(9)
                    val i = FloatArray(9)
                    SensorManager.getRotationMatrix(r, i, gravity, this)
                    val orientation: FloatArray = FloatArray(3)
                    SensorManager.getOrientation(r, orientation)
                    val degree = Math.toDegrees(orientation[0].toDouble()).toFloat()
                    callback(if (degree < 0) degree + 360 else degree)
                }
            }
        }
    }
}
