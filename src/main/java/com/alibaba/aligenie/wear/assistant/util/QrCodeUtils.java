package com.alibaba.aligenie.wear.assistant.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;

/**
 * Writes QR code images (black on white PNG) into files.
 */
public class QrCodeUtils {

    /**
     * Encodes content as a size x size QR code and saves it as prefix + ".png" in dir, replacing
     * an earlier file of the same prefix.
     */
    public static File createQrCodeFile(File dir, String prefix, String content, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        // Size is read back from the matrix: when the requested size is smaller than the code
        // needs, the encoder returns a larger matrix.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order as createBitmap expects: with width 200, module (5, 2) lands at
                // index 405.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        File file = new File(dir, prefix + ".png");
        ImageUtils.saveBitmap(bitmap, file);
        return file;
    }
}
