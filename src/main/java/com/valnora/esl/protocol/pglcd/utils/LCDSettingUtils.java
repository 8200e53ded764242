/*
 * Builds the text command frames sent to the LCD device and returns them as UTF-8 bytes. Setters
 * put a bean's text, or a WifiConfigBean's own text, inside "+SET-DEVICE:{...,"Token":"..."}"
 * followed by CR LF. Getters produce "+GET-DEVICE:{"types":"...","Token":"..."}" followed by CR
 * LF. Every builder takes its token value from CreateToken and encodes with getBytes("utf-8"),
 * returning null only if that call throws. The methods are static and share no state, so they can
 * be called in any order.
 */
package com.valnora.esl.protocol.pglcd.utils;

import android.util.Log;

import com.valnora.esl.base.bean.WifiConfigBean;
import com.valnora.esl.protocol.pglcd.bean.AppProtocolPerson;
import com.valnora.esl.protocol.pglcd.bean.ApplicationPerson;
import com.valnora.esl.protocol.pglcd.bean.BluetoothPerson;
import com.valnora.esl.protocol.pglcd.bean.DevicePasswordPerson;
import com.valnora.esl.protocol.pglcd.bean.HardwarePerson;
import com.valnora.esl.protocol.pglcd.bean.ItemInfoServerPerson;
import com.valnora.esl.protocol.pglcd.bean.MqttServerPerson;
import com.valnora.esl.protocol.pglcd.bean.QueryCycleParson;
import com.valnora.esl.protocol.pglcd.bean.RemoteServerPerson;
import com.valnora.esl.protocol.pglcd.bean.UpdatePushReportPathPerson;
import com.valnora.esl.protocol.pglcd.bean.UpgradePerson;
import com.valnora.esl.protocol.pglcd.bean.WiFiPerson;

import java.io.UnsupportedEncodingException;

import debug.DebugConfig;

/**
 * LCD 配置指令构造工具类。
 */
public class LCDSettingUtils {
    /**
     * 当前返回空 token。
     */
    public static String CreateToken() {
        // Every builder places this value between quotes in the Token member without escaping it,
        // so whatever it returns must not contain a double quote or backslash.
        return "";
    }

