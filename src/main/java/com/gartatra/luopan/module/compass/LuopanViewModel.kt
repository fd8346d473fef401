/*
 * Keeps compass screen state in a SavedStateHandle: the skin index, seeded from the stored skin_2
 * preference, its one-based display number, and a lock flag starting false.
 */
package com.gartatra.luopan.module.compass

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.AppHolder
import device.DeviceHelper

class LuopanViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    val skinIndex = savedStateHandle.getLiveData(
            "skinIndex", DeviceHelper.sp(AppHolder.get()).getInt(
                "skin_2", 0
            )
        )
    val skinTitle = skinIndex.map { index -> index + 1 }
    val locked = savedStateHandle.getLiveData("lock", false)
}
