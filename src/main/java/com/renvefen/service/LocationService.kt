/*
 * Wraps one Baidu LocationClient. registerListener and unregisterListener add and remove
 * listeners, and start and stop drive the client. A null listener is ignored rather than passed
 * on.
 */
package com.renvefen.service

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.LocationClient

/**
 * 定位服务: one Baidu LocationClient for the whole app, held by MyApplication.
 */
class LocationService(context: Context) {
    /**
     * Built on the application context, so the client does not keep the caller's Activity alive.
     */
    private val client = LocationClient(context.applicationContext)

    fun registerListener(listener: BDAbstractLocationListener?) {
        if (listener != null) {
            client.registerLocationListener(listener)
        }
    }

    fun unregisterListener(listener: BDAbstractLocationListener?) {
        if (listener != null) {
            client.unRegisterLocationListener(listener)
        }
    }

    fun start() {
        client.start()
    }

    fun stop() {
        client.stop()
    }
}
