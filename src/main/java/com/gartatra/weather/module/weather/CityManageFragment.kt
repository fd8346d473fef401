/*
 * Shows the managed cities in the shared list layout. The title launches the city picker for a
 * result. A name returned with RESULT_OK is added through the view model, and its cityList
 * LiveData then refreshes the adapter.
 */
package com.gartatra.weather.module.weather

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.adapter.DispatchHolder
import com.cookie.base.base.FragmentAttachActivity
import com.cookie.base.util.ContextUtils
import com.gartatra.luopan.module.compass.ViewFactorySupplier
import com.gartatra.weather.R
import com.gartatra.weather.module.city.CityAdapter
import com.gartatra.weather.module.city.SelectCityFragment

/** City management: tap a city to select it, its delete control to drop it; the title opens the picker. */
class CityManageFragment : Fragment(R.layout.fragment_list) {
    /**
     * Lazy, so the supplier is first called when onViewCreated reads viewModel.
     */
    val viewModel by lazy { ViewFactorySupplier(6, this)() as CityManageViewModel }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = CityAdapter.attach(view, DispatchHolder(4, this))
        viewModel.cityList.observe(viewLifecycleOwner) { adapter.items = it }
        view.findViewById<View>(R.id.tv_title).setOnClickListener {
            val intent = Intent(context, FragmentAttachActivity::class.java)
                .putExtra("fragmentClass", SelectCityFragment::class.java.name).putExtra("type", 1)
            ContextUtils.startForResult(this, ActivityResultContracts.StartActivityForResult(), intent) {
                // Result codes other than RESULT_OK are ignored. A RESULT_OK result without data
                // or without the INTENT_SELECT_CITY extra throws NullPointerException.
                if (it.resultCode == Activity.RESULT_OK) viewModel.add(it.data!!.getStringExtra("INTENT_SELECT_CITY")!!)
            }
        }
    }
}
