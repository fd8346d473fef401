/*
 * Keeps the current skin style, read from "qmui_skin", and recolours the views of fragments in
 * observers when it changes. dispatchSkin reads textColor and background from the style and paints
 * them down the view tree. observers holds weak references, so fragments can be collected.
 */
package skin

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.gartatra.luopan.R
import device.DeviceHelper
import java.lang.ref.WeakReference

/**
 * The skin of the compass screens (HomeStyleDay / HomeStyleNight) and the fragments showing it.
 * One instance per application object.
 */
class SkinManager private constructor(private val app: Context) {
    val observers = mutableListOf<WeakReference<Fragment>>()

    /**
     * Read once per instance. changeSkin does not write a new value back.
     */
    var currentSkinResId = DeviceHelper.sp(app).getInt("qmui_skin", R.style.HomeStyleDay)
        private set

    fun isRegistered(fragment: Fragment) = observers.any { it.get() === fragment }

    /**
     * Also removes references whose fragment has been collected.
     */
    fun unregister(fragment: Fragment) = observers.removeAll { it.get() == null || it.get() === fragment }

    fun changeSkin(resId: Int) {
        currentSkinResId = resId
        // A collected fragment, or one without a view, passes null, which paint skips.
        observers.forEach { dispatchSkin(resId, it.get()?.view) }
    }

    /** Gives [view] and its children the style's colours: text to TextViews, background to ViewGroups. */
    fun dispatchSkin(resId: Int, view: View?) {
        // A colour absent from the style defaults to 0, fully transparent.
        val a = app.obtainStyledAttributes(resId, intArrayOf(android.R.attr.textColor, android.R.attr.background))
        paint(view, a.getColor(0, 0), a.getColor(1, 0))
        a.recycle()
    }

    private fun paint(view: View?, text: Int, background: Int) {
        // Only TextViews get the text colour and only ViewGroups the background, so other views,
        // such as an ImageView, keep their look.
        if (view is TextView) view.setTextColor(text)
        if (view is ViewGroup) {
            view.setBackgroundColor(background)
            view.children.forEach { paint(it, text, background) }
        }
    }

    companion object {
        private var instance: SkinManager? = null

        /**
         * Any context resolves to its application context. A call with a different application
         * context replaces the stored instance. Not synchronized.
         */
        fun getInstance(ctx: Context) = instance?.takeIf { it.app === ctx.applicationContext }
            ?: SkinManager(ctx.applicationContext).also { instance = it }
    }
}
