/*
 * Drives a node's power through an RSAAction built from an RSA power interface, which is either
 * given directly or loaded through the NodeManager by its key. Status, shutdown, startup and reset
 * go straight to that action. powerCycle combines them itself: a hard shutdown, polling every 5
 * seconds until the node reads off, then a startup and more polling until it reads on. Each
 * polling phase gives up with a NodeManagerException naming the interface once its poll count
 * passes the 60 second timeout.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.node.handlers.concrete.actions.RSAAction;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class RSAPowerControlInterfaceHandler extends AbstractPowerInterfaceHandler {

	private static final int POWER_STATUS_CHECK_POLLING_PERIOD_GRACEFUL = 30000;

	private static final int POWER_STATUS_CHECK_POLLING_PERIOD = 5000;
	
	private static final int POWER_OPERATION_TIMEOUT = 60000;

	private static final int POWER_OPERATION_TIMEOUT_GRACEFUL = 300000;

	/**
	 * Set by both constructors and used by every power operation; both cast the interface to
	 * RSAPowerControlInterface, so another interface type fails with a ClassCastException before
	 * this is assigned.
	 */
	RSAAction rsaAction;
	
	/**
	 * Monitor that waitForPolling waits on; it is private and nothing in this class notifies it,
	 * so each wait normally runs for its full period.
	 */
	private Object lock = new Object();
	
	public RSAPowerControlInterfaceHandler(PowerControlInterface powerInterface) {
		super(powerInterface);
		RSAPowerControlInterface rsaPowerControlInterface = (RSAPowerControlInterface) powerInterface;
		rsaAction = new RSAAction(rsaPowerControlInterface);
	}

	/**
	 * Loads the interface by key and turns each lookup failure into a NodeManagerException; the
	 * not-found cases get a localized message that carries the original text.
	 */
	public RSAPowerControlInterfaceHandler(PowerControlInterfacePK powerInterfacePk)
			throws NodeManagerException {
		super(powerInterfacePk);
		NodeManager nodeManager = BeanHelper.getNodeManager();
        Interface nodeInterface;
		try {
			nodeInterface = nodeManager.getInterface(null, powerInterfacePk);
			RSAPowerControlInterface rsaPowerControlInterface = (RSAPowerControlInterface) nodeInterface;
	        rsaAction = new RSAAction(rsaPowerControlInterface);
		} catch (InterfaceNotFoundException e) {
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.INTERFACE_NOT_FOUND_EXCEPTION", new String[] { e.getMessage() }));
		} catch (PermissionOnNodeDeniedException e) {
			throw new NodeManagerException(e.getMessage());
		} catch (NodeNotFoundException e) {
			// A PermissionOnNodeDeniedException is rethrown just above, so construction fails
			// instead of leaving rsaAction null.
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.NODE_NOT_FOUND_EXCEPTION", new String[] { e.getMessage() }));
		}
	}

	@Override
	public boolean getPowerStatus() throws NodeManagerException {
		return rsaAction.getPowerStatus();
	}

	@Override
	public void shutdown(boolean graceful) throws NodeManagerException {
		// The graceful flag is handed to the action unchanged, whereas powerCycle always asks for
		// a hard shutdown.
		rsaAction.shutdown(graceful);
	}

	@Override
	public void startup() throws NodeManagerException {
		 rsaAction.startup();
	}
	
    @Override
    public void powerCycle() throws NodeManagerException {
    	int counter = 0;
    	PowerControlInterface powerInterface = getPowerInterface();
    	// True means powered on, and this first reading decides whether the shutdown phase runs at
    	// all.
    	boolean currentPowerStatus = getPowerStatus();
        // Begin waiting for Power Status change, if node is currently powered on.
    	if (currentPowerStatus == true) { 
    		// From here the power-off wait ends only when a poll reads off (break) or when the
    		// timeout check throws, because the loop condition is still true whenever it is
    		// reached.
    		rsaAction.shutdown(false); // This is not a graceful shutdown of the node 
    		do {
    			waitForPolling(POWER_STATUS_CHECK_POLLING_PERIOD);
    			counter++;
    			currentPowerStatus = getPowerStatus();
    			if (currentPowerStatus == false) {
    				break;
    			}

    			// With 5000 ms polls this first exceeds 60000 at the 13th poll, so the shutdown
    			// phase waits about 65 seconds before failing.
    			if (counter * POWER_STATUS_CHECK_POLLING_PERIOD > POWER_OPERATION_TIMEOUT) {
    				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.RSA_POWER_CONTROL_ACTION_EXCEPTION", new String[] { powerInterface.getInterfaceName()}));
    			}
    		} while (counter * POWER_STATUS_CHECK_POLLING_PERIOD < POWER_OPERATION_TIMEOUT || currentPowerStatus == true);
    	}
    	// Node is currently powered off. Just start it up.
    	rsaAction.startup();
    	// The counter is reset, so the power-on phase gets its own 60 second budget.
    	counter = 0;
    	// This phase runs even when the node was already off at the start, and it fails the same
    	// way after 13 polls without the node reading on.
    	do {
    		waitForPolling(POWER_STATUS_CHECK_POLLING_PERIOD);
    		counter++;
    		currentPowerStatus = getPowerStatus();
    		if (currentPowerStatus == true) {
    			break;
    		}
            // If the node never comes on, this throw is the only exit, because the loop condition
            // stays true while the node is off.
            if (counter * POWER_STATUS_CHECK_POLLING_PERIOD > POWER_OPERATION_TIMEOUT) {
                throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.RSA_POWER_CONTROL_ACTION_EXCEPTION", new String[] { powerInterface.getInterfaceName()}));
            }
    	} while (counter * POWER_STATUS_CHECK_POLLING_PERIOD < POWER_OPERATION_TIMEOUT || currentPowerStatus == false);

    	return;
    }

	@Override
	public void reset(boolean graceful) throws NodeManagerException {
		rsaAction.reset(graceful);
	}

	@Override
	public void suspend() throws NodeManagerException {
	}

    /**
     * Blocks for up to period milliseconds; Object.wait must be called while holding the lock's
     * monitor, which is why it sits inside the synchronized block.
     */
    private void waitForPolling (int period) {
        synchronized(lock) {
            try {
                lock.wait(period);
            } catch (InterruptedException e) {
            }
        }
    }
    
}
