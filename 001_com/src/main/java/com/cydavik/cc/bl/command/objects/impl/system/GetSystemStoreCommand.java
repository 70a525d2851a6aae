/*
 * Parameterless command: it adds no fields, so its class alone is the request.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetSystemStoreCommand extends AbstractCommand {

	private static final long serialVersionUID = 1215006907298243132L;

	public GetSystemStoreCommand() {
		super();
	}
}
