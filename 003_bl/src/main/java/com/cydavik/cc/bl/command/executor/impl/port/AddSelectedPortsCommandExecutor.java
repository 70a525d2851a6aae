/*
 * Enables a list of selected ports asynchronously, in portions, each portion in its own user
 * transaction. After validating the list it registers a ports-update operation for the affected
 * appliances and sizes the portions from the port count. For each portion it enables the ports
 * through the appliance manager and applies default category elements, and optionally location and
 * contacts, to nodes created in that run. It also creates power control interfaces, refreshes the
 * security cache and commits. Names of configured ports, failed ports, created nodes and created
 * interfaces accumulate across portions and are returned together; the register entry is released
 * in a finally block.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.impl.AsynchronousCommandExecutor;
import com.cydavik.cc.bl.command.executor.impl.OperationCanceledException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.AddSelectedPortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.AddSelectedPortsCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.EnablePortsResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AddSelectedPortsCommandExecutor extends AsynchronousCommandExecutor{

	/**
	 * Portion size is one tenth of the port count, rounded down to a multiple of ten, then clamped
	 * to the range 20..200.
	 */
	private static final int MIN_PORTION_SIZE = 20;
	private static final int MAX_PORTION_SIZE = 200;
	private static final int PORTIONS_DIVIDER = 10;
	private static final int PORTIONS_ROUND_TO = 10;

	private static final long serialVersionUID = 4486620215728125533L;

	/**
	 * Loaded at the start of each execution and handed to every enablePorts call; as instance
	 * state it is overwritten on each run.
	 */
	private Collection collAppMapings = null;
	
	private ApplianceManager appManager = null;
	
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		final AddSelectedPortsCommand cmd = (AddSelectedPortsCommand) command;
		
		appManager = BeanHelper.getApplianceManager();
		final NodeManager nodeManager = BeanHelper.getNodeManager();

		/* find all maping for all applications, we will use it later in implementation of enablePorts method*/
		ApplicationManager applicationManager = BeanHelper.getApplicationManager();
		collAppMapings = applicationManager.findAllApplicationMappings(ctx);
		
		Collection ports = cmd.getPorts();
		
		// All validation happens before the register call, so a rejected command never marks
		// appliances as busy.
		if (ports == null || ports.size() == 0){			
			throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.port.AddPortWithElementsCommandExecutor.EXCEPTION_LIST_OF_PORTS_TO_ADD_IS_EMPTY"));
		}

		if (cmd.existEmptyPort()) {
		    throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.port.AddPortWithElementsCommandExecutor.EMPTY_PORT_IN_LIST_OF_PORTS"));
		}
		
		if (cmd.existPortWithNullPK()){
		    throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.port.AddPortWithElementsCommandExecutor.PORT_WITH_NULL_PK_IN_LIST_OF_PORTS"));
		}
		
		cmd.setArePortsEnabled(Boolean.TRUE);
		
		// These appliance keys serve both as the register entry and as the set the per-portion
		// node setup loops over.
		Collection appliancePks = cmd.getPortsAppliancePks();
		ApplianceOperationsRegister operationsRegister = ApplianceOperationsRegister.getInstance();
		operationsRegister.registerAppliancesOperation(appliancePks, ApplianceOperationsRegister.OPERATION_PORTS_UPDATE);

		// Try ports adding 'by portion', each portion in its own transaction
		
		// calculate number of port to enable in one iteration
		Collection portsPks = cmd.getPortsPrimaryKeys();
		int numberOfPorts = portsPks.size();

		// Worked example: 750 ports gives 75, rounded to 70; 150 ports gives 15, rounded to 10,
		// raised to 20; 5000 gives 500, capped at 200; 5 ports gives 0, left at 0 by the zero
		// check, then raised to 20.
		int portionSize = numberOfPorts / PORTIONS_DIVIDER;
		if (portionSize != 0) {
	        portionSize = (portionSize - (portionSize % PORTIONS_ROUND_TO));
		}
		if (portionSize < MIN_PORTION_SIZE) portionSize = MIN_PORTION_SIZE;
		if (portionSize > MAX_PORTION_SIZE) portionSize = MAX_PORTION_SIZE;

		final List configuredPortsNames = new ArrayList();
		final List createdNodesNames = new ArrayList();
		final List createdInterfacesNames = new ArrayList();
		final List failedPortsNames = new ArrayList();
		
        try { 
        	// enable ports by listOfportsPortion
            List pksToAdd = new ArrayList(Math.min(numberOfPorts, portionSize));
            
            // Thread.yield runs as the loop update after each port. numberOfPorts counts the ports
            // still to take, so a portion is flushed when it is full or when the last port is
            // added. With 45 ports and a size of 20, that gives portions of 20, 20 and 5.
            for (Iterator it = portsPks.iterator(); it.hasNext(); Thread.yield()) {
                pksToAdd.add(it.next());
                numberOfPorts--;
                
        	    if (pksToAdd.size() == portionSize || numberOfPorts == 0){

                    // The begin call sits outside the inner try, so if it fails the exception
                    // propagates without a rollback.
                    ctx.getEJBSessionContext().getUserTransaction().begin();
         		    try { 		
        	    		// enable ports by portion 
						EnablePortsResult result =
						appManager.enablePorts(getContext(), collAppMapings, pksToAdd, false, cmd.isAddNodes(), false);
						
						// gather nodes and interfaces added
						configuredPortsNames.addAll(this.getPortNames(result.enabledPorts));
						// Ports the manager reports as failed are only collected; they do not
						// abort the run or roll back the portion.
						failedPortsNames.addAll(this.getPortNames(result.failedPorts));
						createdNodesNames.addAll(result.createdNodesNames);
						createdInterfacesNames.addAll(result.createdInterfacesNames);
		        		
		         		// Every node created in this portion receives, in turn, the default
		         		// elements of each appliance in the command, matched by this portion's
		         		// created names.
		         		AppliancePK appliancePK = null;
		         		Iterator appIterator = appliancePks.iterator();
		         		while(appIterator.hasNext()){
		         			appliancePK = (AppliancePK)appIterator.next();
		         			Collection defaultElements = BeanHelper.getCategoryManager().getDefaultApplianceElements(ctx, appliancePK);
			        		Iterator iter = result.createdNodesNames.iterator();

			        		while (iter.hasNext()) {
								NodePK nodePK = (NodePK)nodeManager.getNodeByName((String)iter.next()).getPrimaryKey();
	                            BeanHelper.getCategoryManager().setAllNodeElements(ctx, nodePK, defaultElements,false, false);							
			        		}
		         		}
		    	
		         		// copy location & contacts to all created nodes
		         		Iterator<AppliancePK> appIterator1 = appliancePks.iterator();
		         		
		         		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		         		while(appIterator1.hasNext()){
		         			appliancePK = appIterator1.next();

		         			Appliance appliance = applianceManager.getAppliance(ctx, appliancePK);
		         			
		         			if (appliance.getCopyLocationAndContacts()) {
		         				Collection<Node> nodesForUpdate = nodeManager.getApplianceNodes(ctx, appliancePK);
		         				Iterator<Node> iterNodes = nodesForUpdate.iterator();
		         				while (iterNodes.hasNext()){
		         					Node nodeForUpdate = iterNodes.next();
		         					// This checks the accumulated list, so nodes created in
		         					// earlier portions match again and have their location and
		         					// contacts rewritten.
		         					if (createdNodesNames.contains(nodeForUpdate.getName())) {
		         						// The location and contacts are read from the appliance by
		         						// its ID and written onto the node by the node's ID.
		         						LocationContactsDetails newLocationContacts = nodeManager.getLocationContacts(null, appliancePK.getId());
		         						nodeManager.updateLocationContacts( ((NodePK)nodeForUpdate.getPrimaryKey()).getId(), null, newLocationContacts);
		         					}
		         				}
		         			}
		         			
		         		}
		     
		         		// Create PowerControlInterfaces for provisioned outlets
		         		applianceManager.createPowerControlInterfacesForChildOutlets(getContext(), appliancePK);		    	        			    	        
		    	        // refresh the security cache
		    	        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
		    	        // The commit happens before the cancellation check, so a cancel takes
		    	        // effect only between portions and the finished portion stays committed.
		    	        ctx.getEJBSessionContext().getUserTransaction().commit();
	    	            ctx.stopIfExecutionIsCanceled();

         		} catch (OperationCanceledException e) {
	    	            // On cancellation the loop ends and the names gathered so far are returned
	    	            // as a normal result.
	    	            break;
         		} catch (Exception e) {
                    // Any other exception rolls back only the current portion; earlier portions
                    // stay committed, and the exception propagates after the finally block
                    // releases the register.
                    ctx.getEJBSessionContext().getUserTransaction().rollback();
                    throw e;
                }
         		if (numberOfPorts != 0) {
	                // Starts a fresh list for the next portion, sized to the smaller of the
	                // remaining count and the portion size.
	                pksToAdd = new ArrayList(Math.min(numberOfPorts, portionSize));
	            }
	         }
        }
		
        return new AddSelectedPortsCommandResult(configuredPortsNames, 
				createdNodesNames, createdInterfacesNames, failedPortsNames);
    
        } finally {
			// The register entry is released on normal return, on cancellation and on error, so
			// the appliances do not stay marked as being updated.
			operationsRegister.completeAppliancesOperation(appliancePks, ApplianceOperationsRegister.OPERATION_PORTS_UPDATE);
		}
	}
	
	/**
	 * Maps each element to its port name, keeping order; an element that is not a Port throws
	 * ClassCastException.
	 */
	private Collection getPortNames(Collection ports) {
		ArrayList result = new ArrayList();
		
		for (Iterator iter = ports.iterator(); iter.hasNext();) {
			result.add(((Port)iter.next()).getPortName());
		}
		
		return result;
	}
}
