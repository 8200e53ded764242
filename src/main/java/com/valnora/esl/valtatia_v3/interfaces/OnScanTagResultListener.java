/*
 * Delivers scanned tags, with a separate call that carries the list when scanning stops.
 */
package com.valnora.esl.valtatia_v3.interfaces;

import com.valnora.esl.valtatia_v3.bean.TagModule;

import java.util.List;

/**
 * 标签扫描结果
 */
public interface OnScanTagResultListener {
    void onScanTagResult(List<TagModule> tagModules);

    void onStopScan(List<TagModule> tagModules);
}
