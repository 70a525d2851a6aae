/*
 * Carries a user key, a raw collection of options and an audit flag. The constructor sets only the
 * key and the options. The audit flag starts false and can be set afterwards through setAudit.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.Collection;

/**
 * Sets all options of a user.
 */
public class SetAllUserOptionsCommand extends AbstractCommand {

	private static final long serialVersionUID = 4263036269806939901L;

	private UserPK userPK;
	private Collection userOptions;
	/**
	 * This is the only field with a setter, and it stays false unless setAudit(true) is called.
	 */
	private boolean audit;

	public SetAllUserOptionsCommand(UserPK userPK, Collection userOptions) {
		this.userPK = userPK;
		this.userOptions = userOptions;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public Collection getUserOptions() {
		return userOptions;
	}

	public boolean isAudit() {
		return audit;
	}

	public void setAudit(boolean audit) {
		this.audit = audit;
	}
}
