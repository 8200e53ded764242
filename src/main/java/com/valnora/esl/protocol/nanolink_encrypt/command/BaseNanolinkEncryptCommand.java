/*
 * Builds outgoing Nanolink+ packets and decodes their replies. encode assembles a five-number
 * header (version 4, option code, sequence, group, function) and a payload map from the subclass,
 * then sends it either as plain CBOR through DataEncoder or as a hand-written two-entry map whose
 * "plds" value is a COSE_Encrypt0 item built with the session's nonce. Reply bytes arrive through
 * appendFragment into cborBuffer. isComplete checks the buffer's shape and that it decodes as a
 * whole. parseResponse then walks the same bytes by hand to pull out the header, protected header
 * and ciphertext, and decryptAndParse decrypts them and hands the plaintext to parsePayload and
 * buildSuccessResult. setSecuritySession must be called before encode for encryption or decryption
 * to happen, and reset clears only the receive buffer, not the session.
 */
package com.valnora.esl.protocol.nanolink_encrypt.command;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.protocol.nanolink_encrypt.protocol.CborUtils;
import com.valnora.esl.protocol.nanolink_encrypt.protocol.DataEncoder;
import com.valnora.esl.protocol.nanolink_encrypt.protocol.DataPacket;
import com.valnora.esl.protocol.nanolink_encrypt.security.CoseHelper;
import com.valnora.esl.protocol.nanolink_encrypt.security.SecuritySessionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import debug.DebugConfig;

import app.esl.connection.FailureResults;

/**
 * Nanolink+ 加密版本命令基类
 * 
 * 职责：
 * 1. 封装完整的 encode() 流程（包括加密）
 * 2. 提供统一的 DataPacket 构建
 * 3. 提供统一的 DataPacket 解码和解析
 * 4. 子类只需实现命令特定的逻辑
 * 
 * 采用模板方法模式，子类通过实现抽象方法来定义特定的行为
 */
public abstract class BaseNanolinkEncryptCommand implements ICommand {
    private static final boolean USE_DEFINITE_LENGTH_FOR_ALL = true;
    private static final boolean USE_DEFINITE_LENGTH_FOR_ALL2 = true;

    /**
     * Taken from the runtime class, so log lines name the concrete subclass rather than this base
     * class.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Stays null until setSecuritySession is called. While it is null or its handshake is not
     * complete, encode sends sequence 0 in plaintext and decryptAndParse refuses every reply.
     */
    protected SecuritySessionManager securitySession;
    /**
     * Accumulates reply fragments in arrival order. isComplete and parseResponse both read a fresh
     * copy of it, and only reset empties it.
     */
    public ByteArrayOutputStream cborBuffer = new ByteArrayOutputStream();
    /**
     * One static CBOR mapper shared by all commands. It encodes the header list and decodes both
     * the whole reply buffer and decrypted payloads.
     */
    private static ObjectMapper cborMapper = new ObjectMapper(new CBORFactory());
    
    /**
     * 判断是否需要加密
     * 默认逻辑：握手完成后才加密
     */
    public boolean shouldEncrypt() {
        // 握手命令不加密
        if (this instanceof NanolinkEncryptHandshakeCommand) {
            // The handshake command is sent in plaintext whatever state the session is in, because
            // its payload is what brings the session to the complete state.
            return false;
        }
        // 其他命令：握手完成后才加密
        return securitySession != null && securitySession.isHandshakeComplete();
    }
    
    /**
     * 获取 Option Code（操作码）
     * @return Option Code
     */
    public abstract int getOptionCode();
    
    /**
     * 获取 Group ID（分组ID）
     * @return Group ID
     */
    public abstract int getGroupId();
    
    /**
     * 获取 Function ID（功能码）
     * @return Function ID
     */
    public abstract int getFunctionId();
    
    /**
     * 构建 PLD（Payload Data）
     * @return PLD Map
     */
    public abstract Map<String, Object> buildPayload();
    
    /**
     * 设置安全会话
     * @param sessionManager 安全会话管理器
     */
    public void setSecuritySession(SecuritySessionManager sessionManager) {
        // Only stores the reference. The same manager's sequence and nonce counters are then
        // advanced by every later encode on this command.
        this.securitySession = sessionManager;
    }
    
