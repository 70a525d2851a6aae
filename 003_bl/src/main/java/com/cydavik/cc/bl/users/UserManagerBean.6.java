package com.cydavik.cc.bl.users;

import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewException;
import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewNotFoundException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.event.EventGroup;
import com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * Session bean that builds user records and resolves per-user custom views from named queries run
 * through the QueryManager, wrapping query failures in this layer's own exceptions.
 */
public class UserManagerBean implements SessionBean, UserManager {

    /**
     * Returns one UserData per row of GET_USER for the given uid; the result is empty when nothing
     * matches or every match is filtered out. When filterNonPublicCommandGroupsAndEventGroups is
     * set, command groups are fetched with that filter and event names are left empty.
     */
    public Collection getUserData(CommandExecutorContext ctx, UserPK userPK, boolean filterExternalUsers, boolean filterNonPublicCommandGroupsAndEventGroups) throws UserManagerException {
        try {
            ArrayList result = new ArrayList();
            
            QueryManager query = BeanHelper.getQueryManager();
            
            Map queryParams = new HashMap();
            queryParams.put("name", userPK.getUid());
            QueryResult queryResult = query.executeQuery("GET_USER", queryParams);
            
            Iterator iter = queryResult.getResultRows().iterator();
            while (iter.hasNext()) {
                QueryResultRow row = (QueryResultRow)iter.next();
                
                Boolean isExternal = (Boolean)row.getColumnValue("isExternalUser");
                // A null isExternalUser counts as not external, so such rows are kept even when
                // filtering.
                if (filterExternalUsers && (isExternal != null) && isExternal) {
                    continue;
                }
                
                UserData userData = new UserData();
                userData.setName((String)row.getColumnValue("name"));
                // A row with no stored password is flagged as remote; any non-null value, even an
                // empty one, makes the user local.
                Object pass = row.getColumnValue("pass");
                if (pass == null) {
                    userData.setRemote(true);
                }
                else {
                    userData.setRemote(false);
                }
                userData.setEnabled((Boolean)row.getColumnValue("enabled"));
                userData.setPasswordExpirationPeriod((Integer)row.getColumnValue("passwordExpirationPeriod"));
                userData.setPasswordChangeDate((Date)(row.getColumnValue("passwordChangeDate")));
                
                // default password expiration period comes from the configuration
                ConfigManager configManager = BeanHelper.getConfigManager();
                // The configuration property is read and parsed once per row. Only
                // ConfigManagerException and EJBException are caught and printed, and in that case
                // the default period is simply left unset on this record.
                try {
                    userData.setDefaultPasswordExpirationPeriod(new Integer(configManager.getProperty("STRONG_PASSWORD_EXPIRATION_FREQUENCY")));
                } catch (ConfigManagerException e) {
                    e.printStackTrace();
                } catch (EJBException e) {
                    e.printStackTrace();
                }
                
                userData.setFullName((String)row.getColumnValue("fullName"));
                userData.setPhoneNumber((String)row.getColumnValue("phoneNumber"));
                userData.setEmailAddress((String)row.getColumnValue("emailAddress"));
                userData.setLockedOut((Boolean)row.getColumnValue("isLockedOut"));
                userData.setChangeUserPasswordPeriodically((Boolean)row.getColumnValue("isChangePassPeriodically"));
                
                StringBuffer sbGroups = new StringBuffer();
                StringBuffer sbCommands = new StringBuffer();
                StringBuffer sbEvents = new StringBuffer();
                // Groups are looked up by the name read from the row, not by the uid that was
                // passed in.
                Collection groups = this.getAllUserGroupsUserBelongsTo(ctx, new UserPK(userData.getName()));
                
                Set commandGroups = new HashSet();
                ArrayList commandsNames = new ArrayList();
                ArrayList eventsNames = new ArrayList();

                Iterator ite = groups.iterator();
                while (ite.hasNext()) {
                    Integer groupPk = (Integer)ite.next();
                    UserGroup curGroup = this.getUserGroupInfo(ctx, new UserGroupPK(groupPk), filterNonPublicCommandGroupsAndEventGroups);
                    sbGroups.append(curGroup.getName());
                    // Command names and command groups are gathered only for groups whose
                    // commandsName is non-empty, so a group without commands adds nothing to
                    // either.
                    if (curGroup.getCommandsName() != null && !curGroup.getCommandsName().equals("")){
                        boolean duplComCheck = false;
                        Collection cmdGroups = this.getCommandGroupsForUserGroup(ctx, (UserGroupPK) curGroup.getPrimaryKey(), filterNonPublicCommandGroupsAndEventGroups);
                        Iterator iterCmdGrops = cmdGroups.iterator();
                        while(iterCmdGrops.hasNext()) {
                        	// commandGroups is a set keyed by group name, so a command group
                        	// reached through several user groups appears once.
                        	String cmdGrouopName = ((CommandGroupPK) ((CommandGroup)iterCmdGrops.next()).getPrimaryKey()).getName();
                        	commandGroups.add(cmdGrouopName);
                        }
                        String commandsName = curGroup.getCommandsName();
                        // commandsName is treated as a "; "-separated list, and it is joined back
                        // with the same separator below. For example, "a; b" and "b; c" merge to
                        // "a; b; c", keeping first-seen order and dropping exact duplicates.
                        String [] strCom = commandsName.split("; ");
                        for (int i=0; i < strCom.length; i++) {
                            duplComCheck = false;
                            Iterator exIter = commandsNames.iterator();
                            while (exIter.hasNext()) {
                                String strCommand = (String) exIter.next();
                                if (strCommand.compareTo(strCom[i]) == 0) {
                                    duplComCheck = true;
                                    break;
                                }
                            }
                            if (!duplComCheck) commandsNames.add(strCom[i]);
                        }
                    }
                    // Event groups are gathered only when not filtering; otherwise eventsName
                    // stays an empty string.
                    if (!filterNonPublicCommandGroupsAndEventGroups) {
                        Collection colEventGroups = this.getEventGroupsForUserGroup(ctx, new UserGroupPK(groupPk));
                        Iterator eventGrIter = colEventGroups.iterator();
                        while (eventGrIter.hasNext()) {
                            String tempEventName = ((EventGroupPK) ((EventGroup) eventGrIter.next()).getPrimaryKey()).getName();
                            // Events are deduplicated the same way as commands: by exact string
                            // match, keeping the first occurrence.
                            boolean duplEvCheck = false;
                            Iterator exIter = eventsNames.iterator();
                            while (exIter.hasNext()) {
                                String strEvent = (String) exIter.next();
                                if (strEvent.compareTo(tempEventName) == 0) {
                                    duplEvCheck = true;
                                    break;
                                }
                            }
                            if (!duplEvCheck) eventsNames.add(tempEventName);
                            
                        }
                    }
                    // The separator goes only between group names, so there is no trailing "; ".
                    // Group names are not deduplicated.
                    if (ite.hasNext()) {
                        sbGroups.append("; ");
                    }
                }
                Iterator commIter = commandsNames.iterator();
                while (commIter.hasNext()) {
                    String command = (String) commIter.next();
                    sbCommands.append(command);
                    if (commIter.hasNext()) sbCommands.append("; ");
                }
                if (!filterNonPublicCommandGroupsAndEventGroups) {
                    Iterator evIter = eventsNames.iterator();
                    while (evIter.hasNext()) {
                        String event = (String) evIter.next();
                        sbEvents.append(event);
                        // Event names are joined with ", ", unlike commands and groups, which use
                        // "; ".
                        if (evIter.hasNext()) sbEvents.append(", ");
                    }
                }
                userData.setUserGroups(sbGroups.toString());
                userData.setCommandsName(sbCommands.toString());
                userData.setEventsName(sbEvents.toString());
                userData.setCommandGroups(commandGroups);
                
//              retrieve default node list settings view for user and set to UserData object
                Map settingsMap = getUserSettings(userPK.getUid(), Arrays.asList("defaultHTMLNodeList"));
                int defaultNodeView = new Integer((String) settingsMap.get("defaultHTMLNodeList"));
                userData.setDefaultNodeView(defaultNodeView);
                
                result.add(userData);
            }
            return result;
        }
        catch (QueryException e) {
            // Only QueryException is translated; other runtime failures from the helpers propagate
            // unchanged.
            throw new UserManagerException(e);
        }
    }
    
