/*
 * Drives the network-label machine (esl) and the LCD machine (lcd) by passing DeviceConfigEvent
 * values to handleEvent and reading the resulting DeviceConfigState from state.value. Retries that
 * the machines schedule run only when the main looper is advanced, so idle moves Robolectric's
 * clock forward between a failure and the next assertion. The last two tests install devices
 * through Devices.install and let the machines scan, connect and configure them, polling with
 * until because those steps finish on their own time. Both machines are built fresh for each test
 * and released after it.
 */
package com.melrelix.esl.lcd

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.lcd.cloudtag.eslconfig.EslDeviceConfigStateMachine
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigEvent
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigStateMachine
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.EslConfigData
import com.melrelix.esl.component.lcd.cloudtag.statemachine.ConfigData
import com.melrelix.esl.component.lcd.cloudtag.statemachine.ScanParams
import com.melrelix.esl.network.response.EslMqttConfigData
import com.valnora.esl.base.Device
import com.valnora.esl.base.ProtocolType
import com.valnora.esl.base.bean.WifiConfigBean
import devices.Devices
import devices.Nanolink
import devices.PgLcd
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The branches of the LCD and network-label configuration state machines that need no device answer. */
@RunWith(RobolectricTestRunner::class)
class ConfigStateMachineTest {
    /**
     * setup() takes the activity through create, start and resume, and each machine is built with
     * it.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val esl = EslDeviceConfigStateMachine(activity, activity, LCDViewModel())
    private val lcd = DeviceConfigStateMachine(activity, activity, TagViewModel())
    private val label = Device("NANOLINK_0007", "AC:23:3F:C0:00:07", -50, ProtocolType.NANOLINK)
    private val screen = Device("PG_LCD_0001", "AC:23:3F:E0:00:01", -50, ProtocolType.PG_LCD)
    private val params = ScanParams("NANOLINK_0007", "AC:23:3F:C0:00:07", listOf(ProtocolType.NANOLINK))
    /**
     * MQTT settings that are carried into the label's configuration; the last test only checks the
     * Wi-Fi entry they travel with.
     */
    private val mqtt = EslMqttConfigData(1, "None", 2883, "pwd", 120, "127.0.0.1", "esl_1", "rsp", "notify", "user", "req")

    @After
    fun release() {
        // Both machines are released after every test, even a test that used only one of them, so
        // retries still scheduled on the looper cannot run on into the next test.
        esl.release()
        lcd.release()
    }

