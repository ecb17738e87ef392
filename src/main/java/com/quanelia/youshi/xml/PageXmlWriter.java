package com.quanelia.youshi.xml;

import android.util.Xml;

import com.velbetor.youshi.lib.microclass.shape.BaseDraw;

import org.xmlpull.v1.XmlSerializer;

import java.io.StringWriter;
import java.util.List;

/**
 * Writes recorded pages as the "_draw.xml" of a micro class: one page element per list, with the
 * page size and file names in its content element and the strokes in one objects element.
 */
public class PageXmlWriter {

    /**
     * Returns the document, or an empty string if it cannot be written.
     */
    public static String serializePages(List<List<BaseDraw>> pages, int width, int height) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "pages");
            serializer.attribute("", "total", String.valueOf(pages.size()));
            serializer.attribute("", "current_page", "1");
            serializer.attribute("", "key", "1");
            for (int i = 0; i < pages.size(); i++) {
                serializer.startTag("", "page");
                serializer.attribute("", "id", String.valueOf(i + 1));
                serializer.attribute("", "key", "1");
                serializer.attribute("", "status", "0");
                serializer.attribute("", "type", "1");
                serializer.attribute("", "creator", "0");

                serializer.startTag("", "content");
                serializer.attribute("", "width", String.valueOf(width));
                serializer.attribute("", "height", String.valueOf(height));
                serializer.attribute("", "background", "_background.jpg");
                serializer.attribute("", "sound", "_sound.mp3");
                serializer.endTag("", "content");

                serializer.startTag("", "objects");
                serializer.attribute("", "id", "1");
                for (BaseDraw draw : pages.get(i)) {
                    draw.writeXml(serializer);
                }
                serializer.endTag("", "objects");
                serializer.endTag("", "page");
            }
            serializer.endTag("", "pages");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
