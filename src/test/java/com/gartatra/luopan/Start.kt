package com.gartatra.luopan

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartatra.luopan.module.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.startWeatherServer
import java.io.File
import java.time.Duration

/**
 * The start: `mvn -q test -Dtest=Start` runs MainActivity under Robolectric (the host) with the weather
 * stand-in server on 127.0.0.1:18089, prints the first screen's views and writes target/start.png.
 * Surefire's default includes don't match this class, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val server = startWeatherServer(18089)
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
            val root = activity.window.decorView
            dump(root, "")
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val out = File("target/start.png")
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot ${bitmap.width}x${bitmap.height} -> $out")
        } finally {
            server.stop(0)
        }
    }

    private fun dump(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        println(indent + view.javaClass.simpleName + (if (view is TextView) " \"${view.text}\"" else ""))
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
    }
}
