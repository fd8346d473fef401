package dispatch

import java.util.concurrent.CompletableFuture
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Holds target for a callback; kind 19 is the body callback of a call adapted to a
 * CompletableFuture (target): a 2xx response completes it with the body, anything else fails it.
 */
class CallbackHolder(val kind: Int, val target: Any) : Callback<Any?> {
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        if (response.isSuccessful) future().complete(response.body()) else future().completeExceptionally(HttpException(response))
    }

    override fun onFailure(call: Call<Any?>, e: Throwable) {
        future().completeExceptionally(e)
    }

    private fun future() = target as CompletableFuture<Any?>
}
