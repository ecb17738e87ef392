/*
 * SAX handler that builds a Subject tree for the one subject whose id equals subjectId. While
 * inSubject is set, start tags create Title and Person objects, and end tags attach each Person to
 * the current Title and each Title to the Subject. setSubjectId must come before parsing, since
 * matching happens as tags open.
 */
package com.velbetor.youshi.lib.request.subject;

import android.text.TextUtils;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SubjectHandler extends XmlParser {

    Subject subject;
    String subjectId;
    Title title;
    Person content;
    boolean inSubject = false;
    
    @Override
    public Object getResult() {
        return getSubject();
    }
    public Subject getSubject() {
        return subject;
    }

    public void setSubjectId(String id) {
        subjectId = id;
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        
        // Clearing inSubject before the checks below stops anything after the subject's end tag
        // from being attached.
        if ("subject".equals(qName) && inSubject)
            inSubject = false;
        
        if (inSubject) {
            if ("title".equals(qName)) 
                subject.addTitle(title);
            if ("content".equals(qName))
                title.addContent(content);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        
        // Only the subject whose id matches subjectId is collected.
        if ("subject".equals(qName)) {
            String id = attributes.getValue("id");
            // With no id set, a subject lacking an id attribute matches, since both sides are
            // null; a later matching subject replaces an earlier one.
            if (TextUtils.equals(id, subjectId)) {
                subject = new Subject(this, attributes);
                inSubject = true;
            }
        }
        if (inSubject) {
            if ("title".equals(qName))
                title = new Title(this, attributes);

            if ("content".equals(qName))
                content = new Person(this, attributes);
        }
    }

}
