/*
 * Contract for XML parsers: parse a string or stream into a BaseBean, return that result, and
 * store a bean.
 */
package cn.symevia.pm.parser;

import cn.symevia.pm.bean.BaseBean;

import java.io.InputStream;

public interface XmlParserFactory {
     
	public BaseBean Parser(String xml)throws Exception; 

	public BaseBean Parser(InputStream inputStream) throws Exception;
	
	public BaseBean getResult();
	
	public boolean  storeDataBean(BaseBean bean);
}
