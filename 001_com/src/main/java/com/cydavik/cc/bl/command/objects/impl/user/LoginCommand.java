package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.user.objects.CCLoginType;

import java.util.Locale;

/**
 * Logs a user in with a user name and a password. The server authenticates the credentials in
 * its login executor; this object only carries them.
 */
public class LoginCommand extends AbstractCommand {

	private static final long serialVersionUID = -6379357447591632201L;

	private String username;
	private String password;
	/** Locale of the client; may be null, in which case the server keeps its own. */
	private Locale locale;
	/**
	 * Null until setClientType is called; the constructor never sets it.
	 */
	private CCLoginType clientType;
	/**
	 * False unless setDotnetSupport(true) is called after construction.
	 */
	private boolean dotnetSupport;

	/**
	 * Username and password may be null, as LoginWithSessionIDCommand passes them.
	 */
	public LoginCommand(String username, String password, Locale locale) {
		this.username = username;
		this.password = password;
		this.locale = locale;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public Locale getLocale() {
		return locale;
	}

	public CCLoginType getClientType() {
		return clientType;
	}

	public void setClientType(CCLoginType clientType) {
		this.clientType = clientType;
	}

	public boolean isDotnetSupport() {
		return dotnetSupport;
	}

	public void setDotnetSupport(boolean dotnetSupport) {
		this.dotnetSupport = dotnetSupport;
	}
}
