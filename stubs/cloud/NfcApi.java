package cloud;

import static cloud.CloudServer.answer;
import static cloud.CloudServer.ok;
import static cloud.CloudState.text;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Endpoints of the NFC tag screen: whether a tag is the merchant's, a tag found by MAC with its store,
 * firmware kind and screen, and unbinding a tag's goods.
 */
final class NfcApi {
    private NfcApi() {
    }

    static void register(CloudServer server) {
        server.on("/apis/esl/app/label/isLegalLabel", NfcApi::legal);
        server.on("/apis/merchant/queryDeviceByMac", NfcApi::byMac);
        server.on("/apis/esl/label/deleteBind", NfcApi::unbind);
    }

    /** The tag of this MAC when one of the caller's merchant's stores holds it, else null. */
    private static JsonObject merchantTag(CloudServer.Call call) {
        JsonObject tag = call.state.find(call.state.tags, "mac", call.param("mac").toLowerCase(Locale.ROOT));
        JsonObject store = tag == null ? null : call.state.find(call.state.stores, "id", text(tag, "storeId"));
        return store != null && text(store, "merchantCode").equals(text(call.account(), "merchantCode")) ? tag : null;
    }

    /** A tag is legal for a store of the merchant when the merchant owns it, whichever store holds it. */
    private static Map<String, Object> legal(CloudServer.Call call) {
        JsonObject store = call.state.find(call.state.stores, "id", call.param("storeId"));
        JsonObject tag = merchantTag(call);
        if (store == null || tag == null || !text(store, "merchantCode").equals(text(call.account(), "merchantCode"))) {
            return answer(20007, "The label does not belong to the merchant");
        }
        return ok(shown(call, tag));
    }

    private static Map<String, Object> byMac(CloudServer.Call call) {
        JsonObject tag = merchantTag(call);
        return tag == null ? answer(20002, "No such device") : ok(shown(call, tag));
    }

    /** The tag as the lookups give it: its firmware kind is its own or its screen type's ("0" gateway, "1" BLE). */
    private static Map<String, Object> shown(CloudServer.Call call, JsonObject tag) {
        JsonObject screen = call.state.find(call.state.screens, "screeninfo", text(tag, "screenInfo"));
        String firmwareType = tag.has("firmwareType") ? text(tag, "firmwareType") : screen == null ? "" : text(screen, "firmwareType");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", text(tag, "id"));
        item.put("mac", text(tag, "mac"));
        item.put("storeId", text(tag, "storeId"));
        item.put("isOnline", tag.get("online").getAsBoolean() ? "0" : "1");
        item.put("type", Integer.parseInt(text(tag, "type")));
        item.put("firmwareType", firmwareType);
        item.put("screenInfo", screen);
        item.put("activekey", text(tag, "activekey"));
        return item;
    }

    /** Unbinds the tag of a store from its goods and template. */
    private static Map<String, Object> unbind(CloudServer.Call call) {
        JsonObject tag = merchantTag(call);
        if (tag == null || !text(tag, "storeId").equals(call.param("storeId"))) {
            return answer(20002, "No such device");
        }
        tag.addProperty("goodsId", "");
        tag.remove("demoId");
        return answer(200, "Unbound");
    }
}
