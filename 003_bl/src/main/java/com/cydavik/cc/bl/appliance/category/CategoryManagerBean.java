/*
 * Reads and rewrites the category elements linked to appliances and nodes, running named queries
 * through the query manager and wrapping query failures in ApplianceCategoryException. Writers
 * that replace a whole set first load the current elements and compare them with
 * equalsElementCollections, returning 0 when nothing changed. Otherwise they delete every row for
 * the owner, insert one row per element, and return deleted rows plus inserted elements. Appliance
 * writers can check the caller's CONTROL permission before writing and again after a security
 * cache refresh. Node writers keep the node cache in step with the database, and writers mark the
 * container transaction rollback-only on the failures they catch.
 */
package com.cydavik.cc.bl.appliance.category;

import com.cydavik.cc.bl.appliance.category.exceptions.ApplianceCategoryException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnApplianceDeniedException;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.exceptions.ApplianceSecurityException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.node.cache.NodeCacheMBean;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

/**
 * Session bean; its per-bean state is limited to the session context and the logger.
 */
public class CategoryManagerBean implements javax.ejb.SessionBean, CategoryManager {
	
	private static final long serialVersionUID = 3546646490551171380L;
	/**
	 * Set by the container in setSessionContext; the writers use it to mark the transaction
	 * rollback-only so deletes already run are undone.
	 */
	private SessionContext mySessionContext;
	/**
	 * Created in setSessionContext and ejbActivate, and set to null in ejbPassivate.
	 */
	protected Logger logger;

