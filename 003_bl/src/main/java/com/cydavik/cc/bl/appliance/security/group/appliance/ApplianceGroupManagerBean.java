package com.cydavik.cc.bl.appliance.security.group.appliance;

import com.cydavik.cc.bl.appliance.security.group.appliance.exceptions.ApplianceGroupAlreadyExistsException;
import com.cydavik.cc.bl.appliance.security.group.appliance.exceptions.ApplianceGroupException;
import com.cydavik.cc.bl.appliance.security.group.appliance.exceptions.ApplianceGroupNotFoundException;
import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleSqlGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleSqlResult;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceToApplianceGroupRelation;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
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

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * This bean gives all CRUD operations for appliance group objects
 */
public class ApplianceGroupManagerBean implements SessionBean, ApplianceGroupManager {


	private static final long serialVersionUID = 3256440300510591030L;

	private SessionContext mySessionCtx; // NOSONAR - Justification: Legacy code

	protected Logger logger;	// NOSONAR - Justification: Legacy code
	protected AuditTrailLogger auditTrailLogger;	// NOSONAR - Justification: Legacy code
	protected ErrorLogger errorLogger;	// NOSONAR - Justification: Legacy code

	private static final String SELECT_APPLIANCE_ID_BY_RULE = "SELECT_APPLIANCE_ID_BY_RULE";

