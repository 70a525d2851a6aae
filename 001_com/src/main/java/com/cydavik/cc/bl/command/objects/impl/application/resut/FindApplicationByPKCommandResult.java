/*
 * Result that carries the single application found for a key; the constructor stores it and the
 * getter returns it.
 */
package com.cydavik.cc.bl.command.objects.impl.application.resut;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.Application;

/**
 * The application found by its key.
 */
public class FindApplicationByPKCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2041498051242011014L;

	/**
	 * No null check is made, so a handler that finds nothing can pass null, which getApplication
	 * then returns.
	 */
	protected Application application;

	public FindApplicationByPKCommandResult(Application application) {
		super();
		this.application = application;
	}

	public Application getApplication() {
		return application;
	}
}
