package com.valnora.esl;

import android.os.Handler;
import android.os.Looper;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.IConnectionManager;
import com.valnora.esl.base.IProtocolProvider;
import com.valnora.esl.base.ITransport;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Test helper at the ITransport seam: records what the SDK writes and answers through a device
 * model (request bytes to reply fragments, or null for no answer), on the main looper.
 */
public class FakeLink implements ITransport {
    public final List<byte[]> writes = new ArrayList<>();
    public Function<byte[], byte[][]> device = request -> null;
    private DataListener listener;

    @Override
    public void sendData(byte[] data) {
        writes.add(data);
        byte[][] reply = device.apply(data);
        if (reply != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (byte[] fragment : reply) {
                    if (listener != null) listener.onDataReceived(fragment);
                }
            });
        }
    }

    @Override
    public void setDataListener(DataListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeDataListener() {
        listener = null;
    }

    /** A connected device of the provider's protocol whose commands go through this link. */
    public Device connect(IProtocolProvider provider) {
        Device device = new Device();
        device.setBluetoothMac("C0:00:00:00:00:01");
        device.setProtocolType(provider.getProtocolType());
        device.getDeviceController().protocolProvider = provider;
        device.getDeviceController().connectionManager = (IConnectionManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IConnectionManager.class}, (p, m, a) -> null);
        device.getDeviceController().connected = true;
        return device;
    }

    /** Runs the action and returns the SDK's ApiResponse once the looper has run for the given time. */
    public static JSONObject execute(Device device, String json, long millis) throws Exception {
        String[] out = new String[1];
        device.executeJson(json, response -> out[0] = response);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        return out[0] == null ? null : new JSONObject(out[0]);
    }
}
