/*
 * Holds the advertising level for a set-advertising-interval command, stored as given with no
 * range check.
 */
package com.valnora.esl.valtatia_v3.commands.setadv;

/**
 * 设置广播间隔命令参数
 */
public class SetAdvIntervalCommandParams {
    private final int advLevel;

    public SetAdvIntervalCommandParams(int advLevel, long optionCode) {
        this.advLevel = advLevel;
    }

    public int getAdvLevel() {
        return advLevel;
    }
}
