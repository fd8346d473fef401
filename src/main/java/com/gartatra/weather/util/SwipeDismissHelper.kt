package com.gartatra.weather.util

import kotlinx.coroutines.Job

/** A swipe dismissal waiting to run: delayedCleanup() calls c.f(a) once, then cancels job. */
object SwipeDismissHelper {
    val swipeTarget = SwipeTarget()
    var job: Job? = null

    class SwipeTarget {
        var a: Any? = null
        var c: DismissCallback? = null
    }

    fun interface DismissCallback {
        fun f(item: Any?)
    }
}
