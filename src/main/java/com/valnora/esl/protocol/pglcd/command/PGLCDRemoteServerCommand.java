/*
 * Wraps one server URL as a setting command. It passes true to the base constructor, and
 * encodeCommand hands the URL to LCDSettingUtils.SetRemoteServer.
 */
package com.valnora.esl.protocol.pglcd.command;

import com.valnora.esl.protocol.pglcd.utils.LCDSettingUtils;

public class PGLCDRemoteServerCommand extends BasePGLCDCommand {
    
    private final String url;
    
    public PGLCDRemoteServerCommand(String url) {
        super(true);
        this.url = url;
    }
    
    @Override
    public byte[] encodeCommand() throws Exception {
        // The URL is not validated here, so null or malformed input reaches the encoder as is.
        return LCDSettingUtils.SetRemoteServer(url);
    }
    
    @Override
    public String getErrorPrefix() {
        return "PGLCD Remote server error";
    }
    
    @Override
    public String getCommandType() {
        return "PGLCD-RemoteServer";
    }
}
