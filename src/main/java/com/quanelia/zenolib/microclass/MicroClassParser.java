package com.quanelia.zenolib.microclass;

import android.graphics.Color;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Xml;

import com.quanelia.zenolib.util.ParseUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the _draw.xml of a micro class:
 * pages(current_page) / page(id type key status creator) / content(width height background sound),
 * teacher_rule(show x y) and objects(id) / object(id type size color xs ys ts). Points are in page
 * pixels, times in ms. A broken file gives the pages read up to the fault.
 */
public class MicroClassParser extends ParseUtils {

    public static WeikeManager parse(InputStream in) {
        WeikeManager manager = new WeikeManager();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            WeikePage page = null;
            LongSparseArray<PageElement> lines = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("pages".equals(name)) {
                    manager.setPageId(parseLongOrZero(parser.getAttributeValue(null, "current_page")));
                } else if ("page".equals(name)) {
                    page = new WeikePage();
                    page.setId(parseLongOrZero(parser.getAttributeValue(null, "id")));
                    page.setPageType(parseIntOrZero(parser.getAttributeValue(null, "type")));
                    page.setKeyFrame(parseBoolean(parser.getAttributeValue(null, "key")));
                    page.setStatus(parseIntOrZero(parser.getAttributeValue(null, "status")));
                    page.setCreatorId(parseIntOrZero(parser.getAttributeValue(null, "creator")));
                    page.getContent().lineId = -1;
                    manager.getPages().put(page.getId(), page);
                } else if (page != null && "content".equals(name)) {
                    PageResources res = page.getWeikePageContent();
                    res.setWidth(parseFloatOrZero(parser.getAttributeValue(null, "width")));
                    res.setHeight(parseFloatOrZero(parser.getAttributeValue(null, "height")));
                    String background = parser.getAttributeValue(null, "background");
                    if (!TextUtils.isEmpty(background)) {
                        res.setBackgroundName(background);
                        page.getContent().url = background;
                    }
                    String sound = parser.getAttributeValue(null, "sound");
                    if (!TextUtils.isEmpty(sound)) res.setSoundName(sound);
                } else if (page != null && "teacher_rule".equals(name)) {
                    page.getTeacherRule().pointerType = parseBoolean(parser.getAttributeValue(null, "show"));
                    page.getTeacherRule().x = parseFloatOrZero(parser.getAttributeValue(null, "x"));
                    page.getTeacherRule().y = parseFloatOrZero(parser.getAttributeValue(null, "y"));
                } else if (page != null && "objects".equals(name)) {
                    int lineId = parseIntOrZero(parser.getAttributeValue(null, "id"));
                    lines = new LongSparseArray<PageElement>();
                    page.getLines().put(lineId, lines);
                    // the first group of strokes is the one played
                    if (page.getContent().lineId < 0) page.getContent().lineId = lineId;
                } else if (lines != null && "object".equals(name)) {
                    PageElement shape = readObject(parser);
                    lines.put(shape.getId() != 0 ? shape.getId() : lines.size(), shape);
                }
            }
            for (int i = 0; i < manager.getPages().size(); i++) {
                WeikePage p = manager.getPages().valueAt(i);
                if (p.getContent().lineId < 0) p.getContent().lineId = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return manager;
    }

    private static PageElement readObject(XmlPullParser parser) {
        PageElement shape = ShapeFactory.create(DrawingType.fromValue(parseIntOrZero(parser.getAttributeValue(null, "type"))));
        shape.setId(parseLongOrZero(parser.getAttributeValue(null, "id")));
        shape.paint.setStrokeWidth(parseIntOrZero(parser.getAttributeValue(null, "size")));
        String color = parser.getAttributeValue(null, "color");
        if (!TextUtils.isEmpty(color)) {
            try {
                if (color.startsWith("#")) {
                    shape.paint.setColor(Color.parseColor(color));
                } else {
                    // a decimal colour is stored as BGR
                    int c = Integer.parseInt(color);
                    shape.paint.setColor(Color.rgb(c & 0xFF, (c >> 8) & 0xFF, (c >> 16) & 0xFF));
                }
            } catch (Exception e) {
                shape.paint.setColor(Color.BLACK);
            }
        }
        String[] xs = split(parser.getAttributeValue(null, "xs"));
        String[] ys = split(parser.getAttributeValue(null, "ys"));
        String[] ts = split(parser.getAttributeValue(null, "ts"));
        for (int i = 0; i < xs.length && i < ys.length; i++) {
            shape.xs.add(parseFloatOrZero(xs[i]));
            shape.ys.add(parseFloatOrZero(ys[i]));
            shape.times.add(i < ts.length ? parseLongOrZero(ts[i]) : 0L);
        }
        return shape;
    }

    private static String[] split(String list) {
        return TextUtils.isEmpty(list) ? new String[0] : list.split(",");
    }
}
