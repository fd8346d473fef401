/*
 * Holds compass screen state in SavedStateHandle so it survives recreation, and derives skin and
 * address values through map.
 */
package com.gartatra.luopan.module.compass

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.AppHolder
import device.DeviceHelper

class HomeViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Saved state wins over the stored skin_1 preference, which defaults to 0.
     */
    val skinIndex = savedStateHandle.getLiveData<Int>("skinIndex", DeviceHelper.sp(AppHolder.get()).getInt("skin_1", 0))
    val skin = skinIndex.map(LocationAddressMapper(0))
    val lock = savedStateHandle.getLiveData("lock", false)

    val location: MutableLiveData<Any> = savedStateHandle.getLiveData("location")
    val address = location.map(LocationAddressMapper(1))

}
