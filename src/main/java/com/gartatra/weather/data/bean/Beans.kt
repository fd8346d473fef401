package com.gartatra.weather.data.bean

data class City(val name: String)

data class WeatherCity(var name: String, var selected: Boolean)

/** One forecast day as the weather server sends it; date is yyyy-MM-dd. */
data class Day(val date: String, val weather: String, val temp: String)
