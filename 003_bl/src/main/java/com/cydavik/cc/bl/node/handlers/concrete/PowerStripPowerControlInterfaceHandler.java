/*
 * Controls one outlet of a power strip, either directly for Dominion PX outlet keys or, for other
 * outlets, through the port and appliance that manage the strip. getPowerStatus asks the appliance
 * manager for the outlet state. shutdown, startup and powerCycle each check that the outlet's
 * appliance is not locked in the ApplianceOperationsRegister and make sure port management is
 * started. Each then issues one POWER_OFF, POWER_ON or POWER_CYCLE through setPower. No method
 * here reads the outlet state before sending a command, and appliance errors are rethrown as
 * NodeManagerException so callers see a single exception type.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionpx.pk.DominionPXOutletPortPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

/**
 * Power node or individual outlet via Power Strip (managing appliance)
 * or by DPX power control
 *
 */
public class PowerStripPowerControlInterfaceHandler extends
		AbstractPowerInterfaceHandler {

	/**
	 * Both constructors only pass the interface or its key to the superclass; every method looks
	 * the interface up again through getPowerInterface.
	 */
	public PowerStripPowerControlInterfaceHandler(PowerControlInterface powerInterface) {
		super(powerInterface);
	}

	public PowerStripPowerControlInterfaceHandler(
			PowerControlInterfacePK powerInterfacePk) {
		super(powerInterfacePk);
	}

	@Override
	public boolean getPowerStatus() throws NodeManagerException {
		// The cast throws ClassCastException if the handler was built for another interface type.
		PowerStripPowerControlInterface intface = (PowerStripPowerControlInterface) getPowerInterface();
		PortPK portPk = intface.getPortPK();
		// Only outlet ports have a status to read, so any other port key, null included, is
		// rejected.
		if(!(portPk instanceof OutletPortPK)) {
			throw new NodeManagerException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin.EXCEPTION_PORT_IS_NOT_AN_OUTLET"));			
		}
		OutletStatus outletStatus;
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		try {
			outletStatus = applianceManager.getOutletStatus(ctx, (OutletPortPK)portPk);
		} catch (ApplianceManagerException ex) {
			// The appliance manager's exception is kept as the cause.
			throw new NodeManagerException(ex);
		}
		
		// A null outletOn counts as off, since only Boolean.TRUE yields true.
		return Boolean.TRUE.equals(outletStatus.getOutletOn());
	}

	@Override
	public void shutdown(boolean graceful) throws NodeManagerException {
		try {
			ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			PowerStripPowerControlInterface powerInterface = (PowerStripPowerControlInterface) getPowerInterface();
			PortPK outletPortPK = powerInterface.getPortPK();
			
			// The lock check uses the appliance that owns the outlet port, which is the power
			// strip and not the managing device.
			ApplianceOperationsRegister register = ApplianceOperationsRegister.getInstance();
			AppliancePK appliancePK = ((OutletPort) applianceManager.getPort(ctx, outletPortPK)).getAppliancePK();
			// A locked appliance aborts before any command; the ApplianceManagerException becomes
			// a NodeManagerException in the catch below.
			if (register.isApplianceLocked(appliancePK)) {
				throw new ApplianceManagerException(
						CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED")); //$NON-NLS-1$
			}
					
			// Dominion PX outlets are switched by their key alone, without a managing port.
			if(outletPortPK instanceof DominionPXOutletPortPK) {
				// Port management is started just before setPower, here and in the other branch.
				applianceManager.assurePortManagementIsStarted(outletPortPK);
				applianceManager.setPower(ctx, (DominionPXOutletPortPK)outletPortPK, PowerControlOperation.POWER_OFF);
			} else {
				PortPK managingPortPK = powerInterface.getManagingPortPk();
				// Other strips are reached only through a managing port, so a strip not connected
				// to one fails here.
				if (managingPortPK == null) {
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin.EXCEPTION_POWERSTRIP_NOT_CONNECTED_TO_ANY_APPLIANCE"));
				}
				// Loads the managing port, the outlet port and both appliances so setPower gets
				// full objects; the casts assume the outlet key names an OutletPort whose
				// appliance is a PowerStrip.
				Port managingPort = applianceManager.getPort(ctx, managingPortPK);
				OutletPort outletPort = (OutletPort) applianceManager.getPort(ctx, outletPortPK);
				com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip powerStrip = (com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip) applianceManager.getAppliance(ctx, outletPort.getAppliancePK());
				Appliance managingDevice = applianceManager.getAppliance(ctx, managingPort.getAppliancePK());				
				applianceManager.assurePortManagementIsStarted(outletPortPK);
				applianceManager.setPower(
						ctx, outletPort,
						powerStrip,
						managingPort,
						managingDevice,
						PowerControlOperation.POWER_OFF);			
			}
		} catch (ApplianceManagerException ex) {
			throw new NodeManagerException(ex);
		}		
	}

	/**
	 * Like shutdown and powerCycle, fails if the owning appliance is locked by another
	 * operation, for DPX and non-DPX outlets alike.
	 */
	@Override
	public void startup() throws NodeManagerException {
		try {
			ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			PowerStripPowerControlInterface powerInterface = (PowerStripPowerControlInterface) getPowerInterface();
			PortPK outletPortPK = powerInterface.getPortPK();
			
			// Here the lock check sits inside each branch, so in the non-PX branch a missing
			// managing port is reported before a locked appliance.
			if(outletPortPK instanceof DominionPXOutletPortPK) {
				ApplianceOperationsRegister register = ApplianceOperationsRegister.getInstance();
				AppliancePK appliancePK = ((OutletPort) applianceManager.getPort(ctx, outletPortPK)).getAppliancePK();
				if (register.isApplianceLocked(appliancePK)) {
					throw new ApplianceManagerException(
							CommandCenterCoreMessages.getString(
									"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED")); //$NON-NLS-1$
				}
				applianceManager.assurePortManagementIsStarted(outletPortPK);
				applianceManager.setPower(ctx, (DominionPXOutletPortPK)outletPortPK, PowerControlOperation.POWER_ON);
			} else {
				PortPK managingPortPK = powerInterface.getManagingPortPk();
				if (managingPortPK == null) {
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin.EXCEPTION_POWERSTRIP_NOT_CONNECTED_TO_ANY_APPLIANCE"));
				}
				
				ApplianceOperationsRegister register = ApplianceOperationsRegister.getInstance();
				AppliancePK appliancePK = ((OutletPort) applianceManager.getPort(ctx, outletPortPK)).getAppliancePK();
				if (register.isApplianceLocked(appliancePK)) {
					throw new ApplianceManagerException(
							CommandCenterCoreMessages.getString(
									"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED")); //$NON-NLS-1$
				}

				OutletPort outletPort = (OutletPort) applianceManager.getPort(ctx, outletPortPK);
				Port managingPort = applianceManager.getPort(ctx, managingPortPK);
				com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip powerStrip = (com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip) applianceManager.getAppliance(ctx, outletPort.getAppliancePK());
				Appliance managingDevice = applianceManager.getAppliance(ctx, managingPort.getAppliancePK());
				// Same start-management-then-command order as shutdown, with POWER_ON.
				applianceManager.assurePortManagementIsStarted(outletPortPK);
				applianceManager.setPower(
						ctx, outletPort,
						powerStrip,
						managingPort,
						managingDevice,
						PowerControlOperation.POWER_ON);			
			}
		} catch (ApplianceManagerException ex) {
			throw new NodeManagerException(ex);
		}
	}

	/**
	 * Reset returns without doing anything.
	 */
	@Override
	public void reset(boolean graceful) throws NodeManagerException {
		//Not supported in the case
	}

	/**
	 * Suspend is likewise a no-op.
	 */
	@Override
	public void suspend() throws NodeManagerException {
	}

	/**
	 * The cycle is left to the appliance as one POWER_CYCLE command; nothing here polls or waits
	 * for the outlet to go off and back on.
	 */
	@Override
	public void powerCycle() throws NodeManagerException {
		try {
			ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			PowerStripPowerControlInterface powerInterface = (PowerStripPowerControlInterface) getPowerInterface();
			PortPK outletPortPK = powerInterface.getPortPK();
			
			ApplianceOperationsRegister register = ApplianceOperationsRegister.getInstance();
			AppliancePK appliancePK = ((OutletPort) applianceManager.getPort(ctx, outletPortPK)).getAppliancePK();
			if (register.isApplianceLocked(appliancePK)) {
				throw new ApplianceManagerException(
						CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED")); //$NON-NLS-1$
			}			
			
			if(outletPortPK instanceof DominionPXOutletPortPK) {
				applianceManager.assurePortManagementIsStarted(outletPortPK);
				applianceManager.setPower(ctx, (DominionPXOutletPortPK)outletPortPK, PowerControlOperation.POWER_CYCLE);
			} else {
				PortPK managingPortPK = powerInterface.getManagingPortPk();
				if (managingPortPK == null) {
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin.EXCEPTION_POWERSTRIP_NOT_CONNECTED_TO_ANY_APPLIANCE"));
				}
				Port managingPort = applianceManager.getPort(ctx, managingPortPK);
				OutletPort outletPort = (OutletPort) applianceManager.getPort(ctx, outletPortPK);
				com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip powerStrip = (com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip) applianceManager.getAppliance(ctx, outletPort.getAppliancePK());
				Appliance managingDevice = applianceManager.getAppliance(ctx, managingPort.getAppliancePK());				
				applianceManager.assurePortManagementIsStarted(outletPortPK);
				applianceManager.setPower(
						ctx, outletPort,
						powerStrip,
						managingPort,
						managingDevice,
						PowerControlOperation.POWER_CYCLE);			
			}
		} catch (ApplianceManagerException ex) {
			// Any appliance error, a lock or a missing managing port included, leaves as
			// NodeManagerException with the original as its cause.
			throw new NodeManagerException(ex);
		}		
	}
}
