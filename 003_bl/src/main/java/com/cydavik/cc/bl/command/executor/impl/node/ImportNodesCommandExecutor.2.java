package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.appliance.category.association.AssociationManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.ImportNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.ImportNodesCommandResult;
import com.cydavik.cc.bl.event.objects.node.AddNodeEvent;
import com.cydavik.cc.bl.event.objects.system.CCFileTransferOperationEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.CatElement;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.DracKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.DracPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IPMIInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IloKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IloPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IntegrityILO2PowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.Node;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.OOBKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.OOBSerialInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.PowerIQInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.PowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RDPInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RsaKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RsaPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.SSHInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.TelnetInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.VNCInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.WebInterface;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.category.pk.ElementPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IntegrityILO2PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.EnablePortsResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Level;

/**
 * Executor to Node, Interface bulk import.
 */

@SuppressWarnings("serial")
public class ImportNodesCommandExecutor extends AbstractCommandExecutor {

	private Integer importFailed;
	private Integer importSucceeded;
	private Integer duplicateRecords;
    private Collection collErrors;

    Collection <Interface> importedInterfacesForEvent = new ArrayList<Interface>();
    
	NodeManager nodeManager = BeanHelper.getNodeManager();
	CategoryManager categoryManager = BeanHelper.getCategoryManager();
	AssociationManager assoManager = BeanHelper.getAssociationManager();
	NodeSecurityManager securityManager = BeanHelper.getNodeSecurityManager();
	ApplianceManager applianceManager = BeanHelper.getApplianceManager();

	private Collection <Node> collImportedNodes;
    private Collection <OOBKVMInterface> collImportedKvmInterfaces;
    private Collection <OOBSerialInterface> collImportedSerialInterfaces;
    private Collection <RDPInterface> collImportedRdpInterfaces;
    private Collection <SSHInterface> collImportedSSHInterfaces;
    private Collection<TelnetInterface> collImportedTelnetInterfaces;
    private Collection<VNCInterface> collImportedVncInterfaces;
    private Collection<WebInterface> collImportedWebInterfaces;
    private Collection<DracKVMInterface> collImportedDracKVMInterfaces;
    private Collection<DracPowerInterface> collImportedDracPowerInterfaces;
    private Collection<IloKVMInterface> collImportedIloKVMInterfaces;
    private Collection<IloPowerInterface> collImportedIloPowerInterfaces;
    private Collection<IntegrityILO2PowerInterface> collImportedIntILO2PowerInterfaces;
    private Collection<RsaKVMInterface> collImportedRsaKVMInterfaces;
    private Collection<RsaPowerInterface> collImportedRsaPowerInterfaces;
    private Collection<IPMIInterface> collImportedIpmiInterfaces;
    private Collection<PowerInterface> collImportedPowerInterfaces;
    private Collection<PowerIQInterface> collImportedPowerIQInterfaces;
    private Collection<CatElement> collImportedCatElementInterfaces;

	//A list of successfully imported persistable DRAC KVM and Power interfaces used for updating them after based on HostAddress
    Collection<DRACKVMInterface> importedPersistableDracKvmInterfaces;
    Collection<DRACPowerControlInterface> importedPersistableDracPowerInterfaces;
    //A list of successfully imported persistable iLO KVM and Power interfaces used for updating them after based on HostAddress
    Collection<RILOKVMInterface> importedPersistableIloKvmInterfaces = new ArrayList<RILOKVMInterface>();
    Collection<RILOPowerControlInterface> importedPersistableIloPowerInterfaces = new ArrayList<RILOPowerControlInterface>();
    Collection<IntegrityILO2PowerControlInterface> importedPersistableIntILO2PowerInterfaces = 
    		new ArrayList<IntegrityILO2PowerControlInterface>();
    //A list of successfully imported persistable RSA KVM and Power interfaces used for updating them after based on HostAddress
    Collection<RSAKVMInterface> importedPersistableRsaKvmInterfaces = new ArrayList<RSAKVMInterface>();
    Collection<RSAPowerControlInterface> importedPersistableRsaPowerInterfaces = new ArrayList<RSAPowerControlInterface>();
    
    //Maps the kvm port id to the KVM interface name (interface name or port and slot number, plus appliance id)
    private HashMap<String, String> initialPortIdToKvmInterfaceNameMap;
    //Maps the serial port id to the serial interface name (interface name or port number, plus appliance id)
    private HashMap<String, String> initialPortIdToSerialInterfaceNameMap;
    //Maps the kvm/serial port id to the node name
    private HashMap<String, String> initialPortIdToNodeNameMap;
    //Maps the id of each enabled kvm/serial port to its port name and appliance id.
    private HashMap<String, String> addedPortIdToPortNameMap;
    //List of nodes that were originally passed in for Import.
    private Collection <Node> nodeListForComparison;
	
