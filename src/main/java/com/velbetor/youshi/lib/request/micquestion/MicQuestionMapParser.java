package com.velbetor.youshi.lib.request.micquestion;

import com.velbetor.youshi.lib.base.XmlParser;
import com.velbetor.youshi.lib.request.webmethod.TTXXMicQuestionMethod;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Turns the "row" elements of a list reply into a key-to-label map, in document order. The
 * method decides which attributes are read: GetYearList rows carry "year", GetAreaList rows
 * carry "areaid" and "area"; other lists carry "id" and "name".
 */
public class MicQuestionMapParser extends XmlParser {

    TTXXMicQuestionMethod method;
    Map<String, String> values = new LinkedHashMap<>();

    public void setMethod(TTXXMicQuestionMethod method) {
        this.method = method;
    }

    public Map<String, String> getValues() {
        return values;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("row".equals(qName)) {
            if (method == TTXXMicQuestionMethod.GetYearList) {
                values.put(attributes.getValue("year"), attributes.getValue("year"));
            } else if (method == TTXXMicQuestionMethod.GetAreaList) {
                values.put(attributes.getValue("areaid"), attributes.getValue("area"));
            } else {
                values.put(attributes.getValue("id"), attributes.getValue("name"));
            }
        }
    }

    @Override
    public Object getResult() {
        return values;
    }
}
