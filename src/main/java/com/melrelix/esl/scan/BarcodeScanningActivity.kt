/*
 * Camera barcode scanner that hands the decoded text back to the activity that started it.
 * initCameraScan wires up the back and flashlight buttons, turns on beep and vibration, and raises
 * the linear zoom in timed steps. When a frame yields barcodes, onScanResultCallback stops
 * analysis, puts the text under KEY_SCAN_RESULT_VALUE in the result intent, and finishes the
 * activity with RESULT_OK.
 */
package com.melrelix.esl.scan

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import com.google.mlkit.vision.barcode.common.Barcode
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.mlkit.vision.barcode.BarcodeCameraScanActivity
import com.melrelix.common.util.DensityUtil
import com.melrelix.esl.R

class BarcodeScanningActivity : BarcodeCameraScanActivity() {

    private var flashlightButton: View? = null

    private var leftButton: View? = null

    private fun onFlashlightClick(view: View) {
        onClickFlashlight()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Linear zoom runs from 0 (widest) to 1 (closest), so 0.5 is the midpoint of the camera's
     * range. Nothing happens while the camera is still null.
     */
    private fun zoomToHalf(cameraScan: CameraScan<List<Barcode>>) {
        val camera = cameraScan.camera
        val control = camera?.cameraControl
        control?.setLinearZoom(0.5f)
    }

    private fun zoomToSixty(cameraScan: CameraScan<List<Barcode>>) {
        val camera = cameraScan.camera
        val control = camera?.cameraControl
        control?.setLinearZoom(0.6f)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_esl_scan
    }

    override fun initCameraScan(cameraScan: CameraScan<List<Barcode>>) {
        super.initCameraScan(cameraScan)
        Log.d("BarcodeScanningActivity", "initCameraScan")
        // 根据需要设置 CameraScan 相关配置
        flashlightButton = findViewById(R.id.ivFlashlight)
        leftButton = findViewById(R.id.ivLeft)
        flashlightButton?.setOnClickListener { view -> onFlashlightClick(view) }
        leftButton?.setOnClickListener { view -> onBackClick(view) }

        cameraScan.setPlayBeep(true)
            .setVibrate(true)
            .bindFlashlightView(flashlightButton)

        val control = cameraScan.camera?.cameraControl
        control?.setLinearZoom(0.4f)

        // Zoom goes up in steps: 0.4 right away, 0.5 after 1000 ms and 0.6 after 2000 ms.
        Handler().postDelayed({
            zoomToHalf(cameraScan) // 延迟方法
        }, 1000)

        Handler().postDelayed({
            zoomToSixty(cameraScan) // 延迟方法
        }, 2000)
        viewfinderView.setLaserMovementSpeed(DensityUtil.px2dip(baseContext, 50f))
    }

    override fun onScanResultCallback(result: AnalyzeResult<List<Barcode>>) {
        try {
            cameraScan.setAnalyzeImage(false)
            //这里处理解析到的结果
            var scanResult = ""
            // Each barcode overwrites scanResult, so when one frame holds several codes only the
            // last one's display value is returned. A null display value becomes an empty string.
            for (barcode in result.result) {
                scanResult = barcode.displayValue ?: ""
                Log.e("BarcodeScanningActivity", "scanResult=$scanResult")
            }

            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("KEY_SCAN_RESULT_VALUE", scanResult)
            intent.putExtras(bundle)
            setResult(RESULT_OK, intent)
            finish()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