    /**
     * Runs the bulk import in six stages. First it resolves the device ports for KVM and serial
     * interfaces. Then it enables those ports and updates them, and imports nodes together with
     * their IP-based and power interfaces. Next it imports interfaces whose node was not in the
     * node list, pairs KVM and power interfaces that share a host address, and attaches category
     * elements. Failures are collected in collErrors and counted, and they never end the run. Only
     * an exception escaping a stage reaches the outer catch, which ends the remaining stages; the
     * counts and the result are still built from whatever was imported up to that point.
     */
    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {
        try{
        	auditTrailLogger.info(MessageCode.IMPORT_CSVFILE_STARTED, new Object[] { "Node" });
        	ImportNodesCommand importNodesCommand = (ImportNodesCommand)cmd;
            
            Collection <Node> collNodes = importNodesCommand.getCollNodes();
            Collection<OOBKVMInterface> collKvmInterfaces = importNodesCommand.getCollKvmInterfaces();
            Collection<OOBSerialInterface> collSerialInterfaces = importNodesCommand.getCollSerialInterfaces();
            Collection<RDPInterface> collRdpInterfaces = importNodesCommand.getCollRdpInterfaces();
            Collection<SSHInterface> collSSHInterfaces = importNodesCommand.getCollSSHInterfaces();
            Collection<TelnetInterface> collTelnetInterfaces = importNodesCommand.getCollTelnetInterfaces();
            Collection<VNCInterface> collVncInterfaces = importNodesCommand.getCollVncInterfaces();
            Collection<WebInterface> collWebInterfaces = importNodesCommand.getCollWebInterfaces();
            Collection<DracKVMInterface> collDracKVMInterfaces = importNodesCommand.getCollDracKVMInterfaces();
            Collection<DracPowerInterface> collDracPowerInterfaces = importNodesCommand.getCollDracPowerInterfaces();
            Collection<IloKVMInterface> collIloKVMInterfaces = importNodesCommand.getCollIloKVMInterfaces();
            Collection<IloPowerInterface> collIloPowerInterfaces = importNodesCommand.getCollIloPowerInterfaces();
            Collection<IntegrityILO2PowerInterface> collILO2PowerInterfaces = importNodesCommand.getCollIntILO2PowerInterfaces();
            Collection<RsaKVMInterface> collRsaKVMInterfaces = importNodesCommand.getCollRsaKVMInterfaces();
            Collection<RsaPowerInterface> collRsaPowerInterfaces = importNodesCommand.getCollRsaPowerInterfaces();
            Collection<IPMIInterface> collIpmiInterfaces = importNodesCommand.getCollIpmiInterfaces();
            Collection<PowerInterface> collPowerInterfaces = importNodesCommand.getCollPowerInterfaces();
            Collection<PowerIQInterface> collPowerIQInterfaces = importNodesCommand.getCollPowerIQInterfaces();
            Collection<CatElement> collCatElementInterfaces = importNodesCommand.getCollCatElementInterfaces();
            
            collImportedNodes = new ArrayList<Node>();
            collImportedKvmInterfaces = new ArrayList<OOBKVMInterface>();
            collImportedSerialInterfaces = new ArrayList<OOBSerialInterface>();
            collImportedRdpInterfaces = new ArrayList<RDPInterface>();
            collImportedSSHInterfaces = new ArrayList<SSHInterface>();
            collImportedTelnetInterfaces = new ArrayList<TelnetInterface>();
            collImportedVncInterfaces = new ArrayList<VNCInterface>();
            collImportedWebInterfaces = new ArrayList<WebInterface>();
            collImportedDracKVMInterfaces = new ArrayList<DracKVMInterface>();
            collImportedDracPowerInterfaces = new ArrayList<DracPowerInterface>();
            collImportedIloKVMInterfaces = new ArrayList<IloKVMInterface>();
            collImportedIloPowerInterfaces = new ArrayList<IloPowerInterface>();
            collImportedIntILO2PowerInterfaces = new ArrayList<IntegrityILO2PowerInterface>();
            collImportedRsaKVMInterfaces = new ArrayList<RsaKVMInterface>();
            collImportedRsaPowerInterfaces = new ArrayList<RsaPowerInterface>();
            collImportedIpmiInterfaces = new ArrayList<IPMIInterface>();
            collImportedPowerInterfaces = new ArrayList<PowerInterface>();
            collImportedPowerIQInterfaces = new ArrayList<PowerIQInterface>();
            collImportedCatElementInterfaces = new ArrayList<CatElement>();
            
            importedPersistableDracKvmInterfaces = new ArrayList<DRACKVMInterface>();
            importedPersistableDracPowerInterfaces = new ArrayList<DRACPowerControlInterface>();
            importedPersistableIloKvmInterfaces = new ArrayList<RILOKVMInterface>();
            importedPersistableIloPowerInterfaces = new ArrayList<RILOPowerControlInterface>();
            importedPersistableIntILO2PowerInterfaces = 
            		new ArrayList<IntegrityILO2PowerControlInterface>();
            importedPersistableRsaKvmInterfaces = new ArrayList<RSAKVMInterface>();
            importedPersistableRsaPowerInterfaces = new ArrayList<RSAPowerControlInterface>();

            initialPortIdToKvmInterfaceNameMap = new HashMap<String, String> ();
            initialPortIdToSerialInterfaceNameMap = new HashMap<String, String> ();
            initialPortIdToNodeNameMap = new HashMap <String, String> ();
            addedPortIdToPortNameMap = new HashMap<String, String>();
            
    		//Save the original node list, since we will be using it further.
    		nodeListForComparison = new ArrayList <Node> (collNodes);

    		collErrors = new ArrayList ();
	    	this.importFailed = 0;
	    	importSucceeded = 0;
	    	duplicateRecords = 0;
            
            //create a port list used to enable all relevant ports for the KVM and serial interfaces.
            Collection portList = new ArrayList<Port>();
            //create a port list used to update all port information.
            Collection <UpdatePortData> updatePortList = new ArrayList<UpdatePortData>();
            
            //process all KVM interfaces first.
            for (OOBKVMInterface kvm : collKvmInterfaces) {
            	//Get node description related with the node
            	String nodeDescription = "";
            	
            	// If several nodes share the name, the last one's description wins. If none
            	// matches, the description stays empty.
            	for (Node node : collNodes) {
            		if (node.getNodeName().equals(kvm.getNodeName()))
            			nodeDescription = node.getNodeDescription();
            	}
            	
                //before adding interface, remove correspondent node from the list
                Iterator<Node> nodeIterator = collNodes.iterator();
                
                while (nodeIterator.hasNext()) {
                    Node dtoNode = nodeIterator.next();

                    // Removing the node here keeps the node loop further down from creating it.
                    // The node name and description travel with the port update data instead.
                    if (kvm.getNodeName().equals(dtoNode.getNodeName())) {
                        nodeIterator.remove();
                    }
                }
                
                //process interfaces on device ports and interfaces on blades
                if (kvm.getSlotNumber() == null) {
                	//KVM interface assigned directly to a device port (i.e. slotNumber is not set)                
	            	Appliance appliance = findDeviceByName(kvm.getDeviceName(), kvm.getLineNumber(), false, true);
	                if (appliance == null) {
	                	continue;
	                }
	
	                // A port number that is not numeric throws here. The outer catch then ends the
	                // whole import, not just this line.
	                Integer portNumber = Integer.parseInt(kvm.getPortNumber());
	                Port port = findPort(appliance, portNumber, "KVM");
	
	                Port virtualPort = null;
	                                                                
	                // Only a port that was found directly on the device is checked against
	                // allowAddNode. A port reached through a virtual blade port is not checked
	                // here.
	                if ((port != null) && !allowAddNode(port)) {
	                    collErrors.add(new ErrorMessage(kvm.getLineNumber(), 
	                             CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.CANNOT_ADD_PORT"),
	                             1));
	                    // Adds two because the node was already removed from collNodes above. The
	                    // node will not be imported on its own, so the interface and its node both
	                    // count as failed.
	                    importFailed += 2;
	                    continue;
	                }
	                                
	
	                if (port == null) {
	                    //Look into the virtual blade ports, maybe that is where the port is found.
	                    Collection collVirtualPorts = getVirtualBladePorts(appliance);
	                    Iterator virtualPortIterator = collVirtualPorts.iterator(); 
	                    while (virtualPortIterator.hasNext()) {
	                         // virtualPort keeps the last port visited. When a match breaks the
	                         // loop, this is the virtual port that leads to the found port, and it
	                         // is enabled with it below.
	                         virtualPort = (Port)virtualPortIterator.next();
	        				 
	        				 Appliance virtualAppliance = applianceManager.getApplianceConnectedToPort((PortPK)virtualPort.getPrimaryKey());
	        				 if (virtualAppliance != null) {
		        				 Integer pNumber = Integer.parseInt(kvm.getPortNumber());
		        				 port = findPort(virtualAppliance,pNumber, "KVM");
		        			 
		        				 if (port != null)
		        					 break;
	        				 }
	                    }
	                }
	                
	            	if (port == null) {
	                    collErrors.add(new ErrorMessage(kvm.getLineNumber(),
	                            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_CANNOT_FIND"),
	                            1));
	                    // Counts two for the same reason as the refused-port case above: the node
	                    // row went with this interface and is now lost too.
	                    importFailed += 2;
	                    continue;
	                }
	
	            	//if either physical or virtual ports were found, set that port to be enabled.
	                if (!(port.getIsEnabled()) && !isPortInPortList (portList, port)) {
	                	//need to set physical & virtual port.
	                    addToUpdatePortDataList(updatePortList, port, kvm.getPortName(), kvm.getNodeName(), 
								   nodeDescription, kvm.getInterfaceName(), kvm.getDescription(), 
								   null,null,null, kvm.getLineNumber());
	                    portList.add(port);
	
	                    // The virtual blade port is enabled together with the target port, so the
	                    // path to the port is usable as well.
	                    if (virtualPort != null && !virtualPort.getIsEnabled() && !isPortInPortList(portList,virtualPort))
	                        portList.add(virtualPort);
	                    
    					// The key is cydavikPortId with the port's numeric id appended. For
    					// cydavikPortId "A" and port id 7 the key is "A7". The value is the
    					// interface name, or "kvm" plus the port number, followed by "-" and the
    					// appliance id. Port 3 on appliance 12 with no interface name gives
    					// "kvm3-12". The matching loop after addPorts rebuilds this exact string,
    					// so both places must change together.
    					initialPortIdToKvmInterfaceNameMap.put(port.getCydavikPortId() + ((PortPK)port.getPrimaryKey()).getId(), 
    														   (kvm.getInterfaceName()!=null?kvm.getInterfaceName():("kvm"+kvm.getPortNumber()))+"-"+((AppliancePK)appliance.getPrimaryKey()).getId());
    					initialPortIdToNodeNameMap.put(port.getCydavikPortId() + ((PortPK)port.getPrimaryKey()).getId(), 
													   kvm.getNodeName());	                    					
	                }
	    			else {
	                    collErrors.add(new ErrorMessage(kvm.getLineNumber(),
	                            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_ALREADY_CONFIGURED"),
	                            0));
	                    // A port that is already enabled, or already claimed by an earlier line of
	                    // this import, counts as a duplicate for both the interface and its node.
	                    // Error level 0 is used here, while the failures above use 1.
	                    duplicateRecords += 2;
	                    continue;
	                }
                }
                else { //KVM interface for the blade								            			
		            //Assigned to a blade. Find this blade.
		            Appliance appliance = findDeviceByName(kvm.getDeviceName(), kvm.getLineNumber(), false, true);
		            if (appliance == null) {
		            	continue;
		            }
		            
		            Integer portNumber = Integer.parseInt(kvm.getPortNumber());
		
		            // For a blade, the port number names the device port the chassis hangs on. The
		            // slot number then picks the blade's KVM port on that chassis.
		            Port bladePort = findPort(appliance, portNumber, "KVM");
		
		            Port blade = null;
		            
		            //Get the actual blade.
		            if (bladePort != null) {
		            	// A slot number that is not numeric throws here and ends the import
		            	// through the outer catch.
		            	Integer slotNumber = Integer.parseInt(kvm.getSlotNumber());
		            	Appliance bladeAppliance = applianceManager.getApplianceConnectedToPort((PortPK)bladePort.getPrimaryKey());
	        			 		
		            	// The slot lookup is done only when the appliance on that port is a
		            	// BladeChassis. Anything else leaves blade null and produces the
		            	// cannot-find error.
		            	if (bladeAppliance != null && bladeAppliance instanceof BladeChassis) {
		            		blade = findPort(bladeAppliance, slotNumber, "KVM");
	        			 
		            	}
		            }
		            
		            if (blade == null) {
		            	collErrors.add(new ErrorMessage(kvm.getLineNumber(),
	                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_CANNOT_FIND"),
	                        1));
		            	importFailed += 2;
	                    continue;
		            }
		            
		            //Found a blade. Check it's KVM port.
	                if (!(blade.getIsEnabled()) && !isPortInPortList (portList, blade)) {
	                	//need to set blade's KVM port and the device port the blade chassis is connected to (if not done yet).
	                    addToUpdatePortDataList(updatePortList, blade, kvm.getPortName(), kvm.getNodeName(), 
								   nodeDescription, kvm.getInterfaceName(), kvm.getDescription(), 
								   null,null,null, kvm.getLineNumber());
	                    portList.add(blade);
	
	                    // The chassis port is enabled only once, even when several blades behind
	                    // it are imported.
	                    if (bladePort != null && !bladePort.getIsEnabled() && 
	                    	!isPortInPortList(portList,bladePort))
	                        portList.add(bladePort);
	                    
    					// The blade form adds the slot number. Port 3, slot 2 on appliance 12
    					// gives "kvm3-2-12". The matching loop builds the same pattern when
    					// getSlotNumber() is not null.
    					initialPortIdToKvmInterfaceNameMap.put(blade.getCydavikPortId() + ((PortPK)blade.getPrimaryKey()).getId(), 
    													       (kvm.getInterfaceName()!=null?kvm.getInterfaceName():("kvm"+kvm.getPortNumber()+"-"+kvm.getSlotNumber()))+"-"+((AppliancePK)appliance.getPrimaryKey()).getId());
    					initialPortIdToNodeNameMap.put(blade.getCydavikPortId() + ((PortPK)blade.getPrimaryKey()).getId(), 
												       kvm.getNodeName());

		            }
		            else {
	    				collErrors.add(new ErrorMessage(kvm.getLineNumber(),
	                            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_ALREADY_CONFIGURED"),
	                            0));
	                    duplicateRecords += 2;
	                    continue;
		            }
        		}		            	
            }

            //process all Serial interfaces
            for (OOBSerialInterface serial : collSerialInterfaces) {
            	//Get node description related with the node
            	String nodeDescription = "";
            	
            	for (Node node : collNodes) {
            		if (node.getNodeName().equals(serial.getNodeName()))
            			nodeDescription = node.getNodeDescription();
            	}
            	
                //before adding interface, remove correspondent node from the list
                Iterator<Node> nodeIterator = collNodes.iterator();
                
                while (nodeIterator.hasNext()) {
                    Node dtoNode = nodeIterator.next();

                    if (serial.getNodeName().equals(dtoNode.getNodeName())) {
                        nodeIterator.remove();
                    }
                }
            	
                Appliance appliance = findDeviceByName(serial.getDeviceName(), serial.getLineNumber(), false, true);
                if (appliance == null) {
                	continue;
                }

                Integer portNumber = Integer.parseInt(serial.getPortNumber());
                Port port = findPort(appliance, portNumber, "SERIAL");

                Port virtualPort = null;

                if (port == null) {
                    collErrors.add(new ErrorMessage(serial.getLineNumber(),
                    		CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_CANNOT_FIND"),
                            1));

                    importFailed += 2;
                    continue;
                }

                // A serial port has no virtual blade fallback. It must exist directly on the
                // device.
                if (!(port.getIsEnabled()) && !isPortInPortList (portList,port)) {					            
                	portList.add(port);
                	
                    // Unlike KVM, serial lines carry baud rate, parity and flow control into the
                    // port update.
                    addToUpdatePortDataList(updatePortList, port, serial.getPortName(), serial.getNodeName(), 
                    						nodeDescription, serial.getInterfaceName(), serial.getDescription(), 
                    						serial.getBaudRate(),serial.getParity(),serial.getFlowControl(),
                    						serial.getLineNumber());

                	// The serial name follows the same scheme with "serial" as prefix. Port 5 on
                	// appliance 12 gives "serial5-12". It must match the string rebuilt in the
                	// serial matching loop below.
                	initialPortIdToSerialInterfaceNameMap.put(port.getCydavikPortId() + ((PortPK)port.getPrimaryKey()).getId(), 
                													    (serial.getInterfaceName()!=null?serial.getInterfaceName():("serial"+serial.getPortNumber()))+"-"+((AppliancePK)appliance.getPrimaryKey()).getId());
					initialPortIdToNodeNameMap.put(port.getCydavikPortId() + ((PortPK)port.getPrimaryKey()).getId(), 
																serial.getNodeName());	                    	
                }
                else {
    				collErrors.add(new ErrorMessage(serial.getLineNumber(),
                            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_ALREADY_CONFIGURED"),
                            0));
                    duplicateRecords += 2;
                    continue;
                }
            }

            
            //Enable relevant ports
    		EnablePortsResult result = null;
        	if (!portList.isEmpty()) {
        		try {
        	        // Every collected port is enabled in one call. The returned enabledPorts, not
        	        // portList, decide what is reported as imported.
        	        result = addPorts(ctx.getEJBSessionContext().getUserTransaction(), portList, true);
        		}
        		catch (Exception ex) {
        			logger.info(ex.getMessage());
        		}
        	}
        	
        	// When addPorts throws, the exception is only logged and result stays null. The map
        	// below is then empty and no KVM or serial interface or node is reported as imported
        	// for this run.
        	if (result != null) {
        		@SuppressWarnings("unchecked")
				Collection <Port> enabledPorts = result.enabledPorts;
        		for (Port enabledPort : enabledPorts) {
        			// The key uses the same cydavikPortId plus port id form as the initial maps,
        			// so lookups below line up only if all of them build keys the same way.
        			addedPortIdToPortNameMap.put(enabledPort.getCydavikPortId() + ((PortPK)enabledPort.getPrimaryKey()).getId(), 
        											   enabledPort.getPortName() + "-" + enabledPort.getAppliancePK().getId());        			
        		}
        	}
        	        	        	
        	//Record the interfaces and nodes whose ports were enabled.
        	Iterator <String> it = addedPortIdToPortNameMap.keySet().iterator();        	
        	while (it.hasNext()) {
        		String key = it.next();
        		
        		//First check if it's on kvm port map.
        		if (this.initialPortIdToKvmInterfaceNameMap.containsKey(key)) {
        			String kvmInterfaceName = this.initialPortIdToKvmInterfaceNameMap.get(key);

        			Iterator <OOBKVMInterface> kvmIterator = collKvmInterfaces.iterator();
        			while (kvmIterator.hasNext()) {
        				OOBKVMInterface kvmIface = kvmIterator.next();
        				
        				//Find corresponding appliance to determine it's ID
        				Appliance app = findDeviceByName(kvmIface.getDeviceName(), kvmIface.getLineNumber(), false, false);				            
        				// If the device cannot be found now, the rebuilt name ends in a bare "-"
        				// and can never equal a stored name, so this interface is not reported as
        				// imported.
        				Integer kvmAppId = null;
        				if (app != null) {
        					kvmAppId = ((AppliancePK)app.getPrimaryKey()).getId();
        				}
        				
        				//Name is either user defined or assigned internally, together with interface port-id.
        				//Appliance ID is used as well.
        				String tmpStr = 
        					((kvmIface.getInterfaceName()!=null?kvmIface.getInterfaceName():("kvm"+kvmIface.getPortNumber()+
        																																			 (kvmIface.getSlotNumber()!=null?("-"+kvmIface.getSlotNumber()):"")))+"-"+ 
        																																			 (kvmAppId!=null?(Integer.toString(kvmAppId)):""));
        				
    					// A match means this interface's port was really enabled by addPorts. Only
    					// the first matching CSV line is recorded, because the loop breaks.
    					if (tmpStr.equals(kvmInterfaceName)) {
			        			collImportedKvmInterfaces.add(kvmIface);
			        			break;
    					}
    				}        				
        		}

        		//check if it's on serial port map.
        		if (this.initialPortIdToSerialInterfaceNameMap.containsKey(key)) {        			        			
        			String serialInterfaceName = this.initialPortIdToSerialInterfaceNameMap.get(key);
        			
        			Iterator <OOBSerialInterface> serialIterator = collSerialInterfaces.iterator();
        			while (serialIterator.hasNext()) {
        				OOBSerialInterface serialIface = serialIterator.next();
        					
        				//Find corresponding appliance to determine it's ID
        				Appliance app = findDeviceByName(serialIface.getDeviceName(), serialIface.getLineNumber(), false, false);				            
        				Integer serAppId = null;
        				if (app != null) {
        					serAppId = ((AppliancePK)app.getPrimaryKey()).getId();
        				}

        				//Name is either user defined or assigned internally, together with the port-id.
        				//Appliance ID is used as well.
        				String tmpStr = 
        					(serialIface.getInterfaceName()!=null?serialIface.getInterfaceName():("serial"+serialIface.getPortNumber()))+"-"+
        																			(serAppId!=null?(Integer.toString(serAppId)):"");
        				
        				
        				if (tmpStr.equals(serialInterfaceName)) {
			        			collImportedSerialInterfaces.add(serialIface);
			        			break;
    					}	        			
        			}
        		}

        		//Also, find node that was associated with the port.	        			
        		if (this.initialPortIdToNodeNameMap.containsKey(key)) {
        			// The node is taken from nodeListForComparison because collNodes no longer
        			// holds nodes that own a KVM or serial interface.
        			String nodeName = this.initialPortIdToNodeNameMap.get(key);
	        			// Search through the original node list
	        			for (Node nd : nodeListForComparison) {
	        				if (nd.getNodeName().equals(nodeName)) {
	        					// A node that owns both a KVM and a serial interface, or several
	        					// of them, is added once per enabled port. Each addition raises
	        					// importSucceeded.
	        					collImportedNodes.add(nd);
	        					break;
	        				}
	        			}        			        			
        		}
        	}
        	
            //Update KVM and serial ports to the necessary values.
        	if (!updatePortList.isEmpty()) {
        		try {
            		// Ports are updated after enabling and after the imported lists are filled. An
            		// update failure is only logged and does not remove anything from the imported
            		// lists.
            		updatePorts(ctx.getEJBSessionContext().getUserTransaction(), updatePortList);
        		}
        		catch (Exception ex) {
        			logger.info(ex.getMessage());
        		}
        	}
            

            for (Node dtoNode : collNodes) {
		        // Reset for every node so that each AddNodeEvent carries only this node's
		        // interfaces.
		        importedInterfacesForEvent= new ArrayList<Interface>();
                boolean isNodeExists = false;
                boolean nodeAdded = false;
                NodePK primaryKey = null;
    			boolean isDuplicate = false;
                com.cydavik.cc.bl.objects.persistable.node.Node nodeToImport = 
                            nodeManager.getNodeByName(dtoNode.getNodeName());
                // A node that already exists is never changed. None of its listed interfaces is
                // added, each one counts as a duplicate, and each is removed from its list so it
                // is not imported as a remaining interface later.
                if(nodeToImport != null){
                	collErrors.add(new ErrorMessage(dtoNode.getLineNumber(),
                            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.NodeManagerBean.EXCEPTION_DUPLICATE_NODE",new String[]{dtoNode.getNodeName()}),
                            0));
                	isDuplicate = true;
    				duplicateRecords++;
    				if(logger.isEnabledFor(Level.WARN)) logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.NodeManagerBean.EXCEPTION_DUPLICATE_NODE",
                            new String[]{dtoNode.getNodeName()}));
                    isNodeExists = true;
                } //if node is not found, add it to the database 
                if(!isNodeExists){
	                nodeToImport = new com.cydavik.cc.bl.objects.persistable.node.Node();
	                nodeToImport.setName(dtoNode.getNodeName());
	                nodeToImport.setDescription(dtoNode.getNodeDescription());
	                nodeToImport.setNodeType("standard");
	      		
                	// Each new node gets its own transaction, opened before addNode. It is
                	// committed or rolled back after all its interfaces have been tried.
                	ctx.getEJBSessionContext().getUserTransaction().begin();
					
					primaryKey = nodeManager.addNode(nodeToImport);
					nodeAdded = true;
                }
                int totalInterfacesAdded=0;
                //import RDP Interfaces for the node
                Iterator<RDPInterface> rdpIterator = collRdpInterfaces.iterator();
                while (rdpIterator.hasNext()) {
                    RDPInterface rdp = rdpIterator.next();

                    if (rdp.getNodeName().equals(dtoNode.getNodeName())) {

	    				// primaryKey is null only if addNode returned null. In that case the
	    				// interfaces are skipped, but they are still removed from their lists
	    				// below.
	    				if(nodeAdded && primaryKey !=null){// Add interface only if node was successfully added
							boolean interfaceAdded = addRdpInterface(rdp, primaryKey,false);
							
							if(interfaceAdded){
								collImportedRdpInterfaces.add(rdp);
								totalInterfacesAdded++;
							}
							else {
								// While no interface of this node has been added, a failure counts
								// two, the interface and the node. If every interface fails, the
								// node is rolled back. Once one interface is in, further failures
								// count one, because the node will be kept.
								if(totalInterfacesAdded > 0){
								importFailed++;
								}else {
								importFailed+=2;
								}
							}
	    				}
	    				if(isDuplicate){
	    					duplicateRecords++;
	    				}
						// Removing matched interfaces leaves only those whose node name matches no
						// node in collNodes. The loops after the node loop import those as
						// remaining interfaces.
						rdpIterator.remove();
                    }
                }

                //import Telnet Interfaces for the node
                Iterator<TelnetInterface> telnetIterator = collTelnetInterfaces.iterator();
                while (telnetIterator.hasNext()) {
                    TelnetInterface telnet = telnetIterator.next();

                    if (telnet.getNodeName().equals(dtoNode.getNodeName())) {
	    				if(nodeAdded && primaryKey !=null){// Add interface only if node was successfully added
	                        boolean interfaceAdded = addTelnetInterface(telnet, primaryKey,false);
	                        if(interfaceAdded){
								collImportedTelnetInterfaces.add(telnet);
								totalInterfacesAdded++;
	                        }
	                            else {
								if(totalInterfacesAdded > 0){
								importFailed++;
								}else {
								importFailed+=2;
								}
								}
	    				}
	    				if(isDuplicate){duplicateRecords++;
	    				}
	                    telnetIterator.remove();
                    }
                }
                //import VNC Interfaces for the node
                Iterator<VNCInterface> vncIterator = collVncInterfaces.iterator();
                while (vncIterator.hasNext()) {
                    VNCInterface vnc = vncIterator.next();

                    if (vnc.getNodeName().equals(dtoNode.getNodeName())) {
	    				if(nodeAdded && primaryKey !=null){// Add interface only if node was successfully added
	                        boolean interfaceAdded = addVncInterface(vnc, primaryKey,false);
	                        if(interfaceAdded){
								collImportedVncInterfaces.add(vnc);
								totalInterfacesAdded++;
	                        }
	                            else {
								if(totalInterfacesAdded > 0){
								importFailed++;
								}else {
									importFailed+=2;
								}
								}
	    				}
	    				if(isDuplicate){duplicateRecords++;
	    				}
						vncIterator.remove();
                    }
                }
                //import ssh Interfaces for the node
                Iterator<SSHInterface> sshIterator = collSSHInterfaces.iterator();
                while (sshIterator.hasNext()) {
                    SSHInterface ssh = sshIterator.next();

                    if (ssh.getNodeName().equals(dtoNode.getNodeName())) {
	    				if(nodeAdded && primaryKey !=null){// Add interface only if node was successfully added
	                        boolean interfaceAdded = addSshInterface(ssh, primaryKey,false);
	                        if(interfaceAdded){
								collImportedSSHInterfaces.add(ssh);
								totalInterfacesAdded++;
	                        }
	                            else {
								if(totalInterfacesAdded > 0){
								importFailed++;
								}else {
									importFailed+=2;
								}
								}
	    				}
	    				if(isDuplicate){duplicateRecords++;
	    				}
	                    sshIterator.remove();
                    }
                }
                //import web Interface for the node
                Iterator<WebInterface> webIterator = collWebInterfaces.iterator();
                while (webIterator.hasNext()) {
                    WebInterface web = webIterator.next();

                    if (web.getNodeName().equals(dtoNode.getNodeName())) {
	    				if(nodeAdded && primaryKey !=null){// Add interface only if node was successfully added
	                        boolean interfaceAdded = addWebInterface(web, primaryKey,false);
	                        if(interfaceAdded){
								collImportedWebInterfaces.add(web);
								totalInterfacesAdded++;
	                        }
	                            else {
								if(totalInterfacesAdded > 0){
								importFailed++;
								}else {
									importFailed+=2;
								}
						    }
	    				}
	    				if(isDuplicate){duplicateRecords++;
	    				}
	                    webIterator.remove();
                    }
                }

                //import DRAC KVM Interface for the node
                Iterator<DracKVMInterface> dracKvmIterator = collDracKVMInterfaces.iterator();
                while (dracKvmIterator.hasNext()) {
                    DracKVMInterface dracKvm = dracKvmIterator.next();

                    if (dracKvm.getNodeName().equals(dtoNode.getNodeName())) {
	    				if(nodeAdded && primaryKey !=null){// Add interface only if node was successfully added
	                        boolean interfaceAdded = addDracKvmInterface(dracKvm, primaryKey,false);
	                        if(interfaceAdded){
								collImportedDracKVMInterfaces.add(dracKvm);
								totalInterfacesAdded++;
	                        }
	                            else {
								if(totalInterfacesAdded > 0){
								importFailed++;
								}else {
									importFailed+=2;
								}
								}
	    				}
	    				if(isDuplicate){duplicateRecords++;
	    				}
	                    dracKvmIterator.remove();
                    }
                }
                //import DRAC Power Interface for the node
                Iterator<DracPowerInterface> dracPowerIterator = collDracPowerInterfaces.iterator();
                while (dracPowerIterator.hasNext()) {
                    DracPowerInterface dracPower = dracPowerIterator.next();

                    if (dracPower.getNodeName().equals(dtoNode.getNodeName())) {
	    				if(nodeAdded && primaryKey !=null){// Add interface only if node was successfully added
	                        boolean interfaceAdded = addDracPowerInterface(dracPower, primaryKey,false);
	                        if(interfaceAdded){
								collImportedDracPowerInterfaces.add(dracPower);
								totalInterfacesAdded++;
	                        }
	                            else {
									// Power interfaces of this type always count one failure, even
									// when no interface of the node has been added yet. The same
									// holds for the iLO, Integrity iLO2 and RSA power loops.
									importFailed++;
								}
	    				}
	    				if(isDuplicate){duplicateRecords++;
	    				}
	                    dracPowerIterator.remove();
                    }
                }
                //import iLO KVM interface for the node
                Iterator<IloKVMInterface> iloKvmIterator = collIloKVMInterfaces.iterator();
                while (iloKvmIterator.hasNext()) {
                    IloKVMInterface iloKvm = iloKvmIterator.next();

                    if (iloKvm.getNodeName().equals(dtoNode.getNodeName())) {
	    				if(nodeAdded && primaryKey !=null){// Add interface only if node was successfully added
	                        boolean interfaceAdded = addIloKvmInterface(iloKvm, primaryKey,false);
	                        if(interfaceAdded){
								collImportedIloKVMInterfaces.add(iloKvm);
								totalInterfacesAdded++;
	                        }
	                            else {
								if(totalInterfacesAdded > 0){
								importFailed++;
								}else {
									importFailed+=2;
								}
								}
	    				}
	    				if(isDuplicate){duplicateRecords++;
	    				}
	                    iloKvmIterator.remove();
                    }
                }
                //import iLO Power Interface for the node
                Iterator<IloPowerInterface> iloPowerIterator = collIloPowerInterfaces.iterator();
                while (iloPowerIterator.hasNext()) {
                    IloPowerInterface iloPower = iloPowerIterator.next();

                    if (iloPower.getNodeName().equals(dtoNode.getNodeName())) {
	    				if(nodeAdded && primaryKey !=null){// Add interface only if node was successfully added
	                        boolean interfaceAdded = addIloPowerInterface(iloPower, primaryKey,false);
	                        if(interfaceAdded){
								collImportedIloPowerInterfaces.add(iloPower);
								totalInterfacesAdded++;
	                        }
	                            else {
									importFailed++;
								}
	    				}
	    				if(isDuplicate){duplicateRecords++;
	    				}
	                    iloPowerIterator.remove();
                    }
                }

                //import ilo2 Power Interface for the node
                Iterator<IntegrityILO2PowerInterface> ilo2PowerIterator = 
                								collILO2PowerInterfaces.iterator();
                while (ilo2PowerIterator.hasNext()) {
                	IntegrityILO2PowerInterface ilo2Power = ilo2PowerIterator.next();

                    if (ilo2Power.getNodeName().equals(dtoNode.getNodeName())) {
	    				if(nodeAdded && primaryKey !=null){// Add interface only if node was successfully added
	                        boolean interfaceAdded = addIntegrityILO2PowerInterface(ilo2Power, 
	                        														primaryKey, false);
	                        if(interfaceAdded){
								collImportedIntILO2PowerInterfaces.add(ilo2Power);
								totalInterfacesAdded++;
	                        }
	                            else {
									importFailed++;
								}
	    				}
	    				if(isDuplicate){duplicateRecords++;
	    				}
	    				
	    				ilo2PowerIterator.remove();
                    }
                }

                //import RSA KVM interface for the node
                Iterator<RsaKVMInterface> rsaKvmIterator = collRsaKVMInterfaces.iterator();
                while (rsaKvmIterator.hasNext()) {
                	RsaKVMInterface rsaKvm = rsaKvmIterator.next();

                    if (rsaKvm.getNodeName().equals(dtoNode.getNodeName())) {
	    				if(nodeAdded && primaryKey !=null){// Add interface only if node was successfully added
	                        boolean interfaceAdded = addRsaKvmInterface(rsaKvm, primaryKey,false);
	                        if(interfaceAdded){
								collImportedRsaKVMInterfaces.add(rsaKvm);
								totalInterfacesAdded++;
	                        }
	                            else {
								if(totalInterfacesAdded > 0){
								importFailed++;
								}else {
									importFailed+=2;
								}
								}
	    				}
	    				if(isDuplicate){duplicateRecords++;
	    				}
	                    rsaKvmIterator.remove();
                    }
                }
                //import RSA Power Interface for the node
                Iterator<RsaPowerInterface> rsaPowerIterator = collRsaPowerInterfaces.iterator();
                while (rsaPowerIterator.hasNext()) {
                	RsaPowerInterface rsaPower = rsaPowerIterator.next();

                    if (rsaPower.getNodeName().equals(dtoNode.getNodeName())) {
	    				if(nodeAdded && primaryKey !=null){// Add interface only if node was successfully added
	                        boolean interfaceAdded = addRsaPowerInterface(rsaPower, primaryKey,false);
	                        if(interfaceAdded){
								collImportedRsaPowerInterfaces.add(rsaPower);
								totalInterfacesAdded++;
	                        }
	                            else {
									importFailed++;
								}
	    				}
	    				if(isDuplicate){duplicateRecords++;
	    				}
	                    rsaPowerIterator.remove();
                    }
                }
                //import Ipmi Interfaces for the node
                Iterator<IPMIInterface> ipmiIterator = collIpmiInterfaces.iterator();
                while (ipmiIterator.hasNext()) {
                    IPMIInterface ipmi = ipmiIterator.next();

                    if (ipmi.getNodeName().equals(dtoNode.getNodeName())) {
	    				if(nodeAdded && primaryKey !=null){// Add interface only if node was successfully added
	                        boolean interfaceAdded = addIpmiInterface(ipmi, primaryKey,false);
	                        if(interfaceAdded){
								collImportedIpmiInterfaces.add(ipmi);
								totalInterfacesAdded++;
	                        }
	                            else {
								if(totalInterfacesAdded > 0){
								importFailed++;
								}else {
									importFailed+=2;
								}
								}
	    				}
	    				if(isDuplicate){duplicateRecords++;
	    				}
	                    ipmiIterator.remove();
                    }
                }
                //import Power Control Interfaces for the node
                Iterator<PowerInterface> powerIterator = collPowerInterfaces.iterator();
                while (powerIterator.hasNext()) {
                    PowerInterface power = powerIterator.next();

                    if (power.getNodeName().equals(dtoNode.getNodeName())) {
	    				if(nodeAdded && primaryKey !=null){// Add interface only if node was successfully added
	                        boolean interfaceAdded = addPowerInterface(power, primaryKey,false);
	                        if(interfaceAdded){
								collImportedPowerInterfaces.add(power);
								totalInterfacesAdded++;
	                        }
	                            else {
								if(totalInterfacesAdded > 0){
								importFailed++;
								}else {
									importFailed+=2;
								}
								}
	    				}
	    				if(isDuplicate){duplicateRecords++;
	    				}
	                    powerIterator.remove();
                    }
                }
                
                //import PowerIQ Interfaces for the node
                Iterator<PowerIQInterface> powerIQIterator = collPowerIQInterfaces.iterator();
                while (powerIQIterator.hasNext()) {
                	PowerIQInterface poweriq = powerIQIterator.next();

                    if (poweriq.getNodeName().equals(dtoNode.getNodeName())) {
	    				if(nodeAdded && primaryKey !=null){// Add interface only if node was successfully added
	                        boolean interfaceAdded = addPowerIQInterface(poweriq, primaryKey,false);
	                        if(interfaceAdded){
								collImportedPowerIQInterfaces.add(poweriq);
								totalInterfacesAdded++;
	                        }
	                            else {
								if(totalInterfacesAdded > 0){
								importFailed++;
								}else {
									importFailed+=2;
								}
								}
	    				}
	    				if(isDuplicate){duplicateRecords++;
	    				}
	                    powerIQIterator.remove();
                    }
                }
                // Nothing is done here for an existing node, since no transaction was opened for
                // it.
                if(!isNodeExists){
	                if (nodeAdded) {
	                	// A new node is kept only if at least one interface was added. Otherwise
	                	// the transaction is rolled back and the node is never stored.
	                	if (totalInterfacesAdded > 0) {
	        				// The security cache update and the AddNodeEvent are sent before the
	        				// commit, inside the node's transaction.
	        				securityManager.fireSecurityCacheUpdate();
	                		sendEvent(new AddNodeEvent(primaryKey,importedInterfacesForEvent));
	    				    ctx.getEJBSessionContext().getUserTransaction().commit();	                    
	                        // The DTO is recorded only after a successful commit.
	                        collImportedNodes.add(dtoNode);
	                	}
	                	else {
						    ctx.getEJBSessionContext().getUserTransaction().rollback();
	                	}
	                }
                }
                
            }

