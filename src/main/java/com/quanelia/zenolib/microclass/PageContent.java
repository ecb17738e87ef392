package com.quanelia.zenolib.microclass;

/** Which group of strokes ("objects" element) of a page is played, and the page's content URL. */
public class PageContent {

    public int lineId;
    public String url;

    @Override
    public String toString() {
        return "PageContent{lineId=" + lineId + ", url=" + url + "}";
    }
}
