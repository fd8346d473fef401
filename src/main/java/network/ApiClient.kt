/*
 * Declares the weather endpoint, GET weather with a city query, and builds its Retrofit proxy. The
 * OkHttp client is created once, lazily.
 */
package network

import com.gartatra.weather.data.bean.Day
import com.gartatra.weather.util.FactoryFunction
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

interface WeatherApi {
    @GET("weather")
    fun weather(@Query("city") city: String): Call<List<Day>>
}

object ApiClient {
    val okHttpClient by lazy { FactoryFunction(6)() as OkHttpClient }

    // Built on each use, so it follows the current base-URL setting.
    val retrofit get() = FactoryFunction(7)() as Retrofit

    /**
     * A new Retrofit and a new proxy are built on every access of api.
     */
    val api get() = retrofit.create(WeatherApi::class.java)
}