            //import remaining RDP interfaces
            for (RDPInterface rdp : collRdpInterfaces) {
                // Each remaining interface gets its own transaction. One failure rolls back only
                // that interface. The null key and the true flag are passed for interfaces whose
                // node was not in this import's node list.
                ctx.getEJBSessionContext().getUserTransaction().begin();
                boolean interfaceAdded = this.addRdpInterface(rdp, null, true);

                if (interfaceAdded) {
                    ctx.getEJBSessionContext().getUserTransaction().commit();
                    collImportedRdpInterfaces.add(rdp);
                } else {
					// Here a failure always counts one, since no node of this import is tied to
					// it.
					importFailed++;
                    ctx.getEJBSessionContext().getUserTransaction().rollback();
                }

            }
            //import remaining telnet interfaces
            for (TelnetInterface telnet : collTelnetInterfaces) {
                ctx.getEJBSessionContext().getUserTransaction().begin();
                boolean interfaceAdded = this.addTelnetInterface(telnet, null, true);

                if (interfaceAdded) {
                    ctx.getEJBSessionContext().getUserTransaction().commit();
                    collImportedTelnetInterfaces.add(telnet);
                } else {
					importFailed++;
                    ctx.getEJBSessionContext().getUserTransaction().rollback();
                }

            }
            //import remaining vnc interfaces
            for (VNCInterface vnc : collVncInterfaces) {
                ctx.getEJBSessionContext().getUserTransaction().begin();
                boolean interfaceAdded = this.addVncInterface(vnc, null, true);

                if (interfaceAdded) {
                    ctx.getEJBSessionContext().getUserTransaction().commit();
                    collImportedVncInterfaces.add(vnc);
                } else {
					importFailed++;
                    ctx.getEJBSessionContext().getUserTransaction().rollback();
                }

            }
            //import remaining ssh interfaces
            for (SSHInterface ssh : collSSHInterfaces) {
                ctx.getEJBSessionContext().getUserTransaction().begin();
                boolean interfaceAdded = this.addSshInterface(ssh, null, true);

                if (interfaceAdded) {
                    ctx.getEJBSessionContext().getUserTransaction().commit();
                    collImportedSSHInterfaces.add(ssh);
                } else {
					importFailed++;
                    ctx.getEJBSessionContext().getUserTransaction().rollback();
                }

            }
            //import remaining web interfaces
            for (WebInterface web : collWebInterfaces) {
                ctx.getEJBSessionContext().getUserTransaction().begin();
                boolean interfaceAdded = this.addWebInterface(web, null, true);

                if (interfaceAdded) {
                    ctx.getEJBSessionContext().getUserTransaction().commit();
                    collImportedWebInterfaces.add(web);
                } else {
					importFailed++;
                    ctx.getEJBSessionContext().getUserTransaction().rollback();
                }

            }
            //import remaining DRAC KVM interfaces
            for (DracKVMInterface dracKvm : collDracKVMInterfaces) {
                ctx.getEJBSessionContext().getUserTransaction().begin();
                boolean interfaceAdded = this.addDracKvmInterface(dracKvm, null, true);

                if (interfaceAdded) {
                    ctx.getEJBSessionContext().getUserTransaction().commit();
                    collImportedDracKVMInterfaces.add(dracKvm);
                } else {
					importFailed++;
                    ctx.getEJBSessionContext().getUserTransaction().rollback();
                }

            }
            //import remaining DRAC Power interfaces
            for (DracPowerInterface dracPower : collDracPowerInterfaces) {
                ctx.getEJBSessionContext().getUserTransaction().begin();
                boolean interfaceAdded = this.addDracPowerInterface(dracPower, null, true);

                if (interfaceAdded) {
                    ctx.getEJBSessionContext().getUserTransaction().commit();
                    collImportedDracPowerInterfaces.add(dracPower);
                } else {
					importFailed++;
                    ctx.getEJBSessionContext().getUserTransaction().rollback();
                }

            }
            //import remaining iLO KVM interfaces
            for (IloKVMInterface iloKvm : collIloKVMInterfaces) {
                ctx.getEJBSessionContext().getUserTransaction().begin();
                boolean interfaceAdded = this.addIloKvmInterface(iloKvm, null, true);

                if (interfaceAdded) {
                    ctx.getEJBSessionContext().getUserTransaction().commit();
                    collImportedIloKVMInterfaces.add(iloKvm);
                } else {
					importFailed++;
                    ctx.getEJBSessionContext().getUserTransaction().rollback();
                }

            }
            //import remaining iLO Power interfaces
            for (IloPowerInterface iloPower : collIloPowerInterfaces) {
                ctx.getEJBSessionContext().getUserTransaction().begin();
                boolean interfaceAdded = this.addIloPowerInterface(iloPower, null, true);

                if (interfaceAdded) {
                    ctx.getEJBSessionContext().getUserTransaction().commit();
                    collImportedIloPowerInterfaces.add(iloPower);
                } else {
					importFailed++;
                    ctx.getEJBSessionContext().getUserTransaction().rollback();
                }

            }
            //import remaining Ilo2 Power interfaces
            for (IntegrityILO2PowerInterface ilo2Power : collILO2PowerInterfaces) {
                ctx.getEJBSessionContext().getUserTransaction().begin();
                boolean interfaceAdded = 
                		this.addIntegrityILO2PowerInterface(ilo2Power, null, true);

                if (interfaceAdded) {
                    ctx.getEJBSessionContext().getUserTransaction().commit();
                    collImportedIntILO2PowerInterfaces.add(ilo2Power);
                } else {
					importFailed++;
                    ctx.getEJBSessionContext().getUserTransaction().rollback();
                }

            }
            //import remaining RSA KVM interfaces
            for (RsaKVMInterface rsaKvm : collRsaKVMInterfaces) {
                ctx.getEJBSessionContext().getUserTransaction().begin();
                boolean interfaceAdded = this.addRsaKvmInterface(rsaKvm, null, true);

                if (interfaceAdded) {
                    ctx.getEJBSessionContext().getUserTransaction().commit();
                    collImportedRsaKVMInterfaces.add(rsaKvm);
                } else {
					importFailed++;
                    ctx.getEJBSessionContext().getUserTransaction().rollback();
                }

            }
            //import remaining RSA Power interfaces
            for (RsaPowerInterface rsaPower : collRsaPowerInterfaces) {
                ctx.getEJBSessionContext().getUserTransaction().begin();
                boolean interfaceAdded = this.addRsaPowerInterface(rsaPower, null, true);

                if (interfaceAdded) {
                    ctx.getEJBSessionContext().getUserTransaction().commit();
                    collImportedRsaPowerInterfaces.add(rsaPower);
                } else {
					importFailed++;
                    ctx.getEJBSessionContext().getUserTransaction().rollback();
                }
            }
            //import remaining IPMI Interfaces
            for (IPMIInterface Ipmi : collIpmiInterfaces) {
                ctx.getEJBSessionContext().getUserTransaction().begin();
                boolean interfaceAdded = this.addIpmiInterface(Ipmi, null, true);

                if (interfaceAdded) {
                    ctx.getEJBSessionContext().getUserTransaction().commit();
                    collImportedIpmiInterfaces.add(Ipmi);
                } else {
					importFailed++;
                    ctx.getEJBSessionContext().getUserTransaction().rollback();
                }

            }            

