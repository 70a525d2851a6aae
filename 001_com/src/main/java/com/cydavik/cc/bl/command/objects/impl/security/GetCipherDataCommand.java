/*
 * Holds one cipher string for a request. The constructor sets it, and the getter and setter read
 * or replace it.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetCipherDataCommand extends AbstractCommand{
	private static final long serialVersionUID = 8042103530174012664L;

	private String cipherString;	
	
	public GetCipherDataCommand(String cipher) {
		this.cipherString=cipher;
	}
	public String getCipher() {
		return this.cipherString;
	}
	
	public void setCipher(String cipher) {
		this.cipherString = cipher;
	}
}
