/*
 * Base for SAX handlers that parse an XML string synchronously: parse feeds the bytes to a
 * namespace-aware reader with this object as content handler, so subclass callbacks have built
 * their results before parse returns.
 */
package com.quanelia.youshi.model;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlParserBase extends DefaultHandler{
	
	/**
	 * 将字符串解析为xml,子类通过重写DefaultHandler的回调方法处理内容
	 * @param data xml字符串
	 * @return 是否解析成功
	 */
	public boolean parse(String data){
		boolean success = true;
		SAXParserFactory spf = SAXParserFactory.newInstance();  
		// subclasses match elements by localName, which only a namespace-aware parser reports
		spf.setNamespaceAware(true);
        SAXParser sp;
		try {
			sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(this);  //只要有一个实现了org.xml.sax.ContentHandler的对象
			//不加载外部实体
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// An empty source instead of null makes each external entity or DTD reference
					// read as empty text instead of being loaded.
					return new InputSource(new StringReader(""));
				}
			});
			xr.parse(new InputSource(new ByteArrayInputStream(data.getBytes()))); //这个方法最终效果相当于xmlreader对象调用了ContectHandler的相关回调方法
		} catch (Exception e) {
			// Any failure, whether malformed XML or an exception thrown from a subclass callback,
			// is only logged and reported as false.
			success = false;
			Log.i("解析xml出错", e.toString());
		}
		return success;
	}
	
}
