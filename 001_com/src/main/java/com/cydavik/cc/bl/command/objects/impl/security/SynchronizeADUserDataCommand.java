package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;

/**
 * Synchronizes the AD data of a user who has just logged in, within the given login session.
 */
public class SynchronizeADUserDataCommand extends AbstractCommand {

	private static final long serialVersionUID = 2366070732629348833L;

	private UserPK userPK;
	private CCUserSessionID sessionID;

	/**
	 * The session ID ties the synchronization to the given login session. Both values are fixed at
	 * construction.
	 */
	public SynchronizeADUserDataCommand(UserPK userPK, CCUserSessionID sessionID) {
		this.userPK = userPK;
		this.sessionID = sessionID;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public CCUserSessionID getSessionID() {
		return sessionID;
	}
}
