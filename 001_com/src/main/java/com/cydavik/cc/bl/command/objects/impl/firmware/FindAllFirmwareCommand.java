/*
 * A command with no parameters. It declares no fields and no constructor, so the default
 * constructor is used and the class alone identifies the request.
 */
package com.cydavik.cc.bl.command.objects.impl.firmware;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Finds all firmware.
 */
public class FindAllFirmwareCommand extends AbstractCommand {

	private static final long serialVersionUID = 2738870169441559105L;
}
