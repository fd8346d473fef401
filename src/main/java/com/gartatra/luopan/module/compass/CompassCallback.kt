/*
 * Routes one value to a screen action chosen by kind: 0 and 1 rotate a compass panel by a heading
 * and label it, 2 returns the saved skin of a type, 3 and the default handle back presses, and 4
 * submits a list to a weather adapter. Each branch casts param and host to what it needs, so a
 * mismatched pair throws ClassCastException. Only kind 2 returns a value; the rest return Unit.
 */
package com.gartatra.luopan.module.compass

import app.AppHolder
import com.gartatra.luopan.databinding.FragmentHomeBinding
import com.gartatra.luopan.databinding.FragmentLuopanBinding
import com.gartatra.luopan.module.photo.TakePhotoActivity
import com.gartatra.weather.module.weather.WeatherAdapter
import com.bumptech.glide.CommonUtils
import com.cookie.base.base.BaseMainActivity
import androidx.activity.OnBackPressedCallback
import device.DeviceHelper

/**
 * One-argument callbacks shared by several screens; [kind] selects which one runs.
 */
class CompassCallback(private val kind: Int, private val host: Any) : (Any?) -> Any? {
  override fun invoke(param: Any?): Any? {
    when (kind) {
      0 -> {
        param as Float
        host as HomeFragment
        // Shifting by 22.5° centres each 45° sector on its direction. A heading of 30 gives 52.5 /
        // 45 = 1, north-east, and 350 gives 372.5 / 45 = 8, which falls through to north.
        val value = param + 22.5f
        host.getBinding<FragmentHomeBinding>().panel.run {
          pivotX = width / 2f
          pivotY = height / 2f
          rotation = -param
        }
        host.getBinding<FragmentHomeBinding>().rotation.text = when ((value / 45).toInt()) {
          1 -> "东北"
          2 -> "东"
          3 -> "东南"
          4 -> "南"
          5 -> "西南"
          6 -> "西"
          7 -> "西北"
          else -> "北"
        } + param.toInt() + "°"
      }
      
      1 -> {
        param as Float
        host as LuopanFragment
        host.getBinding<FragmentLuopanBinding>().panel.run {
          pivotX = width / 2f
          pivotY = height / 2f
          rotation = -param
        }
        host.getBinding<FragmentLuopanBinding>().rotation.text = LuopanFragment.getDirectionName(param) + param.toInt() + "°"
        host.getBinding<FragmentLuopanBinding>().lat.text = LuopanFragment.getDirectionName(param)
        // Shows the direction opposite the heading, taken within 0–360°.
        host.getBinding<FragmentLuopanBinding>().lng.text = LuopanFragment.getDirectionName((param + 180) % 360)
      }
      
      2 -> {
        param as Int?
        host as SelectSkinViewModel
        return host.skinListLiveData.value!![
                DeviceHelper.getDeviceDisplay(AppHolder.getApp()).getInt("skin_$param", 0)
        ]
      }
      
      3 -> {
        param as OnBackPressedCallback
        host as TakePhotoActivity
        if (host.captureResult.value!!) {
          host.captureResult.value = false
        } else {
          param.isEnabled = false
          // The callback is turned off while the dispatcher runs, because otherwise the dispatcher
          // would pick it again and the press would never reach the next handler; it is turned
          // back on right after.
          host.requireActivity().onBackPressedDispatcher.onBackPressed()
          param.isEnabled = true
        }
      }
      
      4 -> {
        param as List<Nothing>?
        host as WeatherAdapter
        host.submitList(param)
      }
      
      else -> {
        param as OnBackPressedCallback
        host as BaseMainActivity
        val currentTime = System.currentTimeMillis()
        // Two presses within 2000 ms finish the activity. A press 1500 ms after the toast exits,
        // while one 2500 ms after shows the toast again and restarts the window.
        if (currentTime - host.lastBackPressTime > 2000) {
          CommonUtils.showToast(host, "再次点击返回键退出应用")
          host.lastBackPressTime = currentTime
        } else {
          host.finish()
        }
      }
    }
    return Unit
  }
}
