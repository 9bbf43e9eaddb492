package com.renvefen.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.renvefen.yidongycircle.R

/**
 * Member analysis screen with four tabs: shop members, card members, applet fans and
 * public-account fans. Each tab has its own layout, range buttons and start/end date fields, but
 * the date ranges are kept the same across all tabs.
 */
class MemberAnalysisFragment : BaseFragment(), View.OnClickListener, OnChartValueSelectedListener {
    private var btnShop: Button? = null
    private var btnCard: Button? = null
    private var btnApplet: Button? = null
    private var btnPublic: Button? = null
    private var btnYesterdayShop: Button? = null
    private var btnYesterdayCard: Button? = null
    private var btnYesterdayApplet: Button? = null
    private var btnYesterdayPublic: Button? = null
    private var btnStartShop: TextView? = null
    private var btnEndShop: TextView? = null
    private var btnStartCard: TextView? = null
    private var btnEndCard: TextView? = null
    private var btnStartApplet: TextView? = null
    private var btnEndApplet: TextView? = null
    private var btnStartNumber: TextView? = null
    private var btnEndNumber: TextView? = null
    private var shopMemberLayout: View? = null
    private var cardMemberLayout: View? = null
    private var appletFanLayout: View? = null
    private var publicNumberLayout: View? = null
    /**
     * Must be set before any date field is clicked. The date pickers cast it to Context, and that
     * cast throws if it is still null.
     */
    private var mContext : Activity? = null

