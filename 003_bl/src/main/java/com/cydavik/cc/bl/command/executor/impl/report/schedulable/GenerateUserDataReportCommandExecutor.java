/*
 * Generates the all-users report inside one user transaction, setting the name and creation time
 * of the command's Report. It gets user data from the inherited user executor and clears the
 * password expiration period of each user who does not change passwords periodically. It then
 * hands the list to a ReportProcessor. Failure rolls back and is rethrown with a localized
 * message.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.user.GetUserDataCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateUserDataReportEnhancedCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserDataEnhancedCommandResult;
import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * All Users Data Report
 * Generate the All Users Data Report.
 * 
 */
public class GenerateUserDataReportCommandExecutor extends
		GetUserDataCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		try {
			getContext().getEJBSessionContext().getUserTransaction().begin();
			GenerateUserDataReportEnhancedCommand cmd = (GenerateUserDataReportEnhancedCommand) command;
			Report report = cmd.getReport();

			// Common report information
			report.setReportName("AllUsersDataReport");
			report.setReportCreationDate(new Date());

			GetUserDataEnhancedCommandResult result = (GetUserDataEnhancedCommandResult) super
					.executeImpl(command);

			// Process the report natively
			Collection userData = result.getUserData();
			
			// hide the password expiration period if the change password periodically is disabled
			for (Iterator it = userData.iterator(); it.hasNext();) {
				Object obj = it.next();
				// Elements that are not UserData are left unchanged and still go to the processor.
				if (obj instanceof UserData) {
					UserData userDataObj = (UserData) obj;
					// A null flag counts as false. For example, null or FALSE clears the period,
					// and TRUE keeps it.
					Boolean isChangePassPeriodically = (userDataObj.isChangeUserPasswordPeriodically() == null)? new Boolean(false): userDataObj.isChangeUserPasswordPeriodically();
					if (! isChangePassPeriodically.booleanValue()) {
						// This changes the superclass's objects in place, before processing, so
						// the report shows no period for these users.
						userDataObj.setPasswordExpirationPeriod(null);
					}
				}
			}
			
			ReportProcessor processor = new ReportProcessor();
			processor.processReport(report, userData);

			getContext().getEJBSessionContext().getUserTransaction().commit();

			return new SuccessCommandResult();
		} catch (Exception e) {
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateUsersDataReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"), e);
		}

	}
}
