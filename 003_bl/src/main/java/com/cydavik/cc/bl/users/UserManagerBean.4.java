package com.cydavik.cc.bl.users;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.event.exceptions.EventGroupException;
import com.cydavik.cc.bl.event.exceptions.EventGroupNotFoundException;
import com.cydavik.cc.bl.objects.dto.user.UserToUserGroupRelation;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.event.EventGroup;
import com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.users.exceptions.CommandGroupException;
import com.cydavik.cc.bl.users.exceptions.UserGroupNotFoundException;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Session bean that reads and edits user groups and their links to event groups and command groups
 * through named queries run by the QueryManager. Write methods mark the container transaction
 * rollback-only when a query fails, so that earlier statements in the same transaction are undone.
 */
public class UserManagerBean implements SessionBean, UserManager {
    private SessionContext mySessionCtx;

    protected Logger logger;

    /**
     * Returns one user group with its command group names joined into a single string. The query
     * yields one row per linked command group, each row repeating the group's own columns. Throws
     * UserGroupNotFoundException when there are no rows at all.
     */
    public UserGroup getUserGroupInfo(CommandExecutorContext ctx, UserGroupPK groupPK, boolean filterNonPublicCommandGroups)
        throws UserManagerException
    {
        // Collects command group names separated by "; ". It stays empty when no row carries a
        // command group name.
        StringBuffer sbCommands = new StringBuffer();

        try {
            // Create the QueryManager proxy.
            QueryManager query = BeanHelper.getQueryManager();

            // Assign the query's parameters.
            Map queryParams = new HashMap();

            queryParams.put( "id", groupPK.getId() );

            // Execute the query.
            QueryResult queryResult = query.executeQuery( "GET_USER_GROUP_INFO", queryParams );

            // This check comes first, so the row handling below always has at least one row to
            // read.
            if ( queryResult.getResultRows().isEmpty() )
              throw new UserGroupNotFoundException( // For message translation.
                                                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER_GROUP",
                                                                                  new Integer[] { groupPK.getId() }
                                                                                  )
                                                  );

            UserGroup result = new UserGroup();

                 if ( queryResult.getResultRows() != null && queryResult.getResultRows().isEmpty() == false )
                 {
                   Iterator i = queryResult.getResultRows().iterator();

                   // The group's own columns are read from the first row only, since every row of
                   // the result repeats them.
                   QueryResultRow row = (QueryResultRow) i.next();
                   result.setPrimaryKey( new UserGroupPK( (Integer) row.getColumnValue( "id" ) ) );
                   result.setName( (String) row.getColumnValue( "name" ) );
                   result.setDescription( (String) row.getColumnValue( "description" ) );
                   result.setIsSystem( (Boolean) row.getColumnValue( "system" ) );
                   result.setIsSessionLimited( ( Boolean ) row.getColumnValue( "is_kvm_session_limited" ) );
                   result.setSessionLimit( ( Integer ) row.getColumnValue( "kvm_session_limit" ) );

                   // Walk all rows again to collect the command group names.
                   i = queryResult.getResultRows().iterator();

                   while ( i.hasNext() )
                   {
                     row = (QueryResultRow) i.next();

                     String commandName = (String) row.getColumnValue( "commandsName" );
                     Boolean isPublic   = (Boolean) row.getColumnValue( "isPublic" );
                     
                     // A row with no command group name is skipped, as happens for a group that
                     // has no command groups. With filtering on, only groups whose isPublic is
                     // exactly false are left out, and a null isPublic counts as public. For
                     // example, rows "A" (public), "B" (not public) and a null name give "A" when
                     // filtering and "A; B" when not.
                     if ( commandName != null && ( !filterNonPublicCommandGroups || isPublic == null || isPublic ) )
                     {
                       // The separator goes in only between names, so a single name "A" stays "A"
                       // with nothing added after it.
                       if ( sbCommands.length() > 0 )
                         sbCommands.append( "; " );

                       sbCommands.append( commandName );
                     }
                   }

                   result.setCommandsName( new String( sbCommands ) );
                 }

                 return result;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#getUserGroupByName(com.cydavik.cc.bl.command.executor.CommandExecutorContext, java.lang.String)
              */
             public UserGroup getUserGroupByName(CommandExecutorContext ctx, String userGroupName) throws UserManagerException
             {
               try
               {
                 // Create the QueryManager proxy. 
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters. 
                 Map queryParams = new HashMap();

                 queryParams.put( "userGroupName", userGroupName );
                 
                 // Execute the query. 
                 QueryResult queryResult = query.executeQuery( "GET_USER_GROUP_BY_NAME", queryParams );

                 if ( queryResult.getResultRows().isEmpty() )
                   throw new UserGroupNotFoundException( // For message translation.
                                                         CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER_GROUP",
                                                                                       new String[] { userGroupName }
                                                                                       )
                                                       );

                 UserGroup result = new UserGroup();

                 QueryResultRow row = (QueryResultRow) queryResult.getResultRows().iterator().next();

                 result.setPrimaryKey( new UserGroupPK( (Integer) row.getColumnValue( "id" ) ) );
                 result.setName( (String) row.getColumnValue( "name" ) );
                 result.setDescription( (String) row.getColumnValue( "description" ) );
                 result.setIsSystem( (Boolean) row.getColumnValue( "system" ) );
                 result.setIsSessionLimited( ( Boolean ) row.getColumnValue( "is_kvm_session_limited" ) );
                 result.setSessionLimit( ( Integer ) row.getColumnValue( "kvm_session_limit" ) );

                 return result;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#getAllUserGroups(com.cydavik.cc.bl.command.executor.CommandExecutorContext)
              */
             public Collection getAllUserGroups (CommandExecutorContext ctx ) throws UserManagerException
             {
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 ArrayList result = new ArrayList();
                 QueryResult queryResult = query.executeQuery( "GET_ALL_USERGROUPS" );

                 Map userGroupIdToUserGroup = new HashMap();

                 if ( queryResult.getResultRows() != null && queryResult.getResultRows().isEmpty() == false )
                 {
                   Iterator i = queryResult.getResultRows().iterator();

                   while ( i.hasNext() )
                   {
                     QueryResultRow row = (QueryResultRow) i.next();

                     Integer userGroupId = (Integer) row.getColumnValue( "id" );

                     UserGroup group = new UserGroup( new UserGroupPK( userGroupId ) );

                     group.setName( (String) row.getColumnValue( "name" ) );
                     group.setDescription( (String) row.getColumnValue( "description" ) );
                     group.setIsSystem( (Boolean) row.getColumnValue( "system" ) );
					 group.setIsSessionLimited( ( Boolean ) row.getColumnValue( "is_kvm_session_limited" ) );
					 group.setSessionLimit( ( Integer ) row.getColumnValue( "kvm_session_limit" ) );
                     
                     result.add( group );

                     userGroupIdToUserGroup.put( userGroupId, group );
                   }
                 }
                 return result;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#getUserToUserGroupRelation(boolean)
              */
             public UserToUserGroupRelation getUserToUserGroupRelation(boolean filterExternalUsers)
               throws UserManagerException
             {
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 UserToUserGroupRelation result = new UserToUserGroupRelation (  );

                 QueryResult queryResult = query.executeQuery( "GET_USER_TO_USER_GROUP_RELATION_DATA" );

                 if ( queryResult.getResultRows() != null && queryResult.getResultRows().isEmpty() == false )
                 {
                   Iterator i = queryResult.getResultRows().iterator();

                   while ( i.hasNext() )
                   {
                     QueryResultRow row = (QueryResultRow) i.next();

                     String username = (String) row.getColumnValue( "username" );
                     String groupname = (String) row.getColumnValue( "groupname" );
                     Boolean isExternal = (Boolean) row.getColumnValue( "isExternalUser" );

                     if ( username == null && groupname == null )
                       continue;

                     // A row with a group but no user records the group by itself, so groups
                     // without members still appear.
                     if ( username == null )
                     {
                       result.addUserGroupName( groupname );

                       continue;
                     }
                     else if ( groupname == null && ( !filterExternalUsers || isExternal == null || isExternal == false ) )
                     {
                       result.addUserName( username );

                       continue;
                     }
                     else if ( filterExternalUsers && ( isExternal != null && isExternal ) )
                     {
                       result.addUserGroupName( groupname );
                     }
                     else
                       result.addUserNameToUserGroupNameRelation( username, groupname );
                   }
                 }

                 return result;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#getEventGroupsForUserGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK)
              */
             public Collection getEventGroupsForUserGroup(CommandExecutorContext ctx, UserGroupPK userGroupPK)
               throws UserManagerException
             {
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "id", userGroupPK.getId() );

                 ArrayList result = new ArrayList();

                 QueryResult queryResult = query.executeQuery( "GET_EVENT_GROUPS_BY_USER_GROUP", queryParams );

                 if ( queryResult.getResultRows() != null && queryResult.getResultRows().isEmpty() == false )
                 {
                   Iterator i = queryResult.getResultRows().iterator();

                   while ( i.hasNext() )
                   {
                     QueryResultRow row = (QueryResultRow) i.next();

                     EventGroup group = new EventGroup( new EventGroupPK( (String) row.getColumnValue( "name" ) ) );

                     group.setIsPublic( (Boolean) row.getColumnValue( "public" ) );

                     result.add( group );
                   }
                 }

                 return result;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /**
              * Lists the command groups linked to a user group. With filtering on, only groups
              * whose isPublic is exactly false are dropped, and a null isPublic is kept.
              */
             public Collection getCommandGroupsForUserGroup(CommandExecutorContext ctx, UserGroupPK userGroupPK,
        		 boolean filterNonPublicCommandGroups)
             		throws UserManagerException
             {
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "id", userGroupPK.getId() );

                 ArrayList result = new ArrayList();

                 QueryResult queryResult = query.executeQuery( "GET_COMMAND_GROUPS_BY_USER_GROUP", queryParams );

                 if ( queryResult.getResultRows() != null && queryResult.getResultRows().isEmpty() == false )
                 {
                   Iterator i = queryResult.getResultRows().iterator();

                   while ( i.hasNext() )
                   {
                     QueryResultRow row = (QueryResultRow) i.next();

                     // The group is built before the filter check, so a skipped row still builds a
                     // group object that is then thrown away.
                     CommandGroup group = new CommandGroup( new CommandGroupPK( (String) row.getColumnValue( "name" ) ) );

                     Boolean isPublic   = (Boolean) row.getColumnValue( "isPublic" );
                     
                     if ( filterNonPublicCommandGroups && isPublic != null && isPublic == false )
                       continue;
                     
                     result.add( group );
                   }
                 }

                 return result;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /**
              * Lists the command groups available to a user, keyed by user name.
              */
             public Collection getCommandGroupsForUser(CommandExecutorContext ctx, UserPK userPK) throws UserManagerException
             {
               QueryManager query;
               try {
                       query = BeanHelper.getQueryManager();
                       Map queryParams = new HashMap();
                       String userName = userPK.getUid();
                       // A key without a uid is resolved to the super user name, so such a call
                       // returns the super user's command groups.
                       if (userName == null) {
                           userName = this.getSuperUserName();
                       }
                       queryParams.put("name", userName);
                       ArrayList result = new ArrayList();
                       QueryResult queryResult = query.executeQuery( "GET_COMMAND_GROUPS_FOR_USER", queryParams );

                       if ( queryResult.getResultRows() != null && queryResult.getResultRows().isEmpty() == false )
                       {
                               Iterator i = queryResult.getResultRows().iterator();

                               while ( i.hasNext() )
                               {
                                       QueryResultRow row = (QueryResultRow) i.next();

                                       CommandGroup group = new CommandGroup( new CommandGroupPK( (String) row.getColumnValue( "command_group_name" ) ) );

                                       result.add( group );
                               }
                       }

                       return result;
               } catch (QueryException e) {
                       throw new UserManagerException(e);
               }
       }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#getAllEventGroups(com.cydavik.cc.bl.command.executor.CommandExecutorContext)
              */
             public Collection getAllEventGroups(CommandExecutorContext ctx) throws UserManagerException
             {
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 ArrayList result = new ArrayList();

                 QueryResult queryResult = query.executeQuery( "GET_ALL_EVENT_GROUPS" );

                 if ( queryResult.getResultRows() != null && queryResult.getResultRows().isEmpty() == false )
                 {
                   Iterator i = queryResult.getResultRows().iterator();

                   while ( i.hasNext() )
                   {
                     QueryResultRow row = (QueryResultRow) i.next();

                     EventGroup group = new EventGroup( new EventGroupPK( (String) row.getColumnValue( "name" ) ) );

                     group.setIsPublic( (Boolean) row.getColumnValue( "public" ) );

                     result.add( group );
                   }
                 }

                 return result;               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#getAllCommandGroups(com.cydavik.cc.bl.command.executor.CommandExecutorContext)
              */
             public Collection getAllCommandGroups(CommandExecutorContext ctx) throws UserManagerException
             {
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 ArrayList result = new ArrayList();

                 QueryResult queryResult = query.executeQuery( "GET_ALL_COMMAND_GROUPS" );

                 if ( queryResult.getResultRows() != null && queryResult.getResultRows().isEmpty() == false )
                 {
                   Iterator i = queryResult.getResultRows().iterator();

                   while ( i.hasNext() )
                   {
                     QueryResultRow row = (QueryResultRow) i.next();

                     CommandGroup group = new CommandGroup( new CommandGroupPK( (String) row.getColumnValue( "name" ) ) );

                     result.add( group );
                   }
                 }

                 return result;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#getEventGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK)
              */
             public EventGroup getEventGroup(CommandExecutorContext ctx, EventGroupPK eventGroupPK)
               throws UserManagerException
             {
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "name", eventGroupPK.getName() );

                 QueryResult queryResult = query.executeQuery( "GET_EVENT_GROUP", queryParams );

                 if ( queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty() )
                   throw new EventGroupNotFoundException( // For message translation.
                                                          CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_EVENT_GROUP",
                                                                                        new String[] { eventGroupPK.getName() }
                                                                                        )
                                                        );

                 QueryResultRow row = (QueryResultRow) queryResult.getResultRows().iterator().next();

                 // The returned key is rebuilt from the stored name, not taken from the caller's
                 // key.
                 EventGroup group = new EventGroup( new EventGroupPK( (String) row.getColumnValue( "name" ) ) );

                 group.setIsPublic( (Boolean) row.getColumnValue( "public" ) );

                 return group;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#getCommandGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK)
              */
             public CommandGroup getCommandGroup(CommandExecutorContext ctx, CommandGroupPK commandGroupPK)
               throws UserManagerException
             {
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "name", commandGroupPK.getName() );

                 QueryResult queryResult = query.executeQuery( "GET_COMMAND_GROUP", queryParams );

                 if ( queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty() )
                   throw new UserGroupNotFoundException( // For message translation.
                                                         CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_COMMAND_GROUP",
                                                                                       new String[] { commandGroupPK.getName() }
                                                                                       )
                                                       );

                 QueryResultRow row = (QueryResultRow) queryResult.getResultRows().iterator().next();

                 CommandGroup group = new CommandGroup( new CommandGroupPK( (String) row.getColumnValue( "name" ) ) );

                 return group;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#addEventGroupToUserGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK, com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK)
              */
             public void addEventGroupToUserGroup(CommandExecutorContext ctx, EventGroupPK eventGroupPK, UserGroupPK userGroupPK)
               throws UserManagerException
             {
               // The user group is kept so that its name can go into the error and log messages.
               UserGroup userGroup = getUserGroup( ctx, userGroupPK );

               // Fails if the event group does not exist.
               getEventGroup( ctx, eventGroupPK );

               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "eventGroupName", eventGroupPK.getName() );
                 queryParams.put( "userGroupId", userGroupPK.getId() );

                 QueryResult queryResult = query.executeQuery( "ADD_EVENT_GROUP_TO_USER_GROUP", queryParams );

                 // Zero updated rows means no link was written, and that is reported as an
                 // EventGroupException instead of passing silently.
                 if ( queryResult.getUpdatedRows() == 0 )
                   throw new EventGroupException( // For message translation.
                                                  CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_ADD_EVENT_GROUP_USER_GROUP",
                                                                                new String[] { eventGroupPK.getName(), userGroup.getName() }
                                                                                )
                                                );

                 // The level is checked first so the message is only formatted when INFO logging
                 // is on.
                 if ( logger.isEnabledFor( Level.INFO ) )
                   logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.LOG_ADDED_EVENT_GROUP_TO_USER_GROUP",
                                                              new String[] { eventGroupPK.getName(), userGroup.getName() }
                                                              )
                              );
               }
               catch ( QueryException e )
               {
                 // A failed query marks the transaction so that nothing from it is committed.
                 mySessionCtx.setRollbackOnly(  );
                 
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#removeEventGroupFromUserGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK, com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK)
              */
             public void removeEventGroupFromUserGroup(CommandExecutorContext ctx, EventGroupPK eventGroupPK, UserGroupPK userGroupPK)
               throws UserManagerException
             {
               UserGroup userGroup = getUserGroup( ctx, userGroupPK );

               // Fails if the event group does not exist.
               getEventGroup( ctx, eventGroupPK );

               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "eventGroupName", eventGroupPK.getName() );
                 queryParams.put( "userGroupId", userGroupPK.getId() );

                 QueryResult queryResult = query.executeQuery( "REMOVE_EVENT_GROUP_FROM_USER_GROUP", queryParams );

                 // Zero updated rows means there was no such link to remove.
                 if ( queryResult.getUpdatedRows() == 0 )
                   throw new EventGroupException( // For message translation.
                                                  CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_REMOVE_EVENT_GROUP_USER_GROUP",
                                                                                new String[] { eventGroupPK.getName(), userGroup.getName() }
                                                                                )
                                                );

