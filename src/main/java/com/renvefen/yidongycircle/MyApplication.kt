package com.renvefen.yidongycircle

import android.app.Application
import com.renvefen.service.LocationService
import com.tencent.bugly.Bugly

class MyApplication : Application() {

    companion object {
        private lateinit var instance: MyApplication
        fun getInstance(): MyApplication {
            return instance
        }
    }

    /**
     * 定位服务, shared by every screen that locates the store.
     */
    lateinit var locationService: LocationService

    override fun onCreate() {
        super.onCreate()
        instance = this
        locationService = LocationService(applicationContext)
        // An empty app id keeps crash reporting off; the context is kept either way.
        Bugly.init(applicationContext, getString(R.string.bugly_app_id), false)
    }
}
