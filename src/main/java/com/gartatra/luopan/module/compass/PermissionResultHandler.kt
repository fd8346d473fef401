/*
 * Runs after a permission request, with the behaviour picked by kind. Kind 0 starts a location
 * request that feeds the home screen view model, and kind 1 opens the photo-taking screen for a
 * result. Any other kind shows a refusal toast when the camera permission is in the list. No
 * branch reads allGranted, so each kind acts the same whether or not the grant succeeded.
 */
package com.gartatra.luopan.module.compass

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import com.gartatra.luopan.module.photo.PhotoActionCallback
import com.gartatra.luopan.module.photo.PhotoFragment
import com.bumptech.glide.CommonUtils
import com.bumptech.glide.SystemUtils
import com.cookie.base.base.FragmentAttachActivity
import com.cookie.base.util.ContextUtils

/**
 * Permission request results shared by several screens; [kind] selects the handling.
 */
class PermissionResultHandler(private val kind: Int, private val target: Any) : (List<String>, Boolean) -> Unit {
  override fun invoke(permissions: List<String>, allGranted: Boolean) {
    when (kind) {
      0 -> {
        SystemUtils.requestLocation(
          (target as HomeFragment).viewModel.location
        )
      }
      
      1 -> {
        target as PhotoFragment
        ContextUtils.startForResult(
          target,
          ActivityResultContracts.StartActivityForResult(),
          Intent(
            ContextUtils.contextOf(target),
            FragmentAttachActivity::class.java
          ).putExtras(Bundle().apply {
            // The screen to host is named by its class name, stored as a String under
            // fragmentClass.
            putSerializable(
              "fragmentClass",
              "com.gartatra.luopan.module.photo.TakePhotoActivity"
            )
          }),
          PhotoActionCallback(target)
        )
      }
      
      else -> {
        if (permissions.contains(Manifest.permission.CAMERA)) {
          CommonUtils.showToast(target as Context, "您拒绝了授予权限，相关功能不可用")
        }
      }
    }
  }
}
