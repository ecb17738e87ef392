/*
 * One title of a subject, read from the attributes of a title element, holding the Person entries
 * that SubjectHandler adds as each content element closes.
 */
package com.velbetor.youshi.lib.request.subject;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class Title {

    final SubjectHandler handler;
    
    public String titleChinese;
    public String htmFileChinese;
    public String titleEnglish;
    public String idTitle;
    public ArrayList contents;
  
    public Title(SubjectHandler handler, Attributes attributes) {
        this.handler = handler;
        
        contents = new ArrayList();
        titleChinese = attributes.getValue("title_chinese");
        htmFileChinese = attributes.getValue("htmfile_chinese");
        titleEnglish = attributes.getValue("title_english");
        idTitle = attributes.getValue("idtitle");
    }

    // The person's file paths are prefixed with this title's htm file path.
    public void addContent(Person person) {
        // Plain concatenation with no separator, so title path a/ and person path b.htm give
        // a/b.htm; if either side is null, the person's value stays as it is.
        if (this.htmFileChinese != null && person.htmFileChinese != null) person.htmFileChinese = this.htmFileChinese + person.htmFileChinese;
        if (this.htmFileChinese != null && person.iconFile != null) person.iconFile = this.htmFileChinese + person.iconFile;
        contents.add(person);
    }
}
