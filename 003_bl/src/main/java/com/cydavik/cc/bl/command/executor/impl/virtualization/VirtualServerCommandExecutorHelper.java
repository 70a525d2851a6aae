/*
 * Keeps the inventory records for VMware appliances in step: it finds or creates the Node for a
 * virtual center, ESX host or virtual machine, then creates or refreshes that node's interfaces.
 * For a virtual machine, addOrUpdateVirtualMachineInterfaces gathers the node's current interfaces
 * and works through the selected RDP, VNC and SSH in-band interfaces, then the KVM interface and
 * the power interface. It then publishes one UpdateNodeEvent that carries the whole list. Each
 * interface kind passes through updateAuthenticatedInterface, which copies name and credentials
 * from a per-class template map. The context given to the constructor is passed to every
 * nodeManager.updateInterface call, and the logger is used only when sending events.
 */
package com.cydavik.cc.bl.command.executor.impl.virtualization;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.InterfaceActiveException;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.objects.dto.virtualization.VMwareVirtualMachineInterfaces;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.VirtualAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VirtualAppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.AuthenticatedInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMPowerInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.virtualization.VMKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.virtualization.pk.VMKVMPortPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.VirtualizationUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Helper class contains common functionality used by add and update virtual server.
 * 
 */
public class VirtualServerCommandExecutorHelper {
	
	/**
	 * Passed to every nodeManager.updateInterface call; adds through nodeManager.addInterface
	 * never receive it.
	 */
	private CommandExecutorContext ctx;
	/**
	 * Used only by sendEvent, for debug and warning messages.
	 */
	private Logger logger;
	
	public VirtualServerCommandExecutorHelper(CommandExecutorContext ctx, Logger logger) {
		this.ctx = ctx;
		this.logger = logger;
	}
	
	/** 
	 * Create a virtual node if one doesn't exist or get the existing virtual node.
	 */
    public NodePK addOrUpdateVirtualNode(VirtualAppliance virtualAppliance, NodeManager nodeManager) throws Exception {
        // This transient node only carries the name, type and entity id; it is saved only when no
        // node with that entity id exists yet.
        Node virtualNode = new Node();
        virtualNode.setName(virtualAppliance.getName());
        String nodeType = null;
        // The type comes from the runtime class: a VMwareVirtualCenter gives "controlsys", a
        // VMwareESX gives "vhost", and anything else, such as a VMwareVirtualMachine, gives
        // "vmachine".
        if(virtualAppliance instanceof VMwareVirtualCenter) {
            nodeType = "controlsys";
        } else if(virtualAppliance instanceof VMwareESX) {
            nodeType = "vhost";
        } else {
            nodeType = "vmachine";
        }
        virtualNode.setNodeType(nodeType);
        // The entity id comes from the appliance primary key, so calling this again for the same
        // appliance finds the same node instead of adding a second one.
        String virtualNodeEntityId = VirtualizationUtils.getVirtualNodeEntityIdFromPK((VirtualAppliancePK)virtualAppliance.getPrimaryKey());
        virtualNode.setEntityId(virtualNodeEntityId);
        Node existingVirtualNode = nodeManager.getNodeByEntityID(virtualNode.getEntityId());    // quickly check if node exists in the database
        if (existingVirtualNode != null) {
            // An existing node is returned as it is; its name and type are not refreshed from the
            // appliance.
            return (NodePK)existingVirtualNode.getPrimaryKey();
        } else {
            // If a virtual node by this name exists, tweak the current name to make it unique. This will still allow a new virtual node be added to the database
            if(nodeManager.getNodeByName(virtualNode.getName()) != null) {
                // Another node already uses this name under a different entity id, so nodeManager
                // supplies a unique variant and the new node is still added.
                virtualNode.setName(nodeManager.getUniqueNodeName(virtualNode.getName()));
            }
            // Returns the key that addNode produces for the newly stored node.
            return nodeManager.addNode(virtualNode);
        }
    }
    
