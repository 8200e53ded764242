/*
 * Runs one leg of a two-round pre-shared-key handshake: a step-1 instance sends the client random
 * and cipher suite, a step-3 instance echoes both randoms, and each expects the device to answer
 * with the next index. encode hand-writes the CBOR payload and signs it as a COSE_Mac0 with an
 * HMAC-SHA-256 tag cut to 8 bytes under the PSK. It then wraps the result with a header that
 * doubles as external AAD. parseResponse decodes the bytes in cborBuffer and either verifies a
 * Mac0 reply with the PSK or decrypts an Encrypt0 reply with AES-CCM under a session key derived
 * from both randoms, then hands the inner CBOR to parsePayload.
 */
package com.valnora.esl.protocol.nanolink_encrypt.command;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.valnora.esl.base.CommandResult;
import com.valnora.esl.protocol.nanolink_encrypt.protocol.DataDecoder;
import com.valnora.esl.protocol.nanolink_encrypt.security.CoseHelper;
import com.valnora.esl.protocol.nanolink_encrypt.security.CryptoHelper;
import com.valnora.esl.protocol.nanolink_encrypt.security.KdfHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import debug.DebugConfig;

import app.esl.connection.FailureResults;

/**
 * NanoLink 加密握手命令
 * <p>
 * 握手流程：
 * 步骤 1：App 发送 idx=1, rndc, suite -> Device 响应 idx=2, rndc, rnds
 * 步骤 2：App 发送 idx=3, rndc, rnds -> Device 响应 idx=4
 * <p>
 * 使用方式：
 * 1. 创建步骤 1 命令：new NanolinkEncryptHandshakeCommand(1, rndc, null, pskBytes)
 * 2. 发送并解析响应，获取 rnds
 * 3. 创建步骤 3 命令：new NanolinkEncryptHandshakeCommand(3, rndc, rnds, pskBytes)
 * 4. 发送并解析响应，完成握手
 */
public class NanolinkEncryptHandshakeCommand extends BaseNanolinkEncryptCommand {

    /**
     * One shared CBOR mapper encodes headers and reads verified or decrypted payloads.
     */
    private static ObjectMapper cborMapper = new ObjectMapper(new CBORFactory());

    private int step;  // 握手步骤：1 或 3
    /**
     * Must be exactly 8 bytes, because encode writes a fixed 8-byte string header before it;
     * step-1 replies must echo it byte for byte.
     */
    private byte[] rndc;  // 客户端随机数（8字节）
    /**
     * Written by encode only at step 3; when decrypting, it takes precedence over receivedRnds.
     */
    private byte[] rnds;  // 盒子返回的随机数（步骤3时需要）
    /**
     * Keys both the outgoing and incoming MAC, and is an input to session key and nonce
     * derivation.
     */
    private byte[] psk;   // 预共享密钥

    // 解析后的数据
    private byte[] receivedRndc;
    /**
     * Set only by a step-1 reply carrying idx 2; otherwise it stays null.
     */
    private byte[] receivedRnds;

    /**
     * 构造函数
     *
     * @param step 握手步骤（1 或 3）
     * @param rndc 客户端随机数（步骤1和步骤3使用同一个 rndc）
     * @param rnds 盒子返回的随机数（步骤1时传null；步骤3时传步骤1响应中的rnds）
     * @param psk  预共享密钥
     */
    public NanolinkEncryptHandshakeCommand(int step, byte[] rndc, byte[] rnds, byte[] psk) {
        this.step = step;
        this.rndc = rndc;
        this.rnds = rnds;
        this.psk = psk;
    }

    @Override
    public int getGroupId() {
        return 0x010f;  // 握手指令套编号
    }

    @Override
    public int getFunctionId() {
        return 0x00;  // 握手指令编号（十进制0）
    }

    @Override
    public int getOptionCode() {
        return 2;  // 更新操作码（十进制2）
    }

    @Override
    public String getCommandType() {
        return "HANDSHAKE_STEP_" + step;
    }

