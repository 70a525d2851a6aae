/*
 * Generates the active users report in one user transaction from the map of logged-in users
 * returned by the parent executor. The map groups login records under each login id.
 * transformActiveUsers flattens it into one ActiveUsersReportObject per login record, and
 * ReportProcessor turns those objects into the report. Naming and timestamping happen first and
 * the commit comes after processing; any exception triggers a rollback and a localized wrapper.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.user.GetAllLoggedUsersCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateActiveUserReportCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllLoggedUsersCommandResult;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.report.util.ActiveUsersReportObject;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * This class executes the GenerateActiveUserReportCommand. 
 *
 */

public class GenerateActiveUserReportCommandExecutor extends GetAllLoggedUsersCommandExecutor {


    public GenerateActiveUserReportCommandExecutor() {
    }

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        try {

            getContext().getEJBSessionContext().getUserTransaction().begin();
            
            GenerateActiveUserReportCommand cmd = (GenerateActiveUserReportCommand) command;
            
            Report report = cmd.getReport();
            
            report.setReportName("ActiveUsersReport");
            report.setReportCreationDate(new Date());
            
            GetAllLoggedUsersCommandResult superResult = (GetAllLoggedUsersCommandResult) super.executeImpl(command);
            // Each key is a CCLoginID and each value a list of CCLoginInfo, as the casts in
            // transformActiveUsers require.
            Map activeUsers = superResult.getAllLoggedUsers();                
            
            Collection activeUserObjects = transformActiveUsers(activeUsers);
            
            ReportProcessor processor = new ReportProcessor();
            processor.processReport(report, activeUserObjects);

            getContext().getEJBSessionContext().getUserTransaction().commit();
            
            return new SuccessCommandResult();

        } catch (Exception e) {
            // The rollback runs for any exception after begin, including a failed cast in the
            // transform step.
            getContext().getEJBSessionContext().getUserTransaction().rollback();
            throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateActiveUserReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"), e);
        }
    }

    /**
     * Produces one report object per login record, not one per user. A login id with three records
     * yields three objects, and an id with an empty list yields none. The order follows the map's
     * key iteration, then each list's own order.
     */
    private Collection transformActiveUsers(Map activeUsers) {

        Collection activeUserObjects = new ArrayList();

        Iterator it = activeUsers.keySet().iterator();
        while (it.hasNext()) {
            CCLoginID loginId = (CCLoginID) it.next();
            // The value is cast to ArrayList, so any other Collection type throws
            // ClassCastException, and a null value throws at iterator().
            Collection loginInfos = (ArrayList) activeUsers.get(loginId);
            
            Iterator loginIt = loginInfos.iterator();
            while(loginIt.hasNext()) {
                CCLoginInfo loginInfo = (CCLoginInfo) loginIt.next();
                // Each object pairs the login id with one of its login records, so the id repeats
                // across that user's rows.
                ActiveUsersReportObject activeUserObject = new ActiveUsersReportObject(loginId, loginInfo);
                activeUserObjects.add(activeUserObject);
            }            
        }

        return activeUserObjects;

    }

}
