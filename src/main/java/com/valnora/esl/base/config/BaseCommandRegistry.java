/*
 * Loads command definitions from JSON raw resources into two maps: one from action name to config
 * object, and one from command type to action name. The constructor calls loadConfig(), which
 * reads one resource for each group id the subclass supplies. Each entry under "commands" becomes
 * an instance of the subclass's config class, filled by reflection through setters named after the
 * JSON keys, and its nested parameter and field lists are built the same way. Failures are caught
 * per entry, per file and overall, and are logged only when debugging is on, so bad input is
 * skipped. reload() empties both maps and loads again.
 */
package com.valnora.esl.base.config;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import debug.DebugConfig;

/**
 * 基础配置化命令注册表
 */
public abstract class BaseCommandRegistry {

    /**
     * May be null; in that case no resource can be found and every group is skipped.
     */
    protected Context context;
    protected Map<String, Object> commandConfigs;  // Action Name -> CommandConfig
    /**
     * A later entry with the same command type overwrites an earlier one, so the last entry loaded
     * wins.
     */
    protected Map<String, String> commandTypeToAction;  // CommandType -> Action Name

    public BaseCommandRegistry(Context context) {
        this.context = context;
        this.commandConfigs = new HashMap<>();
        this.commandTypeToAction = new HashMap<>();
        // The abstract getters run from here, before the subclass's field initializers and
        // constructor body, so they must not depend on subclass state.
        loadConfig();
    }

    // ============ 抽象方法，由子类实现 ============

    /**
     * 获取ClassLoader
     */
    public abstract ClassLoader getClassLoader();

    /**
     * 获取分组ID列表
     */
    public abstract int[] getGroupIds();

    /**
     * 获取日志标签
     */
    public abstract String getLogTag();

    /**
     * 获取CommandConfig类
     */
    public abstract Class<?> getCommandConfigClass();

    /**
     * 获取ParamConfig类
     */
    public abstract Class<?> getParamConfigClass();

    /**
     * 获取FieldConfig类
     */
    public abstract Class<?> getFieldConfigClass();

    // ============ 基础方法 ============

    /**
     * 加载配置文件
     */
    public void loadConfig() {
        try {
            String debugTag = getLogTag();
            if (DebugConfig.enabled) {
                Log.d(debugTag, "开始加载配置文件");
            }
            int[] groupIds = getGroupIds();
            // Groups load in the order getGroupIds returns, which decides the winner when two
            // groups share an action name or command type. A null array throws here, and the outer
            // catch leaves nothing loaded.
            for (int groupId : groupIds) {
                loadConfigByGroupId(groupId);
            }
            String debugMsg = "配置文件加载完成，共加载 " + commandConfigs.size() + " 个指令";
            if (DebugConfig.enabled) {
                Log.d(debugTag, debugMsg);
            }
        } catch (Exception e) {
            String debugTag = getLogTag();
            if (DebugConfig.enabled) {
                Log.e(debugTag, "加载配置文件失败", e);
            }
        }
    }

