/*
 * Hosts the main screen: a paged container whose pages are switched by one of two bottom
 * navigation bars, chosen once in onCreate from the SharedPrefeneceUtils.report flag. When the
 * flag is true, the pager holds HomePageFragment, MemberFragment, DataListFragment and MyFragment
 * and is bound to bnve. Otherwise it holds the same pages without DataListFragment and is bound to
 * bnves, and the other bar is hidden. The activity stores itself in a companion field so other
 * code can reach it through getInstance(). Back presses are intercepted so that only a second
 * press within two seconds finishes the activity.
 */
package com.renvefen.yidongycircle

import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.renvefen.fragment.BaseFragment
import com.renvefen.fragment.DataListFragment
import com.renvefen.fragment.HomePageFragment
import com.renvefen.fragment.MemberFragment
import com.renvefen.fragment.MyFragment
import com.renvefen.utils.NoScrollViewPager
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ViewPagerAdapter

class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Assigned in onCreate, so getInstance() returns null until the first MainActivity has
         * been created, and after that the most recently created one.
         */
        private var instance: MainActivity? = null
        private fun setInstance(mainActivity: MainActivity) {
            this.instance = mainActivity
        }
        fun getInstance(): MainActivity? {
            return instance
        }
    }
    private var fragments: List<Fragment>? = null
    private lateinit var mContext : Context
    private lateinit var homePageFragment: HomePageFragment
    private lateinit var memberFragment: MemberFragment
    private lateinit var dataListFragment: DataListFragment
    private lateinit var myFragment: MyFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        SharedPrefeneceUtils.isLocation = true
        instance = this@MainActivity
        mContext = this@MainActivity
        val bnve = findViewById<BottomNavigationViewEx>(R.id.bnve)
        val bnves = findViewById<BottomNavigationViewEx>(R.id.bnves)
        // The !! throws a NullPointerException if report is still null, so the flag must be set
        // before this activity starts.
        if (SharedPrefeneceUtils.report!!) {
            bnve.visibility = View.VISIBLE
            bnves.visibility = View.GONE
            //加载tab页面
            fragments = ArrayList(4)
            homePageFragment = HomePageFragment()
            memberFragment = MemberFragment()
            dataListFragment = DataListFragment()
            myFragment = MyFragment()
            // Pages appear in list order, and the bar selects pages by position, so item order and
            // page order have to match.
            val list = listOf<BaseFragment>(
                homePageFragment,
                memberFragment,
                dataListFragment,myFragment)
            val adapter = ViewPagerAdapter(supportFragmentManager, list)
            findViewById<NoScrollViewPager>(R.id.frameLayout).adapter = adapter
            //绑定的ViewPager必须要实现PagerAdapter
            bnve.setupWithViewPager(findViewById(R.id.frameLayout)) //BottomNavigationViewEx实现ViewPager的切换
            //后面是BottomNavigationViewEx一些属性的设置
            bnve.setTextSize(11.5f)
            bnve.setIconSize(20f)
            bnve.enableAnimation(false) //文字上有个手指点击抖动的动画，这里设为false
            bnve.enableShiftingMode(false) //文字和图标都显示的前提下，背景颜色会随着按钮的切换而切换，这里设为false
            bnve.enableItemShiftingMode(false)
        }else {
            bnve.visibility = View.GONE
            bnves.visibility = View.VISIBLE
            //加载tab页面
            fragments = ArrayList(3)
            homePageFragment = HomePageFragment()
            memberFragment = MemberFragment()
            myFragment = MyFragment()
            // Typed as the androidx Fragment base; ViewPagerAdapter accepts this list as well as
            // the BaseFragment list of the other branch.
            val list = listOf<androidx.fragment.app.Fragment>(
                homePageFragment,
                memberFragment,
                myFragment)
            val adapter = ViewPagerAdapter(supportFragmentManager, list)
            findViewById<NoScrollViewPager>(R.id.frameLayout).adapter = adapter
            //绑定的ViewPager必须要实现PagerAdapter
            bnves.setupWithViewPager(findViewById(R.id.frameLayout)) //BottomNavigationViewEx实现ViewPager的切换
            //后面是BottomNavigationViewEx一些属性的设置
            bnves.setTextSize(11.5f)
            bnves.setIconSize(20f)
            bnves.enableAnimation(false) //文字上有个手指点击抖动的动画，这里设为false
            bnves.enableShiftingMode(false) //文字和图标都显示的前提下，背景颜色会随着按钮的切换而切换，这里设为false
            bnves.enableItemShiftingMode(false)
        }
    }

    /**
     * Chooses the settings screen by API level. From 26 it uses the notification settings action
     * with the standard package extra. From 21 to 25 it uses the same action with the app_package
     * and app_uid extras. Below 21 it opens the app details screen with a package: URI.
     */
    private fun goToNotificationSetting(context: Context) {
        val intent = Intent()
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            }
            else -> {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", context.packageName, null)
            }
        }
        // NEW_TASK lets the intent start from a non-Activity Context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }


    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows the toast instead of exiting.
     */
    var touchTime: Long = 0
    var waitTime: Long = 2000
    /**
     * Example with waitTime 2000: a press at t=10000 gives 10000-0 ≥ 2000, so the toast shows and
     * touchTime becomes 10000. A press at 11500 gives 1500 < 2000, so the activity finishes. A
     * press at 12500 would give 2500, so the toast shows again and the window restarts. Returning
     * true consumes the back key so the default handling does not run, and other keys fall through
     * to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - touchTime >= waitTime) {
                Toast.makeText(this, "再按一次退出", waitTime.toInt()).show()
                touchTime = currentTime
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
