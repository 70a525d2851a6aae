package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the keys of the nodes with the given name.
 */
public class GetDuplicatedNodesPKsCommand extends AbstractCommand {

	private static final long serialVersionUID = -317706180221342959L;

	/**
	 * The match is by name only, so one name may yield several node keys.
	 */
	private String nodeName;

	public GetDuplicatedNodesPKsCommand(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeName() {
		return nodeName;
	}
}
