// Stands in for the gzuliyujiang OAID library (com.github.gzuliyujiang.oaid). These machines have no
// vendor OAID service to bind, so every request reports OAIDException.
package com.github.gzuliyujiang.oaid

import android.content.Context
import android.os.IBinder

class OAIDException : RuntimeException {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}

object OAIDService {
    /** Would hand the service's binder to [read] and report its answer to [onOaid]; here the service is absent. */
    fun connect(context: Context, read: (IBinder) -> String, onOaid: (String) -> Unit, onError: (Exception) -> Unit) =
        onError(OAIDException("OAID service not available"))
}
