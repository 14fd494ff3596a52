/*
 * Renders a string as a 1080x1080 QR code bitmap. ZXing encodes it with default hints, each module
 * becomes a black or white pixel in a flat row-major array, and one setPixels call copies that
 * array in; WriterException goes to the caller.
 */
package com.sollato.klinikdrgevie.Util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class QrCodeGenerator {

    public static Bitmap generate(String data) throws WriterException {
        int WIDTH = 1080;
        int HEIGHT = 1080;
        MultiFormatWriter wr = new MultiFormatWriter();
        BitMatrix matrix = wr.encode(data, BarcodeFormat.QR_CODE, WIDTH, HEIGHT, null);

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Row y starts at y*width, so pixel (3, 2) in a 1080-wide matrix sits at index 2163.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, WIDTH, 0, 0, width, height);
        return bitmap;
    }
}
