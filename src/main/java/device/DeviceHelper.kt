package device

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preferences file: skins, permission times, cities and app settings.
 */
object DeviceHelper {
    fun sp(context: Context): SharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE)

    fun getDeviceDisplay(context: Context): SharedPreferences = sp(context)
}
