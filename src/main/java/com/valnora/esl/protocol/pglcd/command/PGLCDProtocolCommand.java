/*
 * Wraps one protocol value as a setting command. encodeCommand turns it into bytes through
 * LCDSettingUtils.SetAppProtocol, and the prefix and type strings label this command.
 */
package com.valnora.esl.protocol.pglcd.command;

import com.valnora.esl.protocol.pglcd.utils.LCDSettingUtils;

public class PGLCDProtocolCommand extends BasePGLCDCommand {
    
    private final String protocol;
    
    public PGLCDProtocolCommand(String protocol) {
        this.protocol = protocol;
    }
    
    @Override
    public byte[] encodeCommand() throws Exception {
        // The string is passed on as given; nothing here checks it for null or content.
        return LCDSettingUtils.SetAppProtocol(protocol);
    }
    
    @Override
    public String getErrorPrefix() {
        return "PGLCD Protocol error";
    }
    
    @Override
    public String getCommandType() {
        return "PGLCD-Protocol";
    }
}
