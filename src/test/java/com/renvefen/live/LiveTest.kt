package com.renvefen.live

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.renvefen.AppTest
import com.renvefen.widget.TCUserMgr
import com.renvefen.yidongycircle.R
import org.junit.After
import org.junit.Before
import java.io.IOException
import java.io.InputStream

/**
 * The live-room and missing-screen tests' base: Glide fetches nothing over the network (the
 * goods pictures name an outside host), no cover is kept from an earlier test, and a user signs
 * in through LoginActivity.
 */
abstract class LiveTest : AppTest() {

    @Before
    fun noDownloadsNoCover() {
        TCUserMgr.getInstance().setCoverPic("", null)
        Glide.get(ApplicationProvider.getApplicationContext()).registry.replace(GlideUrl::class.java, InputStream::class.java,
            object : ModelLoaderFactory<GlideUrl, InputStream> {
                override fun build(factory: MultiModelLoaderFactory) = object : ModelLoader<GlideUrl, InputStream> {
                    override fun handles(model: GlideUrl) = true
                    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options) =
                        ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<InputStream> {
                            override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) =
                                callback.onLoadFailed(IOException("no network in tests: $model"))
                            override fun cleanup() {}
                            override fun cancel() {}
                            override fun getDataClass() = InputStream::class.java
                            override fun getDataSource() = DataSource.REMOTE
                        })
                }
                override fun teardown() {}
            })
    }

    @After
    fun glideAsBuilt() {
        Glide.tearDown()
    }

    /** Logs in (the shop owner of shop 1) and waits for LoginActivity to store the session. */
    fun signIn() {
        val login = submitLogin("13800000001", "123456")
        waitUntil("login") { login.isFinishing }
    }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The laid-out row at position, once the list shows it. */
    fun row(list: RecyclerView, position: Int): View {
        waitUntil("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
