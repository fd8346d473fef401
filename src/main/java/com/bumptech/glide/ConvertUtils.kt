/*
 * Holds stateless conversion and small UI helpers on the companion object: colour blending, an
 * HTTP response cacheability check, MediaStore URI detection, lenient number parsing and printing,
 * quiet closing, sensor observer registration and an arrow rotation animation. The parsers never
 * throw; any failure yields 0, 0L, 0.0 or an empty string. CommonUtils uses parseLong for bucket
 * ids, and SystemUtils.getSystemProperty uses closeQuietly.
 */
package com.bumptech.glide

import android.animation.ObjectAnimator
import android.content.ContentResolver
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.core.math.MathUtils
import androidx.lifecycle.MutableLiveData

import com.gartatra.luopan.module.compass.SensorLifecycleObserver
import com.cookie.base.base.BaseVmFragment

import java.io.Closeable

import javax.net.ssl.SSLSocketFactory

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

abstract class ConvertUtils : HelperHolder {
    companion object {
        /**
         * Clamps ratio to 0..1, then interpolates each ARGB channel separately, truncating toward
         * zero. At 0.5, a red channel going from 255 to 0 gives (int)(-127.5) + 255 = 128.
         */
        @JvmStatic
        fun blendColor(ratio: Float, color1: Int, color2: Int): Int {
            var ratio = ratio
            ratio = MathUtils.clamp(ratio, 0f, 1f)
            val a = (ratio * (Color.alpha(color2) - Color.alpha(color1))).toInt() + Color.alpha(color1)
            val r = (ratio * (Color.red(color2) - Color.red(color1))).toInt() + Color.red(color1)
            val g = (ratio * (Color.green(color2) - Color.green(color1))).toInt() + Color.green(color1)
            val b = (ratio * (Color.blue(color2) - Color.blue(color1))).toInt() + Color.blue(color1)
            return Color.argb(a, r, g, b)
        }
        @JvmStatic
        fun isCacheable(request: Request, networkResponse: Response): Boolean {
            // The listed codes fall through to the no-store check. 302 and 307 must first carry
            // Expires, max-age, public or private.
            when (networkResponse.code) {
                200, 203, 204, 300, 301, 308, 404, 405, 410, 414, 501 -> {
                }
                302, 307 -> {
                    // Redirects are cached only when marked cacheable.
                    if (networkResponse.header("Expires") == null && networkResponse.cacheControl.maxAgeSeconds == -1
                        && !networkResponse.cacheControl.isPublic && !networkResponse.cacheControl.isPrivate) {
                        return false
                    }
                }
                else ->
                    // All other codes cannot be cached.
                    return false
            }
            // A no-store directive on either the response or the request forbids caching; a 200
            // response, for example, is cacheable unless one side says no-store.
            return (!networkResponse.cacheControl.noStore
                    && !request.cacheControl.noStore)
        }
        @JvmStatic
        fun isMediaStoreUri(imageUri: Uri?): Boolean {
            return (imageUri != null &&
                    ContentResolver.SCHEME_CONTENT == imageUri.scheme &&
                    MediaStore.AUTHORITY == imageUri.authority)
        }
        @JvmStatic
        fun d(
            clientBuilder: OkHttpClient.Builder,
            sslSocketFactory: SSLSocketFactory
        ) {
            // No-op.
        }


        @JvmStatic
        fun l(clientBuilder: OkHttpClient.Builder, sslSocketFactory: SSLSocketFactory) {
            // No-op.
        }
        /**
         * Drops everything from the last '.' before parsing, so " 12.7 " gives 12. "1.2.3" becomes
         * "1.2" and fails, giving 0, as do null, non-numeric text and values beyond Int range.
         */
        @JvmStatic
        fun parseInt(value: Any?): Int {
            var result = 0
            try {
                if (value != null) {
                    var tmp = value.toString().trim()
                    if (tmp.contains(".")) {
                        tmp = tmp.substring(0, tmp.lastIndexOf("."))
                    }
                    result = Integer.parseInt(tmp)
                }
            } catch (e: Exception) {

            }
            return result
        }
        /**
         * Same rules as parseInt but with Long range, so "3000000000.5" gives 3000000000.
         */
        @JvmStatic
        fun parseLong(value: Any?): Long {
            var result = 0L
            try {
                if (value != null) {
                    var tmp = value.toString().trim()
                    if (tmp.contains(".")) {
                        tmp = tmp.substring(0, tmp.lastIndexOf("."))
                    }
                    result = java.lang.Long.parseLong(tmp)
                }
            } catch (e: Exception) {
            }

            return result
        }
        /**
         * A null value becomes the text "null" and fails to parse, so the result is 0.0.
         */
        @JvmStatic
        fun parseDouble(value: String?): Double {
            var result = 0.0
            try {

                result = java.lang.Double.parseDouble(value.toString().trim())
            } catch (e: Exception) {
            }
            return result

        }
        /**
         * A null value throws inside the try and yields an empty string.
         */
        @JvmStatic
        fun numberToString(value: Number?): String {
            var result = ""
            try {

                result = value!!.toString()
            } catch (e: Exception) {
            }
            return result

        }
        /**
         * The fragment's lifecycle drives the observer. The LiveData is cast unchecked to
         * MutableLiveData<FloatArray?>, so it must actually carry that type.
         */
        @JvmStatic
        fun registerSensorListener(
            baseVmFragment: BaseVmFragment<*>,
            liveData: MutableLiveData<*>,
            sensorType: Int
        ) {
            baseVmFragment.lifecycle.addObserver(SensorLifecycleObserver(liveData as MutableLiveData<FloatArray?>, sensorType))
        }

        /**
         * Swallows every Throwable from close, including Errors.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            try {
                if (closeable != null) {
                    closeable.close()
                }
            } catch (ignore: Throwable) {
            }
        }
        /**
         * Always animates from a fixed start angle, 0 to 180 when expanding and 180 to 0 when
         * collapsing, over 250 ms at constant speed, whatever the view's current rotation.
         */
        @JvmStatic
        fun rotateArrow(imageView: ImageView, isExpand: Boolean) {
            val fromDegree = if (isExpand) 0 else 180
            val toDegree = if (isExpand) 180 else 0
            val animator = ObjectAnimator.ofFloat(imageView, "rotation", fromDegree.toFloat(), toDegree.toFloat())
            animator.setDuration(250)
            animator.setInterpolator(LinearInterpolator())
            animator.start()
        }





    }
}
