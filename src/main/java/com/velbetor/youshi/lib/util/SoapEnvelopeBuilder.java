/*
 * Builds the text of a SOAP 1.2 request as XML by writing into a string buffer through a
 * pull-parser serializer. create() opens the document and the Envelope element, addAuthentication
 * writes the Header, addBody writes the Body, and build closes the Envelope and returns the text.
 * The serializer writes strictly in call order, so the calls must run in that order, with build
 * last. Any IOException is printed and the chain goes on, so the returned text may be incomplete.
 */
package com.velbetor.youshi.lib.util;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 
 * Soap envelope builder
 * 
 */
public class SoapEnvelopeBuilder {
    /**
     * The xml.
     * 
     * @var writer
     */
    public StringWriter writer;

    /**
     * The serializer.
     * 
     * @var serializer
     */
    public XmlSerializer serializer;

    /**
     * Instantiates a new soap envelope builder.
     */
    private SoapEnvelopeBuilder()
    {
        // The serializer writes all of its output into this writer, and build returns the writer's
        // contents.
        writer = new StringWriter();
        try {
            serializer = XmlPullParserFactory.newInstance().newSerializer();
            serializer.setOutput(writer);
            // Write <?xml declaration with encoding and standalone flag
            serializer.startDocument("utf-8", true);
            // The Envelope start tag stays open until build calls endTag, so the Header and Body
            // land inside it.
            serializer.startTag("", "soap12:Envelope");
            serializer.attribute("", "xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            // Namespace prefixes are written as plain attributes, and the tags carry a literal
            // "soap12:" in their names rather than a namespace argument.
            serializer.attribute("", "xmlns:soap12","http://www.w3.org/2003/05/soap-envelope");
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new builder.
     * 
     * @return the soap envelope builder
     */
    public static SoapEnvelopeBuilder create()
    {
        // Each call creates a new writer and serializer, so separate envelopes never share output.
        return new SoapEnvelopeBuilder();
    }

    /**
     * Adds the authentication.
     * 
     * @param userId
     *            the user id
     * @param mobile
     *            the mobile
     * @param createTime
     *            the create time
     * @param verifyCode
     *            the verify code
     * @return the soap envelope builder
     */
    public SoapEnvelopeBuilder addAuthentication(String userId, String mobile,String createTime, String verifyCode)
    {
        try {
            serializer.startTag("", "soap12:Header");
            serializer.startTag("", "Authentication");
            serializer.attribute("", "xmlns", "http://tempuri.org/");
            serializer.startTag("", "user_id");
            // A null or empty value still writes the element, just with no text. For example, a
            // null userId gives an empty user_id element.
            if (!TextUtils.isEmpty(userId)) {
                serializer.text(userId);
            }
            serializer.endTag("", "user_id");
            serializer.startTag("", "mobile");
            if (!TextUtils.isEmpty(mobile)) {
                serializer.text(mobile);
            }
            serializer.endTag("", "mobile");
            serializer.startTag("", "create_time");
            if (!TextUtils.isEmpty(createTime)) {
                serializer.text(createTime);
            }
            serializer.endTag("", "create_time");
            serializer.startTag("", "verify_code");
            if(!TextUtils.isEmpty(verifyCode)){
                serializer.text(verifyCode);
            }
            serializer.endTag("", "verify_code");
            // The version and index values are fixed as "1.0" and "1" for every request.
            serializer.startTag("", "version");
            serializer.text("1.0");
            serializer.endTag("", "version");
            serializer.startTag("", "index");
            serializer.text("1");
            serializer.endTag("", "index");
            serializer.endTag("", "Authentication");
            // The Header closes here, so calling this before addBody keeps the Header ahead of the
            // Body in the envelope.
            serializer.endTag("", "soap12:Header");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Adds the body.
     * 
     * @param soapMethodText
     *            the soap method text
     * @param bodyProperties
     *            the body properties
     * @return the soap envelope builder
     */
    public SoapEnvelopeBuilder addBody(String soapMethodText,
            Map<String, String> bodyProperties)
    {
        try {
            serializer.startTag("", "soap12:Body");
            // The method name is used directly as the element name and is given the tempuri.org
            // default namespace.
            serializer.startTag("", soapMethodText);
            serializer.attribute("", "xmlns", "http://tempuri.org/");
            if (bodyProperties != null) {
                Set<Entry<String, String>> entrys = bodyProperties.entrySet();
                // Child elements come out in the map's iteration order. For example, a
                // LinkedHashMap holding a then b writes a element first, then b.
                for (Entry<String, String> entry : entrys) {
                    serializer.startTag("", entry.getKey());
                    serializer.text(entry.getValue());
                    serializer.endTag("", entry.getKey());
                }
            }
            serializer.endTag("", soapMethodText);
            serializer.endTag("", "soap12:Body");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Closes the envelope and returns the xml.
     * 
     * @return the string
     */
    public String build()
    {
        try {
            serializer.endTag("", "soap12:Envelope");
            // Per the XmlSerializer contract, endDocument closes any start tags still open and
            // flushes the output into the writer.
            serializer.endDocument();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return writer.toString();
    }
}