    /**
     * Set protocol 协议设置
     *
     * @param data {"Protocol":"Ap"}
     * @return +SET-DEVICE:{words}\r\n
     */
    public static byte[] SetAppProtocol(String data) {
        AppProtocolPerson person = new AppProtocolPerson();
        person.setProtocol(data);
        final String token = CreateToken();
        // Frame layout is the prefix, an opening brace, the bean's toString text, a Token member,
        // a closing brace and CR LF. Because the bean text sits directly inside the braces and is
        // followed by a comma, it has to render as JSON members with no enclosing braces of its
        // own for the frame to parse.
        String words = "+SET-DEVICE:{" + person + ",\"Token\":\"" + token + "\"}\r\n";
        if (DebugConfig.enabled) Log.d("Setting", "SetAppProtocol=" + words);
        byte[] value = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run. If it did, the stack trace is printed and null is returned, and callers
            // would have to handle that null.
            value = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Set appID 协议设置
     *
     * @param appId     {"AppID":"a001"}
     * @param appSecret {"AppSecret":"sec001"}
     * @return +SET-DEVICE:{words}\r\n
     */
    public static byte[] SetApplication(String appId, String appSecret) {
        ApplicationPerson person = new ApplicationPerson();
        person.setAppID(appId);
        person.setAppSecret(appSecret);
        final String token = CreateToken();
        String words = "+SET-DEVICE:{" + person + ",\"Token\":\"" + token + "\"}\r\n";
        byte[] value = null;
        // Only the AppID is logged; the secret does not appear in this log line.
        if (DebugConfig.enabled) Log.d("Setting", "SetApplication AppID=" + appId);
        try {
            value = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Set Bluetooth 名称为
     *
     * @param name {"mt4-93a0"}
     * @return +SET-DEVICE:{words}\r\n
     */
    public static byte[] SetBluetooth(String name) {
        BluetoothPerson person = new BluetoothPerson();
        // The name goes to the bean unchanged, with no length or character check here.
        person.setNewname(name);
        byte[] value = null;
        final String token = CreateToken();
        String words = "+SET-DEVICE:{" + person + ",\"Token\":\"" + token + "\"}\r\n";
        try {
            value = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Set brightness 屏幕亮度
     *
     * @param value {"brightness":50}
     * @return +SET-DEVICE:{words}\r\n
     */
    public static byte[] SetBrightness(int value) {
        HardwarePerson person = new HardwarePerson();
        person.setBrightness(value);
        final String token = CreateToken();
        // Brightness and volume share HardwarePerson, so this frame uses toBrightness() rather
        // than toString() to pick the brightness output; SetVolume does the same with toVolume().
        String words = "+SET-DEVICE:{" + person.toBrightness() + ",\"Token\":\"" + token + "\"}\r\n";
        byte[] bytes = null;
        if (DebugConfig.enabled) Log.d("Setting", "SetBrightness=" + value);
        try {
            bytes = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Set password 设备密码
     *
     * @param data {"password":"11001100"}
     * @return +SET-DEVICE:{words}\r\n
     */
    public static byte[] SetDevicePassword(String data) {
        DevicePasswordPerson person = new DevicePasswordPerson();
        person.setPassword(data);
        final String token = CreateToken();
        String words = "+SET-DEVICE:{" + person + ",\"Token\":\"" + token + "\"}\r\n";
        byte[] value = null;
        try {
            value = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Set EnterpriseWifi 企业级Wi-Fi
     *
     * @param config config
     * @return +SET-DEVICE:{words}\r\n
     */
    public static byte[] SetEnterpriseWifi(WifiConfigBean config) {
        final String token = CreateToken();
        // No bean is built here, so the WifiConfigBean's toString alone decides which members the
        // device receives.
        String words = "+SET-DEVICE:{" + config.toString() + ",\"Token\":\"" + token + "\"}\r\n";
        if (DebugConfig.enabled) {
            Log.d("Setting", "SetEnterpriseWifi" + "=" + config.toString());
            // Both the config text and the full frame are logged, including whatever fields the
            // config's toString emits.
            Log.d("Setting", "SetEnterpriseWifi" +  " sendData=" + words);
        }
        byte[] value = null;
        try {
            value = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Set ItemInfoServer 资源服务器
     *
     * @param data {"hosts":"http://192.168.179.6"}
     * @return +SET-DEVICE:{words}\r\n
     */
    public static byte[] SetItemInfoServer(String data) {
        ItemInfoServerPerson person = new ItemInfoServerPerson();
        person.setHosts(data);
        final String token = CreateToken();
        String words = "+SET-DEVICE:{" + person + ",\"Token\":\"" + token + "\"}\r\n";
        if (DebugConfig.enabled) {
            Log.d("Setting", "SetItemInfoServer" + "=" + words);
        }
        byte[] value = null;
        try {
            value = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Set MqttServer 服务器
     *
     * @param data 服务器地址
     * @return +SET-DEVICE:{words}\r\n
     */
    public static byte[] SetMqttServer(String data) {
        byte[] value = null;
        MqttServerPerson person = new MqttServerPerson();
        person.setHosts(data);
        final String token = CreateToken();
        // SetMqttServer, SetItemInfoServer, SetRemoteServer and setPushReportPath each pass their
        // string unchanged to setHosts, so any difference between their frames comes only from the
        // bean class's toString.
        String words = "+SET-DEVICE:{" + person + ",\"Token\":\"" + token + "\"}\r\n";
        try {
            value = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Unlike the other debug-guarded setters, this one logs after encoding, under the method
        // name as tag instead of "Setting".
        if (DebugConfig.enabled) {
            Log.d("SetMqttServer", words);
        }

        return value;
    }

    /**
     * Set QueryCycle 查询周期
     *
     * @param data {"cycle":0}
     * @return +SET-DEVICE:{words}\r\n
     */
    public static byte[] SetQueryCycle(int data) {
        QueryCycleParson person = new QueryCycleParson();
        // The int reaches the bean as given, with no range check here, so 0 or a negative cycle is
        // passed through unchanged.
        person.setCycle(data);
        final String token = CreateToken();
        String words = "+SET-DEVICE:{" + person + ",\"Token\":\"" + token + "\"}\r\n";
        byte[] value = null;
        try {
            value = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Set Remote-server 远程服务器
     *
     * @param data {"hosts":"http://192.168.179.6"}
     * @return +SET-DEVICE:{words}\r\n
     */
    public static byte[] SetRemoteServer(String data) {
        RemoteServerPerson person = new RemoteServerPerson();
        person.setHosts(data);
        final String token = CreateToken();
        String words = "+SET-DEVICE:{" + person + ",\"Token\":\"" + token + "\"}\r\n";
        if (DebugConfig.enabled) {
            Log.d("Setting", "SetRemoteServer" + "=" + words);
        }
        byte[] value = null;
        try {
            value = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Set Upgrade 升级地址
     *
     * @param data {"address":"http://192.168.179.6"}
     * @return +SET-DEVICE:{words}\r\n
     */
    public static byte[] SetUpgrade(String data) {
        byte[] value = null;
        UpgradePerson person = new UpgradePerson();
        // The address string is passed to the bean unvalidated and no log is written for this
        // command.
        person.setAddress(data);
        final String token = CreateToken();
        String words = "+SET-DEVICE:{" + person + ",\"Token\":\"" + token + "\"}\r\n";
        try {
            value = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Set Volume 喇叭音量
     *
     * @param volume {"volume":50}
     * @return +SET-DEVICE:{words}\r\n
     */
    public static byte[] SetVolume(int volume) {
        HardwarePerson person = new HardwarePerson();
        person.setVolume(volume);
        final String token = CreateToken();
        // Uses toVolume() so only the volume output of HardwarePerson goes into the frame.
        String words = "+SET-DEVICE:{" + person.toVolume() + ",\"Token\":\"" + token + "\"}\r\n";
        if (DebugConfig.enabled) {
            Log.d("Setting", "SetVolume" + "=" + volume);
        }
        byte[] val = null;
        try {
            val = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Set WiFi 网络设置
     *
     * @param ssid   wifi名
     * @param passwd wifi密码
     * @return +SET-DEVICE:{words}\r\n
     */
    public static byte[] SetWifi(String ssid, String passwd) {
        byte[] value = null;
        WiFiPerson person = new WiFiPerson();
        person.setSsid(ssid);
        person.setPasswd(passwd);
        final String token = CreateToken();
        String words = "+SET-DEVICE:{" + person + ",\"Token\":\"" + token + "\"}\r\n";
        // Only the SSID is passed to DebugConfig.log, not the password.
        DebugConfig.log("SetWifi ssid=" + ssid);
        try {
            value = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Get any param 请求获取参数
     *
     * @param param eg.all,WiFi,volume...
     * @return +GET-DEVICE:{"types":"all",Token":""}\r\n
     */
    public static byte[] getAny(String param) {
        final String token = CreateToken();
        // param is inserted as is, so it must not contain a double quote or backslash, or the JSON
        // breaks.
        String words = "+GET-DEVICE:{\"types\":\"" + param + "\",\"Token\":\"" + token + "\"}\r\n";
        DebugConfig.log("sendData=" + words);
        byte[] value = null;
        try {
            value = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Get any param 获取App版本 APP_version
     *
     * @return +GET-DEVICE:{"types":"app_version",Token":""}\r\n
     */
    public static byte[] getAppVersion() {
        final String token = CreateToken();
        // Produces the same frame as getAny("app_version"). The types value matches
        // LcdKeys.APP_VERSION.
        String words = "+GET-DEVICE:{\"types\":\"app_version\",\"Token\":\"" + token + "\"}\r\n";
        DebugConfig.log("sendData=" + words);
        byte[] value = null;
        try {
            value = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取IP地址
     *
     * @return +GET-DEVICE:{"types":"ip",Token":""}\r\n
     */
    public static byte[] getIP() {
        final String token = CreateToken();
        // Produces the same frame as getAny("ip"), matching LcdKeys.IP, but unlike getAppVersion
        // it writes no log.
        String words = "+GET-DEVICE:{\"types\":\"ip\",\"Token\":\"" + token + "\"}\r\n";
        byte[] value = null;
        try {
            value = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Set UpdatePushReport_Path 推送上报路径
     *
     * @param data 路径
     * @return +SET-DEVICE:{words}\r\n
     */
    public static byte[] setPushReportPath(String data) {
        // The path is stored through setHosts, the same setter the server builders use, and goes
        // into the frame unescaped.
        UpdatePushReportPathPerson person = new UpdatePushReportPathPerson();
        person.setHosts(data);
        final String token = CreateToken();
        String words = "+SET-DEVICE:{" + person + ",\"Token\":\"" + token + "\"}\r\n";

        byte[] value = null;
        try {
            value = words.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Unlike the other setters, this log is written whenever the method runs, regardless of
        // DebugConfig.enabled.
        Log.i("updatePushReportPath", words);
        return value;
    }
}
