package com.renvefen.yidongycircle

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.renvefen.widget.AmountEditText
import java.text.DecimalFormat
import java.util.Hashtable

class SweepCodeCollectionActivity : BaseActivity(), View.OnClickListener {
    lateinit var mContext: Context

    private var integerStr: String?=null
    private var balanceStr: String?=null
    private val QR_WIDTH = 150
    private val QR_HEIGHT = 150
    lateinit var popWindowCode: PopupWindow
    private var bitmap: Bitmap?=null
    private var userCouponStr: String?=null
    private var toMoney:String?=null//消费金额
    private var isChooseType=false//选择类型
    private var isBooleanIntegral:Boolean=false//是否开启积分
    private var isBooleanBalance:Boolean=false//是否开启会员余额
    private var qrUrl: String?=null
    private var payType: String? = null
    private var membershipCardId="00000000"//会员卡Id
    private var couponId="00000000"//优惠券ID
    private var faceVal: String?=null//优惠券面额
    private var isBoolean="1"//是否显示二维码
    private var isInquire=true//是否查询
    private var isMoney=true

    private fun createImage() {
        try {
            val writer = QRCodeWriter()
            // A null or empty qrUrl produces no bitmap and no popup.
            if (null != qrUrl && "" != qrUrl) {
                writer.encode(qrUrl, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT)
                val hints = Hashtable<EncodeHintType, String>()
                // The UTF-8 hint lets non-ASCII content encode correctly.
                hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                val matrix = QRCodeWriter().encode(qrUrl, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints)
                // Pixels are stored row-major at index y * QR_WIDTH + x, which is 150 * 150 =
                // 22500 entries.
                val pixels = IntArray(QR_WIDTH * QR_HEIGHT)
                for (y in 0 until QR_HEIGHT) {
                    for (x in 0 until QR_WIDTH) {
                        if (matrix.get(x, y)) {
                            // -0x1000000 is opaque black (0xFF000000) for set modules, and -0x1 is
                            // opaque white (0xFFFFFFFF).
                            pixels[y * QR_WIDTH + x] = -0x1000000
                        } else {
                            pixels[y * QR_WIDTH + x] = -0x1
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888)
                // The stride equals QR_WIDTH because rows are packed with no padding.
                bitmap!!.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT)
                popWindowQRCode()
            }
        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }

    private fun popWindowQRCode() {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.receipt_qr_code_popwindow, null)
        popWindowCode = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        //设置布局
        popWindowCode.setContentView(view)
        //设置动画
        popWindowCode.animationStyle = R.style.pop_animation
        val accounts_btn=findViewById<Button>(R.id.accounts_btn)
        // The button stays disabled while the popup is open and is re-enabled only by the dismiss
        // listener.
        accounts_btn.isEnabled=false
        bgAlpha(0.65f)
        popWindowCode.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        val popTitle=view.findViewById<TextView>(R.id.popTitle)
        val popMoney=view.findViewById<TextView>(R.id.popMoney)
        val popQRCode=view.findViewById<ImageView>(R.id.popQRCode)
        val popCancel=view.findViewById<TextView>(R.id.popCancel)
        if (payType.equals("alipay")){
            popTitle.text = "支付宝扫二维码向我付钱"
        }else if(payType.equals("wechat")){
            popTitle.text = "微信扫二维码向我付钱"
        }
        val total_money=findViewById<TextView>(R.id.total_money)
        popMoney.text = "￥"+total_money.text.toString()
        // When isBoolean is "2", the locally generated bitmap is shown. Otherwise qrUrl itself is
        // loaded as an image.
        if (isBoolean=="2"){
            popQRCode.setImageBitmap(bitmap)
        }else{
            Glide.with(mContext).load(qrUrl).into(popQRCode)
        }
        popCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popWindowCode.dismiss()
            }
        })
        popWindowCode.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val accounts_btn=findViewById<Button>(R.id.accounts_btn)
                accounts_btn.isEnabled=true
                bgAlpha(1.0f)
            }
        })
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private fun bgAlpha(bgAlpha: Float) {
        val lp = window.attributes
        // This dims the whole window. It is set to 0.65 while the popup shows and restored to 1.0
        // on dismiss.
        lp.alpha = bgAlpha
        window.attributes = lp
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled. Request 1001 returns a coupon and 2002 returns a
        // member card.
        if (resultCode == RESULT_OK){
            if (requestCode==1001){
                if (data?.getStringExtra("flag") == "1"){
                    couponId=data?.getStringExtra("id").toString()
                    faceVal?.toDouble()
                    DecimalFormat("######0.00")
                    // Choosing a coupon clears both the integral and balance deductions before
                    // recalculating.
                    isBooleanBalance=false
                    isBooleanIntegral=false
                    findViewById<Switch>(R.id.switches).isChecked=false
                    findViewById<Switch>(R.id.switchCard).isChecked=false
                    isChooseType=true
                    getDiscountCalculation()
                }else if (data?.getStringExtra("flag") == "2"){
                    couponId=data?.getStringExtra("id").toString()
                    isChooseType=false
                    if (userCouponStr=="0"){
                        // The yuan amount is converted to integer cents, and toInt truncates
                        // toward zero. Blank text throws NumberFormatException.
                        getCouponList((findViewById<AmountEditText>(R.id.et_money).text.toString().toDouble()*100).toInt())
                    }else if (userCouponStr=="1"){
                        getCouponList((toMoney!!.toDouble()*100).toInt())
                    }
                    isBooleanBalance=false
                    isBooleanIntegral=false
                    findViewById<Switch>(R.id.switches).isChecked=false
                    findViewById<Switch>(R.id.switchCard).isChecked=false
                    getDiscountCalculation()
                }
            }else if (requestCode==2002){
                isInquire=false
                findViewById<EditText>(R.id.phone).text = Editable.Factory.getInstance().newEditable(data?.getStringExtra("name").toString())
                findViewById<TextView>(R.id.deductMoney).text="当前可用积分"+ Editable.Factory.getInstance().newEditable(data?.getStringExtra("integral").toString())
                // The balance extra is in cents, and a missing extra throws at the !! assertion.
                // For example, "12345" becomes 123.45 and is shown as "123.45".
                val balance=data?.getStringExtra("balance")!!.toDouble()
                val yuanBalance=balance/100
                // The pattern keeps at least one integer digit and exactly two decimals, so 0.5 is
                // formatted as "0.50".
                val df = DecimalFormat("######0.00")
                integerStr= data?.getStringExtra("integral").toString()
                balanceStr=df.format(yuanBalance)
                findViewById<TextView>(R.id.cardMoney).text="当前可用余额￥"+df.format(yuanBalance)
                membershipCardId=data?.getStringExtra("id").toString()
                isBooleanBalance=false
                isBooleanIntegral=false
                findViewById<Switch>(R.id.switches).isChecked=false
                findViewById<Switch>(R.id.switchCard).isChecked=false
                isChooseType=false
                isMoney=true
                // Selecting a member card resets the coupon to the placeholder id.
                couponId="00000000"//优惠券ID
                getActivityWaiver()
            }
        }
    }

}
