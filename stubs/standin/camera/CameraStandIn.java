// Stand-in for the phone's camera (a device; CameraX finds none on this host). It takes the place of
// camera-scan's BaseCameraScan: while started it hands the analyzer a YUV_420_888 frame of whatever is in
// front of it (show) every FRAME_MS on the main thread, and reports the analyzer's results the way
// BaseCameraScan does (stop analysing if asked, beep/vibrate, then the scan callback).
package standin.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.config.CameraConfig;
import com.king.camera.scan.manager.BeepManager;
import java.nio.ByteBuffer;

/**
 * Drives scanning from a main-thread timer instead of a camera: each tick turns the bitmap set by
 * show into a frame, and no lifecycle, preview or camera is ever bound.
 */
public class CameraStandIn<T> extends CameraScan<T> {
    private static final long FRAME_MS = 100;
    private static volatile Bitmap scene;

    /** Puts [bitmap] in front of the camera (null: nothing). */
    public static void show(@Nullable Bitmap bitmap) {
        scene = bitmap;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BeepManager beepManager;
    private Analyzer<T> analyzer;
    private OnScanResultCallback<T> callback;
    private volatile boolean analyze = true;
    private boolean autoStopAnalyze = true;
    private boolean torch;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            Bitmap bitmap = scene;
            if (bitmap != null && analyze && analyzer != null) {
                Frame image = new Frame(bitmap);
                analyzer.analyze(image, new Analyzer.OnAnalyzeListener<T>() {
                    @Override
                    public void onSuccess(@NonNull AnalyzeResult<T> result) {
                        handleAnalyzeResult(result);
                    }

                    @Override
                    public void onFailure(@Nullable Exception e) {
                    }
                });
                image.close();
            }
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public CameraStandIn(Context context) {
        beepManager = new BeepManager(context);
    }

    private void handleAnalyzeResult(AnalyzeResult<T> result) {
        if (!analyze) {
            return;
        }
        if (autoStopAnalyze) {
            analyze = false;
        }
        beepManager.playBeepSoundAndVibrate();
        if (callback != null) {
            callback.onScanResultCallback(result);
        }
    }

    @Override
    public void startCamera() {
        handler.removeCallbacks(frame);
        handler.postDelayed(frame, FRAME_MS);
    }

    @Override
    public void stopCamera() {
        handler.removeCallbacks(frame);
    }

    @Nullable
    @Override
    public Camera getCamera() {
        // Always null in this stub, whereas BaseCameraScan returns the CameraX camera once it is
        // bound.
        return null;
    }

    @Override
    public void release() {
        analyze = false;
        stopCamera();
        beepManager.close();
    }

    @Override
    public CameraScan<T> setCameraConfig(CameraConfig cameraConfig) {
        // The config is ignored here; BaseCameraScan uses it to build the camera selector and use
        // cases.
        return this;
    }

    @Override
    public CameraScan<T> setAnalyzeImage(boolean analyze) {
        this.analyze = analyze;
        return this;
    }

    @Override
    public CameraScan<T> setAutoStopAnalyze(boolean autoStopAnalyze) {
        this.autoStopAnalyze = autoStopAnalyze;
        return this;
    }

    @Override
    public CameraScan<T> setAnalyzer(Analyzer<T> analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    @Override
    public CameraScan<T> setVibrate(boolean vibrate) {
        beepManager.setVibrate(vibrate);
        return this;
    }

    @Override
    public CameraScan<T> setPlayBeep(boolean playBeep) {
        beepManager.setPlayBeep(playBeep);
        return this;
    }

    @Override
    public CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public CameraScan<T> bindFlashlightView(@Nullable View flashlightView) {
        return this;
    }

    @Override
    public CameraScan<T> setDarkLightLux(float lightLux) {
        return this;
    }

    @Override
    public CameraScan<T> setBrightLightLux(float lightLux) {
        return this;
    }

    /**
     * Zoom calls do nothing in this stub; BaseCameraScan changes the bound camera's zoom.
     */
    @Override public void zoomIn() {}
    @Override public void zoomOut() {}
    @Override public void zoomTo(float ratio) {}
    @Override public void lineZoomIn() {}
    @Override public void lineZoomOut() {}
    @Override public void lineZoomTo(float linearZoom) {}

    @Override
    public void enableTorch(boolean torch) {
        // Only a flag is stored; no torch is switched, unlike BaseCameraScan, which turns on the
        // camera's torch.
        this.torch = torch;
    }

    @Override
    public boolean isTorchEnabled() {
        return torch;
    }

    @Override
    public boolean hasFlashUnit() {
        // Always true in this stub, whatever the device has.
        return true;
    }

    /** One camera frame: the bitmap as YUV_420_888 (BT.601), chroma at half resolution. */
    private static final class Frame implements ImageProxy, ImageInfo {
        private final int width;
        private final int height;
        private final PlaneProxy[] planes;
        private final long timestamp = SystemClock.elapsedRealtimeNanos();
        private Rect cropRect;

        Frame(Bitmap bitmap) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            cropRect = new Rect(0, 0, width, height);
            int cw = (width + 1) / 2;
            int ch = (height + 1) / 2;
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] y = new byte[width * height];
            byte[] u = new byte[cw * ch];
            byte[] v = new byte[cw * ch];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int c = argb[row * width + col];
                    int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                    y[row * width + col] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    if (row % 2 == 0 && col % 2 == 0) {
                        u[(row / 2) * cw + col / 2] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                        v[(row / 2) * cw + col / 2] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    }
                }
            }
            planes = new PlaneProxy[] {plane(y, width), plane(u, cw), plane(v, cw)};
        }

        private static PlaneProxy plane(byte[] data, int rowStride) {
            return new PlaneProxy() {
                @Override public int getRowStride() { return rowStride; }
                @Override public int getPixelStride() { return 1; }
                @NonNull @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(data); }
            };
        }

        /**
         * Does nothing here; closing a CameraX ImageProxy releases the image back to the camera.
         */
        @Override public void close() {}
        @NonNull @Override public Rect getCropRect() { return cropRect; }
        @Override public void setCropRect(@Nullable Rect rect) { cropRect = rect != null ? rect : new Rect(0, 0, width, height); }
        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getHeight() { return height; }
        @Override public int getWidth() { return width; }
        @NonNull @Override public PlaneProxy[] getPlanes() { return planes; }
        @NonNull @Override public ImageInfo getImageInfo() { return this; }
        @Nullable @Override public Image getImage() { return null; }
        @NonNull @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
        @Override public long getTimestamp() { return timestamp; }
        /**
         * Fixed at 0, while CameraX frames carry the sensor's rotation.
         */
        @Override public int getRotationDegrees() { return 0; }
        @Override public void populateExifData(@NonNull ExifData.Builder exifBuilder) { exifBuilder.setOrientationDegrees(0); }
    }
}