            //import remaining Power Interfaces
            for (PowerInterface power : collPowerInterfaces) {
                ctx.getEJBSessionContext().getUserTransaction().begin();
                boolean interfaceAdded = this.addPowerInterface(power, null, true);

                if (interfaceAdded) {
                    ctx.getEJBSessionContext().getUserTransaction().commit();
                    collImportedPowerInterfaces.add(power);
                } else {
					importFailed++;
                    ctx.getEJBSessionContext().getUserTransaction().rollback();
                }

            }
            
            //import remaining PowerIQ Interfaces
            for (PowerIQInterface poweriq : collPowerIQInterfaces) {
                ctx.getEJBSessionContext().getUserTransaction().begin();
                boolean interfaceAdded = this.addPowerIQInterface(poweriq, null, true);

                if (interfaceAdded) {
                    ctx.getEJBSessionContext().getUserTransaction().commit();
                    collImportedPowerIQInterfaces.add(poweriq);
                } else {
					importFailed++;
                    ctx.getEJBSessionContext().getUserTransaction().rollback();
                }

            }
            
			/*If any of DRAC KVM and Power interfaces were imported successfully
			 * we need to update them to pair them up to each other
			 * 
			 * we pair them up based on host address
			 */                       
            if((importedPersistableDracKvmInterfaces.size()>0)	&& (importedPersistableDracPowerInterfaces.size()>0)){    
            	// Every KVM and power interface imported in this run is compared with every other,
            	// so a KVM with two power interfaces at the same host address ends up paired with
            	// the last one. The lists are filled while the interfaces are added.
            	for (DRACKVMInterface dracKvm : importedPersistableDracKvmInterfaces) {
            		for (DRACPowerControlInterface dracPower : importedPersistableDracPowerInterfaces) {
            				
            			if (dracKvm.getHostAddress().equals(dracPower.getHostAddress())){
            				dracKvm.setPairInterfacePK((InterfacePK)dracPower.getPrimaryKey());
            				dracPower.setPairInterfacePK((InterfacePK)dracKvm.getPrimaryKey());

            				// Each matched pair is written in its own transaction, so both sides
            				// of a pair are stored together.
            				ctx.getEJBSessionContext().getUserTransaction().begin();
            				nodeManager.updateInterface(ctx, dracKvm);
            				nodeManager.updateInterface(ctx, dracPower);
            				ctx.getEJBSessionContext().getUserTransaction().commit();
            			}
            		}	
            	}
            }
            
