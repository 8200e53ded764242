package com.valnora.esl.protocol.nanolink_encrypt.protocol;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.dataformat.cbor.CBORGenerator;

import java.io.IOException;

/**
 * 使用 CBOR tag 32 ("d8 20") 表示的 URL 包装类
 * <p>
 * 用于在 Jackson/CBOR 编码时，将 URL 字符串序列化为带 tag 32 的形式。
 * 底层存储使用 String 类型。
 * </p>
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
        // Returns the bare URL, so logs and string concatenation show no wrapper. It may be null.
        return url;
    }

    /**
     * 自定义序列化器
     * 输出格式：tag(32) + 字符串
     */
    public static class Tag32Serializer extends JsonSerializer<CborTag32Url> {

        @Override
        public void serialize(CborTag32Url value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
            if (gen instanceof CBORGenerator) {
                CBORGenerator cborGenerator = (CBORGenerator) gen;
                // Tag 32 is above 23, so it takes two bytes, D8 20. This matches what
                // CborUtils.encodeCborTag32Url writes by hand.
                cborGenerator.writeTag(32);
                cborGenerator.writeString(value.getUrl());
            } else {
                // 非 CBOR 生成器时直接写入字符串
                gen.writeString(value.getUrl());
            }
        }
    }
}
