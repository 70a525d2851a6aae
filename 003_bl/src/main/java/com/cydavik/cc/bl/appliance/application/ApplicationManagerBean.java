/*
 * Session bean that stores and reads applications through named queries run by the QueryManager
 * obtained from BeanHelper. It covers applications with their uploaded files, templates, types,
 * port and interface mappings, default choices, per-user external properties and startup
 * properties. Almost every method builds a parameter map, runs one or more named queries, copies
 * result columns into persistable or DTO objects, and wraps QueryException in
 * ApplicationManagerException. Several write methods also mark the container transaction
 * rollback-only on query failure. Uniqueness checks rely on lookups that either throw a not-found
 * exception or return null, and the loggers held in fields are set only by setSessionContext,
 * which the container calls before any business method.
 */
package com.cydavik.cc.bl.appliance.application;

import com.cydavik.cc.bl.appliance.application.exceptions.ApplicationManagerException;
import com.cydavik.cc.bl.appliance.application.exceptions.ApplicationNotFoundException;
import com.cydavik.cc.bl.appliance.application.exceptions.DefaultApplicationNotFoundException;
import com.cydavik.cc.bl.appliance.application.exceptions.DublicateApplicationNameException;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.objects.dto.application.ApplicationMapping;
import com.cydavik.cc.bl.objects.dto.application.CrossProductSoftwareCompabilityMatrix;
import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationExternalProperty;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationStartupProperty;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationTemplate;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationExternalPropertyPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationStartupPropertyPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTemplatePK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTypePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfaceTypePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.template.TemplateProcessor;
import com.cydavik.cc.bl.template.exceptions.TemplateException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The Application manager.
 * 
 */
public class ApplicationManagerBean implements SessionBean, ApplicationManager {
    private final static long serialVersionUID = 3763095271475000371L;
    /**
     * Context handed in by the container; apart from the getter, it is used only to call
     * setRollbackOnly when a query fails inside a write, so the container-managed transaction is
     * not committed.
     */
    private SessionContext sessionContext;
    /**
     * Class-named log4j logger for debug begin and end traces, info messages after template,
     * mapping and file changes, and warnings that are logged and then ignored; it stays null until
     * setSessionContext runs.
     */
    private Logger logger;
    /**
     * Audit logger that takes a MessageCode plus argument array; it records application add,
     * modify, delete and default-update events, whereas the plain logger gets the template and
     * mapping messages.
     */
    protected AuditTrailLogger auditTrailLogger;
    protected ErrorLogger errorLogger;
    
    public ApplicationManagerBean() {
    }

    /**
     * No per-instance setup is needed here, because the EJB container calls setSessionContext
     * before ejbCreate and all three loggers are fetched there.
     */
    public void ejbCreate() throws CreateException {
    }


    public SessionContext getSessionContext() {
        return sessionContext;
    }

    /**
     * Besides storing the context, this is where the loggers are obtained, so they exist before
     * any business method runs; every method below calls logger.isEnabledFor without a null check
     * and relies on this order.
     */
    @Override
    public void setSessionContext(SessionContext ctx) {
        this.sessionContext = ctx;

        logger = LoggerFactory.getLogger(this.getClass().getName());
        auditTrailLogger = LoggerFactory.getAuditTrailLogger();
        errorLogger = LoggerFactory.getErrorLogger();
    }


    /**
     * The lifecycle callbacks are empty because the bean holds only the context and loggers, which
     * need no release or restore on passivation or activation.
     */
    @Override
    public void ejbActivate() {
    }


    @Override
    public void ejbPassivate() {
    }


    @Override
    public void ejbRemove() {
    }

    /**
     * Resolves which application a port is bound to by running GET_APPLICATION_ID_FOR_PORT with
     * the port id and reading the applicationId column of the first row. A port with no row and a
     * row whose applicationId is null both end in the same not-found ApplicationManagerException,
     * so callers cannot tell these cases apart. The method only reads, and a QueryException is
     * wrapped without marking the transaction.
     */
    @Override
    public ApplicationPK getApplicationPKByPortPK(CommandExecutorContext ctx, PortPK portPK) 
            throws ApplicationManagerException {
        try {
            // The level check avoids the message-bundle lookup when debug output is off; the same
            // guard wraps every trace in this class.
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_FIND_APPLICATION_PK_BY_PORT_PK_BEGIN"));
            }
            
            QueryManager manager = BeanHelper.getQueryManager();
            Map<String,Object> queryParams = new HashMap<String,Object>();
            queryParams.put("id", portPK.getId());
            
            QueryResult queryResult =  manager.executeQuery("GET_APPLICATION_ID_FOR_PORT", queryParams);
            // A null row collection and an empty one are treated alike, meaning the port has no
            // application binding.
            if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) { 
                throw new ApplicationManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_NOT_FOUND"));            
            }
            // Only the first row is read; if the query returns several rows for one port, the rest
            // are ignored.
            QueryResultRow row = queryResult.getResultRows().iterator().next();
            
