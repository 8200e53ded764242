package devices;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stands in for a TXP_GGP screen: V3 advertisement with product id 104C, the CMAC challenge with
 * its built-in key, then 12-byte-header packets of encrypted JSON {"type":1,"payload":{action,data}}
 * (wifi_set, ent_wifi_set, query_device_info), answered with {"type":2,"payload":{code,data}}.
 */
public class TxpGgp extends RdLcd {
    static final UUID SERVICE = UUID.fromString("c4a9f7d1-9b0c-4c1e-8f71-9a6c5e2b1d01");
    static final UUID CHAR = UUID.fromString("c4a9f7d1-9b0c-4c1e-8f71-9a6c5e2b1d02");
    static final String KEY = "3141592653589793";

    /** The data of the last wifi_set / ent_wifi_set it was given. */
    public JSONObject wifi = new JSONObject();
    private int total = -1;

    public TxpGgp(String mac, String name) {
        super(mac, name, KEY, SERVICE, CHAR);
    }

    @Override
    byte[] advertisement() {
        return LcdCipher.advertisement(macReversed(), 0x00, 0x104C, 0);
    }

    @Override
    UUID characteristic() {
        return CHAR;
    }

    @Override
    void written(UUID characteristic, byte[] value) {
        try {
            if (!challenged) {
                challenge(value, true);
                return;
            }
            if (cipher == null || value.length < 12) {
                return;
            }
            byte[] plain = cipher.apply(Arrays.copyOfRange(value, 12, value.length));
            byte[] mic = LcdCipher.cmac(key, plain);
            if (mic[0] != value[6] || mic[1] != value[7]) {
                request.reset();
                return;
            }
            if (request.size() == 0) {
                total = (value[9] & 0xFF) | (value[10] & 0xFF) << 8 | (value[11] & 0xFF) << 16;
            }
            request.write(plain, 0, plain.length);
            if (request.size() < total) {
                return;
            }
            JSONObject in = new JSONObject(request.toString(StandardCharsets.UTF_8)).getJSONObject("payload");
            request.reset();
            byte[] json = handle(in.getString("action"), in.optJSONObject("data")).toString().getBytes(StandardCharsets.UTF_8);
            int count = (json.length + 231) / 232;
            int index = 0;
            for (byte[] piece : pieces(json, 232)) {
                byte[] packet = new byte[12 + piece.length];
                byte[] pieceMic = LcdCipher.cmac(key, piece);
                packet[0] = 0x1D;
                packet[1] = (byte) count;
                packet[2] = (byte) (count >> 8);
                packet[3] = (byte) index;
                packet[4] = (byte) (index++ >> 8);
                packet[5] = (byte) packet.length;
                packet[6] = pieceMic[0];
                packet[7] = pieceMic[1];
                packet[9] = (byte) json.length;
                packet[10] = (byte) (json.length >> 8);
                packet[11] = (byte) (json.length >> 16);
                System.arraycopy(cipher.apply(piece), 0, packet, 12, piece.length);
                send(CHAR, packet);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject handle(String action, JSONObject data) throws Exception {
        JSONObject payload = new JSONObject().put("code", 0);
        switch (action) {
            case "wifi_set":
            case "ent_wifi_set":
                wifi = data;
                break;
            case "query_device_info":
                payload.put("data", new JSONObject().put("firmware_version", firmware).put("mac", mac).put("ble_name", name)
                        .put("ap", wifi.optString("ssid")).put("ip", wifi.has("ssid") ? "192.168.1.30" : "")
                        .put("lcdType", "TXP").put("brightness", 70).put("volume", 40).put("width", 1280).put("height", 800)
                        .put("inch", 10.1).put("screen_num", 1));
                break;
            default:
                payload.put("code", 1).put("message", "unknown action " + action);
        }
        return new JSONObject().put("type", 2).put("payload", payload);
    }
}
