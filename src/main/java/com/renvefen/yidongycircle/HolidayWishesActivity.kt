/*
 * Shows today's date in four forms: a two-digit day of the month, a year-month-day string, the
 * weekday in Chinese and the lunar month and day from LunarCalendar. Each helper makes its own
 * Calendar and sets it to GMT+8, so every value follows that zone and not the device's zone. The
 * only click handled is the back control, which closes the screen.
 */
package com.renvefen.yidongycircle

import android.content.Context
import android.os.Bundle
import android.view.View
import com.loonggg.lunarlib.LunarCalendar
import kotlinx.android.synthetic.main.activity_holiday_wishes.*
import java.util.Calendar
import java.util.TimeZone

class HolidayWishesActivity : BaseActivity(), View.OnClickListener {

    //Context
    private lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_holiday_wishes)
        setTitleText("节日祝福")
        showRightText(false)
        initView()
    }

    private fun initView() {
        numberText.text = getNumber()
        dateText.text = getDate()
        weekText.text = getWeek()
        //获取日历对象
        val c = Calendar.getInstance()
        // After the zone is set, get() returns fields for GMT+8. Calendar months start at 0, so 1
        // is added before the lunar conversion.
        c.timeZone = TimeZone.getTimeZone("GMT+8:00")
        //获取当前年份
        val year = c.get(Calendar.YEAR).toString()
        //获取当前月份,必须加1
        val month = (c.get(Calendar.MONTH) + 1).toString()
        //获取当前日份的日期号码
        val day = c.get(Calendar.DAY_OF_MONTH).toString()
        //完成农历和阳历的转化
        val lunarDate = LunarCalendar.getLunarMonthDay(year.toInt(), month.toInt(), day.toInt())
        lunarCalendarText.text = lunarDate
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back_layout -> this.finish()
        }
    }

    /**
     * 获取当前号数
     */
    private fun getNumber(): String {
        //获取日历对象
        val c = Calendar.getInstance()
        c.timeZone = TimeZone.getTimeZone("GMT+8:00")
        //获取当前日份的日期号码
        var day = c.get(Calendar.DAY_OF_MONTH).toString()
        // Pads the day to two digits: day 7 becomes "07", and 15 stays "15".
        if (day.toInt() < 10) {
            day = "0" + day
        }
        return day
    }

    /**
     * 获取日期
     */
    private fun getDate(): String {
        //获取日历对象
        val c = Calendar.getInstance()
        c.timeZone = TimeZone.getTimeZone("GMT+8:00")
        //获取当前年份
        val year = c.get(Calendar.YEAR).toString()
        //获取当前月份,必须加1
        val month = (c.get(Calendar.MONTH) + 1).toString()
        //获取当前日份的日期号码
        var day = c.get(Calendar.DAY_OF_MONTH).toString()
        // Only the day is padded and the month is not, so month 3, day 5 gives "year-3-05".
        if (day.toInt() < 10) {
            day = "0" + day
        }
        return year + "-" + month + "-" + day
    }

    /**
     * 获取星期
     */
    private fun getWeek(): String {
        //获取日历对象
        val c = Calendar.getInstance()
        c.timeZone = TimeZone.getTimeZone("GMT+8:00")
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Each value maps to one character,
        // so 1 gives "星期天" and 4 gives "星期三".
        var day = c.get(Calendar.DAY_OF_WEEK).toString()
        when (day) {
            "1" -> day = "天"
            "2" -> day = "一"
            "3" -> day = "二"
            "4" -> day = "三"
            "5" -> day = "四"
            "6" -> day = "五"
            "7" -> day = "六"
        }
        return "星期$day"
    }
}
