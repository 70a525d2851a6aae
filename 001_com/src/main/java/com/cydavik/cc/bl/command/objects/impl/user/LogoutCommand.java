package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.security.objects.UserOwned;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * Logs out a session of a user (or all his sessions when no login information is given). The
 * owner is the user being logged out, so a user may always end his own sessions (also on
 * inactivity timeout, which runs in his session); logging out someone else goes through the
 * normal permission check.
 */
public class LogoutCommand extends AbstractCommand implements UserOwned {

	private static final long serialVersionUID = -2202776305402545366L;

	private CCLoginID loginID;
	private CCLoginInfo loginInfo;
	/** Text shown to the user who is logged out. */
	private String message;
	/** Why the logout happens, as written to the audit trail. */
	private String reason;

	/**
	 * Leaves loginID and loginInfo null, so getUsername and the owner are then null.
	 */
	public LogoutCommand() {
	}

	public LogoutCommand(CCLoginID loginID, CCLoginInfo loginInfo) {
		this.loginID = loginID;
		this.loginInfo = loginInfo;
	}

	public CCLoginID getLoginID() {
		return loginID;
	}

	public CCLoginInfo getLoginInfo() {
		return loginInfo;
	}

	public String getUsername() {
		// A missing login ID gives a null user name rather than an exception.
		return loginID == null ? null : loginID.getUsername();
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Null unless set; neither constructor sets the message.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public String getReason() {
		return reason;
	}

	/**
	 * Null unless set; neither constructor sets the reason.
	 */
	public void setReason(String reason) {
		this.reason = reason;
	}

	@Override
	public String getOwnerUsername() {
		return getUsername();
	}

	/**
	 * Only loginID is replaced; loginInfo, message and reason keep their values.
	 */
	@Override
	public void setOwnerUsername(String owner) {
		// A new ID, so an ID object shared with a session is never changed.
		this.loginID = new CCLoginID(owner);
	}
}
