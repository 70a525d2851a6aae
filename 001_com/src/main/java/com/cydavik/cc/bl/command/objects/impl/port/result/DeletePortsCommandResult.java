package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

/**
 * Maps the keys of the ports not deleted to the reason.
 */
public class DeletePortsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -2068831994062748755L;

	/**
	 * A raw map from port key to reason. An empty map means every port was deleted.
	 */
	private Map notDeletedPorts;

	public DeletePortsCommandResult(Map notDeletedPorts) {
		this.notDeletedPorts = notDeletedPorts;
	}

	public Map getNotDeletedPorts() {
		return notDeletedPorts;
	}
}