    /**
     * Get all the appliance custom views associated with the given user.
     */
    public Collection getUserApplianceCustomViews(CommandExecutorContext ctx, UserPK userPK) throws CustomViewException {
        // The flag true selects appliance views; the node variant below passes false.
        return getUserCustomViews(ctx, userPK, true);
    }
    
    public Collection getUserNodeCustomViews(CommandExecutorContext ctx, UserPK userPK) throws CustomViewException {
        return getUserCustomViews(ctx, userPK, false);
    }
    
    /**
     * Maps each row of the view to a Category holding only its primary key and name.
     */
    public Collection getUserCategoryCustomViewDetails(CommandExecutorContext ctx, CategoryCustomViewPK viewPK) throws CustomViewException {
        try {
            ArrayList result = new ArrayList();
            
            QueryManager query = BeanHelper.getQueryManager();
            
            Map queryParams = new HashMap();
            queryParams.put("id", viewPK.getId());
            QueryResult queryResult = query.executeQuery("GET_CATEGORY_CUSTOM_VIEW_DETAILS_BY_PK", queryParams);

            Iterator iter = queryResult.getResultRows().iterator();
            while (iter.hasNext()) {
                QueryResultRow row = (QueryResultRow)iter.next();
                
                CategoryPK categoryPK = new CategoryPK((Integer)row.getColumnValue("categoryId"));
                
                Category category = new Category();
                category.setPrimaryKey(categoryPK);
                category.setName((String)row.getColumnValue("categoryName"));
                
                result.add(category);
            }
            
            return result;
        }
        catch (QueryException e) {
            throw new CustomViewException(e);
        }
    }
    
