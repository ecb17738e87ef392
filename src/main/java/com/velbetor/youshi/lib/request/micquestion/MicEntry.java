/*
 * Holds one record read from the attributes of a SAX element, each public field a raw string
 * copied from one attribute; the no-argument constructor leaves every field null.
 */
package com.velbetor.youshi.lib.request.micquestion;

import org.xml.sax.Attributes;

public class MicEntry {

    public String micImg;
    public String sourceName;
    public String questionId;
    public String type;
    public String stype;
    public String score;
    public String plays;
    public String praises;
    public String weikePath;
    public String fileMode;
    public String createTime;

    /**
     * Attribute names are matched exactly, case included, so keys such as Praises and sourceName
     * must appear that way in the XML; a missing attribute leaves its field null.
     */
    public MicEntry(Attributes attributes) {
        // 使用attributes初始化成员
        this.micImg = attributes.getValue("mic_img");
        this.sourceName = attributes.getValue("sourceName");
        this.questionId = attributes.getValue("questionid");
        this.type = attributes.getValue("type");
        this.stype = attributes.getValue("stype");
        this.score = attributes.getValue("score");
        this.plays = attributes.getValue("plays");
        this.praises = attributes.getValue("Praises");
        this.weikePath = attributes.getValue("weikepath");
        this.fileMode = attributes.getValue("file_mode");
        this.createTime = attributes.getValue("create_time");

    }

    public MicEntry() {
    }
}
