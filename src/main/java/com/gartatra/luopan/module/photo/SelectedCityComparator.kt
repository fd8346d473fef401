package com.gartatra.luopan.module.photo

import com.gartatra.weather.data.bean.WeatherCity

/** Orders managed cities; kinds 3 (after a delete) and 5 (after a selection) both put the selected city first. */
class SelectedCityComparator(val kind: Int) : Comparator<WeatherCity> {
    override fun compare(a: WeatherCity, b: WeatherCity) = b.selected.compareTo(a.selected)
}