    /**
     * Maps each row to a NodeGroupData. sortOrder is copied as given, and the list keeps the order
     * in which the query returns rows.
     */
    public Collection getUserNodeGroupCustomViewDetails(CommandExecutorContext ctx, CategoryCustomViewPK viewPK) throws CustomViewException {
        try {
            ArrayList result = new ArrayList();
            
            QueryManager query = BeanHelper.getQueryManager();
            
            Map queryParams = new HashMap();
            queryParams.put("id", viewPK.getId());
            QueryResult queryResult = query.executeQuery("GET_NODE_GROUP_CUSTOM_VIEW_DETAILS_BY_PK", queryParams);

            Iterator iter = queryResult.getResultRows().iterator();
            while (iter.hasNext()) {
                QueryResultRow row = (QueryResultRow)iter.next();
                NodeGroupData nodeGroupData = new NodeGroupData();
                nodeGroupData.setPk(new NodeGroupPK((Integer)row.getColumnValue("nodeGroupId")));
                nodeGroupData.setName((String)row.getColumnValue("nodeGroupName"));
                nodeGroupData.setSortOrderInView((Integer)(row.getColumnValue("sortOrder")));
                result.add(nodeGroupData);
            }
            
            return result;
        }
        catch (QueryException e) {
            throw new CustomViewException(e);
        }
    }
    
    /**
     * Maps each row to an ApplianceGroup carrying its sort order within the view, in query order.
     */
    public Collection getUserApplianceGroupCustomViewDetails(CommandExecutorContext ctx, CategoryCustomViewPK viewPK) throws CustomViewException {
        try {
            ArrayList result = new ArrayList();
            
            QueryManager query = BeanHelper.getQueryManager();
            
            Map queryParams = new HashMap();
            queryParams.put("id", viewPK.getId());
            QueryResult queryResult = query.executeQuery("GET_APPLIANCE_GROUP_CUSTOM_VIEW_DETAILS_BY_PK", queryParams);

            Iterator iter = queryResult.getResultRows().iterator();
            while (iter.hasNext()) {
                QueryResultRow row = (QueryResultRow)iter.next();
                ApplianceGroup applianceGroup = new ApplianceGroup();
                applianceGroup.setPrimaryKey(new ApplianceGroupPK((Integer)row.getColumnValue("applianceGroupId")));
                applianceGroup.setName((String)row.getColumnValue("applianceGroupName"));
                applianceGroup.setSortOrderInView((Integer)(row.getColumnValue("sortOrder")));
                result.add(applianceGroup);
            }
            
            return result;
        }
        catch (QueryException e) {
            throw new CustomViewException(e);
        }
    }
    
    /**
     * Delegates with true for appliance views; the node variant passes false to the same helper.
     */
    public void setUserApplianceCategoryCustomViews(CommandExecutorContext ctx, UserPK userPK, Collection categoryCustomViews) throws CustomViewException {
        setUserCategoryCustomViews(ctx, userPK, categoryCustomViews, true);
    }
    
    public void setUserNodeCategoryCustomViews(CommandExecutorContext ctx, UserPK userPK, Collection categoryCustomViews) throws CustomViewException {
        setUserCategoryCustomViews(ctx, userPK, categoryCustomViews, false);
    }
    
