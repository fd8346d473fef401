/*
 * Builds a value on demand for the screen chosen by kind. Kinds 0 and 1 load a saved skin index
 * into a compass view model, and 5–7 create fragment-scoped weather view models. The others return
 * an activity, a photo source, a background observer, a URL extra or a database DAO. host is cast
 * to the type each kind needs, so a mismatched host throws ClassCastException.
 */
package com.gartatra.luopan.module.compass

import androidx.lifecycle.ViewModelProvider
import com.gartatra.luopan.module.photo.PhotoPreviewActivity
import com.gartatra.luopan.module.photo.PhotoSource
import com.gartatra.luopan.module.photo.PhotoViewModel
import com.gartatra.weather.data.dao.MyDatabase_Impl
import com.gartatra.weather.module.city.SelectCityFragment
import com.gartatra.weather.module.city.SelectCityViewModel
import com.gartatra.weather.module.weather.CityManageFragment
import com.gartatra.weather.module.weather.CityManageViewModel
import com.gartatra.weather.module.weather.WeatherFragment
import com.gartatra.weather.module.weather.WeatherViewModel
import com.cookie.base.base.BaseAppBackgroundLifecycleObserver
import com.cookie.base.base.BaseConfig
import com.cookie.base.page.WebActivity
import database.DatabaseDao
import device.DeviceHelper

/**
 * No-argument suppliers shared by several screens; [kind] selects which one runs.
 */
class ViewFactorySupplier(private val kind: Int, private val host: Any) : () -> Any? {
  override fun invoke(): Any? {
    when (kind) {
      0 -> {
        host as HomeFragment
        // skin_1 and skin_2 are the keys SelectSkinViewModel reads for types 1 and 2; both default
        // to index 0.
        host.viewModel.skinIndex.value = DeviceHelper.getDeviceDisplay(host.requireContext()).getInt("skin_1", 0)
        return Unit
      }
      
      1 -> {
        host as LuopanFragment
        host.vm.skinIndex.value =
          DeviceHelper.getDeviceDisplay(host.requireContext())
            .getInt("skin_2", 0)
        return Unit
      }
      
      2 -> {
        host as SelectSkinActivity
        return host.requireActivity()
      }
      
      3 -> {
        host as PhotoPreviewActivity
        return host.requireActivity()
      }
      
      4 -> {
        val path = PhotoViewModel.photoDirectory.path
        host as PhotoViewModel
        return PhotoSource(host, path)
      }
      
      5 -> {
        host as SelectCityFragment
        // The fragment is the store owner, so the view model lives as long as that fragment and is
        // reused across its configuration changes. The factory only supplies the application.
        return ViewModelProvider(host, ViewModelProvider.AndroidViewModelFactory(host.requireActivity().application))
          .get(SelectCityViewModel::class.java)
      }
      
      6 -> {
        host as CityManageFragment
        return ViewModelProvider(host, ViewModelProvider.AndroidViewModelFactory(host.requireActivity().application))
          .get(CityManageViewModel::class.java)
      }
      
      7 -> {
        host as WeatherFragment
        return ViewModelProvider(host, ViewModelProvider.AndroidViewModelFactory(host.requireActivity().application)).get(WeatherViewModel::class.java)
      }
      
      8 -> {
        host as BaseConfig
        return BaseAppBackgroundLifecycleObserver(host)
      }
      
      9 -> {
        host as WebActivity
        // Returns null when the intent has no url extra.
        return host.requireActivity().intent.getStringExtra("url")
      }
      
      else -> {
        // Any kind outside 0..9 lands here. The cast throws unless host is a MyDatabase_Impl.
        host as MyDatabase_Impl
        return DatabaseDao(host)
      }
    }
  }
}
