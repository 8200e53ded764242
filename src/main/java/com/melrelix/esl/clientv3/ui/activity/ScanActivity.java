/*
 * Runs a full-screen camera barcode scanner whose detection is limited to a centred square, and
 * hands the first decoded value back to the caller. onCreate builds the scan view and registers
 * the permission callback; each onResume then asks for the camera permission, and the scan view is
 * resumed only once it is granted. Denial or "never ask again" opens a dialog that cannot be
 * dismissed, where cancel closes the screen and confirm retries or opens the settings page. Each
 * other lifecycle event is forwarded to the scan view. A result removes colons from the value and
 * finishes with result code 9000 and the value in KEY_SCAN_RESULT_VALUE.
 */
package com.melrelix.esl.clientv3.ui.activity;

import permission.PermissionHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.melrelix.common.fragment.MessageDialogFragment;
import com.melrelix.esl.clientv3.R;
import com.melrelix.esl.clientv3.base.BaseTagActivity;

import listener.OnDialogClickListener;

@SuppressLint("Registered")
public class ScanActivity extends BaseTagActivity {

    private PermissionHelper permissionHelper;

    private FrameLayout container;
    private RemoteView remoteView;
    int screenWidth;
    int screenHeight;
    private boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    //动态获取权限
    private void requestCameraPermission() {
        permissionHelper = PermissionHelper.getInstance();
        permissionHelper.setCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(int requestCode, @NonNull String[] perms) {
                // The scan view is resumed only here, so the camera stays paused until permission
                // is granted.
                remoteView.onResume();
            }

            @Override
            public void onNeverAskAgain(int requestCode, String[] perms, String[] logPerms, String[] dismissPerms) {
                MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(getString(R.string.permission_manual_open), "");
                dialogFragment.setCancelable(false);
                dialogFragment.setOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        // Returning from the settings page triggers onResume, which asks for the
                        // permission again.
                        permissionHelper.goToSettings(401);
                    }
                });
                dialogFragment.show(getSupportFragmentManager(), "permission");
            }

            @Override
            public void onDenied(int requestCode, String[] perms, String[] denyPerms) {
                MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(getString(R.string.permission_location_refuse), "");
                dialogFragment.setCancelable(false);
                dialogFragment.setOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        permissionHelper.retryRequest();
                    }
                });
                dialogFragment.show(getSupportFragmentManager(), "permission");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scan);
        initWindow();
        initToolbar();
        requestCameraPermission();
        container = findViewById(R.id.rim);

        float density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        Rect rect = new Rect();
        // The box is 223 dp square, centred on the screen; e.g. density 3.0 and width 1080 give
        // 669 / 2 = 334, so left 206 and right 874.
        rect.left = screenWidth/2 - (int)(density * 223)/2;
        rect.right = screenWidth/2 + (int)(density * 223)/2;
        rect.top = screenHeight/2 - (int)(density * 223)/2;
        rect.bottom = screenHeight/2 + (int)(density * 223)/2;
        // The bounding box limits detection to the centred square, though the view itself fills
        // the container.
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(0).build();
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] scanResults) {
                // Only the first entry of the result array is used, and it must be non-null with a
                // non-empty value.
                if (scanResults != null && scanResults.length > 0 && scanResults[0] != null && !TextUtils.isEmpty(scanResults[0].getOriginalValue())) {
                    HmsScanBase hmsScanBase = scanResults[0];
                    if (!isNotEmpty(hmsScanBase.getOriginalValue())) {
                        return;
                    }
                    // Colons are removed, so "AA:BB:CC" is returned as "AABBCC".
                    String macValue = hmsScanBase.getOriginalValue().replaceAll(":", "");
                    Intent intent = new Intent();
                    intent.putExtra("KEY_SCAN_RESULT_VALUE", macValue);
                    setResult(9000, intent);
                    // Finishing on the first accepted result means later results on the same
                    // screen are not delivered.
                    finish();
                }
            }
        });

        // Needs the saved state so the scan view can follow the activity lifecycle from creation
        // onward.
        remoteView.onCreate(savedInstanceState);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Added at full size into the R.id.rim container from the layout.
        container.addView(remoteView, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's answer to the helper, which picks onGranted, onDenied or
        // onNeverAskAgain.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked on every resume, including after returning from the settings page or a dialog.
        permissionHelper.requestPermissions(ScanActivity.this, new String[]{Manifest.permission.CAMERA}, 110, R.string.require_permission_text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }


    public void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);
    }
}
