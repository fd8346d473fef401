package thread

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread. */
object MainThreadPoster {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(r: Runnable) = mainHandler.post(r)
}
