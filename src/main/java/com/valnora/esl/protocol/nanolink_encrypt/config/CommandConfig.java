/*
 * Mutable holder describing one protocol command: its action name, numeric group, function and
 * option codes, text fields, and the request parameters and response fields it uses. The registry
 * in this package reports this class as its command config type and casts stored entries back to
 * it. The action provider reads the group id, description and request parameters to build its
 * action list.
 */
package com.valnora.esl.protocol.nanolink_encrypt.config;

import com.valnora.esl.protocol.nanolink.config.FieldConfig;
import com.valnora.esl.protocol.nanolink.config.ParamConfig;
import java.util.ArrayList;
import java.util.List;

/**
 * 命令配置类
 */
public class CommandConfig {
    private String actionName;
    private String commandType;
    private int groupId;
    private int functionId;
    private int optionCode;
    private String description;
    private String category;
    private List<ParamConfig> requestParams;
    private List<FieldConfig> responseFields;

    /**
     * Both lists start empty so a config with no parameters or fields still reports sizes in
     * toString; only the setters can put null here.
     */
    public CommandConfig() {
        this.requestParams = new ArrayList<>();
        this.responseFields = new ArrayList<>();
    }

    // Getters
    public String getActionName() {
        return actionName;
    }

    public String getCommandType() {
        return commandType;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getFunctionId() {
        return functionId;
    }

    public int getOptionCode() {
        return optionCode;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public List<ParamConfig> getRequestParams() {
        return requestParams;
    }

    public List<FieldConfig> getResponseFields() {
        return responseFields;
    }

    // Setters
    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public void setOptionCode(int optionCode) {
        this.optionCode = optionCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Stores the given list as is, so a null here is kept, which the provider guards against by
     * checking getRequestParams before iterating.
     */
    public void setRequestParams(List<ParamConfig> requestParams) {
        this.requestParams = requestParams;
    }

    public void setResponseFields(List<FieldConfig> responseFields) {
        this.responseFields = responseFields;
    }

    @Override
    public String toString() {
        // Lists report only their sizes, for example requestParams=3, so the output stays short
        // regardless of parameter contents.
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
