/*
 * Models one page of a micro-lesson, created empty or from XML attributes and written back out as
 * a page element that holds its content, teacher rule and sub-pages. Parsing uses the inherited
 * parse helpers, and writeXml emits the same attribute names the constructor reads: id, key,
 * status, type and creator.
 */
package com.velbetor.youshi.lib.microclass;

import android.support.v4.util.LongSparseArray;

import java.io.IOException;

import com.quanelia.zenolib.util.ParseUtils;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * 微课-页
 */
public class Page extends ParseUtils {

    public boolean isKeyFrame;  //是否是关键帧
    public int creatorId;      //创建者Id
    public int status;			//状态
    public long id;			//id
    /**
     * Defaults to WHITEBOARD, and the attribute constructor keeps that default when the type
     * attribute matches no PageType.
     */
    public PageType type = PageType.WHITEBOARD;         //类型
    /*
     * 教师权限
     */
    public TeacherRule teacherRule  = new TeacherRule();
    public Content content = new Content();
    public LongSparseArray<SubPage> subPages = new LongSparseArray<SubPage>();   //子页列表

    public Page(){}
    public Page(Attributes attr) {
        id = parseLongOrZero(attr.getValue("id"));
        isKeyFrame = parseBoolean(attr.getValue("key"));
        // fromValue returns null for a number outside 1 to 5, such as 0, so the null check leaves
        // the default in place.
        PageType parsedType = PageType.fromValue(parseIntOrZero(attr.getValue("type")));
        if (parsedType != null) {
            type = parsedType;
        }
        creatorId = parseIntOrZero(attr.getValue("creator"));
        status = parseIntOrZero(attr.getValue("status"));
    }

    /**
     * Copies the key flag, type and status, and shares the same teacherRule and content objects
     * instead of copying them; id, creatorId and subPages stay unchanged. Returns this for
     * chaining.
     */
    public Page copyFrom(Page src) {
        this.isKeyFrame = src.isKeyFrame;
        this.type = src.type;
        this.status = src.status;
        this.teacherRule = src.teacherRule;
        this.content = src.content;
        return this;
    }

    public void setCreatorId(int id) {
        creatorId = id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public void setKeyFrame(boolean b) {
        isKeyFrame = b;
    }
    public boolean isKeyFrame() {
        return isKeyFrame;
    }

    public int getCreatorId() {
        return creatorId;
    }
    public void setType(int typeValue) {
        // Unlike the attribute constructor, this stores null for an unknown value, and writeXml
        // reads type.value, so only the values 1 to 5 keep the page writable.
        this.type = PageType.fromValue(typeValue);
    }
    public PageType getType() {
        return type;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public long getId() {
        return id;
    }
    public int getStatus() {
        return status;
    }
    public Content getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Page{" +
                "isKeyFrame=" + isKeyFrame +
                ", creatorId=" + creatorId +
                ", status=" + status +
                ", id=" + id +
                ", type=" + type +
                ", teacherRule=" + teacherRule +
                ", content=" + content +
                ", subPages=" + subPages +
                '}';
    }

    public void writeXml(XmlSerializer xml) throws IOException {
        xml.startTag("", "page");
        xml.attribute("", "id", String.valueOf(id));
        xml.attribute("", "key", isKeyFrame?"1":"0");
        xml.attribute("", "status", String.valueOf(status));
        xml.attribute("", "type", String.valueOf(type.value));
        xml.attribute("", "creator", String.valueOf(creatorId));
        content.writeXml(xml);
        //write rule
        teacherRule.writeXml(xml);
        // Index-based iteration over LongSparseArray visits the sub-pages in ascending key order.
        for(int i=0, size=subPages.size(); i<size; i++) {
            SubPage page = subPages.valueAt(i);
            // A key frame writes every sub-page, and any other page writes only the sub-page whose
            // id equals content.currentPage; with currentPage 7, only sub-page 7 is written.
            if(isKeyFrame || (content.currentPage == page.id) ) {
                page.writeXml(xml);
            }
        }
        xml.endTag("", "page");
    }

    /**
     * 微课-页类型
     *
     */
    public enum PageType {
        WHITEBOARD, /* = 1 */
        /**
         * 文档
         */
        DOCUMENT,   /* = 2 */
        /**
         * 网页
         */
        WEB,        /* = 3 */
        /**
         * 图片
         */
        PICTURE,    /* = 4 */
        /**
         * PPT
         */
        PPT;        /* = 5 */

        /**
         * The static block sets each value instead of deriving it from the ordinal, so WHITEBOARD
         * is 1 even though its ordinal is 0.
         */
        int value = 0;
        static {
            WHITEBOARD.value = 1;
            DOCUMENT.value = 2;
            WEB.value = 3;
            PICTURE.value = 4;
            PPT.value = 5;
        }

        /**
         * Searches the constants in order and returns null when no value matches.
         */
        public static PageType fromValue(int value) {
            for(PageType type: values()) {
                if(type.value == value) return type;
            }
            return null;
        }
        public int getValue() {
            return value;
        }
    }

}
