/*
 * Checks that a fragment opens the barcode scanner through startScan only once the camera is
 * allowed, and that the decoded text, or nothing on cancel, comes back through onActivityResult. A
 * Caller fragment sits in a Robolectric AppCompatActivity. openScanner grants the camera, calls
 * scan, runs the looper and takes the intent that was started. Each test builds the scanner from
 * that intent and hands CameraStandIn a drawn code. It then advances the looper and returns the
 * scanner's result to the host with deliver.
 */
package com.melrelix.esl.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.melrelix.esl.common.base.MyBaseTagFragment;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import standin.camera.CameraStandIn;

/** A screen opens the scanner through MyBaseTagFragment.startScan, as the data and tag lists do. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanningTest {

    /**
     * Records the request code of every result but reads the value only on RESULT_OK, so a
     * cancelled scan leaves value null.
     */
    public static class Caller extends MyBaseTagFragment {
        int requestCode;
        String value;

        public Caller() {
            super(com.melrelix.esl.clientv3.R.layout.activity_common);
        }

        void scan() {
            // The launch sits in the callback passed to startScan, which the last test shows runs
            // only after the camera permission is granted; 8000 is the request code every test
            // checks.
            startScan(v -> startActivityForResult(new Intent(requireActivity(), BarcodeScanningActivity.class), 8000));
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            if (resultCode == Activity.RESULT_OK) {
                // The scanner returns the decoded text under this extra key.
                value = data.getStringExtra("KEY_SCAN_RESULT_VALUE");
            }
        }
    }

    private AppCompatActivity host;
    private Caller caller;

    @Before
    public void openCaller() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        caller = new Caller();
        // commitNow attaches the fragment at once, so requireActivity and startActivityForResult
        // work as soon as a test calls scan.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, caller).commitNow();
    }

    @After
    public void clearCamera() {
        // Clears the image given to CameraStandIn so a frame from one test is not left for the
        // next.
        CameraStandIn.show(null);
    }

    private ShadowActivity.IntentForResult openScanner() {
        // Granting first lets startScan go straight to opening the scanner instead of asking for
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        caller.scan();
        // Runs posted work so the launch is recorded before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(host).getNextStartedActivityForResult();
    }

    private static void look(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Draws each set module of the encoded matrix in black on a white bitmap 80 pixels larger,
     * offset by 40, so the code has a 40-pixel white margin; a 240 x 240 QR code gives a 320 x 320
     * bitmap with the code at 40..279.
     */
    private static Bitmap image(String text, BarcodeFormat format, int width, int height) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width + 80, height + 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) bitmap.setPixel(x + 40, y + 40, Color.BLACK);
            }
        }
        return bitmap;
    }

    private void deliver(ShadowActivity.IntentForResult started, Activity scanner) {
        // Passes the finished scanner's recorded result code and intent to the host, matched by
        // the original intent; the idle lets the result reach Caller.onActivityResult.
        shadowOf(host).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedCodesReachTheCaller() throws Exception {
        ShadowActivity.IntentForResult started = openScanner();
        Activity scanner = Robolectric.buildActivity(BarcodeScanningActivity.class, started.intent).setup().get();
        CameraStandIn.show(image("AC:23:3F:A1:B2:C3", BarcodeFormat.QR_CODE, 240, 240));
        // One second of looper time is enough for the scanner to take the frame, decode it and
        // finish.
        look(Duration.ofSeconds(1));

        assertTrue(scanner.isFinishing());
        deliver(started, scanner);
        assertEquals(8000, caller.requestCode);
        assertEquals("AC:23:3F:A1:B2:C3", caller.value);

        // A second round on the same Caller uses a linear EAN-13 code; the new value overwrites
        // the first one.
        started = openScanner();
        scanner = Robolectric.buildActivity(BarcodeScanningActivity.class, started.intent).setup().get();
        CameraStandIn.show(image("6901234567892", BarcodeFormat.EAN_13, 300, 120));
        look(Duration.ofSeconds(1));
        deliver(started, scanner);
        assertEquals("6901234567892", caller.value);
    }

    @Test
    public void withoutACodeTheScannerWaitsAndBackReturnsNothing() throws Exception {
        ShadowActivity.IntentForResult started = openScanner();
        Activity scanner = Robolectric.buildActivity(BarcodeScanningActivity.class, started.intent).setup().get();
        Bitmap blank = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        CameraStandIn.show(blank);
        // Three seconds on a blank white frame must not finish the scanner.
        look(Duration.ofSeconds(3));
        assertFalse(scanner.isFinishing());

        // The ivLeft view acts as back: the scanner finishes with RESULT_CANCELED, so Caller
        // records 8000 but value stays null.
        scanner.findViewById(com.melrelix.esl.scan.R.id.ivLeft).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        deliver(started, scanner);
        assertEquals(8000, caller.requestCode);
        assertNull(caller.value);
    }

    @Test
    public void theScannerOpensOnlyOnceTheCameraIsAllowed() {
        // No permission is granted here, so startScan asks for CAMERA. The only intent started is
        // the permission request, which names no component, so the scanner has not opened.
        caller.scan();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertNull(shadowOf(host).getNextStartedActivity().getComponent());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Grants the permission and replays the answer with the request's own code; startScan's
        // callback then runs and opens the scanner.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(BarcodeScanningActivity.class.getName(), opened.getComponent().getClassName());
    }
}
