/*
 * Shows a paged list in a RecyclerView inside a SmartRefreshLayout, with pull-down refresh and
 * load-more. initData builds the subclass's adapter and wires both gestures to requestData.
 * requestData asks the subclass's paged sendRequest for pageNum and passes the result to
 * setAdapter. setAdapter replaces or appends items and advances pageNum only when a full page
 * arrives. pageNum and useLoadingLayout are shared across these calls: the first load shows the
 * full loading layout, and later ones use the refresh indicators.
 */
package com.tools.slimming.ui.activity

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

/**
 *下拉刷新基类
 */
abstract class BaseRefreshActivity<T, K> : BaseActivity<T>() {

    /**
     * One-based page passed to sendRequest. A refresh resets it to 1, and it is incremented only
     * after a full page.
     */
    private var pageNum = 1

    // The page load-more would ask for before a pull-down refresh; a failed refresh puts it back.
    private var pageNumBeforeRefresh = 1

    private lateinit var adapter: BaseQuickAdapter<K, BaseViewHolder>

    /**
     * Set in initData and cleared by either gesture, so only requests made before the first
     * gesture show the loading and error layouts.
     */
    private var useLoadingLayout = true

     override fun childLayoutResID(): Int? {
        return R.layout.refresh_layout
    }

    override fun initData() {
        useLoadingLayout = true
        adapter = createAdapter()

        val rv = findViewById<RecyclerView>(R.id.rv)
        rv?.apply {
            layoutManager = LinearLayoutManager(this@BaseRefreshActivity)
            adapter = this@BaseRefreshActivity.adapter
        }

        val srl = findViewById<SmartRefreshLayout>(R.id.srl)
        srl?.apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNumBeforeRefresh = pageNum
                    pageNum = 1
                    useLoadingLayout = false
                    requestData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    useLoadingLayout = false
                    requestData()
                }
            })
        }

        // The listener receives a wildcard-typed adapter, so it is cast back; the listener is
        // registered on the adapter created above.
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClickListener(adapter as BaseQuickAdapter<K, BaseViewHolder>, view, position)
        }
    }

    override fun requestData() {
        super.requestData()
        if (useLoadingLayout()) showLoadingLayout() else hideLoadingLayout()
        sendRequest(pageNum, tag, {
            if (useLoadingLayout()) hideLoadingLayout()
            setAdapter(it)
        }, {
            if (useLoadingLayout()) showLoadingErrorLayout()
            // Closing the indicators on error lets the user pull again; the old list stays, and so
            // does its next page.
            findViewById<SmartRefreshLayout>(R.id.srl)?.apply {
                if (isRefreshing) {
                    pageNum = pageNumBeforeRefresh
                    finishRefresh()
                }
                if (isLoading) finishLoadMore()
            }
        })
    }

    override fun useLoadingLayout(): Boolean {
        return useLoadingLayout
    }

    /**
     * Both are left empty; list data reaches the screen through setAdapter instead.
     */
    override fun setData(data: T) {}

    override fun sendRequest(tag: String, success: (data: T?) -> Unit, error: () -> Unit) {
    }

    @Suppress("UNCHECKED_CAST")
    private fun setAdapter(data: T?) {
        try {
            // T must be a List of K; null data counts as an empty page, non-list data throws here
            // and is only logged by the catch below.
            val datak = (data as List<K>?).orEmpty()
            findViewById<SmartRefreshLayout>(R.id.srl)?.apply {
                // During a loading-layout request the data replaces the list outright. Otherwise
                // the active indicator decides: a refresh replaces the list and a load-more
                // appends to it.
                if (useLoadingLayout) {
                    adapter.setNewData(datak)
                } else {
                    if (isRefreshing) {
                        finishRefresh()
                        adapter.setNewData(datak)
                    }
                    if (isLoading) {
                        finishLoadMore()
                        adapter.addData(datak)
                    }
                }
                // A page shorter than HttpHelper.PAGE_SIZE, including an empty one, ends
                // load-more. A full page moves pageNum, for example from 2 to 3, so the next
                // load-more asks for page 3.
                if (datak.size < HttpHelper.PAGE_SIZE) finishLoadMoreWithNoMoreData()
                else pageNum++
            }
        } catch (e: Exception) {
            LogUtils.eTag(tag, "泛型K必须为泛型T的元素,泛型T在刷新界面必须指定为列表")
        }
    }

    /**
     * 创建列表适配器
     */
    abstract fun createAdapter(): BaseQuickAdapter<K, BaseViewHolder>

    /**
     * 刷新和加载更多数据
     */
    abstract fun sendRequest(pageNum: Int, tag: String, success: (data: T?) -> Unit, error: () -> Unit)

    /**
     * item点击监听
     */
    abstract fun onItemClickListener(adapter: BaseQuickAdapter<K, BaseViewHolder>, view: View,position: Int)

}
