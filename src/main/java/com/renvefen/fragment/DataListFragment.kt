/*
 * Builds a three-tab screen: creating the view inflates a layout holding a pager and a tab
 * indicator, creates one child fragment per tab, and gives the fragments and tab titles to a pager
 * adapter backed by the child fragment manager. It then binds the indicator to the pager and
 * styles it. The fragment list and the title list are matched by position, so the first title
 * labels the first fragment, and so on.
 */
package com.renvefen.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.renvefen.utils.MyFrPagerAdapter
import com.renvefen.utils.NoScrollViewPager
import com.renvefen.yidongycircle.R

import shanyao.tabpagerindictor.TabPageIndicator

class DataListFragment:BaseFragment() {
    private lateinit var crossInvestmentFragment: CrossInvestmentFragment
    private lateinit var memberAnalysisFragment: MemberAnalysisFragment
    private lateinit var salesFragment: SalesFragment
    private var indicator: TabPageIndicator? = null
    private var viewPager: NoScrollViewPager? = null
    /**
     * Pages in tab order. The entry at index i is shown under titles[i], which getView builds.
     */
    private var fragmens: MutableList<Fragment>? = null
    private var mContext: Context? = null
    private var inflater: LayoutInflater? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return getView(inflater)
    }

    /**
     * 初始化页面
     * @param inflater
     */
    private fun getView(inflater: LayoutInflater): View {
        this.inflater = inflater
        // The inflated root is the only view this fragment returns, and the pager and indicator
        // are looked up inside it.
        val view:View = inflater.inflate(R.layout.date_list_fragment, null)
        viewPager = view.findViewById(R.id.viewPager)
        indicator = view.findViewById<View>(R.id.indicator) as TabPageIndicator
        memberAnalysisFragment = MemberAnalysisFragment()
        salesFragment= SalesFragment()
        crossInvestmentFragment = CrossInvestmentFragment()

        fragmens = mutableListOf()
        fragmens?.add(salesFragment)
        fragmens?.add(memberAnalysisFragment)
        fragmens?.add(crossInvestmentFragment)
        // Must keep the same order and count as fragmens, because the adapter is given both lists
        // and pairs them by position, e.g. index 1 gives 会员分析 for memberAnalysisFragment.
        var titles = mutableListOf<String>()
        titles.add("销售分析")
        titles.add("会员分析")
        titles.add("异业投放")

        // childFragmentManager is used because these pages are nested inside this fragment, so
        // they are managed with it rather than directly by the host activity.
        viewPager?.adapter = MyFrPagerAdapter(childFragmentManager, titles, fragmens)
        // Bound after the adapter is set, so the indicator receives a pager that already holds its
        // three pages.
        indicator?.setViewPager(viewPager)
        setTabPagerIndicator()
        return view
    }

    /**
     * indicator设置
     */
    private fun setTabPagerIndicator() {
        indicator?.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME)//等宽
        indicator?.setDividerColor(Color.parseColor("#00000000"))//设置分割线的颜色
        indicator?.setDividerPadding(10)//设置分割线上下的间距,单位为dp
        indicator?.setIndicatorColor(Color.parseColor("#5B71FA")) //设置底部导航条颜色
        indicator?.setTextColorSelected(Color.parseColor("#5B71FA")) //设置字体颜色
        indicator?.setTextColor(Color.parseColor("#333333"))
        indicator?.setTextSize(48)
        indicator?.setUnderlineColor(Color.parseColor("#00000000"))
    }

}
