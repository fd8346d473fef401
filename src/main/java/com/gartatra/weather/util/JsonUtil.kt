/*
 * Serializes any object, null included, with a new default Gson on each call.
 */
package com.gartatra.weather.util

import com.google.gson.Gson

object JsonUtil {
    fun toJson(obj: Any?): String = Gson().toJson(obj)
}
