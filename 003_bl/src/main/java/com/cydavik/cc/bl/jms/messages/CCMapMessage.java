package com.cydavik.cc.bl.jms.messages;

import java.util.HashMap;
import java.util.Map;

/**
 * Message whose payload is a map of names to values.
 */
public class CCMapMessage extends CCAbstractMessage
{
	private static final long serialVersionUID = 2245874633601843712L;

	/**
	 * Empty by default; setMap stores the given map itself, and the message is Serializable, so
	 * its entries must be too.
	 */
	private Map map = new HashMap();

	public Map getMap() {
		return map;
	}

	public void setMap(Map map) {
		this.map = map;
	}
}
