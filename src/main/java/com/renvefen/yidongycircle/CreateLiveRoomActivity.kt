/*
 * Lets a host set up a live room: enter a title, pick a cover, choose a recording quality and
 * review the shop's goods, then go to TCCameraAnchorActivity with all of it. A cover comes from
 * the camera or the gallery as a local file. The system crop screen writes it to a second file,
 * and TCUploadHelper uploads that file. The upload callback stores the returned URL in TCUserMgr
 * and shows it, and mUploadingCover blocks publishing until then. Each onResume clears the goods
 * list and reloads it from the server for the current shop id.
 */
package com.renvefen.yidongycircle

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.loopj.android.http.RequestParams
import com.renvefen.bean.ChooseShopBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.ShopJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.TCUtils
import com.renvefen.widget.TCCustomSwitch
import com.renvefen.widget.TCUploadHelper
import com.renvefen.widget.TCUserMgr

import java.io.File

/**
 * 填写直播间标题
 */
class CreateLiveRoomActivity: BaseActivity(),View.OnClickListener,TCUploadHelper.OnUploadListener,
    RadioGroup.OnCheckedChangeListener{

    /**
     * Set to this activity in onCreate; the server request handler and the goods screen intent use
     * it.
     */
    private lateinit  var  mContext: Context


    /**
     * 界面元素
     */
    private  var mTvLocation: TextView?=null            // 位置
    private  var mTvReturn:TextView?=null               // 返回
    private  var  mTvPicTip:TextView?=null              // 选择封面
    private  var  mTvTitle:TextView?=null               // 直播标题
    private  var mTvPublish:TextView?=null             // 发布按钮
    private  var  mIvCover:ImageView?=null             // 上传封面按钮

    //私有属性
    private var  mUploadHelper:TCUploadHelper?=null
    /**
     * True from the moment a crop result starts uploading until onUploadResult fires, whether it
     * succeeds or fails; publish refuses while it is set.
     */
    private var mUploadingCover:Boolean=false           //判断当前上传状态
    private var mPermission:Boolean=false
    /**
     * Built once in initView and reused for every cover tap.
     */
    private  var mPicChsDialog:Dialog?=null           // 上传照片选择框
    private var mSwitchLocate:TCCustomSwitch?=null


    /**
     * Request codes for startActivityForResult; 100 and 200 also serve as the source selector
     * passed to getPicFrom.
     */
    private val  CAPTURE_IMAGE_CAMERA=100
    private val  IMAGE_STORE=200
    private val  CROP_CHOOSE=10
    /**
     * File Uri of the camera target; mCropFileUri is where the crop screen writes, and its path is
     * what gets uploaded.
     */
    private var  mSourceFileUri:Uri?=null
    private var  mCropFileUri:Uri?=null
    private  var mRGRecordType:RadioGroup?=null     // 录屏类型
    /**
     * 111 means standard definition and 222 ultra clear, set by onCheckedChanged; it starts at
     * 111, so an untouched radio group publishes in SD.
     */
    private var mRecordType = 111

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_create_live_room)
        mContext = this
        setTitleText("创建直播间")
        showRightText(false)
        // initView looks views up by id, so the layout must be set by baseSetContentView first.
        initView()
    }

    /**
     * 根据ID 找到本地空间
     */
    private fun initView() {
        // 初始化上传
       mUploadHelper = TCUploadHelper(this,this);
        mIvCover=findViewById(R.id.anchor_btn_cover)
        mTvTitle=findViewById(R.id.anchor_tv_title)
        mTvReturn=findViewById(R.id.anchor_btn_cancel)
        mTvPicTip=findViewById(R.id.anchor_pic_tips)
        mTvPublish=findViewById(R.id.anchor_btn_publish)
        mRGRecordType = findViewById(R.id.clear_screen_record_type)
        //点击事件监听
        findViewById<TextView>(R.id.anchor_btn_publish).setOnClickListener(this)
        findViewById<ImageView>(R.id.anchor_btn_cover).setOnClickListener(this)

        mRGRecordType?.setOnCheckedChangeListener(this)
        findViewById<RelativeLayout>(R.id.choose_commodity_layout).setOnClickListener(this)


        // initCover dereferences mIvCover and mTvPicTip with !!, so it must run after they are
        // found above.
        initCover()
        // 初始化dialog属性
        initPhotoDialog()
    }


    /**
     * Assigned afresh in every onResume, which runs before any click can reach it; that lets the
     * goods button and startPublish read this lateinit.
     */
    private  lateinit var  commodityList: ArrayList<ChooseShopBean> // 已选择的商品
    /**
     * Written only from a non-empty server reply; while it is 0 the goods screen opens in type 1
     * without the list.
     */
    private var  saveListNumber:Int=0           // 选中数量
    override fun onResume() {
        super.onResume()

        // Cleared before the request, so a failed or non-zero-code reply leaves an empty list
        // rather than the previous one.
        commodityList= arrayListOf()          // 重置List

       getSaveShopList()
    }

    /**
     * Posts the current shop id; a reply with code 0 and items becomes the selected goods, and its
     * count is shown, e.g. 3 items gives "已选择3件商品". Any other code shows the prompt to choose
     * goods, and a null reply or a failure changes nothing.
     */
    private fun getSaveShopList(){
        val  params = RequestParams()
        params.put("shop_id",SharedPrefeneceUtils.shopId)
        HttpClient.post(Settings.GetSaveShopList,params,object:
            ShopJsonHttpResponseHandler<ReturnListInfo<ChooseShopBean>>(mContext){
            override fun onFailure() {

            }

            override fun onSuccess(result: ReturnListInfo<ChooseShopBean>?) {
                if(result !=null){
                    if(result.code==0){
                        if(result.response.size!=0){
                            saveListNumber=result.response.size
                            commodityList= result.response as ArrayList<ChooseShopBean>
                            findViewById<TextView>(R.id.choose_commodity).text="已选择${saveListNumber}件商品"
                        }else{
                            // With an empty list the label still shows saveListNumber, which is
                            // the count from the last non-empty reply, or 0 if there was none.
                            findViewById<TextView>(R.id.choose_commodity).text="已选择${saveListNumber}件商品"
                        }
                    }else{
                        findViewById<TextView>(R.id.choose_commodity).text="请选择商品"
                    }
                }
            }

        })
    }


    /**
     * 初始化选择Dialog
     */
    private fun initPhotoDialog(){

         mPicChsDialog= Dialog(this,R.style.floag_dialog);      // 初始化dialog属性
        mPicChsDialog?.setContentView(R.layout.dialog_pic_choose);
        val  dm= windowManager.defaultDisplay
        val window=mPicChsDialog?.window
        val lp:WindowManager.LayoutParams = window!!.getAttributes()
        window.setGravity(Gravity.BOTTOM)
        // The sheet is anchored to the bottom and spans the full display width.
        lp.width= dm.width
        mPicChsDialog?.window!!?.attributes=lp

        val tvCamera= mPicChsDialog?.findViewById<TextView>(R.id.chos_camera) as TextView
        val tvPicLib= mPicChsDialog?.findViewById<TextView>(R.id.pic_lib) as TextView
        val tvCancel= mPicChsDialog?.findViewById<TextView>(R.id.anchor_btn_cancel) as TextView

        tvCamera.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // getPicFrom may stop early to ask for a permission; the dialog is closed either
                // way.
                getPicFrom(CAPTURE_IMAGE_CAMERA)

                        mPicChsDialog?.dismiss();   //取消Dialog 体验
                    }
                })
        tvPicLib.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                getPicFrom(IMAGE_STORE)
                mPicChsDialog?.dismiss();
            }
        })
        tvCancel.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                mPicChsDialog?.dismiss();
            }
        })

    }

    //  如果有上传过的图片 就选择 没有就 初始化图
    private fun initCover(){
        // With a cover URL already held by TCUserMgr it is shown and the "choose cover" tip
        // hidden; otherwise a placeholder is shown and the tip stays.
        if(!TextUtils.isEmpty(TCUserMgr.getInstance().coverPic)){      // 如果存在 则是true
            Glide.with(this).load(TCUserMgr.getInstance().getCoverPic())
                .into(mIvCover!!)
            mTvPicTip!!.setVisibility(View.GONE);
        }else{
            mIvCover!!.setImageResource( R.drawable.publish_background)
        }
    }
    override fun onClick(v: View?) {

        when(v?.id){
            R.id.btn_back_layout ->{
                finish()
            }
            R.id.anchor_btn_publish ->{           // 点击发布
                // trim { it <= ' ' } strips spaces and control characters at both ends, so a title
                // made only of spaces counts as empty.
                val  strLength= mTvTitle!!.text.toString().trim { it <= ' ' }.length;
                if(strLength==0 ){
                    Toast.makeText(getApplicationContext(),"请输入非空直播标题",Toast.LENGTH_SHORT).show()
                    return
                }
                // The limit applies to TCUtils.getCharacterNum, not to the plain string length; a
                // count above 30 is rejected.
                if(TCUtils.getCharacterNum("${mTvTitle?.text}") > 30){
                    Toast.makeText(getApplicationContext(),"直播标题过长 ,最大长度为15", Toast.LENGTH_SHORT).show()
                    return
                }
                // startPublish reads the cover URL from TCUserMgr, which only changes in
                // onUploadResult, so publishing mid-upload would send the old cover.
                if (mUploadingCover){
                    Toast.makeText(getApplicationContext(),
                        getString(R.string.publish_wait_uploading), Toast.LENGTH_SHORT).show();
                    return
                }
                if (!TCUtils.isNetworkAvailable(this)){
                    Toast.makeText(getApplicationContext(),"当前网络环境不能发布直播",Toast.LENGTH_SHORT).show()
                    return
                }
                startPublish()
            }
            R.id.anchor_btn_cover ->{               // 点击上传封面 弹出选择框
                mPicChsDialog?.show();
            }
            R.id.choose_commodity_layout ->{       // 添加商品界面
                 val  acivity_tag = Intent(mContext,ChooseShopActivity::class.java)
                // With no saved goods the selector opens in type 1 with nothing passed; otherwise
                // it opens in type 2 with the current list serialized into the extras under
                // "list".
                if(saveListNumber==0){
                    acivity_tag.putExtra("type","1")
                    startActivity(acivity_tag)
                }else{
                    val args = Bundle()
                    args.putSerializable("list",commodityList)
                    acivity_tag.putExtras(args)
                    acivity_tag.putExtra("type","2")
                    startActivity(acivity_tag)
                }

            }
        }
    }

    /**
     * 开始发布直播
     * 跳转页面 TCCameraAnchorActivity
     */
    private  fun startPublish(){
        // Any mRecordType other than 111 maps to ULTRA_CLEAR.
        val  intent = Intent(this,TCCameraAnchorActivity::class.java);

        // 根据录制类型选择清晰度
        if(mRecordType == 111)  intent.putExtra("type","SD");                    // 普清
        else intent.putExtra("type","ULTRA_CLEAR");                    // 超清

        // Falls back to the user's nickname when the title text is empty.
        val  title:String = (if (TextUtils.isEmpty(mTvTitle!!.text.toString()))
            TCUserMgr.getInstance().getNickname() else "${mTvTitle?.text}")

        intent.putExtra("room_title",title);         // 直播间标题
        intent.putExtra("user_id",TCUserMgr.getInstance().getUserId());
        intent.putExtra("user_nick",TCUserMgr.getInstance().getNickname());
        intent.putExtra("user_headpic",TCUserMgr.getInstance().getAvatar());
        // Carries whatever cover URL TCUserMgr holds: the last successful upload, or the earlier
        // cover shown by initCover.
        intent.putExtra("cover_pic",TCUserMgr.getInstance().getCoverPic());

        val args = Bundle()
        // The list sent is the one loaded in the latest onResume; finish() afterwards removes this
        // screen from the back stack.
        args.putSerializable("list",commodityList)
        Log.e("TAG_Create","${this.commodityList.size}")
        intent.putExtras(args)
        startActivity(intent)
        finish()
    }

    /**
     * 创建uri
     * @param type 创建封面uri
     * @return 封面uri
     */
    private fun createCoverUri(type:String): Uri? {
        // For example, user id 42 with type "_crop" gives 42_crop.jpg inside the app's external
        // files dir under xiaozhibo. The callers pass "", "_select" and "_crop", so each kind gets
        // its own file per user.
        var fileName:String= "${TCUserMgr.getInstance().userId.toString()}${type}.jpg"
        // getExternalFilesDir returns null when shared storage is unavailable, and then no Uri is
        // made.
        var  sdcardDir = getExternalFilesDir(null);
        if (sdcardDir == null){
            Log.e("TAG", "createCoverUri sdcardDir is null");
            return null;
        }
        var  folderPath:String=sdcardDir.toString() + "/xiaozhibo";
        var  file:File = File(folderPath,fileName);

            // Without storage permission this asks for it with request code 2 and returns null, so
            // the caller gets no target file for this attempt. From Android 13 on the permission can
            // no longer be granted, and the app's own folder needs none.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 2)
                return null;
            }
            try {
                var  folder:File = File(folderPath);
                if (!folder.exists())  folder.mkdirs();
                // An older file of the same name is deleted so the camera or the crop writes a
                // fresh one; an exception here only shows a toast, and the Uri is still returned.
                if (file.exists()) file.delete();
            }catch (e:Exception){
                e.printStackTrace()
                Toast.makeText(this, "生成封面失败", Toast.LENGTH_SHORT).show();
            }

        return Uri.fromFile(file);
    }

    /**
     * 拍照上传图片
     */
    private fun takePhoto(){
        var  capture= Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The path is wrapped as a content Uri under the app's FileProvider authority so the
        // camera app may write to it; if mSourceFileUri is null the output extra is null.
        capture.putExtra(MediaStore.EXTRA_OUTPUT,mSourceFileUri?.let { FileProvider.getUriForFile(this,"com.renvefen.yidongycircle.fileprovider",File(it.path)) })
        startActivityForResult(capture,CAPTURE_IMAGE_CAMERA)
    }

    /**
     * 根据选择来走不同的分支
     */
    private fun getPicFrom(type:Int){
        if( type==CAPTURE_IMAGE_CAMERA){                    // 相机
            // The target file is created before the permission check, so every camera tap
            // re-creates it.
            mSourceFileUri=createCoverUri("")
            if (ContextCompat.checkSelfPermission(this.mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            {
                // Without camera permission it asks with request code 3 and returns, so nothing is
                // launched on this tap.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 3)
                return;
            }
            takePhoto()
        }else
            if(type==IMAGE_STORE){
                // The gallery result is read from the returned Intent in onActivityResult, not
                // from this Uri; this call still runs createCoverUri's folder setup and storage
                // permission request.
                mSourceFileUri=createCoverUri("_select")
                val imageIntent = Intent(Intent.ACTION_GET_CONTENT)
                imageIntent.setType("image/*") //"image/*"表示选择图像
                startActivityForResult(imageIntent, IMAGE_STORE)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results of all three requests are ignored, leaving the cover and the
        // uploading flag untouched.
        if (resultCode != RESULT_OK )
            return
        if (requestCode == CAPTURE_IMAGE_CAMERA){
            // The camera wrote to mSourceFileUri, which is then cropped into a separate file.
            if (mSourceFileUri != null)
                cropPhoto(mSourceFileUri!!)
        }else if (requestCode==IMAGE_STORE){
            // data must be present here; TCUtils.getPath turns the picked content Uri into a file
            // path, and a null path skips cropping.
            var  path: String?=TCUtils.getPath(this,data!!.data);
            if (path != null) {
                Log.e("TAG", "cropPhoto->path:$path");
                cropPhoto(Uri.fromFile(File(path)));
            }
        }else if (requestCode == CROP_CHOOSE){
            // Set before the upload starts and cleared by onUploadResult; the crop tool wrote to
            // mCropFileUri, so its path is what gets uploaded.
            mUploadingCover = true
            mTvPicTip!!.setVisibility( View.GONE);
            if (mUploadHelper != null)mUploadHelper!!.uploadPic(mCropFileUri!!.getPath());
        }
    }

    /**
     * 裁剪图标
     *
     * @param uri 裁剪图片
     */
    fun cropPhoto( uri: Uri) {
        // The "_crop" suffix keeps the crop output apart from the camera source file, which is
        // also the crop input.
        mCropFileUri=createCoverUri("_crop")
        // Without a target file (storage permission just asked for) nothing is cropped; the user
        // picks again after granting it.
        if (mCropFileUri == null) return
        var  newUri:Uri=uri
        val intent = Intent("com.android.camera.action.CROP")
        if (Build.VERSION.SDK_INT >= 24) {
            var  file:File = File(uri.path)
            var  contentUri:Uri =FileProvider.getUriForFile(this,"com.renvefen.yidongycircle.fileprovider",file);
            newUri= contentUri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.setDataAndType(newUri, "image/*")
        intent.putExtra("crop", "true")//可裁剪
        //裁剪框比例
        intent.putExtra("aspectX", 750)
        intent.putExtra("aspectY", 550)
        //输出图片大小
        intent.putExtra("outputX", 750)
        intent.putExtra("outputY", 550)
        intent.putExtra("scale", true)
        // With return-data false the crop tool writes the image to mCropFileUri instead of
        // returning a bitmap in the Intent.
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropFileUri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        // The result arrives in onActivityResult under CROP_CHOOSE.
        startActivityForResult(intent, CROP_CHOOSE)
    }

    //  上传回调函数
    override fun onUploadResult(code: Int, url: String?) {
        // Code 0 means success: the URL becomes the user's cover in TCUserMgr, so startPublish and
        // the next initCover use it. Other codes only show the code. mUploadingCover is cleared in
        // both cases, so publishing is unblocked.
        if (code == 0){
            TCUserMgr.getInstance().setCoverPic(url, null);
            Glide.with(this).load(url).into(mIvCover!!);
            Toast.makeText(this, "上传封面成功", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, "上传封面失败，错误码 $code", Toast.LENGTH_SHORT).show();
        }
        mUploadingCover = false;
    }

    // 录播类型
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
      // Only the two known buttons change mRecordType; any other id leaves it as it was.
      when(checkedId){
          R.id.anchor_rb_record_sd->{
              mRecordType = 111
          }
          R.id.anchor_rb_record_ultra_clear -> {
              mRecordType = 222
          }
      }
    }
}
