package com.velbetor.youshi.lib.microclass;

import android.content.Context;

import com.velbetor.youshi.lib.base.XmlParser;
import com.velbetor.youshi.lib.microclass.shape.BaseDraw;
import com.velbetor.youshi.lib.microclass.shape.GroupShape;
import com.velbetor.youshi.lib.microclass.shape.TextAppender;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.util.ArrayDeque;

/**
 * 解析微课页面XML：pages &gt; page &gt; (content, teacher_rule, objects &gt; object)。
 * An object inside a group object (Math) becomes a child of that group; text inside an object goes
 * to shapes that take text (TextAppender).
 */
public class PageSetParser extends XmlParser {

    private final Context context;

    private Pages pages;

    private Page page;

    private SubPage subPage;

    private final ArrayDeque<BaseDraw> openShapes = new ArrayDeque<>();

    public PageSetParser(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the text holds no pages element.
     */
    public static Pages parse(Context context, String xml) {
        PageSetParser parser = new PageSetParser(context);
        parser.parse(xml);
        return parser.pages;
    }

    @Override
    public Object getResult() {
        return pages;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if ("pages".equals(name)) {
            pages = new Pages(attributes);
        } else if ("page".equals(name)) {
            page = new Page(attributes);
            if (pages != null) {
                pages.pages.put(page.id, page);
            }
        } else if ("content".equals(name)) {
            if (page != null) {
                page.content = new Content(attributes);
            }
        } else if ("teacher_rule".equals(name)) {
            if (page != null) {
                page.teacherRule = new TeacherRule(attributes);
            }
        } else if ("objects".equals(name)) {
            subPage = new SubPage(attributes);
            if (page != null) {
                page.subPages.put(subPage.id, subPage);
            }
        } else if ("object".equals(name)) {
            BaseDraw shape = ShapeFactory.createShapeFromXml(context, attributes);
            BaseDraw parent = openShapes.peek();
            if (shape != null) {
                if (parent instanceof GroupShape) {
                    ((GroupShape) parent).addChild(shape);
                } else if (subPage != null) {
                    subPage.lines.put(shape.id, shape);
                }
                openShapes.push(shape);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        BaseDraw shape = openShapes.peek();
        if (shape instanceof TextAppender) {
            ((TextAppender) shape).append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if ("object".equals(name)) {
            if (!openShapes.isEmpty()) {
                openShapes.pop();
            }
        } else if ("objects".equals(name)) {
            subPage = null;
        } else if ("page".equals(name)) {
            page = null;
        }
    }
}
