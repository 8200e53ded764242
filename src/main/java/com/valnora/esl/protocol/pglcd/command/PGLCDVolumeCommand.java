/*
 * Sets the device volume. The constructor rejects values outside 0 to 100, so encodeCommand only
 * passes an in-range int to LCDSettingUtils.SetVolume.
 */
package com.valnora.esl.protocol.pglcd.command;

import com.valnora.esl.protocol.pglcd.utils.LCDSettingUtils;

/**
 * PGLCD音量设置命令
 * 支持音量值的验证
 */
public class PGLCDVolumeCommand extends BasePGLCDCommand {
    
    private final int volume;
    
    /**
     * 构造函数
     * @param volume 音量值，范围 0-100
     * @throws IllegalArgumentException 如果音量值无效
     */
    public PGLCDVolumeCommand(int volume) {
        // Both bounds are inclusive: 0 and 100 are accepted, while -1 and 101 throw before any
        // field is set.
        if (volume < 0 || volume > 100) {
            throw new IllegalArgumentException("Volume must be between 0 and 100, got: " + volume);
        }
        this.volume = volume;
    }
    
    @Override
    public byte[] encodeCommand() throws Exception {
        // The value was checked in the constructor, so no further range check is needed here.
        return LCDSettingUtils.SetVolume(volume);
    }
    
    @Override
    public String getErrorPrefix() {
        return "PGLCD Volume error";
    }
    
    @Override
    public String getCommandType() {
        return "PGLCD-Volume";
    }
    
    /**
     * 获取设置的音量值
     * 
     * @return 音量值 (0-100)
     */
    public int getVolume() {
        return volume;
    }
}
