/*
 * Supplies the Nanolink-specific hooks that BaseCommandRegistry calls: the class loader, the
 * command, field and parameter config classes, the group ids and a log tag. It also narrows
 * getCommandConfig to return CommandConfig. Instances come only through getInstance, which builds
 * one shared registry from the first Context it receives.
 */
package com.valnora.esl.protocol.nanolink.config;

import android.content.Context;

import com.valnora.esl.base.config.BaseCommandRegistry;

/**
 * 命令注册表
 */
public class NanolinkCommandRegistry extends BaseCommandRegistry {
    private static final String TAG = "NanolinkCommandRegistry";

    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully
     * constructed registry.
     */
    private static volatile NanolinkCommandRegistry instance;

    /**
     * Group ids handed to the base registry through getGroupIds, which returns this array itself
     * rather than a copy.
     */
    private static final int[] GROUP_IDS = {0x0101, 0x0102, 0x0103, 0x0104, 0x0105, 0x0106, 0x0107, 0x0108, 0x0109,
        0x010A, 0x010B, 0x010C, 0x010D, 0x010E, 0x1002};

    private NanolinkCommandRegistry(Context context) {
        super(context);
    }

    /**
     * 获取单例（带 Context）
     * 
     * @param context Android上下文
     * @return 命令注册表实例
     */
    public static NanolinkCommandRegistry getInstance(Context context) {
        // Only the first call's context reaches the constructor; later calls return the existing
        // registry whatever context they pass.
        if (instance == null) {
            synchronized (NanolinkCommandRegistry.class) {
                if (instance == null) {
                    instance = new NanolinkCommandRegistry(context);
                }
            }
        }
        return instance;
    }

    @Override
    public ClassLoader getClassLoader() {
        return NanolinkCommandRegistry.class.getClassLoader();
    }

    @Override
    public Class<?> getCommandConfigClass() {
        return CommandConfig.class;
    }

    @Override
    public Class<?> getFieldConfigClass() {
        return FieldConfig.class;
    }

    @Override
    public int[] getGroupIds() {
        return GROUP_IDS;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public Class<?> getParamConfigClass() {
        return ParamConfig.class;
    }

    /**
     * 根据 Action 名称获取命令配置
     * 
     * @param actionName Action 名称
     * @return 命令配置，未找到返回 null
     */
    @Override
    public CommandConfig getCommandConfig(String actionName) {
        // Casts the entry stored under this name in the inherited commandConfigs to CommandConfig.
        return (CommandConfig) commandConfigs.get(actionName);
    }
}
