package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.User;

/**
 * Updates a user; a null HTML view leaves the default node list setting unchanged.
 */
public class UpdateUserCommand extends AbstractCommand {

	private static final long serialVersionUID = -5934551242360135880L;

	private User user;
	private Integer userHTMLView;

	/**
	 * Leaves userHTMLView null, so the default node list setting is kept.
	 */
	public UpdateUserCommand(User user) {
		this.user = user;
	}

	/**
	 * Passing null here acts like the one-argument constructor.
	 */
	public UpdateUserCommand(User user, Integer userHTMLView) {
		this.user = user;
		this.userHTMLView = userHTMLView;
	}

	public User getUser() {
		return user;
	}

	public Integer getUserHTMLView() {
		return userHTMLView;
	}
}
