/*
 * One content entry of a subject, copied from the attributes of a content element; any absent
 * attribute leaves its field null.
 */
package com.velbetor.youshi.lib.request.subject;

import org.xml.sax.Attributes;

public class Person {
    
    final SubjectHandler handler;
    
    public String dob;
    public String dod;
    public String htmFileChinese;
    public String iconFile;
    public String nameChinese;
    public String nameEnglish;
    public String xmlFileChinese;

    /**
     * Created by SubjectHandler; Title.addContent later prefixes htmFileChinese and iconFile with
     * the title's own path.
     */
    public Person(SubjectHandler handler, Attributes attributes) {
        this.handler = handler;
        
        nameEnglish = attributes.getValue("name_english");
        nameChinese = attributes.getValue("name_chinese");
        htmFileChinese = attributes.getValue("htmfile_chinese");
        dob = attributes.getValue("DOB");
        dod = attributes.getValue("DOD");
        xmlFileChinese = attributes.getValue("xmlfile_chinese");
        iconFile = attributes.getValue("iconfile");
    }
}
