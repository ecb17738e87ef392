/*
 * Maps subject id to its Chinese name, one entry per row element, in a SparseArray that getResult
 * returns.
 */
package com.velbetor.youshi.lib.request.common;

import android.util.SparseArray;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SubjectNameHandler extends XmlParser {

    private SparseArray subjectNames = new SparseArray();

    public SubjectNameHandler() {

    }

    @Override
    public Object getResult() {
        return getSubjectNames();
    }

    public SparseArray getSubjectNames() {
        return subjectNames;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Cleared at document start so a reused handler holds only the latest feed.
        subjectNames.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (qName.equals("row")) {
            // A repeated subjectid keeps the last name; Integer.valueOf throws
            // NumberFormatException when the id is absent or not a number.
            subjectNames.put(
                    Integer.valueOf(attributes.getValue("subjectid")),
                    attributes.getValue("subject_chinese"));
        }
    }

}
