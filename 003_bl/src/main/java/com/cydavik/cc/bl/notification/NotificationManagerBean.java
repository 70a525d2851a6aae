/*
 * Manages notification plugins, e-mail notification recipients and the links between event types
 * and plugins, all stored in the database, and passes events to the loaded handlers. Each data
 * method gets a QueryManager from BeanHelper and runs a named query with a parameter map. It then
 * either maps the result rows to objects or checks the updated-row count, and wraps any
 * QueryException in a NotificationException. loadNotificationPlugin and unloadNotificationPlugin
 * change a plugin's status row and add or remove its handler instance in the CCNotificationCache
 * from BeanHelper. processNotificationEvent reads that cache to find handlers for an event's
 * class. The container must call setSessionContext before any business method, because it sets
 * both the rollback context and the logger.
 */
package com.cydavik.cc.bl.notification;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.notification.exceptions.NotificationException;
import com.cydavik.cc.bl.notification.objects.NotificationHandler;
import com.cydavik.cc.bl.objects.dto.event.EventTypeData;
import com.cydavik.cc.bl.objects.dto.notification.EmailNotificationRecepient;
import com.cydavik.cc.bl.objects.dto.notification.NotificationPluginEvent;
import com.cydavik.cc.bl.objects.persistable.notification.NotificationPlugin;
import com.cydavik.cc.bl.objects.persistable.notification.email.EmailNotificationRecepientAddress;
import com.cydavik.cc.bl.objects.persistable.notification.pk.NotificationPluginPK;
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

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implementation of <code>NotificationManager</code> and <code>NotificationManagerLocal</code>.
 */
public class NotificationManagerBean implements SessionBean {

    private static final long serialVersionUID = 3834874693450019640L;

    /**
     * Context the container passes in setSessionContext; the multi-step methods use it to mark the
     * current transaction rollback-only when a step fails.
     */
    private SessionContext mySessionCtx;

    /**
     * Filled on first use by getNotificationCache and kept for later calls on this instance; load
     * and unload use a local lookup instead and leave this field unchanged.
     */
    private CCNotificationCache notificationCache;

    /**
     * Set in setSessionContext and again in ejbActivate, and null until then, so every method that
     * logs needs one of those calls to have run.
     */
    protected Logger logger;

    public NotificationManagerBean() {
        super();
    }

