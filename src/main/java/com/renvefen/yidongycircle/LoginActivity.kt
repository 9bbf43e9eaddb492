/*
 * Runs the login screen. On create it asks for any runtime permissions not yet granted and wires
 * the click handlers; on resume it refills the fields from the stored account and password. A
 * login click checks both fields, then goLogin posts them and shows a blocking progress dialog. On
 * a response with code 0 it copies the returned profile into SharedPrefeneceUtils, applies the
 * permission list through AuthorityUtils, starts a second login through TCUserMgr and opens either
 * the store list or the main screen. The back key needs two presses within waitTime to close the
 * screen.
 */
package com.renvefen.yidongycircle

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.loopj.android.http.RequestParams
import com.renvefen.bean.LoginBean
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.AuthorityUtils
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.widget.TCHTTPMgr
import com.renvefen.widget.TCUserMgr

import cz.msebera.android.httpclient.util.TextUtils

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Filled from the input fields in onClick just before goLogin. goLogin, its success callback
     * and loginLive all read these, so they must be set first or the lateinit access throws.
     */
    private lateinit var userNameStr: String
    private lateinit var passwordStr: String
    private lateinit var mContext: Context

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only forwards to
     * super, so nothing here matches it.
     */
    private val SDK_PERMISSION_REQUEST = 127
    private var permissionInfo: String? = null
    /**
     * Window in milliseconds for the double back press in onKeyDown. touchTime holds the time of
     * the last hinted press and starts at 0, so the first press always shows the hint.
     */
    var waitTime = 2000L
    var touchTime: Long = 0
    /**
     * Created anew in each goLogin call and dismissed by both callbacks.
     */
    private lateinit var myDialog: ProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_login)
        showRightText(false)
        showBack(false)
        setTitleText("登录")
        mContext = this
        // Runs on every creation of this screen, so the system prompt returns while any listed
        // permission is still denied.
        getPersimmions()
        initView()
    }

    private fun getPersimmions() {
        // Runtime permissions exist only from API 23; below that nothing is requested here.
        if (Build.VERSION.SDK_INT >= 23) {
            val permissions = ArrayList<String>()
            // 定位精确位置
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE)
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA)
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO)
            }

            // If storage is still denied and no rationale is due, addPermission appends it again,
            // so the array may list it twice. A true result means it is granted or a rationale is
            // due, and a line is appended to permissionInfo.
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n"
            }

            // The system dialog is only requested when at least one entry is missing; with
            // everything granted the list is empty and nothing is shown.
            if (permissions.size > 0) {
                requestPermissions(permissions.toTypedArray(), SDK_PERMISSION_REQUEST)
            }
        }
    }

    /**
     * Returns false only after adding the permission, which happens when it is denied and no
     * rationale should be shown. It returns true without touching the list when the permission is
     * granted, or when it is denied and a rationale is due.
     */
    private fun addPermission(permissionsList: ArrayList<String>, permission: String): Boolean {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true
            } else {
                permissionsList.add(permission)
                return false
            }
        } else {
            return true
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun initView() {
        // Clears the three staff flags before any login response can set them again through
        // AuthorityUtils.
        SharedPrefeneceUtils.addStaff = false
        SharedPrefeneceUtils.employeeAuthorization = false
        SharedPrefeneceUtils.staffManagement = false
        customer_service.setOnClickListener(this)
        forget_password.setOnClickListener(this)
        login.setOnClickListener(this)
        btnStatement.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, before the fields are refilled.
        AuthorityUtils.initializationAuthority()

        // Refills only when both stored values are non-empty; if either is empty, whatever the
        // user typed stays.
        if (SharedPrefeneceUtils.account != "" && SharedPrefeneceUtils.password != "") {
            userName.setText(SharedPrefeneceUtils.account)
            password.setText(SharedPrefeneceUtils.password)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.login //登录
            -> {
                userNameStr = userName.text.toString()
                passwordStr = password.text.toString()
                // Checks run in order, so with both fields empty only the account message shows;
                // whitespace-only input is not empty and passes.
                if (TextUtils.isEmpty(userNameStr)) {
                    ToastUtil.showShort(getApplicationContext(), "账号不能为空")
                    return
                }
                if (TextUtils.isEmpty(passwordStr)) {
                    ToastUtil.showShort(getApplicationContext(), "密码不能为空")
                    return
                }

                goLogin()

            }
            R.id.customer_service //联系客服
            -> {
            }
            R.id.forget_password -> {
                val intent = Intent(mContext, ForgetPasswordActivity::class.java)
                startActivity(intent)
            }
            R.id.btnStatement -> {
                val intent2 = Intent(mContext, PrivacyStatementActivity::class.java)
                startActivity(intent2)
            }
        }
    }


    /**
     * Sends the typed credentials, the stored cid, the fixed package name and the brand joined
     * directly to the model, e.g. brand "Xiaomi" and model "MI 8" give "XiaomiMI 8".
     */
    private fun goLogin() {
        val requestParams = RequestParams()
        requestParams.put("phone_number", userNameStr)
        requestParams.put("pwd", passwordStr)
        requestParams.put("cid", SharedPrefeneceUtils.cid);
        requestParams.put("bag_name", "com.renvefen.yidongycircle");
        requestParams.put("deviceModel", Build.BRAND + Build.MODEL);
        // This overload makes the dialog indeterminate and not cancelable, so the user waits until
        // a callback dismisses it.
        myDialog = ProgressDialog.show(mContext, "", "正在登录..", true)
        HttpClient.post(Settings.LOGIN, requestParams, object : MyJsonHttpResponseHandler<ReturnObjectInfo<LoginBean>>(mContext) {
            override fun onSuccess(loginReturnObject: ReturnObjectInfo<LoginBean>?) {
                val intent = Intent()
                if (loginReturnObject != null) {
                    // Only code 0 counts as success; any other code, or a null body, just closes
                    // the dialog and leaves the user here with no message from this class.
                    if (loginReturnObject.code == 0) {
                        //成功跳转到主界面
                        SharedPrefeneceUtils.account = userNameStr
                        SharedPrefeneceUtils.password = passwordStr
                        SharedPrefeneceUtils.id = loginReturnObject.response.id
                        SharedPrefeneceUtils.userName = loginReturnObject.response.user_name
                        SharedPrefeneceUtils.shopPhone = loginReturnObject.response.phone_number
                        SharedPrefeneceUtils.isShopOwner = loginReturnObject.response.is_shopowner()
                        SharedPrefeneceUtils.shopId = loginReturnObject.response.shop_id
                        SharedPrefeneceUtils.token = loginReturnObject.response.token
                        SharedPrefeneceUtils.orgId = loginReturnObject.response.org_id
                        // Address, latitude and longitude are stored as "" when null, so later
                        // reads get an empty string instead of null.
                        if (loginReturnObject.response.address != null) {
                            SharedPrefeneceUtils.address = loginReturnObject.response.address
                        } else {
                            SharedPrefeneceUtils.address = ""
                        }
                        if (loginReturnObject.response.lat != null) {
                            SharedPrefeneceUtils.latitude = loginReturnObject.response.lat
                        } else {
                            SharedPrefeneceUtils.latitude = ""
                        }

                        if (loginReturnObject.response.lng != null) {
                            SharedPrefeneceUtils.longitude = loginReturnObject.response.lng
                        } else {
                            SharedPrefeneceUtils.longitude = ""
                        }
                        SharedPrefeneceUtils.shopName = loginReturnObject.response.shop_name
                        val pv_list = loginReturnObject.response.pv_list
                        // Applied only when the list is present and non-empty; otherwise the flags
                        // keep the values reset in initView and onResume.
                        if (pv_list != null && pv_list.size != 0) {
                            AuthorityUtils.authorityManagement(pv_list)
                        }
                        // Not awaited: the next screen opens at once, whatever this second login
                        // returns.
                        loginLive()
                        if (loginReturnObject.response.shop_id.isNullOrEmpty()) {
                            // An account tied to no one store picks its store first.
                            intent.setClass(mContext, StoreListActivity::class.java)
                            intent.putExtra("token", loginReturnObject.response.token)
                        } else {
                            intent.setClass(mContext, MainActivity::class.java)
                        }
                        // Starting the next screen and then finishing removes this one from the
                        // back stack, so back from the next screen does not return here.
                        startActivity(intent)
                        myDialog.dismiss()
                        finish()

                    } else {
                        myDialog.dismiss()
                    }
                } else {
                    myDialog.dismiss()
                }

            }

            override fun onFailure() {
                // A failure closes the dialog and shows the message, but the screen stays open and
                // the fields keep their input for another attempt.
                myDialog.dismiss()
                ToastUtil.showShort(this@LoginActivity, "当前网络较慢，请检查网路连接")
            }

        })

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Example: a first press at 5000 ms, with touchTime 0, gives 5000 >= 2000, so the hint
        // shows and touchTime becomes 5000. A press at 6500 gives 1500 < 2000 and finishes; a
        // press at 7500 would show the hint again. Returning true consumes the key so the default
        // back handling never runs.
        if (event.action == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - touchTime >= waitTime) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
                touchTime = currentTime
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Logs in the same credentials through TCUserMgr. Both callbacks are empty, so the outcome has
     * no effect on this screen.
     */
    private fun loginLive() {
        TCUserMgr.getInstance().login(userNameStr, passwordStr, object : TCHTTPMgr.Callback {
            override fun onSuccess(data: JSONObject?) {
            }

            override fun onFailure(code: Int, msg: String?) {
            }
        })
    }
}
