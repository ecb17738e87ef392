/*
 * Reads course types from SAX start tags into two SparseArrays keyed by big type id: one maps each
 * big id to its name, the other to an inner SparseArray of small type id to small type name, and
 * getResult returns the handler itself so callers read both public tables.
 */
package com.velbetor.youshi.lib.request.common;

import android.util.SparseArray;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CourseTypeHandler extends XmlParser {

    public SparseArray smallCourseTypes = new SparseArray();
    public SparseArray bigCourseTypes = new SparseArray();
    private int currentBigId = 0;

    public CourseTypeHandler() {

    }

    @Override
    public Object getResult() {
        return getSelf();
    }

    public CourseTypeHandler getSelf() {
        return this;
    }

    /**
     * 解析开始标记
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if ("bigcoursetype".equals(qName)) {
            currentBigId = Integer.parseInt(attributes.getValue("bigcoursetypeid"));

            bigCourseTypes.put(currentBigId,
                    attributes.getValue("bigcoursetypename"));
            // Each bigcoursetype starts a fresh inner array, so a repeated big id drops the small
            // types gathered before it.
            smallCourseTypes.put(currentBigId, new SparseArray());
        }

        // Small types go under the last big type opened, and parseInt throws NumberFormatException
        // on a missing or non-numeric id.
        if ("smallcoursetype".equals(qName)) {
            ((SparseArray) smallCourseTypes.get(currentBigId)).put(Integer
                            .parseInt(attributes.getValue("smallcoursetypeid")),
                    attributes.getValue("smallcoursetypename"));
        }
    }
}