            // The cast expects the query layer to return this column as Integer; any other numeric
            // type would raise ClassCastException, which is not wrapped.
            Integer applicationId = (Integer) row.getColumnValue("applicationId");
            if (null != applicationId)  { 
               return new ApplicationPK(applicationId); 
            } else { 
                throw new ApplicationManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_NOT_FOUND"));
            }

        } catch (QueryException ex) { 
            throw new ApplicationManagerException(ex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_FIND_APPLICATION_PK_BY_PORT_PK_BEGIN"));
            }
        }
    }

    /**
     * Inserts a new application row and returns it as stored. The steps run in a fixed order: name
     * uniqueness check, id reservation from the sequence, insert with the uploaded file, audit
     * entry, reload by name. The reload can use the name only because the first step made sure no
     * other application holds it. A QueryException at any step marks the transaction rollback-only
     * before it is wrapped.
     */
    public Application addApplication(CommandExecutorContext ctx, Application application, UploadFile uploadFile)
            throws ApplicationManagerException {
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_ADD_APPLICATION_BEGIN"));
            }

            String applicationName = "";
            // The uniqueness check works by exception: findApplicationByName throws
            // ApplicationNotFoundException when no row has the name, and that catch is the path
            // that lets the insert go ahead. A match instead leads to the duplicate-name
            // exception, whose message carries the name of the stored application.
            try {
                Application foundApplication = findApplicationByName(ctx, application.getName());
                throw new DublicateApplicationNameException(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_DUPLICATE_ENTRY_APPLICATION",
                                new String[] { foundApplication.getName() }));
            } catch (ApplicationNotFoundException ex) {
                // This is expected case !!
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();

            Integer id;
            applicationName = application.getName();

            Sequence seq = BeanHelper.getSequence();
            // Ids come from the Sequence kept for the application table rather than from the
            // insert itself, so the id is known beforehand and passed as a parameter to
            // ADD_APPLICATION.
            id = new Integer(seq.getNextSequenceNumber(DBUtil.getApplicationTable()));
            queryParams.put("id", id);
            queryParams.put("name", applicationName);
            // The uploader recorded is the logged-in user from the command context, not any owner
            // field of the passed Application object.
            queryParams.put("uploaderName", ctx.getLoggedUserName());
            // Insert stores the current time as a java.sql.Date, whereas updateApplicationClass
            // later writes a Timestamp to the same parameter name.
            queryParams.put("date", new java.sql.Date(System.currentTimeMillis()));
            // A missing creator or version becomes an empty string, so those columns receive
            // non-null values; the template and type ids below stay null when absent.
            queryParams.put("company", application.getApplicationCreator() != null ? //
                    application.getApplicationCreator() : "");

            // Empty description
            queryParams.put("description", ""); //$NON-NLS-1$
            queryParams.put("version", application.getVersion() != null ? application.getVersion() : "");
            // The upload's file object is handed to the query layer as the parameter value;
            // getApplicationFile reads the same column back as a File.
            queryParams.put("application", uploadFile.getUploadedFile());
            queryParams.put("applicationTemplateId", application.getTemplatePK() != null ? //
                    application.getTemplatePK().getId() : null);
            queryParams.put("applicationTypeId", application.getTypePK() != null ? application.getTypePK().getTypeId()
                    : null);
            // A null in-band flag defaults to false on insert; updateApplication, by contrast,
            // passes null through.
            queryParams.put("isInBand", application.getIsInBand() != null ? application.getIsInBand() : false);

            // The insert count is not checked; a failed insert surfaces as QueryException and
            // reaches the rollback in the catch block.
            qm.executeQuery("ADD_APPLICATION", queryParams);
            // Log application added message.
            auditTrailLogger.info(MessageCode.APPLICATION_ADDED, new Object[] { application.getName() });
            
            // Reloading by name gives the caller the stored row, including the sequence id and the
            // uploader and date set by this insert, rather than the partly filled object that was
            // passed in.
            return findApplicationByName(ctx, application.getName());
            
        } catch (QueryException ex) {
            // Marks the container-managed transaction rollback-only, so nothing this call wrote
            // inside it is committed, then rethrows wrapped.
            sessionContext.setRollbackOnly();
            throw new ApplicationManagerException(ex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_ADD_APPLICATION_END"));
            }
        }
    }

    /**
     * Updates the metadata of an existing application, identified by its primary key, without
     * touching its stored file. It first makes sure the new name is not held by another
     * application, then runs UPDATE_APPLICATION, and finally writes an audit entry that reports a
     * rename when the new name differs from the loaded row's name. A QueryException marks rollback
     * before being wrapped.
     */
    public void updateApplication(CommandExecutorContext ctx, Application application) throws ApplicationManagerException {
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_UPDATE_APPLICATION_BEGIN"));
            }

            // foundApplication serves two purposes: it is the row compared for the duplicate
            // check, and it supplies the old name for the audit message.
            Application foundApplication = null;
            // Looks up by the new name first; if no application has it, falls back to this
            // application's own row by primary key. Example: renaming application 12 from A to B
            // when B is free loads application 12 by key, whose name A later triggers the rename
            // audit; if B already belongs to application 40, the keys differ and the update is
            // refused.
            try {
                foundApplication = findApplicationByName(ctx, application.getName());
            } catch (ApplicationNotFoundException nfex) {
                foundApplication = findApplicationByPK(ctx, (ApplicationPK) application.getPrimaryKey());
            }

            // Equal keys mean the name already belongs to this same application, which is allowed
            // and lets an unchanged name pass.
            if (foundApplication != null && //
                    !foundApplication.getPrimaryKey().equals(application.getPrimaryKey())) {
                throw new DublicateApplicationNameException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_DUPLICATE_ENTRY_APPLICATION",
                        new String[] { application.getName() }));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();

            String applicationName = application.getName();
            queryParams.put("name", applicationName);
            queryParams.put("ownerName", application.getOwnerName());
            queryParams.put("company", application.getApplicationCreator());
            queryParams.put("description", application.getDescription());
            // we should never have a null version value but we fall back to
            // 3.2.100.41 just to be on the safe side
            queryParams
                    .put("version", (application.getVersion() == null || application.getVersion().trim().length() == 0) ? "3.2.100.41"
                            : application.getVersion());

            queryParams.put("applicationTemplateId", application.getTemplatePK() != null ? //
                    application.getTemplatePK().getId() : null);
            queryParams.put("applicationTypeId", application.getTypePK() != null ? application.getTypePK().getTypeId()
                    : null);
            // This id selects the row to update; the cast requires the primary key to be an
            // ApplicationPK.
            queryParams.put("id", ((ApplicationPK) application.getPrimaryKey()).getId());
            queryParams.put("isInBand", application.getIsInBand());

            QueryResult result = qm.executeQuery("UPDATE_APPLICATION", queryParams);

            // Audit entries are written only when the update touched at least one row; zero
            // updated rows is silent and raises nothing.
            if (result.getUpdatedRows() > 0) {
                // Log message.
                if (application.getName() == null) {
                    // With a null new name, a stored non-null name is logged as a rename from that
                    // name to null; when both are null a plain modification is logged.
                    if (foundApplication.getName() != null) {
                        auditTrailLogger.info(MessageCode.APPLICATION_MODIFIED_NAME_CHANGED, new Object[] {
                                foundApplication.getName(), application.getName() });
                    } else {
                        auditTrailLogger.info(MessageCode.APPLICATION_MODIFIED, new Object[] { foundApplication
                                .getName() });
                    }
                } else {
                    // A rename is detected by exact string equality between the new name and the
                    // loaded row's name; a row loaded through the key fallback carries the old
                    // name, so a real rename lands in the first branch.
                    if (!application.getName().equals(foundApplication.getName())) {
                        auditTrailLogger.info(MessageCode.APPLICATION_MODIFIED_NAME_CHANGED, new Object[] {
                                foundApplication.getName(), application.getName() });
                    } else {
                        auditTrailLogger
                                .info(MessageCode.APPLICATION_MODIFIED, new Object[] { foundApplication.getName() });
                    }
                }
            }

        } catch (QueryException ex) {
            // Same rollback marking as in addApplication, so a failed update is not committed.
            sessionContext.setRollbackOnly();
            throw new ApplicationManagerException(ex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_UPDATE_APPLICATION_END"));
            }
        }
    }

    /**
     * Delete the application from the DB.
     */
    public void deleteApplication(CommandExecutorContext ctx, ApplicationPK pk) throws ApplicationManagerException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_DELETE_APPLICATION_BEGIN"));
        }
        // The application may only be deleted if it is not used. Lets check if
        // there are application interfaces for this application.
        if (hasApplicationInterfaces(ctx, pk)) {
            // Three guards run before the delete, in this order: the application must have no
            // interfaces, must not be the system default, and must not be a default in any
            // mapping. They sit outside the try block, so their exceptions go straight to the
            // caller without the rollback marking below.
            throw new ApplicationManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_HAS_INTERFACES"));
        }
        // isDefaultApplication loads the application by key, so a key with no row fails here with
        // the not-found exception and never reaches DELETE_APPLICATION.
        if (isDefaultApplication(ctx, pk)) {
            throw new ApplicationManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_IS_SYSTEM_DEFAULT"));
        }
        // This guard reads the mapping data, while the previous one reads the default flag stored
        // on the application row itself.
        if (isDefaultAssociated(ctx, pk)) {
            throw new ApplicationManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_IS_DEFAULT"));
        }

        try {
            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();

            queryParams.put("id", pk.getId());
            String applicationName = null;
            
            // Get the application ONLY if a logger is interested about the Application name	
        	if (auditTrailLogger.isEnabledFor(Level.INFO)) {
        	    // A failed name lookup is logged as a warning and the delete still runs; the name
        	    // then stays null and no audit entry is written for this deletion.
        	    try { 
        		applicationName = findApplicationByPK(ctx, pk).getName();
        	    } catch (Exception e) { // The name is only needed for the audit message; log and go on
        		logger.warn(e);
        	    }
        	}
        	 
            // Perform the deletion
            qm.executeQuery("DELETE_APPLICATION", queryParams);
            // Log message
            if (applicationName != null) 
                auditTrailLogger.info(MessageCode.APPLICATION_DELETED, new Object[] { applicationName });

        } catch (QueryException ex) {
            // Rollback marking applies only to failures of the delete query itself, since the
            // guards above already ran outside this try block.
            sessionContext.setRollbackOnly();
            throw new ApplicationManagerException(ex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_DELETE_APPLICATION_END"));
            }
        }
    }

    /**
     * Create a collection with all applications.
     * 
     * @return Collection of application objects
     */
    @SuppressWarnings("unchecked")
    public Collection findAllApplications(CommandExecutorContext ctx, Boolean isInBand) throws ApplicationManagerException {
        // A null isInBand selects every application; TRUE or FALSE runs the query filtered on the
        // in-band flag. Each row becomes an Application with key, name, version, owner, upload
        // date, creator, template and type keys and in-band flag, while description and default
        // flag are left unset on these objects. A QueryException is wrapped without rollback
        // marking.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_FIND_ALL_APPLICATIONS_BEGIN"));
            }
            Collection allApplications = new ArrayList();

            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult qr = null;
            if (isInBand == null){
                qr = qm.executeQuery("FIND_ALL_APPLICATIONS");
            }
            else{
                Map<String, Object> queryParams = new HashMap<String, Object>();
                queryParams.put("isInBand", isInBand);
                qr = qm.executeQuery("FIND_ALL_APPLICATIONS_BY_IN_BAND_FLAG", queryParams);
            }

            // A null result or no rows returns the empty list, never null.
            if ((qr != null) && (!qr.getResultRows().isEmpty())) {
                Iterator<QueryResultRow> i = qr.getResultRows().iterator();

                while (i.hasNext()) {
                    QueryResultRow row = i.next();

                    Application application = new Application();
                    // The key is built before the filter because the id comparison below reads its
                    // value.
                    ApplicationPK id = new ApplicationPK((Integer) row.getColumnValue("id"));
                    // The applications with ids 302 and 303 are left out
                    if (id.getId() != 302 && id.getId() != 303 ) {

                        String name = (String) row.getColumnValue("name");
                        String version = (String) row.getColumnValue("version");

                        String ownerName = (String) row.getColumnValue("ownerName");
                        Date date = (Date) row.getColumnValue("date");

                        String company = (String) row.getColumnValue("company");
                        Boolean isDefault = (Boolean) row.getColumnValue("isDefault");
                        Boolean outIsInBand = (Boolean) row.getColumnValue("isInBand");

                        ApplicationTemplatePK templatePk = null;
                        // getColumnValue runs twice per nullable id, once for the null test and
                        // once for the cast, so a row without a template or type keeps that key
                        // null.
                        if (row.getColumnValue("applicationTemplateId") != null) {
                            templatePk = new ApplicationTemplatePK((Integer) row.getColumnValue("applicationTemplateId"));
                        }

                        ApplicationTypePK typePk = null;
                        if (row.getColumnValue("applicationTypeId") != null) {
                            typePk = new ApplicationTypePK((Integer) row.getColumnValue("applicationTypeId"));
                        }

                        application.setPrimaryKey(id);
                        application.setName(name);
                        application.setVersion(version);

                        application.setOwnerName(ownerName);
                        application.setUploadDate(date);

                        application.setApplicationCreator(company);

                        application.setTemplatePK(templatePk);
                        application.setTypePK(typePk);

                        application.setIsInBand(outIsInBand);

                        allApplications.add(application);
                    }

                }

            }

            // return the array as collection
            return allApplications;

        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_FIND_ALL_APPLICATIONS_END"));
            }
        }
    }

    /**
     * Loads one application by key with every column, including description and default flag. A
     * null key and a key with no row both end in ApplicationNotFoundException rather than a null
     * return. isDefaultApplication and the fallback in updateApplication depend on this behaviour.
     */
    public Application findApplicationByPK(CommandExecutorContext ctx, ApplicationPK applicationPk)
            throws ApplicationManagerException {
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_FIND_APPLICATION_BY_PK_BEGIN"));
            }
            if (applicationPk != null) {
                QueryManager qm = BeanHelper.getQueryManager();
                Map<String, Object> queryParams = new HashMap<String, Object>();
                queryParams.put("applicationId", applicationPk.getId());
                QueryResult qr = qm.executeQuery("FIND_APPLICATION_BY_PK", queryParams);

                if ((qr != null) && (!qr.getResultRows().isEmpty())) {
                    Application application = new Application();
                    // Only the first row is used; the key is expected to match at most one.
                    QueryResultRow row = qr.getResultRows().iterator().next();
                    application.setPrimaryKey(new ApplicationPK((Integer) row.getColumnValue("id")));
                    application.setName((String) row.getColumnValue("name"));
                    application.setVersion((String) row.getColumnValue("version"));
                    application.setOwnerName((String) row.getColumnValue("ownerName"));
                    application.setUploadDate((Date) row.getColumnValue("date"));
                    application.setApplicationCreator((String) row.getColumnValue("company"));
                    application.setDescription((String) row.getColumnValue("description"));
                    application.setVersion((String) row.getColumnValue("version"));
                    application.setIsDefault((Boolean) row.getColumnValue("isDefault"));
                    application.setIsInBand((Boolean) row.getColumnValue("isInBand"));

                    if (row.getColumnValue("applicationTemplateId") != null) {
                        application.setTemplatePK(new ApplicationTemplatePK((Integer) row
                                .getColumnValue("applicationTemplateId")));
                    }

                    if (row.getColumnValue("applicationTypeId") != null) {
                        application.setTypePK(new ApplicationTypePK((Integer) row.getColumnValue("applicationTypeId")));
                    }

                    return application;
                }
            }

            // Reached both when the key is null and when the query found nothing.
            throw new ApplicationNotFoundException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_NOT_FOUND"));
        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_FIND_APPLICATION_BY_PK_END"));
            }
        }
    }

    /**
     * Private lookup by exact name, used as the uniqueness probe in addApplication and
     * updateApplication. Absence is always signalled by ApplicationNotFoundException carrying the
     * requested name, never by null, so callers must catch it. It fills the same fields as
     * findApplicationByPK.
     */
    private Application findApplicationByName(CommandExecutorContext ctx, String appName)
            throws ApplicationManagerException {
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_FIND_APPLICATION_BY_NAME_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("name", appName);
            QueryResult qr = qm.executeQuery("FIND_APPLICATION_BY_NAME", queryParams);

            // Either a null result or no rows means the name is free, which the add and update
            // paths expect.
            if ((qr == null) || (qr.getResultRows().isEmpty())) {
                throw new ApplicationNotFoundException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_NOT_FOUND_APPLICATION",
                                        new String[] { appName }));
            }

            Application application = new Application();
            // First row only; names are kept unique by the add and update checks.
            QueryResultRow row = qr.getResultRows().iterator().next();
            ApplicationPK pk = new ApplicationPK((Integer) row.getColumnValue("id"));
            String name = (String) row.getColumnValue("name");
            String ownerName = (String) row.getColumnValue("ownerName");
            Date date = (Date) row.getColumnValue("date");
            String company = (String) row.getColumnValue("company");
            String description = (String) row.getColumnValue("description");
            String version = (String) row.getColumnValue("version");
            Boolean isDefault = (Boolean) row.getColumnValue("isDefault");
            Boolean isInBand = (Boolean) row.getColumnValue("isInBand");

            ApplicationTemplatePK templatePk = null;
            if (row.getColumnValue("applicationTemplateId") != null) {
                templatePk = new ApplicationTemplatePK((Integer) row.getColumnValue("applicationTemplateId"));
            }

            ApplicationTypePK typePk = null;
            if (row.getColumnValue("applicationTypeId") != null) {
                typePk = new ApplicationTypePK((Integer) row.getColumnValue("applicationTypeId"));
            }

            application.setPrimaryKey(pk);
            application.setName(name);
            application.setOwnerName(ownerName);
            application.setUploadDate(date);

            application.setApplicationCreator(company);
            application.setDescription(description);
            application.setVersion(version);
            application.setIsDefault(isDefault);
            application.setIsInBand(isInBand);

            application.setTemplatePK(templatePk);
            application.setTypePK(typePk);

            return application;
        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_FIND_APPLICATION_BY_NAME_BEGIN"));
            }
        }
    }

    /**
     * Finds all applications that can access a port of a certain type. The
     * applications that can access the port are returned as a collection of
     * application objects.
     * 
     * @param portTypeClassName
     */
    @SuppressWarnings("unchecked")
    public Collection findApplicationsByPortTypeClassName(CommandExecutorContext ctx, String portTypeClassName)
            throws ApplicationManagerException {
        // Returns every application that the port-class query links to the given port type class
        // name, one Application per row, or an empty list when none match. Fields are read as in
        // findApplicationByPK except the in-band flag. A QueryException is wrapped without
        // rollback marking.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_FIND_APPLICATIONS_BY_PORT_TYPE_CLASS_BEGIN"));
            }
            Collection applications = new ArrayList();

            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();

            queryParams.put("portTypeClassName", portTypeClassName);
            QueryResult qr = qm.executeQuery("FIND_APPLICATIONS_BY_PORT_CLASS_NAME", queryParams);

            if ((qr != null) && (!qr.getResultRows().isEmpty())) {
                Iterator<QueryResultRow> i = qr.getResultRows().iterator();

                while (i.hasNext()) {
                    QueryResultRow row = i.next();

                    Application application = new Application();
                    ApplicationPK pk = new ApplicationPK((Integer) row.getColumnValue("id"));
                    String name = (String) row.getColumnValue("name");
                    String ownerName = (String) row.getColumnValue("ownerName");
                    Date date = (Date) row.getColumnValue("date");
                    String company = (String) row.getColumnValue("company");

                    String description = (String) row.getColumnValue("description");
                    String version = (String) row.getColumnValue("version");
                    Boolean isDefault = (Boolean) row.getColumnValue("isDefault");

                    ApplicationTemplatePK templatePk = null;
                    if (row.getColumnValue("applicationTemplateId") != null) {
                        templatePk = new ApplicationTemplatePK((Integer) row.getColumnValue("applicationTemplateId"));
                    }

                    ApplicationTypePK typePk = null;
                    if (row.getColumnValue("applicationTypeId") != null) {
                        typePk = new ApplicationTypePK((Integer) row.getColumnValue("applicationTypeId"));
                    }

                    application.setPrimaryKey(pk);
                    application.setName(name);
                    application.setOwnerName(ownerName);
                    application.setUploadDate(date);
                    application.setApplicationCreator(company);
                    application.setDescription(description);
                    application.setVersion(version);
                    application.setIsDefault(isDefault);
                    application.setIsInBand(false); // FIXME: read the correct
                                                    // value
                    application.setTemplatePK(templatePk);
                    application.setTypePK(typePk);

                    applications.add(application);
                }
            }

            return applications;
        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_FIND_APPLICATIONS_BY_PORT_TYPE_CLASS_END"));
            }
        }
    }

    /**
     * Get the application blob stored in the DB.
     * 
     * @return the application as file.
     */
    public File getApplicationFile(ApplicationPK appPk) throws ApplicationManagerException {
        // Reads the application column for one key. The row value is cast to java.io.File, so the
        // query layer hands back the stored content as a File. An unknown id raises
        // ApplicationNotFoundException whose message includes that id.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_GET_APPLICATION_FILE_BEGIN"));
            }
            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            Integer applicationId = appPk.getId();
            queryParams.put("id", applicationId);
            QueryResult qr = qm.executeQuery("GET_APPLICATION_FILE", queryParams);

            if ((qr == null) || (qr.getResultRows().isEmpty())) {
                throw new ApplicationNotFoundException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_WITH_THAT_PK_NOT_FOUND",
                                        new Integer[] { applicationId }));
            }

            QueryResultRow row = qr.getResultRows().iterator().next();
            return (File) row.getColumnValue("application");
        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_GET_APPLICATION_FILE_END"));
            }
        }
    }

    /**
     * Reads only the uploadDate column through its own query, leaving the stored file unread. An
     * unknown id raises the same not-found exception as getApplicationFile.
     */
    public Date getApplicationUploadDate(ApplicationPK appPk) throws ApplicationManagerException {
        try {
            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            Integer applicationId = appPk.getId();
            queryParams.put("id", applicationId);
            QueryResult qr = qm.executeQuery("GET_APPLICATION_UPLOAD_DATE", queryParams);

            if ((qr == null) || (qr.getResultRows().isEmpty())) {
                throw new ApplicationNotFoundException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_WITH_THAT_PK_NOT_FOUND",
                                        new Integer[] { applicationId }));
            }

            QueryResultRow row = qr.getResultRows().iterator().next();
            return (Date) row.getColumnValue("uploadDate");
        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_GET_APPLICATION_FILE_END"));
            }
        }
    }

    /**
     * Replace the stored application file and its data.
     * 
     * @param ctx
     * @param application
     * @param uploadFile
     * @param applicationVersion
     * @return the updated application
     */
    public Application updateApplicationClass(CommandExecutorContext ctx, Application application, UploadFile uploadFile,
            String applicationVersion) throws ApplicationManagerException {
        // Replaces the stored file and most metadata of the application with the given key, stamps
        // a fresh date, stores the separately passed version, and reloads the row by key. The name
        // is not among the parameters, so it is left as stored and no uniqueness check is needed.
        // A QueryException marks rollback before being wrapped.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_UPDATE_APPLICATION_CLASS_BEGIN"));
            }
            ApplicationPK applicationPk = (ApplicationPK) application.getPrimaryKey();

            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("id", applicationPk.getId());
            queryParams.put("ownerName", application.getOwnerName());
            queryParams.put("company", application.getApplicationCreator());
            queryParams.put("description", application.getDescription());
            // A Timestamp keeps the time of day, unlike the java.sql.Date written on insert.
            queryParams.put("date", new Timestamp(System.currentTimeMillis()));
            // The version argument, not application.getVersion(), is what gets stored here; null
            // becomes an empty string.
            queryParams.put("version", applicationVersion == null ? "" : applicationVersion);
            queryParams.put("applicationTemplateId", application.getTemplatePK() != null ? //
                    application.getTemplatePK().getId() : null);
            queryParams.put("applicationTypeId", application.getTypePK() != null ? application.getTypePK().getTypeId()
                    : null);
            queryParams.put("application", uploadFile.getUploadedFile());
            queryParams.put("isInBand", application.getIsInBand());

            QueryManager qm = BeanHelper.getQueryManager();

            QueryResult result = qm.executeQuery("UPDATE_APPLICATION_FILE", queryParams);
            // No updated row means the key matched nothing; the caller gets an
            // ApplicationManagerException before any reload happens.
            if (result.getUpdatedRows() == 0) {
                throw new ApplicationManagerException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_NOT_UPDATED"));
            }

            // Reloading returns the row as now stored, including the unchanged name that the info
            // message below needs.
            Application applicationUpdated = findApplicationByPK(ctx, applicationPk);

            // Log message
            if (logger.isEnabledFor(Level.INFO)) {
                // This goes to the class logger at info level, not to the audit trail used by
                // addApplication and deleteApplication.
                logger.info(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_APPLICATION_UPDATED",
                        new String[] { applicationUpdated.getName() }));
            }

            return applicationUpdated;

        } catch (QueryException ex) {
            sessionContext.setRollbackOnly();
            throw new ApplicationManagerException(ex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_UPDATE_APPLICATION_CLASS_END"));
            }
        }
    }

    /**
     * Returns the applicationTemplate text column of one application as a plain string, separate
     * from the ApplicationTemplate records managed further down. An unknown id raises the
     * not-found exception.
     */
    public String getApplicationTemplate(ApplicationPK appPk) throws ApplicationManagerException {
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_GET_APPLICATION_TEMPLATE_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            Integer applicationId = appPk.getId();
            queryParams.put("id", applicationId);
            QueryResult qr = qm.executeQuery("GET_APPLICATION_TEMPLATE", queryParams);

            if ((qr == null) || (qr.getResultRows().isEmpty())) {
                throw new ApplicationNotFoundException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_WITH_THAT_PK_NOT_FOUND",
                                        new Integer[] { applicationId }));
            }

            QueryResultRow row = qr.getResultRows().iterator().next();
            return (String) row.getColumnValue("applicationTemplate");
        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_GET_APPLICATION_TEMPLATE_END"));
            }
        }
    }

    /**
     * Check if an application is referenced by an interface.
     * 
     * @param ctx
     *            the CommandContext
     * @param applicationPk
     *            the application
     * @return true if the application is referenced by 1 or more interfaces.
     */
    private boolean hasApplicationInterfaces(CommandExecutorContext ctx, ApplicationPK applicationPk)
            throws ApplicationManagerException {
        // Existence test: any row from HAS_APPLICATION_INTERFACES for this application id counts
        // as in use, whatever the row holds.
        try {

            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("applicationId", applicationPk.getId());
            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult result = qm.executeQuery("HAS_APPLICATION_INTERFACES", queryParams);
            if (result.getResultRows().isEmpty()) {
                return false;
            }

            return true;
        } catch (QueryException ex) {
            throw new ApplicationManagerException(ex);
        }
    }

    /*
     * Check if an application is system default.
     */
    private boolean isDefaultApplication(CommandExecutorContext ctx, ApplicationPK applicationPk)
            throws ApplicationManagerException {
        // Loads the full application just to read its default flag. findApplicationByPK throws
        // when the key is unknown, so a missing application surfaces here as an exception.
        Application app = findApplicationByPK(ctx, applicationPk);
        if (app != null && app.getIsDefault()) {
            return true;
        }

        return false;
    }

    /**
     * Any row from IS_APPLICATION_DEFAULT_ASSOCIATED for this application id yields true, and
     * deleteApplication then refuses the delete.
     */
    private boolean isDefaultAssociated(CommandExecutorContext ctx, ApplicationPK pk) throws ApplicationManagerException {
        try {
            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("applicationId", pk.getId());
            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult result = qm.executeQuery("IS_APPLICATION_DEFAULT_ASSOCIATED", queryParams);
            if (!result.getResultRows().isEmpty()) {
                // Application is selected in mapping. We should not delete it
                return true;
            }
            return false;
        } catch (QueryException ex) {
            throw new ApplicationManagerException(ex);
        }
    }

    /**
     * Inserts one mapping that links an application to an interface type and, optionally, a port
     * type by name. New mappings are always stored as non-default, and defaults are changed only
     * through updateDefaultApplications. A null port type is stored as a null port type name. Zero
     * inserted rows is an error whose message names the application id, port type name and
     * interface type name.
     */
    public void addApplicationMapping(CommandExecutorContext ctx, ApplicationMapping mapping)
            throws ApplicationManagerException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_ADD_APPLICATION_MAPPING_BEGIN"));
        }

        try {
            QueryManager query = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();

            queryParams.put("applicationId", mapping.getApplicationPK().getId());

            String portTypeName = null;
            if (mapping.getInterfaceToPortAndApplianceMapping().getPortType() != null) {
                portTypeName = mapping.getInterfaceToPortAndApplianceMapping().getPortType().getName();
            }
            queryParams.put("portTypeName", portTypeName);
            InterfaceType interfaceType = mapping.getInterfaceToPortAndApplianceMapping().getInterfaceType();
            // The interface type must carry an InterfaceTypePK primary key, whose id is the stored
            // reference.
            queryParams.put("interfaceTypeId", ((InterfaceTypePK) interfaceType.getPrimaryKey()).getId());
            queryParams.put("isDefault", false);

            QueryResult queryResult = query.executeQuery("ADD_APPLICATION_MAPPING", queryParams);

            if (queryResult.getUpdatedRows() == 0) {
                String applicationId = mapping.getApplicationPK().getId().toString();

                throw new ApplicationManagerException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_UNABLE_TO_ADD_APPLICATION_MAPPING",
                                        new String[] { applicationId, portTypeName, interfaceType.getName() }));
            }
            // Log message
            if (logger.isEnabledFor(Level.INFO)) {
                logger.info(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_APPLICATION_MAPPING_ADDED",
                                new String[] { mapping.getApplicationPK().getId().toString(), portTypeName,
                                        interfaceType.getName() }));
            }
        } catch (QueryException e) {
            // A failed insert marks rollback so no partial mapping change is committed.
            sessionContext.setRollbackOnly();
            throw new ApplicationManagerException(e);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_ADD_APPLICATION_MAPPING_END"));
            }
        }
    }

    /**
     * Lists mappings for one port type name and interface type id. Every returned mapping shares
     * the caller's own portType and interfaceType objects; only the appliance type is built per
     * row, and only when the row has an appliance class name. On QueryException this read also
     * marks rollback.
     */
    @SuppressWarnings("unchecked")
    public Collection getApplicationMappingsForPortAndInterfaceType(CommandExecutorContext ctx, PortType portType,
            InterfaceType interfaceType) throws ApplicationManagerException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_MAPPINGS_FOR_PORT_AND_INTERFACE_TYPE_BEGIN"));
        }

        try {
            QueryManager query = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            // A null port type queries with a null name, which selects mappings stored without a
            // port type.
            if (portType != null) {
                queryParams.put("portTypeName", portType.getName());
            } else {
                queryParams.put("portTypeName", null);
            }
            queryParams.put("interfaceTypeId", ((InterfaceTypePK) interfaceType.getPrimaryKey()).getId());
            QueryResult queryResult = query.executeQuery("GET_APPLICATION_MAPPINGS_BY_PORT_AND_INTERFACE_TYPE",
                    queryParams);
            Collection result = new ArrayList();
            if (queryResult != null && !queryResult.getResultRows().isEmpty()) {
                Iterator<QueryResultRow> i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
                    ApplicationMapping mapping = new ApplicationMapping();
                    QueryResultRow row = i.next();
                    ApplianceType applianceType = null;
                    String applianceClassName = (String) row.getColumnValue("applianceClassName");
                    if (applianceClassName != null) {
                        // The appliance class name doubles as the appliance type's key.
                        ApplianceTypePK applianceTypePK = new ApplianceTypePK(applianceClassName);
                        applianceType = new ApplianceType(applianceTypePK);
                        applianceType.setApplianceClassName(applianceClassName);
                        applianceType.setName((String) row.getColumnValue("applianceTypeName"));
                        applianceType.setAppliancePKClassName((String) row.getColumnValue("appliancePKClassName"));
                    }
                    InterfaceToPortAndApplianceMapping interfaceToPortAndApplianceMapping = new InterfaceToPortAndApplianceMapping(
                            applianceType, interfaceType, portType);
                    mapping.setInterfaceToPortAndApplianceMapping(interfaceToPortAndApplianceMapping);
                    mapping.setApplicationPK(new ApplicationPK((Integer) row.getColumnValue("applicationId")));
                    mapping.setIsDefualt((Boolean) row.getColumnValue("isDefault"));
                    result.add(mapping);
                }
            }
            return result;

        } catch (QueryException e) {
            sessionContext.setRollbackOnly();

            throw new ApplicationManagerException(e);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_MAPPINGS_FOR_PORT_AND_INTERFACE_TYPE_END"));
            }
        }
    }

    /**
     * 
     * @param portTypeName
     * @param interfaceTypePK
     * @return the default application, or null if there is none
     * @throws ApplicationManagerException
     */
    public ApplicationPK getDefaultApplicationForPortAndInterfaceType(String portTypeName,
            InterfaceTypePK interfaceTypePK) throws ApplicationManagerException {
        // Returns the application key from the first row of the default-application query, or null
        // when no default is set. Unlike the finders above, having no default is not an error
        // here.
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_MAPPINGS_FOR_PORT_AND_INTERFACE_TYPE_BEGIN"));
        }
        try {
            QueryManager query = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("portTypeName", portTypeName);
            queryParams.put("interfaceTypeId", interfaceTypePK.getId());
            QueryResult queryResult = query.executeQuery("GET_DEFAULT_APPLICATION_FOR_PORT_AND_INTERFACE_TYPE", queryParams);

            ApplicationPK result = null;
            if ((queryResult != null) && (!queryResult.getResultRows().isEmpty())) {
                QueryResultRow row = queryResult.getResultRows().iterator().next();
                result = new ApplicationPK((Integer) row.getColumnValue("applicationId"));
            }

            return result;
        } catch (QueryException e) {
            throw new ApplicationManagerException(e);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_MAPPINGS_FOR_PORT_AND_INTERFACE_TYPE_END"));
            }
        }

    }

    /**
     * Finds the application mappings for an application.
     * 
     * @param applicationPK
     *            the application
     * @return the mappings
     */
    @SuppressWarnings("unchecked")
    public Collection getApplicationMappingsForApplication(CommandExecutorContext ctx, ApplicationPK applicationPK)
            throws ApplicationManagerException {
        // Builds each mapping of one application from a joined row. The interface type is always
        // created; port and appliance types are created only when the row has a port type name.
        // Each mapping gets its own new objects, unlike the by-port-and-interface finder, and a
        // query failure marks rollback.
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_MAPPINGS_FOR_APPLICATION_BEGIN"));
        }
        try {

            QueryManager query = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("applicationId", applicationPK.getId());
            QueryResult queryResult = query.executeQuery("GET_APPLICATION_MAPPINGS_BY_APPLICATION", queryParams);
            Collection result = new ArrayList();
            if (queryResult != null && !queryResult.getResultRows().isEmpty()) {
                Iterator<QueryResultRow> i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
                    ApplicationMapping mapping = new ApplicationMapping();
                    QueryResultRow row = i.next();
                    PortType portType = null;
                    ApplianceType applianceType = null;

                    // Create interface type
                    InterfaceTypePK interfaceTypePK = new InterfaceTypePK((Integer) row.getColumnValue("interfaceTypeId"));
                    InterfaceType interfaceType = new InterfaceType();
                    interfaceType.setPrimaryKey(interfaceTypePK);
                    interfaceType.setInterfaceClassName((String) row.getColumnValue("interfaceClassName"));
                    interfaceType.setInterfacePKClassName((String) row.getColumnValue("interfacePKClassName"));
                    interfaceType.setInterfaceShortName((String) row.getColumnValue("interfaceShortName"));
                    interfaceType.setName((String) row.getColumnValue("interfaceTypeName"));

                    // A null port type name marks a mapping bound to an interface type alone; port
                    // and appliance types then stay null in the mapping.
                    String portTypeName = (String) row.getColumnValue("portTypeName");
                    if (portTypeName != null) {
                        String portClassName = (String) row.getColumnValue("portClassName");
                        // The port class name serves as the port type's key, as the appliance
                        // class name does for appliance types.
                        PortTypePK portTypePK = new PortTypePK(portClassName);
                        portType = new PortType(portTypePK);
                        portType.setPortClass(portClassName);
                        portType.setPortPKClass((String) row.getColumnValue("portPKClassName"));

                        String applianceClassName = (String) row.getColumnValue("applianceClassName");
                        ApplianceTypePK applianceTypePK = new ApplianceTypePK(applianceClassName);
                        applianceType = new ApplianceType(applianceTypePK);
                        applianceType.setApplianceClassName(applianceClassName);
                        applianceType.setAppliancePKClassName((String) row.getColumnValue("appliancePKClassName"));
                        applianceType.setName((String) row.getColumnValue("applianceTypeName"));
                    }

                    InterfaceToPortAndApplianceMapping interfaceToPortAndApplianceMapping = new InterfaceToPortAndApplianceMapping(
                            applianceType, interfaceType, portType);
                    mapping.setInterfaceToPortAndApplianceMapping(interfaceToPortAndApplianceMapping);
                    mapping.setApplicationPK(new ApplicationPK((Integer) row.getColumnValue("applicationId")));
                    mapping.setIsDefualt((Boolean) row.getColumnValue("isDefault"));
                    result.add(mapping);
                }
            }

            return result;
        } catch (QueryException e) {
            sessionContext.setRollbackOnly();
            throw new ApplicationManagerException(e);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_MAPPINGS_FOR_APPLICATION_END"));
            }
        }
    }

    /**
     * Removes every mapping row of the application in one query; zero removed rows is not reported
     * as an error.
     */
    public void deleteApplicationMappingsByApplication(CommandExecutorContext ctx, ApplicationPK applicationPK)
            throws ApplicationManagerException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_DELETE_MAPPINGS_BY_APPLICATION_BEGIN"));
        }

        try {
            QueryManager query = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();

            queryParams.put("applicationId", applicationPK.getId());

            query.executeQuery("DELETE_APPLICATION_MAPPINGS_BY_APPLICATION", queryParams);
            // Log message
            if (logger.isEnabledFor(Level.INFO)) {
                logger.info(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_APPLICATION_MAPPINGS_FOR_APPLICATION_DELETED",
                                new String[] { applicationPK.getId().toString() }));
            }
        } catch (QueryException e) {
            sessionContext.setRollbackOnly();
            throw new ApplicationManagerException(e);

        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_DELETE_MAPPINGS_BY_APPLICATION_END"));
            }
        }
    }

    /**
     * Rewrites the default flags in two phases: first clear every default, then set each mapping
     * whose flag is true. The passed collection must therefore hold every default that should
     * remain, since anything left out ends up non-default. updateDefaultApplication builds such a
     * complete list from findAllApplicationMappings. A QueryException marks rollback so a
     * half-applied rewrite is not committed.
     */
    public void updateDefaultApplications(CommandExecutorContext ctx, Collection mappings)
            throws ApplicationManagerException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_UPDATE_DEFAULT_APPLICATIONS_BEGIN"));
        }

        try {
            QueryManager query = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            QueryResult queryResult = null;

            // Clearing must touch at least one row; when the query changes nothing, the update
            // fails before any default is set.
            queryResult = query.executeQuery("SET_ALL_APPLICATIONS_TO_NON_DEFAULT", queryParams);
            if (queryResult.getUpdatedRows() == 0) {
                throw new ApplicationManagerException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_UNABLE_TO_SET_DEFAULT_APPLICATIONS"));
            }
            Iterator iterator = mappings.iterator();

            while (iterator.hasNext()) {
                ApplicationMapping mapping = (ApplicationMapping) iterator.next();
                // The flag is unboxed, so each mapping in the collection needs a non-null
                // isDefault.
                if (mapping.getIsDefault()) {
                    // The map is shared across iterations and cleared each time, so keys from the
                    // previous mapping cannot carry over.
                    queryParams.clear();
                    if (mapping.getInterfaceToPortAndApplianceMapping().getPortType() != null) {
                        queryParams.put("portTypeName", mapping.getInterfaceToPortAndApplianceMapping().getPortType()
                                .getName());
                    } else {
                        queryParams.put("portTypeName", null);
                    }
                    queryParams.put("interfaceTypeId", //
                            ((InterfaceTypePK) mapping.getInterfaceToPortAndApplianceMapping().getInterfaceType()
                                    .getPrimaryKey()).getId());
                    queryParams.put("applicationId", mapping.getApplicationPK().getId());
                    queryResult = query.executeQuery("SET_APPLICATION_TO_DEFAULT", queryParams);
                    // Exactly one row must change for each default. Example: if two stored rows
                    // match the same application, port type name and interface type, the update
                    // reports 2 and the whole call fails with this message.
                    if (queryResult.getUpdatedRows() != 1) {
                        throw new ApplicationManagerException(
                                CommandCenterCoreMessages
                                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_UNABLE_TO_SET_DEFAULT_APPLICATIONS"));
                    }
                }
            }

            // Log update message.
            if (auditTrailLogger.isEnabledFor(Level.INFO)) {
                try {
                    auditTrailLogger.info(MessageCode.APPLICATION_DEFAULTS_UPDATED, null);
                } catch (Exception e) {
                    logger.warn(e);// OK to swallow the exception, log it only.
                }
            }

        } catch (QueryException e) {
            sessionContext.setRollbackOnly();
            throw new ApplicationManagerException(e);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_UPDATE_DEFAULT_APPLICATIONS_END"));
            }
        }
    }

    /**
     * Loads every mapping with its application key, default flag, interface type and, when the row
     * has a port class name, port and appliance types. Here the port type's name is filled in,
     * which updateDefaultApplication needs for its name matching. An empty table gives an empty
     * list, and a failure is wrapped without rollback marking.
     */
    public Collection findAllApplicationMappings(CommandExecutorContext ctx) throws //
            ApplicationManagerException, EJBException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_FIND_ALL_APPLICATION_MAPPINGS_BEGIN"));
        }
        try {
            QueryManager query = BeanHelper.getQueryManager();
            QueryResult queryResult = query.executeQuery("FIND_ALL_APPLICATION_MAPPINGS");
            ArrayList result = new ArrayList();
            Iterator iterator = queryResult.getResultRows().iterator();

            while (iterator.hasNext()) {
                QueryResultRow row = (QueryResultRow) iterator.next();
                Integer applicationId = (Integer) row.getColumnValue("applicationId");
                Boolean isDefault = (Boolean) row.getColumnValue("isDefault");
                String portClassName = (String) row.getColumnValue("portClassName");
                PortType portType = null;
                ApplianceType applianceType = null;
                // The port class name decides whether port-side objects are created; null means a
                // mapping for an interface type without a port type.
                if (portClassName != null) {
                    portType = new PortType(new PortTypePK(portClassName));
                    portType.setPortClass(portClassName);
                    portType.setPortPKClass((String) row.getColumnValue("portPKClassName"));
                    portType.setName((String) row.getColumnValue("portTypeName"));

                    String applianceClassName = (String) row.getColumnValue("applianceClassName");
                    ApplianceTypePK applianceTypePK = new ApplianceTypePK(applianceClassName);
                    applianceType = new ApplianceType(applianceTypePK);
                    applianceType.setApplianceClassName(applianceClassName);
                    applianceType.setAppliancePKClassName((String) row.getColumnValue("appliancePKClassName"));
                    applianceType.setName((String) row.getColumnValue("applianceTypeName"));
                }
                InterfaceType interfaceType = new InterfaceType();
                interfaceType.setPrimaryKey(new InterfaceTypePK((Integer) row.getColumnValue("interfaceTypeId")));
                interfaceType.setInterfaceClassName((String) row.getColumnValue("interfaceClassName"));
                interfaceType.setInterfacePKClassName((String) row.getColumnValue("interfacePKClassName"));
                interfaceType.setInterfaceShortName((String) row.getColumnValue("interfaceShortName"));

                ApplicationMapping mapping = new ApplicationMapping();
                mapping.setApplicationPK(new ApplicationPK(applicationId));
                InterfaceToPortAndApplianceMapping interfaceToPortAndApplianceMapping = new InterfaceToPortAndApplianceMapping(
                        applianceType, interfaceType, portType);
                mapping.setInterfaceToPortAndApplianceMapping(interfaceToPortAndApplianceMapping);
                mapping.setIsDefualt(isDefault);
                result.add(mapping);
            }

            return result;

        } catch (QueryException e) {
            throw new ApplicationManagerException(e);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_FIND_ALL_APPLICATION_MAPPINGS_END"));
            }
        }
    }

    /**
     * Sets or clears the application as the default on its mappings for the named port type, and
     * stores all mappings through updateDefaultApplications. Setting it clears the other
     * applications' default on the same port and interface types.
     */
    public void updateDefaultApplication(CommandExecutorContext ctx, ApplicationPK applicationPK, String portTypeName,
            Boolean isDefault) throws ApplicationManagerException {
        // Works on the full mapping list because updateDefaultApplications clears every default
        // before setting the true ones. Example: mappings (app 5, port P, iface 1), (app 7, P, 1)
        // and (app 7, P, 2); calling with app 5, P and TRUE marks the first true and records iface
        // 1, then the second loop clears (app 7, P, 1) while (app 7, P, 2) keeps its flag. Calling
        // with FALSE only changes app 5's mappings on P.
        Collection mappings = findAllApplicationMappings(ctx);
        List interfaceTypePKs = new ArrayList();
        for (Iterator it = mappings.iterator(); it.hasNext();) {
            ApplicationMapping mapping = (ApplicationMapping) it.next();
            PortType portType = mapping.getInterfaceToPortAndApplianceMapping().getPortType();
            // Mappings without a port type are skipped; matching uses the port type name and the
            // application key's equals.
            if (portType != null && portType.getName().equals(portTypeName) && applicationPK.equals(mapping.getApplicationPK())) {
                mapping.setIsDefualt(isDefault);
                // Collects the interface types that this application now covers on the port, which
                // limits the rivals the second loop clears.
                interfaceTypePKs.add(mapping.getInterfaceToPortAndApplianceMapping().getInterfaceType().getPrimaryKey());
            }
        }
        // The flag is part of the loop condition, so the loop runs only when isDefault is TRUE; a
        // null flag behaves like FALSE here.
        for (Iterator it = mappings.iterator(); Boolean.TRUE.equals(isDefault) && it.hasNext();) {
            ApplicationMapping mapping = (ApplicationMapping) it.next();
            PortType portType = mapping.getInterfaceToPortAndApplianceMapping().getPortType();
            if (portType != null && portType.getName().equals(portTypeName) && !applicationPK.equals(mapping.getApplicationPK())
                    && interfaceTypePKs.contains(mapping.getInterfaceToPortAndApplianceMapping().getInterfaceType().getPrimaryKey())) {
                // Clears other applications on the same port type name and interface type, so only
                // the chosen application stays default there.
                mapping.setIsDefualt(Boolean.FALSE);
            }
        }
        updateDefaultApplications(ctx, mappings);
    }

    private boolean isDefaultApplicationSelected(CommandExecutorContext ctx, ApplicationPK applicationPK,
            PortType portType) throws ApplicationManagerException {
        // Throws when either argument is null; otherwise returns true when the selection query
        // yields any row for the port type name. The application key is only null-checked and is
        // not passed to the query.
        try {
            if (applicationPK == null || portType == null) {
                throw new DefaultApplicationNotFoundException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_DEFAULT_APPLICATION_NOT_FOUND"));
            }

            QueryManager query = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();

            queryParams.put("portTypeName", portType.getName());

            QueryResult queryResult = query.executeQuery("IS_DEFAULT_APPLICATION_SELECTED", queryParams);

            Iterator iterator = queryResult.getResultRows().iterator();

            if (iterator.hasNext()) {
                return true;
            }

            return false;
        } catch (QueryException e) {
            throw new ApplicationManagerException(e);
        }
    }

    private void isAssociationSelected(CommandExecutorContext ctx, ApplicationPK applicationPK, PortType portType)
            throws ApplicationManagerException {
        // Returns nothing and acts as a guard instead. It throws when the query finds an
        // association row for this application and port type name, naming the row's name column
        // and the port type, and returns normally otherwise. Null arguments raise
        // DefaultApplicationNotFoundException first.
        try {
            if (applicationPK == null || portType == null) {
                throw new DefaultApplicationNotFoundException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_DEFAULT_APPLICATION_NOT_FOUND"));
            }

            QueryManager query = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();

            queryParams.put("applicationId", applicationPK.getId());
            queryParams.put("portTypeName", portType.getName());

            QueryResult queryResult = query.executeQuery("IS_APPLICATION_PORT_ASSOCIATION_SELECTED", queryParams);

            Iterator iterator = queryResult.getResultRows().iterator();

            if (iterator.hasNext()) {
                QueryResultRow row = (QueryResultRow) iterator.next();
                String name = (String) row.getColumnValue("name");
                throw new ApplicationManagerException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_ASSOCIATED",
                                        new String[] { name, portType.getName() }));

            }

        } catch (QueryException e) {
            throw new ApplicationManagerException(e);
        }
    }

    /**
     * Add application template to the DB.
     * 
     * @param ctx
     *            the CommandContext
     * @param applicationTemplate
     *            the application template
     */
    public void addApplicationTemplate(CommandExecutorContext ctx, ApplicationTemplate applicationTemplate)
            throws ApplicationManagerException {
        // Adds a template after two checks in order: the name must be unused, and the template
        // text must pass TemplateProcessor validation. Only then is an id reserved from the
        // template table sequence and the row inserted, so a rejected template takes no id. A
        // QueryException marks rollback.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_ADD_APPLICATION_TEMPLATE_BEGIN"));
            }

            ApplicationTemplatePK templatePk = findApplicationTemplatePKByName(applicationTemplate.getTemplateName());
            if (templatePk != null) {
                throw new ApplicationManagerException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_TEMPLATE_NAME_NOT_UNIQUE",
                                        new String[] { applicationTemplate.getTemplateName() }));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            Integer id;
            String applicationTemplateName = applicationTemplate.getTemplateName();
            String applicationTemplateValue = applicationTemplate.getTemplateValue();

            // Check lexical correctness of the template
            try {
                TemplateProcessor templateProcessor = BeanHelper.getTemplateProcessor();
                templateProcessor.validateTemplate(applicationTemplateName, applicationTemplateValue);
            } catch (TemplateException ex) {
                // Any validation failure becomes one generic lexical-error message, and the
                // TemplateException's details are not included in it.
                throw new ApplicationManagerException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_TEMPLATE_VALUE_LEXICAL_ERROR"));
            }

            // Reserve new ID in DB and add row for the template
            Sequence seq = BeanHelper.getSequence();
            id = new Integer(seq.getNextSequenceNumber(DBUtil.getApplicationTemplateTable()));
            queryParams.put("id", id);
            queryParams.put("name", applicationTemplateName);
            queryParams.put("value", applicationTemplateValue);

            qm.executeQuery("ADD_APPLICATION_TEMPLATE", queryParams);

            // Log template add message.
            if (logger.isEnabledFor(Level.INFO)) {
                logger.info(CommandCenterCoreMessages
                        .getString(
                                "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_APPLICATION_TEMPLATE_ADDED",
                                new String[] { applicationTemplateName }));
                ;
            }

        } catch (QueryException ex) {
            sessionContext.setRollbackOnly();
            throw new ApplicationManagerException(ex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_ADD_APPLICATION_TEMPLATE_END"));
            }
        }
    }

    /**
     * Get application template's PK by its template name. Return null if not
     * found.
     * 
     * @param name
     *            the application template's name
     * @return the application template's PK.
     */
    private ApplicationTemplatePK findApplicationTemplatePKByName(String name) throws ApplicationManagerException {
        // Returns null when no template has the name, leaving the add and update paths to decide
        // what a match means; only the first row's id is read.
        try {
            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("name", name);
            QueryResult result = qm.executeQuery("FIND_APPLICATION_TEMPLATE_BY_NAME", queryParams);

            if ((result == null) || (result.getResultRows().isEmpty())) {
                return null;
            }

            QueryResultRow row = result.getResultRows().iterator().next();
            Integer typeId = (Integer) row.getColumnValue("id");
            return new ApplicationTemplatePK(typeId);
        } catch (QueryException ex) {
            throw new ApplicationManagerException(ex);
        }

    }

    /**
     * Update application template in the DB.
     * 
     * @param ctx
     *            the CommandContext
     * @param applicationTemplate
     *            the application template
     */
    public void updateApplicationTemplate(CommandExecutorContext ctx, ApplicationTemplate applicationTemplate)
            throws ApplicationManagerException {
        // Checks run in order: the name is not held by another template, the template is not a
        // system one, and the text validates. Then the update by id must change exactly one row.
        // Keeping the current name is allowed because the key found for it equals the template's
        // own key.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_UPDATE_APPLICATION_TEMPLATE_BEGIN"));
            }

            ApplicationTemplatePK templatePk = findApplicationTemplatePKByName(applicationTemplate.getTemplateName());

            if (templatePk != null && !templatePk.equals(applicationTemplate.getPrimaryKey())) {
                throw new ApplicationManagerException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_TEMPLATE_NAME_NOT_UNIQUE",
                                        new String[] { applicationTemplate.getTemplateName() }));
            }

            // The system flag is read from the passed object and unboxed, so the caller must
            // supply a non-null value as stored.
            if (applicationTemplate.getIsSystem()) {
                throw new ApplicationManagerException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_TEMPLATE_CAN_NOT_MODIFY",
                                        new String[] { applicationTemplate.getTemplateName() }));
            }

            // Check lexical correctness of the template
            try {
                TemplateProcessor templateProcessor = BeanHelper.getTemplateProcessor();
                templateProcessor.validateTemplate(applicationTemplate.getTemplateName(),
                        applicationTemplate.getTemplateValue());
            } catch (TemplateException ex) {
                throw new ApplicationManagerException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_TEMPLATE_VALUE_LEXICAL_ERROR"));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            Integer id = ((ApplicationTemplatePK) applicationTemplate.getPrimaryKey()).getId();
            String applicationTemplateName = applicationTemplate.getTemplateName();
            String applicationTemplateValue = applicationTemplate.getTemplateValue();

            queryParams.put("name", applicationTemplateName);
            queryParams.put("value", applicationTemplateValue);
            queryParams.put("id", id);
            QueryResult queryResult = qm.executeQuery("UPDATE_APPLICATION_TEMPLATE", queryParams);

            // Zero changed rows means the id no longer exists; more than one changed row also
            // fails.
            if (queryResult.getUpdatedRows() != 1) {
                throw new ApplicationManagerException(
                        CommandCenterCoreMessages
                                .getString(CommandCenterCoreMessages
                                        .getString(
                                                "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_TEMPLATE_ID_NOT_FOUND",
                                                new String[] { id.toString() })));
            }

            // Log template update message.
            if (logger.isEnabledFor(Level.INFO)) {
                logger.info(CommandCenterCoreMessages
                        .getString(
                                "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_APPLICATION_TEMPLATE_UPDATED",
                                new String[] { applicationTemplateName }));
                ;
            }

        } catch (QueryException ex) {
            sessionContext.setRollbackOnly();
            throw new ApplicationManagerException(ex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_UPDATE_APPLICATION_TEMPLATE_END"));
            }
        }
    }

    /**
     * Delete application template from the DB.
     * 
     * @param ctx
     *            the CommandContext
     * @param applicationTemplate
     *            the application template
     */
    public void deleteApplicationTemplate(CommandExecutorContext ctx, ApplicationTemplate applicationTemplate)
            throws ApplicationManagerException {
        // Refuses system templates using the flag on the passed object, then deletes by id and
        // requires exactly one deleted row, reporting the id otherwise. A QueryException is
        // wrapped without rollback marking.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_DELETE_APPLICATION_TEMPLATE_BEGIN"));
            }

            // Do not allow to delete the system templates
            if (applicationTemplate.getIsSystem()) {
                throw new ApplicationManagerException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_TEMPLATE_CAN_NOT_DELETE",
                                        new String[] { applicationTemplate.getTemplateName() }));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            Integer id = ((ApplicationTemplatePK) applicationTemplate.getPrimaryKey()).getId();

            queryParams.put("id", id);
            QueryResult queryResult = qm.executeQuery("DELETE_APPLICATION_TEMPLATE", queryParams);

            if (queryResult.getUpdatedRows() != 1) {
                throw new ApplicationManagerException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_TEMPLATE_ID_NOT_FOUND",
                                        new String[] { ((ApplicationTemplatePK) applicationTemplate.getPrimaryKey())
                                                .getId().toString() }));
            }

            // log message of deleting application template.
            if (logger.isEnabledFor(Level.INFO)) {
                logger.info(CommandCenterCoreMessages
                        .getString(
                                "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_APPLICATION_TEMPLATE_DELETED",
                                new String[] { applicationTemplate.getTemplateName() }));
            }
        } catch (QueryException ex) {
            throw new ApplicationManagerException(ex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_DELETE_APPLICATION_TEMPLATE_END"));
            }
        }
    }

    /**
     * Create a collection with all application templates.
     * 
     * @return Collection of application template objects
     */
    @SuppressWarnings("unchecked")
    public Collection findAllApplicationTemplates(CommandExecutorContext ctx) throws ApplicationManagerException {
        // Maps each row to an ApplicationTemplate with id, name, text and system flag; an empty
        // result gives an empty list.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_FIND_ALL_APPLICATION_TEMPLATES_BEGIN"));
            }
            Collection allApplicationTemplates = new ArrayList();
            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult qr = qm.executeQuery("FIND_ALL_APPLICATION_TEMPLATES");
            if ((qr != null) && (!qr.getResultRows().isEmpty())) {
                Iterator<QueryResultRow> i = qr.getResultRows().iterator();
                while (i.hasNext()) {
                    QueryResultRow row = i.next();

                    ApplicationTemplate appTemplate = new ApplicationTemplate();
                    ApplicationTemplatePK pk = new ApplicationTemplatePK((Integer) row.getColumnValue("id"));
                    String templateName = (String) row.getColumnValue("name");
                    String templateValue = (String) row.getColumnValue("value");
                    Boolean isSystem = (Boolean) row.getColumnValue("isSystem");
                    appTemplate.setPrimaryKey(pk);
                    appTemplate.setTemplateName(templateName);
                    appTemplate.setTemplateValue(templateValue);
                    appTemplate.setIsSystem(isSystem);
                    allApplicationTemplates.add(appTemplate);
                }
            }

            return allApplicationTemplates;

        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_FIND_ALL_APPLICATION_TEMPLATES_END"));
            }
        }
    }

    /**
     * Get application template by its PK.
     * 
     * @param ctx
     *            The CommandContext
     * @param pk
     *            The ApplicationTemplatePK
     * @return the ApplicationTemplate object.
     */
    public ApplicationTemplate findApplicationTemplateByPK(CommandExecutorContext ctx, ApplicationTemplatePK pk)
            throws ApplicationManagerException {
        // Unlike the name lookup, a missing template is an exception with the id in its message.
        // The returned object reuses the caller's key instance instead of building one from the
        // row.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_FIND_APPLICATION_TEMPLATE_BY_PK_BEGIN"));
            }
            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("id", pk.getId());
            QueryResult qr = qm.executeQuery("FIND_APPLICATION_TEMPLATE_BY_PK", queryParams);
            if ((qr != null) && (!qr.getResultRows().isEmpty())) {
                Iterator<QueryResultRow> i = qr.getResultRows().iterator();
                // Only the first row is used.
                if (i.hasNext()) {
                    QueryResultRow row = i.next();
                    String templateName = (String) row.getColumnValue("name");
                    String templateValue = (String) row.getColumnValue("value");
                    Boolean isSystem = (Boolean) row.getColumnValue("isSystem");

                    ApplicationTemplate appTemplate = new ApplicationTemplate();
                    appTemplate.setPrimaryKey(pk);
                    appTemplate.setTemplateName(templateName);
                    appTemplate.setTemplateValue(templateValue);
                    appTemplate.setIsSystem(isSystem);
                    return appTemplate;
                }
            }

            throw new ApplicationManagerException(
                    CommandCenterCoreMessages
                            .getString(
                                    "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_TEMPLATE_ID_NOT_FOUND",
                                    new String[] { pk.getId().toString() }));
        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_FIND_APPLICATION_TEMPLATE_BY_PK_END"));
            }
        }
    }

    /**
     * Get all application types' PK.
     * 
     * @param ctx
     *            the CommandContext
     * @return the collection of all application types' PK.
     */
    public Collection getAllApplicationTypePks(CommandExecutorContext ctx) throws ApplicationManagerException {
        // Collects only the id column into ApplicationTypePK objects; getAllApplicationTypes
        // returns the names and flags as well.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_TYPE_PKS_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult result = qm.executeQuery("GET_ALL_APPLICATION_TYPES_PK");
            Collection typePks = new ArrayList();

            if ((result != null) && (!result.getResultRows().isEmpty())) {
                Iterator ite = result.getResultRows().iterator();
                while (ite.hasNext()) {
                    QueryResultRow row = (QueryResultRow) ite.next();
                    Integer typeId = (Integer) row.getColumnValue("id");
                    ApplicationTypePK typePk = new ApplicationTypePK(typeId);
                    typePks.add(typePk);
                }
            }

            return typePks;

        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_TYPE_PKS_END"));
            }
        }
    }

    /**
     * Get all application types.
     * 
     * @param ctx
     *            the CommandContext
     * @return the collection of all application types.
     */
    public Collection getAllApplicationTypes(CommandExecutorContext ctx) throws ApplicationManagerException {
        // Each type carries its name and the manageCC and newWindow columns, stored as
        // isManagedByCC and isNewWindow.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_TYPES_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult result = qm.executeQuery("GET_ALL_APPLICATION_TYPES");
            Collection types = new ArrayList();

            if ((result != null) && (!result.getResultRows().isEmpty())) {
                Iterator ite = result.getResultRows().iterator();
                while (ite.hasNext()) {
                    QueryResultRow row = (QueryResultRow) ite.next();
                    Integer typeId = (Integer) row.getColumnValue("id");
                    ApplicationTypePK typePk = new ApplicationTypePK(typeId);
                    ApplicationType type = new ApplicationType(typePk);
                    type.setName((String) row.getColumnValue("name"));
                    type.setIsManagedByCC((Boolean) row.getColumnValue("manageCC"));
                    type.setIsNewWindow((Boolean) row.getColumnValue("newWindow"));
                    types.add(type);
                }
            }

            return types;

        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_TYPES_END"));
            }
        }
    }

    /**
     * Find the application type by name.
     * 
     * @param ctx
     *            the CommandContext
     * @param name
     *            the application type name to be found.
     * @return the ApplicationTypePK object
     * @throws ApplicationManagerException
     */
    private ApplicationTypePK findApplicationTypePKByName(CommandExecutorContext ctx, String name)
            throws ApplicationManagerException {
        // Returns null when the name is free; addApplicationType and updateApplicationType rely on
        // that for their uniqueness checks.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_FIND_APPLICATION_TYPE_PK_BY_NAME_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();

            queryParams.put("name", name);
            QueryResult result = qm.executeQuery("FIND_APPLICATION_TYPE_PK_BY_NAME", queryParams);

            if ((result == null) || (result.getResultRows().isEmpty())) {
                return null;
            }

            QueryResultRow row = result.getResultRows().iterator().next();
            Integer typeId = (Integer) row.getColumnValue("id");
            return new ApplicationTypePK(typeId);

        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_FIND_APPLICATION_TYPE_PK_BY_NAME_END"));
            }
        }
    }

    /**
     * Get the application type by its PK.
     * 
     * @param ctx
     *            the CommandContext
     * @param typePk
     *            the PK of the target application type.
     * @return the application type object
     */
    public ApplicationType getApplicationTypeByPK(CommandExecutorContext ctx, ApplicationTypePK typePk)
            throws ApplicationManagerException {
        // Throws, with the type id in the message, when the key is unknown, so callers get a
        // non-null type or an exception. The result's key is built from the row's id.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_FIND_APPLICATION_TYPE_BY_PK_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();

            queryParams.put("id", typePk.getTypeId());
            QueryResult result = qm.executeQuery("FIND_APPLICATION_TYPE_BY_PK", queryParams);

            if ((result == null) || (result.getResultRows().isEmpty())) {
                throw new ApplicationManagerException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_APPLICATION_TYPE_ID_NOT_FOUND",
                                        new String[] { String.valueOf(typePk.getTypeId()) }));
            }

            QueryResultRow row = result.getResultRows().iterator().next();
            Integer typeId = (Integer) row.getColumnValue("id");
            ApplicationTypePK thisTypePk = new ApplicationTypePK(typeId);
            ApplicationType type = new ApplicationType(thisTypePk);
            type.setName((String) row.getColumnValue("name"));
            type.setIsManagedByCC((Boolean) row.getColumnValue("manageCC"));
            type.setIsNewWindow((Boolean) row.getColumnValue("newWindow"));

            return type;

        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_FIND_APPLICATION_TYPE_BY_PK_END"));
            }
        }
    }

    /**
     * Add new application type to the DB.
     * 
     * @param ctx
     *            the CommandContext
     * @param type
     *            the application type object
     */
    public void addApplicationType(CommandExecutorContext ctx, ApplicationType type) throws ApplicationManagerException {
        // Checks that the name is unused, takes an id from the application types sequence, then
        // inserts name and both flags. A QueryException is wrapped without rollback marking.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_ADD_APPLICATION_TYPE_BEGIN"));
            }

            ApplicationTypePK typePk = findApplicationTypePKByName(ctx, type.getName());
            if (typePk != null) {
                throw new ApplicationManagerException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_TYPE_NAME_NOT_UNIQUE",
                                        new String[] { type.getName() }));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            Sequence seq = BeanHelper.getSequence();
            Integer id = new Integer(seq.getNextSequenceNumber(DBUtil.getApplicationTypesTable()));

            queryParams.put("id", id);
            queryParams.put("name", type.getName());
            queryParams.put("manageCC", type.getIsManagedByCC());
            queryParams.put("newWindow", type.getIsNewWindow());
            qm.executeQuery("ADD_APPLICATION_TYPE", queryParams);

        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_ADD_APPLICATION_TYPE_END"));
            }
        }
    }

    /**
     * Update the application type in the DB.
     * 
     * @param ctx
     *            the CommandContext
     * @param type
     *            the application type object
     */
    public void updateApplicationType(CommandExecutorContext ctx, ApplicationType type) throws ApplicationManagerException {
        // Loads the stored type, merges the passed type into it with copyValuesFrom, and checks
        // the merged name for uniqueness before writing all four columns back. A missing type
        // already throws inside getApplicationTypeByPK.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_UPDATE_APPLICATION_TYPE_BEGIN"));
            }

            // Get the application type to be updated
            ApplicationType updateType = getApplicationTypeByPK(ctx, (ApplicationTypePK) (Object) type.getPrimaryKey());
            if (updateType == null) {
                throw new ApplicationManagerException(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_TYPE_MISSING",
                                new String[] { type.getName() }));
            }
            updateType.copyValuesFrom(type, type.getCopyNullValues());

            // Check if the new name is unique, i.e. was not obtained by
            // another application type
            ApplicationTypePK typePk = findApplicationTypePKByName(ctx, updateType.getName());
            // Equal keys mean the name is this type's own, so keeping it is allowed.
            if (typePk != null && !typePk.equals(updateType.getPrimaryKey())) {
                throw new ApplicationManagerException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.EXCEPTION_TYPE_NAME_NOT_UNIQUE",
                                        new String[] { type.getName() }));
            }

            // Update the application type
            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();

            queryParams.put("id", ((ApplicationTypePK) (Object) updateType.getPrimaryKey()).getTypeId());
            queryParams.put("name", updateType.getName());
            queryParams.put("manageCC", updateType.getIsManagedByCC());
            queryParams.put("newWindow", updateType.getIsNewWindow());
            qm.executeQuery("UPDATE_APPLICATION_TYPE", queryParams);

        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_UPDATE_APPLICATION_TYPE_END"));
            }
        }
    }

    /**
     * Delete the application type from the DB.
     * 
     * @param ctx
     *            the CommandContext
     * @param typePk
     *            the PK of the target application type object
     */
    public void deleteApplicationType(CommandExecutorContext ctx, ApplicationTypePK typePk)
            throws ApplicationManagerException {
        // Deletes by type id; the shown code makes no existence or usage check, and zero deleted
        // rows is not reported.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_DELETE_APPLICATION_TYPE_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();

            queryParams.put("id", typePk.getTypeId());
            qm.executeQuery("DELETE_APPLICATION_TYPE", queryParams);

        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_DELETE_APPLICATION_TYPE_END"));
            }
        }
    }

    /**
     * Add an application external property to the DB.
     * 
     * @param property
     *            the application external property
     */
    public void addApplicationExternalProperty(ApplicationExternalProperty property) throws ApplicationManagerException {
        // Inserts one per-user property for an application on an interface, with an id from the
        // external properties sequence. The user, interface and application keys are each
        // dereferenced, so all three must be set.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_ADD_APPLICATION_EXTERNAL_PROPERTY_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            Sequence seq = BeanHelper.getSequence();
            Integer id = new Integer(seq.getNextSequenceNumber(DBUtil.getApplicationExternalPropertiesTable()));

            queryParams.put("id", id);
            queryParams.put("userName", property.getUserPK().getUid());
            queryParams.put("interfaceId", property.getInterfacePK().getId());
            queryParams.put("applicationId", property.getApplicationPK().getId());
            queryParams.put("propertyName", property.getPropertyName());
            queryParams.put("propertyValue", property.getPropertyValue());
            qm.executeQuery("ADD_APPLICATION_EXTERNAL_PROPERTY", queryParams);

        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_ADD_APPLICATION_EXTERNAL_PROPERTY_END"));
            }
        }
    }

    /**
     * Update the application external property in the DB.
     * 
     * @param property
     *            the application external property
     */
    public void updateApplicationExternalProperty(ApplicationExternalProperty property)
            throws ApplicationManagerException {
        // Rewrites user, interface, application, name and value of the row whose id is the
        // property's key; the update count is not checked.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_UPDATE_APPLICATION_EXTERNAL_PROPERTY_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();

            queryParams.put("userName", property.getUserPK().getUid());
            queryParams.put("interfaceId", property.getInterfacePK().getId());
            queryParams.put("applicationId", property.getApplicationPK().getId());
            queryParams.put("propertyName", property.getPropertyName());
            queryParams.put("propertyValue", property.getPropertyValue());
            queryParams.put("id", ((ApplicationExternalPropertyPK) property.getPrimaryKey()).getId());
            qm.executeQuery("UPDATE_APPLICATION_EXTERNAL_PROPERTY", queryParams);

        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_UPDATE_APPLICATION_EXTERNAL_PROPERTY_END"));
            }
        }
    }

    /**
     * Delete the application external property from the DB.
     * 
     * @param propertyPK
     *            the PK of the application external property
     */
    public void deleteApplicationExternalProperty(ApplicationExternalPropertyPK propertyPK)
            throws ApplicationManagerException {
        // Deletes by id; an unknown id is silent.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_DELETE_APPLICATION_EXTERNAL_PROPERTY_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();

            queryParams.put("id", propertyPK.getId());
            qm.executeQuery("DELETE_APPLICATION_EXTERNAL_PROPERTY", queryParams);

        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_DELETE_APPLICATION_EXTERNAL_PROPERTY_END"));
            }
        }
    }

    /**
     * Get the application external properties of the specified user for an
     * application and interface.
     * 
     * @param userPK
     *            the PK of the user
     * @param interfacePK
     *            the interface primary key
     * @param applicationPK
     *            the target application's primary key
     * @return the application external properties, or null if there are none
     */
    @SuppressWarnings("unchecked")
    public Collection getApplicationExternalPropertiesByUserInterfaceAndApplication(UserPK userPK,
            InterfacePK interfacePK, ApplicationPK applicationPK) throws ApplicationManagerException {
        // Returns null, not an empty collection, when nothing matches, so callers must null-check.
        // Each property takes its interface and application keys from the arguments and its id,
        // name and value from the row.
        try {
            Collection result = null;
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_EXTERNAL_PROPERTIES_BY_USER_PORT_AND_APPLICATION_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();

            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("userName", userPK.getUid());
            queryParams.put("interfaceId", interfacePK.getId());
            queryParams.put("applicationId", applicationPK.getId());
            QueryResult queryResult = qm.executeQuery("GET_EXTERNAL_PROPERTIES_BY_USER_INTERFACE_AND_APPLICATION",
                    queryParams);

            if (queryResult != null && !queryResult.getResultRows().isEmpty()) {
                result = new ArrayList();
                Iterator<QueryResultRow> it = queryResult.getResultRows().iterator();
                while (it.hasNext()) {
                    QueryResultRow row = it.next();
                    Integer id = (Integer) row.getColumnValue("id");

                    ApplicationExternalPropertyPK propertyPK = new ApplicationExternalPropertyPK(id);
                    ApplicationExternalProperty property = new ApplicationExternalProperty();
                    property.setPrimaryKey(propertyPK);
                    property.setInterfacePK(interfacePK);
                    property.setApplicationPK(applicationPK);
                    property.setPropertyName((String) row.getColumnValue("propertyName"));
                    property.setPropertyValue((String) row.getColumnValue("propertyValue"));
                    result.add(property);

                }
            }

            return result;
        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_EXTERNAL_PROPERTIES_BY_USER_PORT_AND_APPLICATION_END"));
            }
        }
    }

    /**
     * Get the application external property of the specified user by
     * interface,application and name.
     * 
     * @param userPK
     *            the PK of the user
     * @param interfacePK
     *            the interface primary key
     * @param applicationPK
     *            the target application's primary key
     * @param propertyName
     *            the name of the property
     * @return the application external property, or null if not found
     */
    public ApplicationExternalProperty getApplicationExternalPropertyByUserInterfaceApplicationAndName(UserPK userPK,
            InterfacePK interfacePK, ApplicationPK applicationPK, String propertyName)
            throws ApplicationManagerException {
        // Returns the first row matching user, interface, application and property name, or null
        // when none match. Fields are mapped as in the collection variant.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_EXTERNAL_PROPERTY_BY_USER_PORT_APPLICATION_AND_NAME_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();

            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("userName", userPK.getUid());
            queryParams.put("interfaceId", interfacePK.getId());
            queryParams.put("applicationId", applicationPK.getId());
            queryParams.put("propertyName", propertyName);

            QueryResult queryResult = qm.executeQuery(
                    "GET_EXTERNAL_PROPERTY_BY_USER_INTERFACE_APPLICATION_AND_NAME", queryParams);

            if (queryResult != null && !queryResult.getResultRows().isEmpty()) {

                QueryResultRow row = queryResult.getResultRows().iterator().next();
                Integer id = (Integer) row.getColumnValue("id");

                ApplicationExternalPropertyPK propertyPK = new ApplicationExternalPropertyPK(id);
                ApplicationExternalProperty property = new ApplicationExternalProperty();
                property.setPrimaryKey(propertyPK);
                property.setInterfacePK(interfacePK);
                property.setApplicationPK(applicationPK);
                property.setPropertyName((String) row.getColumnValue("propertyName"));
                property.setPropertyValue((String) row.getColumnValue("propertyValue"));

                return property;
            }

            return null;
        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_EXTERNAL_PROPERTY_BY_USER_PORT_APPLICATION_AND_NAME_END"));
            }
        }
    }

    /**
     * Get the application external property by its PK.
     * 
     * @param propertyPK
     *            the application external property's PK.
     * @return the application external property, or null if not found.
     */
    public ApplicationExternalProperty getApplicationExternalPropertyByPK(ApplicationExternalPropertyPK propertyPK)
            throws ApplicationManagerException {
        // Rebuilds the interface key reflectively: the row names the concrete InterfacePK class,
        // which is loaded with Class.forName, created through its no-argument constructor and
        // given the portId column as its id. A missing row returns null. Reflection failures and
        // QueryException are all wrapped in ApplicationManagerException.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_EXTERNAL_PROPERTY_BY_PK_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();

            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("propertyId", propertyPK.getId());

            QueryResult queryResult = qm.executeQuery("GET_EXTERNAL_PROPERTY_BY_PK", queryParams);

            if (queryResult == null || queryResult.getResultRows().isEmpty())
                return null;

            QueryResultRow row = queryResult.getResultRows().iterator().next();
            ApplicationExternalProperty property = new ApplicationExternalProperty();
            property.setPrimaryKey(propertyPK);
            String clazz = (String) row.getColumnValue("interfacePKClass");
            Integer portId = (Integer) row.getColumnValue("portId");

            // Create interface object
            Class interfacePKClass = Class.forName(clazz);
            InterfacePK interfacePK = (InterfacePK) interfacePKClass.newInstance();
            interfacePK.setId(portId);

            property.setInterfacePK(interfacePK);
            property.setApplicationPK(new ApplicationPK((Integer) row.getColumnValue("portApplicationId")));
            property.setPropertyName((String) row.getColumnValue("propertyName"));
            property.setPropertyValue((String) row.getColumnValue("propertyValue"));

            return property;
        } catch (ClassNotFoundException cnfex) {
            throw new ApplicationManagerException(cnfex);
        } catch (InstantiationException iex) {
            throw new ApplicationManagerException(iex);
        } catch (IllegalAccessException iaex) {
            throw new ApplicationManagerException(iaex);
        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_EXTERNAL_PROPERTY_BY_PK_END"));
            }
        }
    }

    /**
     * Get the application startup properties of an application.
     * 
     * @param applicationPK
     *            the target application's primary key
     * @return the application startup properties
     */
    @SuppressWarnings("unchecked")
    public Collection getApplicationDefaultStartupPropertiesByApplication(ApplicationPK applicationPK)
            throws ApplicationManagerException {
        // Returns an empty list, not null, when the application has no defaults. Each property
        // carries the given application key plus name, display name, value, value type, required
        // flag, order and bounds taken from the row.
        try {
            Collection result = new ArrayList();
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_STARTUP_PROPERTIES_BY_APPLICATION_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();

            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("accessApplicationId", applicationPK.getId());
            QueryResult queryResult = qm
                    .executeQuery("GET_DEFAULT_STARTUP_PROPERTIES_BY_APPLICATION", queryParams);

            if (queryResult != null && !queryResult.getResultRows().isEmpty()) {
                Iterator<QueryResultRow> it = queryResult.getResultRows().iterator();
                while (it.hasNext()) {
                    QueryResultRow row = it.next();
                    Integer id = (Integer) row.getColumnValue("id");

                    ApplicationStartupPropertyPK propertyPK = new ApplicationStartupPropertyPK(id);
                    ApplicationStartupProperty property = new ApplicationStartupProperty();
                    property.setPrimaryKey(propertyPK);
                    property.setApplicationPK(applicationPK);
                    property.setPropertyName((String) row.getColumnValue("propertyName"));
                    property.setDisplayName((String) row.getColumnValue("displayName"));
                    property.setPropertyValue((String) row.getColumnValue("propertyValue"));
                    property.setValueType((String) row.getColumnValue("valueType"));
                    property.setIsRequired((Boolean) row.getColumnValue("isRequired"));
                    property.setOrder((Integer) row.getColumnValue("propertyOrder"));
                    property.setMinValue((Integer) row.getColumnValue("minValue"));
                    property.setMaxValue((Integer) row.getColumnValue("maxValue"));
                    result.add(property);

                }
            }

            return result;
        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_STARTUP_PROPERTIES_BY_APPLICATION_END"));
            }
        }
    }

    /**
     * Get the interface startup properties by interface, application and user.
     * 
     * @param interfacePK
     *            the PK of the interface
     * @param applicationPK
     *            the PK of the application
     * @param userPK
     *            the PK of the user.
     * @return the application startup properties.
     */
    @SuppressWarnings("unchecked")
    public Collection getInterfaceStartupPropertiesByApplicationAndUser(InterfacePK interfacePK,
            ApplicationPK applicationPK, UserPK userPK) throws ApplicationManagerException {
        // Same field mapping as the default list, but taken from the interface-level query keyed
        // by interface id, application id and user name; an empty list when none.
        try {
            Collection result = new ArrayList();
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_STARTUP_PROPERTIES_BY_INTERFACE_APPLICATION_USER_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();

            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("interfaceId", interfacePK.getId());
            queryParams.put("applicationId", applicationPK.getId());
            queryParams.put("userName", userPK.getUid());
            QueryResult queryResult = qm.executeQuery("GET_INTERFACE_STARTUP_PROPERTIES_BY_APPLICATION_AND_USER",
                    queryParams);

            if (queryResult != null && !queryResult.getResultRows().isEmpty()) {
                Iterator<QueryResultRow> it = queryResult.getResultRows().iterator();
                while (it.hasNext()) {
                    QueryResultRow row = it.next();
                    Integer id = (Integer) row.getColumnValue("id");

                    ApplicationStartupPropertyPK propertyPK = new ApplicationStartupPropertyPK(id);
                    ApplicationStartupProperty property = new ApplicationStartupProperty();
                    property.setPrimaryKey(propertyPK);
                    property.setApplicationPK(applicationPK);
                    property.setPropertyName((String) row.getColumnValue("propertyName"));
                    property.setDisplayName((String) row.getColumnValue("displayName"));
                    property.setPropertyValue((String) row.getColumnValue("propertyValue"));
                    property.setValueType((String) row.getColumnValue("valueType"));
                    property.setIsRequired((Boolean) row.getColumnValue("isRequired"));
                    property.setOrder((Integer) row.getColumnValue("propertyOrder"));
                    property.setMinValue((Integer) row.getColumnValue("minValue"));
                    property.setMaxValue((Integer) row.getColumnValue("maxValue"));
                    result.add(property);

                }
            }

            return result;
        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_STARTUP_PROPERTIES_BY_INTERFACE_APPLICATION_USER_END"));
            }
        }
    }

    /**
     * Update the application startup properties for an interface and user.
     * 
     * @param interfacePK
     *            the PK of the interface
     * @param userPK
     *            the PK of the user
     * @param properties
     *            the collection of properties
     */
    public void updateInterfaceApplicationStartupProperties(InterfacePK interfacePK, UserPK userPK,
            Collection properties) throws ApplicationManagerException {
        // Per-property upsert: look up the user's stored value for this interface and property id,
        // update it if one exists, insert it otherwise. Each property's key must be an
        // ApplicationStartupPropertyPK, whose id links the stored value to the property. A
        // QueryException is wrapped without rollback marking.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_UPDATE_INTERFACE_APPLICATION_STARTUP_PROPERTIES_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Iterator it = properties.iterator();
            while (it.hasNext()) {
                ApplicationStartupProperty property = (ApplicationStartupProperty) it.next();
                Map<String, Object> queryParams = new HashMap<String, Object>();
                queryParams.put("interfaceId", interfacePK.getId());
                queryParams.put("propertyId", ((ApplicationStartupPropertyPK) property.getPrimaryKey()).getId());
                queryParams.put("userName", userPK.getUid());
                QueryResult queryResult = qm.executeQuery("GET_INTERFACE_STARTUP_PROPERTY_BY_PK", queryParams);

                // A fresh map is built for the write because the write also needs the property
                // value, which the lookup does not take.
                queryParams = new HashMap<String, Object>();
                queryParams.put("interfaceId", interfacePK.getId());
                queryParams.put("propertyId", ((ApplicationStartupPropertyPK) property.getPrimaryKey()).getId());
                queryParams.put("propertyValue", property.getPropertyValue());
                queryParams.put("userName", userPK.getUid());
                // A found row means a stored value exists; a null or empty result means this is
                // the first save for that property.
                if (queryResult != null && !queryResult.getResultRows().isEmpty()) {
                    qm.executeQuery("UPDATE_INTERFACE_STARTUP_PROPERTY", queryParams);
                } else {
                    qm.executeQuery("INSERT_INTERFACE_STARTUP_PROPERTY", queryParams);
                }

            }

        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_UPDATE_INTERFACE_APPLICATION_STARTUP_PROPERTIES_END"));
            }
        }
    }

    /**
     * Update the default application startup properties.
     * 
     * @param applicationPK
     *            the primary key of the application
     * @param properties
     *            the startup properties to be updated
     */
    public void updateApplicationDefaultStartupProperties(ApplicationPK applicationPK, Collection properties)
            throws ApplicationManagerException {
        // Replaces the whole default set: delete every default of the application, then insert
        // each passed property with a fresh sequence id. Ids therefore change on every call, and
        // the keys on the passed objects are ignored. Example: three stored defaults and two
        // passed properties end as two rows with two newly issued ids. A null or empty collection
        // leaves the application with no defaults.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_UPDATE_APPLICATION_DEFAULT_STARTUP_PROPERTIES_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("applicationId", applicationPK.getId());
            qm.executeQuery("DELETE_APPLICATION_DEFAULT_STARTUP_PROPERTIES", queryParams);

            if (properties != null && properties.size() > 0) {
                Sequence seq = BeanHelper.getSequence();
                Iterator it = properties.iterator();
                while (it.hasNext()) {
                    ApplicationStartupProperty property = (ApplicationStartupProperty) it.next();
                    Integer id = new Integer(seq.getNextSequenceNumber(DBUtil
                            .getApplicationDefaultStartupPropertiesTableName()));
                    queryParams = new HashMap<String, Object>();
                    queryParams.put("propertyId", id);
                    queryParams.put("applicationId", applicationPK.getId());
                    queryParams.put("propertyName", property.getPropertyName());
                    queryParams.put("displayName", property.getDisplayName());
                    queryParams.put("propertyValue", property.getPropertyValue());
                    queryParams.put("valueType", property.getValueType());
                    queryParams.put("isRequired", property.getIsRequired());
                    queryParams.put("propertyOrder", property.getOrder());
                    queryParams.put("minValue", property.getMinValue());
                    queryParams.put("maxValue", property.getMaxValue());
                    qm.executeQuery("INSERT_DEFAULT_STARTUP_PROPERTY", queryParams);
                }
            }

        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_UPDATE_APPLICATION_DEFAULT_STARTUP_PROPERTIES_END"));
            }
        }
    }

    /**
     * Get the default application startup property by its name and application.
     * 
     * @param applicationPK
     *            the primary key of the application
     * @param propertyName
     *            the name of the property
     * @return the property found, or null.
     */
    public ApplicationStartupProperty getApplicationDefaultStartupPropertyByApplicationAndName(
            ApplicationPK applicationPK, String propertyName) throws ApplicationManagerException {
        // Returns the first row matching the application id and property name, or null; fields are
        // mapped as in the list methods except the order.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_DEFAULT_STARTUP_PROPERTY_BY_APPLICATION_AND_NAME_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();

            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("portApplicationId", applicationPK.getId());
            queryParams.put("propertyName", propertyName);
            QueryResult queryResult = qm.executeQuery("GET_DEFAULT_STARTUP_PROPERTY_BY_APPLICATION_AND_NAME",
                    queryParams);

            if (queryResult == null || queryResult.getResultRows().isEmpty())
                return null;

            QueryResultRow row = queryResult.getResultRows().iterator().next();
            Integer id = (Integer) row.getColumnValue("id");
            ApplicationStartupPropertyPK propertyPK = new ApplicationStartupPropertyPK(id);
            ApplicationStartupProperty property = new ApplicationStartupProperty();
            property.setPrimaryKey(propertyPK);
            property.setApplicationPK(applicationPK);
            property.setPropertyName((String) row.getColumnValue("propertyName"));
            property.setDisplayName((String) row.getColumnValue("displayName"));
            property.setPropertyValue((String) row.getColumnValue("propertyValue"));
            property.setValueType((String) row.getColumnValue("valueType"));
            property.setIsRequired((Boolean) row.getColumnValue("isRequired"));
            property.setMinValue((Integer) row.getColumnValue("minValue"));
            property.setMaxValue((Integer) row.getColumnValue("maxValue"));

            return property;
        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_DEFAULT_STARTUP_PROPERTY_BY_APPLICATION_AND_NAME_END"));
            }
        }
    }

    /**
     * Get the default application startup property by its PK.
     * 
     * @param propertyPK
     *            the PK of the application startup property
     * @return the found property, or null
     */
    public ApplicationStartupProperty getApplicationDefaultStartupPropertyByPK(
            ApplicationStartupPropertyPK propertyPK) throws ApplicationManagerException {
        // Returns null when the key is unknown; the application key comes from the row's
        // portApplicationId column, and the other fields are mapped as in the lookup by name.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_DEFAULT_STARTUP_PROPERTY_BY_PK_BEGIN"));
            }

            QueryManager qm = BeanHelper.getQueryManager();

            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("id", propertyPK.getId());
            QueryResult queryResult = qm.executeQuery("GET_APPLICATION_DEFAULT_STARTUP_PROPERTY_BY_PK", queryParams);

            if (queryResult == null || queryResult.getResultRows().isEmpty())
                return null;

            QueryResultRow row = queryResult.getResultRows().iterator().next();

            ApplicationStartupProperty property = new ApplicationStartupProperty();
            property.setPrimaryKey(propertyPK);
            property.setApplicationPK(new ApplicationPK((Integer) row.getColumnValue("portApplicationId")));
            property.setPropertyName((String) row.getColumnValue("propertyName"));
            property.setDisplayName((String) row.getColumnValue("displayName"));
            property.setPropertyValue((String) row.getColumnValue("propertyValue"));
            property.setValueType((String) row.getColumnValue("valueType"));
            property.setIsRequired((Boolean) row.getColumnValue("isRequired"));
            property.setMinValue((Integer) row.getColumnValue("minValue"));
            property.setMaxValue((Integer) row.getColumnValue("maxValue"));

            return property;
        } catch (QueryException qex) {
            throw new ApplicationManagerException(qex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.application.ApplicationManagerBean.LOG_GET_APPLICATION_DEFAULT_STARTUP_PROPERTY_BY_PK_END"));
            }
        }
    }

    /**
     * Checks if an application exists in the DB.
     * 
     * @param ctx
     *            the CommandContext
     * @param applicationPk
     *            the PK of the application
     * @return true/false.
     */
    public boolean isApplicationExist(CommandExecutorContext ctx, ApplicationPK applicationPk)
            throws ApplicationManagerException {
        // A null key answers false without running a query; otherwise any row for the id means the
        // application exists.
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.ApplicationManagerBean.LOG_FIND_APPLICATION_BY_PK_BEGIN"));
            }
            if (applicationPk == null) {
                return false;
            }
            QueryManager query = BeanHelper.getQueryManager();
            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("applicationId", applicationPk.getId());

            QueryResult queryResult = query.executeQuery("IS_APPLICATION_EXIST", queryParams);

            Iterator iterator = queryResult.getResultRows().iterator();

            if (iterator.hasNext()) {
                return true;
            }

            return false;

        } catch (QueryException e) {
            throw new ApplicationManagerException(e);
        }
    }
    
    /**
     * Adds every application name and version pair from the matrix query to the result in row
     * order; no rows gives an empty matrix. A query failure marks rollback before wrapping.
     */
    public CrossProductSoftwareCompabilityMatrix getSoftwareCompabilityMatrix() throws ApplicationManagerException {
        CrossProductSoftwareCompabilityMatrix softwareCompabilityMatrix = new CrossProductSoftwareCompabilityMatrix();
        try {
            QueryManager queryManager = BeanHelper.getQueryManager();
            
            QueryResult qr = queryManager.executeQuery("GET_SOFTWARE_COMPABILITY_MATRIX");

            if ((qr != null) && (!qr.getResultRows().isEmpty())) {
                Iterator<QueryResultRow> i = qr.getResultRows().iterator();

                while (i.hasNext()) {
                    QueryResultRow row = i.next();
                    String applicationName = (String) row.getColumnValue("applicationName");
                    String applicationVersion = (String) row.getColumnValue("applicationVersion");
                    softwareCompabilityMatrix.addCompabilityItem(applicationName, applicationVersion);
                }
            }
            return softwareCompabilityMatrix;
        } catch (QueryException qex) {
            sessionContext.setRollbackOnly();

            throw new ApplicationManagerException(qex);
        } 
    }

    /**
     * Builds a new SimpleDateFormat per call because that class is not thread-safe; the US locale
     * keeps the output independent of the server's default locale.
     */
    private String formatDateForDB(Date date) {
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return formatter.format(date);
    }

    /**
     * Finds the file URLs an application needs for one kind of appliance. It first resolves the
     * appliance's type through ApplianceManager to get its name, then queries by application id
     * and appliance type name. It returns the fileUrl values in row order, and no rows raises
     * ApplicationNotFoundException naming the id and type. Each step's exception is wrapped
     * separately.
     */
    @Override
    public List getApplicationFiles(Appliance appliance, ApplicationPK applicationPk)
            throws ApplicationManagerException {
        ApplianceTypePK typePk = appliance.getApplianceTypeKey();
        ApplianceManager applianceManager = BeanHelper.getApplianceManager();

        ApplianceType type;
        try {
            type = applianceManager.getApplianceType(typePk);
        } catch (ApplianceManagerException e) {
            throw new ApplicationManagerException(e);
        }

        QueryManager qm = BeanHelper.getQueryManager();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("applicationId", applicationPk.getId());
        params.put("applianceTypeName", type.getName());
        QueryResult result;
        try {
            result = qm.executeQuery("GET_APPLICATION_FILES", params);
        } catch (QueryException e) {
            throw new ApplicationManagerException(e);
        }
        Collection rows = result.getResultRows();
        if (rows == null || rows.size() == 0) {
            throw new ApplicationNotFoundException("Cannot find the file entries for external application with id "
                    + applicationPk.getId() + " for appliance type " + type.getName());
        }

        // The list is sized to the row count; values are added without a cast, so the element type
        // is whatever the query layer returns for fileUrl.
        List ret = new ArrayList(rows.size());
        Iterator it = rows.iterator();
        while (it.hasNext()) {
            QueryResultRow row = (QueryResultRow) it.next();
            try {
                ret.add(row.getColumnValue("fileUrl"));
            } catch (QueryException e) {
                throw new ApplicationManagerException(e);
            }
        }
        return ret;
    }

    /**
     * Reads the launchFromDevice flag of the first mapping row for the application id and port
     * type name; no row raises ApplicationNotFoundException. The Boolean is unboxed on return, so
     * a null flag in the row throws NullPointerException.
     */
    @Override
    public boolean shouldLaunchApplicationFromDevice(ApplicationPK applicationPk, PortType portType)
            throws ApplicationManagerException {

        QueryManager qm = BeanHelper.getQueryManager();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("applicationId", applicationPk.getId());
        params.put("portTypeName", portType.getName());
        QueryResult result;
        try {
            result = qm.executeQuery("SHOULD_LAUNCH_APPLICATION_FROM_DEVICE", params);
        } catch (QueryException e) {
            throw new ApplicationManagerException(e);
        }
        Collection rows = result.getResultRows();
        if (rows == null || rows.size() == 0) {
            throw new ApplicationNotFoundException("Cannot find mapping for application with id "
                    + applicationPk.getId() + " for port type " + portType.getName());
        }
        try {
            Boolean launchFromDevice = (Boolean) ((QueryResultRow) rows.iterator().next())
                    .getColumnValue("launchFromDevice");
            return launchFromDevice;
        } catch (QueryException e) {
            throw new ApplicationManagerException(e);
        }

    }

}
