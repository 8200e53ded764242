package valtatia;

import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.commands.image.MultiScreenImageCommandParams;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Each screen with an image becomes its own wrapped packet. Packets are concatenated in screen
 * order, and screens without an image are left out.
 */
class MultiScreenImageEncoder implements CommandEncoder {

    /**
     * 定义多屏图像命令中屏幕数量的常量
     */
    private static final int SCREEN_COUNT = 5;

    /**
     * 编码单个屏幕数据包。
     * <p>
     * 每个屏幕数据作为独立的处理单元，单独包装。
     *
     * @param data        包含图像数据和压缩状态的屏幕数据对象。
     * @param screenIndex 屏幕索引 (0, 1, 2, 3, 4)。
     * @return 打包后的命令字节数组。
     */
    private byte[] encodeScreen(MultiScreenImageCommandParams.ScreenData data, int screenIndex) {
        // 使用 buildScreenPacket 方法来创建完整的屏幕数据包 (Payload + Header)
        byte[] combinedScreenData = buildScreenPacket(data, screenIndex, screenMask(screenIndex));
        // Adds the 6-byte outer header, which together with the 16-byte packet header makes 22
        // bytes of overhead per screen.
        return wrapPacket(combinedScreenData);
    }

    /**
     * 构建单个屏幕的 Payload + Header 数据包。
     *
     * @param data        屏幕数据。
     * @param screenIndex 屏幕索引。
     * @param screenMask  屏幕掩码。
     * @return 包含屏幕掩码、索引、时间戳和图像的字节数组。
     */
    private byte[] buildScreenPacket(MultiScreenImageCommandParams.ScreenData data, int screenIndex, byte[] screenMask) {
        // headerSize must equal the bytes put before the image (2+1+1+4+4+4). Otherwise the buffer
        // overflows or ends in trailing zeros.
        byte[] imageData = data.getImageData();

        // 定义包头：屏幕掩码 (2) + 索引 (1) + 压缩标志 (1) + 保留 (4) + 时间戳 (4) + 图像长度 (4)
        int headerSize = 16;
        // 创建一个足够容纳头部和图像数据的 ByteBuffer
        ByteBuffer packet = ByteBuffer.allocate(headerSize + imageData.length);

        // --- 构建头部 ---

        // 1. 屏幕掩码 (2字节: 例如 0x8000 代表第一个屏幕)
        packet.put(screenMask);

        // 2. 屏幕索引 (1字节: 0, 1, 2, 3, 4)
        packet.put((byte) screenIndex);

        // 3. 压缩标志 (1字节: 0=未压缩, 1=压缩)
        packet.put(data.isCompressed() ? (byte) 0x01 : (byte) 0x00);

        // 4. 保留字段 (4字节: 00 00 00 00)
        packet.put(new byte[4]);

        // 5. 时间戳 (4字节小端格式: Unix时间戳，秒)
        long unixTime = System.currentTimeMillis() / 1000;
        // The timestamp is read separately for each screen, so packets built across a second
        // boundary can carry different timestamps.
        ByteBuffer timeBuf = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        timeBuf.putInt((int) unixTime);
        packet.put(timeBuf.array());

        // 6. 图像数据大小 (4字节小端格式)
        // 长度字段：记录后面跟着的图像数据字节数
        ByteBuffer lengthBuf = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        lengthBuf.putInt(imageData.length);
        packet.put(lengthBuf.array());

        // --- 追加图像数据 ---
        packet.put(imageData);

        // 返回打包好的数据
        return packet.array();
    }

    /**
     * 生成屏幕掩码 (用于标识命令针对哪个屏幕)。
     * <p>
     * 掩码结构：
     * - byte[0]: 针对 BIT 0-7 (屏幕 0-7)。屏幕索引越大，0x80 右移越多。
     * - byte[1]: 针对 BIT 8-15 (屏幕 8-15)。
     *
     * @param screenIndex 屏幕索引 (0-4)。
     * @return 针对该索引的 2 字节掩码。
     */
    private byte[] screenMask(int screenIndex) {
        // (1 << (15 - screenIndex)) -> 设置对应比特位
        byte byte0 = 0; // 高字节 (屏幕 0-7)
        byte byte1 = 0; // 低字节 (屏幕 8-15)

        // Only indexes 0-4 are used here. Index 0 gives 80 00, index 4 gives 08 00, and index 9
        // would give 00 40.
        if (screenIndex < 8) {
            // 屏幕索引 0-7 应该设置在 byte0 的最高位到次高位
            byte0 = (byte) (0x80 >> screenIndex);
        } else {
            // 屏幕索引 8-15 应该设置在 byte1 的最高位到次高位
            byte1 = (byte) (0x80 >> (screenIndex - 8));
        }

        // 返回包含两个字节的掩码
        return new byte[]{byte0, byte1};
    }

