package cloud;

import static cloud.CloudServer.answer;
import static cloud.CloudServer.ok;
import static cloud.CloudState.text;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's template endpoints the tag screens read: a tag's sides and the
 * previews of its bound templates (template layout with the bound goods), one template by id, and
 * the store's templates for a screen type, also page by page with the store's goods as preview values
 * (platforms before 3.0 answer the paged list with 5000).
 */
final class TemplateApi {
    private TemplateApi() {
    }

    static void register(CloudServer server) {
        server.on("/apis/esl/label/isDoubleSide", call -> tag(call) == null ? answer(20005, "No such tag")
                : ok(text(tag(call), "sides").isEmpty() ? "1" : text(tag(call), "sides")));
        server.on("/apis/esl/label/preview", TemplateApi::preview);
        server.on("/apis/esl/template/get", call -> template(call, call.param("uuid")) == null
                ? answer(20004, "No such template") : ok(template(call, call.param("uuid"))));
        server.on("/apis/template/getTemplateByScreenIDAndType", call -> ok(templates(call, call.param("screenId"),
                call.intParam("templateType", -1))));
        server.on("/apis/esl/label/getTemplateByScreenId", TemplateApi::screenTemplate);
        server.on("/apis/esl/app/template/v2/getTemplateByScreenId", TemplateApi::page);
    }

    private static JsonObject tag(CloudServer.Call call) {
        JsonObject tag = call.state.find(call.state.tags, "mac", call.param("mac"));
        return tag != null && text(tag, "storeId").equals(call.param("storeId")) ? tag : null;
    }

    private static JsonObject template(CloudServer.Call call, String demoId) {
        return call.state.find(call.state.templates, "demoId", demoId);
    }

    /** The store's templates of the screen type, of one template type (any with -1). */
    private static List<JsonObject> templates(CloudServer.Call call, String screenId, int templateType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject template : call.state.templates) {
            if (text(template, "screenId").equals(screenId)
                    && (templateType < 0 || template.get("templateType").getAsInt() == templateType)) {
                list.add(template);
            }
        }
        return list;
    }

    /** The bound side's template layout and goods; an unbound tag has none. */
    private static Map<String, Object> preview(CloudServer.Call call) {
        JsonObject tag = tag(call);
        if (tag == null) {
            return answer(20005, "No such tag");
        }
        List<Map<String, Object>> previews = new ArrayList<>();
        JsonObject goods = call.state.find(call.state.goods, "id", text(tag, "goodsId"));
        JsonObject template = template(call, text(tag, "demoId"));
        if (goods != null && template != null) {
            JsonObject shownGoods = goods.deepCopy();
            shownGoods.remove("storeId");
            Map<String, Object> side = new LinkedHashMap<>();
            side.put("side", "A");
            side.put("demoData", text(template, "demoData"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("map", side);
            item.put("goods", shownGoods);
            previews.add(item);
        }
        return ok(previews);
    }

    /** The screen type's first single-value template. */
    private static Map<String, Object> screenTemplate(CloudServer.Call call) {
        List<JsonObject> list = templates(call, call.param("screenId"), 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("template", list.isEmpty() ? null : list.get(0));
        return ok(data);
    }

    /** A page of the screen type's templates of one type whose name contains searchField, previewed with the store's goods. */
    private static Map<String, Object> page(CloudServer.Call call) {
        if (Integer.parseInt(call.state.serverVersion.split("\\.")[0]) < 3) {
            return answer(5000, "Platform version too low");
        }
        String search = call.param("searchField").toLowerCase(java.util.Locale.ROOT);
        List<Map<String, String>> goods = new ArrayList<>();
        for (JsonObject item : call.state.goods) {
            if (text(item, "storeId").equals(call.param("storeId"))) {
                Map<String, String> values = new LinkedHashMap<>();
                for (String key : item.keySet()) {
                    values.put(key, text(item, key));
                }
                values.remove("storeId");
                goods.add(values);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject template : templates(call, call.param("screenId"), call.intParam("templateType", 0))) {
            if (text(template, "demoName").toLowerCase(java.util.Locale.ROOT).contains(search)) {
                JsonObject row = template.deepCopy();
                row.add("previewing", CloudServer.GSON.toJsonTree(goods.isEmpty() ? Map.of() : goods.get(0)));
                row.add("multivaluesPreviewing", CloudServer.GSON.toJsonTree(goods));
                rows.add(row);
            }
        }
        int page = call.intParam("page", 1);
        int size = call.intParam("size", 10);
        int from = Math.min((page - 1) * size, rows.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", 200);
        data.put("page", page);
        data.put("rows", rows.subList(from, Math.min(from + size, rows.size())));
        data.put("size", size);
        data.put("totalCount", rows.size());
        data.put("totalPage", Math.max(1, (rows.size() + size - 1) / size));
        return ok(data);
    }
}
