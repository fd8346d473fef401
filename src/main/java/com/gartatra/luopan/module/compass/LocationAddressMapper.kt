package com.gartatra.luopan.module.compass

import android.location.Geocoder
import android.location.Location
import androidx.camera.core.impl.utils.Exif
import app.AppHolder
import java.io.File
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
          // address.
          return StringBuilder("解析地址信息失败").run {
            Geocoder(AppHolder.getApp(), Locale.CHINA)
              .getFromLocation(target.latitude, target.longitude, 1)?.firstOrNull()?.run {
                clear()
                // The first address line is left out
                for (index in 0..maxAddressLineIndex) {
                  if (index != 0) append(getAddressLine(index))
                }
              }
            
            // An address with only line 0 (maxAddressLineIndex 0) appends nothing, so the failure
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
          // Unlike kind 1, all lines are kept and there is no refill. An address with
          // maxAddressLineIndex -1 yields "".
          StringBuilder("未知").apply {
            Geocoder(AppHolder.getApp(), Locale.CHINA).getFromLocation(target.latitude, target.longitude, 1)?.apply {
              firstOrNull()?.run {
                setLength(0)
                for (index in 0..maxAddressLineIndex) {
                  append(getAddressLine(index))
                }
              }
            }
          }.toString()
        } else {
          "未知"
        }
      }
    }
  }
}
