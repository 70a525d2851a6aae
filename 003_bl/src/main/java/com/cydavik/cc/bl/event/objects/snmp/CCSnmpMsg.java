package com.cydavik.cc.bl.event.objects.snmp;

import com.cydavik.cc.bl.util.XMLUtil;

import java.io.Serializable;

public abstract class CCSnmpMsg implements Serializable {
	
	private static final long serialVersionUID = 3257002159542120504L;
	
	protected String message;
	
	protected CCSnmpMsg() {
		
	}
	
	public abstract String getMessageID();
	
	//Subclasses should return the message to be logged
	public abstract String getMessage();
	
	//Messages can be xml or text.  The default is xml.
	//This method can be overridden by the subclass.
	public String getMessageType() {
		// Subclasses that produce plain text must override this.
		return "XML";
	}
	
	/**
	 * Returns an empty string when tagName is null or empty; null data gives an empty element, for
	 * example getTag("a", null, false) gives "<a></a>".
	 */
	protected String getTag(String tagName, String data, boolean escapeData) {
		if ( tagName == null || tagName.length() == 0 ) 
			return "";
		
		StringBuffer ret = new StringBuffer("<").append(tagName);
		
		if ( data == null || data.length() == 0 )
			data = "";
		// Escaping is applied only when asked; callers passing false must supply data that is
		// already valid XML text.
		if ( escapeData )
			data = XMLUtil.escapeData(data);
		
		ret.append(">").append(data).append("</").append(tagName).append(">");
		
		return ret.toString();
	}
}
