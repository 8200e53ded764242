/*
 * Finds protocol providers through Java's ServiceLoader and keeps them in a static map keyed by
 * protocol type name. Each lookup method first triggers loadProviders() if loading has not run
 * yet, so the first caller pays the loading cost and every later call only reads the map. Loading
 * runs once per process; even when it throws, the flag is set and no later call tries again.
 */
package app.esl.connection;

import android.util.Log;

import com.valnora.esl.base.IProtocolProvider;
import com.valnora.esl.base.ProtocolType;

import java.util.Collection;
import java.util.HashMap;
import java.util.ServiceLoader;

import debug.DebugConfig;

/**
 * 协议连接工厂
 * 通过SPI机制自动加载协议提供者
 */
public class ProtocolFactory {

    /**
     * Filled only inside loadProviders(); a later provider with a name already present replaces
     * the earlier one.
     */
    public static final HashMap<String, IProtocolProvider> providersByName = new HashMap<>();
    public static volatile boolean loaded = false;

    /**
     * 获取所有可用的协议提供者
     */
    public static Collection<IProtocolProvider> getProviders() {
        // The volatile flag is checked without a lock first; loadProviders() checks it again under
        // its own lock, so concurrent first callers load only once.
        if (!loaded) {
            loadProviders();
        }
        return providersByName.values();
    }

    /**
     * 获取协议提供者数量
     */
    public static int getProviderCount() {
        if (!loaded) {
            loadProviders();
        }
        return providersByName.size();
    }

    /**
     * 根据协议类型获取提供者
     */
    public static IProtocolProvider getProvider(ProtocolType deviceType) {
        // A null type returns null before any loading is triggered.
        if (deviceType == null) {
            return null;
        }
        return getProviderByName(deviceType.getProtocolTypeName());
    }

    /**
     * 根据协议名称获取提供者
     */
    public static IProtocolProvider getProviderByName(String protocolName) {
        if (!loaded) {
            loadProviders();
        }
        return providersByName.get(protocolName);
    }

    /**
     * 延迟加载协议提供者
     */
    public static synchronized void loadProviders() {
        // Second check inside the lock: a thread that waited here while another thread was loading
        // returns without scanning again.
        if (loaded) {
            return;
        }

        if (DebugConfig.enabled) {
            Log.d("ProtocolFactory", "开始加载协议提供者...");
        }

        try {
            ServiceLoader<IProtocolProvider> serviceLoader = ServiceLoader.load(
                    IProtocolProvider.class,
                    IProtocolProvider.class.getClassLoader()
            );

            int count = 0;
            for (IProtocolProvider provider : serviceLoader) {
                ProtocolType deviceType = provider.getProtocolType();
                // The count below still rises for a duplicate name, so the logged total can exceed
                // the number of entries in the map.
                providersByName.put(deviceType.getProtocolTypeName(), provider);
                
                String message = "已加载协议: " + deviceType.getProtocolTypeName() + " (deviceType=" + deviceType + ")";
                if (DebugConfig.enabled) {
                    Log.d("ProtocolFactory", message);
                }
                count++;
            }

            String message = "协议加载完成，共加载 " + count + " 个协议";
            if (DebugConfig.enabled) {
                Log.d("ProtocolFactory", message);
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e("ProtocolFactory", "加载协议提供者失败", e);
            }
        }

        // Set after the try block, so a failure part way through leaves the providers read so far
        // in place and marks loading as finished.
        loaded = true;
    }
}
