package skin

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

/** Creates the views of a compass layout (android.widget or full class names) in the current skin. */
class SkinLayoutFactory(private val activity: Activity, private val inflater: LayoutInflater) : LayoutInflater.Factory2 {
    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? =
        inflater.createView(name, if ('.' in name) null else "android.widget.", attrs).also {
            SkinManager.getInstance(activity).run { dispatchSkin(currentSkinResId, it) }
        }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet) = onCreateView(null, name, context, attrs)
}
