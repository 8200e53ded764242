package com.valnora.esl.protocol.nanolink_encrypt.protocol;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;

import java.util.ArrayList;
import java.util.List;

import debug.DebugConfig;

/**
 * CBOR 数据解码器
 * <p>
 * 使用 Jackson CBOR 解析二进制数据，返回 JsonNode 结构便于访问。
 * </p>
 */
public class DataDecoder {

    private static final String TAG = "DataDecoder";

    /**
     * A single mapper is shared by all calls. Jackson's ObjectMapper may be used for reads from
     * several threads once configured.
     */
    private static ObjectMapper cborMapper = new ObjectMapper(new CBORFactory());

    /**
     * 字节数组转十六进制字符串（截断到 50 字节，用于调试日志）
     */
    private static String bytesToHex(byte[] bytes) {
        // Caps output at 50 bytes, shorter than the 100-byte cap in CborUtils.bytesToHex.
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(bytes.length, 50); i++) {
            sb.append(String.format("%02X ", bytes[i]));
        }
        if (bytes.length > 50) {
            sb.append("...");
        }
        return sb.toString().trim();
    }

    /**
     * 解析 CBOR 数据返回 JsonNode 结构
     *
     * @param cborData CBOR 编码的二进制数据
     * @return 解析后的 JsonNode，失败返回 null
     */
    public static JsonNode decode(byte[] cborData) {
        // Null and empty input both return null without parsing. Callers must treat null as a
        // decode failure.
        if (cborData == null || cborData.length == 0) {
            if (DebugConfig.enabled) Log.e(TAG, "CBOR 数据为空");
            return null;
        }

        try {
            if (DebugConfig.enabled) Log.d(TAG, "开始解码 CBOR 数据，长度: " + cborData.length);
            if (DebugConfig.enabled) Log.d(TAG, "十六进制: " + bytesToHex(cborData));

            // Malformed input throws here and ends as a null return, never as an exception to the
            // caller.
            JsonNode rootNode = cborMapper.readTree(cborData);
            if (DebugConfig.enabled) Log.d(TAG, "CBOR 解码成功: " + rootNode);
            return rootNode;
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "CBOR 解码失败", e);
            return null;
        }
    }

    /**
     * 从响应根节点中提取错误码
     * <p>
     * 优先在根节点查找 {@code rc}，
     * 若未找到则在 {@code pld.err.rc} 中查找，
     * 若仍未找到则在 {@code pld.rc} 中查找。
     * 均未找到时默认返回 0。
     * </p>
     *
     * @param rootNode CBOR 解码后的根 JsonNode
     * @return 错误码，未找到时为 0
     */
    public static int extractErrorCode(JsonNode rootNode) {
        // A null root returns 0, the same value as "no code found". The result alone cannot
        // separate these from a real rc of 0.
        if (rootNode == null) return 0;

        // 1. 优先在根节点查找 rc
        if (rootNode.has("rc")) {
            // asInt(0) turns a non-numeric rc into 0.
            int rc = rootNode.get("rc").asInt(0);
            if (DebugConfig.enabled) Log.d(TAG, "错误码（根节点）: " + rc);
            return rc;
        }

        // 2. 在 pld 子节点中查找（兼容大小写）
        String pldKey = rootNode.has("PLD") ? "PLD" : "pld";
        JsonNode pldNode = rootNode.get(pldKey);
        if (pldNode != null) {
            // 2a. 查找 pld.err.rc
            if (pldNode.has("err")) {
                // An err node without rc falls through to pld.rc.
                JsonNode errNode = pldNode.get("err");
                if (errNode.has("rc")) {
                    int rc = errNode.get("rc").asInt(0);
                    if (DebugConfig.enabled) Log.d(TAG, "错误码（pld.err.rc）: " + rc);
                    return rc;
                }
            }

            // 2b. 查找 pld.rc
            if (pldNode.has("rc")) {
                int rc = pldNode.get("rc").asInt(0);
                if (DebugConfig.enabled) Log.d(TAG, "错误码（pld.rc）: " + rc);
                return rc;
            }
        }

        // 3. 默认返回 0
        if (DebugConfig.enabled) Log.d(TAG, "未找到错误码，默认返回 0");
        return 0;
    }

    private static final String HDR_KEY_UPPER = "HDR";
    private static final String HDR_KEY_LOWER = "hdr";

    /**
     * 从根节点提取 HDR/hdr 字段并解析为 List<Integer>
     * HDR 格式: [version, op, sequence, functional_group, functional_id]
     *
     * @param root CBOR 解码后的根 JsonNode
     * @return HDR 列表，失败返回 null
     */
    public static List<Integer> extractHeader(JsonNode root) {
        if (root == null) {
            if (DebugConfig.enabled) Log.e(TAG, "rootNode 为 null");
            return null;
        }

        // 尝试获取 HDR (大写) 或 hdr (小写)
        JsonNode hdrNode = root.get(root.has(HDR_KEY_UPPER) ? HDR_KEY_UPPER : HDR_KEY_LOWER);
        if (hdrNode == null) {
            if (DebugConfig.enabled) Log.e(TAG, "未找到 HDR/hdr 字段");
            return null;
        }

        try {
            // Elements after the fifth are ignored, and fewer than five gives null. A non-numeric
            // element reads as 0.
            if (hdrNode.isArray() && hdrNode.size() >= 5) {
                List<Integer> hdr = new ArrayList<>();
                hdr.add(hdrNode.get(0).asInt());  // version
                hdr.add(hdrNode.get(1).asInt());  // op
                hdr.add(hdrNode.get(2).asInt());  // sequence
                hdr.add(hdrNode.get(3).asInt());  // functional_group
                hdr.add(hdrNode.get(4).asInt());  // functional_id
                if (DebugConfig.enabled) Log.d(TAG, "HDR 解析成功: " + hdr);
                return hdr;
            } else {
                // size() is 0 for a node that is not an array or object.
                if (DebugConfig.enabled) Log.e(TAG, "HDR 格式错误，size=" + hdrNode.size());
                return null;
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "HDR 解析失败", e);
            return null;
        }
    }

    private static final String PLD_KEY_UPPER = "PLD";
    private static final String PLD_KEY_LOWER = "pld";

    /**
     * 从根节点提取 PLD/pld 字段
     *
     * @param root CBOR 解码后的根 JsonNode
     * @return PLD JsonNode，失败返回 null
     */
    public static JsonNode extractPayload(JsonNode root) {
        if (root == null) {
            if (DebugConfig.enabled) Log.e(TAG, "rootNode 为 null");
            return null;
        }

        // 尝试获取 PLD (大写) 或 pld (小写)
        JsonNode pldNode = root.get(root.has(PLD_KEY_UPPER) ? PLD_KEY_UPPER : PLD_KEY_LOWER);
        if (pldNode == null) {
            if (DebugConfig.enabled) Log.e(TAG, "未找到 PLD/pld 字段");
            return null;
        }

        if (DebugConfig.enabled) Log.d(TAG, "PLD 解析成功: " + pldNode);
        return pldNode;
    }
}