    /**
     * Create or update virtual machine interfaces.
     * 
     * @param virtualMachine
     * @param vmNodePK
     * @param commonInterfaceInfo
     * @param topVirtualServerPorts
     * @param selectedInterfaces
     * @param vmRDPnterfaceType
     * @param vmVNCnterfaceType
     * @param vmSSHnterfaceType
     * @throws Exception
     */
    public void addOrUpdateVirtualMachineInterfaces(VMwareVirtualMachine virtualMachine, NodePK vmNodePK, Map commonInterfaceInfo, 
            ArrayList topVirtualServerPorts, VMwareVirtualMachineInterfaces selectedInterfaces, InterfaceType vmRDPnterfaceType,
            InterfaceType vmVNCnterfaceType, InterfaceType vmSSHnterfaceType, NodeManager nodeManager, ApplianceManager applianceManager) throws Exception {
        try {
            Interface newInterface = null;
            VMPowerInterface vmPowerInterface = null;
            RDPInterface rdpInterface = null;
            VNCInterface vncInterface = null;
            SSHInterface sshInterface = null;
            // find matching virtual machine interfaces by checking custom property with virtual machine appliance key
            Collection existingInterfaces = nodeManager.getInterfacesForNode(vmNodePK);
            for (Iterator iterator = existingInterfaces.iterator(); iterator.hasNext();) {
                Interface nodeInterface = (Interface) iterator.next();
                // If several interfaces of the same class match, the last one in iteration order
                // is kept.
                if ((virtualMachine.getPrimaryKey() != null) && (virtualMachine.getPrimaryKey().equals(nodeInterface.getCustomProperty()))) {
                    if(nodeInterface instanceof RDPInterface) {
                        rdpInterface = (RDPInterface)nodeInterface;
                    } else if(nodeInterface instanceof VNCInterface) {
                        vncInterface = (VNCInterface)nodeInterface;
                    } else if(nodeInterface instanceof SSHInterface) {
                        sshInterface = (SSHInterface)nodeInterface;
                    }
                }
                if(nodeInterface instanceof VMPowerInterface) {
                    vmPowerInterface = (VMPowerInterface)nodeInterface;
                }
            }
            if(existingInterfaces == null) {
                existingInterfaces = new ArrayList();
            }
            // A null selection skips only the in-band interfaces; the KVM and power interfaces
            // below are still processed.
            if (selectedInterfaces != null) {
               if(selectedInterfaces.isRdpChecked()) {
                   // The add flag makes the helper call addInterface instead of the change-checked
                   // updateInterface, and it is also passed on to updateAuthenticatedInterface.
                   boolean add = false;
                   if(rdpInterface == null) {
                       add = true;
                       rdpInterface = new RDPInterface();
                       // Only new interfaces are appended, so the final event lists them beside
                       // those already read from the node. An unchecked box leaves any existing
                       // interface of that kind in place; nothing is removed.
                       existingInterfaces.add(rdpInterface);
                   }
                   // The well-known ports are used: 3389 for RDP here, 5900 for VNC and 22 for SSH
                   // below.
                   addOrUpdateInBandInterface(add, virtualMachine, rdpInterface, 3389, commonInterfaceInfo, vmNodePK, vmRDPnterfaceType, nodeManager, applianceManager);
               }
               if(selectedInterfaces.isVncChecked()) {
                   boolean add = false;
                   if(vncInterface == null) {
                       add = true;
                       vncInterface = new VNCInterface();
                       existingInterfaces.add(vncInterface);
                   }
                   addOrUpdateInBandInterface(add, virtualMachine, vncInterface, 5900, commonInterfaceInfo, vmNodePK, vmVNCnterfaceType, nodeManager, applianceManager);
               }
               if(selectedInterfaces.isSshChecked()) {
                   boolean add = false;
                   if(sshInterface == null) {
                       add = true;
                       sshInterface = new SSHInterface();
                       existingInterfaces.add(sshInterface);
                   }
                   addOrUpdateInBandInterface(add, virtualMachine, sshInterface, 22, commonInterfaceInfo, vmNodePK, vmSSHnterfaceType, nodeManager, applianceManager);
               }
           }
           // addOrUpdateVmKvmInterface returns non-null only when it added an interface, so only
           // an added interface is appended here.
           newInterface = addOrUpdateVmKvmInterface(topVirtualServerPorts, virtualMachine, commonInterfaceInfo, vmNodePK, nodeManager, applianceManager);
           if(newInterface != null) {
               existingInterfaces.add(newInterface);
           }
           // The power interface is always handled. When the scan found none, a new one is created
           // and add is true, so it is inserted rather than updated.
           newInterface = addOrUpdateVmPowerInterface(vmPowerInterface == null, vmPowerInterface == null ? new VMPowerInterface() : vmPowerInterface, virtualMachine, commonInterfaceInfo, vmNodePK, nodeManager, applianceManager);
           if(newInterface != null) {
               existingInterfaces.add(newInterface);
           }
           // Sent only after every add or update above has completed. The event carries the node
           // key and the full collection of interfaces.
           sendEvent(new UpdateNodeEvent(vmNodePK, existingInterfaces));
        }catch(Exception e) {
            // The exception is rethrown unchanged; this catch adds no handling.
            throw e;
        }
        
    }
    