    /**
     * A null view gives a null id, which matches no branch, so the click is ignored. Each view
     * field is nullable and updated with safe calls, so a view that is not yet bound is skipped
     * without error.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            // The tab branches all follow one rule. The chosen tab gets white text, the
            // report_btn_true background and a visible layout. The other three get grey text,
            // report_btn_false and GONE, so exactly one layout shows afterwards.
            R.id.btnShopMember->{
                //会员: 基础信息
                btnShop?.setTextColor(Color.parseColor("#ffffff"))
                btnShop?.setBackgroundResource(R.drawable.report_btn_true)
                shopMemberLayout?.visibility = View.VISIBLE

                btnCard?.setTextColor(Color.parseColor("#999999"))
                btnCard?.setBackgroundResource(R.drawable.report_btn_false)
                cardMemberLayout?.visibility = View.GONE

                btnApplet?.setTextColor(Color.parseColor("#999999"))
                btnApplet?.setBackgroundResource(R.drawable.report_btn_false)
                appletFanLayout?.visibility = View.GONE

                btnPublic?.setTextColor(Color.parseColor("#999999"))
                btnPublic?.setBackgroundResource(R.drawable.report_btn_false)
                publicNumberLayout?.visibility = View.GONE

                //初始化数据
                getShopBaseData()
                // The shop tab reloads its base data before setting its dates. The other tabs run
                // their own pair of loaders instead.
                setBasisShopDate()

            }
            R.id.btnCardMember->{
                //会员等级
                btnShop?.setTextColor(Color.parseColor("#999999"))
                btnShop?.setBackgroundResource(R.drawable.report_btn_false)
                shopMemberLayout?.visibility = View.GONE

                btnCard?.setTextColor(Color.parseColor("#ffffff"))
                btnCard?.setBackgroundResource(R.drawable.report_btn_true)
                cardMemberLayout?.visibility = View.VISIBLE

                btnApplet?.setTextColor(Color.parseColor("#999999"))
                btnApplet?.setBackgroundResource(R.drawable.report_btn_false)
                appletFanLayout?.visibility = View.GONE

                btnPublic?.setTextColor(Color.parseColor("#999999"))
                btnPublic?.setBackgroundResource(R.drawable.report_btn_false)
                publicNumberLayout?.visibility = View.GONE

                getCardDateList()
                setTodayCardDate()
            }
            R.id.btnAppletFan->{
                //小程序粉丝
                btnShop?.setTextColor(Color.parseColor("#999999"))
                btnShop?.setBackgroundResource(R.drawable.report_btn_false)
                shopMemberLayout?.visibility = View.GONE

                btnCard?.setTextColor(Color.parseColor("#999999"))
                btnCard?.setBackgroundResource(R.drawable.report_btn_false)
                cardMemberLayout?.visibility = View.GONE

                btnApplet?.setTextColor(Color.parseColor("#ffffff"))
                btnApplet?.setBackgroundResource(R.drawable.report_btn_true)
                appletFanLayout?.visibility = View.VISIBLE

                btnPublic?.setTextColor(Color.parseColor("#999999"))
                btnPublic?.setBackgroundResource(R.drawable.report_btn_false)
                publicNumberLayout?.visibility = View.GONE

                getAppletFanDateList()
                getAppletFanDateNumberList()

            }
            R.id.btnNumberFan->{
                //公众号粉丝
                btnShop?.setTextColor(Color.parseColor("#999999"))
                btnShop?.setBackgroundResource(R.drawable.report_btn_false)
                shopMemberLayout?.visibility = View.GONE

                btnCard?.setTextColor(Color.parseColor("#999999"))
                btnCard?.setBackgroundResource(R.drawable.report_btn_false)
                cardMemberLayout?.visibility = View.GONE

                btnApplet?.setTextColor(Color.parseColor("#999999"))
                btnApplet?.setBackgroundResource(R.drawable.report_btn_false)
                appletFanLayout?.visibility = View.GONE

                btnPublic?.setTextColor(Color.parseColor("#ffffff"))
                btnPublic?.setBackgroundResource(R.drawable.report_btn_true)
                publicNumberLayout?.visibility = View.VISIBLE

                getPublicDateList()
                getPublicDateNumberList()

            }
            // The range buttons of all four tabs call the same three methods, so the result does
            // not depend on which tab's button was pressed.
            R.id.btnYesterdayShop->setTodayDate()
            R.id.btnNearlyDaysShop->setSevenDate()
            R.id.btnMonthShop->setThirtyDate()

            R.id.btnYesterdayCard->setTodayDate()
            R.id.btnNearlyDaysCard->setSevenDate()
            R.id.btnMonthCard->setThirtyDate()

            R.id.btnYesterdayApplet->setTodayDate()
            R.id.btnNearlyDaysApplet->setSevenDate()
            R.id.btnMonthApplet->setThirtyDate()

            R.id.btnYesterdayPublic->setTodayDate()
            R.id.btnNearlyDaysPublic->setSevenDate()
            R.id.btnMonthPublic->setThirtyDate()

            R.id.startDateShop->{
                // The field text must be "year-month-day" with numeric parts, for example
                // "2024-3-5". A non-numeric part makes toInt throw, and fewer than three parts
                // makes the index lookup throw.
                val mDate = btnStartShop?.text.toString()
                val listDate = mDate.split("-")
                val year = listDate[0].toInt()
                // DatePickerDialog counts months from zero, so "3" (March) opens the picker at 2.
                val month = listDate[1].toInt() -1
                val day= listDate[2].toInt()

                // The picker opens on the date currently in the field, so the user adjusts from
                // the current range start.
                DatePickerDialog(mContext as Context, object :DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker,
                        i: Int,
                        i2: Int,
                        i3: Int
                    ) {
                        datePicker.maxDate
                        datePicker.year
                        datePicker.month
                        // This reads the same day the dialog passed in as i3.
                        val dayOfMonth: Int = datePicker.dayOfMonth
                        // i2 is zero-based, so it is shifted back by one before display. Picking 5
                        // March 2024 gives i=2024 and i2=2, which writes "2024-3-5". Months and
                        // days are not zero-padded, and the parsing above accepts this form. All
                        // four start fields get the value, so every tab shares one start date.
                        btnStartShop?.text = "$i-${i2+1}-$dayOfMonth"
                        btnStartApplet?.text = "$i-${i2+1}-$dayOfMonth"
                        btnStartCard?.text = "$i-${i2+1}-$dayOfMonth"
                        btnStartNumber?.text = "$i-${i2+1}-$dayOfMonth"
                        // Every tab's data is reloaded, not only the visible one, because the
                        // shared start date has changed for all of them.
                        getShopBaseData()
                        getCardDateList()
                        getAppletFanDateList()
                        getPublicDateList()
                    }
                }, year, month, day).show()
            }
            // This mirrors the start picker but writes only the four end fields. The start date is
            // left as it is.
            R.id.endDateShop->{
                val mDate = btnEndShop?.text.toString()
                val listDate = mDate.split("-")
                val year = listDate[0].toInt()
                val month = listDate[1].toInt() -1
                val day= listDate[2].toInt()

                DatePickerDialog(mContext as Context, object :DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker,
                        i: Int,
                        i2: Int,
                        i3: Int
                    ) {
                        datePicker.maxDate
                        datePicker.year
                        datePicker.month
                        val dayOfMonth: Int = datePicker.dayOfMonth
                        btnEndShop?.text = "$i-${i2+1}-$dayOfMonth"
                        btnEndApplet?.text = "$i-${i2+1}-$dayOfMonth"
                        btnEndCard?.text = "$i-${i2+1}-$dayOfMonth"
                        btnEndNumber?.text = "$i-${i2+1}-$dayOfMonth"
                        getShopBaseData()
                        getCardDateList()
                        getAppletFanDateList()
                        getPublicDateList()
                    }
                }, year, month, day).show()
            }
            // The card tab's start field reads its own text. Since every start picker writes all
            // four start fields, that text always matches the other tabs' start fields once a date
            // has been picked.
            R.id.startDateCard->{
                val mDate = btnStartCard?.text.toString()
                val listDate = mDate.split("-")
                val year = listDate[0].toInt()
                val month = listDate[1].toInt() -1
                val day= listDate[2].toInt()

                DatePickerDialog(mContext as Context, object :DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker,
                        i: Int,
                        i2: Int,
                        i3: Int
                    ) {
                        datePicker.maxDate
                        datePicker.year
                        datePicker.month
                        val dayOfMonth: Int = datePicker.dayOfMonth
                        btnStartShop?.text = "$i-${i2+1}-$dayOfMonth"
                        btnStartApplet?.text = "$i-${i2+1}-$dayOfMonth"
                        btnStartCard?.text = "$i-${i2+1}-$dayOfMonth"
                        btnStartNumber?.text = "$i-${i2+1}-$dayOfMonth"
                        getShopBaseData()
                        getCardDateList()
                        getAppletFanDateList()
                        getPublicDateList()
                    }
                }, year, month, day).show()
            }
            // The card tab's end field follows the same shared rule. It reads its own text and
            // writes all four end fields.
            R.id.endDateCard->{
                val mDate = btnEndCard?.text.toString()
                val listDate = mDate.split("-")
                val year = listDate[0].toInt()
                val month = listDate[1].toInt() -1
                val day= listDate[2].toInt()

                DatePickerDialog(mContext as Context, object :DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker,
                        i: Int,
                        i2: Int,
                        i3: Int
                    ) {
                        datePicker.maxDate
                        datePicker.year
                        datePicker.month
                        val dayOfMonth: Int = datePicker.dayOfMonth
                        btnEndShop?.text = "$i-${i2+1}-$dayOfMonth"
                        btnEndApplet?.text = "$i-${i2+1}-$dayOfMonth"
                        btnEndCard?.text = "$i-${i2+1}-$dayOfMonth"
                        btnEndNumber?.text = "$i-${i2+1}-$dayOfMonth"
                        getShopBaseData()
                        getCardDateList()
                        getAppletFanDateList()
                        getPublicDateList()
                    }
                }, year, month, day).show()
            }
            // The public-account start field is kept in btnStartNumber. It behaves like the other
            // start pickers.
            R.id.startDatePublic->{
                val mDate = btnStartNumber?.text.toString()
                val listDate = mDate.split("-")
                val year = listDate[0].toInt()
                val month = listDate[1].toInt() -1
                val day= listDate[2].toInt()

                DatePickerDialog(mContext as Context, object :DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker,
                        i: Int,
                        i2: Int,
                        i3: Int
                    ) {
                        datePicker.maxDate
                        datePicker.year
                        datePicker.month
                        val dayOfMonth: Int = datePicker.dayOfMonth
                        btnStartShop?.text = "$i-${i2+1}-$dayOfMonth"
                        btnStartApplet?.text = "$i-${i2+1}-$dayOfMonth"
                        btnStartCard?.text = "$i-${i2+1}-$dayOfMonth"
                        btnStartNumber?.text = "$i-${i2+1}-$dayOfMonth"
                        getShopBaseData()
                        getCardDateList()
                        getAppletFanDateList()
                        getPublicDateList()
                    }
                }, year, month, day).show()
            }
            // The public-account end field reads btnEndNumber and updates all four end fields.
            R.id.endDatePublic->{
                val mDate = btnEndNumber?.text.toString()
                val listDate = mDate.split("-")
                val year = listDate[0].toInt()
                val month = listDate[1].toInt() -1
                val day= listDate[2].toInt()

                DatePickerDialog(mContext as Context, object :DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker,
                        i: Int,
                        i2: Int,
                        i3: Int
                    ) {
                        datePicker.maxDate
                        datePicker.year
                        datePicker.month
                        val dayOfMonth: Int = datePicker.dayOfMonth
                        btnEndShop?.text = "$i-${i2+1}-$dayOfMonth"
                        btnEndApplet?.text = "$i-${i2+1}-$dayOfMonth"
                        btnEndCard?.text = "$i-${i2+1}-$dayOfMonth"
                        btnEndNumber?.text = "$i-${i2+1}-$dayOfMonth"
                        getShopBaseData()
                        getCardDateList()
                        getAppletFanDateList()
                        getPublicDateList()
                    }
                }, year, month, day).show()
            }
            // The applet start field also writes every tab's start field and reloads all four
            // tabs.
            R.id.startDateApplet->{
                val mDate = btnStartApplet?.text.toString()
                val listDate = mDate.split("-")
                val year = listDate[0].toInt()
                val month = listDate[1].toInt() -1
                val day= listDate[2].toInt()

                DatePickerDialog(mContext as Context, object :DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker,
                        i: Int,
                        i2: Int,
                        i3: Int
                    ) {
                        datePicker.maxDate
                        datePicker.year
                        datePicker.month
                        val dayOfMonth: Int = datePicker.dayOfMonth
                        btnStartShop?.text = "$i-${i2+1}-$dayOfMonth"
                        btnStartApplet?.text = "$i-${i2+1}-$dayOfMonth"
                        btnStartCard?.text = "$i-${i2+1}-$dayOfMonth"
                        btnStartNumber?.text = "$i-${i2+1}-$dayOfMonth"
                        getShopBaseData()
                        getCardDateList()
                        getAppletFanDateList()
                        getPublicDateList()
                    }
                }, year, month, day).show()
            }
            // The applet end field also writes every tab's end field and reloads all four tabs.
            R.id.endDateApplet->{
                val mDate = btnEndApplet?.text.toString()
                val listDate = mDate.split("-")
                val year = listDate[0].toInt()
                val month = listDate[1].toInt() -1
                val day= listDate[2].toInt()

                DatePickerDialog(mContext as Context, object :DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker,
                        i: Int,
                        i2: Int,
                        i3: Int
                    ) {
                        datePicker.maxDate
                        datePicker.year
                        datePicker.month
                        val dayOfMonth: Int = datePicker.dayOfMonth
                        btnEndShop?.text = "$i-${i2+1}-$dayOfMonth"
                        btnEndApplet?.text = "$i-${i2+1}-$dayOfMonth"
                        btnEndCard?.text = "$i-${i2+1}-$dayOfMonth"
                        btnEndNumber?.text = "$i-${i2+1}-$dayOfMonth"
                        getShopBaseData()
                        getCardDateList()
                        getAppletFanDateList()
                        getPublicDateList()
                    }
                }, year, month, day).show()
            }
            //员工选择
            R.id.textShopName -> getStaffData()
            // The shop and card name fields both open the same staff selection.
            R.id.textCardName -> getStaffData()
        }
    }

}
