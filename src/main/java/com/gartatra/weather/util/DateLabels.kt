/*
 * Turns dates into short Chinese day labels relative to the device's current date, optionally
 * parsing a yyyy-MM-dd string first.
 */
package com.gartatra.weather.util

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

object DateLabels {
    private val chineseWeekdays = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

    /**
     * Yesterday, today and tomorrow get relative labels; any other date falls back to its weekday,
     * indexed by ISO day value 1 (Monday) to 7.
     */
    fun getDayLabel(date: LocalDate): String {
        val today = LocalDate.now()
        return when {
            date.isEqual(today) -> "今天"
            date.isEqual(today.minusDays(1)) -> "昨天"
            date.isEqual(today.plusDays(1)) -> "明天"
            else -> chineseWeekdays[date.dayOfWeek.value - 1]
        }
    }

    fun parseDayLabel(text: String): String? {
        val pattern = "yyyy-MM-dd"
        val dateFormatter = DateTimeFormatter.ofPattern(pattern)
        try {
            val parsedDate = LocalDate.parse(text, dateFormatter)
            return getDayLabel(parsedDate)
        } catch (e: DateTimeParseException) {
            return null // 解析失败
        }
    }

}
