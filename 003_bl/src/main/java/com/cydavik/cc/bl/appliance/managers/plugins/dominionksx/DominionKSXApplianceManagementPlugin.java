/*
 * Specializes the RDM appliance management plugin for DominionKSX appliances: its factory
 * overrides supply DominionKSX-specific actions, appliance, port and primary-key objects, while
 * blade server and virtual blade chassis ports are refused with UnsupportedPortException.
 * getPowerStripStatus asks the device for outlet states through GetPowerStripStatusAction, then
 * keeps only outlets that are enabled in storage, have a port number and, when a context exists,
 * that the logged-in user may view or control. setPower serializes power operations per power
 * strip through the shared ApplianceOperationsRegister singleton, retries the device call, and
 * releases its registration in a finally block. The default UDP port prefers the appliance's own
 * TCP port number.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionksx;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedPortException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.managers.lock.OperationNotAllowedException;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.actions.DominionKSXAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.actions.GetPowerStripStatusAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.actions.SetPowerAction;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk.DominionKSXKVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk.DominionKSXOutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk.DominionKSXSerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk.DominionKSXSerialPowerPortPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Priority;

/**
 * Each create override returns a new DominionKSX subtype instance behind the base return type, so
 * code written against the RDM base types receives DominionKSX objects without knowing it.
 */
public class DominionKSXApplianceManagementPlugin extends RDMApplianceManagementPlugin {
    @Override
    public RDMAction createAction (Appliance appliance, boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
        // The flag is passed through unchanged, so the action uses generated credentials only when
        // the caller asks for them.
        return new DominionKSXAction(appliance, useGeneratedUserNameAndPassword);
    }

    @Override
    protected AppliancePK createAppliancePK(Integer id) {
        return new DominionKSXPK(id);
    }

    @Override
    protected Appliance createAppliance() {
        return new DominionKSX();
    }

    @Override
    protected KVMPort createKVMPort() throws UnsupportedPortException {
        return new DominionKSXKVMPort();
    }

    @Override
    protected SerialPort createSerialPort() throws UnsupportedPortException {
        return new DominionKSXSerialPort();
    }

    @Override
    protected SerialPort createSerialPowerPort() throws UnsupportedPortException {
        return new DominionKSXSerialPowerPort();
    }
    
    @Override
    protected KVMPortPK createKVMPortPK(Integer id) throws UnsupportedPortException {
        return new DominionKSXKVMPortPK(id);
    }

    @Override
    protected SerialPortPK createSerialPortPK(Integer id) throws UnsupportedPortException {
        return new DominionKSXSerialPortPK(id);
    }

    @Override
    public OutletPort createOutletPort() throws UnsupportedPortException {
    	return new DominionKSXOutletPort();
    }
    
    @Override
    public OutletPortPK createOutletPortPK(Integer id) throws UnsupportedPortException {
    	return new DominionKSXOutletPortPK(id);
    }
    
    
    @Override
    protected SerialPortPK createSerialPowerPortPK(Integer id) throws UnsupportedPortException {
        return new DominionKSXSerialPowerPortPK(id);
    }

    @Override
    public BladeServerPort createBladeServerPort() throws UnsupportedPortException {
        // Blade server ports cannot exist on this appliance: both the port factory and its key
        // factory throw, so neither object can be built.
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
    }

    @Override
    public BladeServerPortPK createBladeServerPortPK(Integer id) throws UnsupportedPortException {
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
    }
    
    @Override
    protected VirtualBladeChassisPort createVirtualBladeChassisPort() throws UnsupportedPortException {
        // Virtual blade chassis ports are refused the same way; the port and its key both throw,
        // keeping the pair consistent.
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED"));
    }

    @Override
    protected VirtualBladeChassisPortPK createVirtualBladeChassisPortPK(Integer id) throws UnsupportedPortException {
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED"));
    }

