package com.renvefen.yidongycircle

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.loopj.android.http.RequestParams
import com.renvefen.bean.EmployeeInfoBean
import com.renvefen.bean.MemberListBean
import com.renvefen.bean.ProvinceBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import java.text.DecimalFormat

class SweepCodeCollectionActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mContext: Context
    private var isInquire = true// 是否是查询请求

    /*获取当前员工列表*/
    private lateinit var employeeData: List<EmployeeInfoBean>

    /* 导购员的ID */
    private var memberId = "00000000"

    /* 会员的ID */
    private var membershipCardId = "00000000"

    /* 自选活动的ID */
    private var couponId = "00000000"
    /*打开或者关闭金额积分折穿的开关*/
    private var isBooleanBalance = false

    private var isBooleanIntegral = false

    private var isChooseType = false

    private var balanceStr: String? = null// 用户的余额
    private var integerStr: String? = null// 用户的积分

    /**查询用户的的接口*/
    private fun inquiryMember(s: Editable) {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("page", "all")// 假如是查询则增加这个字段值为all
        params.put("phone_number", s)
        params.put("shop_id", SharedPrefeneceUtils.shopId)
        HttpClient.get(Settings.FindMember, params, object : MyJsonHttpResponseHandler<ReturnListInfo<com.renvefen.bean.MemberListBean>>(mContext) {


            override fun onSuccess(result: ReturnListInfo<MemberListBean>?) {
                // A nonzero code is dropped without a message here, unlike the staff list request.
                if (result != null && result.code == 0) {
                    if (result.response.size != 0) {
                        // Only the first matching member is used. An empty list leaves the form
                        // and the stored IDs as they were.
                        membershipCardId = result.response.get(0).id.toString()
                        // 查询获取接口，返回到界面中
                        val phone = findViewById(R.id.phone) as EditText
                        phone.setText(Editable.Factory.getInstance().newEditable(result.response.get(0).phone_number))
                        isInquire = false
                        // 光标移到最后
                        (findViewById(R.id.phone) as EditText).setSelection((findViewById(R.id.phone) as EditText).text.toString().length)
                        // 积分
                        val deductMoney = findViewById(R.id.deductMoney) as TextView
                        deductMoney.text = "当前可用积分" + Editable.Factory.getInstance().newEditable(result.response.get(0).integral)
                        // 金额
                        val balance = result.response.get(0).balance!!.toDouble()
                        // The balance is divided by 100 and shown with two decimals: 1234 becomes
                        // "12.34", 5 becomes "0.05".
                        val balanceSrt = balance / 100
                        val dfs = DecimalFormat("######0.00")

                        integerStr = result.response.get(0).integral
                        balanceStr = dfs.format(balanceSrt)

                        val cardMoney = findViewById(R.id.cardMoney) as TextView
                        cardMoney.text = "当前可用余额￥" + dfs.format(balanceSrt)

                        // 重置开关
                        isBooleanBalance = false
                        isBooleanIntegral = false
                        (findViewById(R.id.switches) as Switch).isChecked = isBooleanBalance
                        (findViewById(R.id.switchCard) as Switch).isChecked = isBooleanIntegral

                        isChooseType = false
                        // 初始化自选活动框
                        couponId = "00000000"
                        isMoney = true
                        getActivityWaiver()
                    }
                }
            }


            override fun onFailure() {
                ToastUtil.showShort(this@SweepCodeCollectionActivity, "当前网络较慢，请检查网路连接")
            }
        })
    }


    //是否显示金额界面
    private var isMoney = true

    //显示或者隐藏软件盘
    fun showOrHid(context: Context) {
        val inputManager = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggles the keyboard: it opens if hidden and closes if shown.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun hideInput() {
        val inputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val decorView = this.window.peekDecorView()
        // peekDecorView returns null until the window's decor exists, so there is no token to hide
        // with yet.
        if (decorView != null) {
            inputMethodManager.hideSoftInputFromWindow(decorView.windowToken, 0)
        }
    }

    /*获取柜员*/
    private fun getClerkList() {

        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)


        HttpClient.post(Settings.GetStaffList, params, object : MyJsonHttpResponseHandler<ReturnListInfo<EmployeeInfoBean>>(mContext) {


            override fun onSuccess(result: ReturnListInfo<EmployeeInfoBean>?) {
                if (result != null) {
                    if (result.code == 0) {
                        // 获取柜员列表
                        if (result.response.size > 0) {
                            //会员导购
                            options1Items.clear()
                            employeeData = result.response
                            for (i in employeeData.indices) {
                                val id = employeeData[i].id
                                val memberGuide = employeeData[i].user_name
                                // A null id throws, and so does an id that is not numeric.
                                options1Items.add(ProvinceBean(id!!.toLong(), memberGuide))
                            }
                            // 初始化柜员选择框
                            initOptionPicker()
                        }
                    } else {
                        ToastUtil.showShort(mContext, result.message)
                    }
                }
            }


            override fun onFailure() {
                ToastUtil.showShort(this@SweepCodeCollectionActivity, "当前网络较慢，请检查网路连接")
            }
        })
    }

    private var pvOptions: OptionsPickerView<ProvinceBean>? = null
    /*柜员选择器*/
    private val options1Items = ArrayList<ProvinceBean>()

    private fun initOptionPicker() {
        pvOptions = OptionsPickerBuilder(this@SweepCodeCollectionActivity, OnOptionsSelectListener { options1, option2, options3, v ->
            (findViewById(R.id.memberName) as TextView).text = options1Items[options1].pickerViewText
            // options1 is an index into options1Items, so the list must not change between
            // building the picker and the selection.
            memberId = options1Items[options1].id.toString()
        })
                .setTitleText("请选择导购员")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLUE)
                .setSubmitColor(Color.BLUE)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(R.color.colorGray)
                .setOptionsSelectChangeListener(OnOptionsSelectChangeListener { options1, options2, options3 -> })
                .build<com.renvefen.bean.ProvinceBean>()
        pvOptions?.setPicker(options1Items)
    }


    override fun onResume() {
        super.onResume()
        setTitleText("扫码收款")
        showRightText(false)
        (findViewById(R.id.memberName) as TextView).text = SharedPrefeneceUtils.userName
        // 初始化各组件内容
        mContext = this
        initView()
    }

}
