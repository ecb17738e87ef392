/*
 * Stand-in for MuPDF's MuPDFCore (com.artifex.mupdfdemo), a native PDF renderer that no package registry serves.
 * Pages are drawn by the platform's android.graphics.pdf.PdfRenderer instead.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class MuPDFCore {

    private final PdfRenderer renderer;

    public MuPDFCore(Context context, String filename) throws IOException {
        renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(filename), ParcelFileDescriptor.MODE_READ_ONLY));
    }

    public synchronized int countPages() {
        return renderer.getPageCount();
    }

    public synchronized PointF getPageSize(int page) {
        PdfRenderer.Page p = renderer.openPage(page);
        try {
            return new PointF(p.getWidth(), p.getHeight());
        } finally {
            p.close();
        }
    }

    /**
     * Draws the part (patchX, patchY, patchW, patchH) of the page scaled to pageW x pageH into a bitmap of the
     * patch's size.
     */
    public synchronized Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
        Bitmap bitmap = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        PdfRenderer.Page p = renderer.openPage(page);
        try {
            Matrix matrix = new Matrix();
            matrix.setScale((float) pageW / p.getWidth(), (float) pageH / p.getHeight());
            matrix.postTranslate(-patchX, -patchY);
            p.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } finally {
            p.close();
        }
        return bitmap;
    }
}