    @Override
    public PowerStripStatus getPowerStripStatus(PowerStrip powerStrip, Appliance appliance, Port appliancePort) throws ApplianceManagerException {
        try {
            //
            // Get the current appliance status.
            //
            GetPowerStripStatusAction getPowerStripStatusAction = new GetPowerStripStatusAction (appliance, true);
            // The device reports outlets by number with an on/off Boolean; this raw list is
            // filtered below before it is returned.
            PowerStripStatus powerStripStatus = getPowerStripStatusAction.getPowerStripStatus(powerStrip, appliancePort);
            //
            // Then get all the OutletPorts that are enabled for the PowerStrip.
            //
            Collection colPorts = getManager().getAppliancePortsByStatus(getCommandExecutorContext(), (PowerStripPK)(powerStrip.getPrimaryKey()), Boolean.FALSE, Boolean.TRUE);
            // Maps the port number wired to each stored outlet to that outlet's key, so device
            // outlet numbers can be turned back into stored ports. If two stored outlets share a
            // port number, the later one overwrites the earlier.
            Hashtable<Integer, OutletPortPK> tblPortNumberByOutletPortPK = new Hashtable<Integer, OutletPortPK>();
            // A null context means there is no logged-in user, and the permission filter below is
            // skipped entirely.
            UserPK loggedInUserPK = (ctx == null ? null : new UserPK(ctx.getLoggedUserName()));
            
            // One timestamp is shared so every permission check in the loop is judged at the same
            // instant.
            Date timeStamp = new Date();
            for (Iterator itrPortPK=colPorts.iterator(); itrPortPK.hasNext();) {
                OutletPort outletPort = (OutletPort)itrPortPK.next();
                //
                // Create a mapping between the port number and the outlet port. We will need it later.
                //
                if (outletPort.getPortNumber() != null && outletPort.getIsEnabled() != null && outletPort.getIsEnabled()) {
                    //
                    // We need to check if the current user has the rights to perform the operation.
                    //
                    if (ctx == null) {
                        // Without a context, every enabled outlet with a port number is kept.
                        tblPortNumberByOutletPortPK.put(outletPort.getPortNumber(), (OutletPortPK)(outletPort.getPrimaryKey()));
                    }
                    else {
                        // Either VIEW or CONTROL permission is enough to see an outlet's state;
                        // CONTROL is only checked when VIEW is missing.
                        if (getManager().hasUserHavePermissionOnPort(getCommandExecutorContext(), loggedInUserPK, (PortPK)(outletPort.getPrimaryKey()), PolicyPriority.VIEW, timeStamp) || getManager().hasUserHavePermissionOnPort(getCommandExecutorContext(), loggedInUserPK, (PortPK)(outletPort.getPrimaryKey()), PolicyPriority.CONTROL, timeStamp)) {
                            tblPortNumberByOutletPortPK.put(outletPort.getPortNumber(), (OutletPortPK)(outletPort.getPrimaryKey()));
                        }
                    }
                }
            }
            //
            // Now let's iterate through the set of outlets returned as a part of the power strip status and filter them based
            // on the enablement status or by the port number at which the particular outlet is wired.
            //
            List<OutletStatus> colFilteredOutletStatus = new ArrayList<OutletStatus>();
            // Entries are treated as Map.Entry pairs of port number to power state; an entry of
            // any other type would fail the cast on the next line.
            Collection colOutletStatus = powerStripStatus.getColOutletStatus();
            for (Iterator itrOutletStatus=colOutletStatus.iterator(); itrOutletStatus.hasNext(); ) {
                Map.Entry<Integer, Boolean> outletStatus = (Map.Entry<Integer, Boolean>)itrOutletStatus.next();
                // Example: if the device reports outlets 1 to 8 and only 2 and 5 are in the table,
                // the lookup returns null for the other six, and the result holds just two
                // OutletStatus objects, keyed by stored outlet instead of number.
                OutletPortPK outletPortPK = tblPortNumberByOutletPortPK.get(outletStatus.getKey());
                if (outletPortPK != null) {
                    OutletStatus objOutletStatus =  new OutletStatus (outletPortPK, outletStatus.getValue());
                    colFilteredOutletStatus.add(objOutletStatus);
                }
            }
            // The device's raw collection is replaced, so callers never see outlets the filter
            // dropped.
            powerStripStatus.setColOutletStatus(colFilteredOutletStatus);
            return powerStripStatus;
        } catch (ApplicationException ex) {
            // The transaction is marked for rollback before the error is wrapped, for both the
            // application and the I/O failure.
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(ex.getMessage(), ex);
        } catch (IOException ex) {
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(ex.getMessage(), ex);
        }
    }

