package com.gartatra.weather.module.weather

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.gartatra.weather.data.bean.Day
import events.EventDispatcher
import kotlinx.coroutines.launch
import message.CityChangedMessage
import network.ApiClient

class WeatherViewModel(app: Application) : AndroidViewModel(app) {
    val city = MutableLiveData<String>()
    val days = MutableLiveData<List<Day>>()
    private val onMessage: (Any) -> Unit = { if (it is CityChangedMessage) reload() }

    init {
        EventDispatcher.getDefault().register(onMessage)
        reload()
    }

    /** Reads the selected city from "W_CITY" and loads its forecast. */
    fun reload() {
        city.value = savedCities(getApplication()).first { it.selected }.name
        viewModelScope.launch { loadWeatherCoroutine() }
    }

    override fun onCleared() {
        EventDispatcher.getDefault().unregister(onMessage)
    }
}

/** Blocking call to the weather server; a failed call shows an empty list. */
fun loadWeather(vm: WeatherViewModel) {
    vm.days.postValue(runCatching { ApiClient.api.weather(vm.city.value!!).execute().body() }.getOrNull() ?: emptyList())
}
