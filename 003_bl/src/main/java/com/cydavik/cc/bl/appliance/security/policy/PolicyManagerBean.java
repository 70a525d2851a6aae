/*
 * Stores appliance policies in the database and answers lookups about them. Each method builds a
 * parameter map for a named query and turns the result rows into AppliancePolicy objects or
 * primary keys. The container calls setSessionContext first, which looks up the local homes for
 * the query manager, sequence, appliance group and node group beans; business methods then create
 * fresh local instances from those homes on each call. Adds and updates refuse duplicate names by
 * treating a PolicyNotFoundException from getPolicyByName as meaning the name is free. Update and
 * delete refuse system policies, and a QueryException during any write marks the container
 * transaction rollback-only before it is wrapped in a PolicyException.
 */
package com.cydavik.cc.bl.appliance.security.policy;

import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManagerLocal;
import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManagerLocalHome;
import com.cydavik.cc.bl.appliance.security.group.appliance.exceptions.ApplianceGroupException;
import com.cydavik.cc.bl.appliance.security.policy.exceptions.PolicyException;
import com.cydavik.cc.bl.appliance.security.policy.exceptions.PolicyNotFoundException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.node.security.group.NodeGroupManagerLocal;
import com.cydavik.cc.bl.node.security.group.NodeGroupManagerLocalHome;
import com.cydavik.cc.bl.node.security.group.exceptions.NodeGroupException;
import com.cydavik.cc.bl.objects.dto.security.VirtualMediaPermission;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManagerLocal;
import com.cydavik.cc.bl.query.QueryManagerLocalHome;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.sequence.SequenceLocal;
import com.cydavik.cc.bl.sequence.SequenceLocalHome;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** 
 * This EJB is used to manage appliance policies.
 * Policies define a priority and an access level assigned to one or more user groups
 * for access to a group of appliances during specified times of the day
 */
public class PolicyManagerBean implements SessionBean {

	/**
	 * Fixed serialization version for the bean class; keep it unchanged while the serialized form
	 * stays compatible.
	 */
	private static final long serialVersionUID = 3977017366187882034L;
	/**
	 * Container context stored by setSessionContext; every write method calls setRollbackOnly on
	 * it when the query layer fails.
	 */
	private SessionContext mySessionCtx;
	/**
	 * This home and the three below are looked up once in setSessionContext and stay null until
	 * then; methods call create() on them per use, so a CreateException can arise wherever a bean
	 * is needed.
	 */
	private QueryManagerLocalHome qmLocalHome;
	private ApplianceGroupManagerLocalHome applianceGroupLocalHome;
	private NodeGroupManagerLocalHome nodeGroupLocalHome;
	/**
	 * Source of new policy ids in addPolicy, asked for the next number of the appliance policy
	 * table named by DBUtil.
	 */
	private SequenceLocalHome seqHome;
	/**
	 * Class logger, used for the user-group link messages and warnings; ejbPassivate clears it and
	 * ejbActivate rebuilds it, while the two loggers below are set only in setSessionContext.
	 */
	protected Logger logger; 
	/**
	 * Receives POLICY_ADDED, POLICY_MODIFIED and POLICY_DELETED entries carrying the policy name;
	 * linking and unlinking user groups goes to the plain logger instead.
	 */
	protected AuditTrailLogger auditTrailLogger;
	protected ErrorLogger errorLogger;
    /**
     * The value starts with a space, which is part of the string and must be kept by anything that
     * matches on it.
     */
    public static final String SUPER_USER_POLICY = " CC Super-User Policy";