                 if ( logger.isEnabledFor( Level.INFO ) )
                   logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.LOG_REMOVED_EVENT_GROUP_FROM_USER_GROUP",
                                                              new String[] { eventGroupPK.getName(), userGroup.getName() }
                                                              )
                              );
               }
               catch ( QueryException e )
               {
                 mySessionCtx.setRollbackOnly(  );
                 
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#setEventGroupsForUserGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK, java.util.Collection)
              */
             public void setEventGroupsForUserGroup(CommandExecutorContext ctx, UserGroupPK userGroupPK, Collection eventGroupPKs)
               throws UserManagerException
             {
               // Fails if the user group does not exist.
               getUserGroup( ctx, userGroupPK );

               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "userGroupId", userGroupPK.getId() );

                 // Clearing first and then adding each group gives a replace. The updated count is
                 // not checked here, since a group that had no links deletes zero rows.
                 query.executeQuery( "REMOVE_ALL_EVENT_GROUPS_FROM_USER_GROUP", queryParams );

                 Iterator i = eventGroupPKs.iterator();

                 while ( i.hasNext() )
                 {
                   // Each add checks again that both groups exist and that a row was written. Any
                   // failure aborts the loop, and the catch blocks below roll back the earlier
                   // delete.
                   addEventGroupToUserGroup( ctx, (EventGroupPK) i.next(), userGroupPK );
                 }
               }
               catch ( UserManagerException e )
               {
            	 // A failed add goes through this block, so the rollback also undoes the delete of
            	 // the old links.
            	 mySessionCtx.setRollbackOnly(  );
                 throw e;
               }
               catch ( QueryException e )
               {                
            	 mySessionCtx.setRollbackOnly(  );
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#addCommandGroupToUserGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK, com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK)
              */
             public void addCommandGroupToUserGroup(CommandExecutorContext ctx, CommandGroupPK commandGroupPK, UserGroupPK userGroupPK)
               throws UserManagerException
             {
               UserGroup userGroup = getUserGroup( ctx, userGroupPK );

               // Fails if the command group does not exist.
               getCommandGroup( ctx, commandGroupPK );

               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "commandGroupName", commandGroupPK.getName() );
                 queryParams.put( "userGroupId", userGroupPK.getId() );

                 QueryResult queryResult = query.executeQuery( "ADD_COMMAND_GROUP_TO_USER_GROUP", queryParams );

                 // Zero updated rows means no link was written, and that is reported as a
                 // CommandGroupException.
                 if ( queryResult.getUpdatedRows() == 0 )
                   throw new CommandGroupException( // For message translation.
                                                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_ADD_COMMANDGROUP_USERGROUP",
                                                                                  new String[] { commandGroupPK.getName(), userGroup.getName() }
                                                                                  )
                                                  );

                 if ( logger.isEnabledFor( Level.INFO ) )
                   logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.LOG_ADDED_COMMAND_GROUP_TO_USER_GROUP",
                                                              new String[] { commandGroupPK.getName(), userGroup.getName() }
                                                              )
                              );
               }
               catch ( QueryException e )
               {
                 mySessionCtx.setRollbackOnly(  );
                 
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#removeCommandGroupFromUserGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK, com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK)
              */
             public void removeCommandGroupFromUserGroup(CommandExecutorContext ctx, CommandGroupPK commandGroupPK, UserGroupPK userGroupPK)
               throws UserManagerException
             {
               UserGroup userGroup = getUserGroup( ctx, userGroupPK );

               // Fails if the command group does not exist.
               getCommandGroup( ctx, commandGroupPK );

               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "commandGroupName", commandGroupPK.getName() );
                 queryParams.put( "userGroupId", userGroupPK.getId() );

                 QueryResult queryResult = query.executeQuery( "REMOVE_COMMAND_GROUP_FROM_USER_GROUP", queryParams );

                 if ( queryResult.getUpdatedRows() == 0 )
                   throw new CommandGroupException( // For message translation.
                                                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_REMOVE_COMMAND_GROUP_USER_GROUP",
                                                                                  new String[] { commandGroupPK.getName(), userGroup.getName() }
                                                                                  )
                                                  );

                 if ( logger.isEnabledFor( Level.INFO ) )
                   logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.LOG_REMOVED_COMMAND_GROUP_FROM_USER_GROUP",
                                                              new String[] { commandGroupPK.getName(), userGroup.getName() }
                                                              )
                              );
               }
               catch ( QueryException e )
               {
                 // Marks the transaction rollback-only before the failure is passed to the caller.
                 mySessionCtx.setRollbackOnly(  );
                 
                 throw new UserManagerException( e );
               }
             }

}
