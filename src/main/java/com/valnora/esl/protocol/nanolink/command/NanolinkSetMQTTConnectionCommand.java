package com.valnora.esl.protocol.nanolink.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.valnora.esl.protocol.nanolink.protocol.CborTag32Url;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设置MQTT连接配置命令
 *
 * 字段说明:
 * - qos: MQTT QoS等级 (整数)
 * - port: MQTT端口 (整数)
 * - url: MQTT服务器地址 (字符串)
 * - client_id: MQTT客户端ID (字符串)
 * - usrname: 用户名
 * - pwd: 密码
 * - intvl: 心跳间隔 (整数)
 * - sec: 安全证书 (字符串)
 *
 * 为 null 或空的字段不会发送。
 */
public class NanolinkSetMQTTConnectionCommand extends BaseNanolinkCommand {

    /**
     * A null Integer is left out of the payload, while 0 is sent.
     */
    private Integer qos;
    private Integer port;
    private String url;
    private String clientId;
    private String userName;
    private String passWord;
    private Integer intvl;
    private String sec;

    /**
     * 构造方法
     *
     * @param qos MQTT QoS等级
     * @param port MQTT端口
     * @param url MQTT服务器地址
     * @param clientId MQTT客户端ID
     * @param userName 用户名
     * @param passWord 密码
     * @param intvl 心跳间隔
     * @param sec 安全证书
     */
    public NanolinkSetMQTTConnectionCommand(Integer qos, Integer port, String url,
                                            String clientId, String userName, String passWord,
                                            Integer intvl, String sec) {
        this.qos = qos;
        this.port = port;
        this.url = url;
        this.clientId = clientId;
        this.userName = userName;
        this.passWord = passWord;
        this.intvl = intvl;
        this.sec = sec;
    }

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
        return 2;
    }

    @Override
    public String getCommandType() {
        return "SET_MQTT_CONNECTION";
    }

    @Override
    public Map<String, Object> buildPayload() {
        Map<String, Object> payload = new LinkedHashMap<>();

        // Keys go out in insertion order. Null values are skipped, and so are empty strings for
        // the string fields.
        if (qos != null) {
            payload.put("qos", qos);
        }
        if (port != null) {
            payload.put("port", port);
        }
        if (url != null && !url.isEmpty()) {
            // Only url is wrapped in CborTag32Url. The other strings go out as plain values.
            payload.put("url", new CborTag32Url(url));
        }
        if (clientId != null && !clientId.isEmpty()) {
            payload.put("client_id", clientId);
        }
        if (userName != null && !userName.isEmpty()) {
            // userName and passWord are sent under the keys usrname and pwd, the same keys
            // GET_MQTT_CONNECTION reads.
            payload.put("usrname", userName);
        }
        if (passWord != null && !passWord.isEmpty()) {
            payload.put("pwd", passWord);
        }
        if (intvl != null) {
            payload.put("intvl", intvl);
        }
        if (sec != null && !sec.isEmpty()) {
            payload.put("sec", sec);
        }

        return payload;
    }

    /**
     * The inherited buildSuccessResult ignores this return value, so the result carries no data.
     */
    @Override
    public Object parsePayload(JsonNode pldNode) throws Exception {
        // SET/ACT 命令只需返回成功状态，无需解析响应
        return "MQTT 连接配置设置成功";
    }
}
