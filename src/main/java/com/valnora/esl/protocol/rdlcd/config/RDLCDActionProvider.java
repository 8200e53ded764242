/*
 * Lazily reads two raw JSON resources, looked up by name at runtime, and keeps their text for the
 * rest of the process behind one shared instance. Each getter returns its cached string when there
 * is one; otherwise it resolves the resource id and reads the resource. A missing resource or a
 * failed read returns "[]" without caching, so the next call tries again.
 */
package com.valnora.esl.protocol.rdlcd.config;

import android.content.Context;
import android.util.Log;

import debug.DebugConfig;
import util.RawResourceReader;

/**
 * RDLCD Action 配置提供者
 * 
 * 从 res/raw 目录加载 JSON 配置文件
 * 支持业务命令和协议命令的统一管理
 * 
 * 特点：
 * - 每个进程一份全局变量
 * - 懒加载 + 永久缓存
 * - 单例（双重检查锁定）
 */
public class RDLCDActionProvider {
    private static final String TAG = "RDLCDActionProvider";
    
    // 静态单例实例
    private static volatile RDLCDActionProvider instance;
    
    // 缓存：加载过一次就一直用
    private String cachedBusinessActions;
    /**
     * Stays null until the first successful read, so a failed load is retried on a later call.
     */
    private String cachedProtocolActions;
    
    // 私有构造函数，防止外部创建实例
    private RDLCDActionProvider() {
    }
    
    /**
     * 获取单例实例
     */
    public static RDLCDActionProvider getInstance() {
        // The unlocked check skips the lock once the instance exists, and volatile on instance
        // lets the check inside the lock see a fully built object.
        if (instance == null) {
            synchronized (RDLCDActionProvider.class) {
                if (instance == null) {
                    instance = new RDLCDActionProvider();
                }
            }
        }
        return instance;
    }
    
    /**
     * 获取业务 Action 配置
     * 
     * 从 res/raw/rdlcd_business_actions 加载
     * 
     * @param context Android Context
     * @return Action JSON 数组字符串
     */
    public String getBusinessActions(Context context) {
        // 每个进程的全局变量，加载过就一直用
        if (cachedBusinessActions != null) {
            return cachedBusinessActions;
        }
        
        try {
            // 从 res/raw 读取业务配置文件
            int resId = context.getResources().getIdentifier(
                "rdlcd_business_actions", 
                "raw", 
                context.getPackageName()
            );
            
            // getIdentifier returns 0 when the package has no raw resource with that name.
            if (resId == 0) {
                if (DebugConfig.enabled) Log.e(TAG, "未找到资源文件: rdlcd_business_actions");
                return "[]";
            }
            
            // The text is cached only after the read succeeds, so an exception leaves the field
            // null.
            cachedBusinessActions = RawResourceReader.readRawResource(context, resId);
            if (DebugConfig.enabled) Log.d(TAG, "加载业务Action配置成功");
            return cachedBusinessActions;
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "加载业务Action配置失败", e);
            return "[]";
        }
    }
    
    /**
     * 获取协议 Action 配置
     * 
     * 从 res/raw/rdlcd_protocol_actions 加载
     * 
     * @param context Android Context
     * @return Action JSON 数组字符串
     */
    public String getProtocolActions(Context context) {
        // 每个进程的全局变量，加载过就一直用
        if (cachedProtocolActions != null) {
            return cachedProtocolActions;
        }
        
        try {
            // 从 res/raw 读取协议配置文件
            int resId = context.getResources().getIdentifier(
                "rdlcd_protocol_actions", 
                "raw", 
                context.getPackageName()
            );
            
            // A missing resource gives "[]" here too and leaves the cache empty.
            if (resId == 0) {
                if (DebugConfig.enabled) Log.e(TAG, "未找到资源文件: rdlcd_protocol_actions");
                return "[]";
            }
            
            cachedProtocolActions = RawResourceReader.readRawResource(context, resId);
            if (DebugConfig.enabled) Log.d(TAG, "加载协议Action配置成功");
            return cachedProtocolActions;
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "加载协议Action配置失败", e);
            return "[]";
        }
    }
}
