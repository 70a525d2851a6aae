/*
 * Field-free command asking for the network configuration; its type alone is the request.
 */
package com.cydavik.cc.bl.command.objects.impl.config.network;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetNetworkConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 951272107952033140L;

	public GetNetworkConfigurationCommand() {
		super();
	}
}
