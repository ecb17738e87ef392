/*
 * Reads the attributes of a member element into an Android Bundle, storing each under the name()
 * of a ZenoAccountKey constant, and returns the Bundle from getResult. The Bundle is cleared at
 * each document start, so a reused handler reports only the latest parse.
 */
package com.velbetor.youshi.lib.request.common;

import android.os.Bundle;

import com.velbetor.youshi.lib.base.XmlParser;
import com.velbetor.youshi.lib.util.ZenoAccountKey;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MemberInfoHandler extends XmlParser {

    /**
     * Keys are enum constant names, so a reader must look values up with the same ZenoAccountKey
     * name() string; every value is stored as a string.
     */
    private Bundle bundle = new Bundle();

    public MemberInfoHandler() {

    }

    /**
     * Static factory with the same effect as the public constructor.
     */
    public static MemberInfoHandler create() {
        return new MemberInfoHandler();
    }

    @Override
    public Object getResult() {
        return getBundle();
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        bundle.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // A second member element in one document overwrites every key with its own values.
        if ("member".equals(qName)) {
            // An absent attribute is stored as a null string under its key, so the key is present
            // even when the feed left it out.
            bundle.putString(ZenoAccountKey.GENDER.name(),
                    attributes.getValue("gender"));
            bundle.putString(ZenoAccountKey.HEAD_PIC_STATUS.name(),
                    attributes.getValue("head_pic_status"));
            bundle.putString(ZenoAccountKey.CLASS_ID.name(),
                    attributes.getValue("classid"));
            bundle.putString(ZenoAccountKey.USER_TYPE.name(),
                    attributes.getValue("usertypeid"));
            bundle.putString(ZenoAccountKey.GRADE_ID.name(),
                    attributes.getValue("gradeid"));
            bundle.putString(ZenoAccountKey.ORIGIN_HEAD_PIC_PATH.name(),
                    attributes.getValue("origin_head_pic_path"));
            bundle.putString(ZenoAccountKey.SMALL_HEAD_PIC_PATH.name(),
                    attributes.getValue("small_head_pic_path"));
            bundle.putString(ZenoAccountKey.SCHOOL_NAME.name(),
                    attributes.getValue("schoolname"));
            bundle.putString(ZenoAccountKey.SCHOOL_ID.name(),
                    attributes.getValue("schoolid"));
            bundle.putString(ZenoAccountKey.WEBSITE.name(),
                    attributes.getValue("website"));
            bundle.putString(ZenoAccountKey.DISTRICT_ID.name(),
                    attributes.getValue("districtid"));
            // Point, exp and level are stored unparsed as strings.
            bundle.putString(ZenoAccountKey.POINT.name(),
                    attributes.getValue("point"));
            bundle.putString(ZenoAccountKey.EXP.name(),
                    attributes.getValue("exp"));
            bundle.putString(ZenoAccountKey.LEVEL.name(),
                    attributes.getValue("level"));
            bundle.putString(ZenoAccountKey.LEVEL_NAME.name(),
                    attributes.getValue("levelname"));
        }

    }

}
