/*
 * Checks that the report privilege decides which bottom bar MainActivity shows: bnve with four
 * tabs when it is granted, bnves with three when it is not. It also checks that the pager and the
 * bar follow each other.
 */
package com.renvefen.main

import android.view.View
import com.renvefen.fragment.DataListFragment
import com.renvefen.fragment.MemberFragment
import com.renvefen.fragment.MyFragment
import com.renvefen.yidongycircle.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MainScreenTest : MainTestBase() {

    @Test
    fun reportPrivilegeGivesFourTabsThatTurnThePagesAndFollowThem() {
        val main = login()

        assertEquals(View.VISIBLE, bar(main).visibility)
        assertEquals(View.GONE, bar(main, R.id.bnves).visibility)
        assertEquals(4, bar(main).menu.size())
        tab(main, 2)
        assertTrue(shownPage(main) is DataListFragment)
        tab(main, 1)
        assertTrue(shownPage(main) is MemberFragment)
        // Sets the pager directly rather than tapping a tab, so the bar's selection is seen
        // following the pager.
        pager(main).currentItem = 3
        assertEquals(R.id.tab_my, bar(main).selectedItemId)
    }

    @Test
    fun withoutTheReportPrivilegeThreeTabsAndNoDataPage() {
        val main = login("13800000002", "654321")

        assertEquals(View.GONE, bar(main).visibility)
        assertEquals(View.VISIBLE, bar(main, R.id.bnves).visibility)
        assertEquals(3, bar(main, R.id.bnves).menu.size())
        tab(main, 2)
        assertTrue(shownPage(main) is MyFragment)
    }
}
