/*
 * Imports nodes, node interfaces and node category associations from parsed bulk-import rows. Each
 * rejected row gets a line-numbered ErrorMessage, and the run keeps counts of succeeded, failed
 * and duplicate records. executeImpl runs fixed phases. KVM and serial rows are resolved to device
 * ports, which addPorts enables in batched transactions and updatePorts then renames. Other nodes
 * are created one per transaction with their interfaces, and leftover interface rows attach to
 * existing nodes by name. KVM and power interfaces of one family that share a host address are
 * then paired, and category elements come last. The helpers write to shared per-run fields such as
 * collErrors and importFailed, which executeImpl resets first.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.appliance.category.association.AssociationManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.dto.DTOObject;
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
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.UCSKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IntegrityILO2PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAPowerControlInterface;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.ImportNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.ImportNodesCommandResult;
import com.cydavik.cc.bl.event.objects.node.AddNodeEvent;
import com.cydavik.cc.bl.event.objects.system.CCFileTransferOperationEvent;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.category.pk.ElementPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.EnablePortsResult;
import java.util.Iterator;
import org.apache.log4j.Level;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PIQProxyPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.DominionKX2_101SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionpx.DominionPXOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachSerialPort;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

/**
 * All per-run state lives in instance fields. executeImpl resets the lists, maps and counters at
 * its start, and the helpers read and write them throughout, so two imports running on one
 * instance at the same time would share these fields. The manager references are fetched from
 * BeanHelper when the instance is built.
 */
@SuppressWarnings({"serial", "unchecked"})
public class ImportNodesCommandExecutor extends AbstractCommandExecutor {

	public static final String NODE = "Node";

	// The three counters are Integer objects that are set to 0 only in executeImpl. The += and ++
	// updates unbox them, so they must be reset before any helper that counts a failure runs.
	// Failure paths add either 1 or 2, and findDeviceByName shows the rule: 1 for orphan interface
	// rows, 2 otherwise.
	private Integer importFailed;
	private Integer importSucceeded;
	private Integer duplicateRecords;
	// Raw collection of ErrorMessage objects shared by every helper. executeImpl makes it an
	// ArrayList, which is why the cast to List<ErrorMessage> in the result holds. Each entry
	// carries the source line number, so one row can collect several entries from different
	// phases.
	private Collection collErrors;

	ArrayList<DTOObject> importedInterfaces = new ArrayList<DTOObject>();
    // Holds the persisted interfaces of the node currently being handled. The node loop replaces
    // it with a new list per node, and each add*Interface helper appends the interface it saved,
    // so AddNodeEvent reports the interfaces added in that node's transaction. Orphan rows keep
    // appending to whatever list the node loop left behind.
    Collection<Interface> importedInterfacesForEvent = new ArrayList<Interface>();
	// Manager references are looked up once per executor instance, from BeanHelper, during
	// construction.
	NodeManager nodeManager = BeanHelper.getNodeManager();
    CategoryManager categoryManager = BeanHelper.getCategoryManager();
    AssociationManager assoManager = BeanHelper.getAssociationManager();
    NodeSecurityManager securityManager = BeanHelper.getNodeSecurityManager();
    ApplianceManager applianceManager = BeanHelper.getApplianceManager();
    ApplicationManager applicationManager = BeanHelper.getApplicationManager();
    ApplianceSecurityManager applianceSecurityManager = BeanHelper.getApplianceSecurityManager();
    // Loaded in a field initializer, and field initializers run in declaration order, so this line
    // relies on nodeManager above already being assigned; moved above it, the call would be made
    // on null. Each add*Interface helper scans this collection for the entry whose interface class
    // name equals the new interface's class name.
    Collection<InterfaceType> intType = nodeManager.getAllNodeInterfaceTypes(false);

    
    // One list of actually imported rows per row kind. A list is filled only after a successful
    // add or commit. Their sizes are summed into importSucceeded and handed back in the result.
    private Collection<Node> collImportedNodes;
    private Collection<OOBKVMInterface> collImportedKvmInterfaces;
    private Collection<OOBSerialInterface> collImportedSerialInterfaces;
    private Collection<RDPInterface> collImportedRdpInterfaces;
    private Collection<SSHInterface> collImportedSSHInterfaces;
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
    
    //Collection of imported interfaces for Import Persistable Objects
    Collection<DRACKVMInterface> importedPersistableDracKvmInterfaces;
    // Persisted KVM and power interfaces from this run, kept so the pairing step can link a KVM
    // interface and a power interface of the same family that share a host address. The two DRAC
    // lists start null and exist only after executeImpl assigns them, so the DRAC helpers must run
    // after that reset.
    Collection<DRACPowerControlInterface> importedPersistableDracPowerInterfaces;
    Collection<RILOKVMInterface> importedPersistableIloKvmInterfaces = new ArrayList<RILOKVMInterface>();
    Collection<RILOPowerControlInterface> importedPersistableIloPowerInterfaces = new ArrayList<RILOPowerControlInterface>();
    Collection<IntegrityILO2PowerControlInterface> importedPersistableIntILO2PowerInterfaces = new ArrayList<IntegrityILO2PowerControlInterface>();
    Collection<RSAKVMInterface> importedPersistableRsaKvmInterfaces = new ArrayList<RSAKVMInterface>();
    Collection<RSAPowerControlInterface> importedPersistableRsaPowerInterfaces = new ArrayList<RSAPowerControlInterface>();
    
    // Maps a port key (cydavikPortId followed by the numeric port id) to the interface name
    // expected for the KVM row that asked to enable that port. After addPorts, the same key built
    // from each enabled port is looked up here to find which KVM row succeeded.
    private HashMap<String, String> initialPortIdToKvmInterfaceNameMap;
    // Serial counterpart of the KVM map, keyed the same way, with values built from "serial" plus
    // the port number when the row has no interface name.
    private HashMap<String, String> initialPortIdToSerialInterfaceNameMap;
    // Maps the same port key to the node name of the KVM or serial row, so that node can be
    // reported as imported once its port is enabled.
    private HashMap<String, String> initialPortIdToNodeNameMap;
    // Filled from the enabledPorts of addPorts. Only its keys are read, to drive the matching
    // loop; the values (port name, "-", appliance id) are not read back.
    private HashMap<String, String> addedPortIdToPortNameMap;
    // Copy of the node rows taken before KVM and serial processing removes entries from collNodes.
    // The matching loop searches this copy because the removed nodes are no longer in collNodes.
    private Collection<Node> nodeListForComparison;

    
    
    private static final String DEVICE = "Device";
    private static final String SERIAL = "SERIAL";
    private static final String KVM = "KVM";
    private static final String POWER = "POWER";
    private static final String POWERSTRIP = "POWERSTRIP";
    private static final String POWERSUPPLY = "POWERSUPPLY";
    private static final String OUTLET = "OUTLET";
    private static final String BLADECHASSIS = "BLADE CHASSIS";
    
    /**
     * Minimal size of the portion we process at one time.
     */
    private static final int MIN_PORTION_SIZE = 20;
    /**
     * Maximal portion size.
     */
    private static final int MAX_PORTION_SIZE = 200;
    /**
     * The nodes count divider used to calculate the portion size.
     */
    private static final int PORTIONS_DIVIDER = 10;
    /**
     * The number used to round the portions size.
     */
    private static final int PORTIONS_ROUND_TO = 10;
	
