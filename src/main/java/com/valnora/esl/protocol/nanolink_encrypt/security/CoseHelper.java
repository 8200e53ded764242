package com.valnora.esl.protocol.nanolink_encrypt.security;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.fasterxml.jackson.dataformat.cbor.CBORGenerator;
import com.valnora.esl.protocol.nanolink_encrypt.utils.CborTagWrapper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import debug.DebugConfig;

/**
 * COSE 工具类
 * 负责 COSE_Encrypt0 和 COSE_Mac0 的构造和解析
 */
public class CoseHelper {

    private static final String TAG = "CoseHelper";

    /**
     * COSE_Encrypt0 数据对象
     */
    public static class CoseEncrypt0 {
        /**
         * These are the exact received bytes. The MAC and Enc structures must be computed over
         * these bytes, not over a re-encoding of the header.
         */
        public byte[] protectedHeader;  // 序列化后的 protected header bytes
        public byte[] ciphertext;       // 密文
    }

    /**
     * COSE_Mac0 数据对象
     */
    public static class CoseMac0 {
        public byte[] protectedHeader;  // 序列化后的 protected header bytes
        public byte[] payload;          // 明文
        public byte[] tag;              // MAC 标签
    }

    // CBOR 映射器
    private static ObjectMapper cborMapper;

    static {
        CBORFactory factory = new CBORFactory();
        // 禁用自带的类型标签 (0xD9D9F7)
        factory.disable(CBORGenerator.Feature.WRITE_TYPE_HEADER);
        cborMapper = new ObjectMapper(factory);
    }

    // ========== COSE_Encrypt0 构造 ==========

    /**
     * 构造 COSE_Encrypt0 数组结构 (不带 Tag)
     * 
     * @param protectedBytes  protected header bytes
     * @param ciphertextBytes 密文
     * @return List<Object> [protected, unprotected, ciphertext]
     */
    public static List<Object> buildCoseEncrypt0Array(byte[] protectedBytes, byte[] ciphertextBytes) {
        // This is the untagged form. wrapWithTag adds the tag number when it is needed.
        List<Object> array = new ArrayList<>();
        array.add(protectedBytes);      // bstr
        array.add(new LinkedHashMap<>()); // unprotected map (空)
        array.add(ciphertextBytes);     // ciphertext bstr
        return array;
    }

