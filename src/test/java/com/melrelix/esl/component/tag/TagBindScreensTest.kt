package com.melrelix.esl.component.tag

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.common.base.BaseApplication
import com.melrelix.esl.clientv3.Screens
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.component.Session
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.network.response.GatewayItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Binding goods and templates to a tag online, and the gateway list, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class TagBindScreensTest {
    private val server = Cloud.server()

    @Before
    fun login() {
        Session.login()
        BaseApplication.storeId = "s1"
    }

    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun theGatewayListHandsBackOnlyAnOnlineGateway() {
        RouterHelper.navigation("/CloudTag_tag/BelongGatewayList", Bundle())
        val list = Screens.open(Session.next())
        val rv = list.findViewById<RecyclerView>(R.id.rv_gateway)
        Cloud.until { rows(rv).size == 2 }
        val offline = rows(rv).single { it.findViewById<TextView>(R.id.tv_gateway_mac).text.endsWith("ac233ff00002") }
        assertEquals(list.getString(app.res2.StringResources.offline), offline.findViewById<TextView>(R.id.tv_gateway_state).text)

        Session.tap(offline)
        assertEquals(list.getString(app.res2.StringResources.tip_gateway_offline), ShadowToast.getTextOfLatestToast())
        assertFalse(list.isFinishing)

        Session.tap(rows(rv).single { it.findViewById<TextView>(R.id.tv_gateway_mac).text.endsWith("ac233ff00001") })
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertEquals("ac233ff00001", shadowOf(list).resultIntent.getParcelableExtra<GatewayItem>("key_update_gateway")!!.mac)
    }
}
