package events

import android.content.Context
import java.io.File

object DeviceIdHolder {
    /** Where the generated device id is kept, in the app's files dir. */
    @JvmStatic
    fun idFile(ctx: Context) = File(ctx.filesDir, "device_id")
}
