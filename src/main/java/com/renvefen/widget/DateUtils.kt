package com.renvefen.widget

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * The date [days] days from today (negative for the past) as "yyyy-MM-dd".
     */
    fun getOldDate(days: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.time)
    }

    /**
     * A Unix time in seconds as "yyyy-MM-dd"; "" when there is none.
     */
    fun times(time: String?): String {
        val seconds = time?.toLongOrNull() ?: return ""
        return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(seconds * 1000))
    }
}
