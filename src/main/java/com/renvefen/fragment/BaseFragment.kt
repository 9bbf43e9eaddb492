package com.renvefen.fragment

import androidx.fragment.app.Fragment

/**
 * 页面基类: the common parent of the tab pages and the report pages.
 */
open class BaseFragment : Fragment()
