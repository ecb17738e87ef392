package com.quanelia.youshi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quanelia.zenolib.util.DensityUtil;

import java.util.Hashtable;

/**
 * Encodes a string as a QR code with ZXing and renders it as a square black-on-white ARGB bitmap
 * 200dp wide. It returns null for null or empty input, or when encoding throws.
 */
public class QrCodeGenerator {


    public static Bitmap createQrCode(Context context, String locationUrl) {
        Bitmap qrcodeBitmap = null;
        try {
            // Converts dp to pixels for this screen. For example, at density 2 the bitmap is 400
            // by 400 pixels.
            int QR_WIDTH = (int) DensityUtil.dpToPx(context, 200);
            int QR_HEIGHT = (int) DensityUtil.dpToPx(context, 200);
            if (locationUrl != null && !"".equals(locationUrl) && locationUrl.length() >= 1) {
                Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
                // Tells ZXing to encode the text as UTF-8 so that non-ASCII characters survive.
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                QRCodeWriter writer = new QRCodeWriter();
                BitMatrix matrix = writer.encode(locationUrl, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

                // Row-major buffer. With width 400, the pixel at x 5, y 2 sits at index 2*400+5 =
                // 805.
                int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
                for (int y = 0; y < QR_HEIGHT; y++) {
                    for (int x = 0; x < QR_WIDTH; x++) {
                        if (matrix.get(x, y)) {
                            // Set modules become opaque black and all others opaque white.
                            pixels[y * QR_WIDTH + x] = 0xff000000;
                        } else {
                            pixels[y * QR_WIDTH + x] = 0xffffffff;
                        }
                    }
                }
                qrcodeBitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
                // The stride equals the width because the rows in the buffer are packed with no
                // gaps.
                qrcodeBitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            }
        } catch (WriterException e) {
            // A failure is only printed, so the caller receives null.
            e.printStackTrace();
        }
        return qrcodeBitmap;
    }
}
