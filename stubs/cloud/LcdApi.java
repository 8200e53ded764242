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
 * LCD and network-label (ESL, types 7 and 8) endpoints: the store's LCD list, adding, deleting,
 * active keys, LCD templates, binding goods and templates, unbinding; the labels' list (also
 * searched by MAC through cascadQuery), adding and deleting them, MQTT
 * settings and Wi-Fi sent through the platform. Platforms before 3.0 answer the LCD list with 5000.
 */
final class LcdApi {
    private LcdApi() {
    }

    static void register(CloudServer server) {
        server.on("/apis/esl/lcd/pagingQuery", LcdApi::page);
        server.on("/apis/esl/lcd/delete", LcdApi::delete);
        server.on("/apis/esl/lcd/add", call -> add(call, List.of(call.body.getAsJsonObject()), text(call.body.getAsJsonObject(), "storeId")));
        server.on("/apis/esl/lcd/multiAdd", call -> add(call, list(call.body.getAsJsonObject().getAsJsonArray("lcdVOList")), call.bodyString("storeId")));
        server.on("/apis/esl/app/lcd/getActivekey", LcdApi::activeKey);
        server.on("/apis/esl/app/lcd/template/pagingQuery", LcdApi::templates);
        server.on("/apis/esl/app/lcd/queryBind", LcdApi::queryBind);
        server.on("/apis/esl/app/lcd/bind", LcdApi::bind);
        server.on("/apis/esl/app/lcd/multiDataBind", LcdApi::bind);
        server.on("/apis/esl/app/lcd/lcdUnBind", LcdApi::unbind);
        server.on("/apis/esl/label/listByStoreIdPage", LcdApi::labels);
        server.on("/apis/esl/label/findByMac", LcdApi::findByMac);
        server.on("/apis/esl/app/v1/label/getMqttConfig", LcdApi::mqttConfig);
        server.on("/apis/esl/app/v1/label/getMqttStatus", call -> label(call) == null
                ? answer(20002, "No such device") : ok(label(call).get("online").getAsBoolean()));
        server.on("/apis/esl/app/v1/label/sendWifi", LcdApi::sendWifi);
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private static Map<String, Object> page(CloudServer.Call call) {
        if (Integer.parseInt(call.state.serverVersion.split("\\.")[0]) < 3) {
            return answer(5000, "Platform version too low");
        }
        String storeId = call.bodyString("storeId");
        String query = call.bodyString("query").toLowerCase(Locale.ROOT);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject lcd : call.state.lcds) {
            if (text(lcd, "storeId").equals(storeId)
                    && (text(lcd, "mac") + "\n" + text(lcd, "deviceName")).toLowerCase(Locale.ROOT).contains(query)) {
                JsonObject item = lcd.deepCopy();
                item.addProperty("isOnline", lcd.get("online").getAsBoolean() ? "0" : "1");
                all.add(item);
            }
        }
        int page = Integer.parseInt(call.bodyString("currentPage"));
        int size = Integer.parseInt(call.bodyString("pageSize"));
        int from = Math.min((page - 1) * size, all.size());
        Map<String, Object> reply = answer(200, "success");
        reply.put("items", all.subList(from, Math.min(from + size, all.size())));
        reply.put("totalPage", (all.size() + size - 1) / size);
        return reply;
    }

    private static Map<String, Object> delete(CloudServer.Call call) {
        JsonObject lcd = call.state.find(call.state.lcds, "id", call.param("id"));
        if (lcd == null || !text(lcd, "storeId").equals(call.param("storeId"))) {
            return answer(20002, "No such device");
        }
        call.state.lcds.remove(lcd);
        return ok(null);
    }

