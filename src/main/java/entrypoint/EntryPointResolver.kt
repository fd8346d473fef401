package entrypoint

import android.content.Context

/** The one entry-point lookup. No Hilt runs: the application object implements the entry points. */
object EntryPointResolver {
    fun <T> get(context: Context, cls: Class<T>): T = cls.cast(context.applicationContext)
}
