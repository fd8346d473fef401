/*
 * Suspends while loadWeather runs for this view model on the IO dispatcher.
 */
package com.gartatra.weather.module.weather

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun WeatherViewModel.loadWeatherCoroutine() {
    withContext(Dispatchers.IO) {
        loadWeather(this@loadWeatherCoroutine)
    }
}
