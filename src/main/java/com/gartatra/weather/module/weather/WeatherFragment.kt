/*
 * Shows the selected city's forecast. The RecyclerView gets an AdFlowAdapter wrapping a
 * WeatherAdapter, and each day list from the view model is passed to submit. The title shows the
 * city name and opens city management in a new activity.
 */
package com.gartatra.weather.module.weather

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cookie.base.base.FragmentAttachActivity
import com.gartatra.luopan.module.compass.CompassCallback
import com.gartatra.luopan.module.compass.ViewFactorySupplier
import com.gartatra.weather.R
import com.gartatra.weather.util.AdFlowAdapter

/** Weather tab: the selected city's days, an ad row after every three; the title opens city management. */
class WeatherFragment : Fragment(R.layout.fragment_list) {
    /**
     * Lazy, so the supplier is first called when onViewCreated reads viewModel.
     */
    val viewModel by lazy { ViewFactorySupplier(7, this)() as WeatherViewModel }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = WeatherAdapter()
        view.findViewById<RecyclerView>(R.id.rv_list).run {
            layoutManager = LinearLayoutManager(context)
            // The recycler holds the wrapper, not the WeatherAdapter itself.
            this.adapter = AdFlowAdapter(adapter)
        }
        val submit = CompassCallback(4, adapter)
        // Tied to viewLifecycleOwner, so delivery stops when the view is destroyed and resumes
        // with the latest list for a new view.
        viewModel.days.observe(viewLifecycleOwner) { submit(it) }
        view.findViewById<TextView>(R.id.tv_title).run {
            viewModel.city.observe(viewLifecycleOwner) { text = it }
            setOnClickListener {
                // No result comes back. This screen picks up city changes only when
                // WeatherViewModel reloads on a CityChangedMessage.
                startActivity(Intent(context, FragmentAttachActivity::class.java)
                    .putExtra("fragmentClass", CityManageFragment::class.java.name))
            }
        }
    }
}
