/*
 * Holds the configuration of one command: its action name, type, group, function and option codes,
 * descriptive text, and the ordered lists of request parameters and response fields.
 * NanolinkCommandRegistry names this as its command config class and casts its looked-up entries
 * to it. NanolinkActionProvider reads the group id, description and request parameters from it to
 * build its protocol action list.
 */
package com.valnora.esl.protocol.nanolink.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 命令配置 POJO类
 */
public class CommandConfig {
    private String actionName;
    private String commandType;
    private int groupId;
    private int functionId;
    private int optionCode;
    private String description;
    private String category;
    /**
     * Both lists start empty rather than null, so callers and toString can iterate or size them
     * without a null check until a setter replaces them. The setters store the list they are given
     * without copying it.
     */
    private List<ParamConfig> requestParams = new ArrayList<>();
    private List<FieldConfig> responseFields = new ArrayList<>();

    // Getters
    public String getActionName() { return actionName; }
    public String getCategory() { return category; }
    public String getCommandType() { return commandType; }
    public String getDescription() { return description; }
    public int getFunctionId() { return functionId; }
    public int getGroupId() { return groupId; }
    public int getOptionCode() { return optionCode; }

    /**
     * Returns the live list, so a caller's changes to it show up in this config.
     */
    public List<ParamConfig> getRequestParams() { return requestParams; }
    public List<FieldConfig> getResponseFields() { return responseFields; }

    // Setters
    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setOptionCode(int optionCode) {
        this.optionCode = optionCode;
    }

    public void setRequestParams(List<ParamConfig> requestParams) {
        this.requestParams = requestParams;
    }

    public void setResponseFields(List<FieldConfig> responseFields) {
        this.responseFields = responseFields;
    }

    @Override
    public String toString() {
        // Reports the two lists only by their sizes, such as requestParams=3, not by their
        // contents.
        return "CommandConfig{" +
            "actionName='" + actionName + '\'' +
            ", commandType='" + commandType + '\'' +
            ", groupId=" + groupId +
            ", functionId=" + functionId +
            ", optionCode=" + optionCode +
            ", description='" + description + '\'' +
            ", category='" + category + '\'' +
            ", requestParams=" + requestParams.size() +
            ", responseFields=" + responseFields.size() +
            '}';
    }
}
