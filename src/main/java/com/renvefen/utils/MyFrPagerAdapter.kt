package com.renvefen.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 报表页的适配器: one page per fragment, titled by the same index of titles (the tab bar's text).
 */
@Suppress("DEPRECATION")
class MyFrPagerAdapter(fm: FragmentManager, private val titles: MutableList<String>, private val fragments: MutableList<Fragment>?) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments!![position]

    override fun getCount(): Int = fragments?.size ?: 0

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
