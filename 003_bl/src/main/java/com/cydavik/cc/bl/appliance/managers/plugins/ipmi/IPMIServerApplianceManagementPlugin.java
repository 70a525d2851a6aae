/*
 * Manages IPMI servers as appliances. It adds, reads, updates and deletes them, and reads or
 * switches their power through an IpmiToolWrapper looked up via BeanHelper. Adding one checks that
 * the device answers, takes the appliance key from a sequence, reads the firmware version from the
 * device, stores the password encrypted, and creates one enabled outlet port and one disabled
 * power-supply port owned by that key. Power requests name an outlet port; the code finds the
 * port, then its owning IPMIServer, and hands that server to the wrapper. Reads through
 * getAppliance decrypt the password again, while getApplianceWithoutAccessData clears it.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.ipmi;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.ipmi.objects.IpmiToolException;
import com.cydavik.cc.bl.ipmi.objects.IpmiToolWrapper;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.IPMIServerPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.ipmi.IPMIServerOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.ipmi.pk.IPMIServerOutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import javax.naming.NamingException;

import org.apache.log4j.Level;

public class IPMIServerApplianceManagementPlugin extends AbstractApplianceManagementPlugin {

    @Override
    public void synchronizeApplianceFromDeviceToDB(
            ApplianceSynchronizationData syncData)
            throws ApplianceManagerException {
    }

    @Override
    public void synchronizePortFromDBToDevice(AppliancePK appliancePK,
            PortPK portPK) throws ApplianceManagerException {
    }

    @Override
    public OutletStatus getOutletStatus(OutletPortPK outletPortPK)
            throws ApplianceManagerException {
        // The wrapper is looked up before any port or appliance lookup, so a JNDI failure becomes
        // an ApplianceManagerException before the database is touched.
        IpmiToolWrapper ipmiToolWrapper = null;
        try {
            ipmiToolWrapper = BeanHelper.getIpmiToolWrapper();
        } catch (NamingException e1) {
            throw new ApplianceManagerException(e1);
        }
        Port port = getManager().getPort(getCommandExecutorContext(), outletPortPK);
        // The port's owning appliance must be an IPMIServer, and this lookup and cast sit outside
        // the try below.
        IPMIServer ipmiAppliance = (IPMIServer) getManager().getAppliance(getCommandExecutorContext(), port.getAppliancePK());
        
        try {
            // The live power state, true or false, is wrapped in an OutletStatus for the same port
            // key; any exception from the tool becomes an ApplianceManagerException.
            boolean status = ipmiToolWrapper.getStatus(ipmiAppliance);
            return new OutletStatus( outletPortPK, new Boolean(status) );
        } catch (Exception e) {
            throw new ApplianceManagerException(e);
        }
    }

    @Override
    public void setPower(OutletPortPK outletPortPK,
            PowerControlOperation operation) throws ApplianceManagerException {
        // Here the wrapper lookup, the port and appliance lookups, the cast and the tool call
        // share one try, so a failure in any of them reaches the caller as an
        // ApplianceManagerException.
        try {
            IpmiToolWrapper ipmiToolWrapper = BeanHelper.getIpmiToolWrapper();
            Port port = getManager().getPort(getCommandExecutorContext(), outletPortPK);
            IPMIServer ipmiAppliance = (IPMIServer) getManager().getAppliance(getCommandExecutorContext(), port.getAppliancePK());
            ipmiToolWrapper.setPower(ipmiAppliance, operation);
        } catch (Exception e) {
            throw new ApplianceManagerException(e);
        }
    }

    /**
     * Uses a status query as a connectivity and credential probe and discards its result. An
     * IpmiToolException is replaced by a localized cannot-connect message that does not carry the
     * cause.
     */
    private void checkIpmiServer(final IPMIServer server)
        throws ApplianceManagerException {
        try {
            final IpmiToolWrapper ipmiToolWrapper = BeanHelper.getIpmiToolWrapper();
            // attempt to connect to the device with the given username, password
            ipmiToolWrapper.getStatus(server);
        } catch (final NamingException namingException) {
            throw new ApplianceManagerException(namingException);
        } catch (final IpmiToolException communicationException) {
            // Could not communicate with appliance, maybe IP address,
            // username or password are invalid
            throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.ipmi.IPMIServerApplianceManagementPlugin.CANNOT_CONNECT"));
        }
    }

    @Override
    public AppliancePK addApplianceStart(Appliance appliance)
    throws ApplianceManagerException {
        // The connectivity check and the type lookup come before any sequence number is taken or
        // any row is written, so an unreachable device leaves nothing behind.
        IPMIServer ipmiDevice = (IPMIServer)appliance;
        // if ipmi device not accessible report and exception and exit
        checkIpmiServer(ipmiDevice);
        // associate with a appliance type
        ApplianceType applianceType = getManager().getApplianceTypeByAppliance(ipmiDevice);
        ipmiDevice.setApplianceTypeKey((ApplianceTypePK) applianceType.getPrimaryKey());
        Sequence seq = getSequence();

        // Set a primary key
        Integer id = new Integer( seq.getNextSequenceNumber(DBUtil.getApplianceTable()));
        IPMIServerPK pk = new IPMIServerPK( id );
        ipmiDevice.setPrimaryKey( pk );

        appliance.setIsManagementStoped(Boolean.FALSE);
        appliance.setIsSynchronized(Boolean.TRUE);

        //get appliance version
        String firmwareVersion = null;
        try {
            IpmiToolWrapper ipmiToolWrapper = BeanHelper.getIpmiToolWrapper();
            // The firmware version is read live from the device; a failure aborts the add before
            // anything is inserted.
            firmwareVersion = ipmiToolWrapper.getVersion(ipmiDevice);
        } catch (Exception e) {
            throw new ApplianceManagerException(e);
        }

        ipmiDevice.setFirmwareVersion(firmwareVersion);
        // The password is encrypted just before the insert, so the database holds only the
        // encrypted form, which getAppliance later decrypts.
        ipmiDevice.setAccessPassword(cryptAccessPassword(ipmiDevice.getAccessPassword()));
        getDatabaseOperations().addAppliance((AppliancePK) ipmiDevice.getPrimaryKey(), ipmiDevice);

        // create default outlet port
        OutletPort port = (OutletPort)new IPMIServerOutletPort();
        port.setPrimaryKey( new IPMIServerOutletPortPK( new Integer( seq.getNextSequenceNumber(DBUtil.getPortTable()) )));
        PortType portType = getManager().getPortTypeByPort(port);
        port.setPortTypePK((PortTypePK) portType.getPrimaryKey());
        port.setIsEnabled(Boolean.TRUE);
        port.setIsSynchronized(Boolean.TRUE);
        port.setAppliancePK(pk);
        port.setPortName("Outlet");
        port.setPortNumber( new Integer(1) );
        getDatabaseOperations().addPort((PortPK) port.getPrimaryKey(), port, pk);
        
        // A second port, the power supply, takes the next port-table number after the outlet's. It
        // is added disabled and named after the appliance, so an appliance named "srv1" gets "srv1
        // Power Supply".
        Integer powerSupplyPortId = new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable()));
        PowerSupplyPort powerSupplyPort = new PowerSupplyPort();
        PowerSupplyPortPK powerSupplyPortPK = new PowerSupplyPortPK(powerSupplyPortId);
        powerSupplyPort.setIsEnabled(Boolean.FALSE);
        powerSupplyPort.setPrimaryKey(powerSupplyPortPK);
        powerSupplyPort.setPortName(appliance.getName() + " Power Supply");
        powerSupplyPort.setIsSynchronized(Boolean.valueOf(true));

        PortType powerSupplyPortType = getManager().getPortTypeByPort(powerSupplyPort);
        powerSupplyPort.setPortTypePK((PortTypePK) powerSupplyPortType.getPrimaryKey());

        getDatabaseOperations().addPort((PortPK)powerSupplyPort.getPrimaryKey(), powerSupplyPort, pk);

        return pk;
    }

    @Override
    public Object addApplianceFinish(AppliancePK appliancePk)
    throws ApplianceManagerException {
        return null;
    }

    @Override
    public void deleteAppliance(AppliancePK appliancePK) throws ApplianceManagerException {
        try {
            // On failure the session's transaction is marked rollback-only before the exception is
            // rethrown, so a partial delete is not committed.
            getDatabaseOperations().deleteAppliance(appliancePK);
        } catch (ApplianceManagerException e) {
            getSessionCtx().setRollbackOnly();
            throw e;
        }
    }

    @Override
    public Appliance getAppliance(AppliancePK appliancePK)
    throws ApplianceManagerException {
        // Only IPMIServer instances get their password decrypted. If decryption fails,
        // decryptAccessPassword returns null, so the caller gets a null password instead of an
        // exception.
        Appliance appliance = getDatabaseOperations().getAppliance(appliancePK);
        if(appliance instanceof IPMIServer) {
            IPMIServer ipmi = (IPMIServer)appliance;
            ipmi.setAccessPassword(decryptAccessPassword(ipmi.getAccessPassword()));
        }
        return appliance;        
    }
    
    @Override
    public Appliance getApplianceWithoutAccessData(AppliancePK appliancePK)
    throws ApplianceManagerException {
        // Loads the same record as getAppliance, but clears the password for callers that must not
        // see credentials.
        Appliance appliance = getDatabaseOperations().getAppliance(appliancePK);
        if (appliance instanceof IPMIServer) {
            IPMIServer server = (IPMIServer) appliance;
            server.setAccessPassword(null);
        }
        return appliance;
    }
    
    /**
     * Reports a difference by throwing, not by returning false. Same reference or both null
     * returns; o1 null with o2 set throws; equal values return; anything else throws. For example,
     * "admin" against "admin" returns, and "admin" against null throws.
     */
    private void checkEquality( final Object o1, final Object o2 )
    throws Exception {
        if( o1 == o2 ) {
            return;
        }
        
        if( o1 == null && o2 != null ) {
            throw new Exception();
        }

        if( o1 != null && o1.equals(o2) ) {
            return;
        }
        throw new Exception();
    }
  

    
    @Override
    public void updateAppliance(Appliance updatedAppliance, boolean refreshSecurity)
    throws ApplianceManagerException {
        try {
            // check if updatable fields have changed, if yes, do a connectivity check
            IPMIServer ipmi = (IPMIServer) updatedAppliance;
            // The record is loaded twice: stored receives the incoming values, while original
            // stays untouched for comparison. Both go through getAppliance, so both hold decrypted
            // passwords.
            IPMIServer stored = (IPMIServer) getAppliance((AppliancePK) updatedAppliance.getPrimaryKey());
            IPMIServer original = (IPMIServer) getAppliance((AppliancePK) updatedAppliance.getPrimaryKey());
            stored.copyValuesFrom(ipmi, ipmi.getCopyNullValues());
            // From here on, updatedAppliance and ipmi both refer to the merged stored object, so
            // the rest of the method persists the result of the merge and not the raw input.
            updatedAppliance = stored;
            ipmi = stored;

            // Only username, password, authentication, privilege level, IP address and UDP port
            // trigger a live connectivity check; changes to other fields are saved without
            // contacting the device.
            try {
                // original holds the values as read before the merge, so any changed field
                // makes a comparison throw.
                checkEquality(original.getAccessUsername(), ipmi.getAccessUsername());
                checkEquality(original.getAccessPassword(), ipmi.getAccessPassword());
                checkEquality(original.getAuthentication(), ipmi.getAuthentication());
                checkEquality(original.getPrivilegeLevel(), ipmi.getPrivilegeLevel());
                checkEquality(original.getRealIpAddress(), ipmi.getRealIpAddress());
                checkEquality(original.getUdpPortNumber(), ipmi.getUdpPortNumber());
            } catch (Exception e) {
                // if ipmi device not accessible report and exception and exit
                checkIpmiServer(ipmi);
            }
            // The merged password is encrypted only after the connectivity check, which is given
            // the merged object with its decrypted password.
            ipmi.setAccessPassword(cryptAccessPassword(ipmi.getAccessPassword()));

            getDatabaseOperations().updateAppliance((AppliancePK) updatedAppliance.getPrimaryKey(), updatedAppliance);
            // associate appliance with port
            getManager().removePortAssosiationForApplianceInDB((AppliancePK) ipmi.getPrimaryKey());

            if (ipmi.getConnectedTo() != null) {
                // Associations are checked before the new association is written, with null as the
                // first argument.
                getManager().checkApplianceAssociations(null, ipmi.getConnectedTo(), (AppliancePK) ipmi.getPrimaryKey());                        
                getManager().assosiateAppliaceToPortInDB(ipmi.getConnectedTo(), (AppliancePK) ipmi.getPrimaryKey()); 
            }

            // The appliance security cache is refreshed only when the caller asks for it.
            if( refreshSecurity ) {
            	getManager().fireAppliaceSecurityCacheUpdate();
            }
        } catch (ApplianceManagerException e) {
            // As in deleteAppliance, an ApplianceManagerException marks the transaction
            // rollback-only so the update and association changes are not committed.
            getSessionCtx().setRollbackOnly();
            throw e;
        }
    }

    public String cryptAccessPassword(final String accessPassword)
            throws ApplianceManagerException {
        // Encrypts under the label "accessPassword"; decryptAccessPassword uses the same label.
        return crypt(accessPassword, "accessPassword");
    }

    public String decryptAccessPassword(final String accessPassword)
            throws ApplianceManagerException {
        // Any Throwable from decryption is swallowed; a warning is logged when WARN is enabled and
        // null is returned in place of the password.
        try {
            return decrypt(accessPassword, "accessPassword");
        } catch (final Throwable ignored) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_EXCEPTION_UNABLE_TO_DECRYPT_ACCESS_PASSWORD"));
            }
            return null;
        }
    }    
}
