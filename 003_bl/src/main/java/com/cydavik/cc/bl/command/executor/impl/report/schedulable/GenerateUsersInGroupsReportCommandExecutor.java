/*
 * Builds the users-in-groups report as a flat list of two-column rows. For each user group it adds
 * a header row (group name, dashed line) followed by one row per member uid, then a "Users Not In
 * Group" header and rows for ungrouped users. executeImpl names and dates the command's Report and
 * fills it through getUsersInGroups and ReportProcessor inside a user transaction. On any failure
 * it rolls back and rethrows with a localized message.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateUsersInGroupsReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.report.util.UserInGroupObject;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class GenerateUsersInGroupsReportCommandExecutor extends AbstractCommandExecutor {

    /**
     * Second column of a header row, visually separating one group's block from the next.
     */
    public static final String LINE_DELIMITER = "---------------------------------------------";  
    /**
     * First column of a member row, leaving the group column blank so uids sit under their group
     * header.
     */
    public static final String EMPTY_DELIMITER = " ";  
    
    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        try {
            getContext().getEJBSessionContext().getUserTransaction().begin();
            
            // Build report data 
            GenerateUsersInGroupsReportCommand cmd = (GenerateUsersInGroupsReportCommand) command;        
            Report report = cmd.getReport();
            report.setReportName("UsersInGroupsReport");
            report.setReportCreationDate(new Date());
            
            // Generate report data 
            Collection usersInGroups = getUsersInGroups();
            
            // Process report
            ReportProcessor processor = new ReportProcessor();
            processor.processReport(report, usersInGroups);
            
            getContext().getEJBSessionContext().getUserTransaction().commit();
            
            return new SuccessCommandResult();
        } catch (Exception e) {
            getContext().getEJBSessionContext().getUserTransaction().rollback();
            throw new Exception(
                    CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateUsersInGroupsReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"),
                    e);
        }
    }
    
    /**
     * Rows come out in the order the manager returns groups and members. For example, group Admins
     * holding u1 and u2 plus ungrouped u3 gives (Admins, dashes), (" ", u1), (" ", u2), ("Users
     * Not In Group", dashes), (" ", u3).
     */
    private Collection getUsersInGroups() throws Exception {
        Collection usersInGroups = new ArrayList();
        UserManager userManager = BeanHelper.getUserManager();
        Collection userGroups = userManager.getAllUserGroups(getContext());
        
        // When no groups exist the list stays empty: the ungrouped section below is skipped too,
        // so the report gets no rows at all.
        if (userGroups!=null && !userGroups.isEmpty()){
            Iterator groupsIterator = userGroups.iterator();
            
            while (groupsIterator.hasNext()){
                UserGroup group = (UserGroup)groupsIterator.next();
                usersInGroups.add(new UserInGroupObject(group.getName(), LINE_DELIMITER));
                Collection usersInGroup = userManager.getAllUserPrimaryKeysInGroup((UserGroupPK) group.getPrimaryKey(), true);
                Iterator usersIterator = usersInGroup.iterator();
                
                while (usersIterator.hasNext()){
                    // Member keys are cast to UserPK, so any other element type from the manager
                    // throws and rolls back the whole report.
                    UserPK userPK = (UserPK)usersIterator.next();
                    usersInGroups.add(new UserInGroupObject(EMPTY_DELIMITER, userPK.getUid()));
                }
            }
            
            // Added only after every group has been written, so the ungrouped block always closes
            // the list.
            usersInGroups.add(new UserInGroupObject("Users Not In Group", LINE_DELIMITER));
            
            Collection usersInGroup = userManager.getAllUserPrimaryKeysNotInAnyGroups(getContext(), true);
            Iterator usrIterator = usersInGroup.iterator();
            
            while (usrIterator.hasNext()){
               UserPK userPK = (UserPK)usrIterator.next();
               usersInGroups.add(new UserInGroupObject(EMPTY_DELIMITER, userPK.getUid()));
            }
        }
        
        return usersInGroups;
    }
    
}
