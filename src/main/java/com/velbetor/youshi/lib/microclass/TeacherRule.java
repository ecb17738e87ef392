/*
 * Holds the show flag, position and size of the teacher's ratio ruler and maps them to and from a
 * teacher_rule element. The constructor reads the attributes show, x, y, w and h, and writeXml
 * writes the same names, so the two stay symmetric. An attribute renamed in one place must be
 * renamed in the other.
 */
package com.velbetor.youshi.lib.microclass;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import com.quanelia.zenolib.util.ParseUtils;

/**
 * 老师的比值尺
 *
 */
public class TeacherRule extends ParseUtils {

    /**
     * 比值尺是否显示
     */
    public boolean show;

    /**
     * 比值尺在View中的X坐标
     */
    public float posX;


    /**
     * 比值尺在View中的Y坐标
     */
    public float posY;


    /**
     * 比值尺的宽度
     */
    public float width;


    /**
     * 比值尺的高度
     */
    public float height;


    public TeacherRule() {
    }

    public TeacherRule(Attributes atts) {
        show = parseBoolean(atts.getValue("show"));
        posX = parseFloatOrZero(atts.getValue("x"));
        posY = parseFloatOrZero(atts.getValue("y"));
        width = parseFloatOrZero(atts.getValue("w"));
        height = parseFloatOrZero(atts.getValue("h"));
    }

    public void writeXml(XmlSerializer serializer) throws IOException {
        String namespace = "";
        String name = "teacher_rule";
        serializer.startTag(namespace, name);
        // show is written as 1 or 0. The float fields go through String.valueOf, so 12f is written
        // as 12.0.
        serializer.attribute(namespace, "show", show ? "1" : "0");
        serializer.attribute(namespace, "x", String.valueOf(posX));
        serializer.attribute(namespace, "y", String.valueOf(posY));
        serializer.attribute(namespace, "w", String.valueOf(width));
        serializer.attribute(namespace, "h", String.valueOf(height));
        serializer.endTag(namespace, name);
    }

    @Override
    public String toString() {
        return "TeacherRule{" +
               "show=" + show +
               ", x=" + posX +
               ", y=" + posY +
               ", width=" + width +
               ", height=" + height +
               '}';
    }
}
