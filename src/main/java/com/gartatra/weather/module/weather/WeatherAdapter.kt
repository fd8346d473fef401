/*
 * Binds forecast Day objects to item_weather rows through a ListAdapter. Its DiffUtil callback
 * treats two days as the same item only when every field is equal. A day whose weather text
 * changes is therefore shown as a removal plus an insertion, not an in-place update.
 */
package com.gartatra.weather.module.weather

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.gartatra.weather.R
import com.gartatra.weather.data.bean.Day
import com.gartatra.weather.util.AdFlowViewHolder
import com.gartatra.weather.util.DateLabels

class WeatherAdapter : ListAdapter<Day, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Day>() {
    override fun areItemsTheSame(oldItem: Day, newItem: Day) = oldItem == newItem

    override fun areContentsTheSame(oldItem: Day, newItem: Day) = oldItem == newItem
}) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        AdFlowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_weather, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val day = getItem(position)
        holder.itemView.run {
            // substring(5) drops the first five characters, the year and its dash, so a yyyy-MM-dd
            // date leaves MM-dd. A date shorter than five characters throws
            // StringIndexOutOfBoundsException.
            findViewById<TextView>(R.id.tv_day).text = "${DateLabels.parseDayLabel(day.date)} ${day.date.substring(5)}"
            findViewById<TextView>(R.id.tv_weather).text = day.weather
            findViewById<TextView>(R.id.tv_temp).text = day.temp
        }
    }
}