    /**
     * Add or update VIWeb interface which is needed for connecting to the VI Web Client web page
     *
     * @param virtualAppliance
     * @param parent
     * @param nodePK
     * @param interfaceType
     * @return
     * @throws Exception
     */
    public Interface addOrUpdateVIWebInterface(VMwareServerAppliance virtualAppliance, VMwareServerAppliance parent, NodePK nodePK, InterfaceType interfaceType, NodeManager nodeManager) throws Exception {
        VIWebInterface existingViWebInterface = null;
        // The first VIWebInterface found on the node is reused, so repeated calls refresh one
        // interface instead of adding another.
        Collection interfaces = nodeManager.getInterfacesForNode(nodePK);
        for (Iterator iterator = interfaces.iterator(); iterator.hasNext();) {
             Interface nodeInterface = (Interface) iterator.next();
             if (nodeInterface instanceof VIWebInterface) {
                 existingViWebInterface = (VIWebInterface)nodeInterface;
                 break;
             }
         }
        VIWebInterface viWebInterface = null;
        if(existingViWebInterface != null) {
            viWebInterface = existingViWebInterface;
        } else {
            viWebInterface = new VIWebInterface();
        }
        // Name, appliance key, type, node, host and check interval are overwritten on every call.
        // The host comes from the appliance's real IP address, while protocol and check interval
        // come from the parent.
        viWebInterface.setInterfaceName(virtualAppliance.getName());
        viWebInterface.setAppliancePK((VMwareAppliancePK)virtualAppliance.getPrimaryKey());
        viWebInterface.setType(interfaceType);
        viWebInterface.setNodePK(nodePK);
        viWebInterface.setHostAddress(virtualAppliance.getRealIpAddress());
        viWebInterface.setProtocol(parent.getProtocol());
        viWebInterface.setCheckInterval(parent.getCheckInterval());
        // When the appliance is the parent itself, port and credentials come directly from the
        // parent's own settings. Otherwise they come from the parent's common interface info
        // through updateAuthenticatedInterface.
        if(virtualAppliance.equals(parent)) {
            // Configured in topVirtualServerPanel user interface
            if("https".equalsIgnoreCase(parent.getProtocol())) {
                // The parent's TCP port is kept only for https; any other protocol stores a null
                // port.
                viWebInterface.setTcpPort(parent.getTcpPortNumber());
            } else {
                viWebInterface.setTcpPort(null);
            }
            // Credentials are cleared first, so when single sign-on is off no username or password
            // is stored.
            viWebInterface.setUsername(null);
            viWebInterface.setPassword(null);
            
            if(parent.getSingleSignOnEnabled()) {
                // A non-empty service account name takes precedence and keeps username and
                // password null; otherwise the parent's access credentials are copied.
                if((parent.getServiceAccountName() != null) && (parent.getServiceAccountName().length()>0)) {
                    viWebInterface.setServiceAccountSelected(true);
                    viWebInterface.setServiceAccountName(parent.getServiceAccountName());
                    viWebInterface.setUsername(null);
                    viWebInterface.setPassword(null);
                } else {
                    viWebInterface.setUsername(parent.getAccessUsername());
                    viWebInterface.setPassword(parent.getAccessPassword());
                }
            }
        } else {
            // Configured in topVirtualServerPortsPanel user interface
            updateAuthenticatedInterface(existingViWebInterface == null, viWebInterface, parent.getCommonInterfaceInfo(), virtualAppliance, nodeManager);
        }
        // Unlike the in-band path, this interface is saved on every call, whether or not anything
        // changed.
        if(existingViWebInterface != null) {
            nodeManager.updateInterface(ctx, viWebInterface);
        } else {
            nodeManager.addInterface(viWebInterface);
        }
        return viWebInterface;
    }
    
