/*
 * Collects device, view, network-parsing and UI helpers on the companion object. showToastNoRepeat
 * keeps its timing state in lastToastTime and lastToastText to drop repeated toasts. getRomVersion
 * builds a ROM label from Build fields and from system properties read by getSystemProperty, which
 * spawns a getprop process. parseStatusLine turns a raw HTTP/1.x or ICY status line into an okhttp
 * StatusLine, and requestLocation feeds a LiveData from the location service.
 */
package com.bumptech.glide

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import com.gartatra.luopan.module.compass.LocationUpdateListener

import app.AppHolder
import runtime.DeviceHelper
import checker.MediaTypeChecker
import config.GlobalConfig
import thread.MainThreadPoster
import toast.ToastRunnable

import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.reflect.Method
import java.net.ProtocolException
import java.util.Locale

import okhttp3.Protocol
import okhttp3.internal.http.StatusLine

abstract class SystemUtils : HelperHolder {
    companion object {
        /**
         * Refuses when the activity is finishing or destroyed, or when a fragment with the same
         * tag is already registered, so the same tag is not added twice.
         */
        @JvmStatic
        fun canAddFragment(activity: FragmentActivity, tag: String): Boolean {
            if (isActivityGone(activity)) {
                return false
            }
            val existingFragment = activity.supportFragmentManager.findFragmentByTag(tag)
            return existingFragment == null
        }
        @JvmStatic
        fun findToolbar(view: View): View? {
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    // The check uses the AppCompat Toolbar class, so a platform
                    // android.widget.Toolbar child does not match.
                    if (androidx.appcompat.widget.Toolbar::class.java.isInstance(child)) {
                        return child
                    } else if (child is ViewGroup) {
                        return findToolbar(child)
                    }
                }
            }
            return null
        }
        @JvmStatic
        fun throwIllegalArgument(message: String): Nothing {
            throw IllegalArgumentException(message)
        }

        /**
         * Converts using the application's display metrics and truncates: 3 dp at density 2.625
         * gives 7.875, returned as 7.
         */
        @JvmStatic
        fun dp2px(dp: Int): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                AppHolder.get().resources.displayMetrics
            ).toInt()
        }
        /**
         * Start of the current one-second toast window, in milliseconds.
         */
        @JvmField
        var lastToastTime: Long = 0
        /**
         * Text of the last toast shown on the main thread, compared against new messages inside
         * the window.
         */
        @JvmField
        var lastToastText: String? = null

        /**
         * A null activity counts as gone.
         */
        @JvmStatic
        fun isActivityGone(activity: Activity?): Boolean {
            return activity == null || activity.isFinishing || activity.isDestroyed
        }
        /**
         * Checks ROM families in a fixed order and returns the label of the first that matches,
         * ending with plain Build.DISPLAY when none does. Property values come from
         * getSystemProperty, so a property that reads as null appears as the text "null" inside
         * the label.
         */
        @SuppressLint("PrivateApi")
        @JvmStatic
        fun getRomVersion(): String {
            var version = ""
            if (DeviceHelper.isMiui()) {
                if (DeviceHelper.isMiui()) {
                    version = "miui_" + getSystemProperty("ro.miui.ui.version.name") + "_" + Build.VERSION.INCREMENTAL
                }


            } else {
                if (Build.DISPLAY.contains("Flyme") || Build.USER.equals("flyme")) {
                    // A match on Build.USER alone still yields an empty label unless Build.DISPLAY
                    // also contains the marker text.
                    version = if (Build.DISPLAY != null && Build.DISPLAY!!.lowercase().contains("flyme")) {
                        Build.DISPLAY
                    } else {
                        ""
                    }
                } else {
                    if (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.lowercase().contains("oppo")) {
                        version = "coloros_" + getSystemProperty("ro.build.version.opporom") + "_" + Build.DISPLAY
                    } else {
                        var emuiVersion = DeviceHelper.getEmuiVersion()
                        // The version text is kept only when it contains the marker, compared in
                        // lowercase under the default locale, and then gets Build.DISPLAY
                        // appended. Otherwise it becomes empty so the next check runs.
                        emuiVersion = if (emuiVersion != null && emuiVersion.lowercase(Locale.getDefault()).contains("emotionui")) {
                            emuiVersion + "_" + Build.DISPLAY
                        } else {
                            ""
                        }
                        version = if (!TextUtils.isEmpty(emuiVersion)) {
                            emuiVersion
                        } else {
                            val vivo = getSystemProperty("ro.vivo.os.build.display.id")
                            if (!TextUtils.isEmpty(vivo) && vivo!!.lowercase().contains("funtouch")) {
                                getSystemProperty("ro.vivo.os.build.display.id") + "_" + getSystemProperty(
                                    "ro.vivo.product.version"
                                )
                            } else {
                                if (!TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY!!.lowercase().contains("amigo")) {
                                    Build.DISPLAY + "_" + getSystemProperty("ro.gn.sv.version")
                                } else {
                                    // Manufacturer and brand are concatenated before matching, so
                                    // either one containing the marker text selects this branch.
                                    var brand =
                                        Build.MANUFACTURER + Build.BRAND
                                    if (!TextUtils.isEmpty(brand)) {
                                        brand = brand.lowercase(Locale.getDefault())
                                    }
                                    if (!TextUtils.isEmpty(brand) && (brand.contains("360") || brand.contains("qiku"))) {
                                        getSystemProperty("ro.build.uiversion") + "_" + Build.DISPLAY
                                    } else {
                                        if (!TextUtils.isEmpty(getSystemProperty("ro.letv.release.version"))) {
                                            "eui_" + getSystemProperty("ro.letv.release.version") + "_" + Build.DISPLAY
                                        } else {
                                            Build.DISPLAY
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return version
        }
        /**
         * 通过 getprop 读取系统属性
         */
        @JvmStatic
        fun getSystemProperty(propName: String?): String? {
            // Runs getprop in a child process and reads only the first output line. The result is
            // "" if the process cannot be started, and null when getprop prints nothing, since
            // readLine returns null at end of stream. The reader is closed on both paths.
            var line: String? = ""
            var input: BufferedReader? = null
            try {
                val p =
                    Runtime.getRuntime().exec("getprop $propName")
                input = BufferedReader(
                    InputStreamReader(p.inputStream), 1024
                )
                line = input.readLine()
                p.destroy()
            } catch (ex: Throwable) {
                ConvertUtils.closeQuietly(input)
                return line
            }
            ConvertUtils.closeQuietly(input)
            return line
        }
        /**
         * Parses "HTTP/1.x CODE MESSAGE" or "ICY CODE MESSAGE". For "HTTP/1.1 200 OK" the code
         * starts at index 9, giving HTTP_1_1, 200 and "OK". "ICY 200 OK" starts at index 4 and is
         * treated as HTTP_1_0. Any other prefix, a minor version other than 0 or 1, a non-numeric
         * code or a missing space after the code throws ProtocolException.
         */
        @JvmStatic
        fun parseStatusLine(statusLine: String): StatusLine {
            val codeStart: Int
            val protocol: Protocol
            if (!statusLine.startsWith("HTTP/1.")) {
                // Handle ICY response
                if (!statusLine.startsWith("ICY ")) {
                    throw ProtocolException("Unexpected status line: " + statusLine)
                } else {
                    protocol = Protocol.HTTP_1_0
                    codeStart = 4
                }
            } else {
                if (statusLine.length < 9 || statusLine.get(8) != ' ') {
                    throw ProtocolException("Unexpected status line: " + statusLine)
                }
                val httpMinorVersion = statusLine.get(7) - '0'
                codeStart = 9
                if (httpMinorVersion == 0) {
                    protocol = Protocol.HTTP_1_0
                } else if (httpMinorVersion == 1) {
                    protocol = Protocol.HTTP_1_1
                } else {
                    throw ProtocolException("Unexpected status line: " + statusLine)
                }
            }
            if (statusLine.length < codeStart + 3) {
                throw ProtocolException("Unexpected status line: " + statusLine)
            }

            val code: Int
            try {
                code = statusLine.substring(codeStart, codeStart + 3).toInt()
            } catch (e: NumberFormatException) {
                throw ProtocolException("Unexpected status line: " + statusLine)
            }

            var message = ""
            // A line that ends right after the three digits, such as "HTTP/1.1 404", gets an empty
            // message.
            if (statusLine.length > codeStart + 3) {
                if (statusLine.get(codeStart + 3) != ' ') {
                    throw ProtocolException("Unexpected status line: " + statusLine)
                }
                message = statusLine.substring(codeStart + 4)
            }
            return StatusLine(protocol, code, message)
        }
        /**
         * The one-second window runs from the first toast of a burst, because lastToastTime is not moved
         * while inside it. A different message inside the window is still shown.
         */
        @JvmStatic
        fun showToastNoRepeat(context: Context, message: String) {
            // 一秒内不重复显示相同的Toast
            val currentTimeMillis = System.currentTimeMillis()
            // Inside the window only an identical message is dropped; outside it, the window
            // restarts at this call.
            if (currentTimeMillis - lastToastTime < 1000) {
                if (TextUtils.equals(message, lastToastText)) {
                    return
                }
            } else {
                lastToastTime = currentTimeMillis
            }
            GlobalConfig.getInstance()
            val applicationContext = context.applicationContext
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                // lastToastText is recorded only on this main-thread path, so repeats posted from other
                // threads are not filtered.
                lastToastText = message
            } else {
                // Off the main thread the toast is posted with the context as given, not the
                // application context.
                MainThreadPoster.post(ToastRunnable(context, message, 3))
            }
        }

        /**
         * 请求位置信息
         */
        @SuppressLint("MissingPermission")
        @JvmStatic
        fun requestLocation(locationLiveData: MutableLiveData<*>) {
            // Does nothing when neither provider is enabled, which leaves the LiveData unchanged.
            // Each call registers a new LocationUpdateListener with minimum time 0 and minimum
            // distance 0, so updates arrive as often as the provider sends them. Nothing here
            // removes the listener.
            var locationProvider: String? = null
            // 获取位置管理器
            val locationManager = MediaTypeChecker.getLocationService()
            // 获取位置提供者 网络优先 GPS其次
            locationProvider = if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                LocationManager.NETWORK_PROVIDER

            } else if (MediaTypeChecker.getLocationService().isProviderEnabled(
                    LocationManager.GPS_PROVIDER
                )
            ) {
                LocationManager.GPS_PROVIDER
            } else {
                // 获取不到位置信息
                return
            }
            MediaTypeChecker.getLocationService()
                .requestLocationUpdates(
                    locationProvider, 0, 0f,
                    LocationUpdateListener(locationLiveData)
                )

        }

        @JvmField
        var c: Method? = null

    }
}
