package com.renvefen.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.renvefen.widget.DateUtils
import com.renvefen.yidongycircle.R

/**
 * Report screen with three tabs: shop, staff and collection analysis. All three share one date
 * range, so any date change here is written to the start or end fields of all three tabs.
 */
class SalesFragment() :BaseFragment(),OnChartValueSelectedListener,View.OnClickListener{

   /**
    * Used as the context for every DatePickerDialog below. It is dereferenced with !!, so it must
    * be set before any date field can be clicked.
    */
   private var mContext: Activity? = null

   private var tvShopStaffName: TextView? = null // 店铺界面 销售员或收款人
   private var tvStaffName: TextView? = null // 员工分析界面姓名
   private var tvCollectionName: TextView? = null // 收款分析界面姓名

      // 店铺分析按钮
   private var btnYesterdayShop: Button? = null // 昨天
   private var btnSevenShop: Button? = null // 近7日
   private var btnThirtyShop: Button? = null // 近一月
   private var btnStartTimeShop: TextView? = null // 开始时间
   private var btnEndTimeShope: TextView? = null // 结束时间

      // 员工分析按钮
   private var btnYesterdayStaff: Button? = null // 昨天
   private var btnSevenStaff: Button? = null // 近7日
   private var btnThirtyStaff: Button? = null // 近一月
   private var btnStartTimeStaff: TextView? = null // 开始时间
   private var btnEndTimeStaff: TextView? = null // 结束时间

      // 收款分析按钮
   private var btnYesterdayReceipt: Button? = null // 昨天
   private var btnSevenReceipt: Button? = null // 近7日
   private var btnThirtyReceipt: Button? = null // 近一月
   private var btnStartTimeReceipt: TextView? = null // 开始时间
   private var btnEndTimeReceipt: TextView? = null // 结束时间

   private var storeAnalysis: View? = null
   private var employeeAnalysis: View? = null
   private var collectionAnalysis: View? = null // 收款分析

   private var btnStore: Button? = null
   private var btnEmployee: Button? = null
   private var btnCollection: Button? = null // 收款分析



   /**
    * Staff id for the shop tab. It starts as "000000" and is replaced only when a staff name and
    * id are both set on switching to this tab.
    */
   private var id = "000000"
   private var staffAnalysisId = "000000"
   private var collectionStaffId = "000000" // 收款分析界面 收款人
   private var name: String? = null // 员工名字
   private var ids: String? = null // 员工id
   /**
    * Kept as a string. Any code that branches on the active tab must compare against "1", "2" or
    * "3", not an Int.
    */
   private var flagStr = "1" // 1表示店铺分析，2表示员工分析，3表示收款分析
   
