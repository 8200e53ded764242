/*
 * Encodes an LED blink command. An 8-byte body is filled in a fixed order: color table (1 byte),
 * period count, on time and off time (2 bytes each), then brightness (1 byte). The body is
 * prefixed with command 0x2a and its 4-byte length. decode always returns null.
 */
package valtatia;

import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.commands.led.LedControlCommandParams;
import com.valnora.esl.valtatia_v3.manager.DataConverter;
import com.valnora.esl.valtatia_v3.utils.ByteUtils;

class LedEncoder implements CommandEncoder {

    /**
     * 构建 LED 闪烁命令的头部信息
     * 头部格式：[命令码] + [数据长度](4字节)
     * LED 命令码：0x2a
     */
    private static byte[] buildHeader(int dataLength) {
        byte[] command = ByteUtils.intToByteArray(0x2a);
        // The length is reversed after DataConverter.intToBytes, so for this command it is always
        // 8 in reversed byte order.
        byte[] lengthBytes = DataConverter.intToBytes(dataLength, 4);
        DataConverter.reverseBytes(lengthBytes);
        return ByteUtils.concat(command, lengthBytes);
    }

    @Override
    public byte[] encode(String modelId, TagModule tagModule, Object cmdParams) {
        if (!(cmdParams instanceof LedControlCommandParams)) {
            throw new IllegalArgumentException("Invalid params type for LedCommandEncoder");
        }
        LedControlCommandParams ledParams = (LedControlCommandParams) cmdParams;

        // 构建数据部分
        byte[] bodyData = new byte[8];
        // offset advances 1 + 2 + 2 + 2 + 1 = 8, which exactly fills bodyData. Adding a field
        // requires enlarging the array.
        int offset = 0;

        // Color Table (1字节)
        bodyData[offset++] = (byte) ledParams.getColorTable();

        // Period Count (2字节)
        byte[] periodCountBytes = ByteUtils.intToShortBytes(ledParams.getPeriodCount());
        System.arraycopy(periodCountBytes, 0, bodyData, offset, 2);
        offset += 2;

        // On Time (2字节)
        byte[] onTimeBytes = ByteUtils.intToShortBytes(ledParams.getOnTimeMs());
        System.arraycopy(onTimeBytes, 0, bodyData, offset, 2);
        offset += 2;

        // Off Time (2字节)
        byte[] offTimeBytes = ByteUtils.intToShortBytes(ledParams.getOffTimeMs());
        System.arraycopy(offTimeBytes, 0, bodyData, offset, 2);
        offset += 2;

        // Brightness (1字节)
        bodyData[offset++] = (byte) ledParams.getBrightness();

        // 构建头部并组装完整数据包
        byte[] header = buildHeader(bodyData.length);
        return ByteUtils.concat(header, bodyData);
    }

    @Override
    public Object decode(byte[] responseData) {
        // 不实现具体结果，默认返回 null
        return null;
    }
}
