package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 *	Get the details of an installed Certificate Authority Certificate, named by its entry id
 *
 */
public class GetCertAuthCADetailsCommand extends AbstractCommand {

	private static final long serialVersionUID = 7207316946389713482L;

	/**
	 * The entry id is kept as passed in. Nothing here checks it for null or format.
	 */
	private String id;

	public GetCertAuthCADetailsCommand(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
