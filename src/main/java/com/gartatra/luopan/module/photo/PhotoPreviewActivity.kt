/*
 * Builds a fragment's view in code: a vertical layout with an image above a text line for the
 * address. The photo file comes from the hosting activity's "path" extra. The address text is the
 * result of LocationAddressMapper(5) applied to LocationAddressMapper(4)'s result for that file,
 * computed while the view is created.
 */
package com.gartatra.luopan.module.photo

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.gartatra.luopan.R
import com.gartatra.luopan.module.compass.LocationAddressMapper
import com.gartatra.luopan.module.compass.ViewFactorySupplier
import java.io.File

/** Shows one photo (extra "path") and the address where it was taken. */
class PhotoPreviewActivity : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing "path" extra makes the !! throw NullPointerException. A supplier result that
        // is not an Activity throws ClassCastException. Either one fails view creation.
        val file = File((ViewFactorySupplier(3, this)() as Activity).intent.getStringExtra("path")!!)
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // Width -1 is MATCH_PARENT. Height 0 with weight 1 gives the image all the vertical
            // space the text line leaves.
            addView(ImageView(context).also { Glide.with(this@PhotoPreviewActivity).load(file).into(it) },
                LinearLayout.LayoutParams(-1, 0, 1f))
            addView(TextView(context).apply {
                id = R.id.address_text
                text = "拍摄地点：" + LocationAddressMapper(5)(LocationAddressMapper(4)(file))
            })
        }
    }
}
