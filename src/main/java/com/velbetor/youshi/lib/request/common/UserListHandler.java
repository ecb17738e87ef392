/*
 * Collects one UserInfo per row element, built by UserInfo.fromAttributes, into a public list that
 * getResult returns.
 */
package com.velbetor.youshi.lib.request.common;

import com.velbetor.youshi.lib.base.XmlParser;
import com.google.common.base.Objects;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UserListHandler extends XmlParser {

    public ArrayList users = new ArrayList();

    public UserListHandler() {

    }

    @Override
    public Object getResult() {
        return getUsers();
    }

    public ArrayList getUsers() {
        return users;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Cleared at document start so each parse with a reused handler starts from an empty list.
        users.clear();
    }

    /**
     * 解析开始标记
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Objects.equal accepts a null qName, and every tag still reaches the base parser first.
        if (Objects.equal(qName, "row")) {
            UserInfo self = UserInfo.fromAttributes(attributes);
            users.add(self);
        }
    }

}
