/*
 * Sends a Wi-Fi SSID and password as one setting command. It is built with true for the base
 * constructor and is allowed 8000 ms instead of the inherited timeout.
 */
package com.valnora.esl.protocol.pglcd.command;

import com.valnora.esl.protocol.pglcd.utils.LCDSettingUtils;

public class PGLCDWifiCommand extends BasePGLCDCommand {
    
    private final String ssid;
    private final String password;
    
    public PGLCDWifiCommand(String ssid, String password) {
        super(true);
        this.ssid = ssid;
        this.password = password;
    }
    
    @Override
    public byte[] encodeCommand() throws Exception {
        // Both strings are passed on unchecked; null or empty handling is left to SetWifi.
        return LCDSettingUtils.SetWifi(ssid, password);
    }
    
    @Override
    public String getErrorPrefix() {
        return "PGLCD wifi error";
    }
    
    @Override
    public int getTimeout() {
        // This fixed value replaces the timeout the base class would supply.
        return 8000;
    }
    
    @Override
    public String getCommandType() {
        return "WIFI";
    }
}
