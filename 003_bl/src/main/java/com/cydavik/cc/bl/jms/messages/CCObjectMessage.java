/*
 * Message variant carrying one Serializable payload object, stored and returned by reference
 * through its setter and getter.
 */
package com.cydavik.cc.bl.jms.messages;

import java.io.Serializable;

public class CCObjectMessage extends CCAbstractMessage 
{
	private static final long serialVersionUID = 3258131366674774068L;
	
	/**
	 * THe real objects that will be transfered
	 */
	private Serializable serializableObject;
	
	/**
	 * Returns null until setSerializableObject has been called.
	 */
	public Serializable getSerializableObject() {
		return serializableObject;
	}
	public void setSerializableObject(Serializable serializableObject) {
		this.serializableObject = serializableObject;
	}
}