    /**
     * The header order set here is relied on when parsing: parseResponse reads option code, group
     * and function back by index 1, 3 and 4.
     */
    @Override
    public byte[] encode() throws Exception {
        // 构建 HDR 数组
        ArrayList<Integer> hdrList = new ArrayList<>();
        // The first header element is the constant 4; the remaining four come from the subclass
        // and the session.
        hdrList.add(4); // Version 固定为 4
        hdrList.add(getOptionCode()); // Option Code
        
        // Before the handshake the sequence stays 0. Afterwards the session is asked for the next
        // value before buildPayload and before encryption, so the counter moves on even when a
        // later step throws.
        int sequence = 0; // 默认为 0
        if (this.securitySession != null && this.securitySession.isHandshakeComplete()) {
            // 握手完成后，从 SecuritySessionManager 获取并递增序列号
            sequence = this.securitySession.getAndIncrementSequence();
            if (DebugConfig.enabled)
                Log.d(TAG, "使用 Sequence: " + sequence);
        }
        hdrList.add(sequence); // Sequence
        
        // Group and function identify the command; parseResponse rejects any reply whose group and
        // function differ from these.
        hdrList.add(getGroupId()); // Group ID
        hdrList.add(getFunctionId()); // Function ID
        
        // 构建 PLD
        Map<String, Object> pldMap = buildPayload();
        
        // 判断是否需要加密
        if (shouldEncrypt()) {
            if (DebugConfig.enabled)
                Log.d(TAG, getCommandType() + " 需要加密");
            // The same header list and payload map go to either branch; only the framing of the
            // payload differs.
            return encodeWithEncryption(hdrList, pldMap);
        } else {
            if (DebugConfig.enabled)
                Log.d(TAG, getCommandType() + " 不加密");
            // The plaintext branch delegates all framing to DataEncoder, so its byte layout is not
            // written out by hand here.
            return encodeWithoutEncryption(hdrList, pldMap);
        }
    }
    
    /**
     * 有加密编码流程
     */
    private byte[] encodeWithEncryption(List<Integer> hdrList, Map<String, Object> pldMap) throws Exception {
        // 1. PLD 使用定长编码
        byte[] pldBytes = CborUtils.encodeMapToDefiniteLengthCbor(pldMap);

        // The payload is serialised to definite-length CBOR first; those bytes are the plaintext
        // that gets encrypted. The header goes through the shared mapper and is sent in the clear.
        if (DebugConfig.enabled)
            Log.d(TAG, "PLD 使用定长编码");
        if (DebugConfig.enabled)
            Log.d(TAG, "PLD 字节: " + CborUtils.bytesToHex(pldBytes));
        
        // 2. 编码 HDR（不加密）
        byte[] hdrBytes = cborMapper.writeValueAsBytes(hdrList);
        if (DebugConfig.enabled)
            Log.d(TAG, "HDR 字节: " + CborUtils.bytesToHex(hdrBytes));
        
        // 3. 递增计数器并构建 Protected Header
        securitySession.incrementNonceCounter();
        // The counter is incremented before the partial nonce is read, and encryptWithCurrentNonce
        // uses that same counter. The three calls must stay in this order so the nonce in the
        // protected header matches the nonce used to encrypt.
        byte[] partialNonce = securitySession.getPartialNonce();
        if (DebugConfig.enabled)
            Log.d(TAG, "Partial Nonce: " + CborUtils.bytesToHex(partialNonce));
        
        // The partial nonce is carried inside the protected header; decryptAndParse recovers it on
        // the way back with CoseHelper.extractPartialNonce.
        byte[] protectedHeader = CoseHelper.buildProtectedHeaderForEncrypt(partialNonce);
        if (protectedHeader == null) {
            throw new Exception("构造 Protected Header 失败");
        }
        
        // 4. 构造 AAD
        byte[] aad = CoseHelper.buildEncStructure(protectedHeader, hdrBytes);
        // The AAD ties the protected header to the plaintext header bytes, so the header is
        // authenticated without being encrypted. Changing how the header is encoded changes the
        // AAD on both sides.
        if (aad == null) {
            throw new Exception("构造 AAD 失败");
        }
        
        // 5. 加密 PLD
        byte[] ciphertext = securitySession.encryptWithCurrentNonce(pldBytes, aad);
        // Each helper reports failure with null; every null is turned into an exception, so this
        // method never returns null.
        if (ciphertext == null) {
            throw new Exception("加密失败");
        }
        if (DebugConfig.enabled)
            Log.d(TAG, "Ciphertext: " + CborUtils.bytesToHex(ciphertext));
        
        // 6. 构建 COSE_Encrypt0
        byte[] encryptedPld = CoseHelper.buildCoseEncrypt0Bytes(protectedHeader, ciphertext);
        // The result is a complete CBOR item, tag included, and is copied unchanged as the value
        // of "plds".
        if (encryptedPld == null) {
            throw new Exception("构造 COSE_Encrypt0 失败");
        }
        if (DebugConfig.enabled)
            Log.d(TAG, "COSE_Encrypt0: " + CborUtils.bytesToHex(encryptedPld));
        
        // 7. 构建最外层数据包的 CBOR
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The outer map is written byte by byte. 0xA2 starts a map of two pairs, 0x63 and 0x64
        // start text strings of three and four bytes for the keys, and each value is an already
        // encoded CBOR item. Total length is 1 + 4 + hdr length + 5 + COSE length.
        baos.write(0xA2); // Map(2) - 定长
        
        // hdr 字段（定长）
        baos.write(0x63); // Text string(3)
        baos.write("hdr".getBytes());
        // hdrBytes is inserted exactly as produced above, the same bytes that went into the AAD.
        baos.write(hdrBytes);
        
        // plds 字段（定长）
        baos.write(0x64); // Text string(4)
        baos.write("plds".getBytes());
        baos.write(encryptedPld);
        
        // Nothing is written after the second value, because a definite-length map needs no end
        // marker.
        byte[] finalData = baos.toByteArray();

        if (DebugConfig.enabled)
            Log.d(TAG, "最外层数据包使用定长编码");
        
        if (DebugConfig.enabled)
            Log.d(TAG, getCommandType() + " 命令编码成功（加密）");
        return finalData;
    }
    
