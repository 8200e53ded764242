/*
 * Supplies time helpers: instants one day, seven days or one calendar month before now, and
 * formatting of timestamps in local time or as a UTC string.
 */
package com.melrelix.common.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtil {
    fun dayStart(): Long {
        // The result is the current instant moved back one day, keeping the time of day rather
        // than going to midnight.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        return calendar.timeInMillis
    }

    fun weekStart(): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -7)
        return calendar.timeInMillis
    }

    fun monthStart(): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, -1)
        return calendar.timeInMillis
    }

    /**
     * format reuses this single formatter and this single Date, changing sDate on each call.
     * Because SimpleDateFormat is not thread-safe, calls must come from one thread at a time.
     */
    private val sFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val sDate: Date = Date()

    fun format(time: Long): String {
        sDate.setTime(time)
        return sFormat.format(sDate)
    }

    fun getUTCTimestamp():String{
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(Date())
    }

    fun format2(timestamp:Long):String{
        // The timestamp is taken in seconds and multiplied by 1000 to get milliseconds, so an
        // input of 1 means 1000 ms after the epoch. It is formatted in the default time zone.
        val date = Date(timestamp * 1000)
        val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return parser.format(date)
    }
}
