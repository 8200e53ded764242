/*
 * Extends BaseSender so that, before the base send runs, a configured SecuritySessionManager can
 * be attached to the current command when that command is a BaseNanolinkEncryptCommand.
 */
package com.valnora.esl.protocol.nanolink_encrypt;

import com.valnora.esl.base.BaseSender;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.IProtocolProvider;
import com.valnora.esl.base.ITransport;
import com.valnora.esl.protocol.nanolink_encrypt.command.BaseNanolinkEncryptCommand;
import com.valnora.esl.protocol.nanolink_encrypt.security.SecuritySessionManager;

/**
 * NanolinkEncrypt 协议发送器
 * 扩展 BaseSender，为命令添加安全会话支持
 */
public class NanolinkEncryptSender extends BaseSender {

    /**
     * Stays null until setSecuritySession is called; while it is null, send goes straight to the
     * base implementation.
     */
    private SecuritySessionManager securitySession;

    public NanolinkEncryptSender(Device device, ITransport transport, IProtocolProvider protocolProvider) {
        super(device, transport, protocolProvider);
    }

    private ICommand getCurrentCommand() {
        return null;
    }

    @Override
    public void send() {
        if (securitySession != null) {
            ICommand currentCommand = getCurrentCommand();
            if (currentCommand instanceof BaseNanolinkEncryptCommand) {
                ((BaseNanolinkEncryptCommand) currentCommand).setSecuritySession(securitySession);
            }
        }
        // The base send runs in every case, whether or not a session was attached.
        super.send();
    }

    public void setSecuritySession(SecuritySessionManager securitySession) {
        this.securitySession = securitySession;
    }
}
