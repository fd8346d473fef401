package com.gartatra.weather.module.city

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.adapter.DispatchHolder
import com.gartatra.luopan.module.compass.ViewFactorySupplier
import com.gartatra.weather.R

/** The city picker: lists the database's cities; a tap returns the city to the caller. */
class SelectCityFragment : Fragment(R.layout.fragment_list) {
    /** The caller's "type" extra, handed back as INTENT_SELECT_FLAG. */
    val type: Int get() = requireArguments().getInt("type")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_title).text = "选择城市"
        val adapter = CityAdapter.attach(view, DispatchHolder(3, this))
        (ViewFactorySupplier(5, this)() as SelectCityViewModel).cities.observe(viewLifecycleOwner) { adapter.items = it }
    }
}
