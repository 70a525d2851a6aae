/*
 * Carries no fields of its own; its type alone identifies the request.
 */
package com.cydavik.cc.bl.command.objects.impl.applicationtype;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets all application types.
 */
public class GetAllApplicationTypesCommand extends AbstractCommand {

	private static final long serialVersionUID = 3885146373796407808L;
}
