/*
 * Singleton registry of encrypt-protocol command configs that plugs into BaseCommandRegistry by
 * supplying its group ids, log tag, class loader and the config, param and field classes to use;
 * lookups come back typed as CommandConfig.
 */
package com.valnora.esl.protocol.nanolink_encrypt.config;

import com.valnora.esl.protocol.nanolink.config.FieldConfig;
import com.valnora.esl.protocol.nanolink.config.ParamConfig;
import android.content.Context;

import com.valnora.esl.base.config.BaseCommandRegistry;

public class NanolinkEncryptCommandRegistry extends BaseCommandRegistry {
    private static final String TAG = "NanolinkEncryptCommandRegistry";

    /**
     * Fifteen group ids: 0x0101 through 0x010E in sequence, then 0x1002.
     */
    private static final int[] GROUP_IDS = {
            0x0101, 0x0102, 0x0103, 0x0104, 0x0105, 0x0106, 0x0107, 0x0108,
            0x0109, 0x010A, 0x010B, 0x010C, 0x010D, 0x010E,
            0x1002
    };

    private static volatile NanolinkEncryptCommandRegistry instance;

    private NanolinkEncryptCommandRegistry(Context context) {
        super(context);
    }

    /**
     * Only the context passed on the first call is kept; later contexts are ignored once the
     * instance exists.
     */
    public static NanolinkEncryptCommandRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (NanolinkEncryptCommandRegistry.class) {
                if (instance == null) {
                    instance = new NanolinkEncryptCommandRegistry(context);
                }
            }
        }
        return instance;
    }

    @Override
    public int[] getGroupIds() {
        // Returns the shared array itself rather than a copy.
        return GROUP_IDS;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public ClassLoader getClassLoader() {
        return getClass().getClassLoader();
    }

    @Override
    public Class<?> getCommandConfigClass() {
        return CommandConfig.class;
    }

    @Override
    public Class<?> getParamConfigClass() {
        return ParamConfig.class;
    }

    @Override
    public Class<?> getFieldConfigClass() {
        return FieldConfig.class;
    }

    @Override
    public CommandConfig getCommandConfig(String actionName) {
        // Stored entries are cast to CommandConfig; the provider skips a null result for a name
        // with no config.
        return (CommandConfig) commandConfigs.get(actionName);
    }
}