    /**
     * 直接构造 COSE_Encrypt0 的 CBOR bytes
     * 结构: d0 83 [protected bstr] a0 [ciphertext bstr]
     * d0 = Tag(16), 83 = Array(3), a0 = Map(0)
     */
    public static byte[] buildCoseEncrypt0Bytes(byte[] protectedBytes, byte[] ciphertextBytes) {
        // A byte-string length below 24 is stored in the low bits of 0x40. From 24 to 255, the
        // header is 0x58 followed by one length byte. Example: the 10-byte Encrypt header from
        // buildProtectedHeaderForEncrypt is written as 0x4A.
        try {
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();

            // 1. Tag 16 (COSE_Encrypt0) - d0
            bos.write(0xd0);

            // 2. Array(3) - 83
            bos.write(0x83);

            // 3. Protected Header (bstr)
            if (protectedBytes.length < 24) {
                bos.write(0x40 | protectedBytes.length);
            } else {
                bos.write(0x58);
                bos.write(protectedBytes.length);
            }
            bos.write(protectedBytes);

            // 4. Unprotected Header (空 map) - a0
            bos.write(0xa0);

            // 5. Ciphertext (bstr)
            if (ciphertextBytes.length < 24) {
                bos.write(0x40 | ciphertextBytes.length);
            } else if (ciphertextBytes.length < 256) {
                bos.write(0x58);
                bos.write(ciphertextBytes.length);
            } else {
                // Lengths of 256 and above use 0x59 with a two-byte big-endian length. Example:
                // 300 bytes is written as 59 01 2C.
                bos.write(0x59);
                bos.write((ciphertextBytes.length >> 8) & 0xFF);
                bos.write(ciphertextBytes.length & 0xFF);
            }
            bos.write(ciphertextBytes);

            return bos.toByteArray();
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "构造 COSE_Encrypt0 失败", e);
            return null;
        }
    }

    // ========== COSE_Mac0 构造 ==========

    /**
     * 构造 COSE_Mac0 数组结构 (不带 Tag)
     * 
     * @param protectedBytes protected header bytes
     * @param payloadBytes   业务数据
     * @param tagBytes       MAC 标签
     * @return List<Object> [protected, unprotected, payload, tag]
     */
    public static List<Object> buildCoseMac0Array(byte[] protectedBytes, byte[] payloadBytes, byte[] tagBytes) {
        List<Object> array = new ArrayList<>();
        array.add(protectedBytes);      // bstr
        array.add(new LinkedHashMap<>()); // unprotected map (空)
        array.add(payloadBytes);        // payload bstr
        array.add(tagBytes);            // tag bstr
        return array;
    }

    /**
     * 直接构造 COSE_Mac0 的 CBOR bytes
     * 结构: d1 84 [protected bstr] a0 [payload bstr] [tag bstr]
     * d1 = Tag(17), 84 = Array(4), a0 = Map(0)
     */
    public static byte[] buildCoseMac0Bytes(byte[] protectedBytes, byte[] payloadBytes, byte[] tagBytes) {
        // Fields must appear in exactly this order: tag, array header, protected, empty map,
        // payload, tag. Example: the 3-byte header from buildProtectedHeaderForMac becomes 0x43,
        // and a 32-byte HMAC tag becomes 58 20.
        try {
            // 手动构造 CBOR bytes
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();

            // 1. Tag 17 (COSE_Mac0) - d1
            bos.write(0xd1);

            // 2. Array(4) - 84
            bos.write(0x84);

            // 3. Protected Header (bstr)
            if (protectedBytes.length < 24) {
                bos.write(0x40 | protectedBytes.length);
            } else {
                bos.write(0x58); // bstr 1字节长度
                bos.write(protectedBytes.length);
            }
            bos.write(protectedBytes);

            // 4. Unprotected Header (空 map) - a0
            bos.write(0xa0);

            // 5. Payload (bstr)
            if (payloadBytes.length < 24) {
                bos.write(0x40 | payloadBytes.length);
            } else if (payloadBytes.length < 256) {
                bos.write(0x58);
                bos.write(payloadBytes.length);
            } else {
                bos.write(0x59);
                bos.write((payloadBytes.length >> 8) & 0xFF);
                bos.write(payloadBytes.length & 0xFF);
            }
            bos.write(payloadBytes);

            // 6. Tag (bstr)
            if (tagBytes.length < 24) {
                bos.write(0x40 | tagBytes.length);
            } else {
                bos.write(0x58);
                bos.write(tagBytes.length);
            }
            bos.write(tagBytes);

            return bos.toByteArray();
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "构造 COSE_Mac0 失败", e);
            return null;
        }
    }

    // ========== 构造 Enc_structure 和 MAC_structure ==========

    /**
     * 构造 Enc_structure (用于 AES-CCM 加密)
     * 
     * @param protectedHeader protected header 字节 (已序列化)
     * @param externalAad     external AAD
     * @return Enc_structure 的 CBOR 字节
     */
    public static byte[] buildEncStructure(byte[] protectedHeader, byte[] externalAad) {
        // The element order is context, protected, external_aad. These encoded bytes become the
        // AES-CCM AAD, so both sides must produce identical bytes. Jackson writes a byte[] as a
        // CBOR byte string, but writes a null element as CBOR null.
        try {
            // Enc_structure = ["Encrypt0", protected, external_aad]
            List<Object> enc = new ArrayList<>();
            enc.add("Encrypt0"); // context (文本字符串)
            enc.add(protectedHeader); // protected (bstr)
            enc.add(externalAad); // external_aad (bstr)

            byte[] result = cborMapper.writeValueAsBytes(enc);
            String encInfo = "Enc_structure: " + CryptoHelper.bytesToHex(result);
            if (DebugConfig.enabled)
                Log.d(TAG, encInfo);

            return result;
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "构造 Enc_structure 失败", e);
            return null;
        }
    }

    /**
     * 构造 MAC_structure (用于 HMAC-SHA-256)
     * 
     * @param protectedHeader protected header 字节
     * @param externalAad     external AAD
     * @param payload         明文
     * @return MAC_structure 的 CBOR 字节
     */
    public static byte[] buildMacStructure(byte[] protectedHeader, byte[] externalAad, byte[] payload) {
        // This is built by hand, not with the mapper. Each byte string is limited to 255 bytes. A
        // longer input, or any null argument, throws inside the try and returns null.
        try {
            if (DebugConfig.enabled)
                Log.d(TAG, "buildMacStructure 输入:");
            if (DebugConfig.enabled)
                Log.d(TAG,
                        "  protectedHeader: " + CryptoHelper.bytesToHex(protectedHeader) + " (length="
                                + protectedHeader.length + ")");
            if (DebugConfig.enabled)
                Log.d(TAG, "  externalAad: " + CryptoHelper.bytesToHex(externalAad) + " (length="
                        + externalAad.length + ")");
            if (DebugConfig.enabled)
                Log.d(TAG,
                        "  payload: " + CryptoHelper.bytesToHex(payload) + " (length=" + payload.length + ")");

            // 手动构造 CBOR bytes
            // MAC_structure = ["MAC0", protected, external_aad, payload]
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();

            // Array(4) = 0x84
            bos.write(0x84);

            // 1. "MAC0" 字符串 (Text string, 4 bytes)
            bos.write(0x64); // tstr, 4 bytes
            // "MAC0" is plain ASCII, so with an ASCII-compatible default charset it encodes to the
            // 4 bytes that 0x64 declares.
            bos.write("MAC0".getBytes());

            // 2. protected header (Byte string)
            // CBOR bstr: 0x40|len (len <= 23)
            if (protectedHeader.length <= 23) {
                // Example: a 3-byte protected header is written as 0x43, and a 200-byte payload is
                // written as 58 C8.
                bos.write(0x40 | protectedHeader.length);
            } else if (protectedHeader.length <= 0xFF) {
                bos.write(0x58); // bstr, 1-byte length
                bos.write(protectedHeader.length);
            } else {
                throw new Exception("Protected Header 太长");
            }
            bos.write(protectedHeader);

            // 3. external_aad (Byte string)
            if (externalAad.length <= 23) {
                bos.write(0x40 | externalAad.length);
            } else if (externalAad.length <= 0xFF) {
                bos.write(0x58);
                bos.write(externalAad.length);
            } else {
                throw new Exception("External AAD 太长");
            }
            bos.write(externalAad);

            // 4. payload (Byte string)
            if (payload.length <= 23) {
                bos.write(0x40 | payload.length);
            } else if (payload.length <= 0xFF) {
                bos.write(0x58);
                bos.write(payload.length);
            } else {
                throw new Exception("Payload 太长");
            }
            bos.write(payload);

            byte[] result = bos.toByteArray();
            if (DebugConfig.enabled)
                Log.d(TAG, "MAC_structure: " + CryptoHelper.bytesToHex(result));

            return result;
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "构造 MAC_structure 失败", e);
            return null;
        }
    }

    // ========== 构造 Protected Header ==========

    /**
     * 构造 Protected Header (用于 Encrypt0)
     * CBOR Map: { 1: 30, 6: h'partial_nonce' }
     * 
     * @param partialNonce 4 字节 partial nonce
     * @return protected header 的 CBOR 字节
     */
    public static byte[] buildProtectedHeaderForEncrypt(byte[] partialNonce) {
        // The output is always 6 header bytes followed by the nonce. 0x44 fixes the declared
        // length at 4, so partialNonce must be exactly 4 bytes. A null nonce throws in write,
        // which returns null.
        try {
            // 手动构造 CBOR Map: { 1: 30, 6: h'partial_nonce' }
            // A2 = map(2), 01 = key(1), 18 1E = value(30), 06 = key(6), 44 + nonce = value
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            bos.write(0xA2); // map(2)

            // 1: 30 (alg)
            bos.write(0x01); // key = 1
            // 30 is above 23, so it cannot fit in the initial byte and needs the one-byte unsigned
            // form 0x18.
            bos.write(0x18); // value is 1-byte uint
            bos.write(0x1E); // 30

            // 6: h'partial_nonce'
            bos.write(0x06); // key = 6
            bos.write(0x44); // byte string of length 4
            bos.write(partialNonce);

            byte[] result = bos.toByteArray();
            if (DebugConfig.enabled)
                Log.d(TAG, "Protected Header (Encrypt): " + CryptoHelper.bytesToHex(result));

            return result;
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "构造 Protected Header 失败", e);
            return null;
        }
    }

    /**
     * 构造 Protected Header (用于 Mac0)
     * CBOR Map: { 1: 4 }
     * 
     * @return protected header 的 CBOR 字节
     */
    public static byte[] buildProtectedHeaderForMac() {
        try {
            // 手动构造 CBOR Map: { 1: 4 }
            // A1 01 04
            byte[] result = new byte[3];
            result[0] = (byte) 0xA1; // map(1)
            result[1] = 0x01; // key = 1
            result[2] = 0x04; // value = 4 (alg)

            if (DebugConfig.enabled)
                Log.d(TAG, "Protected Header (Mac): " + CryptoHelper.bytesToHex(result));

            return result;
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "构造 Protected Header 失败", e);
            return null;
        }
    }

    // ========== 解析 COSE 结构 ==========

    /**
     * 从 Protected Header 中提取 Partial Nonce (Key 6)
     * 使用 Jackson JsonNode 处理 Map 类型
     * 
     * @param protectedHeader protected header 字节
     * @return partial nonce 字节数组
     */
    public static byte[] extractPartialNonce(byte[] protectedHeader) {
        // Returns null when the input is not a CBOR map, when key 6 is absent, or when key 6's
        // value is neither bytes nor an array.
        try {
            if (DebugConfig.enabled)
                Log.d(TAG, "解析 Protected Header: " + CryptoHelper.bytesToHex(protectedHeader));

            // 使用 Jackson 解码为 JsonNode
            JsonNode root = cborMapper.readTree(protectedHeader);

            if (root == null || !root.isObject()) {
                if (DebugConfig.enabled)
                    Log.e(TAG, "Protected Header 解码失败");
                return null;
            }

            if (DebugConfig.enabled)
                Log.d(TAG, "Protected Header 内容: " + root.toString());

            // 尝试获取 Key 6 (可能是 String "6" 或 Integer 6)
            JsonNode ivNode = null;

            // 尝试 String key "6"
            if (root.has("6")) {
                ivNode = root.get("6");
                if (DebugConfig.enabled)
                    Log.d(TAG, "使用 String 键 '6' 获取 IV");
            }

            // 尝试 Integer key 6
            if (ivNode == null && root.has(6)) {
                ivNode = root.get(6);
                if (DebugConfig.enabled)
                    Log.d(TAG, "使用 Integer 键 6 获取 IV");
            }

            if (ivNode == null) {
                if (DebugConfig.enabled)
                    Log.e(TAG, "Protected Header 中未找到 Partial Nonce (键 6)");
                return null;
            }

            // 处理 IV 值
            if (DebugConfig.enabled)
                Log.d(TAG, "IV 节点类型: " + ivNode.getNodeType());

            if (ivNode.isBinary()) {
                byte[] ivBytes = ivNode.binaryValue();
                if (DebugConfig.enabled)
                    Log.d(TAG, "提取到 Partial Nonce (byte[]): " + CryptoHelper.bytesToHex(ivBytes));
                return ivBytes;
            } else if (ivNode.isArray()) {
                // 兼容被解析为整数数组的情况
                byte[] ivBytes = new byte[ivNode.size()];
                for (int i = 0; i < ivNode.size(); i++) {
                    ivBytes[i] = (byte) ivNode.get(i).asInt();
                }
                if (DebugConfig.enabled)
                    Log.d(TAG, "提取到 Partial Nonce (Array): " + CryptoHelper.bytesToHex(ivBytes));
                return ivBytes;
            }

            if (DebugConfig.enabled)
                Log.e(TAG, "未知的 IV 节点类型: " + ivNode.getNodeType());
            return null;
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "提取 Partial Nonce 失败", e);
            return null;
        }
    }

    /**
     * 解析 COSE_Encrypt0 结构
     * 
     * @param root COSE_Encrypt0 数组节点
     * @return CoseEncrypt0 对象
     */
    public static CoseEncrypt0 parseCoseEncrypt0(JsonNode root) {
        try {
            // Only the array size is checked here. Position 1, the unprotected map, is never read,
            // and any elements beyond the required count are ignored.
            if (!root.isArray() || root.size() < 3) {
                if (DebugConfig.enabled)
                    Log.e(TAG, "COSE_Encrypt0 格式错误");
                return null;
            }

            CoseEncrypt0 result = new CoseEncrypt0();
            result.protectedHeader = root.get(0).binaryValue();
            result.ciphertext = root.get(2).binaryValue();
            return result;
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "解析 COSE_Encrypt0 失败", e);
            return null;
        }
    }

    /**
     * 解析 COSE_Mac0 结构
     * 
     * @param root COSE_Mac0 数组节点
     * @return CoseMac0 对象
     */
    public static CoseMac0 parseCoseMac0(JsonNode root) {
        try {
            if (!root.isArray() || root.size() < 4) {
                if (DebugConfig.enabled)
                    Log.e(TAG, "COSE_Mac0 格式错误");
                return null;
            }

            CoseMac0 result = new CoseMac0();
            // Index 1 is skipped because the unprotected header is not used.
            result.protectedHeader = root.get(0).binaryValue();
            result.payload = root.get(2).binaryValue();
            result.tag = root.get(3).binaryValue();
            return result;
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "解析 COSE_Mac0 失败", e);
            return null;
        }
    }

    // ========== 构建 Payload ==========

    /**
     * 构建带 Tag 的 Payload
     * 
     * @param tag          Tag 数字
     * @param coseArrayObj COSE Array 对象
     * @return CborTagWrapper 对象
     */
    public static Object wrapWithTag(int tag, Object coseArrayObj) {
        // The Bytes builders use tag 16 for Encrypt0 and tag 17 for Mac0.
        return new CborTagWrapper(tag, coseArrayObj);
    }
}