    /**
     * Add or update the VM KVM interface for a virtual machine whose port matches one of the given ports.
     * Returns the interface only when it was newly added.
     * 
     */
    public Interface addOrUpdateVmKvmInterface(ArrayList ports, VirtualAppliance virtualAppliance, 
            Map commonInterfaceInfo, NodePK nodePK, NodeManager nodeManager, ApplianceManager applianceManager) throws Exception {
        // Looks for a VMKVMPort whose key sub ID equals the VM key sub ID. A non-VM appliance or
        // an empty port list makes the method return null.
        for (Iterator it = ports.iterator(); it.hasNext();) {
            Port port = (Port) it.next();
            if (port instanceof VMKVMPort) {
                if(virtualAppliance instanceof VMwareVirtualMachine) {
                    VMKVMPort vmKVMPort = (VMKVMPort)port;
                    VMwareVirtualMachine virtualMachine = (VMwareVirtualMachine)virtualAppliance;
                    VMwareVirtualMachinePK virtualMachinePK = (VMwareVirtualMachinePK)virtualMachine.getPrimaryKey();
                    // A null VM sub ID never matches, so no KVM interface is created for it.
                    if((virtualMachinePK.getSubID() != null) && (virtualMachinePK.getSubID().equals(((VMKVMPortPK)vmKVMPort.getPrimaryKey()).getSubID()))) {
                        VMKVMInterface existingVmKvmInterface = null;
                        // Without a node key nothing is stored, even when a port matches.
                        if (nodePK == null) {
                            return null;
                        }
                        // Interfaces are looked up by the node id as a string. If there are
                        // several VMKVMInterfaces, the last one iterated is reused.
                        Collection existingInterfaces = nodeManager.getInterfacesByProperty("nodePK.id", nodePK.getId().toString());
                        if(existingInterfaces!=null) {
                            for (Iterator iterator = existingInterfaces.iterator(); iterator.hasNext();) {
                                Interface existingInterface = (Interface) iterator.next();
                                if(existingInterface instanceof VMKVMInterface) {
                                    existingVmKvmInterface = (VMKVMInterface)existingInterface;
                                }
                            }
                        }
                        VMKVMInterface vmKvmInterface;
                        if(existingVmKvmInterface != null) {
                            vmKvmInterface = existingVmKvmInterface;
                        } else {
                            vmKvmInterface = new VMKVMInterface();
                        }
                        // Every field is rewritten from the matched port and the VM, and the type
                        // is resolved from the interface class name.
                        vmKvmInterface.setAppliancePK(virtualMachinePK);
                        vmKvmInterface.setNodePK(nodePK);
                        vmKvmInterface.setPortPK((PortPK)port.getPrimaryKey());
                        vmKvmInterface.setApplicationPK(port.getApplicationPK());
                        vmKvmInterface.setType(nodeManager.getInterfaceTypeByInterfaceClass(vmKvmInterface.getClass().getName()));
                        vmKvmInterface.setInterfaceName(port.getPortName());
                        vmKvmInterface.setHostAddress(virtualMachine.getRealIpAddress());
                        vmKvmInterface.setCheckInterval(virtualMachine.getCheckInterval());
                        updateAuthenticatedInterface(existingVmKvmInterface==null, vmKvmInterface, commonInterfaceInfo, virtualAppliance, nodeManager);
                        // After an update the scan continues, so further ports with the same sub
                        // ID rewrite the same interface again. An add returns at once on the first
                        // matching port.
                        if(existingVmKvmInterface != null) {
                            nodeManager.updateInterface(ctx, vmKvmInterface);
                        } else {
                            nodeManager.addInterface(vmKvmInterface);
                            return vmKvmInterface;
                        }
                    }
                }
            }
        }
        return null;
        
    }
    
