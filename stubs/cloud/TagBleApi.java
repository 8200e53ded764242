package cloud;

import static cloud.CloudServer.answer;
import static cloud.CloudState.text;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Tag endpoints of the BLE jobs: the factory image the phone writes to a tag before unbinding it
 * (a blank screen of the tag's size) and the unbind (also the NFC screen's). Whether a scanned tag is the
 * merchant's is NfcApi's; a tag's active key comes from LcdApi's findByMac.
 */
final class TagBleApi {
    private TagBleApi() {
    }

    static void register(CloudServer server) {
        server.on("/apis/V1/app/goods/getFactoryImage", TagBleApi::factoryImage);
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

    /** The tag when it belongs to the store, with its screen size name and firmware type. */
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
