package com.gartatra.weather.util

import kotlinx.coroutines.Job

/** A swipe dismissal waiting to run: delayedCleanup() calls callback.dismiss(item) once, then cancels job. */
object SwipeDismissHelper {
    val swipeTarget = SwipeTarget()
    var job: Job? = null

    class SwipeTarget {
        var item: Any? = null
        var callback: DismissCallback? = null
    }

    fun interface DismissCallback {
        fun dismiss(item: Any?)
    }
}
