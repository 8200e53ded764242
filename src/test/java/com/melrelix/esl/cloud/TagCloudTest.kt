/*
 * Calls TagViewModel against the server from Cloud.server(). A @Before step first logs in as demo
 * with an MD5 of the password and checks for msgCode 200. One test reads the template's dynamic
 * fields into ConstantData and the screen types. The other expires the server's tokens and checks
 * that both calls fail and that a token error reaches responseMsg.
 */
package com.melrelix.esl.cloud

import android.os.Looper
import app.res2.StringResources
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.Md5Util
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.network.JsonRequestBodies
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the store home loads through TagViewModel and TagRepo, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class TagCloudTest {
    private val server = Cloud.server()
    private val viewModel = TagViewModel()

    @Before
    fun login() {
        JsonRequestBodies.setLoginEnabled(false)
        val user = UserViewModel()
        assertEquals(200, runBlocking { Cloud.await(user.login("demo", Md5Util.md5("demo123"), Cloud.HOST)) }.msgCode)
    }

    @Test
    fun theHomeLoadsTheDynamicFieldsAndTheScreenTypes() {
        assertEquals(200, runBlocking { viewModel.getDynamicFieldByTemplate() }.msgCode)
        // Field ids are compared in the order they were stored.
        assertEquals(listOf("id", "name", "price", "barcode", "upc", "sku", "photo"), ConstantData.fieldDataList!!.map { it.id })

        val screens = runBlocking { viewModel.getScreenInfo() }
        assertEquals(listOf("213", "290"), screens.map { it.screeninfo })
        // Index 1 is screen type 290.
        assertEquals(296, screens[1].screenSize.width)
    }

    @Test
    fun anExpiredTokenFailsBothAndIsReportedToTheScreen() {
        server.state().expireTokens()
        val messages = mutableListOf<ResponseMsgBean>()
        // Observed before the calls, so the messages they post are captured.
        viewModel.responseMsg.observeForever { messages.add(it) }

        assertEquals(14002, runBlocking { viewModel.getDynamicFieldByTemplate() }.msgCode)
        assertEquals(emptyList<Any>(), runBlocking { viewModel.getScreenInfo() })
        // LiveData delivers posted values on the main looper, so the looper is run before the list
        // is read; first() takes the earliest message.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(RuntimeEnvironment.getApplication().getString(StringResources.token_error), messages.first().msg)
    }
}
