/*
 * Base for SAX handlers that also act as XmlParserFactory parsers. It redeclares the three SAX
 * callbacks as abstract, so each subclass must supply them along with the parse, result and
 * storage methods.
 */
package cn.symevia.pm.parser;

import android.content.Context;

import cn.symevia.pm.bean.BaseBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/***************xml解析***********************/
public abstract class XmlHandlerBase extends DefaultHandler implements XmlParserFactory{

	public XmlHandlerBase(Context mCtx){
		
	}
	
	public abstract void characters(char[] ch, int start, int length)
			throws SAXException;

	public abstract void endElement(String uri, String localName, String name)
			throws SAXException;

	public abstract void startElement(String uri, String localName,
			String name, Attributes attributes) throws SAXException;

	public abstract BaseBean getResult();

	@Override
	public abstract boolean storeDataBean(BaseBean bean);

}
