/*
 * Builds the 0x12 request that lists the configuration numbers to read back; decode always returns
 * null.
 */
package valtatia;

import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.commands.getadv.GetAdvIntervalCommandParams;
import com.valnora.esl.valtatia_v3.manager.DataConverter;
import com.valnora.esl.valtatia_v3.utils.ByteUtils;

import java.util.List;

class GetAdvIntervalEncoder implements CommandEncoder {

    /**
     * 头部格式：[命令码 0x12] + [数据长度](4字节)
     * 数据体：[配置数量(1B)] [配置编号(1B)]...
     */
    @Override
    public byte[] encode(String modelId, TagModule tagModule, Object cmdParams) {
        if (!(cmdParams instanceof GetAdvIntervalCommandParams)) {
            throw new IllegalArgumentException("Invalid params type for GetAdvIntervalCommandEncoder");
        }
        List<Integer> numbers = ((GetAdvIntervalCommandParams) cmdParams).getConfigurationNumbers();
        // The body is a count byte followed by one byte per number, so {3, 7} gives the body {2,
        // 3, 7}.
        byte[] body = new byte[1 + numbers.size()];
        body[0] = (byte) numbers.size();
        for (int i = 0; i < numbers.size(); i++) {
            body[i + 1] = numbers.get(i).byteValue();
        }
        byte[] lengthBytes = DataConverter.intToBytes(body.length, 4);
        // The four length bytes come from DataConverter and are then reversed in place before use.
        DataConverter.reverseBytes(lengthBytes);
        // The result is the 2-byte command code from intToByteArray (0x12, 0x00), then the 4
        // length bytes, then the body.
        return ByteUtils.concat(ByteUtils.intToByteArray(0x12), lengthBytes, body);
    }

    @Override
    public Object decode(byte[] responseData) {
        return null;
    }
}
