package valtatia;

import com.valnora.esl.valtatia_v3.bean.TagModule;

/**
 * 命令编码器接口
 * <p>
 * 定义了所有命令编码器必须实现的方法。
 * 每个编码器只负责一种命令类型的编码和解码。
 * </p>
 *
 */
public interface CommandEncoder {
    /**
     * 编码命令为字节数组
     *
     * @param modelId    型号ID
     * @param tagModule  标签模块信息，包含设备信息和配置（如是否双屏）
     * @param cmdParams  命令参数对象，具体类型根据命令而定
     * @return 编码后的字节数组
     * @throws IllegalArgumentException 如果 cmdParams 的类型不匹配预期
     */
    byte[] encode(String modelId, TagModule tagModule, Object cmdParams);

    /**
     * 解码响应数据（暂不使用）
     *
     * @param responseData 响应数据
     * @return 解析后的响应对象
     */
    Object decode(byte[] responseData);
}
