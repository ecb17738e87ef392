/*
 * Holds one page entry: the path, title and cover bitmap given to the constructor, plus a
 * duration, a loaded flag and a note that start at fixed defaults. Only the title can be read
 * back.
 */
package com.velbetor.microlectureworkshop.c;

import android.graphics.Bitmap;

public class PageItem {
    private String path;
    private String title;
    private Bitmap cover;
    private String duration = "00:00";
    private boolean loaded = false;
    private String note = "";

    public PageItem(String path, String title, Bitmap cover) {
        this.path = path;
        this.title = title;
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }
}
