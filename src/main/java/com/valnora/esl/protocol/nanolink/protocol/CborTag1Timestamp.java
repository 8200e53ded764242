/*
 * Wraps a long so that Jackson writes it as CBOR tag 1 followed by the number. The serializer
 * writes the tag only when the generator is a CBORGenerator. With any other generator, such as
 * plain JSON, it writes the bare number, so the same object serializes in either format.
 */
package com.valnora.esl.protocol.nanolink.protocol;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.dataformat.cbor.CBORGenerator;

import java.io.IOException;

/**
 * CBOR Tag 1: Unix 时间戳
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
     * CBOR Tag 1 序列化器
     */
    public static class Tag1Serializer extends JsonSerializer<CborTag1Timestamp> {
        @Override
        public void serialize(CborTag1Timestamp value, JsonGenerator gen, SerializerProvider serializers)
                throws IOException {
            // Jackson CBORGenerator 扩展：使用 writeTag() 写入 CBOR Tag
            if (gen instanceof CBORGenerator) {
                CBORGenerator cborGen = (CBORGenerator) gen;
                cborGen.writeTag(1); // 写入 CBOR Tag 1
            }
            // The number follows the tag directly, making it the tagged item; in non-CBOR output
            // it stands alone.
            gen.writeNumber(value.getTimestamp()); // 写入 Unix 时间戳
        }
    }
}
