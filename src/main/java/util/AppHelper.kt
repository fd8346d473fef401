package util

import android.app.Activity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import com.cookie.base.util.ContextUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

object AppHelper {
    /**
     * Asks the system for [permissions]; [granted] gets them all when every one is granted, else
     * [denied] gets the refused ones. [context] must be a ComponentActivity.
     */
    fun requestPermissions(
        context: Context, reason: String, permissions: List<String>,
        granted: (List<String>, Boolean) -> Unit, denied: (List<String>, Boolean) -> Unit,
    ) {
        ContextUtils.startForResult(context as ComponentActivity, RequestMultiplePermissions(), permissions.toTypedArray()) {
            val refused = permissions.filter { p -> it[p] != true }
            if (refused.isEmpty()) granted(permissions, true) else denied(refused, false)
        }
    }

    /** Light status bar icons for the night skin. */
    fun applyNightMode(activity: Activity) = QMUIStatusBarHelper.setStatusBarDarkMode(activity)

    /** Dark status bar icons for the day skin. */
    fun applyDayMode(activity: Activity) = QMUIStatusBarHelper.setStatusBarLightMode(activity)
}
