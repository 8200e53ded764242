/*
 * Collects, as text, the devices that two SDK scans report, one line per device, and returns the
 * lines joined by newlines. Both scans append to one shared list, but only from their stop
 * callbacks; the interim result callbacks do nothing. The method does not wait on either scan
 * directly. It runs the main looper forward instead, and any device a callback reports after that
 * is left out.
 */
package com.melrelix.esl.clientv3;

import android.content.Context;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.ProtocolType;
import com.valnora.esl.base.interfaces.OnScanResultListener;
import com.valnora.esl.sdk.MTNetConfigSDK;
import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.interfaces.OnScanTagResultListener;
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.esl.connection.ConnectOptions;

/** What the SDKs' own scans find around the phone, one line per device, as the scan screens get it. */
final class DeviceScans {
    static String found(Context context) {
        List<String> lines = new ArrayList<>();
        // The same 3000 ms limit is given to the tag scan below, and both stay under the 3500 ms
        // the looper is run for.
        ConnectOptions.Builder options = new ConnectOptions.Builder().setTimeoutMillis(3000);
        // Every protocol type except UNKNOWN is added, so one scan covers all the known kinds.
        for (ProtocolType type : ProtocolType.values()) {
            if (type != ProtocolType.UNKNOWN) {
                options.addProtocolType(type);
            }
        }
        MTNetConfigSDK.getInstance().startScan(options.build(), new OnScanResultListener() {
            @Override
            public void onScanResult(List<Device> devices) {
            }

            @Override
            public void onStopScan(List<Device> devices) {
                for (Device d : devices) {
                    lines.add(d.getProtocolType() + " " + d.getDeviceName() + " " + d.getBluetoothMac());
                }
            }
        });
        MTValtaTiaManager.getInstance().startScan(context, 3000, new OnScanTagResultListener() {
            @Override
            public void onScanTagResult(List<TagModule> tags) {
            }

            @Override
            public void onStopScan(List<TagModule> tags) {
                for (TagModule t : tags) {
                    // Tag lines begin with the fixed word TAG, which sets them apart from the
                    // protocol-prefixed lines above.
                    lines.add("TAG " + t.getSides() + " screens " + t.getMacAddress());
                }
            }
        });
        // This runs 500 ms past both 3000 ms scan limits, so that callbacks queued on the main
        // looper can fire before the join.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        return String.join("\n", lines);
    }
}
