/*
 * Sets volume, backlight brightness or both through a single "+SET-DEVICE:" line. The constructor
 * requires at least one value and checks that each given value lies in 0..100, and null means that
 * setting is left out. encodeCommand picks a HardwarePerson serialiser according to which values
 * are non-null, and getCommandType follows the same three cases so that log tags name the variant.
 * Reply handling comes from BasePGLCDCommand.
 */
package com.valnora.esl.protocol.pglcd.command;

import com.valnora.esl.protocol.pglcd.bean.HardwarePerson;

import java.io.UnsupportedEncodingException;

/**
 * PGLCD 硬件配置命令
 *
 * <p>设置 PGLCD 设备的音量和背光亮度</p>
 *
 */
public class PGLCDHardwareCommand extends BasePGLCDCommand {

    private final Integer volume;
    private final Integer brightness;

    // ========== 构造函数 ==========

    /**
     * 完整构造函数
     *
     * @param volume 音量值（null=不更新，0-100=设置音量值）
     * @param brightness 亮度值（null=不更新，0-100=设置亮度值）
     * @throws IllegalArgumentException 如果值为非法值或都为 null
     */
    public PGLCDHardwareCommand(Integer volume, Integer brightness) {
        super();
        // This check guarantees that encodeCommand's final else branch always sees a non-null
        // brightness.
        if (volume == null && brightness == null) {
            throw new IllegalArgumentException(
                "At least one of volume or brightness must be set");
        }
        // A null value skips the range check, since null means that setting is not updated.
        if (volume != null && (volume < 0 || volume > 100)) {
            throw new IllegalArgumentException(
                "Volume must be between 0 and 100, got: " + volume);
        }
        if (brightness != null && (brightness < 0 || brightness > 100)) {
            throw new IllegalArgumentException(
                "Brightness must be between 0 and 100, got: " + brightness);
        }
        this.volume = volume;
        this.brightness = brightness;
    }

    // ========== 静态工厂方法 ==========

    /**
     * 仅设置音量
     *
     * @param volumeValue 音量值（0-100）
     * @return PGLCDHardwareCommand 实例
     */
    public static PGLCDHardwareCommand volume(int volumeValue) {
        // The int is autoboxed and still range-checked by the constructor, so volume(150) throws
        // IllegalArgumentException.
        return new PGLCDHardwareCommand(volumeValue, null);
    }

    /**
     * 仅设置亮度
     *
     * @param brightnessValue 亮度值（0-100）
     * @return PGLCDHardwareCommand 实例
     */
    public static PGLCDHardwareCommand brightness(int brightnessValue) {
        return new PGLCDHardwareCommand(null, brightnessValue);
    }

    /**
     * 同时设置音量和亮度
     *
     * @param volumeValue 音量值（0-100）
     * @param brightnessValue 亮度值（0-100）
     * @return PGLCDHardwareCommand 实例
     */
    public static PGLCDHardwareCommand both(int volumeValue, int brightnessValue) {
        return new PGLCDHardwareCommand(volumeValue, brightnessValue);
    }

    // ========== 命令编码 ==========

    @Override
    public byte[] encodeCommand() throws Exception {
        // 根据参数组合选择使用哪种方法
        HardwarePerson person = new HardwarePerson();
        String jsonData;

        // Both-set must be tested first, because the single volume != null test would also match
        // that case.
        if (volume != null && brightness != null) {
            // 同时设置音量和亮度
            person.setVolume(volume);
            person.setBrightness(brightness);
            jsonData = person.toString();
        } else if (volume != null) {
            // 只设置音量
            person.setVolume(volume);
            jsonData = person.toVolume();
        } else {
            // 只设置亮度
            person.setBrightness(brightness);
            // Reached only when volume is null, so the constructor guarantees brightness is
            // non-null here.
            jsonData = person.toBrightness();
        }

        String token = createToken();
        // The serialised fields and a Token pair are wrapped in one pair of braces and terminated
        // with CR LF.
        String command = "+SET-DEVICE:{" + jsonData + ",\"Token\":\"" + token + "\"}\r\n";
        
        try {
            return command.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The encoding failure is rethrown as a plain Exception naming this command, and
            // encode() passes it on to its caller.
            throw new Exception("Failed to encode hardware command", e);
        }
    }

    @Override
    public String getCommandType() {
        // Uses the same branch order as encodeCommand, so the type string always matches the line
        // actually encoded.
        if (volume != null && brightness != null) {
            return "PGLCD-Hardware-Both";
        } else if (volume != null) {
            return "PGLCD-Hardware-Volume";
        } else {
            return "PGLCD-Hardware-Brightness";
        }
    }

    @Override
    public String getErrorPrefix() {
        return "PGLCD Hardware error";
    }

    /**
     * 创建 Token（当前返回空字符串）
     *
     * @return Token 字符串
     */
    private String createToken() {
        return "";
    }

    /**
     * 获取音量值
     *
     * @return 音量值（0-100 或 null）
     */
    public Integer getVolume() {
        return volume;
    }

    /**
     * 获取亮度值
     *
     * @return 亮度值（0-100 或 null）
     */
    public Integer getBrightness() {
        return brightness;
    }
}
