/*
 * Builds a tag command of type "GetAdvInterval" that queries configuration number 2. Both
 * constructors build the one-element list and check it against the same rules: it must not be
 * empty, it may hold at most 255 entries, and each entry must be 1 to 4. The list is then wrapped
 * with the option code in a GetAdvIntervalCommandParams. The option code comes from the caller or
 * is the current Unix time in whole seconds. It is stored in the params and in this builder, so
 * both hold the same value.
 */
package com.valnora.esl.valtatia_v3.commands.getadv;

import com.valnora.esl.valtatia_v3.manager.TagCommand;

import java.util.ArrayList;
import java.util.List;

public class GetAdvIntervalCommandBuilder implements TagCommand {
    private final GetAdvIntervalCommandParams params;
    private final Long optionCode;

    /**
     * 构造函数
     * @param optionCode 选项代码
     */
    public GetAdvIntervalCommandBuilder(long optionCode) {
        // 默认查询第2路
        List<Integer> defaultConfigNumbers = new ArrayList<>();
        defaultConfigNumbers.add(2);
        
        // 参数检查逻辑
        if (defaultConfigNumbers.isEmpty()) {
            throw new IllegalArgumentException("configurationNumbers cannot be null or empty");
        }
        // 255 is the largest count an unsigned byte can hold, and the one-entry list stays well
        // inside it.
        if (defaultConfigNumbers.size() > 255) {
            throw new IllegalArgumentException("configurationNumbers size must not exceed 255");
        }
        
        // 检查每个配置编号是否在1-4范围内
        for (Integer num : defaultConfigNumbers) {
            // The null test runs first and short-circuits the test, so a null entry is rejected
            // with IllegalArgumentException before unboxing could throw NullPointerException.
            if (num == null || num < 1 || num > 4) {
                throw new IllegalArgumentException("configurationNumber must be 1~4");
            }
        }
        
        this.params = new GetAdvIntervalCommandParams(defaultConfigNumbers, optionCode);
        this.optionCode = optionCode;
    }

    @Override
    public Long getOptionCode() {
        return optionCode;
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public String getType() {
        return "GetAdvInterval";
    }

    @Override
    public boolean needsOptionCode() {
        return true;
    }

    /**
     * 构造函数（无选项码，使用当前时间戳作为选项代码）
     */
    public GetAdvIntervalCommandBuilder() {
        // 默认查询第2路
        List<Integer> defaultConfigNumbers = new ArrayList<>();
        defaultConfigNumbers.add(2);
        
        // 参数检查逻辑
        if (defaultConfigNumbers.isEmpty()) {
            throw new IllegalArgumentException("configurationNumbers cannot be null or empty");
        }
        if (defaultConfigNumbers.size() > 255) {
            throw new IllegalArgumentException("configurationNumbers size must not exceed 255");
        }
        
        // 检查每个配置编号是否在1-4范围内
        for (Integer num : defaultConfigNumbers) {
            if (num == null || num < 1 || num > 4) {
                throw new IllegalArgumentException("configurationNumber must be 1~4");
            }
        }
        
        // Integer division drops the milliseconds: 12345678 ms gives 12345, so builders created
        // within the same second get equal codes.
        long optionCode = System.currentTimeMillis() / 1000L;
        this.params = new GetAdvIntervalCommandParams(defaultConfigNumbers, optionCode);
        this.optionCode = optionCode;
    }
}
