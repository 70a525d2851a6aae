/*
 * Session bean that answers which managed nodes a user may see or control, and builds the node
 * data the client shows for them. Each lookup runs a named query through QueryManager. The
 * configured superuser is handled apart: either a superuser-specific query or an immediate grant.
 * Other users go through filtered queries keyed by username, access level, current time, day of
 * week and the DENY priority. Result rows are turned into NodePK, Node, NodeData or NodeAllData
 * objects, and in most loops a row that fails to convert is logged and skipped. The container must
 * call setSessionContext (or ejbActivate after passivation) before any business method, because
 * the per-row error handlers and the cache rollback use the logger and session context it stores.
 */
package com.cydavik.cc.bl.node.security;

import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewException;
import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewNotFoundException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.exceptions.NodeSecurityException;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.node.security.group.exceptions.NodeGroupException;
import com.cydavik.cc.bl.node.security.objects.NodeSecurityFilter;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.dto.node.NodeAllData;
import com.cydavik.cc.bl.objects.dto.node.NodeData;
import com.cydavik.cc.bl.objects.dto.node.NodeToNodeGroupRelation;
import com.cydavik.cc.bl.objects.dto.node.NodesInitialData;
import com.cydavik.cc.bl.objects.dto.security.VirtualMediaPermission;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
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

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NodeSecurityManagerBean implements SessionBean,NodeSecurityManager {
	private static final long serialVersionUID = 51989415154057037L;
	/**
	 * Kept only so fireSecurityCacheUpdate can mark the container transaction for rollback when
	 * the cache refresh fails.
	 */
	private SessionContext mySessionCtx;
	
	/**
	 * The log4j logger
	 */
	protected Logger logger;
	
	/**
	 * Builds the client's initial node payload in three steps. First, the user's default category
	 * custom view decides what extra data to load: a group view that is also a node view adds the
	 * node-to-group relation, and a non-group view adds category elements. Second, category rows
	 * are grouped per node. Third, each node row becomes a NodeData with its interfaces attached.
	 * If no default view exists, the lookup exception is swallowed and only the plain node data is
	 * returned.
	 */
	@Override
	public NodesInitialData getNodesInitialData(CommandExecutorContext ctx) throws NodeSecurityException {
		NodesInitialData result = new NodesInitialData();
		try 
		{
			boolean getCategories = false;
			boolean getNodeToNodeGroupRelation = false;
			UserManager userManager = BeanHelper.getUserManager();
			try 
			{
				CategoryCustomView view = userManager.getUserDefaultNodeCategoryCustomView(ctx, new UserPK (ctx.getLoggedUserName()));
				result.setView(view);
				if (view.getIsGroupView())
				{
					if (view.getIsNodeView()) // node to node group association only when node view and group view
					{
						// Both flags stay false when the view is missing, so neither the relation
						// nor the categories are fetched in that case.
						getNodeToNodeGroupRelation = true;
					}
				}
				else
				{
					getCategories = true;
				}
			} 
			catch (CustomViewNotFoundException ignored) { }
			catch (CustomViewException e)
			{
			}
			
			if (getNodeToNodeGroupRelation)
			{
				NodeGroupManager nodeGroupManager = BeanHelper.getNodeGroupManager();
				NodeToNodeGroupRelation relation = nodeGroupManager.getNodeToNodeGroupRelation();
				result.setNodeToNodeGroupRelation(relation);
			}
			
			// A HashSet, so any de-duplication of rows depends on how NodeData defines equality.
			Set nodesData = new HashSet();
			QueryResult queryResult = null;
			QueryManager qm = BeanHelper.getQueryManager();
			HashMap nodeIdToElements = new HashMap();
			QueryResult elementsResult = null;
			
			Date now = new Date();
			
			// The superuser is matched case-insensitively and gets queries with no permission
			// parameters. Every other user goes through the filtered queries below.
			boolean isSuperUser = userManager.getSuperUserName().equalsIgnoreCase(ctx.getLoggedUserName());
			if (isSuperUser)
			{
				if (getCategories)
				{
					elementsResult = qm.executeQuery("GET_USER_NODES_CATEGORY_ELEMENTS_FOR_SUPER_USER");				
				}
				queryResult = qm.executeQuery("GET_USER_NODES_DATA_FOR_SUPER_USER");
			}
			else
			{
				// Shared filter parameters for both queries below. The same map is reused so the
				// category elements and the node rows are filtered against the same user, time and
				// day.
				Map queryParams = new HashMap();
				queryParams.put("username", ctx.getLoggedUserName());
				queryParams.put("accessLevel", new Integer(PolicyPriority.VIEW.intValue() | PolicyPriority.CONTROL.intValue()));			
				queryParams.put("time", now);
				int daysOfWeek = -1;
				daysOfWeek = AppliancePolicy.getCCDayOfWeek(new Date());
				queryParams.put("daysOfWeek", new Integer(daysOfWeek));
				queryParams.put("denyAccessLevel", PolicyPriority.DENY);
				if (getCategories)
				{
					elementsResult = qm.executeQuery("GET_USER_NODES_CATEGORY_ELEMENTS_BY_FILTER", queryParams);
				}
				queryResult = qm.executeQuery("GET_USER_NODES_DATA_BY_FILTER", queryParams);				
			}
			
			// Elements are gathered only when the view asked for categories and the query returned
			// rows. Otherwise the map stays empty and each node later receives an empty list.
			if (getCategories && elementsResult != null && elementsResult.getResultRows() != null && !elementsResult.getResultRows().isEmpty())
			{
				Iterator i = elementsResult.getResultRows().iterator();
				while (i.hasNext())
				{
					QueryResultRow row = (QueryResultRow) i.next();
					Integer nodeId = (Integer) row.getColumnValue("nodeId");
					Integer categoryId = (Integer) row.getColumnValue("categoryId");
					String name = (String) row.getColumnValue("categoryName");
					String value = (String) row.getColumnValue("value");
					
					CategoryElement nce = new CategoryElement();
					nce.setNodeId(nodeId);
					nce.setCategoryElementId(categoryId);
					nce.setCategoryName(name);
					nce.setCategoryValue(value);
					// Groups elements by node id. For example, rows (7, Location), (7, Rack), (9,
					// Location) give 7 mapped to two elements and 9 mapped to one. Re-putting the
					// same list after the add is harmless.
					Collection nodeElements = (Collection) nodeIdToElements.get(nodeId);
					if (nodeElements == null) nodeElements = new ArrayList();
					nodeElements.add(nce);
					
					nodeIdToElements.put(nodeId,nodeElements);
				}			
			}
			
			
			Date expireDate = null;
			
			NodeManager nodeManager = BeanHelper.getNodeManager();
			// Assumes executeQuery returned a non-null result. Only the row collection itself is
			// checked for null or empty.
			if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				Iterator i = queryResult.getResultRows().iterator();
				while (i.hasNext()) {					
					QueryResultRow row = (QueryResultRow) i.next();
					if (!userManager.getSuperUserName().equalsIgnoreCase(ctx.getLoggedUserName())) {
						// Superuser rows are not read for expiry. For other users the value is
						// overwritten on every row, so the last row read decides the expiry.
						expireDate = (Date) row.getColumnValue("expireDate");
					}
					try
					{						
						NodeData nodeData = new NodeData();
						nodeData.setNodePK(new NodePK((Integer) row.getColumnValue("nodeId")));
						nodeData.setName((String) row.getColumnValue("name"));
						nodeData.setEntityId((String) row.getColumnValue("entityId"));
						nodeData.setNodeType((String) row.getColumnValue("nodeType"));
						if (! isSuperUser) // we only set users' vm permissions, superuser has all permissions by default
						{
							nodeData.setVirtualMediaPermission((Integer) row.getColumnValue("vmAccessLevel"));
						}
						if (getCategories) // only populate if we need the categories view
						{
							// The lookup uses the node's Integer id, matching the keys stored from
							// the category query.
							Collection elements = (Collection) nodeIdToElements.get(nodeData.getNodePK().getId());
							if (elements == null) elements = new ArrayList();
							nodeData.setCategoryElements(elements);
						}
						
						// One interface lookup per node through NodeManager, so the cost of this
						// loop grows with the number of visible nodes.
						Collection interfaces = nodeManager.getInterfacesForNode(nodeData.getNodePK());
						nodeData.setInterfaces(interfaces);
						nodesData.add(nodeData);
					}
					catch (Exception ex)
					{
						if(this.logger.isEnabledFor (Level.ERROR)) 
						{
							this.logger.error(CommandCenterCoreMessages.getString ("com.cydavik.cc.bl.node.security.NodeSecurityManagerBean.LOG_GET_NODES_INITIAL_DATA_EXCEPTION"), ex);
						}
					}
					
				}
			} 			
			// Stays null for the superuser or when no rows came back, so expireAfter is then not
			// set. Example: an expireDate 90,000 ms after now gives expireAfter = 90000.
			if (expireDate != null)
			{
				result.setExpireAfter(expireDate.getTime()-now.getTime());			
			}
			
			result.setNodesData(nodesData);
			
		} 
		catch (QueryException e) 
		{
			throw new NodeSecurityException(e);
		} 
		catch (UserManagerException e) 
		{
			throw new NodeSecurityException(e);
		}
		catch (NodeGroupException e)
		{
			throw new NodeSecurityException(e);
		}
		return result;
	}
	

	/**
	 * Returns the primary keys of the nodes the filter's user may reach at the filter's permission
	 * priority, evaluated at the current time and day. The superuser check uses
	 * filter.getUsername(), while the query parameter comes from filter.getUserPK().getUid(), so a
	 * filter must carry both. An empty or null row set yields an empty HashSet.
	 */
	public Collection filterNodePKs(CommandExecutorContext ctx, NodeSecurityFilter filter)	throws NodeSecurityException
	{
		try
		{
			Collection result = new HashSet();			
			QueryResult queryResult = null;
			QueryManager qm = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
						
			
			UserManager userManager = BeanHelper.getUserManager();			
			
			if (userManager.getSuperUserName().equalsIgnoreCase(filter.getUsername())) {								
				// The superuser receives every node regardless of the filter's permission
				// priority.
				queryResult = qm.executeQuery("GET_ALL_NODES");				
			} 
			else
			{			
				queryParams.put("username", filter.getUserPK().getUid());
				queryParams.put("accessLevel", filter.getPermissionPriority());
				Date now = new Date();
				queryParams.put("time", now);			
				int daysOfWeek = -1;
				daysOfWeek = AppliancePolicy.getCCDayOfWeek(now);
				queryParams.put("daysOfWeek", new Integer(daysOfWeek));
				queryParams.put("denyAccessLevel", PolicyPriority.DENY);
				queryResult = qm.executeQuery("GET_USER_NODES_PK_BY_FILTER",
						queryParams);				
			} 
			if (queryResult.getResultRows() != null
					&& !queryResult.getResultRows().isEmpty()) {
				Iterator i = queryResult.getResultRows().iterator();
				while (i.hasNext()) {
					QueryResultRow row = (QueryResultRow) i.next();
					Integer nodeId = (Integer) row.getColumnValue("nodeId");
					
					NodePK nodePK = new NodePK(nodeId);
					result.add(nodePK);
				}
			}
			
			return result;
		}
		catch (UserManagerException e)
		{
			throw new NodeSecurityException(e);
		} 
		catch (QueryException e)
		{
			throw new NodeSecurityException(e);
		}
	}

	/**
	 * Like filterNodePKs, but builds full Node objects. Each row's default interface key is
	 * created reflectively from the class name stored in the row, so that class must be loadable
	 * and have an accessible no-argument constructor. Unlike the data-building methods, there is
	 * no per-row catch here: one bad row aborts the whole call with a NodeSecurityException.
	 */
	public Collection filterNodes(CommandExecutorContext ctx, NodeSecurityFilter filter)	throws NodeSecurityException
	{
		try
		{			
			
			QueryResult queryResult = null;
			QueryManager qm = BeanHelper.getQueryManager();			
			
			UserManager userManager = BeanHelper.getUserManager();			
			
			if (userManager.getSuperUserName().equalsIgnoreCase(filter.getUsername())) {								
				queryResult = qm.executeQuery("GET_ALL_NODES");				
			} 
			else
			{			
				Map queryParams = new HashMap();
				queryParams.put("username", filter.getUserPK().getUid());
				queryParams.put("accessLevel", filter.getPermissionPriority());
				Date now = new Date();
				queryParams.put("time", now);			
				int daysOfWeek = -1;
				daysOfWeek = AppliancePolicy.getCCDayOfWeek(now);
				queryParams.put("daysOfWeek", new Integer(daysOfWeek));
				queryParams.put("denyAccessLevel", PolicyPriority.DENY);
				queryResult = qm.executeQuery("GET_USER_NODES_BY_FILTER", queryParams);				
			}
			
			Collection rows = queryResult.getResultRows();
			if (rows == null || rows.isEmpty())
			{
				// Returns the shared immutable empty list rather than a new set, so callers must
				// not add to the result in this case.
				return Collections.EMPTY_LIST;
			}
			Set result = new HashSet();
			
			final Iterator it = rows.iterator();
			while (it.hasNext())
			{
				final QueryResultRow row = (QueryResultRow) it.next();
				
				final Integer nodeId = (Integer) row.getColumnValue("nodeId");
				final String name = (String) row.getColumnValue("name");
				final String description = (String) row.getColumnValue("description");
				final Integer defaultInterfaceId = (Integer) row.getColumnValue("defaultInterfaceId");
				final String interfacePkClassName = (String) row.getColumnValue("interfacePkClassName");
				final String entityId = (String) row.getColumnValue("entityId");
				final String nodeType = (String) row.getColumnValue("nodeType");
				
				// first set the default interface primary key via reflection
				final Class interfacePkClass = Class.forName(interfacePkClassName);
				// newInstance needs an accessible no-argument constructor. The id is assigned
				// afterwards because the instance starts without one.
				final InterfacePK defaultInterfacePk = (InterfacePK)interfacePkClass.newInstance();
				defaultInterfacePk.setId(defaultInterfaceId);
				
				// now create the Node
				Node node = new Node();
				node.setPrimaryKey(new NodePK(nodeId));
				node.setName(name);
				node.setDescription(description);
				node.setDefaultInterfacePK(defaultInterfacePk);
				node.setEntityId(entityId);
				node.setNodeType(nodeType);
				
				result.add(node);
			}
			return result;
		}
		catch (final UserManagerException e)
		{
			throw new NodeSecurityException(e);
		} 
		catch (final QueryException e)
		{
			throw new NodeSecurityException(e);
		} 
		catch (ClassNotFoundException e) {
			throw new NodeSecurityException(e);
		} 
		catch (InstantiationException e) {
			throw new NodeSecurityException(e);
		} 
		catch (IllegalAccessException e) {
			throw new NodeSecurityException(e);
		}
	}

	
	
	/**
	 * Returns NodeData for every node using the superuser query, whatever user is in ctx.
	 * Interfaces come from the node cache MBean rather than NodeManager, and no virtual media
	 * permission or categories are set. Rows that fail to convert are logged and skipped.
	 */
	public Collection getAllNodesData(CommandExecutorContext ctx) throws NodeSecurityException
	{
		Collection result = new ArrayList();
		try
		{
			
			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult queryResult = qm.executeQuery("GET_USER_NODES_DATA_FOR_SUPER_USER");
		
			if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				Iterator i = queryResult.getResultRows().iterator();
				while (i.hasNext()) {					
					QueryResultRow row = (QueryResultRow) i.next();
					
					try
					{						
						NodeData nodeData = new NodeData();
						nodeData.setNodePK(new NodePK((Integer) row.getColumnValue("nodeId")));
						nodeData.setName((String) row.getColumnValue("name"));
						nodeData.setEntityId((String) row.getColumnValue("entityId"));
						nodeData.setNodeType((String) row.getColumnValue("nodeType"));						
						Collection interfaces = null;
						interfaces = BeanHelper.getNodeCacheMBean().getInterfacesForNode(nodeData.getNodePK());						
						nodeData.setInterfaces(interfaces);
						result.add(nodeData);						
					}
					catch (Exception ex)
					{
						if(this.logger.isEnabledFor (Level.ERROR)) 
						{
							this.logger.error(CommandCenterCoreMessages.getString ("com.cydavik.cc.bl.node.security.NodeSecurityManagerBean.LOG_GET_NODES_INITIAL_DATA_EXCEPTION"), ex);
						}
					}					
				}
			} 			
		}
		catch (QueryException e) 
		{
			throw new NodeSecurityException(e);
		} 
		return result;	
	}

	/**
	 * Export variant of getNodesInitialData. Categories are always loaded (the flag is fixed to
	 * true), the export queries are used, and each NodeAllData also gets the description and
	 * default interface id. No view, group relation or expiry is computed, and nodesData is never
	 * used.
	 */
	public Collection<NodeAllData> getNodeAllData(CommandExecutorContext ctx) throws NodeSecurityException
	{
		Collection<NodeAllData> result = new ArrayList<NodeAllData>();
		try 
		{
			boolean getCategories = true;
			UserManager userManager = BeanHelper.getUserManager();
			Set nodesData = new HashSet();
			QueryResult queryResult = null;
			QueryManager qm = BeanHelper.getQueryManager();
			HashMap nodeIdToElements = new HashMap();
			QueryResult elementsResult = null;
			
			Date now = new Date();
			
			boolean isSuperUser = userManager.getSuperUserName().equalsIgnoreCase(ctx.getLoggedUserName());
			if (isSuperUser)
			{
				if (getCategories)
				{
					elementsResult = qm.executeQuery("GET_USER_NODES_CATEGORY_ELEMENTS_FOR_SUPER_USER");				
				}
				queryResult = qm.executeQuery("GET_USER_NODES_DATA_FOR_SUPER_USER_FOR_EXPORT");
			}
			else
			{
				Map queryParams = new HashMap();
				queryParams.put("username", ctx.getLoggedUserName());
				// Same filter parameters as getNodesInitialData, so export and the initial view
				// agree on which nodes a non-superuser sees.
				queryParams.put("accessLevel", new Integer(PolicyPriority.VIEW.intValue() | PolicyPriority.CONTROL.intValue()));			
				queryParams.put("time", now);
				int daysOfWeek = -1;
				daysOfWeek = AppliancePolicy.getCCDayOfWeek(new Date());
				queryParams.put("daysOfWeek", new Integer(daysOfWeek));
				queryParams.put("denyAccessLevel", PolicyPriority.DENY);
				if (getCategories)
				{
					elementsResult = qm.executeQuery("GET_USER_NODES_CATEGORY_ELEMENTS_BY_FILTER", queryParams);
				}
				queryResult = qm.executeQuery("GET_USER_NODES_DATA_BY_FILTER_FOR_EXPORT", queryParams);				
			}
			
			if (getCategories && elementsResult != null && elementsResult.getResultRows() != null && !elementsResult.getResultRows().isEmpty())
			{
				Iterator i = elementsResult.getResultRows().iterator();
				while (i.hasNext())
				{
					QueryResultRow row = (QueryResultRow) i.next();
					Integer nodeId = (Integer) row.getColumnValue("nodeId");
					Integer categoryId = (Integer) row.getColumnValue("categoryId");
					String name = (String) row.getColumnValue("categoryName");
					String value = (String) row.getColumnValue("value");
					
					CategoryElement nce = new CategoryElement();
					nce.setNodeId(nodeId);
					nce.setCategoryElementId(categoryId);
					nce.setCategoryName(name);
					nce.setCategoryValue(value);
					Collection nodeElements = (Collection) nodeIdToElements.get(nodeId);
					if (nodeElements == null) nodeElements = new ArrayList();
					nodeElements.add(nce);
					
					nodeIdToElements.put(nodeId,nodeElements);
				}			
			}
			
			
			
			NodeManager nodeManager = BeanHelper.getNodeManager();
			if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				Iterator i = queryResult.getResultRows().iterator();
				while (i.hasNext()) {					
					QueryResultRow row = (QueryResultRow) i.next();
					try
					{						
						NodeAllData nodeAllData = new NodeAllData();
						nodeAllData.setNodePK(new NodePK((Integer) row.getColumnValue("nodeId")));
						nodeAllData.setName((String) row.getColumnValue("name"));
						nodeAllData.setEntityId((String) row.getColumnValue("entityId"));
						nodeAllData.setNodeType((String) row.getColumnValue("nodeType"));
						nodeAllData.setDescription((String) row.getColumnValue("description"));
						nodeAllData.setDefaultInterfacePkId((Integer) row.getColumnValue("defaultInterfaceId"));
						if (getCategories) // only populate if we need the categories view
						{
							// Nodes with no category rows get an empty list rather than null.
							Collection elements = (Collection) nodeIdToElements.get(nodeAllData.getNodePK().getId());
							if (elements == null) elements = new ArrayList();
							nodeAllData.setCategoryElements(elements);
						}
						
						Collection interfaces = nodeManager.getInterfacesForNode(nodeAllData.getNodePK());
						nodeAllData.setInterfaces(interfaces);
						result.add(nodeAllData);
					}
					catch (Exception ex)
					{
						if(this.logger.isEnabledFor (Level.ERROR)) 
						{
							this.logger.error(CommandCenterCoreMessages.getString ("com.cydavik.cc.bl.node.security.NodeSecurityManagerBean.LOG_GET_NODES_INITIAL_DATA_EXCEPTION"), ex);
						}
					}
					
				}
			} 			
		} 
		catch (QueryException e) 
		{
			throw new NodeSecurityException(e);
		}		 
		catch (UserManagerException e) {
			throw new NodeSecurityException(e);
		}
		return result;
	}
	
	
	/**
	 * Runs the lock query before the refresh query, in that order, inside the caller's
	 * transaction. If either fails, the transaction is marked rollback-only so a partial refresh
	 * is undone. The thrown exception carries only a message, not the original QueryException.
	 */
	public void fireSecurityCacheUpdate() throws NodeSecurityException {
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			qm.executeQuery("LOCK_NODE_SECURITY_CACHE");
			qm.executeQuery("REFRESH_NODE_SECURITY_CACHE");
		} catch (QueryException e) {
			// Rollback the cache update action on errors
			mySessionCtx.setRollbackOnly();
			NodeSecurityException secEx = new NodeSecurityException(CommandCenterCoreMessages.getString ("com.cydavik.cc.bl.node.security.NodeSecurityManagerBean.EXCEPTION_UNABLE_TO_REFRESH_SECURITY_CACHE"));
			throw secEx;
		}		
	}

	/* -- Normal EJB methods -- */
	
	public void setSessionContext(SessionContext ctx) throws EJBException,
			RemoteException 
	{
		// The logger is created here because business methods log through it. The container calls
		// this before any business method.
		mySessionCtx = ctx;
		logger = LoggerFactory.getLogger(this.getClass().getName());
	}

	/**
	 * Checks one node for one permission priority at the given date. The superuser is granted
	 * without touching the database. For others, the query is limited to a window of 0 and 1, and
	 * only whether any row comes back matters: one row means permission, none means no permission.
	 */
	public boolean hasUserHavePermissionOnNode(final UserPK userPK, final NodePK nodePk, final Integer permissionPriority, final Date permissionDate) throws NodeSecurityException
	{
		try {
			if (BeanHelper.getUserManager().getSuperUserName().equalsIgnoreCase(userPK.getUid())) {
				// default user has all the permissions. No need to check permission in DB.
				return true;
			} else {
				final QueryManager qm = BeanHelper.getQueryManager();
				final Map queryParams = new HashMap();
				queryParams.put("username", userPK.getUid());
				queryParams.put("accessLevel", permissionPriority);
				queryParams.put("denyAccessLevel", PolicyPriority.DENY);
				queryParams.put("time", permissionDate);
				// The day of week is derived from permissionDate, not the current clock, so a
				// check for a past or future date matches that date's weekday.
				final int daysOfWeek = AppliancePolicy.getCCDayOfWeek(permissionDate);
				queryParams.put("daysOfWeek", new Integer(daysOfWeek));
				queryParams.put("nodePK", nodePk.getId());
				final QueryResult queryResult = qm.executeQuery("HAS_USER_PERMISSION_ON_NODE",	queryParams, 0, 1);
				
				return (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty());
			}
		} catch (QueryException qex) {
			throw new NodeSecurityException(qex);
		} catch (UserManagerException e) {
			throw new NodeSecurityException(e);
		}
	}
	
	/**
	 * Returns the names of user groups holding the fixed access level 4 on the node right now,
	 * joined with ", ". For example, rows "ops" and "admins" give "ops, admins". No rows give an
	 * empty string, and a null name would be appended as the text "null".
	 */
	public String getUserGroupsWithPermissionOnNode(final NodePK nodePk) throws NodeSecurityException
	{
		try {
			final Date date = new Date();
				final QueryManager qm = BeanHelper.getQueryManager();
				final Map queryParams = new HashMap();
				queryParams.put("accessLevel", new Integer(4));
				queryParams.put("denyAccessLevel", PolicyPriority.DENY);
				queryParams.put("time", date);
				final int daysOfWeek = AppliancePolicy.getCCDayOfWeek(date);
				queryParams.put("daysOfWeek", new Integer(daysOfWeek));
				queryParams.put("nodePK", nodePk.getId());
				final QueryResult queryResult = qm.executeQuery("GET_USERGROUPS_WITH_PERMISSION_ON_NODE", queryParams);
				final StringBuffer result = new StringBuffer();
				if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
					final Iterator i = queryResult.getResultRows().iterator();
					while (i.hasNext()) {
						final QueryResultRow row = (QueryResultRow) i.next();
						final String userGroupName = (String) row.getColumnValue("usergroup");
						result.append(userGroupName);
						// The separator is added only when another row follows, so there is no
						// trailing comma.
						if (i.hasNext()) {
							result.append(", ");
						}
					}
				}
				return (result.toString());
		} catch (QueryException qex) {
			throw new NodeSecurityException(qex);
		}
	}
	
	/**
	 * Maps each node group key to the list of node keys the user can CONTROL now. Grouping depends
	 * on NodeGroupPK equality, so two keys with the same id must compare equal to share a list. A
	 * row with a bad cast or null id is logged and skipped. No rows give an empty HashMap.
	 */
	public Map getNodesToNodeGroupMapWithPermissions(final UserPK userPK) throws NodeSecurityException {
		try {
			Date permissionDate = new Date();
			final Map queryParams = new HashMap();
			queryParams.put("username", userPK.getUid());
			queryParams.put("accessLevel", PolicyPriority.CONTROL);
			queryParams.put("denyAccessLevel", PolicyPriority.DENY);
			queryParams.put("time", permissionDate);
			final int daysOfWeek = AppliancePolicy.getCCDayOfWeek(permissionDate);
			queryParams.put("daysOfWeek", new Integer(daysOfWeek));
			final QueryManager     qm = BeanHelper.getQueryManager();
			final QueryResult queryResult = qm.executeQuery("GET_NODE_GROUP_TO_NODES_MAP_WITH_PERMISSIONS", queryParams);
			final Map nodesToNodeGroupMap = new HashMap();
			if (queryResult.getResultRows() != null
					&& !queryResult.getResultRows().isEmpty()) {
				final Iterator i = queryResult.getResultRows().iterator();
				while (i.hasNext()) {
					final QueryResultRow row = (QueryResultRow) i.next();
					try
					{
						NodeGroupPK nodeGroupPK = new NodeGroupPK((Integer) row.getColumnValue("nodeGroupID"));
						NodePK nodePK = new NodePK((Integer) row.getColumnValue("nodeID"));
						Collection nodes = (Collection) nodesToNodeGroupMap.get(nodeGroupPK);
						if (nodes == null) nodes = new ArrayList();
						nodes.add(nodePK);
						nodesToNodeGroupMap.put(nodeGroupPK,nodes);
					}
					catch (Exception ex)
					{
						if (this.logger.isEnabledFor(Level.ERROR)) {
							this.logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.security.NodeSecurityManagerBean.EXCEPTION_UNABLE_TO_RETRIEVE_NODES"), ex);
						}
					}
				}
			}

			return nodesToNodeGroupMap;
		} catch (QueryException qex) {
			throw new NodeSecurityException(qex);
		}
	}
	
	/**
	 * Unchecked wrapper over hasUserHavePermissionOnNode for CONTROL at the current time. Any
	 * exception, checked or not, is rethrown through BaseUncheckedException.wrapException.
	 */
	public boolean isUserHavingControlPermissionOnNode(final String user, final NodePK nodePk) {
		try {
			return hasUserHavePermissionOnNode(new UserPK(user), nodePk, PolicyPriority.CONTROL, new Date());
		} catch (final Exception e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * Tries CONTROL first, since it counts as VIEW, and only then queries for VIEW. A user without
	 * control therefore costs two permission queries.
	 */
	public boolean isUserHavingViewPermissionOnNode(final String user, final NodePK nodePk) {
		try {
			//
			// check whether user has control permission on node first. control permission implies view permission
			//
			if (isUserHavingControlPermissionOnNode(user, nodePk))
				return true;
			
			// else check for view permission
			return hasUserHavePermissionOnNode(new UserPK(user), nodePk, PolicyPriority.VIEW, new Date());
		} catch (final Exception e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * Resolves a single virtual media level for the user on the node. The superuser gets
	 * READ_WRITE without a query. The name comparison here uses equals, so a name that differs
	 * only in case takes the query path. For other users, the most restrictive level among the
	 * matching policy rows wins.
	 */
	@Override
	public VirtualMediaPermission getUserVirtualMediaPermissionOnNode(final String userName, final NodePK nodePk) {
		final UserManager userManager = BeanHelper.getUserManager();
		String superUserName;
		try{
			superUserName = userManager.getSuperUserName();
		}
		catch (UserManagerException e)
		{
			throw BaseUncheckedException.wrapException(e);
		}		
		if (superUserName.equals(userName)) // superuser always has virtual media r/w permission
		{
			return VirtualMediaPermission.READ_WRITE;
		}
		else
		{
			QueryManager qm = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			queryParams.put("username", userName);
			queryParams.put("nodeId", nodePk.getId());
				
			Calendar cal = Calendar.getInstance();
			Date now = cal.getTime();
			// Uses java.util.Calendar numbering (Sunday is 1 through Saturday is 7) under the key
			// dayOfWeek. This differs from the other methods, which use
			// AppliancePolicy.getCCDayOfWeek under the key daysOfWeek.
			Integer dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			queryParams.put("time",now);
			queryParams.put("dayOfWeek", dayOfWeek);
			try
			{
				QueryResult result = qm.executeQuery("GET_VIRTUAL_MEDIA_PERMISSIONS_FOR_NODE", queryParams);
				final Collection rows = result.getResultRows();				
				if (rows == null || rows.size() == 0)
				{
					return VirtualMediaPermission.NO_ACCESS;
				}
				final Set permissions = new HashSet();
				final Iterator it = rows.iterator();
				while (it.hasNext())
				{
					final QueryResultRow row = (QueryResultRow) it.next();
					// Collects the distinct level values. Membership tests below compare them with
					// each level's toInteger(), so the column must come back as equal Integer
					// values.
					permissions.add(row.getColumnValue("vmAccessLevel"));
				}
				// in case there's a deny policy we use the most restrictive permission
				if (permissions.contains(VirtualMediaPermission.NO_ACCESS.toInteger()))
				{
					// Example: rows with READ_WRITE and READ_ONLY give READ_ONLY, and any
					// NO_ACCESS row overrides both.
					return VirtualMediaPermission.NO_ACCESS; 
				}
				else if (permissions.contains(VirtualMediaPermission.READ_ONLY.toInteger()))
				{
					return VirtualMediaPermission.READ_ONLY;
				}
				else if (permissions.contains(VirtualMediaPermission.READ_WRITE.toInteger()))
				{
					return VirtualMediaPermission.READ_WRITE;
				}
				else 
				{
					// Reached when rows exist but none hold a recognised level value, which is
					// treated as no access.
					return VirtualMediaPermission.NO_ACCESS;
				}
			}
			catch (QueryException e)
			{
				throw BaseUncheckedException.wrapException(e);
			}
		}
	}
	
	public void ejbCreate() throws CreateException {
	}

	public void ejbActivate() {
		// Recreates the logger cleared in ejbPassivate, so logging works again after the bean is
		// reactivated.
		this.logger = LoggerFactory.getLogger(this.getClass().getName());
	}

	public void ejbPassivate() {
		// Dropped on passivation because a log4j Logger is not serializable bean state.
		// ejbActivate restores it.
		logger = null;
	}

	public void ejbRemove() {
		
	}

}