    @Override
    public void setPower(PowerStrip powerStrip, Appliance appliance, Port appliancePort, OutletPort port, PowerControlOperation powerOperation) throws ApplianceManagerException {
        if (logger.isEnabledFor(Priority.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.DominionKSXApplianceManagementPlugin.LOG_SET_POWER_BEGIN"));
        }
        try {
            // Checked before any registration, so a missing number fails without taking the
            // power-strip lock; the outer catch then wraps this exception again.
            if (port.getPortNumber() == null) {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.DominionKSXApplianceManagementPlugin.EXCEPTION_MISSING_PORT_NUMBER_FOR_OUTLET_PORT", new Integer[] { ((PortPK)port.getPrimaryKey()).getId() }));
            }
            // The lock key is the power strip's key, so power operations on different outlets of
            // the same strip run one at a time.
            AppliancePK appPk = (AppliancePK)powerStrip.getPrimaryKey();
            ApplianceOperationsRegister register = ApplianceOperationsRegister.getInstance();
            boolean isRegistered = false;
            try {
                // Registration is retried until it succeeds: when another power operation holds
                // the strip, the thread blocks until that one completes and then tries again, with
                // no upper bound on waiting.
                do {
                    try {
                        register.registerApplianceOperation(appPk, ApplianceOperationsRegister.OPERATION_POWER_CONTROL);
                        isRegistered = true;
                    } catch (OperationNotAllowedException ex) {
                        //
                        // Wait for the current power operation to complete.
                        //
                        register.waitForCompletePowerOperation(appPk, ApplianceOperationsRegister.OPERATION_POWER_CONTROL);
                    }
                } while (!isRegistered);
            
                // Create a new instance of SetPowerAction
                // performing the set power operation
                SetPowerAction spa = new SetPowerAction(appliance,true);
                
                // Up to three attempts; the last failure is rethrown
                int retries = 0;
                // Trace: first failure raises retries from 0 to 1, second from 1 to 2, and the
                // third failure finds retries at 2 and rethrows, so the device is tried at most
                // three times. A success breaks out at once; only ApplianceManagerException is
                // retried, any other exception leaves immediately.
                do {
                    try {
                        spa.setPower(appliancePort, port.getPortNumber().intValue(), powerOperation);
                        break;
                    }
                    catch (ApplianceManagerException e) {
                        if (retries >= 2)
                            throw e;
                        retries++;
                    }
                } while (retries <= 2);
            }
            finally {
                // Runs whether the power call succeeded or threw, so a failed operation never
                // leaves the strip registered and blocking later callers.
                register.completeApplianceOperation(appPk, ApplianceOperationsRegister.OPERATION_POWER_CONTROL);
            }
        } catch (Exception e) {
            // Every failure, including the rethrown third attempt and the missing port number, is
            // logged as a warning and wrapped in a new ApplianceManagerException.
            if (logger.isEnabledFor(Priority.WARN)) {
                logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.DominionKSXApplianceManagementPlugin.LOG_SET_POWER_EXCEPTION"), e);
            }
            throw new ApplianceManagerException(e);
        } finally {
            // The end message is logged on success and on failure alike.
            if (logger.isEnabledFor(Priority.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.DominionKSXApplianceManagementPlugin.LOG_SET_POWER_END"));
            }
        }
    }
    
    @Override
    protected Integer getDefaultApplianceUDPPortNumber(Appliance appliance) {
        // Assumes the appliance is an RDMAppliance; any other type would throw ClassCastException
        // here. Example: a TCP port number of 5000 returns 5000, while a null number falls through
        // to the superclass default.
        Integer tcpPortNumber = ((RDMAppliance) appliance).getTcpPortNumber();
        if (tcpPortNumber != null) {
            return tcpPortNumber;
        }

        return super.getDefaultApplianceUDPPortNumber(appliance);
    }

}
