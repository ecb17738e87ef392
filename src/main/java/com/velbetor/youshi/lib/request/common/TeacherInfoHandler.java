/*
 * Fills a single TeacherInfo from three kinds of start tag: teacher sets the status, intro and
 * counts, each approve adds a file name, and each course adds an entry to a two-level table keyed
 * by big then small course type id. getResult returns that TeacherInfo, which this class never
 * replaces or clears.
 */
package com.velbetor.youshi.lib.request.common;

import android.text.TextUtils;
import android.util.SparseArray;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TeacherInfoHandler extends XmlParser {

    TeacherInfo teacher = new TeacherInfo();

    public TeacherInfoHandler() {

    }

    @Override
    public Object getResult() {
        return getTeacher();
    }

    public TeacherInfo getTeacher() {
        return teacher;
    }

    /**
     * 解析开始标记
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (qName.equals("teacher")) {
            teacher.approveStatus = attributes.getValue("approve_status");
            teacher.selfIntro = attributes.getValue("selfintro");
            // Missing or empty count attributes become the string 0, so readers of the four counts
            // never see null or empty text.
            teacher.privateCourse = TextUtils.isEmpty(attributes
                    .getValue("private_course")) ? String.valueOf(0)
                    : attributes.getValue("private_course");
            teacher.openCourse = TextUtils.isEmpty(attributes
                    .getValue("open_course")) ? String.valueOf(0) : attributes
                    .getValue("open_course");
            teacher.sourceCount = TextUtils.isEmpty(attributes
                    .getValue("source_count")) ? String.valueOf(0) : attributes
                    .getValue("source_count");
            teacher.praiseCount = TextUtils.isEmpty(attributes
                    .getValue("praise_count")) ? String.valueOf(0) : attributes
                    .getValue("praise_count");
        }

        if (qName.equals("approve")) {
            teacher.approveFiles.add(attributes.getValue("file_name"));
        }

        if (qName.equals("course")) {
            int big = Integer.valueOf(attributes.getValue("bigcoursetypeid"));
            String bigName = attributes.getValue("bigcoursetypename");
            // The inner array for a big id is made once and reused, so courses of one big type may
            // appear anywhere in the feed.
            if (teacher.courseTypes.get(big) == null) {
                teacher.courseTypes.put(big, new SparseArray());
            }
            int small = Integer.valueOf(attributes
                    .getValue("smallcoursetypeid"));
            // The stored value joins the big and small names, e.g. big A and small B give AB; a
            // missing name appears as the text null.
            String smallName = attributes.getValue("smallcoursetypename");
            ((SparseArray) teacher.courseTypes.get(big)).put(small, bigName
                    + smallName);
        }

    }

}
