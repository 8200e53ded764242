/*
 * Calls the LCD view model's cloud requests directly and checks their codes and payloads. It
 * covers paging and search, version gating, adding and deleting screens, binding goods and
 * templates, and network labels with their MQTT and Wi-Fi settings. Setup calls
 * JsonRequestBodies.setLoginEnabled(false), logs in with an MD5-hashed password, sets store s1 and
 * then builds a fresh LCDViewModel, so every request runs as that user and store. Tests switch
 * outcomes by editing server.state(), for example the platform version or a label's online flag.
 */
package com.melrelix.esl.lcd

import app.res2.StringResources
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.util.Md5Util
import com.melrelix.esl.cloud.Cloud
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.network.JsonRequestBodies
import com.melrelix.esl.network.entity.DemoIdMap
import com.melrelix.esl.network.entity.LCDBrushDataTemplate
import com.melrelix.esl.network.response.LCDTagBind
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The LCD and network-label cloud jobs through the app's LCDViewModel and LCDRepo, against the stand-in, in store s1. */
@RunWith(RobolectricTestRunner::class)
class LcdCloudTest {
    private val server = Cloud.server()
    private lateinit var lcd: LCDViewModel

    @Before
    fun login() {
        JsonRequestBodies.setLoginEnabled(false)
        runBlocking { Cloud.await(UserViewModel().login("demo", Md5Util.md5("demo123"), Cloud.HOST)) }
        BaseApplication.storeId = "s1"
        lcd = LCDViewModel()
    }

    /**
     * Collects the MACs on the first page with no search text, used to check the list before and
     * after adds and deletes.
     */
    private fun macs() = runBlocking { lcd.lcdPage(1, "") }.items.map { it.mac }

    @Test
    fun lcdListPagesAndSearches() = runBlocking {
        val page = lcd.lcdPage(1, "")
        assertEquals(200, page.code)
        assertEquals(listOf("ac233fe00001"), page.items.map { it.mac })
        // isOnline is a string, so the offline state is compared as "0".
        assertEquals("0", page.items[0].isOnline)
        // A text fragment narrows the page to the seeded LCD, and a term that matches nothing
        // returns no items.
        assertEquals(listOf("ac233fe00001"), lcd.lcdPage(1, "entr").items.map { it.mac })
        assertTrue(lcd.lcdPage(1, "nothing").items.isEmpty())
    }

    @Test
    fun oldPlatformAnswersVersionTooLow() = runBlocking {
        // With the platform version set to 2.9.0, the page request answers code 5000 instead of
        // 200.
        server.state().serverVersion = "2.9.0"
        assertEquals(5000, lcd.lcdPage(1, "").code)
    }

    @Test
    fun lcdsAreAddedOnceAndDeleted() = runBlocking {
        assertEquals(200, lcd.addLcd("ac233fe00009", "Checkout", "PG_LCD_0009").code)
        // Matching on the MAC ignores case: the upper-case repeat is rejected with 20003, and the
        // list still holds that MAC once.
        assertEquals(20003, lcd.addLcd("AC233FE00009", "Checkout", "PG_LCD_0009").code)
        assertEquals(listOf("ac233fe00001", "ac233fe00009"), macs())
        val id = lcd.lcdPage(1, "checkout").items.single().id!!
        assertEquals(200, lcd.deleteLcd(id).msgCode)
        assertEquals(listOf("ac233fe00001"), macs())
        // Deleting an id that is already gone answers 20002.
        assertEquals(20002, lcd.deleteLcd(id).msgCode)
    }

