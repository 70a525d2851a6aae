package com.cydavik.cc.bl.users;

import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewException;
import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewNotFoundException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.sequence.Sequence;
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

/**
 * Session bean that reads and writes a user's category custom views, either for appliances or for
 * nodes as chosen by isApplianceView. Every write path marks the container transaction
 * rollback-only before rethrowing, so earlier statements in the same call are undone.
 */
public class UserManagerBean implements SessionBean, UserManager {
	private SessionContext mySessionCtx;

	protected Logger logger;

	/**
	 * Update user defined category custom view
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param userPK
	 *            UserPK
	 * @param view
	 *            CategoryCustomView
	 * @throws CustomViewException
	 */
	private void updateUserCategoryCustomView(CommandExecutorContext ctx, UserPK userPK,
			CategoryCustomView view, boolean isApplianceView) throws CustomViewException {

		// Loads the stored view first so that a missing view fails with
		// CustomViewNotFoundException and a view owned by another user fails with
		// CustomViewException before anything is changed. Fields left null in the incoming view
		// keep their stored values.
		CategoryCustomView storedView = this.getUserCategoryCustomView(ctx, userPK,
				(CategoryCustomViewPK) view.getPrimaryKey(), isApplianceView, false);

		try {
			if (view.getIsDefault() != null) {
				if (view.getIsDefault()) {
					// Clears the default flag on all of this user's views before this one is
					// marked default, so at most one of the user's views of this kind stays
					// default.
					setAllUserCategoryCustomViewToNonDefault(ctx, userPK, isApplianceView);
				}
				storedView.setIsDefault(view.getIsDefault());
			}

			if (view.getViewName() != null) {
				CategoryCustomView viewByName;
				try {
					viewByName = this.getUserCategoryCustomView(ctx, userPK, view
							.getViewName(), isApplianceView, false);
					// A hit whose key equals the stored view's key is the view itself being
					// renamed to its current name, so only a different view with the same name
					// counts as a clash.
					if (viewByName != null
							&& !viewByName.getPrimaryKey().equals(storedView.getPrimaryKey())) {
						if (isApplianceView) {
							throw new CustomViewException(
									CommandCenterCoreMessages
											.getString(
													"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_UPDATE_APPLIANCE_CUSTOMVIEW_VIEWNAME_ALREADY_EXISTS",
													new String[] { view.getViewName() }));
						} else {
							throw new CustomViewException(
									CommandCenterCoreMessages
											.getString(
													"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_UPDATE_NODE_CUSTOMVIEW_VIEWNAME_ALREADY_EXISTS",
													new String[] { view.getViewName() }));

						}
					}

					// if custom view change to system wide store must
					// be unique
					if (view.getIsSystemWideView() != null && view.getIsSystemWideView()) {
						if (isApplianceView) {
							// When the view becomes system wide its name is checked across all
							// stores as well, not only among this user's views.
							this.checkCustomViewNameExist(view.getViewName(), true);
						} else {
							this.checkNodeCustomViewNameExist(view.getViewName(), true);
						}
					}
				} catch (CustomViewNotFoundException e) {
					// we don't care, ok
				}

				// Only reached when no clash was thrown; a not-found result from the name lookup
				// is swallowed above and the rename goes ahead.
				storedView.setViewName(view.getViewName());
			}

			Integer viewID = ((CategoryCustomViewPK) view.getPrimaryKey()).getId();
			QueryManager query = BeanHelper.getQueryManager();
			Sequence seq = BeanHelper.getSequence();

			Map queryParams = new HashMap();
			queryParams.put("id", viewID);
			// Default flag and name come from the merged stored view, while system-wide and
			// download-on-demand are taken straight from the incoming view, so a null there is
			// passed to the update as null.
			queryParams.put("isDefaultView", storedView.getIsDefault());
			queryParams.put("viewName", storedView.getViewName());
			queryParams.put("isSystemWide", view.getIsSystemWideView());
			queryParams.put("isDownloadOnDemand", view.getIsDownloadOnDemand());

			Map resetQueryParams = new HashMap();
			resetQueryParams.put("username", userPK.getUid());

			if (isApplianceView) {
				// Unboxing throws NullPointerException when getIsSystemWideView() is null. That
				// exception is not caught below, so the rollback flag is not set on that path.
				if (view.getIsSystemWideView() == true) {
					// first remove all old system wide custom views
					query.executeQuery("RESET_SYSTEM_WIDE_APPLIANCE_CUSTOM_VIEW");
				}
				// Runs after setAllUserCategoryCustomViewToNonDefault, so both the per-user
				// default and the system default for this user are cleared before the update
				// writes the new flag.
				if ((view.getIsDefault() != null) && (view.getIsDefault())) {
					query.executeQuery(
							"RESET_SYSTEM_DEFAULT_APPLIANCE_CATEGORY_CUSTOM_VIEW",
							resetQueryParams);
				}

			} else {
				if (view.getIsSystemWideView() == true) {
					// first remove all old system wide custom views
					query.executeQuery("RESET_SYSTEM_WIDE_NODE_CUSTOM_VIEW");
				}
				if ((view.getIsDefault() != null) && (view.getIsDefault())) {
					query
							.executeQuery(
									"RESET_SYSTEM_DEFAULT_NODE_CATEGORY_CUSTOM_VIEW",
									resetQueryParams);
				}
			}

			QueryResult queryResult = query.executeQuery(
					"UPDATE_CATEGORY_CUSTOM_VIEW_BY_PK_AND_TYPE", queryParams);
			// Zero updated rows means the row vanished between the lookup and the update; this is
			// treated as a failure and the transaction is rolled back.
			if (queryResult.getUpdatedRows() == 0) {
				throw new CustomViewException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_CATEGORY_CUSTOM_VIEW_NOT_UPDATED"));
			}

			// A null element list leaves the stored details untouched. A non-null list, even an
			// empty one, replaces all existing details.
			if (view.getViewElements() != null) {
				Map params = new HashMap();
				params.put("id", viewID);
				// Group views and category views keep their details in different tables, so the
				// delete must match the kind that insertCustomViewData writes.
				if (view.getIsGroupView()) {
					if (isApplianceView) {
						query.executeQuery("DELETE_ALL_APPLIANCE_GROUP_CUSTOM_VIEW_DETAILS_FOR_CUSTOM_VIEW",
								queryParams);

					} else {
						query.executeQuery("DELETE_ALL_NODE_GROUP_CUSTOM_VIEW_DETAILS_FOR_CUSTOM_VIEW",
								queryParams);
					}
				} else {
					query.executeQuery("DELETE_ALL_CATEGORY_CUSTOM_VIEW_DETAILS_FOR_CUSTOM_VIEW",
							queryParams);
				}
				// Details are reinserted under the same view id after the delete above, so the id
				// stays stable across the update.
				insertCustomViewData(view, viewID, isApplianceView, seq, query);
			}

		} catch (CustomViewException e) {
			mySessionCtx.setRollbackOnly();
			throw e;
		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new CustomViewException(e);
		}
	}

