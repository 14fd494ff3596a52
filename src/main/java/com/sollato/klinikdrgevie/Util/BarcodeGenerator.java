/*
 * Turns a string into a Code 128 barcode bitmap. Uri.encode percent-encodes the text, ZXing
 * renders it as a single row at least 1080 modules wide, and that row is copied into every line of
 * a 640-pixel-tall ARGB image.
 */
package com.sollato.klinikdrgevie.Util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

public class BarcodeGenerator {

    public static Bitmap generate(String data) {
        int WIDTH = 1080;
        int HEIGHT = 640;
        MultiFormatWriter wr = new MultiFormatWriter();
        // Percent-encoding leaves only ASCII characters for Code 128 to carry, e.g. a space
        // becomes %20.
        String data2 = Uri.encode(data);
        BitMatrix matrix = null;
        try {
            matrix = wr.encode(data2, BarcodeFormat.CODE_128, WIDTH, 1);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // The encoded row is one pixel high; each module is stretched into a full-height column.
        int width = matrix.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, HEIGHT, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < width; i++) {
            int[] column = new int[HEIGHT];
            Arrays.fill(column, matrix.get(i, 0) ? Color.BLACK : Color.WHITE);
            // A width of 1 and a stride of 1 write the HEIGHT-long array straight down column i.
            bitmap.setPixels(column, 0, 1, i, 0, 1, HEIGHT);
        }
        return bitmap;
    }
}
