/*
 * Reads the APN settings of group 261 with option code 0 and an empty request payload.
 * parsePayload copies each of the five string keys present in the response into its own field.
 * buildSuccessResult, which the base class calls straight afterwards, writes only the non-null
 * fields into a JSON object. A key absent from the response stays null and is left out, while a
 * key present with an empty string is kept.
 */
package com.valnora.esl.protocol.nanolink.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.valnora.esl.base.CommandResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.esl.connection.FailureResults;

/**
 * 获取APN配置命令
 *
 * 字段说明:
 * - type: APN类型
 * - name: APN名称
 * - usrname: 用户名
 * - pwd: 密码
 * - auth: 认证协议
 *
 * 注意：
 * - 此命令无参数输入
 * - 为 null 的字段不会出现在结果中
 */
public class NanolinkGetAPNCommand extends BaseNanolinkCommand {

    /**
     * Each field is written only when the response contains the matching key.
     */
    private String type;
    private String name;
    private String usrname;
    private String pwd;
    private String auth;

    @Override
    public int getGroupId() {
        return 261;
    }

    @Override
    public int getFunctionId() {
        return 0;
    }

    @Override
    public int getOptionCode() {
        return 0; // GET 命令
    }

    @Override
    public String getCommandType() {
        return "GET_APN";
    }

    @Override
    public Map<String, Object> buildPayload() {
        // GET 命令无需发送 PLD
        return new HashMap<>();
    }

    @Override
    public Object parsePayload(JsonNode pldNode) throws Exception {
        // 解析响应 PLD
        if (pldNode.has("type")) {
            // asText gives the node's text form, so a numeric value such as 3 is stored as "3".
            type = pldNode.get("type").asText();
        }

        if (pldNode.has("name")) {
            name = pldNode.get("name").asText();
        }

        if (pldNode.has("usrname")) {
            usrname = pldNode.get("usrname").asText();
        }

        if (pldNode.has("pwd")) {
            pwd = pldNode.get("pwd").asText();
        }

        if (pldNode.has("auth")) {
            auth = pldNode.get("auth").asText();
        }

        return null;
    }

    @Override
    public CommandResult buildSuccessResult(Object parsedData) {
        try {
            // For example, a response {"type": "default", "name": "net"} yields a JSON object with
            // just type and name and no user, password or auth keys.
            JSONObject response = new JSONObject();

            // 仅包含非 null 字段
            if (type != null) {
                response.put("type", type);
            }
            if (name != null) {
                response.put("name", name);
            }
            // usrname 和 pwd 可能为空字符串，但也要包含
            if (usrname != null) {
                response.put("usrname", usrname);
            }
            if (pwd != null) {
                response.put("pwd", pwd);
            }
            if (auth != null) {
                response.put("auth", auth);
            }

            return CommandResult.success(response.toString());
        } catch (Exception e) {
            return FailureResults.failureResult(e, new StringBuilder("构建响应失败: "));
        }
    }
}
