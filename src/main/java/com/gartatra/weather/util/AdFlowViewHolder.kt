package com.gartatra.weather.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A plain holder of one row view (the ad row, and the rows of the weather and city lists). */
class AdFlowViewHolder(view: View) : RecyclerView.ViewHolder(view)

/** Forwards the real adapter's changes to the wrapper in its (ad-shifted) positions. */
class AdFlowAdapterObserver(private val adapter: AdFlowAdapter<*, *>) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() = adapter.notifyDataSetChanged()

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        val from = adapter.getAdjustedPosition(positionStart)
        adapter.notifyItemRangeChanged(from, adapter.getAdjustedPosition(positionStart + itemCount - 1) - from + 1, payload)
    }

    // Inserts, removals and moves shift the ad rows as well, so every row is redrawn.
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = onChanged()
}
