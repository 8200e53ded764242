/*
 * Calls UserViewModel against the server from Cloud.server(), logging in through a helper that
 * hashes the password with MD5 and awaits the result. The tests check what a good login keeps (the
 * token on the server, userId, the merchant, the system version), the codes and message of refused
 * logins, and a token error reported once through responseMsg. The last reads the store list
 * through Paging to its end, both whole and by search.
 */
package com.melrelix.esl.cloud

import android.os.Looper
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.LoadState
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import app.res2.StringResources
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.Md5Util
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.util.DataStoreUtil
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.network.JsonRequestBodies
import com.melrelix.esl.network.response.BelongItemData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Login, the user's stores and token expiry through the app's UserViewModel and UserRepo, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserCloudTest {
    private val server = Cloud.server()
    private lateinit var viewModel: UserViewModel

    @Before
    fun login() {
        JsonRequestBodies.setLoginEnabled(false)
        viewModel = UserViewModel()
    }

    private fun login(account: String, password: String): ResponseMsgBean =
        runBlocking { Cloud.await(viewModel.login(account, Md5Util.md5(password), Cloud.HOST)) }

    @Test
    fun loginKeepsTheTokenAndTheUser() {
        assertEquals(200, login("demo", "demo123").msgCode)

        // The token the app keeps must be one the server issued.
        assertTrue(server.state().tokens.containsKey(BaseApplication.token))
        assertEquals("u1", DataStoreUtil.getStringData("userId"))
        assertEquals("Fresh Market Ltd", ConstantData.getUserInfo?.merchantName)
        assertEquals("3.2.0", runBlocking { viewModel.getSystemVersion() }.data)
    }

    @Test
    fun loginRefusalsCarryTheServersMessage() {
        val wrong = login("demo", "demo124")
        assertEquals(10001, wrong.msgCode)
        assertEquals("Wrong account or password", wrong.msg)
        // An unknown account gets the same code as a wrong password, and a locked one gets 10002;
        // none of these leaves a token behind.
        assertEquals(10001, login("nobody", "demo123").msgCode)
        assertEquals(10002, login("locked", "demo123").msgCode)
        assertEquals("", BaseApplication.token)
    }

    @Test
    fun anExpiredTokenIsReportedToTheScreen() {
        login("demo", "demo123")
        server.state().expireTokens()
        val messages = mutableListOf<ResponseMsgBean>()
        viewModel.responseMsg.observeForever { messages.add(it) }

        // This call's result carries its code in code, not msgCode.
        assertEquals(14002, runBlocking { viewModel.getUserInfo() }.code)
        shadowOf(Looper.getMainLooper()).idle()
        // single() requires exactly one message for the one failing call.
        assertEquals(RuntimeEnvironment.getApplication().getString(StringResources.token_error), messages.single().msg)
    }

    @Test
    fun storesComePageByPageAndBySearch() {
        login("demo", "demo123")
        val all = stores("")
        assertEquals(33, all.size)
        // Stores s1 to s35 in order, without s7 and s21: 35 less 2 is 33.
        assertEquals((1..35).filter { it != 7 && it != 21 }.map { "s$it" }, all.map { it.id })
        // A search for harbor returns every fifth store, s5 to s35, seven in all; S012 matches
        // only s12, and Corner matches none.
        assertEquals(listOf("s5", "s10", "s15", "s20", "s25", "s30", "s35"), stores("harbor").map { it.id })
        assertEquals(listOf("s12"), stores("S012").map { it.id })
        assertEquals(emptyList<String>(), stores("Corner").map { it.id })
    }

    /** The stores the list screen would show for a search text, read to the end as a scrolling user would. */
    private fun stores(query: String): List<BelongItemData> {
        // Collects PagingData as a list screen would, but with no-op list updates, so items are
        // counted and read through the differ only.
        val differ = AsyncPagingDataDiffer(object : DiffUtil.ItemCallback<BelongItemData>() {
            override fun areItemsTheSame(oldItem: BelongItemData, newItem: BelongItemData) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: BelongItemData, newItem: BelongItemData) = oldItem == newItem
        }, object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {}
            override fun onRemoved(position: Int, count: Int) {}
            override fun onMoved(fromPosition: Int, toPosition: Int) {}
            override fun onChanged(position: Int, count: Int, payload: Any?) {}
        }, Dispatchers.Main, Dispatchers.IO)
        val scope = CoroutineScope(Dispatchers.Main)
        // collectLatest keeps collecting until the scope is cancelled below.
        scope.launch { viewModel.listBelongPagers(query).collectLatest { differ.submitData(it) } }
        var endReached = false
        differ.addLoadStateListener {
            // True only when no later page remains and no refresh is running.
            endReached = it.append.endOfPaginationReached && it.refresh is LoadState.NotLoading
        }
        // Starting at -1 makes the first non-zero count read as new.
        var seen = -1
        // Each time the count changes, reading the last item makes Paging load the next page, and
        // the wait goes on. When the count stops changing, the wait ends only once endReached
        // holds. If the first page held 20 items, seen becomes 20 and item 19 is read; the next
        // page raises the count, and so on up to 33.
        Cloud.until {
            if (differ.itemCount > 0 && differ.itemCount != seen) {
                seen = differ.itemCount
                differ.getItem(seen - 1)
                false
            } else {
                endReached
            }
        }
        // Stops the collector so it does not outlive this call.
        scope.cancel()
        return differ.snapshot().items
    }
}
