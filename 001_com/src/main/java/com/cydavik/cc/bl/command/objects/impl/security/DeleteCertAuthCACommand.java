package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 *	Remove an installed Certificate Authority Certificate, named by its entry id
 *
 */
public class DeleteCertAuthCACommand extends AbstractCommand {

	private static final long serialVersionUID = -3381573624155370592L;

	/**
	 * The entry id is kept as given. It is not validated or trimmed here.
	 */
	private String id;

	public DeleteCertAuthCACommand(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
