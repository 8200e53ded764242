package com.valnora.esl.protocol.pglcd.command;

import com.valnora.esl.protocol.pglcd.bean.ForceHidePerson;

import java.io.UnsupportedEncodingException;

/**
 * PGLCD 强制隐藏屏幕元素命令
 *
 * <p>设置 PGLCD 是否强制隐藏屏幕元素</p>
 *
 */
public class PGLCDForceHideCommand extends BasePGLCDCommand {

    /**
     * Checked only in the constructors. Changes made later through getForceHidePerson are encoded
     * without being checked again.
     */
    private final ForceHidePerson forceHidePerson;

    // ========== 构造函数 ==========

    /**
     * 完整构造函数
     * <p>创建 ForceHidePerson 内部对象</p>
     *
     * @param bottomStatusBar 底部状态栏隐藏状态（null=不更新, 0=显示, 1=隐藏）
     * @param systemStatusPanel 系统状态面板隐藏状态（null=不更新, 0=显示, 1=隐藏）
     * @param topMessageBar 顶部消息栏隐藏状态（null=不更新, 0=显示, 1=隐藏）
     * @param deviceQR 设备二维码隐藏状态（null=不更新, 0=显示, 1=隐藏）
     * @throws IllegalArgumentException 如果所有字段都为 null 或验证失败
     */
    public PGLCDForceHideCommand(Integer bottomStatusBar,
                                 Integer systemStatusPanel,
                                 Integer topMessageBar,
                                 Integer deviceQR) {
        super();
        ForceHidePerson person = new ForceHidePerson();
        person.setBottomStatusBar(bottomStatusBar);
        person.setSystemStatusPanel(systemStatusPanel);
        person.setTopMessageBar(topMessageBar);
        person.setDeviceQR(deviceQR);

        // The all-null check runs before validate(), so an empty request always fails with this
        // message.
        if (!person.hasAnyField()) {
            throw new IllegalArgumentException("At least one field must be set");
        }
        // validate() runs only after all four setters, so it sees the complete set of values.
        person.validate();
        this.forceHidePerson = person;
    }

    /**
     * 构造函数
     *
     * @param forceHidePerson 构建好的 ForceHidePerson 对象
     * @throws IllegalArgumentException 如果对象为 null 或验证失败
     */
    public PGLCDForceHideCommand(ForceHidePerson forceHidePerson) {
        super();
        if (forceHidePerson == null) {
            throw new IllegalArgumentException("ForceHidePerson cannot be null");
        }
        if (!forceHidePerson.hasAnyField()) {
            throw new IllegalArgumentException("At least one field must be set in ForceHidePerson");
        }
        forceHidePerson.validate();
        this.forceHidePerson = forceHidePerson;
    }

    // ========== 静态工厂方法 ==========

    /**
     * 隐藏所有元素
     *
     * @return PGLCDForceHideCommand 实例
     */
    public static PGLCDForceHideCommand hideAll() {
        // Boxed once and shared by all four fields.
        Integer value = 1;
        return new PGLCDForceHideCommand(value, value, value, value);
    }

    /**
     * 仅隐藏/显示顶部消息栏
     *
     * @param hide true=隐藏, false=显示
     * @return PGLCDForceHideCommand 实例
     */
    public static PGLCDForceHideCommand topMessageBar(boolean hide) {
        // Only the named field is set. The other three stay null, which means "not updated".
        return new PGLCDForceHideCommand(null, null, hide ? 1 : 0, null);
    }

    /**
     * 仅隐藏/显示设备二维码
     *
     * @param hide true=隐藏, false=显示
     * @return PGLCDForceHideCommand 实例
     */
    public static PGLCDForceHideCommand deviceQR(boolean hide) {
        return new PGLCDForceHideCommand(null, null, null, hide ? 1 : 0);
    }

    /**
     * 仅隐藏/显示底部状态栏
     *
     * @param hide true=隐藏, false=显示
     * @return PGLCDForceHideCommand 实例
     */
    public static PGLCDForceHideCommand bottomStatusBar(boolean hide) {
        return new PGLCDForceHideCommand(hide ? 1 : 0, null, null, null);
    }

    /**
     * 仅隐藏/显示系统状态面板
     *
     * @param hide true=隐藏, false=显示
     * @return PGLCDForceHideCommand 实例
     */
    public static PGLCDForceHideCommand systemStatusPanel(boolean hide) {
        return new PGLCDForceHideCommand(null, hide ? 1 : 0, null, null);
    }

    /**
     * 显示所有元素
     *
     * @return PGLCDForceHideCommand 实例
     */
    public static PGLCDForceHideCommand showAll() {
        Integer value = 0;
        return new PGLCDForceHideCommand(value, value, value, value);
    }

    // ========== 命令编码 ==========

    @Override
    public byte[] encodeCommand() throws Exception {
        String token = createToken();
        // toString() is placed between the braces as it is, so it must be bare "key":value pairs
        // with no outer braces. Example: "k":1 gives +SET-DEVICE:{"k":1,"Token":<token>} followed
        // by CRLF.
        String jsonData = forceHidePerson.toString();
        // The reply to this line is judged only by the +DONE and ERROR markers in
        // BasePGLCDCommand.
        String command = "+SET-DEVICE:{" + jsonData + ",\"Token\":\"" + token + "\"}\r\n";
        
        try {
            return command.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this cannot happen in practice. Wrapping the
            // exception keeps to the declared throws Exception.
            throw new Exception("Failed to encode force-hide command", e);
        }
    }

    @Override
    public String getCommandType() {
        return "PGLCD-ForceHide";
    }

    @Override
    public String getErrorPrefix() {
        return "PGLCD ForceHide error";
    }

    /**
     * 创建 Token（当前返回空字符串）
     *
     * @return Token 字符串
     */
    private String createToken() {
        return "";
    }

    // ========== 便利方法 ==========

    /**
     * 获取 ForceHidePerson 对象（便于检查或修改）
     *
     * @return ForceHidePerson 实例
     */
    public ForceHidePerson getForceHidePerson() {
        return forceHidePerson;
    }
}