	/**
	 * this method adds an appliance group with given values and returnes a newly generated primary key
	 * ApplianceGroupPK
	 *
	 * @param ctx - context
	 * @param appliaceGroup - new appliance group data
	 * @return created appliance group's primary key
	 * @throws ApplianceGroupException in case of errors
	 */
	@Override
	public ApplianceGroupPK addApplianceGroup(final CommandExecutorContext ctx, final ApplianceGroup appliaceGroup) throws ApplianceGroupException {
		try {
			// check if the group exists or not
			try {
				// Existence is tested by lookup. A hit means the name is taken, so the add itself
				// only happens in the ApplianceGroupNotFoundException branch.
				getApplianceGroupByName(ctx, appliaceGroup.getName());
				throw new ApplianceGroupAlreadyExistsException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance." +
						"security.group.appliance.ApplianceGroupManagerBean.EXCEPTION_APPLIANCE_GROUP_ALREADY_EXIST", new String[] {appliaceGroup.getName()}));
			} catch (ApplianceGroupNotFoundException e) {
				// constructing sql for rule
				RuleSqlResult generatedResult = null;
				String sql  = null;
				final QueryManager qm = BeanHelper.getQueryManager();
				// A group without a rule is stored with a null ruleAsSql.
				if (appliaceGroup.getRule() != null) {
					try {
						generatedResult = RuleSqlGenerator.generate(appliaceGroup.getRule());
					} catch (RuleSqlGenerationException e1) {
						throw new ApplianceGroupException(e1);
					} catch (InvalidRuleException e1) {
						throw new ApplianceGroupException(e1);
					}

					final Set tables = generatedResult.getQueryTableNames();
					final StringBuffer whereClause = generatedResult.getQueryWhereClause();

					final Map dynamicSqlParts = new HashMap();
					dynamicSqlParts.put("tables", tables);
					dynamicSqlParts.put("whereClause", whereClause.toString());

					// Only the SQL text of this query is used. It is kept as ruleAsSql, and the
					// rows it returns are ignored here.
					final QueryResult generateSqlResult = qm.executeDynamicQuery(SELECT_APPLIANCE_ID_BY_RULE, dynamicSqlParts, 0, 1);

					sql = generateSqlResult.getSQL();
				}

				// generating PK for the new group
				final Sequence sequence = BeanHelper.getSequence();
				// The key is taken from the sequence before the insert. If the insert fails, that
				// sequence number is not reused by this method.
				final ApplianceGroupPK pk = new ApplianceGroupPK(new Integer(sequence.getNextSequenceNumber(DBUtil.getApplianceGroupTable())));

				final Map queryParams = new HashMap();
				queryParams.put("id", pk.getId());
				queryParams.put("name", appliaceGroup.getName());
				queryParams.put("rule", appliaceGroup.getRule());
				queryParams.put("ruleAsSql", sql);

				final QueryResult queryResult = qm.executeQuery("ADD_APPLIANCE_GROUP", queryParams);

				// Zero updated rows means the insert did not take effect, so it is reported as a
				// failure instead of returning the unused key.
				if (queryResult.getUpdatedRows() == 0) {
					throw new ApplianceGroupException(CommandCenterCoreMessages.getString("com.cydavik.cc." +
							"bl.appliance.security.group.appliance.ApplianceGroupManagerBean.EXCEPTION_UNABLE_ADD_APPLIANCE_GROUP", new String[] {appliaceGroup.getName()}));
				}

				auditTrailLogger.info(MessageCode.DEVICEGROUP_ADDED, new Object[]{appliaceGroup.getName()});

				return pk;
			}
		} catch (QueryException qex) {
			// Only query failures mark the transaction for rollback. Rule generation errors and
			// the duplicate check throw ApplianceGroupException without calling setRollbackOnly.
			mySessionCtx.setRollbackOnly();
			throw new ApplianceGroupException(qex);
		}
	}

	/**
	 * returns the appliance group stored in DB by the given pk.
	 *
	 * @param ctx - context
	 *
	 * @param appliaceGroupPK - pk of needed appliance group
	 * @return appliance group stored in DB by the given pk.
	 * @throws ApplianceGroupException in case of errors
	 */
	@Override
	public ApplianceGroup getApplianceGroup(final CommandExecutorContext ctx, final ApplianceGroupPK appliaceGroupPK) throws ApplianceGroupException {
		try {
			final QueryManager qm = BeanHelper.getQueryManager();

			final Map queryParams = new HashMap();
			queryParams.put("id", appliaceGroupPK.getId());

			final QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_GROUP", queryParams);

			// A null or empty result is treated as not found. If several rows come back, only the
			// first is used.
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				throw new ApplianceGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security." +
				"group.appliance.ApplianceGroupManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_GROUP_ID", new Integer[] {appliaceGroupPK.getId()}));
			}

			final QueryResultRow row = queryResult.getResultRows().iterator().next();

            final Integer id = (Integer)row.getColumnValue("id");
			final ApplianceGroup result = new ApplianceGroup(new ApplianceGroupPK(id));
			result.setName((String)row.getColumnValue("name"));
			result.setRule((Rule)row.getColumnValue("rule"));
			result.setRuleAsSql((String)row.getColumnValue("ruleAsSql"));
			result.setIsSystem((Boolean)row.getColumnValue("isSystem"));

			return result;

		} catch (QueryException qex) {
			throw new ApplianceGroupException(qex);
		}
	}

	/**
	 * returns the appliance group from DB by the given name
	 *
	 * @param ctx - context
	 * @param groupName - name of the appliance group
	 * @return the found appliance group from DB
	 * @throws ApplianceGroupException in case of errors
	 */
	@Override
	public ApplianceGroup getApplianceGroupByName(final CommandExecutorContext ctx, final String groupName) throws ApplianceGroupException {
		// get the group from DB
		try {
			final QueryManager qm = BeanHelper.getQueryManager();

			final Map queryParams = new HashMap();
			queryParams.put("name", groupName);

			final QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_GROUP_BY_NAME", queryParams);

			// Callers such as addApplianceGroup and updateApplianceGroup rely on this
			// ApplianceGroupNotFoundException to mean the name is free.
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				throw new ApplianceGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security." +
				"group.appliance.ApplianceGroupManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_GROUP_NAME", new String[] {groupName}));
			}

			final QueryResultRow row = queryResult.getResultRows().iterator().next();

            final Integer id = (Integer)row.getColumnValue("id");
			final ApplianceGroup result = new ApplianceGroup(new ApplianceGroupPK(id));
			result.setName((String)row.getColumnValue("name"));
			result.setRule((Rule)row.getColumnValue("rule"));
			result.setRuleAsSql((String)row.getColumnValue("ruleAsSql"));
			result.setIsSystem((Boolean)row.getColumnValue("isSystem"));

			return result;

		} catch (QueryException qex) {
			throw new ApplianceGroupException(qex);
		}
	}

	/**
	 * updates appliance group data in db
	 *
	 * @param ctx - context
	 * @param appliaceGroup - newly entered data
	 * @throws ApplianceGroupException in case of errors
	 */
	@Override
	public void updateApplianceGroup(final CommandExecutorContext ctx, final ApplianceGroup appliaceGroup) throws ApplianceGroupException {
		// get stored in DB appliance group
		final ApplianceGroup storedApplianceGroup = getApplianceGroup(ctx, (ApplianceGroupPK)appliaceGroup.getPrimaryKey());

		// System groups cannot be edited. The refusal is raised as an
		// ApplianceGroupNotFoundException, so callers cannot tell it from a missing group by type
		// alone.
		if (storedApplianceGroup.getIsSystem()) {
			throw new ApplianceGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security." +
			"group.appliance.ApplianceGroupManagerBean.EXCEPTION_UNABLE_EDIT_SYSTEM_APPLIANCE_GROUP", new String[] {storedApplianceGroup.getName()}));
		}

		// The incoming values are merged into the stored copy first. The duplicate-name check
		// below then uses the name that will actually be saved.
		storedApplianceGroup.copyValuesFrom(appliaceGroup, appliaceGroup.getCopyNullValues());

		// check if other group with the same name exists or not
		try {
			ApplianceGroup secondAppliaceGroup = getApplianceGroupByName(ctx, storedApplianceGroup.getName());

			// Finding the same name on the same key is the group itself and is allowed. Only a
			// different key counts as a clash.
			if ((secondAppliaceGroup.getPrimaryKey() != null) && (!secondAppliaceGroup.getPrimaryKey().equals(storedApplianceGroup.getPrimaryKey()))) {
				throw new ApplianceGroupAlreadyExistsException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance." +
					"security.group.appliance.ApplianceGroupManagerBean.EXCEPTION_APPLIANCE_GROUP_ALREADY_EXIST", new String[] {storedApplianceGroup.getName()}));
			}
		} catch (ApplianceGroupNotFoundException e) {
			// don't do anything - in case of the exception it's ok to update a group
		}

		// constructing sql for rule
		RuleSqlResult generatedResult = null;
		String sql  = null;

		try {
			final QueryManager qm = BeanHelper.getQueryManager();

			// The rule SQL is rebuilt from the merged rule on every update, so ruleAsSql stays in
			// step with rule. A null rule stores null.
			if (storedApplianceGroup.getRule() != null) {
				try {
					generatedResult = RuleSqlGenerator.generate(storedApplianceGroup.getRule());
				} catch (RuleSqlGenerationException e) {
					throw new ApplianceGroupException(e);
				} catch (InvalidRuleException e) {
					throw new ApplianceGroupException(e);
				}

				final Set tables = generatedResult.getQueryTableNames();
				final StringBuffer whereClause = generatedResult.getQueryWhereClause();

				final Map dynamicSqlParts = new HashMap();
				dynamicSqlParts.put("tables", tables);
				dynamicSqlParts.put("whereClause", whereClause.toString());

				final QueryResult generateSqlResult = qm.executeDynamicQuery(SELECT_APPLIANCE_ID_BY_RULE, dynamicSqlParts, 0, 1);

				sql = generateSqlResult.getSQL();
			}

			final Map queryParams = new HashMap();
			queryParams.put("id", ((ApplianceGroupPK)storedApplianceGroup.getPrimaryKey()).getId());
			queryParams.put("name", storedApplianceGroup.getName());
			queryParams.put("rule", storedApplianceGroup.getRule());
			queryParams.put("ruleAsSql", sql);

			final QueryResult queryResult = qm.executeQuery("UPDATE_APPLIANCE_GROUP", queryParams);

			// Zero updated rows means the row vanished since it was read. The message reports the
			// key from the caller's object.
			if (queryResult.getUpdatedRows() == 0) {
				throw new ApplianceGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance." +
						"security.group.appliance.ApplianceGroupManagerBean.EXCEPTION_UNABLE_TO_FIND_APPLIANCE_GROUP",
						new Integer[] {((ApplianceGroupPK)appliaceGroup.getPrimaryKey()).getId()}));
			}

			// The audit entry uses the name passed in by the caller, not the merged stored name.
			auditTrailLogger.info(MessageCode.DEVICEGROUP_MODIFIED, new Object[]{appliaceGroup.getName()});
		} catch (QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceGroupException(qex);
		}

	}

	/**
	 * Deletes the stored in DB appliance group
	 *
	 * @param ctx - context
	 *
	 * @param applianceGroupPK - pk of appliance group that needs to be deleted
	 * @throws ApplianceGroupException in case of errors
	 */
    @Override
	public void deleteApplianceGroup(final CommandExecutorContext ctx, final ApplianceGroupPK applianceGroupPK) throws ApplianceGroupException {
		try {
			// check if the group is not system
			final ApplianceGroup storedApplianceGroup = getApplianceGroup(ctx, applianceGroupPK);

			// System groups cannot be deleted. This uses the same not-found exception type as a
			// missing group.
			if (storedApplianceGroup.getIsSystem()) {
				throw new ApplianceGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance." +
					"security.group.appliance.ApplianceGroupManagerBean.EXCEPTION_UNABLE_DELETE_SYSTEM_APPLIANCE_GROUP",
					new String[] {storedApplianceGroup.getName()}));
			}

			// The name is read before the row is deleted so it can still be written to the audit
			// trail afterwards. If it cannot be read, the delete goes ahead without an audit
			// entry.
			String applianceGroupName = null;
			try {
				applianceGroupName = storedApplianceGroup.getName();
			} catch (Exception e) {
				logger.warn(e);
			}

			// if the group is not system - deleting
			final QueryManager qm = BeanHelper.getQueryManager();

			final Map queryParams = new HashMap();
			queryParams.put("id", applianceGroupPK.getId());

			final QueryResult queryResult = qm.executeQuery("DELETE_APPLIANCE_GROUP", queryParams);
			// Zero deleted rows means another caller removed the group after it was read above.
			if (queryResult.getUpdatedRows() == 0) {
				throw new ApplianceGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance." +
						"security.group.appliance.ApplianceGroupManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_GROUP_ID",
						new Integer[] {applianceGroupPK.getId()}));

			}

			if (applianceGroupName != null) {
				auditTrailLogger.info(MessageCode.DEVICEGROUP_DELETED, new Object[]{applianceGroupName});
			}
		} catch (QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new ApplianceGroupException(qex);
		}
	}

	/**
	 * returnes all appliance group PKs in system
	 *
	 * @param ctx - context
	 *
	 * @param includeSuperUserDeviceGroupPK - flag to include super-user group
	 * into results or not
	 * @return collection of ApplianceGroupPK's
	 * @throws ApplianceGroupException in case of errors
	 */
	@Override
	public Collection findAllApplianceGroupPK(final CommandExecutorContext ctx, final boolean includeSuperUserDeviceGroupPK) throws ApplianceGroupException {
		try {
			final ArrayList result = new ArrayList();

			final QueryManager qm = BeanHelper.getQueryManager();

			QueryResult queryResult;
			// The flag only picks which named query runs. Both results are mapped to keys the same
			// way, and no rows give an empty list.
			if (includeSuperUserDeviceGroupPK) {
				queryResult = qm.executeQuery("GET_ALL_APPLIANCE_GROUP_IDS");
			} else {
				queryResult = qm.executeQuery("GET_ALL_EXCEPT_SUPER_USER_APPLIANCE_GROUP_IDS");
			}

			if ((queryResult.getResultRows() != null) && !queryResult.getResultRows().isEmpty()) {
				final Iterator i = queryResult.getResultRows().iterator();

				while (i.hasNext()) {
					final QueryResultRow row = (QueryResultRow)i.next();

                    final Integer id = (Integer)row.getColumnValue("id");
					result.add(new ApplianceGroupPK(id));
				}
			}

			return result;
		} catch (QueryException qex) {
			throw new ApplianceGroupException(qex);
		}
	}

	/**
	 * retrieves from the db info about the given appliance groups, such as 'id'
	 * and 'name'
	 *
	 * @param applianceGroupsPKs - a collection with appliance groups pks
	 *
	 * @return
	 * 			- a collection with appliance groups info or
	 * 			- null if the param was empty or null
	 *
	 * @throws ApplianceGroupException - root class for exceptions
	 */
	@Override
	public Collection getApplianceGroupsDataByPKs(final Collection applianceGroupsPKs) throws ApplianceGroupException {
		try {
			// Callers get null, not an empty collection, both for empty input and when no rows
			// match.
			if ( applianceGroupsPKs == null || applianceGroupsPKs.isEmpty() ) {
				// nothing to look up
				return null;
			}

			Collection applianceGroupsData = null;

			final QueryManager queryManager = BeanHelper.getQueryManager();

			// now construct the where clause
			final StringBuffer where = new StringBuffer();
			where.append("WHERE " + "appliance_group_id" + " IN(");
			// Builds the IN list from the key ids. For example, ids 3 and 7 give "WHERE
			// appliance_group_id IN(3, 7, ", and the delete below turns that into "WHERE
			// appliance_group_id IN(3, 7);". The input is known to be non-empty here, so
			// lastIndexOf finds a comma.
			final Iterator it = applianceGroupsPKs.iterator();
			while ( it.hasNext() ) {
				final ApplianceGroupPK applianceGroupPK = (ApplianceGroupPK)it.next();
				where.append(applianceGroupPK.getId() + ", ");
			}
			where.delete(where.lastIndexOf(","), where.length()); // get rid of ", " characters
		    where.append(");");

	        final Map parts = new HashMap();
	        parts.put("Where", where.toString());

	        final QueryResult result = queryManager.executeDynamicQuery("GET_APPLIANCE_GROUPS_DATA_BY_PKS", parts);
	        final Collection rows = result.getResultRows();
			Iterator rowsIt = null;
			if ( rows != null && !rows.isEmpty() ) {
				applianceGroupsData = (Collection) new ArrayList();
				rowsIt = rows.iterator();
				while ( rowsIt.hasNext() ) {
					final QueryResultRow row = (QueryResultRow)rowsIt.next();

					final ApplianceGroupPK applianceGroupPK =
						new ApplianceGroupPK((Integer) row.getColumnValue("id"));

					// Only id and name are filled in. Rule, ruleAsSql and isSystem are left unset
					// on these objects.
					final ApplianceGroup applianceGroupData = new ApplianceGroup();
					applianceGroupData.setPrimaryKey(applianceGroupPK);
					applianceGroupData.setName((String) row.getColumnValue("name"));

					((ArrayList)applianceGroupsData).add(applianceGroupData);
				}// end while: go through all rows
			}// end if: got some info about the appliance group

			return applianceGroupsData;
		} catch (QueryException qe) {
			throw new ApplianceGroupException(qe);
		}
	}

	/**
	 * returnes all appliance groups stored in db
	 *
	 * @param ctx - context
	 *
	 * @return collection with appliance group data
	 * @throws ApplianceGroupException in case of errors
	 */
	@Override
	public Collection findAllApplianceGroups(final CommandExecutorContext ctx) throws ApplianceGroupException {
		try {
			boolean includeSuperUser = false;
			try {
				// to be able to use this method in initializer we have to allow 'ctx' to be null
				if (ctx == null) {
					includeSuperUser = true;
				} else {
					// The logged user name is compared to the super-user name without regard to
					// case.
					includeSuperUser = BeanHelper.getUserManager().getSuperUserName().equalsIgnoreCase(ctx.getLoggedUserName());
				}
			} catch (UserManagerException e) {
				throw new ApplianceGroupException(e);
			}
			final ArrayList result = new ArrayList();

			final QueryManager qm = BeanHelper.getQueryManager();

			final QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_GROUPS");

			if ((queryResult.getResultRows() != null) && !queryResult.getResultRows().isEmpty()) {
				final Iterator i = queryResult.getResultRows().iterator();

				while (i.hasNext()) {
					final QueryResultRow row = (QueryResultRow)i.next();

                    final Integer id = (Integer)row.getColumnValue("id");
					final ApplianceGroupPK pk = new ApplianceGroupPK(id);
					final ApplianceGroup group = new ApplianceGroup(pk);
					group.setName((String)row.getColumnValue("name"));
					group.setIsSystem((Boolean)row.getColumnValue("isSystem"));

					// if it's not super user and special group - continue
					if (("CC Super-User Device Group").equals(group.getName()) && !includeSuperUser) {
						continue;
					}

					result.add(group);
				}
			}

			return result;
		} catch (QueryException qex) {
			throw new ApplianceGroupException(qex);
		}
	}

	/**
	 * returns all appliance PK for the given appliance group pk
	 *
	 * @param ctx - context
	 *
	 * @param applianceGroupPK - appliance group pk
	 * @return all appliance PK for the given appliance group pk
	 * @throws ApplianceGroupException in case of errors
	 */
	@Override
	public Collection findAllAppliancePKInApplianceGroup(final CommandExecutorContext ctx, final ApplianceGroupPK applianceGroupPK) throws ApplianceGroupException {
		if (logger.isEnabledFor(Priority.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security." +
				"group.appliance.ApplianceGroupManagerBean.LOG_GET_ALL_APPLIANCE_PK_IN_APPLIANCE_" +
				"GROUP_BEGIN"));
		}

		try {
			final ArrayList result = new ArrayList();

			final Map sqlParams = new HashMap();

			sqlParams.put("applianceGroupId", applianceGroupPK.getId());

			final QueryManager qm = BeanHelper.getQueryManager();
			final QueryResult queryResult = qm.executeQuery("SELECT_ALL_APPLIANCE_PK_" +
				"IN_APPLIANCE_GROUP", sqlParams);

			if ((queryResult.getResultRows() != null) && !queryResult.getResultRows().isEmpty()) {
				final Iterator i = queryResult.getResultRows().iterator();

				while (i.hasNext()) {
					final QueryResultRow row = (QueryResultRow)i.next();

					final String clazz = (String)row.getColumnValue("appliancePKClass");

					// each row names the concrete pk class to instantiate
					try {
						// Each row's key class is loaded by name and created through its
						// no-argument constructor. Rows whose class is missing, does not implement
						// AppliancePK, or cannot be created are logged and skipped, so the result
						// can be shorter than the row count.
						final Class appliancePKClass = Class.forName(clazz);

						if (AppliancePK.class.isAssignableFrom(appliancePKClass)) {
	                        final AppliancePK pk = (AppliancePK)appliancePKClass.newInstance();
							pk.setId((Integer)row.getColumnValue("id"));
							result.add(pk);
						} else {
							if (logger.isEnabledFor(Priority.ERROR)) {
								logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security." +
								"group.appliance.ApplianceGroupManagerBean.LOG_GET_ALL_APPLIANCE_PK_IN_" +
								"APPLIANCE_GROUP_CLASS_NOT_IMPLEMENT_INTERFACE",
								new String[] {AppliancePK.class.getName(), ((Integer)row.getColumnValue("id")).toString()}));
							}
						}

					} catch (ClassNotFoundException ignored) {
						if (logger.isEnabledFor(Priority.ERROR)) {
							logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security." +
							"group.appliance.ApplianceGroupManagerBean.LOG_GET_ALL_APPLIANCE_PK_IN_" +
							"APPLIANCE_GROUP_CLASS_NOT_FOUND", new Integer[] {((Integer)row.getColumnValue("id"))}), ignored);
						}
					} catch (InstantiationException ignored) {
						if (logger.isEnabledFor(Priority.ERROR)) {
							logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security." +
							"group.appliance.ApplianceGroupManagerBean.LOG_GET_ALL_APPLIANCE_PK_IN_APPLIANCE_" +
							"GROUP_EXCEPTION", new Integer[] {((Integer)row.getColumnValue("id"))}), ignored);
						}
					} catch (IllegalAccessException ignored) {
						if (logger.isEnabledFor(Priority.ERROR)) {
							logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security." +
							"group.appliance.ApplianceGroupManagerBean.LOG_GET_ALL_APPLIANCE_PK_IN_APPLIANCE_GROUP_" +
							"EXCEPTION", new Integer[] {((Integer)row.getColumnValue("id"))}), ignored);
						}
					}
				}
			}

			return result;
		} catch (QueryException e) {
            throw new ApplianceGroupException(e);
        } finally {
			// The end marker is logged on both the normal and the failing path.
			if (logger.isEnabledFor(Priority.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security." +
				"group.appliance.ApplianceGroupManagerBean.LOG_GET_ALL_APPLIANCE_PK_IN_APPLIANCE_GROUP_" +
				"END"));
			}
		}
	}

	/**
	 * Method checks if the appliance is in the specified appliance group or not
	 *
	 * @param ctx - context
	 * @param appliancePK - primary key of appliance that needs to be checked
	 * @param applianceGroupPK - primary key of the appliance group that needs to be checked if contains
	 * specified appliance or not
	 * @return true if the appliance is in this appliance group, false - if no
	 * @throws ApplianceGroupException in case of errors
	 */
	@Override
	public boolean isApplianceInApplianceGroup(final CommandExecutorContext ctx, final AppliancePK appliancePK, final ApplianceGroupPK applianceGroupPK) throws ApplianceGroupException {
		try {
			final Map sqlParams = new HashMap();

			sqlParams.put("applianceId", appliancePK.getId());
            sqlParams.put("applianceGroupId", applianceGroupPK.getId());

			final QueryManager qm = BeanHelper.getQueryManager();

			final QueryResult queryResult = qm.executeQuery("IS_APPLIANCE_IN_APPLIANCE_GROUP", sqlParams);

			// Any returned row counts as membership. The row contents are not checked.
			if ((queryResult.getResultRows() == null) || queryResult.getResultRows().isEmpty()) {
				return false;
			} else {
				return true;
			}

		} catch (QueryException e) {
            throw new ApplianceGroupException(e);
        }
	}

    /**
     * this method returnes all appliance IDs corresponding to the given
     * rule object from DB. This method does not retrieve matched appliance
     * from db - but builds a sql with the given rule,
     * gets all appliance ids from db.
     *
     * @param ctx a CommandExecutorContext instance
     * @param rule - rule used to generate sql for getting appliance ids
     * that will be returned
     * @return a List with appliance ids
     * @throws ApplianceGroupException in case of errors
     */
	@Override
	public List getApplianceIDsByRule(final CommandExecutorContext ctx, final Rule rule) throws ApplianceGroupException {
		// constructing sql for rule
		RuleSqlResult generatedResult = null;

		try {
			final QueryManager qm = BeanHelper.getQueryManager();
			final ArrayList result = new ArrayList();

			// A null rule matches nothing and yields an empty list, not an error.
			if (rule != null) {
				try {
					generatedResult = RuleSqlGenerator.generate(rule);
				} catch (RuleSqlGenerationException e) {
					throw new ApplianceGroupException(e);
				} catch (InvalidRuleException e) {
					throw new ApplianceGroupException(e);
				}

				final Set tables = generatedResult.getQueryTableNames();
				final StringBuffer whereClause = generatedResult.getQueryWhereClause();

				final Map dynamicSqlParts = new HashMap();
				dynamicSqlParts.put("tables", tables);
				dynamicSqlParts.put("whereClause", whereClause.toString());

				// This call has no row bounds, unlike the one used to build ruleAsSql, so every
				// matching id is returned.
				final QueryResult queryResult = qm.executeDynamicQuery(SELECT_APPLIANCE_ID_BY_RULE, dynamicSqlParts);

				if ((queryResult.getResultRows() != null) && !queryResult.getResultRows().isEmpty()) {
					final Iterator i = queryResult.getResultRows().iterator();

					while (i.hasNext()) {
						final QueryResultRow row = (QueryResultRow)i.next();

	                    final Integer id = (Integer)row.getColumnValue("id");
						result.add(id);
					}
				}
			}

			return result;
		} catch (QueryException qex) {
			// A query failure here marks the transaction for rollback even though this method only
			// reads.
			mySessionCtx.setRollbackOnly();
			throw new ApplianceGroupException(qex);
		}
	}

	/**
	 * The flag picks the query that includes or leaves out the super-user group. A query with no
	 * rows gives an empty relation, not null.
	 */
	@Override
	public ApplianceToApplianceGroupRelation getApplianceToApplianceGroupRelation(final boolean withSuperUserDeviceGroup) throws ApplianceGroupException {
		try {
			final QueryManager query = BeanHelper.getQueryManager();
			final ApplianceToApplianceGroupRelation result = new ApplianceToApplianceGroupRelation();
			QueryResult queryResult = null;

			if (withSuperUserDeviceGroup) {
				queryResult = query.executeQuery("GET_ALL_APPLIANCE_TO_APPLIANCE_GROUP_RELATION_DATA");
			} else {
				queryResult = query.executeQuery("GET_APPLIANCE_TO_APPLIANCE_GROUP_RELATION_DATA");
			}

			if ((queryResult.getResultRows() != null) && !queryResult.getResultRows().isEmpty()) {
				final Iterator i = queryResult.getResultRows().iterator();

				while (i.hasNext()) {
					final QueryResultRow row = (QueryResultRow)i.next();

                    final Integer applianceGroupID = (Integer)row.getColumnValue("applianceGroupId");
                    final Integer applianceID = (Integer)row.getColumnValue("applianceId");

					// Each group object carries only its key. The name and other fields are not
					// loaded by this query.
					result.addApplianceIDToApplianceGroupNameRelation(
							applianceID,
							new ApplianceGroup(new ApplianceGroupPK(applianceGroupID)));
				}
			}

			return result;
		} catch (QueryException e) {
            throw new ApplianceGroupException(e);
        }
	}

	public SessionContext getSessionContext() {
		return mySessionCtx;
	}

	@Override
	public void setSessionContext(final SessionContext ctx) {
		mySessionCtx = ctx;
        // The loggers are set up here because the container calls setSessionContext before any
        // business method. Every method above relies on logger and auditTrailLogger being set.
        logger = LoggerFactory.getLogger(this.getClass().getName());
        auditTrailLogger = LoggerFactory.getAuditTrailLogger();
        errorLogger = LoggerFactory.getErrorLogger();
	}

	public void ejbCreate() throws CreateException {
	}

	@Override
	public void ejbActivate() {
		// The logger is recreated on activation because passivation clears it.
		logger = LoggerFactory.getLogger(this.getClass().getName());
	}

	@Override
	public void ejbPassivate() {
		// Only the logger is cleared. The audit and error loggers are kept across passivation.
		logger = null;
	}

	@Override
	public void ejbRemove() {
	}
}
