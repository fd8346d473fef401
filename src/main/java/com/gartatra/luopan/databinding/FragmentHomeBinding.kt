/*
 * Binds the compass screen. Setting vm starts three observations on the view tree lifecycle owner:
 * the skin pair goes into panel and pointer, the lock value selects the lock view, and the address
 * fills its text. setOnClickListener gives one listener to four views.
 */
package com.gartatra.luopan.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.gartatra.luopan.R
import com.gartatra.luopan.module.compass.HomeViewModel

/** fragment_home: the compass dial in vm.skin, the heading, vm.address and the lock, skin and day/night buttons. */
class FragmentHomeBinding(val root: View) {
    val panel: ImageView = root.findViewById(R.id.panel)
    val pointer: ImageView = root.findViewById(R.id.pointer)
    val rotation: TextView = root.findViewById(R.id.rotation)
    val addressText: TextView = root.findViewById(R.id.address_text)
    val lock: View = root.findViewById(R.id.lock)

    var vm: HomeViewModel? = null
        set(value) {
            field = value
            // vm must be set after root has a lifecycle owner and never to null, or the !! throws
            // after field is already assigned.
            val owner = root.findViewTreeLifecycleOwner()!!
            // The skin value must be a Pair of two drawable resource ids, the first for the panel
            // and the second for the pointer. Any other shape fails the casts.
            value!!.skin.observe(owner) { (it as Pair<*, *>).run { panel.setImageResource(first as Int); pointer.setImageResource(second as Int) } }
            value.lock.observe(owner) { lock.isSelected = it }
            value.address.observe(owner) { addressText.text = it as CharSequence }
        }

    fun setOnClickListener(l: View.OnClickListener) =
        listOf(addressText, lock, root.findViewById(R.id.skin), root.findViewById<View>(R.id.switch_day_night)).forEach { it.setOnClickListener(l) }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) = FragmentHomeBinding(inflater.inflate(R.layout.fragment_home, parent, false))
    }
}
