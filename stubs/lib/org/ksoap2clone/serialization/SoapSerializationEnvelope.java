/*
 * Stand-in for ksoap2 (repackaged as org.ksoap2clone): the envelope that writes SoapObject bodies and reads the
 * answer's body back as SoapObject / SoapPrimitive. With dotNet the method's namespace is the default namespace.
 */
package org.ksoap2clone.serialization;

import org.ksoap2clone.SoapEnvelope;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void write(XmlSerializer out) throws IOException {
        out.startDocument("UTF-8", null);
        out.setPrefix("v", ENV);
        out.startTag(ENV, "Envelope");
        if (headerOut != null) {
            out.startTag(ENV, "Header");
            for (Element element : headerOut) {
                element.write(out);
            }
            out.endTag(ENV, "Header");
        }
        out.startTag(ENV, "Body");
        SoapObject body = (SoapObject) bodyOut;
        if (dotNet) {
            out.setPrefix("", body.namespace);
        }
        out.startTag(body.namespace, body.name);
        writeProperties(out, body);
        out.endTag(body.namespace, body.name);
        out.endTag(ENV, "Body");
        out.endTag(ENV, "Envelope");
        out.endDocument();
    }

    /** Writes each property as an element; a SoapObject value becomes nested elements, as ksoap2 writes it. */
    private void writeProperties(XmlSerializer out, SoapObject object) throws IOException {
        for (Map.Entry<String, Object> property : object.properties) {
            String ns = dotNet ? object.namespace : "";
            out.startTag(ns, property.getKey());
            if (property.getValue() instanceof SoapObject) {
                writeProperties(out, (SoapObject) property.getValue());
            } else if (property.getValue() != null) {
                out.text(property.getValue().toString());
            }
            out.endTag(ns, property.getKey());
        }
    }

    /** Reads the answer: bodyIn becomes the body's first element; a Fault is thrown as an IOException. */
    public void parse(XmlPullParser in) throws IOException, XmlPullParserException {
        while (in.next() != XmlPullParser.END_DOCUMENT) {
            if (in.getEventType() == XmlPullParser.START_TAG && "Body".equals(in.getName())) {
                in.nextTag();
                Object body = readElement(in);
                if (body instanceof SoapObject && "Fault".equals(((SoapObject) body).name)) {
                    throw new IOException("SOAP fault: " + ((SoapObject) body).properties);
                }
                bodyIn = body;
                return;
            }
        }
        throw new IOException("No SOAP body in the answer");
    }

    private static Object readElement(XmlPullParser in) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(in.getNamespace(), in.getName());
        StringBuilder text = new StringBuilder();
        boolean children = false;
        while (in.next() != XmlPullParser.END_TAG) {
            if (in.getEventType() == XmlPullParser.START_TAG) {
                children = true;
                object.addProperty(in.getName(), readElement(in));
            } else if (in.getEventType() == XmlPullParser.TEXT) {
                text.append(in.getText());
            }
        }
        return children ? object : new SoapPrimitive(object.namespace, object.name, text.toString());
    }
}
