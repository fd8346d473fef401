/*
 * Supplies objects by integer code when invoked: a true flag, one of five fragments, an OkHttp
 * client or a Retrofit instance. Each call to invoke builds a fresh fragment, client or Retrofit.
 */
package com.gartatra.weather.util

import app.AppHolder
import com.gartatra.luopan.module.MineFragment
import com.gartatra.luopan.module.compass.HomeFragment
import com.gartatra.luopan.module.compass.LuopanFragment
import com.gartatra.luopan.module.photo.PhotoFragment
import com.gartatra.weather.R
import com.gartatra.weather.module.weather.WeatherFragment
import device.DeviceHelper
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import network.ApiClient
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class FactoryFunction(val type: Int) : () -> Any {
    override fun invoke(): Any {
        // Any code other than 0 to 6 builds Retrofit, using the saved weather_base_url preference
        // or else the bundled string resource, together with ApiClient.okHttpClient.
        return when (type) {
            // Read by AdFlowAdapter as its ad-flow switch.
            0 -> true
            1 -> HomeFragment()
            2 -> LuopanFragment()
            3 -> PhotoFragment()
            4 -> WeatherFragment()
            5 -> MineFragment()
            // 30-second connect, read and write timeouts, with full request and response bodies
            // logged.
            6 -> OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })
                .build()
            else -> Retrofit.Builder()
                .baseUrl(DeviceHelper.sp(AppHolder.get()).getString("weather_base_url", AppHolder.get().getString(R.string.weather_base_url))!!)
                .client(ApiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .build()
        }
    }
}
