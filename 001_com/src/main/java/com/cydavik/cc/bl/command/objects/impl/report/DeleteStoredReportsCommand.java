/*
 * Carries the keys of the reports to delete as a raw collection kept as passed; an empty
 * collection is stored like any other.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

public class DeleteStoredReportsCommand extends AbstractCommand {

	private static final long serialVersionUID = 472583710671874563L;

	private Collection collReportPKs;

	public DeleteStoredReportsCommand(Collection collReportPKs) {
		this.collReportPKs = collReportPKs;
	}

	public Collection getCollReportPKs() {
		return collReportPKs;
	}
}
