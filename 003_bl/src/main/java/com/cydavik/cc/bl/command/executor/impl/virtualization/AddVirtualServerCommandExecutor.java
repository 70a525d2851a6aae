package com.cydavik.cc.bl.command.executor.impl.virtualization;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.impl.AsynchronousCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.AddVirtualServerCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.AddVirtualServerCommandResult;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.appliance.AddVirtualApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateVirtualApplianceEvent;
import com.cydavik.cc.bl.event.objects.node.AddNodeEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.DuplicateNodeException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.dto.virtualization.VMwareVirtualMachineInterfaces;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.SSLHandshakeException;

/**
 * <p>
 * Command executor for adding a new virtual server as a parent device into the
 * appliance module.
 * </p>
 */
public class AddVirtualServerCommandExecutor extends AsynchronousCommandExecutor {										   

	/**
	 * Runs the whole add as one user transaction: the server, its virtual nodes and their
	 * interfaces are committed together or rolled back together. The server's selection lists are
	 * trimmed in memory before the transaction starts.
	 */
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		// The cast assumes the dispatcher only routes AddVirtualServerCommand here; any other
		// command type fails with ClassCastException before anything is persisted.
		AddVirtualServerCommand addVirtualApplianceCommand = (AddVirtualServerCommand) cmd;
		
		//This object is used to execute commands associated with virtual servers.
		VirtualServerCommandExecutorHelper virtualServerCommandExecutorHelper = 
			new VirtualServerCommandExecutorHelper(this.ctx, this.logger);
		
		VMwareServerAppliance virtualServer = (VMwareServerAppliance) addVirtualApplianceCommand.getVirtualServer();
		
		@SuppressWarnings("unchecked")
		Map<String, String> commonInterfaceInfo = addVirtualApplianceCommand.getCommonInterfaceInfo();
		
		// Checked before anything else touches the server, so a null server never reaches the
		// managers or opens a transaction.
		if (virtualServer == null) 
		{
			throw new CommandException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.command.executor.impl.appliance.AddApplianceCommandExecutor.EXCEPTION_UNABLE_ADD_NULL_APPLIANCE"));
		}

		//Add the common interface info to the persistable
		virtualServer.setCommonInterfaceInfo(commonInterfaceInfo);

		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		NodeManager nodeManager = BeanHelper.getNodeManager();

		NodeSecurityManager securityManager = BeanHelper.getNodeSecurityManager();
		
		// The selected list is read with get(i) and size() below, so a null selection fails with
		// NullPointerException once any ESX server has machines.
		@SuppressWarnings("unchecked")
		List<VMwareVirtualMachine> lstSelectedVirtualMachines = 
			(List<VMwareVirtualMachine>) addVirtualApplianceCommand.getSelectedVms();

		@SuppressWarnings("unchecked")
		Map<VMwareVirtualMachine, VMwareVirtualMachineInterfaces> mapVmToInterfaces = 
			(Map<VMwareVirtualMachine, VMwareVirtualMachineInterfaces>) addVirtualApplianceCommand.getVmToConfiguredInterfaceTypesMap();
		
		//If the virtual server is a VMware Virtual Center, keep only the selected virtual machines
		//and remove unconfigured ESX Servers that do not have selected Virtual Machines.
		if (virtualServer instanceof VMwareVirtualCenter) {
			// For a vCenter the trimming only changes the in-memory ESX lists; unselected machines
			// and empty unconfigured ESX servers are then never persisted or turned into nodes.
			VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter)virtualServer;
			
			//Remove any ESX Servers that do not have selected virtual machines.
			//Remove any virtual machines that are not selected.
			List<VMwareESX> lstEsxServers = virtualCenter.getEsxServersList();

