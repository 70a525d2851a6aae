/*
 * Manages the lifecycle of remote proxy appliances: adding, reading, updating and deleting their
 * records, while device synchronization is a no-op and power control is rejected. Adding runs in
 * two steps: addApplianceStart reads firmware from a device action, assigns a sequence id and
 * writes the record, then addApplianceFinish reads it back to audit-log the name. The access
 * password is encrypted only around each database write and decrypted on every read through
 * getApplianceCommon, so objects held by callers carry the decrypted value. Failures in add,
 * update and delete mark the session context rollback-only before rethrowing. Delete removes the
 * appliance's node interfaces first, then its record.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.actions.RemoteProxyApplianceAction;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.RemoteProxyAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.RemoteProxyAppliancePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;

import org.apache.log4j.Level;

/**
 * Logger, session context, sequence, database operations, crypt, decrypt and the manager come from
 * the superclass chain; this class adds the remote-proxy casts, key type and audit message codes.
 */
public class RemoteProxyManagementPlugin extends AbstractApplianceManagementPlugin {

    /**
     * Standard HTTPS port number, held as a string.
     */
    public static final String   DEFAULT_TCP_PORT        = "443";

    /**
     * Message used by every power method below, each of which always throws with it.
     */
    protected static final String NOT_SUPPORTED          = "This operation is not supported";

    /**
     * Builds a fresh action bound to the given appliance on each call; addApplianceStart uses it
     * only to read the firmware version from the device.
     */
    public RemoteProxyApplianceAction createAction(RemoteProxyAppliance rpServer) throws ApplianceManagerException {

        return new RemoteProxyApplianceAction(rpServer);
    }

    /**
     * Wraps a sequence-assigned id in the remote-proxy key type; being protected, a subclass can
     * override how the key is built.
     */
    protected RemoteProxyAppliancePK createAppliancePK(Integer id) {
        return new RemoteProxyAppliancePK(id);
    }

    /**
     * First half of adding. The argument must be a RemoteProxyAppliance, otherwise the cast fails
     * and the generic catch wraps the error after marking rollback-only. The returned key is what
     * the caller passes to addApplianceFinish.
     */
    @Override
    public AppliancePK addApplianceStart(Appliance piqServer) throws ApplianceManagerException {

        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterCoreMessages.getString(this.getClass().getName() + ".addApplianceStart()  start"));

