/*
 * Describes one request parameter. min and cborTag are Integer fields, so they stay null until
 * set.
 */
package com.valnora.esl.protocol.nanolink.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数配置 POJO类（由 BaseCommandRegistry 通过 setter 填充）
 */
public class ParamConfig {

    private String name;
    private String type;
    private Integer min;
    private Integer cborTag;
    /**
     * Has no setter and is never replaced, so callers add allowed values through the list that
     * getEnumValues returns.
     */
    private final List<String> enumValues = new ArrayList<>();

    public String getName() { return name; }
    public String getType() { return type; }
    public Integer getMin() { return min; }
    public Integer getCborTag() { return cborTag; }
    public List<String> getEnumValues() { return enumValues; }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public void setCborTag(Integer cborTag) {
        this.cborTag = cborTag;
    }
}
