/*
 * Holds the configuration numbers to query. The list object is kept as passed, so later changes by
 * the caller show through.
 */
package com.valnora.esl.valtatia_v3.commands.getadv;

import java.util.List;

/**
 * 查询广播间隔命令参数：要查询的配置编号（1~4）
 */
public class GetAdvIntervalCommandParams {
    private final List<Integer> configurationNumbers;

    public GetAdvIntervalCommandParams(List<Integer> configurationNumbers, long optionCode) {
        this.configurationNumbers = configurationNumbers;
    }

    public List<Integer> getConfigurationNumbers() {
        return configurationNumbers;
    }
}
