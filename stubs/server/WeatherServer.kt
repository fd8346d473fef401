// Stand-in for the weather server behind the app's Retrofit API (network.WeatherApi), which can't be
// had here. GET /weather?city=<name> answers that city's days from a data file (weather.json: per city,
// [weather, temperature] per day), dated from yesterday on, so the app shows 昨天/今天/明天 and weekdays.
// An unknown city gets 404. Run: main class server.WeatherServerKt, args [port (18089)] [data file].
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate

/** Serves on 127.0.0.1:[port] (0: a free port, see address.port) until stopped. */
fun startWeatherServer(port: Int, file: String = "stubs/server/weather.json"): HttpServer {
    val data = JsonParser.parseString(File(file).readText()).asJsonObject
    return HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/weather") { ex ->
            val city = URLDecoder.decode(ex.requestURI.rawQuery.orEmpty().substringAfter("city="), "UTF-8")
            val body = data.getAsJsonArray(city)?.mapIndexed { i, day ->
                JsonObject().apply {
                    addProperty("date", LocalDate.now().plusDays(i - 1L).toString())
                    addProperty("weather", day.asJsonArray[0].asString)
                    addProperty("temp", day.asJsonArray[1].asString)
                }
            }?.toString()?.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            ex.responseBody.use { if (body != null) it.write(body) }
        }
        start()
    }
}

fun main(args: Array<String>) {
    val server = startWeatherServer(args.getOrNull(0)?.toInt() ?: 18089, args.getOrNull(1) ?: "stubs/server/weather.json")
    println("weather server on http://127.0.0.1:${server.address.port}/")
}
