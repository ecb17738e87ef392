/*
 * Parses an XML string with SAX and builds a QuestionInfo for each row element. Each new row
 * replaces the previous one, so only the last one survives.
 */
package com.quanelia.youshi.fragment;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlRowParser extends DefaultHandler {
  private QuestionInfo lastRow;

  /**
   * Returns the QuestionInfo from the last "row" element read, or null when this parse yields no
   * row or fails.
   */
  public static QuestionInfo parseRow(String xml) {
    XmlRowParser parser = new XmlRowParser();
    SAXParserFactory factory = SAXParserFactory.newInstance();

    try {
      SAXParser parser1 = factory.newSAXParser();
      // The string is converted to bytes with the platform default charset before parsing.
      parser1.parse(new InputSource(new ByteArrayInputStream(xml.getBytes())), parser);
    } catch (Exception ex) {
      ex.printStackTrace();
      // A failed parse discards any row already read before the error.
      return null;
    }

    return parser.lastRow;
  }

  @Override
  public InputSource resolveEntity(String publicId, String systemId) {
    // External entities are never loaded
    return new InputSource(new StringReader(""));
  }

  @Override
  public void startElement(String uri, String localName, String name, Attributes attributes)
      throws SAXException {
    super.startElement(uri, localName, name, attributes);

    // The default factory is not namespace aware, so the element name arrives in the qualified
    // name. A prefixed element such as x:row does not match.
    if ("row".equals(name)) {
      lastRow = QuestionInfo.fromAttributes(attributes);
    }
  }
}
