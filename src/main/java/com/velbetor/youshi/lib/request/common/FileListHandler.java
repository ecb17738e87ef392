/*
 * Collects one FileInfo per row element, copying six attributes and giving each the handler as a
 * back-reference; getResult returns the list in document order.
 */
package com.velbetor.youshi.lib.request.common;

import com.velbetor.youshi.lib.base.XmlParser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FileListHandler extends XmlParser {

    /**
     * This class never clears the list, so parsing twice with one instance appends the second
     * feed's rows to the first.
     */
    ArrayList files = new ArrayList();

    public FileListHandler() {

    }

    @Override
    public Object getResult() {
        return getFiles();
    }

    public ArrayList getFiles() {
        return files;
    }

    /**
     * 解析开始标记
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if ("row".equals(qName)) {
            FileInfo fileInfo = new FileInfo(this);
            // Attributes absent from a row stay null in the FileInfo.
            fileInfo.fileId = attributes.getValue("file_id");
            fileInfo.approveType = attributes.getValue("approve_type");
            fileInfo.fileType = attributes.getValue("file_type");
            fileInfo.fileName = attributes.getValue("file_name");
            fileInfo.smallFilePath = attributes.getValue("small_file_path");
            fileInfo.originFilePath = attributes.getValue("origin_file_path");
            files.add(fileInfo);
        }
    }

}
