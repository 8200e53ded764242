/*
 * Three arrangement values; UNKNOWN comes first, so its ordinal is 0.
 */
package com.valnora.esl.valtatia_v3.enums;

/**
 * 双屏标签的屏幕排列类型
 */
public enum DeviceType {
    UNKNOWN,
    V_TYPE,
    T_TYPE
}
