package com.gartatra.luopan.module.compass

import android.location.Geocoder
import android.location.Location
import androidx.camera.core.impl.utils.Exif
import app.AppHolder
import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * One-argument mappers shared by several screens; [kind] selects which one runs.
 */
class LocationAddressMapper(private val kind: Int) : (Any?) -> Any? {
  override fun invoke(target: Any?): Any? {
    when (kind) {
      0 -> {
        target as Int?
        return SelectSkinViewModel.skinSet1[target!!]
      }
      
      1 -> {
        target as Location?
        if (target == null) {
          return "点我开启权限显示信息"
        } else {
          // Starts with the failure text, which is cleared only when the geocoder returns an
          // address; a geocoder that fails (no network) leaves it.
          return StringBuilder("解析地址信息失败").run {
            try {
              Geocoder(AppHolder.getApp(), Locale.CHINA)
                .getFromLocation(target.latitude, target.longitude, 1)?.firstOrNull()?.run {
                  clear()
                  for (index in 0..maxAddressLineIndex) {
                    append(getAddressLine(index))
                  }
                }
            } catch (e: IOException) {
            }
            
            // An address without lines (maxAddressLineIndex -1) appends nothing, so the failure
            // text is restored.
            if (isEmpty()) {
              append("解析地址信息失败")
            }
            toString()
          }
        }
      }
      
      2 -> {
        target as Int?
        return SelectSkinViewModel.skinSet2[target!!]
      }
      
      3 -> {
        target as Int?
        return when (target) {
          1 -> SelectSkinViewModel.skinSet1
          else -> SelectSkinViewModel.skinSet2
        }
      }
      
      4 -> {
        target as File
        return Exif.createFromFileString(target.path).location
      }
      
      else -> {
        target as Location?
        return if (target != null) {
          // Unlike kind 1, there is no refill. An address with maxAddressLineIndex -1 yields "",
          // and a geocoder that fails (no network) leaves "未知".
          StringBuilder("未知").apply {
            try {
              Geocoder(AppHolder.getApp(), Locale.CHINA).getFromLocation(target.latitude, target.longitude, 1)?.apply {
                firstOrNull()?.run {
                  setLength(0)
                  for (index in 0..maxAddressLineIndex) {
                    append(getAddressLine(index))
                  }
                }
              }
            } catch (e: IOException) {
            }
          }.toString()
        } else {
          "未知"
        }
      }
    }
  }
}
