/*
 * Wraps a URL string so that Jackson writes it as CBOR tag 32 followed by the text. The tag is
 * added only for a CBORGenerator, and other generators get a plain string. toString returns the
 * bare URL, so logs and string concatenation show it without wrapping.
 */
package com.valnora.esl.protocol.nanolink.protocol;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.dataformat.cbor.CBORGenerator;

import java.io.IOException;

/**
 * CBOR Tag 32: URL 编码
 */
@JsonSerialize(using = CborTag32Url.Tag32Serializer.class)
public class CborTag32Url {
    private final String url;

    public CborTag32Url(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }

    /**
     * CBOR Tag 32 序列化器
     */
    public static class Tag32Serializer extends JsonSerializer<CborTag32Url> {
        @Override
        public void serialize(CborTag32Url value, JsonGenerator gen, SerializerProvider serializers)
                throws IOException {
            // Jackson CBORGenerator 扩展：使用 writeTag() 写入 CBOR Tag
            if (gen instanceof CBORGenerator) {
                CBORGenerator cborGen = (CBORGenerator) gen;
                cborGen.writeTag(32); // 写入 CBOR Tag 32
            }
            // The string comes right after the tag so that the tag applies to it; a null URL is
            // passed to writeString as is.
            gen.writeString(value.getUrl()); // 写入 URL 字符串
        }
    }
}
