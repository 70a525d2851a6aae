/*
 * Keeps one process-wide table of the operations running on each appliance key and uses it as a
 * lock table. Callers register an operation before working on an appliance; the call is refused
 * with OperationNotAllowedException if it clashes with operations already running. Callers must
 * complete the operation afterwards, which removes it and wakes any threads waiting on the
 * register. Entries whose list becomes empty are removed, so a missing key means the appliance is
 * idle. Batch methods do the same over collections of keys. getLockedPorts joins the table with
 * ApplianceManager data to list appliances held by upgrade, copy or restore, together with their
 * port keys.
 */
package com.cydavik.cc.bl.appliance.managers.lock;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ApplianceOperationsRegister {

	private static ApplianceOperationsRegister instance = new ApplianceOperationsRegister();
	
	/**
	 * Maps each appliance primary key to the list of operations in progress on it.
	 */
	private Map appliancePkToOperations = new HashMap();
	
	/**
	 * Operation codes are compared with equals and contains, so any Integer with the same value
	 * matches.
	 */
	public static final Integer OPERATION_UPDATE = new Integer(1); 
	public static final Integer OPERATION_DELETE = new Integer(2);
	public static final Integer OPERATION_UPGRADE = new Integer(3);
	public static final Integer OPERATION_PORTS_UPDATE = new Integer(4);
	public static final Integer OPERATION_COPY_DEVICE_CONFIGURATION = new Integer(5);
	public static final Integer OPERATION_RESTORE_DEVICE_CONFIGURATION = new Integer(6);
	public static final Integer OPERATION_POWER_CONTROL = new Integer(7);
	
	private ApplianceOperationsRegister(){}
	
	public static ApplianceOperationsRegister getInstance() {
		return instance;
	}

	/**
	 * The conflict check and the insert happen under one monitor, so two threads cannot both pass
	 * the check for clashing operations. An operation may be listed twice: UPDATE while UPDATE
	 * runs passes the check and leaves [1, 1].
	 */
	public synchronized void registerApplianceOperation(AppliancePK appliancePk, Integer operation) throws OperationNotAllowedException {
		assertOperationIsAllowed(appliancePk, operation);
		List applianceOperations = (List)appliancePkToOperations.get(appliancePk);
		if (applianceOperations == null) {
			applianceOperations = new ArrayList(5);
			appliancePkToOperations.put(appliancePk, applianceOperations);
		}
		
		applianceOperations.add(operation);
	}
	
	public synchronized List getOperationsInProgress(final AppliancePK appliancePk) {
		// Returns the register's own list, not a copy, or null when nothing is running for that
		// key.
		return (List)appliancePkToOperations.get(appliancePk);
	}
	
	/**
	 * Blocks until the given operation is no longer registered for the appliance. It returns at
	 * once if the operation is not running. On interruption it prints the trace and returns
	 * without waiting further.
	 */
	public void waitForCompletePowerOperation(final AppliancePK appliancePk, final Integer applianceOperation) {
		AppliancePK storedPk = null;
		
		// Get Object to lock on.
		synchronized(this) {

			// Check if we need to suspend this transaction.
			Set entries = appliancePkToOperations.entrySet();
			Iterator iter = entries.iterator();
			while(iter.hasNext()){
				Entry e = (Entry)iter.next();
				AppliancePK appPk = (AppliancePK)e.getKey();
				// The match uses equals, and storedPk is set to the map's own key instance.
				if(appliancePk.equals(appPk)){
				 
					// Find if the same operation was active.
					ArrayList list = (ArrayList)e.getValue();
					if(list.contains(applianceOperation)){					
						storedPk = appPk;
						break;
					}
				}
			}
		}
		
		// Lock if needed.
		if(null != storedPk){
			try {
				// Waits on the register lock and checks again after each wake-up, so a completion
				// before this block is not missed.
				synchronized(this) {
					// Release lock until a complete method notifies.
					List list = (List)appliancePkToOperations.get(storedPk);
					// The condition is tested again after each wake-up because notifyAll is sent
					// on every completion, including completions for other appliances or
					// operations.
					while(null != list && list.contains(applianceOperation)) {
						wait();
						list = (List)appliancePkToOperations.get(storedPk);
					}
				}				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}
		
	}
	
	/**
	 * Removes one occurrence of the operation and wakes waiters. Waiters cannot run until this
	 * method releases the monitor, and by then the removal is done, so notifying before removing
	 * does no harm. If the operation was not registered, the notifications have still been sent
	 * when the exception is thrown.
	 */
	public synchronized void completeApplianceOperation(AppliancePK appliancePk, Integer operation) {
		List applianceOperations = (List)appliancePkToOperations.get(appliancePk);
		
		// Find if we need to wake up any operation.
		Set entries = appliancePkToOperations.entrySet();
		Iterator iter = entries.iterator();
		while(iter.hasNext()){
			// Check if there is a blocked operation to wake up.
			Entry e = (Entry)iter.next();
			AppliancePK key = (AppliancePK)e.getKey();
			ArrayList value = (ArrayList)e.getValue();
			if( key.equals(appliancePk) && value.contains(operation)) {
				// We need to notify any operation blocked.
				synchronized(key){
					// Wakes threads waiting on the stored key object itself, separately from the
					// waiters on the register.
					key.notifyAll();
				}
				break;
			}
		}		
		
		notifyAll();
		
		// List.remove(Object) removes only the first occurrence, so [1, 1] becomes [1] and the
		// appliance stays busy.
		if(null != applianceOperations && applianceOperations.remove(operation)){
			
			//Invariant: No operations in progress.
			if(applianceOperations.size() == 0) {
				// Dropping empty lists keeps the rule that a missing key means idle.
				appliancePkToOperations.remove(appliancePk);	
			}
						
		} else {
			throw new BaseUncheckedException("Complete called for operation that is not started");	
		}
		
	}

	/**
	 * An idle appliance accepts anything. DELETE is refused while DELETE, UPDATE, UPGRADE or
	 * PORTS_UPDATE runs, but it may run beside copy, restore or power control. UPDATE and
	 * PORTS_UPDATE are refused only by DELETE or UPGRADE. Every other code is refused whenever
	 * anything is running. The message comes from the first match in the chain below. For example,
	 * POWER_CONTROL while UPDATE runs matches none of the named cases and fails with the
	 * UNKNOWN_OPERATION message.
	 */
	private void assertOperationIsAllowed(AppliancePK appliancePk, Integer operation) throws OperationNotAllowedException {
		List applianceOperations = (List)appliancePkToOperations.get(appliancePk);
		if(applianceOperations == null || applianceOperations.size() == 0) {
			return;
		}
		
		if (OPERATION_DELETE.equals(operation)) {
			if (applianceOperations.contains(OPERATION_DELETE)) {
				throw new OperationNotAllowedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister.DELETE_DELETE"));
			} else if (applianceOperations.contains(OPERATION_UPDATE)) {
				throw new OperationNotAllowedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister.DELETE_UPDATE"));
			} else if (applianceOperations.contains(OPERATION_UPGRADE)) {
				throw new OperationNotAllowedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister.DELETE_UPGRADE"));
			} else if (applianceOperations.contains(OPERATION_PORTS_UPDATE)) {
				throw new OperationNotAllowedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister.DELETE_PORTS_UPDATE"));
			}
		} else if (OPERATION_UPDATE.equals(operation)) {
			if (applianceOperations.contains(OPERATION_DELETE)) {
				throw new OperationNotAllowedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister.UPDATE_DELETE"));
			} else if (applianceOperations.contains(OPERATION_UPGRADE)) {
				throw new OperationNotAllowedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister.UPDATE_UPGRADE"));
			}
		} else if (OPERATION_PORTS_UPDATE.equals(operation)) {
			if (applianceOperations.contains(OPERATION_DELETE)) {
				throw new OperationNotAllowedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister.PORTS_UPDATE_DELETE"));
			} else if (applianceOperations.contains(OPERATION_UPGRADE)) {
				throw new OperationNotAllowedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister.PORTS_UPDATE_UPGRADE"));
			}
		} 
		else if (applianceOperations.contains(OPERATION_UPGRADE)) {
			throw new OperationNotAllowedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister.UPGRADE_DEVICE"));
		}
		else if (applianceOperations.contains(OPERATION_COPY_DEVICE_CONFIGURATION)) {
			throw new OperationNotAllowedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister.COPY_DEVICE_CONFIGURATION"));
		}
		else if (applianceOperations.contains(OPERATION_RESTORE_DEVICE_CONFIGURATION)) {
			throw new OperationNotAllowedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister.COPY_DEVICE_CONFIGURATION"));
		}
		else if (applianceOperations.contains(OPERATION_POWER_CONTROL)) {
			throw new OperationNotAllowedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister.POWER_CONTROL_MANAGEMENT"));
		}
		else {
			throw new OperationNotAllowedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister.UNKNOWN_OPERATION"));
		}
		
	}
	

    /**
     * Works on a copy of the map and copies each list it touches. The new map replaces the old one
     * only after every key has passed, so one refusal registers nothing. Checks read the current
     * map, not the copy, so a key repeated in the collection is checked only against what was
     * running before the call. DELETE for [A, A] passes twice and leaves A with [2, 2].
     */
    public synchronized void registerAppliancesOperation(Collection appliancePks, Integer operation) throws OperationNotAllowedException {
	    Map newMap = new HashMap(this.appliancePkToOperations);
        for (Iterator it = appliancePks.iterator(); it.hasNext(); ) {
            AppliancePK appliancePk = (AppliancePK) it.next();
            assertOperationIsAllowed(appliancePk, operation);
            List applianceOperations = (List)newMap.get(appliancePk);
            applianceOperations = applianceOperations == null ? new ArrayList(5) : new ArrayList(applianceOperations);  
            newMap.put(appliancePk, applianceOperations);            
            applianceOperations.add(operation);
        }
        this.appliancePkToOperations = newMap;
    }

    /**
     * Removes the operation from each key, drops emptied entries and wakes waiters. It then
     * reports every key that lacked the operation in one exception. Removals that succeeded stay
     * done.
     */
    public synchronized void completeAppliancesOperation(Collection appliancePks, Integer operation) {
        List pksWithExceptions = new ArrayList();
        for (Iterator it = appliancePks.iterator(); it.hasNext(); ) {
            AppliancePK appliancePk = (AppliancePK) it.next();
            List applianceOperations = (List)appliancePkToOperations.get(appliancePk);
    		if(!(null != applianceOperations && applianceOperations.remove(operation))){
    		    pksWithExceptions.add(appliancePk);
    		} else {
    			//Invariant: No operations in progress.
    			if(applianceOperations.size() == 0) {
    				appliancePkToOperations.remove(appliancePk);	
    			}    		    
    		}
        }
        notifyAll();
        if (pksWithExceptions.size() == 0) {
            return;
        }
        
        // Keys 7 and 9 missing operation 3 give "Devices with primary keys 7, 9 are not performing
        // operation 3".
        StringBuffer buffer = new StringBuffer(pksWithExceptions.size() == 1 ? "Device with primary key " : "Devices with primary keys ");
        for (Iterator it = pksWithExceptions.iterator(); it.hasNext(); ) {
            AppliancePK appliancePk = (AppliancePK) it.next();
            buffer.append(appliancePk.getId()).append(", "); 
        }
        // Trims the trailing ", " left by the loop.
        buffer.delete(buffer.length() - 2, buffer.length());
        buffer.append(pksWithExceptions.size() == 1 ? " is not performing operation " : " are not performing operation ").append(operation);
        throw new BaseUncheckedException(buffer.toString());
    }
    
    /**
     * Returns the keys of appliances locked by an upgrade, a copy or a restore of
     * device configuration, together with the keys of their ports.
     * @return the locked appliance and port keys
     * @throws Exception if the ports of an appliance can not be read
     */
    public Collection getLockedPorts() throws Exception  {
    	
    	Collection lockedItems = new ArrayList();
    	
    	ApplianceManager applianceManager = BeanHelper.getApplianceManager();
    	// Picks the locked keys under the register lock; their ports are read after it is released.
    	Collection lockedPks = new ArrayList();
    	// Only the key selection holds the register's monitor. The manager calls below run without
    	// it, so registrations made meanwhile are not reflected in the result.
    	synchronized(this) {
    		Iterator iter = appliancePkToOperations.entrySet().iterator();
    		while(iter.hasNext()){
    			Entry entry = (Entry)iter.next();
    			AppliancePK pk = (AppliancePK)entry.getKey();
    			if( isApplianceLocked(pk) ) {
    				lockedPks.add(pk);
    			}
    		}
    	}
    	
    	for(Iterator iter = lockedPks.iterator(); iter.hasNext();) {
    		AppliancePK pk = (AppliancePK)iter.next();
    		// The result mixes appliance keys with port keys, and each appliance key comes before
    		// the keys of its ports.
    		lockedItems.add(pk);
    		
    		// Get all port keys.
    		Collection ports = applianceManager.getAppliancePorts(pk);
    		for(Iterator iter2 = ports.iterator(); iter2.hasNext();) {
    			Port port = (Port) iter2.next();
    			lockedItems.add(port.getPrimaryKey());
    		}
    	}
    	    	
    	return lockedItems;		
	}

    /**
     * Only UPGRADE, RESTORE_DEVICE_CONFIGURATION and COPY_DEVICE_CONFIGURATION count as locking.
     * It takes no lock itself; getLockedPorts calls it while holding the register's monitor.
     */
    public boolean isApplianceLocked(AppliancePK appliancePK) {
        Collection runningOperations = (Collection) appliancePkToOperations.get(appliancePK);
        if(runningOperations == null) {
            return false;
        }
        if (runningOperations.contains(OPERATION_UPGRADE)) {
        	return true;
        }
        if (runningOperations.contains(OPERATION_RESTORE_DEVICE_CONFIGURATION)) {
           	return true;
        }
        if (runningOperations.contains(OPERATION_COPY_DEVICE_CONFIGURATION)) {
        	return true;
        }
        return false;
    }
}
