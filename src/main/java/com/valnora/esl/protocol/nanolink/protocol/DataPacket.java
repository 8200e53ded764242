/*
 * Holds a packet as an ordered list of integer header fields plus an untyped payload; buildHeader
 * and setPayload return the same instance, so a packet can be built in one chained expression.
 */
package com.valnora.esl.protocol.nanolink.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据包，由头部字段列表和负载组成。
 */
public class DataPacket {
    private List<Integer> hdr = new ArrayList<>();
    private Object pld;

    public DataPacket buildHeader(int cmdId, int cmdVer, int aId, int cId, int subDev) {
        // Clearing first means a second call replaces the header instead of growing it past five
        // entries.
        hdr.clear();
        hdr.add(cmdId);
        hdr.add(cmdVer);
        hdr.add(aId);
        hdr.add(cId);
        hdr.add(subDev);
        return this;
    }

    /**
     * Returns the live list, so a caller that modifies it changes this packet's header.
     */
    public List<Integer> getHdr() {
        return hdr;
    }

    public Object getPld() {
        return pld;
    }

    public void setHdr(List<Integer> hdr) {
        this.hdr = hdr;
    }

    public DataPacket setPayload(Object payload) {
        this.pld = payload;
        return this;
    }

    public void setPld(Object pld) {
        this.pld = pld;
    }

    @Override
    public String toString() {
        return "DataPacket{" +
                "hdr=" + hdr +
                ", pld=" + pld +
                '}';
    }
}
