/*
 * Parses JSON into an ActionRequest from its required action string and optional data object,
 * together with an empty list.
 */
package util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.protocol.ActionRequest;

public class ActionParser {

    public static ActionRequest parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        return new ActionRequest(root.getString("action"), root.optJSONObject("data"), new ArrayList<>());
    }
}