    /**
     * 按分组ID加载配置文件
     */
    private void loadConfigByGroupId(int groupId) {
        // This name appears only in log messages; the actual lookup uses the raw resource name
        // built below.
        String configFile = groupId + ".json";
        String debugTag = getLogTag();
        try {
            InputStream inputStream = null;
            // 1. 尝试从 res/raw 目录读取（如果 Context 可用）
            if (context != null) {
                try {
                    // 资源名格式：cmd_0, cmd_1
                    String rawFileName = "cmd_" + groupId;
                    // getIdentifier returns 0 when no raw resource has that name, which leaves
                    // inputStream null and skips the group.
                    int resourceId = context.getResources().getIdentifier(rawFileName, "raw", context.getPackageName());

                    if (resourceId != 0) {
                        inputStream = context.getResources().openRawResource(resourceId);
                        String debugMsg = "从 res/raw 读取配置文件: " + rawFileName + ".json";
                        if (DebugConfig.enabled) {
                            Log.d(debugTag, debugMsg);
                        }
                    }
                } catch (Exception e) {
                    String debugMsg = "从 res/raw 读取配置文件失败: cmd_" + groupId + ".json";
                    if (DebugConfig.enabled) {
                        Log.d(debugTag, debugMsg);
                    }
                }
            }

            // 2. 如果没有，记录警告并跳过
            if (inputStream == null) {
                String debugMsg = "配置文件不存在: " + configFile;
                if (DebugConfig.enabled) {
                    Log.d(debugTag, debugMsg);
                }
                return;
            }

            ObjectMapper mapper = new ObjectMapper();
            // If parsing fails, control jumps to the outer catch and the whole group is skipped.
            JsonNode rootNode = mapper.readTree(inputStream);

            // 解析commands字段
            JsonNode commandsNode = rootNode.get("commands");
            // "commands" must be an object keyed by action name; if it is missing or is an array,
            // the group is skipped.
            if (commandsNode == null || !commandsNode.isObject()) {
                String debugMsg = "配置文件格式错误或无指令: " + configFile;
                if (DebugConfig.enabled) {
                    Log.d(debugTag, debugMsg);
                }
                return;
            }

            // 遍历所有指令配置
            Iterator<Map.Entry<String, JsonNode>> fields = commandsNode.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> entry = fields.next();
                String actionName = entry.getKey();
                JsonNode configNode = entry.getValue();

                // A failing entry is logged and skipped; entries stored before it stay, and the
                // entries after it still load.
                try {
                    Object config = parseCommandConfig(actionName, configNode);
                    if (config != null) {
                        // 保存到映射
                        commandConfigs.put(actionName, config);

                        // 使用commandType作为key
                        String commandType = getCommandTypeFromConfig(config);
                        // A config without a commandType is still stored by action name, but
                        // getActionName cannot reach it.
                        if (commandType != null) {
                            commandTypeToAction.put(commandType, actionName);
                        }

                        String debugMsg = "加载指令配置: " + actionName + " -> " + commandType;
                        if (DebugConfig.enabled) {
                            Log.d(debugTag, debugMsg);
                        }
                    }
                } catch (Exception e) {
                    String debugMsg = "解析指令配置失败: " + actionName;
                    if (DebugConfig.enabled) {
                        Log.e(debugTag, debugMsg, e);
                    }
                }
            }

        } catch (Exception e) {
            String debugMsg = "加载配置文件失败: " + configFile;
            if (DebugConfig.enabled) {
                Log.e(debugTag, debugMsg, e);
            }
        }
    }

    /**
     * 解析指令配置
     */
    @SuppressWarnings("unchecked")
    private Object parseCommandConfig(String actionName, JsonNode configNode) throws Exception {
        Class<?> commandConfigClass = getCommandConfigClass();
        // The config class needs an accessible no-argument constructor; otherwise this throws and
        // the entry is skipped.
        Object config = commandConfigClass.getDeclaredConstructor().newInstance();

        // 解析基本字段
        setProperty(config, "actionName", actionName);
        if (configNode.has("commandType")) {
            setProperty(config, "commandType", configNode.get("commandType").asText());
        }
        if (configNode.has("groupId")) {
            // asInt coerces rather than failing: "7" becomes 7, while "x" or an object becomes 0.
            setProperty(config, "groupId", configNode.get("groupId").asInt());
        }
        if (configNode.has("functionId")) {
            setProperty(config, "functionId", configNode.get("functionId").asInt());
        }
        if (configNode.has("optionCode")) {
            setProperty(config, "optionCode", configNode.get("optionCode").asInt());
        }
        if (configNode.has("description")) {
            setProperty(config, "description", configNode.get("description").asText());
        }
        if (configNode.has("category")) {
            setProperty(config, "category", configNode.get("category").asText());
        }

        // 解析requestParams
        if (configNode.has("requestParams")) {
            JsonNode paramsNode = configNode.get("requestParams");
            if (paramsNode.isArray()) {
                // The list comes from the config's getter and is filled in place, so
                // getRequestParams must return a non-null mutable list; otherwise the exception
                // skips the whole entry.
                List<Object> requestParams = (List<Object>) getListFromConfig(config, "requestParams");
                for (JsonNode paramNode : paramsNode) {
                    Object paramConfig = parseParamConfig(paramNode);
                    if (paramConfig != null) {
                        requestParams.add(paramConfig);
                    }
                }
            }
        }

        // 解析responseFields
        if (configNode.has("responseFields")) {
            JsonNode fieldsNode = configNode.get("responseFields");
            if (fieldsNode.isArray()) {
                List<Object> responseFields = (List<Object>) getListFromConfig(config, "responseFields");
                for (JsonNode fieldNode : fieldsNode) {
                    Object fieldConfig = parseFieldConfig(fieldNode);
                    if (fieldConfig != null) {
                        responseFields.add(fieldConfig);
                    }
                }
            }
        }

        return config;
    }

    /**
     * 解析参数配置
     */
    @SuppressWarnings("unchecked")
    private Object parseParamConfig(JsonNode paramNode) throws Exception {
        Class<?> paramConfigClass = getParamConfigClass();
        Object paramConfig = paramConfigClass.getDeclaredConstructor().newInstance();

        if (paramNode.has("name")) {
            setProperty(paramConfig, "name", paramNode.get("name").asText());
        }
        if (paramNode.has("type")) {
            setProperty(paramConfig, "type", paramNode.get("type").asText());
        }
        if (paramNode.has("required")) {
            setProperty(paramConfig, "required", paramNode.get("required").asBoolean());
        }
        if (paramNode.has("minLength")) {
            setProperty(paramConfig, "minLength", paramNode.get("minLength").asInt());
        }
        if (paramNode.has("maxLength")) {
            setProperty(paramConfig, "maxLength", paramNode.get("maxLength").asInt());
        }
        if (paramNode.has("min")) {
            setProperty(paramConfig, "min", paramNode.get("min").asInt());
        }
        if (paramNode.has("max")) {
            setProperty(paramConfig, "max", paramNode.get("max").asInt());
        }
        if (paramNode.has("pattern")) {
            setProperty(paramConfig, "pattern", paramNode.get("pattern").asText());
        }
        if (paramNode.has("description")) {
            setProperty(paramConfig, "description", paramNode.get("description").asText());
        }

        if (paramNode.has("enumValues")) {
            JsonNode enumNode = paramNode.get("enumValues");
            if (enumNode.isArray()) {
                List<String> enumValues = getListFromConfig(paramConfig, "enumValues");
                for (JsonNode valueNode : enumNode) {
                    // asText turns every element into a string, so a numeric element such as 1 is
                    // stored as "1".
                    enumValues.add(valueNode.asText());
                }

            }
        }

        if (paramNode.has("cborTag")) {
            setProperty(paramConfig, "cborTag", paramNode.get("cborTag").asInt());
        }
        return paramConfig;
    }

    /**
     * 解析字段配置
     */
    private Object parseFieldConfig(JsonNode fieldNode) throws Exception {
        Class<?> fieldConfigClass = getFieldConfigClass();
        Object fieldConfig = fieldConfigClass.getDeclaredConstructor().newInstance();

        if (fieldNode.has("name")) {
            setProperty(fieldConfig, "name", fieldNode.get("name").asText());
        }
        if (fieldNode.has("type")) {
            setProperty(fieldConfig, "type", fieldNode.get("type").asText());
        }
        if (fieldNode.has("optional")) {
            setProperty(fieldConfig, "optional", fieldNode.get("optional").asBoolean());
        }
        if (fieldNode.has("description")) {
            setProperty(fieldConfig, "description", fieldNode.get("description").asText());
        }
        if (fieldNode.has("cborTag")) {
            setProperty(fieldConfig, "cborTag", fieldNode.get("cborTag").asInt());
        }

        return fieldConfig;
    }

    /**
     * 通用的 setter 方法（使用反射调用 setter）
     */
    private void setProperty(Object obj, String propertyName, Object value) throws Exception {
        // Example: "optionCode" becomes setOptionCode. The first lookup uses the value's runtime
        // class, so it finds setOptionCode(Integer); if that is missing, Integer and Boolean
        // values retry with an int or boolean parameter.
        String setterName = "set" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);

        try {
            // 直接类型匹配（非基本类型）
            obj.getClass().getMethod(setterName, value.getClass()).invoke(obj, value);
        } catch (NoSuchMethodException e) {
            // 处理基本类型与包装类型的兼容
            if (value instanceof Integer) {
                try {
                    obj.getClass().getMethod(setterName, int.class).invoke(obj, value);
                    return;
                } catch (NoSuchMethodException ex) {
                    // 忽略
                }
            } else if (value instanceof Boolean) {
                try {
                    obj.getClass().getMethod(setterName, boolean.class).invoke(obj, value);
                    return;
                } catch (NoSuchMethodException ex) {
                    // 忽略
                }
            }
            // 如果都没有找到 setter，忽略（某些字段可能只有 getter）
        }
    }

    /**
     * 从配置对象获取List（通过getter）
     */
    @SuppressWarnings("unchecked")
    private <T> List<T> getListFromConfig(Object config, String fieldName) throws Exception {
        String getterName = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
        // getMethod finds public methods only, and the cast is unchecked, so a getter returning
        // another type fails only when an element is added.
        return (List<T>) config.getClass().getMethod(getterName).invoke(config);
    }

    /**
     * 从配置对象获取commandType（通过反射）
     */
    private String getCommandTypeFromConfig(Object config) throws Exception {
        // getCommandType must exist and return a String. If it doesn't, the entry is logged as
        // failed, but it has already been stored in commandConfigs.
        return (String) config.getClass().getMethod("getCommandType").invoke(config);
    }

    /**
     * 获取actionName
     */
    public String getActionName(String commandType) {
        return commandTypeToAction.get(commandType);
    }

    /**
     * 获取指令配置
     */
    public Object getCommandConfig(String actionName) {
        return commandConfigs.get(actionName);
    }

    /**
     * 获取所有指令配置的 actionName
     */
    public Set<String> getAllActionNames() {
        // Returns the map's live key view, so it reflects later reloads, and removing a name from
        // it also removes that config.
        return commandConfigs.keySet();
    }

    /**
     * 重新加载配置文件
     */
    public void reload() {
        // Both maps stay empty until loadConfig fills them again, and if the load fails they are
        // left empty.
        commandConfigs.clear();
        commandTypeToAction.clear();
        loadConfig();
    }
}
