/*
 * Carries a certificate authority certificate in PEM form as a shell command. It also holds an
 * optional map of shell parameters, which the overridden getter returns.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.impl.system.ShellCommand;

import java.util.Map;

/**
 *	Add a Certificate Authority Certificate
 *
 */
public class AddCertAuthCACommand extends ShellCommand{
	
	private static final long serialVersionUID = 2L;
	/**
	 * The constructor sets only the PEM, so this map stays null until setShellParams is called.
	 */
	private Map shellParams;
	private String PEM;
	
	public AddCertAuthCACommand(String PEM) {
		this.PEM=PEM;
	}
	
	public String getPEM() { return this.PEM; }
	public void setPEM(String PEM) { this.PEM=PEM; }
	
	@Override
	public Map getShellParams() { return this.shellParams;}
	public void setShellParams(Map shellParams) {this.shellParams=shellParams;}
	
}
