/*
 * The first write after subscribing is taken as the phone's challenge: the device sends its own
 * answer either way, and only a 16-byte challenge that checks under the active key starts an
 * LcdCipher session, so without one later writes are dropped. Decrypted bytes gather until the
 * length in bytes 7-8 covers the body after the 9-byte header. A frame whose AA BB mark or CRC-32
 * of bytes 7 onward fails gets a 400 reply; handle answers the rest, in 244-byte pieces under the
 * same running counter.
 */
package devices;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Stands in for an RD_LCD screen: V3 advertisement with product id 1046, the CMAC challenge with
 * its active key, then encrypted "AA BB crc len JSON" requests (cgic-statusget, cgic-wirelessset,
 * cgic-mqttregister) answered with encrypted "CC DD .. len JSON" from what it was set to.
 */
public class RdLcd extends StandIn {
    static final UUID SERVICE = UUID.fromString("affd175b-2885-4c57-8418-7464d905d38e");
    static final UUID CHAR = UUID.fromString("affd175c-2885-4c57-8418-7464d905d38e");

    final byte[] key;
    /** The last wireless settings (sta_radio) and MQTT register URL it was given. */
    public JSONObject wireless = new JSONObject();
    public String mqttRegisterUrl = "";
    public String firmware = "2.1.3";
    LcdCipher cipher;
    boolean challenged;
    final ByteArrayOutputStream request = new ByteArrayOutputStream();

    public RdLcd(String mac, String name, String activeKey) {
        this(mac, name, activeKey, SERVICE, CHAR);
    }

    RdLcd(String mac, String name, String activeKey, UUID service, UUID characteristic) {
        super(mac, name, service, characteristic);
        key = activeKey.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    byte[] advertisement() {
        return LcdCipher.advertisement(macReversed(), 0x00, 0x1046, 0);
    }

    @Override
    void subscribed() {
        cipher = null;
        challenged = false;
        request.reset();
    }

    /** Answers the challenge; true when the phone proved the same key. */
    boolean challenge(byte[] value, boolean txp) throws Exception {
        challenged = true;
        byte[] c8 = new byte[8];
        new Random().nextBytes(c8);
        send(characteristic(), LcdCipher.answer(key, c8));
        if (value.length != 16 || !LcdCipher.checks(key, value)) {
            return false;
        }
        cipher = new LcdCipher(key, LcdCipher.moveChar(value), txp);
        return true;
    }

    UUID characteristic() {
        return CHAR;
    }

    @Override
    void written(UUID characteristic, byte[] value) {
        try {
            if (!challenged) {
                challenge(value, false);
                return;
            }
            if (cipher == null) {
                return;
            }
            byte[] plain = cipher.apply(value);
            request.write(plain, 0, plain.length);
            byte[] frame = request.toByteArray();
            if (frame.length < 9 || frame.length < 9 + ((frame[7] & 0xFF) | (frame[8] & 0xFF) << 8)) {
                return;
            }
            request.reset();
            CRC32 crc = new CRC32();
            crc.update(frame, 7, frame.length - 7);
            int sent = (frame[2] & 0xFF) | (frame[3] & 0xFF) << 8 | (frame[4] & 0xFF) << 16 | (frame[5] & 0xFF) << 24;
            JSONObject answer = (frame[0] & 0xFF) != 0xAA || (frame[1] & 0xFF) != 0xBB || sent != (int) crc.getValue()
                    ? reply("", 400, "bad frame", null)
                    : handle(new JSONObject(new String(frame, 9, frame.length - 9, StandardCharsets.UTF_8)));
            byte[] json = answer.toString().getBytes(StandardCharsets.UTF_8);
            byte[] packet = new byte[9 + json.length];
            packet[0] = (byte) 0xCC;
            packet[1] = (byte) 0xDD;
            packet[7] = (byte) json.length;
            packet[8] = (byte) (json.length >> 8);
            System.arraycopy(json, 0, packet, 9, json.length);
            for (byte[] piece : pieces(packet, 244)) {
                send(CHAR, cipher.apply(piece));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject handle(JSONObject request) throws Exception {
        String action = request.getString("action");
        JSONObject body = request.getJSONObject("payload").optJSONObject("body");
        switch (action) {
            case "cgic-statusget":
                JSONObject params = new JSONObject().put("mac", mac).put("firmware_version", firmware).put("ble_name", name)
                        .put("ap", wireless.optString("ssid")).put("ip", wireless.has("ssid") ? "192.168.1.20" : "")
                        .put("brightness", 80).put("volume", 50).put("width", 1920).put("height", 1080)
                        .put("lcdType", "RD").put("inch", 21.5).put("screen_num", 1);
                return reply(action, 200, null, new JSONObject().put("status", new JSONObject().put("params", params)));
            case "cgic-wirelessset":
                wireless = body.getJSONObject("wireless").getJSONObject("sta_radio");
                return reply(action, 200, null, new JSONObject());
            case "cgic-mqttregister":
                mqttRegisterUrl = body.getJSONObject("setting").getJSONObject("params").getString("mqtt_register_url");
                return reply(action, 200, null, new JSONObject());
            default:
                return reply(action, 404, "unknown action", null);
        }
    }

    private static JSONObject reply(String action, int code, String message, JSONObject body) throws Exception {
        JSONObject header = new JSONObject().put("code", code);
        if (message != null) {
            header.put("message", message);
        }
        JSONObject payload = new JSONObject().put("header", header);
        if (body != null) {
            payload.put("body", body);
        }
        return new JSONObject().put("action", action).put("payload", payload);
    }
}
