/*
 * Builds a timestamp command: command 0x10, a 4-byte length of 4 in reversed DataConverter order,
 * then the 4 timestamp bytes produced by ByteUtils.intToBytes.
 */
package valtatia;

import com.valnora.esl.valtatia_v3.manager.DataConverter;
import com.valnora.esl.valtatia_v3.utils.ByteUtils;

public class TimestampCommand {
    public static byte[] encodeTimestamp(long timestamp) {
        // 构建头部：命令码 0x10，数据长度 4 字节
        byte[] header = buildTimestampHeader();
        // 转换时间戳为 4 字节
        byte[] result = new byte[4];
        // The long is narrowed to its low 32 bits, so only values that fit in an int are sent
        // unchanged.
        int unixTime = (int) timestamp;
        byte[] timestampBytes = ByteUtils.intToBytes(unixTime);
        System.arraycopy(timestampBytes, 0, result, 0, timestampBytes.length);

        return ByteUtils.concat(header, result);
    }

    /**
     * 构建时间戳命令的头部
     */
    private static byte[] buildTimestampHeader() {
        // 命令码：0x10
        byte[] command = ByteUtils.intToByteArray(0x10);

        // 数据长度：4 字节
        byte[] lengthBytes = DataConverter.intToBytes(4, 4);
        // The length is fixed at 4, which matches the 4-byte result array appended after the
        // header.
        DataConverter.reverseBytes(lengthBytes);

        return ByteUtils.concat(command, lengthBytes);
    }
}