    /**
     * Runs every main-looper task that falls due within the given time, which is when the
     * machines' scheduled retries fire.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun aFailedScanRetriesThenTheFoundDeviceIsConnected() {
        // An event that does not fit the current state is dropped: ScanSuccess before any
        // StartScan leaves the machine Idle.
        esl.handleEvent(DeviceConfigEvent.ScanSuccess(label))
        assertEquals(DeviceConfigState.Idle, esl.state.value)

        esl.handleEvent(DeviceConfigEvent.StartScan(params))
        assertEquals(DeviceConfigState.Scanning(0), esl.state.value)
        esl.handleEvent(DeviceConfigEvent.ScanFailed("not found"))
        // 2100 ms of looper time is enough for the retry scheduled after the failure to start, so
        // Scanning(0) becomes Scanning(1).
        idle(2100)
        assertEquals(DeviceConfigState.Scanning(1), esl.state.value)
        // On this machine a scan result leads straight to Connecting, with no StartConnect event.
        esl.handleEvent(DeviceConfigEvent.ScanSuccess(label))
        assertEquals(DeviceConfigState.Connecting(label), esl.state.value)
    }

    @Test
    fun aConnectedLabelTakesItsVersionAndReconnectsUnlessThatIsOff() {
        esl.handleEvent(DeviceConfigEvent.StartScan(params))
        esl.handleEvent(DeviceConfigEvent.ScanSuccess(label))
        esl.handleEvent(DeviceConfigEvent.ConnectSuccess(label))
        esl.handleEvent(DeviceConfigEvent.FirmwareVersionReceived("2.1.0"))
        assertEquals(DeviceConfigState.Connected(label, "2.1.0"), esl.state.value)

        // With auto-reconnect on by default, losing the link sends Connected back to Connecting
        // with the same device.
        esl.handleEvent(DeviceConfigEvent.Disconnected)
        assertEquals(DeviceConfigState.Connecting(label), esl.state.value)
        esl.handleEvent(DeviceConfigEvent.ConnectSuccess(label))
        esl.setAutoReconnectEnabled(false)
        esl.handleEvent(DeviceConfigEvent.Disconnected)
        // With auto-reconnect off, Disconnected changes nothing; the state stays as the second
        // ConnectSuccess left it, holding no version because none arrived after that connect.
        assertEquals(DeviceConfigState.Connected(label), esl.state.value)
    }

    @Test
    fun configurationIsRefusedOnceTheLinkIsGoneAndReleaseEndsEverything() {
        esl.handleEvent(DeviceConfigEvent.StartScan(params))
        esl.handleEvent(DeviceConfigEvent.ScanSuccess(label))
        esl.handleEvent(DeviceConfigEvent.ConnectSuccess(label))
        esl.handleEvent(DeviceConfigEvent.StartEslConfig(EslConfigData(label, WifiConfigBean(), mqtt)))
        // The state reads Connected only because events said so; no device holds a link in this
        // test, so StartEslConfig is answered with ConfigFailed and the machine's refusal message.
        assertEquals(DeviceConfigState.ConfigFailed(label, "设备未连接"), esl.state.value)

        esl.handleEvent(DeviceConfigEvent.Release)
        esl.handleEvent(DeviceConfigEvent.StartScan(params))
        // Release is final: a later StartScan leaves the machine Released.
        assertEquals(DeviceConfigState.Released, esl.state.value)
    }

    @Test
    fun theLcdMachineIgnoresEventsOutOfTurnAndRefusesConfigWithoutALink() {
        val config = ConfigData(screen, WifiConfigBean(), "http://127.0.0.1:5083", "M001", "u1")
        lcd.handleEvent(DeviceConfigEvent.StartConfig(config))
        lcd.handleEvent(DeviceConfigEvent.ConnectSuccess(screen))
        // StartConfig and ConnectSuccess sent while Idle are both ignored, so the LCD machine
        // stays Idle.
        assertEquals(DeviceConfigState.Idle, lcd.state.value)

        lcd.handleEvent(DeviceConfigEvent.StartScan(ScanParams("PG_LCD_0001", "AC:23:3F:E0:00:01", listOf(ProtocolType.PG_LCD))))
        lcd.handleEvent(DeviceConfigEvent.ScanSuccess(screen))
        lcd.handleEvent(DeviceConfigEvent.StartConnect(screen))
        lcd.handleEvent(DeviceConfigEvent.ConnectSuccess(screen))
        assertEquals(DeviceConfigState.Connected(screen), lcd.state.value)
        lcd.handleEvent(DeviceConfigEvent.StartConfig(config))
        // As on the label machine, configuring without a real link gives ConfigFailed with the
        // same refusal message.
        assertEquals(DeviceConfigState.ConfigFailed(screen, "设备未连接"), lcd.state.value)
    }

    /**
     * Polls done up to 1499 times, each time running 100 ms of looper time and sleeping 5 ms of
     * real time so work off the main thread can move on; that caps the wait at about 150 s of
     * looper time, and the failure message shows both machines' states.
     */
    private fun until(done: () -> Boolean) {
        var rounds = 0
        while (!done()) {
            check(++rounds < 1500) { "timed out in ${esl.state.value} / ${lcd.state.value}" }
            idle(100)
            Thread.sleep(5)
        }
    }

    @Test
    fun scanRetriesRunOutIntoScanFailedAndRetryScansAgain() {
        esl.handleEvent(DeviceConfigEvent.StartScan(params))
        // Each failure followed by 2100 ms of looper time lets one retry start, so 100 rounds end
        // at Scanning(100).
        repeat(100) {
            esl.handleEvent(DeviceConfigEvent.ScanFailed("not found"))
            idle(2100)
        }
        assertEquals(DeviceConfigState.Scanning(100), esl.state.value)
        // The 101st failure finds no retries left and ends in ScanFailed with the failure's
        // message; Retry then starts over at Scanning(0).
        esl.handleEvent(DeviceConfigEvent.ScanFailed("not found"))
        assertEquals(DeviceConfigState.ScanFailed("not found"), esl.state.value)
        esl.handleEvent(DeviceConfigEvent.Retry)
        assertEquals(DeviceConfigState.Scanning(0), esl.state.value)
    }

