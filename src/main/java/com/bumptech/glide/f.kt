package com.bumptech.glide

object f {
    /** Clamps a ratio into 0..1. */
    @JvmStatic
    fun c(ratio: Float): Float = ratio.coerceIn(0f, 1f)
}
