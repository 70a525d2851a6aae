package com.cydavik.cc.bl.command.objects.impl.virtualization;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets summary information about all virtual servers.
 */
public class GetVirtualServersInfoCommand extends AbstractCommand {

	/**
	 * No parameters: the request always covers all virtual servers.
	 */
	private static final long serialVersionUID = 4518550534477027157L;
}
