/*
 * Resolves a context or activity from a lifecycle owner and starts activity-result requests at any
 * point, not only before start. Each request registers under a fresh key from the counter, so two
 * requests never share a registry entry.
 */
package com.cookie.base.util

import android.content.Context
import app.AppHolder
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicInteger

object ContextUtils {
    private val nextKey = AtomicInteger()

    /** A fragment's or activity's own context; for any other owner (a view lifecycle) the application. */
    fun contextOf(owner: LifecycleOwner): Context = when (owner) {
        is Fragment -> owner.requireContext()
        is Context -> owner
        else -> AppHolder.get()
    }

    /**
     * An owner that is neither a Fragment nor a FragmentActivity fails this cast with a
     * ClassCastException.
     */
    fun activityOf(owner: LifecycleOwner): FragmentActivity =
        if (owner is Fragment) owner.requireActivity() else owner as FragmentActivity

    /**
     * Launches [input] for a result at any time; the registration ends with the first result.
     */
    fun <I, O> startForResult(fragment: Fragment, contract: ActivityResultContract<I, O>, input: I, callback: ActivityResultCallback<O>) =
        startForResult(fragment.requireActivity(), contract, input, callback)

    fun <I, O> startForResult(activity: ComponentActivity, contract: ActivityResultContract<I, O>, input: I, callback: ActivityResultCallback<O>) {
        // lateinit lets the callback refer to the launcher that register is still returning.
        lateinit var launcher: ActivityResultLauncher<I>
        // Example: the third request in the process registers as result_3.
        launcher = activity.activityResultRegistry.register("result_${nextKey.incrementAndGet()}", contract) {
            // The registration has no lifecycle owner, so nothing else removes it. Unregistering
            // here frees the key and the callback.
            launcher.unregister()
            callback.onActivityResult(it)
        }
        launcher.launch(input)
    }
}