    @Override
    public Map<String, Object> buildPayload() {
        // Holds, as a map, the same content that encode writes by hand. encode does not call this
        // method, so changes to the wire bytes must be made in encode.
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("idx", step);

        if (step == 1) {
            // 步骤 1：包含 rndc 和 suite
            payload.put("rndc", rndc);

            // suite 数组：加密套件套编号（十进制30，对应0x1e）
            Map<String, Object> suiteItem = new LinkedHashMap<>();
            suiteItem.put("alg", 30);  // 十进制30对应0x1e
            payload.put("suite", Collections.singletonList(suiteItem));
        } else if (step == 3) {
            // 步骤 3：包含 rndc 和 rnds
            payload.put("rndc", rndc);
            payload.put("rnds", rnds);
        }

        return payload;
    }

    @Override
    public Object parsePayload(JsonNode plds) throws Exception {
        if (DebugConfig.enabled) Log.d(TAG, "解析握手响应步骤 " + (step + 1));

        // 步骤响应格式：{"idx": 2, "rndc": ..., "rnds": ... } (步骤2) 或 {"idx": 4} (步骤4)
        if (!plds.has("idx")) {
            throw new Exception("响应缺少 idx 字段");
        }

        int responseIdx = plds.get("idx").asInt();
        if (DebugConfig.enabled) Log.d(TAG, "响应 idx: " + responseIdx);

        // Step 1 accepts only idx 2 and step 3 only idx 4; any other pairing, including a step
        // other than 1 or 3, throws.
        if (step == 1 && responseIdx == 2) {
            // 步骤 1 响应：提取 rndc 和 rnds
            if (!plds.has("rndc") || !plds.has("rnds")) {
                throw new Exception("步骤 2 响应缺少 rndc 或 rnds");
            }

            // The device's random is kept so the caller can pass it to the step-3 command, and so
            // Encrypt0 decryption can use it when no rnds was supplied.
            receivedRndc = plds.get("rndc").binaryValue();
            receivedRnds = plds.get("rnds").binaryValue();

            if (DebugConfig.enabled) Log.d(TAG, HexAppender.appendHex(receivedRndc, new StringBuilder("收到 rndc: ")));
            if (DebugConfig.enabled) Log.d(TAG, HexAppender.appendHex(receivedRnds, new StringBuilder("收到 rnds: ")));

            // 验证 rndc 是否匹配
            if (!Arrays.equals(rndc, receivedRndc)) {
                throw new Exception("rndc 不匹配");
            }

            return "步骤 2 完成";
        } else if (step == 3 && responseIdx == 4) {
            // 步骤 3 响应：仅包含 idx
            if (DebugConfig.enabled) Log.d(TAG, "握手完成");
            return "握手完成";
        } else {
            throw new Exception("意外的响应 idx: " + responseIdx);
        }
    }

