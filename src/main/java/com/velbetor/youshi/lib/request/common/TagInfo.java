/*
 * Copies one list element's tag, names, handle, web URL, id and icon from its attributes, leaving
 * absent ones null; websiteBase is not read from the attributes but assigned by the caller.
 */
package com.velbetor.youshi.lib.request.common;

import org.xml.sax.Attributes;

public class TagInfo {
    public String tag;
    public String chineseName;
    public String handle;
    public String webUrl;
    public String id;
    public String iconPic;

    public String websiteBase;

    public TagInfo(Attributes attributes) {
        tag = attributes.getValue("tag");
        chineseName = attributes.getValue("chinese_name");
        handle = attributes.getValue("handle");
        webUrl = attributes.getValue("web_url");
        id = attributes.getValue("id");
        iconPic = attributes.getValue("icon_pic");
    }

}
