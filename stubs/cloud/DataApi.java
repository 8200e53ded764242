package cloud;

import static cloud.CloudServer.answer;
import static cloud.CloudServer.ok;
import static cloud.CloudState.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Goods data endpoints: the store's goods page by page, changing goods (each change is kept as a
 * record with the values before and after), image upload, the change records, the tags bound to a
 * goods item and lighting a tag's LED.
 */
final class DataApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private DataApi() {
    }

    static void register(CloudServer server) {
        server.on("/apis/esl/goods/getByStoreId", DataApi::goodsPage);
        server.on("/apis/esl/app/goods/updateToStore", DataApi::updateToStore);
        server.on("/apis/esl/goods/updateToStore", DataApi::updateToStore);
        server.on("/apis/esl/goods/update", DataApi::update);
        server.on("/apis/esl/file/imageUpload", DataApi::imageUpload);
        server.on("/apis/esl/app/goods/getUpdateLogsList", DataApi::records);
        server.on("/apis/esl/app/goods/getUpdateLogDetail", DataApi::recordDetail);
        server.on("/apis/esl/label/getBindingLabel", DataApi::boundTags);
        server.on("/apis/esl/label/led", DataApi::light);
    }

    private static boolean ownStore(CloudServer.Call call, String storeId) {
        JsonObject store = call.state.find(call.state.stores, "id", storeId);
        return store != null && text(store, "merchantCode").equals(text(call.account(), "merchantCode"));
    }

    /** The page as the goods list reads it: code, msg, items and totalPage at the top. */
    private static Map<String, Object> page(List<?> all, int page, int size) {
        int from = Math.min((page - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        Map<String, Object> reply = answer(200, "success");
        reply.put("items", all.subList(from, to));
        reply.put("totalPage", (all.size() + size - 1) / size);
        return reply;
    }

    /** The store's goods whose any value contains fuzzy (case-insensitive), without the store id. */
    private static Map<String, Object> goodsPage(CloudServer.Call call) {
        String storeId = call.param("storeId");
        if (!ownStore(call, storeId)) {
            return answer(20001, "No such store");
        }
        String fuzzy = call.param("fuzzy").toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject goods : call.state.goods) {
            if (!text(goods, "storeId").equals(storeId)) {
                continue;
            }
            JsonObject shown = goods.deepCopy();
            shown.remove("storeId");
            boolean matches = fuzzy.isEmpty();
            for (Map.Entry<String, JsonElement> entry : shown.entrySet()) {
                matches |= !entry.getValue().isJsonNull()
                        && entry.getValue().getAsString().toLowerCase(Locale.ROOT).contains(fuzzy);
            }
            if (matches) {
                list.add(shown);
            }
        }
        return page(list, call.intParam("page", 1), call.intParam("size", 10));
    }

    /** Writes the new values into the goods item and keeps a record of what changed. */
    private static Map<String, Object> change(CloudServer.Call call, JsonObject goods, JsonObject values) {
        JsonObject before = new JsonObject();
        JsonObject after = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            String key = entry.getKey();
            if (key.equals("id") || key.equals("storeId")) {
                continue;
            }
            String now = entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString();
            if (!text(goods, key).equals(now)) {
                before.addProperty(key, text(goods, key));
                after.addProperty(key, now);
                goods.addProperty(key, now);
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", "r" + (call.state.records.size() + 1));
        record.addProperty("storeId", text(goods, "storeId"));
        record.addProperty("goodsId", text(goods, "id"));
        record.addProperty("time", LocalDateTime.now().format(TIME));
        record.addProperty("result", 1);
        record.add("before", before);
        record.add("after", after);
        call.state.records.add(record);
        return answer(200, "Update succeeded");
    }

    /** The flat body of one goods item, found by its id among the merchant's stores. */
    private static Map<String, Object> updateToStore(CloudServer.Call call) {
        JsonObject goods = call.state.find(call.state.goods, "id", call.bodyString("id"));
        if (goods == null || !ownStore(call, text(goods, "storeId"))) {
            return answer(20002, "No such goods");
        }
        return change(call, goods, call.body.getAsJsonObject());
    }

    /** {storeId, goodsList: [...]}: each goods item of the store by its id. */
    private static Map<String, Object> update(CloudServer.Call call) {
        String storeId = call.bodyString("storeId");
        if (!ownStore(call, storeId)) {
            return answer(20001, "No such store");
        }
        Map<String, Object> reply = answer(20002, "No such goods");
        for (JsonElement element : call.body.getAsJsonObject().getAsJsonArray("goodsList")) {
            JsonObject values = element.getAsJsonObject();
            JsonObject goods = null;
            for (JsonObject candidate : call.state.goods) {
                if (text(candidate, "storeId").equals(storeId) && text(candidate, "id").equals(text(values, "id"))) {
                    goods = candidate;
                }
            }
            if (goods == null) {
                return answer(20002, "No such goods: " + text(values, "id"));
            }
            reply = change(call, goods, values);
        }
        return reply;
    }

    /** Keeps nothing but the name: the picture is said to be stored under /upload/images/. */
    private static Map<String, Object> imageUpload(CloudServer.Call call) {
        Matcher name = FILE_NAME.matcher(call.raw);
        if (!name.find() || name.group(1).isEmpty()) {
            return answer(20003, "No file");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fullPath", "/upload/images/" + name.group(1));
        return ok(data);
    }

    /** The store's change records, newest first, whose goods id contains searchField. */
    private static Map<String, Object> records(CloudServer.Call call) {
        String storeId = call.param("storeId");
        if (!ownStore(call, storeId)) {
            return answer(20001, "No such store");
        }
        String search = call.param("searchField").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = call.state.records.size() - 1; i >= 0; i--) {
            JsonObject record = call.state.records.get(i);
            if (text(record, "storeId").equals(storeId) && text(record, "goodsId").toLowerCase(Locale.ROOT).contains(search)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("goodsId", text(record, "goodsId"));
                item.put("id", text(record, "id"));
                item.put("operateTime", text(record, "time"));
                item.put("result", text(record, "result"));
                list.add(item);
            }
        }
        return page(list, call.intParam("page", 1), call.intParam("size", 10));
    }

    /** Each field the record touched, by the field's name, with its value before and after. */
    private static Map<String, Object> recordDetail(CloudServer.Call call) {
        JsonObject record = call.state.find(call.state.records, "id", call.param("id"));
        if (record == null || !ownStore(call, text(record, "storeId"))) {
            return answer(20004, "No such record");
        }
        JsonObject before = record.getAsJsonObject("before");
        JsonObject after = record.getAsJsonObject("after");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String key : after.keySet()) {
            JsonObject field = call.state.find(call.state.fields, "id", key);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("fieldName", field == null ? key : text(field, "name"));
            item.put("oldVal", text(before, key));
            item.put("newVal", text(after, key));
            list.add(item);
        }
        return ok(list);
    }

    /** The store's tags bound to the goods item, one group (one row per side) for each tag. */
    private static Map<String, Object> boundTags(CloudServer.Call call) {
        String storeId = call.param("storeId");
        if (!ownStore(call, storeId)) {
            return answer(20001, "No such store");
        }
        List<List<Map<String, Object>>> groups = new ArrayList<>();
        for (JsonObject tag : call.state.tags) {
            if (text(tag, "storeId").equals(storeId) && text(tag, "goodsId").equals(call.param("goodsId"))) {
                Map<String, Object> side = new LinkedHashMap<>();
                side.put("mac", text(tag, "mac"));
                side.put("orientation", "0");
                side.put("side", "A");
                side.put("screenSize", text(tag, "screenInfo"));
                side.put("isOnline", tag.get("online").getAsBoolean() ? "0" : "1");
                side.put("lastUpdate", text(tag, "lastUpdate"));
                groups.add(List.of(side));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", groups);
        return ok(data);
    }

    /** Lights the store tag's LED in color (0 turns it off) for total seconds. */
    private static Map<String, Object> light(CloudServer.Call call) {
        JsonObject tag = call.state.find(call.state.tags, "mac", call.param("mac"));
        if (tag == null || !text(tag, "storeId").equals(call.param("storeId")) || !ownStore(call, call.param("storeId"))) {
            return answer(20005, "No such tag");
        }
        JsonObject light = new JsonObject();
        light.addProperty("color", call.param("color"));
        light.addProperty("total", call.param("total"));
        tag.add("light", light);
        return answer(200, call.param("color").equals("0") ? "Light off" : "Light on");
    }
}
