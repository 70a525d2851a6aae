/*
 * Generates a report of the LDAP users returned by the parent executor, all in one user
 * transaction. The report is named and stamped with the current time first. The inherited
 * executeImpl then runs with the same command, and the user collection it returns is passed to
 * ReportProcessor. The commit follows only if processing completes; any exception rolls back.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.security.GetUsersFromLdapUserGroupsCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateADUsersGroupReportCommand;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetUsersFromLdapUserGroupsCommandResult;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;

public class GenerateADUsersGroupReportCommandExecutor extends GetUsersFromLdapUserGroupsCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        try {

            getContext().getEJBSessionContext().getUserTransaction().begin();
            
            GenerateADUsersGroupReportCommand cmd = (GenerateADUsersGroupReportCommand) command;
            
            Report report = cmd.getReport();
            
            // The fixed name is set before processing. It is also the bundle key that the e-mail
            // executor later looks up to localize the report title.
            report.setReportName("ADUsersGroupReport");
            report.setReportCreationDate(new Date());
                        
            // The same command object is passed up, so it must also be usable by the parent
            // executor's executeImpl; a result of another type fails the cast and rolls back.
            GetUsersFromLdapUserGroupsCommandResult superResult = (GetUsersFromLdapUserGroupsCommandResult) super.executeImpl(command);
            Collection ldapUsers = superResult.getLdapUsers();

            ReportProcessor processor = new ReportProcessor();
            processor.processReport(report, ldapUsers);
            
            getContext().getEJBSessionContext().getUserTransaction().commit();

            return new SuccessCommandResult();


        } catch (Exception e) {
            // On failure the transaction is rolled back and the stack trace printed before the
            // localized wrapper is thrown.
            getContext().getEJBSessionContext().getUserTransaction().rollback();
            e.printStackTrace();

            throw new Exception(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateActiveUserReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"), e);
        }

    }

}
