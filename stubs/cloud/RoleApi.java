package cloud;

import static cloud.CloudServer.answer;
import static cloud.CloudServer.ok;
import static cloud.CloudState.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The field permission of the user's roles: the goods fields locked for them in a store of their merchant. */
final class RoleApi {
    private RoleApi() {
    }

    static void register(CloudServer server) {
        server.on("/apis/role/getFieldPermissionByStoreId", RoleApi::fieldPermission);
    }

    /** The fields of every role the account holds, each once. */
    private static Map<String, Object> fieldPermission(CloudServer.Call call) {
        JsonObject account = call.account();
        JsonObject store = call.state.find(call.state.stores, "id", call.param("storeId"));
        if (store == null || !text(store, "merchantCode").equals(text(account, "merchantCode"))) {
            return answer(20001, "No such store");
        }
        List<String> fields = new ArrayList<>();
        for (JsonElement roleName : account.getAsJsonArray("roleNameList")) {
            JsonObject role = call.state.find(call.state.roles, "name", roleName.getAsString());
            if (role == null) {
                continue;
            }
            for (JsonElement field : role.getAsJsonArray("fields")) {
                if (!fields.contains(field.getAsString())) {
                    fields.add(field.getAsString());
                }
            }
        }
        return ok(fields);
    }
}
