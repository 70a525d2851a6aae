/*
 * Result that hands back one application after its class upload; the constructor stores it and the
 * getter returns it.
 */
package com.cydavik.cc.bl.command.objects.impl.application.resut;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.Application;

/**
 * The application after its class file was uploaded.
 */
public class UploadApplicationClassCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 413887573890224195L;

	protected Application application;

	public UploadApplicationClassCommandResult(Application application) {
		super();
		this.application = application;
	}

	/**
	 * The getter is spelled getAplication, with one p; callers must use that exact name, because
	 * getApplication does not exist on this class.
	 */
	public Application getAplication() {
		return application;
	}
}
