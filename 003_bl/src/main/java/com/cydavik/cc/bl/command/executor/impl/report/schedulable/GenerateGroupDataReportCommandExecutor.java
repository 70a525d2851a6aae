/*
 * Generates a multi-part group data report covering user, node and appliance groups. executeImpl
 * stores the command's super-user flag in a field, names and stamps the Report, then calls
 * getReportObjects, which reads that field, so the field must be set before that call. The three
 * collections go into an ordered map that processMultipleReport turns into one report inside a
 * user transaction. Failures roll back and are rethrown with a localized message.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateGroupDataReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.report.util.ApplianceGroupReportObject;
import com.cydavik.cc.bl.report.util.NodeGroupReportObject;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class GenerateGroupDataReportCommandExecutor extends AbstractCommandExecutor {

	/**
	 * Set from the command on each run and read only by getReportObjects.
	 */
	private boolean isSuperUser = false;	
			
	@SuppressWarnings("unchecked")
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		try {
			getContext().getEJBSessionContext().getUserTransaction().begin();

			GenerateGroupDataReportCommand cmd = (GenerateGroupDataReportCommand) command;
			// Must be assigned before getReportObjects runs, since that method uses it to decide
			// which groups stay in the report.
			isSuperUser = cmd.isSuperUser();
			
			Report report = cmd.getReport();

			report.setReportName("GroupDataReport");
			report.setReportCreationDate(new Date());

			Map reportObjects = getReportObjects();
			ReportProcessor processor = new ReportProcessor();

			processor.processMultipleReport(report, reportObjects);

			getContext().getEJBSessionContext().getUserTransaction().commit();
			return new SuccessCommandResult();
		} catch (Exception e) {
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw new Exception(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateGroupDataReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"),
					e);
		}
	}

	/**
	 * Fetches all three group collections from the ReportManager and keys them in a LinkedHashMap,
	 * so the sections keep the order user, node, appliance in both branches. For a super user the
	 * collections go in unchanged. Otherwise the super-user device and node groups are removed
	 * from the fetched collections in place. For example, appliance groups named "CC Super-User
	 * Device Group" and "Lab" leave only "Lab". Elements of other types are kept, and user groups
	 * are never filtered.
	 */
	@SuppressWarnings("unchecked")
	private Map getReportObjects() throws Exception {

		ReportManager reportManager = BeanHelper.getReportManager();
		Collection allUserGroups = reportManager.getUserGroupReportData();
		Collection allNodeGroups = reportManager.getNodeGroupReportData();
		Collection allApplianceGroups = reportManager
				.getApplianceGroupReportData();

		Map reportObjects = new LinkedHashMap();
		reportObjects.put("UserGroupsReport", allUserGroups);
		if (isSuperUser) {
			reportObjects.put("NodeGroupsReport", allNodeGroups);
			reportObjects.put("ApplianceGroupsReport", allApplianceGroups);
		} else {

			// Users without super-user rights don't get to see the
			// super-user device and node groups.
			for (Iterator it = allApplianceGroups.iterator(); it.hasNext();) {
				Object obj = it.next();
				if (obj instanceof ApplianceGroupReportObject) {
					if (((ApplianceGroupReportObject) obj)
							.getApplianceGroupName().equals(
									"CC Super-User Device Group")) {
						it.remove();
					}
				}
			}

			for (Iterator it = allNodeGroups.iterator(); it.hasNext();) {
				Object obj = it.next();
				if (obj instanceof NodeGroupReportObject) {
					if (((NodeGroupReportObject) obj).getNodeGroupName()
							.equals("CC Super-User Node Group")) {
						it.remove();
					}
				}
			}
			// Put in after filtering, in the same key order as the super-user branch.
			reportObjects.put("NodeGroupsReport", allNodeGroups);
			reportObjects.put("ApplianceGroupsReport", allApplianceGroups);
		}

		return reportObjects;
	}

}
