// Stand-in for Jenly's MLKit barcode-scanning 2.x BarcodeCameraScanActivity, which no registry here serves:
// camera-scan's BaseCameraScanActivity with the viewfinder and a barcode analyzer. The analyzer decodes each
// frame with ZXing (pure Java; ML Kit's native detector does not load on this host) and hands the codes on as
// ML Kit Barcodes. The camera is the stand-in of standin.camera.CameraStandIn.
package com.king.mlkit.vision.barcode;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;
import androidx.camera.view.PreviewView;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.BaseCameraScanActivity;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.FrameMetadata;
import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.util.ImageUtils;
import com.king.view.viewfinderview.ViewfinderView;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import standin.camera.CameraStandIn;

public abstract class BarcodeCameraScanActivity extends BaseCameraScanActivity<List<Barcode>> {

    protected ViewfinderView viewfinderView;

    @Override
    public void initUI() {
        viewfinderView = findViewById(R.id.viewfinderView);
        super.initUI();
    }

    @NonNull
    @Override
    public CameraScan<List<Barcode>> createCameraScan(@NonNull PreviewView previewView) {
        // The preview view goes unused, and scanning runs on CameraStandIn; camera-scan's own
        // BaseCameraScan binds a CameraX camera to that preview.
        return new CameraStandIn<>(this);
    }

    @Override
    public Analyzer<List<Barcode>> createAnalyzer() {
        return new BarcodeScanningAnalyzer();
    }

    static class BarcodeScanningAnalyzer implements Analyzer<List<Barcode>> {
        private static final Map<DecodeHintType, Object> HINTS = Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        private final MultiFormatReader reader = new MultiFormatReader();

        @Override
        public void analyze(@NonNull ImageProxy image, @NonNull OnAnalyzeListener<List<Barcode>> listener) {
            int width = image.getWidth();
            int height = image.getHeight();
            ImageProxy.PlaneProxy luma = image.getPlanes()[0];
            ByteBuffer buffer = luma.getBuffer().duplicate();
            byte[] y = new byte[buffer.remaining()];
            buffer.get(y);
            try {
                Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                        new PlanarYUVLuminanceSource(y, luma.getRowStride(), height, 0, 0, width, height, false))), HINTS);
                byte[] nv21 = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
                ImageUtils.yuv_420_888toNv21(image, nv21);
                // ZXing's decode yields one code, so the list always has one element, whereas ML
                // Kit's scanner can report several barcodes found in the same frame.
                listener.onSuccess(new AnalyzeResult<>(nv21, ImageFormat.NV21,
                        new FrameMetadata(width, height, image.getImageInfo().getRotationDegrees()),
                        Collections.singletonList(new Barcode(new ZxingSource(result)))));
            } catch (ReaderException e) {
                listener.onFailure(e);
            } finally {
                reader.reset();
            }
        }
    }

    private static final class ZxingSource implements BarcodeSource {
        private final Result result;

        ZxingSource(Result result) {
            this.result = result;
        }

        @Override
        public int getFormat() {
            switch (result.getBarcodeFormat()) {
                case QR_CODE: return Barcode.FORMAT_QR_CODE;
                case CODE_128: return Barcode.FORMAT_CODE_128;
                case CODE_39: return Barcode.FORMAT_CODE_39;
                case CODE_93: return Barcode.FORMAT_CODE_93;
                case CODABAR: return Barcode.FORMAT_CODABAR;
                case DATA_MATRIX: return Barcode.FORMAT_DATA_MATRIX;
                case EAN_13: return Barcode.FORMAT_EAN_13;
                case EAN_8: return Barcode.FORMAT_EAN_8;
                case ITF: return Barcode.FORMAT_ITF;
                case UPC_A: return Barcode.FORMAT_UPC_A;
                case UPC_E: return Barcode.FORMAT_UPC_E;
                case PDF_417: return Barcode.FORMAT_PDF417;
                case AZTEC: return Barcode.FORMAT_AZTEC;
                default: return Barcode.FORMAT_UNKNOWN;
            }
        }

        /**
         * Every code is typed TYPE_TEXT and the structured getters below give null, unlike ML Kit,
         * which classifies codes (URL, Wi-Fi, contact) and fills the matching getter.
         */
        @Override public int getValueType() { return Barcode.TYPE_TEXT; }
        /**
         * No bounding box here (nor corner points below), while ML Kit reports where each detected
         * code lies in the frame.
         */
        @Override public Rect getBoundingBox() { return null; }
        @Override public Barcode.CalendarEvent getCalendarEvent() { return null; }
        @Override public Barcode.ContactInfo getContactInfo() { return null; }
        @Override public Barcode.DriverLicense getDriverLicense() { return null; }
        @Override public Barcode.Email getEmail() { return null; }
        @Override public Barcode.GeoPoint getGeoPoint() { return null; }
        @Override public Barcode.Phone getPhone() { return null; }
        @Override public Barcode.Sms getSms() { return null; }
        @Override public Barcode.UrlBookmark getUrl() { return null; }
        @Override public Barcode.WiFi getWifi() { return null; }
        @Override public String getDisplayValue() { return result.getText(); }
        @Override public String getRawValue() { return result.getText(); }
        @Override public byte[] getRawBytes() { return result.getRawBytes(); }
        @Override public Point[] getCornerPoints() { return null; }
    }
}
