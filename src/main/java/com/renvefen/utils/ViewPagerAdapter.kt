package com.renvefen.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 主页tab的适配器: one page per fragment, in list order. The pages are told of their visibility
 * through setUserVisibleHint, which the tab pages use to load.
 */
@Suppress("DEPRECATION")
class ViewPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
