/*
 * Drives server power through a RILO/iLO card. Each operation sends one command through a fresh
 * RiloAction and checks its reply text. The handler then posts a request event and polls the power
 * state in timed waits until the target state is reached or a time budget runs out. Power state is
 * read through getPowerStatus, which the polling loops call again and again. suspend and reset do
 * nothing. The constructors resolve the node and interface key through the NodeManager with a null
 * context, and log lookup failures at debug level instead of rethrowing them.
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
import com.cydavik.cc.bl.node.handlers.concrete.actions.RiloAction;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import org.apache.log4j.Logger;

public class RILOPowerControlInterfaceHandler extends AbstractPowerInterfaceHandler {
	
	/**
	 * Graceful shutdown polls every 30 s within a 5 min budget (at most 10 waits); the other
	 * operations poll every 5 s within a 60 s budget.
	 */
	private static final int POWER_STATUS_CHECK_POLLING_PERIOD_GRACEFUL = 30 * 1000; //30 sec
	private static final int POWER_STATUS_CHECK_POLLING_PERIOD = 5 * 1000; //5 sec
	private static final int POWER_OPERATION_TIMEOUT = 60 * 1000; //60 sec
	private static final int POWER_OPERATION_TIMEOUT_GRACEFUL = 5*60 * 1000; //5 min
	private Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * Monitor used only for timed waits; it is private and nothing in this class notifies it, so
	 * each wait lasts its full period unless the thread is interrupted.
	 */
	private Object lock = new Object();
	
	/**
	 * Lookup failures are logged and not rethrown, so node may stay unresolved, and the key is
	 * only set when the interface has a node key.
	 */
	public RILOPowerControlInterfaceHandler(PowerControlInterface powerInterface) {
        super(powerInterface);
        NodeManager nodeManager = BeanHelper.getNodeManager();
		try {
			if(powerInterface.getNodePK() != null){
				node = nodeManager.getNode(null, powerInterface.getNodePK());
				powerInterfacePk = (PowerControlInterfacePK)powerInterface.getPrimaryKey();
			}
		} catch (PermissionOnNodeDeniedException e) {
			logger.debug(e);
		} catch (NodeNotFoundException e) {
			logger.debug(e);
		} 
    }
    
    /**
     * The interface is loaded from the key before its node key is used to load the node.
     */
    public RILOPowerControlInterfaceHandler(PowerControlInterfacePK powerInterfacePk) {
    	super(powerInterfacePk);
    	NodeManager nodeManager = BeanHelper.getNodeManager();
		try {			
			try {
				powerInterface = (PowerControlInterface)nodeManager.getInterface(null, powerInterfacePk);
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

	/**
	 * Returns true only when the card replies "on" (case-insensitive); any other reply, including
	 * null, counts as off.
	 */
	@Override
	public boolean getPowerStatus() throws NodeManagerException {
		PowerControlInterface powerInterface = getPowerInterface();
		RiloAction riloAction = new RiloAction(powerInterface);
		
		return "on".equalsIgnoreCase(riloAction.getPowerStatus());
	}

	@Override
	public void shutdown(boolean graceful) throws NodeManagerException {
		boolean isRealyShutDown = false;
		boolean currentPowerStatus = this.getPowerStatus();
		InterfacePowerOperationRequestEvent requestEvent = null;
		
		//check whether the power is already off
		if (!currentPowerStatus) {
			throw new PowerOperationIsAlreadyDoneException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.RILOPowerControlInterfaceHandler.EXCEPTION_SERVER_POWER_IS_ALREADY_OFF", new String[]{powerInterface.getInterfaceName(), node.getName()})); //$NON-NLS-1$
		}
		
		PowerControlInterface powerInterface = getPowerInterface();
		RiloAction riloAction = new RiloAction(powerInterface);
		
		String result = null;
		int i=0;
		NodeManager nodeManager = BeanHelper.getNodeManager();
		// Reloaded with the caller's context; this local hides the node field for the rest of the
		// method, including the warning event.
		Node node = nodeManager.getNode(ctx, powerInterface.getNodePK());
		
		if(graceful){
			result = riloAction.setGracefulShutdown();
		}else{			
			result = riloAction.setPowerOff();
		}
		
		// Reply handling matches the other operations: null, empty or "NOT_RILO" means not a RILO
		// card; any other text that is not "ok" is thrown as the message.
		if (result == null || result.length()==0 || result.equalsIgnoreCase("NOT_RILO")) { //$NON-NLS-1$
			RILOPowerControlInterface riloInterface = (RILOPowerControlInterface)powerInterface;
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.RILOPowerControlInterfaceHandler.EXCEPTION_NOT_RILO", new String[]{riloInterface.getHostAddress()})); //$NON-NLS-1$
		} else if (!result.equalsIgnoreCase("ok")) { //$NON-NLS-1$
			throw new NodeManagerException(result);
		} else {
			if(graceful){
				// The request event is sent only after the card has accepted the command.
				sendRequestEvent(PowerControlOperation.POWER_GRACEFUL_OFF);
				synchronized (lock) {
					// With i starting at 0, the condition i * 30000 < 300000 allows i = 0..9, so
					// there are ten 30 s waits (about 5 minutes) before the failure below is
					// thrown.
					while (i*POWER_STATUS_CHECK_POLLING_PERIOD_GRACEFUL < POWER_OPERATION_TIMEOUT_GRACEFUL){
						waitForPolling(POWER_STATUS_CHECK_POLLING_PERIOD_GRACEFUL);
						// While i is 4, this runs once, after the fifth wait (150 s). A warning
						// event is then sent, and a failure to send it is only logged.
						if(i==4){
							InterfacePowerOperationWarningEvent event = new InterfacePowerOperationWarningEvent(this.getPowerInterfacePk(), ctx.getLoginID(), 
									ctx.getLoginInfo(), getPowerInterface().getInterfaceName(), PowerControlOperation.POWER_GRACEFUL_OFF,
									ctx.getPowerOperationId(), node.getName(), 
									CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.RiloAction.MSG_POWER_CONTROL_OPERATION_WARNING", new String[0])); //$NON-NLS-1$
							try {
								BeanHelper.getEventProcessor().sendEventImmediately(event);
							} catch (EventProcessorException e1) {
								log.debug("Problem with iLO Subtype saving.",e1);
							}
						}
						// Success is reached as soon as the card reports power off.
						boolean b = this.getPowerStatus();
						if(!b){
							return;
						}
						i++;
						if(isRealyShutDown){
							return;
						}
					}
				}
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.actions.RiloAction.EXCEPTION_GRACEFUL_SHUTDOWN_NOT_EXECUTED")); //$NON-NLS-1$
			}
			else{
				// Hard off: each pass waits 5 s and then increments i. At i = 12 the check 60000 >
				// 60000 fails, so polling goes on; at i = 13, 65000 > 60000 throws. The timeout
				// therefore comes after about 65 s.
				sendRequestEvent(PowerControlOperation.POWER_OFF);
				//Waiting for RILO/ILO changes shutdown status
				do{
					waitForPolling(POWER_STATUS_CHECK_POLLING_PERIOD);
					i++;
					//Get power shutdown status
					currentPowerStatus = this.getPowerStatus();
					
					if (!currentPowerStatus) {
						break;
					}
					//Time settings check
					if (i*POWER_STATUS_CHECK_POLLING_PERIOD > POWER_OPERATION_TIMEOUT) {
						throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.RILOPowerControlInterfaceHandler.EXCEPTION_NOT_RILO", new String[]{powerInterface.getInterfaceName()})); //$NON-NLS-1$
					}
				} while (i*POWER_STATUS_CHECK_POLLING_PERIOD < POWER_OPERATION_TIMEOUT || currentPowerStatus);
			}
		}
		
	}

	/**
	 * Suspend is accepted but does nothing.
	 */
	@Override
	public void suspend() throws NodeManagerException {
		return;
	}

	/**
	 * Power must be off to start up; otherwise PowerOperationIsAlreadyDoneException is thrown.
	 */
	@Override
	public void startup() throws NodeManagerException {
		PowerControlInterface powerInterface = getPowerInterface();
		RiloAction riloAction = new RiloAction(powerInterface);
		
		String result = null;
		int i=0;
		boolean currentPowerStatus = this.getPowerStatus();
		
		if(currentPowerStatus){
			throw new PowerOperationIsAlreadyDoneException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.RILOPowerControlInterfaceHandler.EXCEPTION_SERVER_POWER_IS_ALREADY_ON", new String[]{powerInterface.getInterfaceName(), node.getName()})); //$NON-NLS-1$
		}
		
		result = riloAction.setPowerOn();
		
		if (result == null || result.length()==0 || result.equalsIgnoreCase("NOT_RILO")) { //$NON-NLS-1$
			RILOPowerControlInterface riloInterface = (RILOPowerControlInterface)powerInterface;
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.RILOPowerControlInterfaceHandler.EXCEPTION_NOT_RILO", new String[]{riloInterface.getHostAddress()})); //$NON-NLS-1$
		} else if (!result.equalsIgnoreCase("ok")) { //$NON-NLS-1$
			throw new NodeManagerException(result);
		} else {
			sendRequestEvent(PowerControlOperation.POWER_ON);
			//Waiting for RILO/ILO changes power status
			do{
				// Same 5 s polling as the hard shutdown: it returns when the card reports on and
				// throws at the thirteenth poll (65 s).
				waitForPolling(POWER_STATUS_CHECK_POLLING_PERIOD);
				i++;
				//Get power startup status
				currentPowerStatus = this.getPowerStatus();
				
				if (currentPowerStatus) {
					return;
				}
				//Time settings check
				if (i*POWER_STATUS_CHECK_POLLING_PERIOD > POWER_OPERATION_TIMEOUT) {
					throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.RILOPowerControlInterfaceHandler.EXCEPTION_NOT_RILO", new String[]{powerInterface.getInterfaceName()})); //$NON-NLS-1$
				}
			} while (i*POWER_STATUS_CHECK_POLLING_PERIOD < POWER_OPERATION_TIMEOUT || !currentPowerStatus);
		}
		
	}

	/**
	 * The request event is sent before any command. If the server is on, it is powered off and the
	 * code waits for off; then power-on is sent in every case. A server that is already off
	 * therefore just starts up.
	 */
	@Override
	public void powerCycle() throws NodeManagerException {
		PowerControlInterface powerInterface = getPowerInterface();
		RiloAction riloAction = new RiloAction(powerInterface);
		
		String result = null;
		int i=0;
		
		sendRequestEvent(PowerControlOperation.POWER_CYCLE);
		boolean currentPowerStatus = this.getPowerStatus();
		
		if(currentPowerStatus){
			result = riloAction.setPowerOff();
			
			if (result == null || result.length()==0 || result.equalsIgnoreCase("NOT_RILO")) { //$NON-NLS-1$
				RILOPowerControlInterface riloInterface = (RILOPowerControlInterface)powerInterface;
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.RILOPowerControlInterfaceHandler.EXCEPTION_NOT_RILO", new String[]{riloInterface.getHostAddress()})); //$NON-NLS-1$
			} else if (!result.equalsIgnoreCase("ok")) { //$NON-NLS-1$
				throw new NodeManagerException(result);
			} else {
				// Check to make sure server is off
				//Waiting for RILO/ILO changes shutdown status
				do{
					waitForPolling(POWER_STATUS_CHECK_POLLING_PERIOD);
					i++;
					//Get power shutdown status
					currentPowerStatus = this.getPowerStatus();
					
					if (!currentPowerStatus) {
						break;
					}
					//Time settings check
					if (i*POWER_STATUS_CHECK_POLLING_PERIOD > POWER_OPERATION_TIMEOUT) {
						throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.RILOPowerControlInterfaceHandler.EXCEPTION_NOT_RILO", new String[]{powerInterface.getInterfaceName()})); //$NON-NLS-1$
					}
				} while (i*POWER_STATUS_CHECK_POLLING_PERIOD < POWER_OPERATION_TIMEOUT || currentPowerStatus);
			}
		}

		//Start server - even if it's already on
		result = riloAction.setPowerOn();
		
		if (result == null || result.length()==0 || result.equalsIgnoreCase("NOT_RILO")) { //$NON-NLS-1$
			RILOPowerControlInterface riloInterface = (RILOPowerControlInterface)powerInterface;
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.RILOPowerControlInterfaceHandler.EXCEPTION_NOT_RILO", new String[]{riloInterface.getHostAddress()})); //$NON-NLS-1$
		} else if (!result.equalsIgnoreCase("ok")) { //$NON-NLS-1$
			throw new NodeManagerException(result);
		} else {
			//Waiting for RILO/ILO changes power status
			i=0;
			do{
				waitForPolling(POWER_STATUS_CHECK_POLLING_PERIOD);
				i++;
				//Get power startup status
				currentPowerStatus = this.getPowerStatus();
				
				if (currentPowerStatus) {
					return;
				}
				//Time settings check
				if (i*POWER_STATUS_CHECK_POLLING_PERIOD > POWER_OPERATION_TIMEOUT) {
					throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.RILOPowerControlInterfaceHandler.EXCEPTION_NOT_RILO", new String[]{powerInterface.getInterfaceName()})); //$NON-NLS-1$
				}
			} while (i*POWER_STATUS_CHECK_POLLING_PERIOD < POWER_OPERATION_TIMEOUT || !currentPowerStatus);
		}
	}

	/**
	 * Reset is accepted but does nothing.
	 */
	@Override
	public void reset(boolean graceful) throws NodeManagerException {
		return;
	}
	
	/**
	 * A timed wait on the private lock. An interrupt ends the wait early and is only logged; the
	 * catch clears the thread's interrupt flag, and polling carries on.
	 */
	private void waitForPolling(int period){
		synchronized (lock) {
			try {
				lock.wait(period);
			} catch (InterruptedException e) {
				log.debug("Problem with iLO / iLO2 Power status polling",e); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Builds the event from the context's login id, login info and power operation id, plus the
	 * interface name and the node field's name. Send failures are logged at debug level and never
	 * reach the caller.
	 */
	protected void sendRequestEvent(PowerControlOperation powerOperation){
		InterfacePowerOperationRequestEvent requestEvent = new InterfacePowerOperationRequestEvent(this.getPowerInterfacePk(),
				ctx.getLoginID(), ctx.getLoginInfo(), powerOperation, ctx.getPowerOperationId(), this.getPowerInterface().getInterfaceName(),this.node.getName());
		try {
			BeanHelper.getEventProcessor().sendEventImmediately(requestEvent);
		} catch (EventProcessorException e1) {
			logger.debug("Problem with iLO Subtype saving.",e1); //$NON-NLS-1$
		}
	}

}
