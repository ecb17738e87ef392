/*
 * Stand-in for MuPDF's MuPDFCore (com.artifex.mupdfdemo), a native PDF renderer that no package registry serves.
 * A plain renderer: the pages and their sizes (MediaBox, a page's own or the first in the file, else US Letter) are read
 * from the file's page objects, and each page is drawn as a plain white page.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    private final List<PointF> pages = new ArrayList<>();

    public MuPDFCore(Context context, String filename) throws IOException {
        String text = new String(FileUtils.readFileToByteArray(new File(filename)), "ISO-8859-1");
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF: " + filename);
        }
        PointF first = size(text, new PointF(612, 792));
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            int end = text.indexOf("endobj", page.end());
            pages.add(size(text.substring(text.lastIndexOf(" obj", page.start()) + 1, end < 0 ? text.length() : end), first));
        }
        if (pages.isEmpty()) {
            throw new IOException("no pages: " + filename);
        }
    }

    private static PointF size(String object, PointF otherwise) {
        Matcher box = MEDIA_BOX.matcher(object);
        return box.find() ? new PointF(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
                Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))) : otherwise;
    }

    /**
     * Releases the document.
     */
    public synchronized void onDestroy() {
        pages.clear();
    }

    public synchronized int countPages() {
        return pages.size();
    }

    public synchronized PointF getPageSize(int page) {
        return new PointF(pages.get(page).x, pages.get(page).y);
    }

    /**
     * Draws the part (patchX, patchY, patchW, patchH) of the page scaled to pageW x pageH into a bitmap of the
     * patch's size: a plain page.
     */
    public synchronized Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
        Bitmap bitmap = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }
}
