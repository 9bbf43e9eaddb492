/*
 * Screen for adding a shop employee, editing one, or marking an edited employee as departed. The
 * intent's "flag" extra picks the mode: "1" for adding, "0" for editing. onCreate sets the title,
 * then initView pre-fills name and phone when editing and wires the save button. Saving runs
 * saveMessage's checks and then addEmployee; the departure path runs the same checks, asks for
 * confirmation and then calls formerEmployee. Both requests post the form fields, token and shop
 * id to Settings.AddStaff, differ in the status value, and close the screen when the reply code is
 * 0.
 */
package com.renvefen.yidongycircle

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.loopj.android.http.RequestParams
import com.renvefen.bean.BaseReturnInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_add_employee.*

/**
 * 添加、编辑导购员
 */
 class AddEmployeeActivity : BaseActivity() ,View.OnClickListener{
    private lateinit var mContext : Context
    private lateinit var nameStr : String
    private lateinit var phoneStr : String
    private lateinit var passwordStr : String
    // Null when the intent carries no "flag" extra. Then neither title branch runs, and the
    // password is still required, as in add mode.
    private var flagStr : String? = null
    private lateinit var myDialog : ProgressDialog
     override fun onCreate(savedInstanceState: Bundle?) {
         super.onCreate(savedInstanceState)
         baseSetContentView(R.layout.activity_add_employee)
         mContext = this
         flagStr = intent.getStringExtra("flag")
         // Any value other than "1" or "0", null included, leaves the title and right text as the
         // base layout sets them.
         if(flagStr == "1"){
             setTitleText("添加员工")
             showRightText(false)
         }else if(flagStr == "0"){
             setRightText("离职")
             setTitleText("编辑员工信息")
         }
         initView()
     }

     private fun initView(){
         if(flagStr == "0"){
             val name = intent.getStringExtra("name")
             val phone = intent.getStringExtra("phone")
             findViewById<EditText>(R.id.etShoppingGuideName).setText(name)
             // No password arrives in the intent: left empty, the password stays as it is (the
             // server keeps it when the field comes empty); typed, it replaces it.
             findViewById<EditText>(R.id.etShoppingGuidePassword).hint = "登录密码（不修改请留空）"
             findViewById<EditText>(R.id.etShoppingGuidePhone).setText(phone)
         }
         findViewById<Button>(R.id.btnSave).setOnClickListener(this)
     }

     override fun onClick(v: View?) {
         // A null view matches no branch and is ignored. This class only sets btnSave's listener,
         // so the other two ids rely on listeners set elsewhere.
         when(v?.id){
             R.id.tv_right -> employeeTurnover()
             R.id.btn_back_layout -> finish()
             R.id.btnSave -> saveMessage()
         }
     }

    //离职
    private fun employeeTurnover(){
        if(TextUtils.isEmpty(etShoppingGuideName.text.toString())){
            ToastUtil.showShort(mContext,"导购姓名不能为空")
            return
        }
        if(TextUtils.isEmpty(etShoppingGuidePhone.text.toString())){
            ToastUtil.showShort(mContext,"导购手机号码不能为空")
            return
        }
        // The condition flagStr != "0" holds for "1" and for null, so only edit mode lets the
        // password field stay empty.
        if(flagStr != "0" && TextUtils.isEmpty(etShoppingGuidePassword.text.toString())){
            ToastUtil.showShort(mContext,"登录密码不能为空")
            return
        }
        // Name and phone must be non-empty before the confirmation dialog appears, the same rules
        // that saveMessage applies (the password too when adding).
        showDialogDetermine()

    }

    private fun showDialogDetermine(){
        val build : AlertDialog.Builder = AlertDialog.Builder(mContext)
        build.setTitle("提示")
        build.setMessage("是否将该员工标记为离职？")
        build.setNegativeButton(android.R.string.cancel){ dialog, _ ->
            dialog.dismiss()
        }
        // The departure request starts before the confirmation dialog is dismissed; its own
        // progress dialog then takes over the screen.
        build.setPositiveButton(android.R.string.ok){ dialog, _ ->
            formerEmployee()
            dialog.dismiss()
        }
        val alert : AlertDialog = build.create()
        alert.show()

    }

    //标记为离职
     private fun formerEmployee() {
         nameStr = etShoppingGuideName.text.toString()
         phoneStr = etShoppingGuidePhone.text.toString()
         passwordStr = etShoppingGuidePassword.text.toString()

         val params = RequestParams()
         params.put("user_name", nameStr)
         params.put("phone_number", phoneStr)
         // The password field's current text is sent as is, so it is an empty string when the user
         // left it blank.
         params.put("password", passwordStr)
         params.put("token", SharedPrefeneceUtils.token)
         // Marks the employee as departed: the edit request with status "0" instead of "1".
         params.put("status","0")
         // This id comes from the intent and names the employee being changed; the name and phone
         // are sent along with it.
         params.put("id",intent.getStringExtra("id"))
         params.put("shop_id",SharedPrefeneceUtils.shopId)
         // Each request assigns a new progress dialog to myDialog, and every branch of both
         // callbacks dismisses it, so none stays open after a reply or a failure.
         myDialog = ProgressDialog.show(mContext, "", "正在修改...", true)
         HttpClient.post(Settings.AddStaff, params, object : MyJsonHttpResponseHandler<BaseReturnInfo>(this) {
             override fun onSuccess(result: BaseReturnInfo?) {
                 if (result != null) {
                     if (result?.code == 0) {
                         ToastUtil.showShort(mContext, "修改成功")
                         // Calling finish first still lets the following dismiss run in the same
                         // callback, so the dialog closes along with the screen.
                         finish()
                         myDialog?.dismiss()
                     } else{
                         // A non-zero code shows the server's message and keeps the screen open,
                         // so the user can correct the fields and retry.
                         ToastUtil.showShort(mContext, result?.message)
                         myDialog?.dismiss()
                     }
                 }else myDialog?.dismiss()

             }

             override fun onFailure() {
                 myDialog?.dismiss()
                 ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
             }
         })
     }

    //保存信息
    private fun saveMessage(){
        if(TextUtils.isEmpty(etShoppingGuideName.text.toString())){
            ToastUtil.showShort(mContext,"导购姓名不能为空")
            return
        }
        if(TextUtils.isEmpty(etShoppingGuidePhone.text.toString())){
            ToastUtil.showShort(mContext,"导购手机号码不能为空")
            return
        }
        if(flagStr != "0" && TextUtils.isEmpty(etShoppingGuidePassword.text.toString())){
            ToastUtil.showShort(mContext,"登录密码不能为空")
            return
        }
        addEmployee()
    }

    //添加导购员,修改导购员
    private fun addEmployee(){
        nameStr = etShoppingGuideName.text.toString()
        phoneStr = etShoppingGuidePhone.text.toString()
        passwordStr = etShoppingGuidePassword.text.toString()

        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("user_name" , nameStr)
        params.put("phone_number", phoneStr)
        params.put("password", passwordStr)
        // Status "1" is the only value addEmployee sends; formerEmployee sends "0" to the same
        // endpoint.
        params.put("status","1")
        params.put("shop_id",SharedPrefeneceUtils.shopId)
        // The id goes out only in edit mode, which is the sole difference between the add and edit
        // requests built here.
        if(flagStr == "0"){
            params.put("id",intent.getStringExtra("id"))
        }
        // The same "adding" text and "添加成功" toast are shown in edit mode too, since both modes
        // share this method.
        myDialog = ProgressDialog.show(mContext, "", "正在添加..", true)
        HttpClient.post(Settings.AddStaff, params, object : MyJsonHttpResponseHandler<BaseReturnInfo>(this) {
            override fun onSuccess(result: BaseReturnInfo?) {
                if (result != null) {
                    if (result?.code == 0) {
                        ToastUtil.showShort(mContext, "添加成功")
                        finish()
                        myDialog?.dismiss()
                    } else{
                        ToastUtil.showShort(mContext, result?.message)
                        myDialog?.dismiss()
                    }
                }else myDialog?.dismiss()
            }

            override fun onFailure() {
                myDialog?.dismiss()
                ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
            }
        })
    }
}
