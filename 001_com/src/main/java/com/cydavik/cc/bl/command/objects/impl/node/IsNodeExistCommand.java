package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Tells whether a node with the given name exists.
 */
public class IsNodeExistCommand extends AbstractCommand {

	private static final long serialVersionUID = 895984922759063709L;

	private String nodeName;

	/**
	 * The name is stored exactly as passed, without trimming or a null check.
	 */
	public IsNodeExistCommand(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeName() {
		return nodeName;
	}
}
