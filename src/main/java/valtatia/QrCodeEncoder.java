/*
 * Encodes a QR code display command. The body starts with 6 metadata bytes: a fixed 0x02, the QR
 * type, the interval type, the interval length, and a 2-byte content length. The content bytes
 * follow. The body is prefixed by command 0x6d and a 4-byte length. decode always returns null.
 */
package valtatia;

import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.commands.qrcode.QRCodeCommandParams;
import com.valnora.esl.valtatia_v3.manager.DataConverter;
import com.valnora.esl.valtatia_v3.utils.ByteUtils;

class QrCodeEncoder implements CommandEncoder {

    /**
     * 构建二维码命令的头部信息
     * 头部格式：[命令码] + [数据体长度](4字节)
     */
    private static byte[] buildHeader(int contentLength) {
        byte[] command = ByteUtils.intToByteArray(0x6d);
        // 数据体长度 = 6 字节元数据 + 内容长度
        int totalPacketLength = 6 + contentLength;

        byte[] lengthBytes = DataConverter.intToBytes(totalPacketLength, 4);
        DataConverter.reverseBytes(lengthBytes);
        return ByteUtils.concat(command, lengthBytes);
    }

    @Override
    public byte[] encode(String modelId, TagModule tagModule, Object cmdParams) {
        if (!(cmdParams instanceof QRCodeCommandParams)) {
            throw new IllegalArgumentException("Invalid params type for QRCodeCommandEncoder");
        }

        QRCodeCommandParams params = (QRCodeCommandParams) cmdParams;
        // 最终包的数据结构:
        // [命令码] [数据体长度(4B)] [0x02(1B)] [qrcodeType(1B)] [intervalType(1B)] [intervalLength(1B)]
        // [contentLength(2B)] [contentBytes...]
        String qrContent = params.getQrcodeContent();
        // String.getBytes uses the platform default charset. All lengths below count encoded
        // bytes, not characters.
        byte[] contentBytes = qrContent.getBytes();

        // 数据体长度 (Body Length) = 6 (metadata) + content length
        int bodyLength = 6 + contentBytes.length;

        // 1. 构建数据体 (Body)
        byte[] body = new byte[bodyLength];
        int offset = 0;

        // 2. 固定标识 0x02 (1字节)
        body[offset++] = 2;

        // 3. qrcodeType (1字节)
        body[offset++] = (byte) params.getQrcodeType();

        // 4. intervalType (1字节)
        body[offset++] = (byte) params.getIntervalType();

        // 5. intervalLength (1字节)
        body[offset++] = (byte) params.getIntervalLength();

        // 6. contentLength (2字节)
        byte[] contentLengthBytes = ByteUtils.intToShortBytes(contentBytes.length);
        // The content length takes 2 bytes at offsets 4 and 5, so the content always starts at
        // offset 6.
        System.arraycopy(contentLengthBytes, 0, body, offset, 2);
        offset += 2;
        // 7. contentBytes (N 字节)
        System.arraycopy(contentBytes, 0, body, offset, contentBytes.length);

        // 8. 构建头部并组装完整数据包
        byte[] header = buildHeader(contentBytes.length);
        return ByteUtils.concat(header, body);
    }

    @Override
    public Object decode(byte[] responseData) {
        // 不实现具体结果，默认返回 null
        return null;
    }
}
