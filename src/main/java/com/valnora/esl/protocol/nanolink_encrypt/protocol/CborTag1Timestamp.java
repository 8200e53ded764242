package com.valnora.esl.protocol.nanolink_encrypt.protocol;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.dataformat.cbor.CBORGenerator;

import java.io.IOException;

/**
 * 使用 CBOR tag 1 ("c1") 表示的时间戳包装类
 * <p>
 * 用于在 Jackson/CBOR 编码时，将时间戳序列化为带 tag 1 的形式。
 * 底层存储使用 long 类型。
 * </p>
 */
@JsonSerialize(using = CborTag1Timestamp.Tag1Serializer.class)
public class CborTag1Timestamp {
    private final long timestamp;

    public CborTag1Timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 自定义序列化器
     * 输出格式：tag(1) + 整数值
     */
    public static class Tag1Serializer extends JsonSerializer<CborTag1Timestamp> {

        @Override
        public void serialize(CborTag1Timestamp value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
            // Only a CBORGenerator can write tags. Any other generator gets the bare number, so
            // the same object still serializes to JSON.
            if (gen instanceof CBORGenerator) {
                CBORGenerator cborGenerator = (CBORGenerator) gen;
                // The tag applies to the next item written, so it must come before the number. Tag
                // 1 fits the single byte 0xC1, the same byte CborUtils writes by hand.
                cborGenerator.writeTag(1);
                cborGenerator.writeNumber(value.getTimestamp());
            } else {
                // 非 CBOR 生成器时直接写入数值
                gen.writeNumber(value.getTimestamp());
            }
        }
    }
}
