package com.quanelia.zenolib.microclass;

import android.support.v4.util.LongSparseArray;

/** The pages of a micro class by id, and the id of the current one. */
public class WeikeManager {

    private final LongSparseArray<WeikePage> pages = new LongSparseArray<WeikePage>();
    private long pageId;

    public LongSparseArray<WeikePage> getPages() {
        return pages;
    }

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }
}
