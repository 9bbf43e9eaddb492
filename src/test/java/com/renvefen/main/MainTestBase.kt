package com.renvefen.main

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.renvefen.AppTest
import com.renvefen.utils.NoScrollViewPager
import com.renvefen.yidongycircle.MainActivity
import com.renvefen.yidongycircle.R

/** Helpers of the main screen's tests: its tab bar, its pages and the taps its tiles filter. */
abstract class MainTestBase : AppTest() {
    fun bar(main: MainActivity, id: Int = R.id.bnve): BottomNavigationViewEx = main.findViewById(id)

    fun pager(main: MainActivity): NoScrollViewPager = main.findViewById(R.id.frameLayout)

    /** Taps tab i of the shown bar, as a finger would. */
    fun tab(main: MainActivity, i: Int) {
        val bar = if (bar(main).visibility == View.VISIBLE) bar(main) else bar(main, R.id.bnves)
        ((bar.getChildAt(0) as ViewGroup).getChildAt(i)).performClick()
        waitUntil("tab $i") { pager(main).currentItem == i }
    }

    /** The page the pager shows: the fragment whose view sits where the pager has scrolled to. */
    fun shownPage(main: MainActivity): Fragment? {
        val pager = pager(main)
        waitUntil("the page laid out") { pager.width > 0 && pager.scrollX == pager.width * pager.currentItem }
        return main.supportFragmentManager.fragments.firstOrNull { it.view?.parent == pager && it.view!!.left == pager.scrollX }
    }

    /** Taps a view that ButtonUtils.isFastDoubleClick guards, after a pause longer than its interval. */
    fun tap(view: View) {
        Thread.sleep(600)
        view.performClick()
    }
}
