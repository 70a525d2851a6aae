package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

/**
 * Report of the user, node and device groups; superUser tells whether the owner is the super user.
 */
public class GenerateGroupDataReportCommand extends AbstractCommand implements SchedulableReportCommand {

	/**
	 * Unlike most report commands here, it extends AbstractCommand directly, so it inherits no
	 * query fields.
	 */
	private static final long serialVersionUID = 2585872471006355256L;

	/**
	 * Defaults to false until setSuperUser is called.
	 */
	private boolean superUser;
	private Report report;

	public GenerateGroupDataReportCommand() {
		super();
	}

	public boolean isSuperUser() {
		return superUser;
	}

	public void setSuperUser(boolean superUser) {
		this.superUser = superUser;
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}
}
