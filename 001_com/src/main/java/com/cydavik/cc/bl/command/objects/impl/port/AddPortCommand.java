/*
 * Command enabling a port, carrying the port itself and what to do about its node: addNode selects
 * whether a node is created, and nodeName supplies the name.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.Port;

/**
 * Configures (enables) a port, optionally creating or naming its node.
 */
public class AddPortCommand extends AbstractCommand {

	private static final long serialVersionUID = 542426648317561632L;

	private Port port;
	/**
	 * Stored as given; this class does not check it against addNode.
	 */
	private String nodeName;
	private boolean addNode;

	public AddPortCommand(Port port, String nodeName, boolean addNode) {
		this.port = port;
		this.nodeName = nodeName;
		this.addNode = addNode;
	}

	public Port getPort() {
		return port;
	}

	public String getNodeName() {
		return nodeName;
	}

	public boolean isAddNode() {
		return addNode;
	}
}