    // Runs the import phases in order and returns an ImportNodesCommandResult; row-level problems
    // are recorded in collErrors rather than thrown. Order matters in three places: KVM and serial
    // rows must take their nodes out of collNodes before the node loop, ports must be enabled
    // before updatePorts can find their nodes, and the node loop must remove matched interface
    // rows so the orphan loops see only rows whose node was not created here. Transactions are
    // begun and ended explicitly on the session's UserTransaction.
    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {
        // A failure that escapes any phase lands in the catch at the end and skips every later
        // phase. The totals, the completion audit entry and the result are still produced from
        // whatever the lists hold by then.
        try{
        	// Logs the start with the literal "Node"; the matching completion entry is written
        	// after the try, even when a phase failed.
        	auditTrailLogger.info(MessageCode.IMPORT_CSVFILE_STARTED, new Object[] { "Node" });
        	ImportNodesCommand importNodesCommand = (ImportNodesCommand)cmd;
            
            // The loops below remove rows from collNodes and from the per-type interface
            // collections through their iterators, so these collections shrink as the phases run.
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
            
            // All result lists, persistable lists and maps are recreated here, so a second call on
            // the same instance starts empty rather than adding to the previous run.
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

    		// Counters start at zero each run. importSucceeded is recomputed from the list sizes
    		// at the end, so only importFailed and duplicateRecords are incremented along the way.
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
            	
            	// Takes the description from the node row with the same name. If several rows
            	// share the name the last one wins, and with none the description stays empty.
            	for (Node node : collNodes) {
            		if (node.getNodeName().equals(kvm.getNodeName()))
            			nodeDescription = node.getNodeDescription();
            	}
            	
                //before adding interface, remove correspondent node from the list
                Iterator<Node> nodeIterator = collNodes.iterator();
                
                // The node is pulled out of collNodes before any checks, so even a row that fails
                // later keeps its node out of the node loop. A node named on a KVM row is expected
                // to come from enabling the port, since addPorts passes isAddNodes true, and to be
                // renamed by updatePorts.
                while (nodeIterator.hasNext()) {
                    Node dtoNode = nodeIterator.next();

                    if (kvm.getNodeName().equals(dtoNode.getNodeName())) {
                        nodeIterator.remove();
                    }
                }
                
                //process interfaces on device ports and interfaces on blades
                if (kvm.getSlotNumber() == null) {
                	//KVM interface assigned directly to a device port (i.e. slotNumber is not set)                
	            	Appliance appliance = findDeviceByName(kvm.getDeviceName(), kvm.getLineNumber(), false, true);
	                // findDeviceByName has already recorded the error. Because it was called with
	                // addFailureToRecordCount true and isOrphan false, it has also added 2 to
	                // importFailed, so the row is only skipped here.
	                if (appliance == null) {
	                	continue;
	                }
	
	                // A port number that is not numeric fails only this line.
	                Integer portNumber = parsePortNumber(kvm.getPortNumber(), kvm.getLineNumber());
	                // parsePortNumber has already recorded the error. A value such as "7a" lands
	                // here and adds 2 failures without any port being looked at.
	                if (portNumber == null) {
	                    importFailed += 2;
	                    continue;
	                }
	                // findPort matches the typed number against the appliance's ports by class and
	                // numbering rule; for a plain KVMPort with index 2 it returns that port for
	                // number 3.
	                Port port = findPort(appliance, portNumber, "KVM");
	
	                Port virtualPort = null;
	                                                                
	                // A port found directly is rejected when allowAddNode reports that its
	                // connected appliance type is a power strip, outlet, blade chassis or power
	                // supply. Such a row adds 2 failures and gets a CANNOT_ADD_PORT error.
	                if ((port != null) && !allowAddNode(port)) {
	                    collErrors.add(new ErrorMessage(kvm.getLineNumber(), 
	                             CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.CANNOT_ADD_PORT"),
	                             1));
	                    importFailed += 2;
	                    continue;
	                }
	                                
	
	                // When the device has no matching KVM port of its own, each virtual blade
	                // chassis port is followed to the appliance connected to it, and that
	                // appliance is searched for the same number; the first hit stops the search.
	                // virtualPort keeps the port the hit came through, or the last one tried when
	                // nothing matched.
	                if (port == null) {
	                    //Look into the virtual blade ports, maybe that is where the port is found.
	                    Collection collVirtualPorts = getVirtualBladePorts(appliance);
	                    Iterator virtualPortIterator = collVirtualPorts.iterator(); 
	                    while (virtualPortIterator.hasNext()) {
	                         virtualPort = (Port)virtualPortIterator.next();
	        				 
	        				 Appliance virtualAppliance = applianceManager.getApplianceConnectedToPort((PortPK)virtualPort.getPrimaryKey());
	        				 if (virtualAppliance != null) {
		        				 // The same string was already parsed into portNumber above, so
		        				 // this parse cannot fail here.
		        				 Integer pNumber = Integer.parseInt(kvm.getPortNumber());
		        				 port = findPort(virtualAppliance,pNumber, "KVM");
		        			 
		        				 if (port != null)
		        					 break;
	        				 }
	                    }
	                }
	                
	            	// Neither a direct nor a virtual match was found: the row gets a cannot-find
	            	// error with severity 1 and adds 2 failures.
	            	if (port == null) {
	                    collErrors.add(new ErrorMessage(kvm.getLineNumber(),
	                            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_CANNOT_FIND"),
	                            1));
	                    importFailed += 2;
	                    continue;
	                }
	
	            	//if either physical or virtual ports were found, set that port to be enabled.
	                if (!(port.getIsEnabled()) && !isPortInPortList (portList, port)) {
	                	//need to set physical & virtual port.
	                    addToUpdatePortDataList(updatePortList, port, kvm.getPortName(), kvm.getNodeName(), 
								   nodeDescription, kvm.getInterfaceName(), kvm.getDescription(), 
								   null,null,null, kvm.getLineNumber());
	                    // portList holds the ports to enable in this run. isPortInPortList
	                    // compares primary keys, so when two rows name the same port it is queued
	                    // once and the second row falls into the duplicate branch. The virtual
	                    // blade port the match came through is queued as well when it is not yet
	                    // enabled.
	                    portList.add(port);
	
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
    					// The node name is stored under the same key so that, once this port shows
    					// up in enabledPorts, the matching loop can find the node row in
    					// nodeListForComparison.
    					initialPortIdToNodeNameMap.put(port.getCydavikPortId() + ((PortPK)port.getPrimaryKey()).getId(), 
													   kvm.getNodeName());	                    					
	                }
	    			else {
	                    // Reached when the port is already enabled or already queued by an earlier
	                    // row. The row counts as 2 duplicates instead of failures and is reported
	                    // with severity 0.
	                    collErrors.add(new ErrorMessage(kvm.getLineNumber(),
	                            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_ALREADY_CONFIGURED"),
	                            0));
	                    duplicateRecords += 2;
	                    continue;
	                }
                }
                else { //KVM interface for the blade								            			
		            //Assigned to a blade. Find this blade.
		            Appliance appliance = findDeviceByName(kvm.getDeviceName(), kvm.getLineNumber(), false, true);
		            // A blade row first locates the device port the chassis hangs off. A failed
		            // device lookup is counted inside findDeviceByName, as for direct rows.
		            if (appliance == null) {
		            	continue;
		            }
		            
		            Integer portNumber = parsePortNumber(kvm.getPortNumber(), kvm.getLineNumber());
		            if (portNumber == null) {
		                importFailed += 2;
		                continue;
		            }
		
		            // bladePort is the device's KVM port; the slot number is parsed and resolved
		            // only if this port exists.
		            Port bladePort = findPort(appliance, portNumber, "KVM");
		
		            Port blade = null;
		            
		            //Get the actual blade.
		            if (bladePort != null) {
		            	// A slot number that is not numeric fails only this line.
		            	Integer slotNumber = parsePortNumber(kvm.getSlotNumber(), kvm.getLineNumber());
		            	// A slot such as "two" fails only this row: the parse error is recorded
		            	// and 2 failures are added.
		            	if (slotNumber == null) {
		            	    importFailed += 2;
		            	    continue;
		            	}
		            	Appliance bladeAppliance = applianceManager.getApplianceConnectedToPort((PortPK)bladePort.getPrimaryKey());
	        			 		
		            	// Only an appliance that is a BladeChassis is searched, using the slot
		            	// number as the KVM port number on that chassis. Any other connected
		            	// appliance leaves blade null.
		            	if (bladeAppliance != null && bladeAppliance instanceof BladeChassis) {
		            		blade = findPort(bladeAppliance, slotNumber, "KVM");
	        			 
		            	}
		            }
		            
		            // A missing device port, a non-chassis appliance and a slot with no matching
		            // KVM port all end here with the same error and 2 failures.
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
	                    // The blade's KVM port is queued, and so is the device port leading to the
	                    // chassis when it is not yet enabled, so both are enabled by the same
	                    // addPorts call.
	                    portList.add(blade);
	
	                    if (bladePort != null && !bladePort.getIsEnabled() && 
	                    	!isPortInPortList(portList,bladePort))
	                        portList.add(bladePort);
	                    
    					// Blade keys add the slot to the default name: device port 3, slot 2 on
    					// appliance 12 with no interface name gives "kvm3-2-12". The matching loop
    					// appends "-" and the slot only when getSlotNumber is not null, which
    					// yields the same string.
    					initialPortIdToKvmInterfaceNameMap.put(blade.getCydavikPortId() + ((PortPK)blade.getPrimaryKey()).getId(), 
    													       (kvm.getInterfaceName()!=null?kvm.getInterfaceName():("kvm"+kvm.getPortNumber()+"-"+kvm.getSlotNumber()))+"-"+((AppliancePK)appliance.getPrimaryKey()).getId());
    					initialPortIdToNodeNameMap.put(blade.getCydavikPortId() + ((PortPK)blade.getPrimaryKey()).getId(), 
												       kvm.getNodeName());

		            }
		            else {
	    				// A blade port that is already enabled or already queued counts as 2
	    				// duplicates, as for direct ports.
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
            	
            	// Same description rule as for KVM rows: the last node row with the matching name
            	// supplies it.
            	for (Node node : collNodes) {
            		if (node.getNodeName().equals(serial.getNodeName()))
            			nodeDescription = node.getNodeDescription();
            	}
            	
                //before adding interface, remove correspondent node from the list
                Iterator<Node> nodeIterator = collNodes.iterator();
                
                // As for KVM rows, the node leaves collNodes before the device is checked, so a
                // failing serial row also keeps its node out of the node loop.
                while (nodeIterator.hasNext()) {
                    Node dtoNode = nodeIterator.next();

                    if (serial.getNodeName().equals(dtoNode.getNodeName())) {
                        nodeIterator.remove();
                    }
                }
            	
                // Serial rows are looked up only directly on the device. Unlike KVM rows, there is
                // no blade or virtual-port search and no allowAddNode check.
                Appliance appliance = findDeviceByName(serial.getDeviceName(), serial.getLineNumber(), false, true);
                if (appliance == null) {
                	continue;
                }

                // A non-numeric serial port number fails the row with 2 failures; parsePortNumber
                // has already recorded the error.
                Integer portNumber = parsePortNumber(serial.getPortNumber(), serial.getLineNumber());
                if (portNumber == null) {
                    importFailed += 2;
                    continue;
                }
                // For "SERIAL", findPort accepts only the serial port classes it lists, so a port
                // of any other class on the same device never matches.
                Port port = findPort(appliance, portNumber, "SERIAL");

                Port virtualPort = null;

                if (port == null) {
                    collErrors.add(new ErrorMessage(serial.getLineNumber(),
                    		CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_CANNOT_FIND"),
                            1));

                    importFailed += 2;
                    continue;
                }

                // Unlike KVM rows, the row's baud rate, parity and flow control are passed on, so
                // addToUpdatePortDataList can compare them with the port's stored settings.
                if (!(port.getIsEnabled()) && !isPortInPortList (portList,port)) {					            
                	portList.add(port);
                	
                    addToUpdatePortDataList(updatePortList, port, serial.getPortName(), serial.getNodeName(), 
                    						nodeDescription, serial.getInterfaceName(), serial.getDescription(), 
                    						serial.getBaudRate(),serial.getParity(),serial.getFlowControl(),
                    						serial.getLineNumber());

                	// Serial key values default to "serial" plus the port number: port 5 on
                	// appliance 12 with no interface name gives "serial5-12". The matching loop
                	// rebuilds the string the same way.
                	initialPortIdToSerialInterfaceNameMap.put(port.getCydavikPortId() + ((PortPK)port.getPrimaryKey()).getId(), 
                													    (serial.getInterfaceName()!=null?serial.getInterfaceName():("serial"+serial.getPortNumber()))+"-"+((AppliancePK)appliance.getPrimaryKey()).getId());
					initialPortIdToNodeNameMap.put(port.getCydavikPortId() + ((PortPK)port.getPrimaryKey()).getId(), 
																serial.getNodeName());	                    	
                }
                else {
    				// An enabled or already queued serial port counts as 2 duplicates with a
    				// severity 0 message.
    				collErrors.add(new ErrorMessage(serial.getLineNumber(),
                            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_ALREADY_CONFIGURED"),
                            0));
                    duplicateRecords += 2;
                    continue;
                }
            }

            
            //Enable relevant ports
    		EnablePortsResult result = null;
        	// addPorts is called only when at least one port was queued. An exception from it is
        	// logged at info level and leaves result null, and then no KVM or serial row is
        	// reported as imported.
        	if (!portList.isEmpty()) {
        		try {
        	        // isAddNodes is true, so enabling each port is expected to create its node and
        	        // interface. Results from the batches that commit are merged into one
        	        // EnablePortsResult.
        	        result = addPorts(ctx.getEJBSessionContext().getUserTransaction(), portList, true);
        		}
        		catch (Exception ex) {
        			logger.info(ex.getMessage());
        		}
        	}
        	
        	// result is null both when no port was queued and when addPorts could not read the
        	// application mappings or threw.
        	if (result != null) {
        		@SuppressWarnings("unchecked")
				Collection <Port> enabledPorts = result.enabledPorts;
        		// Only ports from committed batches appear here; each gets a key built the same
        		// way as the keys of the initial maps.
        		for (Port enabledPort : enabledPorts) {
        			// The key uses the same cydavikPortId plus port id form as the initial maps,
        			// so lookups below line up only if all of them build keys the same way.
        			addedPortIdToPortNameMap.put(enabledPort.getCydavikPortId() + ((PortPK)enabledPort.getPrimaryKey()).getId(), 
        											   enabledPort.getPortName() + "-" + enabledPort.getAppliancePK().getId());        			
        		}
        	}
        	        	        	
        	//Record the interfaces and nodes whose ports were enabled.
        	Iterator <String> it = addedPortIdToPortNameMap.keySet().iterator();        	
        	// For each enabled port, the key decides which rows succeeded. A key can appear in the
        	// KVM map or the serial map, and also in the node map.
        	while (it.hasNext()) {
        		String key = it.next();
        		
        		//First check if it's on kvm port map.
        		if (this.initialPortIdToKvmInterfaceNameMap.containsKey(key)) {
        			String kvmInterfaceName = this.initialPortIdToKvmInterfaceNameMap.get(key);

        			// Each KVM row is checked by rebuilding the stored name string. The first row
        			// whose string matches is counted, and the scan stops.
        			Iterator <OOBKVMInterface> kvmIterator = collKvmInterfaces.iterator();
        			while (kvmIterator.hasNext()) {
        				OOBKVMInterface kvmIface = kvmIterator.next();
        				
        				//Find corresponding appliance to determine it's ID
        				Appliance app = findDeviceByName(kvmIface.getDeviceName(), kvmIface.getLineNumber(), false, false);				            
        				// findDeviceByName is called with addFailureToRecordCount false here, so a
        				// device that cannot be found does not add to importFailed, but it still
        				// records an error. The rebuilt name then ends in "-" with no id, and it
        				// cannot equal a stored name, which always ends in a digit.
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
        				
    					// Example: the stored value "kvm3-12" matches a row with no interface
    					// name, port number "3" and no slot, on the appliance whose id is 12.
    					if (tmpStr.equals(kvmInterfaceName)) {
			        			collImportedKvmInterfaces.add(kvmIface);
			        			break;
    					}
    				}        				
        		}

        		//check if it's on serial port map.
        		if (this.initialPortIdToSerialInterfaceNameMap.containsKey(key)) {        			        			
        			// Serial rows are matched the same way, with "serial" plus the port number as
        			// the default name and no slot part.
        			String serialInterfaceName = this.initialPortIdToSerialInterfaceNameMap.get(key);
        			
        			Iterator <OOBSerialInterface> serialIterator = collSerialInterfaces.iterator();
        			while (serialIterator.hasNext()) {
        				OOBSerialInterface serialIface = serialIterator.next();
        					
        				//Find corresponding appliance to determine it's ID
        				Appliance app = findDeviceByName(serialIface.getDeviceName(), serialIface.getLineNumber(), false, false);				            
        				// As in the KVM branch, a device that cannot be found leaves serAppId
        				// null, and the rebuilt string then cannot match.
        				Integer serAppId = null;
        				if (app != null) {
        					serAppId = ((AppliancePK)app.getPrimaryKey()).getId();
        				}

        				//Name is either user defined or assigned internally, together with the port-id.
        				//Appliance ID is used as well.
        				String tmpStr = 
        					(serialIface.getInterfaceName()!=null?serialIface.getInterfaceName():("serial"+serialIface.getPortNumber()))+"-"+
        																			(serAppId!=null?(Integer.toString(serAppId)):"");
        				
        				
        				// The first matching serial row wins; if two rows produce the same string,
        				// only the first is reported as imported.
        				if (tmpStr.equals(serialInterfaceName)) {
			        			collImportedSerialInterfaces.add(serialIface);
			        			break;
    					}	        			
        			}
        		}

        		//Also, find node that was associated with the port.	        			
        		if (this.initialPortIdToNodeNameMap.containsKey(key)) {
        			// The node row is taken from nodeListForComparison because it was removed from
        			// collNodes during the KVM or serial phase.
        			String nodeName = this.initialPortIdToNodeNameMap.get(key);
	        			// Search through the original node list
	        			for (Node nd : nodeListForComparison) {
	        				if (nd.getNodeName().equals(nodeName)) {
	        					collImportedNodes.add(nd);
	        					break;
	        				}
	        			}        			        			
        		}
        	}
        	
            //Update KVM and serial ports to the necessary values.
        	if (!updatePortList.isEmpty()) {
        		try {
            		// Runs after the ports are enabled because updatePorts finds each port's node
            		// and interface through the port, and those exist only once enabling has
            		// created them. Failures are logged and do not stop the import.
            		updatePorts(ctx.getEJBSessionContext().getUserTransaction(), updatePortList);
        		}
        		catch (Exception ex) {
        			logger.info(ex.getMessage());
        		}
        	}
            

            // Only nodes not tied to a KVM or serial row remain. Each new node and its interfaces
            // share one transaction, begun before addNode and committed only if at least one
            // interface was added. A node row already in the database is not changed, and each of
            // its interface rows counts as a duplicate.
            for (Node dtoNode : collNodes) {
		        // A fresh list per node, so AddNodeEvent carries only this node's interfaces.
		        importedInterfacesForEvent= new ArrayList<Interface>();
                boolean isNodeExists = false;
                boolean nodeAdded = false;
                NodePK primaryKey = null;
    			boolean isDuplicate = false;
                com.cydavik.cc.bl.objects.persistable.node.Node nodeToImport = 
                            nodeManager.getNodeByName(dtoNode.getNodeName());
                // An existing node of that name makes the row a duplicate: one duplicate for the
                // node line, reported with severity 0, and no transaction is begun for it.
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
	      		
                	// The transaction stays open across all the interface loops below and is
                	// closed by the commit or rollback after them; the add*Interface helpers run
                	// inside it.
                	ctx.getEJBSessionContext().getUserTransaction().begin();
					
					// primaryKey is passed to each helper so interfaces attach to this new node.
					// The helpers still look the node up by name, and that lookup has to see this
					// uncommitted row for them to proceed.
					primaryKey = nodeManager.addNode(nodeToImport);
					nodeAdded = true;
                }
                // Counts the interfaces added for this node. It decides between commit and
                // rollback, and whether a failed interface counts 1 or 2.
                int totalInterfacesAdded=0;
                //import RDP Interfaces for the node
                Iterator<RDPInterface> rdpIterator = collRdpInterfaces.iterator();
                while (rdpIterator.hasNext()) {
                    RDPInterface rdp = rdpIterator.next();

                    // Interface rows match their node by exact, case-sensitive name.
                    if (rdp.getNodeName().equals(dtoNode.getNodeName())) {

	    				// Skipped for an existing node; the row is still removed below, so the
	    				// orphan loop will not try it either.
	    				if(nodeAdded && primaryKey !=null){// Add interface only if node was successfully added
							boolean interfaceAdded = addRdpInterface(rdp, primaryKey,false);
							
							if(interfaceAdded){
								collImportedRdpInterfaces.add(rdp);
								totalInterfacesAdded++;
							}
							else {
								// A failure before any success for this node counts 2, later
								// failures count 1. With RDP, Telnet and VNC rows in that order, a
								// failing RDP row counts 2, but a failing VNC row after a
								// successful Telnet row counts 1.
								if(totalInterfacesAdded > 0){
								importFailed++;
								}else {
								importFailed+=2;
								}
							}
	    				}
	    				// For an existing node, each of its interface rows adds one more
	    				// duplicate.
	    				if(isDuplicate){
	    					duplicateRecords++;
	    				}
						// Removing the row here leaves the orphan loops with only those rows whose
						// node was not handled in this loop.
						rdpIterator.remove();
                    }
                }

                //import Telnet Interfaces for the node
                Iterator<TelnetInterface> telnetIterator = collTelnetInterfaces.iterator();
                // Telnet rows are handled like RDP rows. totalInterfacesAdded carries over between
                // types, so the 2-versus-1 rule depends on successes from earlier types too.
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
                // DRAC KVM rows follow the same counting as RDP rows. A success also puts the
                // saved interface into the DRAC KVM pairing list.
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
									// Rows of this power type always count one failure, even when
									// nothing has been added for the node yet. The iLO, Integrity
									// iLO2 and RSA power loops below count the same way.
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
                // IPMI rows count like RDP rows; their saved interfaces are not put into any
                // pairing list.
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
	                        // Besides the general causes, power rows can fail because the PowerIQ
	                        // proxy check rejects them, or because the managing device, managing
	                        // port, outlet or a free outlet cannot be found; see
	                        // addPowerInterface.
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
                // PowerIQ rows are added with the node's key, so addPowerIQInterface skips its
                // check against managed power interfaces in this loop.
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
                // Only a node created in this iteration reaches commit or rollback. A node in this
                // loop with no successful interface is rolled back, so a node row with no
                // interface rows is never imported.
                if(!isNodeExists){
	                if (nodeAdded) {
	                	if (totalInterfacesAdded > 0) {
	        				// The security cache refresh and AddNodeEvent both happen before
	        				// commit, inside the node's transaction.
	        				securityManager.fireSecurityCacheUpdate();
	                		sendEvent(new AddNodeEvent(primaryKey,importedInterfacesForEvent));
	    				    ctx.getEJBSessionContext().getUserTransaction().commit();	                    
	                        // The node row counts as imported only after its transaction commits.
	                        collImportedNodes.add(dtoNode);
	                	}
	                	else {
						    // Rolling back also undoes addNode. The node itself is not counted as
						    // failed here; any failed interface rows were already added to
						    // importFailed.
						    ctx.getEJBSessionContext().getUserTransaction().rollback();
	                	}
	                }
                }
                
            }

            //import remaining RDP interfaces
            for (RDPInterface rdp : collRdpInterfaces) {
                ctx.getEJBSessionContext().getUserTransaction().begin();
                // A null key makes the helper use the existing node's key; a node that does not
                // exist gives a NODE_NOT_FOUND error.
                boolean interfaceAdded = this.addRdpInterface(rdp, null, true);

                if (interfaceAdded) {
                    ctx.getEJBSessionContext().getUserTransaction().commit();
                    collImportedRdpInterfaces.add(rdp);
                } else {
					// A failed orphan row always counts as one failure, and only its own
					// transaction is rolled back.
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
                // Orphan DRAC KVM rows saved here still join the pairing list, so they can pair
                // with power interfaces saved in either phase.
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
                // Orphan power rows go through the same PowerIQ proxy, managing-port and outlet
                // checks as in the node loop.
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
                // Only on this orphan path does addPowerIQInterface check the node for an existing
                // managed power interface, because that check runs only when no key is passed.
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
            	// Every persisted KVM interface of the run is compared with every power interface
            	// of the same family; 3 KVM and 4 power interfaces give 12 comparisons. Each match
            	// sets both pair keys and saves both interfaces in a transaction of its own, so an
            	// interface matched twice ends up with the last match's key.
            	for (DRACKVMInterface dracKvm : importedPersistableDracKvmInterfaces) {
            		for (DRACPowerControlInterface dracPower : importedPersistableDracPowerInterfaces) {
            				
            			// Host addresses must be equal as strings, which is an exact,
            			// case-sensitive comparison.
            			if (dracKvm.getHostAddress().equals(dracPower.getHostAddress())){
            				dracKvm.setPairInterfacePK((InterfacePK)dracPower.getPrimaryKey());
            				dracPower.setPairInterfacePK((InterfacePK)dracKvm.getPrimaryKey());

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
            	// Same pairing rule for the RILOKVMInterface and RILOPowerControlInterface lists.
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
            	// Same pairing rule for the RSAKVMInterface and RSAPowerControlInterface lists;
            	// the Integrity iLO2 power list takes no part in pairing.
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
            // Category rows run last, so they can refer to nodes created earlier in this run; each
            // node is looked up by name in the database.
            for (CatElement dtoElement : collCatElementInterfaces) {
        		node = nodeManager.getNodeByName(dtoElement.getNodeName());
        		//node not found
        			if(node == null){
        				// Unlike the other failures in this loop, the missing-node error uses
        				// severity 0.
        				importFailed++;
        				collErrors.add(new ErrorMessage(dtoElement.getLineNumber(),
                                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", 
                                new String[] {dtoElement.getNodeName()}), 0));
        				continue;
        		}
        		
        		//Look up the category the element belongs to.
        		Category category = null;
            	// The category is looked up by the name in the row; an unknown name fails the row
            	// with severity 1.
            	category = assoManager.findCategoryByName(ctx, dtoElement.getCategoryName());
        		if (category == null) {
        			collErrors.add(new ErrorMessage(dtoElement.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.category.ImportAssociationsCommandExecutor.ERROR_CATEGORY_ELEMENT_NOT_FOUND", 
        					new String[] {dtoElement.getCategoryName()}), 1));
        			importFailed++;
        			continue;
        		}
        		
        		//make sure category is for nodes.
        		if (!category.getIsNodeCategory()) {
        			// A category that exists but is not a node category is rejected.
        			collErrors.add(new ErrorMessage(dtoElement.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.category.ImportAssociationsCommandExecutor.ERROR_CATEGORY_NOT_APPLICABLE_FOR_NODES", 
        					new String[] {dtoElement.getCategoryName()}), 1));
        			importFailed++;
        			continue;
        		}
        		
        		//Obtain the corresponding element based on the category and the element's name.
        		Element element = null;
    			// The element is looked up by name within the category's key.
    			element = assoManager.findElementByNameAndCategory (ctx, 
    					(CategoryPK) category.getPrimaryKey(), 
    					dtoElement.getElementName());
    			
    			//If element is not found, record an error.
    			if ((element == null) || (element.getValue() == null) || (element.getCategoryId()==null)) {
    				// An element that has no value or no category id is treated as not found.
    				collErrors.add(new ErrorMessage(dtoElement.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.category.ImportAssociationsCommandExecutor.ERROR_CATEGORY_ELEMENT_NOT_FOUND", 
        					new String[] {dtoElement.getElementName()}), 1));
    				importFailed++;
        			continue;
    			}
    			
				//Make sure that node doesn't have this category element associated yet.
				if (isAlreadyAssociated(node, dtoElement.getCategoryName(), dtoElement.getElementName())) {
	   				  // An existing association of the same category and value counts as a failure
	   				  // here, not as a duplicate.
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
        		// The new entry carries the element's id from its key and the category and element
        		// names from the row.
        		ElementPK elementPk = (ElementPK) element.getPrimaryKey();
        		categoryElement.setCategoryValue(dtoElement.getElementName()); 
        		categoryElement.setCategoryElementId(elementPk.getCategoryElementId());
        		categoryElement.setCategoryName(dtoElement.getCategoryName());
        		elementsToAdd.add(categoryElement);
        		
        		// Every element already on the node is added to the same collection, so
        		// setAllNodeElements receives the new element together with all existing ones.
        		Collection oldElements = categoryManager.getAllNodeElements(ctx, (NodePK)node.getPrimaryKey());
        		elementsToAdd.addAll(oldElements);
    			
            	// Each element row gets its own transaction. A failure rolls back only this row
            	// and records the exception message as its error.
            	ctx.getEJBSessionContext().getUserTransaction().begin();
            	
            	try {
            		categoryManager.setAllNodeElements(ctx, (NodePK)node.getPrimaryKey(), elementsToAdd, false, false);
    				securityManager.fireSecurityCacheUpdate();
    				ctx.getEJBSessionContext().getUserTransaction().commit();
    				collImportedCatElementInterfaces.add(dtoElement);
            	}
            	catch (Exception ex) {
    			    ctx.getEJBSessionContext().getUserTransaction().rollback();
    				collErrors.add(new ErrorMessage(dtoElement.getLineNumber(), ex.getMessage(), 1));

    				importFailed++;
					if(logger.isEnabledFor(Level.WARN)) logger.warn(ex.getMessage());

            	}
            }

        } catch (Exception ex) {
        	// The stack trace goes to standard error and the message to the warn log; no entry is
        	// added to collErrors for a failure caught here.
        	ex.printStackTrace();
            logger.warn(ex.getMessage());
        }
        // Success is the sum of all the imported-row lists rather than a running counter, so a
        // node created by port enabling and its KVM or serial row can each add one.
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
	    // The file-transfer event is sent only when at least one row was imported.
	    if (importSucceeded > 0) {
        	CCFileTransferOperationEvent imex = new CCFileTransferOperationEvent("Nodes",
        					2,
        					getLoggedUserName());
	        sendEvent(imex);
	    }
		// The counts are written as strings in the order succeeded, failed, duplicates.
		auditTrailLogger.info(MessageCode.IMPORT_CSVFILE_COMPLETED,
				new Object[] { "Node", importSucceeded.toString(), importFailed.toString(), duplicateRecords.toString() });
	    // Lists are passed in a fixed positional order that the result constructor expects; the
	    // error collection goes last.
	    return new ImportNodesCommandResult(collImportedNodes, collImportedKvmInterfaces, collImportedSerialInterfaces
                ,collImportedRdpInterfaces,collImportedSSHInterfaces,collImportedTelnetInterfaces
                ,collImportedVncInterfaces,collImportedWebInterfaces, collImportedDracKVMInterfaces,
                collImportedDracPowerInterfaces,collImportedIloKVMInterfaces,collImportedIloPowerInterfaces,
                collImportedIntILO2PowerInterfaces,collImportedRsaKVMInterfaces,
                collImportedRsaPowerInterfaces, collImportedIpmiInterfaces, collImportedPowerInterfaces
                // this executor imports no UCS KVM rows, so none are reported as imported
                ,collImportedPowerIQInterfaces,new ArrayList<UCSKVMInterface>(),collImportedCatElementInterfaces,(List<ErrorMessage>) collErrors);
	}

    // Builds and saves one RDP interface from a row and returns whether the save path completed.
    // Every failure records an ErrorMessage and returns false, and the caller handles counting and
    // transactions. With a key, the interface goes to that node; with null, the key of the
    // existing node named in the row is used. isOrphan true also sends an UpdateNodeEvent listing
    // all of the node's interfaces and refreshes the security cache.
    private boolean addRdpInterface(RDPInterface rdp, NodePK primaryKey, boolean isOrphan) {
        try {
            com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(rdp.getNodeName());
            // The node must exist by name even when a key is passed, and a key that was passed in
            // is never replaced by the looked-up one.
            if (node != null) {
                if(primaryKey == null) {
                    primaryKey = (NodePK)node.getPrimaryKey();
                }
            } else {
                collErrors.add(new ErrorMessage(rdp.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", new String[] {rdp.getNodeName()}), 0));
                return false;
            }
            
            com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface rdpPersistableIface  = null;
            // The interface is created by reflection from its class name; any failure to create it
            // ends in the catch below.
            rdpPersistableIface = (com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface)Class.forName("com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface").newInstance();
            if(rdpPersistableIface != null) {
                rdpPersistableIface.setNodePK(primaryKey);
                rdpPersistableIface.setInterfaceName(rdp.getInterfaceName());
                // The console flag is set when the remote user is "console" in any letter case. A
                // null remote user throws, and the catch reports it as an interface creation
                // error.
                rdpPersistableIface.setConsoleSession(rdp.getRemoteUser().equalsIgnoreCase("console") ? true : false);
                rdpPersistableIface.setDescription(rdp.getDescription() != null ? rdp.getDescription() : "");
                rdpPersistableIface.setHostAddress(rdp.getIpAddress());
                rdpPersistableIface.setKeyboardLayout(rdp.getKeyboardType());
                rdpPersistableIface.setRdpType(rdp.getRdpType());
                
                // A non-empty service account name switches the interface to the service account
                // and leaves username and password unset. Otherwise, missing credentials become
                // empty strings.
                if(rdp.getServiceAccountName() != null && !rdp.getServiceAccountName().equals("")) {
                    rdpPersistableIface.setServiceAccountSelected(true);
                    rdpPersistableIface.setServiceAccountName(rdp.getServiceAccountName());
                } else {                    
                    rdpPersistableIface.setUsername(rdp.getUsername() != null ? rdp.getUsername() : "");
                    rdpPersistableIface.setPassword(rdp.getPassword() != null ? rdp.getPassword() : "");
                }             
                // The TCP port is optional: "5000" becomes 5000, while null or "abc" leaves it
                // null, with no error recorded.
                Integer tcpPort = null;
                if (rdp.getTCPPort() != null) {
                    try {
                        tcpPort = Integer.parseInt(rdp.getTCPPort());
                    }
                    catch (NumberFormatException nfe) {
                        tcpPort = null;
                    }
                }
                else {
                    tcpPort = null;
                }
                
                rdpPersistableIface.setTcpPort(tcpPort);
                // Sets the type whose class name equals the interface's class. If several entries
                // match, the last one wins; with no match the type stays unset.
                Iterator typeIterator = intType.iterator();
                while(typeIterator.hasNext()) {
                   InterfaceType iType = (InterfaceType)typeIterator.next();
                   if (rdpPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
                       rdpPersistableIface.setType(iType);
                   }
                }
    
                // The row is written within whatever transaction the caller has open; the returned
                // key is stored on the object so the event and default-interface calls can refer
                // to it.
                InterfacePK interfPK  = nodeManager.addInterface(rdpPersistableIface);
                if(interfPK != null) {
                    rdpPersistableIface.setPrimaryKey(interfPK);                
                    // A row marked default becomes the node's default interface, so a later
                    // default row for the same node replaces an earlier one.
                    if(rdp.getIsDefault()) {
                        nodeManager.updateNodeDefaultInterface(primaryKey, interfPK);
                    }
                    
                    // Added for the AddNodeEvent the node loop sends after all of the node's
                    // interfaces.
                    importedInterfacesForEvent.add(rdpPersistableIface);
                    // Orphan rows have no AddNodeEvent, so the node's full interface list is sent
                    // here instead, before the caller commits.
                    if(isOrphan) {
                        Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
                        sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
                        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();   
                    }
                }
            } else {
                collErrors.add(new ErrorMessage(rdp.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {rdp.getInterfaceName()}), 0));
                return false;
            }
        } catch (Exception e) {
            // Any exception, including one from the event or the cache refresh, becomes an
            // interface creation error for this line.
            collErrors.add(new ErrorMessage(rdp.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {rdp.getInterfaceName()}), 0));
            e.printStackTrace();
            logger.info(e.getMessage());
            return false;
        }
        
        return true;
    }
    
    // Same steps as addRdpInterface for SSH rows, without the console flag or the RDP-only fields:
    // host, credentials or service account, optional TCP port, type, save, default flag and, for
    // orphans, the update event.
    private boolean addSshInterface(SSHInterface ssh, NodePK primaryKey, boolean isOrphan) {
        try {
            com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(ssh.getNodeName());
            if (node != null) {
                if(primaryKey == null) {
                    primaryKey = (NodePK)node.getPrimaryKey();
                }
            } else {
                collErrors.add(new ErrorMessage(ssh.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", new String[] {ssh.getNodeName()}), 0));
                return false;
            }
                        
            com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface sshPersistableIface = null;
            sshPersistableIface = (com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface)Class.forName("com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface").newInstance();
            if(sshPersistableIface != null) {
                sshPersistableIface.setNodePK(primaryKey);
                sshPersistableIface.setInterfaceName(ssh.getInterfaceName());
                sshPersistableIface.setDescription(ssh.getDescription() != null ? ssh.getDescription() : "");
                sshPersistableIface.setHostAddress(ssh.getIpAddress());
                                
                if(ssh.getServiceAccountName() != null && !ssh.getServiceAccountName().equals("")) {
                    sshPersistableIface.setServiceAccountSelected(true);
                    sshPersistableIface.setServiceAccountName(ssh.getServiceAccountName());
                } else {                    
                    sshPersistableIface.setUsername(ssh.getUsername() != null ? ssh.getUsername() : "");
                    sshPersistableIface.setPassword(ssh.getPassword() != null ? ssh.getPassword() : "");
                }             
                
                Integer tcpPort = null;
                if (ssh.getTCPPort() != null) {
                    try {
                        // A non-numeric port such as "22x" is dropped to null without an error, as
                        // for RDP rows.
                        tcpPort = Integer.parseInt(ssh.getTCPPort());
                    }
                    catch (NumberFormatException nfe) {
                        tcpPort = null;
                    }
                }
                else {
                    tcpPort = null;
                }
                
                sshPersistableIface.setTcpPort(tcpPort);
                Iterator typeIterator = intType.iterator();
                while(typeIterator.hasNext()) {
                   InterfaceType iType = (InterfaceType)typeIterator.next();
                   if (sshPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
                       sshPersistableIface.setType(iType);
                   }
                }
    
                InterfacePK interfPK  = nodeManager.addInterface(sshPersistableIface);
                if(interfPK != null) {
                    sshPersistableIface.setPrimaryKey(interfPK);                
                    if(ssh.getIsDefault()) {
                        nodeManager.updateNodeDefaultInterface(primaryKey, interfPK);
                    }
                    importedInterfacesForEvent.add(sshPersistableIface);
                    if(isOrphan) {
                        Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
                        sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
                        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                    }                        
                }
            } else {
                collErrors.add(new ErrorMessage(ssh.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {ssh.getInterfaceName()}), 0));
                return false;
            }
        } catch (Exception e) {
            collErrors.add(new ErrorMessage(ssh.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {ssh.getInterfaceName()}), 0));
            e.printStackTrace();
            logger.info(e.getMessage());
            return false;
        }
        
        return true;
    }
    
    // Same steps as addSshInterface for Telnet rows, with the same optional TCP port and
    // credential rules.
    private boolean addTelnetInterface(TelnetInterface telnet, NodePK primaryKey, boolean isOrphan) {
        try {
            com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(telnet.getNodeName());
            if (node != null) {
                if(primaryKey == null) {
                    primaryKey = (NodePK)node.getPrimaryKey();
                }
            } else {
                collErrors.add(new ErrorMessage(telnet.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", new String[] {telnet.getNodeName()}), 0)); 
                return false;
            }
                        
            com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface telnetPersistableIface = null;
            telnetPersistableIface = (com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface)Class.forName("com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface").newInstance();
            if(telnetPersistableIface != null) {
                telnetPersistableIface.setNodePK(primaryKey);
                telnetPersistableIface.setInterfaceName(telnet.getInterfaceName());
                telnetPersistableIface.setDescription(telnet.getDescription() != null ? telnet.getDescription() : "");
                telnetPersistableIface.setHostAddress(telnet.getIpAddress());
                            
                if(telnet.getServiceAccountName() != null && !telnet.getServiceAccountName().equals("")) {
                    telnetPersistableIface.setServiceAccountSelected(true);
                    telnetPersistableIface.setServiceAccountName(telnet.getServiceAccountName());
                } else {                    
                    telnetPersistableIface.setUsername(telnet.getUsername() != null ? telnet.getUsername() : "");
                    telnetPersistableIface.setPassword(telnet.getPassword() != null ? telnet.getPassword() : "");
                }             
                
                Integer tcpPort = null;
                if (telnet.getTCPPort() != null) {
                    try {
                        tcpPort = Integer.parseInt(telnet.getTCPPort());
                    }
                    catch (NumberFormatException nfe) {
                        tcpPort = null;
                    }
                }
                else {
                    tcpPort = null;
                }
                
                telnetPersistableIface.setTcpPort(tcpPort);
                Iterator typeIterator = intType.iterator();
                while(typeIterator.hasNext()) {
                   InterfaceType iType = (InterfaceType)typeIterator.next();
                   if (telnetPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
                       telnetPersistableIface.setType(iType);
                   }
                }
    
                InterfacePK interfPK  = nodeManager.addInterface(telnetPersistableIface);
                if(interfPK != null) {
                    telnetPersistableIface.setPrimaryKey(interfPK);                
                    if(telnet.getIsDefault()) {
                        nodeManager.updateNodeDefaultInterface(primaryKey, interfPK);
                    }
                    
                    importedInterfacesForEvent.add(telnetPersistableIface);
                    if(isOrphan) {
                        Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
                        sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
                        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                    }                        
                }
            } else {
                collErrors.add(new ErrorMessage(telnet.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {telnet.getInterfaceName()}), 0));
                return false;
            }
        } catch (Exception e) {
            collErrors.add(new ErrorMessage(telnet.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {telnet.getInterfaceName()}), 0));
            e.printStackTrace();
            logger.info(e.getMessage());
            return false;
        }
        
        return true;
    }

    // Same steps for VNC rows, except that without a service account only the password is stored
    // and no username is set.
    private boolean addVncInterface(VNCInterface vnc, NodePK primaryKey, boolean isOrphan) {
        try {
            com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(vnc.getNodeName());
            if (node != null) {
                if(primaryKey == null) {
                    primaryKey = (NodePK)node.getPrimaryKey();
                }
            } else {
                collErrors.add(new ErrorMessage(vnc.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", new String[] {vnc.getNodeName()}), 0));
                return false;
            }
                        
            com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface vncPersistableIface = null;
            vncPersistableIface = (com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface)Class.forName("com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface").newInstance();
            if(vncPersistableIface != null) {
                vncPersistableIface.setNodePK(primaryKey);
                vncPersistableIface.setInterfaceName(vnc.getInterfaceName());
                vncPersistableIface.setDescription(vnc.getDescription() != null ? vnc.getDescription() : "");
                vncPersistableIface.setHostAddress(vnc.getIpAddress());
                            
                if(vnc.getServiceAccountName() != null && !vnc.getServiceAccountName().equals("")) {
                    vncPersistableIface.setServiceAccountSelected(true);
                    vncPersistableIface.setServiceAccountName(vnc.getServiceAccountName());
                } else {                    
                    vncPersistableIface.setPassword(vnc.getPassword() != null ? vnc.getPassword() : "");
                }             
                
                Integer tcpPort = null;
                if (vnc.getTCPPort() != null) {
                    try {
                        tcpPort = Integer.parseInt(vnc.getTCPPort());
                    }
                    catch (NumberFormatException nfe) {
                        tcpPort = null;
                    }
                }
                else {
                    tcpPort = null;
                }
                
                vncPersistableIface.setTcpPort(tcpPort);
                Iterator typeIterator = intType.iterator();
                while(typeIterator.hasNext()) {
                   InterfaceType iType = (InterfaceType)typeIterator.next();
                   if (vncPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
                       vncPersistableIface.setType(iType);
                   }
                }
    
                InterfacePK interfPK  = nodeManager.addInterface(vncPersistableIface);
                if(interfPK != null) {
                    vncPersistableIface.setPrimaryKey(interfPK);                
                    if(vnc.getIsDefault()) {
                        nodeManager.updateNodeDefaultInterface(primaryKey, interfPK);
                    }
                    
                    importedInterfacesForEvent.add(vncPersistableIface);
                    if(isOrphan) {
                        Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
                        sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
                        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                    }                        
                }
            } else {
                collErrors.add(new ErrorMessage(vnc.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {vnc.getInterfaceName()}), 0));
                return false;
            }
        } catch (Exception e) {
            collErrors.add(new ErrorMessage(vnc.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {vnc.getInterfaceName()}), 0));
            e.printStackTrace();
            logger.info(e.getMessage());
            return false;
        }        
        return true;
    }

    // Same steps for web rows. Without a service account, the row's username-field and
    // password-field values are stored as well, each defaulting to an empty string.
    private boolean addWebInterface(WebInterface web, NodePK primaryKey, boolean isOrphan) {
        try {
            com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(web.getNodeName());
            if (node != null) {
                if(primaryKey == null) {
                    primaryKey = (NodePK)node.getPrimaryKey();
                }
            } else {
                collErrors.add(new ErrorMessage(web.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", new String[] {web.getNodeName()}), 0));
                return false;
            }
                        
            WebBrowserInterface webPersistableIface = null;
            webPersistableIface = (WebBrowserInterface)Class.forName("com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface").newInstance();
            if(webPersistableIface != null) {
                webPersistableIface.setNodePK(primaryKey);
                webPersistableIface.setInterfaceName(web.getInterfaceName());
                webPersistableIface.setDescription(web.getDescription() != null ? web.getDescription() : "");
                webPersistableIface.setHostAddress(web.getIpAddress());
                            
                if(web.getServiceAccountName() != null && !web.getServiceAccountName().equals("")) {
                    webPersistableIface.setServiceAccountSelected(true);
                    webPersistableIface.setServiceAccountName(web.getServiceAccountName());
                } else {                    
                    webPersistableIface.setUsername(web.getUsername() != null ? web.getUsername() : "");
                    webPersistableIface.setPassword(web.getPassword() != null ? web.getPassword() : "");
                    webPersistableIface.setUsernameField(web.getUsernameField() != null ? web.getUsernameField() : "");
                    webPersistableIface.setPasswordField(web.getPasswordField() != null ? web.getPasswordField() : "");
                }             
                
                Integer tcpPort = null;
                if (web.getTCPPort() != null) {
                    try {
                        tcpPort = Integer.parseInt(web.getTCPPort());
                    }
                    catch (NumberFormatException nfe) {
                        tcpPort = null;
                    }
                }
                else {
                    tcpPort = null;
                }
                
                webPersistableIface.setTcpPort(tcpPort);
                Iterator typeIterator = intType.iterator();
                while(typeIterator.hasNext()) {
                   InterfaceType iType = (InterfaceType)typeIterator.next();
                   if (webPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
                       webPersistableIface.setType(iType);
                   }
                }
    
                InterfacePK interfPK  = nodeManager.addInterface(webPersistableIface);
                if(interfPK != null) {
                    webPersistableIface.setPrimaryKey(interfPK);                
                    if(web.getIsDefault()) {
                        nodeManager.updateNodeDefaultInterface(primaryKey, interfPK);
                    }
                    
                    importedInterfacesForEvent.add(webPersistableIface);
                    if(isOrphan) {
                        Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
                        sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
                        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                    }                        
                }
            } else {
                collErrors.add(new ErrorMessage(web.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {web.getInterfaceName()}), 0));
                return false;
            }
        } catch (Exception e) {
            collErrors.add(new ErrorMessage(web.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {web.getInterfaceName()}), 0));
            e.printStackTrace();
            logger.info(e.getMessage());
            return false;
        }
        
        return true;
    }


	// Saves a DRACKVMInterface for the row and adds it to importedPersistableDracKvmInterfaces,
	// which the pairing step reads after all interface loops. Unlike the RDP and SSH helpers,
	// description, username and password are passed through without defaulting nulls to empty
	// strings, the service-account flag is set explicitly to false in the credentials branch, and
	// no TCP port is read.
	private boolean addDracKvmInterface(
		DracKVMInterface dracKvm, NodePK primaryKey, boolean isOrphan) {

		try {
			DRACKVMInterface dracKvmPersistableIface = null;

			com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(
					dracKvm.getNodeName());
			if (node == null) {
				collErrors.add(new ErrorMessage(
					dracKvm.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND",
						new String[]{ dracKvm.getNodeName() }),
					0));
				return false;
			}

			if (primaryKey == null) {
				primaryKey = (NodePK) node.getPrimaryKey();
			}

			dracKvmPersistableIface = (DRACKVMInterface) Class.forName(
	                "com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACKVMInterface").newInstance();
			if (dracKvmPersistableIface != null) {
				dracKvmPersistableIface.setNodePK(primaryKey);
				dracKvmPersistableIface.setInterfaceName(dracKvm.getInterfaceName());
				dracKvmPersistableIface.setDescription(dracKvm.getDescription());
				dracKvmPersistableIface.setHostAddress(dracKvm.getIpAddress());
				if ((dracKvm.getServiceAccountName() != null) &&
					(!(dracKvm.getServiceAccountName().equals("")))) {
					dracKvmPersistableIface.setServiceAccountSelected(true);
					dracKvmPersistableIface.setServiceAccountName(dracKvm.getServiceAccountName());
				} else {
					dracKvmPersistableIface.setServiceAccountSelected(false);
					dracKvmPersistableIface.setUsername(dracKvm.getUsername());
					dracKvmPersistableIface.setPassword(dracKvm.getPassword());
				}

				Iterator typeIterator = intType.iterator();
				while(typeIterator.hasNext()) {
					InterfaceType iType = (com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType) typeIterator.next();
					if (dracKvmPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
						dracKvmPersistableIface.setType(iType);
					}
				}

				InterfacePK interfacePK = nodeManager.addInterface(dracKvmPersistableIface);
				if (interfacePK != null) {
					dracKvmPersistableIface.setPrimaryKey(interfacePK);
					// Added to the pairing list only when a key came back, so the pairing step
					// sees only interfaces that have a primary key to store.
					importedPersistableDracKvmInterfaces.add(dracKvmPersistableIface);
					if (dracKvm.getIsDefault()) {
						nodeManager.updateNodeDefaultInterface(primaryKey, interfacePK);
					}
					importedInterfacesForEvent.add(dracKvmPersistableIface);
					/*
					 * If the interface is imported for an existing orphan node, send
					 * an UpdateNodeEvent containing all interfaces of that node
					 */
					if (isOrphan) {
						Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
						sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
						BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
						return true;  //exit the method
					}
				}
				return true;
			} else {
				collErrors.add(new ErrorMessage(
					dracKvm.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
						new String[]{ dracKvm.getInterfaceName() }),
					0));
				return false;
			}
		} catch (Exception e) {
			// Here the exception message is appended to the localized text, unlike in the RDP,
			// SSH, Telnet, VNC and web helpers.
			collErrors.add(new ErrorMessage(
				dracKvm.getLineNumber(),
				CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
					new String[]{ dracKvm.getInterfaceName() }) + e.getMessage(),
				0));
			e.printStackTrace();
			logger.info(e.getMessage());
			return false;
		}
	}

	// Builds a DRACPowerControlInterface. Besides the shared steps, it sets a TCP port and joins
	// importedPersistableDracPowerInterfaces for pairing.
	private boolean addDracPowerInterface(
		DracPowerInterface dracPower, NodePK primaryKey, boolean isOrphan) {

		try {
			DRACPowerControlInterface dracPowerPersistableIface = null;

			com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(
					dracPower.getNodeName());
			if (node == null) {
				collErrors.add(new ErrorMessage(
					dracPower.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND",
						new String[]{ dracPower.getNodeName() }),
					0));
				return false;
			}

			if (primaryKey == null) {
				primaryKey = (NodePK) node.getPrimaryKey();
			}

			dracPowerPersistableIface = (DRACPowerControlInterface) Class.forName(
	                "com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACPowerControlInterface").newInstance();
			if (dracPowerPersistableIface != null) {
				dracPowerPersistableIface.setNodePK(primaryKey);
				dracPowerPersistableIface.setInterfaceName(dracPower.getInterfaceName());
				dracPowerPersistableIface.setDescription(dracPower.getDescription());
				dracPowerPersistableIface.setHostAddress(dracPower.getIpAddress());
				if ((dracPower.getServiceAccountName() != null) &&
					(!(dracPower.getServiceAccountName().equals("")))) {
					dracPowerPersistableIface.setServiceAccountSelected(true);
					dracPowerPersistableIface.setServiceAccountName(dracPower.getServiceAccountName());
				} else {
					dracPowerPersistableIface.setServiceAccountSelected(false);
					dracPowerPersistableIface.setUsername(dracPower.getUsername());
					dracPowerPersistableIface.setPassword(dracPower.getPassword());
				}

				// The TCP port defaults to 22 when the row has none or it is not numeric: "2222"
				// gives 2222, and "ab" gives 22.
				Integer tcpPort = new Integer(22);
				if (dracPower.getTCPPort() != null) {
					try {
						tcpPort = Integer.parseInt(dracPower.getTCPPort());
					} catch (NumberFormatException nfe) {
						tcpPort = new Integer(22);
					}
				} else {
					tcpPort = new Integer(22);
				}
				dracPowerPersistableIface.setTCPPort(tcpPort);

				Iterator typeIterator = intType.iterator();
				while(typeIterator.hasNext()) {
					InterfaceType iType = (com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType) typeIterator.next();
					if (dracPowerPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
						dracPowerPersistableIface.setType(iType);
					}
				}

				InterfacePK interfacePK = nodeManager.addInterface(dracPowerPersistableIface);
				if (interfacePK != null) {
					dracPowerPersistableIface.setPrimaryKey(interfacePK);
					importedPersistableDracPowerInterfaces.add(dracPowerPersistableIface);
					if (dracPower.getIsDefault()) {
						nodeManager.updateNodeDefaultInterface(primaryKey, interfacePK);
					}
					importedInterfacesForEvent.add(dracPowerPersistableIface);

					/*
					 * If the interface is imported for an existing orphan node, send
					 * an UpdateNodeEvent containing all interfaces of that node
					 */
					if (isOrphan) {
						Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
						sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
						BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
						return true;  //exit the method
					}
				}
				return true;
			} else {
				collErrors.add(new ErrorMessage(
					dracPower.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
						new String[]{ dracPower.getInterfaceName() }),
					0));
				return false;
			}
		} catch (Exception e) {
			collErrors.add(new ErrorMessage(
				dracPower.getLineNumber(),
				CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
					new String[]{ dracPower.getInterfaceName() }) + e.getMessage(),
				0));
			e.printStackTrace();
			logger.info(e.getMessage());
			return false;
		}
	}

	// Same pattern as the DRAC KVM helper for RILOKVMInterface, feeding
	// importedPersistableIloKvmInterfaces for pairing; no TCP port is read.
	private boolean addIloKvmInterface(
		IloKVMInterface iloKvmIface, NodePK primaryKey, boolean isOrphan) {

		try {
			RILOKVMInterface riloKvmPersistableIface = null;

			com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(
					iloKvmIface.getNodeName());
			if (node == null) {
				collErrors.add(new ErrorMessage(
					iloKvmIface.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND",
						new String[]{ iloKvmIface.getNodeName() }),
					0));
				return false;
			}

			if (primaryKey == null) {
				primaryKey = (NodePK) node.getPrimaryKey();
			}

			riloKvmPersistableIface = (RILOKVMInterface) Class.forName(
	                "com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface").newInstance();
			if (riloKvmPersistableIface != null) {
				riloKvmPersistableIface.setNodePK(primaryKey);
				riloKvmPersistableIface.setInterfaceName(iloKvmIface.getInterfaceName());
				riloKvmPersistableIface.setDescription(iloKvmIface.getDescription());
				riloKvmPersistableIface.setHostAddress(iloKvmIface.getIpAddress());
				if ((iloKvmIface.getServiceAccountName() != null) &&
					(!(iloKvmIface.getServiceAccountName().equals("")))) {
					riloKvmPersistableIface.setServiceAccountSelected(true);
					riloKvmPersistableIface.setServiceAccountName(iloKvmIface.getServiceAccountName());
				} else {
					riloKvmPersistableIface.setServiceAccountSelected(false);
					riloKvmPersistableIface.setUsername(iloKvmIface.getUsername());
					riloKvmPersistableIface.setPassword(iloKvmIface.getPassword());
				}

				Iterator typeIterator = intType.iterator();
				while(typeIterator.hasNext()) {
					InterfaceType iType = (com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType) typeIterator.next();
					if (riloKvmPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
						riloKvmPersistableIface.setType(iType);
					}
				}

				InterfacePK interfacePK = nodeManager.addInterface(riloKvmPersistableIface);
				if (interfacePK != null) {
					riloKvmPersistableIface.setPrimaryKey(interfacePK);
					importedPersistableIloKvmInterfaces.add(riloKvmPersistableIface);
					if (iloKvmIface.getIsDefault()) {
						nodeManager.updateNodeDefaultInterface(primaryKey, interfacePK);
					}
					importedInterfacesForEvent.add(riloKvmPersistableIface);

					/*
					 * If the interface is imported for an existing orphan node, send
					 * an UpdateNodeEvent containing all interfaces of that node
					 */
					if (isOrphan) {
						Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
						sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
						BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
						return true;  //exit the method
					}
				}
				return true;
			} else {
				collErrors.add(new ErrorMessage(
					iloKvmIface.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
						new String[]{ iloKvmIface.getInterfaceName() }),
					0));
				return false;
			}
		} catch (Exception e) {
			collErrors.add(new ErrorMessage(
				iloKvmIface.getLineNumber(),
				CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
					new String[]{ iloKvmIface.getInterfaceName() }) + e.getMessage(),
				0));
			e.printStackTrace();
			logger.info(e.getMessage());
			return false;
		}
	}

	// Same pattern for RILOPowerControlInterface, feeding importedPersistableIloPowerInterfaces;
	// unlike the DRAC power helper, no TCP port is set.
	private boolean addIloPowerInterface(
		IloPowerInterface iloPowerIface, NodePK primaryKey, boolean isOrphan) {

		try {
			RILOPowerControlInterface riloPowerPersistableIface = null;

			com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(
					iloPowerIface.getNodeName());
			if (node == null) {
				collErrors.add(new ErrorMessage(
					iloPowerIface.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND",
						new String[]{ iloPowerIface.getNodeName() }),
					0));
				return false;
			}

			if (primaryKey == null) {
				primaryKey = (NodePK) node.getPrimaryKey();
			}

			riloPowerPersistableIface = (RILOPowerControlInterface) Class.forName(
	                "com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface").newInstance();
			if (riloPowerPersistableIface != null) {
				riloPowerPersistableIface.setNodePK(primaryKey);
				riloPowerPersistableIface.setInterfaceName(iloPowerIface.getInterfaceName());
				riloPowerPersistableIface.setDescription(iloPowerIface.getDescription());
				riloPowerPersistableIface.setHostAddress(iloPowerIface.getIpAddress());
				if ((iloPowerIface.getServiceAccountName() != null) &&
					(!(iloPowerIface.getServiceAccountName().equals("")))) {
					riloPowerPersistableIface.setServiceAccountSelected(true);
					riloPowerPersistableIface.setServiceAccountName(iloPowerIface.getServiceAccountName());
				} else {
					riloPowerPersistableIface.setServiceAccountSelected(false);
					riloPowerPersistableIface.setUsername(iloPowerIface.getUsername());
					riloPowerPersistableIface.setPassword(iloPowerIface.getPassword());
				}

				Iterator typeIterator = intType.iterator();
				while(typeIterator.hasNext()) {
					InterfaceType iType = (com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType) typeIterator.next();
					if (riloPowerPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
						riloPowerPersistableIface.setType(iType);
					}
				}

				InterfacePK interfacePK = nodeManager.addInterface(riloPowerPersistableIface);
				if (interfacePK != null) {
					riloPowerPersistableIface.setPrimaryKey(interfacePK);
					importedPersistableIloPowerInterfaces.add(riloPowerPersistableIface);
					if (iloPowerIface.getIsDefault()) {
						nodeManager.updateNodeDefaultInterface(primaryKey, interfacePK);
					}
					importedInterfacesForEvent.add(riloPowerPersistableIface);

					/*
					 * If the interface is imported for an existing orphan node, send
					 * an UpdateNodeEvent containing all interfaces of that node
					 */
					if (isOrphan) {
						Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
						sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
						BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
						return true;  //exit the method
					}
				}
				return true;
			} else {
				collErrors.add(new ErrorMessage(
					iloPowerIface.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
						new String[]{ iloPowerIface.getInterfaceName() }),
					0));
				return false;
			}
		} catch (Exception e) {
			collErrors.add(new ErrorMessage(
				iloPowerIface.getLineNumber(),
				CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
					new String[]{ iloPowerIface.getInterfaceName() }) + e.getMessage(),
				0));
			e.printStackTrace();
			logger.info(e.getMessage());
			return false;
		}
	}

	// Same pattern for IntegrityILO2PowerControlInterface, adding each saved interface to
	// importedPersistableIntILO2PowerInterfaces.
	private boolean addIntegrityILO2PowerInterface(
		IntegrityILO2PowerInterface iloPowerIface, NodePK primaryKey, boolean isOrphan) {

		try {
			IntegrityILO2PowerControlInterface ilo2PowerPersistableIface = null;

			com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(
					iloPowerIface.getNodeName());
			if (node == null) {
				collErrors.add(new ErrorMessage(
					iloPowerIface.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND",
						new String[]{ iloPowerIface.getNodeName() }),
					0));
				return false;
			}

			if (primaryKey == null) {
				primaryKey = (NodePK) node.getPrimaryKey();
			}

			ilo2PowerPersistableIface = (IntegrityILO2PowerControlInterface) Class.forName(
	                "com.cydavik.cc.bl.objects.persistable.nodeinterface.IntegrityILO2PowerControlInterface").newInstance();
			if (ilo2PowerPersistableIface != null) {
				ilo2PowerPersistableIface.setNodePK(primaryKey);
				ilo2PowerPersistableIface.setInterfaceName(iloPowerIface.getInterfaceName());
				ilo2PowerPersistableIface.setDescription(iloPowerIface.getDescription());
				ilo2PowerPersistableIface.setHostAddress(iloPowerIface.getIpAddress());
				if ((iloPowerIface.getServiceAccountName() != null) &&
					(!(iloPowerIface.getServiceAccountName().equals("")))) {
					ilo2PowerPersistableIface.setServiceAccountSelected(true);
					ilo2PowerPersistableIface.setServiceAccountName(iloPowerIface.getServiceAccountName());
				} else {
					ilo2PowerPersistableIface.setServiceAccountSelected(false);
					ilo2PowerPersistableIface.setUsername(iloPowerIface.getUsername());
					ilo2PowerPersistableIface.setPassword(iloPowerIface.getPassword());
				}

				Iterator typeIterator = intType.iterator();
				while(typeIterator.hasNext()) {
					InterfaceType iType = (com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType) typeIterator.next();
					if (ilo2PowerPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
						ilo2PowerPersistableIface.setType(iType);
					}
				}

				InterfacePK interfacePK = nodeManager.addInterface(ilo2PowerPersistableIface);
				if (interfacePK != null) {
					ilo2PowerPersistableIface.setPrimaryKey(interfacePK);
					importedPersistableIntILO2PowerInterfaces.add(ilo2PowerPersistableIface);
					if (iloPowerIface.getIsDefault()) {
						nodeManager.updateNodeDefaultInterface(primaryKey, interfacePK);
					}
					importedInterfacesForEvent.add(ilo2PowerPersistableIface);

					/*
					 * If the interface is imported for an existing orphan node, send
					 * an UpdateNodeEvent containing all interfaces of that node
					 */
					if (isOrphan) {
						Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
						sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
						BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
						return true;  //exit the method
					}
				}
				return true;
			} else {
				collErrors.add(new ErrorMessage(
					iloPowerIface.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
						new String[]{ iloPowerIface.getInterfaceName() }),
					0));
				return false;
			}
		} catch (Exception e) {
			collErrors.add(new ErrorMessage(
				iloPowerIface.getLineNumber(),
				CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
					new String[]{ iloPowerIface.getInterfaceName() }) + e.getMessage(),
				0));
			e.printStackTrace();
			logger.info(e.getMessage());
			return false;
		}
	}

    // Same pattern for RSAKVMInterface, creating it through its class literal's name and feeding
    // importedPersistableRsaKvmInterfaces for pairing.
    private boolean addRsaKvmInterface(RsaKVMInterface rsaKvm, NodePK primaryKey, boolean isOrphan) {
        try {
            com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(rsaKvm.getNodeName());
            if (node == null) {
                collErrors.add(new ErrorMessage(rsaKvm.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", //$NON-NLS-1$
                        new String[] { rsaKvm.getNodeName() }), 0));
                return false;
            }
            if (primaryKey == null) {
                primaryKey = (NodePK) node.getPrimaryKey();
            }

            RSAKVMInterface rsaKvmPersistableIface = null;
            rsaKvmPersistableIface = (RSAKVMInterface) Class.forName(RSAKVMInterface.class.getName()).newInstance();

            if (rsaKvmPersistableIface != null) {
                rsaKvmPersistableIface.setNodePK(primaryKey);
                rsaKvmPersistableIface.setInterfaceName(rsaKvm.getInterfaceName());
                rsaKvmPersistableIface.setDescription(rsaKvm.getDescription());
                rsaKvmPersistableIface.setHostAddress(rsaKvm.getIpAddress());
                if (rsaKvm.getServiceAccountName() != null && !rsaKvm.getServiceAccountName().equals("")) {
                    rsaKvmPersistableIface.setServiceAccountSelected(true);
                    rsaKvmPersistableIface.setServiceAccountName(rsaKvm.getServiceAccountName());
                }
                else {
                    rsaKvmPersistableIface.setServiceAccountSelected(false);
                    rsaKvmPersistableIface.setUsername(rsaKvm.getUsername());
                    rsaKvmPersistableIface.setPassword(rsaKvm.getPassword());
                }
                Integer tcpPort = null;
                if (rsaKvm.getTCPPort() != null) {
                    try {
                        tcpPort = Integer.parseInt(rsaKvm.getTCPPort());
                    } catch (NumberFormatException nfe) {
                        tcpPort = null;
                    }
                }
                else {
                    tcpPort = null;
                }
                // The optional port from the row is stored with setPort; null or non-numeric input
                // leaves it null.
                rsaKvmPersistableIface.setPort(tcpPort);

                Iterator typeIterator = intType.iterator();
                while (typeIterator.hasNext()) {
                    InterfaceType iType = (InterfaceType) typeIterator.next();
                    if (rsaKvmPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
                        rsaKvmPersistableIface.setType(iType);
                    }
                }
                InterfacePK interfacePK = this.nodeManager.addInterface(rsaKvmPersistableIface);

                if (interfacePK != null) {
                    rsaKvmPersistableIface.setPrimaryKey(interfacePK);
                    importedPersistableRsaKvmInterfaces.add(rsaKvmPersistableIface);
                    if (rsaKvm.getIsDefault()) {
                        this.nodeManager.updateNodeDefaultInterface(primaryKey, interfacePK);
                    }

                    this.importedInterfacesForEvent.add(rsaKvmPersistableIface);

                    if (isOrphan) {
                        Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
                        sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));

                        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                        return true;
                    }
                }

                return true;
            } else {
                collErrors.add(new ErrorMessage(rsaKvm.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", //$NON-NLS-1$
                        new String[] {rsaKvm.getInterfaceName() }), 0));
            }

            return false;

        } catch (Exception e) {
            collErrors.add(new ErrorMessage(rsaKvm.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", //$NON-NLS-1$
                    new String[] {rsaKvm.getInterfaceName() }) + e.getMessage(), 0));
            e.printStackTrace();
            this.logger.info(e.getMessage());
            return false;
        }
    }

    // Same pattern for RSAPowerControlInterface, feeding importedPersistableRsaPowerInterfaces; no
    // port is read from the row.
    private boolean addRsaPowerInterface(RsaPowerInterface rsaPower, NodePK primaryKey, boolean isOrphan) {
        try {
            com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(rsaPower.getNodeName());
            if (node == null) {
                collErrors.add(new ErrorMessage(rsaPower.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", //$NON-NLS-1$
                        new String[] { rsaPower.getNodeName() }), 0));
                return false;
            }
            if (primaryKey == null) {
                primaryKey = (NodePK) node.getPrimaryKey();
            }

            RSAPowerControlInterface rsaPowerPersistableIface = null;
            rsaPowerPersistableIface = (RSAPowerControlInterface) Class.forName(RSAPowerControlInterface.class.getName()).newInstance();

            if (rsaPowerPersistableIface != null) {
                rsaPowerPersistableIface.setNodePK(primaryKey);
                rsaPowerPersistableIface.setInterfaceName(rsaPower.getInterfaceName());
                rsaPowerPersistableIface.setDescription(rsaPower.getDescription());
                rsaPowerPersistableIface.setHostAddress(rsaPower.getIpAddress());
                if (rsaPower.getServiceAccountName() != null && !rsaPower.getServiceAccountName().equals("")) {
                    rsaPowerPersistableIface.setServiceAccountSelected(true);
                    rsaPowerPersistableIface.setServiceAccountName(rsaPower.getServiceAccountName());
                }
                else {
                    rsaPowerPersistableIface.setServiceAccountSelected(false);
                    rsaPowerPersistableIface.setUsername(rsaPower.getUsername());
                    rsaPowerPersistableIface.setPassword(rsaPower.getPassword());
                }

                Iterator typeIterator = intType.iterator();
                while (typeIterator.hasNext()) {
                    InterfaceType iType = (InterfaceType) typeIterator.next();
                    if (rsaPowerPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
                        rsaPowerPersistableIface.setType(iType);
                    }
                }

                InterfacePK interfacePK = this.nodeManager.addInterface(rsaPowerPersistableIface);

                if (interfacePK != null) {
                    rsaPowerPersistableIface.setPrimaryKey(interfacePK);
                    importedPersistableRsaPowerInterfaces.add(rsaPowerPersistableIface);
                    if (rsaPower.getIsDefault()) {
                        this.nodeManager.updateNodeDefaultInterface(primaryKey, interfacePK);
                    }

                    this.importedInterfacesForEvent.add(rsaPowerPersistableIface);

                    if (isOrphan) {
                        Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
                        sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));

                        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                        return true;
                    }
                }

                return true;
            } else {
                collErrors.add(new ErrorMessage(rsaPower.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", //$NON-NLS-1$
                        new String[] {rsaPower.getInterfaceName() }), 0));
            }

            return false;

        } catch (Exception e) {
            collErrors.add(new ErrorMessage(rsaPower.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", //$NON-NLS-1$
                    new String[] {rsaPower.getInterfaceName() }) + e.getMessage(), 0));
            e.printStackTrace();
            this.logger.info(e.getMessage());
            return false;
        }
    }

    // Builds an IPMIPowerControlInterface with an optional UDP port, an authentication code from
    // getAuthentication, a check interval from the row and a fixed privilege level. Descriptions
    // and credentials default to empty strings, as in the RDP helper, and the interface joins no
    // pairing list.
    private boolean addIpmiInterface(IPMIInterface ipmi, NodePK primaryKey, boolean isOrphan) {
        try {
            com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(ipmi.getNodeName());
            if (node == null) {
                collErrors.add(new ErrorMessage(ipmi.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", //$NON-NLS-1$
                        new String[] { ipmi.getNodeName() }), 0));
                return false;
            }
            if (primaryKey == null) {
                primaryKey = (NodePK) node.getPrimaryKey();
            }

            IPMIPowerControlInterface ipmiPersistableIface = null;
            ipmiPersistableIface = (IPMIPowerControlInterface) Class.forName(IPMIPowerControlInterface.class.getName()).newInstance();

            if (ipmiPersistableIface != null) {
                ipmiPersistableIface.setNodePK(primaryKey);
                ipmiPersistableIface.setInterfaceName(ipmi.getInterfaceName());
                ipmiPersistableIface.setDescription((ipmi.getDescription() != null) ? ipmi.getDescription() : "");
                ipmiPersistableIface.setHostAddress(ipmi.getIpAddress());
                if (ipmi.getServiceAccountName() != null && !ipmi.getServiceAccountName().equals("")) {
                    ipmiPersistableIface.setServiceAccountSelected(true);
                    ipmiPersistableIface.setServiceAccountName(ipmi.getServiceAccountName());
                }
                else {
                    ipmiPersistableIface.setUsername((ipmi.getUsername() != null) ? ipmi.getUsername() : "");
                    ipmiPersistableIface.setPassword((ipmi.getPassword() != null) ? ipmi.getPassword() : "");
                }

                Integer udpPort = null;
                // The UDP port is optional: "1000" becomes 1000, while null or non-numeric text
                // leaves it null.
                if (ipmi.getUDPPort() != null) {
                    try {
                        udpPort = Integer.parseInt(ipmi.getUDPPort());
                    } catch (NumberFormatException nfe) {
                        udpPort = null;
                    }
                } else {
                    udpPort = null;
                }

                ipmiPersistableIface.setUdpPortNumber(udpPort);

                // The authentication text maps to a stored code, so "MD5" gives 3 and any
                // unrecognized text gives 2.
                ipmiPersistableIface.setAuthentication(getAuthentication(ipmi.getAuthentication()));
                ipmiPersistableIface.setChekInterval(Long.valueOf(ipmi.getInterval()));

                Iterator typeIterator = intType.iterator();
                while (typeIterator.hasNext()) {
                    InterfaceType iType = (InterfaceType) typeIterator.next();
                    if (ipmiPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
                        ipmiPersistableIface.setType(iType);
                    }
                }
                // Every imported row of this kind gets the same privilege level, 4.
                ipmiPersistableIface.setPrivilegeLevel(new Integer(4));

                InterfacePK interfacePK = this.nodeManager.addInterface(ipmiPersistableIface);

                if (interfacePK != null) {
                    ipmiPersistableIface.setPrimaryKey(interfacePK);
                    if (ipmi.getIsDefault()) {
                        this.nodeManager.updateNodeDefaultInterface(primaryKey, interfacePK);
                    }

                    this.importedInterfacesForEvent.add(ipmiPersistableIface);

                    if (isOrphan) {
                        Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
                        sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));

                        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                        return true;
                    }
                }

                return true;
            } else {
                collErrors.add(new ErrorMessage(ipmi.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", //$NON-NLS-1$
                        new String[] {ipmi.getInterfaceName() }), 0));
            }

            return false;

        } catch (Exception e) {
            collErrors.add(new ErrorMessage(ipmi.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", //$NON-NLS-1$
                    new String[] {ipmi.getInterfaceName() }) + e.getMessage(), 0));
            e.printStackTrace();
            this.logger.info(e.getMessage());
            return false;
        }
    }

    /**
     * Add power 1.0 interface 
     * @param power
     * @param primaryKey
     * @param isOrphan
     */
    private boolean addPowerInterface(PowerInterface power, NodePK primaryKey, boolean isOrphan) {
    	// Saves a PowerStripPowerControlInterface that links the node to one outlet. With a
    	// managing port, the outlet is searched on the appliance connected to that port of the
    	// managing device. Without one, it is searched directly on the device named by
    	// getPowerStripName, and isPXOutlet is set. Either way the outlet must exist and have no
    	// power interface yet, and the node must pass the PowerIQ proxy check.
    	try {
        	com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(power.getNodeName());
           	if (node == null) {
           		collErrors.add(new ErrorMessage(power.getLineNumber(), CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND",
                                new String[]{power.getNodeName()}), 0));
           		return false;
        	}

        	if (primaryKey == null)
        	{
        		primaryKey = (NodePK)node.getPrimaryKey();
        	}

        	// A managed power interface cannot be added to a node that has a PowerIQ proxy interface.
        	Collection<Interface> allInterfaces = nodeManager.getInterfacesForNode(primaryKey);
        	// Any existing interface that passes the class check against
        	// PIQProxyPowerControlInterface rejects the row with severity 0.
        	if( allInterfaces.size() > 0 ) {
        		for(Interface iface: allInterfaces) {
        			if (iface.getClass().isAssignableFrom(PIQProxyPowerControlInterface.class)) {
                		collErrors.add(new ErrorMessage(power.getLineNumber(), CommandCenterCoreMessages.
                                getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.CANNOT_ADD_POWERIQ_PROXY_INTERFACE_AND_MANAGED_POWER_INTERFACE"
                                ,new String[]{power.getNodeName()}), 0));
            			return false;
        			}
        		}
        	}

        	boolean isPXOutlet = false;
        	Port managingPort = null;
        	OutletPort outletInPowerStrip = null;
        	if(power.getManagingPort() != null )       	{

                // Counting is left to the caller; findDeviceByName only records the missing-device
                // error here.
                Appliance appliance = findDeviceByName(power.getManagingDevice(), power.getLineNumber(), isOrphan, false);
                if(appliance == null) {
                	return false;
                }

       			// Ports are fetched with both status flags FALSE, the same call that findPort and
       			// getVirtualBladePorts use.
       			Collection<Port> allports =  applianceManager.getAppliancePortsByStatus(ctx, (AppliancePK)appliance.getPrimaryKey(), Boolean.FALSE, Boolean.FALSE);
       			Iterator ite = allports.iterator();
       	        while (ite.hasNext()){
       	        	Port port = (Port)ite.next();
       	        	PortTypePK pType = port.getPortTypePK();
       	        	applianceManager.getPortType(pType);
       	        	// Ports are matched by exact name and the loop does not stop, so with two
       	        	// ports of the same name the later one is used.
       	        	if (port.getPortName().equals(power.getManagingPort())){
       	        		managingPort = port;
       	        	}
       	        }

       	        if (managingPort == null){
       	        	collErrors.add(new ErrorMessage(power.getLineNumber(),
                            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_CANNOT_FIND"
                           ), 1));
	            	return false;
       	        }

       	        // The appliance plugged into the managing port holds the outlets; a port with
       	        // nothing connected is an error naming the port.
       	        Appliance portConnectedAppliance = applianceManager.getApplianceConnectedToPort((PortPK)managingPort.getPrimaryKey());
       	        if (portConnectedAppliance == null){
       	        	collErrors.add(new ErrorMessage(power.getLineNumber(),
                            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_CANNOT_FIND"
                           ,new String[]{power.getManagingPort()}), 1));
	            	return false;
       	        }

       	        Collection<Port> ports = null;
       	        ports =  applianceManager.getAppliancePortsByStatus(ctx, (AppliancePK)portConnectedAppliance.getPrimaryKey(), Boolean.FALSE, Boolean.FALSE);
       	        for(Port port : ports)
       	        {
       	            if(port instanceof OutletPort)
       	            {
       	            	OutletPort oPort = (OutletPort) port;
       	            	// Outlets are matched by exact name among OutletPort instances only, and
       	            	// the last match wins.
       	            	if (port.getPortName().equals(power.getOutletName())){
       	            		outletInPowerStrip = (OutletPort) port;
       	            	}
       	            }
       	        }
       	        if (outletInPowerStrip == null){
 	        		collErrors.add(new ErrorMessage(power.getLineNumber(),
	                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.CANNOT_FIND_OUTLET"
	                        		,new String[]{power.getOutletName()}), 1));
		            	return false;
        		}
       	        // An outlet already used by a power interface rejects the row; in this branch the
       	        // message names the outlet.
       	        Interface powerInterface = nodeManager.getPowerInterfaceByPortPk((PortPK)outletInPowerStrip.getPrimaryKey());
       	     if (powerInterface != null){
 	    		 collErrors.add(new ErrorMessage(power.getLineNumber(), CommandCenterCoreMessages
	                    .getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.OUTLET_ALREADY_ASSOCIATED"
	                    		,new String[]{power.getOutletName()}), 1));
	        	return false;
    	     }
        	}

        	else {
        		// Without a managing port, the outlet is expected directly on the device named as
        		// the power strip.
        		isPXOutlet = true;
        		Appliance appliance = findDeviceByName(power.getPowerStripName(), power.getLineNumber(), isOrphan, false);
        		if(appliance == null) {
        			return false;
        		}
        		Collection<Port> ports = null;
           	        ports =  applianceManager.getAppliancePortsByStatus(ctx, (AppliancePK)appliance.getPrimaryKey(), Boolean.FALSE, Boolean.FALSE);
           	        for(Port port : ports)
           	        {
           	            if(port instanceof OutletPort)
           	            {
           	            	OutletPort oPort = (OutletPort) port;
           	            	if (oPort.getPortName().equals(power.getOutletName())){
           	            		outletInPowerStrip = oPort;
           	            	}
           	            }
           	        }

           	     if (outletInPowerStrip == null){
     	    		collErrors.add(new ErrorMessage(power.getLineNumber(),
     	                        CommandCenterCoreMessages.
                                getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.CANNOT_FIND_OUTLET"
                                		,new String[]{power.getOutletName()}), 1));
     	    		return false;
           	     }
           	        Interface powerInterface = nodeManager.getPowerInterfaceByPortPk((PortPK)outletInPowerStrip.getPrimaryKey());
           	     if (powerInterface != null){
     	    		// In this branch the already-associated message carries no outlet name.
     	    		collErrors.add(new ErrorMessage(power.getLineNumber(), CommandCenterCoreMessages
     	                    .getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.OUTLET_ALREADY_ASSOCIATED"
     	                    		), 1));
     	        	return false;
 	    	     }
        	}

        	PowerStripPowerControlInterface powerStripInterface = null;

        	powerStripInterface = (PowerStripPowerControlInterface) Class.forName("com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface").newInstance();

        	if (powerStripInterface != null){
        		powerStripInterface.setInterfaceName(power.getInterfaceName());
        		powerStripInterface.setDescription(power.getDescription());
        		powerStripInterface.setNodePK(primaryKey);
        		// managingPort is assigned only in the managing-port branch, so its key is stored
        		// only there; a direct outlet has no managing port key.
        		if (!isPXOutlet){
        			powerStripInterface.setManagingPortPk((PortPK)managingPort.getPrimaryKey());
        		}

        		powerStripInterface.setPortPK((PortPK)outletInPowerStrip.getPrimaryKey());
        		powerStripInterface.setNodePK(primaryKey);
        		Iterator typeIterator = intType.iterator();
	            while(typeIterator.hasNext())
	            {
	            	InterfaceType iType = (InterfaceType)typeIterator.next();
	                   if (powerStripInterface.getClass().getName().equals(iType.getInterfaceClassName())){
	                             powerStripInterface.setType(iType);
	                   }
	            }

	            InterfacePK interfacePK = nodeManager.addInterface(powerStripInterface);

	            if(interfacePK != null)
	            {
	                powerStripInterface.setPrimaryKey(interfacePK);
	                if(power.getIsDefault())
	                	nodeManager.updateNodeDefaultInterface(primaryKey,interfacePK);
	                importedInterfacesForEvent.add(powerStripInterface);

	                if(isOrphan){
	                	Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
	                	// Send node update event
	    	            sendEvent(new UpdateNodeEvent(primaryKey,allNodeInterfaces));
	    	    		BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
	                	return true;
	                }
	        	}
	            return true;
        	}
        	else{
        		collErrors.add(new ErrorMessage(power.getLineNumber(),
                        CommandCenterCoreMessages.
                        getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE"
                        		,new String[]{power.getInterfaceName()}), 0));
        		return false;
        	}
        }
        catch(Exception e)
        {
            collErrors.add(new ErrorMessage(power.getLineNumber(),
                    CommandCenterCoreMessages.
                    getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE"
                    		,new String[]{power.getInterfaceName()}), 0));
            e.printStackTrace();
            logger.info(e.getMessage());
            return false;
        }
    }

    /**
     * Add power IQ interface
     * @param piq
     * @param primaryKey
     * @param isOrphan
     */
    private boolean addPowerIQInterface(PowerIQInterface piq, NodePK primaryKey, boolean isOrphan) {

    	// Saves a PIQProxyPowerControlInterface that names the managing device as proxy, stores
    	// the row's external key and links the device's appliance key. When no key is passed, as
    	// in the orphan loop, the node's existing interfaces are first checked against
    	// PowerStripPowerControlInterface, and a match refuses the row. With a key passed, as in
    	// the node loop, that check is skipped.
    	try {
        	com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(piq.getNodeName());
           	if (node == null) {
           		collErrors.add(new ErrorMessage(piq.getLineNumber(), CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND",
                                new String[]{piq.getNodeName()}), 0));
           		return false;
        	}
           	
        	if (primaryKey == null)
        	{
        		primaryKey = (NodePK)node.getPrimaryKey();
        		// Check to see if a PowerIQ proxy interface can be added to the node.
            	Collection<Interface> allInterfaces = nodeManager.getInterfacesForNode(primaryKey);
            	if( allInterfaces.size() > 0 ) {
            		for(Interface iface: allInterfaces) {
            			if (iface.getClass().isAssignableFrom(PowerStripPowerControlInterface.class)) {
                    		collErrors.add(new ErrorMessage(piq.getLineNumber(), CommandCenterCoreMessages.
                                    getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.CANNOT_ADD_POWERIQ_PROXY_INTERFACE_AND_MANAGED_POWER_INTERFACE"
                                    ,new String[]{piq.getNodeName()}), 0));
                			return false;
            			}
            		}
            	}
        	}

    		// The managing device must exist; the missing-device error is recorded without
    		// counting a failure.
    		Appliance appliance = findDeviceByName(piq.getManagingDevice(), piq.getLineNumber(), isOrphan, false);
    		if (appliance == null) {
    			return false;
    		}

    		PIQProxyPowerControlInterface piqInterface = null;

    		piqInterface = (PIQProxyPowerControlInterface ) Class.forName("com.cydavik.cc.bl.objects.persistable.nodeinterface.PIQProxyPowerControlInterface").newInstance();

        	if (piqInterface != null){
        		piqInterface.setInterfaceName(piq.getInterfaceName());
        		piqInterface.setDescription(piq.getDescription());
        		piqInterface.setNodePK(primaryKey);
        		// The proxy name is the device name exactly as typed in the row.
        		piqInterface.setPiqProxyName(piq.getManagingDevice());
        		piqInterface.setExternalKey(piq.getExternalKey());
        		piqInterface.setAppliancePK((AppliancePK)appliance.getPrimaryKey());

        		Iterator typeIterator = intType.iterator();
	            while(typeIterator.hasNext())
	            {
	            	InterfaceType iType = (InterfaceType)typeIterator.next();
	                   if (piqInterface.getClass().getName().equals(iType.getInterfaceClassName())){
	                             piqInterface.setType(iType);
	                   }
	            }

	            InterfacePK interfacePK = nodeManager.addInterface(piqInterface);

	            if(interfacePK != null)
	            {
	                piqInterface.setPrimaryKey(interfacePK);
	                if(piq.getIsDefault())
	                	nodeManager.updateNodeDefaultInterface(primaryKey,interfacePK);
	                importedInterfacesForEvent.add(piqInterface);

	                if(isOrphan)
	                {
	                	Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
	                	// Send node update event
	    	            sendEvent(new UpdateNodeEvent(primaryKey,allNodeInterfaces));
	    	            BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
	                	return true;
	                }

	        	}
	            return true;
        	}
        	else{
        		collErrors.add(new ErrorMessage(piq.getLineNumber(),
                        CommandCenterCoreMessages.
                            getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE"
                            		,new String[]{piq.getInterfaceName()}), 0));
        		return false;
        	}
        }
        catch(Exception e)
        {
            collErrors.add(new ErrorMessage(piq.getLineNumber(),
                    CommandCenterCoreMessages.
                     getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
                             new String[]{piq.getInterfaceName()}), 0));
            e.printStackTrace();
            logger.info(e.getMessage());
            return false;
        }
    }

    /**
     * Return if the node is already associated with the category/element
     * @param node
     * @param categoryName
     * @param elementName
     * @return true if the List contains category name and element
     */
    private boolean isAlreadyAssociated(com.cydavik.cc.bl.objects.persistable.node.Node node, String categoryName, String elementName) {

        // Scans the node's current category elements for one whose category name and value both
        // equal the row's, and stops at the first hit; both comparisons are exact and
        // case-sensitive. A failure to read the elements is logged and treated as not associated,
        // so the caller goes on and tries the association.
        try{
            boolean result = false;
            Collection<CategoryElement> existingElements = categoryManager.getAllNodeElements(ctx, (NodePK)node.getPrimaryKey());
            Iterator<CategoryElement> existingElementsIterator = existingElements.iterator();
            while(existingElementsIterator.hasNext())
            {
                CategoryElement existingElement = existingElementsIterator.next();
                if(existingElement.getCategoryName().equals(categoryName))
                {
                    //category is already associated with this node, check for element
                    if(existingElement.getCategoryValue().equals(elementName) )
                    {
                       result = true;
                       break;
                    }
                }
            }
            return result;
        }
        catch(Exception e)
        {
            logger.info(e.getMessage());
            return false;
        }

    }
    /**
     * Return database code for input authentication string
     * @param auth
     * @return db code value for authentication
     */
    private int getAuthentication(String auth){
    	// Maps the row's authentication text to a stored code by exact, case-sensitive match:
    	// "MD5" gives 3, "None" 1, "OEM" 4 and "Password" 2. Any other text, "md5" included, also
    	// gives 2.
    	if (auth.equals("MD5")){
    		return 3;
    	}
    	else if (auth.equals("None")){
    		return 1;
    	}
    	else if (auth.equals("OEM")){
    		return 4;
    	}
    	else if (auth.equals("Password")){
    		return 2;
    	}
    	// Default
    	return 2;
    
	}
    
    /**
     * Find a matching device from the database
     *
     * @param deviceName
     * @param lineNumber
     * @param isOrphan
     * @param addFailureToRecordCount
     * @return Appliance row from the database; otherwise, null if not found
     */
    private Appliance findDeviceByName(String deviceName, int lineNumber, boolean isOrphan, boolean addFailureToRecordCount) {
    	// Resolves a device name in two steps: name to id, then id to primary key to appliance.
    	// Only ApplianceManagerException is caught. A null result always records a cannot-find
    	// error for the line; addFailureToRecordCount only decides whether importFailed also
    	// grows, by 1 when isOrphan is true and by 2 otherwise.
    	Appliance appliance = null;
    	try {
    		Integer applianceId = applianceManager.getApplianceIdByApplianceName(deviceName);
    		appliance = applianceManager.getAppliance(ctx, applianceManager.getAppliancePK(applianceId));

    	} catch (ApplianceManagerException e) {
			logger.info(e.getMessage());
		}

		if (appliance == null) {
            collErrors.add(new ErrorMessage(lineNumber,
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_CANNOT_FIND",
                            new String[]{deviceName}), 1));
            if (addFailureToRecordCount) {
                if (isOrphan)
                    importFailed++; // 1 failure
                else
                    importFailed += 2; // 2 failures
            }
        }
    	return appliance;
    }



    /**
     * Find a matching port from the database
     *
     * @param appliance
     * @param physicalPortNumber
     * @param physicalPortType
     * @return Port row from the database; otherwise, null if not found
     */
    private Port findPort(Appliance appliance, Integer physicalPortNumber,
            String physicalPortType) {
    	// Walks every port of the appliance and returns the first one whose numbering rule gives
    	// physicalPortNumber for the requested type, which is compared case-insensitively with
    	// "SERIAL", "POWER", "KVM" or "OUTLET". An unknown type, no match, or an
    	// ApplianceManagerException returns null. Some rules derive a number from the text after
    	// the last underscore in cydavikPortId; others use the port's index or stored port number.
    	Collection ports = null;
    	Port port = null;

    	try {
    		ports = applianceManager.getAppliancePortsByStatus(ctx, (AppliancePK)appliance.getPrimaryKey(), Boolean.FALSE, Boolean.FALSE);

    		Iterator ite = ports.iterator();
    		while (ite.hasNext()){
    			port = (Port)ite.next();
    			if (physicalPortType.toUpperCase().equals("SERIAL")) {
    				if (port instanceof DominionKSX2SerialPort
    						|| port instanceof IPReachSerialPort
    						|| port instanceof DominionKSXSerialPort ){
    					int offSet = 0;
    					String cydavikPortId = port.getCydavikPortId();
    					// For cydavikPortId "p_5" the parsed id is 5, which with offset 0 matches
    					// physical port 6.
    					Integer portId = Integer.parseInt(cydavikPortId
    							.substring(cydavikPortId.lastIndexOf('_') + 1));
    					// For DominionKSX2SerialPort the offset depends on the appliance model: 8
    					// for one model string, 4 for any other non-null model, and 0 when the
    					// model is null. With offset 4, id 5 matches physical port 10.
    					if (port instanceof DominionKSX2SerialPort &&
    					  ((RDMAppliance)appliance).getModel() != null){
    						if (((RDMAppliance)appliance).getModel().equalsIgnoreCase("DKSX2_188")){
    							offSet = 8;
    						}
    						else {
    							offSet = 4;
    						}
    					}

    					if (physicalPortNumber.equals(portId + offSet + 1)){
	    					return port;
    					}
    				}
    				else if (port instanceof DominionSXSerialPort
    						|| port instanceof DominionSXRDMSerialPort) {
    					// These serial ports use index + 1 when an index exists, and the stored
    					// port number otherwise: index 0 matches port 1, and with no index a port
    					// number of 7 matches 7.
    					Integer portNumber = null;
    					if (port.getIndex() != null){
    						portNumber = port.getIndex() + 1;
    					}
    					else if (port.getPortNumber() != null) {
    						portNumber = port.getPortNumber() ;
    					}
    					if (portNumber != null && portNumber.equals(physicalPortNumber)){
	    					return port;
    					}
    				}
    			}
    			else if (physicalPortType.toUpperCase().equals("POWER")){
    				// Power rules subtract the offset: id 9 with offset 8 matches physical port 2,
    				// and with offset 0 it matches 10. For DominionKSXSerialPowerPort the offset
    				// is 8 for one model string, 4 for any other non-null model, and 0 otherwise.
    				if (port instanceof DominionKSX2SerialPowerPort
    						|| port instanceof DominionKX2_101SerialPort
    						|| port instanceof DominionKSXSerialPowerPort
    						|| port instanceof DominionSXSerialPort) {
    					String cydavikPortId = port.getCydavikPortId();
    					Integer portId = Integer.parseInt(cydavikPortId
    							.substring(cydavikPortId.lastIndexOf('_') + 1));
    					int offSet = 0;
    					if (port instanceof DominionKSXSerialPowerPort &&
    						 ((RDMAppliance)appliance).getModel() != null){
    						if (((RDMAppliance)appliance).getModel().equalsIgnoreCase("RX880")){
    							offSet = 8;
    						}
    						else {
    							offSet = 4;
    						}
    					}
    					if (physicalPortNumber.equals(portId - offSet + 1)) {
		    				return port;
    					}
    				}
    			}
    			else if (physicalPortType.toUpperCase().equals("KVM")){
    				if (port instanceof IPReachKVMPort
    						|| port instanceof DominionKSXKVMPort) {
    					String cydavikPortId = port.getCydavikPortId();
    					// The text after the last '_' is parsed, so "..._12" matches physical
    					// port 13.
    					Integer portId = Integer
    							.parseInt(cydavikPortId.substring(cydavikPortId.lastIndexOf('_') + 1));
    					if (physicalPortNumber.equals(portId + 1)) {
	    					return port;
    					}
    				}
    				else if (port instanceof KVMPort && physicalPortNumber.equals(port.getIndex()+1)) {
    					// KVMPort instances outside the two classes above match on index + 1, so
    					// index 0 is physical port 1.
    					return port;
    				}
    			}
    			else if (physicalPortType.toUpperCase().equals("OUTLET")){
    				// Outlets use the same index-or-port-number rule as the serial ports above.
    				if (port instanceof DominionPXOutletPort
    						  || port instanceof DominionSXOutletPort ) {
    					Integer portNumber = null;
    					if (port.getIndex() != null){
    						portNumber = port.getIndex() + 1;
    					}
    					else if (port.getPortNumber() != null) {
    						portNumber = port.getPortNumber() ;
    					}
    					if (portNumber != null && portNumber.equals(physicalPortNumber)){
	    					return port;
    					}
    				}
    			}
    		}
    		// No port of the appliance matched the number for this type.
    		return null;
    	} catch (ApplianceManagerException e) {
			logger.info(e.getMessage());
			return null;
		}

    }

    /**
     * 
     * @param appliance
     * @return collection of virtual ports for the appliance
     */
    
    private Collection getVirtualBladePorts (Appliance appliance) {
        // Returns the appliance's VirtualBladeChassisPort instances. A lookup failure is logged
        // and yields an empty list, so the KVM phase then finds no virtual match.
        Collection virtualPorts = new ArrayList();
        try {
            Collection portList = applianceManager.getAppliancePortsByStatus(ctx, (AppliancePK)appliance.getPrimaryKey(), Boolean.FALSE, Boolean.FALSE);
            
            Iterator ite = portList.iterator();
            while (ite.hasNext()) {
                Port port = (Port) ite.next();
                if (port instanceof VirtualBladeChassisPort) {
                    virtualPorts.add(port);
                }
            }
        }
        catch (ApplianceManagerException e) {
            logger.info(e.getMessage());
        }
        return virtualPorts;
    }
    
    /**
     * Parses a port number from an import row. Records an error for the row and returns null
     * when the value is not numeric.
     */
    private Integer parsePortNumber(String portNumber, int lineNumber) {
        // Parses the row's text with Integer.parseInt: "12" gives 12, while "12a", "" or null all
        // throw NumberFormatException. For those, a cannot-find-port error is recorded for the
        // line and null is returned. Counting is left to the caller.
        try {
            return Integer.parseInt(portNumber);
        } catch (NumberFormatException nfe) {
            collErrors.add(new ErrorMessage(lineNumber,
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_CANNOT_FIND"),
                    1));
            return null;
        }
    }

    // Linear search by primary key using Objects.equals, so two Port objects for the same stored
    // port match even when they are different instances; it keeps portList free of repeats.
    private boolean isPortInPortList(Collection portList, Port port) {
        Iterator it = portList.iterator();
        while (it.hasNext()) {
            Port existPort = (Port)it.next();
            if (Objects.equals(existPort.getPrimaryKey(), port.getPrimaryKey())) {
                return true;
            }
        }
        return false;
    }
    
    // Queues an UpdatePortData for the port when the row asks for any change. A change is a
    // non-empty name that differs from the port's current name, any non-empty node or interface
    // description, or, for the three serial classes checked, serial settings that differ from the
    // stored ones. Nothing is queued when none of these apply. updatePorts applies the queued
    // entries after the ports are enabled.
    private void addToUpdatePortDataList(Collection updatePortList, Port port, String newPortName, String newNodeName, String nodeDesc, String newInterfaceName, String interfaceDesc, String baudRate, String parityBits, String flowControl, int lineNumber) {
        boolean isPortNameChanged = newPortName != null && !newPortName.isEmpty() && !newPortName.equals(port.getPortName());
        boolean isNodeNameChanged = newNodeName != null && !newNodeName.isEmpty() && !newNodeName.equals(port.getPortName());
        boolean isInterfaceNameChanged = newInterfaceName != null && !newInterfaceName.isEmpty() && !newInterfaceName.equals(port.getPortName());
        // Descriptions count as changes whenever they are present, without being compared with
        // stored values.
        boolean isInterfaceDescChanged = interfaceDesc != null && !interfaceDesc.isEmpty();
        boolean isNodeDescChanged = nodeDesc != null && !nodeDesc.isEmpty();
        
        boolean isBaudRateChanged = false;
        boolean isParityChanged = false;
        boolean isFlowControlChanged = false;
        // A missing or non-numeric baud rate falls back to 9600: "115200" gives 115200, while null
        // or "fast" gives 9600. The fallback affects only the value queued; the change check below
        // compares the raw text.
        Integer baudRateSetting = 9600;
        try{
            baudRateSetting = Integer.parseInt(baudRate);
        }
        catch (NumberFormatException nfe) {
            // fall back to the default baud rate
            baudRateSetting = 9600;
        }
        // Stored settings are compared as text against the row's values. For KVM rows these values
        // are null, but KVM ports are not among these serial classes.
        if (port instanceof DominionKSX2SerialPort) {
            DominionKSX2SerialPort serialPort = (DominionKSX2SerialPort) port;
            if (!serialPort.getBaudRate().equals(baudRate)) {
                isBaudRateChanged = true;
            }
            
            if (!serialPort.getParityDataBits().equals(parityBits)) {
                isParityChanged = true;
            }
            
            if (!serialPort.getFlowControl().equals(flowControl)) {
                isFlowControlChanged = true;
            }
        }
        else if (port instanceof DominionKSXSerialPort) {
            // This class is checked only for baud rate and parity, not flow control.
            DominionKSXSerialPort serialPort = (DominionKSXSerialPort)port;
            if (!serialPort.getBaudRate().equals(baudRate)) {
                isBaudRateChanged = true;
            }
            
            if (!serialPort.getParityDataBits().equals(parityBits)) {
                isParityChanged = true;
            }
        }
        else if (port instanceof DominionSXRDMSerialPort) {
            DominionSXRDMSerialPort serialPort = (DominionSXRDMSerialPort)port;
            if (!serialPort.getBaudRate().equals(baudRate)) {
                isBaudRateChanged = true;
            }
            
            if (!serialPort.getParityDataBits().equals(parityBits)) {
                isParityChanged = true;
            }
            
            if (!serialPort.getFlowControl().equals(flowControl)) {
                isFlowControlChanged = true;
            }
        }
        
        // A single difference is enough to queue the whole entry with all of the row's values.
        if (isPortNameChanged || isNodeNameChanged || isInterfaceNameChanged || isInterfaceDescChanged || isNodeDescChanged ||isBaudRateChanged||isParityChanged||isFlowControlChanged) {
            UpdatePortData updatePortData = new UpdatePortData();
            // if status is down, the port name can not be updated
            if (isPortDown(port)) {
                // When the port is reported down, the error is recorded with severity 0 and the
                // port, interface and serial fields stay null. The node name and description are
                // still queued, so updatePorts can still change the node.
                collErrors.add(new ErrorMessage(lineNumber, CommandCenterCoreMessages.
                        getString(
                        "com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.ERROR_IMPORT_DEVICE_PORT_STATUS_DOWN"),0));
            }
            else {
                updatePortData.setPortName(newPortName);
                updatePortData.setInterfaceName(newInterfaceName);
                updatePortData.setInterfaceDesc(interfaceDesc);
                updatePortData.setBaudrate(baudRateSetting);
                updatePortData.setParity(parityBits);
                updatePortData.setFlowControl(flowControl);
            }
            // The port key is always set, because updatePorts starts every entry from it.
            updatePortData.setPortPK((PortPK) port.getPrimaryKey());
            updatePortData.setNodeName(newNodeName);
            updatePortData.setNodeDesc(nodeDesc);
            updatePortList.add(updatePortData);
        }
    }
    
    // Reads the status map exported by the monitor bean, finds the PortStatus stored under the
    // port's key, and asks it for that port's status; only STATUS_DOWN counts as down.
    private boolean isPortDown(Port port) {
        // check port status
        Map portPkToStatus = BeanHelper.getCCMonitorExportObject().getPortStatuses();
        PortStatus portStatus = (PortStatus) portPkToStatus.get(port.getPrimaryKey());
        if (portStatus.getPortStatus((PortPK)port.getPrimaryKey()).equals(InterfaceStatus.STATUS_DOWN)) {
            return true;
        }
        return false;
    }

    /**
     * Do bulk operation in several transactions.
     * 
     * @param userTransaction
     * @param ports
     * @param isAddNodes
     */
    private EnablePortsResult addPorts(UserTransaction userTransaction, Collection ports, boolean isAddNodes) {

        // Enables the given ports in batches, each in its own transaction, and merges the results
        // of the batches that commit. After enablePorts, each batch gives newly created nodes the
        // default category elements of their appliances. For appliances set to copy location and
        // contacts, it copies those to the new nodes too, then refreshes the security cache.
        // Returns null only when the application mappings cannot be read; otherwise it returns an
        // EnablePortsResult, possibly empty.
        EnablePortsResult finalResult = new EnablePortsResult();
        EnablePortsResult result = null;
        Collection collAppMapings = null;
        try {
            collAppMapings = applicationManager.findAllApplicationMappings(getContext());
        } catch (Exception e) {
            logger.info(e.getMessage());
            return null;
        }
        
        // Appliance keys are collected once for all ports, and every batch loops over all of them,
        // not only over the appliances of its own ports.
        Collection portsPks = getPortsPrimaryKeys(ports);
        Collection<AppliancePK> appliancePks = getPortsAppliancePks(ports);
        
        int numberOfPorts = portsPks.size();
        // The portion size is one tenth of the port count, rounded down to a multiple of 10 and
        // then clamped to the range 20 to 200. 350 ports give 35, rounded to 30; 5 ports give 0
        // and then 20; 3000 ports give 300, capped at 200.
        int portionSize = numberOfPorts / PORTIONS_DIVIDER; // we will try to split addition on 10 transactions
        if (portionSize != 0) {
            portionSize = portionSize - (portionSize % PORTIONS_ROUND_TO);
        }
        
        if (portionSize < MIN_PORTION_SIZE) {
            portionSize = MIN_PORTION_SIZE;
        }
        
        if (portionSize > MAX_PORTION_SIZE) {
            portionSize = MAX_PORTION_SIZE;
        }

        try {

            // The size given here is only the initial capacity; the list grows if needed.
            List pksToAdd = new ArrayList(Math.min(numberOfPorts, portionSize));

            Iterator it = portsPks.iterator();
            while (it.hasNext()) {
                pksToAdd.add(it.next());
                numberOfPorts--;

                // A batch is sent when it reaches portionSize or when the last port has been
                // added: 350 ports in portions of 30 give 11 batches of 30 and a final batch of
                // 20.
                if (pksToAdd.size() != portionSize && numberOfPorts != 0) {
                    continue;
                }

                // Each batch runs in its own transaction. A failing batch is rolled back and
                // logged, and the loop goes on with the next batch. Ports from a rolled-back batch
                // appear in neither enabledPorts nor failedPorts, because the result is merged
                // only after the batch commits.
                try {

                    // Each batch opens its own transaction, so the enabling, element assignment
                    // and location copy for that batch commit or roll back together.
                    userTransaction.begin();
                    result = applianceManager.enablePorts(getContext(), collAppMapings, pksToAdd, false, isAddNodes,
                            false, false);

                    AppliancePK appliancePK = null;
                    
                    //for all appliances assign their default elements to the created nodes
                    Iterator appIterator = appliancePks.iterator();
                    // Default elements are set only on nodes whose names appear in this batch's
                    // createdNodesNames; nodes that already existed are left alone.
                    while (appIterator.hasNext()) {
                        appliancePK = (AppliancePK)appIterator.next();
                        Collection defaultElements = BeanHelper.getCategoryManager().getDefaultApplianceElements(this.ctx, appliancePK);                        
                        Iterator<com.cydavik.cc.bl.objects.persistable.node.Node> iter = nodeManager.getApplianceNodes(this.ctx, appliancePK).iterator();
                        while (iter.hasNext()) {
                            com.cydavik.cc.bl.objects.persistable.node.Node applianceNode = iter.next();
                            if (result.createdNodesNames.contains(applianceNode.getName())) {
                                BeanHelper.getCategoryManager().setAllNodeElements(ctx, (NodePK) applianceNode.getPrimaryKey(), defaultElements, false, false);
                            }
                        }
                    }
                    //end assigning elements from appliance             

                    Iterator<AppliancePK> appIterator1 = appliancePks.iterator();
                    while (appIterator1.hasNext()) {
                        appliancePK = appIterator1.next();
                        Appliance appliance;
                        appliance = applianceManager.getAppliance(ctx, appliancePK);
                        // Location and contacts are copied only for appliances with the copy flag,
                        // and again only to nodes created in this batch.
                        if (appliance.getCopyLocationAndContacts()) {
                            Collection<com.cydavik.cc.bl.objects.persistable.node.Node> nodesForUpdate = nodeManager.getApplianceNodes(this.ctx, appliancePK);
                            Iterator<com.cydavik.cc.bl.objects.persistable.node.Node> iterNodes = nodesForUpdate.iterator();
                            while (iterNodes.hasNext()) {
                                com.cydavik.cc.bl.objects.persistable.node.Node nodeForUpdate = iterNodes.next();
                                // Update nodes only that are created
                                if (result.createdNodesNames.contains(nodeForUpdate.getName())) {
                                    LocationContactsDetails newLocationContacts = nodeManager.getLocationContacts(null, appliancePK.getId());
                                    nodeManager.updateLocationContacts(((NodePK)nodeForUpdate.getPrimaryKey()).getId(), null, newLocationContacts);
                                }
                            }
                        }
                    }

                    // In this method the security cache refresh happens before commit.
                    securityManager.fireSecurityCacheUpdate();
                    userTransaction.commit();

                    // collecting new nodes and ports
                    finalResult.createdInterfacesNames.addAll(result.createdInterfacesNames);
                    finalResult.createdNodesNames.addAll(result.createdNodesNames);
                    finalResult.enabledPorts.addAll(result.enabledPorts);
                    finalResult.failedPorts.addAll(result.failedPorts);
                } catch (Exception e) {
                    logger.info(e.getMessage());
                    try {
                        userTransaction.rollback();
                    } catch (Exception rollbackEx) {
                        logger.info(rollbackEx.getMessage());
                    }
                }

                if (numberOfPorts != 0) {
                    pksToAdd = new ArrayList(Math.min(numberOfPorts, portionSize));
                }
            }
        } catch (Exception ex) {
            // Exceptions outside a batch are printed, and the results merged so far are still
            // returned.
            ex.printStackTrace();
        }
        return finalResult;
    }

    /**
     * returns the appliance primary keys of indicated ports
     * @param ports collection of ports
     * @return set of appliance primary keys
     */
    public Collection getPortsAppliancePks(final Collection ports) {
        // Collects each port's appliance key into a HashSet, so three ports on two appliances give
        // two keys, in no defined order.
        final Set primaryKeys = new HashSet();

        Iterator it = ports.iterator();
        while (it.hasNext()) {
            primaryKeys.add(((Port)it.next()).getAppliancePK());
        }

        return primaryKeys;
    }

    /**
     * returns the port primary keys of indicated ports
     * @param ports collection of ports
     * @return list of port primary keys
     */
    public List getPortsPrimaryKeys(final Collection ports) {
        // Returns port keys in the iteration order of the given collection. Repeats would be kept,
        // which portList avoids through isPortInPortList.
        final List portsPrimaryKeys = new ArrayList();

        Iterator portIt = ports.iterator();
        while (portIt.hasNext()) {
            PortPK portPK = (PortPK)((Port)portIt.next()).getPrimaryKey();
            portsPrimaryKeys.add(portPK);
        }

        return portsPrimaryKeys;
    }

    // Applies each queued UpdatePortData in its own transaction. It finds the port and the node
    // and interface attached to it, then renames the node and interface, sets descriptions and,
    // for three serial port classes, the serial settings. A failing entry is logged and rolled
    // back, and the loop moves on. The security cache is refreshed after each commit.
    public void updatePorts(UserTransaction userTransaction, Collection<UpdatePortData> updatePorts)
            throws IllegalStateException, SecurityException, SystemException {
        try {
            for (UpdatePortData updatePortData : updatePorts) {
                try {
                    userTransaction.begin();
                    PortPK portPK = updatePortData.getPortPK();
                    Port port = applianceManager.getPort(ctx, portPK);
                    // The node is found through the port, so this works only after addPorts has
                    // created it.
                    NodePK nodePK = nodeManager.getNodePkByPortPk((PortPK)port.getPrimaryKey());
                    com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNode(ctx, nodePK);
                    String nodeName = updatePortData.getNodeName();
                    String oldName = port.getPortName();
                    String nodeDesc = updatePortData.getNodeDesc();
                    // The node name and description change only when the entry holds non-empty
                    // values, and each change saves the node.
                    if (node != null && nodeName != null && !nodeName.isEmpty() && !nodeName.equals(oldName)) {
                        node.setName(nodeName);
                        nodeManager.updateNode(node);
                    }
                    if (node != null && nodeDesc != null && !nodeDesc.isEmpty()) {
                        node.setDescription(nodeDesc);
                        nodeManager.updateNode(node);
                    }
                    // The interface name is taken from the interfaceName field, not from the
                    // port-name field. Both were set from different import columns.
                    String interfaceName = updatePortData.getInterfaceName();
                    String interfaceDesc = updatePortData.getInterfaceDesc();
                    Integer baudRate = updatePortData.getBaudrate();
                    String parity = updatePortData.getParity();
                    String flowControl = updatePortData.getFlowControl();
                    // Interface and serial updates run only when the port has a node and an
                    // interface attached to it.
                    if (nodePK != null) {
                        Interface iface = nodeManager.getInterfaceByPortPk((PortPK)port.getPrimaryKey());
                        if (iface != null) {
                            if (interfaceName != null && !interfaceName.isEmpty() && !interfaceName.equals(oldName)) {
                                iface.setInterfaceName(interfaceName);
                            }
                            if (interfaceDesc != null && !interfaceDesc.isEmpty()) {
                                iface.setDescription(interfaceDesc);
                            }
                            if (port instanceof DominionKSX2SerialPort) {
                                DominionKSX2SerialPort serialPort = (DominionKSX2SerialPort) port;
                                if (baudRate != null)                                       
                                    serialPort.setBaudRate(baudRate);
                                if (parity != null && !parity.isEmpty()) {
                                    serialPort.setParityDataBits(parity);
                                }
                                if (flowControl != null && !flowControl.isEmpty()) {
                                    serialPort.setFlowControl(flowControl);
                                }
                            }
                            else if (port instanceof DominionSXRDMSerialPort) {
                                DominionSXRDMSerialPort serialPort = (DominionSXRDMSerialPort) port;
                                int parityValue = -1;
                                if (parity != null && !parity.isEmpty()) {
                                    // For this serial class, parity text becomes a number,
                                    // ignoring case: "None/8" gives 0, "Even/7" gives 1, "Odd/7"
                                    // gives 2, and any other non-empty text gives 0. Null or empty
                                    // text gives -1.
                                    if(parity.equalsIgnoreCase("None/8")) {
                                        parityValue = 0;
                                    }
                                    else if (parity.equalsIgnoreCase("Odd/7")){
                                        parityValue = 2;
                                    }
                                    else if (parity.equalsIgnoreCase("Even/7")){
                                        parityValue = 1;
                                    }
                                    else {
                                        parityValue = 0;
                                    }
                                }
                                if (baudRate != null)
                                    serialPort.setBaudRate(baudRate);
                                serialPort.setParityDataBits(Integer.toString(parityValue));
                                int flowControlValue = -1;
                                if (flowControl != null && !flowControl.isEmpty()) {
                                    // Flow control is converted the same way: "None" 0, "Hardware"
                                    // 1, "Xon/Xoff" 2, other non-empty text 0, and null or empty
                                    // -1.
                                    if(flowControl.equalsIgnoreCase("None")) {
                                        flowControlValue = 0;
                                    }
                                    else if (flowControl.equalsIgnoreCase("Hardware")){
                                        flowControlValue = 1;
                                    }
                                    else if (flowControl.equalsIgnoreCase("Xon/Xoff")){
                                        flowControlValue = 2;
                                    }
                                    else {
                                        flowControlValue = 0;
                                    }
                                }
                                serialPort.setFlowControl(Integer.toString(flowControlValue));
                            }
                            else if (port instanceof DominionKSXSerialPort) {
                                DominionKSXSerialPort serialPort = (DominionKSXSerialPort) port;
                                if (baudRate != null)
                                    serialPort.setBaudRate(baudRate);
                                if (parity != null && !parity.isEmpty()) {
                                    serialPort.setParityDataBits(parity);
                                }
                            }
                            // The interface and node are saved together after all fields have been
                            // set.
                            nodeManager.updateInterface(ctx, iface);
                            nodeManager.updateNode(node);
                        }
                    }
                    // Here the cache refresh comes after commit, unlike in addPorts.
                    userTransaction.commit();
                    BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                } catch (Exception ex) {
                    logger.info(ex.getMessage());
                    ex.printStackTrace();
                    userTransaction.rollback();
                }
            }
        } catch (Exception e) {
            // Reached only by a failure outside the per-entry try, for example from iterating the
            // collection.
            userTransaction.rollback();
            logger.info(e.getMessage());
        }
    }

    // Carries one port's pending changes from addToUpdatePortDataList to updatePorts. Fields stay
    // null when they are not set, and updatePorts treats null or empty text, or a null baud rate,
    // as no change.
    private class UpdatePortData {
        private String portName;
        private String nodeName;
        private String nodeDesc;
        private PortPK portPK;
        private String interfaceName;
        private String interfaceDesc;
        private String parity;
        private String flowControl;
        /**
         * Boxed so that null can mean no baud rate to set. addToUpdatePortDataList fills it with
         * the parsed value or the 9600 fallback whenever the port is not down.
         */
        private Integer baudRate;

        public UpdatePortData() {

        }

        public Integer getBaudrate() {
            return baudRate;
        }

        public void setBaudrate(Integer baudrate) {
            this.baudRate = baudrate;
        }

        public String getParity() {
            return parity;
        }

        public void setParity(String parity) {
            this.parity = parity;
        }

        public String getFlowControl() {
            return flowControl;
        }

        public void setFlowControl(String flowControl) {
            this.flowControl = flowControl;
        }

        public String getPortName() {
            return portName;
        }

        public void setPortName(String portName) {
            this.portName = portName;
        }

        public String getNodeName() {
            return nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public PortPK getPortPK() {
            return portPK;
        }

        public void setPortPK(PortPK portPK) {
            this.portPK = portPK;
        }

        public String getNodeDesc() {
            return nodeDesc;
        }

        public void setNodeDesc(String desc) {
            nodeDesc = desc;
        }

        public void setInterfaceName(String name) {
            interfaceName = name;
        }

        public String getInterfaceName() {
            return interfaceName;
        }

        public void setInterfaceDesc(String desc) {
            interfaceDesc = desc;
        }

        public String getInterfaceDesc() {
            return interfaceDesc;
        }
    }

    // Refuses ports whose type name, compared ignoring case, is POWERSTRIP, OUTLET, BLADE CHASSIS
    // or POWERSUPPLY. A KVM port with no appliance attached resolves to "KVM" and is allowed; one
    // attached to an appliance whose type name is "PowerStrip" is refused.
    private boolean allowAddNode(Port port) {
        String portTypeName = this.getPortTypeName(port);
        if (portTypeName.equalsIgnoreCase("POWERSTRIP") || portTypeName.equalsIgnoreCase("OUTLET")
                || portTypeName.equalsIgnoreCase("BLADE CHASSIS") || portTypeName.equalsIgnoreCase("POWERSUPPLY")) {
            return false;
        }
        return true;
    }

    // Prefers the type name of the appliance connected to the port; without one, it names the
    // port's own class family. A port of none of the listed classes, or any exception, falls back
    // to the fully qualified class name, which contains dots and so never equals one of the
    // refused names.
    private String getPortTypeName(Port port) {
        try {
            Appliance portConnectedAppliance = applianceManager.getApplianceConnectedToPort((PortPK)port
                    .getPrimaryKey());
            if (portConnectedAppliance != null) {
                ApplianceType type = applianceManager.getApplianceType(portConnectedAppliance.getApplianceTypeKey());
                return type.getName();
            } else if (port instanceof SerialPort) {
                return "SERIAL";
            } else if (port instanceof KVMPort) {
                return "KVM";
            } else if (port instanceof OutletPort) {
                return "OUTLET";
            } else if (port instanceof PowerSupplyPort) {
                return "POWERSUPPLY";
            }
        } catch (Exception e) {
            logger.info(e.getMessage());
        }
        return port.getClass().getName();
    }
    
}
