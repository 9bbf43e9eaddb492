package com.renvefen.yidongycircle

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.Switch
import android.widget.TextView
import com.renvefen.adapter.PayTypeGridViewAdapter
import com.renvefen.widget.AmountEditText
import com.renvefen.widget.ManualDiscountEditText

/**
 * Each payment-type tap in the bottom dialog either hands off to collectionType or showCollection,
 * or starts ScanCodeActivity with the amount in cents and then resets the form.
 */
class SweepCodeCollectionActivity : BaseActivity(), View.OnClickListener {

    lateinit var mContext: Context

    private var flags: Int? = null
    private var isBoolean = "1"

    /**
     * These start as "00000000" and are put back to that value after each ScanCodeActivity launch
     * in the dispatch below.
     */
    private var memberId = "00000000"
    private var membershipCardId = "00000000"
    private var couponId = "00000000"

    private var isBooleanBalance = false

    private var isInquire = true
    private var isSwitch = true

    private var balanceStr: String? = null
    private var isMoney = true

    private var isBooleanIntegral = false

    private var isChooseType = false

    private var integerStr: String? = null

    private lateinit var dialogView: View

    /**
     * Builds a new bottom-anchored Dialog on every call and replaces dialogView, so only the most
     * recent dialog's view is kept.
     */
    private fun showDialog() {
        val dialog = Dialog(this, R.style.loadingDialogStyle)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        dialogView = inflater.inflate(R.layout.dialog_paytype, null)
        dialog.setContentView(dialogView) //加载自定义的布局
        val title = dialogView.findViewById<View>(R.id.moneyText) as TextView
        // The amount in the title is read from the activity's layout, not from the dialog's, so it
        // shows whatever total is on screen when the dialog opens.
        val money = findViewById<View>(R.id.total_money) as TextView
        title.text = "￥" + money.text.toString()
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel) as TextView
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })

        val window = dialog.getWindow()
        window?.setGravity(Gravity.BOTTOM)
        if (window != null) {
            window.setWindowAnimations(com.renvefen.yidongycircle.R.style.mystyle)
        }
        dialog.show()
        val p = window?.attributes
        // Throws if the dialog has no window. Width and height are applied after show(), and
        // assigning the attributes back pushes them to the window.
        p!!.width = WindowManager.LayoutParams.MATCH_PARENT
        p!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = p
        val gridView = dialogView.findViewById<View>(R.id.gridview_paytype) as GridView
        // mContext is lateinit, so it must be assigned before showDialog runs. Otherwise this line
        // throws UninitializedPropertyAccessException.
        gridView!!.adapter = PayTypeGridViewAdapter(mContext)
        gridView!!.onItemClickListener = object : AdapterView.OnItemClickListener {

            override fun onItemClick(adapter: AdapterView<*>?, viewItem: View?, position: Int, id: Long) {
                // Built on every tap, but it is only filled and started in branches 3, 4 and 5.
                var intent = Intent(mContext, ScanCodeActivity::class.java)
                // Branches on the adapter's item id, not on position. Items 3, 4 and 5 run
                // identical code, while 0/1 and 2/6 differ only in the values they pass on.
                when (id.toInt()) {
                    0 -> {
                        // Branches 0 and 1 set the same flags and mode/orderType values. They
                        // differ only in isBoolean ("1" or "2") and in the type passed to
                        // collectionType.
                        flags = 1
                        isBoolean = "1"
                        var type = 1
                        var mode = 2
                        var orderType = 2
                        collectionType(type, mode, orderType)
                        dialog.dismiss()
                    }
                    1 -> {
                        flags = 1
                        isBoolean = "2"
                        var type = 2
                        var mode = 2
                        var orderType = 2
                        collectionType(type, mode, orderType)
                        dialog.dismiss()
                    }
                    2 -> {
                        // Branches 2 and 6 differ only in the type passed to showCollection, 1
                        // here and 2 there.
                        var type = 1
                        showCollection(type)
                        dialog.dismiss()
                    }
                    3 -> {
                        // Below API 23 this branch does nothing, and the dialog stays open.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Without the permission the intent is not started and the dialog
                            // stays open, so the user has to tap the item again after granting it.
                            if (!checkPermission()) {
                                requestPermissions()
                            } else {
                                var money: AmountEditText = findViewById(R.id.et_money)
                                // amount in cents
                                var price =
                                    (money.text.toString().replace("￥", "").toDouble() * 100).toInt()
                                        .toString()
                                var orderNotes: EditText = findViewById(R.id.etOrderNotes)
                                // An empty note is sent as "1" rather than as an empty string.
                                if (orderNotes.text.toString().length > 0) {
                                    var notes: EditText = findViewById(R.id.etOrderNotes)
                                    intent.putExtra("orderNotes", notes.text.toString())
                                } else {
                                    intent.putExtra("orderNotes", "1")
                                }
                                // The amount, card id, coupon id and the two flags are put into
                                // the intent before the reset below overwrites them, so these
                                // reads must stay ahead of it.
                                intent.putExtra("money", price)
                                intent.putExtra("payType", "")
                                // flag and orderType are sent as the strings "1" and "2", not as
                                // ints.
                                intent.putExtra("flag", "1")
                                intent.putExtra("orderType", "2")
                                intent.putExtra("membershipCardId", membershipCardId)
                                intent.putExtra("coupon", couponId)
                                // isBalance and isIntegral go into the intent as booleans, while
                                // the other extras are strings.
                                intent.putExtra("isBalance", isBooleanBalance)
                                intent.putExtra("isIntegral", isBooleanIntegral)
                                // Clears the whole form before ScanCodeActivity starts, so that
                                // coming back shows a blank order. The same reset is repeated in
                                // branches 4 and 5, and all three copies must be kept in step.
                                isSwitch = false
                                var switches = findViewById<View>(R.id.switches) as Switch
                                // Both switches are unchecked here, in addition to resetting the
                                // matching flags a few lines below.
                                switches.isChecked = false
                                var scardic = findViewById<View>(R.id.switchCard) as Switch
                                scardic.isChecked = false
                                isBooleanBalance = false
                                isBooleanIntegral = false
                                isChooseType = false
                                // The ids go back to the same values the fields start with.
                                memberId = "00000000" // 会员id
                                couponId = "00000000" // 优惠券id
                                membershipCardId = "00000000" // 会员卡id
                                var tvCoupon: TextView = findViewById(R.id.tv_coupon)
                                tvCoupon.text = ""
                                var deductMoney: TextView = findViewById(R.id.deductMoney)
                                deductMoney.text = ""
                                var cardMoney: TextView = findViewById(R.id.cardMoney)
                                cardMoney.text = ""
                                balanceStr = ""
                                var tvPromotions: TextView = findViewById(R.id.tvPromotions)
                                tvPromotions.text = ""
                                integerStr = ""
                                var tvActivityWaiver: TextView = findViewById(R.id.tv_activity_waiver)
                                tvActivityWaiver.text = ""
                                var tvNoActivity: TextView = findViewById(R.id.tvNoActivity)
                                tvNoActivity.text = ""
                                var tvMemberMoney: TextView = findViewById(R.id.tv_member_money)
                                tvMemberMoney.text = ""
                                var etMoney: AmountEditText = findViewById(R.id.et_money)
                                // The amount field is emptied only after price has been computed
                                // from it above.
                                etMoney.text = Editable.Factory.getInstance().newEditable("")
                                var manualPrice: ManualDiscountEditText = findViewById(R.id.et_manual_discount)
                                manualPrice.text = Editable.Factory.getInstance().newEditable("")
                                // This runs only after the notes have been copied into the intent
                                // above. Clearing them earlier would send the fallback "1"
                                // instead.
                                orderNotes.text = Editable.Factory.getInstance().newEditable("")
                                var phone: EditText = findViewById(R.id.phone)
                                phone.text = Editable.Factory.getInstance().newEditable("")
                                var undisMoney: AmountEditText = findViewById(R.id.undiscountedAmountEditText)
                                undisMoney.text = Editable.Factory.getInstance().newEditable("")
                                var amt: TextView = findViewById(R.id.total_money)
                                // The total is set to a literal "￥0.0" rather than cleared, unlike
                                // the other fields.
                                amt.text = "￥0.0"
                                isInquire = true
                                isMoney = true
                                startActivity(intent)
                                dialog.dismiss()
                            }
                        }

                    }
                    4 -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!checkPermission()) {
                                requestPermissions()
                            } else {
                                var money: AmountEditText = findViewById(R.id.et_money)
                                // amount in cents
                                var price =
                                    (money.text.toString().replace("￥", "").toDouble() * 100).toInt()
                                        .toString()
                                var orderNotes: EditText = findViewById(R.id.etOrderNotes)
                                if (orderNotes.text.toString().length > 0) {
                                    var notes: EditText = findViewById(R.id.etOrderNotes)
                                    intent.putExtra("orderNotes", notes.text.toString())
                                } else {
                                    intent.putExtra("orderNotes", "1")
                                }
                                intent.putExtra("money", price)
                                intent.putExtra("payType", "")
                                intent.putExtra("flag", "1")
                                intent.putExtra("orderType", "2")
                                intent.putExtra("membershipCardId", membershipCardId)
                                intent.putExtra("coupon", couponId)
                                intent.putExtra("isBalance", isBooleanBalance)
                                intent.putExtra("isIntegral", isBooleanIntegral)
                                isSwitch = false
                                var switches = findViewById<View>(R.id.switches) as Switch
                                switches.isChecked = false
                                var scardic = findViewById<View>(R.id.switchCard) as Switch
                                scardic.isChecked = false
                                isBooleanBalance = false
                                isBooleanIntegral = false
                                isChooseType = false
                                memberId = "00000000" // 会员id
                                couponId = "00000000" // 优惠券id
                                membershipCardId = "00000000" // 会员卡id
                                var tvCoupon: TextView = findViewById(R.id.tv_coupon)
                                tvCoupon.text = ""
                                var deductMoney: TextView = findViewById(R.id.deductMoney)
                                deductMoney.text = ""
                                var cardMoney: TextView = findViewById(R.id.cardMoney)
                                cardMoney.text = ""
                                balanceStr = ""
                                integerStr = ""
                                var tvPromotions: TextView = findViewById(R.id.tvPromotions)
                                tvPromotions.text = ""
                                var tvActivityWaiver: TextView = findViewById(R.id.tv_activity_waiver)
                                tvActivityWaiver.text = ""
                                var tvNoActivity: TextView = findViewById(R.id.tvNoActivity)
                                tvNoActivity.text = ""
                                var tvMemberMoney: TextView = findViewById(R.id.tv_member_money)
                                tvMemberMoney.text = ""
                                var etMoney: AmountEditText = findViewById(R.id.et_money)
                                etMoney.text = Editable.Factory.getInstance().newEditable("")
                                var manualPrice: ManualDiscountEditText = findViewById(R.id.et_manual_discount)
                                manualPrice.text = Editable.Factory.getInstance().newEditable("")
                                orderNotes.text = Editable.Factory.getInstance().newEditable("")
                                var phone: EditText = findViewById(R.id.phone)
                                phone.text = Editable.Factory.getInstance().newEditable("")
                                var undisMoney: AmountEditText = findViewById(R.id.undiscountedAmountEditText)
                                undisMoney.text = Editable.Factory.getInstance().newEditable("")
                                var amt: TextView = findViewById(R.id.total_money)
                                amt.text = "￥0.0"
                                isInquire = true
                                isMoney = true
                                startActivity(intent)
                                dialog.dismiss()
                            }
                        }

                    }
                    5 -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!checkPermission()) {
                                requestPermissions()
                            } else {
                                var money: AmountEditText = findViewById(R.id.et_money)
                                // amount in cents
                                var price =
                                    (money.text.toString().replace("￥", "").toDouble() * 100).toInt()
                                        .toString()
                                var orderNotes: EditText = findViewById(R.id.etOrderNotes)
                                if (orderNotes.text.toString().length > 0) {
                                    var notes: EditText = findViewById(R.id.etOrderNotes)
                                    intent.putExtra("orderNotes", notes.text.toString())
                                } else {
                                    intent.putExtra("orderNotes", "1")
                                }
                                intent.putExtra("money", price)
                                intent.putExtra("payType", "")
                                intent.putExtra("flag", "1")
                                intent.putExtra("orderType", "2")
                                intent.putExtra("membershipCardId", membershipCardId)
                                intent.putExtra("coupon", couponId)
                                intent.putExtra("isBalance", isBooleanBalance)
                                intent.putExtra("isIntegral", isBooleanIntegral)
                                isSwitch = false
                                var switches = findViewById<View>(R.id.switches) as Switch
                                switches.isChecked = false
                                var scardic = findViewById<View>(R.id.switchCard) as Switch
                                scardic.isChecked = false
                                isBooleanBalance = false
                                isBooleanIntegral = false
                                isChooseType = false
                                memberId = "00000000" // 会员id
                                couponId = "00000000" // 优惠券id
                                membershipCardId = "00000000" // 会员卡id
                                var tvCoupon: TextView = findViewById(R.id.tv_coupon)
                                tvCoupon.text = ""
                                var deductMoney: TextView = findViewById(R.id.deductMoney)
                                deductMoney.text = ""
                                var cardMoney: TextView = findViewById(R.id.cardMoney)
                                cardMoney.text = ""
                                balanceStr = ""
                                integerStr = ""
                                var tvPromotions: TextView = findViewById(R.id.tvPromotions)
                                tvPromotions.text = ""
                                var tvActivityWaiver: TextView = findViewById(R.id.tv_activity_waiver)
                                tvActivityWaiver.text = ""
                                var tvNoActivity: TextView = findViewById(R.id.tvNoActivity)
                                tvNoActivity.text = ""
                                var tvMemberMoney: TextView = findViewById(R.id.tv_member_money)
                                tvMemberMoney.text = ""
                                var etMoney: AmountEditText = findViewById(R.id.et_money)
                                etMoney.text = Editable.Factory.getInstance().newEditable("")
                                var manualPrice: ManualDiscountEditText = findViewById(R.id.et_manual_discount)
                                manualPrice.text = Editable.Factory.getInstance().newEditable("")
                                orderNotes.text = Editable.Factory.getInstance().newEditable("")
                                var phone: EditText = findViewById(R.id.phone)
                                phone.text = Editable.Factory.getInstance().newEditable("")
                                var undisMoney: AmountEditText = findViewById(R.id.undiscountedAmountEditText)
                                undisMoney.text = Editable.Factory.getInstance().newEditable("")
                                var amt: TextView = findViewById(R.id.total_money)
                                amt.text = "￥0.0"
                                isInquire = true
                                isMoney = true
                                startActivity(intent)
                                dialog.dismiss()
                            }
                        }

                    }
                    6 -> {
                        var type = 2
                        showCollection(type)
                        dialog.dismiss()
                    }
                    else -> {
                    }

                }
            }

        }
    }


}
