// Stands in for the gzuliyujiang wheel picker's TimeWheelLayout: only its time mode is read.
package com.github.gzuliyujiang.wheelpicker.widget

class TimeWheelLayout(private val hour12Mode: Boolean) {
    /** True in 12-hour mode. */
    fun isHour12Mode() = hour12Mode
}