        try {
            RemoteProxyAppliance rpServer = (RemoteProxyAppliance) piqServer;
            RemoteProxyApplianceAction rpAction = createAction(rpServer);

            // Remote Proxy Key, this is equivalent to a ApplianceTypePK
            ApplianceType applianceType = this.getManager().getApplianceTypeByAppliance(rpServer);
            // The type key is set on the object before the insert so it is part of the record
            // written below.
            rpServer.setApplianceTypeKey((ApplianceTypePK) applianceType.getPrimaryKey());

            // store the Remote Proxy fw version
            String firmwareVersion = rpAction.getFirmwareVersion();
            // A null firmware version from the device leaves whatever value the object already
            // held.
            if (firmwareVersion != null) {
                rpServer.setFirmwareVersion(firmwareVersion);
            }

            Sequence seq = this.getSequence();
            // The id is drawn from the sequence kept for the appliance table, then wrapped in a
            // key and set on the object before the insert.
            Integer id = new Integer(seq.getNextSequenceNumber(DBUtil.getApplianceTable()));
            RemoteProxyAppliancePK piqServerPK = this.createAppliancePK(id);
            rpServer.setPrimaryKey(piqServerPK);
            // New records start marked synchronized, and nothing in this class changes that flag
            // later.
            rpServer.setIsSynchronized(Boolean.TRUE);
            // Encryption replaces the password on the caller's own object, so the plain value has
            // to be restored after the insert.
            rpServer.setAccessPassword(cryptAccessPassword(rpServer.getAccessPassword()));

            this.getDatabaseOperations().addAppliance((AppliancePK) rpServer.getPrimaryKey(), rpServer);

            // use plain password return, so put it back to the rpServer value
            rpServer.setAccessPassword(decryptAccessPassword(rpServer.getAccessPassword()));

            return piqServerPK;

        } catch (ApplianceManagerException ex) {
            // Marking rollback-only keeps the surrounding transaction from committing a partial
            // add.
            getSessionCtx().setRollbackOnly();
            throw ex;
        } catch (Exception ex) {
            // Any other exception, such as a failed cast or a crypt failure, is wrapped so callers
            // see one exception type.
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(ex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG))
                logger.debug(CommandCenterCoreMessages.getString(this.getClass().getName() + ".addApplianceStart() end"));
        }
    }

    /**
     * Second half of adding: the record must already be stored by addApplianceStart, because it is
     * read back through getAppliance to get the name for the audit entry. Nothing is returned.
     */
    @Override
    public Object addApplianceFinish(AppliancePK appliancePk) throws ApplianceManagerException {

        AuditTrailLogger auditTrailLogger = LoggerFactory.getAuditTrailLogger();
        RemoteProxyAppliance rpAppliance = (RemoteProxyAppliance) this.getAppliance(appliancePk);
        auditTrailLogger.info(MessageCode.PIQ_ADDED, new Object[] { rpAppliance.getName() });
        return null;
    }

    /**
     * Hands the event to a processor obtained per call; both a processor failure and a failure to
     * create the bean are rethrown as ApplianceManagerException.
     */
    public void sendEvent(CCEvent event) throws ApplianceManagerException {
        try {
            this.getEventProcessor().processEvent(event);
        } catch (EventProcessorException ex) {
            throw new ApplianceManagerException(ex);
        } catch (CreateException ex) {
            throw new ApplianceManagerException(ex);
        }
    }

    /**
     * Looked up on each call; protected so a subclass can substitute the processor.
     */
    protected EventProcessor getEventProcessor() throws CreateException {
        return BeanHelper.getEventProcessor();
    }

    /**
     * The appliance is read first, which also confirms it exists, because its name is needed for
     * the audit entry after the row is gone.
     */
    @Override
    public void deleteAppliance(AppliancePK appliancePK) throws ApplianceManagerException {

        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.VirtualApplianceManagementPlugin.LOG_DELETE_APPLIANCE_BEGIN"));

        try {
            RemoteProxyAppliance remoteProxy = (RemoteProxyAppliance) this.getAppliance(appliancePK);

            try {
                Collection allIfaces = null;
                NodeManager nodeManager = BeanHelper.getNodeManager();
                try {
                    allIfaces = nodeManager.getInterfacesFromDevice(appliancePK);
                } catch (NodeManagerException e) {
                    // A failure to list interfaces is only logged and leaves the collection null,
                    // so the loop is skipped and deletion goes on.
                    logger.error(this.getClass().getName() + ".deleteAppliance() failed to get interfaces for this appliance", e);
                }

                if ((allIfaces != null) && (allIfaces.size() > 0)) {
                    Iterator iter = allIfaces.iterator();
                    while (iter.hasNext()) {
                        Interface iface = (Interface) iter.next();

                        try {
                            // Any of the three failures below is wrapped and stops removal of the
                            // remaining interfaces.
                            nodeManager.deleteInterface(ctx, (InterfacePK) iface.getPrimaryKey(), true, false);
                        } catch (InterfaceNotFoundException e) {
                            throw new ApplianceManagerException(e);
                        } catch (PermissionOnNodeDeniedException e) {
                            throw new ApplianceManagerException(e);
                        } catch (NodeNotFoundException e) {
                            throw new ApplianceManagerException(e);
                        }
                    }
                }
            } catch (Exception ignored) {
                // Every exception raised while removing interfaces, including the wrapped ones
                // above, ends here and is only logged at debug level, so the appliance record is
                // still deleted.
                if (logger.isEnabledFor(Level.DEBUG)) {
                    logger.debug("Exception during delete Remote Proxy server.", ignored);
                }

            }
            // Runs after the interfaces are handled, whether or not their removal succeeded.
            this.getDatabaseOperations().deleteAppliance(appliancePK);

            AuditTrailLogger auditTrailLogger = LoggerFactory.getAuditTrailLogger();
            auditTrailLogger.info(MessageCode.PIQ_DELETED, new Object[] { remoteProxy.getName() });
        } catch (ApplianceManagerException e) {
            // Failures from the lookup or the record delete mark the transaction rollback-only
            // before propagating.
            getSessionCtx().setRollbackOnly();
            throw e;
        } finally {
            if (logger.isEnabledFor(Level.DEBUG))
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.RemoteProxyManagementPlugin.LOG_DELETE_APPLIANCE_END"));
        }
    }

    /**
     * Only a RemoteProxyAppliance is handled; any other appliance type returns without a change,
     * an audit entry or a cache refresh.
     */
    @Override
    public void updateAppliance(Appliance updatedAppliance, boolean refreshSecurity) throws ApplianceManagerException {

        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.RemoteProxyManagementPlugin.LOG_UPDATE_APPLIANCE_BEGIN"));

        updatedAppliance.getName();

        try {
            if (updatedAppliance instanceof RemoteProxyAppliance) {
                RemoteProxyAppliance remoteProxy = (RemoteProxyAppliance) updatedAppliance;
                // The stored record is loaded with its password decrypted, then the caller's
                // values are merged into it, passing the update's own copy-null flag through.
                RemoteProxyAppliance storedAppliance = (RemoteProxyAppliance) this.getAppliance((AppliancePK) updatedAppliance.getPrimaryKey());

                // copy values from updatedAppliance to retrieved RemoteProxy
                // object
                storedAppliance.copyValuesFrom(updatedAppliance, remoteProxy.getCopyNullValues());

                // The merged storedAppliance is written to the database. Its password is
                // encrypted only for the write and is decrypted again afterwards, so the caller's
                // object keeps the plain text.
                storedAppliance.setAccessPassword(cryptAccessPassword(storedAppliance.getAccessPassword()));

                // save the updated appliance in database
                this.getDatabaseOperations().updateAppliance((AppliancePK) updatedAppliance.getPrimaryKey(), storedAppliance);

                // return plain password, so put it back to the rpServer value
                storedAppliance.setAccessPassword(decryptAccessPassword(storedAppliance.getAccessPassword()));

                AuditTrailLogger auditTrailLogger = LoggerFactory.getAuditTrailLogger();
                auditTrailLogger.info(MessageCode.PIQ_UPDATED, new Object[] { remoteProxy.getName() });

                // The cache refresh runs last, after the write and the audit entry, and only when
                // the caller asks for it.
                if (refreshSecurity) {
                    getManager().fireAppliaceSecurityCacheUpdate();
                }
            }
        } catch (ApplianceManagerException e) {
            // A lookup, crypt or write failure marks rollback-only so the merged values are not
            // committed.
            getSessionCtx().setRollbackOnly();
            throw e;
        } finally {
            if (logger.isEnabledFor(Level.DEBUG))
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.RemoteProxyManagementPlugin.LOG_UPDATE_APPLIANCE_END"));
        }
    }

    /**
     * Returns the stored appliance with its access password decrypted; beyond debug logging, this
     * adds nothing to getApplianceCommon.
     */
    @Override
    public Appliance getAppliance(AppliancePK appliancePK) throws ApplianceManagerException {

        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.RemoteProxyManagementPlugin.LOG_GET_APPLIANCE_BEGIN"));

        try {
            return getApplianceCommon(appliancePK);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG))
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.RemoteProxyManagementPlugin.LOG_GET_APPLIANCE_END"));
        }
    }

    /**
     * For callers that must not see credentials: the common path decrypts the password, and it is
     * then cleared to null before return.
     */
    @Override
    public Appliance getApplianceWithoutAccessData(AppliancePK appliancePK) throws ApplianceManagerException {

        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.RemoteProxyManagementPlugin.LOG_GET_APPLIANCE_WITHOUT_ACCESS_DATA_BEGIN"));
        try {
            Appliance appliance = getApplianceCommon(appliancePK);
            if (appliance instanceof RemoteProxyAppliance)
                ((RemoteProxyAppliance) appliance).setAccessPassword(null);
            return appliance;
        } finally {
            if (logger.isEnabledFor(Level.DEBUG))
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.RemoteProxyManagementPlugin.LOG_GET_APPLIANCE_WITHOUT_ACCESS_DATA_END"));
        }
    }

    /**
     * getAppliance and getApplianceWithoutAccessData both use this method, which decrypts the
     * access password.
     */
    private Appliance getApplianceCommon(AppliancePK appliancePK) throws ApplianceNotFoundException, ApplianceManagerException {

        // Whatever the database returns is passed on; only remote proxy instances with a non-null
        // password are decrypted, so a null password stays null.
        Appliance appliance = this.getDatabaseOperations().getAppliance(appliancePK);

        if (appliance instanceof RemoteProxyAppliance) {
            RemoteProxyAppliance remoteProxy = (RemoteProxyAppliance) appliance;
            if (remoteProxy.getAccessPassword() != null)
                remoteProxy.setAccessPassword(decryptAccessPassword(remoteProxy.getAccessPassword()));
        }
        return appliance;
    }

    /**
     * The four synchronization and port methods return normally without doing any work, so generic
     * callers can invoke them on a remote proxy without failing.
     */
    @Override
    public void synchronizeApplianceFromDBToDevice(AppliancePK appliancePK) throws ApplianceManagerException {
        // no need to synchronize Remote Proxy appliance
    }

    @Override
    public void synchronizeApplianceFromDeviceToDB(ApplianceSynchronizationData syncData) throws ApplianceManagerException {
        // no need to synchronize Remote Proxy appliance
    }

    @Override
    public void synchronizePortFromDBToDevice(AppliancePK appliancePK, PortPK portPK) throws ApplianceManagerException {
        // no need to synchronize Remote Proxy appliance
    }

    @Override
    public void updatePort(Port port) throws ApplianceManagerException {
        // no need to synchronize Remote Proxy appliance
    }

    /**
     * The four power methods always throw with NOT_SUPPORTED, unlike the synchronize methods, so
     * callers must be ready for the exception.
     */
    public void setPower(Appliance appliance, PowerControlOperation op) throws ApplianceManagerException {
        throw new ApplianceManagerException(NOT_SUPPORTED);
    }

    public void setPower(Appliance appliance, String outletSensorLabel, PowerControlOperation op) throws ApplianceManagerException {
        throw new ApplianceManagerException(NOT_SUPPORTED);
    }

    public int getPowerStatus(Appliance appliance) throws ApplianceManagerException {
        throw new ApplianceManagerException(NOT_SUPPORTED);
    }

    public int getPowerStatus(Appliance appliance, String outletSensorLabel) throws ApplianceManagerException {
        throw new ApplianceManagerException(NOT_SUPPORTED);
    }

    /**
     * Delegates to the inherited crypt with the field label accessPassword; unlike decryption, its
     * failures propagate, and add and update turn them into a rollback.
     */
    public String cryptAccessPassword(String accessPassword) throws ApplianceManagerException {
        return crypt(accessPassword, "accessPassword");
    }

    /**
     * A failure to decrypt is logged at warn level and the result is null instead of an exception.
     * Callers then hold a null password, and addApplianceStart and updateAppliance leave the
     * object in that state.
     */
    public String decryptAccessPassword(String accessPassword) throws ApplianceManagerException {
        try {
            return decrypt(accessPassword, "accessPassword");
        } catch (Throwable e) {
            if (logger.isEnabledFor(Level.WARN))
                logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_EXCEPTION_UNABLE_TO_DECRYPT_ACCESS_PASSWORD"));
        }
        return null;
    }
}
