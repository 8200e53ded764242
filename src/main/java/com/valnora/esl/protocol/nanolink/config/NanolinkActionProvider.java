/*
 * Builds JSON action listings for the Nanolink device. The business list is static: it is read
 * from a raw resource or, failing that, from an asset, and is cached for later calls. The protocol
 * list is rebuilt on each call from the command registry, with one entry per registered action and
 * a placeholder value for each request parameter. Both public methods return the string "[]" when
 * loading or building throws. The provider is a lazily created singleton.
 */
package com.valnora.esl.protocol.nanolink.config;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Scanner;

import debug.DebugConfig;
import util.RawResourceReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Action 提供者
 * 用于获取设备的 Action 列表，以及如何与设备交互的指引
 * 优先从 res/raw/nanolink_business_actions.json 加载业务Action配置
 */
public class NanolinkActionProvider {
    private static final String TAG = "NanolinkActionProvider";
    /**
     * Marked volatile so that the double-checked locking in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile NanolinkActionProvider instance;
    /**
     * Stays null until a business list has loaded; once set, getBusinessActions returns it without
     * reading resources again. A load that throws leaves it null, so a later call tries again.
     */
    private String cachedBusinessActions = null;

    private NanolinkActionProvider() {
    }

    /**
     * 根据参数配置生成示例值
     * 
     * @param param 参数配置
     * @return 生成的示例值
     */
    private Object generateExampleValue(ParamConfig param) {
        // Picks a placeholder by declared type: the first enum value or "example" for strings, the
        // minimum or 0 for integers, 0.0 for numbers, true for booleans and an empty JSON object
        // for objects. Any other type, including null, yields the empty string. For example, an
        // integer parameter with min 5 yields 5.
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

    /**
     * 获取单例实例
     * 
     * @return NanolinkActionProvider 实例
     */
    public static NanolinkActionProvider getInstance() {
        // The unsynchronised first check avoids locking once the instance exists. The second
        // check, inside the lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (NanolinkActionProvider.class) {
                if (instance == null) {
                    instance = new NanolinkActionProvider();
                }
            }
        }
        return instance;
    }

    /**
     * 读取输入流内容
     * 
     * @param inputStream 输入流
     * @return 输入流的字符串内容
     */
    private String readInputStream(InputStream inputStream) throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token. An empty stream has no token, so the empty string is returned.
        Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    /**
     * 获取业务Action列表（静态文件）
     * 优先从 res/raw/ 读取，否则从 assets 读取
     * 
     * @param context Android上下文
     * @return 业务Action列表JSON字符串
     */
    public String getBusinessActions(Context context) {
        if (cachedBusinessActions != null) {
            return cachedBusinessActions;
        }

        try {
            // 尝试从 res/raw/ 读取
            int resId = context.getResources().getIdentifier("nanolink_business_actions", "raw", context.getPackageName());
            // getIdentifier returns 0 when no raw resource of that name exists, which sends the
            // lookup on to assets.
            if (resId != 0) {
                String content = RawResourceReader.readRawResource(context, resId);
                // A null result, or a raw file holding exactly "[]", counts as absent and falls
                // through to the asset copy. Only a non-empty raw list is cached at this point.
                if (content != null && !content.equals("[]")) {
                    cachedBusinessActions = content;
                    if (DebugConfig.enabled) {
                        Log.d(TAG, "\u4ece res/raw \u52a0\u8f7d\u4e1a\u52a1Action\u914d\u7f6e\u6210\u529f");
                    }
                    return cachedBusinessActions;
                }
            }

            // The asset result is cached and returned without the null or "[]" check that is
            // applied to the raw resource.
            cachedBusinessActions = RawResourceReader.readAssetResource(context, "nanolink_business_actions.json");
            if (DebugConfig.enabled) {
                Log.d(TAG, "\u4ece assets \u52a0\u8f7d\u4e1a\u52a1Action\u914d\u7f6e\u6210\u529f");
            }
            return cachedBusinessActions;
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "\u52a0\u8f7d\u4e1a\u52a1Action\u914d\u7f6e\u5931\u8d25", e);
            }
            // On any exception the caller gets an empty JSON array and nothing is cached.
            return "[]";
        }
    }

    /**
     * 获取协议Action列表（根据命令注册表中的配置动态生成）
     * 
     * @param context Android上下文
     * @return 协议 Action 列表
     */
    public String getProtocolActions(Context context) {
        try {
            JSONArray resultArray = new JSONArray();
            // Creates the registry with this context only if no registry exists yet; otherwise the
            // existing one is reused and this context is ignored.
            NanolinkCommandRegistry registry = NanolinkCommandRegistry.getInstance(context);

            // 动态生成所有协议Action
            for (String actionName : registry.getAllActionNames()) {
                CommandConfig config = registry.getCommandConfig(actionName);
                // Skips names the registry lists but holds no config for.
                if (config == null) {
                    continue;
                }

                JSONObject action = new JSONObject();
                action.put("action", actionName);
                action.put("category", config.getGroupId());
                action.put("name", config.getDescription());

                JSONObject params = new JSONObject();

                // Parameters are added in list order. Two parameters with the same name leave only
                // the last value, because put overwrites the earlier key.
                if (config.getRequestParams() != null) {
                    for (ParamConfig param : config.getRequestParams()) {
                        Object exampleValue = generateExampleValue(param);
                        params.put(param.getName(), exampleValue);
                    }
                }

                action.put("params", params);

                resultArray.put(action);
            }

            String resultMsg = "\u751f\u6210\u534f\u8baeAction\u5217\u8868\u6210\u529f\uff0c\u5171 " + resultArray.length() + " \u4e2a";
            if (DebugConfig.enabled) {
                Log.d(TAG, resultMsg);
            }
            // Indents the output by two spaces. An empty registry gives "[]".
            return resultArray.toString(2);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "\u751f\u6210\u534f\u8baeAction\u5217\u8868\u5931\u8d25", e);
            }
            return "[]";
        }
    }
}
