/*
 * Captures one source element from a source-list reply. The constructor copies twelve attributes
 * into public string fields and keeps the SourceListHandler passed in.
 */
package com.velbetor.youshi.lib.request.micquestion;

import org.xml.sax.Attributes;

public class SourceEntry {

    final SourceListHandler owner;

    public String sourceId;
    public String subject;
    public String sourceName;
    public String valid;
    public String finish;
    public String createTime;
    public String sourceTypeId;
    public String isBests;
    public String questions;
    public String gradeLevel;
    public String subjectChinese;
    public String sourceTypeName;

    /**
     * Values stay strings with no conversion, so flags such as valid, finish or isbests need
     * parsing by callers. Names are case-sensitive, so Questions must be capitalised in the XML,
     * and a missing attribute gives null.
     */
    public SourceEntry(SourceListHandler owner, Attributes attributes) {
        this.owner = owner;
        this.sourceId = attributes.getValue("sourceid");
        this.subject = attributes.getValue("subject");
        this.sourceName = attributes.getValue("sourceName");
        this.valid = attributes.getValue("valid");
        this.finish = attributes.getValue("finish");
        this.createTime = attributes.getValue("create_time");
        this.sourceTypeId = attributes.getValue("sourcetypeid");
        this.isBests = attributes.getValue("isbests");
        this.questions = attributes.getValue("Questions");
        this.gradeLevel = attributes.getValue("gradelevel");
        this.subjectChinese = attributes.getValue("subject_chinese");
        this.sourceTypeName = attributes.getValue("sourcetypename");

    }
}
