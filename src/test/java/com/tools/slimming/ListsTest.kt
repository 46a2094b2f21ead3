/*
 * Exercises the refresh-list base screens, the plain request screen base and the list adapters
 * under Robolectric. ListScreen and ListFragment send their page requests into a Calls object
 * instead of over the network. A test answers the newest request by invoking the stored ok or fail
 * callback, then idles the main looper so the result is applied. paging runs one shared scenario
 * against either screen's root view. UserScreen and cancelledOnDestroy go through HttpHelper to
 * the test backend, which only baseActivityAndFragment starts.
 */
package com.tools.slimming

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiItemAdapter
import app.adapter.MultiTypeAdapter
import app.adapter.delegate.MultiTypeDelegate
import app.adapter.entity.ItemEntity
import app.adapter.observer.AdapterObserver
import app.api.callback.ApiCallback
import backend.BackendServer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.okgo.model.Response
import com.scwang.smart.refresh.footer.classics.R as FooterR
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tools.slimming.http.HttpHelper
import com.tools.slimming.model.LzyResponse
import com.tools.slimming.model.UserModel
import com.tools.slimming.ui.activity.BaseActivity
import com.tools.slimming.ui.activity.BaseRefreshActivity
import com.tools.slimming.ui.fragment.BaseRefreshFragment
import java.time.Duration
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What a list screen of the tests was asked: pages, the last request's answers, rows tapped. */
class Calls {
    /**
     * Page numbers in request order, including the repeated page 1 sent by refreshes and retries.
     */
    val pages = mutableListOf<Int>()
    /**
     * Only the latest callbacks are kept: each ask overwrites ok and fail, so answering always
     * targets the newest request.
     */
    var ok: (Any?) -> Unit = {}
    var fail: () -> Unit = {}
    val clicks = mutableListOf<Int>()
    /**
     * Each call builds a new adapter with no data, so the two screens never share one.
     */
    fun adapter() = object : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, null) {}
    fun ask(page: Int, success: (Any?) -> Unit, error: () -> Unit) {
        pages += page; ok = success; fail = error
    }
}

class ListScreen : BaseRefreshActivity<Any, String>() {
    val calls = Calls()
    override fun createAdapter() = calls.adapter()
    override fun sendRequest(pageNum: Int, tag: String, success: (Any?) -> Unit, error: () -> Unit) =
        calls.ask(pageNum, success, error)
    override fun onItemClickListener(adapter: BaseQuickAdapter<String, BaseViewHolder>, view: View, position: Int) {
        calls.clicks += position
    }
}

class ListFragment : BaseRefreshFragment<Any, String>() {
    val calls = Calls()
    /**
     * A two-line layout stands in as the toolbar; baseActivityAndFragment recognises it by
     * android.R.id.text2 and checks that R.id.toolbar is absent.
     */
    override fun toolBarLayoutResID() = android.R.layout.simple_list_item_2
    override fun setupToolbar() = calls.adapter()
    override fun sendRequest(pageNum: Int, tag: String, success: (Any?) -> Unit, error: () -> Unit) =
        calls.ask(pageNum, success, error)
    override fun onItemClickListener(adapter: BaseQuickAdapter<String, BaseViewHolder>, view: View, position: Int) {
        calls.clicks += position
    }
}

/** Shows the user's guide address from the backend. */
class UserScreen : BaseActivity<UserModel>() {
    override fun setToolbarTitle() = "我的"
    override fun childLayoutResID() = android.R.layout.simple_list_item_1
    override fun initData() {}
    /**
     * Fills text1, the view baseActivityAndFragment polls to know that the answer has been
     * applied.
     */
    override fun setData(data: UserModel) {
        findViewById<TextView>(android.R.id.text1).text = data.guide_url
    }
    override fun sendRequest(tag: String, success: (UserModel?) -> Unit, error: () -> Unit) =
        HttpHelper.sendGet("users", object : ApiCallback<LzyResponse<UserModel>>() {
            // A missing response or body is passed on as success(null), not as error().
            override fun onSuccess(response: Response<LzyResponse<UserModel>>?) = success(response?.body()?.data)
            override fun onError(response: Response<LzyResponse<UserModel>>?) = error()
        }, tag)
}

