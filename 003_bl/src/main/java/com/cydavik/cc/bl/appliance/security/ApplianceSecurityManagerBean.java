package com.cydavik.cc.bl.appliance.security;

import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewException;
import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewNotFoundException;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.security.exceptions.ApplianceSecurityException;
import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.appliance.security.group.appliance.exceptions.ApplianceGroupException;
import com.cydavik.cc.bl.appliance.security.objects.ApplianceSecurityFilter;
import com.cydavik.cc.bl.appliance.security.objects.PortSecurityFilter;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceData;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceToApplianceGroupRelation;
import com.cydavik.cc.bl.objects.dto.appliance.AppliancesInitialData;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.dto.port.PortData;
import com.cydavik.cc.bl.objects.dto.security.VirtualMediaPermission;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.security.IPAddressRule;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.security.pk.IPAddressRulePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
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
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Session bean behind ApplianceSecurityManager; apart from the session context and logger it keeps
 * no fields, so each business call works only from its arguments, the logged user in the context
 * and what the queries return.
 */
public class ApplianceSecurityManagerBean implements SessionBean,
        ApplianceSecurityManager {
    private static final long serialVersionUID = 3257009873303581745L;

    /**
     * Supplied by the container in setSessionContext; the rule-replacing and cache-refresh methods
     * call setRollbackOnly on it when they fail, so they must not run before the context is set.
     */
    private SessionContext mySessionCtx;

    /**
     * Created in setSessionContext and ejbActivate and cleared in ejbPassivate; every error log
     * below reads it behind an ERROR level check, so it has to be set whenever a business method
     * runs.
     */
    protected Logger logger;

    /**
     * Returns true for the super user, or when HAS_USER_PERMISSION_ON_APPLIANCE yields at least
     * one row for the appliance id, access level and the given moment; the ctx argument is not
     * read. Any single matching row counts as granted, and the row's content is never looked at.
     */
    public boolean hasUserHavePermissionOnAppliance(
            final CommandExecutorContext ctx, final UserPK userPK,
            final AppliancePK appliancePK, final Integer permissionPriority,
            final Date permissionDate) throws ApplianceSecurityException {
        // check for super user first
        try {
            // The comparison ignores case, so a uid that differs from the super user name only in
            // letter case also skips every policy query; a null uid simply fails the comparison
            // and goes on to the query.
            if (BeanHelper.getUserManager()
                    .getSuperUserName().equalsIgnoreCase(userPK.getUid())) {
                return true;
            }
        } catch (UserManagerException e) {
            // A failure while reading the super user name is wrapped and thrown, not treated as a
            // denial, so callers see an exception rather than false.
            throw new ApplianceSecurityException(e);
        }

        try {
            final QueryManager qm = BeanHelper.getQueryManager();
            final Map queryParams = new HashMap();

            queryParams.put("username", userPK.getUid());
            queryParams.put("accessLevel", permissionPriority);
            // The DENY priority travels under its own key, separate from the requested access
            // level; how the two are combined is decided inside the named query.
            queryParams.put("denyAccessLevel", PolicyPriority.DENY);
            queryParams.put("time", permissionDate);
            // The weekday is derived from the same date as the time parameter, so both values
            // describe one moment; permissionDate therefore must not be null here.
            final int daysOfWeek = AppliancePolicy
                    .getCCDayOfWeek(permissionDate);

            queryParams.put("daysOfWeek", new Integer(daysOfWeek));
            queryParams.put("appliancePK", appliancePK.getId());

            final QueryResult queryResult = qm.executeQuery(
                    "HAS_USER_PERMISSION_ON_APPLIANCE", queryParams, 0, 1);

            // A null row collection and an empty one are both read as no permission.
            if (queryResult.getResultRows() == null
                    || queryResult.getResultRows().isEmpty()) {
                return false;
            }

            return true;
        } catch (final QueryException qex) {
            throw new ApplianceSecurityException(qex);
        }
    }

    /**
     * Looks the port up through the ApplianceManager and defers to the Port overload, which checks
     * the appliance that owns the port, so port permission here equals permission on its
     * appliance.
     */
    public boolean hasUserHavePermissionOnPort(final CommandExecutorContext ctx,
            final UserPK userPK, final PortPK portPK,
            final Integer permissionPriority, final Date permissionDate)
            throws ApplianceSecurityException {
        // check for super user first
        try {
            // Repeated here so the super user is answered without loading the port at all.
            if (BeanHelper.getUserManager()
                    .getSuperUserName().equalsIgnoreCase(userPK.getUid())) {
                return true;
            }
        } catch (UserManagerException e) {
            throw new ApplianceSecurityException(e);
        }

        try {
            final ApplianceManager applianceManager = BeanHelper.getApplianceManager();
            final Port port = applianceManager.getPort(ctx, portPK);

            return hasUserHavePermissionOnPort(ctx, userPK, port, permissionPriority, permissionDate);
        } catch (ApplianceManagerException asex) {
            // A lookup failure in the ApplianceManager and a failure from the nested check are
            // both wrapped in a new ApplianceSecurityException.
            throw new ApplianceSecurityException(asex);
        }
        catch (ApplianceSecurityException asex) {
            throw new ApplianceSecurityException(asex);
        }
    }
    
    /**
     * Grants access on a port exactly when access is granted on the appliance returned by
     * port.getAppliancePK(); the port's own identity plays no part in the decision.
     */
    public boolean hasUserHavePermissionOnPort(final CommandExecutorContext ctx,
            final UserPK userPK, final Port port,
            final Integer permissionPriority, final Date permissionDate)
            throws ApplianceSecurityException {
        // check for super user first
        try {
            if (BeanHelper.getUserManager()
                    .getSuperUserName().equalsIgnoreCase(userPK.getUid())) {
                return true;
            }
        } catch (UserManagerException e) {
            throw new ApplianceSecurityException(e);
        }

        try {
            // The callee repeats the super user test, so for an ordinary user the name is read
            // twice before the appliance query runs.
            return hasUserHavePermissionOnAppliance(ctx, userPK, port.getAppliancePK(), permissionPriority, permissionDate);
        } catch (ApplianceSecurityException asex) {
            throw new ApplianceSecurityException(asex);
        }
    }

    /**
     * Port-level variant that asks HAS_USER_PERMISSION_ON_PORT by port id instead of going through
     * the owning appliance; it builds the same parameters as the appliance check, with portPK in
     * place of appliancePK.
     */
    private boolean shasUserHavePermissionOnPort(
            final CommandExecutorContext ctx, final UserPK userPK,
            final PortPK portPK, final Integer permissionPriority,
            final Date permissionDate) throws ApplianceSecurityException {
        // check for super user first
        try {
            if (BeanHelper.getUserManager()
                    .getSuperUserName().equalsIgnoreCase(userPK.getUid())) {
                return true;
            }
        } catch (UserManagerException e) {
            throw new ApplianceSecurityException(e);
        }

        try {
            final QueryManager qm = BeanHelper.getQueryManager();
            final Map queryParams = new HashMap();

            queryParams.put("username", userPK.getUid());
            queryParams.put("accessLevel", permissionPriority);
            queryParams.put("denyAccessLevel", PolicyPriority.DENY);
            queryParams.put("time", permissionDate);
            final int daysOfWeek = AppliancePolicy
                    .getCCDayOfWeek(permissionDate);

            queryParams.put("daysOfWeek", new Integer(daysOfWeek));
            queryParams.put("portPK", portPK.getId());

            // As in the appliance check, only whether a row comes back decides the answer.
            final QueryResult queryResult = qm.executeQuery(
                    "HAS_USER_PERMISSION_ON_PORT", queryParams, 0, 1);

            if (queryResult.getResultRows() == null
                    || queryResult.getResultRows().isEmpty()) {
                return false;
            }

            return true;
        } catch (final QueryException qex) {
            throw new ApplianceSecurityException(qex);
        }
    }

    /**
     * All-or-nothing check over a collection of Port objects: it stops at the first port the user
     * lacks permission on and returns false, and returns true only when every port passes. An
     * empty collection yields true, and an element that is not a Port fails the cast.
     */
    public boolean hasUserHavePermissionOnPorts(
            final CommandExecutorContext ctx, final UserPK userPK,
            final Collection ports, final Integer permissionPriority,
            final Date permissionDate) throws ApplianceSecurityException {
        final Iterator portIt = ports.iterator();

        while (portIt.hasNext()) {

            final Port port = (Port)portIt.next();

            if (!hasUserHavePermissionOnPort(ctx, userPK, port, permissionPriority, permissionDate)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Collects keys of the appliances the filter's user may reach right now, while the super user
     * gets every appliance key from the ApplianceManager. The super user test reads
     * filter.getUsername(), whereas the query parameter comes from filter.getUserPK().getUid().
     */
    public Collection filterAppliancePKs(final CommandExecutorContext ctx,
            final ApplianceSecurityFilter filter)
            throws ApplianceSecurityException {
        try {
            // return all PKs if super user
            if (BeanHelper.getUserManager()
                    .getSuperUserName().equalsIgnoreCase(filter.getUsername())) {
                return BeanHelper.getApplianceManager()
                        .findAllAppliancePK();
            }

            // Rows for the same appliance collapse into one entry here as long as the key class
            // defines equality by id.
            final Set result = new HashSet();

            final QueryManager qm = BeanHelper.getQueryManager();

            final Map queryParams = new HashMap();
            queryParams.put("username", filter.getUserPK().getUid());
            queryParams.put("accessLevel", filter.getPermissionPriority());
            queryParams.put("denyAccessLevel", PolicyPriority.DENY);
            // The current time is read once and used for both the time and the weekday, so the two
            // parameters cannot name different moments.
            final Date now = new Date();
            queryParams.put("time", now);

            int daysOfWeek = -1;
            
            // The -1 start value is always replaced; only the result of getCCDayOfWeek reaches the
            // query.
            daysOfWeek = AppliancePolicy
                    .getCCDayOfWeek(now);
            
            queryParams.put("daysOfWeek", new Integer(daysOfWeek));

            final QueryResult queryResult = qm.executeQuery(
                    "GET_USER_APPLIANCES_PK_BY_FILTER", queryParams);

            if (queryResult.getResultRows() != null
                    && !queryResult.getResultRows().isEmpty()) {
                final Iterator iterator = queryResult.getResultRows().iterator();

                while (iterator.hasNext()) {

                    final QueryResultRow row = (QueryResultRow) iterator.next();

                    // Each row holds an appliance id and the fully qualified name of its key
                    // class; the key is rebuilt by loading that class and setting the id, so every
                    // key class needs an accessible no-argument constructor.
                    final Integer id = (Integer) row
                            .getColumnValue("applianceId");
                    String clazz = (String) row
                            .getColumnValue("appliancePKClass");

                    try {
                        // The exception thrown for a missing class name is not one the inner
                        // catches handle, so it reaches the outer catch and aborts the whole call
                        // instead of skipping the row.
                        if (clazz == null) {
                            throw new ApplianceManagerException(
                                    CommandCenterCoreMessages
                                            .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_PK_CLASS"));
                        }
                        // Surrounding whitespace is removed before loading, since Class.forName
                        // would not find a name that still carries it.
                        clazz = clazz.trim();
                        final Class appliancePKClass = Class.forName(clazz);
                        // A class that loads but is not an AppliancePK is only logged with the
                        // appliance id, and the row is dropped.
                        if (AppliancePK.class
                                .isAssignableFrom(appliancePKClass)) {
                            final AppliancePK pk = (AppliancePK) appliancePKClass
                                    .newInstance();
                            pk.setId(id);
                            result.add(pk);
                        } else {
                            if (this.logger.isEnabledFor(Level.ERROR)) {
                                this.logger
                                        .error(CommandCenterCoreMessages
                                                .getString(
                                                        "com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_APPLIANCE_PK_CLASS_NOT_ASSIGNABLE",
                                                        new String[] {
                                                                id.toString(),
                                                                AppliancePK.class
                                                                        .getName() }));
                            }
                        }
                    } catch (final ClassNotFoundException ignored) {
                        // Loading and instantiation failures log and move on to the next row, so
                        // one bad class name removes that appliance from the result without
                        // failing the call.
                        if (this.logger.isEnabledFor(Level.ERROR)) {
                            this.logger
                                    .error(
                                            CommandCenterCoreMessages
                                                    .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"),
                                            ignored);
                        }
                    } catch (final InstantiationException ignored) {
                        if (this.logger.isEnabledFor(Level.ERROR)) {
                            this.logger
                                    .error(
                                            CommandCenterCoreMessages
                                                    .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"),
                                            ignored);
                        }
                    } catch (final IllegalAccessException ignored) {
                        if (this.logger.isEnabledFor(Level.ERROR)) {
                            this.logger
                                    .error(
                                            CommandCenterCoreMessages
                                                    .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"),
                                            ignored);
                        }
                    }
                }
            }

            // The returned Set may be empty when the query gives no rows; it is never null on the
            // normal path.
            return result;
        } catch (final ApplianceManagerException e) {
            throw new ApplianceSecurityException(e);
        } catch (final QueryException e) {
            throw new ApplianceSecurityException(e);
        } catch (final UserManagerException e) {
            throw new ApplianceSecurityException(e);
        }
    }
    
    /**
     * Same procedure as filterAppliancePKs restricted to one appliance type: className goes to the
     * ApplianceManager for the super user and into the query as the className parameter for
     * everyone else.
     */
    public Collection filterAppliancePKsByApplianceType(
            final CommandExecutorContext ctx, final String className, final ApplianceSecurityFilter filter) throws ApplianceSecurityException {
        try {
            // return all PKs if super user
            if (BeanHelper.getUserManager().getSuperUserName()
                    .equalsIgnoreCase(filter.getUsername())) {
                return BeanHelper.getApplianceManager()
                        .findAllAppliancePKByApplianceType(className);
            }

            final Set result = new HashSet();

            final QueryManager qm = BeanHelper.getQueryManager();

            final Map queryParams = new HashMap();
            queryParams.put("username", filter.getUserPK().getUid());
            queryParams.put("accessLevel", filter.getPermissionPriority());
            final Date now = new Date();
            queryParams.put("time", now);
            queryParams.put("className", className);
            queryParams.put("denyAccessLevel", PolicyPriority.DENY);

            int daysOfWeek = -1;
            
            daysOfWeek = AppliancePolicy
                    .getCCDayOfWeek(now);
            
            queryParams.put("daysOfWeek", new Integer(daysOfWeek));

            // Rows are turned into keys exactly as in filterAppliancePKs, including the abort on a
            // row without a class name.
            final QueryResult queryResult = qm.executeQuery(
                    "GET_USER_APPLIANCES_PK_BY_FILTER_APPLIANCE_TYPE", queryParams);

            if (queryResult.getResultRows() != null
                    && !queryResult.getResultRows().isEmpty()) {
                final Iterator iterator = queryResult.getResultRows().iterator();

                while (iterator.hasNext()) {
                    
                    final QueryResultRow row = (QueryResultRow) iterator.next();

                    final Integer id = (Integer) row.getColumnValue("applianceId");
                    String clazz = (String) row.getColumnValue("appliancePKClass");
                    try {
                        if (clazz == null) {
                            throw new ApplianceManagerException(
                                    CommandCenterCoreMessages
                                            .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_PK_CLASS"));
                        }
                        clazz = clazz.trim();
                        final Class appliancePKClass = Class.forName(clazz);
                        if (AppliancePK.class.isAssignableFrom(appliancePKClass)) {
                            final AppliancePK pk = (AppliancePK) appliancePKClass.newInstance();
                            pk.setId(id);
                            result.add(pk);
                        } else {
                            if (this.logger.isEnabledFor(Level.ERROR)) {
                                this.logger
                                        .error(CommandCenterCoreMessages
                                                .getString(
                                                        "com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_APPLIANCE_PK_CLASS_NOT_ASSIGNABLE",
                                                        new String[] {
                                                                id.toString(),
                                                                AppliancePK.class
                                                                        .getName() }));
                            }
                        }
                    } catch (final ClassNotFoundException ignored) {
                        if (this.logger.isEnabledFor(Level.ERROR)) {
                            this.logger
                                    .error(
                                            CommandCenterCoreMessages
                                                    .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"),
                                            ignored);
                        }
                    } catch (final InstantiationException ignored) {
                        if (this.logger.isEnabledFor(Level.ERROR)) {
                            this.logger
                                    .error(
                                            CommandCenterCoreMessages
                                                    .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"),
                                            ignored);
                        }
                    } catch (final IllegalAccessException ignored) {
                        if (this.logger.isEnabledFor(Level.ERROR)) {
                            this.logger
                                    .error(
                                            CommandCenterCoreMessages
                                                    .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"),
                                            ignored);
                        }
                    }
                }
            }

            return result;
        } catch (final ApplianceManagerException e) {
            throw new ApplianceSecurityException(e);
        } catch (final QueryException e) {
            throw new ApplianceSecurityException(e);
        } catch (final UserManagerException e) {
            throw new ApplianceSecurityException(e);
        }
    }
    
    /**
     * Returns keys of ports matching the filter's appliance and its active and inactive flags. The
     * super user's query receives only those filters, while other users' query also gets the user,
     * access level, current time, weekday and DENY level.
     */
    public Collection filterPortPKs(final CommandExecutorContext ctx,
            final PortSecurityFilter filter)
            throws ApplianceSecurityException {
        try {
            final Set result = new HashSet();
            
            QueryResult queryResult = null;
            
            final QueryManager qm = BeanHelper.getQueryManager();

            final Map queryParams = new HashMap();

            // super user: filter only by appliance and port status
            if (BeanHelper.getUserManager().getSuperUserName().equalsIgnoreCase(filter.getUsername())) {
                // A filter without an appliance key sends a null applianceId; whether null means
                // every appliance is decided by the named query.
                queryParams.put("applianceId", filter.getAppliancePK() == null ? null : (filter.getAppliancePK().getId()));
                // Both flags are always sent, each as a Boolean, whatever their values.
                queryParams.put("filterActivePortsOn", new Boolean(filter.isFilterActivePorts()));
                queryParams.put("filterInactivePortsOn", new Boolean(filter.isFilterInactivePorts()));
                
                queryResult = qm.executeQuery("GET_USER_PORTS_PK_BY_FILTER_FOR_SUPER_USER", queryParams);
            }
            else {
                queryParams.put("username", filter.getUserPK().getUid());
                queryParams.put("accessLevel", filter.getPermissionPriority());
                
                final Date now = new Date();
                
                queryParams.put("time", now);

                int daysOfWeek = -1;
                
                daysOfWeek = AppliancePolicy.getCCDayOfWeek(now);
                
                queryParams.put("daysOfWeek", new Integer(daysOfWeek));
                queryParams.put("filterActivePortsOn", new Boolean(filter.isFilterActivePorts()));
                queryParams.put("filterInactivePortsOn", new Boolean(filter.isFilterInactivePorts()));
                queryParams.put("applianceId", filter.getAppliancePK() == null ? null : (filter.getAppliancePK().getId()));
                queryParams.put("denyAccessLevel", PolicyPriority.DENY);
                
                queryResult = qm.executeQuery("GET_USER_PORTS_PK_BY_FILTER", queryParams);
            }

            // Keys are rebuilt the same way as for appliances; the null class check sits outside
            // the inner try, and its exception escapes to the outer catch and aborts the call.
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                final Iterator i = queryResult.getResultRows().iterator();

                while (i.hasNext()) {
                    final QueryResultRow row = (QueryResultRow) i.next();

                    String clazz = (String) row.getColumnValue("portPKClass");
                    final Integer portId = (Integer)row.getColumnValue("portId");

                    if (clazz == null) {
                        throw new ApplianceManagerException(
                                CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.EXCEPTION_NOT_FOUND_PORT_PK_CLASS"));
                    }
                    clazz = clazz.trim();
                    try {
                        final Class portPKClass = Class.forName(clazz);
                        if (PortPK.class.isAssignableFrom(portPKClass)) {
                            final PortPK pk = (PortPK) portPKClass.newInstance();
                            pk.setId(portId);
                            result.add(pk);
                            // Moves straight to the next row after a successful add; only a class
                            // that is not a PortPK reaches the logging branch below.
                            continue;
                        } else {
                            if (this.logger.isEnabledFor(Level.ERROR)) {
                                this.logger.error(CommandCenterCoreMessages.getString(
                                        "com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_FIND_ALL_PORT_PK_BY_STATUS_CLASS_NOT_IMPLEMENT_INTERFACE",
                                        new String[] {clazz, PortPK.class.getName()}));
                            }
                        }
                    } catch (final ClassNotFoundException ex) {
                        if (this.logger.isEnabledFor(Level.ERROR)) {
                            this.logger
                            .error(
                                    CommandCenterCoreMessages
                                    .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_FIND_ALL_PORT_PK_BY_STATUS_EXCEPTION"),
                                    ex);
                        }
                    } catch (final InstantiationException ex) {
                        if (this.logger.isEnabledFor(Level.ERROR)) {
                            this.logger
                            .error(
                                    CommandCenterCoreMessages
                                    .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_FIND_ALL_PORT_PK_BY_STATUS_EXCEPTION"),
                                    ex);
                        }
                    } catch (final IllegalAccessException ex) {
                        if (this.logger.isEnabledFor(Level.ERROR)) {
                            this.logger
                            .error(
                                    CommandCenterCoreMessages
                                    .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_FIND_ALL_PORT_PK_BY_STATUS_EXCEPTION"),
                                    ex);
                        }
                    }
                }
            }

            return result;
        } catch (final ApplianceManagerException e) {
            throw new ApplianceSecurityException(e);
        } catch (final QueryException e) {
            throw new ApplianceSecurityException(e);
        } catch (final UserManagerException e) {
            throw new ApplianceSecurityException(e);
        }
    }
    
    /**
     * Gathers what a logged-in user's appliance screen needs in one call: the default custom view,
     * either the appliance-to-group relation or per-appliance category elements, data for each
     * accessible appliance with its ports and lock state, the time left before access expires, and
     * the port-to-child-device map.
     */
    public AppliancesInitialData getAppliancesInitialData(
            final CommandExecutorContext ctx) throws ApplianceSecurityException {

    	AppliancesInitialData result = new AppliancesInitialData();
    	
    	// Shared register read once per appliance below, so each isLocked value reflects the
    	// moment its row is processed.
    	final ApplianceOperationsRegister operationsRegister = ApplianceOperationsRegister.getInstance();
        
        try {
        	// At most one of these flags becomes true: a group view that is also an appliance view
        	// asks for the group relation, a non-group view asks for category elements, and a
        	// group view without appliance view asks for neither.
        	boolean getCategories = false;
        	boolean getApplianceToApplianceGroupRelation = false;
            //get category view of user
        	UserManager userManager = BeanHelper.getUserManager();
        	try {
	        	// When no default view exists or reading it fails, both flags stay false and only
	        	// appliance data is loaded.
	        	CategoryCustomView view = userManager.
	        		getUserDefaultApplianceCategoryCustomView(ctx, new UserPK(ctx.getLoggedUserName()));
	        	result.setView(view);
	        	if (view.getIsGroupView()) {
	        		if (view.getIsApplianceView()) {
	        			getApplianceToApplianceGroupRelation = true;
	        		}
	        	} else {
	        		getCategories = true;
	        	}
        	} catch (CustomViewNotFoundException e) {
        		//no default view; the view stays unset
        	} catch (CustomViewException e) {
        		//ignored; the view stays unset
			}
            //get appliance to appliance group relation
        	if (getApplianceToApplianceGroupRelation) {
        		// The group relation is read once for all appliances and attached to the result as
        		// a whole.
        		final ApplianceGroupManager applianceGroupManager = BeanHelper.getApplianceGroupManager();
        		final ApplianceToApplianceGroupRelation relation = applianceGroupManager.getApplianceToApplianceGroupRelation(false);
        		result.setApplianceToApplianceGroupRelation(relation);
        	}
            
        	
            QueryResult queryResult = null;
            QueryResult elementsResult = null;
            
            final Set appliancesData = new HashSet();

            final QueryManager qm = BeanHelper.getQueryManager();

            final HashMap applianceIdToElements = new HashMap();
            // Fixed once; it is the time parameter for an ordinary user's queries and the base
            // from which the remaining access time is computed at the end.
            final Date now = new Date();

            // The super user's queries take no parameters, while every other user gets the filter
            // parameters assembled below.
            if (userManager.getSuperUserName().equalsIgnoreCase(ctx.getLoggedUserName())) {
                //for super user - return categories elements for all appliances.
            	if (getCategories) {
            		elementsResult = qm.executeQuery("GET_USER_APPLIANCES_CATEGORY_ELEMENTS_FOR_SUPER_USER");
            	}
                queryResult = qm.executeQuery("GET_USER_APPLIANCES_DATA_FOR_SUPER_USER");
            } else {
	            //simple user
	            final Map queryParams = new HashMap();
	            queryParams.put("username", ctx.getLoggedUserName());
	            // The VIEW and CONTROL priority values are OR-ed into one Integer; how the query
	            // tests the combined bits is defined in the query itself.
	            queryParams.put("accessLevel", new Integer(PolicyPriority.VIEW.intValue() | PolicyPriority.CONTROL.intValue()));
	            queryParams.put("time", now);
	
	            int daysOfWeek = -1;
	            
	            // The weekday comes from a new Date rather than from now, so a call running across
	            // midnight can send a day that differs from the time parameter.
	            daysOfWeek = AppliancePolicy.getCCDayOfWeek(new Date());
	            
	            queryParams.put("daysOfWeek", new Integer(daysOfWeek));
	            
	            queryParams.put("denyAccessLevel", PolicyPriority.DENY);
	
	            // The category elements query reuses the same parameter map, so it is filtered
	            // exactly like the appliance data query.
	            if (getCategories)
	            	elementsResult = qm.executeQuery("GET_USER_APPLIANCES_CATEGORY_ELEMENTS_BY_FILTER", queryParams);
	            queryResult = qm.executeQuery("GET_USER_APPLIANCES_DATA_BY_FILTER", queryParams);
            }

            //group category elements by appliance id
            if (getCategories) {
	            // Builds a map from appliance id to a list of CategoryElement, one element per
	            // row, so an appliance with three category rows ends up with a list of three in
	            // row order.
	            if (elementsResult != null && elementsResult.getResultRows() != null && !elementsResult.getResultRows().isEmpty()) {
	    	    	final Iterator i = elementsResult.getResultRows().iterator();
	
	    	        while (i.hasNext()) {
	    	            final QueryResultRow row = (QueryResultRow) i.next();
	    	            
	                	final Integer applianceId = (Integer) row.getColumnValue("applianceId");
	                	final String name = (String)row.getColumnValue("categoryName");
	                	final String value = (String)row.getColumnValue("value");
	                	final Integer categoryElementID = (Integer)row.getColumnValue("categoryElementId");
	                	final CategoryElement ace = new CategoryElement();
	                	ace.setApplianceId(applianceId);
	                	ace.setCategoryName(name); 
	                	ace.setCategoryValue(value); 
	                	ace.setCategoryElementId(categoryElementID);
	                    Collection applianceElements = (Collection)applianceIdToElements.get(applianceId);
	                    if (applianceElements == null)
	                    	applianceElements = new ArrayList();
	                    applianceElements.add(ace);
	                    applianceIdToElements.put(applianceId, applianceElements);
	    	        }
	        	}
	        }

            // Each ordinary user's row overwrites this, so only the value from the last row
            // processed survives; for the super user it stays null and no expiry is set.
            Date expireDate = null;
            
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                final Iterator iterator = queryResult.getResultRows().iterator();

                while (iterator.hasNext()) {

                    final QueryResultRow row = (QueryResultRow) iterator.next();

                    if (!userManager.getSuperUserName().equalsIgnoreCase(ctx.getLoggedUserName())) {
                    	// for super user the expire date is null
                    	expireDate = (Date) row.getColumnValue("expireDate");
                    }

                    // Appliance keys are rebuilt from id and class name as in the filter methods,
                    // with the same abort when the class name is missing.
                    final Integer id = (Integer) row.getColumnValue("applianceId");
                    String clazz = (String) row.getColumnValue("appliancePKClass");

                    try {
                        if (clazz == null) {
                            throw new ApplianceManagerException(
                                    CommandCenterCoreMessages
                                            .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_PK_CLASS"));
                        }
                        clazz = clazz.trim();
                        final Class appliancePKClass = Class.forName(clazz);
                        if (AppliancePK.class
                                .isAssignableFrom(appliancePKClass)) {
                            final AppliancePK pk = (AppliancePK) appliancePKClass
                                    .newInstance();
                            pk.setId(id);

                            final String name = (String)row.getColumnValue("name");
                            Boolean isManagementStoped = (Boolean)row.getColumnValue("isManagementStoped");
                            
                            final ApplianceData applianceData = new ApplianceData();
                            applianceData.setAppliancePK(pk);
                            applianceData.setName(name);
                            applianceData.setIsManagementStoped(isManagementStoped);
                            // Every accessible appliance triggers further ApplianceManager calls
                            // for the full appliance and its ports, so the cost of this method
                            // grows with the number of rows.
                            applianceData.setAppliance(BeanHelper.getApplianceManager().getAppliance(ctx, pk));
                            
                            if (operationsRegister.isApplianceLocked(pk)) {
                            	applianceData.setIsLocked(Boolean.TRUE);
                            } else {
                            	applianceData.setIsLocked(Boolean.FALSE);
                            }
                            
                            // Ports are fetched per appliance with the status flags FALSE and
                            // TRUE; their meaning is defined by getAppliancePortsByStatus.
                            final Collection ports = BeanHelper
                                    .getApplianceManager()
                                    .getAppliancePortsByStatus(ctx, pk, Boolean.FALSE, Boolean.TRUE);
                            applianceData.setPorts(ports);

                            // An appliance with no category rows gets null category elements
                            // rather than an empty collection, because the map has no entry for
                            // it.
                            if (getCategories) {
                            	final Collection elements = (Collection)applianceIdToElements.get(id);
                            	applianceData.setCategoryElements(elements);
                            }
                            appliancesData.add(applianceData);
                        } else {
                            if (this.logger.isEnabledFor(Level.ERROR)) {
                                this.logger
                                        .error(CommandCenterCoreMessages
                                                .getString(
                                                        "com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_APPLIANCE_PK_CLASS_NOT_ASSIGNABLE",
                                                        new String[] {
                                                                id.toString(),
                                                                AppliancePK.class
                                                                        .getName() }));
                            }
                        }
                    } catch (final ClassNotFoundException ignored) {
                        if (this.logger.isEnabledFor(Level.ERROR)) {
                            this.logger
                                    .error(
                                            CommandCenterCoreMessages
                                                    .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"),
                                            ignored);
                        }
                    } catch (final InstantiationException ignored) {
                        if (this.logger.isEnabledFor(Level.ERROR)) {
                            this.logger
                                    .error(
                                            CommandCenterCoreMessages
                                                    .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"),
                                            ignored);
                        }
                    } catch (final IllegalAccessException ignored) {
                        if (this.logger.isEnabledFor(Level.ERROR)) {
                            this.logger
                                    .error(
                                            CommandCenterCoreMessages
                                                    .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"),
                                            ignored);
                        }
                    }
                }
            }

            // Stored as milliseconds left from now: an expireDate one hour after now gives
            // 3600000, and an expireDate already in the past gives a negative value.
            if (null != expireDate)
                result.setExpireAfter(expireDate.getTime() - now.getTime());
            result.setAppliancesData(appliancesData);
        	// This runs a separate query; its ApplianceSecurityException passes straight out,
        	// since none of the catches below handle that type.
        	result.setPortPkToChildDevicePk(getPortPkToChildDevicePk());
            
        } catch (final ApplianceManagerException e) {
            throw new ApplianceSecurityException(e);
        } catch (final QueryException e) {
            throw new ApplianceSecurityException(e);
        } catch (final UserManagerException e) {
            throw new ApplianceSecurityException(e);
        } catch (final ApplianceGroupException e) {
            throw new ApplianceSecurityException(e);
		}
        
        return result;
    }
    
    /**
     * Builds a PortData from one row using two prebuilt maps from id to key class, so no class
     * loading happens per row. The port's own class must be in the map or
     * ApplianceManagerException is thrown, while a missing class for the appliance, child
     * appliance or child port only leaves that key unset; the plain ids are recorded either way.
     */
    private PortData createPortData(final QueryManager qm, final QueryResultRow row, 
			final Map deviceIdToDevicePkClass, final Map portIdToPortPkClassMap) throws Exception {
		
    	final PortData portData = new PortData();
    	
		final Integer portId = (Integer)row.getColumnValue("portId");
		
		Class clazz = (Class)portIdToPortPkClassMap.get(portId);
		if (clazz == null) 
			throw new ApplianceManagerException(CommandCenterCoreMessages
		    		.getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.EXCEPTION_NOT_FOUND_PORT_PK_CLASS")); 
		
		PortPK portPk = (PortPK)clazz.newInstance();
		portPk.setId(portId);
		portData.setPortPK(portPk);
		
		final Integer applianceId = (Integer)row.getColumnValue("applianceId");
		portData.setApplianceId(applianceId);
		clazz = (Class)deviceIdToDevicePkClass.get(applianceId);
		if (clazz != null) {
			AppliancePK appliancePk = (AppliancePK)clazz.newInstance();
			appliancePk.setId(applianceId);
			portData.setAppliancePk(appliancePk);
		}
		
		// A null childApplianceId leaves both the child id and the child key unset.
		final Integer childApplianceId = (Integer)row.getColumnValue("childApplianceId");
		if (childApplianceId != null) {
			portData.setChildApplianceId(childApplianceId);
			clazz = (Class)deviceIdToDevicePkClass.get(childApplianceId);
			if (clazz != null) {
				AppliancePK childAppliancePk = (AppliancePK)clazz.newInstance();
				childAppliancePk.setId(childApplianceId);
				portData.setChildAppliancePk(childAppliancePk);
			}
		} 

		// A child port is resolved through the port class map, the same map used for the port
		// itself.
		final Integer childPortId = (Integer)row.getColumnValue("childPortId");
		if (childPortId != null) {
			portData.setChildPortId(childPortId);
			clazz = (Class)portIdToPortPkClassMap.get(childPortId);
			if (clazz != null) {
				PortPK childPortPk = (PortPK)clazz.newInstance();
				childPortPk.setId(childPortId);
				portData.setChildPortPk(childPortPk);
			}			
		}
		
		portData.setName((String)row.getColumnValue("name"));
		portData.setIsManagementStoped((Boolean)row.getColumnValue("isManagementStoped"));
		portData.setGhost((Boolean)row.getColumnValue("ghost"));
		portData.setTargetIPAddress((String)row.getColumnValue("targetIpAddress"));
		
		return portData;
	}

	/**
	 * Maps each port id to its key Class from GET_PORT_IDS_AND_PK_CLASSES, caching classes by name
	 * so a class shared by many ports is loaded only once. Rows whose class cannot be loaded are
	 * skipped, including a null name, since Class.forName throws on null and any exception is
	 * caught; classes that are not PortPK are left out. Unlike the filter methods, names are not
	 * trimmed.
	 */
	private Map getPortIdToPortPkClassMap(final QueryManager queryManager) throws QueryException {
		final QueryResult result = queryManager.executeQuery("GET_PORT_IDS_AND_PK_CLASSES");
		final Map ret = new HashMap();
		if ((result != null) && (result.getResultRows() != null)) {
			Map classCache = new HashMap();
			final Iterator it = result.getResultRows().iterator();
			while (it.hasNext()) {
				final QueryResultRow row = (QueryResultRow) it.next();
				Class clazz = null;
				try {
					final String className = (String)row.getColumnValue("portPkClass");
					clazz = (Class)classCache.get(className);
					if (clazz == null) {
						clazz = Class.forName(className);
						classCache.put(className, clazz);
					}
				} catch (Exception e) {
					continue;
				} 
				if (PortPK.class.isAssignableFrom(clazz)) 
					ret.put(row.getColumnValue("portId"), clazz);
			}
		}
		
		return ret;
	}
	
	/**
	 * Device counterpart of the port map: applianceId to AppliancePK class, with the same skipping
	 * of rows that fail to load or are not AppliancePK, but without a class cache.
	 */
	private Map getDeviceIdToDevicePkClassMap(final QueryManager queryManager) throws QueryException { 
		final QueryResult result = queryManager.executeQuery("GET_DEVICE_IDS_AND_PK_CLASSES");
		final Map ret = new HashMap();
		if ((result != null) && (result.getResultRows() != null)) {
			final Iterator it = result.getResultRows().iterator();
			while (it.hasNext()) {
				final QueryResultRow row = (QueryResultRow) it.next();
				Class clazz = null;
				try {
					clazz = Class.forName((String)row.getColumnValue("appliancePkClass"));
				} catch (Exception e) {
					continue;
				} 
				if (AppliancePK.class.isAssignableFrom(clazz)) 
					ret.put(row.getColumnValue("applianceId"), clazz);
			}
		}
		
		return ret;
	}


    public Set getPortConnectionIPAddressRules(CommandExecutorContext ctx)
            throws ApplianceSecurityException {
        try {
            final QueryManager qm = BeanHelper.getQueryManager();

            final Map queryParams = new HashMap();
            final Set result = new HashSet();

            // The query takes no parameters, so an empty map is passed.
            final QueryResult queryResult = qm.executeQuery(
                    "GET_PORT_IP_ADDRESS_RULES", queryParams);

            if (queryResult.getResultRows() != null
                    && !queryResult.getResultRows().isEmpty()) {
                final Iterator i = queryResult.getResultRows().iterator();

                while (i.hasNext()) {
                    final QueryResultRow row = (QueryResultRow) i.next();
                    final IPAddressRule rule = new IPAddressRule();
                    final IPAddressRulePK rulePK = new IPAddressRulePK();
                    final String netAddress = (String) row
                            .getColumnValue("netAddress");
                    final String netMask = (String) row
                            .getColumnValue("netMask");
                    if (netAddress != null) {
                        try {
                            rulePK.setNetAddress(InetAddress
                                    .getByName(netAddress));
                        } catch (final UnknownHostException e) {
                            if (this.logger.isEnabledFor(Level.ERROR)) {
                                this.logger
                                        .error(CommandCenterCoreMessages
                                                .getString(
                                                        "com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_GET_PORT_CONNECTION_IP_ADDRESS_RULES_ILLEGAL_NET_ADDRESS",
                                                        new String[] { netAddress }));
                            }
                        }
                    }
                    if (netMask != null) {
                        try {
                            rulePK
                                    .setNetMask(InetAddress.getByName(netMask));
                        } catch (final UnknownHostException e) {
                            if (this.logger.isEnabledFor(Level.ERROR)) {
                                this.logger
                                        .error(CommandCenterCoreMessages
                                                .getString(
                                                        "com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.LOG_GET_PORT_CONNECTION_IP_ADDRESS_RULES_ILLEGAL_NET_MASK",
                                                        new String[] { netMask }));
                            }
                        }
                    }

                    rule.setPrimaryKey(rulePK);
                    result.add(rule);
                }
            }

            return result;
        } catch (final QueryException e) {
            throw new ApplianceSecurityException(e);
        }
    }
    /**
     * Maps each port key to the key of the device attached to it, from GET_PORT_TO_CHILD_DEVICE.
     * Any class that fails to load or instantiate fails the whole call; names are neither trimmed
     * nor type-checked, so a wrong class surfaces as a ClassCastException and a null name as a
     * NullPointerException. Lookups in the returned map rely on PortPK's equals and hashCode.
     */
    private Map getPortPkToChildDevicePk() throws ApplianceSecurityException {
        try {
            Map result = new HashMap();

            final QueryManager query = BeanHelper.getQueryManager();

            final QueryResult queryResult = query.executeQuery("GET_PORT_TO_CHILD_DEVICE", Collections.EMPTY_MAP);

            if (queryResult.getResultRows() != null
                    && !queryResult.getResultRows().isEmpty()) {

                final Iterator iter = queryResult.getResultRows().iterator();

                while (iter.hasNext()) {
                    final QueryResultRow row = (QueryResultRow) iter.next();

                    final Integer applianceId = (Integer) row.getColumnValue("applianceId");
                    final String applianceTypePkClass = (String) row.getColumnValue("applianceTypePkClass");

                    final Integer portId = (Integer) row.getColumnValue("portId");
                    final String portTypePkClass = (String) row.getColumnValue("portTypePkClass");

                    AppliancePK applaincePk = 
                    	(AppliancePK)Class.forName(applianceTypePkClass).newInstance();
                    applaincePk.setId(applianceId);

                    PortPK portPk = (PortPK)Class.forName(portTypePkClass).newInstance();

                    portPk.setId(portId);
                    
                    result.put(portPk, applaincePk);
                }
            }

            return result;
        } catch (QueryException e) {
            throw new ApplianceSecurityException(e);
        } catch (InstantiationException e) {
            throw new ApplianceSecurityException(e);
        } catch (IllegalAccessException e) {
            throw new ApplianceSecurityException(e);
        } catch (ClassNotFoundException e) {
            throw new ApplianceSecurityException(e);
        }
    }

    /**
     * Replaces the whole rule set: all stored rules are deleted first, then each given rule is
     * inserted with a fresh id from the sequence of the port connection mode table, so an empty
     * set simply leaves no rules. Every failure marks the container transaction rollback-only
     * before an exception leaves the method.
     */
    public void setPortConnectionIPAddressRules(CommandExecutorContext ctx,
            Set ipAddressRules) throws ApplianceSecurityException {
        try {
            final QueryManager qm = BeanHelper.getQueryManager();

            final Sequence sequence = BeanHelper.getSequence();

            qm.executeQuery("DELETE_PORT_IP_ADDRESS_RULES");

            final Iterator i = ipAddressRules.iterator();

            while (i.hasNext()) {
                final IPAddressRule ipAddressRule = (IPAddressRule) i.next();

                final IPAddressRulePK ipAddressRulePK = (IPAddressRulePK) ipAddressRule
                        .getPrimaryKey();

                // The three checks run after the delete, so a rule with no key, address or mask
                // throws inside the loop and goes through the rollback path below.
                if (ipAddressRulePK == null) {
                    throw new ApplianceSecurityException(
                            CommandCenterCoreMessages
                                    .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.EXCEPTION_UNABLE_SET_PORT_CONNECTION_PK"));
                }

                if (ipAddressRulePK.getNetAddress() == null) {
                    throw new ApplianceSecurityException(
                            CommandCenterCoreMessages
                                    .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.EXCEPTION_UNABLE_SET_PORT_CONNECTION_NET_ADDRESS"));
                }

                if (ipAddressRulePK.getNetMask() == null) {
                    throw new ApplianceSecurityException(
                            CommandCenterCoreMessages
                                    .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.EXCEPTION_UNABLE_SET_PORT_CONNECTION_NET_MASK"));
                }

                final Map queryParams = new HashMap();

                queryParams.put("id", new Integer(sequence
                        .getNextSequenceNumber(DBUtil.getPortConnectionModeTable())));
                queryParams.put("netAddress", ipAddressRulePK.getNetAddress()
                        .getHostAddress());
                queryParams.put("netMask", ipAddressRulePK.getNetMask()
                        .getHostAddress());

                final QueryResult queryResult = qm.executeQuery(
                        "INSERT_PORT_IP_ADDRESS_RULES", queryParams);

                // Zero updated rows is treated as a failed insert.
                if (queryResult.getUpdatedRows() == 0) {
                    throw new ApplianceSecurityException(
                            CommandCenterCoreMessages
                                    .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.EXCEPTION_UNABLE_ADD_PORT_CONNECTION_IP_RULE"));
                }
            }
        } catch (final ApplianceSecurityException e) {
            mySessionCtx.setRollbackOnly();
            throw e;
        } catch (final QueryException e) {
            mySessionCtx.setRollbackOnly();
            // The duplicate case is recognised only by the text "Duplicate entry" in the query
            // exception's message; any other message produces the generic add-rule error.
            if (e.getMessage().indexOf("Duplicate entry") == -1)
                throw new ApplianceSecurityException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.EXCEPTION_UNABLE_ADD_PORT_CONNECTION_IP_RULE"));
            else
                throw new ApplianceSecurityException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.EXCEPTION_UNABLE_ADD_PORT_CONNECTION_IP_RULE_DUPLICATION"));
        }
    }

    /**
     * Runs the lock query before the refresh query through the same QueryManager; a failure in
     * either marks the transaction rollback-only and throws the refresh-failure message.
     */
    public void fireAppliaceSecurityCacheUpdate()
            throws ApplianceSecurityException {
        try {
            final QueryManager qm = BeanHelper.getQueryManager();

            qm.executeQuery("LOCK_APPLIANCE_SECURITY_CACHE");
            qm.executeQuery("REFRESH_APPLIANCE_SECURITY_CACHE");
        } catch (final QueryException e) {
            mySessionCtx.setRollbackOnly();
            throw new ApplianceSecurityException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.EXCEPTION_UNABLE_TO_REFRESH_SECURITY_CACHE"));
        }
    }

    /**
     * Port variant: a single refresh query with no lock step before it, and the same rollback and
     * message on failure.
     */
    public void firePortSecurityCacheUpdate() throws ApplianceSecurityException {
        try {
            final QueryManager qm = BeanHelper.getQueryManager();

            qm.executeQuery("REFRESH_PORT_SECURITY_CACHE");
        } catch (final QueryException e) {
            mySessionCtx.setRollbackOnly();
            throw new ApplianceSecurityException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerBean.EXCEPTION_UNABLE_TO_REFRESH_SECURITY_CACHE"));
        }
    }

    /**
     * Resolves one virtual media permission for a user on a device by collecting the vmAccessLevel
     * of every matching row, and reports errors as unchecked BaseUncheckedException rather than
     * ApplianceSecurityException. For example, two matching rows with READ_WRITE and READ_ONLY
     * give READ_ONLY, and a value equal to none of the three levels ends at NO_ACCESS.
     */
    @Override
    public VirtualMediaPermission getUserVirtualMediaPermissionOnDevice(String userName,
            AppliancePK appliancePk) {
        UserManager userManager = BeanHelper.getUserManager();
        String superUserName;
        try {
            superUserName = userManager.getSuperUserName();
        } catch (UserManagerException e) {
            throw BaseUncheckedException.wrapException(e);
        }
        
        // This comparison is case-sensitive, unlike the super user checks above, and a null
        // userName simply does not match.
        if (superUserName.equals(userName))
            return VirtualMediaPermission.READ_WRITE;
        
        QueryManager qm = BeanHelper.getQueryManager();
        Map queryParams = new HashMap();
       
        queryParams.put("username", userName);
        queryParams.put("applianceId", appliancePk.getId());
        
        // Uses Calendar.DAY_OF_WEEK directly (Sunday is 1 through Saturday 7) under the key
        // dayOfWeek, instead of the getCCDayOfWeek value the other queries receive as daysOfWeek.
        Calendar cal = Calendar.getInstance();
        Date now = cal.getTime();
        Integer dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        
        queryParams.put("time", now);
        queryParams.put("dayOfWeek", dayOfWeek);
        
        try {
            QueryResult result = qm.executeQuery("GET_VIRTUAL_MEDIA_PERMISSIONS_FOR_DEVICE", queryParams);
            
            Collection rows = result.getResultRows();
            
            // No matching policy row means no access.
            if (rows == null || rows.size() == 0)
                return VirtualMediaPermission.NO_ACCESS;
            
            Set permissions = new HashSet();
            
            for (Iterator it = rows.iterator() ; it.hasNext() ; ) {
                QueryResultRow row = (QueryResultRow)it.next();
                // Values are compared below by equality with the toInteger() values, so duplicates
                // from several rows make no difference.
                permissions.add(row.getColumnValue("vmAccessLevel"));
            }
            
            // the most restrictive permission wins
            if (permissions.contains(VirtualMediaPermission.NO_ACCESS.toInteger()))
                return VirtualMediaPermission.NO_ACCESS;
            
            if (permissions.contains(VirtualMediaPermission.READ_ONLY.toInteger()))
                return VirtualMediaPermission.READ_ONLY;
            
            if (permissions.contains(VirtualMediaPermission.READ_WRITE.toInteger()))
                return VirtualMediaPermission.READ_WRITE;

            return VirtualMediaPermission.NO_ACCESS;
            
        } catch (QueryException e) {
            throw BaseUncheckedException.wrapException(e);
        }
    }
    
    public SessionContext getSessionContext() {
        return this.mySessionCtx;
    }

    /**
     * Called by the container before any business method; it also creates the logger that the
     * error paths use.
     */
    public void setSessionContext(final SessionContext ctx) {
        this.mySessionCtx = ctx;
        this.logger = LoggerFactory.getLogger(this.getClass().getName());
    }

    public void ejbCreate() throws CreateException {
    }

    /**
     * Rebuilds the logger that ejbPassivate released.
     */
    public void ejbActivate() {
        this.logger = LoggerFactory.getLogger(this.getClass().getName());
    }

    /**
     * The logger is dropped on passivation and recreated in ejbActivate.
     */
    public void ejbPassivate() {
        this.logger = null;
    }

    public void ejbRemove() {
    }
}
