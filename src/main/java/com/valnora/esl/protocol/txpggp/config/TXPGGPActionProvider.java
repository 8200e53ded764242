/*
 * Loads two JSON configuration strings from raw resources that are looked up by name at run time,
 * and keeps them in a process-wide singleton. Each string is cached only after a successful read,
 * and the cache is never cleared. When the resource is missing or cannot be read, the method
 * returns "[]" without caching, so the next call tries again.
 */
package com.valnora.esl.protocol.txpggp.config;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import util.RawResourceReader;
import debug.DebugConfig;

/**
 * TXPGGP Action 配置提供者
 * 负责加载和管理协议标准Action和业务Action配置
 */
public class TXPGGPActionProvider {
    private static final String TAG = "TXPGGPActionProvider";
    
    /**
     * Volatile together with the double-checked locking in getInstance ensures a single instance,
     * and other threads see it only once it is fully constructed.
     */
    private static volatile TXPGGPActionProvider instance;
    /**
     * Null until the first successful load. It stays set for the life of the process, so a changed
     * resource is not reread.
     */
    private String cachedProtocolActions;
    private String cachedBusinessActions;
    
    private TXPGGPActionProvider() {
    }
    
    public static TXPGGPActionProvider getInstance() {
        if (instance == null) {
            synchronized (TXPGGPActionProvider.class) {
                if (instance == null) {
                    instance = new TXPGGPActionProvider();
                }
            }
        }
        return instance;
    }
    
    /**
     * 获取业务Action配置JSON字符串
     */
    public String getBusinessActions(Context context) {
        if (cachedBusinessActions != null) {
            return cachedBusinessActions;
        }
        
        try {
            Resources res = context.getResources();
            // Lookup by name lets the resource be absent from the package; getIdentifier then
            // returns 0, and the method answers with an empty JSON array instead of throwing.
            int resId = res.getIdentifier("txpggp_business_actions", "raw", context.getPackageName());
            if (resId == 0) {
                if (DebugConfig.enabled) Log.e(TAG, "未找到资源文件: txpggp_business_actions");
                return "[]";
            }
            
            String actions = RawResourceReader.readRawResource(context, resId);
            cachedBusinessActions = actions;
            
            if (DebugConfig.enabled) {
                Log.d(TAG, "加载业务Action配置成功");
            }
            return actions;
            
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "加载业务Action配置失败", e);
            }
            return "[]";
        }
    }
    
    /**
     * 获取协议标准Action配置JSON字符串
     */
    public String getProtocolActions(Context context) {
        if (cachedProtocolActions != null) {
            return cachedProtocolActions;
        }
        
        try {
            Resources res = context.getResources();
            // Same lookup as for business actions, with its own resource name and its own cache
            // field, so each can fail or succeed on its own.
            int resId = res.getIdentifier("txpggp_protocol_actions", "raw", context.getPackageName());
            if (resId == 0) {
                if (DebugConfig.enabled) Log.e(TAG, "未找到资源文件: txpggp_protocol_actions");
                return "[]";
            }
            
            String actions = RawResourceReader.readRawResource(context, resId);
            cachedProtocolActions = actions;
            
            if (DebugConfig.enabled) {
                Log.d(TAG, "加载协议Action配置成功");
            }
            return actions;
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "加载协议Action配置失败", e);
            }
            return "[]";
        }
    }
}
