/*
 * Switches between five tab fragments in main_container. selectTab hides every fragment the
 * manager holds, then shows the one tagged tab<index>, or creates it on first use, and restyles
 * the tab labels.
 */
package com.gartatra.luopan.module.main

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cookie.base.base.BaseMainActivity
import com.gartatra.luopan.R
import com.gartatra.weather.util.FactoryFunction

/**
 * The start: five tabs made by FactoryFunction(1..5), kept alive and shown one at a time.
 */
class MainActivity : BaseMainActivity() {
    private val tabs by lazy {
        listOf(R.id.tab_compass, R.id.tab_luopan, R.id.tab_photo, R.id.tab_weather, R.id.tab_mine).map { findViewById<TextView>(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        // After recreation the restored fragments keep their tags, so tab 0 is shown again rather
        // than added a second time.
        selectTab(0)
    }

    fun selectTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        val shown = supportFragmentManager.findFragmentByTag("tab$index")
        if (shown == null) {
            // Example: index 2 looks for tag tab2 and, if it is absent, creates
            // FactoryFunction(3).
            transaction.add(R.id.main_container, FactoryFunction(index + 1)() as Fragment, "tab$index")
        } else {
            transaction.show(shown)
        }
        // commitNow applies the change before returning, so a quick second tap already finds the
        // tag.
        transaction.commitNow()
        tabs.forEachIndexed { i, tab ->
            tab.isSelected = i == index
            // The selected label gets the first color and all the others get the second.
            tab.setTextColor(if (i == index) 0xFFD84315.toInt() else 0xFF616161.toInt())
        }
    }
}
