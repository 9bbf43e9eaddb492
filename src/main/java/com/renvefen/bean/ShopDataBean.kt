/*
 * Groups three nullable lists; list and chart share one element type.
 */
package com.renvefen.bean

class ShopDataBean {

    var list: List<CharShopDataBean>? = null
    var chart: List<CharShopDataBean>? = null
    var assistant_chart: List<EmployeeBarChartBean>? = null
}
