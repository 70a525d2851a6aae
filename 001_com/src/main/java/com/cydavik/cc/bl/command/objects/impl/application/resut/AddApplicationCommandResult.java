/*
 * Result that hands back one application object; the constructor stores it and the getter returns
 * the same reference.
 */
package com.cydavik.cc.bl.command.objects.impl.application.resut;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.Application;

/**
 * The application as added.
 */
public class AddApplicationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1831019693459340093L;

	/**
	 * Whatever the handler passes in, possibly null, is returned as is.
	 */
	protected Application application;

	public AddApplicationCommandResult(Application application) {
		super();
		this.application = application;
	}

	public Application getApplication() {
		return application;
	}
}