@RunWith(RobolectricTestRunner::class)
class ListsTest {
    /**
     * Stays null in tests that never start the backend, and stop then does nothing.
     */
    private var backend: BackendServer? = null
    /**
     * Serves only as the parent ViewGroup for createViewHolder in the adapter tests.
     */
    private val parent = FrameLayout(RuntimeEnvironment.getApplication())

    @After
    fun stop() {
        backend?.stop()
    }

    /**
     * Advances the paused main looper by one second of virtual time, running everything posted
     * within that span.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    /**
     * For example, items(10, 10) yields "item 10" to "item 19", so items(0, 20) equals the first
     * two pages joined together.
     */
    private fun items(from: Int, n: Int) = (from until from + n).map { "item $it" }
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Each call builds a new resumed host activity, so fragments added through separate host()
     * calls live in different activities.
     */
    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager

    /** First load, load-more, pull-down, a short page, a row tap, bad data and failures. */
    private fun paging(root: View, c: Calls) {
        val srl = root.findViewById<SmartRefreshLayout>(R.id.srl)
        val rv = root.findViewById<RecyclerView>(R.id.rv)
        fun data() = (rv.adapter as BaseQuickAdapter<*, *>).data
        // Before any answer, the loading overlay and its progress bar are showing and exactly page
        // 1 has been asked for.
        assertTrue(root.shown(R.id.request_layout) && root.shown(R.id.request_pb))
        assertEquals(listOf(1), c.pages)
        c.ok(items(0, 10)); idle()
        assertFalse(root.shown(R.id.request_layout))
        assertEquals(items(0, 10), data())
        srl.autoLoadMore(); idle()
        assertEquals(listOf(1, 2), c.pages)
        c.ok(items(10, 10)); idle()
        assertEquals(items(0, 20), data())
        srl.autoRefresh(); idle()
        c.fail(); idle()
        srl.autoLoadMore(); idle()
        // The failed refresh leaves the page count where it was, so the next load-more asks for
        // page 3 rather than 2.
        assertEquals(listOf(1, 2, 1, 3), c.pages)
        // A null answer to load-more stops loading and leaves the 20 rows untouched.
        c.ok(null); idle()
        assertFalse(srl.isLoading)
        assertEquals(items(0, 20), data())
        srl.autoRefresh(); idle()
        assertEquals(listOf(1, 2, 1, 3, 1), c.pages)
        // Three rows make a short page: they replace the data, the footer switches to its
        // nothing-more text and autoLoadMore is refused.
        c.ok(items(0, 3)); idle()
        assertEquals(items(0, 3), data())
        assertEquals(listOf(root.context.getString(FooterR.string.srl_footer_nothing)), TestSupport.texts(srl.refreshFooter!!.view))
        assertFalse(srl.autoLoadMore())
        // Tapping adapter position 1 reaches onItemClickListener with that position.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf(1), c.clicks)
        srl.autoRefresh(); idle()
        // An answer that is not a list is ignored, and the refresh keeps running until the fail
        // callback ends it.
        c.ok("not a list"); idle()
        assertTrue(srl.isRefreshing)
        c.fail(); idle()
        assertFalse(srl.isRefreshing)
        // After the failed refresh, load-more is allowed again; a failed load-more then keeps the
        // three rows and brings back no overlay.
        assertTrue(srl.autoLoadMore()); idle()
        c.fail(); idle()
        assertFalse(srl.isLoading)
        assertEquals(items(0, 3), data())
        assertFalse(root.shown(R.id.request_layout))
    }

