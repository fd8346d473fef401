package dispatch

import java.util.concurrent.CompletableFuture
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.c_2
import retrofit2.f

/**
 * Holds target for a callback; kind 19 is the body callback of a call adapted to a
 * CompletableFuture (target): a 2xx response completes it with the body, anything else fails it.
 */
class CallbackHolder(val kind: Int, val target: Any) : f {
    override fun o(call: c_2, response: Response<*>) {
        if (response.isSuccessful) future().complete(response.body()) else future().completeExceptionally(HttpException(response))
    }

    override fun onFailure(e: Throwable) {
        future().completeExceptionally(e)
    }

    private fun future() = target as CompletableFuture<Any?>
}
