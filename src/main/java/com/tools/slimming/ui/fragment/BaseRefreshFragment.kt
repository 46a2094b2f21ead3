/*
 * Shows a paged list in a RecyclerView inside a SmartRefreshLayout and keeps the page counter in
 * step with what the list holds. initData gets the adapter from the subclass's setupToolbar and
 * wires the pull-to-refresh and load-more gestures to requestData. requestData asks the subclass's
 * paged sendRequest for pageNum; success goes through setAdapter, which replaces or appends items
 * and advances pageNum, while failure stops the spinners and restores pageNum after a refresh. The
 * useLoadingLayout flag picks between the full-screen loading layout and the refresh header's own
 * indicator. Views are looked up through a per-view cache that onDestroyView empties.
 */
package com.tools.slimming.ui.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tools.slimming.R
import com.tools.slimming.http.HttpHelper

abstract class BaseRefreshFragment<T, K> : BaseFragment<T>() {
    /**
     * Created on first lookup; it holds only hits, since a missing view is never stored.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * The page the next request asks for. It starts at 1 and grows only after a full page arrives.
     */
    private var pageNum = 1

    // The page load-more would ask for before a pull-down refresh; a failed refresh puts it back.
    private var pageNumBeforeRefresh = 1

    /**
     * True for the first load from initData, so the full-screen loader shows. Either gesture sets
     * it false, and only initData sets it back.
     */
    private var useLoadingLayout = true

    override fun childLayoutResID(): Int? = R.layout.refresh_layout

    private lateinit var adapter: BaseQuickAdapter<K, BaseViewHolder>

    override fun initData() {
        useLoadingLayout = true
        // The adapter must exist before the RecyclerView and the click listener use it; reading
        // the lateinit field earlier would throw.
        adapter = setupToolbar()
        (findCachedView(R.id.rv) as RecyclerView?)?.apply {
            layoutManager = LinearLayoutManager(_mActivity)
            // Inside apply, a bare adapter would mean the RecyclerView's own property, so the
            // fragment's field is named explicitly.
            adapter = this@BaseRefreshFragment.adapter
        }

        (findCachedView(R.id.srl) as SmartRefreshLayout?)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // pageNum is left as it is, because setAdapter already advanced it past the
                    // last full page.
                    useLoadingLayout = false
                    requestData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Starting again from page 1 makes setAdapter take the srl.isRefreshing branch with a
                    // fresh first page.
                    pageNumBeforeRefresh = pageNum
                    pageNum = 1
                    useLoadingLayout = false
                    requestData()
                }
            })

        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClickListener(
                adapter as BaseQuickAdapter<K, BaseViewHolder>,
                view,
                position
            )
        }
    }

    override fun requestData() {
        super.requestData()
        // During a gesture the refresh header shows progress, so any full-screen loader is hidden.
        if (useLoadingLayout()) {
            showLoadingLayout()
        } else {
            hideLoadingLayout()
        }
        this.sendRequest(pageNum, this.okTag, {
            if (useLoadingLayout()) {
                hideLoadingLayout()
            }

            setAdapter(it)
        }) {

            if (useLoadingLayout()) {
                showLoadingErrorLayout()
            }
            (findCachedView(R.id.srl) as SmartRefreshLayout?)?.let {
                if (it.isRefreshing) {
                    // A failed load-more needs no rollback, since pageNum only advances after a
                    // success.
                    pageNum = pageNumBeforeRefresh
                    it.finishRefresh()
                }
                if (it.isLoading) {
                    it.finishLoadMore()
                }
            }
        }
    }

    abstract fun sendRequest(
        pageNum: Int,
        tag: String,
        success: (data: T?) -> Unit,
        error: () -> Unit
    )

    /**
     * Left empty; this class only ever calls the paged overload.
     */
    override fun sendRequest(tag: String, success: (data: T?) -> Unit, error: () -> Unit) {}
    override fun useLoadingLayout(): Boolean = useLoadingLayout

    // Replaces the list on the first page or a refresh, appends it on load-more;
    // a page shorter than 10 items ends loading more.
    private fun setAdapter(it: T?) {
        // The cast needs T to be a List. Null data counts as an empty page; non-list data throws
        // and lands in the catch, leaving the adapter and pageNum unchanged.
        try {
            (it as List<K>?).orEmpty().also { list ->
                (findCachedView(R.id.srl) as SmartRefreshLayout?)?.let { srl ->
                    if (useLoadingLayout()) {
                        // The first load always replaces the list, whatever state the refresh
                        // layout is in.
                        adapter.setNewData(list)
                    } else {
                        if (srl.isRefreshing) {
                            srl.finishRefresh()
                            adapter.setNewData(list)
                        }

                        if (srl.isLoading) {
                            srl.finishLoadMore()
                            adapter.addData(list)
                        }
                    }

                    // For example, a full page on page 2 moves pageNum to 3. A shorter page, empty
                    // included, stops load-more and leaves pageNum unchanged.
                    if (list.size < HttpHelper.PAGE_SIZE) {
                        srl.finishLoadMoreWithNoMoreData()
                    } else {
                        pageNum += 1
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.eTag(okTag, "泛型K必须为泛型T的元素,泛型T在刷新界面必须指定为列表")
        }
    }

    abstract fun setupToolbar(): BaseQuickAdapter<K, BaseViewHolder>
    abstract fun onItemClickListener(adapter: BaseQuickAdapter<K, BaseViewHolder>, view: View, position: Int)
    override fun findCachedView(viewId: Int): View? {
        val map = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // Returns null while the fragment has no view. A found view is stored for later lookups.
        return map[viewId] ?: view
            ?.findViewById<View>(viewId)
            ?.also { map[viewId] = it }
    }

    override fun clearCachedViews() {
        viewCache?.clear()
    }

    override fun setData(it: T) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after super means the next view tree never gets views from the destroyed one.
        clearCachedViews()
    }
}
