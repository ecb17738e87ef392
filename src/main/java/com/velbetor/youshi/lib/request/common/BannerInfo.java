package com.velbetor.youshi.lib.request.common;

import org.xml.sax.Attributes;

/**
 * One activity banner of YouShi_Common_GetActivityInfo: a "row" element with the picture to
 * show and the page it leads to.
 */
public class BannerInfo {
    public String title;
    public String imageUrl;
    public String linkUrl;

    public BannerInfo(Attributes attributes) {
        title = attributes.getValue("title");
        imageUrl = attributes.getValue("image");
        linkUrl = attributes.getValue("link");
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
