// Stands in for CameraX's PreviewView (camera-view): the view the preview shows its frames on.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

class PreviewView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val surfaceProvider: View get() = this
}