	/**
	 * Delete user defined category custom view for User
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param userPK
	 *            UserPK
	 * @param viewPK
	 *            CategoryCustomViewPK
	 * @throws CustomViewException
	 */
	private void deleteUserCategoryCustomView(CommandExecutorContext ctx, UserPK userPK,
			CategoryCustomViewPK viewPK, boolean isApplianceView, String viewName)
			throws CustomViewException {

		try {
			// Checks existence and ownership first. Not-found is rethrown with a message saying
			// the view was already deleted; an ownership failure passes through unchanged.
			this.getUserCategoryCustomView(ctx, userPK, viewPK, isApplianceView, false);
		} catch (CustomViewNotFoundException e) {
			throw new CustomViewNotFoundException(
					CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_CUSTOMVIEW_ALREADY_DELETED",
									new String[] { viewName }));
		}

		try {
			QueryManager query = BeanHelper.getQueryManager();

			Map queryParams = new HashMap();
			queryParams.put("id", viewPK.getId());

			QueryResult queryResult = null;

			if (isApplianceView) {
				queryResult = query.executeQuery("DELETE_APPLIANCE_CATEGORY_CUSTOM_VIEW_BY_PK",
						queryParams);
			} else {
				queryResult = query.executeQuery("DELETE_NODE_CATEGORY_CUSTOM_VIEW_BY_PK",
						queryParams);
			}

			// Zero deleted rows after a successful lookup means a concurrent delete happened; this
			// is reported as a failure rather than ignored.
			if (queryResult.getUpdatedRows() == 0) {
				if (isApplianceView) {

					throw new CustomViewException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_TO_DELETE_APPLIANCE_CATEGORY_CUSTOMVIEW",
											new Integer[] { viewPK.getId() }));

				} else {
					throw new CustomViewException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_TO_DELETE_NODE_CATEGORY_CUSTOMVIEW",
											new Integer[] { viewPK.getId() }));
				}
			}

		} catch (CustomViewException e) {
			mySessionCtx.setRollbackOnly();
			throw e;
		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new CustomViewException(e);
		}

	}

	/**
	 * Delete all user category custom view for User
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param userPK
	 *            UserPK
	 * @throws CustomViewException
	 */
	private void deleteAllUserCategoryCustomViews(CommandExecutorContext ctx, UserPK userPK)
			throws CustomViewException {

		try {
			QueryManager query = BeanHelper.getQueryManager();

			Map queryParams = new HashMap();
			queryParams.put("userName", userPK.getUid());

			QueryResult queryResult = null;

			queryResult = query.executeQuery("DELETE_ALL_USER_CATEGORY_CUSTOM_VIEWS_BY_USER",
					queryParams);

			// A user with no views is normal, so zero deleted rows is only logged and nothing is
			// rolled back.
			if (queryResult.getUpdatedRows() == 0) {
				logger
						.warn(CommandCenterCoreMessages
								.getString("No custom views deleted while deleting user from database. Probably no user had no custom views defined"));
			} else {
				logger.info("Custom category views for user: " + userPK.getUid() + " deleted");
			}

		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new CustomViewException(e);
		}

	}

	/**
	 * return user defined category custom view from db
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param userPK
	 *            UserPK
	 * @param viewPK
	 *            CategoryCustomViewPK
	 * @param retrieveViewElements
	 *            whether to retrieve custom view details.
	 * @throws CustomViewException
	 */
	private CategoryCustomView getUserCategoryCustomView(CommandExecutorContext ctx,
			UserPK userPK, CategoryCustomViewPK viewPK, boolean isApplianceView,
			boolean retrieveViewElements) throws CustomViewException {

		try {
			QueryManager query = BeanHelper.getQueryManager();

			Map queryParams = new HashMap();
			queryParams.put("id", viewPK.getId());

			QueryResult queryResult = null;
			if (isApplianceView) {
				queryResult = query.executeQuery("GET_APPLIANCE_CATEGORY_CUSTOM_VIEW_BY_PK",
						queryParams);
			} else {
				queryResult = query.executeQuery("GET_NODE_CATEGORY_CUSTOM_VIEW_BY_PK",
						queryParams);

			}

			// A null or empty result means no view with this id exists for the chosen kind.
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				if (isApplianceView) {
					throw new CustomViewNotFoundException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_APPLIANCE_CATEGORY_CUSTOMVIEW_NOT_FOUND",
											new Integer[] { viewPK.getId() }));
				} else {
					throw new CustomViewNotFoundException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NODE_CATEGORY_CUSTOMVIEW_NOT_FOUND",
											new Integer[] { viewPK.getId() }));
				}
			}

			// The id is the key, so only the first row is used.
			QueryResultRow row = (QueryResultRow) queryResult.getResultRows().iterator().next();
			// a view that is not system wide must be owned by the user.
			{

				// Ownership rule: any user may read a system-wide view, but a private view only
				// matches when its owner name equals the caller's uid, ignoring case. The cast and
				// unboxing assume the isSystemWide column is never null.
				boolean isSystemWideView = ((Boolean) row.getColumnValue("isSystemWide"))
						.booleanValue();
				if (!isSystemWideView
						&& !userPK.getUid().equalsIgnoreCase(
								(String) row.getColumnValue("userName"))) {
					if (isApplianceView) {
						throw new CustomViewException(
								CommandCenterCoreMessages
										.getString(
												"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_APPLIANCE_CATEGORY_CUSTOMVIEW_NOT_OWNED_BY_USER",
												new String[] { userPK.getUid() }));
					} else {
						throw new CustomViewException(
								CommandCenterCoreMessages
										.getString(
												"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NODE_CATEGORY_CUSTOMVIEW_NOT_OWNED_BY_USER",
												new String[] { userPK.getUid() }));

					}
				}

			}

			// The key is rebuilt from the requested id rather than read from the row.
			CategoryCustomViewPK pk = new CategoryCustomViewPK(viewPK.getId());
			CategoryCustomView view = new CategoryCustomView(pk);
			view.setIsDefault((Boolean) row.getColumnValue("isDefault"));
			view.setUsername((String) row.getColumnValue("userName"));
			view.setViewName((String) row.getColumnValue("viewName"));
			view.setIsApplianceView((Boolean) row.getColumnValue("isApplianceView"));
			view.setIsNodeView((Boolean) row.getColumnValue("isNodeView"));
			view.setIsSystemWideView((Boolean) row.getColumnValue("isSystemWide"));
			view.setIsSystemDefaultView((Boolean) row.getColumnValue("isSystemDefault"));
			view.setIsGroupView((Boolean) row.getColumnValue("isGroupView"));
			view.setIsDownloadOnDemand((Boolean) row.getColumnValue("isDownloadOnDemand"));
			// Loading details costs extra queries, so update and delete pass false and only read
			// the flags.
			if (retrieveViewElements) {
				if (view.getIsGroupView()) {
					if (isApplianceView) {
						view.setViewElements(getUserApplianceGroupCustomViewDetails(ctx, pk));
					} else {
						view.setViewElements(getUserNodeGroupCustomViewDetails(ctx, pk));
					}
				} else {
					view.setViewElements(getUserCategoryCustomViewDetails(ctx, pk));
				}
			}
			return view;
		} catch (QueryException e) {
			throw new CustomViewException(e);
		}
	}

	/**
	 * return user defined category custom view from db
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param userPK
	 *            UserPK
	 * @param viewName
	 *            String
	 * @param withCategories
	 *            if custom view details should also be loaded
	 * @throws CustomViewException
	 */
	private CategoryCustomView getUserCategoryCustomView(CommandExecutorContext ctx,
			UserPK userPK, String viewName, boolean isApplianceView, boolean withCategories)
			throws CustomViewException {
		try {
			QueryManager query = BeanHelper.getQueryManager();

			Map queryParams = new HashMap();
			queryParams.put("viewName", viewName);
			queryParams.put("userName", userPK.getUid());

			QueryResult queryResult = null;
			if (isApplianceView) {

				queryResult = query.executeQuery(
						"GET_APPLIANCE_CATEGORY_CUSTOM_VIEW_BY_USER_AND_VIEW_NAME", queryParams);

			} else {
				queryResult = query.executeQuery(
						"GET_NODE_CATEGORY_CUSTOM_VIEW_BY_USER_AND_VIEW_NAME", queryParams);
			}

			// Unlike the lookup by key, a missing name returns null instead of throwing, so
			// callers must null-check.
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				return null;
			}

			QueryResultRow row = (QueryResultRow) queryResult.getResultRows().iterator().next();
			// The query is scoped to this user and name, so system-wide views owned by others are
			// not found here.
			CategoryCustomViewPK pk = new CategoryCustomViewPK((Integer) row.getColumnValue("id"));
			CategoryCustomView view = new CategoryCustomView(pk);
			view.setIsDefault((Boolean) row.getColumnValue("isDefault"));
			view.setUsername((String) row.getColumnValue("userName"));
			view.setViewName((String) row.getColumnValue("viewName"));
			view.setIsApplianceView((Boolean) row.getColumnValue("isApplianceView"));
			view.setIsNodeView((Boolean) row.getColumnValue("isNodeView"));
			view.setIsSystemWideView((Boolean) row.getColumnValue("isSystemWide"));
			view.setIsSystemDefaultView((Boolean) row.getColumnValue("isSystemDefault"));
			view.setIsGroupView((Boolean) row.getColumnValue("isGroupView"));
			view.setIsDownloadOnDemand((Boolean) row.getColumnValue("isDownloadOnDemand"));

			if (withCategories) {
				if (view.getIsGroupView()) {
					if (isApplianceView) {

						view.setViewElements(getUserApplianceGroupCustomViewDetails(ctx, pk));
					} else {
						view.setViewElements(getUserNodeGroupCustomViewDetails(ctx, pk));
					}
				} else {
					view.setViewElements(getUserCategoryCustomViewDetails(ctx, pk));
				}
			}

			return view;
		} catch (QueryException e) {
			throw new CustomViewException(e);
		}

	}

	/**
	 * set category custom view for User
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param userPK
	 *            UserPK
	 * @param categoryCustomViews
	 *            Collection
	 * @throws CustomViewException
	 */
	private void setUserCategoryCustomViews(CommandExecutorContext ctx, UserPK userPK,
			Collection categoryCustomViews, boolean isApplianceView) throws CustomViewException {

		try {
			QueryManager query = BeanHelper.getQueryManager();

			// remove all category custom views of the user before inserting
			// the new ones
			Map queryParams = new HashMap();
			// Replace semantics: every existing view of this kind for the user is deleted first,
			// so a null or empty collection leaves the user with none.
			queryParams.put("userName", userPK.getUid());

			if (isApplianceView) {
				query.executeQuery("DELETE_ALL_APPLIANCE_CATEGORY_CUSTOM_VIEWS_BY_USER",
						queryParams);

			} else {
				query.executeQuery("DELETE_ALL_NODE_CATEGORY_CUSTOM_VIEWS_BY_USER", queryParams);
			}

			if (categoryCustomViews != null && !categoryCustomViews.isEmpty()) {
				Sequence seq = BeanHelper.getSequence();
				Map insertQueryParams = new HashMap();
				for (Iterator i = categoryCustomViews.iterator(); i.hasNext();) {
					CategoryCustomView view = (CategoryCustomView) i.next();

					// Each view gets a fresh id from the sequence; any id already on the incoming
					// view is ignored.
					Integer viewID = new Integer(seq.getNextSequenceNumber(DBUtil
							.getCustomViewTableName()));
					insertQueryParams.put("id", viewID);
					insertQueryParams.put("userName", userPK.getUid());
					insertQueryParams.put("viewName", view.getViewName());
					insertQueryParams.put("isDefault", view.getIsDefault());
					insertQueryParams.put("isSystemWide", view.getIsSystemWideView());

					QueryResult queryResult = null;
					// Clears the system default once for each default view in the input. If
					// several views are flagged default, each of them is inserted as default.
					if ((view.getIsDefault() != null) && (view.getIsDefault())) {
						if (isApplianceView) {

							query.executeQuery("RESET_SYSTEM_DEFAULT_APPLIANCE_CATEGORY_CUSTOM_VIEW");
						} else {

							query
									.executeQuery("RESET_SYSTEM_DEFAULT_NODE_CATEGORY_CUSTOM_VIEW");
						}
					}
					if (isApplianceView) {
						queryResult = query.executeQuery(
								"INSERT_APPLIANCE_CATEGORY_CUSTOM_VIEW", insertQueryParams);
					} else {
						queryResult = query.executeQuery("INSERT_NODE_CATEGORY_CUSTOM_VIEW",
								insertQueryParams);
					}
					if (queryResult.getUpdatedRows() == 0) {
						throw new CustomViewException(
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_CATEGORIES_CUSTOMVIEW"));
					}

					insertCustomViewData(view, viewID, isApplianceView, seq, query);
					// The map is reused across iterations and cleared after each insert so no
					// value carries over to the next view.
					insertQueryParams.clear();

				}
			}
		} catch (CustomViewException e) {
			mySessionCtx.setRollbackOnly();
			throw e;
		} catch (QueryException e) {

			mySessionCtx.setRollbackOnly();
			throw new CustomViewException(e);
		}

	}

	/**
	 * return user defined category custom views from db
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param userPK
	 *            UserPK
	 * @throws CustomViewException
	 */
	private Collection getUserCustomViews(CommandExecutorContext ctx, UserPK userPK,
			boolean isApplianceView) throws CustomViewException {

		try {
			ArrayList result = new ArrayList();
			QueryManager query = BeanHelper.getQueryManager();

			Map queryParams = new HashMap();
			queryParams.put("userName", userPK.getUid());

			QueryResult queryResult = null;

			if (isApplianceView) {

				queryResult = query.executeQuery(
						"GET_ALL_APPLIANCE_CATEGORY_CUSTOM_VIEWS_BY_USER", queryParams);
			} else {

				queryResult = query.executeQuery("GET_ALL_NODE_CATEGORY_CUSTOM_VIEWS_BY_USER",
						queryParams);

			}

			// Returns an empty list, never null, when the user has no views of this kind.
			if (queryResult == null || queryResult.getResultRows() == null
					|| queryResult.getResultRows().isEmpty()) {
				return result;
			}

			Iterator iter = queryResult.getResultRows().iterator();
			while (iter.hasNext()) {
				QueryResultRow row = (QueryResultRow) iter.next();
				CategoryCustomViewPK pk = new CategoryCustomViewPK((Integer) row
						.getColumnValue("id"));
				CategoryCustomView view = new CategoryCustomView(pk);
				view.setIsDefault((Boolean) row.getColumnValue("isDefault"));
				view.setUsername((String) row.getColumnValue("userName"));
				view.setViewName((String) row.getColumnValue("viewName"));
				view.setIsApplianceView((Boolean) row.getColumnValue("isApplianceView"));
				view.setIsNodeView((Boolean) row.getColumnValue("isNodeView"));
				view.setIsSystemWideView((Boolean) row.getColumnValue("isSystemWide"));
				view.setIsSystemDefaultView((Boolean) row.getColumnValue("isSystemDefault"));
				view.setIsGroupView((Boolean) row.getColumnValue("isGroupView"));
				view.setIsDownloadOnDemand((Boolean) row.getColumnValue("isDownloadOnDemand"));

				// Details are always loaded here, one extra query per view. For example, 10 views
				// cost 11 queries in total.
				if (view.getIsGroupView()) {
					if (isApplianceView) {
						view.setViewElements(getUserApplianceGroupCustomViewDetails(ctx, pk));
					} else {
						view.setViewElements(getUserNodeGroupCustomViewDetails(ctx, pk));
					}
				} else {
					view.setViewElements(getUserCategoryCustomViewDetails(ctx, pk));
				}
				result.add(view);

			}

			return result;
		} catch (QueryException e) {
			throw new CustomViewException(e);
		}
	}

	/**
	 * Resets the default flag on every view of this kind owned by the user. It sets rollback-only
	 * itself, so the caller's catch sets it a second time without harm.
	 */
	private void setAllUserCategoryCustomViewToNonDefault(CommandExecutorContext ctx,
			UserPK userPK, boolean isApplianceView) throws CustomViewException {
		try {
			QueryManager query = BeanHelper.getQueryManager();

			Map queryParams = new HashMap();
			queryParams.put("userName", userPK.getUid());
			if (isApplianceView) {
				query
						.executeQuery(
								"SET_ALL_APPLIANCE_CATEGORY_CUSTOM_VIEW_FOR_USER_TO_NONDEFAULT",
								queryParams);
			} else {
				query.executeQuery("SET_ALL_NODE_CATEGORY_CUSTOM_VIEW_FOR_USER_TO_NONDEFAULT",
						queryParams);

			}

		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new CustomViewException(e);

		}
	}

}
