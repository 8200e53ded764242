/*
 * Wraps one hosts value as a setting command. encodeCommand turns it into bytes through
 * LCDSettingUtils.setPushReportPath, and the prefix and type strings label this command.
 */
package com.valnora.esl.protocol.pglcd.command;

import com.valnora.esl.protocol.pglcd.utils.LCDSettingUtils;

public class PGLCDPushReportPathCommand extends BasePGLCDCommand {
    
    private final String hosts;
    
    public PGLCDPushReportPathCommand(String hosts) {
        this.hosts = hosts;
    }
    
    @Override
    public byte[] encodeCommand() throws Exception {
        // The hosts string is passed on unchecked, so null or empty handling is left to the
        // encoder.
        return LCDSettingUtils.setPushReportPath(hosts);
    }
    
    @Override
    public String getErrorPrefix() {
        return "PGLCD PushReportPath error";
    }
    
    @Override
    public String getCommandType() {
        return "PGLCD-PushReportPath";
    }
}
