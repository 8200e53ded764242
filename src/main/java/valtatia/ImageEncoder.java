/*
 * Encodes image commands for a tag's screens. When only image A is set, or isSameImage is false,
 * each present image is encoded on its own and the results are concatenated A first. When
 * isSameImage is true, the device type decides: a V_TYPE device (doubleScreenType 2) still gets
 * both images separately, while any other device, including one with no device info, gets one
 * block of image A marked for both screens. Each image becomes a block of a zero byte, a key byte,
 * a 4-byte timestamp and the data, wrapped in 02 00 plus a 4-byte length.
 */
package valtatia;

import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.commands.image.ImageCommandParams;
import com.valnora.esl.valtatia_v3.enums.DeviceType;
import com.valnora.esl.valtatia_v3.manager.DataConverter;
import com.valnora.esl.valtatia_v3.utils.ByteUtils;

class ImageEncoder implements CommandEncoder {
    /**
     * Missing or empty images are skipped, so the result can hold A only, B only, both, or be
     * empty when neither has data.
     */
    private byte[] encodeBothImages(ImageCommandParams imageParams) {
        byte[] imageA = new byte[0];
        byte[] imageB = new byte[0];
        int totalSize = 0;

        // 编码图片A（如果存在）
        byte[] imageAData = imageParams.getImageAData();
        if (imageAData != null && imageAData.length > 0) {
            byte[] imageABlock = buildImageBlock(imageAData, 0, imageParams.isCompressA());
            imageA = wrapWithHeader(imageABlock);
            totalSize += imageA.length;
        }

        // 编码图片B（如果存在）
        byte[] imageBData = imageParams.getImageBData();
        if (imageBData != null && imageBData.length > 0) {
            byte[] imageBBlock = buildImageBlock(imageBData, 1, imageParams.isCompressB());
            imageB = wrapWithHeader(imageBBlock);
            totalSize += imageB.length;
        }

        // 组合结果
        byte[] result = new byte[totalSize];
        // Both present: A is copied at offset 0 and B right after it, at imageA.length.
        if (imageA.length > 0 && imageB.length > 0) {
            // 两张图片都存在时依次拼接
            System.arraycopy(imageA, 0, result, 0, imageA.length);
            System.arraycopy(imageB, 0, result, imageA.length, imageB.length);
            return result;
        }

        if (imageA.length > 0) {
            System.arraycopy(imageA, 0, result, 0, imageA.length);
        } else if (imageB.length > 0) {
            System.arraycopy(imageB, 0, result, 0, imageB.length);
        }

        return result;
    }
    private byte[] encodeImage(ImageCommandParams params, TagModule tagModule) {
        // isSameImage chooses between a device-dependent layout and always encoding A and B
        // separately.
        return params.isSameImage() ? encodeForDevice(params, tagModule) : encodeBothImages(params);
    }
    private byte[] encodeForDevice(ImageCommandParams params, TagModule tagModule) {
        DeviceType deviceType = resolveDeviceType(tagModule);

        return switch (deviceType) {
            // A V_TYPE device gets separate A and B blocks even when the same image was requested.
            // Every other type gets one combined block.
            case V_TYPE -> encodeBothImages(params);
            default -> encodeSingleImage(params);
        };
    }

    /**
     * Uses index 2, the both-screens key, and only image A. Image B is ignored, and a null image A
     * would fail inside buildImageBlock.
     */
    private byte[] encodeSingleImage(ImageCommandParams params) {
        byte[] block = buildImageBlock(
                params.getImageAData(),
                2,
                params.isCompressA()
        );
        return wrapWithHeader(block);
    }

    private byte[] encodeDefault(ImageCommandParams params) {
        return encodeBothImages(params);
    }

    /**
     * A null tag module or missing device info yields UNKNOWN, which falls to the single combined
     * image in encodeForDevice.
     */
    private DeviceType resolveDeviceType(TagModule tagModule) {
        if (!hasDeviceInfo(tagModule)) {
            return DeviceType.UNKNOWN;
        }
        return tagModule.getDeviceInfo().getDoubleScreenType() == 2
                ? DeviceType.V_TYPE
                : DeviceType.T_TYPE;
    }

