package devices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in BLE devices present around the phone in a test or the start. Install them after the
 * application is up; they advertise to every scan and take GATT connections until the test ends.
 */
public final class Devices {
    private static final Map<String, StandIn> present = new LinkedHashMap<>();
    private static Application owner;

    private Devices() {
    }

    /** Switches Bluetooth on and puts the devices in range. */
    public static synchronized void install(StandIn... devices) {
        if (owner != RuntimeEnvironment.getApplication()) {
            present.clear();
            owner = RuntimeEnvironment.getApplication();
        }
        shadowOf(StandIn.adapter()).setEnabled(true);
        for (StandIn d : devices) {
            present.put(d.mac, d);
            shadowOf(StandIn.adapter().getRemoteDevice(d.mac)).setName(d.name);
            shadowOf(StandIn.adapter().getRemoteDevice(d.mac)).setGattConnectionInterceptor(d::attach);
        }
    }

    /** Two devices of each kind (and tags of one, two and five screens); the RD_LCD, NANOLINK_ENCRYPT and tag ones use DEMO_KEY. */
    public static void installDemo() {
        install(new PgLcd("C1:00:00:00:00:01", "@LCD-0001"), new PgLcd("C1:00:00:00:00:02", "@LCD-0002"),
                new RdLcd("C2:00:00:00:00:01", "RD-0001", DEMO_KEY), new RdLcd("C2:00:00:00:00:02", "RD-0002", DEMO_KEY),
                new TxpGgp("C3:00:00:00:00:01", "TXP-0001"), new TxpGgp("C3:00:00:00:00:02", "TXP-0002"),
                new Nanolink("C4:00:00:00:00:01", "NL-0001", null), new Nanolink("C4:00:00:00:00:02", "NL-0002", null),
                new Nanolink("C5:00:00:00:00:01", "NLE-0001", DEMO_KEY), new Nanolink("C5:00:00:00:00:02", "NLE-0002", DEMO_KEY),
                new Tag("C6:00:00:00:00:01", 1, DEMO_KEY), new Tag("C6:00:00:00:00:02", 2, DEMO_KEY),
                new Tag("C6:00:00:00:00:05", 5, DEMO_KEY));
    }

    /** The active key of the demo devices that need one. */
    public static final String DEMO_KEY = "0123456789abcdef";

    static synchronized StandIn find(String mac) {
        return owner == RuntimeEnvironment.getApplication() ? present.get(mac.toUpperCase()) : null;
    }

    static synchronized List<StandIn> all() {
        return owner == RuntimeEnvironment.getApplication() ? new ArrayList<>(present.values()) : new ArrayList<>();
    }
}
