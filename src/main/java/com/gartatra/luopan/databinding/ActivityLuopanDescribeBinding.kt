/*
 * Binds the luopan description layout and keeps only its root view, which BaseVmFragment reads
 * through getRoot.
 */
package com.gartatra.luopan.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gartatra.luopan.R

/** activity_luopan_describe: the luopan description text. */
class ActivityLuopanDescribeBinding(val root: View) {
    companion object {
        /**
         * It is static so that reflection can call it with a null receiver.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            ActivityLuopanDescribeBinding(inflater.inflate(R.layout.activity_luopan_describe, parent, false))
    }
}
