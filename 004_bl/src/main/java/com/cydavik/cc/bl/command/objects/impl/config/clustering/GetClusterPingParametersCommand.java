/*
 * Field-free command asking for the cluster ping parameters; its class alone identifies the
 * request.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetClusterPingParametersCommand extends AbstractCommand {

	private static final long serialVersionUID = 929293751471959680L;

	public GetClusterPingParametersCommand() {
		super();
	}
}