    /**
     * Maps each row of GET_ALL_NOTIFICATION_PLUGINS to a NotificationPlugin keyed by a
     * NotificationPluginPK built from the row's id. Returns an empty list, never null, when there
     * are no rows; the ctx argument is not read.
     */
    public Collection getAllNotificationPlugins(CommandExecutorContext ctx)
            throws NotificationException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.LOG_GET_NOTIFICATION_PLUGINS_BEGIN"));
        }

        try {
            Collection result = new ArrayList();

            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult queryResult = qm.executeQuery("GET_ALL_NOTIFICATION_PLUGINS");
            // A null row list and an empty row list both leave the result empty.
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                Iterator iterator = queryResult.getResultRows().iterator();
                while (iterator.hasNext()) {
                    QueryResultRow row = (QueryResultRow) iterator.next();
                    Integer id = (Integer) row.getColumnValue("pluginId");
                    String className = (String) row.getColumnValue("className");
                    String pluginName = (String) row.getColumnValue("pluginName");
                    Boolean enabled = (Boolean) row.getColumnValue("status");

                    NotificationPlugin plugin = new NotificationPlugin();
                    plugin.setPrimaryKey(new NotificationPluginPK(id));
                    plugin.setPluginClassName(className);
                    plugin.setPluginName(pluginName);
                    plugin.setEnabled(enabled);
                    result.add(plugin);
                }
            }

            return result;
        }
        catch (QueryException qex) {
            throw new NotificationException(qex);
        }
        finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.LOG_GET_NOTIFICATION_PLUGINS_BEGIN"));
            }
        }
    }

    /**
     * Inserts one recipient row under a fresh sequence number for the e-mail address table, with
     * plugin id 1 and address type id 3 fixed in code. value must be a String, or the cast throws
     * ClassCastException before the insert runs. An insert that updates zero rows becomes a
     * NotificationException.
     */
    public EmailNotificationRecepient addEmaiNotificationRecepient(CommandExecutorContext ctx,
            Object value) throws NotificationException {
        try {
            Sequence seq = BeanHelper.getSequence();
            int id = seq.getNextSequenceNumber(DBUtil.getEmailNotificationPluginAddressEmailTableName());

            QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            QueryResult queryResult = null;

            // insert the email notification recipient
            queryParams.put("id", new Integer(id));
            queryParams.put("pluginId", new Integer(1));
            queryParams.put("addressTypeId", new Integer(3));
            queryParams.put("emailAddress", (String) value);

            queryResult = qm.executeQuery("ADD_EMAIL_NOTIFICATION_RECEPIENT_ADDRESS", queryParams);
            if (queryResult.getUpdatedRows() == 0) {
                throw new NotificationException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.EXCEPTION_UNABLE_TO_ADD_RECEPIENT"));
            }

            // The returned object is built from the same fixed ids and the input value, not read
            // back from the database.
            return new EmailNotificationRecepient(new Integer(1), new Integer(3), value);
        }
        catch (QueryException qex) {
            throw new NotificationException(qex);
        }
    }

    /**
     * Deletes the address row whose id is recepient.getEmailId(). A null recepient throws
     * NullPointerException, and an id that matches no row gives a NotificationException.
     */
    public void removeEmaiNotificationRecepient(CommandExecutorContext ctx,
            EmailNotificationRecepient recepient) throws NotificationException {
        try {
            QueryManager qm = BeanHelper.getQueryManager();
            final Map queryParams = new HashMap();
            QueryResult queryResult = null;

            // delete the email notification receiver
            queryParams.put("id", recepient.getEmailId());

            queryResult = qm.executeQuery("REMOVE_EMAIL_NOTIFICATION_RECEPIENT_ADDRESS",
                    queryParams);
            if (queryResult.getUpdatedRows() == 0) {
                throw new NotificationException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.EXCEPTION_UNABLE_TO_REMOVE_RECEPIENT"));
            }
        }
        catch (QueryException qex) {
            throw new NotificationException(qex);
        }
    }

    /**
     * Maps each recipient row to an EmailNotificationRecepientAddress carrying the address,
     * address type id and plugin id. Returns an empty list when the query yields no rows.
     */
    public Collection getAllEmaiNotificationRecepients(CommandExecutorContext ctx)
            throws NotificationException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.LOG_GET_ALL_NOTIFICATION_RECEPIENTS_BEGIN"));
        }

        try {
            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult queryResult = qm.executeQuery("GET_ALL_EMAIL_NOTIFICATION_RECEPIENTS");
            Collection recepients = new ArrayList();
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                Iterator iterator = queryResult.getResultRows().iterator();
                while (iterator.hasNext()) {
                    QueryResultRow row = (QueryResultRow) iterator.next();
                    EmailNotificationRecepientAddress recepient = new EmailNotificationRecepientAddress();
                    recepient.setEmailAddress((String) row.getColumnValue("emailAddress"));
                    recepient.setEmailNotificationPluginAddressTypeId((Integer) row
                            .getColumnValue("addressTypeId"));
                    recepient.setEmailNotificationPluginId((Integer) row
                            .getColumnValue("pluginId"));
                    recepients.add(recepient);
                }
            }

            return recepients;
        }
        catch (QueryException qex) {
            throw new NotificationException(qex);
        }
        finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.LOG_GET_ALL_NOTIFICATION_RECEPIENTS_END"));
            }
        }
    }

    /**
     * Replaces the whole recipient list: it deletes every row, then inserts each address under its
     * own new sequence number. A null or empty collection does nothing at all, so this method
     * cannot clear the list. Each element must be a String.
     */
    public void insertAllEmaiNotificationRecepients(CommandExecutorContext ctx, Collection addresses)
            throws NotificationException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.LOG_INSERT_ALL_NOTIFICATION_RECEPIENTS_BEGIN"));
        }
        try {
            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult queryResult;
            Sequence seq = BeanHelper.getSequence();

            // The delete-all sits inside this check, so an empty input keeps the current rows
            // untouched.
            if (addresses != null && !addresses.isEmpty()) {
                // clean up all rows before we batch insert the addresses
                qm.executeQuery("REMOVE_ALL_EMAIL_NOTIFICATION_RECEPIENTS");

                final Iterator i = addresses.iterator();
                while (i.hasNext()) {
                    final String email = (String) i.next();
                    // One sequence call per address, so three addresses take three separate
                    // sequence numbers.
                    int id = seq.getNextSequenceNumber(DBUtil
                            .getEmailNotificationPluginAddressEmailTableName());
                    final HashMap queryParams = new HashMap();
                    // insert the email notification recipient
                    queryParams.put("id", new Integer(id));
                    queryParams.put("emailAddress", email);
                    queryResult = qm.executeQuery(
                            "INSERT_ALL_EMAIL_NOTIFICATION_RECEPIENT_ADDRESS", queryParams);
                    if (queryResult.getUpdatedRows() == 0) {
                        // Rolling back here undoes the delete-all and also any rows already
                        // inserted, for example the first two of three addresses when the third
                        // insert fails.
                        mySessionCtx.setRollbackOnly();
                        throw new NotificationException(
                                CommandCenterCoreMessages
                                        .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.EXCEPTION_UNABLE_TO_ADD_RECEPIENT"));
                    }
                }
            }
        }
        catch (QueryException qex) {
            // Rolls back the earlier delete-all as well, so a failed insert keeps the old list.
            // The zero-rows NotificationException above marks the rollback in the same way.
            mySessionCtx.setRollbackOnly();
            throw new NotificationException(qex);
        }
        finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.LOG_INSERT_ALL_NOTIFICATION_RECEPIENTS_END"));
            }
        }
    }

    /**
     * Links an event type to a plugin by inserting an (eventId, pluginId) row. The plugin's
     * primary key must be a NotificationPluginPK, or the cast fails. An insert that updates zero
     * rows is an error; on success the result is assembled from the inputs' names and ids without
     * reading anything back.
     */
    public NotificationPluginEvent addNotificationPluginEvent(CommandExecutorContext ctx,
            EventTypeData event, NotificationPlugin plugin) throws NotificationException {
        try {
            QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();

            Integer eventTypeID = new Integer(event.getEventTypeID());
            Integer notificationPluginID = ((NotificationPluginPK) plugin.getPrimaryKey()).getId();

            queryParams.put("eventId", eventTypeID);
            queryParams.put("pluginId", notificationPluginID);

            QueryResult queryResult = qm.executeQuery("ADD_NOTIFICATION_PLUGIN_EVENT", queryParams);
            if (queryResult.getUpdatedRows() == 0) {
                throw new NotificationException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.EXCEPTION_UNABLE_TO_ADD_EVENT_TO_NOTIFICATION_PLUGIN"));
            }

            NotificationPluginEvent npe = new NotificationPluginEvent();
            npe.setEventName(event.getEventName());
            npe.setPluginName(plugin.getPluginName());
            npe.setEventTypeID(eventTypeID);
            npe.setNotificationPluginID(notificationPluginID);

            return npe;
        }
        catch (QueryException qex) {
            throw new NotificationException(qex);
        }
    }

    /**
     * The checks run in order: null argument, then null event type id, then null plugin id, each
     * with its own message. Only QueryException is caught below, so these NotificationExceptions
     * reach the caller as thrown. A delete that removes no row is also reported as an error.
     */
    public void deleteNotificationPluginEvent(CommandExecutorContext ctx,
            NotificationPluginEvent notificationEventPlugin) throws NotificationException {
        try {
            if (notificationEventPlugin == null) {
                throw new NotificationException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.EXCEPTION_UNABLE_TO_REMOVE_UNKNOWN_NOTIFICATION_EVENT_PLUGIN"));
            }

            if (notificationEventPlugin.getEventTypeID() == null) {
                throw new NotificationException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.EXCEPTION_UNABLE_TO_REMOVE_NOTIFICATION_EVENT_PLUGIN_WITH_UNKNOWN_EVENT_TYPE"));
            }

            if (notificationEventPlugin.getNotificationPluginID() == null) {
                throw new NotificationException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.EXCEPTION_UNABLE_TO_REMOVE_NOTIFICATION_EVENT_PLUGIN_WITH_UNKNOWN_NOTIFICATION_PLUGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();

            queryParams.put("eventId", notificationEventPlugin.getEventTypeID());
            queryParams.put("pluginId", notificationEventPlugin.getNotificationPluginID());

            QueryResult queryResult = qm
                    .executeQuery("DELETE_NOTIFICATION_PLUGIN_EVENT", queryParams);
            if (queryResult.getUpdatedRows() == 0) {
                throw new NotificationException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.EXCEPTION_UNABLE_TO_REMOVE_EVENT_TO_NOTIFICATION_PLUGIN"));
            }
        }
        catch (QueryException qex) {
            throw new NotificationException(qex);
        }
    }

    /**
     * Maps each row of GET_ALL_NOTIFICATION_PLUGINS_TO_EVENTS to a NotificationPluginEvent with
     * both names and both ids, the same shape addNotificationPluginEvent returns. Returns an empty
     * list when there are no rows.
     */
    public Collection getAllNotificationPluginsEvents(CommandExecutorContext ctx)
            throws NotificationException {
        try {
            Collection result = new ArrayList();

            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult queryResult = qm.executeQuery("GET_ALL_NOTIFICATION_PLUGINS_TO_EVENTS");

            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                Iterator iterator = queryResult.getResultRows().iterator();
                while (iterator.hasNext()) {
                    QueryResultRow row = (QueryResultRow) iterator.next();
                    NotificationPluginEvent npe = new NotificationPluginEvent();
                    npe.setEventName((String) row.getColumnValue("eventName"));
                    npe.setPluginName((String) row.getColumnValue("pluginName"));
                    npe.setEventTypeID((Integer) row.getColumnValue("eventTypeId"));
                    npe.setNotificationPluginID((Integer) row.getColumnValue("pluginId"));
                    result.add(npe);
                }
            }

            return result;
        }
        catch (QueryException qex) {
            throw new NotificationException(qex);
        }
    }

    /**
     * Runs each cached handler whose plugin is registered for the event's runtime class, in the
     * order the query returns the rows.
     */
    public void processNotificationEvent(CCEvent event) throws NotificationException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.LOG_PROCESS_NOTIFICATION_EVENT_BEGIN"));
        }
        
        try {
            // skip notification when mail is disabled in the configuration
            String enabled = BeanHelper.getConfigManager().getProperty("mail.smtp.enabled");

            // Only the text false, in any letter case, stops notification; a missing property
            // (null) or any other value lets it go ahead.
            if ("false".equalsIgnoreCase(enabled))
                return;

            QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            // The key is the concrete class name, so an event of a subclass matches only rows
            // stored under the subclass's own name.
            queryParams.put("eventClass", event.getClass().getName());

            QueryResult result = qm.executeQuery("GET_NOTIFICATION_PLUGINS_BY_EVENT_CLASS",
                    queryParams);
            if (result != null && !result.getResultRows().isEmpty()) {
                Iterator i = result.getResultRows().iterator();
                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow) i.next();
                    String pluginClassName = (String) row.getColumnValue("pluginClass");

                    // The lookup is lazy and kept in the field, so only the first call on this
                    // instance asks BeanHelper.
                    notificationCache = getNotificationCache();
                    NotificationHandler handler = (NotificationHandler) notificationCache
                            .getNotificaitonHandler(pluginClassName);
                    // A plugin row whose handler is not in the cache, for example after
                    // unloadNotificationPlugin, is skipped without notice.
                    if (handler != null) {
                        handler.handleNotification(event);
                    }
                }
            }
        }
        catch (QueryException ex) {
            // Query failures are logged at WARN and then rethrown wrapped.
            if (logger.isEnabledFor(Level.WARN)) {
                logger
                        .warn(
                                CommandCenterCoreMessages
                                        .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.LOG_EXCEPTION_UNABLE_TO_RETRIVE_NOTIFICATION_PLUGINS_FOR_EVENT"),
                                ex);
            }
            throw new NotificationException(ex);
        } catch (ConfigManagerException e) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.notification.NotificationManagerBean.LOG_EXCEPTION_NOTIFICATION_PLUGIN_THROW_EXCEPTION"), e);
            }
        }
        finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.LOG_PROCESS_NOTIFICATION_EVENT_END"));
            }
        }
    }

    /**
     * Enables a plugin by class name. It first sets the plugin's status row to true. Then, if the
     * cache holds no handler under that name, it creates one through the class's public
     * no-argument constructor and stores it. Each checked failure marks the transaction
     * rollback-only, so the status update does not persist when, say, the class cannot be found.
     */
    public void loadNotificationPlugin(String className) throws NotificationException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.LOG_NOTIFICATION_HANDLER_LOADING_BEGIN"));
        }
        try {
            // set the status as true
            QueryManager qm = BeanHelper.getQueryManager();
            HashMap queryParams = new HashMap();
            queryParams.put("status", new Boolean(true));
            queryParams.put("className", className);
            // The updated-row count is not checked, so a class name with no plugin row still gets
            // its handler loaded.
            qm.executeQuery("UPDATE_NOTIFICATION_PLUGIN_STATUS", queryParams);

            // This local variable hides the notificationCache field, which stays as it was.
            CCNotificationCache notificationCache = BeanHelper.getCCNotificationCache();
            // Loading the same class twice keeps the first instance; no second one is created.
            if (!notificationCache.isNotificaionHandlerLoaded(className)) {
                // The new instance must implement NotificationHandler, or the cast throws
                // ClassCastException, which none of the catches below handle.
                NotificationHandler handler = (NotificationHandler) Class.forName(className)
                        .newInstance();
                notificationCache.addNotificaitonHandler(className, handler);
                if (logger.isEnabledFor(Level.DEBUG)) {
                    logger
                            .debug(CommandCenterCoreMessages
                                    .getString(
                                            "com.cydavik.cc.bl.notification.NotificationManagerBean.LOG_NOTIFICATION_HANDLER_LOADED",
                                            new String[] { className }));
                }
            }
        }
        catch (NamingException e) {
            this.mySessionCtx.setRollbackOnly();
            throw new NotificationException(e);
        }
        catch (IllegalAccessException e) {
            this.mySessionCtx.setRollbackOnly();
            throw new NotificationException(e);
        }
        catch (ClassNotFoundException e) {
            this.mySessionCtx.setRollbackOnly();
            throw new NotificationException(e);
        }
        catch (InstantiationException e) {
            this.mySessionCtx.setRollbackOnly();
            throw new NotificationException(e);
        }
        catch (QueryException e) {
            this.mySessionCtx.setRollbackOnly();
            throw new NotificationException(e);
        }
        finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.LOG_NOTIFICATION_HANDLER_LOADING_END"));
            }
        }
    }

    /**
     * Disables a plugin: it sets the status row to false and drops the handler from the cache if
     * one is there. A class name with no cached handler is not an error. As in loading, a lookup
     * or query failure marks the transaction rollback-only.
     */
    public void unloadNotificationPlugin(String className) throws NotificationException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.LOG_NOTIFICATION_HANDLER_UNLOADING_BEGIN"));
        }
        try {
            // set status in the db as false
            QueryManager qm = BeanHelper.getQueryManager();
            HashMap queryParams = new HashMap();
            queryParams.put("status", new Boolean(false));
            queryParams.put("className", className);
            qm.executeQuery("UPDATE_NOTIFICATION_PLUGIN_STATUS", queryParams);

            CCNotificationCache notificationCache = BeanHelper.getCCNotificationCache();
            if (notificationCache.isNotificaionHandlerLoaded(className)) {
                notificationCache.removeNotificationHandler(className);
                if (logger.isEnabledFor(Level.DEBUG)) {
                    logger
                            .debug(CommandCenterCoreMessages
                                    .getString(
                                            "com.cydavik.cc.bl.notification.NotificationManagerBean.LOG_NOTIFICATION_HANDLER_UNLOADED",
                                            new String[] { className }));
                }
            }
        }
        catch (NamingException e) {
            this.mySessionCtx.setRollbackOnly();
            throw new NotificationException(e);
        }
        catch (QueryException e) {
            this.mySessionCtx.setRollbackOnly();
            throw new NotificationException(e);
        }
        finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.notification.NotificationManagerBean.LOG_NOTIFICATION_HANDLER_UNLOADING_END"));
            }
        }
    }

    public SessionContext getSessionContext() {
        return mySessionCtx;
    }

    /**
     * Under the EJB lifecycle the container calls this before ejbCreate and before any business
     * method. The logger is created here because the business methods log before doing anything
     * else.
     */
    public void setSessionContext(SessionContext ctx) {
        mySessionCtx = ctx;
        this.logger = LoggerFactory.getLogger(this.getClass());
    }

    /**
     * Looks the cache up once and keeps it in the field. A NamingException becomes an unchecked
     * EJBException. processNotificationEvent's catches do not handle it, so it reaches the
     * container as a system exception.
     */
    private CCNotificationCache getNotificationCache() {
        if (notificationCache == null) {
            try {
                notificationCache = BeanHelper.getCCNotificationCache();
            }
            catch (NamingException e) {
                throw new EJBException(e);
            }
        }

        return notificationCache;
    }

    public void ejbCreate() throws CreateException {
    }

    /**
     * Gets the logger again on activation; this and setSessionContext are the only places it is
     * set.
     */
    public void ejbActivate() {
        this.logger = LoggerFactory.getLogger(this.getClass());
    }

    public void ejbPassivate() {
    }

    public void ejbRemove() {
    }
}
