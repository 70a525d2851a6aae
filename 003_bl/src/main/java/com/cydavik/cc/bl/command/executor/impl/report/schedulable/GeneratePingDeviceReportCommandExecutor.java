/*
 * Generates the ping device report into the command's Report. Within one user transaction it sets
 * the Report's name and creation time, then takes the ping results from the inherited executeImpl.
 * It wraps each PingReportObject in a PingReportObjectWrapper and passes the wrappers to a
 * ReportProcessor. Failure rolls back and is rethrown with a localized message and the cause.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.report.GetPingDeviceReportCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetPingDeviceReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GeneratePingDeviceReportCommand;
import com.cydavik.cc.bl.objects.dto.report.PingReportObject;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.report.util.PingReportObjectWrapper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Ping Device Report 
 * Generate the Ping Device Report. 
 *
 */
public class GeneratePingDeviceReportCommandExecutor extends GetPingDeviceReportCommandExecutor {

	@Override
	public CommandResult executeImpl(final Command command)
		throws Exception {
		try {
			getContext().getEJBSessionContext().getUserTransaction().begin();
			
			GeneratePingDeviceReportCommand cmd = (GeneratePingDeviceReportCommand)command;
			Report report = cmd.getReport();
			
			// Common report information
			report.setReportName("PingDeviceReport");
			report.setReportCreationDate(new Date());
			
			// The inherited executor runs with the same command inside the open transaction, and
			// its result must be a GetPingDeviceReportCommandResult for this cast.
			final GetPingDeviceReportCommandResult superResult =
				(GetPingDeviceReportCommandResult) super.executeImpl(command);
			
			final Collection pingObjects = superResult.getResult();
			
			ReportProcessor processor = new ReportProcessor();
			// The processor receives the wrappers, not the raw ping objects, so the report is
			// built from what PingReportObjectWrapper exposes.
			processor.processReport(report, transformPingReportObjects(pingObjects));
			
			getContext().getEJBSessionContext().getUserTransaction().commit();
			
			// Report has been generated
			return new SuccessCommandResult();
		} catch (Exception e) {
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GeneratePingDeviceReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"), e);
		}

	}

	/**
	 * Wraps each PingReportObject in a PingReportObjectWrapper for the report processor.
	 * 
	 * @param pingReportObjects Collection of PingReportObject objects to be transformed.
	 * @return Collection of PingReportObjectWrapper objects.
	 */
	@SuppressWarnings("unchecked")
	private Collection transformPingReportObjects(Collection pingReportObjects) {
		// Keeps order and size, with one wrapper per element, and an empty input gives an empty
		// list. An element that is not a PingReportObject throws ClassCastException, which rolls
		// back the caller's transaction.
		Collection wrappers = new ArrayList();
		Iterator it = pingReportObjects.iterator();
		while(it.hasNext()) {
			PingReportObject object = (PingReportObject) it.next();
			PingReportObjectWrapper wrapper = new PingReportObjectWrapper(object);
			wrappers.add(wrapper);
		}
		
		return wrappers;
	}

}
