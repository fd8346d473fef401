/*
 * Binds the luopan screen. Setting vm observes skinIndex, skinTitle and locked on the view tree
 * lifecycle owner, and each index is mapped through LocationAddressMapper(2) to a panel and
 * pointer image pair. setDegree passes the heading to CompassCallback(1) for the fragment that
 * owns root, which FragmentManager.findFragment looks up from the view.
 */
package com.gartatra.luopan.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.gartatra.luopan.R
import com.gartatra.luopan.module.compass.CompassCallback
import com.gartatra.luopan.module.compass.LocationAddressMapper
import com.gartatra.luopan.module.compass.LuopanViewModel

/** fragment_luopan: the luopan dial (skin set 2 at vm.skinIndex), heading texts, skin number and buttons. */
class FragmentLuopanBinding(val root: View) {
    val panel: ImageView = root.findViewById(R.id.panel)
    val pointer: ImageView = root.findViewById(R.id.pointer)
    val rotation: TextView = root.findViewById(R.id.rotation)
    val lat: TextView = root.findViewById(R.id.lat)
    val lng: TextView = root.findViewById(R.id.lng)
    val skinNumber: TextView = root.findViewById(R.id.skin_number)
    val lock: View = root.findViewById(R.id.lock)

    var vm: LuopanViewModel? = null
        set(value) {
            field = value
            // root must have a lifecycle owner and vm must not be null, or the !! throws.
            val owner = root.findViewTreeLifecycleOwner()!!
            value!!.skinIndex.observe(owner) {
                (LocationAddressMapper(2)(it) as Pair<*, *>).run { panel.setImageResource(first as Int); pointer.setImageResource(second as Int) }
            }
            value.skinTitle.observe(owner) { skinNumber.text = it.toString() }
            value.locked.observe(owner) { lock.isSelected = it }
        }

    /** Turns the dial to [degree] and shows the direction texts, as CompassCallback(1) does for the luopan. */
    fun setDegree(degree: Float) = CompassCallback(1, FragmentManager.findFragment(root))(degree)

    /**
     * Only the lock, skin and describe views get the listener. The rotation, lat and lng texts get
     * none.
     */
    fun setOnClickListener(l: View.OnClickListener) =
        listOf(lock, root.findViewById(R.id.skin), root.findViewById<View>(R.id.describe)).forEach { it.setOnClickListener(l) }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) = FragmentLuopanBinding(inflater.inflate(R.layout.fragment_luopan, parent, false))
    }
}
