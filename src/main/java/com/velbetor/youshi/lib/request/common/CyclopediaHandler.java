/*
 * Turns a cyclopedia feed into two flat lists: SubjectInfo objects, each holding the TagInfo
 * entries of its nested list elements, and ItemInfo objects. startElement creates the current
 * subject or item, and endElement appends it when its tag closes, so a subject is added only once
 * all its lists are attached. The website_base read from the cyclopedia element is copied into
 * every subject and tag created after it. getResult returns the handler, whose public lists
 * callers read.
 */
package com.velbetor.youshi.lib.request.common;

import com.velbetor.youshi.lib.base.XmlParser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CyclopediaHandler extends XmlParser {

    SubjectInfo currentSubject;
    ItemInfo currentItem;

    public ArrayList subjects = new ArrayList();
    public ArrayList items = new ArrayList();

    /**
     * Stays empty for subjects and tags that open before the cyclopedia element.
     */
    String websiteBase = "";

    public CyclopediaHandler() {

    }

    @Override
    public Object getResult() {
        return getSelf();
    }

    public CyclopediaHandler getSelf() {
        return this;
    }

    /**
     * 解析结束标记
     *
     * @param uri       名称空间里相应元素的名称，如果不支持名称空间，或者未执行名称空间处理，返回空值。
     * @param localName 本地名称（不带前缀），如果不支持名称空间，返回空值。
     * @param qName     有前缀的名称，模式为 [前缀:]本地_名称。如果 qName 在功能上等同于 localName， 依赖于 XMLReader 上的命名空间前缀功能的状态，则 qName 可以为空。
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        if (qName.equals("subject")) {
            subjects.add(currentSubject);

        } else if (qName.equals("item")) {
            items.add(currentItem);

        }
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

        if (qName.equals("subject")) {
            currentSubject = new SubjectInfo(attributes);
            currentSubject.websiteBase = websiteBase;
        } else if (qName.equals("list")) {
            TagInfo currentTag = new TagInfo(attributes);
            currentTag.websiteBase = websiteBase;
            // A list element must sit inside a subject, since it is attached to currentSubject.
            currentSubject.addList(currentTag);
        } else if (qName.equals("item")) {
            currentItem = new ItemInfo(attributes);
        } else if (qName.equals("cyclopedia")) {
            websiteBase = attributes.getValue("website_base");
        }
    }

}
