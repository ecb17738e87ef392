package com.velbetor.youshi.lib.microclass;

import com.quanelia.zenolib.util.ParseUtils;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * 微课-页的内容：当前子页（层）、背景图片或文档的地址、页面大小和背景版式。
 */
public class Content extends ParseUtils {

    /** 当前组（子页组）的id */
    public long id;

    /** 当前子页的id，只写出这一子页（非关键帧时） */
    public long currentPage;

    /** 当前绘制的层（子页）id */
    public long currentLayerId;

    /** 文档中的页序号，也是子页的id */
    public int pageIndex;

    /** 背景（图片、文档）的地址 */
    public String url;

    /** 本地图片路径 */
    public String picturePath;

    public int width;

    public int height;

    /** 背景版式的资源id */
    public int backLayoutResId;

    /** 背景版式类型，0为无 */
    public int backLayoutType;

    public Content() {
    }

    public Content(Attributes attributes) {
        id = parseLongOrZero(attributes.getValue("id"));
        currentPage = parseLongOrZero(attributes.getValue("current_page"));
        currentLayerId = parseLongOrZero(attributes.getValue("current_layer"));
        pageIndex = parseIntOrZero(attributes.getValue("page_index"));
        url = attributes.getValue("url");
        if (url == null) {
            // The recorder writes the background file name instead of a url.
            url = attributes.getValue("background");
        }
        picturePath = attributes.getValue("picture");
        width = parseIntOrZero(attributes.getValue("width"));
        height = parseIntOrZero(attributes.getValue("height"));
        backLayoutResId = parseIntOrZero(attributes.getValue("back_layout_res"));
        backLayoutType = parseIntOrZero(attributes.getValue("back_layout_type"));
    }

    public void writeXml(XmlSerializer serializer) throws IOException {
        String namespace = "";
        serializer.startTag(namespace, "content");
        serializer.attribute(namespace, "id", String.valueOf(id));
        serializer.attribute(namespace, "current_page", String.valueOf(currentPage));
        serializer.attribute(namespace, "current_layer", String.valueOf(currentLayerId));
        serializer.attribute(namespace, "page_index", String.valueOf(pageIndex));
        if (url != null) {
            serializer.attribute(namespace, "url", url);
        }
        if (picturePath != null) {
            serializer.attribute(namespace, "picture", picturePath);
        }
        serializer.attribute(namespace, "width", String.valueOf(width));
        serializer.attribute(namespace, "height", String.valueOf(height));
        serializer.attribute(namespace, "back_layout_type", String.valueOf(backLayoutType));
        serializer.attribute(namespace, "back_layout_res", String.valueOf(backLayoutResId));
        serializer.endTag(namespace, "content");
    }

    @Override
    public String toString() {
        return "Content{" +
               "id=" + id +
               ", currentPage=" + currentPage +
               ", currentLayerId=" + currentLayerId +
               ", pageIndex=" + pageIndex +
               ", url='" + url + '\'' +
               ", picturePath='" + picturePath + '\'' +
               ", width=" + width +
               ", height=" + height +
               ", backLayoutType=" + backLayoutType +
               ", backLayoutResId=" + backLayoutResId +
               '}';
    }
}