    /** Adds each LCD not on the platform yet; the answer lists the MACs that were already there. */
    private static Map<String, Object> add(CloudServer.Call call, List<JsonObject> lcds, String storeId) {
        if (call.state.find(call.state.stores, "id", storeId) == null) {
            return answer(20001, "No such store");
        }
        List<String> existing = new ArrayList<>();
        for (JsonObject vo : lcds) {
            String mac = text(vo, "mac").toLowerCase(Locale.ROOT);
            if (call.state.find(call.state.lcds, "mac", mac) != null) {
                existing.add(mac);
                continue;
            }
            JsonObject lcd = new JsonObject();
            lcd.addProperty("id", "l" + (call.state.lcds.size() + 1) + mac.substring(Math.max(0, mac.length() - 4)));
            lcd.addProperty("mac", mac);
            lcd.addProperty("deviceName", text(vo, "deviceName"));
            lcd.addProperty("bluetoothName", text(vo, "bluetoothName"));
            lcd.addProperty("storeId", storeId);
            lcd.addProperty("online", false);
            lcd.addProperty("activekey", Integer.toHexString(mac.hashCode()));
            call.state.lcds.add(lcd);
        }
        return existing.isEmpty() ? ok(existing) : reply(20003, "Device already exists", existing);
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = answer(code, msg);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> activeKey(CloudServer.Call call) {
        JsonObject lcd = call.state.find(call.state.lcds, "mac", call.param("lcdMac").toLowerCase(Locale.ROOT));
        return lcd == null ? answer(20002, "No such device") : ok(text(lcd, "activekey"));
    }

    /** The store's LCD templates for the screen size (tagWidth inches) and type; storeId carries the search text. */
    private static Map<String, Object> templates(CloudServer.Call call) {
        JsonObject body = call.body.getAsJsonObject();
        String query = call.bodyString("storeId").toLowerCase(Locale.ROOT);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject template : call.state.lcdTemplates) {
            if (template.getAsJsonObject("screenSize").get("inch").getAsDouble() == body.get("tagWidth").getAsDouble()
                    && template.get("templateType").getAsInt() == body.get("templateType").getAsInt()
                    && text(template, "demoName").toLowerCase(Locale.ROOT).contains(query)) {
                all.add(template);
            }
        }
        int page = body.get("pageIndex").getAsInt();
        int size = body.get("pageSize").getAsInt();
        int from = Math.min((page - 1) * size, all.size());
        Map<String, Object> reply = answer(200, "success");
        reply.put("items", all.subList(from, Math.min(from + size, all.size())));
        reply.put("totalPage", (all.size() + size - 1) / size);
        return reply;
    }

    private static Map<String, Object> queryBind(CloudServer.Call call) {
        JsonObject lcd = call.state.find(call.state.lcds, "mac", call.param("lcdMac").toLowerCase(Locale.ROOT));
        if (lcd == null) {
            return answer(20002, "No such device");
        }
        List<JsonObject> binds = new ArrayList<>();
        if (lcd.has("binds")) {
            for (JsonElement element : lcd.getAsJsonArray("binds")) {
                JsonObject bind = element.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.add("goods", call.state.find(call.state.goods, "id", text(bind, "goodsId")));
                out.add("lcdTemplate", call.state.find(call.state.lcdTemplates, "demoId", text(bind, "demoId")));
                out.addProperty("mac", text(lcd, "mac"));
                out.addProperty("storeId", text(lcd, "storeId"));
                out.addProperty("side", text(bind, "side"));
                binds.add(out);
            }
        }
        return reply(200, "success", binds);
    }

    /** One side (goodsId or goodsIds with demoId) or both sides (lcdBrushDataTemplateVoList). */
    private static Map<String, Object> bind(CloudServer.Call call) {
        JsonObject body = call.body.getAsJsonObject();
        JsonObject lcd = call.state.find(call.state.lcds, "mac", call.bodyString("lcdMac").toLowerCase(Locale.ROOT));
        if (lcd == null || !text(lcd, "storeId").equals(call.bodyString("storeId"))) {
            return answer(20002, "No such device");
        }
        JsonArray binds = new JsonArray();
        if (body.has("lcdBrushDataTemplateVoList")) {
            for (JsonObject side : list(body.getAsJsonArray("lcdBrushDataTemplateVoList"))) {
                binds.add(bindOf(call, text(side, "brushDataId"), text(side, "demoId"), text(side, "side")));
            }
        } else if (body.has("goodsIds")) {
            for (JsonElement goodsId : body.getAsJsonArray("goodsIds")) {
                binds.add(bindOf(call, goodsId.getAsString(), call.bodyString("demoId"), "A"));
            }
        } else {
            binds.add(bindOf(call, call.bodyString("goodsId"), call.bodyString("demoId"), "A"));
        }
        for (JsonElement bind : binds) {
            if (bind.isJsonNull()) {
                return answer(20004, "No such goods or template");
            }
        }
        lcd.add("binds", binds);
        return ok("success");
    }

