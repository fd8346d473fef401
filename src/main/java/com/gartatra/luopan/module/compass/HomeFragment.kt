/*
 * Runs the compass home screen. It installs a skin layout factory before inflation, binds the view
 * model, and on view creation routes accelerometer and magnetic readings through LiveData into an
 * orientation listener that also gets the lock state. Skin registration is kept from onStart until
 * onDestroy. Location is requested on resume when permitted. Taps on the address, lock, skin and
 * day/night controls are dispatched in onClick.
 */
package com.gartatra.luopan.module.compass

import android.annotation.SuppressLint
import android.hardware.Sensor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.core.view.LayoutInflaterCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.gartatra.luopan.R
import com.gartatra.luopan.databinding.FragmentHomeBinding
import com.gartatra.luopan.module.main.MainActivity
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.cookie.base.base.BaseVmFragment
import dagger.hilt.android.AndroidEntryPoint
import device.DeviceHelper
import util.AppHelper
import app.ads.AdHelper
import skin.SkinManager
import skin.SkinLayoutFactory
import permission.PermissionDeniedCallback
import java.lang.ref.WeakReference

@AndroidEntryPoint
class HomeFragment : BaseVmFragment<FragmentHomeBinding>(), ICompass, View.OnClickListener {

    /**
     * Scoped to this fragment; its lock LiveData feeds the sensor listener and its location
     * LiveData receives location requests.
     */
    val viewModel by viewModels<HomeViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before super.onCreateView so any inflation done by that call goes through the skin
        // factory.
        LayoutInflaterCompat.setFactory2(inflater, SkinLayoutFactory(requireActivity(), inflater))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives this fragment to the binding as its click listener, so taps on bound views reach
        // onClick.
        binding.setOnClickListener(this)
        binding.vm = viewModel
        val lock = viewModel.lock
        val degreeCallback = CompassCallback(0, this)
        // 加速度与地磁传感器数据
        val sensorAccelerometer = MutableLiveData<FloatArray?>()
        val sensorGeomagnetic = MutableLiveData<FloatArray?>()
        // Each sensor type writes to its own LiveData; only the accelerometer stream is observed
        // here, while the magnetic one is passed to the listener.
        com.bumptech.glide.ConvertUtils.registerSensorListener(this, sensorAccelerometer, Sensor.TYPE_ACCELEROMETER)
        com.bumptech.glide.ConvertUtils.registerSensorListener(this, sensorGeomagnetic, Sensor.TYPE_MAGNETIC_FIELD)
        // 视图尚未创建时以 Fragment 自身作为生命周期所有者
        val owner: LifecycleOwner = if (this.view == null) this else viewLifecycleOwner
        // Accelerometer updates reach this listener through CompassObserver, and observing with
        // owner stops delivery once that owner is destroyed.
        val sensorListener = OrientationSensorListener(lock, sensorGeomagnetic, degreeCallback, 0)
        sensorAccelerometer.observe(owner, CompassObserver(sensorListener))
    }

    override fun onStart() {
        super.onStart()
        val skinManager = SkinManager.getInstance(requireContext())
        if (!skinManager.isRegistered(this)) {
            // Checked first so that repeated onStart calls do not add this fragment twice; the
            // weak reference keeps the manager from holding the fragment.
            skinManager.observers.add(WeakReference(this))
        }
        // Reapplies the current skin on every start, so a skin changed while the fragment was
        // stopped is shown.
        skinManager.dispatchSkin(skinManager.currentSkinResId, view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onStart.
        SkinManager.getInstance(requireContext()).unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Location is refreshed only when the location permissions are granted, and no prompt is
        // shown here.
        if (XXPermissions.isGranted(requireContext(), Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)) {
            com.bumptech.glide.SystemUtils.requestLocation(viewModel.location)
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.address_text -> {
                // With permission, a tap refreshes location at once; otherwise the request carries
                // a rationale text and separate result and denial handlers.
                if (XXPermissions.isGranted(requireContext(), Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)) {
                    com.bumptech.glide.SystemUtils.requestLocation(viewModel.location)
                } else {
                    // 还没有授权过就进行申请授权
                    val context = requireContext()
                    val permissions = listOf(Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)
                    AppHelper.requestPermissions(context, "为了获取当前的经纬度解析位置信息，需要位置权限", permissions, PermissionResultHandler(0, this), PermissionDeniedCallback(context, permissions))
                }
            }
            R.id.lock -> {
                AdHelper.showInterstitial(this, "shangsuo_tab_inter")
                // Flips the saved lock flag, so false becomes true and true becomes false; `!!`
                // relies on the false default given in HomeViewModel.
                viewModel.lock.value = !viewModel.lock.value!!
            }
            R.id.skin -> {
                SkinSelector.show(this@HomeFragment, 1, ViewFactorySupplier(0, this))
            }
            R.id.switch_day_night -> {
                val app = requireActivity() as MainActivity
                with(SkinManager.getInstance(app)) {
                    // Only the day style switches to night; any other current value, night
                    // included, switches back to day.
                    if (currentSkinResId == R.style.HomeStyleDay) {
                        changeSkin(R.style.HomeStyleNight)
                        AppHelper.applyNightMode(app)
                        // Stored under qmui_skin so the chosen style is kept in preferences.
                        DeviceHelper.sp(app).edit { putInt("qmui_skin", R.style.HomeStyleNight) }
                    } else {
                        changeSkin(R.style.HomeStyleDay)
                        AppHelper.applyDayMode(app)
                        DeviceHelper.sp(app).edit { putInt("qmui_skin", R.style.HomeStyleDay) }
                    }
                }
            }
        }
    }

}
