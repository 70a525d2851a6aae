/*
 * Carries a user key with a new full name, a dial-back string and an e-mail address, and
 * optionally a default node view. Both constructors fill the same fields. The shorter one leaves
 * the default node view null.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * Changes the profile information of a user; a null default node view leaves that setting
 * unchanged.
 */
public class ChangeMyProfileCommand extends AbstractCommand {

	private static final long serialVersionUID = 5652209770593404226L;

	private UserPK userPK;
	private String fullName;
	private String dialBack;
	private String emailAddress;
	/**
	 * Boxed Integer, so it can be null when no value is given. Only the five-argument constructor
	 * sets it.
	 */
	private Integer defaultNodeView;

	/**
	 * Leaves defaultNodeView null, which gives the same object as passing null to the other
	 * constructor.
	 */
	public ChangeMyProfileCommand(UserPK userPK, String fullName, String dialBack,
			String emailAddress) {
		this.userPK = userPK;
		this.fullName = fullName;
		this.dialBack = dialBack;
		this.emailAddress = emailAddress;
	}

	public ChangeMyProfileCommand(UserPK userPK, String fullName, String dialBack,
			String emailAddress, Integer defaultNodeView) {
		this.userPK = userPK;
		this.fullName = fullName;
		this.dialBack = dialBack;
		this.emailAddress = emailAddress;
		this.defaultNodeView = defaultNodeView;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public String getFullName() {
		return fullName;
	}

	public String getDialBack() {
		return dialBack;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public Integer getDefaultNodeView() {
		return defaultNodeView;
	}
}
