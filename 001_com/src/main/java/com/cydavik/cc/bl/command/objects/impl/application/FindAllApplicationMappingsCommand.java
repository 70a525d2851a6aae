/*
 * Carries no data of its own; the class type alone identifies the request.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Finds all application mappings.
 */
public class FindAllApplicationMappingsCommand extends AbstractCommand {

	private static final long serialVersionUID = 4290847527114612670L;
}
