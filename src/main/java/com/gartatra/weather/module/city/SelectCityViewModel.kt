/*
 * Loads every city name from the bundled city database once, when the view model is created, and
 * publishes the list through cities.
 */
package com.gartatra.weather.module.city

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.gartatra.luopan.module.compass.ViewFactorySupplier
import com.gartatra.weather.data.bean.City
import com.gartatra.weather.data.dao.MyDatabase_Impl
import database.DatabaseDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectCityViewModel(app: Application) : AndroidViewModel(app) {
    val cities = MutableLiveData<List<City>>()

    init {
        // Runs on the IO dispatcher, hence postValue. Observers see nothing until the query ends,
        // and the work is cancelled if the view model is cleared first.
        viewModelScope.launch(Dispatchers.IO) {
            cities.postValue((ViewFactorySupplier(10, MyDatabase_Impl(app))() as DatabaseDao).cities())
        }
    }
}
