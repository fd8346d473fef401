package retrofit2

import callback.FailureCallback
import java.lang.reflect.Type
import java.util.concurrent.CompletableFuture
import okhttp3.Request

/** A call as its callback sees it. */
interface c_2 {
    fun request(): Request
}

/** A call that can be run asynchronously: b enqueues it with the callback. */
interface y_2 : c_2 {
    fun b(cb: f)
    fun cancel()
}

/** Callback of an enqueued call: o on a response, onFailure on an I/O or other error. */
interface f : FailureCallback {
    fun o(call: c_2, response: Response<*>)
}

/** Call adapter: e() is the response type, j(call) adapts the call. */
interface e {
    fun e(): Type
    fun j(call: y_2): Any
}

/** The future of a call; cancelling it with interruption cancels the call. */
class g(private val call: y_2) : CompletableFuture<Any?>() {
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        if (mayInterruptIfRunning) call.cancel()
        return super.cancel(mayInterruptIfRunning)
    }
}
