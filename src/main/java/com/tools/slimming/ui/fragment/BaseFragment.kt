/*
 * Builds a fragment from a shared root layout, swaps in optional toolbar and content layouts, and
 * runs a tagged request whose outcome toggles a loading or error overlay. onViewCreated prepares
 * the views in a fixed order and then calls initData. The first request fires from onLazyInitView,
 * and tapping the error layout repeats it. Subclasses supply sendRequest and setData. Views are
 * looked up once by id and kept in a map until the view is destroyed, when requests sent under
 * okTag are cancelled.
 */
package com.tools.slimming.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.tools.slimming.R
import com.tools.slimming.http.HttpHelper
import me.yokeyword.fragmentation.SupportFragment

abstract class BaseFragment<T> : SupportFragment() {

    /**
     * The same tag is passed to every sendRequest call and cancelled in onDestroyView, so it must
     * stay fixed for this instance.
     */
    val okTag: String by lazy { "${javaClass.name}@${System.identityHashCode(this)}" }


    open fun rootLayoutResID(): Int = R.layout.base_layout


    open fun setToolbarTitle(): String = ""


    /**
     * Null leaves toolbar_layout exactly as the root layout inflates it.
     */
    open fun toolBarLayoutResID(): Int? = null


    /**
     * Null leaves content_layout exactly as the root layout inflates it.
     */
    @LayoutRes
    abstract fun childLayoutResID(): Int?


    /**
     * 返回是否使用加载中页面。
     */
    open fun useLoadingLayout(): Boolean = true


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(rootLayoutResID(), container, false)


    /**
     * The toolbar layout is swapped in before initToolbar looks up R.id.toolbar, so the lookup and
     * its cache entry refer to the replacement.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarView()
        initToolbar()
        setContainerView()
        loadingReset()
        initData()
    }


    private fun setToolbarView() {
        toolBarLayoutResID()?.let {
            findCachedView(R.id.toolbar_layout)?.let { toolbarLayout ->
                (toolbarLayout as FrameLayout).apply {
                    removeAllViews()
                    addView(View.inflate(context, it, null))
                }
            }
        }
    }


    private fun initToolbar() {
        findCachedView(R.id.toolbar)?.let { toolBar ->
            (_mActivity as AppCompatActivity?)?.setSupportActionBar(toolBar as Toolbar)

            // The title goes to the custom tv_title view, and the action bar's own title is then
            // blanked so the two don't both show.
            toolBar.findViewById<TextView>(R.id.tv_title)?.text = setToolbarTitle()
        }

        (_mActivity as AppCompatActivity?)?.supportActionBar?.title = ""
    }


    private fun setContainerView() {
        childLayoutResID()?.let {
            findCachedView(R.id.content_layout)?.let { contentLayout ->
                (contentLayout as FrameLayout).apply {
                    removeAllViews()
                    addView(View.inflate(context, it, null))
                }
            }
        }
    }


    private fun loadingReset() {
        // Giving the overlay a listener that does nothing makes it consume taps, so content
        // underneath can't be clicked while loading.
        findCachedView(R.id.request_layout)?.setOnClickListener(EmptyClickListener)

        findCachedView(R.id.request_error_layout)?.let {
            it.setOnClickListener { requestData() }
        }
    }


    abstract fun initData()


    /**
     * The first request runs here, after onViewCreated, so the overlay views and the cache are
     * ready.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requestData()
    }


    open fun requestData() {
        if (useLoadingLayout()) {
            showLoadingLayout()
        } else {
            hideLoadingLayout()
        }

        // Null data hides the overlay but skips setData. On error with useLoadingLayout false,
        // nothing on screen changes.
        sendRequest(okTag, success@{
            if (useLoadingLayout()) {
                hideLoadingLayout()
            }
            if (it == null) {
                return@success
            }
            setData(it)
        }, error@{
            if (useLoadingLayout()) {
                showLoadingErrorLayout()
            }
        })
    }


    abstract fun sendRequest(tag: String, success: (data: T?) -> Unit, error: () -> Unit)


    abstract fun setData(data: T)


    /**
     * 显示非主体内容的载入中页面。
     */
    fun showLoadingLayout() {
        findCachedView(R.id.request_layout)?.let {
            if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE
        }

        findCachedView(R.id.request_pb)?.let {
            if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE
        }

        findCachedView(R.id.request_error_layout)?.let {
            if (it.visibility != View.GONE) it.visibility = View.GONE
        }
    }


    /**
     * 显示非主体内容的错误页面。
     */
    fun showLoadingErrorLayout() {
        findCachedView(R.id.request_layout)?.let {
            if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE
        }

        findCachedView(R.id.request_pb)?.let {
            if (it.visibility != View.GONE) it.visibility = View.GONE
        }

        findCachedView(R.id.request_error_layout)?.let {
            if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE
        }
    }


    fun hideLoadingLayout() {
        findCachedView(R.id.request_layout)?.let {
            if (it.visibility != View.GONE) it.visibility = View.GONE
        }
    }


    /**
     * The tag is cancelled before the view is torn down. It is the class name with this instance's
     * identity, so another instance of the same subclass keeps its requests.
     */
    override fun onDestroyView() {
        HttpHelper.cancelTag(okTag)
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so clearing them makes the next
        // view's lookups start fresh.
        clearCachedViews()
    }


    open fun clearCachedViews() {
        cachedViews?.clear()
    }


    private var cachedViews: HashMap<Int, View?>? = null


    open fun findCachedView(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }
        // getOrPut doesn't keep a null result, so an id missing from the layout is searched for
        // again on every call.
        return cachedViews!!.getOrPut(id, { view?.findViewById(id) })
    }


    /**
     * 点击事件空实现。
     */
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(view: View) {}
    }
}
