/*
 * Field-free command asking for the cluster configuration parameters; the command's type alone
 * carries the request.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetClusterConfigurationParametersCommand extends AbstractCommand {

	private static final long serialVersionUID = 3450559353059826126L;

	public GetClusterConfigurationParametersCommand() {
		super();
	}
}
