/*
 * Field-free command asking for current cluster information; its type is the whole request.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetCurrentClusterInfoCommand extends AbstractCommand {

	private static final long serialVersionUID = 2563494130873635511L;

	public GetCurrentClusterInfoCommand() {
		super();
	}
}
