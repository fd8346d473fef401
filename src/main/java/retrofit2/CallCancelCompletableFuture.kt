package retrofit2

import java.util.concurrent.CompletableFuture

/** The future of a call; cancelling it with interruption cancels the call. */
class CallCancelCompletableFuture(private val call: Call<*>) : CompletableFuture<Any?>() {
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        if (mayInterruptIfRunning) call.cancel()
        return super.cancel(mayInterruptIfRunning)
    }
}
