package toast

import android.content.Context
import android.widget.Toast

/** Shows a short toast when run; kind 3 is the plain message toast posted by SystemUtils.showToastNoRepeat. */
class ToastRunnable(private val ctx: Context, private val msg: String, val kind: Int) : Runnable {
    override fun run() = Toast.makeText(ctx.applicationContext, msg, Toast.LENGTH_SHORT).show()
}
