/*
 * Holds one message as a five-integer header and a payload object, shaped for Jackson to write as
 * a map with keys "hdr" and "plds". The plds key is left out while the payload is null. Callers
 * chain buildHeader and one of the payload setters, then hand the packet to the encoder.
 */
package com.valnora.esl.protocol.nanolink_encrypt.protocol;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据包定义
 * Header: 5 个整数字段
 * Payload: 业务数据
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DataPacket {

    private Object plds;

    /**
     * Order is fixed by buildHeader: mid, pid, fc, chunk, dtype. The list stays empty until that
     * call.
     */
    private List<Integer> hdr = new ArrayList<>();  // 5个字段的header

    // 必须有默认构造函数供Jackson使用
    public DataPacket() {
    }

    /**
     * 构建Header
     */
    public DataPacket buildHeader(int mid, int pid, int fc, int chunk, int dtype) {
        // Clearing first means a repeated call replaces the header rather than growing it past
        // five entries.
        hdr.clear();
        hdr.add(mid);
        hdr.add(pid);
        hdr.add(fc);
        hdr.add(chunk);
        hdr.add(dtype);
        return this;
    }

    /**
     * 获取Header
     */
    @JsonProperty("hdr")
    public List<Integer> getHdr() {
        return hdr;
    }

    /**
     * 获取Payload
     */
    @JsonProperty("plds")
    public Object getPlds() {
        return plds;
    }

    /**
     * 设置Header数组 (用于Jackson反序列化)
     */
    public void setHdr(List<Integer> hdr) {
        // Stores the given list itself, so a later buildHeader clears and refills whatever list
        // was passed in.
        this.hdr = hdr;
    }

    /**
     * 设置payload
     */
    public DataPacket setPayload(Object plds) {
        // setPayload, setPlds and setSecurePayload all write this one field, so whichever runs
        // last decides the payload.
        this.plds = plds;
        return this;
    }

    /**
     * 设置Payload (用于Jackson反序列化)
     */
    public void setPlds(Object plds) {
        this.plds = plds;
    }

    /**
     * 设置加密后的 payload
     */
    public DataPacket setSecurePayload(Object plds) {
        this.plds = plds;
        return this;
    }

    @Override
    public String toString() {
        return "DataPacket{" +
                "hdr=" + hdr +
                ", plds=" + plds +
                '}';
    }
}
