package com.valnora.esl.protocol.txpggp.base;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class TagCache {

    // 密钥管理（支持多设备）
    public static ConcurrentHashMap<String, String> secretKeyMap = new ConcurrentHashMap<>();

    // Cipher 实例管理（按 MAC 地址）
    public static ConcurrentHashMap<String, SingleCipherUtil> cipherMap = new ConcurrentHashMap<>();

    /**
     * 获取按设备 MAC 地址存放的 Cipher 实例表
     *
     * @return MAC 地址到 SingleCipherUtil 实例的映射
     */
    public static ConcurrentHashMap<String, SingleCipherUtil> getCipherMap() {
        return cipherMap;
    }

    /**
     * 获取指定设备的密钥
     *
     * @param macAddress 设备 MAC 地址
     * @return 密钥，如果未设置则返回默认密钥
     */
    public static String getSecretKey(String macAddress) {
        // Keys are looked up in upper case, so entries in secretKeyMap must be stored in upper
        // case. A null macAddress throws NullPointerException.
        String secretKey = secretKeyMap.get(macAddress.toUpperCase());
        // 如果未找到，返回默认密钥
        if (secretKey == null || secretKey.isEmpty()) {
            secretKey = UUIDConfig.SECRET_KEY;
        }
        Log.d("TagCache", "SecretKey get macAddress=" + macAddress);
        return secretKey;
    }
}
