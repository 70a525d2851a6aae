package com.cydavik.cc.bl.jms.messages;

/**
 * Message whose payload is a text; the JMS type is optional (e.g. "XML").
 */
public class CCTextMessage extends CCAbstractMessage
{
	private static final long serialVersionUID = -1139454867326270188L;

	private String text;
	/**
	 * Optional; null when no type is given.
	 */
	private String jmsType;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getJMSType() {
		return jmsType;
	}

	public void setJMSType(String jmsType) {
		this.jmsType = jmsType;
	}
}
