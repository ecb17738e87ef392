/*
 * Holds the four user-center attributes score_lq, mics, isbests and Praises as raw strings;
 * toString prints them under their XML attribute names.
 */
package com.velbetor.youshi.lib.request.micquestion;

import org.xml.sax.Attributes;

public class UserCenterEntry {

    final UserCenterHandler owner;

    public String scoreLq;
    public String mics;
    public String isBests;
    public String praises;

    /**
     * Missing attributes give null fields, which toString prints as null inside the quotes.
     */
    public UserCenterEntry(UserCenterHandler owner, Attributes attributes) {
        this.owner = owner;
        this.scoreLq = attributes.getValue("score_lq");
        this.mics = attributes.getValue("mics");
        this.isBests = attributes.getValue("isbests");
        this.praises = attributes.getValue("Praises");
    }

    @Override
    public String toString() {
        return "UserCenterEntry{" +
                "score_lq='" + scoreLq + '\'' +
                ", mics='" + mics + '\'' +
                ", isbests='" + isBests + '\'' +
                ", Praises='" + praises + '\'' +
                '}';
    }
}