    /**
     * 计算所有屏幕数据包的总长度。
     */
    private int totalLength(List<MultiScreenImageCommandParams.ScreenData> screenDataList) {
        int totalLength = 0;
        for (int i = 0; i < SCREEN_COUNT; i++) {
            MultiScreenImageCommandParams.ScreenData data = screenDataList.get(i);
            // This must match what encodeScreen emits; for example, a 500-byte image takes 522
            // bytes. A smaller total makes put throw BufferOverflowException.
            if (hasImage(data)) {
                // 累加单个屏幕数据包的总长度 (头部长度 22 字节 + 图像数据长度)
                totalLength += IMAGE_PACK_HEADER_SIZE + data.getImageData().length;
            }
        }
        return totalLength;
    }

    private byte[] toByteArray(ByteBuffer buf) {
        // Copies only the bytes written so far. flip is called through Buffer so the call does not
        // bind to the ByteBuffer override added in Java 9, which older runtimes lack.
        byte[] out = new byte[buf.position()];
        ((Buffer) buf).flip();
        buf.get(out);
        return out;
    }

    private boolean hasImage(MultiScreenImageCommandParams.ScreenData data) {
        return data != null && data.getImageData() != null && data.getImageData().length > 0;
    }

    private boolean hasEnoughScreens(List<MultiScreenImageCommandParams.ScreenData> screenDataList) {
        return screenDataList != null && screenDataList.size() >= SCREEN_COUNT;
    }

    private static byte[] wrapPacket(byte[] payload) {
        byte[] header = new byte[6];
        header[0] = 0x67;  // multi-screen command type
        header[1] = 0x00;

        ByteBuffer lengthBuf = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        lengthBuf.putInt(payload.length);
        // The payload length is little-endian, so a 516-byte payload gives 04 02 00 00.
        System.arraycopy(lengthBuf.array(), 0, header, 2, 4);

        byte[] out = new byte[header.length + payload.length];
        System.arraycopy(header, 0, out, 0, header.length);
        System.arraycopy(payload, 0, out, header.length, payload.length);
        return out;
    }

    @Override
    public byte[] encode(String modelId, TagModule tagModule, Object cmdParams) {
        if (!(cmdParams instanceof MultiScreenImageCommandParams)) {
            throw new IllegalArgumentException("Invalid params type for MultiScreenImageCommandEncoder");
        }

        MultiScreenImageCommandParams params = (MultiScreenImageCommandParams) cmdParams;
        List<MultiScreenImageCommandParams.ScreenData> screenDataList = params.getScreenDataList();

        // Fewer than five entries, or a null list, yields an empty array rather than an exception.
        // Entries past the fifth are ignored. If none of the five has an image, the result is also
        // empty.
        if (!hasEnoughScreens(screenDataList)) {
            System.err.println("Error: The screenDataList must contain at least 5 sets of data.");
            return new byte[0];
        }


        // 计算所有数据的总长度
        int estimatedLength = totalLength(screenDataList);

        // 最终负载缓冲区
        ByteBuffer fullPayload = ByteBuffer.allocate(estimatedLength);

        // 循环处理每个屏幕数据 (固定 5 个)
        for (int screenIndex = 0; screenIndex < SCREEN_COUNT; ++screenIndex) {
            MultiScreenImageCommandParams.ScreenData data = screenDataList.get(screenIndex);

            // 检查当前屏幕是否有图像数据
            if (hasImage(data)) {
                // 编码单个屏幕数据包 (已包含外部包装)
                byte[] packetPayload = encodeScreen(data, screenIndex);

                // 写入缓冲区
                fullPayload.put(packetPayload);
            }
        }

        // 返回最终负载
        return toByteArray(fullPayload);
    }

    private static final int IMAGE_PACK_HEADER_SIZE = 22;

    @Override
    public Object decode(byte[] responseData) {
        // 不实现具体结果，默认返回 null
        return null;
    }
}
