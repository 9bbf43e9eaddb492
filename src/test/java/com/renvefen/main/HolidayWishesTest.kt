/*
 * Opens HolidayWishesActivity and checks its date, weekday and lunar date against today's date in
 * GMT+8, with the lunar date worked out by the lunar library's Solar class.
 */
package com.renvefen.main

import android.widget.TextView
import com.nlf.calendar.Solar
import com.renvefen.AppTest
import com.renvefen.yidongycircle.HolidayWishesActivity
import com.renvefen.yidongycircle.R
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.TimeZone

class HolidayWishesTest : AppTest() {

    @Test
    fun showsTodaysDateWeekdayAndLunarDate() {
        val c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"))
        val holiday = launch(HolidayWishesActivity::class.java)
        val lunar = Solar.fromYmd(c[Calendar.YEAR], c[Calendar.MONTH] + 1, c[Calendar.DAY_OF_MONTH]).lunar

        // The month is unpadded and the day padded to two digits, so month 3 and day 5 give 3-05
        // after the year.
        assertEquals("%d-%d-%02d".format(c[Calendar.YEAR], c[Calendar.MONTH] + 1, c[Calendar.DAY_OF_MONTH]),
            holiday.findViewById<TextView>(R.id.dateText).text.toString())
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one indexes the string
        // and Sunday takes 天 at index 0.
        assertEquals("星期" + "天一二三四五六"[c[Calendar.DAY_OF_WEEK] - 1], holiday.findViewById<TextView>(R.id.weekText).text.toString())
        assertEquals(lunar.monthInChinese + "月" + lunar.dayInChinese, holiday.findViewById<TextView>(R.id.lunarCalendarText).text.toString())
    }
}
