/*
 * Has no fields of its own, so the request is described entirely by its type.
 */
package com.cydavik.cc.bl.command.objects.impl.noc;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets all NOC configurations.
 */
public class GetAllNOCConfigurationsCommand extends AbstractCommand {

	private static final long serialVersionUID = 3228624723769193L;
}
