package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** What the stand-in platform holds, in plain collections; each record is the JSON object the app reads. */
public final class CloudState {
    public final List<JsonObject> accounts = new ArrayList<>();
    public final List<JsonObject> stores = new ArrayList<>();
    public final List<JsonObject> tags = new ArrayList<>();
    public final List<JsonObject> lcds = new ArrayList<>();
    public final List<JsonObject> gateways = new ArrayList<>();
    public final List<JsonObject> goods = new ArrayList<>();
    public final List<JsonObject> fields = new ArrayList<>();
    public final List<JsonObject> templates = new ArrayList<>();
    public final List<JsonObject> records = new ArrayList<>();
    public final List<JsonObject> screens = new ArrayList<>();
    public final List<JsonObject> roles = new ArrayList<>();
    public final List<JsonObject> lcdTemplates = new ArrayList<>();
    /** token → account id */
    public final Map<String, String> tokens = new HashMap<>();
    public String serverVersion;
    public String language;

    static CloudState load(Path seed) {
        JsonObject root;
        try {
            root = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CloudState state = new CloudState();
        state.serverVersion = root.get("serverVersion").getAsString();
        state.language = root.get("language").getAsString();
        fill(root, "accounts", state.accounts);
        fill(root, "stores", state.stores);
        fill(root, "tags", state.tags);
        fill(root, "lcds", state.lcds);
        fill(root, "gateways", state.gateways);
        fill(root, "goods", state.goods);
        fill(root, "fields", state.fields);
        fill(root, "templates", state.templates);
        fill(root, "records", state.records);
        fill(root, "screens", state.screens);
        fill(root, "roles", state.roles);
        fill(root, "lcdTemplates", state.lcdTemplates);
        return state;
    }

    private static void fill(JsonObject root, String name, List<JsonObject> list) {
        if (root.has(name)) {
            for (JsonElement element : root.getAsJsonArray(name)) {
                list.add(element.getAsJsonObject());
            }
        }
    }

    public static String text(JsonObject record, String name) {
        JsonElement value = record.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public JsonObject find(List<JsonObject> list, String field, String value) {
        for (JsonObject record : list) {
            if (text(record, field).equals(value)) {
                return record;
            }
        }
        return null;
    }

    public String newToken(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, text(account, "id"));
        return token;
    }

    JsonObject accountOfToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : find(accounts, "id", id);
    }

    /** Every token handed out so far stops working, as when the platform's sessions time out. */
    public void expireTokens() {
        tokens.clear();
    }
}