    /**
     * Resolves the effective appliance category view in fixed precedence: the user's own default,
     * then the system-wide view, then the system default. Only the first row of each query is
     * used, and the first level that returns rows wins.
     */
    public CategoryCustomView getUserDefaultApplianceCategoryCustomView(CommandExecutorContext ctx, UserPK userPK) throws CustomViewException {
        try {
            QueryManager query = BeanHelper.getQueryManager();
            
            Map queryParams = new HashMap();
            QueryResult queryResult;
            QueryResultRow row;
            
            queryParams.put("userName", userPK.getUid());
            
            queryResult = query.executeQuery("GET_DEFAULT_APPLIANCE_CATEGORY_CUSTOM_VIEW_BY_USER",
                    queryParams, 0, 0);
    
            // 1. User level: the user's default view
            if (null != queryResult.getResultRows() && !queryResult.getResultRows().isEmpty()) {
                row = (QueryResultRow) queryResult.getResultRows().iterator().next();
            
                CategoryCustomViewPK pk = new CategoryCustomViewPK((Integer)row.getColumnValue("id"));
                CategoryCustomView view = new CategoryCustomView(pk);
    
                view.setIsDefault((Boolean)row.getColumnValue("isDefault"));
                view.setUsername((String)row.getColumnValue("userName"));
                view.setViewName((String)row.getColumnValue("viewName"));
                view.setIsApplianceView((Boolean)row.getColumnValue("isApplianceCategory"));
                view.setIsNodeView((Boolean)row.getColumnValue("isNodeCategory"));
                view.setIsSystemWideView((Boolean)row.getColumnValue("isSystemWide"));
                view.setIsSystemDefaultView((Boolean)row.getColumnValue("isSystemDefault"));
                view.setIsGroupView((Boolean)row.getColumnValue("isGroupView"));
                view.setIsDownloadOnDemand((Boolean)row.getColumnValue("isDownloadOnDemand"));
                // Group views are filled with appliance groups; every other view is filled with
                // categories. The same rule is applied at each of the three levels.
                if (view.getIsGroupView()) {
                    view.setViewElements(getUserApplianceGroupCustomViewDetails(ctx, pk));
                }
                else {
                    view.setViewElements(getUserCategoryCustomViewDetails(ctx, pk));
                }
                
                return view;
            }
            
            // 2. System level: if there is a system wide view, return it
            queryResult = query.executeQuery("GET_SYSTEM_WIDE_APPLIANCE_CATEGORY_CUSTOM_VIEW");
    
            if (null != queryResult.getResultRows() && !queryResult.getResultRows().isEmpty()) {
                row = (QueryResultRow) queryResult.getResultRows().iterator().next();
            
                CategoryCustomViewPK pk = new CategoryCustomViewPK((Integer)row.getColumnValue("id"));
                CategoryCustomView view = new CategoryCustomView(pk);
    
                view.setIsDefault((Boolean)row.getColumnValue("isDefault"));
                view.setUsername((String)row.getColumnValue("userName"));
                view.setViewName((String)row.getColumnValue("viewName"));
                view.setIsApplianceView((Boolean)row.getColumnValue("isApplianceCategory"));
                view.setIsNodeView((Boolean)row.getColumnValue("isNodeCategory"));
                view.setIsSystemWideView((Boolean)row.getColumnValue("isSystemWide"));
                view.setIsSystemDefaultView((Boolean)row.getColumnValue("isSystemDefault"));
                view.setIsGroupView((Boolean)row.getColumnValue("isGroupView"));
                view.setIsDownloadOnDemand((Boolean)row.getColumnValue("isDownloadOnDemand"));
                if (view.getIsGroupView()) {
                    view.setViewElements(getUserApplianceGroupCustomViewDetails(ctx, pk));
                }
                else {
                    view.setViewElements(getUserCategoryCustomViewDetails(ctx, pk));
                }
                
                return view;
            }
            
            // 3. System default view
            queryResult = query.executeQuery("GET_SYSTEM_DEFAULT_APPLIANCE_CATEGORY_CUSTOM_VIEW", queryParams, 0, 0);
            // If none of the three levels yields a row, the caller gets
            // CustomViewNotFoundException rather than null.
            if (null == queryResult.getResultRows() || queryResult.getResultRows().isEmpty()) {
                throw new CustomViewNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_DEFAULT_APPLIANCE_CATEGORY_CUSTOMVIEW_NOT_FOUND"));
            }
            row = (QueryResultRow) queryResult.getResultRows().iterator().next();
            
            CategoryCustomViewPK pk = new CategoryCustomViewPK((Integer)row.getColumnValue("id"));
            CategoryCustomView view = new CategoryCustomView(pk);

            view.setIsDefault((Boolean)row.getColumnValue("isDefault"));
            view.setUsername((String)row.getColumnValue("userName"));
            view.setViewName((String)row.getColumnValue("viewName"));
            view.setIsApplianceView((Boolean)row.getColumnValue("isApplianceCategory"));
            view.setIsNodeView((Boolean)row.getColumnValue("isNodeCategory"));
            view.setIsSystemWideView((Boolean)row.getColumnValue("isSystemWide"));
            view.setIsSystemDefaultView((Boolean)row.getColumnValue("isSystemDefault"));
            view.setIsGroupView((Boolean)row.getColumnValue("isGroupView"));
            view.setIsDownloadOnDemand((Boolean)row.getColumnValue("isDownloadOnDemand"));
            if (view.getIsGroupView()) {
                view.setViewElements(getUserApplianceGroupCustomViewDetails(ctx, pk));
            }
            else {
                view.setViewElements(getUserCategoryCustomViewDetails(ctx, pk));
            }
            
            return view;
        } catch (QueryException e) {
            throw new CustomViewException(e);
        }
    }

}