			if (lstEsxServers != null) {
				// An explicit iterator is used so ESX servers can be dropped with
				// iterator.remove() while walking the list; removing through the list would throw
				// ConcurrentModificationException.
				Iterator<VMwareESX> iterator = lstEsxServers.iterator();
				while (iterator.hasNext()) {
					
					//The ESX server
					VMwareESX esxServer = iterator.next();
					
					//Get the virtual machines list for the ESX Server.
					@SuppressWarnings("unchecked")
					ArrayList<VMwareVirtualMachine> lstVirtualMachines = (ArrayList<VMwareVirtualMachine>)esxServer.getVirtualMachinesList();
					
					//Continue when machines list is empty.
					if(lstVirtualMachines == null || lstVirtualMachines.isEmpty()) {
						// An ESX server with no machines is left untouched: not removed, not
						// marked configured.
						continue;
					}

					//Keep the selected machines that belong to this ESX Server
					List<VMwareVirtualMachine> lstNewVirtualMachines = new ArrayList<VMwareVirtualMachine>();
					//Remove any virtual machines that are not selected.
					for (int i = 0; i < lstSelectedVirtualMachines.size(); i++) {
						// Walks the selection rather than the ESX list, so the kept machines
						// follow the selection order. Membership relies on
						// VMwareVirtualMachine.equals.
						VMwareVirtualMachine virtualMachine = lstSelectedVirtualMachines.get(i);
						if (lstVirtualMachines.contains(virtualMachine)) {
							lstNewVirtualMachines.add(virtualMachine);
						}
					}
					//Set the selected Virtual Machines
					esxServer.setVirtualMachinesList(lstNewVirtualMachines);
					
					//If the list of virtual machines is empty, then remove the ESX Server from the vCenter.
					if (lstNewVirtualMachines.isEmpty()) {
						
						//If the ESX Server is not configured, delete from the list
						if (!esxServer.getConfigured()) {
							// Only unconfigured ESX servers are dropped; a configured one with
							// nothing selected stays so its node and configuration are kept.
							iterator.remove();
						}
						
						continue;
					} 
					
					//Otherwise, make sure the ESX server is marked as configured.
					else {
						//If this is an existing ESX Server, make sure is marked as configured.
						if (esxServer.getPrimaryKey() != null) {
							// Only ESX servers that already have a primary key are flagged here;
							// new ones keep whatever configured value they arrived with.
							esxServer.setConfigured(true);
						}
					}
				}
			}
			
		}
		
		//If the virtual server is an ESX Server, then simply set the selected virtual machines as its list.
		else if (virtualServer instanceof VMwareESX) {
			VMwareESX esxServer = (VMwareESX)virtualServer;
			// A standalone ESX server takes the selection list as is, with no check that the
			// machines belong to it.
			esxServer.setVirtualMachinesList(lstSelectedVirtualMachines);
		}

		// Every catch below rolls back before rethrowing. A checked exception of a type not listed
		// leaves the transaction open, so a new exception type from the managers needs its own
		// catch.
		try {
			// Set time out to 30 min
			this.ctx.getEJBSessionContext().getUserTransaction()
					.setTransactionTimeout(1800);

			// Begin new transaction
			this.ctx.getEJBSessionContext().getUserTransaction().begin();

			//Add or update the virtual server.
			VMwareServerAppliancePK virtualServerPK = addOrUpdate(virtualServer, applianceManager);

			// Get the appliance ports
			ArrayList ports = new ArrayList(applianceManager.getAppliancePorts(virtualServerPK));

			//Get the viweb interface type
			InterfaceType viWebInterfaceType = nodeManager
					.getInterfaceTypeByInterfaceClass(VIWebInterface.class
							.getName());
			
			//Get vmRDPInterface.class interface type.
			InterfaceType vmRDPnterfaceType = nodeManager
					.getInterfaceTypeByInterfaceClass(RDPInterface.class.getName());
			
			//Get InterfaceVNC interface type.
			InterfaceType vmVNCnterfaceType = nodeManager
					.getInterfaceTypeByInterfaceClass(VNCInterface.class.getName());

			//Get Vm SSH Interface type.
			InterfaceType vmSSHnterfaceType = nodeManager
					.getInterfaceTypeByInterfaceClass(SSHInterface.class.getName());

			// The vCenter itself goes first, then its ESX servers, so the vCenter node exists
			// before the ESX nodes are added.
			ArrayList<VMwareServerAppliance> lstVirtualServers = new ArrayList<VMwareServerAppliance>();
			//If this started out as a virtual center,
			//then we have to use the virtual center's list of ESX Servers
			if (virtualServer instanceof VMwareVirtualCenter) {
				VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter)virtualServer;
				lstVirtualServers.add(virtualCenter);
				//Add all the ESX servers to the list.
				if (virtualCenter.getEsxServersList() != null) {
					lstVirtualServers.addAll((ArrayList<VMwareESX>)virtualCenter.getEsxServersList());
				}
			} 
			//Otherwise add the ESX server itself.
			else if (virtualServer instanceof VMwareESX) {
				lstVirtualServers.add((VMwareESX)virtualServer);
			}

			for (VMwareServerAppliance server : lstVirtualServers) {

				// Null entries in the ESX list are skipped rather than failing the whole add.
				if (server == null) {
					continue;
				}
				
				//Add the virtual server as a virtual node.
				//and add the viweb interface for the virtual server.
				NodePK nodePK = 
					virtualServerCommandExecutorHelper.addOrUpdateVirtualNode(server, nodeManager);

				//Add the viweb interface.
				Interface viWebInterface = 
					virtualServerCommandExecutorHelper.addOrUpdateVIWebInterface(server, virtualServer, nodePK, viWebInterfaceType, nodeManager);
				
				// The server node is announced with only its VI web interface. Machine nodes are
				// announced with an empty list because their interfaces are added after the event.
				ArrayList<Interface> interfaceList = new ArrayList<Interface>();
				interfaceList.add(viWebInterface);
				
				sendEvent(new AddNodeEvent(nodePK, interfaceList));
				
				//Add virtual machines if the server is an ESX server.
				if (server instanceof VMwareESX) {
					
					VMwareESX esxServer = (VMwareESX)server;
					
					if (esxServer.getVirtualMachinesList() != null) {
						
						Iterator<VMwareVirtualMachine> iterator = esxServer
								.getVirtualMachinesList().iterator();

						while (iterator.hasNext()) {

							VMwareVirtualMachine virtualMachine = iterator.next();
							
							//Add or update the virtual machine as a virtual node.
							NodePK vmNodePK = 
								virtualServerCommandExecutorHelper.addOrUpdateVirtualNode(virtualMachine, nodeManager);
							
							// A machine with no entry in the interface map gets null as
							// selectedInterfaces; how that is handled is left to the helper.
							sendEvent(new AddNodeEvent(vmNodePK, new ArrayList<Interface>()));
							
							//Get the interface settings selected for the virtual machine
							//by the user from the UI.
							VMwareVirtualMachineInterfaces selectedInterfaces = mapVmToInterfaces.get(virtualMachine);
						
							//Add or update interfaces for the virtual machine.
							virtualServerCommandExecutorHelper.addOrUpdateVirtualMachineInterfaces(
									virtualMachine, 
									vmNodePK, 
									virtualServer.getCommonInterfaceInfo(),
									ports,
									selectedInterfaces,
									vmRDPnterfaceType,
									vmVNCnterfaceType,
									vmSSHnterfaceType,
								 nodeManager,
								 applianceManager);
							
						}
					}
				}
			}
			
			// Runs before commit so node permissions are refreshed within the same unit of work as
			// the new nodes.
			securityManager.fireSecurityCacheUpdate();

			// end transaction
			this.ctx.getEJBSessionContext().getUserTransaction()
					.commit();

			// update audit log
			this.auditTrailLogger.info(MessageCode.DEVICE_ADDED,
					new String[] { virtualServer.getName() });

		} catch (ApplianceManagerException e) {
			// Rollback comes first so the new exception never leaves the transaction open.
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();

			// The cast assumes ApplianceManagerException extends ApplicationException. A TLS
			// handshake failure underneath is reported as the unsupported-cipher message; any
			// other cause is rethrown unchanged.
			if (((ApplicationException) e).getNestedThrowable() instanceof SSLHandshakeException) {
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.command.executor.impl.appliance.AddApplianceWithElementsCommandExecutor.EXCEPTION_AES_256_NOT_SUPPORTED"));
			} else {
				throw e;
			}
		} catch (DuplicateNodeException e) {
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		} catch (InvalidKeyException e) {
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		} catch (InvalidAlgorithmParameterException e) {
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		} catch (InvalidKeySpecException e) {
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		} catch (NoSuchPaddingException e) {
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		} catch (NoSuchAlgorithmException e) {
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		} catch (BadPaddingException e) {
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		} catch (IllegalBlockSizeException e) {
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		} catch (UnsupportedEncodingException e) {
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		} catch (IOException e) {
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		} catch (NodeManagerException e) {
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		} 
		catch(EventProcessorException e) {
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}
		catch(CommandException e) {
			this.ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}

		return new AddVirtualServerCommandResult();

	}

	/**
	 * Persists or updates the appliance to the database. In case the device was previously
	 * discovered, update the entry.
	 * 
	 * @param serverAppliance Appliance to be persisted.
	 * @param applianceManager Reference to the appliance manager.
	 * @return The newly added or updated Appliance PK
	 * @throws Exception
	 */
	private VMwareServerAppliancePK addOrUpdate(
			VMwareServerAppliance serverAppliance, ApplianceManager applianceManager) throws Exception
	{
		// Looks the server up by its real IP address, so adding the same address again either
		// updates an earlier discovery or is rejected.
		VMwareServerAppliancePK serverAppliancePK = null;
		ArrayList<Integer> colApplianceIDs = (ArrayList<Integer>)
			applianceManager.getApplianceIDsByApplianceProperty("ipAddress", serverAppliance.getRealIpAddress());
		
		//The device was previously discovered. Update the entry.
		if (colApplianceIDs != null && colApplianceIDs.size() > 0) {
			
			// Get the first appliance with this address
			serverAppliancePK = (VMwareServerAppliancePK)applianceManager.getAppliancePK(colApplianceIDs.get(0));
			// When several appliances share the address, only the first ID is examined.
			Appliance addedAppliance = 
				applianceManager.getAppliance(this.ctx, serverAppliancePK);
			
			// A discovered but not yet configured virtual server is updated, a configured one is rejected
			if(addedAppliance instanceof VMwareServerAppliance) {
				VMwareServerAppliance addedServerAppliance = (VMwareServerAppliance)addedAppliance;
				// Only a discovered, unconfigured server may be taken over; it is marked
				// configured and saved in place. An already configured one raises
				// CommandException.
				if(!addedServerAppliance.getConfigured()) {
					serverAppliance.setConfigured(true);
					applianceManager.updateAppliance(this.ctx, serverAppliance, false, false);
					sendEvent(new UpdateVirtualApplianceEvent(serverAppliancePK));
				} else {
					throw new CommandException(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.command.executor.impl.appliance.AddVMwareApplianceCommandExecutor.EXCEPTION_UNABLE_ADD_APPLIANCE_IP"));	
				}
			}
		} 
		//Device appliance was previously not discovered. Add new entry.
		else {
			// New servers are stored as configured in a two-step add, and the add event is sent
			// only after addApplianceFinish succeeds.
			serverAppliance.setConfigured(true);
			serverAppliancePK = (VMwareServerAppliancePK) applianceManager.addApplianceStart(getContext(),
					serverAppliance);
			
			applianceManager.addApplianceFinish(this.ctx, serverAppliancePK);
			sendEvent(new AddVirtualApplianceEvent(serverAppliancePK));
		}
		
		return serverAppliancePK;
	}
	


}
