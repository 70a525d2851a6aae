/*
 * Carries no fields of its own; the class type alone names the request.
 */
package com.cydavik.cc.bl.command.objects.impl.applicationtemplate;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Finds all application templates.
 */
public class FindAllApplicationTemplatesCommand extends AbstractCommand {

	private static final long serialVersionUID = 2993345622115609039L;
}
