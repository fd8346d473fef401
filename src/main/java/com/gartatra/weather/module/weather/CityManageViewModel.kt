/*
 * Reads the managed cities from the "W_CITY" preference JSON into cityList and keeps the selected
 * city's name in selectedCity. Adding a city appends it and writes the whole list back as JSON.
 */
package com.gartatra.weather.module.weather

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.gartatra.weather.data.bean.WeatherCity
import com.gartatra.weather.util.JsonUtil
import com.google.gson.Gson
import device.DeviceHelper

/** The managed cities saved under "W_CITY"; before the first save, 北京 alone, selected. */
fun savedCities(context: Context): List<WeatherCity> = Gson().fromJson(
    DeviceHelper.sp(context).getString("W_CITY", null) ?: """[{"name":"北京","selected":true}]""",
    Array<WeatherCity>::class.java
).toList()

class CityManageViewModel(val app: Application) : AndroidViewModel(app) {
    val cityList = MutableLiveData(savedCities(app))
    // first throws NoSuchElementException when no saved city is selected. When several are
    // selected, the first one wins.
    val selectedCity = MutableLiveData(cityList.value!!.first { it.selected }.name)

    /** A picked city joins the list unselected. */
    fun add(name: String) {
        // Duplicates are not checked, so picking a listed city again adds a second entry.
        val list = cityList.value!! + WeatherCity(name, false)
        cityList.value = list
        // apply() writes asynchronously, and selectedCity is left unchanged.
        DeviceHelper.sp(app).edit().putString("W_CITY", JsonUtil.toJson(list)).apply()
    }
}
