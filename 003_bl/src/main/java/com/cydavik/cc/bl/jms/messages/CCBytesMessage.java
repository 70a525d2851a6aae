/*
 * Message variant holding a DataInputStream supplied by the caller; the getter returns the same
 * stream reference the setter stored.
 */
package com.cydavik.cc.bl.jms.messages;

import java.io.DataInputStream;

public class CCBytesMessage extends CCAbstractMessage 
{

	private static final long serialVersionUID = 3761973782650304565L;

	private DataInputStream input;

	public DataInputStream getInput() {
		return input;
	}

	public void setInput(DataInputStream input) {
		this.input = input;
	}
	
}