    /** Sends one request under [tag] and one under [other], then [destroy]: only the other answers. */
    private fun cancelledOnDestroy(tag: String, other: String, destroy: () -> Unit) {
        val got = mutableListOf<String>()
        fun send(t: String) = HttpHelper.sendGet("users", object : ApiCallback<LzyResponse<UserModel>>() {
            override fun onSuccess(response: Response<LzyResponse<UserModel>>?) { got += t }
            override fun onError(response: Response<LzyResponse<UserModel>>?) { got += t }
        }, t)
        // Both requests are in flight before destroy runs; the check waits for the other tag's
        // answer and expects nothing to have been recorded for the destroyed tag.
        send(tag); send(other)
        destroy()
        TestSupport.waitUntil { other in got }
        assertEquals(listOf(other), got)
    }

    @Test
    fun refreshActivityPages() {
        val a = Robolectric.buildActivity(ListScreen::class.java).setup().get()
        paging(a.window.decorView, a.calls)
        val b = Robolectric.buildActivity(ListScreen::class.java).setup().get()
        // When a fresh screen's first request fails, the error layout is shown in place of the
        // list.
        b.calls.fail(); idle()
        assertTrue(b.window.decorView.shown(R.id.request_error_layout))
    }

    @Test
    fun refreshFragmentPagesFromLazyInit() {
        val f = ListFragment()
        val fm = host()
        // While added but hidden, the fragment must not send a request; showing it sends the first
        // page-1 request.
        fm.beginTransaction().add(android.R.id.content, f).hide(f).commitNow(); idle()
        assertEquals(emptyList<Int>(), f.calls.pages)
        fm.beginTransaction().show(f).commitNow(); idle()
        paging(f.requireView(), f.calls)
    }

    @Test
    fun baseActivityAndFragment() {
        val server = TestSupport.startBackend().also { backend = it }
        HttpHelper.initOkGo(RuntimeEnvironment.getApplication())
        // Every backend call fails until failAll(false), so the first load ends on the error
        // layout.
        server.failAll(true)
        val ctl = Robolectric.buildActivity(UserScreen::class.java).setup()
        val a = ctl.get()
        val root = a.window.decorView
        assertEquals("我的", a.findViewById<TextView>(R.id.tv_title).text)
        assertNotNull(a.supportActionBar)
        TestSupport.waitUntil { root.shown(R.id.request_error_layout) }
        server.failAll(false)
        // Tapping the error layout retries at once: the progress bar replaces the error view
        // before any answer arrives.
        a.findViewById<View>(R.id.request_error_layout).performClick()
        assertTrue(root.shown(R.id.request_pb) && !root.shown(R.id.request_error_layout))
        TestSupport.waitUntil { a.findViewById<TextView>(android.R.id.text1).text.toString() == server.guideUrl() }
        assertFalse(root.shown(R.id.request_layout))
        val twinScreen = Robolectric.buildActivity(UserScreen::class.java).setup().get()
        // Destroying a should cancel the request sent under a's tag, while twinScreen stays alive
        // and receives its answer.
        cancelledOnDestroy(a.tag, twinScreen.tag) { ctl.pause().stop().destroy() }

        val f = ListFragment()
        val fm = host()
        fm.beginTransaction().add(android.R.id.content, f).commitNow(); idle()
        val v = f.requireView()
        assertNotNull(v.findViewById<View>(android.R.id.text2))
        assertNull(v.findViewById<View>(R.id.toolbar))
        f.calls.fail(); idle()
        assertTrue(v.shown(R.id.request_error_layout))
        v.findViewById<View>(R.id.request_error_layout).performClick()
        // The retry asks for page 1 again, so the list holds two 1s.
        assertEquals(listOf(1, 1), f.calls.pages)
        assertTrue(v.shown(R.id.request_pb) && !v.shown(R.id.request_error_layout))
        val twin = ListFragment().also { host().beginTransaction().add(android.R.id.content, it).commitNow() }
        // okTag serves as each fragment's request tag; removing f destroys it, while twin lives in
        // a different host.
        cancelledOnDestroy(f.okTag, twin.okTag) { fm.beginTransaction().remove(f).commitNow() }
    }

