package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Class names of the commands a user may run; null when the user has no authorization name.
 */
public class GetUserCommandPermissionsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 313106526341132661L;

	private Collection permitedCommandClassNames;

	/**
	 * Null and empty differ: null means no authorization name, empty means no command is
	 * permitted. Callers must check for null first.
	 */
	public GetUserCommandPermissionsCommandResult(Collection permitedCommandClassNames) {
		this.permitedCommandClassNames = permitedCommandClassNames;
	}

	public Collection getPermitedCommandClassNames() {
		return permitedCommandClassNames;
	}
}
