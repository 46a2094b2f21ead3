/*
 * Base activity that builds a shared screen frame and runs one data request per screen through
 * subclass hooks. onCreate locks portrait, sets the root layout, fills the optional toolbar and
 * content frames, wires the toolbar and the loading overlay, then calls initData and requestData.
 * requestData calls sendRequest with this instance's tag; on success the overlay is hidden and
 * non-null data goes to setData, and on failure a retry layout appears whose click requests again.
 * Views come from a lazily built id-to-view cache, and onDestroy cancels the tagged requests.
 */
package com.tools.slimming.ui.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.util.EventBusHelper
import androidx.annotation.LayoutRes
import com.tools.slimming.App
import com.tools.slimming.R
import com.tools.slimming.http.HttpHelper
import com.tools.slimming.model.ObjMessage
import com.tools.slimming.util.StatusBarUtils
import me.yokeyword.fragmentation.SupportActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * T is the payload type that sendRequest hands back and setData receives.
 */
abstract class BaseActivity<T> : SupportActivity() {

    /**
     * This is the concrete subclass's class name with this instance's identity, so destroying one
     * instance of an activity class leaves the requests of another running.
     */
    val tag: String by lazy { "${componentName.className}@${System.identityHashCode(this)}" }

    open fun setToolbarTitle() = ""

    abstract fun initData()

    /**
     * When useLoadingLayout is false, the overlay is hidden up front and neither callback touches
     * it.
     */
    open fun requestData() {
        if (useLoadingLayout()) {
            showLoadingLayout()
        } else {
            hideLoadingLayout()
        }
        sendRequest(tag, {
            if (useLoadingLayout()) hideLoadingLayout()
            // A successful call with null data still hides the overlay but skips setData.
            it?.let { setData(it) }
        }, {
            if (useLoadingLayout()) {
                showLoadingErrorLayout()
            }
        })
    }

    /**
     * true: 发起网络请求，显示数据加载界面
     * false: 不显示，有本地数据，或者自行处理
     */
    open fun useLoadingLayout() = true

    @LayoutRes
    abstract fun childLayoutResID(): Int?

    /**
     * 拿到网络请求的数据后，调用此方法显示数据。
     */
    abstract fun setData(data: T)

    /**
     * @param success T 返回的数据类型
     * @param error () -> Unit 网络请求失败后返回，将显示重新加载界面
     * 正常请求方式，数据加载成功后 调用方法 setData(data: T)
     */
    abstract fun sendRequest(tag: String, success: (data: T?) -> Unit, error: () -> Unit)

    open fun toolBarLayoutResID(): Int? = null

    open fun rootLayoutResID(): Int = R.layout.base_layout

    private fun initToolbar() {
        (findCachedView(R.id.toolbar) as Toolbar?)?.let {
            setSupportActionBar(it)
            // The title text is applied only if the toolbar layout contains tv_title.
            it.findViewById<TextView>(R.id.tv_title)?.text = setToolbarTitle()
        }
        // Blanking the action bar title leaves tv_title as the only visible title.
        supportActionBar?.title = ""
    }

    private fun loadingReset() {
        // Swallow clicks so they don't reach the content underneath the loading layout
        findCachedView(R.id.request_layout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {}
        })
        // Retry reruns the whole requestData cycle, so showLoadingLayout brings the progress bar
        // back and hides this error layout.
        findCachedView(R.id.request_error_layout)?.setOnClickListener {
            requestData()
        }
    }

    private fun setContainerView() {
        // A null id leaves the root layout's content frame as inflated; otherwise any existing
        // children are replaced.
        childLayoutResID()?.let {
            (findCachedView(R.id.content_layout) as FrameLayout?)?.run {
                removeAllViews()
                addView(View.inflate(context, it, null))
            }
        }
    }

    private fun setToolbarView() {
        toolBarLayoutResID()?.let {
            (findCachedView(R.id.toolbar_layout) as FrameLayout?)?.run {
                removeAllViews()
                addView(View.inflate(context, it, null))
            }
        }
    }

    open fun initStatusBar() {
        StatusBarUtils.setStatusBarMode(this, true)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun setScreenPortrait() {
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreenPortrait()
        // Every findCachedView call below needs the root layout set first.
        setContentView(rootLayoutResID())
        initStatusBar()
        setToolbarView()
        setContainerView()
        initToolbar()
        loadingReset()
        // initData runs before the first request, so subclasses can prepare state that sendRequest
        // reads.
        initData()
        requestData()
        // Registration comes after the first request starts; onDestroy unregisters on the same
        // useEventBus check, so it should return a constant.
        if (useEventBus()) EventBusHelper.register(this)
    }

    open fun useEventBus() = false
    open fun dispatchMessageEvent(obj: ObjMessage) {

    }

    override fun onDestroy() {
        // Only this instance's requests are cancelled, because the tag includes its identity hash.
        HttpHelper.cancelTag(tag)
        if (useEventBus()) EventBusHelper.unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread; null events are dropped before dispatchMessageEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(obj: ObjMessage?) {
        obj?.let {
            dispatchMessageEvent(it)
        }
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Error state: overlay shown, progress bar hidden, retry layout shown.
     */
    open fun showLoadingErrorLayout() {
        findCachedView(R.id.request_layout)?.run {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
        findCachedView(R.id.request_pb)?.run {
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        }
        findCachedView(R.id.request_error_layout)?.run {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * color is a color resource id. The background is set only when the overlay was not already
     * visible, so calling again while it is showing keeps the old color.
     */
    fun showLoadingLayout(color: Int = R.color.window_background) {
        findCachedView(R.id.request_layout)?.run {
            if (visibility != View.VISIBLE) {
                setBackgroundColor(ContextCompat.getColor(App.getAppContext(), color))
                visibility = View.VISIBLE
            }
        }
        findCachedView(R.id.request_pb)?.run {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
        findCachedView(R.id.request_error_layout)?.run {
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        }
    }

    /**
     * Only the overlay container is hidden; its children keep their state until the next show call
     * resets them.
     */
    fun hideLoadingLayout() {
        findCachedView(R.id.request_layout)?.run {
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        }
    }

    /**
     * Created on first lookup and emptied only by clearViewCache.
     */
    private var viewCache: HashMap<Int, View>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // Once a view is cached it is returned without a new lookup, so views replaced by
        // re-inflation need clearViewCache first.
        return viewCache!!.getOrPut(id, { findViewById(id) })
    }
}
