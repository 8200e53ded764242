package cloud;

import static cloud.CloudServer.answer;
import static cloud.CloudServer.ok;
import static cloud.CloudState.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tag endpoints of the BLE jobs: the factory image the phone writes to a tag before unbinding it
 * (a blank screen of the tag's size), the images of an offline bind rendered from the bound goods and
 * templates (one per bound side, or one per screen of a five-screen tag), and the unbind (also the NFC screen's). Whether a scanned tag is the
 * merchant's is NfcApi's; a tag's active key comes from LcdApi's findByMac.
 */
final class TagBleApi {
    private TagBleApi() {
    }

    static void register(CloudServer server) {
        server.on("/apis/V1/app/goods/getFactoryImage", TagBleApi::factoryImage);
        server.on("/apis/V3/app/local/brush", TagBleApi::brush);
        server.on("/apis/V3/app/local/multipleScreensBrush", TagBleApi::brushScreens);
        server.on("/apis/esl/label/deleteBind", TagBleApi::unbind);
        server.on("/apis/esl/app/label/deleteBind", TagBleApi::unbind);
    }

    /** The tag with this MAC in one of the caller's stores (and storeId, when given), else null. */
    private static JsonObject ownTag(CloudServer.Call call, String mac, String storeId) {
        JsonObject tag = call.state.find(call.state.tags, "mac", mac.toLowerCase(Locale.ROOT));
        JsonObject store = tag == null ? null : call.state.find(call.state.stores, "id", text(tag, "storeId"));
        boolean own = store != null && text(store, "merchantCode").equals(text(call.account(), "merchantCode"));
        return own && (storeId.isEmpty() || storeId.equals(text(tag, "storeId"))) ? tag : null;
    }

    /** A white screen (one bit a pixel, set) of the screen size named by screenInfo, as hex. */
    private static Map<String, Object> factoryImage(CloudServer.Call call) {
        if (ownTag(call, call.bodyString("mac"), call.bodyString("storeId")) == null) {
            return answer(20005, "No such tag");
        }
        JsonObject screen = call.state.find(call.state.screens, "screeninfo", call.bodyString("screenInfo"));
        if (screen == null) {
            return answer(20007, "No such screen");
        }
        JsonObject size = screen.getAsJsonObject("screenSize");
        int bytes = (size.get("width").getAsInt() * size.get("height").getAsInt() + 7) / 8;
        Map<String, Object> raw = new LinkedHashMap<>();
        raw.put("base", "ff".repeat(bytes));
        raw.put("base_compress", "");
        Map<String, Object> reply = answer(200, "success");
        reply.put("data", Map.of("raw", raw));
        return reply;
    }

    /**
     * The image of each bound side (A first) for the phone to write to the tag itself: a white screen
     * of the size screenInfo names, one bit a pixel, row by row, where each template element showing
     * a goods field is blackened for the length of the value (6 pixels a character, within the element).
     */
    private static Map<String, Object> brush(CloudServer.Call call) {
        List<Map<String, Object>> images = images(call);
        if (images == null) {
            return answer(20005, "No such tag or screen");
        }
        images.removeIf(image -> ((Map<?, ?>) image.get("raw")).get("base").equals(""));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("data", images);
        result.put("message", images.isEmpty() ? "Nothing bound" : "");
        return ok(result);
    }

    /** The images of a five-screen tag as brush renders them, one per screen A to E (empty for a screen bound to nothing). */
    private static Map<String, Object> brushScreens(CloudServer.Call call) {
        List<Map<String, Object>> images = images(call);
        return images == null ? answer(20005, "No such tag or screen") : ok(images);
    }

    /** Sides A to E, each its bound goods on its template (see brush) or an empty image; null for no such tag or screen. */
    private static List<Map<String, Object>> images(CloudServer.Call call) {
        JsonObject tag = ownTag(call, call.bodyString("mac"), call.bodyString("storeId"));
        JsonObject screen = call.state.find(call.state.screens, "screeninfo", call.bodyString("screenInfo"));
        if (tag == null || screen == null) {
            return null;
        }
        int width = screen.getAsJsonObject("screenSize").get("width").getAsInt();
        int height = screen.getAsJsonObject("screenSize").get("height").getAsInt();
        List<Map<String, Object>> images = new ArrayList<>();
        JsonArray binds = tag.has("binds") ? tag.getAsJsonArray("binds") : new JsonArray();
        for (String side : new String[] {"A", "B", "C", "D", "E"}) {
            StringBuilder hex = new StringBuilder();
            for (JsonElement element : binds) {
                JsonObject bind = element.getAsJsonObject();
                JsonObject goods = call.state.find(call.state.goods, "id", text(bind, "goodsId"));
                JsonObject template = call.state.find(call.state.templates, "demoId", text(bind, "demoId"));
                if (side.equals(text(bind, "side")) && goods != null && template != null && hex.length() == 0) {
                    for (byte b : render(goods, template, width, height)) {
                        hex.append(String.format("%02x", b));
                    }
                }
            }
            Map<String, Object> raw = new LinkedHashMap<>();
            raw.put("base", hex.toString());
            raw.put("base_compress", "");
            images.add(Map.of("raw", raw));
        }
        return images;
    }

    private static byte[] render(JsonObject goods, JsonObject template, int width, int height) {
        byte[] pixels = new byte[(width * height + 7) / 8];
        Arrays.fill(pixels, (byte) 0xFF);
        JsonObject elements = JsonParser.parseString(text(template, "demoData")).getAsJsonObject().getAsJsonObject("elements");
        for (Map.Entry<String, JsonElement> entry : elements.entrySet()) {
            JsonObject e = entry.getValue().getAsJsonObject();
            int x = e.get("x").getAsInt();
            int y = e.get("y").getAsInt();
            int w = Math.min(e.get("width").getAsInt(), 6 * text(goods, text(e, "id")).length());
            for (int row = y; row < Math.min(height, y + e.get("height").getAsInt()); row++) {
                for (int col = x; col < Math.min(width, x + w); col++) {
                    pixels[(row * width + col) / 8] &= (byte) ~(0x80 >> ((row * width + col) % 8));
                }
            }
        }
        return pixels;
    }

    /** The tag's goods and template are let go. */
    private static Map<String, Object> unbind(CloudServer.Call call) {
        JsonObject tag = ownTag(call, call.param("mac"), call.param("storeId"));
        if (tag == null) {
            return answer(20005, "No such tag");
        }
        tag.addProperty("goodsId", "");
        tag.remove("demoId");
        return answer(200, "Unbound");
    }
}
