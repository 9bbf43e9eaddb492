// Stand-in for LunarCalendar (com.loonggg.lunarlib, not served), handing on to the served
// cn.6tail:lunar (com.nlf.calendar).
package com.loonggg.lunarlib;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

public class LunarCalendar {
    /** The lunar month and day of a solar date, e.g. 2024-02-10 gives "正月初一". */
    public static String getLunarMonthDay(int year, int month, int day) {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }
}
