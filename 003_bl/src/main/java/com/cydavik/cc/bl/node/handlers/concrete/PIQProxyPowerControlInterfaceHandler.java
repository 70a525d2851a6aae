/*
 * Drives power for a node through a PowerIQ appliance reached by a proxy power control interface.
 * Each constructor resolves the interface and its node through the node manager, and logs lookup
 * failures at debug level instead of throwing. Status reads and power commands both go to the
 * appliance manager. They use the interface's appliance key cast to PowerIQPK and an external key
 * that falls back to the node's name when blank. startup and shutdown check the current status
 * first and refuse a change that is already done. powerCycle chains them with status polling,
 * waiting on a private monitor between reads, while reset and suspend do nothing.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationRequestEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.node.exceptions.PowerOperationIsAlreadyDoneException;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PIQProxyPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

/**
 * Power node or individual outlet via Proxy Power Control Interface
 *
 */
public class PIQProxyPowerControlInterfaceHandler extends AbstractPowerInterfaceHandler {

	/**
	 * Interval in milliseconds to check power status of associated
	 *  appliance port / outlet 
	 */
	private static final int POWER_STATUS_CHECK_POLLING_PERIOD = 5000; //milliseconds
	/**
	 * Time in milliseconds to assume that power operation has been failed.
	 */
	private static final int POWER_OPERATION_TIMEOUT = 60000; //milliseconds 

	/**
	 * Private monitor that waitForPolling waits on; nothing in this class notifies it, so each
	 * wait lasts the full period unless interrupted.
	 */
	private Object lock = new Object();

	public PIQProxyPowerControlInterfaceHandler(PowerControlInterface powerInterface) {
		super(powerInterface);

		NodeManager nodeManager = BeanHelper.getNodeManager();

		try {
			if (powerInterface.getNodePK() != null) {			
				// Lookup passes a null context; a permission or not-found failure is logged at
				// debug and the handler is still built, with node and powerInterfacePk left
				// unassigned here.
				node = nodeManager.getNode(null, powerInterface.getNodePK());
				this.powerInterfacePk = (PowerControlInterfacePK) powerInterface.getPrimaryKey(); 			
			}
		} catch (PermissionOnNodeDeniedException e) {
			logger.debug(e);
		} catch (NodeNotFoundException e) {
			logger.debug(e);
		}
	}

	public PIQProxyPowerControlInterfaceHandler(PowerControlInterfacePK powerInterfacePk) {
		super(powerInterfacePk);

		NodeManager nodeManager = BeanHelper.getNodeManager();

		try {
			try {
				// A missing interface is only logged, and the code goes on to the node lookup.
				powerInterface = (PowerControlInterface) nodeManager.getInterface(null, powerInterfacePk);
			} catch (InterfaceNotFoundException e) {
				logger.debug(e);
			}

			node = nodeManager.getNode(null, powerInterface.getNodePK());
		} catch (PermissionOnNodeDeniedException e) {
			logger.debug(e);
		} catch (NodeNotFoundException e) {
			logger.debug(e);
		}
	}
	
	@Override
	public boolean getPowerStatus() throws NodeManagerException {
		// Returns false without contacting the appliance when the interface is not a PIQ proxy
		// interface or has no appliance key.
		if (powerInterface instanceof PIQProxyPowerControlInterface) {
			AppliancePK appliancePK = ((PIQProxyPowerControlInterface) powerInterface).getAppliancePK();
			if (appliancePK != null) {
				try {
					PowerIQPK piqPK = (PowerIQPK) appliancePK; 
					ApplianceManager applianceManager = BeanHelper.getApplianceManager();
					String externalKey = ((PIQProxyPowerControlInterface) powerInterface).getExternalKey();
					// A null or empty external key falls back to the node name as the identifier
					// sent to the appliance.
					if (externalKey == null || externalKey.length() == 0) {
						externalKey = node.getName();
					}
					int status = applianceManager.getPowerStatus(null, piqPK, externalKey);
					// only status 1 counts as powered on
					switch (status) {
					case 1:
						return true;
					case 0:
					case 3:
					default:
						return false;
					}
				} catch (Throwable e) {
					// Any failure, including a ClassCastException when the appliance key is not a
					// PowerIQPK, is rethrown as NodeManagerException carrying only the message.
					logger.debug(e.getMessage(), e);
					throw new NodeManagerException(e.getMessage());
				}							
			}
		}
		return false;		
	}

	@Override
	public void shutdown(boolean graceful) throws NodeManagerException {
		// Reads the live status first, so an outlet that is already off raises
		// PowerOperationIsAlreadyDoneException before any event or command is sent.
		boolean currentPowerStatus = getPowerStatus();
		if (!currentPowerStatus) {
			throw new PowerOperationIsAlreadyDoneException(
					CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.node.handlers.concrete.RILOPowerControlInterfaceHandler.EXCEPTION_SERVER_POWER_IS_ALREADY_OFF", //$NON-NLS-1$
							new String[] {powerInterface.getInterfaceName(), node.getName()})
							);
		}

