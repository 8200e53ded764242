package app.scan;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Abstraction for a barcode/QR result.
 */
public interface BarcodeResult {
    /** @return raw string value of the barcode content */
    String getRawValue();

    /** @return text of the barcode content */
    String getText();

    /** @return format constant of the barcode */
    int getFormat();

    /** @return bounding rectangle of the barcode */
    Rect getBounds();

    /** @return corner points of the barcode */
    Point[] getCornerPoints();

    /**
     * The unit and range of the rotation are up to the implementing class.
     */
    int getRotation();
}
