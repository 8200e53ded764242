package cloud;

import static cloud.CloudServer.answer;
import static cloud.CloudServer.ok;
import static cloud.CloudState.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Binding goods and templates to a tag online: the store's gateways (mode 1 online, 0 offline) and
 * the three bindings (a tag's screens and templates are TemplateApi's) (one goods per side with demoIdMap, several goods on
 * a multi-value template, one goods and template per screen). Each binding is kept on the tag as
 * "binds" (side, goodsId, demoId) with its gateway; side A's goods and template also as the tag's
 * goodsId/demoId, which the tag's binding query shows.
 */
final class BindApi {
    private BindApi() {
    }

    static void register(CloudServer server) {
        server.on("/apis/esl/gateway/list", BindApi::gateways);
        server.on("/apis/esl/label/update", BindApi::bindOne);
        server.on("/apis/esl/label/LabelTemplateBinding", BindApi::bindOne);
        server.on("/apis/esl/label/app/bindMultiData", BindApi::bindMulti);
        server.on("/apis/esl/label/multiScreenBinding", BindApi::bindScreens);
        server.on("/apis/esl/label/app/multiScreenBinding", BindApi::bindScreens);
    }

    private static Map<String, Object> gateways(CloudServer.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject gateway : call.state.gateways) {
            if (text(gateway, "storeId").equals(call.param("storeId"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", text(gateway, "name"));
                item.put("mac", text(gateway, "mac"));
                item.put("mode", gateway.get("online").getAsBoolean() ? 1 : 0);
                list.add(item);
            }
        }
        return ok(list);
    }

    private static JsonObject tag(CloudServer.Call call, String mac, String storeId) {
        JsonObject tag = call.state.find(call.state.tags, "mac", mac.toLowerCase(Locale.ROOT));
        return tag != null && text(tag, "storeId").equals(storeId) ? tag : null;
    }

    /** A goods item of the store and a template of the tag's screen (of the given type), or an error answer. */
    private static Map<String, Object> check(CloudServer.Call call, JsonObject tag, String goodsId, String demoId, int type) {
        JsonObject goods = call.state.find(call.state.goods, "id", goodsId);
        if (goods == null || !text(goods, "storeId").equals(text(tag, "storeId"))) {
            return answer(20004, "No such goods: " + goodsId);
        }
        JsonObject template = call.state.find(call.state.templates, "demoId", demoId);
        if (template == null || !text(template, "screenId").equals(text(tag, "screenInfo"))
                || (type >= 0 && template.get("templateType").getAsInt() != type)) {
            return answer(20007, "No such template for this screen: " + demoId);
        }
        return null;
    }

    /** An empty gateway is none; any other must be an online gateway of the tag's store. */
    private static boolean gatewayOk(CloudServer.Call call, JsonObject tag, String mac) {
        if (mac.isEmpty()) {
            return true;
        }
        JsonObject gateway = call.state.find(call.state.gateways, "mac", mac);
        return gateway != null && text(gateway, "storeId").equals(text(tag, "storeId")) && gateway.get("online").getAsBoolean();
    }

    private static JsonObject side(String side, String goodsId, String demoId) {
        JsonObject bind = new JsonObject();
        bind.addProperty("side", side);
        bind.addProperty("goodsId", goodsId);
        bind.addProperty("demoId", demoId);
        return bind;
    }

    private static Map<String, Object> keep(JsonObject tag, JsonArray binds, String gatewayMac) {
        tag.add("binds", binds);
        tag.addProperty("gatewayMac", gatewayMac);
        JsonObject first = binds.get(0).getAsJsonObject();
        tag.addProperty("goodsId", text(first, "goodsId"));
        tag.addProperty("demoId", text(first, "demoId"));
        return ok("success");
    }

    /** One goods item; demoIdMap A (and B on a two-side tag) the single-value templates of its sides (also the offline bind, no gateway). */
    private static Map<String, Object> bindOne(CloudServer.Call call) {
        JsonObject body = call.body.getAsJsonObject();
        JsonObject tag = tag(call, call.bodyString("labelMac"), call.bodyString("storeId"));
        if (tag == null) {
            return answer(20005, "No such tag");
        }
        if (!gatewayOk(call, tag, call.bodyString("gatewayMac"))) {
            return answer(20008, "The gateway is not online");
        }
        JsonArray binds = new JsonArray();
        JsonObject templates = body.getAsJsonObject("demoIdMap");
        for (String side : new String[] {"A", "B"}) {
            String demoId = templates == null ? "" : text(templates, side);
            if (side.equals("A") || !demoId.isEmpty()) {
                Map<String, Object> error = check(call, tag, call.bodyString("goodsId"), demoId, 0);
                if (error != null) {
                    return error;
                }
                binds.add(side(side, call.bodyString("goodsId"), demoId));
            }
        }
        return keep(tag, binds, call.bodyString("gatewayMac"));
    }

    /** Several goods on one multi-value template: as many as the template's multivaluesCount. */
    private static Map<String, Object> bindMulti(CloudServer.Call call) {
        JsonObject body = call.body.getAsJsonObject();
        JsonObject tag = tag(call, call.bodyString("labelMac"), call.bodyString("storeId"));
        if (tag == null) {
            return answer(20005, "No such tag");
        }
        if (!gatewayOk(call, tag, call.bodyString("gatewayMac"))) {
            return answer(20008, "The gateway is not online");
        }
        String demoId = text(body.getAsJsonObject("demoIdMap"), "A");
        JsonArray goodsIds = body.getAsJsonArray("goodsIds");
        JsonObject template = call.state.find(call.state.templates, "demoId", demoId);
        if (template != null && template.has("multivaluesCount") && goodsIds.size() != template.get("multivaluesCount").getAsInt()) {
            return answer(20009, "The template takes " + text(template, "multivaluesCount") + " goods");
        }
        JsonArray binds = new JsonArray();
        for (JsonElement goodsId : goodsIds) {
            Map<String, Object> error = check(call, tag, goodsId.getAsString(), demoId, 1);
            if (error != null) {
                return error;
            }
            binds.add(side("A", goodsId.getAsString(), demoId));
        }
        return keep(tag, binds, call.bodyString("gatewayMac"));
    }

    /** One goods item and template per screen (brushDataList); the app sends the tag's MAC as goodsId, the gateway as screenKey. */
    private static Map<String, Object> bindScreens(CloudServer.Call call) {
        JsonObject body = call.body.getAsJsonObject();
        JsonObject tag = tag(call, call.bodyString("goodsId"), call.bodyString("storeId"));
        if (tag == null) {
            return answer(20005, "No such tag");
        }
        if (!gatewayOk(call, tag, call.bodyString("screenKey"))) {
            return answer(20008, "The gateway is not online");
        }
        JsonArray binds = new JsonArray();
        for (JsonElement element : body.getAsJsonArray("brushDataList")) {
            JsonObject side = element.getAsJsonObject();
            Map<String, Object> error = check(call, tag, text(side, "brushDataId"), text(side, "demoId"), -1);
            if (error != null) {
                return error;
            }
            binds.add(side(text(side, "side"), text(side, "brushDataId"), text(side, "demoId")));
        }
        if (binds.isEmpty()) {
            return answer(20010, "Nothing to bind");
        }
        return keep(tag, binds, call.bodyString("screenKey"));
    }
}
