/*
 * Field-free command asking whether this Command Center is in a cluster; the type is the whole
 * request.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class IsCommandCenterInClusterCommand extends AbstractCommand {

	private static final long serialVersionUID = 2145564337421891755L;

	public IsCommandCenterInClusterCommand() {
		super();
	}
}
