/*
 * Reuses the LDAP user-group lookup as a schedulable report, adding only a holder for the Report
 * it belongs to.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.security.GetUsersFromLdapUserGroupsCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

import java.util.Collection;

/**
 * Generates users and user group report.
 * 
 */
public class GenerateADUsersGroupReportCommand extends GetUsersFromLdapUserGroupsCommand implements SchedulableReportCommand 
{
	private static final long serialVersionUID = 5351444752780504839L;
	
	/**
	 * Report this scheduled run belongs to; null until setReport is called.
	 */
	private Report report; 

	/**
	 * Passes the raw groupModules collection straight to the lookup command unchanged.
	 */
	public GenerateADUsersGroupReportCommand(Collection groupModules)
	{
		super(groupModules);
	}

	@Override
	public void setReport(Report report) 
	{
		this.report = report;
	}
	
	@Override
	public Report getReport() 
	{
		return report;
	}
}
