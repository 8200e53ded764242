/*
 * Produces two JSON strings describing encrypt-protocol actions for an Android context. Business
 * actions come from a bundled JSON file, looked up first as a raw resource and then as an asset,
 * and the first usable text is cached on the singleton. Protocol actions are rebuilt on each call
 * from the command registry, one object per registered action. Both methods log only when
 * DebugConfig.enabled is set and return "[]" when anything throws.
 */
package com.valnora.esl.protocol.nanolink_encrypt.config;

import com.valnora.esl.protocol.nanolink.config.ParamConfig;
import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Scanner;

import debug.DebugConfig;
import util.RawResourceReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class NanolinkEncryptActionProvider {
    private static final String TAG = "NanolinkEncryptActionProvider";
    
    private static volatile NanolinkEncryptActionProvider instance;
    /**
     * Holds the first successfully loaded business action text; stays null until then, so a failed
     * or thrown load is retried on the next call.
     */
    private String cachedBusinessActions;

    private NanolinkEncryptActionProvider() {}

    public static NanolinkEncryptActionProvider getInstance() {
        if (instance == null) {
            synchronized (NanolinkEncryptActionProvider.class) {
                if (instance == null) {
                    instance = new NanolinkEncryptActionProvider();
                }
            }
        }
        return instance;
    }

    public String getBusinessActions(Context context) {
        if (cachedBusinessActions != null) {
            return cachedBusinessActions;
        }

        try {
            int resId = context.getResources().getIdentifier(
                    "nanolink_encrypt_business_actions", "raw", context.getPackageName());
            // getIdentifier returns 0 when no raw resource of that name exists, which sends the
            // lookup straight to assets.
            if (resId != 0) {
                String json = RawResourceReader.readRawResource(context, resId);
                // A raw file holding exactly "[]" counts as empty, so the assets copy is tried
                // instead.
                if (json != null && !json.equals("[]")) {
                    cachedBusinessActions = json;
                    if (DebugConfig.enabled) Log.d(TAG, "从 res/raw 加载业务Action配置成功");
                    return cachedBusinessActions;
                }
            }

            // The asset result is cached whatever it is; if it comes back null the cache stays
            // unset and the next call reads again.
            cachedBusinessActions = RawResourceReader.readAssetResource(context, "nanolink_encrypt_business_actions.json");
            if (DebugConfig.enabled) Log.d(TAG, "从 assets 加载业务Action配置成功");
            return cachedBusinessActions;

        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "加载业务Action配置失败", e);
            return "[]";
        }
    }

    public String getProtocolActions(Context context) {
        try {
            JSONArray actionsArray = new JSONArray();
            
            NanolinkEncryptCommandRegistry registry = NanolinkEncryptCommandRegistry.getInstance(context);
            
            for (String actionName : registry.getAllActionNames()) {
                CommandConfig config = registry.getCommandConfig(actionName);
                if (config == null) {
                    continue;
                }
                
                JSONObject actionJson = new JSONObject();
                actionJson.put("action", actionName);
                // The numeric group id, not the category string, is written under "category", so a
                // config with group 0x0101 shows category 257.
                actionJson.put("category", config.getGroupId());
                actionJson.put("name", config.getDescription());
                
                JSONObject paramsJson = new JSONObject();
                if (config.getRequestParams() != null) {
                    for (ParamConfig param : config.getRequestParams()) {
                        Object defaultValue = generateExampleValue(param);
                        paramsJson.put(param.getName(), defaultValue);
                    }
                }
                actionJson.put("params", paramsJson);
                
                actionsArray.put(actionJson);
            }
            
            if (DebugConfig.enabled) Log.d(TAG, "生成协议Action列表成功，共 " + actionsArray.length() + " 个");
            return actionsArray.toString(2);
            
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "生成协议Action列表失败", e);
            return "[]";
        }
    }
    
    /**
     * Sample value by type: first enum value or "example" for strings, min or 0 for integers, 0.0,
     * true, an empty object, else ""; an integer with min 5 gives 5.
     */
    private Object generateExampleValue(ParamConfig param) {
        String type = param.getType();
        if ("string".equals(type)) {
            if (param.getEnumValues() != null && !param.getEnumValues().isEmpty()) {
                return param.getEnumValues().get(0);
            }
            return "example";
        } else if ("integer".equals(type)) {
            if (param.getMin() != null) {
                return param.getMin();
            }
            return 0;
        } else if ("number".equals(type)) {
            return 0.0;
        } else if ("boolean".equals(type)) {
            return true;
        } else if ("object".equals(type)) {
            try {
                return new JSONObject();
            } catch (Exception e) {
                return null;
            }
        }
        return "";
    }

    private String readInputStream(InputStream is) throws Exception {
        // The \A delimiter matches only at input start, so the whole stream comes back as a single
        // token, or "" when it is empty.
        Scanner scanner = new Scanner(is).useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