    private static JsonElement bindOf(CloudServer.Call call, String goodsId, String demoId, String side) {
        if (call.state.find(call.state.goods, "id", goodsId) == null
                || call.state.find(call.state.lcdTemplates, "demoId", demoId) == null) {
            return com.google.gson.JsonNull.INSTANCE;
        }
        JsonObject bind = new JsonObject();
        bind.addProperty("goodsId", goodsId);
        bind.addProperty("demoId", demoId);
        bind.addProperty("side", side);
        return bind;
    }

    private static Map<String, Object> unbind(CloudServer.Call call) {
        JsonObject lcd = call.state.find(call.state.lcds, "mac", call.param("lcdMac").toLowerCase(Locale.ROOT));
        if (lcd == null || !text(lcd, "storeId").equals(call.param("storeId"))) {
            return answer(20002, "No such device");
        }
        if (!lcd.has("binds") || lcd.getAsJsonArray("binds").isEmpty()) {
            return answer(20005, "The device is not bound");
        }
        lcd.remove("binds");
        return ok(null);
    }

    private static JsonObject label(CloudServer.Call call) {
        return call.state.find(call.state.tags, "mac", call.param("mac").toLowerCase(Locale.ROOT));
    }

    /** The store's labels of one type whose MAC contains fuzzy; a flat page, items null when empty. */
    static Map<String, Object> labels(CloudServer.Call call) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonObject tag : call.state.tags) {
            if (text(tag, "storeId").equals(call.param("storeId")) && text(tag, "type").equals(call.param("type"))
                    && text(tag, "mac").contains(call.param("fuzzy").toLowerCase(Locale.ROOT))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", text(tag, "id"));
                item.put("mac", text(tag, "mac"));
                item.put("type", tag.get("type").getAsInt());
                item.put("isOnline", tag.get("online").getAsBoolean() ? "0" : "1");
                item.put("screenInfo", Map.of("inch", "7".equals(text(tag, "type")) ? 31.5 : 13.3));
                all.add(item);
            }
        }
        int page = call.intParam("page", 1);
        int size = call.intParam("size", 10);
        int from = Math.min((page - 1) * size, all.size());
        Map<String, Object> reply = answer(200, "success");
        reply.put("currentPage", page);
        reply.put("pageSize", size);
        reply.put("totalNum", all.size());
        reply.put("totalPage", (all.size() + size - 1) / size);
        reply.put("items", all.isEmpty() ? null : all.subList(from, Math.min(from + size, all.size())));
        return reply;
    }

    private static Map<String, Object> findByMac(CloudServer.Call call) {
        JsonObject tag = label(call);
        if (tag == null) {
            return answer(20002, "No such device");
        }
        // A tag's screen is told as its size name; the record's screenInfo is the platform's own key.
        JsonObject shown = tag.deepCopy();
        shown.remove("screenInfo");
        shown.addProperty("screenSize", text(tag, "screenInfo"));
        return ok(shown);
    }

    /** The MQTT broker settings the label is to use; each device has its own client id and topics. */
    private static Map<String, Object> mqttConfig(CloudServer.Call call) {
        JsonObject tag = label(call);
        if (tag == null || !text(tag, "type").equals(call.param("type"))) {
            return answer(20002, "No such device");
        }
        String mac = text(tag, "mac");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("qos", 1);
        data.put("securityProtocol", "None");
        data.put("port", 2883);
        data.put("pwd", "mq" + text(tag, "activekey"));
        data.put("intvl", 120);
        data.put("url", "127.0.0.1");
        data.put("client_id", "esl_" + mac);
        data.put("rsp", "esl/" + mac + "/rsp");
        data.put("notify", "esl/" + mac + "/notify");
        data.put("username", "esl_" + text(tag, "storeId"));
        data.put("req", "esl/" + mac + "/req");
        return ok(data);
    }

    /** Only an online label can be told its Wi-Fi through the platform; the settings are kept as sent. */
    private static Map<String, Object> sendWifi(CloudServer.Call call) {
        JsonObject tag = call.state.find(call.state.tags, "mac", call.bodyString("mac").toLowerCase(Locale.ROOT));
        if (tag == null || !text(tag, "storeId").equals(call.bodyString("storeId"))) {
            return answer(20002, "No such device");
        }
        if (!tag.get("online").getAsBoolean()) {
            return answer(20006, "The device is offline");
        }
        tag.addProperty("ssid", call.bodyString("ssid"));
        tag.addProperty("wifiPassword", call.bodyString("password"));
        tag.addProperty("secType", call.bodyString("secType"));
        return ok(null);
    }
}
