package runtime

import android.text.TextUtils
import com.bumptech.glide.d

/** ROM checks from system properties. */
object DeviceHelper {
    @JvmStatic
    fun isMiui(): Boolean = !TextUtils.isEmpty(d.g("ro.miui.ui.version.name"))

    /** For example "EmotionUI_8.0.0"; "" or null off EMUI. */
    @JvmStatic
    fun getEmuiVersion(): String? = d.g("ro.build.version.emui")
}
