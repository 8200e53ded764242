package cloud;

import static cloud.CloudServer.answer;
import static cloud.CloudServer.ok;
import static cloud.CloudState.text;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Store endpoints (the stores of the user's merchant) and what the store home loads with them. */
final class StoreApi {
    private StoreApi() {
    }

    static void register(CloudServer server) {
        server.on("/apis/esl/store/listPage", StoreApi::listPage);
        server.on("/apis/esl/store/list", call -> ok(stores(call)));
        server.on("/apis/esl/store/getStore", StoreApi::getStore);
        server.on("/apis/esl/gateway/onOffline", call -> onOff(call, call.state.gateways));
        server.on("/apis/esl/label/onOffline", call -> onOff(call, call.state.tags));
        server.on("/apis/esl/lcd/onOffline", call -> onOff(call, call.state.lcds));
        server.on("/apis/esl/scene/findDongTaiZiDuan", call -> ok(call.state.fields));
        server.on("/apis/esl/label/screenInfo/queryAll", call -> ok(call.state.screens));
    }

    /** active 2 lists every store, another value only the stores in that state; condition matches number, name or address. */
    private static List<JsonObject> stores(CloudServer.Call call) {
        String merchant = text(call.account(), "merchantCode");
        int active = call.intParam("active", 2);
        String condition = call.param("condition").toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject store : call.state.stores) {
            boolean matches = (text(store, "number") + "\n" + text(store, "name") + "\n" + text(store, "address"))
                    .toLowerCase(Locale.ROOT).contains(condition);
            if (text(store, "merchantCode").equals(merchant) && matches
                    && (active == 2 || store.get("active").getAsInt() == active)) {
                list.add(store);
            }
        }
        return list;
    }

    private static Map<String, Object> listPage(CloudServer.Call call) {
        List<JsonObject> all = stores(call);
        int page = call.intParam("page", 1);
        int size = call.intParam("size", 10);
        int from = Math.min((page - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        int totalPage = (all.size() + size - 1) / size;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", 200);
        data.put("currentPage", page);
        data.put("isMore", page < totalPage ? 1 : 0);
        data.put("items", all.subList(from, to));
        data.put("msg", "success");
        data.put("pageSize", size);
        data.put("startIndex", from);
        data.put("totalNum", all.size());
        data.put("totalPage", totalPage);
        return ok(data);
    }

    private static JsonObject store(CloudServer.Call call) {
        JsonObject store = call.state.find(call.state.stores, "id", call.param("storeId"));
        return store != null && text(store, "merchantCode").equals(text(call.account(), "merchantCode")) ? store : null;
    }

    private static Map<String, Object> getStore(CloudServer.Call call) {
        JsonObject store = store(call);
        return store == null ? answer(20001, "No such store") : ok(store);
    }

    /** Counts the store's devices by their "online" flag; the label count takes the device type too. */
    private static Map<String, Object> onOff(CloudServer.Call call, List<JsonObject> devices) {
        if (store(call) == null) {
            return answer(20001, "No such store");
        }
        int online = 0;
        int offline = 0;
        for (JsonObject device : devices) {
            boolean ofType = call.param("type").isEmpty() || text(device, "type").equals(call.param("type"));
            if (text(device, "storeId").equals(call.param("storeId")) && ofType) {
                if (device.get("online").getAsBoolean()) {
                    online++;
                } else {
                    offline++;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("offline", offline);
        data.put("online", online);
        return ok(data);
    }
}
