/*
 * Reads the MQTT connection settings of group 263 with option code 0 and an empty request payload.
 * parsePayload copies each known response key into a typed field, with numbers for qos, port and
 * intvl and text for the rest. buildSuccessResult, which the base class calls straight afterwards,
 * writes only the non-null fields into JSON. The response key client_id is held as clientId and
 * written back under its wire name.
 */
package com.valnora.esl.protocol.nanolink.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.valnora.esl.base.CommandResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.esl.connection.FailureResults;

/**
 * 获取MQTT连接配置命令
 *
 * 响应字段: qos, port, url, client_id, usrname, pwd, intvl, sec
 *
 * 注意：
 * - 此命令无参数输入
 * - 为 null 的字段不会出现在结果中
 */
public class NanolinkGetMQTTConnectionCommand extends BaseNanolinkCommand {

    /**
     * Boxed Integer fields let null mean that the key was absent, which int cannot express.
     */
    private Integer qos;
    private Integer port;
    private String url;
    private String clientId;
    private String usrname;
    private String pwd;
    private Integer intvl;
    private String sec;

    @Override
    public int getGroupId() {
        return 263;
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
        return "GET_MQTT_CONNECTION";
    }

    @Override
    public Map<String, Object> buildPayload() {
        // GET 命令无需发送 PLD
        return new HashMap<>();
    }

    @Override
    public Object parsePayload(JsonNode pldNode) throws Exception {
        // 解析响应 PLD
        if (pldNode.has("qos")) {
            // asInt gives 0 for a value it cannot read as a number, so a non-numeric qos appears
            // as 0 instead of being left out.
            qos = pldNode.get("qos").asInt();
        }

        if (pldNode.has("port")) {
            port = pldNode.get("port").asInt();
        }

        if (pldNode.has("url")) {
            url = pldNode.get("url").asText();
        }

        if (pldNode.has("client_id")) {
            clientId = pldNode.get("client_id").asText();
        }

        if (pldNode.has("usrname")) {
            usrname = pldNode.get("usrname").asText();
        }

        if (pldNode.has("pwd")) {
            pwd = pldNode.get("pwd").asText();
        }

        if (pldNode.has("intvl")) {
            intvl = pldNode.get("intvl").asInt();
        }

        if (pldNode.has("sec")) {
            sec = pldNode.get("sec").asText();
        }

        return null;
    }

    @Override
    public CommandResult buildSuccessResult(Object parsedData) {
        try {
            // For example, a response {"port": 1883, "qos": 1} yields a JSON object holding only
            // qos 1 and port 1883.
            JSONObject response = new JSONObject();

            // 仅包含非 null 字段
            if (qos != null) {
                response.put("qos", qos);
            }
            if (port != null) {
                response.put("port", port);
            }
            if (url != null) {
                response.put("url", url);
            }
            if (clientId != null) {
                response.put("client_id", clientId);
            }
            if (usrname != null) {
                response.put("usrname", usrname);
            }
            if (pwd != null) {
                response.put("pwd", pwd);
            }
            if (intvl != null) {
                response.put("intvl", intvl);
            }
            if (sec != null) {
                response.put("sec", sec);
            }

            return CommandResult.success(response.toString());
        } catch (Exception e) {
            return FailureResults.failureResult(e, new StringBuilder("构建响应失败: "));
        }
    }
}
