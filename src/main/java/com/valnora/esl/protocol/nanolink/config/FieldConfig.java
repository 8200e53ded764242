/*
 * Name and type of one response field, stored as given; the setters make no checks.
 */
package com.valnora.esl.protocol.nanolink.config;

/**
 * 响应字段配置 POJO类（由 BaseCommandRegistry 通过 setter 填充）
 */
public class FieldConfig {

    private String name;
    private String type;

    public String getName() { return name; }
    public String getType() { return type; }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
