package cloud;

import static cloud.CloudServer.answer;
import static cloud.CloudServer.ok;
import static cloud.CloudState.text;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;

/** Account endpoints: login, the user's details, logout, the server's version and language. */
final class UserApi {
    private UserApi() {
    }

    static void register(CloudServer server) {
        server.on("/apis/esl/app/user/login", UserApi::login);
        server.on("/apis/esl/app/user/getUserMsg", UserApi::userMsg);
        server.on("/apis/user/queryOperator", UserApi::operator);
        server.on("/apis/user/logout", UserApi::logout);
        server.on("/apis/esl/dictionary/getServerVersion", call -> ok(call.state.serverVersion));
        server.on("/apis/getLanauage", call -> answer(200, call.state.language));
        server.on("/apis/changeLanauage", UserApi::changeLanguage);
    }

    /** The app sends the MD5 of the password; the seed keeps the same digest. */
    private static Map<String, Object> login(CloudServer.Call call) {
        JsonObject account = call.state.find(call.state.accounts, "loginname", call.bodyString("username"));
        if (account == null || !text(account, "password").equals(call.bodyString("password"))) {
            return answer(10001, "Wrong account or password");
        }
        if (account.get("status").getAsInt() != 1) {
            return answer(10002, "This account is disabled");
        }
        JsonObject userInfo = account.deepCopy();
        userInfo.addProperty("password", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("displayGuide", false);
        data.put("hasScene", false);
        data.put("licenseGrant", true);
        data.put("token", call.state.newToken(account));
        data.put("userInfo", userInfo);
        return ok(data);
    }

    private static Map<String, Object> userMsg(CloudServer.Call call) {
        JsonObject account = call.account();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("email", text(account, "email"));
        data.put("loginName", text(account, "loginname"));
        data.put("merchantName", text(account, "merchantName"));
        data.put("mobile", text(account, "mobile"));
        return ok(data);
    }

    /** The user and merchant the LCDs are told to register under. */
    private static Map<String, Object> operator(CloudServer.Call call) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", text(call.account(), "id"));
        info.put("merchantCode", text(call.account(), "merchantCode"));
        return ok(Map.of("merchantInfo", info));
    }

    /** Ends every session of the user. */
    private static Map<String, Object> logout(CloudServer.Call call) {
        String userId = call.param("userId");
        if (!text(call.account(), "id").equals(userId)) {
            return answer(10003, "No such user");
        }
        call.state.tokens.values().removeIf(userId::equals);
        return ok(null);
    }

    /** Like getLanauage, the reply's msg is the language now set. */
    private static Map<String, Object> changeLanguage(CloudServer.Call call) {
        if (call.param("lang").isEmpty()) {
            return answer(400, "No language given");
        }
        call.state.language = call.param("lang");
        return answer(200, call.state.language);
    }
}
