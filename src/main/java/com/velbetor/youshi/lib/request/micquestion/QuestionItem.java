/*
 * Turns one SAX element's attributes into a question record.
 */
package com.velbetor.youshi.lib.request.micquestion;

import org.xml.sax.Attributes;

public class QuestionItem {

    public String lq;
    public boolean isCz;
    public boolean isBest;

    public QuestionItem(Attributes attributes) {
        this.lq = attributes.getValue("lq");
        // Any iscz value but "0", even a missing attribute, gives true; isbest needs exactly
        // "True", so "true" gives false.
        this.isCz = !"0".equals(attributes.getValue("iscz"));
        this.isBest = "True".equals(attributes.getValue("isbest"));
    }
}
