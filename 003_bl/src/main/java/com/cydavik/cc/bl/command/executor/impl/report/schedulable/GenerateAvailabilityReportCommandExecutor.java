/*
 * Generates a ping availability report for either nodes or appliances, chosen by the command's
 * node-report flag. Within one user transaction it names and stamps the Report, runs the inherited
 * availability query, and picks the node or appliance collection from its result. It then wraps
 * each entry in a report wrapper matching its type and gives the wrappers to a ReportProcessor.
 * Any exception rolls back and is rethrown with a localized message.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.report.GetAvailabilityReportCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetAvailabilityReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateAvailabilityReportCommand;
import com.cydavik.cc.bl.objects.dto.report.ApplianceAvailabilityReportObject;
import com.cydavik.cc.bl.objects.dto.report.NodeAvailabilityReportObject;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.report.util.PingDeviceReportObjectWrapper;
import com.cydavik.cc.bl.report.util.PingNodeReportObjectWrapper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class GenerateAvailabilityReportCommandExecutor extends GetAvailabilityReportCommandExecutor {
	private static final long serialVersionUID = 0l;

	@Override
	public CommandResult executeImpl( Command command ) throws Exception {

		try {
			getContext().getEJBSessionContext().getUserTransaction().begin();

			// The flag drives both the report name and which collection of the superclass result
			// is used: true gives "PingNodeReport" built from node availability data, false gives
			// "PingDeviceReport" built from appliance data.
			boolean isNodeReport = ((GenerateAvailabilityReportCommand) command).isNodeReport();
			GenerateAvailabilityReportCommand cmd = (GenerateAvailabilityReportCommand) command;
			Report report = cmd.getReport();
			if (isNodeReport) {
				report.setReportName("PingNodeReport");
			}
			else {
				report.setReportName("PingDeviceReport");
			}

			report.setReportCreationDate(new Date());

			// The original command is passed, so the superclass reads the same flag and criteria.
			GetAvailabilityReportCommandResult superResult = (GetAvailabilityReportCommandResult) super.executeImpl( command );
			Collection pingObjects = null;
			if (isNodeReport) {
				pingObjects = superResult.getNodesAvailabilityData();
			}
			else {
				pingObjects = superResult.getAppliancesAvailabilityData();
			}
			ReportProcessor processor = new ReportProcessor();
			
			// The processor receives wrappers, not the raw availability objects.
			processor.processReport(report, transformPingReportObjects(pingObjects) );

			getContext().getEJBSessionContext().getUserTransaction().commit();
			return new SuccessCommandResult();
		}

		catch (Exception e) {
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw new Exception( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateAvailabilityReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"), e);
		}
	}

	/**
	 * Builds a new list holding one wrapper per recognized entry, in source order: node objects
	 * become PingNodeReportObjectWrapper and appliance objects become
	 * PingDeviceReportObjectWrapper. Any other element is skipped, so a source of one node object,
	 * one appliance object and one unrelated object yields two wrappers. An empty source gives an
	 * empty list, and the source collection itself is not modified.
	 */
	private Collection transformPingReportObjects(Collection pingReportObjects) {

	    Collection wrappers = new ArrayList();
	    
	    for (Iterator it = pingReportObjects.iterator(); it.hasNext();) {
	        Object object = it.next();
	        if (object instanceof NodeAvailabilityReportObject) {
	            PingNodeReportObjectWrapper wrapper = new PingNodeReportObjectWrapper((NodeAvailabilityReportObject)object);
	            wrappers.add(wrapper);
	        } else if (object instanceof ApplianceAvailabilityReportObject) {
	            PingDeviceReportObjectWrapper wrapper = new PingDeviceReportObjectWrapper((ApplianceAvailabilityReportObject)object);
	            wrappers.add(wrapper);
	        }
	    }
	    
        return wrappers;
    }
	    
}