		executePowerOperation(PowerControlOperation.POWER_OFF);		
	}

	@Override
	public void startup() throws NodeManagerException {
		// Same pre-check as shutdown: an outlet that is already on raises
		// PowerOperationIsAlreadyDoneException and no command goes out.
		boolean currentPowerStatus = getPowerStatus();
		if (currentPowerStatus) {
			throw new PowerOperationIsAlreadyDoneException(
					CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.node.handlers.concrete.RILOPowerControlInterfaceHandler.EXCEPTION_SERVER_POWER_IS_ALREADY_ON", //$NON-NLS-1$
							new String[] {powerInterface.getInterfaceName(), node.getName()})
							);
		}

		executePowerOperation(PowerControlOperation.POWER_ON);				
	}

	/**
	 * Reset returns without contacting the appliance.
	 */
	@Override
	public void reset(boolean graceful) throws NodeManagerException {
	}

	/**
	 * Suspend likewise returns without doing anything.
	 */
	@Override
	public void suspend() throws NodeManagerException {
	}	

	/**
	 * Cycles by off, poll until off, on, poll until on; each poll waits 5000 ms; the off phase gives
	 * up after more than 60000 ms, the on phase once 60000 ms are reached.
	 */
	@Override
	public void powerCycle() throws NodeManagerException {
		boolean currentPowerStatus = getPowerStatus();
		// Only an outlet that is currently on goes through the off phase; one already off goes
		// straight to startup.
		if (currentPowerStatus) {
			shutdown(false);

			int i = 0;
			// The loop only ends through the break or the exception: while the status stays on,
			// the second half of the loop condition keeps it running past the timeout check.
			do {
				waitForPolling(POWER_STATUS_CHECK_POLLING_PERIOD);
				i++;
				currentPowerStatus = getPowerStatus();
				if (currentPowerStatus == false) {
					break;
				}

				// With 5000 ms polls, 12 polls reach 60000, which is not greater, so the off phase
				// throws on the 13th poll at 65000 ms.
				if (i * POWER_STATUS_CHECK_POLLING_PERIOD > POWER_OPERATION_TIMEOUT) {
					throw new NodeManagerException(CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.node.handlers.concrete.PIQProxyPowerControlInterfaceHandler.EXCEPTION_NOT_PIQ",
							new String[] {powerInterface.getInterfaceName()})
							);
				}
			} while (i * POWER_STATUS_CHECK_POLLING_PERIOD < POWER_OPERATION_TIMEOUT 
					|| currentPowerStatus);
		}

		// startup re-reads the status, so an outlet found on at this point raises
		// PowerOperationIsAlreadyDoneException instead of receiving a second on command.
		startup();

		int i = 0;
		do {
			waitForPolling(POWER_STATUS_CHECK_POLLING_PERIOD);
			i++;
			currentPowerStatus = getPowerStatus();
			if (currentPowerStatus) {
				break;
			}

			// Here the check is >=, so the 12th poll at 60000 ms that still reads off throws.
			if (i * POWER_STATUS_CHECK_POLLING_PERIOD >= POWER_OPERATION_TIMEOUT) {
				throw new NodeManagerException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.node.handlers.concrete.PIQProxyPowerControlInterfaceHandler.EXCEPTION_NOT_PIQ",
						new String[] {powerInterface.getInterfaceName()}));
			}
		} while (i * POWER_STATUS_CHECK_POLLING_PERIOD < POWER_OPERATION_TIMEOUT 
				|| currentPowerStatus);
	}

	private void executePowerOperation(PowerControlOperation operation) throws NodeManagerException {
		// Does nothing, without error, when the interface is not a PIQ proxy interface or has no
		// appliance key.
		if (powerInterface instanceof PIQProxyPowerControlInterface) {
			AppliancePK appliancePK = ((PIQProxyPowerControlInterface) powerInterface).getAppliancePK();
			if (appliancePK != null) {
				try {
					PowerIQPK piqPK = (PowerIQPK) appliancePK;
					ApplianceManager applianceManager = BeanHelper.getApplianceManager();
					String externalKey = ((PIQProxyPowerControlInterface) powerInterface).getExternalKey();
					if (externalKey == null || externalKey.length() == 0) {
						externalKey = node.getName();
					}

					// The request event goes out before setPower, so it is published even when the
					// appliance call then fails.
					sendRequestEvent(operation);
					applianceManager.setPower(ctx, piqPK, externalKey, operation);			
				} catch (Exception ex) {
					// Failures are logged and rethrown as NodeManagerException with only the
					// original message.
					logger.debug(ex.getMessage(), ex);
					throw new NodeManagerException(ex.getMessage());
				}
			}
		}
	}

	/**
	 * Wait for a specified time period to pull the Power status
	 * @param period interval for polling in milliseconds
	 */
	private void waitForPolling(int period) {
		synchronized (lock) {
			try {
				// Timed wait on the private monitor; an interrupt ends it early and is only
				// logged, so the caller's polling loop carries on.
				lock.wait(period);
			} catch (InterruptedException e) {
				logger.debug("Problem with PowerIQ Power status polling", e); //$NON-NLS-1$
			}			
		}
	}
	
	protected void sendRequestEvent(final PowerControlOperation powerOperation) {
		// The event carries the interface key, the caller's login and power operation id from ctx,
		// the operation, the interface name, and the node name or null when no node was loaded.
		InterfacePowerOperationRequestEvent requestEvent =
				new InterfacePowerOperationRequestEvent(
						getPowerInterfacePk(), ctx.getLoginID(), ctx.getLoginInfo(),
						powerOperation, ctx.getPowerOperationId(),
						getPowerInterface().getInterfaceName(), node != null ? node.getName() : null);

		try {
			// A send failure is only logged; the power command in executePowerOperation still goes
			// ahead.
			BeanHelper.getEventProcessor().sendEventImmediately(requestEvent);
		} catch (EventProcessorException e) {
			logger.debug("Failed to send PIQ interface power control event.", e); //$NON-NLS-1$
		}		
	}	
}
