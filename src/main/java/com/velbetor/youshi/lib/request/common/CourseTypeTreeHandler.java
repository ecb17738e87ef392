/*
 * Builds a two-level SparseArray from flat row elements: the outer key is the big course type id
 * and the value is an inner SparseArray from small type id to small type name, and getResult
 * returns the outer array.
 */
package com.velbetor.youshi.lib.request.common;

import android.util.SparseArray;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CourseTypeTreeHandler extends XmlParser {

    SparseArray courseTypes = new SparseArray();

    public CourseTypeTreeHandler() {

    }

    @Override
    public Object getResult() {
        return getCourseTypes();
    }

    public SparseArray getCourseTypes() {
        return courseTypes;
    }

    /**
     * 解析开始标记
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if ("row".equals(qName)) {
            int big = Integer.valueOf(attributes.getValue("bigcoursetypeid"));
            // The inner array is made on the first row for a big id and reused after that, so rows
            // for one big type may sit anywhere in the feed.
            if (courseTypes.get(big) == null) {
                courseTypes.put(big, new SparseArray());
            }
            int small = Integer.valueOf(attributes
                    .getValue("smallcoursetypeid"));
            ((SparseArray) courseTypes.get(big)).put(small,
                    attributes.getValue("smallcoursetypename"));
        }
    }
}
