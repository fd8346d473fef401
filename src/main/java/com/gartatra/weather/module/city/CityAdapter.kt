/*
 * One adapter serves two lists: managed cities fill items with WeatherCity objects, and the picker
 * fills it with City objects. Every row uses item_city, and binding checks each item's type to
 * pick the label and to show or hide the delete control. The row and its delete control report
 * taps to the same listener, told apart by the clicked view passed second.
 */
package com.gartatra.weather.module.city

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cookie.base.base.OnItemViewClickListener
import com.gartatra.weather.R
import com.gartatra.weather.data.bean.City
import com.gartatra.weather.data.bean.WeatherCity
import com.gartatra.weather.util.AdFlowViewHolder

/** Rows of managed cities (WeatherCity, with a delete control) or of picker cities (City). */
class CityAdapter(private val listener: OnItemViewClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Each assignment replaces the whole list and redraws every row, so no item animations run.
     */
    var items: List<Any> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        AdFlowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_city, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val root = holder.itemView
        val delete = root.findViewById<View>(R.id.fl_delete)
        root.findViewById<TextView>(R.id.tv_name).text =
            if (item is WeatherCity) item.name + if (item.selected) " ✔" else "" else (item as City).name
        delete.visibility = if (item is WeatherCity) View.VISIBLE else View.GONE
        root.setOnClickListener { listener.onItemClick(root, root, item, position) }
        // Same item and position as the row click; only the second view differs.
        delete.setOnClickListener { listener.onItemClick(root, delete, item, position) }
    }

    companion object {
        /**
         * Puts a vertical LinearLayoutManager and the new adapter on the view's rv_list. It
         * returns the adapter so the caller can set items.
         */
        fun attach(view: View, listener: OnItemViewClickListener) = CityAdapter(listener).also {
            view.findViewById<RecyclerView>(R.id.rv_list).run {
                layoutManager = LinearLayoutManager(context)
                adapter = it
            }
        }
    }
}
