/*
 * Holds one subject's names and icon from its attributes, plus the TagInfo entries added through
 * addList in arrival order; websiteBase is set by the caller after construction.
 */
package com.velbetor.youshi.lib.request.common;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SubjectInfo {
    public String chineseName;
    public String subjectName;
    public String iconPic;
    public ArrayList lists = new ArrayList();

    public String websiteBase;

    public SubjectInfo(Attributes attributes) {
        chineseName = attributes.getValue("chinese_name");
        subjectName = attributes.getValue("subject_name");
        iconPic = attributes.getValue("icon_pic");
    }

    public void addList(TagInfo tagInfo) {
        lists.add(tagInfo);
    }

}
