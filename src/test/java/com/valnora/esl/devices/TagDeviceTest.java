/*
 * Writes images to simulated Tag devices with one, two and five screens through the
 * MTValtaTiaManager singleton. Each test installs all three tags, and the manager's state listener
 * fills this instance's states list. connect sets the tag's key and reads the manager's state
 * after one second of looper time. send wraps a command in a CommandSender and logs each write
 * outcome to written. The first test checks scan results, the bytes each screen holds and the
 * option code. The second checks a refused key and a write to a tag that has stopped answering.
 */
package com.valnora.esl.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.commands.image.ImageCommandBuilder;
import com.valnora.esl.valtatia_v3.commands.image.MultiScreenImageCommandBuilder;
import com.valnora.esl.valtatia_v3.commands.image.MultiScreenImageCommandParams.ScreenData;
import com.valnora.esl.valtatia_v3.enums.ConnectionState;
import com.valnora.esl.valtatia_v3.interfaces.OnScanTagResultListener;
import com.valnora.esl.valtatia_v3.interfaces.OnWriteLargeDataListener;
import com.valnora.esl.valtatia_v3.manager.CommandSender;
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager;
import com.valnora.esl.valtatia_v3.manager.TagCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import devices.Devices;
import devices.Tag;

/** E-ink tags of one, two and five screens: scan, connect with the tag key, images written and kept. */
@RunWith(RobolectricTestRunner.class)
public class TagDeviceTest {
    private static final String KEY = "0123456789abcdef";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A shared singleton, so setUp re-points its state listener at this test's list each time.
     */
    private final MTValtaTiaManager manager = MTValtaTiaManager.getInstance();
    private final Tag one = new Tag("C6:00:00:00:00:01", 1, KEY);
    private final Tag two = new Tag("C6:00:00:00:00:02", 2, KEY);
    private final Tag five = new Tag("C6:00:00:00:00:05", 5, KEY);
    private final List<String> written = new ArrayList<>();
    private final List<ConnectionState> states = new ArrayList<>();

    @Before
    public void setUp() {
        Devices.install(one, two, five);
        manager.setOnConnStateListener((mac, state) -> states.add(state));
    }

    /**
     * Fills bytes with i * seed cut to a byte: seed 3 at i = 100 gives 300, stored as 44.
     * Different seeds give different images.
     */
    private static byte[] image(int size, int seed) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * seed);
        }
        return b;
    }

    private ConnectionState connect(Tag tag, String key) {
        // The key is registered under the lowercase MAC before connecting.
        manager.setKey(tag.mac.toLowerCase(), key);
        manager.connect(context, tag.mac);
        Sdk.idle(1000);
        // Returns the state read from the manager, not from the listener.
        return manager.getDeviceState(tag.mac);
    }

    private void send(Tag tag, TagCommand command) {
        // onWriteUpdate is ignored; only success, or the failure reason, is recorded.
        CommandSender sender = manager.createCommandSender(tag.mac).addCommand(command);
        sender.setWriteListener(new OnWriteLargeDataListener() {
            @Override
            public void onWriteSuccess(String mac) {
                written.add("success");
            }

            @Override
            public void onWriteFailed(int reason, String mac) {
                written.add("failed " + reason);
            }

            @Override
            public void onWriteUpdate(int index, int total) {
            }
        }).send();
        Sdk.idle(1000);
    }

    @Test
    public void imagesOfOneTwoAndFiveScreensReachTheTags() {
        List<TagModule> found = new ArrayList<>();
        // Tags arrive only in onStopScan, so the looper runs past the 3000 ms scan time.
        manager.startScan(context, 3000, new OnScanTagResultListener() {
            @Override
            public void onScanTagResult(List<TagModule> tags) {
            }

            @Override
            public void onStopScan(List<TagModule> tags) {
                found.addAll(tags);
            }
        });
        Sdk.idle(3500);
        List<Integer> sides = new ArrayList<>();
        for (TagModule t : found) {
            sides.add(t.getSides());
        }
        // Sorted so the check does not depend on discovery order.
        sides.sort(null);
        assertEquals(Arrays.asList(1, 2, 5), sides);

        byte[] a = image(900, 3);
        assertEquals(ConnectionState.Connect_Complete, connect(one, KEY));
        // A one-screen tag gets an empty second image; 11 comes back as the tag's optionCode.
        send(one, new ImageCommandBuilder(a, new byte[0], false, false, false, 11));
        assertArrayEquals(a, one.screens.get(0));
        assertEquals(11, one.optionCode);

        byte[] b = image(700, 5);
        assertEquals(ConnectionState.Connect_Complete, connect(two, KEY));
        // Images a and b go to screens 0 and 1.
        send(two, new ImageCommandBuilder(a, b, false, false, false, 12));
        assertArrayEquals(a, two.screens.get(0));
        assertArrayEquals(b, two.screens.get(1));

        List<ScreenData> screens = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Five images of 300 to 304 bytes, with seeds 1 to 5, so each screen's bytes differ.
            screens.add(new ScreenData(image(300 + i, i + 1), false));
        }
        assertEquals(ConnectionState.Connect_Complete, connect(five, KEY));
        send(five, new MultiScreenImageCommandBuilder(screens, 13));
        for (int i = 0; i < 5; i++) {
            assertArrayEquals(screens.get(i).getImageData(), five.screens.get(i));
        }
        // One success for each of the three sends.
        assertEquals(Arrays.asList("success", "success", "success"), written);
    }

    @Test
    public void wrongKeyAndSilentTagEndInTheSdkErrors() {
        // With the wrong key the link comes up, reaching Connected, before Connect_Exception and
        // Disconnect.
        connect(one, "fedcba9876543210");
        assertEquals(Arrays.asList(ConnectionState.Connecting, ConnectionState.Connected, ConnectionState.Connect_Exception,
                ConnectionState.Disconnect), states);

        assertEquals(ConnectionState.Connect_Complete, connect(two, KEY));
        // The tag stops answering after connecting. The write then fails with reason -1 within the
        // extra 20 seconds, and no screen is stored.
        two.stopAnswering();
        send(two, new ImageCommandBuilder(image(500, 7), new byte[0], false, false, false, 14));
        Sdk.idle(20000);
        assertEquals(Arrays.asList("failed -1"), written);
        assertTrue(two.screens.isEmpty());
    }
}
