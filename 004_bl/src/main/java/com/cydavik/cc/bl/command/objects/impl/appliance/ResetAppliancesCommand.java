/*
 * Carries a reset request for a set of appliances in a group, with an optional interval. It can
 * also carry a task key and a report, because it serves both as a schedulable group command and as
 * a schedulable report command. The constructors set only the group, appliances and interval; the
 * task and report stay null until their setters run.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableApplianceGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.SchedulableReportCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Command instance for ALL implementations to reset appliance
 * 
 *
 */
public class ResetAppliancesCommand extends AbstractCommand implements SchedulableApplianceGroupCommand, SchedulableReportCommand
{
	private static final long serialVersionUID = 8627832593032856667L;
	
	protected ApplianceGroupPK applianceGroupPK;
	protected Collection appliancePKs;
	/**
	 * Boxed Integer, so it can be null when no interval is given; the class does not check its
	 * range.
	 */
	protected Integer interval;
	protected TaskPK taskPK;
	protected Report report;
	
	public ResetAppliancesCommand( ApplianceGroupPK applianceGroupPK, Collection appliancePKs, Integer interval)
	{
		this.applianceGroupPK = applianceGroupPK;
		this.appliancePKs = appliancePKs;
		this.interval = interval;
	}
	// Devices keyed by PK with their names, as the client gives them; only the keys are kept.
	public ResetAppliancesCommand( ApplianceGroupPK applianceGroupPK, Map appliances, Integer interval)
	{
		// Builds a raw ArrayList of the map's keys in the map's iteration order; a null map throws
		// NullPointerException.
		this(applianceGroupPK, new ArrayList(appliances.keySet()), interval);
	}
	public Collection getAppliancePKs()
	{
		return appliancePKs;
	}
	public ApplianceGroupPK getApplianceGroupPK()
	{
		return applianceGroupPK;
	}
	public Integer getInterval()
	{
		return interval;
	}
	public TaskPK getTaskPK()
	{
		return taskPK;
	}
	public void setTaskPK(TaskPK taskPK)
	{
		this.taskPK = taskPK;
	}
	public Report getReport()
	{
		return report;
	}
	public void setReport(Report report)
	{
		this.report = report;
	}

}