    @Test
    fun connectRetriesRunOutIntoConnectFailedAndRetryConnectsAgain() {
        lcd.handleEvent(DeviceConfigEvent.StartScan(ScanParams("PG_LCD_0001", "AC:23:3F:E0:00:01", listOf(ProtocolType.PG_LCD))))
        lcd.handleEvent(DeviceConfigEvent.ScanSuccess(screen))
        repeat(100) {
            lcd.handleEvent(DeviceConfigEvent.ConnectFailed("no answer"))
            // Connect retries need up to 5100 ms of looper time each; after 100 failures the state
            // is Connecting(screen, 100), the 101st gives ConnectFailed, and Retry starts again
            // with no retry count.
            idle(5100)
        }
        assertEquals(DeviceConfigState.Connecting(screen, 100), lcd.state.value)
        lcd.handleEvent(DeviceConfigEvent.ConnectFailed("no answer"))
        assertEquals(DeviceConfigState.ConnectFailed(screen, "no answer"), lcd.state.value)
        lcd.handleEvent(DeviceConfigEvent.Retry)
        assertEquals(DeviceConfigState.Connecting(screen), lcd.state.value)
    }

    @Test
    fun aLabelConfiguredThroughTheMachineGetsItsWifiThenIsScannedForAgain() {
        val stand = Nanolink("C4:00:00:00:00:07", "NL-0007", null)
        Devices.install(stand)
        // The scan matches the device by name and by its MAC written in lowercase without colons,
        // the form the installed device's MAC takes here.
        esl.handleEvent(DeviceConfigEvent.StartScan(ScanParams("NL-0007", "c40000000007", listOf(ProtocolType.NANOLINK))))
        // Scan and connect both run against the installed device, so the test waits for Connected
        // instead of sending those events.
        until { esl.state.value is DeviceConfigState.Connected }
        val found = (esl.state.value as DeviceConfigState.Connected).device
        esl.handleEvent(DeviceConfigEvent.StartEslConfig(EslConfigData(found, WifiConfigBean().apply { ssid = "Shop"; passwd = "secret1" }, mqtt)))
        // Configuring is entered at once, before the device has answered.
        assertEquals(DeviceConfigState.Configuring(found), esl.state.value)
        until { esl.state.value is DeviceConfigState.ConfigSuccess }
        // The SSID ends up in the device's own store under the key "268/0", which shows the
        // configuration reached the device.
        assertEquals("Shop", stand.store["268/0"]!!["ssid"])
        // ConfigSuccess does not last; without any further event the machine moves on and starts a
        // new scan at Scanning(0).
        until { esl.state.value !is DeviceConfigState.ConfigSuccess }
        assertEquals(DeviceConfigState.Scanning(0), esl.state.value)
    }

    @Test
    fun anLcdThatFallsSilentFailsItsConfigRetryFindsNoLinkAndItIsScannedForAgain() {
        val stand = PgLcd("C1:00:00:00:00:07", "@LCD-0007")
        Devices.install(stand)
        lcd.handleEvent(DeviceConfigEvent.StartScan(ScanParams("@LCD-0007", "", listOf(ProtocolType.PG_LCD))))
        until { lcd.state.value is DeviceConfigState.Connected }
        val found = (lcd.state.value as DeviceConfigState.Connected).device
        // From here the screen stops answering, so the configuration that follows fails.
        stand.stopAnswering()
        lcd.handleEvent(DeviceConfigEvent.StartConfig(ConfigData(found, WifiConfigBean().apply { ssid = "Shop"; passwd = "secret1" },
            "http://127.0.0.1:5083", "M001", "u1")))
        until { lcd.state.value is DeviceConfigState.ConfigFailed }
        lcd.handleEvent(DeviceConfigEvent.Retry)
        // Retry does not leave ConfigFailed while the link is gone; it gives the refusal message
        // again.
        assertEquals(DeviceConfigState.ConfigFailed(found, "设备未连接"), lcd.state.value)
        until { lcd.state.value !is DeviceConfigState.ConfigFailed }
        // As after a success, the machine leaves ConfigFailed by itself and scans again from zero,
        // and the screen never received any Wi-Fi setting.
        assertEquals(DeviceConfigState.Scanning(0), lcd.state.value)
        assertEquals(false, stand.settings.has("WIFI"))
    }
}
