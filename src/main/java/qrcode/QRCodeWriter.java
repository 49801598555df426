package qrcode;

import M9.c_2;
import M9.g_2;
import M9.h_2;

import P9.b_2;

import Y9.f_2;

import java.util.Map;

public final class QRCodeWriter implements g_2 {
    // Scales the code's modules to the requested size and centres them, keeping at least the quiet zone around them.
    private static b_2 renderResult(f_2 code, int width, int height, int quietZone) {
        Y9.b_2 input = code.a();
        if (input == null) {
            throw new IllegalStateException();
        } else {
            int inputWidth = input.e();
            int inputHeight = input.d();
            // The quiet zone is added on both sides, hence the doubling.
            int qrWidth = inputWidth + (quietZone << 1);
            int qrHeight = inputHeight + (quietZone << 1);
            // A requested size smaller than the code plus its quiet zones is raised, so the result
            // can be larger than asked. A width or height of 0 yields scale 1.
            int outputWidth = Math.max(width, qrWidth);
            int outputHeight = Math.max(height, qrHeight);
            // Largest whole-number scale at which the code plus both quiet zones still fits. For
            // example, 21 modules with a quiet zone of 4 gives 29; at width 200 the scale is 200 /
            // 29 = 6, and the left padding is (200 - 126) / 2 = 37.
            int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
            // Padding holds the quiet zone plus any rounding leftover, so the code stays centred.
            int leftPadding = (outputWidth - inputWidth * multiple) / 2;
            int topPadding = (outputHeight - inputHeight * multiple) / 2;
            b_2 output = new b_2(outputWidth, outputHeight);
            int inputY = 0;

            for(int outputY = topPadding; inputY < inputHeight; outputY += multiple) {
                int inputX = 0;

                for(int outputX = leftPadding; inputX < inputWidth; outputX += multiple) {
                    if (input.b(inputX, inputY) == 1) {
                        output.i(outputX, outputY, multiple, multiple);
                    }

                    ++inputX;
                }

                ++inputY;
            }

            return output;
        }
    }

    @Override
    public b_2 a(String contents, M9.a_2 format, int width, int height, Map<c_2, ?> hints) throws h_2 {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != M9.a_2.QR_CODE) {
            String formatName = String.valueOf(format);
            throw new IllegalArgumentException("Can only encode QR_CODE, but got ".concat(formatName));
        } else if (width >= 0 && height >= 0) {
            X9.a_2 errorCorrectionLevel = X9.a_2.L;
            int quietZone = 4;
            if (hints != null) {
                c_2 intHint = c_2.ERROR_CORRECTION;
                if (hints.containsKey(intHint)) {
                    // An unknown level name makes valueOf throw IllegalArgumentException.
                    errorCorrectionLevel = X9.a_2.valueOf(hints.get(intHint).toString());
                }

                intHint = c_2.MARGIN;
                if (hints.containsKey(intHint)) {
                    // A non-numeric margin hint makes parseInt throw NumberFormatException.
                    quietZone = Integer.parseInt(hints.get(intHint).toString());
                }
            }

            return renderResult(Y9.c_2.n(contents, errorCorrectionLevel, hints), width, height, quietZone);
        } else {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
        }
    }
}
