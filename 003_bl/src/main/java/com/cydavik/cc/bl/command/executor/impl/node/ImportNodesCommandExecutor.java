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

/**
 * Command executor for bulk node import. All manager beans and the interface-type list are fetched
 * when the instance is created, so construction needs the bean context to be ready. Per-import
 * state is held in instance fields, so one instance serves one import run.
 */
public class ImportNodesCommandExecutor extends AbstractCommandExecutor {

	public static final String NODE = "Node";

	/**
	 * Import counters are boxed Integers with no initializer; they start as null, not zero, until
	 * assigned.
	 */
	private Integer importFailed;
	private Integer importSucceeded;
	private Integer duplicateRecords;
	private Collection collErrors;

	/**
	 * DTO form of interfaces created during this run, kept apart from the persistable list below.
	 */
	ArrayList<DTOObject> importedInterfaces = new ArrayList<DTOObject>();
    /**
     * Persistable interfaces gathered for event reporting after the import.
     */
    Collection<Interface> importedInterfacesForEvent = new ArrayList<Interface>();
	NodeManager nodeManager = BeanHelper.getNodeManager();
    CategoryManager categoryManager = BeanHelper.getCategoryManager();
    AssociationManager assoManager = BeanHelper.getAssociationManager();
    NodeSecurityManager securityManager = BeanHelper.getNodeSecurityManager();
    ApplianceManager applianceManager = BeanHelper.getApplianceManager();
    ApplicationManager applicationManager = BeanHelper.getApplicationManager();
    ApplianceSecurityManager applianceSecurityManager = BeanHelper.getApplianceSecurityManager();
    /**
     * Evaluated at construction after nodeManager is assigned; field initializers run in
     * declaration order, so this line must stay below nodeManager or it reads null.
     */
    Collection<InterfaceType> intType = nodeManager.getAllNodeInterfaceTypes(false);

    
    /**
     * Parsed import records, one collection per record kind. Each starts null until filled, so
     * readers must handle an absent kind.
     */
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
    Collection<DRACPowerControlInterface> importedPersistableDracPowerInterfaces;
    Collection<RILOKVMInterface> importedPersistableIloKvmInterfaces = new ArrayList<RILOKVMInterface>();
    Collection<RILOPowerControlInterface> importedPersistableIloPowerInterfaces = new ArrayList<RILOPowerControlInterface>();
    Collection<IntegrityILO2PowerControlInterface> importedPersistableIntILO2PowerInterfaces = new ArrayList<IntegrityILO2PowerControlInterface>();
    Collection<RSAKVMInterface> importedPersistableRsaKvmInterfaces = new ArrayList<RSAKVMInterface>();
    Collection<RSAPowerControlInterface> importedPersistableRsaPowerInterfaces = new ArrayList<RSAPowerControlInterface>();
    
    /**
     * Maps keyed by port id that record the names each port had before import, so changes can be
     * compared against the incoming records.
     */
    private HashMap<String, String> initialPortIdToKvmInterfaceNameMap;
    private HashMap<String, String> initialPortIdToSerialInterfaceNameMap;
    private HashMap<String, String> initialPortIdToNodeNameMap;
    /**
     * Port id to port name for ports added during this run.
     */
    private HashMap<String, String> addedPortIdToPortNameMap;
    private Collection<Node> nodeListForComparison;

    
    
    /**
     * Category and element-type labels compared against import data; the spelling, including the
     * upper case and the space in "BLADE CHASSIS", must match the incoming values exactly.
     */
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
    
}
