/*
 * Wraps audit messages as an ArrayList of strings.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.ArrayList;

public class GetAuditMessagesForNodeCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -871353961908295751L;

	private ArrayList<String> auditMessagesList;

	/**
	 * The parameter is the concrete ArrayList, so callers holding another List type must convert
	 * it first.
	 */
	public GetAuditMessagesForNodeCommandResult(ArrayList<String> auditMessagesList) {
		this.auditMessagesList = auditMessagesList;
	}

	public ArrayList<String> getAuditMessagesList() {
		return auditMessagesList;
	}
}
