/*
 * Wraps a ListAdapter and, while enableAdFlow returns true, inserts a native ad row after every
 * three real rows. Row count and view types are derived from the wrapped adapter: ad rows get view
 * type 3215, and every other position is shifted back to its real index before creation and
 * binding are handed to the wrapped adapter. Ad holders copy the parent's lifecycle owner when
 * created, so binding can later find it and show a banner under keyName.
 */
package com.gartatra.weather.util

import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.AppHolder
import com.anythink.nativead.api.ATNativeAdView
import entry.AdEntryPoint
import entrypoint.EntryPointResolver

class AdFlowAdapter<T, VH : RecyclerView.ViewHolder>(
    val realAdapter: ListAdapter<T, VH>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val keyName: String = "ad_tianqi_xinxiliu"
    val adInterval = 3

    /**
     * FactoryFunction(0) returns true, so ad insertion is on; the erased cast only checks for a
     * Boolean when the lambda is called.
     */
    @Suppress("UNCHECKED_CAST")
    val enableAdFlow: () -> Boolean = FactoryFunction(0) as () -> Boolean

    init {
        realAdapter.registerAdapterDataObserver(AdFlowAdapterObserver(this))
    }

    fun getAdjustedPosition(position: Int): Int {
        if (!enableAdFlow()) return position
        // Adds one slot for each full group of adInterval before position, e.g. 7 becomes 7 + 7 /
        // 3 = 9.
        val adCount = position / adInterval
        return position + adCount
    }

    override fun getItemCount(): Int {
        return if (!enableAdFlow()) {
            realAdapter.itemCount
        } else {
            // For 7 real items this gives 7 + 7 / 3 = 9 rows, with ads at positions 3 and 7.
            realAdapter.itemCount + (realAdapter.itemCount / adInterval)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (!enableAdFlow()) {
            return realAdapter.getItemViewType(position)
        } else {
            // 3215 为广告条目的 viewType
            return if ((position + 1) % (adInterval + 1) == 0 && position != 0) {
                3215
            } else {
                realAdapter.getItemViewType(
                    if (enableAdFlow()) position - position / (adInterval + 1) else position
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 3215) {
            val lifecycleOwner = holder.itemView.findViewTreeLifecycleOwner()
            // Without a lifecycle owner on the view tree, the ad row stays empty.
            if (lifecycleOwner != null) {
                val adHelper = EntryPointResolver.get(AppHolder.get(), AdEntryPoint::class.java).adHelper()
                adHelper.showBanner(
                    lifecycleOwner,
                    keyName,
                    holder.itemView as ATNativeAdView
                )
            }
        } else {
            val adjustedPosition = if (enableAdFlow()) {
                // Removes the ads before this position, e.g. position 5 maps to 5 - 5 / 4 = 4.
                position - position / (adInterval + 1)
            } else {
                position
            }
            realAdapter.onBindViewHolder(holder as VH, adjustedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 3215) {
            val holder = AdFlowViewHolder(ATNativeAdView(parent.context))
            holder.itemView.setViewTreeLifecycleOwner(parent.findViewTreeLifecycleOwner())
            return holder
        } else {
            @Suppress("UNCHECKED_CAST")
            return realAdapter.onCreateViewHolder(
                parent, viewType
            ) as VH
        }
    }
}