    @Test
    fun bindingShowsGoodsAndTemplateUntilUnbound() = runBlocking {
        // ld2 is passed as the bound template and comes first, ahead of ld1. The search term
        // "price" narrows the result to ld1.
        val templates = lcd.queryLCDTemplateList("10.1", "ld2", 1, "", 1)
        assertEquals(listOf("ld2", "ld1"), templates.items.map { it.demoId })
        assertEquals(listOf("ld1"), lcd.queryLCDTemplateList("10.1", "", 1, "price", 1).items.map { it.demoId })

        assertEquals(200, lcd.tagLCDBindUpdate("g1", "ac233fe00001", DemoIdMap("ld1")).msgCode)
        // Omitting the MAC gives msgCode 201 rather than 200.
        assertEquals(201, lcd.tagLCDBindUpdate("g1", null, DemoIdMap("ld1")).msgCode)
        var bound: List<LCDTagBind>? = null
        // requesLCDUnbind reports the bindings through its callback and emits nothing, so the flow
        // collects to an empty list and the bindings land in bound.
        assertTrue(lcd.requesLCDUnbind("ac233fe00001") { binds, _ -> bound = binds }.toList().isEmpty())
        assertEquals("Apples 1kg", bound!!.single().goods["name"])
        assertEquals("ld1", bound!!.single().lcdTemplate.demoId)

        val unbound = lcd.unbindLCD("ac233fe00001")
        assertEquals(200, unbound.msgCode)
        // The message is the app's localized unbind_success string. A second unbind of the same
        // MAC answers 20005.
        assertEquals(RuntimeEnvironment.getApplication().getString(StringResources.unbind_success), unbound.msg)
        assertEquals(20005, lcd.unbindLCD("ac233fe00001").msgCode)
    }

    @Test
    fun bothSidesAndSeveralGoodsBind() = runBlocking {
        // Both sides show goods g1, side A with template ld1 and side B with template ld2. The
        // read-back checks that order.
        val sides = mutableListOf(LCDBrushDataTemplate("ld1", "g1", "A"), LCDBrushDataTemplate("ld2", "g1", "B"))
        assertEquals(200, lcd.bindLCDTwoSide("ac233fe00001", sides).msgCode)
        var bound: List<LCDTagBind>? = null
        lcd.requesLCDUnbind("ac233fe00001") { binds, _ -> bound = binds }.toList()
        assertEquals(listOf("A" to "ld1", "B" to "ld2"), bound!!.map { it.side to it.lcdTemplate.demoId })
        assertEquals(200, lcd.bindLCDMultiData(listOf("g1"), "ac233fe00001", DemoIdMap("ld2")).msgCode)
        // Binding unknown goods g9 answers 20004.
        assertEquals(20004, lcd.bindLCDMultiData(listOf("g9"), "ac233fe00001", DemoIdMap("ld2")).msgCode)
    }

    @Test
    fun networkLabelsAddListAndGetTheirMqttSettings() = runBlocking {
        // The number passed with each label is the one getEslLabelList filters by: list 7 holds
        // only the label added with 7.
        assertEquals(200, lcd.addEslLabel("ac233fc00007", 7).code)
        assertEquals(200, lcd.addEslLabel("ac233fc00008", 8).code)
        assertEquals(20003, lcd.addEslLabel("ac233fc00008", 8).code)
        assertEquals(listOf("ac233fc00007"), lcd.getEslLabelList(7, 1, "").items.map { it.mac })
        assertEquals(31.5, lcd.getEslLabelList(7, 1, "").items[0].screenInfo?.inch)
        assertTrue(lcd.getEslLabelList(8, 1, "zz").items.isEmpty())

        val mqtt = lcd.getEslMqttConfig("ac233fc00008", 8).data!!
        assertEquals("esl_ac233fc00008", mqtt.client_id)
        assertEquals("esl/ac233fc00008/req", mqtt.req)
        // The new label reports no MQTT connection, and sendWifi is refused with 20006 until the
        // label's online flag is set on the server.
        assertEquals(false, lcd.getMqttStatus("ac233fc00008").data)
        assertEquals(20006, lcd.sendWifi("ac233fc00008", "Shop", "secret", 2).code)
        server.state().find(server.state().tags, "mac", "ac233fc00008").addProperty("online", true)
        assertEquals(200, lcd.sendWifi("ac233fc00008", "Shop", "secret", 2).code)
        // A successful send stores the SSID on the server's tag record.
        assertEquals("Shop", server.state().find(server.state().tags, "mac", "ac233fc00008").get("ssid").asString)

        // findByMac also delivers its result through the callback with an empty flow. The label's
        // activekey must equal the one stored on the server.
        val key = server.state().find(server.state().tags, "mac", "ac233fc00008").get("activekey").asString
        var found = ""
        assertTrue(lcd.findByMac("ac233fc00008") { found = it.activekey }.toList().isEmpty())
        assertEquals(key, found)
    }
}
