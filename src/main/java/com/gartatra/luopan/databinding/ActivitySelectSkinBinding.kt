/*
 * Binds the skin list. Setting vm observes its skinListLiveData and installs a new adapter on each
 * emission, and each row shows a panel image and a pointer image from one pair. A tap on a row's
 * third child reports that pair and its position to page, with the RecyclerView as the root.
 */
package com.gartatra.luopan.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cookie.base.base.OnItemViewClickListener
import com.gartatra.luopan.R
import com.gartatra.luopan.module.compass.SelectSkinViewModel

/** activity_select_skin: a list row per (panel, pointer) pair of vm.skinListLiveData; "use" calls page. */
class ActivitySelectSkinBinding(val root: RecyclerView) {
    var page: OnItemViewClickListener? = null
    var vm: SelectSkinViewModel? = null
        set(value) {
            field = value
            // The RecyclerView must already have a view tree lifecycle owner when vm is set, or
            // the !! throws. Each emission replaces the whole adapter rather than updating it.
            value?.skinListLiveData?.observe(root.findViewTreeLifecycleOwner()!!) { skins -> root.adapter = Adapter(skins) }
        }

    init { root.layoutManager = LinearLayoutManager(root.context) }

    private inner class Adapter(val skins: List<Pair<Int, Int>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = skins.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_select_skin, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = holder.itemView as ViewGroup
            (row.getChildAt(0) as ImageView).setImageResource(skins[position].first)
            (row.getChildAt(1) as ImageView).setImageResource(skins[position].second)
            // The listener captures the pair and position at bind time, and binding the row again
            // replaces it.
            row.getChildAt(2).setOnClickListener { page?.onItemClick(root, it, skins[position], position) }
        }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            ActivitySelectSkinBinding(inflater.inflate(R.layout.activity_select_skin, parent, false) as RecyclerView)
    }
}
