/*
 * Controls a node's power through an IntegrityILO2Action built from the power interface. It reads
 * the power state, powers on and off, cycles, and shuts down gracefully, then polls the state
 * until it changes or a time limit passes. Each operation checks the command's reply text, emits
 * request and warning events through the event processor, and disconnects the action in a finally
 * block. Polling calls getPowerStatus(true) so that one connection serves every query of an
 * operation. Waits between polls are timed waits on a private lock object.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationRequestEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationWarningEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.node.exceptions.PowerOperationIsAlreadyDoneException;
import com.cydavik.cc.bl.node.handlers.concrete.actions.IntegrityILO2Action;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IntegrityILO2PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import org.apache.log4j.Logger;

public class IntegrityILO2PowerControlInterfaceHandler extends AbstractPowerInterfaceHandler {

	/**
	 * Graceful shutdown polls every 30 s for up to 300 s, so at most 10 polls; the other
	 * operations poll every 5 s against a 60 s limit.
	 */
	private static final int POWER_STATUS_CHECK_POLLING_PERIOD_GRACEFUL = 30 * 1000; // ms

	private static final int POWER_STATUS_CHECK_POLLING_PERIOD = 5 * 1000; // ms

	private static final int POWER_OPERATION_TIMEOUT = 60 * 1000; // ms

	private static final int POWER_OPERATION_TIMEOUT_GRACEFUL = 300 * 1000; // ms
	
	private Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Monitor used for the timed waits between polls; wait() requires it to be held, which is why
	 * waitForPolling synchronizes on it.
	 */
	private Object lock = new Object();
    
    /**
     * Runs the power commands and status queries against the interface; its connection stays open
     * between calls until disconnect() is called.
     */
    IntegrityILO2Action iLo2sshAction;
	
	public IntegrityILO2PowerControlInterfaceHandler(PowerControlInterface powerInterface) {
		super(powerInterface);
		// The cast throws ClassCastException if another power interface type is passed.
		IntegrityILO2PowerControlInterface ilo2PowerControlInterface = (IntegrityILO2PowerControlInterface) powerInterface;
		iLo2sshAction    = new IntegrityILO2Action(ilo2PowerControlInterface);	
		
        NodeManager nodeManager = BeanHelper.getNodeManager();		
		try {
			// Node and key are filled in only when the interface is attached to a node; a
			// permission or lookup failure is logged at debug and leaves them unset.
			if (powerInterface.getNodePK() != null) {
				this.node = nodeManager.getNode(null, powerInterface.getNodePK());
				this.powerInterfacePk = (PowerControlInterfacePK) powerInterface.getPrimaryKey();
			}
		} catch (PermissionOnNodeDeniedException | NodeNotFoundException e) {
			this.logger.debug(e);
		}		
	}
	
	public IntegrityILO2PowerControlInterfaceHandler(PowerControlInterfacePK powerInterfacePk) throws NodeManagerException {
		super(powerInterfacePk);

        NodeManager nodeManager = BeanHelper.getNodeManager();
    	// A missing interface or node becomes a NodeManagerException with a localized message; a
    	// permission denial is caught without rethrowing and leaves node unset.
    	try {
			// Loads the interface with a null context; an interface of another type fails at the
			// cast below with ClassCastException.
			powerInterface = (PowerControlInterface) nodeManager.getInterface(null, powerInterfacePk);
	    	IntegrityILO2PowerControlInterface ilo2sshInterface = (IntegrityILO2PowerControlInterface) powerInterface;
			iLo2sshAction    = new IntegrityILO2Action(ilo2sshInterface);	
			
			node = nodeManager.getNode(null, powerInterface.getNodePK());

		} catch (InterfaceNotFoundException e) {
			throw new NodeManagerException(
		 			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.INTERFACE_NOT_FOUND_EXCEPTION", new String [] {e.getMessage ()}));
		 	
    	} catch (PermissionOnNodeDeniedException e) {
		    	
	 	} catch (NodeNotFoundException e) {
	 		throw new NodeManagerException(
	 			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.NODE_NOT_FOUND_EXCEPTION", new String [] {e.getMessage ()}));
	 	} 	
	}

	public boolean getPowerStatus() throws NodeManagerException {
		// Closes the action's connection after the single query.
		return getPowerStatus(false);
	}

	public boolean getPowerStatus(boolean keepConn) throws NodeManagerException {
		// The initial true is never returned on failure: an exception from the action propagates
		// once the finally block has run.
		boolean isUp = true;
		try {
			// Any reply other than "on", in any letter case and including null, counts as off.
			isUp = "on".equalsIgnoreCase(iLo2sshAction.getPowerStatus());
		} finally {
			// Polling loops pass true so one connection serves many queries; the enclosing
			// operation's finally block closes it.
			if (!keepConn)
				iLo2sshAction.disconnect();
		}
		return isUp;
	}
	
	protected void sendRequestEvent(PowerControlOperation powerOperation){
		// Needs ctx and node to be set; a failed send is only logged at debug, so the power
		// operation itself goes on.
		InterfacePowerOperationRequestEvent requestEvent = new InterfacePowerOperationRequestEvent (
				this.getPowerInterfacePk(), this.ctx.getLoginID(), this.ctx.getLoginInfo(), 
				powerOperation, this.ctx.getPowerOperationId(), this.getPowerInterface().getInterfaceName(), this.node.getName());
		
		try {
			BeanHelper.getEventProcessor().sendEventImmediately(requestEvent);
		
		} catch (EventProcessorException e) {
			logger.debug("Problem with iLO Subtype saving.", e);
		}			
		
	}

	public void powerCycle() throws NodeManagerException {
		try {
			String result = null;
			int i = 0;

			// The request event goes out before the current state is read, so it is emitted even
			// if a later step fails.
			sendRequestEvent(PowerControlOperation.POWER_CYCLE);

			// shutdown only if power on
			boolean currentPowerStatus = getPowerStatus(true);
			// When the node is already off, the power-off phase is skipped and the cycle reduces
			// to a power-on.
			if (currentPowerStatus) {

				result = iLo2sshAction.setPowerOff();

				// A null or empty reply, or "NOT_RILO", is reported with the interface's host
				// address; any other reply except "ok" becomes the exception message as it stands.
				if (result == null || result.length() == 0 || result.equalsIgnoreCase("NOT_RILO")) {
					IntegrityILO2PowerControlInterface ilo2Interface = (IntegrityILO2PowerControlInterface) powerInterface;
					throw new NodeManagerException(CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.IntegrityILO2Action.EXCEPTION_NOT_ILO2",
							new String[] { ilo2Interface.getHostAddress() }));
				} else if (!result.equalsIgnoreCase("ok")) {
					throw new NodeManagerException(result);
				}

				// The loop is left only through break once power reads off, or through the timeout
				// throw, because power is still on whenever the while condition is reached.
				// Example: with 5 s polls and a 60 s limit, 12 × 5000 is not above 60000, so the
				// throw comes on the 13th poll, after about 65 s.
				do {
					waitForPolling(POWER_STATUS_CHECK_POLLING_PERIOD);
					i++;

					currentPowerStatus = getPowerStatus(true);
					if (!currentPowerStatus)
						break;

					if (i * POWER_STATUS_CHECK_POLLING_PERIOD > POWER_OPERATION_TIMEOUT) {
						throw new NodeManagerException(CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.IntegrityILO2Action.EXCEPTION_NOT_ILO2",
								new String[] { powerInterface.getInterfaceName() }));
					}

				} while (i * POWER_STATUS_CHECK_POLLING_PERIOD < POWER_OPERATION_TIMEOUT || currentPowerStatus);

			}

			// power on
			result = iLo2sshAction.setPowerOn();

			if (result == null || result.length() == 0 || result.equalsIgnoreCase("NOT_RILO")) {
				IntegrityILO2PowerControlInterface ilo2Interface = (IntegrityILO2PowerControlInterface) powerInterface;
				throw new NodeManagerException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.IntegrityILO2Action.EXCEPTION_NOT_ILO2",
						new String[] { ilo2Interface.getHostAddress() }));
			} else if (!result.equalsIgnoreCase("ok")) {
				throw new NodeManagerException(result);
			}

			// i is reset after the power-off phase, so the power-on phase gets its own 60 s budget.
			i = 0;
			// Mirrors the power-off loop: it ends on the first "on" reading or throws after the
			// 13th poll.
			do {
				waitForPolling(POWER_STATUS_CHECK_POLLING_PERIOD);
				i++;

				currentPowerStatus = getPowerStatus(true);
				if (currentPowerStatus)
					break;

				if (i * POWER_STATUS_CHECK_POLLING_PERIOD > POWER_OPERATION_TIMEOUT) {
					throw new NodeManagerException(CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.IntegrityILO2Action.EXCEPTION_NOT_ILO2",
							new String[] { powerInterface.getInterfaceName() }));
				}

			} while (i * POWER_STATUS_CHECK_POLLING_PERIOD < POWER_OPERATION_TIMEOUT || !currentPowerStatus);

		} finally {

			// disconnect
			iLo2sshAction.disconnect();
		}
	}

	public void reset(boolean graceful) throws NodeManagerException {
	}

	public void shutdown(boolean graceful) throws NodeManagerException {
		try {
			boolean isRealyShutDown = false;

			// Refuses to act when the node is already off, using
			// PowerOperationIsAlreadyDoneException so callers can tell this case from a failure.
			boolean currentPowerStatus = getPowerStatus(true);
			if (!currentPowerStatus) {
				throw new PowerOperationIsAlreadyDoneException(
						CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.node.handlers.concrete.RILOPowerControlInterfaceHandler.EXCEPTION_SERVER_POWER_IS_ALREADY_OFF",
								new String[] { this.powerInterface.getInterfaceName(), this.node.getName() }));
			}

			String result = null;
			int i = 0;
			NodeManager nodeManager = BeanHelper.getNodeManager();
			
			// Looks the node up again with the caller's context; this local copy supplies the node
			// name in the warning event.
			Node node = nodeManager.getNode(this.ctx, this.powerInterface.getNodePK());
			
		    // Chooses the graceful shutdown command or a plain power-off; both replies are checked
		    // the same way below.
		    if(graceful){
				result = iLo2sshAction.setGracefulShutdown();
		    }else{
				result = iLo2sshAction.setPowerOff();
		    }

			if (result == null || result.length() == 0 || result.equalsIgnoreCase("NOT_RILO")) {
				IntegrityILO2PowerControlInterface ilo2Interface = (IntegrityILO2PowerControlInterface) this.powerInterface;
				throw new NodeManagerException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.IntegrityILO2Action.EXCEPTION_NOT_ILO2",
						new String[] { ilo2Interface.getHostAddress() }));

			} else if (!result.equalsIgnoreCase("ok")) {
				throw new NodeManagerException(result);
			} 
			
			// The graceful path never reaches the 5 s loop further down: it returns once power
			// reads off or throws when its 300 s budget is spent.
			if(graceful){
				sendRequestEvent(PowerControlOperation.POWER_GRACEFUL_OFF);
				
				// waitForPolling re-enters this same monitor, and wait() releases it while
				// sleeping.
				synchronized (lock) {
				    // The counter runs from 0 to 9 and each pass waits 30 s, so the loop gives up
				    // after 10 polls, about 300 s.
				    while (i * POWER_STATUS_CHECK_POLLING_PERIOD_GRACEFUL < POWER_OPERATION_TIMEOUT_GRACEFUL) {
							    					    	
				    	this.waitForPolling(POWER_STATUS_CHECK_POLLING_PERIOD_GRACEFUL);
						
						// Fires on the fifth pass, after about 150 s of waiting and before that
						// pass's status check, as a one-time warning event.
						if (i == 4) {		//send warning event 
							InterfacePowerOperationWarningEvent event = new InterfacePowerOperationWarningEvent(
									this.getPowerInterfacePk(), this.ctx.getLoginID(), this.ctx.getLoginInfo(),
									this.getPowerInterface().getInterfaceName(),
									PowerControlOperation.POWER_GRACEFUL_OFF, this.ctx.getPowerOperationId(), node.getName(),
									CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.RiloAction.MSG_POWER_CONTROL_OPERATION_WARNING",
											new String[0]));
							try {
								BeanHelper.getEventProcessor().sendEventImmediately(event);

							} catch (EventProcessorException e) {
								log.debug("Problem with iLO Subtype saving.", e);
							}
						}
						
						boolean b = this.getPowerStatus(true);
						if(!b){ //power is already off
							return;
						}
						
						i++;
						if (isRealyShutDown) {
							return;
						}
					}
					
					throw new NodeManagerException(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.node.handlers.concrete.actions.RiloAction.EXCEPTION_GRACEFUL_SHUTDOWN_NOT_EXECUTED"));
				
				}				
			}

			// Non-graceful path only: the request event is sent after the power-off command was
			// accepted.
			sendRequestEvent(PowerControlOperation.POWER_OFF);

			// i is still 0 here, so this loop has the full 60 s budget; it exits on the first
			// "off" reading or throws after the 13th poll.
			do {
				this.waitForPolling(POWER_STATUS_CHECK_POLLING_PERIOD);
				i++;

				currentPowerStatus = getPowerStatus(true);
				if (!currentPowerStatus)
					break;

				if (i * POWER_STATUS_CHECK_POLLING_PERIOD > POWER_OPERATION_TIMEOUT) {
					throw new NodeManagerException(CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.IntegrityILO2Action.EXCEPTION_NOT_ILO2",
							new String[] { this.powerInterface.getInterfaceName() }));
				}

			} while (i * POWER_STATUS_CHECK_POLLING_PERIOD < POWER_OPERATION_TIMEOUT || currentPowerStatus);

		} finally {

			// disconnect action
			this.iLo2sshAction.disconnect();
		}
	}

	public void startup() throws NodeManagerException {
		try {
			String result = null;
			int i = 0;

			// Refuses when power is already on, with the same already-done exception type as
			// shutdown.
			boolean currentPowerStatus = getPowerStatus(true);
			if (currentPowerStatus) {
				throw new PowerOperationIsAlreadyDoneException(
						CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.node.handlers.concrete.RILOPowerControlInterfaceHandler.EXCEPTION_SERVER_POWER_IS_ALREADY_ON", 
								new String[]{this.powerInterface.getInterfaceName(), this.node.getName()}));
			}

			result = iLo2sshAction.setPowerOn();

			if (result == null || result.length() == 0 || result.equalsIgnoreCase("NOT_RILO")) {
				IntegrityILO2PowerControlInterface ilo2Interface = (IntegrityILO2PowerControlInterface) powerInterface;
				throw new NodeManagerException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.IntegrityILO2Action.EXCEPTION_NOT_ILO2",
						new String[] { ilo2Interface.getHostAddress() }));

			} else if (!result.equalsIgnoreCase("ok")) {
				throw new NodeManagerException(result);
			}

			// Sent only after the power-on command was accepted, whereas powerCycle reports before
			// reading the state.
			sendRequestEvent(PowerControlOperation.POWER_ON);

			// Exits on the first "on" reading; otherwise it throws after the 13th 5 s poll, about
			// 65 s.
			do {
				waitForPolling(POWER_STATUS_CHECK_POLLING_PERIOD);
				i++;

				currentPowerStatus = getPowerStatus(true);
				if (currentPowerStatus)
					break;

				if (i * POWER_STATUS_CHECK_POLLING_PERIOD > POWER_OPERATION_TIMEOUT) {
					throw new NodeManagerException(CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.IntegrityILO2Action.EXCEPTION_NOT_ILO2",
							new String[] { powerInterface.getInterfaceName() }));
				}

			} while (i * POWER_STATUS_CHECK_POLLING_PERIOD < POWER_OPERATION_TIMEOUT || !currentPowerStatus);

		} finally {

			// disconnect
			iLo2sshAction.disconnect();
		}
	}

	public void suspend() throws NodeManagerException {}

	/**
	 * Waits up to period milliseconds; an interrupt is logged at debug and not rethrown, so the
	 * caller simply polls earlier.
	 */
	private void waitForPolling(int period){
        // wait() may only be called by the thread that owns the monitor; otherwise it throws
        // IllegalMonitorStateException.
        synchronized (this.lock) {
            try {
                this.lock.wait(period);
            } catch (InterruptedException e) {
            	log.debug("Problem with iLO / iLO2 Power status polling", e);
            }
        }		
	}
	
}
