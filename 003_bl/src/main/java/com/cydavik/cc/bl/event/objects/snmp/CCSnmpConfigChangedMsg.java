/*
 * Carries a config-changed notification text given at construction and returns it unchanged as the
 * message under the fixed ID "CCSnmpConfigChangedMsg".
 */
package com.cydavik.cc.bl.event.objects.snmp;

public class CCSnmpConfigChangedMsg extends CCSnmpMsg {

	private static final long serialVersionUID = 3258409530148073527L;
	String message;

	public CCSnmpConfigChangedMsg(String aNotifyString) {
		this.message = aNotifyString;
	}

	public String getMessageID() {
		return "CCSnmpConfigChangedMsg";
	}

	@Override
	public String getMessage() {
		return message;
	}
}
