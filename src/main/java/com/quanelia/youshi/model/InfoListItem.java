/*
 * Describes one row of a contact or group info list: an InfoType naming the field, the text value
 * shown, and checked and selected flags; the enum gives every type a label string resource, so a
 * row can be titled from its type alone.
 */
package com.quanelia.youshi.model;

import com.velbetor.youshi.R;

public class InfoListItem {
    public InfoType type;
    public String value;
    /**
     * Set only by the three-argument constructor; the two-argument one leaves it false.
     */
    public boolean checked;
    /**
     * No constructor sets this, so it starts false until a caller assigns it.
     */
    public boolean selected;

    public InfoListItem(InfoType type, String value) {
        this.type = type;
        this.value = value;
    }

    public InfoListItem(InfoType type, String value, boolean checked) {
        this.value = value;
        this.type = type;
        this.checked = checked;
    }

    public static InfoListItem create(InfoType type, String value) {
        return new InfoListItem(type, value);
    }

    public static InfoListItem create(InfoType type, String value, boolean checked) {
        return new InfoListItem(type, value, checked);
    }

    /**
     * Each constant's label resource id lives in a mutable public field filled by the static block
     * below.
     */
    public static enum InfoType {
        fullname, nickname, membershowname, personmessage, email, gender, schoolname, grade, classt, mobile, innerid, groupname, groupdesc, memberinfo, creatorname;

        public int stringResId;

        static {
            // The block runs once after all fifteen constants exist and assigns each one;
            // memberinfo and membershowname both get group_card, so they share a label.
            personmessage.stringResId = R.string.contactinfo_type_msg;
            fullname.stringResId = R.string.contactinfo_type_fullname;
            nickname.stringResId = R.string.contactinfo_type_nickname;
            email.stringResId = R.string.contactinfo_type_email;
            gender.stringResId = R.string.contactinfo_type_gender;
            schoolname.stringResId = R.string.contactinfo_type_schoolname;
            grade.stringResId = R.string.contactinfo_type_grade;
            mobile.stringResId = R.string.contactinfo_type_mobile;
            innerid.stringResId = R.string.contactinfo_type_innerid;
            classt.stringResId = R.string.contactinfo_type_class;
            groupname.stringResId = R.string.groupinfo_type_name;
            groupdesc.stringResId = R.string.groupinfo_type_desc;
            creatorname.stringResId = R.string.groupinfo_type_creator;
            memberinfo.stringResId = R.string.group_card;
            membershowname.stringResId = R.string.group_card;
        }
    }
}
