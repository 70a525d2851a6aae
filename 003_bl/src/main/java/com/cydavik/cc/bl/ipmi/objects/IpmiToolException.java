/*
 * Checked exception that carries either a plain message or a wrapped cause.
 */
package com.cydavik.cc.bl.ipmi.objects;

public class IpmiToolException extends Exception {
	private static final long serialVersionUID = -493162706648246957L;
	public IpmiToolException(String msg) { super(msg); }
	public IpmiToolException(Exception e) { super(e); }
}