    @Override
    public byte[] encode() throws Exception {
        if (DebugConfig.enabled) Log.d(TAG, "编码握手步骤 " + step);

        // 1. 构造 Payload
        ByteArrayOutputStream payloadStream = new ByteArrayOutputStream();
        if (step == 1) {
            // Map(3): idx=1, rndc, suite
            payloadStream.write(0xa3);  // Map(3)

            // "idx": 1
            payloadStream.write(0x63);  // 字符串，长度3
            payloadStream.write("idx".getBytes());
            payloadStream.write(0x01);  // 整数 1

            // "rndc": bstr(8)
            payloadStream.write(0x64);  // 字符串，长度4
            payloadStream.write("rndc".getBytes());
            payloadStream.write(0x48);  // 字节字符串，长度8
            payloadStream.write(rndc);

            // "suite": array(1)
            payloadStream.write(0x65);  // 字符串，长度5
            payloadStream.write("suite".getBytes());
            payloadStream.write(0x81);  // Array(1)

            // map(1): alg=30
            payloadStream.write(0xa1);  // Map(1)
            payloadStream.write(0x63);  // "alg"
            payloadStream.write("alg".getBytes());
            payloadStream.write(0x18);  // uint，1字节长度
            payloadStream.write(0x1e);  // 30
        } else if (step == 3) {
            // Map(3): idx=3, rndc, rnds
            payloadStream.write(0xa3);  // Map(3)

            // "idx": 3
            payloadStream.write(0x63);  // 字符串，长度3
            payloadStream.write("idx".getBytes());
            payloadStream.write(0x03);  // 整数 3

            // "rndc": bstr(8)
            payloadStream.write(0x64);  // 字符串，长度4
            payloadStream.write("rndc".getBytes());
            payloadStream.write(0x48);  // 字节字符串，长度8
            payloadStream.write(rndc);

            // "rnds": bstr(8)
            payloadStream.write(0x64);  // 字符串，长度4
            payloadStream.write("rnds".getBytes());
            payloadStream.write(0x48);  // 字节字符串，长度8
            payloadStream.write(rnds);
        }
        byte[] payloadBytes = payloadStream.toByteArray();
        if (DebugConfig.enabled) Log.d(TAG, HexAppender.appendHex(payloadBytes, new StringBuilder("Payload: ")));

        // 2. 构造 Protected Header
        byte[] protectedHeader = CoseHelper.buildProtectedHeaderForMac();
        if (protectedHeader == null) {
            throw new Exception("构造 Protected Header 失败");
        }

        // 3. 构造 External AAD: [4, 2, step, 0x010f, 0x00]
        List<Integer> externalAad = new ArrayList<>();
        externalAad.add(4);           // Mode
        externalAad.add(getOptionCode());     // Option code = 2
        externalAad.add(step);        // 握手步骤 = step
        externalAad.add(getGroupId());        // 指令套 ID = 0x010f
        externalAad.add(getFunctionId());        // 指令 ID = 0x00

        // 编码 External AAD
        byte[] externalAadBytes = cborMapper.writeValueAsBytes(externalAad);
        if (DebugConfig.enabled) Log.d(TAG, HexAppender.appendHex(externalAadBytes, new StringBuilder("External AAD: ")));

        // 4. 构造 MAC_structure
        byte[] macStructure = CoseHelper.buildMacStructure(protectedHeader, externalAadBytes, payloadBytes);
        if (macStructure == null) {
            throw new Exception("构造 MAC_structure 失败");
        }

        // 5. 计算 HMAC-SHA-256 截断 8 字节
        byte[] macTag = CryptoHelper.hmacSha256Truncated(psk, macStructure, 8);
        if (macTag == null) {
            throw new Exception("计算 MAC 失败");
        }
        if (DebugConfig.enabled) Log.d(TAG, HexAppender.appendHex(macTag, new StringBuilder("MAC Tag: ")));

        // 6. 构造 COSE_Mac0 数组并编码
        byte[] coseMac0Bytes = CoseHelper.buildCoseMac0Bytes(protectedHeader, payloadBytes, macTag);
        if (coseMac0Bytes == null) {
            throw new Exception("构造 COSE_Mac0 失败");
        }
        if (DebugConfig.enabled) Log.d(TAG, HexAppender.appendHex(coseMac0Bytes, new StringBuilder("COSE_Mac0: ")));

        // 7. 构造最终的 CBOR 请求数据
        // 最终请求：{"hdr": [4, 2, step, 0x010f, 0x00], "plds": COSE_Mac0}
        ByteArrayOutputStream finalStream = new ByteArrayOutputStream();
        // The outer map has two entries, hdr then plds; the COSE_Mac0 bytes are spliced in already
        // encoded.
        finalStream.write(0xa2);  // Map(2)
        finalStream.write(0x63);  // 字符串，长度3
        finalStream.write("hdr".getBytes());

        // HDR: Array(5) [4, 2, step, 0x010f, 0x00]
        byte[] hdrBytes = cborMapper.writeValueAsBytes(externalAad);
        finalStream.write(hdrBytes);  // 直接写入编码后的 HDR

        finalStream.write(0x64);  // 字符串，长度4
        finalStream.write("plds".getBytes());
        finalStream.write(coseMac0Bytes);

        byte[] finalBytes = finalStream.toByteArray();

        if (DebugConfig.enabled) Log.d(TAG, HexAppender.appendHex(finalBytes, new StringBuilder("最终 CBOR 数据: ")));

        return finalBytes;
    }

