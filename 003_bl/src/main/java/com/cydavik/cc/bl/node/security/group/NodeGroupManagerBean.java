/*
 * Session bean that stores and reads node groups through named queries run by a query manager.
 * Each group has a name, an optional rule and the SQL text derived from that rule. Add and update
 * check that the name is unique through the by-name lookup, turn a non-null rule into table names
 * and a where clause, and run the dynamic node-by-rule query only to capture its SQL text, which
 * is stored next to the rule. The read methods map result rows column by column into group
 * objects, group data, node keys or names. Query failures become NodeGroupException, and in add,
 * update, delete and the rule lookup they also mark the container transaction for rollback.
 */
package com.cydavik.cc.bl.node.security.group;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleSqlGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleSqlResult;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.node.security.group.exceptions.NodeGroupAlreadyExistsException;
import com.cydavik.cc.bl.node.security.group.exceptions.NodeGroupException;
import com.cydavik.cc.bl.node.security.group.exceptions.NodeGroupNotFoundException;
import com.cydavik.cc.bl.objects.dto.node.NodeToNodeGroupRelation;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * The fields hold only the container context and the loggers; no per-call data is kept between
 * business methods.
 */
public class NodeGroupManagerBean implements SessionBean, NodeGroupManager{
	
	/**
	 * Generated SerialId
	 */
	private static final long serialVersionUID = 3257008760907315512L;
	
	// SessionBean member
	private SessionContext mySessionCtx;
	
	// log4j member	
	protected Logger logger;
	/**
	 * Writes one audit entry for each successful add or update, and for each delete whose group
	 * name could be read beforehand. Each entry is keyed by a message code and takes the group
	 * name as its argument.
	 */
	protected AuditTrailLogger auditTrailLogger;	
	protected ErrorLogger errorLogger;
	
