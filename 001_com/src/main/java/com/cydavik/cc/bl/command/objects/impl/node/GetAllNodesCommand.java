package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the nodes viewable and controllable by a user (the logged user when no name is set).
 */
public class GetAllNodesCommand extends AbstractCommand {

	private static final long serialVersionUID = -985377102477472753L;

	/**
	 * This stays null unless setUserName is called, and null selects the logged user.
	 */
	private String userName;

	public GetAllNodesCommand() {
		super();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
