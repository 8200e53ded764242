package com.valnora.esl.protocol.pglcd.command;

import com.valnora.esl.protocol.pglcd.utils.LCDSettingUtils;

/**
 * PGLCD MQTT Server 配置命令
 *
 * <p>设置 PGLCD 设备的 MQTT Server 地址</p>
 * <p>继承自 {@link BasePGLCDCommand}，利用通用实现</p>
 *
 */
public class PGLCDMqttServerCommand extends BasePGLCDCommand {

    private final String url;

    /**
     * 构造函数
     *
     * @param url MQTT Server URL
     */
    public PGLCDMqttServerCommand(String url) {
        super();
        // Stored as given; null or empty is not rejected here and passes straight to
        // LCDSettingUtils.SetMqttServer.
        this.url = url;
    }

    @Override
    public byte[] encodeCommand() throws Exception {
        return LCDSettingUtils.SetMqttServer(url);
    }

    @Override
    public String getCommandType() {
        return "PGLCD-MqttServer";
    }

    @Override
    public String getErrorPrefix() {
        return "PGLCD MQTT server error";
    }
}
