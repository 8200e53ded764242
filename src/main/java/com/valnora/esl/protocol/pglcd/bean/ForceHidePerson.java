/*
 * Holds four optional show/hide flags and writes only the ones that are set into a "force-hide"
 * JSON object. A null flag is left out of the output entirely. toString does not call validate, so
 * a value such as 2 is printed as it is unless validate has run first.
 */
package com.valnora.esl.protocol.pglcd.bean;

/**
 * 强制隐藏 Bean
 * 用于隐藏顶栏/底栏/状态栏/设备二维码
 *
 * 字段值说明:
 * - 0: 显示（不隐藏）
 * - 1: 隐藏
 */
public class ForceHidePerson {

    /**
     * 顶部消息栏 (TopMessageBar)
     * 0: 显示, 1: 隐藏
     */
    private Integer topMessageBar;

    /**
     * 底部状态栏 (BottomStatusBar)
     * 0: 显示, 1: 隐藏
     */
    private Integer bottomStatusBar;

    /**
     * 系统状态面板 (SystemStatusPanel)
     * 0: 显示, 1: 隐藏
     */
    private Integer systemStatusPanel;

    /**
     * 设备二维码 (DeviceQR)
     * 0: 显示, 1: 隐藏
     */
    private Integer deviceQR;

    // ==================== Getters ====================

    public Integer getTopMessageBar() {
        return topMessageBar;
    }

    public Integer getBottomStatusBar() {
        return bottomStatusBar;
    }

    public Integer getSystemStatusPanel() {
        return systemStatusPanel;
    }

    public Integer getDeviceQR() {
        return deviceQR;
    }

    // ==================== Setters ====================

    public void setTopMessageBar(Integer topMessageBar) {
        this.topMessageBar = topMessageBar;
    }

    public void setBottomStatusBar(Integer bottomStatusBar) {
        this.bottomStatusBar = bottomStatusBar;
    }

    public void setSystemStatusPanel(Integer systemStatusPanel) {
        this.systemStatusPanel = systemStatusPanel;
    }

    public void setDeviceQR(Integer deviceQR) {
        this.deviceQR = deviceQR;
    }

    // ==================== Validation ====================

    /**
     * 检查是否有任何字段被设置
     */
    public boolean hasAnyField() {
        // True when at least one flag is non-null; with none set, toString yields an empty
        // "force-hide":{} object.
        return bottomStatusBar != null
                || systemStatusPanel != null
                || topMessageBar != null
                || deviceQR != null;
    }

    /**
     * 验证字段值是否合法（0 或 1）
     */
    public void validate() {
        // Checks each flag in turn and throws on the first bad one, in the same order that
        // toString emits them; nulls pass.
        validateValue("BottomStatusBar", bottomStatusBar);
        validateValue("SystemStatusPanel", systemStatusPanel);
        validateValue("TopMessageBar", topMessageBar);
        validateValue("DeviceQR", deviceQR);
    }

    private void validateValue(String fieldName, Integer value) {
        // The comparison with int literals unboxes the Integer, which is only done after the null
        // check. For example, DeviceQR=2 throws "DeviceQR must be 0 (show) or 1 (hide), got: 2".
        if (value != null && value != 0 && value != 1) {
            throw new IllegalArgumentException(fieldName + " must be 0 (show) or 1 (hide), got: " + value);
        }
    }

    // ==================== Output ====================

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\"force-hide\":{");
        
        // Tracks whether a member has been written, so a comma appears only between members.
        // Example: only SystemStatusPanel=1 and DeviceQR=0 give
        // "force-hide":{"SystemStatusPanel":1,"DeviceQR":0}.
        boolean first = true;
        
        if (bottomStatusBar != null) {
            sb.append("\"BottomStatusBar\":").append(bottomStatusBar);
            first = false;
        }
        
        if (systemStatusPanel != null) {
            if (!first) sb.append(",");
            sb.append("\"SystemStatusPanel\":").append(systemStatusPanel);
            first = false;
        }
        
        if (topMessageBar != null) {
            if (!first) sb.append(",");
            sb.append("\"TopMessageBar\":").append(topMessageBar);
            first = false;
        }
        
        if (deviceQR != null) {
            if (!first) sb.append(",");
            // DeviceQR is the last member, so first needs no update here.
            sb.append("\"DeviceQR\":").append(deviceQR);
        }
        
        sb.append("}");
        return sb.toString();
    }
}
