/*
 * Renders text as a QR code bitmap. encode validates the contents, format and size, and reads the
 * error-correction level (default L) and the margin (default 4 modules) from hints. ZXing's
 * Encoder then builds the module grid, and renderResult scales that grid into a BitMatrix at least
 * as large as requested.
 */
package qrcode;

import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

public final class QRCodeWriter implements Writer {
    // Scales the code's modules to the requested size and centres them, keeping at least the quiet zone around them.
    private static BitMatrix renderResult(QRCode code, int width, int height, int quietZone) {
        com.google.zxing.qrcode.encoder.ByteMatrix input = code.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        } else {
            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            // The quiet zone is added on both sides; for example, a 21-module code with quiet zone
            // 4 needs 29 modules per side.
            int qrWidth = inputWidth + (quietZone << 1);
            int qrHeight = inputHeight + (quietZone << 1);
            int outputWidth = Math.max(width, qrWidth);
            int outputHeight = Math.max(height, qrHeight);
            // The scale is whole modules only: for a 100x100 request with qrWidth 29, multiple is
            // 3, the code spans 63 pixels, and leftPadding is (100-63)/2 = 18.
            int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
            int leftPadding = (outputWidth - inputWidth * multiple) / 2;
            int topPadding = (outputHeight - inputHeight * multiple) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            int inputY = 0;

            for(int outputY = topPadding; inputY < inputHeight; outputY += multiple) {
                int inputX = 0;

                for(int outputX = leftPadding; inputX < inputWidth; outputX += multiple) {
                    // Only dark modules (value 1) are painted, each as a multiple-by-multiple
                    // square; the rest of the output stays clear.
                    if (input.get(inputX, inputY) == 1) {
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }

                    ++inputX;
                }

                ++inputY;
            }

            return output;
        }
    }

    @Override
    public BitMatrix encode(String contents, com.google.zxing.BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, com.google.zxing.BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        // Checks run in order: empty contents, then wrong format, then negative dimensions. Zero
        // dimensions pass and produce the minimal size.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != com.google.zxing.BarcodeFormat.QR_CODE) {
            String formatName = String.valueOf(format);
            throw new IllegalArgumentException("Can only encode QR_CODE, but got ".concat(formatName));
        } else if (width >= 0 && height >= 0) {
            com.google.zxing.qrcode.decoder.ErrorCorrectionLevel errorCorrectionLevel = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.L;
            int quietZone = 4;
            if (hints != null) {
                EncodeHintType intHint = EncodeHintType.ERROR_CORRECTION;
                if (hints.containsKey(intHint)) {
                    // Hint values go through toString, so an enum or its name works; an unknown
                    // level name or a non-numeric margin throws.
                    errorCorrectionLevel = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(hints.get(intHint).toString());
                }

                intHint = EncodeHintType.MARGIN;
                if (hints.containsKey(intHint)) {
                    quietZone = Integer.parseInt(hints.get(intHint).toString());
                }
            }

            return renderResult(com.google.zxing.qrcode.encoder.Encoder.encode(contents, errorCorrectionLevel, hints), width, height, quietZone);
        } else {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
        }
    }
}
