package com.valnora.esl.protocol.pglcd.command;

import com.valnora.esl.protocol.pglcd.utils.LCDSettingUtils;

/**
 * PGLCD 应用配置命令
 *
 * <p>设置 PGLCD 设备的 AppId 和 AppSecret</p>
 * <p>继承自 {@link BasePGLCDCommand}，利用通用实现</p>
 *
 */
public class PGLCDApplicationCommand extends BasePGLCDCommand {

    private final String appId;
    private final String appSecret;

    /**
     * 构造函数
     *
     * @param appId PGLCD AppId
     * @param appSecret PGLCD AppSecret
     */
    public PGLCDApplicationCommand(String appId, String appSecret) {
        super();
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    public byte[] encodeCommand() throws Exception {
        // The byte layout comes from LCDSettingUtils. appId and appSecret are passed through
        // unchecked, including null.
        return LCDSettingUtils.SetApplication(appId, appSecret);
    }

    @Override
    public String getCommandType() {
        // This name becomes the log tag suffix; the error prefix is overridden below.
        return "PGLCD-Application";
    }

    @Override
    public String getErrorPrefix() {
        return "PGLCD Application error";
    }
}
