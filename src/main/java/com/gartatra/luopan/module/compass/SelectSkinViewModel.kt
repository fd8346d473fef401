/*
 * Holds the skin choice for one of two dial styles. type is kept in the saved state under "type"
 * and defaults to 1; 1 selects skinSet1 and any other value selects skinSet2. Each skin pairs a
 * panel drawable with a pointer drawable. The chosen skin is the index saved under skin_<type>,
 * defaulting to 0.
 */
package com.gartatra.luopan.module.compass

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.AppHolder
import com.gartatra.luopan.R
import device.DeviceHelper

class SelectSkinViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    companion object {

        val skinSet1 = listOf(
            R.drawable.panel_1_1 to R.drawable.pointer_1_1,
            R.drawable.panel_1_2 to R.drawable.pointer_1_2,
            R.drawable.panel_1_3 to R.drawable.pointer_1_3,
            R.drawable.panel_1_4 to R.drawable.pointer_1_4,
            R.drawable.panel_1_5 to R.drawable.pointer_1_5,
            R.drawable.panel_1_6 to R.drawable.pointer_1_6,
        )

        val skinSet2 = listOf(
            R.drawable.panel_2_1 to R.drawable.pointer_2_1,
            R.drawable.panel_2_2 to R.drawable.pointer_2_2,
            R.drawable.panel_2_3 to R.drawable.pointer_2_3,
            R.drawable.panel_2_4 to R.drawable.pointer_2_4,
            R.drawable.panel_2_5 to R.drawable.pointer_2_5,
            R.drawable.panel_2_6 to R.drawable.pointer_2_6,
        )
    }

    private val typeLiveData = savedStateHandle.getLiveData("type", 1)
    val type: MutableLiveData<Int> get() = typeLiveData

    val skinListLiveData = typeLiveData.map {
        (if (it == 1) skinSet1 else skinSet2)
    }

    // Skin saved for the current type, looked up in the list of that type
    val skinLiveData = typeLiveData.map {
        DeviceHelper.getDeviceDisplay(AppHolder.getApp()).getInt("skin_$it", 0).run {
            // Reads skinListLiveData's current value, so that list must already be set, and a
            // saved index outside 0–5 throws. For type 2 with index 3, the result is panel_2_4
            // paired with pointer_2_4.
            skinListLiveData.value!![this]
        }
    }

    val skinLiveDataByType = mapOf(6 to skinLiveData)

}
