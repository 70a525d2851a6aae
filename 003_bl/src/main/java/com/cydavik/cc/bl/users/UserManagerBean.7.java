package com.cydavik.cc.bl.users;

import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewException;
import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewNotFoundException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import org.apache.log4j.Logger;

public class UserManagerBean implements SessionBean, UserManager {

    private SessionContext mySessionCtx;
    protected Logger logger;
    
    /**
     *  Get The default Node Category Custom View for the given user.
     *  1.The user's own default view is returned first.
     *  2.Otherwise the system wide node view is returned.
     *  3.Otherwise the system default view is returned.
     * @param ctx						-	Command Executor Context 
     * @param userPK					-	User PK  
     */
    public CategoryCustomView getUserDefaultNodeCategoryCustomView(CommandExecutorContext ctx,
                                                                   UserPK userPK) throws CustomViewException {
        try {
        	QueryManager query = BeanHelper.getQueryManager();
            QueryResult queryResult = null;
        	Map queryParams = new HashMap();

        	//1. The user's own default view, queried again from the database.
            queryParams.put("userName", userPK.getUid());
            queryResult = query.executeQuery("GET_DEFAULT_NODE_CATEGORY_CUSTOM_VIEW_BY_USER",
                    queryParams,0,0);
            if ( queryResult.getResultRows() != null && (!queryResult.getResultRows().isEmpty()) ) {
                Iterator i = queryResult.getResultRows().iterator();
                // Only the first returned row is used. If several rows match, the order in which
                // the query returns them decides which view wins.
                QueryResultRow row = (QueryResultRow) i.next();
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
                // Group views hold node or appliance groups and other views hold categories. The
                // detail loader must match the flag, or the elements come from the wrong detail
                // table.
                if (view.getIsGroupView()) {
                	Collection v = getUserNodeGroupCustomViewDetails(ctx, pk);
                	view.setViewElements(v);
                }
                else {
                	Collection v = getUserCategoryCustomViewDetails(ctx, pk);
                	view.setViewElements(v);
                }
                return view;
            }
        	
            //2. The system wide node view, if one is set.
			queryResult = query.executeQuery("GET_SYSTEM_WIDE_NODE_CATEGORY_CUSTOM_VIEW");            
			// Step 2 runs its query with no parameters, so the system wide view is the same for
			// every user.
			if ( queryResult.getResultRows() != null && (!queryResult.getResultRows().isEmpty())) {
				Iterator i = queryResult.getResultRows().iterator();
				QueryResultRow row = (QueryResultRow) i.next();
				CategoryCustomViewPK pk = new CategoryCustomViewPK((Integer)row.getColumnValue("id"));
				CategoryCustomView view = new CategoryCustomView(pk);
				view.setIsDefault((Boolean)row.getColumnValue("isDefault"));
				view.setUsername((String)row.getColumnValue("userName"));
				view.setViewName((String)row.getColumnValue("viewName"));
				view.setIsApplianceView((Boolean)row.getColumnValue("isApplianceCategory"));
				view.setIsNodeView((Boolean)row.getColumnValue("isNodeCategory"));
                view.setIsSystemWideView((Boolean)row.getColumnValue("isSystemWide"));
                view.setIsSystemDefaultView((Boolean) row.getColumnValue("isSystemDefault"));
                view.setIsGroupView((Boolean)row.getColumnValue("isGroupView"));
                view.setIsDownloadOnDemand((Boolean)row.getColumnValue("isDownloadOnDemand"));
	        	if (view.getIsGroupView()) {
	            	Collection v = getUserNodeGroupCustomViewDetails(ctx, pk);
	            	view.setViewElements(v);
	            }
	            else {
	            	Collection v = getUserCategoryCustomViewDetails(ctx, pk);
	            	view.setViewElements(v);
	            }
				return view;
			}
		    
            //3. the system default view will be returned.
            queryResult = query.executeQuery("GET_SYSTEM_DEFAULT_NODE_CATEGORY_CUSTOM_VIEW",
                                             queryParams, 0, 0);

            //Get the correct default view.
            if (queryResult.getResultRows() != null && (!queryResult.getResultRows().isEmpty())) {
                Iterator i = queryResult.getResultRows().iterator();
                QueryResultRow row = (QueryResultRow) i.next();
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
                	Collection v = getUserNodeGroupCustomViewDetails(ctx, pk);
                	view.setViewElements(v);
                }
                else {
                	Collection v = getUserCategoryCustomViewDetails(ctx, pk);
                	view.setViewElements(v);
                }

                return view;
            }
            else {
                // This is reached only when the user view, the system wide view and the system
                // default view are all absent. Callers can tell "nothing configured" apart from a
                // database failure by this subclass.
                throw new CustomViewNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_DEFAULT_NODE_CATEGORY_CUSTOMVIEW_NOT_FOUND"));
            }
        }
        catch (QueryException e) {
            // Query failures are wrapped so callers only deal with CustomViewException. Nothing in
            // this method writes, so no rollback is requested here.
            throw new CustomViewException(e);
        }
    }

    /**
     * This adds an appliance view (isApplianceView true). Name checks, default handling and
     * rollback are shared with node views.
     */
    public CategoryCustomViewPK addUserApplianceCustomView(CommandExecutorContext ctx,
            UserPK userPK, CategoryCustomView view) throws CustomViewException {
        return addUserCustomView(ctx, userPK, view, true);
    }

    public void updateUserApplianceCustomView(CommandExecutorContext ctx,
            UserPK userPK, CategoryCustomView view) throws CustomViewException {
        updateUserCategoryCustomView(ctx, userPK, view, true);
    }

    public void deleteUserApplianceCategoryCustomView(CommandExecutorContext ctx,
            UserPK userPK, CategoryCustomViewPK viewPK, String viewName)
            throws CustomViewException {
        deleteUserCategoryCustomView(ctx, userPK, viewPK, true, viewName);

    }

    /**
     * The trailing true is the flag the add path sets to false for its existence check.
     */
    public CategoryCustomView getUserApplianceCategoryCustomView(CommandExecutorContext ctx,
            UserPK userPK, CategoryCustomViewPK viewPK)
            throws CustomViewException {
        return getUserCategoryCustomView(ctx, userPK, viewPK, true, true);
    }

    public CategoryCustomView getUserApplianceCustomView(CommandExecutorContext ctx,
            UserPK userPK, String viewName) throws CustomViewException {
        return getUserCategoryCustomView(ctx, userPK, viewName, true, true);
    }

    /**
     * This adds a node view (isApplianceView false) through the same path as appliance views.
     */
    public CategoryCustomViewPK addUserNodeCustomView(CommandExecutorContext ctx,
            UserPK userPK, CategoryCustomView view) throws CustomViewException {
        return addUserCustomView(ctx, userPK, view, false);
    }

    public void updateUserNodeCustomView(CommandExecutorContext ctx, UserPK userPK,
            CategoryCustomView view) throws CustomViewException {
        updateUserCategoryCustomView(ctx, userPK, view, false);
    }

    public void deleteUserNodeCategoryCustomView(CommandExecutorContext ctx, UserPK userPK,
            CategoryCustomViewPK viewPK, String viewName)
            throws CustomViewException {
        deleteUserCategoryCustomView(ctx, userPK, viewPK, false, viewName);
    }

    public CategoryCustomView getUserNodeCategoryCustomView(CommandExecutorContext ctx, UserPK userPK,
            CategoryCustomViewPK viewPK) throws CustomViewException {
        return getUserCategoryCustomView(ctx, userPK, viewPK, false, true);
    }

    public CategoryCustomView getUserNodeCustomView(CommandExecutorContext ctx, UserPK userPK,
            String viewName) throws CustomViewException {
        return getUserCategoryCustomView(ctx, userPK, viewName, false, true);
    }


    /**
     * Gets all the user name that is related to an AppliancePolicy
     */
    public Collection getAllUserNameRelatedWith(CommandExecutorContext ctx, AppliancePolicyPK policyPK) throws UserManagerException {
        try {
            QueryManager query = BeanHelper.getQueryManager();
            QueryResult queryResult = null;
            Map queryParams = new HashMap();

            queryParams.put("policyId", policyPK.getId());

            queryResult = query.executeQuery("GET_ALL_USER_NAME_RELATED_TO_APPLIANCE_POLICY",
                    					   queryParams);
            // The result is never null. When no user matches, an empty list is returned.
            Collection usernames = new ArrayList();

            if (queryResult.getResultRows() != null  && !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow) i.next();
                    // Names are added in the order the query returns them. Duplicates are kept if
                    // the query yields them.
                    usernames.add((String) row.getColumnValue("username"));
                }
            }
            return usernames;

        } catch (QueryException qex) {
            // Only QueryException is wrapped. These lookups write nothing, so no rollback is
            // requested.
            throw new UserManagerException(qex);
        }

    }

    /**
     * Gets all the user name that is related to an ApplianceGroup
     */
    public Collection getAllUserNameRelatedWith(CommandExecutorContext ctx, ApplianceGroupPK applianceGroupPK) throws UserManagerException {
        try {
            QueryManager query = BeanHelper.getQueryManager();
            QueryResult queryResult = null;
            Map queryParams = new HashMap();

            queryParams.put("applianceGroupId", applianceGroupPK.getId());

            queryResult = query.executeQuery("GET_ALL_USER_NAME_RELATED_TO_APPLIANCE_GROUP",
                    					   queryParams);
            // This is the same contract as the policy variant: an empty list when nothing matches,
            // never null.
            Collection usernames = new ArrayList();

            if (queryResult.getResultRows() != null  && !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow) i.next();
                    usernames.add((String) row.getColumnValue("username"));
                }
            }
            return usernames;

        } catch (QueryException qex) {
            throw new UserManagerException(qex);
        }

    }


    /**
     * Gets all the user name that is related to an Nodegroup
     */
    public Collection getAllUserNameRelatedWith(CommandExecutorContext ctx, NodeGroupPK nodeGroupPK) throws UserManagerException {
        try {
            QueryManager query = BeanHelper.getQueryManager();
            QueryResult queryResult = null;
            Map queryParams = new HashMap();

            queryParams.put("nodeGroupId", nodeGroupPK.getId());

            queryResult = query.executeQuery("GET_ALL_USER_NAME_RELATED_TO_NODE_GROUP",
                    					   queryParams);
            // This is the same contract again: an empty list, never null.
            Collection usernames = new ArrayList();

            if (queryResult.getResultRows() != null  && !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow) i.next();
                    usernames.add((String) row.getColumnValue("username"));
                }
            }
            return usernames;

        } catch (QueryException ex) {
            throw new UserManagerException(ex);
        }
    }

    /**
     * Adds an Custom View for current User. If view is a default view it will
     * be added as the only default view for current user and ALL previous default
     * views of that user are set to non-default. There can only be one
     * default custom view.
     * 
     * @param ctx               -    Command Executor Context
     * @param userPK            -    User PK
     * @param view                -    The CustomView to add
     * @param isApplianceView   -    Identifies whether the view is an Appliance view or NOT
     * @return                 -    CustomViewPK
     * @throws CustomViewException
     */
    private CategoryCustomViewPK addUserCustomView(CommandExecutorContext ctx, UserPK userPK,
                                                   CategoryCustomView view, boolean isApplianceView)
            throws CustomViewException {
        try {
            /**
             * Check to see whether the custom view name already exist
             */
            try {
                // The name is checked before the lookup, because the lookup and the later insert
                // both key on it. These exceptions are not CustomViewNotFoundException, so the
                // inner catch lets them through and the outer catch rolls back.
                if (view.getViewName() == null) {
                    if (isApplianceView)
                        throw new CustomViewException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_APPLIANCE_CUSTOMVIEW_VIEWNAME_NULL"));
                    else
                        throw new CustomViewException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_NODE_CUSTOMVIEW_VIEWNAME_NULL"));
                }

                // The last argument is false here, while the public getters pass true. The
                // existing-name check can therefore treat a missing view differently from a normal
                // lookup. A non-null result means the name is already taken by this user for this
                // kind of view.
                CategoryCustomView foundView = getUserCategoryCustomView(ctx, userPK, view
                        .getViewName(), isApplianceView, false);
                if (foundView != null) {
                    if (isApplianceView)
                        throw new CustomViewException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_APPLIANCE_CUSTOMVIEW_VIEWNAME_ALREADY_EXISTS", new String[] { view.getViewName() } ));
                    else
                        throw new CustomViewException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_NODE_CUSTOMVIEW_VIEWNAME_ALREADY_EXISTS", new String[] { view.getViewName() } ));
                }

                // The null check is needed because getIsSystemWideView returns a Boolean. A system
                // wide view must also have a name that is unique among all users, not only this
                // one.
                if(view.getIsSystemWideView()!= null && view.getIsSystemWideView()){
                	if (isApplianceView) {
                		this.checkCustomViewNameExist(view.getViewName(), false);
                	}
                	else {
                		this.checkNodeCustomViewNameExist(view.getViewName(), false);
                	}
                }
            }
            catch (CustomViewNotFoundException ex) {
                //expect this exception to be thrown when the view name
                // does not exist and handle it to proceed
            }

            Sequence seq = BeanHelper.getSequence();
            QueryManager query = BeanHelper.getQueryManager();
            QueryResult queryResult = null;
            Map queryParams = new HashMap();

            // The id is taken from the sequence before any insert, so that the view row and all
            // its detail rows can share it as the foreign key.
            Integer viewID = new Integer(seq.getNextSequenceNumber(
            					DBUtil.getCustomViewTableName(), false));
            queryParams.put("id", viewID);
            queryParams.put("userName", userPK.getUid());
            queryParams.put("viewName", view.getViewName());
            queryParams.put("isDefault", view.getIsDefault());
            queryParams.put("isSystemWide", view.getIsSystemWideView());
            queryParams.put("isGroupView", view.getIsGroupView());
            queryParams.put("isDownloadOnDemand", view.getIsDownloadOnDemand());

            // This runs before the insert, so the new view ends up as the user's only default of
            // this kind. If it ran afterwards, it would also clear the new view's flag.
            if (view.getIsDefault() != null && view.getIsDefault() == true ) {
                //There can only be ONE Default custom view for each user and ALL previous
                // default views must be set to non-default
                setAllUserCategoryCustomViewToNonDefault(ctx, userPK, isApplianceView);

            }
            
            if(isApplianceView){
            	if (view.getIsSystemWideView()){
            		// Any existing system wide appliance view is cleared first, so at most one
            		// remains after the insert.
            		queryResult = query.executeQuery("RESET_SYSTEM_WIDE_APPLIANCE_CUSTOM_VIEW");
            	}
            	
            	queryResult = query.executeQuery("INSERT_APPLIANCE_CATEGORY_CUSTOM_VIEW", queryParams);
            }else{
            	if (view.getIsSystemWideView()){
            		// This is the same single-system-wide rule, applied to node views.
            		queryResult = query.executeQuery("RESET_SYSTEM_WIDE_NODE_CUSTOM_VIEW");
            	}
                queryResult = query.executeQuery("INSERT_NODE_CATEGORY_CUSTOM_VIEW",
        				queryParams);
            }
            
            // An insert that touches no rows counts as failure. The outer catch then marks the
            // transaction for rollback, which also undoes the default and system wide resets done
            // above.
            if (queryResult.getUpdatedRows() == 0) {
                throw new CustomViewException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_CATEGORIES_CUSTOMVIEW"));
            }
            // Details are inserted only after the view row exists, because each detail row carries
            // viewID.
            insertCustomViewData(view, viewID, isApplianceView, seq, query);
            logger.info("Custom category view:" + view.getViewName() + " for user: " + userPK.getUid() + " added");
            return new CategoryCustomViewPK(viewID);
        }
        catch (CustomViewException ex) {
            // setRollbackOnly makes the container discard every write done in this call, including
            // the non-default reset, the system wide reset and any detail rows already inserted.
            // The exception is then rethrown unchanged.
            mySessionCtx.setRollbackOnly();
            throw ex;
        }
        catch (QueryException e) {
            // Query errors get the same rollback, then they are wrapped as CustomViewException.
            mySessionCtx.setRollbackOnly();
            throw new CustomViewException(e);
        }
    }
    
    /**
     * This writes one detail row per view element, in iteration order. A null or empty element
     * collection inserts nothing and leaves a view with no details. Every element must have the
     * type the flags demand, or the cast fails with ClassCastException.
     */
    private void insertCustomViewData( CategoryCustomView view, Integer viewId,  
    		boolean isApplianceView, Sequence seq, QueryManager query) throws QueryException, CustomViewException {
        // sortOrder is pre-incremented, so it starts at 1. For three elements it stores 1, 2 and
        // 3, which keeps the caller's element order.
        int sortOrder = 0;
        //Insert element details for a custom view
        if (view.getViewElements() != null && !view.getViewElements().isEmpty()) {
        	for (Iterator iterator = view.getViewElements().iterator(); iterator
        	.hasNext();) {
        		Map insertDetailsQueryParams = new HashMap();
        		
        		insertDetailsQueryParams.put("viewID", viewId);
        		insertDetailsQueryParams.put("sortOrder", new Integer(++sortOrder));
        		
        		// Group views store group ids and other views store category ids. Each kind has
        		// its own detail table and sequence.
        		if (view.getIsGroupView()) {
        			if (isApplianceView){
        				// Appliance group views expect ApplianceGroup elements whose primary key
        				// is an ApplianceGroupPK.
        				ApplianceGroup applianceGroup = (ApplianceGroup) iterator.next();
        				
        				// Each detail row takes its own id from the sequence of its own table,
        				// separate from the view id.
        				Integer viewDetailId = new Integer(seq.getNextSequenceNumber(DBUtil.getCustomApplianceGroupViewDetailTableName()));
        				insertDetailsQueryParams.put("viewDetailID", viewDetailId);
        				
        				insertDetailsQueryParams.put("applianceGroupId", ((ApplianceGroupPK) applianceGroup.getPrimaryKey()).getId());
        				QueryResult detailsQueryResult = query.executeQuery(
        						"INSERT_APPLIANCE_GROUP_CUSTOM_VIEW_DETAILS", insertDetailsQueryParams);
        				
        				// A detail insert that touches no rows throws. The caller then rolls back
        				// the whole view, including the details already written.
        				if (detailsQueryResult.getUpdatedRows() == 0) {
        					throw new CustomViewException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_APPLIANCE_GROUP_CUSTOMVIEW"));
        				}
        			}
        			else {
        				// Node group views expect NodeGroupData elements. Only the id of their pk
        				// is stored.
        				NodeGroupData nodeGroupData = (NodeGroupData) iterator.next();
        				
        				Integer viewDetailId = new Integer(seq.getNextSequenceNumber(DBUtil.getCustomNodeGroupViewDetailTableName()));
        				insertDetailsQueryParams.put("viewDetailID", viewDetailId);
        				
        				insertDetailsQueryParams.put("nodeGroupId", nodeGroupData.getPk().getId());
        				QueryResult detailsQueryResult = query.executeQuery(
        						"INSERT_NODE_GROUP_CUSTOM_VIEW_DETAILS", insertDetailsQueryParams);
        				
        				if (detailsQueryResult.getUpdatedRows() == 0) {
        					throw new CustomViewException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_NODE_GROUP_CUSTOMVIEW"));
        				}
        			}
        		}
        		else {
        			// Non-group views expect Category elements with a CategoryPK, for both
        			// appliance and node views. The same insert and detail table serve both.
        			Category category = (Category) iterator.next();
        			
        			Integer viewDetailId = new Integer(seq.getNextSequenceNumber(DBUtil.getCustomViewDetailTableName()));
        			insertDetailsQueryParams.put("viewDetailID", viewDetailId);
        			
        			insertDetailsQueryParams.put("categoryId", ((CategoryPK) category.getPrimaryKey()).getCategoryId());
        			QueryResult detailsQueryResult = query.executeQuery(
        					"INSERT_CATEGORY_CUSTOM_VIEW_DETAILS", insertDetailsQueryParams);
        			
        			if (detailsQueryResult.getUpdatedRows() == 0) {
        				throw new CustomViewException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_CATEGORIES_CUSTOMVIEW"));
        			}
        		}
        	}
        }
    }
}
