/*
 * Supplies a shared title-bar shell for activities. onCreate sets the base layout and routes
 * clicks from the back layout and the right-hand text to onClick, which finishes the activity on
 * back. Subclasses call baseSetContentView after super.onCreate to inflate their own layout into
 * the id_content frame, then use the show and set helpers to adjust the title bar.
 */
package com.renvefen.yidongycircle

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 公共Activity的封装类
 */
open class BaseActivity : Activity(), View.OnClickListener {

    private lateinit var mContext: Context
    private lateinit var activity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base layout must be in place first: initBaseViews and later baseSetContentView both
        // look up views that exist only in activity_base.
        setContentView(R.layout.activity_base)
        mContext = this
        activity = this
        initBaseViews()
    }

    private fun initBaseViews() {
        // Passing this lets a subclass that overrides onClick receive these clicks.
        findViewById<ConstraintLayout>(R.id.btn_back_layout).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_back_layout ->{
                finish()
            }
        }
    }

    private lateinit var mContentView: FrameLayout

    /**
     * 设置主内容View
     */
    fun baseSetContentView(layoutID: Int) {

        // Callable only after onCreate has set activity_base. Each call adds another child and
        // does not replace earlier content.
        mContentView = findViewById<View>(R.id.id_content) as FrameLayout
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a null root, the inflated view's own layout params are dropped, so addView gives it
        // the FrameLayout default of match_parent in both directions.
        val view = layoutInflater.inflate(layoutID, null)
        this.mContentView.addView(view)
    }

    /**
     * 是否显示返回按钮
     */
    fun showBack(isShow: Boolean) {
        if (isShow) {
            findViewById<ImageView>(R.id.btn_back).apply {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id.btn_back).apply {
                // GONE, unlike INVISIBLE, also frees the button's space in the title bar.
                visibility = View.GONE
            }
        }
    }

    /**
     * 是否显示标题栏
     */
    fun showTitle(isShow: Boolean) {
        if (isShow) {
            findViewById<ConstraintLayout>(R.id.title_layout).apply {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<ConstraintLayout>(R.id.title_layout).apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * title显示标题文字
     */
    fun setTitleText(content: String) {
        findViewById<TextView>(R.id.tv_title).apply {
            text = content
        }
    }

    /**
     * 右侧按钮是否显示
     */
    fun showRightText(isShow: Boolean) {
        if (isShow) {
            findViewById<TextView>(R.id.tv_right).apply {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.tv_right).apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * 右侧按钮显示的内容
     */
    fun setRightText(content: String) {
        findViewById<TextView>(R.id.tv_right).apply {
            text = content
        }
    }

    /**
     * 右侧按钮显示的内容
     */
    fun setIntRightText(content: Int) {
        findViewById<TextView>(R.id.tv_right).apply {
            // The Int is turned into text first; for example, 3 shows "3" instead of being treated
            // as a string resource id by setText.
            text = content.toString()
        }
    }


}
