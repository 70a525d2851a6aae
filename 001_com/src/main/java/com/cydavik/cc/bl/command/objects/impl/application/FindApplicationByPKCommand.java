/*
 * Command that carries one application key for a lookup; the constructor stores it and
 * getApplicationPk returns it.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;

/**
 * Finds the application with the given key.
 */
public class FindApplicationByPKCommand extends AbstractCommand {

	private static final long serialVersionUID = 4456008261473891886L;

	/**
	 * Spelled applicationPk here, while sibling commands use applicationPK; the getter follows
	 * this spelling.
	 */
	protected ApplicationPK applicationPk;

	public FindApplicationByPKCommand(ApplicationPK applicationPk) {
		super();
		this.applicationPk = applicationPk;
	}

	public ApplicationPK getApplicationPk() {
		return applicationPk;
	}
}
