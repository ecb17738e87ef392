/*
 * Represents one sub-page as drawn objects keyed by id and writes it as an objects element that
 * carries its id. Each drawn object writes its own child element, filtered by key and currentDraw
 * in the same way Pages filters its pages.
 */
package com.velbetor.youshi.lib.microclass;

import android.support.v4.util.LongSparseArray;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import com.velbetor.youshi.lib.microclass.shape.BaseDraw;
import com.quanelia.zenolib.util.ParseUtils;

/**
 * 子页面
 *
 * 每个子页面包含多条线
 *
 */
public class SubPage extends ParseUtils {




    /**
     * 子页面的id
     */
    public final long id;

    /**
     * 为true时写出全部线，否则只写出当前的线
     */
    public boolean key;

    /**
     * 子页面当前的线的id
     */
    public long currentDraw;


    /**
     * 每个子页面上的画线列表
     */
    public LongSparseArray<BaseDraw> lines = new LongSparseArray<BaseDraw>();



    public SubPage(long id) {
        this.id = id;
    }

    /**
     * Only id is read here. key and currentDraw keep their defaults of false and 0, so until one
     * of them is set, writeXml emits only a line whose id is 0.
     */
    public SubPage(Attributes attributes) {
        this(parseLongOrZero(attributes.getValue("id")));
    }


    public void writeXml(XmlSerializer serializer) throws IOException {
        String namespace = "";
        String name = "objects";
        serializer.startTag(namespace, name);
        serializer.attribute(namespace, "id", String.valueOf(id));
        for (int i = 0; i < this.lines.size(); i++) {
            BaseDraw line = this.lines.valueAt(i);
            // Example: with key false and currentDraw 5, lines with ids 3, 5 and 8 produce only
            // the object for 5.
            if (key || currentDraw == line.id) {
                line.writeXml(serializer);
            }
        }
        serializer.endTag(namespace, name);
    }

    @Override
    public String toString() {
        return "SubPage{" +
               "id=" + id +
               ", key=" + key +
               ", currentDraw=" + currentDraw +
               ", lines=" + lines +
               '}';
    }
}
