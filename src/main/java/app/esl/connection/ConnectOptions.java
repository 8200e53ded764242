/*
 * Carries connection settings made through the nested Builder: a list of protocol types, a second
 * untyped list and a timeout in milliseconds. The builder's setters return the builder, so calls
 * chain before build().
 */
package app.esl.connection;

import com.valnora.esl.base.ProtocolType;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接选项，包含协议类型列表与超时时间。
 */
public class ConnectOptions {

    public final List<ProtocolType> protocolTypes;
    public final List extraTypes;
    public final long timeoutMillis;

    /**
     * The lists are taken by reference, not copied, so a later addProtocolType on the same builder
     * also changes options already built.
     */
    public ConnectOptions(Builder builder) {
        this.timeoutMillis = builder.timeoutMillis;
        this.extraTypes = builder.extraTypes;
        this.protocolTypes = builder.protocolTypes;
    }

    public List<ProtocolType> getProtocolTypes() {
        return protocolTypes;
    }

    public List getExtraTypes() {
        return extraTypes;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * 连接选项 Builder 类，提供便捷的配置方法
     */
    public static class Builder {
        public List<ProtocolType> protocolTypes;
        public List extraTypes;
        /**
         * Defaults to 60000 ms (60 seconds) unless setTimeoutMillis is called.
         */
        public long timeoutMillis = 60000;

        public Builder addProtocolType(ProtocolType protocolType) {
            // The list is created on first add, so options built with no addProtocolType call hold
            // null here, not an empty list.
            if (protocolTypes == null) {
                protocolTypes = new ArrayList<>();
            }
            protocolTypes.add(protocolType);
            return this;
        }

        public Builder setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