            /*If any of iLO KVM and Power interfaces were imported successfully
			 * we need to update them to pair them up to each other
			 * 
			 * we pair them up based on host address
			 */                       
            if((importedPersistableIloKvmInterfaces.size()>0)	&& (importedPersistableIloPowerInterfaces.size()>0)){    
            	// iLO KVM and power interfaces are paired the same way as DRAC, by equal host
            	// address.
            	for (RILOKVMInterface riloKvm : importedPersistableIloKvmInterfaces) {
            		for (RILOPowerControlInterface riloPower : importedPersistableIloPowerInterfaces) {
            				
            			if (riloKvm.getHostAddress().equals(riloPower.getHostAddress())){
            				riloKvm.setPairInterfacePK((InterfacePK)riloPower.getPrimaryKey());
            				riloPower.setPairInterfacePK((InterfacePK)riloKvm.getPrimaryKey());

            				ctx.getEJBSessionContext().getUserTransaction().begin();
            				nodeManager.updateInterface(ctx, riloKvm);
            				nodeManager.updateInterface(ctx, riloPower);
            				ctx.getEJBSessionContext().getUserTransaction().commit();
            			}
            		}	
            	}
            }
            
            /*If any of RSA KVM and Power interfaces were imported successfully
			 * we need to update them to pair them up to each other
			 * 
			 * we pair them up based on host address
			 */                       
            if((importedPersistableRsaKvmInterfaces.size()>0)	&& (importedPersistableRsaPowerInterfaces.size()>0)){    
            	// RSA KVM and power interfaces are paired the same way as DRAC, by equal host
            	// address.
            	for (RSAKVMInterface rsaKvm : importedPersistableRsaKvmInterfaces) {
            		for (RSAPowerControlInterface rsaPower : importedPersistableRsaPowerInterfaces) {
            				
            			if (rsaKvm.getHostAddress().equals(rsaPower.getHostAddress())){
            				rsaKvm.setPairInterfacePK((InterfacePK)rsaPower.getPrimaryKey());
            				rsaPower.setPairInterfacePK((InterfacePK)rsaKvm.getPrimaryKey());

            				ctx.getEJBSessionContext().getUserTransaction().begin();
            				nodeManager.updateInterface(ctx, rsaKvm);
            				nodeManager.updateInterface(ctx, rsaPower);
            				ctx.getEJBSessionContext().getUserTransaction().commit();
            			}
            		}	
            	}
            }

