/*
 * Encodes a set-advertising-interval command as command 0x11, a 4-byte length of 1, and a single
 * level byte. decode always returns null.
 */
package valtatia;

import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.commands.setadv.SetAdvIntervalCommandParams;
import com.valnora.esl.valtatia_v3.manager.DataConverter;
import com.valnora.esl.valtatia_v3.utils.ByteUtils;

class SetAdvIntervalEncoder implements CommandEncoder {

    /**
     * 构建设置广播间隔命令的头部信息
     * 头部格式：[命令码] + [数据长度](4字节)
     * 命令码：0x11（17）
     */
    private static byte[] buildHeader(int dataLength) {
        // 命令码：0x11（17）
        byte[] command = ByteUtils.intToByteArray(0x11);

        // 数据长度4字节
        byte[] lengthBytes = DataConverter.intToBytes(dataLength, 4);
        DataConverter.reverseBytes(lengthBytes);

        return ByteUtils.concat(command, lengthBytes);
    }

    @Override
    public byte[] encode(String modelId, TagModule tagModule, Object cmdParams) {
        if (!(cmdParams instanceof SetAdvIntervalCommandParams)) {
            throw new IllegalArgumentException("Invalid params type for AdvLevelCommandEncoder");
        }

        SetAdvIntervalCommandParams params = (SetAdvIntervalCommandParams) cmdParams;
        byte[] bodyData = new byte[1];
        // The cast keeps only the low 8 bits of the level. For example, 300 becomes 44.
        bodyData[0] = (byte) params.getAdvLevel();
        // The length is fixed at 1 and must change if the body grows.
        byte[] header = buildHeader(1);
        return ByteUtils.concat(header, bodyData);
    }

    @Override
    public Object decode(byte[] responseData) {
        // 该命令不需要解码响应数据，直接返回null
        return null;
    }
}
