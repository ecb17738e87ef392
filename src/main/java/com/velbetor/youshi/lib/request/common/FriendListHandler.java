/*
 * Collects one WebFriendInfo per row element into a public list, which getResult returns.
 */
package com.velbetor.youshi.lib.request.common;

import com.velbetor.youshi.lib.base.XmlParser;
import com.google.common.base.Objects;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FriendListHandler extends XmlParser {

    public ArrayList friends = new ArrayList();

    public FriendListHandler() {

    }

    @Override
    public Object getResult() {
        return getFriends();
    }

    public ArrayList getFriends() {
        return friends;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Emptying the list at each document start lets one handler be reused across parses
        // without mixing old friends into the new result.
        friends.clear();
    }

    /**
     * 解析开始标记
     *
     * @param uri        名称空间里相应元素的名称，如果不支持名称空间，或者未执行名称空间处理，返回空值。
     * @param localName  本地名称（不带前缀），如果不支持名称空间，返回空值。
     * @param qName      有前缀的名称，模式为 [前缀:]本地_名称。如果 qName 在功能上等同于 localName， 依赖于 XMLReader 上的命名空间前缀功能的状态，则 qName 可以为空。
     * @param attributes 连接到元素的属性。
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Objects.equal tolerates a null qName; every tag still reaches the base parser first, but
        // only row elements add a friend.
        if (Objects.equal(qName, "row")) {
            WebFriendInfo friendInfo = new WebFriendInfo(attributes);
            friends.add(friendInfo);
        }
    }

}
