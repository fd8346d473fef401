package runtime

import android.content.Context
import app.AppHolder
import deviceid.DeviceIdManager

/** What crash reports carry from the running app: the common params (aid) and the device id. */
object AppRuntime {
    @JvmField
    var commonParams: CommonParams? = null
    val context: Context get() = AppHolder.get()
    @JvmStatic
    fun getConfig() = Config

    object Config {
        fun getDeviceId(): String? = DeviceIdManager.idHolder.deviceId
    }
}

fun interface CommonParams {
    fun getParams(): Map<String, Any?>
}