    @Override
    public CommandResult parseResponse() {
        try {
            // cborBuffer is inherited, and its full contents are decoded at once.
            byte[] buffer = cborBuffer.toByteArray();
            if (DebugConfig.enabled) Log.d(TAG, "解析握手响应: " + buffer.length + " 字节");

            // 使用 DataDecoder 解码
            JsonNode root = DataDecoder.decode(buffer);

            if (root == null) {
                return CommandResult.failure("CBOR 解码失败");
            }

            // 提取 HDR
            List<Integer> receivedHdr = DataDecoder.extractHeader(root);
            // At least five header values are required. The whole list, not just the first five,
            // is reused as external AAD when verifying or decrypting.
            if (receivedHdr == null || receivedHdr.size() < 5) {
                return CommandResult.failure("HDR 提取失败");
            }

            // 提取 PLDS
            JsonNode plds;
            // Upper-case PLDS is checked first, then lower-case.
            if (root.has("PLDS")) {
                plds = root.get("PLDS");
            } else if (root.has("plds")) {
                plds = root.get("plds");
            } else {
                return CommandResult.failure("plds 提取失败或格式错误");
            }

            // The COSE message must be a CBOR array, and its length picks the handler: 4 elements
            // is Mac0 (protected header, unprotected header, payload, tag) and 3 elements is
            // Encrypt0.
            if (plds == null || !plds.isArray()) {
                return CommandResult.failure("plds 提取失败或格式错误");
            }

            // 根据数组大小判断是 COSE_Mac0 还是 COSE_Encrypt0
            if (plds.size() == 4) {
                // 4 个元素：COSE_Mac0
                return parseCoseMac0Response(plds, receivedHdr);
            } else if (plds.size() == 3) {
                // 3 个元素：COSE_Encrypt0
                return parseCoseEncrypt0Response(plds, receivedHdr);
            } else {
                return CommandResult.failure("未知的 COSE 格式，数组大小: " + plds.size());
            }

        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "解析握手响应失败", e);
            // Any exception, including a decode error, becomes a failure result instead of
            // propagating.
            return FailureResults.failureResult(e, new StringBuilder("解析错误: "));
        }
    }

    /**
     * 解析 COSE_Mac0 响应
     */
    private CommandResult parseCoseMac0Response(JsonNode plds, List<Integer> receivedHdr) {
        try {
            // 解析 COSE_Mac0
            CoseHelper.CoseMac0 coseMac0 = CoseHelper.parseCoseMac0(plds);

            if (coseMac0 == null) {
                return CommandResult.failure("解析 COSE_Mac0 失败");
            }

            // 记录接收到的数据（用于调试）
            if (DebugConfig.enabled) Log.d(TAG, "Protected Header: " + CryptoHelper.bytesToHex(coseMac0.protectedHeader));
            if (DebugConfig.enabled) Log.d(TAG, "Payload: " + CryptoHelper.bytesToHex(coseMac0.payload));
            if (DebugConfig.enabled) Log.d(TAG, "Tag: " + CryptoHelper.bytesToHex(coseMac0.tag));

            // 验证 MAC
            // 1. 构造 External_aad（从响应中的 HDR 提取）
            byte[] externalAad = cborMapper.writeValueAsBytes(receivedHdr);

            // 2. 构造 MAC_structure
            byte[] macStructure = CoseHelper.buildMacStructure(
                    coseMac0.protectedHeader, externalAad, coseMac0.payload);
            if (macStructure == null) {
                return CommandResult.failure("构造 MAC_structure 失败");
            }

            // 3. 计算 MAC
            byte[] expectedTag = CryptoHelper.hmacSha256Truncated(psk, macStructure, 8);
            if (expectedTag == null) {
                return CommandResult.failure("计算 MAC 失败");
            }

            if (DebugConfig.enabled)
                Log.d(TAG, "Expected Tag: " + CryptoHelper.bytesToHex(expectedTag));

            // 4. 比较 MAC
            if (!Arrays.equals(coseMac0.tag, expectedTag)) {
                return CommandResult.failure("MAC 验证失败");
            }

            if (DebugConfig.enabled) Log.d(TAG, "MAC 验证成功");

            // 5. 解析 payload 中的 CBOR 数据
            JsonNode payloadNode = cborMapper.readTree(coseMac0.payload);
            
            // 6. 使用 parsePayload 方法解析
            Object parseResult = parsePayload(payloadNode);
            
            // 7. 构建成功结果
            return buildSuccessResult(parseResult);

        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "解析 COSE_Mac0 响应失败", e);
            return FailureResults.failureResult(e, new StringBuilder("解析错误: "));
        }
    }

    /**
     * 解析 COSE_Encrypt0 响应
     */
    private CommandResult parseCoseEncrypt0Response(JsonNode plds, List<Integer> receivedHdr) {
        try {
            // 1. 派生会话密钥
            byte[] finalRnds = (rnds != null) ? rnds : receivedRnds;
            if (finalRnds == null) {
                return CommandResult.failure("未收到 rnds，无法派生会话密钥");
            }
            // Session key and nonce material are both derived from the same rndc, rnds and PSK.
            byte[] sessionKey = KdfHelper.deriveSessionKey(rndc, finalRnds, psk);
            if (sessionKey == null) {
                return CommandResult.failure("派生会话密钥失败");
            }
            // 不输出密钥内容，只记录长度
            if (DebugConfig.enabled) Log.d(TAG, "派生会话密钥: " + sessionKey.length + " 字节");

            // 2. 解析 COSE_Encrypt0
            CoseHelper.CoseEncrypt0 coseEncrypt0 = CoseHelper.parseCoseEncrypt0(plds);

            if (coseEncrypt0 == null) {
                return CommandResult.failure("解析 COSE_Encrypt0 失败");
            }

            if (DebugConfig.enabled) Log.d(TAG, "Protected Header: " + CryptoHelper.bytesToHex(coseEncrypt0.protectedHeader));
            if (DebugConfig.enabled) Log.d(TAG, "Ciphertext: " + CryptoHelper.bytesToHex(coseEncrypt0.ciphertext));

            // 3. 从 protected header 中提取 Partial Nonce
            byte[] partialNonce = CoseHelper.extractPartialNonce(coseEncrypt0.protectedHeader);
            if (partialNonce == null) {
                return CommandResult.failure("提取 Partial Nonce 失败");
            }
            if (DebugConfig.enabled) Log.d(TAG, "Partial Nonce: " + CryptoHelper.bytesToHex(partialNonce));

            // 4. 派生 Nonce Server Material
            byte[] nonceServer = KdfHelper.deriveNonceServer(rndc, finalRnds, psk);
            if (nonceServer == null) {
                return CommandResult.failure("派生 Nonce Server Material 失败");
            }
            if (DebugConfig.enabled) Log.d(TAG, "Nonce Server Material: " + CryptoHelper.bytesToHex(nonceServer));
            
            // 5. 构造完整的 Nonce（Nonce Server Material [9] + Partial Nonce [4] = 13字节）
            byte[] nonce = new byte[13];
            System.arraycopy(nonceServer, 0, nonce, 0, 9);
            System.arraycopy(partialNonce, 0, nonce, 9, 4);
            if (DebugConfig.enabled) Log.d(TAG, "Complete Nonce: " + CryptoHelper.bytesToHex(nonce));

            // 6. 构造 AAD（从响应中的 HDR 提取）
            byte[] externalAad = cborMapper.writeValueAsBytes(receivedHdr);
            // The AAD is the COSE Enc_structure over the reply's protected header, with the
            // reply's own header as external AAD.
            byte[] aad = CoseHelper.buildEncStructure(coseEncrypt0.protectedHeader, externalAad);
            if (aad == null) {
                return CommandResult.failure("构造 AAD 失败");
            }

            // 7. 解密
            byte[] plaintext = CryptoHelper.aesccmDecrypt(sessionKey, nonce, coseEncrypt0.ciphertext, aad);
            if (plaintext == null) {
                return CommandResult.failure("解密失败");
            }

            if (DebugConfig.enabled) Log.d(TAG, "解密成功，Plaintext: " + CryptoHelper.bytesToHex(plaintext));

            // 8. 解析明文 CBOR
            JsonNode plaintextNode = cborMapper.readTree(plaintext);

            // 9. 使用 parsePayload 方法解析
            Object parseResult = parsePayload(plaintextNode);
            
            // 10. 构建成功结果
            return buildSuccessResult(parseResult);

        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "解析 COSE_Encrypt0 响应失败", e);
            return FailureResults.failureResult(e, new StringBuilder("解析错误: "));
        }
    }

    /**
     * 获取接收到的 rnds（用于步骤 3）
     */
    public byte[] getReceivedRnds() {
        // Non-null only after a successful step-1 parse; the caller passes it as rnds to the
        // step-3 command.
        return receivedRnds;
    }
}
