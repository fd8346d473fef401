package runtime

import android.text.TextUtils
import com.bumptech.glide.SystemUtils

/** ROM checks from system properties. */
object DeviceHelper {
    @JvmStatic
    fun isMiui(): Boolean = !TextUtils.isEmpty(SystemUtils.getSystemProperty("ro.miui.ui.version.name"))

    /** For example "EmotionUI_8.0.0"; "" or null off EMUI. */
    @JvmStatic
    fun getEmuiVersion(): String? = SystemUtils.getSystemProperty("ro.build.version.emui")
}
