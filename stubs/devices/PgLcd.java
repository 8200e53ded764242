package devices;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.UUID;

/**
 * Stands in for a PG_LCD screen: advertises a name starting with '@', takes
 * "+SET-DEVICE:{...}\r\n" lines (answers +DONE, or ERROR when the line is not JSON) and keeps what
 * they set; "+GET-DEVICE:{"types":k}\r\n" is answered with {k: value} from its settings.
 */
public class PgLcd extends StandIn {
    static final UUID SERVICE = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    static final UUID NOTIFY = UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB");
    static final UUID WRITE = UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB");

    /** Everything set so far, by member name ("WIFI", "mqtt-server", "Application", ...). */
    public final JSONObject settings = new JSONObject();
    public String firmware = "3.1.4";
    /** The screen's own MAC (its Wi-Fi one), which it answers to a "mac" query; its Bluetooth MAC unless set. */
    public String deviceMac;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();

    public PgLcd(String mac, String name) {
        super(mac, name, SERVICE, NOTIFY, WRITE);
        deviceMac = mac;
    }

    @Override
    byte[] advertisement() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[5 + n.length];
        out[0] = 2;
        out[1] = 1;
        out[2] = 6;
        out[3] = (byte) (n.length + 1);
        out[4] = 9;
        System.arraycopy(n, 0, out, 5, n.length);
        return out;
    }

    @Override
    void written(UUID characteristic, byte[] value) {
        line.write(value, 0, value.length);
        String text = line.toString(StandardCharsets.UTF_8);
        if (!text.endsWith("\r\n")) {
            return;
        }
        line.reset();
        String answer;
        try {
            JSONObject body = new JSONObject(text.substring(text.indexOf('{')).trim());
            body.remove("Token");
            if (text.startsWith("+SET-DEVICE:")) {
                for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    settings.put(key, body.get(key));
                }
                answer = "+DONE\r\n";
            } else {
                String key = body.getString("types");
                answer = new JSONObject().put(key, get(key)).toString();
            }
        } catch (Exception e) {
            answer = "ERROR\r\n";
        }
        for (byte[] piece : pieces(answer.getBytes(StandardCharsets.UTF_8), 20)) {
            send(NOTIFY, piece);
        }
    }

    private Object get(String key) {
        JSONObject wifi = settings.optJSONObject("WIFI") != null ? settings.optJSONObject("WIFI") : settings.optJSONObject("WIFI_Ent");
        switch (key) {
            case "app_version":
                return firmware;
            case "mac":
                return deviceMac;
            case "blue-name":
                return name;
            case "wifi-ssid":
                return wifi == null ? "" : wifi.optString("ssid");
            case "AppID":
                return settings.has("Application") ? settings.optJSONObject("Application").optString("AppID") : "";
            default:
                return settings.opt(key) == null ? "" : settings.opt(key);
        }
    }
}
