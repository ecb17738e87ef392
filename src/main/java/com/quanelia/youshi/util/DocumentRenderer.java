package com.quanelia.youshi.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Reads a shared PDF document: its page count and one page drawn on white at twice its point
 * size. An unreadable file gives 0 pages and a null bitmap.
 */
public class DocumentRenderer {

    private static final int SCALE = 2;

    public static int getPageCount(String path) {
        PdfRenderer renderer = null;
        try {
            renderer = open(path);
            return renderer.getPageCount();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (renderer != null)
                renderer.close();
        }
    }

    public static Bitmap renderPage(String path, int pageIndex) {
        PdfRenderer renderer = null;
        try {
            renderer = open(path);
            if (pageIndex < 0 || pageIndex >= renderer.getPageCount())
                return null;
            PdfRenderer.Page page = renderer.openPage(pageIndex);
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * SCALE, page.getHeight() * SCALE,
                    Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (renderer != null)
                renderer.close();
        }
    }

    private static PdfRenderer open(String path) throws IOException {
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            return new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            descriptor.close();
            throw e;
        }
    }
}
