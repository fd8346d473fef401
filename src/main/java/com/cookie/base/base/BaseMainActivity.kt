package com.cookie.base.base

import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import com.gartatra.luopan.module.compass.CompassCallback

/**
 * Back press handling of the main screen: a second press within 2 s finishes it.
 */
open class BaseMainActivity : AppCompatActivity() {
    var lastBackPressTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this) { CompassCallback(5, this@BaseMainActivity)(this) }
    }
}