    /**
     * Add or update the VM power interface of a virtual machine. Returns the interface only when it was newly added.
     * 
     * @param add
     * @param viPowerInterface
     * @param virtualAppliance
     * @throws Exception
     */
    public Interface addOrUpdateVmPowerInterface(boolean add, VMPowerInterface viPowerInterface, VirtualAppliance virtualAppliance, 
            Map commonInterfaceInfo, NodePK nodePK, NodeManager nodeManager, ApplianceManager applianceManager) throws Exception {
        // The appliance key must be a VMwareAppliancePK, or this cast throws. All fields are
        // overwritten, and the interface is saved on every call: added when add is true, updated
        // otherwise.
        viPowerInterface.setAppliancePK((VMwareAppliancePK)virtualAppliance.getPrimaryKey());
        viPowerInterface.setType(nodeManager.getInterfaceTypeByInterfaceClass(viPowerInterface.getClass().getName()));
        viPowerInterface.setNodePK(nodePK);
        viPowerInterface.setHostAddress(virtualAppliance.getRealIpAddress());
        viPowerInterface.setCheckInterval(virtualAppliance.getCheckInterval());
        updateAuthenticatedInterface(add, viPowerInterface, commonInterfaceInfo, virtualAppliance, nodeManager);
        if (add) {
            nodeManager.addInterface(viPowerInterface);
            // Only a newly added interface is returned, so the caller can append it to its event
            // list.
            return viPowerInterface;
        } else {
            nodeManager.updateInterface(ctx, viPowerInterface);
        }
        return null;
        
    }
    
    /**
     * Saves an RDP, VNC or SSH interface for a virtual appliance, writing to the store only when
     * it is new or when a tracked value or its authentication fields changed.
     */
    public void addOrUpdateInBandInterface(boolean add, VirtualAppliance virtualAppliance, InBandInterface intface, Integer tcpPort, 
            Map commonInterfaceInfo, NodePK nodePK, InterfaceType interfaceType, NodeManager nodeManager, ApplianceManager applianceManager) throws Exception {
        // A null interface is ignored, and nothing is stored.
        if (intface != null) {
            boolean shouldUpdateInterface = false;
            // Only save changes to this interface if any of the parameters below change
            if ((nodePK != null) && (!nodePK.equals(intface.getNodePK())) || (tcpPort != null) && (!tcpPort.equals(intface.getTcpPort())) ||
                    (virtualAppliance.getIpAddress() != null) && (!virtualAppliance.getIpAddress().equals(intface.getHostAddress())) ||
                    (interfaceType != null) && (!interfaceType.equals(intface.getType())) ||
                    (virtualAppliance.getPrimaryKey() != null) && (!virtualAppliance.getPrimaryKey().equals(intface.getCustomProperty()))) {
                // Each check counts only when the new value is non-null and differs from the
                // stored one. For example, a stored port of 5900 with a new port of 5900 and all
                // else equal leaves the flag false. The host is compared with getIpAddress, not
                // getRealIpAddress.
                shouldUpdateInterface = true;
            }
            // Values are assigned even when null, so a null argument overwrites the stored value
            // without counting as a change.
            intface.setNodePK(nodePK);
            intface.setTcpPort(tcpPort);
            intface.setHostAddress(virtualAppliance.getIpAddress());
            intface.setType(interfaceType);
            // Storing the appliance key here is how addOrUpdateVirtualMachineInterfaces later
            // recognises this interface as belonging to the VM.
            intface.setCustomProperty((Object) virtualAppliance.getPrimaryKey());
            if(intface instanceof AuthenticatedInterface) {
                AuthenticatedInterface authInterface = (AuthenticatedInterface)intface;
                boolean authUpdated = updateAuthenticatedInterface(add, authInterface, commonInterfaceInfo, virtualAppliance, nodeManager);
                if(authUpdated) {
                    shouldUpdateInterface = true;
                }
            }
            // New interfaces are always inserted; existing ones are updated only when a change was
            // detected above.
            if (add) {
                nodeManager.addInterface(intface);
            } else if(shouldUpdateInterface) {
                nodeManager.updateInterface (ctx, intface);
            }
        }
    }
    
