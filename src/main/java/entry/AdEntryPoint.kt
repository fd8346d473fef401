/*
 * Exposes the AdManager and the AdHelper. EntryPointResolver gets one by casting the application
 * object.
 */
package entry

import app.ads.AdHelper
import com.cookie.base.ad.AdManager

interface AdEntryPoint {
    fun adConfig(): AdManager
    fun adHelper(): AdHelper
}
