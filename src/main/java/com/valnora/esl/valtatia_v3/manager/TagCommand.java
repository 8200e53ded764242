/*
 * Contract CommandSender reads: type key, params, optional timestamp prefix.
 */
package com.valnora.esl.valtatia_v3.manager;

/**
 * 系统控制命令结构。
 */
public interface TagCommand {
    String getType();
    Object getParams();
    boolean needsOptionCode();
    Long getOptionCode();
}
