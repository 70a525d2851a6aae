package com.cydavik.cc.bl.appliance.managers;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnPortDeniedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortTypeNotFoundException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionpx.DominionPXApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.ipmi.IPMIServerApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.PowerIQPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.virtualization.VirtualMachineManagementPlugin;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.dto.port.RiloOutletStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionPXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.dominionpx.pk.DominionPXOutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.ipmi.pk.IPMIServerOutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloPortPK;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ApplianceManagerBean implements SessionBean, ApplianceManager {
    private SessionContext sessionContext;
    private Logger logger;
    private ApplianceDatabaseHelper databaseOperations;

    
    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#getPortType(com.cydavik.cc.bl.objects.persistable.port.PortTypePK)
     */
    @Override
    public PortType getPortType(PortTypePK portTypePK)
            throws ApplianceManagerException {

        try {
            QueryManager qm = BeanHelper.getQueryManager();
            Map params = new HashMap();
            params.put("id", portTypePK.getPortClassName());
            QueryResult queryResult = qm.executeQuery("GET_PORT_TYPE", params);

            if ((queryResult.getResultRows() == null)
                    || queryResult.getResultRows().isEmpty()) {
                throw new PortTypeNotFoundException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORT_TYPE",
                                        new String[] { portTypePK
                                                .getPortClassName() }));
            }

            QueryResultRow row = (QueryResultRow) queryResult.getResultRows()
                    .iterator().next();
            PortType portType = new PortType();
            portType.setPrimaryKey(portTypePK);
            portType.setPortClass((String) row.getColumnValue("class"));
            portType.setName((String) row.getColumnValue("name"));
            portType.setPortPKClass((String) row.getColumnValue("pkClass"));

            return portType;
        } catch (QueryException ex) {
            throw new ApplianceManagerException(ex);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.cydavik.cc.bl.appliance.managers.ApplianceManager#getAllPortTypes(
     * com.cydavik.cc.bl.command.executor.CommandExecutorContext)
     */
    @Override
    public Collection getAllPortTypes(CommandExecutorContext ctx)
            throws ApplianceManagerException {
        Collection portTypes = new ArrayList();
        try {
            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult queryResult = qm.executeQuery("GET_ALL_PORT_TYPES");

            if ((queryResult.getResultRows() != null)
                    && !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow) i.next();
                    PortType portType = new PortType();
                    portType.setPrimaryKey(new PortTypePK(
                            (String) row.getColumnValue("portClass")));
                    portType.setName((String) row.getColumnValue("name"));
                    portType.setPortClass((String) row
                            .getColumnValue("portClass"));
                    portType.setPortPKClass((String) row
                            .getColumnValue("portPkClass"));

                    portTypes.add(portType);
                }
            }
            return portTypes;
        } catch (QueryException ex) {
            throw new ApplianceManagerException(ex);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.cydavik.cc.bl.appliance.managers.ApplianceManager#getPortTypeByPort
     * (com.cydavik.cc.bl.objects.persistable.port.Port)
     */
    @Override
    public PortType getPortTypeByPort(Port port)
            throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_TYPE_BY_PORT_BEGIN"));
        }
        try {
            if (port == null) {
                throw new ApplianceManagerException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_FIND_PORT_TYPE_BECAUSE_PORT_IS_NULL"));
            }

            QueryManager query = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            queryParams.put("portClass", port.getClass().getName());
            QueryResult queryResult = query.executeQuery(
                    "GET_PORT_TYPE_BY_CLASS_NAME", queryParams);

            if (queryResult.getResultRows().isEmpty()) {
                throw new PortTypeNotFoundException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORT_TYPE_CLASS_NAME",
                                        new String[] { port.getClass()
                                                .getName() }));
            }
            QueryResultRow row = (QueryResultRow) queryResult.getResultRows()
                    .iterator().next();
            PortTypePK pk = new PortTypePK((String) row.getColumnValue("portTypeClass"));
            PortType result = new PortType(pk);
            result.setPortClass((String) row.getColumnValue("portTypeClass"));
            result.setPortPKClass((String) row.getColumnValue("portTypePKClass"));
            result.setName((String) row.getColumnValue("name"));
            return result;
        } catch (PortTypeNotFoundException e) {
            throw new ApplianceManagerException(e);
        } catch (QueryException e) {
            throw new ApplianceManagerException(e);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_TYPE_BY_PORT_END"));
            }
        }
    }

    @Override
    public void updateAppliancePowerSupplyPort(PowerSupplyPort port) 
    	throws ApplianceManagerException{
    	
    	PowerSupplyPort portInDatabase = (PowerSupplyPort)databaseOperations.getPort((PortPK)port.getPrimaryKey());
    	if (portInDatabase == null){
    		throw new PortNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.management.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORT",
                    new Integer[] { ((PortPK)port.getPrimaryKey()).getId() }));
    	}
    	
    	portInDatabase.setPortName(port.getPortName());
    	
    	databaseOperations.updatePort((PortPK)port.getPrimaryKey(), portInDatabase);
    }
        
    @Override
    public PowerStripStatus getPowerStripStatus(
            CommandExecutorContext ctx, AppliancePK appliancePK)
            throws ApplianceManagerException {

        if ((ctx != null && 
                !this.hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()),
                appliancePK, PolicyPriority.VIEW, new Date()))
                && !this.hasUserHavePermissionOnAppliance(ctx,
                        new UserPK(ctx.getLoggedUserName()), appliancePK,
                        PolicyPriority.CONTROL, new Date()))
        {
            throw new PermissionOnPortDeniedException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_STATUS"));
        }

        if (appliancePK instanceof DominionPXPK) {
            DominionPXApplianceManagementPlugin handler  = new DominionPXApplianceManagementPlugin();

            handler.init(ctx, sessionContext, this);

            try {
                return handler.getPXStatus((DominionPXPK) appliancePK);
            } finally {
                handler.destroy();
            }
        } else {
            PowerStripApplianceManagementPlugin handler = new PowerStripApplianceManagementPlugin();

            handler.init(ctx, sessionContext, this);

            try {
                return handler.getPowerStripStatus(appliancePK);
            } finally {
                handler.destroy();
            }
        }
    }

    @Override
    public OutletStatus getOutletStatus(CommandExecutorContext ctx,
            OutletPortPK outletPortPK) throws ApplianceManagerException {

        if ( (ctx != null && 
                !this.hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), outletPortPK,
                PolicyPriority.VIEW, new Date())) 
                && !this.hasUserHavePermissionOnPort(ctx,
                        new UserPK(ctx.getLoggedUserName()), outletPortPK,
                        PolicyPriority.CONTROL, new Date()) ) {
            throw new PermissionOnPortDeniedException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_STATUS"));
        }
        
        AbstractApplianceManagementPlugin handler = null;

        if ((Object) outletPortPK instanceof IPMIServerOutletPortPK) {
            handler = new IPMIServerApplianceManagementPlugin();
        } else if (outletPortPK instanceof DominionPXOutletPortPK) {
            handler = new DominionPXApplianceManagementPlugin();
        } else {
            handler = new PowerStripApplianceManagementPlugin();
        }

        handler.init(ctx, sessionContext, this);
        try {
            return handler.getOutletStatus(outletPortPK);
        } finally {
            handler.destroy();
        }
    }
    
    @Override
    public RiloOutletStatus getOutletStatus(CommandExecutorContext ctx,
            RiloPortPK outletPortPK) throws ApplianceManagerException {
        if (!this.hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), outletPortPK,
                PolicyPriority.VIEW, new Date()) && !this.hasUserHavePermissionOnPort(ctx,
                        new UserPK(ctx.getLoggedUserName()), outletPortPK,
                        PolicyPriority.CONTROL, new Date()) ) {
            throw new PermissionOnPortDeniedException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_STATUS"));
        }
        
        RiloApplianceManagementPlugin handler = new RiloApplianceManagementPlugin();

        handler.init(ctx, sessionContext, this);
        try {
            return handler.getOutletStatus(outletPortPK);
        } finally {
            handler.destroy();
        }
    }

    @Override
    public void setPower(CommandExecutorContext ctx,
            OutletPortPK outletPortPK, PowerControlOperation operation)
            throws ApplianceManagerException {

        if (!this.getPortStatus(outletPortPK).booleanValue()) {
            throw new ApplianceManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_PORT_UNAVAILABLE"));
        }
        if (ApplianceOperationsRegister.getInstance().isApplianceLocked(
                ((OutletPort) (this.getPort(ctx, outletPortPK)))
                        .getAppliancePK())) {
            throw new ApplianceManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED"));

        }

        this.assurePortManagementIsStarted(outletPortPK);
        
        AbstractApplianceManagementPlugin handler = null;

        if ((Object) outletPortPK instanceof IPMIServerOutletPortPK) {
            handler = new IPMIServerApplianceManagementPlugin();
        } else if (outletPortPK instanceof DominionPXOutletPortPK) {
            handler = new DominionPXApplianceManagementPlugin();
        } else {
            handler = new PowerStripApplianceManagementPlugin();
        }

        handler.init(ctx, sessionContext, this);

        try {
            handler.setPower(outletPortPK, operation);
        } finally {
            handler.destroy();
        }
    }

    @Override
    public void setPower(CommandExecutorContext ctx, OutletPort outletPort,
            PowerStrip powerStrip, Port managingPort, Appliance managingDevice,
            PowerControlOperation operation) throws ApplianceManagerException {
        if (!this.getPortStatus((PortPK) outletPort.getPrimaryKey())
                .booleanValue()) {
            throw new ApplianceManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_PORT_UNAVAILABLE"));
        }
        if (ApplianceOperationsRegister.getInstance().isApplianceLocked(
                (AppliancePK) powerStrip.getPrimaryKey())) {
            throw new ApplianceManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED"));

        }

        this.assurePortManagementIsStarted((PortPK) outletPort.getPrimaryKey());
        
        ApplianceManagementPlugin handler = AppliancePluginFactory
                .getInstance().getApplianceManagementPlugin(
                        (Appliance) managingDevice);
        handler.init(ctx, sessionContext, this);
        try {
            handler.setPower(powerStrip, managingDevice, managingPort,
                    outletPort, operation);
        } finally {
            handler.destroy();
        }

    }
   
    @Override
    public void setPower(CommandExecutorContext ctx, RiloPortPK outletPortPK, int powerStatus)
            throws ApplianceManagerException {
        if (!this.hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), outletPortPK,
                PolicyPriority.CONTROL, new Date())) {
            throw new PermissionOnPortDeniedException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_POWER"));
        }

        this.assurePortManagementIsStarted(outletPortPK);
        
        RiloApplianceManagementPlugin handler = new RiloApplianceManagementPlugin();

        handler.init(ctx, sessionContext, this);

        try {
            handler.setPower(outletPortPK, powerStatus);
        } finally {
            handler.destroy();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.cydavik.cc.bl.appliance.managers.ApplianceManager#getPowerStatus(com
     * .cydavik.cc.bl.command.executor.CommandExecutorContext,
     * com.cydavik.cc.bl
     * .objects.persistable.appliance.pk.VMwareVirtualMachinePK)
     */
    @Override
    public int getPowerStatus(CommandExecutorContext ctx,
            VMwareVirtualMachinePK virtualMachinePK)
            throws ApplianceManagerException {

        // need to get Parent Appliance Id first
        AppliancePK appliancePK = getAppliancePK(virtualMachinePK.getId());
        if (appliancePK == null) {
            throw new ApplianceManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PARENT_VIRTUAL_SERVER"));

        }
        Appliance appliance = getAppliance(ctx, appliancePK);

        if (appliance != null && appliance instanceof VMwareServerAppliance) {

            VMwareVirtualCenter virtualCenter = null;
            VMwareESX esxServer = null;
            VMwareVirtualMachine virtualMachine = null;

            if (appliance instanceof VMwareVirtualCenter) {
                virtualCenter = (VMwareVirtualCenter) appliance;

                // get VirtualMachine
                virtualMachine = virtualCenter.getVirtualMachineByID(
                        virtualMachinePK.getEsxID(),
                        virtualMachinePK.getSubID());

            } else if (appliance instanceof VMwareESX) {
                esxServer = (VMwareESX) appliance;

                // get VirtualMachine
                virtualMachine = esxServer
                        .getVirtualMachineByID(virtualMachinePK.getSubID());
            }

            logger.debug("Getting power status for vm with id: "
                    + virtualMachinePK.getSubID() + ", from parent: "
                    + ((VMwareServerAppliance) appliance).getIpAddress());

            VirtualMachineManagementPlugin handler = new VirtualMachineManagementPlugin();
            handler.init(ctx, sessionContext, this);

            try {
                return handler.getPowerStatus(virtualMachine,
                        (VMwareServerAppliance) appliance);
            } finally {
                handler.destroy();
            }
        }

        throw new ApplianceManagerException(
                CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PARENT_VIRTUAL_SERVER"));
    }
    
    @Override
    public int getPowerStatus(CommandExecutorContext ctx,
            PowerIQPK piqPK, String externalKey)
            throws ApplianceManagerException {

        // need to get Parent Appliance Id first
        AppliancePK appliancePK = getAppliancePK(piqPK.getId());
        if (appliancePK == null) {
            throw new ApplianceManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_REMOTEPROXY"));

        }
        Appliance appliance = getAppliance(ctx, appliancePK);

        if (appliance != null && appliance instanceof PowerIQ) {

            PowerIQ piq = (PowerIQ)appliance;
            logger.debug("Getting power status for PIQ IT device with external key:" + externalKey + " from PIQ IP: "
                             + piq.getIpAddress());

            PowerIQPlugin handler = new PowerIQPlugin();
            handler.init(ctx, sessionContext, this);

            try {
                return handler.getPowerStatus(piq, externalKey);
            } finally {
                handler.destroy();
            }
        }

        throw new ApplianceManagerException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_REMOTEPROXY"));
    }    

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.cydavik.cc.bl.appliance.managers.ApplianceManager#setPower(com.cydavik
     * .cc.bl.command.executor.CommandExecutorContext,
     * com.cydavik.cc.bl.objects
     * .persistable.appliance.pk.VMwareVirtualMachinePK,
     * com.cydavik.cc.bl.objects
     * .dto.node.PowerControlOperation)
     */
    @Override
    public void setPower(CommandExecutorContext ctx,
            VMwareVirtualMachinePK virtualMachinePK,
            PowerControlOperation operation) throws ApplianceManagerException {
        // need to get Parent Appliance Id first
        AppliancePK appliancePK = getAppliancePK(virtualMachinePK.getId());
        if (appliancePK == null) {
            throw new ApplianceManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PARENT_VIRTUAL_SERVER"));

        }
        Appliance appliance = getAppliance(ctx, appliancePK);

        if (appliance != null && appliance instanceof VMwareServerAppliance) {

            VMwareVirtualCenter virtualCenter = null;
            VMwareESX esxServer = null;
            VMwareVirtualMachine virtualMachine = null;

            if (appliance instanceof VMwareVirtualCenter) {
                virtualCenter = (VMwareVirtualCenter) appliance;

                // get VirtualMachine
                virtualMachine = virtualCenter.getVirtualMachineByID(
                        virtualMachinePK.getEsxID(),
                        virtualMachinePK.getSubID());

            } else if (appliance instanceof VMwareESX) {
                esxServer = (VMwareESX) appliance;

                // get VirtualMachine
                virtualMachine = esxServer
                        .getVirtualMachineByID(virtualMachinePK.getSubID());
            }

            VirtualMachineManagementPlugin handler = new VirtualMachineManagementPlugin();
            handler.init(ctx, sessionContext, this);

            try {
                handler.setPower(virtualMachine, operation,
                        (VMwareServerAppliance) appliance);
            } finally {
                handler.destroy();
            }
        } else {
            throw new ApplianceManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PARENT_VIRTUAL_SERVER"));
        }
    }
}