    /**
     * 无加密编码流程
     */
    private byte[] encodeWithoutEncryption(List<Integer> hdrList, Map<String, Object> pldMap) throws Exception {
        // 使用原生 DataEncoder
        DataPacket packet = new DataPacket();
        // The packet carries the same header list and the unencrypted payload map; no session
        // state is touched on this path.
        packet.setHdr(hdrList);
        packet.setPayload(pldMap);
        
        byte[] encoded = DataEncoder.encode(packet);
        // A null from DataEncoder is turned into an exception, so callers get either bytes or an
        // exception.
        if (encoded == null) {
            throw new Exception("CBOR 编码失败");
        }
        
        if (DebugConfig.enabled)
            Log.d(TAG, getCommandType() + " 命令编码成功（明文）");
        return encoded;
    }
    
    /**
     * Returns false rather than throwing for any partial or malformed buffer, so the caller can
     * keep appending. It returns true only after the prefix checks pass and the whole buffer
     * decodes as one CBOR value.
     */
    @Override
    public boolean isComplete() {
        byte[] data = cborBuffer.toByteArray();
        // An empty buffer means nothing has arrived yet.
        if (data.length == 0) {
            if (DebugConfig.enabled)
                Log.d(TAG, "isComplete: 缓冲区为空");
            return false;
        }
        
        if (DebugConfig.enabled)
            Log.d(TAG, "isComplete: 检查数据完整性，长度=" + data.length);
        if (DebugConfig.enabled)
            Log.d(TAG, "isComplete: 十六进制=" + CborUtils.bytesToHex(data));
        
        try {
            // 检查 Map 标记（支持定长和不定长）
            int pos = 0;
            byte mapMarker = data[pos];
            boolean isIndefiniteMap = false;

            // Three map headers are accepted: 0xBF (indefinite length), 0xA2 (two pairs) and 0xA1
            // (one pair). Any other first byte is never a reply.
            if (mapMarker == (byte) 0xBF) {
                // 不定长 Map
                isIndefiniteMap = true;
                if (DebugConfig.enabled)
                    Log.d(TAG, "isComplete: 检测到不定长 Map (BF)");
                pos++;
            } else if (mapMarker == (byte) 0xA2 || mapMarker == (byte) 0xA1) {
                // 定长 Map
                pos++;
            } else {
                if (DebugConfig.enabled)
                    Log.d(TAG, "isComplete: Map 标记无效");
                return false;
            }
            
            // 检查 hdr 字段
            if (pos + 3 >= data.length) {
                if (DebugConfig.enabled)
                    Log.d(TAG, "isComplete: 数据太短，无法读取 hdr 字段");
                return false;
            }
            
            // 简单检查：是否包含 "hdr" 字符串
            if (data[pos] == 0x63 && data[pos+1] == 0x68 && data[pos+2] == 0x64 && data[pos+3] == 0x72) {
                pos += 4;
            } else {
                if (DebugConfig.enabled)
                    Log.d(TAG, "isComplete: 未找到 hdr 字段");
                return false;
            }
            
            // 检查 HDR 数组（支持定长和不定长）
            if (pos >= data.length) {
                if (DebugConfig.enabled)
                    Log.d(TAG, "isComplete: 数据太短，无法读取 HDR 数组");
                return false;
            }

            byte arrayMarker = data[pos];
            // An indefinite array is scanned element by element until its 0xFF break byte. If the
            // break has not arrived yet, the buffer is incomplete.
            if (arrayMarker == (byte) 0x9F) {
                // 不定长数组，查找结尾的 0xFF
                if (DebugConfig.enabled)
                    Log.d(TAG, "isComplete: HDR 是不定长数组 (9F)");
                pos++;

                int elementCount = 0;
                while (pos < data.length && (data[pos] != (byte) 0xFF)) {
                    // 跳过完整的 CBOR 元素
                    int val = data[pos] & 0xFF;
                    // Elements are skipped by their initial byte: 0 to 23 is a one-byte value, 24
                    // adds one byte, 25 adds two and 26 adds four. For example, 0x19 0x01 0x2C
                    // (300) advances pos by 3.
                    if (val <= 23) {
                        pos++;  // 0x00-0x17: 1 byte
                    } else if (val == 24) {
                        pos += 2;  // 0x18: 2 bytes
                    } else if (val == 25) {
                        pos += 3;  // 0x19: 3 bytes
                    } else if (val == 26) {
                        pos += 5;  // 0x1A: 5 bytes
                    } else {
                        pos++;  // 其他情况按1字节处理
                    }
                    elementCount++;
                }

                // When the scan runs off the end without meeting 0xFF, the rest of the header has
                // not been received.
                if (pos >= data.length || data[pos] != (byte) 0xFF) {
                    if (DebugConfig.enabled)
                        Log.d(TAG, "isComplete: HDR 不定长数组未结束（未找到 FF）");
                    return false;
                }
                pos++;  // 跳过 FF

                if (DebugConfig.enabled)
                    Log.d(TAG, "isComplete: HDR 不定长数组解析完成，元素数=" + elementCount);
            } else if (arrayMarker == (byte) 0x85) {
                // 定长数组
                if (DebugConfig.enabled)
                    Log.d(TAG, "isComplete: HDR 是定长数组 (85)");
                pos++;

                // 跳过5个数字
                for (int i = 0; i < 5; i++) {
                    // Only the first byte of each element is bounds-checked here; the final
                    // readTree catches a value cut short after that byte.
                    if (pos >= data.length) {
                        if (DebugConfig.enabled)
                            Log.d(TAG, "isComplete: HDR 元素不完整");
                        return false;
                    }
                    int val = data[pos] & 0xFF;
                    if (val <= 23) {
                        pos++;
                    } else if (val == 24) {
                        pos += 2;
                    } else if (val == 25) {
                        pos += 3;
                    } else if (val == 26) {
                        pos += 5;
                    } else {
                        pos++;
                    }
                }
                if (DebugConfig.enabled)
                    Log.d(TAG, "isComplete: HDR 定长数组解析完成");
            } else {
                if (DebugConfig.enabled)
                    Log.d(TAG, "isComplete: HDR 数组格式无效");
                return false;
            }
            
            if (DebugConfig.enabled)
                Log.d(TAG, "isComplete: HDR 解析完成，offset=" + pos);

            // 检查 plds 字段（支持定长和不定长）
            if (pos + 4 >= data.length) {
                if (DebugConfig.enabled)
                    Log.d(TAG, "isComplete: 数据太短，无法读取 plds 字段");
                return false;
            }

            if ((data[pos] == 0x64 && data[pos+1] == 0x70 && data[pos+2] == 0x6C && data[pos+3] == 0x64 && data[pos+4] == 0x73) ||
                (data[pos] == 0x63 && data[pos+1] == 0x70 && data[pos+2] == 0x6C && data[pos+3] == 0x64)) {
                // plds 或 pld 字段
            } else {
                if (DebugConfig.enabled)
                    Log.d(TAG, "isComplete: 未找到 plds/pld 字段");
                return false;
            }

            // 如果是不定长 Map，检查是否有结尾的 0xFF
            if (isIndefiniteMap) {
                // For an indefinite map, completeness also requires the last buffered byte to be
                // the 0xFF break.
                if (data[data.length - 1] != (byte) 0xFF) {
                    if (DebugConfig.enabled)
                        Log.d(TAG, "isComplete: 不定长 Map 未结束（未找到结尾 FF）");
                    return false;
                }
                if (DebugConfig.enabled)
                    Log.d(TAG, "isComplete: 不定长 Map 检查通过（找到结尾 FF）");
            }

            // The buffer is complete once it decodes as a whole; a value cut short throws here.
            cborMapper.readTree(data);
            if (DebugConfig.enabled)
                Log.d(TAG, "CBOR 数据完整性检查通过");
            return true;
            
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "完整性检查异常", e);
            // Any exception here, including an index past the end or a decode error, is reported
            // as incomplete.
            return false;
        }
    }
    
    /**
     * Meant to run once isComplete is true. Unlike isComplete, it accepts only the "plds" key and
     * expects a tagged COSE_Encrypt0 value under it; each format problem becomes a failure result
     * rather than an exception.
     */
    @Override
    public CommandResult parseResponse() {
        try {
            byte[] data = cborBuffer.toByteArray();

            if (DebugConfig.enabled)
                Log.d(TAG, "========== parseResponse 开始 ==========");
            if (DebugConfig.enabled)
                Log.d(TAG, "解析完整 CBOR 数据: " + data.length + " 字节");
            if (DebugConfig.enabled)
                Log.d(TAG, "完整十六进制: " + CborUtils.bytesToHex(data));

            int pos = 0;

            // 读取 Map 标记
            byte mapMarker = data[pos];
            if (DebugConfig.enabled)
                Log.d(TAG, "Map 标记: " + String.format("0x%02X", mapMarker));

            // The map header is checked the same way as in isComplete, but its pair count is not
            // used afterwards.
            if (mapMarker == (byte) 0xBF) {
                // 不定长 Map
                pos++;
            } else if (mapMarker == (byte) 0xA2 || mapMarker == (byte) 0xA1) {
                // 定长 Map
                pos++;
            } else {
                if (DebugConfig.enabled)
                    Log.e(TAG, "无效的 Map 标记");
                return CommandResult.failure("无效的 CBOR 格式");
            }

            // 读取 hdr 字段
            if (pos + 3 >= data.length) {
                if (DebugConfig.enabled)
                    Log.e(TAG, "未找到 hdr 字段");
                return CommandResult.failure("响应格式错误");
            }
            
            // 检查 "hdr" 字符串
            if (data[pos] != (byte) 0x63 || data[pos+1] != (byte) 0x68 || 
                data[pos+2] != (byte) 0x64 || data[pos+3] != (byte) 0x72) {
                if (DebugConfig.enabled)
                    Log.e(TAG, "未找到 hdr 字段");
                return CommandResult.failure("响应格式错误");
            }
            pos += 4;
            
            // 读取 HDR 数组（支持定长和不定长）
            List<Integer> hdrList = new ArrayList<>();

            if (pos >= data.length) {
                if (DebugConfig.enabled)
                    Log.e(TAG, "数据太短，无法读取 HDR 数组");
                return CommandResult.failure("HDR 格式错误");
            }

            byte arrayMarker = data[pos];
            // Header numbers are decoded here, not just skipped. Values 0 to 23 come from the
            // initial byte, 0x18 reads one following byte, and 0x19 reads two bytes big-endian.
            // For example, 0x19 0x01 0x2C gives (1 << 8) | 0x2C = 300.
            if (arrayMarker == (byte) 0x9F) {
                // 不定长数组
                if (DebugConfig.enabled)
                    Log.d(TAG, "HDR 是不定长数组 (9F)");
                pos++;

                while (pos < data.length && (data[pos] != (byte) 0xFF)) {
                    // 读取数字元素
                    int val = data[pos] & 0xFF;
                    if (val <= 23) {
                        // Smallint (0-23)
                        hdrList.add(val);
                        pos++;
                    } else if (val == 24) {
                        // uint8
                        hdrList.add(data[pos + 1] & 0xFF);
                        pos += 2;
                    } else if (val == 25) {
                        // uint16
                        int value = ((data[pos + 1] & 0xFF) << 8) | (data[pos + 2] & 0xFF);
                        hdrList.add(value);
                        pos += 3;
                    } else {
                        // 其他情况简化处理，按单字节处理
                        hdrList.add(val);
                        pos++;
                    }
                }

                if (pos >= data.length || data[pos] != (byte) 0xFF) {
                    if (DebugConfig.enabled)
                        Log.e(TAG, "HDR 不定长数组未结束");
                    return CommandResult.failure("HDR 格式错误");
                }
                pos++;  // 跳过 FF

                if (DebugConfig.enabled)
                    Log.d(TAG, "HDR 不定长数组解析完成，元素数=" + hdrList.size());
            } else if (arrayMarker == (byte) 0x85) {
                // 定长数组
                if (DebugConfig.enabled)
                    Log.d(TAG, "HDR 是定长数组 (85)");
                pos++;

                // A definite header is read as exactly five elements, matching the 0x85 marker.
                for (int i = 0; i < 5; i++) {
                    int val = data[pos] & 0xFF;
                    if (val <= 23) {
                        hdrList.add(val);
                        pos++;
                    } else if (val == 24) {
                        hdrList.add(data[pos + 1] & 0xFF);
                        pos += 2;
                    } else if (val == 25) {
                        int value = ((data[pos + 1] & 0xFF) << 8) | (data[pos + 2] & 0xFF);
                        hdrList.add(value);
                        pos += 3;
                    } else {
                        hdrList.add(val);
                        pos++;
                    }
                }
            } else {
                if (DebugConfig.enabled)
                    Log.e(TAG, "HDR 数组格式无效: " + String.format("0x%02X", arrayMarker));
                return CommandResult.failure("HDR 格式错误");
            }

            if (DebugConfig.enabled)
                Log.d(TAG, "HDR 解析成功: " + hdrList);

            // 检查 Option Code（可能是错误响应）
            int optionCode = hdrList.get(1);

            // 检查命令类型是否匹配
            int respGroupId = hdrList.get(3);
            // The indices follow encode's order: 0 version, 1 option code, 2 sequence, 3 group, 4
            // function. A header with fewer than five values makes get throw, and the catch below
            // turns that into a failure.
            int respFunctionId = hdrList.get(4);
            // A reply for another group or function gets the mismatch failure without any
            // decryption.
            if (respGroupId == getGroupId() && respFunctionId == getFunctionId()) {
                // 读取 plds 字段
                if (pos + 4 >= data.length || data[pos] != (byte) 0x64 ||
                    data[pos+1] != (byte) 0x70 || data[pos+2] != (byte) 0x6C ||
                    data[pos+3] != (byte) 0x64 || data[pos+4] != (byte) 0x73) {
                    if (DebugConfig.enabled)
                        Log.e(TAG, "未找到 plds 字段");
                    return CommandResult.failure("响应格式错误");
                }
                // Skips 0x64 and the four key bytes, leaving pos on the value.
                pos += 5;

                // 检查 COSE_Encrypt0 标签 (D0)
                if (pos >= data.length || data[pos] != (byte) 0xD0) {
                    if (DebugConfig.enabled)
                        Log.e(TAG, "plds 不是 COSE_Encrypt0");
                    return CommandResult.failure("响应格式错误");
                }
                // 0xD0 is CBOR tag 16, the tag COSE uses for COSE_Encrypt0.
                pos++;
                
                // 读取 COSE_Encrypt0 数组（支持定长和不定长）
                if (pos >= data.length) {
                    if (DebugConfig.enabled)
                        Log.e(TAG, "数据太短，无法读取 COSE_Encrypt0 数组");
                    return CommandResult.failure("响应格式错误");
                }

                // The array after the tag must be either indefinite (0x9F) or exactly three items
                // (0x83): protected header, unprotected header, ciphertext.
                boolean isIndefiniteCose = false;
                if (data[pos] == (byte) 0x9F) {
                    // 不定长数组
                    isIndefiniteCose = true;
                    if (DebugConfig.enabled)
                        Log.d(TAG, "COSE_Encrypt0 是不定长数组 (9F)");
                    pos++;
                } else if (data[pos] == (byte) 0x83) {
                    // 定长数组
                    if (DebugConfig.enabled)
                        Log.d(TAG, "COSE_Encrypt0 是定长数组 (83)");
                    pos++;
                } else {
                    if (DebugConfig.enabled)
                        Log.e(TAG, "COSE_Encrypt0 数组格式无效: " + String.format("0x%02X", data[pos]));
                    return CommandResult.failure("响应格式错误");
                }

                // 读取 Protected Header（数组的第1个元素）
                byte[] protectedHeader;
                // The protected header is a byte string, either with a one-byte length after 0x58
                // or with its length in the low five bits. For example, 0x43 gives a length of 3
                // and pos advances by 4.
                if ((data[pos] & 0xFF) == 0x58) { // 0b010_11000, 1-byte length
                    int len = data[pos + 1] & 0xFF;
                    protectedHeader = new byte[len];
                    System.arraycopy(data, pos + 2, protectedHeader, 0, len);
                    pos = pos + 2 + len; // 2 header bytes + len data bytes
                } else if ((data[pos] & 0xE0) == 0x40) { // Major type 2 (byte string), direct length
                    int len = data[pos] & 0x1F;
                    protectedHeader = new byte[len];
                    System.arraycopy(data, pos + 1, protectedHeader, 0, len);
                    pos = pos + 1 + len; // 1 header byte + len data bytes
                } else {
                    // 非字节串：视为空 Protected Header，位置不前移
                    protectedHeader = new byte[0];
                }

                // 读取 Unprotected Header（数组的第2个元素，通常是空map）
                if (pos < data.length) {
                    // Only an empty unprotected map is skipped, as 0xA0 or as 0xBF 0xFF. Any other
                    // byte leaves pos unchanged, and the ciphertext is then read from that same
                    // position.
                    if (data[pos] == (byte) 0xA0) {
                        pos += 1; // 跳过空 map (0xA0)
                        if (DebugConfig.enabled)
                            Log.d(TAG, "Unprotected Header: 定长空 Map (A0)");
                    } else if (data[pos] == (byte) 0xBF) {
                        if (pos + 1 >= data.length || data[pos+1] != (byte) 0xFF) {
                            if (DebugConfig.enabled)
                                Log.e(TAG, "不定长 Unprotected Header 格式错误");
                            return CommandResult.failure("响应格式错误");
                        }
                        pos += 2; // 跳过不定长空 map (BF FF)
                        if (DebugConfig.enabled)
                            Log.d(TAG, "Unprotected Header: 不定长空 Map (BF FF)");
                    }
                }
                
                // 读取 Ciphertext（数组的第3个元素）
                byte[] ciphertext;
                // Ciphertext lengths up to 65535 are handled. 0x58 takes one length byte, 0x59
                // takes two big-endian bytes (0x59 0x01 0x00 means 256 bytes), and 0x40 to 0x57
                // carry the length directly. Anything else yields an empty ciphertext.
                byte firstByte = data[pos];
                int unsignedFirstByte = firstByte & 0xFF;

                if (unsignedFirstByte == 0x58) { // Major type 2 (byte string), 1-byte length
                    int len = data[pos + 1] & 0xFF;
                    ciphertext = new byte[len];
                    System.arraycopy(data, pos + 2, ciphertext, 0, len);
                    pos = pos + 2 + len; // 2 header bytes + len data bytes
                } else if (unsignedFirstByte == 0x59) { // Major type 2 (byte string), 2-byte length
                    int len = ((data[pos + 1] & 0xFF) << 8) | (data[pos + 2] & 0xFF);
                    ciphertext = new byte[len];
                    System.arraycopy(data, pos + 3, ciphertext, 0, len);
                    pos = pos + 3 + len; // 3 header bytes + len data bytes
                } else if ((firstByte & 0xE0) == 0x40) { // Major type 2 (byte string), direct length <= 23
                    int len = firstByte & 0x1F;
                    ciphertext = new byte[len];
                    System.arraycopy(data, pos + 1, ciphertext, 0, len);
                    pos = pos + 1 + len; // 1 header byte + len data bytes
                } else {
                    ciphertext = new byte[0];
                }
                
                // 如果是不定长数组，检查结束标志 FF
                if (isIndefiniteCose && pos < data.length && data[pos] == (byte) 0xFF) {
                    if (DebugConfig.enabled)
                        Log.d(TAG, "COSE_Encrypt0 不定长数组结束标记 (FF)");
                }
                
                if (DebugConfig.enabled)
                    Log.d(TAG, "Protected Header: " + CborUtils.bytesToHex(protectedHeader));
                if (DebugConfig.enabled)
                    Log.d(TAG, "Ciphertext: " + CborUtils.bytesToHex(ciphertext));
                
                // 解密并解析
                return decryptAndParse(protectedHeader, ciphertext, hdrList, optionCode);

            } else {
                // Both the group and the function must match this command's values for the reply
                // to be decrypted.
                return CommandResult.failure("命令类型不匹配");
            }
            
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "解析错误", e);
            // Unchecked errors from the manual walk, such as an index past the end of the buffer,
            // end up here and are wrapped with the "解析错误" prefix.
            return FailureResults.failureResult(e, new StringBuilder("解析错误: "));
        }
    }
    
    /**
     * 解密并解析数据
     */
    private CommandResult decryptAndParse(byte[] protectedHeader, byte[] ciphertext, 
                                         List<Integer> hdrList, int optionCode) {
        try {
            // Without a completed handshake there are no keys to decrypt with, so the reply is
            // rejected before any nonce or AAD work.
            if (securitySession == null || !securitySession.isHandshakeComplete()) {
                if (DebugConfig.enabled)
                    Log.e(TAG, "会话未初始化或握手未完成");
                return CommandResult.failure("会话未初始化");
            }
            
            // 1. 提取 Partial Nonce
            byte[] partialNonce = CoseHelper.extractPartialNonce(protectedHeader);
            // The nonce comes from the received protected header, not from the local counter used
            // for sending.
            if (partialNonce == null) {
                if (DebugConfig.enabled)
                    Log.e(TAG, "提取 Partial Nonce 失败");
                return CommandResult.failure("提取 Partial Nonce 失败");
            }
            if (DebugConfig.enabled)
                Log.d(TAG, "Partial Nonce: " + CborUtils.bytesToHex(partialNonce));
            
            // 2. 构造 AAD
            byte[] hdrBytes = cborMapper.writeValueAsBytes(hdrList);
            // The AAD is rebuilt from the parsed header values re-encoded by cborMapper.
            // Decryption can succeed only if this re-encoding and the received protected header
            // reproduce the bytes that were authenticated.
            byte[] aad = CoseHelper.buildEncStructure(protectedHeader, hdrBytes);
            if (aad == null) {
                if (DebugConfig.enabled)
                    Log.e(TAG, "构造 AAD 失败");
                return CommandResult.failure("构造 AAD 失败");
            }
            
            // 3. 解密
            byte[] plaintext = securitySession.decrypt(ciphertext, aad, partialNonce);
            // A null plaintext, for instance from a tag or AAD mismatch reported as null, becomes
            // the "解密失败" failure.
            if (plaintext == null) {
                if (DebugConfig.enabled)
                    Log.e(TAG, "解密失败");
                return CommandResult.failure("解密失败");
            }
            
            if (DebugConfig.enabled)
                Log.d(TAG, "解密成功，Plaintext: " + CborUtils.bytesToHex(plaintext));
            
            // 4. 解析 PLD
            JsonNode rootNode = cborMapper.readTree(plaintext);

            // 使用 DEBUG 级别打印完整的解析结果
            if (DebugConfig.enabled) Log.d(TAG, "========== 设备响应详情 ==========");
            if (DebugConfig.enabled) Log.d(TAG, "HDR: " + hdrList);
            if (DebugConfig.enabled) Log.d(TAG, "  - Version: " + hdrList.get(0));
            if (DebugConfig.enabled) Log.d(TAG, "  - Option Code: " + hdrList.get(1));
            if (DebugConfig.enabled) Log.d(TAG, "  - Sequence: " + hdrList.get(2));
            if (DebugConfig.enabled) Log.d(TAG, "  - Group ID: " + hdrList.get(3));
            if (DebugConfig.enabled) Log.d(TAG, "  - Function ID: " + hdrList.get(4));
            if (DebugConfig.enabled) Log.d(TAG, "PLDS (解密后): " + rootNode.toString());
            if (rootNode.isObject()) {
                if (DebugConfig.enabled) Log.d(TAG, "PLDS 字段详情:");
                rootNode.fields().forEachRemaining(entry -> {
                    if (DebugConfig.enabled) Log.d(TAG, "  - " + entry.getKey() + ": " + entry.getValue().toString());
                });
            } else if (rootNode.isArray()) {
                if (DebugConfig.enabled) Log.d(TAG, "PLDS 是数组，长度: " + rootNode.size());
            } else {
                if (DebugConfig.enabled) Log.d(TAG, "PLDS 类型: " + rootNode.getNodeType());
            }
            if (DebugConfig.enabled) Log.d(TAG, "===================================");

            // 检查顶层 Option Code（3 = 错误响应）
            if (optionCode == 3) {
                // Option code 3 is inspected for an error entry. An "err" node with "rc" fails
                // with that code; for example {"err":{"rc":5}} gives "<type> 失败，错误码: 5". An "err"
                // without "rc" fails generically, and no "err" at all falls through to normal
                // parsing.
                if (DebugConfig.enabled) Log.d(TAG, "收到 Option Code 3 响应");
                // 检查 PLD 中是否包含错误信息
                if (rootNode.has("err")) {
                    JsonNode errNode = rootNode.get("err");
                    if (DebugConfig.enabled) Log.e(TAG, "响应包含错误信息: " + errNode.toString());
                    
                    // 检查错误码
                    if (errNode.has("rc")) {
                        int errorCode = errNode.get("rc").asInt();
                        
                        return CommandResult.failure(getCommandType() + " 失败，错误码: " + errorCode);
                    }
                    
                    return CommandResult.failure("PLD 中包含错误信息");
                } else {
                    if (DebugConfig.enabled) Log.d(TAG, "Option Code 3，无错误信息，视为成功");
                }
            }
            
            // 调用子类的解析方法
            Object data = parsePayload(rootNode);
            
            // Reached only after a successful decrypt and a parsePayload that did not throw; an
            // exception from the subclass goes to the catch below.
            if (DebugConfig.enabled)
                Log.d(TAG, getCommandType() + " 成功");
            // The subclass result is handed to buildSuccessResult, whose default ignores it and
            // returns a bare success.
            return buildSuccessResult(data);
            
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "解密并解析失败", e);
            // Exceptions from decoding or from parsePayload are wrapped with the "解密并解析失败" prefix
            // instead of being thrown.
            return FailureResults.failureResult(e, new StringBuilder("解密并解析失败: "));
        }
    }
    
    /**
     * 解析 PLD（子类实现）
     * @param rootNode PLD 的 JsonNode
     * @return 解析后的数据对象
     * @throws Exception 解析异常
     */
    public abstract Object parsePayload(JsonNode rootNode) throws Exception;
    
    /**
     * 构建成功结果（子类可重写）
     * 默认实现：返回 CommandResult.success()
     * @param data PLD 数据
     * @return 成功结果
     */
    public CommandResult buildSuccessResult(Object data) {
        // 默认实现：总是成功
        return CommandResult.success();
    }
    
    @Override
    public void appendFragment(byte[] fragment) {
        try {
            // Null and empty fragments are ignored, so they never change the buffer or the
            // completeness check.
            if (fragment != null && fragment.length > 0) {
                if (DebugConfig.enabled)
                    Log.d(TAG, "追加 CBOR 片段: " + fragment.length + " 字节");
                // Fragments are appended in call order with no separators, so they must arrive in
                // transmission order.
                cborBuffer.write(fragment);
                if (DebugConfig.enabled)
                    Log.d(TAG, "当前缓冲区长度: " + cborBuffer.size());
            }
        } catch (IOException e) {
            // A write error is only logged; the fragment is dropped and the buffer keeps what it
            // had before.
            if (DebugConfig.enabled)
                Log.e(TAG, "追加片段失败", e);
        }
    }
    
    @Override
    public void reset() {
        // Only the receive buffer is cleared; the session and its sequence and nonce counters are
        // left as they are.
        cborBuffer.reset();
        if (DebugConfig.enabled)
            Log.d(TAG, "命令重置");
    }
    
    @Override
    public int getTimeout() {
        // The value is a fixed number of milliseconds for every subclass that does not override
        // it.
        return 10000; // 10 秒超时
    }
}
