package com.valnora.esl.protocol.pglcd.command;

import com.valnora.esl.base.bean.WifiConfigBean;
import com.valnora.esl.protocol.pglcd.utils.LCDSettingUtils;

/**
 * PGLCD WiFi 企业版配置命令
 *
 * <p>设置 PGLCD 设备的企业版 WiFi 配置</p>
 * <p>继承自 {@link BasePGLCDCommand}，利用通用实现</p>
 *
 */
public class PGLCDEnterpriseWifiCommand extends BasePGLCDCommand {

    private final WifiConfigBean configBean;

    /**
     * 构造函数
     *
     * @param configBean 完整的 WiFi 企业版配置
     * @throws IllegalArgumentException 如果 configBean 为 null
     */
    public PGLCDEnterpriseWifiCommand(WifiConfigBean configBean) {
        // Fragments and resets are logged, still subject to DebugConfig.enabled.
        super(true); // 启用日志
        // Only null is rejected here; the bean's fields go to the encoder unchanged.
        if (configBean == null) {
            throw new IllegalArgumentException("WifiConfigBean 不能为 null");
        }
        this.configBean = configBean;
    }

    @Override
    public byte[] encodeCommand() throws Exception {
        return LCDSettingUtils.SetEnterpriseWifi(configBean);
    }

    @Override
    public String getCommandType() {
        return "ENTERPRISE_WIFI";
    }

    @Override
    public String getErrorPrefix() {
        return "PGLCD 企业 WiFi 配置错误";
    }

    @Override
    public int getTimeout() {
        // Twice the 5-second default in the base class.
        return 10000; // 10 秒超时
    }
}
