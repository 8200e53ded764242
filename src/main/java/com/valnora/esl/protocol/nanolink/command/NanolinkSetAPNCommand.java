/*
 * Writes the APN settings of group 261 with option code 2. type and name always go into the
 * payload, even when null, while user name, password and auth are sent only when non-empty. The
 * response payload is not read, so passing the base checks is enough, and the inherited
 * buildSuccessResult returns plain success.
 */
package com.valnora.esl.protocol.nanolink.command;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设置APN配置命令
 *
 * 字段说明:
 * - type: APN类型
 * - name: APN名称
 * - usrname: 用户名 (可选)
 * - pwd: 密码 (可选)
 * - auth: 认证协议 (可选)
 */
public class NanolinkSetAPNCommand extends BaseNanolinkCommand {

    private String type;
    private String name;
    private String usrname;
    private String pwd;
    private String auth;

    public NanolinkSetAPNCommand(String type, String name, String usrname, String pwd, String auth) {
        this.type = type;
        this.name = name;
        this.usrname = usrname;
        this.pwd = pwd;
        this.auth = auth;
    }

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
        return 2;
    }

    @Override
    public String getCommandType() {
        return "SET_APN";
    }

    @Override
    public Map<String, Object> buildPayload() {
        // For example, usrname "" and pwd null give a payload with only type and name, with auth
        // added only when it is non-empty.
        Map<String, Object> payload = new LinkedHashMap<>();

        // Put without a check, so a null type or name reaches the encoder as a null value.
        payload.put("type", type);
        payload.put("name", name);

        // 可选参数：仅当不为 null 且非空时添加
        if (usrname != null && !usrname.isEmpty()) {
            payload.put("usrname", usrname);
        }
        if (pwd != null && !pwd.isEmpty()) {
            payload.put("pwd", pwd);
        }
        if (auth != null && !auth.isEmpty()) {
            payload.put("auth", auth);
        }

        return payload;
    }

    /**
     * The returned text is discarded by the inherited buildSuccessResult, which returns success
     * with no data.
     */
    @Override
    public Object parsePayload(JsonNode pldNode) throws Exception {
        // SET/ACT 命令只需返回成功状态，无需解析响应
        return "APN 设置成功";
    }
}
