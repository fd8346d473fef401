/*
 * After three seconds, dismisses the pending swipe item once, clears its callback, then cancels
 * SwipeDismissHelper's job.
 */
package com.gartatra.weather.util

import kotlinx.coroutines.delay

suspend fun delayedCleanup() {
    delay(3000)
    val target = SwipeDismissHelper.swipeTarget
    target.callback?.let {
        it.dismiss(target.item)
        target.callback = null
    }

    SwipeDismissHelper.job?.cancel()
}
