/*
 * TagModule keys its frame map by these values, holding one frame per type.
 */
package com.valnora.esl.valtatia_v3.enums;

/**
 * 广播帧类型
 */
public enum FrameType {
    DEVICE_INFO_FRAME,
    TAG_STATUS_FRAME,
    TAG_STATUS_V2_FRAME
}
