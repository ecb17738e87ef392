/*
 * Collects one NamedOption per row element, passing nine school and region attributes by position,
 * and returns the list from getResult.
 */
package com.velbetor.youshi.lib.request.common;

import android.text.TextUtils;

import com.velbetor.youshi.lib.base.XmlParser;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SchoolListHandler extends XmlParser {

    /**
     * This class never clears the list, so reusing one instance for a second parse appends to the
     * first result.
     */
    ArrayList schools = new ArrayList();

    public SchoolListHandler() {

    }

    @Override
    public Object getResult() {
        return getSchools();
    }

    public ArrayList getSchools() {
        return schools;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {

        // Matches on qName, like the other handlers here. TextUtils.equals
        // accepts a null name.
        if (TextUtils.equals(qName, "row")) {
            // Arguments are positional, so their order must match the NamedOption constructor; a
            // missing attribute is passed as null.
            NamedOption schoolInfo = new NamedOption(
                    attributes.getValue("schoolid"),
                    attributes.getValue("schoolname"),
                    attributes.getValue("website"),
                    attributes.getValue("districtid"),
                    attributes.getValue("provinceid"),
                    attributes.getValue("provincename"),
                    attributes.getValue("cityid"),
                    attributes.getValue("cityname"),
                    attributes.getValue("districtname"));
            schools.add(schoolInfo);
        }
    }

}
