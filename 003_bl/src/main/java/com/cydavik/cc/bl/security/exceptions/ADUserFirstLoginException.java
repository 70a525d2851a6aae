/*
 * Login failure marking an AD user's first login; the three-argument constructor also records
 * which user, and getUser returns null when any other constructor was used.
 */
package com.cydavik.cc.bl.security.exceptions;

import javax.security.auth.login.LoginException;

public class ADUserFirstLoginException extends LoginException {

    private String user;
    
	private static final long serialVersionUID = 3257572823257330998L;

	public ADUserFirstLoginException() {		
	}

	public ADUserFirstLoginException(String msg) {
		super(msg);
	}
	
	public ADUserFirstLoginException(String msg, String user) {
		this(msg);
		this.user = user;
	}
	
    public String getUser() {
        return user;
    }
}