	/**
	 * Add a Policy to the system with the specified policy information.
	 * If a policy with the same name already exists in the system, it cannot be added.
	 * 
	 * @param executorCtx
	 * @param appliancePolicy
	 * @return appliancePolicyPK
	 * @throws PolicyException
	 */
	public AppliancePolicyPK addPolicy(CommandExecutorContext executorCtx, AppliancePolicy appliancePolicy) 
		throws PolicyException {
		// The outer try maps group-manager, bean-creation and query failures to PolicyException;
		// only query failures also mark the transaction for rollback.
		try {
			try {
				// A successful lookup means the name is taken; the returned policy is discarded
				// and the next line rejects the add.
				this.getPolicyByName(executorCtx, appliancePolicy.getPolicyName());
				// This is a plain PolicyException, not the not-found subclass, so it skips the
				// handler below and reaches the caller. Example: adding "Lab" while "Lab" exists
				// ends here, before any sequence number is drawn or any bean is created.
				throw new PolicyException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.policy.PolicyManagerBean.EXCEPTION_APPLIANCE_POLICY_WITH_THAT_NAME_ALREADY_EXIST", 
						new String[]{appliancePolicy.getPolicyName()}));
			}
			catch (PolicyNotFoundException ignored) {
	            // Reaching this handler is the normal path: no policy holds the name, so creation
	            // continues inside the catch block.
	            ApplianceGroupPK applianceGroupPK = appliancePolicy.getApplianceGroupPK();
	            NodeGroupPK nodeGroupPK = appliancePolicy.getNodeGroupPK();
	            // Both managers are created before either check, so a CreateException from either
	            // aborts the add with nothing written.
	            ApplianceGroupManagerLocal applianceGroupManager = this.applianceGroupLocalHome.create();
	            NodeGroupManagerLocal nodeGroupManager = this.nodeGroupLocalHome.create();
	            
	            // Each group is checked only when a key with an id is given, and the returned
	            // group is discarded; any ApplianceGroupException or NodeGroupException raised
	            // here is wrapped in PolicyException below, leaving the policy unsaved. A policy
	            // may carry neither group.
	            if (applianceGroupPK != null && applianceGroupPK.getId() != null) {
			        applianceGroupManager.getApplianceGroup(executorCtx, applianceGroupPK);
	            }
	            if (nodeGroupPK != null && nodeGroupPK.getId() != null) {
			        nodeGroupManager.getNodeGroup(executorCtx, nodeGroupPK);
	            }
	            
				// The id is drawn from the sequence before the insert runs; the same value is
				// written as "id" and returned on success.
				SequenceLocal sequence = this.seqHome.create();
				QueryManagerLocal qm = this.qmLocalHome.create();
				// Get next unique ID using sequencer class
				Integer policyId = new Integer(
				        sequence.getNextSequenceNumber(DBUtil.getAppliancePolicyTable())
				);
				// Keys must match the parameter names of the ADD_APPLIANCE_POLICY query;
				// updatePolicy uses the same layout. The access level is passed under "priority".
				Map queryParams = new HashMap();
				queryParams.put("id", policyId);
				queryParams.put("fromTime", appliancePolicy.getPolicyStartTime());
				queryParams.put("toTime", appliancePolicy.getPolicyEndTime());
				queryParams.put("policyName", appliancePolicy.getPolicyName());
				queryParams.put("priority", appliancePolicy.getPolicyAccessLevel());
				queryParams.put("daysOfWeek", appliancePolicy.getPolicyDaysOfWeek());
	            // A missing group is stored as an explicit null, so the key is always present
	            // whether the PK itself is null or only its id is.
	            if (applianceGroupPK != null && applianceGroupPK.getId() != null) {
					queryParams.put("applianceGroupId", applianceGroupPK.getId());
	            }
	            else {
					queryParams.put("applianceGroupId", null);
	            }
	            
	            if (nodeGroupPK != null && nodeGroupPK.getId() != null) {
					queryParams.put("nodeGroupId", nodeGroupPK.getId());
	            }
	            else {
					queryParams.put("nodeGroupId", null);
	            }
				// The permission is written as its integer form from toInteger; a null permission
				// stays null instead of taking a default.
				queryParams.put("vmAccessLevel", appliancePolicy.getVmAccessLevel() != null ? appliancePolicy.getVmAccessLevel().toInteger() : null);
	            QueryResult queryResult = qm.executeQuery("ADD_APPLIANCE_POLICY", queryParams);
	            // Zero updated rows counts as a failed insert; this path throws without calling
	            // setRollbackOnly.
	            if (queryResult.getUpdatedRows() == 0) {
	            	throw new PolicyException(
	            			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.policy.PolicyManagerBean.EXCEPTION_UNABLE_TO_ADD_APPLIANCE_POLICY", 
	            			new String[]{appliancePolicy.getPolicyName()}));
	            }
	            // The audit entry is written only after the insert reported a row.
	            this.auditTrailLogger.info(MessageCode.POLICY_ADDED, 
		                new Object []{
            					appliancePolicy.getPolicyName()});
	            // The key is built from the sequence value, not read back from the database.
	            return new AppliancePolicyPK(policyId);
			}
        }
        catch (ApplianceGroupException cex) {
            // Group-check failures are wrapped without marking rollback; nothing has been written
            // by the time they occur.
            throw new PolicyException(cex);
        }
        catch (NodeGroupException cex) {
            throw new PolicyException(cex);
        }
		catch (CreateException cex) {
			throw new PolicyException(cex);
		}
		catch (QueryException qex) {
			// Marks the container transaction rollback-only so no partial work is committed, then
			// wraps the cause.
			this.mySessionCtx.setRollbackOnly();
			throw new PolicyException(qex);
		}
	}
	
	/**
	 * Returns the policy given a pk value
	 * @param executorCtx
	 * @param appliancePolicyPK
	 * @return
	 * @throws PolicyException
	 */
	public AppliancePolicy getPolicy(CommandExecutorContext executorCtx, AppliancePolicyPK appliancePolicyPK) 
		throws PolicyException {
		try {
			// Reads one policy row by id and maps each column onto a new AppliancePolicy.
			QueryManagerLocal qm = this.qmLocalHome.create();
			
			Map queryParams = new HashMap();
			// appliancePolicyPK must be non-null, because getId is called on it directly.
			queryParams.put("id", appliancePolicyPK.getId());
            QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_POLICY", queryParams);
            
            // A null or empty row set means no policy has this id. PolicyNotFoundException is not
            // caught here, so it escapes to the caller; that is how updatePolicy, deletePolicy and
            // both user-group methods fail on an unknown key.
            if((queryResult.getResultRows() == null) ||
               queryResult.getResultRows().isEmpty()){
            	throw new PolicyNotFoundException(
            			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.policy.PolicyManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_POLICY", 
            			new Integer[]{appliancePolicyPK.getId()}));
            }
            
	        // Only the first row is used.
	        QueryResultRow row = queryResult.getResultRows().iterator().next();
			
	        // The casts fix the expected column types: Integer ids, day mask and priority, Date
	        // times, String name and Boolean isSystem; a different type from the query layer
	        // raises ClassCastException. The same mapping is repeated in every lookup below, so a
	        // column change must be made in each one.
	        AppliancePolicyPK pk =new AppliancePolicyPK(((Integer)row.getColumnValue("id")));
	        AppliancePolicy result = new AppliancePolicy(pk);
	        ApplianceGroupPK appGroupPK = null;
	        // A null group id column becomes a null PK rather than a PK holding null; addPolicy
	        // and updatePolicy accept either form when writing.
	        if (row.getColumnValue("applianceGroupId") != null) {
		        appGroupPK =
		            new ApplianceGroupPK(((Integer)row.getColumnValue("applianceGroupId")));
	        }
            NodeGroupPK nodeGroupPK = null;
            if (row.getColumnValue("nodeGroupId") != null) {
                nodeGroupPK =
                    new NodeGroupPK(((Integer)row.getColumnValue("nodeGroupId")));
            }
            
	        result.setApplianceGroupPK(appGroupPK);
	        result.setNodeGroupPK(nodeGroupPK);
	        result.setPolicyDaysOfWeek( ((Integer)row.getColumnValue("daysOfWeek")) );
	        result.setPolicyStartTime( ((java.util.Date) row.getColumnValue("fromTime")) );
	        result.setPolicyEndTime( ((java.util.Date) row.getColumnValue("toTime")) );
	        result.setPolicyName( ((String)row.getColumnValue("policyName")) );
	        // The priority column fills the access-level field, the reverse of how addPolicy and
	        // updatePolicy store it.
	        result.setPolicyAccessLevel( ((Integer)row.getColumnValue("priority")) );
            result.setIsSystem( ((Boolean)row.getColumnValue("isSystem")) );
            // The stored integer is turned back into a VirtualMediaPermission with fromInteger,
            // the reverse of the toInteger call used when writing.
            result.setVmAccessLevel( VirtualMediaPermission.fromInteger((Integer)row.getColumnValue("vmAccessLevel")) );
			
			return result;
		}
	
		catch (CreateException cex) {
			throw new PolicyException(cex);
		}
		catch (QueryException qex) {
			throw new PolicyException(qex);
		}
	}
	
	/**
	 * Returns the policy given a policy name
	 * @param executorCtx
	 * @param appliancePolicyName
	 * @return
	 * @throws PolicyException
	 */
	public AppliancePolicy getPolicyByName(CommandExecutorContext executorCtx, String appliancePolicyName) 
		throws PolicyException {
		try {
			// Same mapping as getPolicy but keyed by name. addPolicy and updatePolicy call this to
			// detect name clashes and rely on PolicyNotFoundException meaning that the name is
			// free.
			QueryManagerLocal qm = this.qmLocalHome.create();
			
			Map queryParams = new HashMap();
			queryParams.put("appliancePolicyName", appliancePolicyName);
            // The name is passed as given, under "appliancePolicyName"; any matching rules on case
            // or spacing belong to the named query.
            QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_POLICY_BY_NAME", queryParams);
            
            if((queryResult.getResultRows() == null) ||
               queryResult.getResultRows().isEmpty()){
            	throw new PolicyNotFoundException(
            			CommandCenterCoreMessages.getString(
            					"com.cydavik.cc.bl.appliance.security.policy.PolicyManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_POLICY_NAME", 
            			new String[]{appliancePolicyName}));
            }
            
	        // If more than one row comes back for a name, only the first is mapped.
	        QueryResultRow row = queryResult.getResultRows().iterator().next();
			
	        AppliancePolicyPK pk =new AppliancePolicyPK(((Integer)row.getColumnValue("id")));
	        AppliancePolicy result = new AppliancePolicy(pk);
            ApplianceGroupPK appGroupPK = null;
            if (row.getColumnValue("applianceGroupId") != null) {
                appGroupPK =
                    new ApplianceGroupPK(((Integer)row.getColumnValue("applianceGroupId")));
            }
            NodeGroupPK nodeGroupPK = null;
            if (row.getColumnValue("nodeGroupId") != null) {
                nodeGroupPK =
                    new NodeGroupPK(((Integer)row.getColumnValue("nodeGroupId")));
            }
            
	        result.setApplianceGroupPK(appGroupPK);
	        result.setNodeGroupPK(nodeGroupPK);
	        result.setPolicyDaysOfWeek( ((Integer)row.getColumnValue("daysOfWeek")) );
	        result.setPolicyStartTime( ((java.util.Date) row.getColumnValue("fromTime")) );
	        result.setPolicyEndTime( ((java.util.Date) row.getColumnValue("toTime")) );
	        result.setPolicyName( ((String)row.getColumnValue("policyName")) );
	        result.setPolicyAccessLevel( ((Integer)row.getColumnValue("priority")) );
            result.setIsSystem( ((Boolean)row.getColumnValue("isSystem")) );
            result.setVmAccessLevel( VirtualMediaPermission.fromInteger((Integer)row.getColumnValue("vmAccessLevel")) );
			
			return result;
		}
	
		catch (CreateException cex) {
			throw new PolicyException(cex);
		}
		catch (QueryException qex) {
			throw new PolicyException(qex);
		}
	}
	
	/**
	 * Returns a collection containing all policies
	 * @param executorCtx
	 * @param compileRule
	 * @return
	 * @throws PolicyException
	 */
	public Collection findAllPolicies(CommandExecutorContext executorCtx, boolean compileRule) 
		throws PolicyException {
		try {
			// Runs the parameterless GET_ALL_APPLIANCE_POLICIES query and maps every row the same
			// way getPolicy does.
			QueryManagerLocal qm = this.qmLocalHome.create();
			
            QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_POLICIES");
            // An empty ArrayList, never null, is returned when the query yields no rows.
            Collection result = new ArrayList();
            if ((queryResult.getResultRows() != null) && 
                    !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
    		        // Policies are added in the order the query result iterates its rows.
    		        QueryResultRow row = (QueryResultRow) i.next();
                    AppliancePolicyPK pk =new AppliancePolicyPK(((Integer)row.getColumnValue("id")));
                    AppliancePolicy policy = new AppliancePolicy(pk);
		            ApplianceGroupPK appGroupPK = null;
		            if (row.getColumnValue("applianceGroupId") != null) {
		                appGroupPK =
		                    new ApplianceGroupPK(((Integer)row.getColumnValue("applianceGroupId")));
		            }
		            NodeGroupPK nodeGroupPK = null;
		            if (row.getColumnValue("nodeGroupId") != null) {
		                nodeGroupPK =
		                    new NodeGroupPK(((Integer)row.getColumnValue("nodeGroupId")));
		            }

		            policy.setApplianceGroupPK(appGroupPK);
		            policy.setNodeGroupPK(nodeGroupPK);
		            policy.setPolicyDaysOfWeek( ((Integer)row.getColumnValue("daysOfWeek")) );
		            policy.setPolicyStartTime( ((java.util.Date) row.getColumnValue("fromTime")) );
		            policy.setPolicyEndTime( ((java.util.Date) row.getColumnValue("toTime")) );
		            policy.setPolicyName( ((String)row.getColumnValue("policyName")) );
		            policy.setPolicyAccessLevel( ((Integer)row.getColumnValue("priority")) );
                    policy.setIsSystem( ((Boolean)row.getColumnValue("isSystem")) );
                    policy.setVmAccessLevel( VirtualMediaPermission.fromInteger((Integer)row.getColumnValue("vmAccessLevel")) );

		            result.add(policy);
                }
            }
						
			return result;
		}
	
		catch (CreateException cex) {
			throw new PolicyException(cex);
		}
		catch (QueryException qex) {
			throw new PolicyException(qex);
		}
	}

	/**
	 * Returns a collection of all policies assigned to the specified user group 
	 * @param executorCtx
	 * @param userGroupPK
	 * @return
	 * @throws PolicyException
	 */
	public Collection findAllPoliciesForUserGroup(CommandExecutorContext executorCtx, UserGroupPK userGroupPK) 
		throws PolicyException {
		try {
			QueryManagerLocal qm = this.qmLocalHome.create();
			
			Map queryParams = new HashMap();
			// userGroupPK must be non-null; its id is the only filter passed to the query.
			queryParams.put("userGroupId", userGroupPK.getId());

            QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_POLICIES_BY_USERGROUP", queryParams);
            
            // A group with no matching rows gives an empty list, not an error, so callers cannot
            // tell an unknown group from one that has no policies.
            Collection result = new ArrayList();
            if ((queryResult.getResultRows() != null) && 
                    !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
    		        QueryResultRow row = (QueryResultRow) i.next();
                    AppliancePolicyPK pk =new AppliancePolicyPK(((Integer)row.getColumnValue("id")));
                    AppliancePolicy policy = new AppliancePolicy(pk);
                    ApplianceGroupPK appGroupPK = null;
                    if (row.getColumnValue("applianceGroupId") != null) {
                        appGroupPK =
                            new ApplianceGroupPK(((Integer)row.getColumnValue("applianceGroupId")));
                    }
 		            NodeGroupPK nodeGroupPK = null;
		            if (row.getColumnValue("nodeGroupId") != null) {
		                nodeGroupPK =
		                    new NodeGroupPK(((Integer)row.getColumnValue("nodeGroupId")));
		            }
                   
		            policy.setApplianceGroupPK(appGroupPK);
		            policy.setNodeGroupPK(nodeGroupPK);
		            policy.setPolicyDaysOfWeek( ((Integer)row.getColumnValue("daysOfWeek")) );
		            policy.setPolicyStartTime( ((java.util.Date) row.getColumnValue("fromTime")) );
		            policy.setPolicyEndTime( ((java.util.Date) row.getColumnValue("toTime")) );
		            policy.setPolicyName( ((String)row.getColumnValue("policyName")) );
		            policy.setPolicyAccessLevel( ((Integer)row.getColumnValue("priority")) );
                    policy.setIsSystem( ((Boolean)row.getColumnValue("isSystem")) );
                    policy.setVmAccessLevel( VirtualMediaPermission.fromInteger((Integer)row.getColumnValue("vmAccessLevel")) );

		            result.add(policy);
                }
            }
						
			return result;
		}
	
		catch (CreateException cex) {
			throw new PolicyException(cex);
		}
		catch (QueryException qex) {
			throw new PolicyException(qex);
		}
	}
	
	/**
	 * Returns a collection of all policies that apply to ANY user group that the specified user belongs to
	 * @param executorCtx
	 * @param userPK
	 * @return
	 * @throws PolicyException
	 */
	public Collection findAllPoliciesForUser(CommandExecutorContext executorCtx, UserPK userPK) 
		throws PolicyException {
		try {
			QueryManagerLocal qm = this.qmLocalHome.create();
			
			Map queryParams = new HashMap();
			// The user is passed by getUid under the "username" key, not by a numeric id.
			queryParams.put("username", userPK.getUid());
            QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_POLICIES_BY_USER", queryParams);
            
            // Nothing removes duplicates, so any policy row the query returns more than once
            // appears that many times in the list.
            Collection result = new ArrayList();
            if ((queryResult.getResultRows() != null) && 
                    !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow)i.next();
                    AppliancePolicyPK pk =new AppliancePolicyPK(((Integer)row.getColumnValue("id")));
                    AppliancePolicy policy = new AppliancePolicy(pk);
		            ApplianceGroupPK appGroupPK = null;
		            if (row.getColumnValue("applianceGroupId") != null) {
		                appGroupPK =
		                    new ApplianceGroupPK(((Integer)row.getColumnValue("applianceGroupId")));
		            }
		            NodeGroupPK nodeGroupPK = null;
		            if (row.getColumnValue("nodeGroupId") != null) {
		                nodeGroupPK =
		                    new NodeGroupPK(((Integer)row.getColumnValue("nodeGroupId")));
		            }
            
		            policy.setApplianceGroupPK(appGroupPK);
		            policy.setNodeGroupPK(nodeGroupPK);
		            policy.setPolicyDaysOfWeek( ((Integer)row.getColumnValue("daysOfWeek")) );
		            policy.setPolicyStartTime( ((java.util.Date) row.getColumnValue("fromTime")) );
		            policy.setPolicyEndTime( ((java.util.Date) row.getColumnValue("toTime")) );
		            policy.setPolicyName( ((String)row.getColumnValue("policyName")) );
		            policy.setPolicyAccessLevel( ((Integer)row.getColumnValue("priority")) );
                    policy.setIsSystem( ((Boolean)row.getColumnValue("isSystem")) );
                    policy.setVmAccessLevel( VirtualMediaPermission.fromInteger((Integer)row.getColumnValue("vmAccessLevel")) );

		            result.add(policy);					
                }
            }
			
			return result;
		}
	
		catch (CreateException cex) {
			throw new PolicyException(cex);
		}
		catch (QueryException qex) {
			throw new PolicyException(qex);
		}
	}
	
    /**
     * Returns a collection of all policies that apply to ANY user group that the specified user belongs to
     * with the specified priority 
     * @param executorCtx
     * @param userPK
     * @param appliancePolicyPriority
     * @return
     * @throws PolicyException
     */
    public Collection findAllPoliciesForUserAndPriority(CommandExecutorContext executorCtx, UserPK userPK, Integer appliancePolicyPriority) 
        throws PolicyException {
        try {
            QueryManagerLocal qm = this.qmLocalHome.create();
            
            Map queryParams = new HashMap();
            queryParams.put("username", userPK.getUid());
            // The priority filter is passed as given; a null Integer goes into the map as null.
            queryParams.put("priority", appliancePolicyPriority);
            QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_POLICIES_BY_USER_AND_PRIORITY", queryParams);
            
            // The list is empty, not null, when no policy matches the user and priority.
            Collection result = new ArrayList();
            if ((queryResult.getResultRows() != null) && 
                    !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow)i.next();
                    AppliancePolicyPK pk =new AppliancePolicyPK(((Integer)row.getColumnValue("id")));
                    AppliancePolicy policy = new AppliancePolicy(pk);
		            ApplianceGroupPK appGroupPK = null;
		            if (row.getColumnValue("applianceGroupId") != null) {
		                appGroupPK =
		                    new ApplianceGroupPK(((Integer)row.getColumnValue("applianceGroupId")));
		            }
		            NodeGroupPK nodeGroupPK = null;
		            if (row.getColumnValue("nodeGroupId") != null) {
		                nodeGroupPK =
		                    new NodeGroupPK(((Integer)row.getColumnValue("nodeGroupId")));
		            }
            
		            policy.setApplianceGroupPK(appGroupPK);
		            policy.setNodeGroupPK(nodeGroupPK);
		            policy.setPolicyDaysOfWeek( ((Integer)row.getColumnValue("daysOfWeek")) );
		            policy.setPolicyStartTime( ((java.util.Date) row.getColumnValue("fromTime")) );
		            policy.setPolicyEndTime( ((java.util.Date) row.getColumnValue("toTime")) );
		            policy.setPolicyName( ((String)row.getColumnValue("policyName")) );
		            policy.setPolicyAccessLevel( ((Integer)row.getColumnValue("priority")) );
                    policy.setIsSystem( ((Boolean)row.getColumnValue("isSystem")) );
                    policy.setVmAccessLevel( VirtualMediaPermission.fromInteger((Integer)row.getColumnValue("vmAccessLevel")) );

		            result.add(policy);                    
                }
            }
            
            return result;
        }    
        catch (CreateException cex) {
            throw new PolicyException(cex);
        }
        catch (QueryException qex) {
            throw new PolicyException(qex);
        }
    }
	
	/**
	 * Returns a collection of the pks of all policies that apply to the given appliance group
	 * @param executorCtx
	 * @param applianceGroupPK
	 * @return
	 * @throws PolicyException
	 */
	public Collection findAllPoliciesForApplianceGroup(CommandExecutorContext executorCtx, ApplianceGroupPK applianceGroupPK) 
		throws PolicyException {
		try {
			QueryManagerLocal qm = this.qmLocalHome.create();
			
			Map queryParams = new HashMap();
			// Only the keys are returned, one per row built from the id column, not full policies;
			// applianceGroupPK must be non-null.
			queryParams.put("applianceGroupId", applianceGroupPK.getId());

            QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_POLICIES_BY_APPLIANCEGROUP", queryParams);
                
            Collection result = new ArrayList();
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();                
                while (i.hasNext()) {
    		        QueryResultRow row = (QueryResultRow) i.next();
                    AppliancePolicyPK pk =new AppliancePolicyPK(((Integer)row.getColumnValue("id")));

                    // The list holds AppliancePolicyPK objects, unlike the policy lists the other
                    // finders return.
                    result.add(pk);
                }
            }
						
			return result;
		}
	
		catch (CreateException cex) {
			throw new PolicyException(cex);
		}
		catch (QueryException qex) {
			throw new PolicyException(qex);
		}
	}
	
	/**
	 * Returns a collection of the pks of all policies that apply to the given node group
	 * @param executorCtx
	 * @param nodeGroupPK
	 * @return
	 * @throws PolicyException
	 */
    public Collection findAllPoliciesForNodeGroup(CommandExecutorContext executorCtx, NodeGroupPK nodeGroupPK) 
        throws PolicyException {
        try {
            QueryManagerLocal qm = this.qmLocalHome.create();
            
            Map queryParams = new HashMap();
            // Mirrors findAllPoliciesForApplianceGroup with the node group id as the filter;
            // nodeGroupPK must be non-null.
            queryParams.put("nodeGroupId", nodeGroupPK.getId());

            QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_POLICIES_BY_NODEGROUP", queryParams);
                
            Collection result = new ArrayList();
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();                
                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow) i.next();
                    AppliancePolicyPK pk =new AppliancePolicyPK(((Integer)row.getColumnValue("id")));

                    // Keys only, one per row in query order, with no de-duplication.
                    result.add(pk);
                }
            }
                        
            return result;
        }
    
        catch (CreateException cex) {
            throw new PolicyException(cex);
        }
        catch (QueryException qex) {
            throw new PolicyException(qex);
        }
    }

	
    /**
     * Returns a collection of all policies that apply to ANY user group that the specified user belongs to
     * with the specified priority on the specified date.
     * @param executorCtx
     * @param userPK
     * @param appliancePolicyPriority
     * @param permissionDate
     * @return
     * @throws PolicyException
     */
    public Collection findAllPoliciesForUserAndPriorityAndDate(CommandExecutorContext executorCtx, UserPK userPK, Integer appliancePolicyPriority, Date permissionDate) 
        throws PolicyException {
        try {
            QueryManagerLocal qm = this.qmLocalHome.create();
            
            Map queryParams = new HashMap();
            queryParams.put("username", userPK.getUid());
            queryParams.put("priority", appliancePolicyPriority);
            // The full date goes in as "time", and its weekday is also passed separately below.
            queryParams.put("time", permissionDate);
            
            // Get the day of week
            int daysOfWeek = AppliancePolicy.getCCDayOfWeek(permissionDate);
            // The weekday comes from AppliancePolicy.getCCDayOfWeek on the same permissionDate
            // passed as "time", so both filters describe the same moment.
            queryParams.put("daysOfWeek", new Integer(daysOfWeek) );
            QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_POLICIES_BY_USER_PRIORITY_AND_TIME", queryParams);
            
            // Rows are mapped exactly as in findAllPoliciesForUserAndPriority; only the query and
            // its parameters differ.
            Collection result = new ArrayList();
            if ((queryResult.getResultRows() != null) && 
                    !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow)i.next();
                    AppliancePolicyPK pk =new AppliancePolicyPK(((Integer)row.getColumnValue("id")));
                    AppliancePolicy policy = new AppliancePolicy(pk);
		            ApplianceGroupPK appGroupPK = null;
		            if (row.getColumnValue("applianceGroupId") != null) {
		                appGroupPK =
		                    new ApplianceGroupPK(((Integer)row.getColumnValue("applianceGroupId")));
		            }
		            NodeGroupPK nodeGroupPK = null;
		            if (row.getColumnValue("nodeGroupId") != null) {
		                nodeGroupPK =
		                    new NodeGroupPK(((Integer)row.getColumnValue("nodeGroupId")));
		            }
            
		            policy.setApplianceGroupPK(appGroupPK);
		            policy.setNodeGroupPK(nodeGroupPK);
		            policy.setPolicyDaysOfWeek( ((Integer)row.getColumnValue("daysOfWeek")) );
		            policy.setPolicyStartTime( ((java.util.Date) row.getColumnValue("fromTime")) );
		            policy.setPolicyEndTime( ((java.util.Date) row.getColumnValue("toTime")) );
		            policy.setPolicyName( ((String)row.getColumnValue("policyName")) );
		            policy.setPolicyAccessLevel( ((Integer)row.getColumnValue("priority")) );
                    policy.setIsSystem( ((Boolean)row.getColumnValue("isSystem")) );
                    policy.setVmAccessLevel( VirtualMediaPermission.fromInteger((Integer)row.getColumnValue("vmAccessLevel")) );

		            result.add(policy);					
                }
            }
            
            return result;
        
        }
    
        catch (CreateException cex) {
            throw new PolicyException(cex);
        }
        catch (QueryException qex) {
            throw new PolicyException(qex);
        }
    }
	

	/**
	 * Updates the policy details
	 * @param executorCtx
	 * @param appliancePolicy
	 * @throws PolicyException
	 */
	public void updatePolicy(CommandExecutorContext executorCtx, AppliancePolicy appliancePolicy) 
		throws PolicyException {
		try {
			// The name check runs first: if a policy already holds the requested name, the update
			// is rejected when that policy is a system policy or a different policy.
			try {
                AppliancePolicy namedPolicy = this.getPolicyByName(executorCtx, appliancePolicy.getPolicyName());
                // The policy found by name is checked here; the one being updated by primary key
                // is checked below.
                if (namedPolicy.getIsSystem()) {
	                throw new PolicyException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.policy.PolicyManagerBean.EXCEPTION_UNABLE_TO_UPDATE_SYSTEM_APPLIANCE_POLICY", 
                            new String[]{appliancePolicy.getPolicyName()}));
                }
                
                // Example: renaming policy 7 to "Night" while policy 9 holds that name makes the
                // lookup return key 9, which differs from 7, so the update is refused. Keeping
                // policy 7's own name returns key 7 and passes.
                if (namedPolicy.getPrimaryKey() != null && !namedPolicy.getPrimaryKey().equals(appliancePolicy.getPrimaryKey())) {
	                throw new PolicyException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.policy.PolicyManagerBean.EXCEPTION_APPLIANCE_POLICY_WITH_THAT_NAME_ALREADY_EXIST", 
		                new String[]{appliancePolicy.getPolicyName()}));
                }
            } catch(PolicyNotFoundException ignred){}
            
            
			// Get original policy
			AppliancePolicy originalPolicy = this.getPolicy(executorCtx, (AppliancePolicyPK)appliancePolicy.getPrimaryKey());
			// System policies can never be updated through this method.
			if (originalPolicy.getIsSystem()) {
	                // The message uses the stored name, since the incoming name may differ. An
	                // unknown key has already failed with PolicyNotFoundException from getPolicy.
	                throw new PolicyException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.policy.PolicyManagerBean.EXCEPTION_UNABLE_TO_UPDATE_SYSTEM_APPLIANCE_POLICY", 
                            new String[]{originalPolicy.getPolicyName()}));
			}
			
			// Changes are merged into the freshly read copy rather than written straight from the
			// input, so the id written back is the one just read.
			originalPolicy.copyValuesFrom(appliancePolicy, appliancePolicy.getCopyNullValues());
			
            // Managers are created only after the merge; a CreateException here ends the call
            // before the update query runs.
            ApplianceGroupManagerLocal applianceGroupManager = this.applianceGroupLocalHome.create();
            NodeGroupManagerLocal nodeGroupManager = this.nodeGroupLocalHome.create();
            // The existence checks use the incoming group PKs: a group left unset in the input
            // keeps the stored one (unless null values are copied), which is not checked again.
            if (appliancePolicy.getApplianceGroupPK() != null && appliancePolicy.getApplianceGroupPK().getId() != null) {
			    // Called only for its exceptions; a failing group lookup surfaces as
			    // PolicyException and nothing is written.
			    applianceGroupManager.getApplianceGroup(executorCtx, appliancePolicy.getApplianceGroupPK());
            }
            if (appliancePolicy.getNodeGroupPK() != null && appliancePolicy.getNodeGroupPK().getId() != null) {
                nodeGroupManager.getNodeGroup(executorCtx, appliancePolicy.getNodeGroupPK());
            }

			QueryManagerLocal qm = this.qmLocalHome.create();
			
			Map queryParams = new HashMap();
			
			// All values, the group IDs included, come from the merged policy, so a null group in the
			// input clears the stored group only when getCopyNullValues says so.
			queryParams.put("id", ((AppliancePolicyPK)originalPolicy.getPrimaryKey()).getId());
			// These keys match the ones addPolicy uses, so the insert and update queries share one
			// parameter layout.
			queryParams.put("fromTime", originalPolicy.getPolicyStartTime());
			queryParams.put("toTime", originalPolicy.getPolicyEndTime());
			queryParams.put("policyName", originalPolicy.getPolicyName());
			queryParams.put("priority", originalPolicy.getPolicyAccessLevel());
			queryParams.put("daysOfWeek", originalPolicy.getPolicyDaysOfWeek());
            if (originalPolicy.getApplianceGroupPK() != null && originalPolicy.getApplianceGroupPK().getId() != null) {
    			queryParams.put("applianceGroupId", originalPolicy.getApplianceGroupPK().getId());
            }
            else {
                queryParams.put("applianceGroupId", null);
            }
            if (originalPolicy.getNodeGroupPK() != null && originalPolicy.getNodeGroupPK().getId() != null) {
    			queryParams.put("nodeGroupId", originalPolicy.getNodeGroupPK().getId());
            }
            else {
                queryParams.put("nodeGroupId", null);
            }
			// As in addPolicy, the permission is written through toInteger, and a null value stays
			// null.
			queryParams.put("vmAccessLevel", originalPolicy.getVmAccessLevel() != null ? originalPolicy.getVmAccessLevel().toInteger() : null);
			
            QueryResult queryResult = qm.executeQuery("UPDATE_APPLIANCE_POLICY", queryParams);
            // Zero updated rows is reported as failure; this path does not call setRollbackOnly.
            if (queryResult.getUpdatedRows() == 0) {
        	throw new PolicyException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.policy.PolicyManagerBean.EXCEPTION_UNABLE_TO_UPDATE_APPLIANCE_POLICY", 
                    new String[]{appliancePolicy.getPolicyName()}));
            }
            // The audit entry uses the name from the input, not the merged copy.
            this.auditTrailLogger.info(MessageCode.POLICY_MODIFIED, 
                    new Object []{
	                appliancePolicy.getPolicyName()});
		}
		catch (ApplianceGroupException cex) {
			throw new PolicyException(cex);
        }
        catch (NodeGroupException cex) {
            throw new PolicyException(cex);
        }
        catch (CreateException cex) {
            throw new PolicyException(cex);
        }
        catch (QueryException qex) {
			// Marks rollback before wrapping, as for every write in this bean.
			this.mySessionCtx.setRollbackOnly();
			throw new PolicyException(qex);
		}
	}
	
	/**
	 * Removes a policy
	 * @param executorCtx
	 * @param appliancePolicyPK
	 * @throws PolicyException
	 */
	public void deletePolicy(CommandExecutorContext executorCtx, AppliancePolicyPK appliancePolicyPK) 
		throws PolicyException {
		try {
			// Get original policy
			AppliancePolicy originalPolicy = this.getPolicy(executorCtx, appliancePolicyPK);
			// The policy is read first, so an unknown key fails with PolicyNotFoundException and a
			// system policy is refused before any delete runs.
			if (originalPolicy.getIsSystem()) {
        	throw new PolicyException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.policy.PolicyManagerBean.EXCEPTION_UNABLE_TO_DELETE_SYSTEM_APPLIANCE_POLICY", 
            		new String[]{originalPolicy.getPolicyName()}));
			}
			QueryManagerLocal qm = this.qmLocalHome.create();
			
			Map queryParams = new HashMap();
			// The id comes from the argument key, which getPolicy has just matched to a row.
			queryParams.put("id", appliancePolicyPK.getId());
			QueryResult queryResult = qm.executeQuery("DELETE_APPLIANCE_POLICY", queryParams);
	            
            // Zero deleted rows is reported as failure without marking rollback.
            if (queryResult.getUpdatedRows() == 0) {
        	throw new PolicyException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.policy.PolicyManagerBean.EXCEPTION_UNABLE_TO_DELETE_APPLIANCE_POLICY", 
                    new Integer[]{appliancePolicyPK.getId()}));
            }
            // The name comes from the copy read before the delete, because the row itself is gone
            // by now.
            this.auditTrailLogger.info(MessageCode.POLICY_DELETED, 
                    new Object []{
	                originalPolicy.getPolicyName()});
		}
		catch (CreateException cex) {
			throw new PolicyException(cex);
		}
		catch (QueryException qex) {
			this.mySessionCtx.setRollbackOnly();
			throw new PolicyException(qex);
		}
	}

	/**
	 * Adds a policy to a user group
	 * @param executorCtx
	 * @param appliancePolicyPK
	 * @param userGroupPK
	 * @throws PolicyException
	 */
	public void addPolicyToUserGroup(CommandExecutorContext executorCtx, AppliancePolicyPK appliancePolicyPK, UserGroupPK userGroupPK) 
		throws PolicyException {
		try {
			// Read only to confirm the policy exists and to get its name for the log; the user
			// group itself is not checked here.
			AppliancePolicy originalPolicy = this.getPolicy(executorCtx, appliancePolicyPK);
			QueryManagerLocal qm = this.qmLocalHome.create();
			
			Map queryParams = new HashMap();
			// The policy id is passed under the key "applianceId", together with the user group
			// id.
			queryParams.put("applianceId", appliancePolicyPK.getId());
			queryParams.put("userGroupId", userGroupPK.getId());
			
			QueryResult queryResult = qm.executeQuery("ADD_APPLIANCE_POLICY_TO_USER_GROUP", queryParams);
            
            // Zero inserted rows is reported as failure; the message carries both ids.
            if (queryResult.getUpdatedRows() == 0) {
        	throw new PolicyException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.policy.PolicyManagerBean.EXCEPTION_UNABLE_TO_ADD_APPLIANCE_POLICY_TO_GROUP", 
                    new Integer[]{appliancePolicyPK.getId(), userGroupPK.getId()}));
            }
            // Logged at INFO rather than to the audit trail; the message is built only when that
            // level is enabled.
            if (this.logger.isEnabledFor(Level.INFO)) {
	            this.logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.policy.PolicyManagerBean.LOG_APPLIANCE_POLICY_ADDED_TO_USER_GROUP", 
                	new String[]{originalPolicy.getPolicyName(), userGroupPK.getId().toString()}));
			}
		}
		catch (CreateException cex) {
			throw new PolicyException(cex);
		}
		catch (QueryException qex) {
			// Query failures mark rollback, so a failed link leaves no partial work committed.
			this.mySessionCtx.setRollbackOnly();
			throw new PolicyException(qex);
		}
	}
	
	/**
	 * Removes a policy from a user group
	 * @param executorCtx
	 * @param appliancePolicyPK
	 * @param userGroupPK
	 * @throws PolicyException
	 */
	public void removePolicyFromUserGroup(CommandExecutorContext executorCtx, AppliancePolicyPK appliancePolicyPK, UserGroupPK userGroupPK) 
		throws PolicyException {
		try {
			// Same existence check and name lookup as addPolicyToUserGroup; an unknown policy
			// fails before the query runs.
			AppliancePolicy originalPolicy = this.getPolicy(executorCtx, appliancePolicyPK);
			QueryManagerLocal qm = this.qmLocalHome.create();
			
			Map queryParams = new HashMap();
			queryParams.put("applianceId", appliancePolicyPK.getId());
			queryParams.put("userGroupId", userGroupPK.getId());
			
			// Uses the same parameter keys as the add query.
			QueryResult queryResult = qm.executeQuery("REMOVE_APPLIANCE_POLICY_TO_USER_GROUP", queryParams);
            
            // Zero affected rows is reported as failure, so a link the query did not match raises
            // PolicyException instead of passing silently.
            if (queryResult.getUpdatedRows() == 0) {
        	throw new PolicyException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.policy.PolicyManagerBean.EXCEPTION_UNABLE_TO_REMOVE_APPLIANCE_POLICY_TO_GROUP", 
                    new Integer[]{appliancePolicyPK.getId(),  userGroupPK.getId()}));
            }
	        if (this.logger.isEnabledFor(Level.INFO)) {
	            this.logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.policy.PolicyManagerBean.LOG_APPLIANCE_POLICY_REMOVED_FROM_USER_GROUP",  
	                new String[]{originalPolicy.getPolicyName(), userGroupPK.getId().toString()}));
			}
		}
		catch (CreateException cex) {
			throw new PolicyException(cex);
		}
		catch (QueryException qex) {
			// Query failures mark rollback, matching the other writes.
			this.mySessionCtx.setRollbackOnly();
			throw new PolicyException(qex);
		}
	}
	
	/**
	 * Returns a collection of all appliance pks that appear in AppliancePolicies from appliancePolicies.
	 * @param executorCtx
	 * @param appliancePolicies
	 * @return
	 */
	public Collection getAllAppliancePKInPolices(CommandExecutorContext executorCtx, Collection appliancePolicies)
		throws PolicyException {
	    // A HashSet merges appliances shared by several groups. Example: group 3 holding
	    // appliances {10, 11} and group 4 holding {11, 12} give {10, 11, 12}.
	    Set result = new HashSet();
	    try {
	        // Null or empty input returns an empty set without creating any bean.
	        if (appliancePolicies == null || appliancePolicies.isEmpty()) {
	            return result;
	        }

	        Iterator i = appliancePolicies.iterator();
	        while (i.hasNext()) {
	            // Each element must be an AppliancePolicy; any other type fails the cast and is
	            // not caught.
	            AppliancePolicy policy = (AppliancePolicy)i.next();
	            ApplianceGroupPK applianceGroupPK = null;
	            try {
	                applianceGroupPK = policy.getApplianceGroupPK();
			        // Policies without an appliance group add nothing to the set.
			        if (applianceGroupPK != null && applianceGroupPK.getId() != null) {
			            // A new manager is created for each policy that has a group; a
			            // CreateException ends the whole call through the outer catch.
			            ApplianceGroupManagerLocal applianceGroupManager = this.applianceGroupLocalHome.create();
			            result.addAll(applianceGroupManager.findAllAppliancePKInApplianceGroup(executorCtx, applianceGroupPK));
			        }

	            }
	            catch (ApplianceGroupException ignored) {
	                // A failure for one group is logged and skipped, so the result can lack that
	                // group's appliances while the others are still collected.
	                if (this.logger.isEnabledFor(Level.WARN)) {
	                    this.logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.policy.PolicyManagerBean.LOG_GET_ALL_APPLIANCE_PK_IN_APPLIANCE_POLICES_APPLIANCE_NOT_FOUND",  
	                                        new String[]{applianceGroupPK == null ? "null" : String.valueOf(applianceGroupPK.getId())}),
	                            ignored);
	                }
	            }
	        }
	        
	        return result;
	    }
        catch (CreateException ex) {
            // Bean creation failure is wrapped, and the partly filled set is discarded.
            throw new PolicyException(ex);
        }
	}
	
	
	
	// EJB Related Methods 
	public SessionContext getSessionContext() {
		return this.mySessionCtx;
	}

	/**
	 * The container calls this before ejbCreate; every business method depends on the homes and
	 * loggers set here.
	 */
	public void setSessionContext(SessionContext ctx) {
		this.mySessionCtx = ctx;
		logger = LoggerFactory.getLogger(getClass().getName());
		this.auditTrailLogger = LoggerFactory.getAuditTrailLogger();
		this.errorLogger = LoggerFactory.getErrorLogger();
		// Lookups run in order, so if one fails the homes after it stay null; the NamingException
		// is rethrown unchecked as EJBException.
		try {
		     this.qmLocalHome = BeanHelper.getQueryManagerLocalHome();
		     this.seqHome = BeanHelper.getSequenceHome();
		     this.applianceGroupLocalHome = BeanHelper.getApplianceGroupManagerLocalHome();
		     this.nodeGroupLocalHome = BeanHelper.getNodeGroupManagerLocalHome();
		} 
		catch (NamingException e) {
		     throw new EJBException(e);
		}
	
	}
	
	/**
	 * No setup is needed here; all dependencies come from setSessionContext.
	 */
	public void ejbCreate() throws CreateException {

	}
	
	public void ejbActivate() {
		// Restores the logger that ejbPassivate cleared; the homes and the other loggers are not
		// reloaded.
		logger = LoggerFactory.getLogger(getClass().getName());
	}
	
	public void ejbPassivate() {
		// Only this logger is dropped; the homes and the audit and error loggers stay set.
		logger = null;
	}
	
	/**
	 * Nothing is released here; beans created from the homes live only within each method call.
	 */
	public void ejbRemove() {
	}
}
