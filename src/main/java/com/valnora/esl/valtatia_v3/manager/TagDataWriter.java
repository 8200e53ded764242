/*
 * Tracks one chunked write per tag address in static maps and advances it from GATT callbacks
 * passed in by the caller. writeData posts to the main looper, which registers the writer and
 * sends chunk 0. onChunkWritten then counts each confirmation and sends the following chunk. The
 * write ends in onChunkWritten, onResponse or onDisconnected, and each of these removes the writer
 * from the map before reporting. The MTU table is read only when a writer is built, so setMtu
 * affects only writes started afterwards.
 */
package com.valnora.esl.valtatia_v3.manager;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.valnora.esl.valtatia_v3.config.UUIDConfig;
import com.valnora.esl.valtatia_v3.interfaces.OnWriteLargeDataListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Writes one payload per tag in chunks of MTU - 3 bytes, one chunk at a time: the next goes out
 * when the previous write is confirmed. Each confirmed chunk is reported as progress. Without
 * needResponse the last confirmed chunk ends the write; with it, the tag's one-byte reply does
 * (0 success, otherwise the failure reason). Listener calls run on the main thread.
 */
final class TagDataWriter {
    /**
     * The default ATT MTU of 23 is used when no MTU was recorded for the address, which gives
     * 20-byte chunks.
     */
    private static final int DEFAULT_MTU = 23;
    /**
     * Registration, the first send and all listener callbacks are posted to this main-looper
     * handler.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keys are stored exactly as given to setMtu, but the constructor looks them up with the
     * upper-cased address.
     */
    private static final Map<String, Integer> mtuMap = new ConcurrentHashMap<>();
    /**
     * Holds the active writer per upper-cased address; a later writeData for the same address
     * replaces the entry when its posted task runs.
     */
    private static final Map<String, TagDataWriter> writers = new ConcurrentHashMap<>();

    private final String macAddress;
    private final boolean needResponse;
    private final List<byte[]> chunks = new ArrayList<>();
    /**
     * Counts confirmed chunks and is also the index of the next chunk to send; it equals
     * chunks.size() once every chunk is confirmed.
     */
    private int written;

    private TagDataWriter(String macAddress, byte[] data, boolean needResponse) {
        this.macAddress = macAddress;
        this.needResponse = needResponse;
        Integer mtu = mtuMap.get(macAddress);
        // The ATT write payload is the MTU minus its 3 header bytes, so an MTU of 185 gives
        // 182-byte chunks.
        int chunkSize = (mtu == null ? DEFAULT_MTU : mtu) - 3;
        for (int i = 0; i < data.length; i += chunkSize) {
            // The last chunk holds the remainder: 50 bytes at chunk size 20 give chunks of 20, 20
            // and 10.
            chunks.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + chunkSize)));
        }
    }

    static void writeData(String macAddress, byte[] data, boolean needResponse) {
        final TagDataWriter writer = new TagDataWriter(macAddress.toUpperCase(), data, needResponse);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The writer is registered before the first send so that the first write
                // confirmation finds it.
                writers.put(writer.macAddress, writer);
                writer.writeNext();
            }
        });
    }

    static void setMtu(String macAddress, int mtu) {
        mtuMap.put(macAddress, mtu);
    }

    private void writeNext() {
        BaseBleManager.getInstance().writeCharacteristic(macAddress, UUIDConfig.serviceUUID,
                UUIDConfig.characteristicUUID, chunks.get(written));
    }

    /**
     * @return true when this ended the tag's write
     */
    static boolean onChunkWritten(final String macAddress, int status, final OnWriteLargeDataListener listener) {
        final TagDataWriter writer = writers.get(macAddress);
        if (writer == null) {
            return false;
        }
        // Any non-success GATT status drops the writer and reports that status as the failure
        // reason.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            writers.remove(macAddress);
            reportFailed(listener, status, macAddress);
            return true;
        }
        writer.written++;
        // The count is captured before posting so each progress call keeps its own value: 1 of 3,
        // 2 of 3, 3 of 3.
        final int index = writer.written;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onWriteUpdate(index, writer.chunks.size());
                }
            });
        }
        if (writer.written < writer.chunks.size()) {
            writer.writeNext();
            return false;
        }
        // All chunks are confirmed but a reply is expected, so the writer stays registered for
        // onResponse.
        if (writer.needResponse) {
            return false;
        }
        writers.remove(macAddress);
        reportSuccess(listener, macAddress);
        return true;
    }

    /**
     * @return true when the reply ended the tag's write
     */
    static boolean onResponse(String macAddress, byte[] value, OnWriteLargeDataListener listener) {
        TagDataWriter writer = writers.get(macAddress);
        // A reply that arrives before every chunk is confirmed is ignored.
        if (writer == null || writer.written < writer.chunks.size()) {
            return false;
        }
        writers.remove(macAddress);
        if (value.length > 0 && value[0] == 0) {
            reportSuccess(listener, macAddress);
        } else {
            // The status byte is read as unsigned, so 0xFF gives 255; an empty reply gives -1.
            reportFailed(listener, value.length > 0 ? value[0] & 0xFF : -1, macAddress);
        }
        return true;
    }

    static void onDisconnected(String macAddress, OnWriteLargeDataListener listener) {
        // A failure is reported only if a write was in progress for this address.
        if (writers.remove(macAddress) != null) {
            reportFailed(listener, -1, macAddress);
        }
    }

    private static void reportSuccess(final OnWriteLargeDataListener listener, final String macAddress) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onWriteSuccess(macAddress);
                }
            });
        }
    }

    private static void reportFailed(final OnWriteLargeDataListener listener, final int reason, final String macAddress) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onWriteFailed(reason, macAddress);
                }
            });
        }
    }
}
