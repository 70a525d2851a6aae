/*
 * Command with no fields of its own, so the class alone tells the receiver what is asked.
 */
package com.cydavik.cc.bl.command.objects.impl.virtualization;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets all virtual servers.
 */
public class GetAllVirtualServersCommand extends AbstractCommand {

	private static final long serialVersionUID = 2705755448742567638L;
}
