package cloud;

import static cloud.CloudServer.answer;
import static cloud.CloudServer.ok;
import static cloud.CloudState.text;

import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Endpoints of the NFC tag screens: whether a tag is the merchant's, a tag found by MAC with its store,
 * firmware kind and screen, the pages stored on a tag before (pages 1 to 7: the
 * tag's "prestore" list of goodsId/demoId; page 0, its bound template, is TemplateApi's label preview), and
 * switching the page it shows.
 */
final class NfcApi {
    private NfcApi() {
    }

    static void register(CloudServer server) {
        server.on("/apis/esl/app/label/isLegalLabel", NfcApi::legal);
        server.on("/apis/merchant/queryDeviceByMac", NfcApi::byMac);
        server.on("/apis/esl/goods/getPrestoreImageRecord", NfcApi::pages);
        server.on("/apis/esl/label/batchCutPage", NfcApi::cutPage);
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
    /** The store's tag of this MAC, else null. */
    private static JsonObject storeTag(CloudServer.Call call, String mac, String storeId) {
        JsonObject tag = call.state.find(call.state.tags, "mac", mac.toLowerCase(Locale.ROOT));
        JsonObject store = call.state.find(call.state.stores, "id", storeId);
        return tag != null && store != null && text(tag, "storeId").equals(storeId)
                && text(store, "merchantCode").equals(text(call.account(), "merchantCode")) ? tag : null;
    }

    /** One page: side A, the template's data, the goods and its values to show. */
    private static Map<String, Object> page(CloudServer.Call call, String goodsId, String demoId) {
        JsonObject template = call.state.find(call.state.templates, "demoId", demoId);
        JsonObject goods = call.state.find(call.state.goods, "id", goodsId);
        if (template == null || goods == null) {
            return null;
        }
        JsonObject shownGoods = goods.deepCopy();
        shownGoods.remove("storeId");
        Map<String, String> preview = new LinkedHashMap<>();
        for (String field : shownGoods.keySet()) {
            preview.put(field, text(shownGoods, field));
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("goods", shownGoods);
        item.put("preview", preview);
        item.put("map", Map.of("side", "A", "demoData", text(template, "demoData")));
        return item;
    }

    /** The tag's pre-stored pages, in page order (its current one is TemplateApi's label preview). */
    private static Map<String, Object> pages(CloudServer.Call call) {
        JsonObject tag = storeTag(call, call.param("mac"), call.param("storeId"));
        if (tag == null) {
            return answer(20002, "No such device");
        }
        List<Map<String, Object>> pages = new ArrayList<>();
        if (tag.has("prestore")) {
            for (JsonElement stored : tag.getAsJsonArray("prestore")) {
                Map<String, Object> page = page(call, text(stored.getAsJsonObject(), "goodsId"),
                        text(stored.getAsJsonObject(), "demoId"));
                if (page != null) {
                    pages.add(page);
                }
            }
        }
        return ok(pages);
    }

    /** Tells each tag to show page imageRegion: 0 its current image, 1 to 7 a stored one; per MAC a code (0 done). */
    private static Map<String, Object> cutPage(CloudServer.Call call) {
        JsonObject body = call.body.getAsJsonObject();
        int region = body.get("imageRegion").getAsInt();
        Map<String, Object> results = new LinkedHashMap<>();
        for (JsonElement mac : body.getAsJsonArray("macs")) {
            JsonObject tag = storeTag(call, mac.getAsString(), text(body, "storeId"));
            int stored = tag != null && tag.has("prestore") ? tag.getAsJsonArray("prestore").size() : 0;
            Map<String, Object> result = new LinkedHashMap<>();
            if (tag == null) {
                result.put("code", 1);
                result.put("msg", "No such device");
            } else if (region < 0 || region > 7 || region > stored) {
                result.put("code", 2);
                result.put("msg", "No image stored for page " + region);
            } else {
                tag.addProperty("page", region);
                result.put("code", 0);
                result.put("msg", "success");
            }
            results.put(mac.getAsString(), result);
        }
        return ok(Map.of("data", results));
    }
}
