/*
 * Shows a compass heading and handles three buttons: lock, skin and describe. Accelerometer and
 * magnetometer readings arrive as LiveData, and each accelerometer update turns the latest pair
 * into an azimuth in degrees for the binding unless the lock flag is true. Skins reach the views
 * through SkinLayoutFactory at inflation and through SkinManager, which the fragment joins in
 * onStart and leaves in onDestroy.
 */
package com.gartatra.luopan.module.compass

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.LayoutInflaterCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.ads.AdHelper
import com.gartatra.luopan.R
import com.gartatra.luopan.databinding.FragmentLuopanBinding
import com.cookie.base.base.BaseVmFragment
import com.cookie.base.base.FragmentAttachActivity
import com.cookie.base.util.ContextUtils
import dagger.hilt.android.AndroidEntryPoint
import device.DeviceHelper
import skin.SkinManager
import skin.SkinLayoutFactory
import java.lang.ref.WeakReference

@AndroidEntryPoint
class LuopanFragment : BaseVmFragment<FragmentLuopanBinding>(),
    View.OnClickListener {
    val vm: LuopanViewModel by viewModels()

    override fun onClick(v: View) {
        when (v.id) {
            R.id.lock -> {
                AdHelper.showInterstitial(
                    this,
                    "shangsuo_tab_inter"
                )
                // The !! relies on locked being created with a default of false, so it starts
                // non-null.
                vm.locked.value = !vm.locked.value!!
            }

            // Opens the picker for skin type 2; its callback reloads skinIndex from skin_2, the
            // key SelectSkinActivity.saveSkin writes for type 2.
            R.id.skin -> SkinSelector.show(this, 2) {
                vm.skinIndex.value =
                    DeviceHelper.sp(requireContext()).getInt("skin_2", 0)
            }

            R.id.describe -> {
                val intent = Intent(ContextUtils.contextOf(this), FragmentAttachActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable(
                    "fragmentClass",
                    "com.gartatra.luopan.module.compass.LuopanDescribeActivity"
                )
                intent.putExtras(bundle)
                startActivity(intent, null)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Must run before super inflates the layout, or the binding's views would be created
        // without SkinLayoutFactory.
        LayoutInflaterCompat.setFactory2(
            inflater,
            SkinLayoutFactory(this.requireActivity(), inflater)
        )
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        SkinManager.getInstance(requireContext()).unregister(this)
    }

    override fun onStart() {
        super.onStart()
        val skinManager =
            SkinManager.getInstance(requireContext())
        // onStart runs on every return to the foreground, so this check stops a second entry; the
        // WeakReference lets SkinManager hold the fragment without keeping it alive.
        if (!skinManager.isRegistered(this)) {
            skinManager.observers.add(WeakReference(this))
        }
        // Applies the current skin at once, so a skin changed while this fragment was stopped shows up.
        skinManager.dispatchSkin(skinManager.currentSkinResId, this.view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding().setOnClickListener(this)

        requireBinding().vm = vm

        val lock = vm.locked
        val onDegreeChanged: (Float) -> Unit = { degree ->
            requireBinding().setDegree(degree)
        }
        // Only the accelerometer stream is observed; the magnetometer's latest value is read on
        // demand inside that observer.
        val accelerometerData = MutableLiveData<FloatArray>()
        val magnetometerData = MutableLiveData<FloatArray>()
        com.bumptech.glide.ConvertUtils.registerSensorListener(this, accelerometerData, Sensor.TYPE_ACCELEROMETER)
        com.bumptech.glide.ConvertUtils.registerSensorListener(this, magnetometerData, Sensor.TYPE_MAGNETIC_FIELD)
        val owner = this.viewLifecycleOwner
        // Heading is only updated while the compass is not locked
        val onAccelerometerChanged: (FloatArray) -> Unit = { gravity ->
            val geomagnetic = magnetometerData.value
            if (lock.value != true && geomagnetic != null) {
                // Nothing is computed before a first magnetometer value exists, and
                // getRotationMatrix returning false skips the update.
                val rotation = FloatArray(9)
                if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
                    val orientation = FloatArray(3)
                    SensorManager.getOrientation(rotation, orientation)
                    // getOrientation gives azimuth in radians within [-π, π]; adding 360 and
                    // taking the remainder maps it to [0, 360), so -90 becomes 270 and 45 stays
                    // 45.
                    val degree = Math.toDegrees(orientation[0].toDouble()).toFloat()
                    onDegreeChanged((degree + 360f) % 360f)
                }
            }
        }
        accelerometerData.observe(
            owner,
            Observer(onAccelerometerChanged)
        )
    }

    companion object {

        /**
         * Shifts by half a sector and integer-divides by 45 to get one of eight 45-degree sectors
         * centred on multiples of 45. Example: 30 becomes 52.5, truncated to 52, sector 1; 350
         * gives 372, sector 8, which shares the else branch with sector 0 and so covers the wrap
         * past 360.
         */
        fun getDirectionName(direction: Float): String {
            return when ((direction + 45f / 2).toInt() / 45) {
                1 -> {
                    "东北"
                }

                2 -> {
                    "东"
                }

                3 -> {
                    "东南"
                }

                4 -> {
                    "南"
                }

                5 -> {
                    "西南"
                }

                6 -> {
                    "西"
                }

                7 -> {
                    "西北"
                }

                else -> {
                    "北"
                }
            }
        }
    }


}