   /**
    * Dispatches every click in the three tabs. Many branches write to all three tabs at once, so a
    * change to one branch usually has to be repeated in its sibling branches.
    */
   override fun onClick(v: View?) {
      when (v?.id) {
         // All three name fields open the same staff list. Which tab receives the pick is decided
         // elsewhere, presumably from flagStr.
         R.id.textName -> { // 员工分析界面调用员工列表
            getStaffData()
         }
         R.id.textName_staff -> { // 员工列表点Item
            getStaffData()
         }
         R.id.textCollectionName -> { // 收款界面调用收款人
            getStaffData()
         }
         // Shows only the shop panel, paints its button white on the selected background and
         // paints the other two grey. Each tab branch sets all three panels and buttons, so the
         // state is right no matter which tab was active before.
         R.id.btnStore -> {
            flagStr = "1"
            storeAnalysis?.visibility = View.VISIBLE
            employeeAnalysis?.visibility = View.GONE
            collectionAnalysis?.visibility = View.GONE

            btnStore?.setTextColor(Color.parseColor("#ffffff"))
            btnEmployee?.setTextColor(Color.parseColor("#999999"))
            btnCollection?.setTextColor(Color.parseColor("#999999"))

            btnStore?.setBackgroundResource(R.drawable.report_btn_true)
            btnEmployee?.setBackgroundResource(R.drawable.report_btn_false)
            btnCollection?.setBackgroundResource(R.drawable.report_btn_false)
            
            // A selected staff is applied only when both name and ids are non-null. Otherwise only
            // the label falls back to "所有导购", and id keeps whatever value it last held.
            if (name != null && ids != null) {
               tvShopStaffName?.text = name
               id = ids!!
            }else {
               tvShopStaffName?.text = "所有导购"
            }
            // The panel is filled first and then the list is loaded for the now-visible tab.
            // setStaffData and setReceiptData follow the same pattern in the other tabs.
            setStoreData()
            getShopDataList()
         }
         R.id.btnStaff -> {
            flagStr = "2"
            storeAnalysis?.visibility = View.GONE
            employeeAnalysis?.visibility = View.VISIBLE
            collectionAnalysis?.visibility = View.GONE

            btnStore?.setTextColor(Color.parseColor("#999999"))
            btnEmployee?.setTextColor(Color.parseColor("#ffffff"))
            btnCollection?.setTextColor(Color.parseColor("#999999"))

            btnStore?.setBackgroundResource(R.drawable.report_btn_false)
            btnEmployee?.setBackgroundResource(R.drawable.report_btn_true)
            btnCollection?.setBackgroundResource(R.drawable.report_btn_false)
            
            // Same rule as the shop tab, but it writes staffAnalysisId. Each tab keeps its own id
            // copy of the shared selection.
            if (name != null && ids != null) {
               this.tvStaffName?.text = name
               staffAnalysisId = ids!!
            }else {
               this.tvStaffName?.text = "所有导购"
            }
            setStaffData()
            getStaffDataList()
         }
         R.id.btnReceipt -> {
            flagStr = "3"
            storeAnalysis?.visibility = View.GONE
            employeeAnalysis?.visibility = View.GONE
            collectionAnalysis?.visibility = View.VISIBLE

            btnStore?.setTextColor(Color.parseColor("#999999"))
            btnEmployee?.setTextColor(Color.parseColor("#999999"))
            btnCollection?.setTextColor(Color.parseColor("#ffffff"))

            btnStore?.setBackgroundResource(R.drawable.report_btn_false)
            btnEmployee?.setBackgroundResource(R.drawable.report_btn_false)
            btnCollection?.setBackgroundResource(R.drawable.report_btn_true)
            
            // Same rule again, writing collectionStaffId.
            if (name != null && ids != null) {
               tvCollectionName?.text = name
               collectionStaffId = ids!!
            }else {
               tvCollectionName?.text = "所有导购"
            }
            setReceiptData()
            getCollectionAnalysis()
         }
            // The date text must be "year-month-day" with at least three dash-separated numeric
            // parts. Fewer parts throw IndexOutOfBoundsException, and a non-number throws
            // NumberFormatException before the dialog opens.
            R.id.startDate // 店铺界面开始时间
            -> {
               var dateDialog: DatePickerDialog? = null
               val startTime = (btnStartTimeShop?.text).toString()
               val strings = startTime.split("-")
               val year = Integer.parseInt(strings[0])
               val day = Integer.parseInt(strings[2])
               var month = Integer.parseInt(strings[1])
               // DatePickerDialog takes a 0-based month, while the text holds a 1-based one. A
               // middle part of 3 opens the picker on index 2, which is March. Both branches give
               // the same result, because 1 − 1 is 0.
               if (month == 1) {
                  month = 0
               } else {
                  month -= 1
               }
               // The dialog starts on the date currently shown in the field, so reopening it
               // continues from the last choice.
               dateDialog = DatePickerDialog(mContext!!, object : DatePickerDialog.OnDateSetListener {
                  override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                     val maxDate = view.maxDate
                     val year1 = view.year
                     val month1 = view.month
                     val day1 = view.dayOfMonth
                     println("$year:$monthOfYear+1:$dayOfMonth")
                     // Adds 1 back to the 0-based monthOfYear so the stored text round-trips
                     // through the parse above. Numbers are not zero-padded, so a month of 3 is
                     // written as "3", not "03". The day is read from the picker view, not from
                     // the dayOfMonth parameter.
                     btnStartTimeShop?.text = "$year-${monthOfYear + 1}-$day1"
                     // Setting the same start date on the staff and collection tabs keeps all
                     // three tabs on one range.
                     btnStartTimeStaff?.text = "$year-${monthOfYear + 1}-$day1"
                     btnStartTimeReceipt?.text = "$year-${monthOfYear + 1}-$day1"

                     // All three data sets are reloaded, not just this tab's, because the shared
                     // range changed for every tab.
                     getShopDataList()
                     getStaffDataList()
                     getCollectionAnalysis()
                  }
               }, year, month, day)
               dateDialog!!.show()

            }
         // End-date counterpart of startDate. It parses the same format and writes the chosen end
         // date to all three tabs' end fields before reloading all three.
         R.id.endDate -> { // 店铺界面结束时间
            var dateDialog: DatePickerDialog? = null
            val endTime = (btnEndTimeShope?.text).toString()
            val strings = endTime.split("-")
            val year = Integer.parseInt(strings[0])
            val day = Integer.parseInt(strings[2])
            var month = Integer.parseInt(strings[1])
            if (month == 1) {
               month = 0
            } else {
               month -= 1
            }
            dateDialog = DatePickerDialog(mContext!!, object : DatePickerDialog.OnDateSetListener {
               override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                  val maxDate = view.maxDate
                  val year1 = view.year
                  val month1 = view.month
                  val day1 = view.dayOfMonth
                  btnEndTimeShope?.text = "$year-${monthOfYear + 1}-$day1"
                  btnEndTimeStaff?.text = "$year-${monthOfYear + 1}-$day1"
                  btnEndTimeReceipt?.text = "$year-${monthOfYear + 1}-$day1"

                  getShopDataList()
                  getStaffDataList()
                  getCollectionAnalysis()
               }
            }, year, month, day)
            dateDialog!!.show()
         }
            // Behaves the same as the shop start date, but it seeds the dialog from the staff
            // tab's field. The fields are kept in sync, so this normally opens on the same date.
            R.id.startDate_staff // 员工界面开始时间
            -> {
               var dateDialog: DatePickerDialog? = null
               val startTime = (btnStartTimeStaff?.text).toString()
               val strings = startTime.split("-")
               val year = Integer.parseInt(strings[0])
               val day = Integer.parseInt(strings[2])
               var month = Integer.parseInt(strings[1])
               if (month == 1) {
                  month = 0
               } else {
                  month -= 1
               }

               dateDialog = DatePickerDialog(mContext!!, object : DatePickerDialog.OnDateSetListener {
                  override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                     val maxDate = view.maxDate
                     val year1 = view.year
                     val month1 = view.month
                     val day1 = view.dayOfMonth
                     println("$year:$monthOfYear+1:$dayOfMonth")
                     btnStartTimeShop?.text = "$year-${monthOfYear + 1}-$day1"
                     btnStartTimeStaff?.text = "$year-${monthOfYear + 1}-$day1"
                     btnStartTimeReceipt?.text = "$year-${monthOfYear + 1}-$day1"
                     getShopDataList()
                     getStaffDataList()
                     getCollectionAnalysis()
                  }
               }, year, month, day)
               dateDialog!!.show()

            }
         // Staff-tab end date. It seeds from btnEndTimeStaff and writes to all three end fields.
         R.id.endDate_staff -> { // 员工界面结束时间
            var dateDialog: DatePickerDialog? = null
            val endTime = (btnEndTimeStaff?.text).toString()
            val strings = endTime.split("-")
            val year = Integer.parseInt(strings[0])
            val day = Integer.parseInt(strings[2])
            var month = Integer.parseInt(strings[1])
            if (month == 1) {
               month = 0
            } else {
               month -= 1
            }
            dateDialog = DatePickerDialog(mContext!!, object : DatePickerDialog.OnDateSetListener {
               override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                  val maxDate = view.maxDate
                  val year1 = view.year
                  val month1 = view.month
                  val day1 = view.dayOfMonth
                  btnEndTimeShope?.text = "$year-${monthOfYear + 1}-$day1"
                  btnEndTimeStaff?.text = "$year-${monthOfYear + 1}-$day1"
                  btnEndTimeReceipt?.text = "$year-${monthOfYear + 1}-$day1"
                  getShopDataList()
                  getStaffDataList()
                  getCollectionAnalysis()
               }
            }, year, month, day)
            dateDialog!!.show()
         }
         // Collection-tab start date. It seeds from btnStartTimeReceipt and writes to all three
         // start fields.
         R.id.startDate_analysis -> { // 收款界面开始时间
            var dateDialog: DatePickerDialog? = null
            val startTime = (btnStartTimeReceipt?.text).toString()
            val strings = startTime.split("-")
            val year = Integer.parseInt(strings[0])
            val day = Integer.parseInt(strings[2])
            var month = Integer.parseInt(strings[1])
            if (month == 1) {
               month = 0
            } else {
               month -= 1
            }

            dateDialog = DatePickerDialog(mContext!!, object : DatePickerDialog.OnDateSetListener {
               override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                  val maxDate = view.maxDate
                  val year1 = view.year
                  val month1 = view.month
                  val day1 = view.dayOfMonth
                  println("$year:$monthOfYear+1:$dayOfMonth")
                  btnStartTimeShop?.text = "$year-${monthOfYear + 1}-$day1"
                  btnStartTimeStaff?.text = "$year-${monthOfYear + 1}-$day1"
                  btnStartTimeReceipt?.text = "$year-${monthOfYear + 1}-$day1"
                  getShopDataList()
                  getStaffDataList()
                  getCollectionAnalysis()
               }
            }, year, month, day)
            dateDialog!!.show()

         }
         // Collection-tab end date. It seeds from btnEndTimeReceipt and writes to all three end
         // fields.
         R.id.endDate_analysis -> { // 收款界面结束时间
            var dateDialog: DatePickerDialog? = null
            val endTime = (btnEndTimeReceipt?.text).toString()
            val strings = endTime.split("-")
            val year = Integer.parseInt(strings[0])
            val day = Integer.parseInt(strings[2])
            var month = Integer.parseInt(strings[1])
            if (month == 1) {
               month = 0
            } else {
               month -= 1
            }
            dateDialog = DatePickerDialog(mContext!!, object : DatePickerDialog.OnDateSetListener {
               override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                  val maxDate = view.maxDate
                  val year1 = view.year
                  val month1 = view.month
                  val day1 = view.dayOfMonth
                  btnEndTimeShope?.text = "$year-${monthOfYear + 1}-$day1"
                  btnEndTimeStaff?.text = "$year-${monthOfYear + 1}-$day1"
                  btnEndTimeReceipt?.text = "$year-${monthOfYear + 1}-$day1"
                  getShopDataList()
                  getStaffDataList()
                  getCollectionAnalysis()
               }
            }, year, month, day)
            dateDialog!!.show()
         }
         
         // The preset buttons change only the start fields. The end fields keep their current
         // text. The offset given to DateUtils.getOldDate is 0 here, -7 for 近7日 and -30 for 近一月.
         R.id.btnYesterday -> { // 昨天
            // The same preset value is written to all three tabs so they stay on one range.
            btnStartTimeShop?.text = DateUtils.getOldDate(0)
            btnStartTimeStaff?.text = DateUtils.getOldDate(0)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(0)
            
            // The chosen preset is highlighted on all three tabs, not only this one. The selected
            // button gets report_date_true with "#0089FD", and the other two revert to
            // report_date_false with "#999999".
            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayShop?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_false)
            
            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_false)
            // Only the shop data is reloaded here, even though all three tabs' start dates
            // changed. The other tabs still show their previous results until they are reloaded,
            // for example by switching tabs.
            getShopDataList()
         }
         // Same as 昨天 with offset -7. It highlights the 近7日 button on every tab.
         R.id.btnNearlyDays -> { // 近7日
            btnStartTimeShop?.text = DateUtils.getOldDate(-7)
            btnStartTimeStaff?.text = DateUtils.getOldDate(-7)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(-7)
            
            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayShop?.setTextColor(Color.parseColor("#999999"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenShop?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_false)
            
            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#999999"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#999999"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_false)
            getShopDataList()
         }
         // Same as 昨天 with offset -30. It highlights the 近一月 button on every tab.
         R.id.btnMonth -> { // 近一月
            btnStartTimeShop?.text = DateUtils.getOldDate(-30)
            btnStartTimeStaff?.text = DateUtils.getOldDate(-30)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(-30)
            
            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayShop?.setTextColor(Color.parseColor("#999999"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_true)
            
            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#999999"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#999999"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_true)
            getShopDataList()
         }
         // Staff-tab copy of the shop 昨天 preset. The only difference is that it reloads the staff
         // list instead of the shop list.
         R.id.btnYesterday_staff -> { // 昨天
            btnStartTimeShop?.text = DateUtils.getOldDate(0)
            btnStartTimeStaff?.text = DateUtils.getOldDate(0)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(0)
            
            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayShop?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_false)
            
            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_false)
            // Only the staff data is reloaded. The other two tabs keep their old results.
            getStaffDataList()
         }
         // Staff-tab 近7日, offset -7. It reloads only the staff list.
         R.id.btnNearlyDays_staff -> { // 近7日
            btnStartTimeShop?.text = DateUtils.getOldDate(-7)
            btnStartTimeStaff?.text = DateUtils.getOldDate(-7)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(-7)
            
            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayShop?.setTextColor(Color.parseColor("#999999"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenShop?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_false)
            
            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#999999"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#999999"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_false)
            getStaffDataList()
         }
         // Staff-tab 近一月, offset -30. It reloads only the staff list.
         R.id.btnMonth_staff -> { // 近一月
            btnStartTimeShop?.text = DateUtils.getOldDate(-30)
            btnStartTimeStaff?.text = DateUtils.getOldDate(-30)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(-30)

            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayShop?.setTextColor(Color.parseColor("#999999"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_true)

            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#999999"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#999999"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_true)
            getStaffDataList()
         }
         // Collection-tab copy of the 昨天 preset. It updates all three tabs' start fields and
         // highlights, then reloads only the collection data.
         R.id.btnYesterday_public -> { // 收款分析的 昨天
            btnStartTimeShop?.text = DateUtils.getOldDate(0)
            btnStartTimeStaff?.text = DateUtils.getOldDate(0)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(0)
            
            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayShop?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_false)
            
            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_false)
            getCollectionAnalysis()
         }
         // Collection-tab 近7天, offset -7. It reloads only the collection data.
         R.id.btnNearlyDays_public -> { // 收款分析的 近7天
            btnStartTimeShop?.text = DateUtils.getOldDate(-7)
            btnStartTimeStaff?.text = DateUtils.getOldDate(-7)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(-7)
            
            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayShop?.setTextColor(Color.parseColor("#999999"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenShop?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_false)
            
            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#999999"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#999999"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_false)
            getCollectionAnalysis()
         }
         // Collection-tab 近一月, offset -30. It reloads only the collection data.
         R.id.btnMonth_public -> { // 收款分析的 近一月
            btnStartTimeShop?.text = DateUtils.getOldDate(-30)
            btnStartTimeStaff?.text = DateUtils.getOldDate(-30)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(-30)

            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayShop?.setTextColor(Color.parseColor("#999999"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_true)

            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#999999"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#999999"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_true)
            getCollectionAnalysis()
         }

      }
   }
   
}