	/**
	 * Loads every category element linked to the appliance straight from the database, with no
	 * cache; returns an empty list when the query gives no rows.
	 */
	public Collection getAllApplianceElements(CommandExecutorContext ctx, AppliancePK appliancePk) 
		throws ApplianceCategoryException {
		try {
			final QueryManager qm = BeanHelper.getQueryManager();
			final Map<String,Object> queryParams = new HashMap<String, Object>();
			queryParams.put("applianceId", appliancePk.getId());
			final QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_ELEMENTS", queryParams);
			final ArrayList<CategoryElement> result = new ArrayList<CategoryElement>();
			if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				Iterator i = queryResult.getResultRows().iterator();
				while (i.hasNext()) {
					final QueryResultRow row = (QueryResultRow)i.next();
					final String name = (String)row.getColumnValue("categoryName");
					final String value = (String)row.getColumnValue("value");
					final Integer categoryElementId = (Integer)row.getColumnValue("categoryElementId");
					final CategoryElement ce = new CategoryElement();
					ce.setCategoryElementId(categoryElementId);
					// The appliance id comes from the given key, not from the row.
					ce.setApplianceId(appliancePk.getId());
					ce.setCategoryName(name);
					ce.setCategoryValue(value);
					result.add(ce);
				}
			}
			return result;
		}
		catch(QueryException qex) {
			throw new ApplianceCategoryException(qex);
		}
	}

	/**
	 * Same mapping as getAllApplianceElements but over the appliance's default elements, which
	 * setDefaultApplianceElements writes.
	 */
	public Collection getDefaultApplianceElements(CommandExecutorContext ctx, AppliancePK appliancePk) 
		throws ApplianceCategoryException {
		try {
			final QueryManager qm = BeanHelper.getQueryManager();
			final Map<String,Object> queryParams = new HashMap<String, Object>();
			queryParams.put("applianceId", appliancePk.getId());
			final QueryResult queryResult = qm.executeQuery("GET_DEFAULT_APPLIANCE_ELEMENTS", queryParams);
			final ArrayList<CategoryElement> result = new ArrayList<CategoryElement>();
			if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				Iterator i = queryResult.getResultRows().iterator();
				while (i.hasNext()) {
					final QueryResultRow row = (QueryResultRow)i.next();
					final String name = (String)row.getColumnValue("categoryName");
					final String value = (String)row.getColumnValue("value");
					final Integer categoryElementId = (Integer)row.getColumnValue("categoryElementId");
					final CategoryElement ce = new CategoryElement();
	                ce.setCategoryElementId(categoryElementId);
	                ce.setApplianceId(appliancePk.getId());
					ce.setCategoryName(name);
					ce.setCategoryValue(value);
					result.add(ce);
				}
			}
			return result;
		}
		catch(QueryException qex) {
			throw new ApplianceCategoryException(qex);
		}
	}

	/**
	 * Replaces the appliance's element set; the result counts deleted rows plus inserted elements,
	 * so replacing 3 old rows with 2 new elements returns 5.
	 */
	public int updateApplianceElements(CommandExecutorContext ctx, AppliancePK appliancePk, Collection elements, 
				boolean checkSecurity, boolean refreshSecurity) throws ApplianceCategoryException {
		try {
			final ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager(); 
			// The CONTROL permission is tested for the logged-in user at the current time before
			// anything is written.
			if (checkSecurity && !asm.hasUserHavePermissionOnAppliance(ctx, 
													new UserPK(ctx.getLoggedUserName()), 
													appliancePk, 
													PolicyPriority.CONTROL, 
													new java.util.Date())) {
				throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.CategoryManagerBean.EXCEPTION_DENIED_UPDATE_APPLIANCE"));
			}
			// A null collection is treated as empty, so every existing element of the appliance is
			// removed.
			if (elements == null) {
				elements = new ArrayList<CategoryElement>();
			}
			Collection<CategoryElement> oldElements = getAllApplianceElements(ctx, appliancePk);
			// An unchanged set returns 0 without writing or refreshing the security cache.
			if (equalsElementCollections(oldElements, elements)) {
				return 0;
			}
			final QueryManager qm = BeanHelper.getQueryManager();
			final Map<String,Object> removeParams = new HashMap<String,Object>();
			removeParams.put("applianceId", appliancePk.getId());
			// The old rows are deleted before the inserts, and the delete's updated-row count
			// feeds the returned total.
			final QueryResult result = qm.executeQuery("DELETE_APPLIANCE_ELEMENTS", removeParams);
			final Iterator<CategoryElement> ite = elements.iterator();
			while (ite.hasNext()) {
				final CategoryElement el = ite.next();
				final Map<String,Object> params = new HashMap<String,Object>();
				params.put("applianceId", appliancePk.getId());
				// Only the element id is stored; name and value on the element are ignored here.
				params.put("categoryElementId", el.getCategoryElementId());
				qm.executeQuery("INSERT_APPLIANCE_ELEMENT", params);
			}
			// The security cache is refreshed only when something was written, and the permission
			// is checked again against the refreshed cache.
			if (refreshSecurity && (result.getUpdatedRows() + elements.size()) > 0) {
			    asm.fireAppliaceSecurityCacheUpdate();
			    if (checkSecurity && !asm.hasUserHavePermissionOnAppliance(ctx, 
                        new UserPK(ctx.getLoggedUserName()), 
                        appliancePk, 
                        PolicyPriority.CONTROL, 
                        new java.util.Date())) {
			        // Thrown after the writes, so the catch below rolls them back if the new
			        // categories leave the caller without CONTROL permission.
			        throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.CategoryManagerBean.EXCEPTION_DENIED_UPDATE_APPLIANCE"));
			    }
			}
			return result.getUpdatedRows() + elements.size();
		}
		catch(PermissionOnApplianceDeniedException ex) {
			// Each caught failure marks the transaction rollback-only before being wrapped for the
			// caller.
			mySessionContext.setRollbackOnly();
			throw new ApplianceCategoryException(ex);
		}
		catch(ApplianceSecurityException ex) {
			mySessionContext.setRollbackOnly();
			throw new ApplianceCategoryException(ex);
		}
		catch(QueryException qex) {
			mySessionContext.setRollbackOnly();
			throw new ApplianceCategoryException(qex);
		}	    	
	}
	
	/**
	 * Replaces a node's element set like updateApplianceElements, but the checkSecurity and
	 * refreshSecurity arguments are not read here.
	 */
	public int updateNodeElements(CommandExecutorContext ctx, NodePK nodePk, Collection elements, 
				boolean checkSecurity, boolean refreshSecurity) throws ApplianceCategoryException {
		final NodeCacheMBean cache = BeanHelper.getNodeCacheMBean();
		try {
			if (elements == null) {
				elements = new ArrayList<CategoryElement>();
			}
			// Goes through getAllNodeElements, so the comparison uses the cached set when the node
			// cache has one.
			Collection<CategoryElement> oldElements = getAllNodeElements(ctx, nodePk);
			if (equalsElementCollections(oldElements, elements)) {
				return 0;
			}
			final QueryManager qm = BeanHelper.getQueryManager();
			final Map<String,Object> removeParams = new HashMap<String,Object>();
			removeParams.put("nodeId", nodePk.getId());
			final QueryResult result = qm.executeQuery("DELETE_NODE_ELEMENTS", removeParams);
			final Iterator<CategoryElement> ite = elements.iterator();
			while (ite.hasNext()) {
				final CategoryElement el = ite.next();
				final Map<String,Object> params = new HashMap<String,Object>();
				params.put("nodeId", nodePk.getId());
				params.put("categoryElementId", el.getCategoryElementId());
				qm.executeQuery("INSERT_NODE_ELEMENT", params);
			}
			// The cache gets the new collection only after all inserts succeed.
			cache.setNodeCategoryElements(nodePk, elements);
			return result.getUpdatedRows() + elements.size();
		}
		catch(QueryException qex) {
			mySessionContext.setRollbackOnly();
			// Clearing the entry to null makes the next getAllNodeElements read the database again
			// instead of trusting a set the rolled-back transaction never kept.
			cache.setNodeCategoryElements(nodePk, null);
			throw new ApplianceCategoryException(qex);
		}	    	
	}
	

	/**
	 * Adds elements without deleting existing ones or comparing with them; null entries in the
	 * collection are skipped.
	 */
	public int addApplianceElements(CommandExecutorContext ctx, AppliancePK appliancePk, Collection elements, 
	        		boolean checkSecurity, boolean refreshSecurity) throws ApplianceCategoryException {
		try {
			final ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager(); 
			if (checkSecurity && !asm.hasUserHavePermissionOnAppliance(ctx, 
													new UserPK(ctx.getLoggedUserName()), 
													appliancePk, 
													PolicyPriority.CONTROL, 
													new java.util.Date())) {
				throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.CategoryManagerBean.EXCEPTION_DENIED_UPDATE_APPLIANCE"));
			}
			if (elements == null) {
				elements = new ArrayList<CategoryElement>();
			}
			
			// Holds only the last insert's result, so it stays null when the collection is empty
			// or holds only nulls.
			QueryResult result = null;
			final QueryManager qm = BeanHelper.getQueryManager();
			final Iterator<CategoryElement> ite = elements.iterator();
			while (ite.hasNext()) {
				Object obj = ite.next();
				final CategoryElement el = (CategoryElement)obj;
				if (el != null) {
					final Map<String,Object> params = new HashMap<String,Object>();
					params.put("applianceId", appliancePk.getId());
					params.put("categoryElementId", el.getCategoryElementId());
					result = qm.executeQuery("INSERT_APPLIANCE_ELEMENT", params);
				}
			}
			// Without a security refresh, or when nothing was inserted, the count is reported as 0
			if (!refreshSecurity || result == null || (result.getUpdatedRows() + elements.size()) <= 0) {
				return 0;
			}
			// The permission check is repeated after the refresh so a loss of CONTROL rolls back
			// the inserts.
			asm.fireAppliaceSecurityCacheUpdate();
			if (checkSecurity && !asm.hasUserHavePermissionOnAppliance(ctx, 
					new UserPK(ctx.getLoggedUserName()), 
					appliancePk, 
					PolicyPriority.CONTROL, 
					new java.util.Date())) {
				throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.CategoryManagerBean.EXCEPTION_DENIED_UPDATE_APPLIANCE"));
			}
			// Adds the last insert's updated rows to the element count; for example two elements
			// whose last insert reports 1 row return 3.
			return result.getUpdatedRows() + elements.size();
		}
		catch(PermissionOnApplianceDeniedException ex) {
			mySessionContext.setRollbackOnly();
			throw new ApplianceCategoryException(ex);
		}
		catch(ApplianceSecurityException ex) {
			mySessionContext.setRollbackOnly();
			throw new ApplianceCategoryException(ex);
		}
		catch(QueryException qex) {
			mySessionContext.setRollbackOnly();
			throw new ApplianceCategoryException(qex);
		}	    	
	}	
	
	/**
	 * Replaces the appliance's default elements and pushes the same set to each node of the
	 * appliance.
	 */
	public int setDefaultApplianceElements(CommandExecutorContext ctx, AppliancePK appliancePk, Collection elements, 
				boolean checkSecurity, boolean refreshSecurity) throws ApplianceCategoryException {
		try {
			final ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager(); 
			if (checkSecurity && !asm.hasUserHavePermissionOnAppliance(ctx, 
													new UserPK(ctx.getLoggedUserName()), 
													appliancePk, 
													PolicyPriority.CONTROL, 
													new java.util.Date())) {
				throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.CategoryManagerBean.EXCEPTION_DENIED_UPDATE_APPLIANCE"));
			}
			if (elements == null) {
				elements = new ArrayList<CategoryElement>();
			}
			// Compared against the current defaults, not the appliance's full element set.
			final Collection<CategoryElement> oldElements = getDefaultApplianceElements(ctx, appliancePk);
			if (equalsElementCollections(oldElements, elements)) {
				return 0;
			}
			final QueryManager qm = BeanHelper.getQueryManager();
			final Map<String,Object> removeParams = new HashMap<String,Object>();
			removeParams.put("applianceId", appliancePk.getId());
			final QueryResult result = qm.executeQuery("DELETE_APPLIANCE_DEFAULT_ELEMENTS", removeParams);
			final Iterator<CategoryElement> ite = elements.iterator();
			while (ite.hasNext()) {
				final CategoryElement el = ite.next();
				final Map<String,Object> params = new HashMap<String,Object>();
				params.put("applianceId", appliancePk.getId());
				params.put("categoryElementId", el.getCategoryElementId());
	            qm.executeQuery("INSERT_APPLIANCE_DEFAULT_ELEMENTS", params);
			}
	        // the new defaults are applied to every node of the appliance
	        Collection<Node> applianceNodes = BeanHelper.getNodeManager().getApplianceNodes(ctx, appliancePk);
	        for(Iterator iter = applianceNodes.iterator(); iter.hasNext(); ){
	            Node node = (Node) iter.next();
	            // Each node gets its own comparison and rewrite; the per-node counts are not added
	            // to this method's result.
	            setAllNodeElements(ctx, (NodePK)node.getPrimaryKey(), elements, checkSecurity, refreshSecurity);
	        }
			
			// The count tested here covers only the default rows deleted and the elements
			// inserted.
			if (refreshSecurity && (result.getUpdatedRows() + elements.size()) > 0) {
	            asm.fireAppliaceSecurityCacheUpdate();
	            if (checkSecurity && !asm.hasUserHavePermissionOnAppliance(ctx, 
	                    new UserPK(ctx.getLoggedUserName()), 
	                    appliancePk, 
	                    PolicyPriority.CONTROL, 
	                    new java.util.Date())) {
	                throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.CategoryManagerBean.EXCEPTION_DENIED_UPDATE_APPLIANCE"));
	            }
			}
			return result.getUpdatedRows() + elements.size();
		}
		catch(PermissionOnApplianceDeniedException ex) {
			mySessionContext.setRollbackOnly();
			throw new ApplianceCategoryException(ex);
		}
		catch(ApplianceSecurityException ex) {
			mySessionContext.setRollbackOnly();
			throw new ApplianceCategoryException(ex);
		}
		catch(QueryException qex) {
			mySessionContext.setRollbackOnly();
			throw new ApplianceCategoryException(qex);
		}	    	
	}	

	/**
	 * The node cache is checked first; a non-null entry is returned as is without querying.
	 */
	public Collection getAllNodeElements(CommandExecutorContext ctx, NodePK nodePk) throws ApplianceCategoryException {
		try {
			final NodeCacheMBean cache = BeanHelper.getNodeCacheMBean();
			Collection<CategoryElement> categoryElements = cache.getNodeCategoryElements(nodePk);
            if(categoryElements != null) {
                return categoryElements;
            }
            
			final QueryManager qm = BeanHelper.getQueryManager();
			final Map<String,Object> queryParams = new HashMap<String, Object>();
			queryParams.put("nodeId", nodePk.getId());
			final QueryResult queryResult = qm.executeQuery("GET_ALL_NODE_ELEMENTS", queryParams);
			// On a cache miss the database result is returned but not stored in the cache here.
			final ArrayList<CategoryElement> result = new ArrayList<CategoryElement>();
			if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				Iterator i = queryResult.getResultRows().iterator();
				while (i.hasNext()) {
					final QueryResultRow row = (QueryResultRow)i.next();
					final Integer categoryElementId = (Integer)row.getColumnValue("categoryElementId");
					final String name = (String)row.getColumnValue("categoryName");
					final String value = (String)row.getColumnValue("value");
					final CategoryElement ce = new CategoryElement();
					ce.setCategoryElementId(categoryElementId);
					ce.setCategoryName(name);
					ce.setCategoryValue(value);
					// Elements read for a node carry the node id and no appliance id.
					ce.setNodeId(nodePk.getId());
					result.add(ce);
				}
			}
			return result;
		}
		catch(QueryException qex) {
			throw new ApplianceCategoryException(qex);
		}
	}
	
	/**
	 * Replaces a node's element set, preferring the cached set for the comparison and falling back
	 * to getAllNodeElements when the cache has none.
	 */
	public int setAllNodeElements(CommandExecutorContext ctx, NodePK nodePk, Collection elements, 
			boolean checkSecurity, boolean refreshSecurity) 
		throws ApplianceCategoryException {
		final NodeCacheMBean cache = BeanHelper.getNodeCacheMBean();
		try {
			if (elements == null) {
				elements = new ArrayList<CategoryElement>();
			}
			Collection<CategoryElement> oldElements = cache.getNodeCategoryElements(nodePk);
			if(oldElements == null) {
			    oldElements = getAllNodeElements(ctx, nodePk);
			}
			if (equalsElementCollections(oldElements, elements)) {
				return 0;
			}
			final QueryManager qm = BeanHelper.getQueryManager();
			final Map<String,Object> removeParams = new HashMap<String,Object>();
			removeParams.put("nodeId", nodePk.getId());
			// Deletes all of the node's rows before inserting the new set, matching
			// updateNodeElements.
			final QueryResult result = qm.executeQuery("DELETE_NODE_ELEMENTS", removeParams);
			
			final Iterator<CategoryElement> ite = elements.iterator();
			while (ite.hasNext()) {
				final CategoryElement el = ite.next();
				final Map<String,Object> params = new HashMap<String,Object>();
				params.put("nodeId", nodePk.getId());
				params.put("categoryElementId", el.getCategoryElementId());
				qm.executeQuery("INSERT_NODE_ELEMENT", params);
			}
			// The cache is updated only after the database writes succeed; on failure the entry is
			// cleared below.
			cache.setNodeCategoryElements(nodePk, elements);
			return result.getUpdatedRows() + elements.size();
		}
		catch(QueryException qex) {
			mySessionContext.setRollbackOnly();
			cache.setNodeCategoryElements(nodePk, null);
			throw new ApplianceCategoryException(qex);
		}	    	
	}	

	/**
	 * Returns true when both collections have the same size and every distinct new element is in
	 * the old set, using CategoryElement equals and hashCode.
	 */
	private boolean equalsElementCollections(Collection<CategoryElement> oldElements, Collection<CategoryElement> elements) {
		Set<CategoryElement> oldElems = new HashSet<CategoryElement>(oldElements);
		Set<CategoryElement> newElems = new HashSet<CategoryElement>(elements);
		// Sizes are taken from the original collections, not from the sets built above.
		if (oldElements.size() != elements.size()) {
			return false;
		}
		Iterator<CategoryElement> i = newElems.iterator();
		while (i.hasNext()) {
			CategoryElement elem = i.next();
			if (!oldElems.contains(elem)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Applies the same element set to each node and sums the per-node counts; nodes left unchanged
	 * add 0.
	 */
	public int setAllNodesElements(CommandExecutorContext ctx, Collection nodes, Collection elements, 
			boolean checkSecurity, boolean refreshSecurity)
		throws ApplianceCategoryException {
		int res = 0;
		final Iterator<Node> nodeIt = nodes.iterator();
		while (nodeIt.hasNext()) {
			// The nodes collection must hold Node objects, since each is cast to read its primary
			// key.
			final NodePK nodePK = (NodePK)nodeIt.next().getPrimaryKey();
			res += setAllNodeElements(ctx, nodePK, elements, checkSecurity, refreshSecurity);
		}
		return res;
	}
	
	public void ejbCreate() throws CreateException {
	}

	public javax.ejb.SessionContext getSessionContext() {
		return mySessionContext;
	}

	public void ejbActivate() throws EJBException {
		logger = LoggerFactory.getLogger(this.getClass().getName());  	
	}
	public void ejbPassivate() throws EJBException {
		logger = null;  	
	}	
	public void ejbRemove() throws EJBException {
	}	
	
	/**
	 * The container calls this before other bean methods, so the context is in place for the
	 * rollback calls in the writers.
	 */
	public void setSessionContext(SessionContext ctx) throws EJBException {
		mySessionContext = ctx;
		logger = LoggerFactory.getLogger(this.getClass().getName());  	
	}
}
