/*
 * Base of the decoded advertisement frames. The frame type is fixed at construction, and each
 * subclass fills the remaining fields in dealWithData. frameVersion stays null until a subclass
 * sets it, and TagModule checks for that.
 */
package com.valnora.esl.valtatia_v3.frames;

import com.valnora.esl.valtatia_v3.enums.FrameType;
import com.valnora.esl.valtatia_v3.enums.FrameVersion;

/**
 * 广播帧基类
 */
public abstract class MinewFrame {
    protected FrameType frameType;
    protected String randomNumber;
    protected FrameVersion frameVersion;
    protected String digitalSignature;

    public MinewFrame(FrameType frameType) {
        this.frameType = frameType;
    }

    public abstract void dealWithData(byte[] value);

    public abstract boolean isSameFrame(MinewFrame other);

    public FrameVersion getFrameVersion() {
        return frameVersion;
    }
}
