/*
 * Copies the attributes of one item element into public string fields, leaving a field null when
 * its attribute is absent.
 */
package com.velbetor.youshi.lib.request.common;

import org.xml.sax.Attributes;

public class ItemInfo {
    public String key;
    public String image;
    public String name;
    public String dynamic;
    public String count;
    public String description1;
    public String user;
    public String description2;
    public String doFlag;
    public String link;
    public String linkText;
    public String action;
    public String apkPath;

    /**
     * Attribute names are matched exactly and some differ from the field names: dynamic comes from
     * danymic, the descriptions from descp1 and descp2, doFlag from do and apkPath from apk.
     */
    public ItemInfo(Attributes attributes) {
        key = attributes.getValue("key");
        image = attributes.getValue("image");
        name = attributes.getValue("name");
        dynamic = attributes.getValue("danymic");
        count = attributes.getValue("count");
        description1 = attributes.getValue("descp1");
        user = attributes.getValue("user");
        description2 = attributes.getValue("descp2");
        doFlag = attributes.getValue("do");
        link = attributes.getValue("link");
        linkText = attributes.getValue("linktext");
        action = attributes.getValue("action");
        apkPath = attributes.getValue("apk");
    }

}
