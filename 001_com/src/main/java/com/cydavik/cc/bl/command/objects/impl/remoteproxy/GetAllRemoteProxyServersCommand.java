package com.cydavik.cc.bl.command.objects.impl.remoteproxy;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the remote proxy servers of a type (appliance class name).
 */
public class GetAllRemoteProxyServersCommand extends AbstractCommand {

	private static final long serialVersionUID = -583203551116475385L;

	/**
	 * An appliance class name that selects which servers to return. It is stored as given and not
	 * checked.
	 */
	private String type;

	public GetAllRemoteProxyServersCommand(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
