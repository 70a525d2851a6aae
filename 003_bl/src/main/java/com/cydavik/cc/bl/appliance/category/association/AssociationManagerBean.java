/*
 * Session EJB that stores categories and their elements (allowed values) through named queries run
 * by the QueryManager, and keeps appliance and node group rules in line with them. Adds, renames
 * and deletes check for duplicates first and write an audit entry on success. When an element
 * value is renamed or deleted, group rules that test that value are found by walking each group's
 * rule tree; a delete asks the user to confirm through a question request. Changes that can affect
 * rules fire the appliance and node security cache updates. Failures mark the container
 * transaction rollback-only through the session context, so setSessionContext must run before any
 * business method.
 */
package com.cydavik.cc.bl.appliance.category.association;

import com.cydavik.cc.bl.appliance.category.exceptions.ApplianceCategoryException;
import com.cydavik.cc.bl.appliance.category.exceptions.AssignCategoryNotAllowedException;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.exceptions.ApplianceSecurityException;
import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.appliance.security.group.appliance.exceptions.ApplianceGroupException;
import com.cydavik.cc.bl.appliance.security.rule.objects.BinaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.UnaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.AbstractRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeCategoryRule;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.io.objects.QuestionUserInputResponse;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputRequest;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.node.security.exceptions.NodeSecurityException;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.node.security.group.exceptions.NodeGroupException;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.category.pk.ElementPK;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AssociationManagerBean implements SessionBean, AssociationManager {

	private static final long serialVersionUID = 3256718481398380087L;
	
	/**
	 * Set only by setSessionContext; every error path that calls setRollbackOnly depends on it.
	 */
	private SessionContext mySessionCtx;
	/**
	 * Created in setSessionContext and again in ejbActivate, cleared in ejbPassivate;
	 * updateElement dereferences it at entry and in its finally block.
	 */
	protected Logger logger;
	/**
	 * Receives one entry per successful category or element add, delete or modify, with message
	 * codes and names as arguments.
	 */
	protected AuditTrailLogger auditTrailLogger;
	protected ErrorLogger errorLogger;
	
	public AssociationManagerBean() {
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.category.association.AssociationManager#addCategory(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.category.Category)
	 */
	public void addCategory(CommandExecutorContext ctx, Category category) throws ApplianceCategoryException {
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			
			Category foundCategory = null;
			// Uniqueness is by name alone: an existing category with the same name blocks the add
			// whatever its appliance or node flags.
			foundCategory = findCategoryByName(ctx, category.getName());
			if(foundCategory != null)
				throw new ApplianceCategoryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.EXCEPTION_DUPLICATE_ENTRY_CATEGORY", new String[] { foundCategory.getName() }));
			
			Map queryParams = new HashMap();
			
			Sequence seq = BeanHelper.getSequence();
			// The key comes from the category-table sequence, not from the argument, so any
			// primary key already set on the category is not used.
			int id= seq.getNextSequenceNumber(DBUtil.getCategoryTableName());
			queryParams.put("categoryId", new Integer(id));
			queryParams.put("name", category.getName());
			queryParams.put("valueType", category.getValueType());
			queryParams.put("isApplianceCategory", category.getIsApplianceCategory());
			queryParams.put("isNodeCategory", category.getIsNodeCategory());
			
			
			QueryResult qr = qm.executeQuery("ADD_CATEGORY", queryParams);
			
			// Zero updated rows means the insert had no effect. This failure and the duplicate
			// above are thrown directly; only a QueryException reaches the catch that marks the
			// transaction rollback-only.
			if(qr.getUpdatedRows() == 0)
				throw new ApplianceCategoryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.EXCEPTION_CATEGORY_NOT_ADDED", new String[] { category.getName() }));
			// Audited only after the insert is known to have changed a row.
			auditTrailLogger.info(MessageCode.CATEGORY_ADDED, new Object[] {category.getName()});
			
		} catch(QueryException qex) {
			// Marks the container transaction so it cannot commit, then rethrows wrapped in the
			// category exception.
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(qex);
		}
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.category.association.AssociationManager#deleteCategory(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK)
	 */
	public void deleteCategory(CommandExecutorContext ctx, CategoryPK pk) throws ApplianceCategoryException {

		try {
			QueryManager qm = BeanHelper.getQueryManager();
			ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
			NodeSecurityManager nsm = BeanHelper.getNodeSecurityManager();
			
			// The lookup comes before the delete for two reasons: a missing id throws here before
			// anything is removed, and the name is kept for the audit entry because the row is
			// gone afterwards.
			String categoryName = findCategoryByPK(pk).getName();
			
			Map queryParams = new HashMap();
			queryParams.put("categoryId", pk.getCategoryId());
			
			QueryResult result = qm.executeQuery("DELETE_CATEGORY", queryParams);
			// The audit entry is written whatever the updated-row count is.
			auditTrailLogger.info(MessageCode.CATEGORY_DELETED, new Object[] {categoryName});

			// The security caches are refreshed only when a row was really removed, since group
			// rules refer to categories by name.
			if(result.getUpdatedRows() > 0){
				asm.fireAppliaceSecurityCacheUpdate();
				nsm.fireSecurityCacheUpdate();
			}
			
		} catch(ApplianceSecurityException qex) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(qex);
		} catch(NodeSecurityException nex) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(nex);
		} catch(QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(qex);
		} 
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.category.association.AssociationManager#updateCategory(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.category.Category, java.util.Collection)
	 */
	public void updateCategory(CommandExecutorContext ctx, Category category, Collection groupsForUpdate) throws ApplianceCategoryException {

		try {
			ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
			NodeSecurityManager nsm = BeanHelper.getNodeSecurityManager();
			QueryManager qm = BeanHelper.getQueryManager();
			
			// A clash counts only when the same name belongs to a different key; a category that
			// keeps its own name matches itself and passes.
			Category cat_db = findCategoryByName(ctx, category.getName());
			if(cat_db != null && !cat_db.getPrimaryKey().equals(category.getPrimaryKey()))
				throw new ApplianceCategoryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.EXCEPTION_DUPLICATE_ENTRY_CATEGORY", new String[] { cat_db.getName() }));

			// Reloading by key gives the stored (old) name used below to detect a rename; it
			// throws if the category no longer exists.
			cat_db = findCategoryByPK((CategoryPK) category.getPrimaryKey());
			// Called only for its exception: it rejects flags that narrow the category to one
			// object type while objects of the other type still use it. Its return value is not
			// read.
			isCategoryAssignable(ctx, category);
			
			Map queryParams = new HashMap();
			// valueType is not among the parameters sent to UPDATE_CATEGORY.
			queryParams.put("categoryId", ((CategoryPK) category.getPrimaryKey()).getCategoryId());
			queryParams.put("name", category.getName());
			queryParams.put("isApplianceCategory", category.getIsApplianceCategory());
			queryParams.put("isNodeCategory", category.getIsNodeCategory());
			
			QueryResult result = qm.executeQuery("UPDATE_CATEGORY", queryParams);
			if(result.getUpdatedRows() > 0){
				// Rename branch. For example, renaming "Rack" to "Row" with the same key saves the
				// groups supplied by the caller, refreshes both security caches and logs old and
				// new names.
				if(cat_db != null && cat_db.getPrimaryKey().equals(category.getPrimaryKey()) && !category.getName().equals(cat_db.getName())){
					// Unlike updateElement, this method does not collect the affected groups
					// itself; it saves whatever groupsForUpdate the caller passed.
					updateCategoryReferencesInRules(ctx, groupsForUpdate);
					asm.fireAppliaceSecurityCacheUpdate();
					nsm.fireSecurityCacheUpdate();
					auditTrailLogger.info(MessageCode.CATEGORY_MODIFIED_NAME_CHANGED, new Object[] {cat_db.getName(), category.getName()});
				}else{
					// Reached when the name is unchanged, so the stored name is the one logged.
					auditTrailLogger.info(MessageCode.CATEGORY_MODIFIED, new Object[] {cat_db.getName()});
				}
			}
			
		} catch(ApplianceSecurityException qex) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(qex);
		} catch(NodeSecurityException qex) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(qex);
		} catch(QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(qex);
		} 
	}

	
	/**
	 * Saves each group in the collection through its own manager, so rule changes made in memory
	 * become persistent.
	 */
	private void updateCategoryReferencesInRules(CommandExecutorContext ctx, Collection groupPKs) throws ApplianceCategoryException {
		
		try{
			ApplianceGroupManager applianceGroupManger = BeanHelper.getApplianceGroupManager();
			NodeGroupManager nodeGroupManger =  BeanHelper.getNodeGroupManager();
			
			// A null collection fails inside the try and therefore comes back as an
			// ApplianceCategoryException.
			Iterator iter = groupPKs.iterator();
			while(iter.hasNext()){
				CCObject ccObj = (CCObject)iter.next();
				// Objects that are neither appliance groups nor node groups are skipped without
				// error.
				if(ccObj instanceof ApplianceGroup){
					applianceGroupManger.updateApplianceGroup(ctx, (ApplianceGroup)ccObj);
				}else if(ccObj instanceof NodeGroup){
					nodeGroupManger.updateNodeGroup(ctx, (NodeGroup)ccObj);
				}
			}
		}catch(Exception e){
			throw new ApplianceCategoryException(e);
		}
		
	}


	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.category.association.AssociationManager#getAllCategories(com.cydavik.cc.bl.command.executor.CommandExecutorContext, java.lang.Boolean, java.lang.Boolean)
	 */
	public Collection getAllCategories(CommandExecutorContext ctx,
			Boolean isApplianceCategory, Boolean isNodeCategory) throws ApplianceCategoryException {

		try{
			QueryManager qm = BeanHelper.getQueryManager();
			
			Map queryParams = new HashMap();
			// Both filter flags go to the query as given; how a null flag filters is decided by
			// the query, not here.
			queryParams.put("isApplianceCategory",isApplianceCategory);
			queryParams.put("isNodeCategory", isNodeCategory);
			
			ArrayList allCategories = new ArrayList();
			
			QueryResult qr = qm.executeQuery("GET_ALL_CATEGORIES_BY_FILTER", queryParams);
			// A null result or no rows yields an empty list, never null.
			if(qr == null || qr.getResultRows().isEmpty()) return allCategories;
			
			Iterator i = qr.getResultRows().iterator();
			while(i.hasNext()) {
				QueryResultRow row = (QueryResultRow) i.next();
				
				// Each row becomes a full Category with key, name, value type and both flags.
				CategoryPK pk = new CategoryPK((Integer) row.getColumnValue("categoryId"));
				String name = (String) row.getColumnValue("name");
				String valueType = (String) row.getColumnValue("valueType");
				Boolean categoryIsApplianceCategory = (Boolean) row.getColumnValue("isApplianceCategory");
				Boolean categoryIsNodeCategory = (Boolean) row.getColumnValue("isNodeCategory");
				
				Category category = new Category();
				category.setPrimaryKey(pk);
				category.setName(name);
				category.setValueType(valueType);
				category.setIsApplianceCategory(categoryIsApplianceCategory);
				category.setIsNodeCategory(categoryIsNodeCategory);
				allCategories.add(category);
			}
			
			return allCategories;
		} catch(QueryException qex) {
			throw new ApplianceCategoryException(qex);
		}
	}
	
	/**
	 * Public lookup that returns null when no category has the name, unlike findCategoryByPK,
	 * which throws.
	 */
	public Category findCategoryByName(CommandExecutorContext ctx, String name) throws ApplianceCategoryException{
		try{
			QueryManager qm = BeanHelper.getQueryManager();
			
			Category foundCategory = null;
			Map queryParams = new HashMap();
			queryParams.put("name", name);
			
			QueryResult qr = qm.executeQuery("FIND_CATEGORY_BY_NAME", queryParams);
			if(qr == null || qr.getResultRows().isEmpty()) return null;
			
			foundCategory = new Category();
			// Only the first row is read; any further matches are ignored.
			QueryResultRow row = qr.getResultRows().iterator().next();
			Integer id = (Integer) row.getColumnValue("categoryId");
			foundCategory.setPrimaryKey(new CategoryPK(id));
			foundCategory.setName((String) row.getColumnValue("name"));
			foundCategory.setValueType((String) row.getColumnValue("valueType"));
			foundCategory.setIsApplianceCategory((Boolean) row.getColumnValue("isApplianceCategory"));
			foundCategory.setIsNodeCategory((Boolean) row.getColumnValue("isNodeCategory"));
			
			return foundCategory;
			
		} catch(QueryException e) {
			throw new ApplianceCategoryException(e);
		}
	}
	
	/**
	 * Never returns null: a missing key throws. Callers such as deleteElement and addElements rely
	 * on this to get a name.
	 */
	private Category findCategoryByPK(CategoryPK pk) throws ApplianceCategoryException{
		try{
			QueryManager qm = BeanHelper.getQueryManager();
			
			Category foundCategory = null;
			Map queryParams = new HashMap();
			queryParams.put("categoryId", pk.getCategoryId());
			
			QueryResult qr = qm.executeQuery("FIND_CATEGORY_BY_PK", queryParams);
			// The message receives the numeric category id as its argument.
			if(qr == null || qr.getResultRows().isEmpty()) throw new ApplianceCategoryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.EXCEPTION_CATEGORY_WITH_NAME_NOT_FOUND", new Integer[] { pk.getCategoryId() }));
			
			foundCategory = new Category();
			QueryResultRow row = qr.getResultRows().iterator().next();
			
			Integer id = (Integer) row.getColumnValue("categoryId");
			foundCategory.setPrimaryKey(new CategoryPK(id));
			foundCategory.setName((String) row.getColumnValue("name"));
			foundCategory.setValueType((String) row.getColumnValue("valueType"));
			foundCategory.setIsApplianceCategory((Boolean) row.getColumnValue("isApplianceCategory"));
			foundCategory.setIsNodeCategory((Boolean) row.getColumnValue("isNodeCategory"));
			
			return foundCategory;
			
		} catch(QueryException e) {
			// Marks rollback on a query failure, which findCategoryByName does not do.
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(e);
		}
	}
	
	/**
	 * Throws when no element has the key, so callers always get an element back.
	 */
	private Element findElementByPK(ElementPK pk) throws ApplianceCategoryException{
		try{
			QueryManager qm = BeanHelper.getQueryManager();
			
			Element foundElement = null;
			Map queryParams = new HashMap();
			queryParams.put("categoryElementId", pk.getCategoryElementId());
			
			QueryResult qr = qm.executeQuery("FIND_CATEGORY_ELEMENT_BY_PK", queryParams);
			if(qr == null || qr.getResultRows().isEmpty()) 
				throw new ApplianceCategoryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.ERROR_CATEGORY_ELEMENT_NOT_FOUND", new String[] { pk.getCategoryElementId().toString()}));
			
			foundElement = new Element();
			QueryResultRow row = qr.getResultRows().iterator().next();
			
			// The key is taken from the argument rather than from the row; value and category id
			// come from the row.
			foundElement.setPrimaryKey(pk);
			foundElement.setValue((String) row.getColumnValue("value"));
			foundElement.setCategoryId(new CategoryPK((Integer) row.getColumnValue("categoryId")));
			
			return foundElement;
		} catch(QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(e);
		}
	}
	
	public void addElements(CommandExecutorContext ctx, List elements) throws ApplianceCategoryException {
		
		try{
			// A null list is rejected; an empty list runs no iteration and does nothing.
			if(elements == null) throw new ApplianceCategoryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.EXCEPTION_NO_ELEMENTS_TO_ADD"));
			Element element = null;
			Category category = null;
			String value;
			CategoryPK categoryPK;
			Element db_Element;
			
			for(int i = 0; i < elements.size(); i++){
				
				element = (Element) elements.get(i);
				category = null;
				
				// Each element's own category is looked up, so the integer check applies to every
				// element.
				category = findCategoryByPK(element.getCategoryId());
				
				if(category != null){
					// Only categories whose value type is exactly "Integer" get this check. For
					// example, "12" parses and passes, while "12a" throws NumberFormatException,
					// which is turned into the illegal-integer message.
					if("Integer".equals(category.getValueType())){
						try{
							Integer.parseInt(element.getValue());
						}catch ( NumberFormatException e ) {
							throw new ApplianceCategoryException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.EXCEPTION_ILLEGAL_INTEGER_VALUE", new String[]{element.getValue()}));
						}
					}
				}
				
				value = element.getValue();
				categoryPK = element.getCategoryId();
				// The duplicate check is per element against stored rows. A duplicate later in the
				// list throws after earlier elements have already been inserted.
				db_Element = findElementByNameAndCategory(ctx, element.getCategoryId(), value);
				if(db_Element != null && db_Element.getValue().equals(element.getValue()) && db_Element.getCategoryId().equals(element.getCategoryId()) )
					throw new ApplianceCategoryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.EXCEPTION_DUPLICATE_ENTRY_ELEMENT", new String[] { element.getValue(), findCategoryByPK(element.getCategoryId()).getName() }));
				
				QueryManager qm = BeanHelper.getQueryManager();
				Map queryParams = new HashMap();
				
				Sequence seq = BeanHelper.getSequence();
				// Each element gets its own key from the element-table sequence.
				int id= seq.getNextSequenceNumber(DBUtil.getCategoryElementTableName());
				
				queryParams.put("categoryElementId", new Integer(id));
				queryParams.put("categoryValue", value);
				queryParams.put("categoryId", categoryPK.getCategoryId());
				
				// The updated-row count of the insert is not checked.
				qm.executeQuery("ADD_ELEMENT", queryParams);
				// The category is looked up again only to put its name in the audit entry.
				auditTrailLogger.info(MessageCode.ELEMENT_ADDED, new Object[] {value, findCategoryByPK(element.getCategoryId()).getName()});
			}
				
		} catch(QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(qex);
		}
	}

	public void deleteElement(CommandExecutorContext ctx, ElementPK primaryKey) throws ApplianceCategoryException {
		
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
			NodeSecurityManager nsm = BeanHelper.getNodeSecurityManager();

			// Both lookups throw when the element or its category is missing, so category is never
			// null past this point.
			Element element = findElementByPK(primaryKey);
			Category category = findCategoryByPK(element.getCategoryId());
			// For the "Blade Chassis" category the || short-circuits and no rule check or user
			// prompt happens. For other categories verifyRuleCategoryElement may throw a
			// user-input request when groups use the value; on the rerun a yes answer returns true
			// and a no answer returns false, in which case nothing is deleted.
			if((category != null && category.getName().equals("Blade Chassis")) || verifyRuleCategoryElement(ctx, category.getName(), element.getValue(), null, null, true)){
				Map queryParams = new HashMap();
				queryParams.put("categoryElementId", primaryKey.getCategoryElementId());
			
				QueryResult result = qm.executeQuery("DELETE_ELEMENT", queryParams);
				
				// The audit entry and cache refresh happen only when a row was actually removed.
				if(result.getUpdatedRows() > 0){
					auditTrailLogger.info(MessageCode.ELEMENT_DELETED, new Object[] {element.getValue(), findCategoryByPK(element.getCategoryId()).getName()});
					asm.fireAppliaceSecurityCacheUpdate();
					nsm.fireSecurityCacheUpdate();
				}
			}
			
		} catch(ApplianceSecurityException qex) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(qex);
		} catch(NodeSecurityException nex) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(nex);
		} catch(QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(qex);
		} catch(NodeGroupException e) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(e);
		} catch (ApplianceGroupException e) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(e);
		} 
	}
	
	public void updateElement(CommandExecutorContext ctx, Element element) throws ApplianceCategoryException {
		
		// Requires logger to be set, which setSessionContext or ejbActivate does.
		if(logger.isEnabledFor(Level.DEBUG)){
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.LOG_UPDATE_ELEMENT_BEGIN"));
		}
		
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
			NodeSecurityManager nsm = BeanHelper.getNodeSecurityManager();

			String value = element.getValue();
			// A stored element with the same value and category blocks the update only when it has
			// a different key, so saving an element unchanged passes.
			Element db_Element = findElementByNameAndCategory(ctx, element.getCategoryId(), value);
			if(db_Element != null && db_Element.getValue().equals(element.getValue()) && db_Element.getCategoryId().equals(element.getCategoryId()) && !db_Element.getPrimaryKey().equals(element.getPrimaryKey()))
				throw new ApplianceCategoryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.EXCEPTION_DUPLICATE_ENTRY_ELEMENT", new String[] { element.getValue(), findCategoryByPK(element.getCategoryId()).getName() }));
		
			// Reloading by key gives the old value; it throws if the element was removed.
			db_Element = findElementByPK((ElementPK) element.getPrimaryKey());
			Collection groupsForUpdate = new ArrayList();
			// Runs only when the value changes, with show false, so it never prompts. It rewrites
			// matching rules in memory from the old value to the new one and fills groupsForUpdate
			// with their groups.
			if(!db_Element.getValue().equals(value))
				verifyRuleCategoryElement(ctx, findCategoryByPK(db_Element.getCategoryId()).getName(), db_Element.getValue(), value, groupsForUpdate, false);
			
			Map queryParams = new HashMap();
			queryParams.put("newValue", value);
			queryParams.put("categoryId", element.getCategoryId());
			queryParams.put("value", value);
			// This second put replaces the categoryId set two lines above, so the query receives
			// the plain Integer id.
			queryParams.put("categoryId", element.getCategoryId().getCategoryId());
			queryParams.put("categoryElementId", ((ElementPK) element.getPrimaryKey()).getCategoryElementId());
			
			QueryResult result = qm.executeQuery("UPDATE_ELEMENT", queryParams);

			// The map is not used after the update query.
			queryParams.clear();
			
			if(result.getUpdatedRows() > 0){
				// Value changed: the groups collected above are saved first, then the caches are
				// refreshed so they see the new rule values, then old value, category and new
				// value are audited.
				if(db_Element != null && db_Element.getPrimaryKey().equals(element.getPrimaryKey()) && !element.getValue().equals(db_Element.getValue())){
					updateCategoryReferencesInRules(ctx, groupsForUpdate);
					asm.fireAppliaceSecurityCacheUpdate();
					nsm.fireSecurityCacheUpdate();
					auditTrailLogger.info(MessageCode.ELEMENT_MODIFIED_NAME_CAHNGED, new Object[] {db_Element.getValue(), findCategoryByPK(element.getCategoryId()).getName(), value});
				}else{
					// Reached when the value is unchanged; the value and category name are logged.
					auditTrailLogger.info(MessageCode.ELEMENT_MODIFIED, new Object[] {value, findCategoryByPK(element.getCategoryId()).getName()});
				}
			}
		} catch(ApplianceSecurityException qex) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(qex);
		} catch(NodeSecurityException nex) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(nex);
		} catch(QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(qex);
		} catch (ApplianceGroupException e) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(e);
		} catch (NodeGroupException e) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(e);
		} finally {
			if(logger.isEnabledFor(Level.DEBUG)){
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.LOG_UPDATE_ELEMENT_END"));
			}
		}
	}
	
	/**
	 * Returns the first element that matches value and category, or null. The element's key comes
	 * from the row.
	 */
	public Element findElementByNameAndCategory(CommandExecutorContext ctx, CategoryPK pk, String value) throws ApplianceCategoryException {
		try{
			
			Map queryParams = new HashMap();
			queryParams.put("value", value);
			queryParams.put("categoryId", pk.getCategoryId());
			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult qr = qm.executeQuery("FIND_ELEMENT_BY_NAME_AND_CATEGORY", queryParams);
			// Null or empty result rows yield null; the QueryResult itself is not null-checked
			// here, unlike the other lookups.
			if(qr.getResultRows() == null || qr.getResultRows().isEmpty()) return null;

			Iterator i = qr.getResultRows().iterator();
			if(!i.hasNext()) return null;

			Element elem = new Element();
			QueryResultRow row = (QueryResultRow) i.next();
			elem.setPrimaryKey(new ElementPK((Integer) row.getColumnValue("categoryElementId")));
			elem.setValue((String)row.getColumnValue("value"));
			elem.setCategoryId(new CategoryPK((Integer)row.getColumnValue("categoryId")));
			return elem;
			
		} catch(QueryException qex) {
			throw new ApplianceCategoryException(qex);
		}
	}
	
	/**
	 * Returns CategoryElement DTOs carrying value, element id and category name; the list is
	 * empty, not null, when nothing matches.
	 */
	public Collection findAllElementsforCategory(CommandExecutorContext ctx, CategoryPK pk) throws ApplianceCategoryException{
		
		try{
			QueryManager qm = BeanHelper.getQueryManager();
			
			ArrayList elements = new ArrayList();
			Map queryParams = new HashMap();
			queryParams.put("categoryId", pk.getCategoryId());
			
			QueryResult qr = qm.executeQuery("FIND_ALL_ELEMENTS_FOR_CATEGORY", queryParams);
			
			if(qr == null || qr.getResultRows().isEmpty()) return elements;
			
			Iterator i = qr.getResultRows().iterator();
			while(i.hasNext()) {
				QueryResultRow row = (QueryResultRow) i.next();
				
				CategoryElement ce = new CategoryElement();
				ce.setCategoryValue((String) row.getColumnValue("value"));
				ce.setCategoryElementId((Integer)row.getColumnValue("categoryElementId"));
				ce.setCategoryName((String)row.getColumnValue("name"));
				elements.add(ce);
			}

			return elements;
			
			
		} catch(QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceCategoryException(qex);
		}
	}
	
	/**
	 * Checks that a category restricted to one object type is not already
	 * associated with objects of the other type.
	 * @param ctx
	 * @param newCategory
	 * @throws ApplianceCategoryException 
	 */
	private boolean isCategoryAssignable(CommandExecutorContext ctx,
			Category newCategory) throws ApplianceCategoryException {
		// Decision: both flags true is always allowed; appliance-only checks for nodes that use
		// the category; node-only checks for appliances; neither flag set is allowed without a
		// query.
		Boolean isApplianceCategory = newCategory.getIsApplianceCategory();
		Boolean isNodeCategory = newCategory.getIsNodeCategory();
		
		String sql = null;
		
		if(isApplianceCategory != null && isApplianceCategory && isNodeCategory != null && isNodeCategory){
			return true;
		}
		
		if(isApplianceCategory != null && isApplianceCategory){
			sql = "GET_NODE_IDS_FOR_CATEGORY";
		}else if(isNodeCategory != null && isNodeCategory){
			sql = "GET_APPLIANCE_IDS_FOR_CATEGORY";
		}else{
			return true;
		}
		
		try{
			QueryManager qm = BeanHelper.getQueryManager();
			
			Map  queryParams = new HashMap();
			// Usage is looked up by category name, not by key.
			queryParams.put("categoryName", newCategory.getName());
			QueryResult result = qm.executeQuery(sql, queryParams);
			
			// Any returned row means objects of the excluded type still use the category. For
			// example, marking a category node-only while two appliances carry it throws here.
			if(result != null && result.getResultRows().size() > 0)
				throw new AssignCategoryNotAllowedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.EXCEPTION_ASSIGNMENT_NOT_ALLOWED_WHILE_ASSOCIATED_WITH_OTHER_TYPE"));
					
		}catch(QueryException ex){
			throw new ApplianceCategoryException(ex);
		}
		return true;
	}
	
	/**
	 * Two modes: with a map of old to new chassis names it renames matching elements; with null it
	 * synchronizes the category's elements with the existing blade chassis appliances.
	 */
	public void updateBladeChassisCategory(CommandExecutorContext ctx, Map oldNameToNewName) throws ApplianceCategoryException{
		
		try{
			// A missing category is created with both flags true and value type "String".
			Category category = findCategoryByName(ctx, "Blade Chassis");
			if(category == null){
				Category bladeCategory = new Category();
				bladeCategory.setName("Blade Chassis");
				bladeCategory.setIsApplianceCategory(true);
				bladeCategory.setIsNodeCategory(true);
				bladeCategory.setValueType("String");
				addCategory(ctx, bladeCategory);
				// Re-read by name because addCategory does not return the generated key.
				category = findCategoryByName(ctx, "Blade Chassis");
			}
			
			if(oldNameToNewName != null){	//Rename the elements of renamed blade chassis
				String oldName = null;
				Element element = null;
				
				Iterator oldNamesIt = oldNameToNewName.keySet().iterator();
				while(oldNamesIt.hasNext()){
					oldName = (String) oldNamesIt.next();
					// Old names that have no element in the category are skipped.
					element = findElementByNameAndCategory(ctx, (CategoryPK) category.getPrimaryKey(), oldName);
					if(element != null){
						element.setValue((String) oldNameToNewName.get(oldName));
						// Goes through updateElement so group rules that test the old name are
						// rewritten as well.
						updateElement(ctx, element);
					}
				}
			}else{	//Synchronize the category elements with the blade chassis on enabled ports
				CategoryElement cElement = null;
				
				// Maps each existing element value to its element id.
				Map elementValueToElementId = new HashMap();
				Collection<CategoryElement> elements = findAllElementsforCategory(ctx, (CategoryPK) category.getPrimaryKey());
				Iterator<CategoryElement> catElementsIt = elements.iterator();
				while(catElementsIt.hasNext()){
					cElement = catElementsIt.next();
					elementValueToElementId.put(cElement.getCategoryValue(), cElement.getCategoryElementId());
				}
				
				ApplianceManager am = BeanHelper.getApplianceManager();
				Collection<AppliancePK> bladeChassisPKs = am.findAllAppliancePKByApplianceType("Blade Chassis");
				
				AppliancePK applPK = null;
				BladeChassis appl = null;
				Port port = null;
				Element element = null;
				Integer cElementId = null;
				Map elementsToAdd = new HashMap();
				Collection elementsToRemove = new ArrayList();
				
				// Every existing element starts out marked for removal and is unmarked when a
				// chassis with that name sits on an enabled port.
				elementsToRemove.addAll(elementValueToElementId.keySet());
				
				Iterator chassisIt = bladeChassisPKs.iterator();
				while(chassisIt.hasNext()){
					applPK = (AppliancePK)chassisIt.next();
					appl = (BladeChassis)am.getAppliance(ctx, applPK);
					port = am.getPort(ctx, appl.getConnectedTo());
					
					// Example: elements {A, B}; chassis A and C on enabled ports, B on a disabled
					// port. A is unmarked, C is queued for adding, B stays marked. The result is
					// that B is deleted and C is added. The second containsKey check stops two
					// chassis with one name from being queued twice.
					if(!elementValueToElementId.containsKey(appl.getName()) && !elementsToAdd.containsKey(appl.getName())){
						// A new chassis gets an element only when its connected port is enabled.
						if(port.getIsEnabled()){
							element = new Element();
							element.setValue(appl.getName());
							element.setCategoryId((CategoryPK) category.getPrimaryKey());
							
							elementsToAdd.put(appl.getName(), element);
						}
					}else{
						if(port.getIsEnabled()){
							elementsToRemove.remove(appl.getName());
						}
					}
				}
				
				Iterator iterator = elementsToRemove.iterator();
				while(iterator.hasNext()){
					// Each marked value is mapped back to its element id.
					cElementId = (Integer) elementValueToElementId.get(iterator.next());
					
					if(cElementId != null){
						// Deleting in this category skips the confirmation prompt in
						// deleteElement.
						deleteElement(ctx, new ElementPK(cElementId));
					}
				}
				
				List elementsToAddToList = new ArrayList();
				elementsToAddToList.addAll(elementsToAdd.values());
				// If nothing was queued, addElements receives an empty list and does nothing.
				addElements(ctx, elementsToAddToList);
			}
		
		}catch(ApplianceManagerException e){
			throw new ApplianceCategoryException(e);
		}
	}
	
	/**
	 * Finds the appliance and node groups whose rules reference the given element value of the given category.
	 * @param ctx
	 * @param categoryName
	 * @param elementValue
	 * @param newValue
	 * @param groupForUpdate
	 * @param show
	 * @throws ApplianceGroupException 
	 * @throws NodeGroupException 
	 */
	public boolean verifyRuleCategoryElement(CommandExecutorContext ctx, String categoryName, String elementValue, String newValue, Collection groupForUpdate, boolean show) throws ApplianceGroupException, NodeGroupException, ApplianceCategoryException {
		// Walks every appliance group and node group rule, collecting the names of groups whose
		// rule on categoryName holds elementValue. When newValue is given, matching rules are renamed in
		// memory and their groups added to groupForUpdate for saving later.
		ArrayList appGroupsCategroy = new ArrayList();
		// Names of the appliance groups and node groups whose rules match, used to build the
		// confirmation question.
		ArrayList nodeGroupsCategroy = new ArrayList();

		ApplianceGroupManager applianceGroupManager = BeanHelper.getApplianceGroupManager();
		NodeGroupManager nodeGroupManager = BeanHelper.getNodeGroupManager();
		
		ApplianceGroup appGroup = null;
		NodeGroup nodeGroup = null;
		
		Collection appGroups = applianceGroupManager.findAllApplianceGroups(ctx);
		Iterator iter = appGroups.iterator();
		while(iter.hasNext()) {
			// Each group is fetched again by its key before its rule tree is walked.
			appGroup = applianceGroupManager.getApplianceGroup(ctx, (ApplianceGroupPK)((ApplianceGroup)iter.next()).getPrimaryKey());
			Rule rule = appGroup.getRule(); 
			verifyRuleCategoryElement(appGroup, nodeGroup, rule, appGroupsCategroy, categoryName, elementValue, newValue, groupForUpdate);
		}
		
		Collection nodeGroups = nodeGroupManager.findAllNodeGroups(ctx);
		Iterator iter1 = nodeGroups.iterator();
		while(iter1.hasNext()) {
			nodeGroup = nodeGroupManager.getNodeGroup(ctx, (NodeGroupPK)((NodeGroup)iter1.next()).getPrimaryKey());
			Rule rule = nodeGroup.getRule();
			verifyRuleCategoryElement(appGroup, nodeGroup, rule, nodeGroupsCategroy, categoryName, elementValue, newValue, groupForUpdate);
		}

		// The question is built only when show is true and at least one group of either kind
		// exists.
		if(show && (!appGroups.isEmpty() || !nodeGroups.isEmpty())){
			StringBuffer participatedGroups = new StringBuffer();

			if(!appGroupsCategroy.isEmpty()){
				Object names[] = appGroupsCategroy.toArray();
				participatedGroups.append(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.MSG_APPLIANCE_GROUPS"));
				// Each name is followed by ", ", then the last two characters are deleted. For
				// example, G1 and G2 give "G1, G2, ", which becomes "G1, G2".
				for(int i = 0; i < names.length; i++){
					participatedGroups.append(names[i]);
					if(i < names.length)
						participatedGroups.append(", ");
				}
				participatedGroups = participatedGroups.delete(participatedGroups.length() - 2, participatedGroups.length());
			}

			// The localized "and" is placed between the two lists only when both have names.
			if(!appGroupsCategroy.isEmpty() && !nodeGroupsCategroy.isEmpty())
				participatedGroups.append(" " + CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.AND") + " ");
				

			if(!nodeGroupsCategroy.isEmpty()){
				Object names[] = nodeGroupsCategroy.toArray();
				participatedGroups.append(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.MSG_NODE_GROUPS"));
				for(int i = 0; i < names.length; i++){
					participatedGroups.append(names[i]);
					if(i < names.length)
						participatedGroups.append(", ");
				}
				participatedGroups = participatedGroups.delete(participatedGroups.length() - 2, participatedGroups.length());
			}
			
			// The user is asked only when some group actually matched.
			if(participatedGroups.length() > 0){
				// The response id matches the request id built below, so a rerun of the command
				// finds the user's answer here.
				QuestionUserInputResponse proceedDelete = (QuestionUserInputResponse) ctx.findUserInputResponse("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.deleteElement");
			
					if(proceedDelete != null)
					{
						String[] answers = null;
						if(proceedDelete != null)
						{
							answers = proceedDelete.getAnswers();
						}
						// Only the first answer is compared with the localized yes, ignoring case;
						// anything else gives false.
						if(answers != null && CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.ANSWER_YES").equalsIgnoreCase(answers[0])) {
							return true;
						} else {
							return false;
						}
					}
				
				String question = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.QUESTION_DELETE_ELEMENT", new String[]{elementValue, participatedGroups.toString()});
				String yes = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.ANSWER_YES");
				String no = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.ANSWER_NO");
				
				DefaultQuestionUserInputRequest req = new DefaultQuestionUserInputRequest("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.deleteElement", question, new String[]{yes, no}, false);
				
				// Ends the call by throwing the question wrapped in a category exception; the
				// command is expected to run again carrying the answer.
				throw new ApplianceCategoryException(new UserInputRequiredException(req));
			}
		}
		
		// Reached with no matching groups, with no groups at all, or when show is false.
		return true;
	}
	
	/**
	 * Walks the rule tree and collects the names of groups whose rules on the category
	 * match the value, renaming the value when a new one is given.
	 * @param appGroup 
	 * @param nodeGroup 
	 * @param rule
	 * @param groupsCategories 
	 * @param categoryName 
	 * @param value 
	 * @param newValue
	 * @param groupForUpdate
	 */
	private void verifyRuleCategoryElement(ApplianceGroup appGroup, NodeGroup nodeGroup, Rule rule, Collection groupsCategories, String categoryName, String value, String newValue, Collection groupForUpdate ) {
		
		// Leaf rules are tested directly; any other rule is treated as compound and walked
		// recursively.
		if(rule instanceof AbstractRule){
			if(rule instanceof ApplianceCategoryRule){
				ApplianceCategoryRule categoryRule = (ApplianceCategoryRule)rule;
				// A match needs both the exact category name and the exact stored value.
				if(categoryName.equals(categoryRule.getName()) && categoryRule.getValue().equals(value)){
					groupsCategories.add(appGroup.getName());
					if(newValue != null){
						// The rule object is changed in memory only;
						// updateCategoryReferencesInRules saves it later through the group added
						// next.
						categoryRule.updateCategoryValue(value, newValue);
						groupForUpdate.add(appGroup);
					}
				}
			}
			if(rule instanceof NodeCategoryRule){
				NodeCategoryRule categoryRule = (NodeCategoryRule)rule;
				if(categoryName.equals(categoryRule.getName()) && categoryRule.getValue().equals(value)){
					// For node rules the node group's name is recorded, and the node group is the
					// one queued for saving.
					groupsCategories.add(nodeGroup.getName());
					if(newValue != null){
						categoryRule.updateCategoryValue(value, newValue);
						groupForUpdate.add(nodeGroup);
					}
				}
			}
		}else{

			// Both branches of a binary rule are walked; null children are skipped.
			if(rule instanceof BinaryCompoundRule){
				BinaryCompoundRule brule = (BinaryCompoundRule)rule;
				if(brule.getFirstRule() != null)
					verifyRuleCategoryElement(appGroup, nodeGroup, brule.getFirstRule(), groupsCategories, categoryName, value, newValue, groupForUpdate);
				if(brule.getSecondRule() != null)
					verifyRuleCategoryElement(appGroup, nodeGroup, brule.getSecondRule(), groupsCategories, categoryName, value, newValue, groupForUpdate);
			}
			
			// A unary rule has one child, walked the same way when it is not null.
			if(rule instanceof UnaryCompoundRule){
				UnaryCompoundRule urule = (UnaryCompoundRule)rule;
				if(urule.getRule() != null)
					verifyRuleCategoryElement(appGroup, nodeGroup, urule.getRule(), groupsCategories, categoryName, value, newValue, groupForUpdate);
			}
		}
	}

	
	
	public void ejbCreate() throws CreateException {
	}
	
	/**
	 * Returns the context supplied by the container, or null before setSessionContext.
	 */
	public SessionContext getSessionContext() {
		return mySessionCtx;
	}
	
	public void ejbActivate() throws EJBException {
		// Restores the logger that ejbPassivate cleared.
		logger = LoggerFactory.getLogger(this.getClass().getName());
	}
	
	public void ejbPassivate() throws EJBException {
		// Only logger is cleared; the audit and error loggers stay set.
		logger = null;
	}
	
	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbRemove()
	 */
	public void ejbRemove() throws EJBException {
	}
	
	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
	 */
	public void setSessionContext(SessionContext ctx) throws EJBException {
		// The container calls this first; the context and the three loggers set here are needed by
		// every business method.
		mySessionCtx = ctx;
		logger = LoggerFactory.getLogger(this.getClass().getName());
		auditTrailLogger = LoggerFactory.getAuditTrailLogger();
		errorLogger = LoggerFactory.getErrorLogger();
	}

}
