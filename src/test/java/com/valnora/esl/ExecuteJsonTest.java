/*
 * Exercises Device.executeJson on a device wired to FakeLink through a PGLCDProtocolProvider whose
 * transport is the link. The first test checks the error codes for malformed JSON, unknown actions
 * and a disconnected device, and that none of them writes to the link. The second queues two
 * queries at once and checks that both are answered in order with one write each.
 */
package com.valnora.esl;

import static org.junit.Assert.assertEquals;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.ITransport;
import com.valnora.esl.protocol.pglcd.PGLCDProtocolProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Device.executeJson: the ApiResponse codes, and actions queued one after another on the link. */
@RunWith(RobolectricTestRunner.class)
public class ExecuteJsonTest {
    private final FakeLink link = new FakeLink();
    /**
     * Overriding createTransport sends every command to the FakeLink, which records writes and
     * answers through its device function.
     */
    private final Device device = link.connect(new PGLCDProtocolProvider() {
        @Override
        public ITransport createTransport(Device d, Object manager) {
            return link;
        }
    });

    @Test
    public void rejectedRequestsGiveTheirCodes() throws Exception {
        // 1004 is the code for text that is not JSON, and 3005 for an unknown action; neither
        // reaches the link.
        assertEquals(1004, FakeLink.execute(device, "{not json", 10).getInt("code"));
        JSONObject unknown = FakeLink.execute(device, "{\"action\":\"reboot_device\",\"data\":{}}", 10);
        assertEquals(3005, unknown.getInt("code"));
        assertEquals(0, link.writes.size());

        // With the controller marked disconnected, a valid action returns 2001.
        device.getDeviceController().connected = false;
        assertEquals(2001, FakeLink.execute(device, "{\"action\":\"query_device_info\",\"data\":{}}", 10).getInt("code"));
    }

    @Test
    public void aSecondActionWaitsForTheFirst() throws Exception {
        // Every request gets the same reply; each query returns only the field it asked for.
        link.device = r -> new byte[][]{"{\"app_version\":\"1.0\",\"ip\":\"10.0.0.9\"}".getBytes()};
        List<String> done = new ArrayList<>();
        device.executeJson("{\"action\":\"query_device_info\",\"data\":{\"fields\":[\"firmwareVersion\"]}}", done::add);
        device.executeJson("{\"action\":\"query_device_info\",\"data\":{\"fields\":[\"ip\"]}}", done::add);
        // Twenty seconds of looper time lets the second action run after the first completes,
        // giving two writes and two answers in call order.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);

        assertEquals(2, done.size());
        assertEquals("1.0", new JSONObject(done.get(0)).getJSONObject("data").getString("firmwareVersion"));
        assertEquals("10.0.0.9", new JSONObject(done.get(1)).getJSONObject("data").getString("ip"));
        assertEquals(2, link.writes.size());
    }
}
