/*
 * One subject read from the reply: its name and id attributes, and the titles SubjectHandler
 * appends as each title element closes.
 */
package com.velbetor.youshi.lib.request.subject;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class Subject {
    
    final SubjectHandler handler;
    
    public String id;
    public String name;
    public ArrayList titles;
  
    public Subject(SubjectHandler handler, Attributes attributes) {
        this.handler = handler;
        
        titles = new ArrayList();
        name = attributes.getValue("name");
        id = attributes.getValue("id");
    }

    public void addTitle(Title title) {
        titles.add(title);
    }
}
