/*
 * Turns received CBOR bytes into a Jackson tree and extracts the header list, the payload node and
 * an error code from it. No method throws. Each logs when debugging is enabled and returns null,
 * or 0 for the error code, so callers must check results before use. The header and payload
 * lookups accept both upper-case and lower-case key names.
 */
package com.valnora.esl.protocol.nanolink.protocol;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;

import java.util.ArrayList;
import java.util.List;

import debug.DebugConfig;

public class DataDecoder {
    private static final String TAG = "DataDecoder";
    /**
     * One mapper with a CBOR factory is shared by every decode call.
     */
    private static ObjectMapper cborMapper = new ObjectMapper(new CBORFactory());

    /**
     * 将字节数组转换为十六进制字符串（用于日志）
     */
    private static String bytesToHex(byte[] bytes) {
        // At most the first 50 bytes are shown; a 60-byte input gives 50 hex pairs followed by
        // "...".
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(bytes.length, 50); i++) {
            sb.append(String.format("%02X ", bytes[i]));
        }
        if (bytes.length > 50) sb.append("...");
        return sb.toString().trim();
    }

    /**
     * 解码 CBOR 数据为 JsonNode
     */
    public static JsonNode decode(byte[] cborData) {
        if (cborData == null || cborData.length == 0) {
            if (DebugConfig.enabled) Log.e(TAG, "CBOR 数据为空");
            return null;
        }

        try {
            if (DebugConfig.enabled) Log.d(TAG, "开始解码 CBOR 数据，长度: " + cborData.length);
            if (DebugConfig.enabled) Log.d(TAG, "十六进制: " + bytesToHex(cborData));

            // readTree throws on malformed input, and the catch below turns that into null.
            JsonNode result = cborMapper.readTree(cborData);
            if (DebugConfig.enabled) Log.d(TAG, "CBOR 解码成功: " + result);
            return result;

        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "CBOR 解码失败", e);
            return null;
        }
    }

    /**
     * 提取 HDR 字段
     */
    public static List<Integer> extractHeader(JsonNode rootNode) {
        if (rootNode == null) {
            if (DebugConfig.enabled) Log.e(TAG, "rootNode 为 null");
            return null;
        }

        // "HDR" is preferred, and "hdr" is used only when "HDR" is absent.
        JsonNode hdrNode = rootNode.get("HDR") != null ? rootNode.get("HDR") : rootNode.get("hdr");
        if (hdrNode == null) {
            if (DebugConfig.enabled) Log.e(TAG, "未找到 HDR/hdr 字段");
            return null;
        }

        try {
            // The header needs an array of at least five entries; any extra entries are ignored.
            // Jackson's asInt yields 0 for a non-numeric entry instead of failing.
            if (hdrNode.isArray() && hdrNode.size() >= 5) {
                List<Integer> hdr = new java.util.ArrayList<>();
                hdr.add(hdrNode.get(0).asInt());  // TID
                hdr.add(hdrNode.get(1).asInt());  // VER
                hdr.add(hdrNode.get(2).asInt());  // OPT
                hdr.add(hdrNode.get(3).asInt());  // GID
                hdr.add(hdrNode.get(4).asInt());  // FID

                if (DebugConfig.enabled) Log.d(TAG, "HDR 解析成功: " + hdr);
                return hdr;
            } else {
                if (DebugConfig.enabled) Log.e(TAG, "HDR 格式错误，size=" + hdrNode.size());
                return null;
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "HDR 解析失败", e);
            return null;
        }
    }

    /**
     * 提取 PLD 字段
     */
    public static JsonNode extractPayload(JsonNode rootNode) {
        if (rootNode == null) {
            if (DebugConfig.enabled) Log.e(TAG, "rootNode 为 null");
            return null;
        }

        JsonNode pldNode = rootNode.get("PLD") != null ? rootNode.get("PLD") : rootNode.get("pld");
        if (pldNode == null) {
            if (DebugConfig.enabled) Log.e(TAG, "未找到 PLD/pld 字段");
            return null;
        }

        if (DebugConfig.enabled) Log.d(TAG, "PLD 解析成功: " + pldNode);
        return pldNode;
    }

    /**
     * 提取错误码
     */
    public static int extractErrorCode(JsonNode rootNode) {
        // A return of 0 means no error code was found. Lookup order is root "rc", then the
        // payload's err.rc, then the payload's own "rc", and the first match wins. A non-numeric
        // rc also reads as 0.
        if (rootNode == null) {
            return 0;
        }

        // 检查根节点的 rc 字段
        if (rootNode.has("rc")) {
            int rc = rootNode.get("rc").asInt(0);
            if (DebugConfig.enabled) Log.d(TAG, "错误码（根节点）: " + rc);
            return rc;
        }

        // 检查 PLD 内的错误码
        JsonNode pldNode = rootNode.get(rootNode.has("PLD") ? "PLD" : "pld");
        if (pldNode != null && pldNode.has("err")) {
            JsonNode errNode = pldNode.get("err");
            // If "err" exists without "rc", the search falls through to the payload's own "rc".
            if (errNode.has("rc")) {
                int rc = errNode.get("rc").asInt(0);
                if (DebugConfig.enabled) Log.d(TAG, "错误码（pld.err.rc）: " + rc);
                return rc;
            }
        }

        // 检查 PLD 直接包含的错误码
        if (pldNode != null && pldNode.has("rc")) {
            int rc = pldNode.get("rc").asInt(0);
            if (DebugConfig.enabled) Log.d(TAG, "错误码（pld.rc）: " + rc);
            return rc;
        }

        if (DebugConfig.enabled) Log.d(TAG, "未找到错误码，默认返回 0");
        return 0;
    }
}