	// query names
	private static final String SELECT_NODE_ID_BY_RULE = "SELECT_NODE_ID_BY_RULE";


	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.node.security.group.NodeGroupManager#addNodeGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.node.NodeGroup)
	 */
	public NodeGroupPK addNodeGroup(CommandExecutorContext ctx, NodeGroup nodeGroup) throws NodeGroupException {
		
		// Only the query manager calls inside this block throw QueryException, and the catch at
		// the end marks the transaction for rollback. A NodeGroupException from the lookups passes
		// through unchanged.
		try {
			// Check if it is previous used node group name
			
			try{
				// The lookup is used only for its outcome. A normal return means the name is
				// taken, so the next line throws already-exists. NodeGroupNotFoundException means
				// the name is free and is swallowed below. Any other NodeGroupException from the
				// lookup propagates.
				getNodeGroupByName(ctx, nodeGroup.getName());	
				throw new NodeGroupAlreadyExistsException( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.node.security.group.NodeGroupManagerBean.EXCEPTION_NODE_GROUP_ALREADY_EXIST", new String[] { nodeGroup.getName() } ) );
			}catch (NodeGroupNotFoundException ex){

				// This exception is thrown by getNodeGroupByName method.
				// Do nothing, it is OK in this case cause this name is not exist.
			}
			// Stays null when the group has no rule, so the insert stores a null ruleAsSql for a
			// group without a rule.
			String sql = null;

			RuleSqlResult generatedResult = null;
			QueryManager qm = BeanHelper.getQueryManager();
			if (nodeGroup.getRule() != null) {
				// create sql from rule
			    try {
			        // Converts the rule object into a set of table names and a where clause. Both
			        // generator exceptions are rewrapped, so callers only ever see
			        // NodeGroupException.
			        generatedResult = RuleSqlGenerator.generate(nodeGroup.getRule());
			    }
			    catch (RuleSqlGenerationException e) { 
			        throw new NodeGroupException(e);
			    }			
			    catch (InvalidRuleException e) { 
			        throw new NodeGroupException(e);
	            }	            
	            // The dynamic query gets the raw table set under "tables" and the where clause,
	            // turned into a String, under "whereClause".
	            Set tables = generatedResult.getQueryTableNames();
	            StringBuffer whereClause = generatedResult.getQueryWhereClause();

	            Map dynamicSqlParts = new HashMap(); 
	            dynamicSqlParts.put("tables", tables);
	            dynamicSqlParts.put("whereClause", whereClause.toString());
	            
	            // Only getSQL() of the result is kept, and it becomes the ruleAsSql parameter of
	            // the insert. The returned rows are not read.
	            QueryResult generateSqlResult = qm.executeDynamicQuery(SELECT_NODE_ID_BY_RULE, dynamicSqlParts, 0, 1);
	            sql = generateSqlResult.getSQL();
	        }
			
			// Generate key
			Sequence sequence = BeanHelper.getSequence();
			// The key is taken from a sequence tied to the node group table before the insert
			// runs, so the new id is known even if the insert later fails.
			NodeGroupPK pk = new NodeGroupPK( new Integer(sequence.getNextSequenceNumber( DBUtil.getNodeGroupTable() )));
			// Prepare params
			Map queryParams = new HashMap();
	        queryParams.put("id",pk.getId());
	        queryParams.put("name", nodeGroup.getName());
	        queryParams.put("rule", nodeGroup.getRule());
	        queryParams.put("ruleAsSql", sql);
	        // ADD_NODE_GROUP receives the id, the name, the rule object and ruleAsSql. Zero
	        // updated rows is reported as a failure, with the group name in the message.
	        QueryResult queryResult = qm.executeQuery("ADD_NODE_GROUP", queryParams);
	        if(queryResult.getUpdatedRows()==0)
	        	throw new NodeGroupException( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.node.security.group.NodeGroupManagerBean.EXCEPTION_UNABLE_ADD_NODE_GROUP", new String[]{ nodeGroup.getName() } ) );	           
	        // The level check avoids building the localized message when INFO logging is off.
	        if (logger.isEnabledFor(Level.INFO)) {
				logger.info(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.node.security.group.NodeGroupManagerBean.LOG_NODE_GROUP_ADDED", new String[]{ nodeGroup.getName() } ));
			}
			auditTrailLogger.info(MessageCode.NODEGROUP_ADDED,
					new Object[]{nodeGroup.getName()} );
	        return pk;
		} catch( QueryException qex ) {
			// Marks the container transaction rollback-only before rethrowing, so no earlier write
			// in the same transaction is committed.
			mySessionCtx.setRollbackOnly();
		   	throw new NodeGroupException( qex );
		} 
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.node.security.group.NodeGroupManager#getNodeGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK)
	 */
	public NodeGroup getNodeGroup(CommandExecutorContext ctx, NodeGroupPK nodeGroupPK) throws NodeGroupException {
		// A query failure here is wrapped without marking rollback, unlike the writing methods.
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			
			// prepare parameters
			Map queryParams = new HashMap();
			queryParams.put("id", nodeGroupPK.getId());
			
			QueryResult queryResult = qm.executeQuery("GET_NODE_GROUP", queryParams);
			// A null or an empty row collection both mean no group has this id. The not-found
			// exception lets callers tell that case apart from a query failure.
			if(queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				throw new NodeGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.security.group.NodeGroupManagerBean.EXCEPTION_NOT_FOUND_NODE_GROUP_ID", new Integer[]{ nodeGroupPK.getId()}));	           
			}
			
			// Only the first row is mapped; any further rows are ignored.
			QueryResultRow row = queryResult.getResultRows().iterator().next();
			
			Integer id = (Integer)row.getColumnValue( "id" );
			NodeGroup result = new NodeGroup( new NodeGroupPK( id ) );
			result.setName((String)row.getColumnValue("name"));
			result.setRule((Rule)row.getColumnValue("rule"));
			result.setRuleAsSql((String)row.getColumnValue("ruleAsSql"));
			// updateNodeGroup and deleteNodeGroup test this flag to refuse changes to system
			// groups.
			result.setIsSystem((Boolean)row.getColumnValue("isSystem"));
			return result;
		} catch (QueryException qex) {
		   	throw new NodeGroupException(qex);
		}		
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.node.security.group.NodeGroupManager#getNodeGroupByName(com.cydavik.cc.bl.command.executor.CommandExecutorContext, java.lang.String)
	 */
	public NodeGroup getNodeGroupByName(CommandExecutorContext ctx, String groupName) throws NodeGroupException {
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			
			// prepare parameters
			Map queryParams = new HashMap();
			queryParams.put("name", groupName);
			
			// Uses the same row mapping as getNodeGroup but is keyed by name. Add and update rely
			// on its not-found exception as the signal that a name is free.
			QueryResult queryResult = qm.executeQuery("GET_NODE_GROUP_BY_NAME", queryParams);
			if(queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				throw new NodeGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.security.group.NodeGroupManagerBean.EXCEPTION_NOT_FOUND_NODE_GROUP_NAME", new String[]{ groupName}));	           
			}
			
			// If several rows come back for the name, only the first is mapped.
			QueryResultRow row = queryResult.getResultRows().iterator().next();
			
			Integer id = (Integer)row.getColumnValue( "id" );
			NodeGroup result = new NodeGroup( new NodeGroupPK( id ) );			
			result.setName((String)row.getColumnValue("name"));
			result.setRule((Rule)row.getColumnValue("rule"));
			result.setRuleAsSql((String)row.getColumnValue("ruleAsSql"));
			result.setIsSystem((Boolean)row.getColumnValue("isSystem"));
			return result;
		} catch (QueryException qex) {
		   	throw new NodeGroupException(qex);
		}		
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.node.security.group.NodeGroupManager#updateNodeGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.node.NodeGroup)
	 */
	public void updateNodeGroup(CommandExecutorContext ctx, NodeGroup nodeGroup) throws NodeGroupException {
		// Get stored group object
		NodeGroup storedNodeGroup = getNodeGroup(ctx, (NodeGroupPK)nodeGroup.getPrimaryKey());
		// Merges the caller's values onto the stored copy and passes on the caller's copy-null
		// flag. Every later step, including the system check, the name check and the stored
		// values, works from this merged object.
		storedNodeGroup.copyValuesFrom(nodeGroup, nodeGroup.getCopyNullValues());
		
		// A system group cannot be updated. The refusal is thrown as NodeGroupNotFoundException
		// with an update-specific message, so a caller that catches not-found also catches this
		// case.
		if(storedNodeGroup != null && storedNodeGroup.getIsSystem()){
			throw new NodeGroupNotFoundException( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.node.NodeManagerBean.EXCEPTION_UNABLE_UPDATE_SYSTEM_NODE_GROUP", new String[]{ storedNodeGroup.getName() } ) );				
		}
		
		try{
			// Looks up the merged name. A hit with a different key means another group already
			// owns the name, while a hit with the same key is the group keeping its own name.
			// Example: renaming group 5 to a name held by group 8 throws already-exists, but
			// saving group 5 under its current name finds group 5 and passes.
			NodeGroup tempNodeGroup = getNodeGroupByName(ctx, storedNodeGroup.getName());
			// Additional verify for updated object node groups with different id but name of other object already exist
			if( tempNodeGroup.getPrimaryKey() != null && !tempNodeGroup.getPrimaryKey().equals( storedNodeGroup.getPrimaryKey() ) ) {
				throw new NodeGroupAlreadyExistsException( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.node.security.group.NodeGroupManagerBean.EXCEPTION_NODE_GROUP_ALREADY_EXIST", new String[] { storedNodeGroup.getName() } ) );	
			}		
		}catch (NodeGroupNotFoundException ex){
			// This exception is thrown by getNodeGroupByName method.
			// Do nothing, it is OK in this case cause this name is not already assigned to another group.
		}
		try {
			QueryResult queryResult;
			QueryManager qm = BeanHelper.getQueryManager();
			String sql = null;
			RuleSqlResult generatedResult = null;
			
			// Rule SQL is rebuilt from the merged rule on every update, so the stored ruleAsSql
			// follows the stored rule and becomes null when the merged rule is null.
			if (storedNodeGroup.getRule() != null) {
				// create sql from rule
			    try {
			        generatedResult = RuleSqlGenerator.generate(storedNodeGroup.getRule());
			    }
			    catch (RuleSqlGenerationException e) { 
			        throw new NodeGroupException(e);
			    }			
			    catch (InvalidRuleException e) { 
			        throw new NodeGroupException(e);
	            }	            
	            Set tables = generatedResult.getQueryTableNames();
	            StringBuffer whereClause = generatedResult.getQueryWhereClause();

	            Map dynamicSqlParts = new HashMap(); 
	            dynamicSqlParts.put("tables", tables);
	            dynamicSqlParts.put("whereClause", whereClause.toString());
	            
	            QueryResult generateSqlResult = qm.executeDynamicQuery(SELECT_NODE_ID_BY_RULE, dynamicSqlParts, 0, 1);
	            sql = generateSqlResult.getSQL();
	        }
			
			// prepare parameters
			Map queryParams = new HashMap();
			// The id comes from the stored object, which was loaded by the caller's key.
			queryParams.put("id", ((NodeGroupPK)storedNodeGroup.getPrimaryKey()).getId());
			queryParams.put("name", storedNodeGroup.getName());
			queryParams.put("rule", storedNodeGroup.getRule());
			queryParams.put("ruleAsSql", sql);
			
			queryResult = qm.executeQuery("UPDATE_NODE_GROUP", queryParams);
			// Zero updated rows means the row was gone by the time of the write after being read.
			// This is reported as not found, using the id from the caller's key.
			if(queryResult.getUpdatedRows()==0)
	        	throw new NodeGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.security.group.NodeGroupManagerBean.EXCEPTION_NOT_FOUND_NODE_GROUP_ID", new Integer[]{ ((NodeGroupPK)nodeGroup.getPrimaryKey()).getId() }));
			// The audit entry takes the name from the caller's object, not from the merged one.
			auditTrailLogger.info(MessageCode.NODEGROUP_MODIFIED,
        			new Object[]{nodeGroup.getName()} );
		} catch( QueryException qex ) {
			mySessionCtx.setRollbackOnly();
		   	throw new NodeGroupException( qex );
		}
		
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.node.security.group.NodeGroupManager#deleteNodeGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK)
	 */
	public void deleteNodeGroup(CommandExecutorContext ctx, NodeGroupPK nodeGroupPK) throws NodeGroupException {
		
		try {
			NodeGroup storedGroup = null;
			String nodeGroupName = null;
			// The read is best effort. Any failure, including not found, is logged as a warning
			// and the delete still runs, with storedGroup and nodeGroupName left null.
			try{
				storedGroup =  getNodeGroup(ctx, nodeGroupPK);
				nodeGroupName = storedGroup.getName();
			}catch(Exception e){
				logger.warn(e);
			}
			// A system group is refused only when the read succeeded; after a failed read this
			// check is skipped.
			if(storedGroup != null && storedGroup.getIsSystem()){
				throw new NodeGroupNotFoundException( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.node.NodeManagerBean.EXCEPTION_UNABLE_DELETE_SYSTEM_NODE_GROUP", new String[]{ storedGroup.getName() } ) );			
			}
			
			QueryManager qm = BeanHelper.getQueryManager();
			
			// prepare parameters
			Map queryParams = new HashMap();
			queryParams.put("id", nodeGroupPK.getId());
			
			QueryResult queryResult = qm.executeQuery("DELETE_NODE_GROUP", queryParams);
			// Zero deleted rows is reported as not found. This is how a missing id reaches the
			// caller, because the earlier read swallowed its own not-found exception.
			if(queryResult.getUpdatedRows()==0)
	        	throw new NodeGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.security.group.NodeGroupManagerBean.EXCEPTION_NOT_FOUND_NODE_GROUP_ID", new Integer[]{ nodeGroupPK.getId() }));	        	
			// The audit entry needs the name, so a delete whose read failed leaves no audit
			// record.
			if(nodeGroupName != null)
				auditTrailLogger.info(MessageCode.NODEGROUP_DELETED,
					new Object[]{nodeGroupName} );
		} catch( QueryException qex ) {
			mySessionCtx.setRollbackOnly();
		   	throw new NodeGroupException( qex );
		}
				
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.node.security.group.NodeGroupManager#findAllNodeGroupPK(com.cydavik.cc.bl.command.executor.CommandExecutorContext, boolean)
	 */
	public Collection findAllNodeGroupPK(CommandExecutorContext ctx, boolean includeSuperUserGroup) throws NodeGroupException {
		
		try {
		    QueryResult queryResult;
		    ArrayList result = new ArrayList();
			QueryManager qm = BeanHelper.getQueryManager();
			String query;
			// The flag only chooses between two named queries; the query text decides which group
			// is excluded.
			if (includeSuperUserGroup) {
				query = "GET_ALL_NODE_GROUP_IDS";
			}
			else {
				query = "GET_ALL_EXCEPT_SUPER_USER_NODE_GROUP_IDS";
			}
			queryResult = qm.executeQuery(query);
			// A null or empty row set gives an empty list, never null.
			if(queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				Iterator i = queryResult.getResultRows().iterator();
				while(i.hasNext()){
					QueryResultRow row = (QueryResultRow)i.next();
					Integer id = (Integer)row.getColumnValue("id");
					result.add( new NodeGroupPK( id ) );
				}	
			}

			return result;
		} catch (QueryException qex) {
		   	throw new NodeGroupException(qex);
		}		
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.node.security.group.NodeGroupManager#findAllNodeGroups(com.cydavik.cc.bl.command.executor.CommandExecutorContext)
	 */
	public Collection findAllNodeGroups(CommandExecutorContext ctx) throws NodeGroupException {
		try {
		    QueryResult queryResult;
		    ArrayList result = new ArrayList();
			QueryManager qm = BeanHelper.getQueryManager();
			queryResult = qm.executeQuery("GET_ALL_NODE_GROUPS");
			if(queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				// Decides whether the super-user group is visible. A null context counts as the
				// super user; otherwise the logged-in user's name must equal the super user name.
				// If the user manager throws, the flag stays false and the group is hidden.
				boolean includeSuperUser = false;
				try {
					if (ctx == null) {
						includeSuperUser = true;
					}
					else {
						includeSuperUser = (BeanHelper.getUserManager().getSuperUserName().equals(ctx.getLoggedUserName()));
					}
				}
				catch (UserManagerException e) {
					e.printStackTrace();
				}				
				System.out.println("NodeGroupManagerBean.findAllNodeGroups() " + includeSuperUser);
				Iterator i = queryResult.getResultRows().iterator();
				while(i.hasNext()){
					QueryResultRow row = (QueryResultRow)i.next();
					Integer id = (Integer)row.getColumnValue("id");
					NodeGroupPK pk = new NodeGroupPK( id );
					// Only id, name and isSystem are read from the row. The rule and ruleAsSql
					// columns are not read for these list entries, unlike in getNodeGroup.
					NodeGroup group = new NodeGroup( pk );
					group.setName((String)row.getColumnValue("name"));
					group.setIsSystem((Boolean)row.getColumnValue("isSystem"));
					// The super-user group is recognized by an exact name match. Example: with a
					// context for an ordinary user, a row named "CC Super-User Node Group" is
					// dropped and every other row is kept.
					if ("CC Super-User Node Group".equals(group.getName()) && !(includeSuperUser)) {
						//only the super user sees the super-user node group
					}
					else {					
						result.add( group );
					}
				}	
			}
			return result;
		} catch (QueryException qex) {
		   	throw new NodeGroupException(qex);
		}		
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.node.security.group.NodeGroupManager#isNodeInNodeGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.node.pk.NodePK, com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK)
	 */
	public boolean isNodeInNodeGroup(CommandExecutorContext ctx, NodePK nodePK,	NodeGroupPK nodeGroupPK) throws NodeGroupException {
		try {
			Map sqlParams = new HashMap();
			sqlParams.put( "nodeId", nodePK.getId() );
			sqlParams.put( "nodeGroupId", nodeGroupPK.getId() );
			
			QueryManager qm = BeanHelper.getQueryManager();
			// Membership depends only on whether any row comes back; the row contents are never
			// read.
			QueryResult queryResult = qm.executeQuery("IS_NODE_IN_NODE_GROUP", sqlParams );
			if(queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				// Not in node group.
				return false;
			}else{
				// In the node group.
				return true;				
			}
		} catch (QueryException e) {
			throw new NodeGroupException(e);
		}	
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.node.security.group.NodeGroupManager#getNodePKsByRule(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.appliance.security.rule.objects.Rule)
	 */
	public List getNodePKsByRule(CommandExecutorContext ctx, Rule rule) throws NodeGroupException {	    
		RuleSqlResult generatedResult = null;
	    try {
			QueryManager qm = BeanHelper.getQueryManager();           
	        ArrayList result = new ArrayList();
	        // A null rule returns an empty list without running any query.
	        if (rule != null) {
				QueryResult queryResult;
				// create sql from rule
			    try {
			        generatedResult = RuleSqlGenerator.generate(rule);
			    }
			    catch (RuleSqlGenerationException e) { 
			        throw new NodeGroupException(e);
			    }			
			    catch (InvalidRuleException e) { 
			        throw new NodeGroupException(e);
	            }	            
	            Set tables = generatedResult.getQueryTableNames();
	            StringBuffer whereClause = generatedResult.getQueryWhereClause();
	           
	            Map dynamicSqlParts = new HashMap(); 
	            dynamicSqlParts.put("tables", tables);
	            dynamicSqlParts.put("whereClause", whereClause.toString());
	            	            
	            // Unlike add and update, this runs the dynamic query without the extra arguments
	            // and turns each returned id into a node key.
	            queryResult = qm.executeDynamicQuery(SELECT_NODE_ID_BY_RULE, dynamicSqlParts);
				if(queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
					Iterator i = queryResult.getResultRows().iterator();
					while(i.hasNext()){
						QueryResultRow row = (QueryResultRow)i.next();
						Integer id = (Integer)row.getColumnValue("id");
						NodePK pk = new NodePK( id );
						result.add( pk );
					}	
				}
	        }
	        return result;
		} catch( QueryException qex ) {
			// A failure of the rule query also makes the surrounding transaction rollback-only.
			mySessionCtx.setRollbackOnly();
		   	throw new NodeGroupException( qex );
		}
	}		

    public SessionContext getSessionContext() {
        return this.mySessionCtx;
    }

    /**
     * The container passes the context in before business methods run. This is the only place that
     * sets the audit and error loggers, so add, update and delete depend on it.
     */
    public void setSessionContext(SessionContext ctx) {
        mySessionCtx = ctx;
        logger = LoggerFactory.getLogger(this.getClass().getName());
		auditTrailLogger = LoggerFactory.getAuditTrailLogger();
		errorLogger = LoggerFactory.getErrorLogger();
    }

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.node.security.group.NodeGroupManager#findAllNodePKInNodeGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK)
	 */
	public Collection findAllNodePKInNodeGroup( CommandExecutorContext ctx, NodeGroupPK nodeGroupPK ) throws NodeGroupException {
		
		// log for method entry
		if (logger.isEnabledFor(Priority.DEBUG)) {
			// Entry and exit debug messages bracket the query. The exit message sits in finally,
			// so it is written on success and on failure alike.
			logger.debug( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.node.security.NodeGroupManagerBean.LOG_GET_ALL_NODE_PK_IN_NODE_GROUP_BEGIN" ));
		}
		try {
			ArrayList result = new ArrayList();

			Map sqlParams = new HashMap();
			sqlParams.put( "nodeGroupId",nodeGroupPK.getId() );
			
			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult queryResult = qm.executeQuery("SELECT_ALL_NODE_PK_IN_NODE_GROUP", sqlParams );
			// A null or empty row set gives an empty list; each row's id column becomes a node
			// key.
			if(queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				Iterator i = queryResult.getResultRows().iterator();
				while(i.hasNext()){
					QueryResultRow row = (QueryResultRow)i.next();
					NodePK pk = new NodePK( (Integer)row.getColumnValue("id") );
					result.add(pk);
				}	
			}

			return result;
		} catch (QueryException e) {
			throw new NodeGroupException(e);
		} finally {
			// log for method exit
			if (logger.isEnabledFor(Priority.DEBUG)) {
				logger.debug( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.node.security.NodeGroupManagerBean.LOG_GET_ALL_NODE_PK_IN_NODE_GROUP_END" ));			
			}
		}
	}

	
	/**
	 * Nothing is prepared here; setup happens in setSessionContext.
	 */
	public void ejbCreate() throws CreateException { 
    }
	
    /**
     * Recreates the class logger that ejbPassivate cleared. The audit and error loggers are left
     * as they are.
     */
    public void ejbActivate() {
        logger = LoggerFactory.getLogger(this.getClass().getName());
    }
    
    public void ejbPassivate() {
        // Only the class logger is cleared before passivation; ejbActivate restores it.
        logger = null;
    }
    
    public void ejbRemove() { 
    }

    public Collection getNodeGroupsDataByPKs(Collection nodeGroupsPKs) throws NodeGroupException {
        try {
            // A null or empty key collection returns null rather than an empty collection.
            if(nodeGroupsPKs == null || nodeGroupsPKs.isEmpty())
                return null;
            
            Collection nodeGroupsData = null;            
            QueryManager queryManager = BeanHelper.getQueryManager();

            // Builds the filter text by hand from the key ids. Each id is appended followed by ",
            // ", then the last comma and everything after it are cut, and ");" closes the list.
            // For ids 3 and 7 the text grows to "WHERE node_group_id IN(3, 7, " and ends as "WHERE
            // node_group_id IN(3, 7);".
            StringBuffer where = new StringBuffer();
            where.append("WHERE node_group_id IN(");
            
            Iterator it = nodeGroupsPKs.iterator();
            while(it.hasNext()) {
                // Every element must be a NodeGroupPK, otherwise the cast throws
                // ClassCastException.
                NodeGroupPK nodeGroupPK = (NodeGroupPK)it.next();
                where.append(nodeGroupPK.getId() + ", ");
            }
            where.delete(where.lastIndexOf(","),where.length());
            where.append(");");
            
            Map parts = new HashMap();
            // The clause is passed under the key "Where", not the "whereClause" key that the rule
            // queries use.
            parts.put("Where", where.toString());
            
            QueryResult result = queryManager.executeDynamicQuery("GET_NODE_GROUPS_DATA_BY_PKS",parts);
            Collection rows = result.getResultRows();
            // When no rows match, the method also returns null. Only the id and the name are
            // copied into each data object.
            if(rows != null && !rows.isEmpty()) {
                nodeGroupsData = new ArrayList();
                Iterator rowsIt = rows.iterator();
                while(rowsIt.hasNext()) {
                    QueryResultRow row = (QueryResultRow)rowsIt.next();
                    NodeGroupPK nodeGroupPK = new NodeGroupPK((Integer)row.getColumnValue("id"));
                    NodeGroupData nodeGroupData = new NodeGroupData();
                    nodeGroupData.setPk(nodeGroupPK);
                    nodeGroupData.setName((String)row.getColumnValue("name"));
                    nodeGroupsData.add(nodeGroupData);
                }
            }
            
            return nodeGroupsData;
        } catch (QueryException qe) {
            throw new NodeGroupException( qe );
        }
    }
    
    public Collection getGroupNamesForNode(NodePK nodePk) throws NodeGroupException {
        // The query manager is fetched outside the try. Query failures here are rethrown unchecked
        // through BaseUncheckedException instead of as NodeGroupException.
        QueryManager queryManager = BeanHelper.getQueryManager();
        Map params = new HashMap(1);
        params.put("nodeId", nodePk.getId());
        try {
            QueryResult result = queryManager.executeQuery("GET_NODE_GROUP_NAMES_FOR_NODE", params);
            Collection resultRows = result.getResultRows();
            if (resultRows == null || resultRows.isEmpty()) {
                // Unlike getNodeGroupsDataByPKs, an empty result gives an empty list here.
                return new ArrayList(0);
            }
            Collection ret = new ArrayList(resultRows.size());
            Iterator it = resultRows.iterator();
            while (it.hasNext()) {
                QueryResultRow row = (QueryResultRow)it.next();
                // Values of the groupName column are added as returned, without a cast.
                ret.add(row.getColumnValue("groupName"));
            }
            return ret;
        }
        catch (QueryException e) {
            throw BaseUncheckedException.wrapException(e);
        }
    }
    
    
    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.node.security.group.NodeGroupManager#getNodeToNodeGroupRelation()
     */
    public NodeToNodeGroupRelation getNodeToNodeGroupRelation() throws NodeGroupException {
    	try {
    		QueryManager query = BeanHelper.getQueryManager();
    		// Loads every node-to-group pair in one query and feeds each row into the relation
    		// object.
    		NodeToNodeGroupRelation result = new NodeToNodeGroupRelation();
    		// get all relations
    		QueryResult queryResult =  query.executeQuery("GET_NODE_TO_NODE_GROUP_RELATION_DATA");
    		if(queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				Iterator i = queryResult.getResultRows().iterator();
				while(i.hasNext()){
					QueryResultRow row = (QueryResultRow)i.next();
					Integer nodeGroupID = (Integer)row.getColumnValue("nodeGroupId");
					Integer nodeID  = (Integer)row.getColumnValue("nodeId");
					// Each group is passed as data that holds only its key, with the name argument
					// set to null.
					result.addNodePKToNodeGroupNameRelation(new NodePK(nodeID), new NodeGroupData(new NodeGroupPK(nodeGroupID), null));
				}	
			}
    		return result;
    	} catch (QueryException e) {
    		throw new NodeGroupException(e);
    	}
    }    
    
}
