/*
 * Result object that returns an AccessControlList; one reference is set in the constructor and
 * read back through getList.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.security.AccessControlList;

/**
 * The IP access control list.
 */
public class GetAccessControlListCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -8706856429715379153L;

	private AccessControlList list;

	public GetAccessControlListCommandResult(AccessControlList list) {
		// No copy is made, so the caller and this result share the same list object.
		this.list = list;
	}

	public AccessControlList getList() {
		return list;
	}
}
