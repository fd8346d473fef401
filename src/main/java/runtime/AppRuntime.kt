package runtime

import deviceid.DeviceIdManager

/** What crash reports carry from the running app: the common params (aid) and the device id. */
object AppRuntime {
    @JvmField
    var commonParams: CommonParams? = null
    @JvmStatic
    fun getConfig() = Config

    object Config {
        fun getDeviceId(): String? = DeviceIdManager.idHolder.deviceId
    }
}

fun interface CommonParams {
    fun getParams(): Map<String, Any?>
}
