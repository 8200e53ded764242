/*
 * Camera barcode scanner screen that hands the decoded text back to whoever started it. i()
 * supplies the layout, and l() wires the flashlight and back buttons before configuring the
 * scanner returned by g(). When h() receives a result, it stops further scanning, packs the value
 * into the result Intent and finishes. The flashlight button toggles the torch and mirrors the new
 * state on the button.
 */
package com.melrelix.esl.clientv3.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.king.mlkit.vision.barcode.BarcodeCameraScanActivity
import com.melrelix.esl.clientv3.R
import z3.b_2

class BarcodeScanningActivity : BarcodeCameraScanActivity() {

    private var flashlightView: View? = null
    private var backView: View? = null

    override fun i(): Int {
        return R.layout.activity_scan
    }

    /**
     * The views must be looked up before the listeners are set and before flashlightView is passed
     * to g(), or null would be passed.
     */
    override fun l() {
        super.l()
        flashlightView = findViewById(R.id.ivFlashlight)
        backView = findViewById(R.id.ivLeft)
        flashlightView?.setOnClickListener { onFlashlightClick(it) }
        backView?.setOnClickListener { onBackClick(it) }
        g()
            .i(true)
            .j(true)
            .c(flashlightView)
            .g(b_2(this))
    }


    override fun h(result: x3.a<MutableList<c3.a>>) {
        g().e(false) // true扫码后播放完提示音继续扫，false扫码后播放完提示音停止扫描
        var scanResult = ""
        // Each item overwrites scanResult, so only the last item's value is returned, and an empty
        // list returns "".
        result.a().forEach {
            scanResult = "${it.a()}"
            Log.e("BarcodeScanningActivity", "scanResult=$scanResult")
        }
        val data = Intent()
        val bundle = Bundle()
        // Callers read the value under this exact key from the returned Intent extras.
        bundle.putString("KEY_SCAN_RESULT_VALUE", scanResult)
        data.putExtras(bundle)
        setResult(RESULT_OK, data)
        finish()

    }

    private fun BarcodeScanningActivity.onFlashlightClick(view: View) {
        toggleFlashlight()
    }

    private fun BarcodeScanningActivity.onBackClick(view: View) {
        finish()
    }

    //开关闪光灯，手电筒
    protected fun toggleFlashlight() {
        toggleTorch()
    }

    /**
     * The torch state is read and then inverted. If it was on, enableTorch(false) runs and the
     * button is deselected, so the icon follows the real state.
     */
    protected fun toggleTorch() {
        if (g() != null) {
            val isTorch = g().b()
            g().enableTorch(!isTorch)
            flashlightView?.isSelected = !isTorch
        }
    }

}