    private boolean isSingleImageOnly(ImageCommandParams params) {
        byte[] a = params.getImageAData();
        byte[] b = params.getImageBData();
        // True only when A has bytes and B is null or empty. For example, A of 10 bytes with B of
        // 0 bytes is true.
        return a != null && a.length > 0 && (b == null || b.length == 0);
    }

    private boolean hasDeviceInfo(TagModule tagModule) {
        return tagModule != null && tagModule.getDeviceInfo() != null;
    }
    // ========== 私有辅助方法 ==========

    /**
     * 包装图片数据添加头部
     */
    private static byte[] wrapWithHeader(byte[] data) {
        // 构建头部: 02 00 [长度4字节]
        byte[] header = new byte[6];
        // The wrapper is 6 bytes: 0x02, 0x00, then the 4-byte data length.
        header[0] = 0x02;
        header[1] = 0x00;

        // 数据长度，4字节
        byte[] lengthBytes = DataConverter.intToBytes(data.length, 4);
        // The length bytes are reversed in place before being copied into header bytes 2 to 5.
        DataConverter.reverseBytes(lengthBytes);
        System.arraycopy(lengthBytes, 0, header, 2, lengthBytes.length);

        // 组合头部+数据
        byte[] result = new byte[header.length + data.length];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(data, 0, result, header.length, data.length);
        return result;
    }

    /**
     * 构建图片数据块
     */
    private byte[] buildImageBlock(byte[] imageData, int imageIndex, boolean isCompressed) {
        // key = 4位屏幕标识 + 2位压缩标志(01压缩，00未压缩) + 2位区域标识
        String fourBitCombination = switch (imageIndex) {
            // The key is an 8-character binary string of screen bits, compression bits and region
            // bits. For example, a compressed screen A gives "10000100", and an uncompressed
            // screen B gives "00010010".
            case 0 -> isCompressed ? "100001" + "00" : "100000" + "00" ;   //A屏
            case 1 ->  isCompressed ? "000101" + "10" : "000100" + "10" ;    //B屏
            case 2 -> isCompressed ? "100001" + "10" : "100000" + "10" ;   //双屏
            default -> isCompressed ? "100001" + "00" : "100000" + "00" ;   //A屏
        };

        // 将二进制字符串转换为字节
        byte keyByte = ByteUtils.binaryStringToByte(fourBitCombination);

        // 构建时间戳 (unix时间). 4字节
        long unixTime = System.currentTimeMillis() / 1000; // 获取当前时间并转换为秒
        // The seconds value is narrowed to int, and its byte order is whatever
        // ByteUtils.intToBytes uses. Note that this differs from the reversed length field.
        byte[] timestampBytes = ByteUtils.intToBytes((int) unixTime);

        // 组合key 和 timestamp 为6 字节头部
        byte[] header = new byte[6];
        // The block header is 6 bytes: a zero byte, the key byte, and the 4 timestamp bytes. The
        // image data follows directly.
        header[0] = 0; // 第一个字节为 0
        header[1] = keyByte; // 第二个字节为 key
        System.arraycopy(timestampBytes, 0, header, 2, timestampBytes.length); // 复制时间戳到头部

        // 创建最终的字节数组
        byte[] imageRelatedBytes = new byte[header.length + imageData.length];
        System.arraycopy(header, 0, imageRelatedBytes, 0, header.length); // 复制头部
        System.arraycopy(imageData, 0, imageRelatedBytes, header.length, imageData.length); // 复制图片数据
        return imageRelatedBytes;
    }

    @Override
    public byte[] encode(String modelId, TagModule tagModule, Object cmdParams) {
        // 验证输入参数类型
        if (!(cmdParams instanceof ImageCommandParams)) {
            throw new IllegalArgumentException("Invalid params type for ImageCommandEncoder");
        }

        ImageCommandParams params = (ImageCommandParams) cmdParams;

        // 如果只设置了图片A，使用默认编码方式
        if (isSingleImageOnly(params)) {
            // With only A set, encodeDefault yields a single A block with index 0, never the
            // both-screens block, whatever the device type.
            return encodeDefault(params);
        }
        else {
            return encodeImage(params, tagModule);
        }

    }

    @Override
    public Object decode(byte[] responseData) {
        // 不实现具体结果，默认返回 null
        return null;
    }
}
