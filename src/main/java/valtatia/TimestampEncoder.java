/*
 * Checks the parameter type and hands the byte layout to TimestampCommand.encodeTimestamp; decode
 * always returns null.
 */
package valtatia;

import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.commands.timestamp.TimestampCommandParams;

class TimestampEncoder implements CommandEncoder {

    @Override
    public byte[] encode(String modelId, TagModule tagModule, Object cmdParams) {
        // Params of the wrong type, or null, throw IllegalArgumentException before any encoding.
        if (!(cmdParams instanceof TimestampCommandParams)) {
            throw new IllegalArgumentException("Invalid params type for TimestampCommandEncoder");
        }
        return TimestampCommand.encodeTimestamp(((TimestampCommandParams) cmdParams).getTimestamp());
    }

    @Override
    public Object decode(byte[] responseData) {
        return null;
    }
}
