package cloud;

import static cloud.CloudServer.answer;
import static cloud.CloudState.text;

import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tag endpoints: the store's tags page by page (searched by MAC; other label types are LcdApi's list),
 * adding a tag or network label by MAC, deleting one, and the goods and templates bound to a tag.
 */
final class TagApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private TagApi() {
    }

    static void register(CloudServer server) {
        server.on("/apis/esl/label/cascadQuery", call -> "1".equals(call.param("type")) ? tagPage(call) : LcdApi.labels(call));
        server.on("/apis/esl/label/add", TagApi::add);
        server.on("/apis/esl/label/delete", TagApi::delete);
        server.on("/apis/esl/label/query", TagApi::bindings);
        server.on("/apis/V3/app/label/query", TagApi::bindings);
        server.on("/apis/esl/app/v1/label/queryLabel", TagApi::queryLabel);
    }

    private static JsonObject ownStore(CloudServer.Call call, String storeId) {
        JsonObject store = call.state.find(call.state.stores, "id", storeId);
        return store != null && text(store, "merchantCode").equals(text(call.account(), "merchantCode")) ? store : null;
    }

    /** A tag as the lists read it: isOnline "0" online, "1" offline. */
    private static Map<String, Object> shown(JsonObject tag, JsonObject store) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", text(tag, "id"));
        item.put("mac", text(tag, "mac"));
        item.put("storeId", text(tag, "storeId"));
        item.put("merchantCode", text(store, "merchantCode"));
        item.put("isOnline", tag.get("online").getAsBoolean() ? "0" : "1");
        item.put("screenSize", text(tag, "screenInfo"));
        item.put("firmwareType", text(tag, "firmwareType"));
        item.put("lastupdate", text(tag, "lastUpdate"));
        item.put("activekey", "");
        item.put("createTime", "");
        item.put("updateTime", "");
        item.put("type", Integer.parseInt(text(tag, "type")));
        return item;
    }

    /** The store's tags whose MAC contains fuzzy, paged by page/size. */
    private static Map<String, Object> tagPage(CloudServer.Call call) {
        return page(call, call.param("storeId"), call.param("fuzzy"), Integer.parseInt(call.param("page")),
                Integer.parseInt(call.param("size")));
    }

    /** The same search with the query in a JSON body (pageIndex, pageSize, storeId, query). */
    private static Map<String, Object> queryLabel(CloudServer.Call call) {
        JsonObject body = call.body.getAsJsonObject();
        return page(call, text(body, "storeId"), text(body, "query"), body.get("pageIndex").getAsInt(),
                body.get("pageSize").getAsInt());
    }

    private static Map<String, Object> page(CloudServer.Call call, String storeId, String query, int page, int size) {
        JsonObject store = ownStore(call, storeId);
        if (store == null) {
            return answer(20001, "No such store");
        }
        String fuzzy = query.toLowerCase(Locale.ROOT);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject tag : call.state.tags) {
            if (text(tag, "storeId").equals(storeId) && text(tag, "mac").contains(fuzzy)) {
                list.add(shown(tag, store));
            }
        }
        int from = Math.min((page - 1) * size, list.size());
        Map<String, Object> reply = answer(200, "success");
        reply.put("items", list.subList(from, Math.min(from + size, list.size())));
        reply.put("totalPage", (list.size() + size - 1) / size);
        return reply;
    }

    /** Adds a tag by MAC to the store; a MAC already known is refused. */
    private static Map<String, Object> add(CloudServer.Call call) {
        JsonObject body = call.body.getAsJsonObject();
        String mac = text(body, "mac").toLowerCase(Locale.ROOT);
        if (ownStore(call, text(body, "storeId")) == null) {
            return answer(20001, "No such store");
        }
        if (!mac.matches("[0-9a-f]{12}")) {
            return answer(20006, "Invalid MAC");
        }
        if (call.state.find(call.state.tags, "mac", mac) != null) {
            return answer(20003, "Device already exists");
        }
        JsonObject tag = new JsonObject();
        tag.addProperty("id", "t" + (call.state.tags.size() + 1) + "-" + mac.substring(8));
        tag.addProperty("mac", mac);
        tag.addProperty("storeId", text(body, "storeId"));
        tag.addProperty("type", text(body, "type"));
        tag.addProperty("online", false);
        tag.addProperty("goodsId", "");
        tag.addProperty("lastUpdate", LocalDateTime.now().format(TIME));
        tag.addProperty("activekey", Integer.toHexString(mac.hashCode()));
        call.state.tags.add(tag);
        return answer(200, "Added");
    }

    private static Map<String, Object> delete(CloudServer.Call call) {
        JsonObject tag = call.state.find(call.state.tags, "id", call.param("id"));
        if (tag == null || !text(tag, "storeId").equals(call.param("storeId")) || ownStore(call, call.param("storeId")) == null) {
            return answer(20002, "No such device");
        }
        call.state.tags.remove(tag);
        return answer(200, "Deleted");
    }

    /** The tag's bindings: one per side, each with its goods and template; none when unbound. */
    private static Map<String, Object> bindings(CloudServer.Call call) {
        JsonObject tag = call.state.find(call.state.tags, "mac", call.param("mac"));
        JsonObject store = ownStore(call, call.param("storeId"));
        if (tag == null || store == null || !text(tag, "storeId").equals(text(store, "id"))) {
            return answer(20005, "No such tag");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        JsonObject goods = call.state.find(call.state.goods, "id", text(tag, "goodsId"));
        if (goods != null) {
            JsonObject shownGoods = goods.deepCopy();
            shownGoods.remove("storeId");
            Map<String, Object> label = new LinkedHashMap<>();
            label.put("side", "A");
            label.put("goodsId", text(goods, "id"));
            label.put("demoId", text(tag, "demoId"));
            label.put("labelmac", text(tag, "mac"));
            label.put("storeId", text(tag, "storeId"));
            Map<String, Object> bind = new LinkedHashMap<>();
            bind.put("goods", shownGoods);
            bind.put("goodsLabel", label);
            bind.put("id", text(tag, "id"));
            bind.put("mac", text(tag, "mac"));
            bind.put("merchantCode", text(store, "merchantCode"));
            bind.put("only", "");
            bind.put("orientation", 0);
            bind.put("screenInfo", call.state.find(call.state.screens, "screeninfo", text(tag, "screenInfo")));
            bind.put("storeId", text(tag, "storeId"));
            bind.put("version", "1");
            data.add(bind);
        }
        Map<String, Object> reply = answer(200, "success");
        reply.put("data", data);
        return reply;
    }
}
