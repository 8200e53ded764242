/*
 * Implements the ZXing Writer interface for Aztec symbols. encode gathers the charset,
 * error-correction percentage and layer count from the hints. encodeData converts the text to
 * bytes and passes them to AztecEncoder. renderMatrix scales the resulting module matrix by a
 * whole-number factor and centres it in a new BitMatrix. The methods keep no state and share no
 * fields.
 */
package barcode.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import matrix.BitMatrix;
import textencode.AztecCode;
import textencode.AztecEncoder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Writer that encodes and renders Aztec codes.
 */
public final class AztecWriter implements Writer {

  /**
   * Rejects every format other than AZTEC before doing any work, so the charset conversion and the
   * encoder never run for other formats.
   */
  private static BitMatrix encodeData(String contents, BarcodeFormat format, int width, int height,
                                      Charset charset, int ecc, int layers) {
    if (format != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }
    // String.getBytes replaces characters the charset cannot map with its default replacement
    // bytes instead of throwing.
    return renderMatrix(AztecEncoder.encode(contents.getBytes(charset), ecc, layers), width, height);
  }

  /**
   * Scales the symbol up to the requested size and centres it.
   *
   * @param aztec AztecCode representing the Aztec symbol
   * @param width desired width in pixels
   * @param height desired height in pixels
   * @return BitMatrix representation in pixels
   */
  private static BitMatrix renderMatrix(AztecCode aztec, int width, int height) {
    BitMatrix matrix = aztec.getMatrix();
    if (matrix == null) {
      throw new IllegalStateException();
    }
    int matrixWidth = matrix.getWidth();
    int matrixHeight = matrix.getHeight();
    // Requested sizes smaller than the symbol are raised to the symbol size, so the output is
    // never cropped.
    int outputWidth = Math.max(width, matrixWidth);
    int outputHeight = Math.max(height, matrixHeight);

    // Example: a 23x23 symbol asked for at 100x80 gives multiple min(4, 3) = 3, a 69x69 drawn
    // area, left padding (100-69)/2 = 15 and top padding (80-69)/2 = 5.
    int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
    int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
    int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += multiple) {
      // Write the contents of this row of the bitmatrix
      for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += multiple) {
        if (matrix.get(inputX, inputY)) {
          // Each set module becomes a multiple-by-multiple square; unset modules are not written
          // at all.
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }
    return output;
  }

  /**
   * hints is a raw Map and may be null, in which case all three defaults apply.
   */
  @Override
  public BitMatrix encode(String contents,
                                  BarcodeFormat format,
                                  int width, int height,
                                  Map hints) {

    // Defaults used unless a hint overrides them: ISO-8859-1, 33 percent error correction and
    // layers 0.
    Charset charset = StandardCharsets.ISO_8859_1;
    int eccPercent = 33;
    int layers = 0;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // Hint values are read through toString, so either a Charset object or a charset name
        // works; an unknown name makes Charset.forName throw.
        charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        // A non-numeric error-correction or layer hint makes Integer.parseInt throw
        // NumberFormatException.
        eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      }
    }
    return encodeData(contents, format, width, height, charset, eccPercent, layers);
  }

}
