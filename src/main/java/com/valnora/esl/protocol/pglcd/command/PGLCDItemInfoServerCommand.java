package com.valnora.esl.protocol.pglcd.command;

import com.valnora.esl.protocol.pglcd.utils.LCDSettingUtils;

/**
 * PGLCD ItemInfo Server 配置命令
 *
 * <p>设置 PGLCD 设备的 ItemInfo Server 地址</p>
 * <p>继承自 {@link BasePGLCDCommand}，利用通用实现</p>
 *
 */
public class PGLCDItemInfoServerCommand extends BasePGLCDCommand {

    private final String url;

    /**
     * 构造函数
     *
     * @param url ItemInfo Server URL
     */
    public PGLCDItemInfoServerCommand(String url) {
        super();
        // Stored as given; null or empty is not rejected here and passes straight to
        // LCDSettingUtils.SetItemInfoServer.
        this.url = url;
    }

    @Override
    public byte[] encodeCommand() throws Exception {
        return LCDSettingUtils.SetItemInfoServer(url);
    }

    @Override
    public String getCommandType() {
        return "PGLCD-ItemInfoServer";
    }

    @Override
    public String getErrorPrefix() {
        return "PGLCD ItemInfo server error";
    }
}
