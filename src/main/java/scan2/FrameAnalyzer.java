/*
 * Defines per-frame camera analysis: analyze receives each ImageProxy and reports through the
 * nested listener's success or failure callback.
 */
package scan2;

import androidx.camera.core.ImageProxy;

/**
 * 帧分析器
 * <p>简单地说，需要实现视频流中的每一帧数据分析，就必须实现该接口。</p>
 */
public interface FrameAnalyzer {

    interface ResultListener {

        /**
         * 结果回调成功
         */
        void onSuccess(com.king.camera.scan.a_2 result);

        /**
         * 结果回调失败
         */
        void onFailure(Exception e);
    }

    /**
     * 分析方法，由子类实现
     */
    void analyze(ImageProxy image, ResultListener resultListener);

}