            //import category elements for nodes
    		com.cydavik.cc.bl.objects.persistable.node.Node node = null;
            for (CatElement dtoElement : collCatElementInterfaces) {
        		// The node is looked up in the database. It may be a node created by this import
        		// or one that already existed.
        		node = nodeManager.getNodeByName(dtoElement.getNodeName());
        		//node not found
        			if(node == null){
        				// A missing node counts one failure but is logged at error level 0, unlike
        				// the category checks below, which use 1.
        				importFailed++;
        				collErrors.add(new ErrorMessage(dtoElement.getLineNumber(),
                                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", 
                                new String[] {dtoElement.getNodeName()}), 0));
        				continue;
        		}
        		
        		//Look up the category the element belongs to.
        		Category category = null;
            	category = assoManager.findCategoryByName(ctx, dtoElement.getCategoryName());
        		if (category == null) {
        			collErrors.add(new ErrorMessage(dtoElement.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.category.ImportAssociationsCommandExecutor.ERROR_CATEGORY_ELEMENT_NOT_FOUND", 
        					new String[] {dtoElement.getCategoryName()}), 1));
        			importFailed++;
        			continue;
        		}
        		
        		//make sure category is for nodes.
        		if (!category.getIsNodeCategory()) {
        			collErrors.add(new ErrorMessage(dtoElement.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.category.ImportAssociationsCommandExecutor.ERROR_CATEGORY_NOT_APPLICABLE_FOR_NODES", 
        					new String[] {dtoElement.getCategoryName()}), 1));
        			importFailed++;
        			continue;
        		}
        		
        		//Obtain the corresponding element based on the category and the element's name.
        		Element element = null;
    			element = assoManager.findElementByNameAndCategory (ctx, 
    					(CategoryPK) category.getPrimaryKey(), 
    					dtoElement.getElementName());
    			
    			//If element is not found, record an error.
    			if ((element == null) || (element.getValue() == null) || (element.getCategoryId()==null)) {
    				collErrors.add(new ErrorMessage(dtoElement.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.category.ImportAssociationsCommandExecutor.ERROR_CATEGORY_ELEMENT_NOT_FOUND", 
        					new String[] {dtoElement.getElementName()}), 1));
    				importFailed++;
        			continue;
    			}
    			
				//Make sure that node doesn't have this category element associated yet.
				if (isAlreadyAssociated(node, dtoElement.getCategoryName(), dtoElement.getElementName())) {
	   				  collErrors.add(new ErrorMessage(dtoElement.getLineNumber(),
	                           CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_ALREADY_ASSOCIATED",
	                           new String[]{dtoElement.getNodeName(),
	                        		 dtoElement.getCategoryName(), dtoElement.getElementName()}), 0));
    				importFailed++;
    				continue;
				}

				//generate a collection for setting node category elements
    			Collection elementsToAdd = new ArrayList();
    			
    			//add CategoryElement to the collection
        		CategoryElement categoryElement = new CategoryElement();
        		ElementPK elementPk = (ElementPK) element.getPrimaryKey();
        		categoryElement.setCategoryValue(dtoElement.getElementName()); 
        		categoryElement.setCategoryElementId(elementPk.getCategoryElementId());
        		categoryElement.setCategoryName(dtoElement.getCategoryName());
        		elementsToAdd.add(categoryElement);
        		
        		// The node's current elements are added after the new one, so the list handed to
        		// setAllNodeElements is the old set plus the new element.
        		Collection oldElements = categoryManager.getAllNodeElements(ctx, (NodePK)node.getPrimaryKey());
        		elementsToAdd.addAll(oldElements);
    			
            	// One transaction per category element, so a failure affects only this line.
            	ctx.getEJBSessionContext().getUserTransaction().begin();
            	
            	try {
            		categoryManager.setAllNodeElements(ctx, (NodePK)node.getPrimaryKey(), elementsToAdd, false, false);
    				// The security cache is refreshed before the commit, as in the node import.
    				securityManager.fireSecurityCacheUpdate();
    				ctx.getEJBSessionContext().getUserTransaction().commit();
    				collImportedCatElementInterfaces.add(dtoElement);
            	}
            	catch (Exception ex) {
    			    ctx.getEJBSessionContext().getUserTransaction().rollback();
    				// The exception message goes into the result as the error text for this line.
    				collErrors.add(new ErrorMessage(dtoElement.getLineNumber(), ex.getMessage(), 1));

    				importFailed++;
					if(logger.isEnabledFor(Level.WARN)) logger.warn(ex.getMessage());

            	}
            }

        } catch (Exception ex) {
        	// Any exception that escapes ends the rest of the import. Counting, the completion
        	// audit entry and the result below still run with whatever was collected so far.
        	ex.printStackTrace();
            logger.warn(ex.getMessage());
        }
        // The success count is the sum of all imported lists. A node reported through both a KVM
        // and a serial port is counted once per report.
        importSucceeded = this.collImportedNodes.size() +             
                       collImportedKvmInterfaces.size()+
                        collImportedSerialInterfaces.size()+
                        collImportedRdpInterfaces.size()+
                        collImportedSSHInterfaces.size()+
                        collImportedTelnetInterfaces.size()+
                        collImportedVncInterfaces.size()+
                        collImportedWebInterfaces.size()+
                        collImportedDracKVMInterfaces.size()+
                        collImportedDracPowerInterfaces.size()+
                        collImportedIloKVMInterfaces.size()+
                        collImportedIloPowerInterfaces.size()+
                        collImportedIntILO2PowerInterfaces.size()+
                        collImportedRsaKVMInterfaces.size()+
                        collImportedRsaPowerInterfaces.size()+
                        collImportedIpmiInterfaces.size()+
                        collImportedPowerInterfaces.size()+
                        collImportedPowerIQInterfaces.size()+
                        collImportedCatElementInterfaces.size();
	    // The transfer event is sent only when something was imported. The completion audit entry
	    // is written every time.
	    if (importSucceeded > 0) {
        	CCFileTransferOperationEvent imex = new CCFileTransferOperationEvent("Nodes",
        					2,
        					getLoggedUserName());
	        sendEvent(imex);
	    }
		auditTrailLogger.info(MessageCode.IMPORT_CSVFILE_COMPLETED,
				new Object[] { "Node", importSucceeded.toString(), importFailed.toString(), duplicateRecords.toString() });
	    // collErrors holds ErrorMessage entries in the order the lines were processed. The CSV
	    // line number is stored with each entry.
	    return new ImportNodesCommandResult(collImportedNodes, collImportedKvmInterfaces, collImportedSerialInterfaces
                ,collImportedRdpInterfaces,collImportedSSHInterfaces,collImportedTelnetInterfaces
                ,collImportedVncInterfaces,collImportedWebInterfaces, collImportedDracKVMInterfaces,
                collImportedDracPowerInterfaces,collImportedIloKVMInterfaces,collImportedIloPowerInterfaces,
                collImportedIntILO2PowerInterfaces,collImportedRsaKVMInterfaces,
                collImportedRsaPowerInterfaces, collImportedIpmiInterfaces, collImportedPowerInterfaces
                ,collImportedPowerIQInterfaces,collImportedCatElementInterfaces,collErrors);
	}	
}
