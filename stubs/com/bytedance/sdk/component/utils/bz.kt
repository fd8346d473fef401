// Stands in for the ByteDance SDK's log helper (com.bytedance.sdk.component.utils.bz).
package com.bytedance.sdk.component.utils

import android.util.Log

object bz {
    @JvmStatic
    fun oe(t: Throwable) {
        Log.w("bz", t)
    }
}