    @Test
    fun multiItemAdapterBindsItsRows() {
        val bound = mutableListOf<String>()
        val rows = object : MultiItemAdapter<ItemEntity, BaseViewHolder>(
            android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_2, null) {
            override fun convert(helper: BaseViewHolder, item: ItemEntity) { bound += "convert ${data.indexOf(item)}" }
            override fun convertPayloads(helper: BaseViewHolder, item: ItemEntity, payloads: MutableList<Any>) {
                bound += "payloads ${data.indexOf(item)} $payloads"
            }
        }
        // As the text2 check below shows, the -100 entry gets simple_list_item_2, and the other
        // two entries get simple_list_item_1.
        rows.setNewData(listOf(ItemEntity(), ItemEntity(-100), ItemEntity()))
        fun bind(pos: Int, vararg payload: Any) = rows.createViewHolder(parent, rows.getItemViewType(pos))
            .also { rows.onBindViewHolder(it, pos, payload.toMutableList()) }.itemView
        assertNotNull(bind(0).findViewById<View>(android.R.id.text1))
        assertNotNull(bind(1).findViewById<View>(android.R.id.text2))
        bind(2, "p")
        // Row 0, bound without payloads, goes to convert; row 2, bound with payload p, goes only
        // to convertPayloads; row 1 is recorded by neither.
        assertEquals(listOf("convert 0", "payloads 2 [p]"), bound)
    }

    @Test
    fun multiTypeAdapterNeedsItsDelegate() {
        val typed = object : MultiTypeAdapter<String, BaseViewHolder>(listOf("a", "bb")) {}
        // Both asking for a type and creating a holder need the delegate, and each fails with the
        // same message until it is set.
        listOf({ typed.getItemViewType(0) }, { typed.createViewHolder(parent, 1) }).forEach { call ->
            val e = assertThrows(IllegalStateException::class.java) { call() }
            assertEquals("Please use setMultiTypeDelegate first!", e.message)
        }
        typed.setMultiTypeDelegate(object : MultiTypeDelegate<String>() {
            // Types come from string length, so "a" is 1 and "bb" is 2, and each maps to the
            // layout registered for that type.
            override fun getItemType(data: List<String>, position: Int) = data[position].length
        }.registerItemType(1, android.R.layout.simple_list_item_1).registerItemType(2, android.R.layout.simple_list_item_2))
        assertEquals(listOf(1, 2), listOf(typed.getItemViewType(0), typed.getItemViewType(1)))
        assertNotNull(typed.createViewHolder(parent, 2).itemView.findViewById<View>(android.R.id.text2))
    }

    @Test
    fun adapterObserverShiftsByHeader() {
        val adapter = Calls().adapter()
        adapter.setNewData(listOf("a"))
        // The header is added before the observer is registered, so its own insert is not
        // recorded.
        adapter.addHeaderView(View(parent.context))
        val seen = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeMoved(from: Int, to: Int, n: Int) { seen += "move $from $to" }
            override fun onItemRangeInserted(start: Int, n: Int) { seen += "insert $start $n" }
            override fun onItemRangeRemoved(start: Int, n: Int) { seen += "remove $start $n" }
            override fun onItemRangeChanged(start: Int, n: Int, payload: Any?) { seen += "change $start $n $payload" }
        })
        val o = AdapterObserver(adapter)
        o.onMoved(0, 2); o.onInserted(0, 2); o.onChanged(1, 1, "p"); o.onRemoved(0, 1)
        adapter.setEmptyView(View(parent.context)); adapter.setNewData(null)
        o.onRemoved(0, 1)
        // With one header, every position shifts by 1: move 0→2 arrives as 1→3, insert at 0 as 1,
        // change at 1 as 2 and remove at 0 as 1; the last remove, made with an empty view set and
        // null data, arrives with a count of 2.
        assertEquals(listOf("move 1 3", "insert 1 2", "change 2 1 p", "remove 1 1", "remove 1 2"), seen)
    }
}
