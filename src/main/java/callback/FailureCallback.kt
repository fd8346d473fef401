package callback

fun interface FailureCallback {
    fun onFailure(e: Throwable)
}
