/*
 * Provides two text blocks, business actions and protocol actions, read from raw resources that
 * are looked up by name at runtime. A single shared instance comes from getInstance. Each getter
 * returns its cached text once a read has succeeded. Otherwise it looks up the resource, reads and
 * caches it, and returns "[]" when the resource is missing or reading fails. Those failure results
 * are not cached, so a later call tries again.
 */
package com.valnora.esl.protocol.pglcd.config;

import android.content.Context;
import android.util.Log;

import util.RawResourceReader;
import debug.DebugConfig;

public class PGLCDActionProvider {
    
    private static final String TAG = "PGLCDActionProvider";
    /**
     * Created on the first call to getInstance and shared by all later callers.
     */
    private static PGLCDActionProvider instance;
    /**
     * Stays null until a read succeeds. Once it is set, the Context passed to the getter is no
     * longer used.
     */
    private String cachedBusinessActions;
    private String cachedProtocolActions;
    
    private PGLCDActionProvider() {}
    
    public static PGLCDActionProvider getInstance() {
        if (instance == null) {
            synchronized (PGLCDActionProvider.class) {
                if (instance == null) {
                    instance = new PGLCDActionProvider();
                }
            }
        }
        return instance;
    }
    
    public String getBusinessActions(Context context) {
        // Only a successful read fills the cache, so after a miss or a failure every call repeats
        // the lookup.
        if (cachedBusinessActions != null) {
            return cachedBusinessActions;
        }
        
        try {
            // getIdentifier finds the resource by name in the app's package and returns 0 when no
            // such raw resource exists.
            int resourceId = context.getResources().getIdentifier(
                "pglcd_business_actions", "raw", context.getPackageName());
            if (resourceId != 0) {
                cachedBusinessActions = RawResourceReader.readRawResource(context, resourceId);
                if (DebugConfig.enabled) Log.d(TAG, "加载业务Action配置成功");
                return cachedBusinessActions;
            } else {
                if (DebugConfig.enabled) Log.e(TAG, "未找到资源文件: pglcd_business_actions");
                // The same "[]" text is returned for a missing resource and for a read failure, so
                // callers cannot tell the two apart.
                return "[]";
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "加载业务Action配置失败", e);
            return "[]";
        }
    }
    
    public String getProtocolActions(Context context) {
        // Same caching rule as for business actions, but with its own field: a successful load of
        // one type does not fill the other.
        if (cachedProtocolActions != null) {
            return cachedProtocolActions;
        }
        
        try {
            // Looked up by name like the business resource. A 0 result means the resource is
            // absent and leads to the "[]" fallback.
            int resourceId = context.getResources().getIdentifier(
                "pglcd_protocol_actions", "raw", context.getPackageName());
            if (resourceId != 0) {
                cachedProtocolActions = RawResourceReader.readRawResource(context, resourceId);
                if (DebugConfig.enabled) Log.d(TAG, "加载协议Action配置成功");
                return cachedProtocolActions;
            } else {
                if (DebugConfig.enabled) Log.e(TAG, "未找到资源文件: pglcd_protocol_actions");
                return "[]";
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "加载协议Action配置失败", e);
            return "[]";
        }
    }
}
