/*
 * Checked exception that IPAddress throws for malformed text or a wrong octet count; its
 * constructors are package-private.
 */
package com.cydavik.cc.ui.utils;

public class InvalidIPAdressFormatException extends Exception{

	InvalidIPAdressFormatException(String message){
		super(message);
	}

	InvalidIPAdressFormatException(Throwable th){
		super(th);
	}

	InvalidIPAdressFormatException(String message, Throwable th){
		super(message, th);
	}
}
