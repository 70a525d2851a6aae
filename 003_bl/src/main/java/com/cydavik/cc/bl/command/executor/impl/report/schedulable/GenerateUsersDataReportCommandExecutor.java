/*
 * Produces the all-users data report inside one user transaction. It stamps the command's Report
 * with a fixed name and the current time, reuses the inherited all-users query to collect
 * UserData, and blanks the password expiration period of users not set for periodic password
 * change. It then hands the Report and the collection to ReportProcessor. Any failure rolls the
 * transaction back and is rethrown wrapped in a localized message, so a half-built report is never
 * committed.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.user.GetAllUsersDataCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateUsersDataReportEnhancedCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllUsersDataCommandResult;
import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class GenerateUsersDataReportCommandExecutor extends GetAllUsersDataCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        try {
            // The transaction begins before every step below so that the commit or rollback covers
            // the report fields, the query and the processing together.
            getContext().getEJBSessionContext().getUserTransaction().begin();

            // Build report data 
            GenerateUsersDataReportEnhancedCommand cmd = (GenerateUsersDataReportEnhancedCommand)command;
            Report report = cmd.getReport();
            report.setReportName("AllUsersDataReport");
            report.setReportCreationDate(new Date());
            
            // Get all users data from super class 
            GetAllUsersDataCommandResult superResult = (GetAllUsersDataCommandResult)super.executeImpl(command);
            Collection usersData = superResult.getUsersData();
            
            // For users without periodic password change, clear the password expiration period
            Iterator it = usersData.iterator();
            while (it.hasNext()){
                Object obj = it.next();
                // Entries that are not UserData are left as they are and still passed to the
                // report.
                if (obj instanceof UserData){
                    UserData userData = (UserData)obj;
                    // A null flag counts as false, so a user with flag null and period 90 reaches
                    // the report with period null.
                    Boolean isChangePassPeriodically = userData.isChangeUserPasswordPeriodically()==null? new Boolean(false) : userData.isChangeUserPasswordPeriodically();
                    if (!isChangePassPeriodically) {
                        userData.setPasswordExpirationPeriod(null);
                    }
                }                    
            }
            
            // Generate report 
            ReportProcessor processor = new ReportProcessor();
            processor.processReport(report, usersData);
            
            getContext().getEJBSessionContext().getUserTransaction().commit();
            
            // The report is only written through the processor; the caller gets a plain success
            // result, not the report.
            return new SuccessCommandResult();
        } catch (Exception e) {
            getContext().getEJBSessionContext().getUserTransaction().rollback();
            throw new Exception(
                    CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateUsersDataReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"),
                    e);
        }
    }

}
