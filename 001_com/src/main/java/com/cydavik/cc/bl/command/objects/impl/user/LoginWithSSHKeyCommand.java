/*
 * Login command that carries an SSH public key in place of a password: the constructor passes null
 * as the second argument to LoginCommand and stores the key for getKey.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import java.security.PublicKey;
import java.util.Locale;

/**
 * The LoginWithSSHKeyCommand represents a user login with a SSH public key.
 * 
 */
public class LoginWithSSHKeyCommand extends LoginCommand {
	private static final long serialVersionUID = 7343487660251982323L;
	private PublicKey sshKey;
	
	public LoginWithSSHKeyCommand (String username, PublicKey sshKey, Locale locale){
		super(username, null, locale);
		this.sshKey = sshKey;
	}
	
	public PublicKey getKey() {
		return sshKey;
	}
	
	public void setKey(String token) {
		this.sshKey = sshKey;
	}	

}
