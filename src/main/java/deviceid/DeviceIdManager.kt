package deviceid

import app.adapter.DispatchHolder
import com.cookie.base.base.BaseApp
import com.github.gzuliyujiang.oaid.OAIDService
import oaidservice.OaidReader

/** Receives the OAID, or the error that sends the device id down the local fallback chain. */
interface OaidCallback {
    fun setOaid(oaid: String?)
    fun initDeviceId(error: Exception?)
}

class IdHolder {
    @Volatile
    var deviceId: String? = null
}

object DeviceIdManager {
    val idHolder = IdHolder()

    /** At app start: asks the device's OAID service; without one the id comes from the fallback chain. */
    fun start(app: BaseApp) {
        val callback: OaidCallback = DispatchHolder(0, app)
        OAIDService.connect(app, DispatchHolder(0, OaidReader)::getOaid, callback::setOaid, callback::initDeviceId)
    }
}