    /**
     * The template is the entry in commonInterfaceInfo keyed by the interface's fully qualified
     * class name. Fields are changed in memory only, and the method returns true when anything was
     * changed; saving is left to the caller.
     */
    public boolean updateAuthenticatedInterface(boolean add, AuthenticatedInterface intfaceToUpdate, Map commonInterfaceInfo, VirtualAppliance virtualAppliance, NodeManager nodeManager) throws InterfaceActiveException, InterfaceNotFoundException {
        boolean shouldUpdateInterface = false;
        AuthenticatedInterface interfaceInfo = null;
        if(commonInterfaceInfo != null && !commonInterfaceInfo.isEmpty()) {
            interfaceInfo = (AuthenticatedInterface)commonInterfaceInfo.get(intfaceToUpdate.getClass().getName());
        }
        // Only save changes to this interface if any of the parameters below change
        if(interfaceInfo != null) {
            String interfaceName = interfaceInfo.getInterfaceName();
            // A non-empty template name that differs is copied. An empty or null template name
            // falls back to the appliance name and always reports a change, even if the name was
            // already equal.
            if (interfaceName != null && interfaceName.length() > 0 && (!interfaceName.equals(intfaceToUpdate.getInterfaceName()))) {
                intfaceToUpdate.setInterfaceName(interfaceName);
                shouldUpdateInterface = true;
            } else if(interfaceName == null || interfaceName.length() == 0) {
                intfaceToUpdate.setInterfaceName(virtualAppliance.getName());
                shouldUpdateInterface = true;
            }
            // Selecting a service account switches the interface to that account and clears
            // username and password, but only when the account name differs from the stored one.
            if(interfaceInfo.isServiceAccountSelected() && !interfaceInfo.getServiceAccountName().equals(intfaceToUpdate.getServiceAccountName())) {
                intfaceToUpdate.setServiceAccountSelected(true);
                intfaceToUpdate.setServiceAccountName(interfaceInfo.getServiceAccountName());
                intfaceToUpdate.setUsername(null);
                intfaceToUpdate.setPassword(null);
                shouldUpdateInterface = true;
            } else if(((interfaceInfo.getUsername() != null) && (!interfaceInfo.getUsername().equals(intfaceToUpdate.getUsername()))) || ((interfaceInfo.getPassword() != null) && (!interfaceInfo.getPassword().equals(intfaceToUpdate.getPassword())))) {
                intfaceToUpdate.setServiceAccountSelected(false);
                intfaceToUpdate.setServiceAccountName(null);
                intfaceToUpdate.setUsername(interfaceInfo.getUsername());
                intfaceToUpdate.setPassword(interfaceInfo.getPassword());
                shouldUpdateInterface = true;
            }
        }
        // With no template, or a template without a name, the interface name follows the appliance
        // name. For example, appliance "vm01" and interface name "old" give "vm01" and a true
        // result.
        if ((interfaceInfo == null || interfaceInfo.getInterfaceName() == null) && ((virtualAppliance.getName() != null) && 
                (!virtualAppliance.getName().equals(intfaceToUpdate.getInterfaceName())))) {
            intfaceToUpdate.setInterfaceName(virtualAppliance.getName());
            shouldUpdateInterface = true;
        }
        return shouldUpdateInterface;
    }
    
    /**
     * Send the event to the {@link EventProcessor}
     * 
     * @param event - the event to send
     */
    public synchronized void sendEvent(final CCEvent event) {
        try {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_SEND_EVENT_BEGIN"));
            }
            // The processor is fetched from BeanHelper on each call rather than held in a field.
            EventProcessor eventProcessor = BeanHelper.getEventProcessor();
            eventProcessor.processEvent(event);
        } catch (EventProcessorException e) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_SEND_EVENT_EXCEPTION"), e);
            }
        } finally {
            // The end message is logged in finally, so it appears whether processing succeeded or
            // failed.
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_SEND_EVENT_END"));
            }
        }
    }
}
