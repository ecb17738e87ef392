/*
 * Holds a set of pages, with a page count, the current page id and a write-all flag, and turns it
 * into XML. The attribute constructor reads the same three attribute names that writeXml writes,
 * so a written pages element can be read back into these fields. toXmlString wraps writeXml in a
 * complete UTF-8 document, and each page writes its own child element.
 */
package com.velbetor.youshi.lib.microclass;

import android.support.v4.util.LongSparseArray;

import java.io.IOException;
import java.io.StringWriter;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import com.quanelia.zenolib.util.ParseUtils;

/**
 * 微课的页面
 *
 */
public class Pages extends ParseUtils {


    /**
     * 总页数
     */
    public int total;

    /**
     * 当前页的页id
     */
    public long currentPage;

    /**
     * 为true时写出全部页面，否则只写出当前页
     */
    public boolean key;

    /**
     * 页面列表
     */
    public LongSparseArray<Page> pages = new LongSparseArray<Page>();


    public Pages() {
    }

    /**
     * Only the three scalar fields are read here; the pages map stays empty.
     */
    public Pages(Attributes attributes) {
        total = parseIntOrZero(attributes.getValue("total"));
        currentPage = parseLongOrZero(attributes.getValue("current_page"));
        key = parseBoolean(attributes.getValue("key"));
    }


    /**
     * Builds a new serializer over a StringWriter, so each call returns a separate document
     * string. endDocument closes open tags and flushes the output before the text is read.
     */
    public String toXmlString() throws IOException, XmlPullParserException {
        XmlSerializer xmlSerializer = XmlPullParserFactory.newInstance().newSerializer();
        StringWriter writer = new StringWriter();
        xmlSerializer.setOutput(writer);
        xmlSerializer.startDocument("UTF-8", true);
        writeXml(xmlSerializer);
        xmlSerializer.endDocument();

        return writer.toString();
    }

    public void writeXml(XmlSerializer serializer) throws IOException {
        String namespace = "";
        String name = "pages";
        serializer.startTag(namespace, name);
        serializer.attribute(namespace, "total", String.valueOf(total));
        serializer.attribute(namespace, "current_page", String.valueOf(currentPage));
        // Written as 1 or 0 rather than true or false.
        serializer.attribute(namespace, "key", key ? "1" : "0");
        // LongSparseArray keeps its keys sorted, so pages come out in ascending id order. With key
        // false only the page whose id equals currentPage is written; if none matches, the pages
        // element has no children.
        for (int i = 0; i < this.pages.size(); i++) {
            Page page = this.pages.valueAt(i);
            if (key || currentPage == page.id) {
                page.writeXml(serializer);
            }
        }
        serializer.endTag(namespace, name);
    }

    @Override
    public String toString() {
        return "Pages{" +
               "total=" + total +
               ", currentPage=" + currentPage +
               ", key=" + key +
               ", pageList=" + pages +
               '}';
    }
}
