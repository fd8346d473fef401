package com.gartatra.weather.util

import kotlinx.coroutines.delay

suspend fun delayedCleanup() {
    // Cancelling the coroutine during this 3-second wait skips the cleanup.
    delay(3000)
    val target = SwipeDismissHelper.swipeTarget
    target.c?.let {
        it.f(target.a)
        // Cleared after the call so it runs only once.
        target.c = null
    }

    SwipeDismissHelper.job?.cancel()
}
