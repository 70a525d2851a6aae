/*
 * Imports power strips and their outlet settings from parsed import records, collecting a
 * line-numbered error message for each record that fails. For each device it first reads the
 * device's configuration to get its name, renames duplicate names and builds an unsaved appliance.
 * It then adds the devices on up to 25 worker threads, which write into synchronized lists shared
 * with the executor. After every worker has joined, it enables all outlets of the devices flagged
 * for that, validates the outlet records, enables the chosen outlets in batches and renames them.
 * Success, failure and duplicate counts go to the audit log, and the result carries the imported
 * devices, outlets and errors.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.appliance.category.association.AssociationManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceOperationException;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionpx.DominionPXConfigurationReader;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.StartManagementStatus;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.ImportPowerstripsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.ImportPowerstripsCommandResult;
import com.cydavik.cc.bl.event.objects.appliance.AddApplianceEvent;
import com.cydavik.cc.bl.event.objects.snmp.DeviceChangedEventMsg;
import com.cydavik.cc.bl.event.objects.system.CCFileTransferOperationEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.powerstrip.Outlets;
import com.cydavik.cc.bl.objects.dto.bulkimport.powerstrip.PXDevice;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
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
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.EnablePortsResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;
import javax.transaction.UserTransaction;

/**
 * Executor for an ImportPowerstripsCommand. Per-run state lives in instance fields that
 * executeImpl resets at its start, and the inner AddDeviceThread reads and writes several of those
 * fields directly.
 */
public class ImportPowerstripsCommandExecutor extends AbstractCommandExecutor {
	
	/**
	 * Caps the number of worker threads, and is also the modulus used when dealing devices out to
	 * the threads.
	 */
	private static final int MAX_ALLOWED_RUNNING_ADDDEVICE_THREADS = 25;
	
	private static final String DEVICE = "Device" ;
	
	private static final String SERIAL = "SERIAL";
	private static final String KVM = "KVM";
	private static final String POWER = "POWER";
	private static final String POWERSTRIP = "POWERSTRIP";
	private static final String POWERSUPPLY = "POWERSUPPLY";
	private static final String OUTLET = "OUTLET";
	private static final String BLADECHASSIS = "BLADE CHASSIS";
	
	/**
	 * Bounds and divisors for the batch size that addPorts computes; the worked numbers are given
	 * there.
	 */
	private static final int MIN_PORTION_SIZE = 20;
	private static final int MAX_PORTION_SIZE = 200;
	private static final int PORTIONS_DIVIDER = 10;
	private static final int PORTIONS_ROUND_TO = 10;	
  
    /**
     * Only the executor's own thread changes these counters. Each worker keeps its own failure
     * count, which is added here after join.
     */
    private Integer importFailed;		//Records that are failed to import
    private Integer importSucceeded;	//Records that are successfully imported
    private Integer duplicateRecords;	//Ports that are already enabled
    
    /**
     * Holds the ErrorMessage entries returned in the result. It is a synchronized list because
     * worker threads add to it concurrently.
     */
    private List collErrors;
    /**
     * Device records that worker threads added successfully; their count is part of
     * importSucceeded.
     */
    private Collection<PXDevice> importedPowerstrips;
    /**
     * Outlet records in which every outlet passed processPort.
     */
    private Collection<Outlets> importedOutlets;
    
    /**
     * Keys of added devices whose record asks for all outlets to be configured. Workers fill it,
     * and executeImpl enables those outlets after every worker has joined.
     */
    private Collection<AppliancePK> addedPowerstrips;
    
	/**
	 * Outlet ports queued for addPorts. processPort also checks it, so the same port listed twice
	 * is counted as a duplicate.
	 */
	private Collection portList;
	
	/**
	 * Maps an IP address to its unsaved Appliance. It is filled before any thread starts and is
	 * only read by the threads.
	 */
	HashMap<String,Appliance> pxDeviceMap;
	
	ApplianceManager applianceManager = BeanHelper.getApplianceManager();
	
	ApplicationManager applicationManager = BeanHelper.getApplicationManager();
	CategoryManager categoryManager = BeanHelper.getCategoryManager();
	AssociationManager associationManager = BeanHelper.getAssociationManager();
	NodeManager nodeManager = BeanHelper.getNodeManager();
	ApplianceSecurityManager applianceSecurityManager = BeanHelper.getApplianceSecurityManager();
	
	/**
	 * Any exception that escapes the steps below is printed and rethrown, so no result is returned
	 * in that case. Per-record problems are collected as ErrorMessages instead and do not stop the
	 * import.
	 */
	@Override
    @SuppressWarnings({ "unchecked" })
	public CommandResult executeImpl(Command cmd) throws Exception {

		try {
			auditTrailLogger.info(MessageCode.IMPORT_CSVFILE_STARTED, new Object[] {POWERSTRIP});
			ImportPowerstripsCommand ipCmd = (ImportPowerstripsCommand) cmd;
			// Synchronized because worker threads add to it.
			importedPowerstrips = Collections.synchronizedList(new ArrayList<PXDevice>());
			importedOutlets = new ArrayList<Outlets>();
			collErrors = Collections.synchronizedList(new ArrayList());
			
			importFailed = Integer.valueOf(0);
			importSucceeded = Integer.valueOf(0);
			duplicateRecords = Integer.valueOf(0);
			portList = new ArrayList();
			Collection<UpdateOutletData> updateOutletList = new ArrayList<UpdateOutletData>();		
			
			Collection<PXDevice> powerstrips = ipCmd.getCollPowerstrips();
			Collection<Outlets> outlets = ipCmd.getCollOutlets();

			this.addedPowerstrips = Collections.synchronizedList(new ArrayList<AppliancePK>());

			
			
			// loop through the list of devices to import
			ArrayList threadPool = new ArrayList();
			int deviceCount = 0;
			
			// this linked map is used to record the ip/device name pairs
			// the key is the ip address and the value is the name.
			LinkedHashMap <String,String> pxIpNameMap = new LinkedHashMap();
			
			// this HashMap is used to record the ip vs Appliance object pairs.
			// the key is the ip address and the value is the Appliance object
			pxDeviceMap = new HashMap<String,Appliance>();
			
			// Configurations are read one device at a time, before any thread starts. A device
			// whose configuration cannot be read is counted as failed and removed through the
			// iterator, so none of the later loops see it.
			for (Iterator pxIte = powerstrips.iterator();
		    		pxIte.hasNext();) {
		       	PXDevice pxDeviceDTO = (PXDevice)pxIte.next();
		    	// read the configuration of the device
		       	
		       	Map response = null;
		       	try {
		            response = new DominionPXConfigurationReader(pxDeviceDTO.getIpAddress()).getConfiguration();
		       	} catch(ApplianceManagerException ame) {
		           	collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(), (ame.getMessage() != null ? ame.getMessage():"")+".", 1));
            		importFailed++;
            		pxIte.remove();
 	            } catch(Exception ex) {
                	collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(),
                			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_UNABLE_TO_ADD_DEVICE", new String[] {pxDeviceDTO.getIpAddress()})
                			, 1));
                	importFailed++;
                	pxIte.remove();
	            }		            
		        
		        	// A device whose response has no "Device Name" gets no map entry. getAppliance
		        	// then receives a null name, and the fallback further down builds a name from
		        	// the IP.
		        	String pxName = null;
		           	if (response != null) {
		           		pxName = (String)response.get("Device Name");
		           	}
		           	
		           	// add the ip address/device name pair into the Map.
		           	if (pxName != null) {
		            	pxIpNameMap.put(pxDeviceDTO.getIpAddress(), pxName);
		           	}
	        	}
			
			// check if we have any duplicate device names
			// we put the device name->ip pairs into a new HashMap.
			// the HashMap can only store unique device names. If it can successfully
			// add a new entry, then the records are unique. Otherwise, if it returns
			// an old value for that device name, we will change the name. 
			HashMap <String, String>tmpMap = new HashMap();
			for (Iterator<String> pxIpNameMapIterator = pxIpNameMap.keySet().iterator();
					pxIpNameMapIterator.hasNext();) {
				String ipKey = pxIpNameMapIterator.next();
				String pxName = pxIpNameMap.get(ipKey);
				Object obj = tmpMap.put(pxName, ipKey);
				if (obj != null) {
					// the name has been used already, change it.
					// for Dominion PX: The device name will be its IP address with dot(.) being replaced by (-). e.g PX-10-3-60-41
					pxIpNameMap.put(ipKey, "PX-"+ipKey.replace('.', '-'));
				}
			}
			
			// create the Appliance object using the information of the imported records.
			for (Iterator pxDeviceIterator = powerstrips.iterator();
		        		pxDeviceIterator.hasNext();) {
				PXDevice pxDevice = (PXDevice)pxDeviceIterator.next();
				// get the appliance object and also put it into the HashMap.
				Appliance appliance = getAppliance(pxDevice, pxIpNameMap.get(pxDevice.getIpAddress()));
				// getAppliance returns null when no "Dominion PX" type exists or when building the
				// appliance throws. Such a device gets no pxDeviceMap entry, and its worker thread
				// reports it.
				if (appliance == null) {
					continue;
				}
				
				// the name should contain no dot
				String pxName = appliance.getName();
				if (pxName == null) {
					pxName = "PX-" + pxDevice.getIpAddress();
				}
				String newname = pxName.replace('.', '-' );
				appliance.setName(newname);
				pxDeviceMap.put(pxDevice.getIpAddress(), appliance);
			}
			
			// The thread count is the smaller of the count of devices left and 25. For example, 40
			// devices give 25 threads and 10 give 10.
			int totalTaskThreads = (powerstrips.size() < MAX_ALLOWED_RUNNING_ADDDEVICE_THREADS ? powerstrips.size() : MAX_ALLOWED_RUNNING_ADDDEVICE_THREADS);
			// An empty powerstrips collection gives a zero-length array, so no thread is started.
			ArrayList[] task = new ArrayList[totalTaskThreads];
			
			// distribute the devices among the add-device threads.
			for (Iterator i = powerstrips.iterator(); i.hasNext();) {
				PXDevice pxdeviceDTO = (PXDevice) i.next();	
				
				// Devices are dealt round-robin. With 30 devices, slot 0 gets devices 0 and 25 and
				// slot 4 gets 4 and 29, while the other slots get one each. With fewer than 25
				// devices, every slot gets exactly one.
				int taskCount = deviceCount % MAX_ALLOWED_RUNNING_ADDDEVICE_THREADS;
				if(task[taskCount] == null)
					task[taskCount] = new ArrayList();
				
				task[taskCount].add(pxdeviceDTO);
				deviceCount++;
			}//for
			
			// Every worker receives the session's user transaction object together with its own
			// list of devices.
			for (int threadPtr = 0 ; threadPtr < totalTaskThreads ; threadPtr++){
				AddDeviceThread addDeviceThread = new AddDeviceThread(ctx.getEJBSessionContext().getUserTransaction(), task[threadPtr]);
				addDeviceThread.start();
				threadPool.add(addDeviceThread);
			}
			
			
			
			// Wait for all threads to stop.
			for (Iterator threadIterator = threadPool.iterator(); threadIterator.hasNext();) {
				AddDeviceThread runThread = (AddDeviceThread) threadIterator.next();
				try{
					runThread.join();
					// Adds this thread's own failure count to the executor's; the thread's errors
					// are already in collErrors.
					importFailed += runThread.importFailed;
				}catch (InterruptedException e) {
					//It is OK to ignore it
				}
			}
			
			// Each device in this list has its ports enabled in its own transaction, followed by a
			// security cache update before the commit. A device with no ports opens no
			// transaction.
			for (Iterator ite = addedPowerstrips.iterator(); ite.hasNext();) {
				AppliancePK devicePK = (AppliancePK) ite.next();
				
				//getting the outlets on the added PX.
				List<Port> outletList = new ArrayList<Port>(applianceManager.getAppliancePorts(devicePK));
				List<PortPK> portsPKs = new ArrayList<PortPK>(outletList.size());
				
				for (Port port : outletList) {
					portsPKs.add((PortPK)port.getPrimaryKey());
				}
				
				if((portsPKs != null) && (portsPKs.size() != 0)) {
				//enable all outlets.
				ctx.getEJBSessionContext().getUserTransaction().begin();
				applianceManager.enablePorts(ctx, applicationManager.findAllApplicationMappings(ctx), portsPKs, false, false, true, false);
				
				//update security cache manually
				BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
				ctx.getEJBSessionContext().getUserTransaction().commit();
				}
			}
			
			
			
			// Each outlet record names its device by IP address. When the IP is unknown,
			// findDeviceByName reports it and the record is skipped.
			for (Iterator ite = outlets.iterator(); ite.hasNext();) {
				Outlets outlet = (Outlets) ite.next();

				Appliance px = findDeviceByName(outlet.getIpAddress(), outlet.getLineNumber());
				
				if (px == null) {
					continue;
				}
				
				        	Collection portPks =  applianceManager.getAppliancePortPks((AppliancePK) px.getPrimaryKey());
				
					
				// Outlets are probed by number from 1 to n, where n is the total number of the
				// device's ports.
				int numberOfPorts = portPks.size();
				
				String[] outletNames = new String[numberOfPorts];
				HashMap<Integer, String> outletNamesMap = outlet.getOutletNamesMap();
				
				ArrayList<Boolean> validatedBoolean = new ArrayList<Boolean>();
				
				// Example: on a device with 8 ports, outlets 1 to 8 are looked up. Each outlet
				// that passes processPort is queued for enabling, and its name from the record,
				// when given and different, is queued for renaming.
				for (int i = 0; i<numberOfPorts; i++) {					
					int outletNumber = i+1;
					
					Port port = findPort(px, outletNumber, OUTLET);
					
					boolean passValidation = processPort(port, outlet.getLineNumber());
					validatedBoolean.add(passValidation);
					
					String outletName = "";
					if (passValidation == true) {
						// If outletNamesMap is null, the lookup throws after the port is already
						// queued. The exception is printed and the name stays empty, so no rename
						// is queued. A missing key also gives no rename.
						try {
							portList.add(port);
							outletName = outletNamesMap.get(outletNumber);
						}catch (Exception ex) {
							ex.printStackTrace();
						}
						addToUpdatePortDataList(updateOutletList, port, outletName, outlet.getLineNumber());
						
					}
					
				}
				
				//location/contact info of the outlet record applies to the whole device
				if(outlet.getContact() != null || outlet.getLocation() != null){					
					LocationContactsDetails locationContactsDetails = new LocationContactsDetails("", "",(outlet.getLocation() != null ? outlet.getLocation():""),(outlet.getContact() != null ? outlet.getContact():""), "", "", "", "", "", null,(px != null ? (AppliancePK) px.getPrimaryKey():null));
					nodeManager.updateLocationContacts(null, ((AppliancePK) px.getPrimaryKey()).getId(), locationContactsDetails);
				}
				
				// A record counts as imported only if none of its outlets failed. A device with no
				// ports leaves the list empty, so its record counts as imported.
				if (validatedBoolean.contains(false) ==  false) {
					importedOutlets.add(outlet);
				}
			}
			
			// Enabling happens in batches after all outlet records are read. Errors here are
			// logged and the import carries on.
			if (!portList.isEmpty()) {
				try {
					addPorts(ctx.getEJBSessionContext().getUserTransaction(), portList, false);
				}catch (Exception e) {
					e.printStackTrace();
					logger.info(e.getMessage());
				}
			}
			
			// Renames run after addPorts because updatePorts only renames ports that are already
			// enabled.
			if (!updateOutletList.isEmpty()) {
				try {
					updatePorts(ctx.getEJBSessionContext().getUserTransaction(), updateOutletList);
				}catch (Exception e) {
					e.printStackTrace();
					logger.info(e.getMessage());
				}
			}
			
			// Successes are device records added by workers plus fully valid outlet records;
			// duplicates and failed outlets are not counted.
			importSucceeded = importedPowerstrips.size() + importedOutlets.size();
			
			if (importSucceeded.intValue() > 0) {
				CCFileTransferOperationEvent imex = new CCFileTransferOperationEvent("Power",
						2, getLoggedUserName());
				sendEvent(imex);
			}
	        auditTrailLogger.info(MessageCode.IMPORT_CSVFILE_COMPLETED, new Object[] {POWERSTRIP,
	        											importSucceeded.toString(),
			                                                                                    			importFailed.toString(),
	        											duplicateRecords.toString()});
			
		} catch(Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return new ImportPowerstripsCommandResult(importedPowerstrips, importedOutlets, collErrors);
    }

	/**
	 * Validates one outlet found for a record. A missing port counts as a failure. A port that is
	 * already enabled, or already queued in portList by an earlier outlet, counts as a duplicate
	 * instead. Only a true return lets the caller queue the port.
	 */
	private boolean processPort(Port port, int lineNumber) {
		if (port == null) {
    		collErrors.add(new ErrorMessage(lineNumber, 
    				CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_CANNOT_FIND"),
    				1));
    		importFailed++;
    		return false;
    	}
		
		if ((port.getIsEnabled() == true || isPortInPortList(portList, port) == true)) {
			collErrors.add(new ErrorMessage(lineNumber, 
    				CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_ALREADY_CONFIGURED"),
    				0));
    		duplicateRecords++;
    		return false;
		}
		return true;
	}
	
	/**
	 * Queues a rename only when the new name is non-null, non-empty and differs from the port's
	 * current name, so a blank name in the record keeps the existing name.
	 */
	private void addToUpdatePortDataList(Collection updatePortList, Port port, String newPortName, int lineNumber) {
		boolean isPortNameChanged = newPortName != null && !newPortName.isEmpty() && !newPortName.equals(port.getPortName());
		if (isPortNameChanged) {

			UpdateOutletData updateOutletData = new UpdateOutletData();
			updateOutletData.setPortPK((PortPK)port.getPrimaryKey());
			updateOutletData.setPortName(newPortName);
			updatePortList.add(updateOutletData);
			
			
		}
	}
	
	private boolean isPortDown(Port port) {
		Map portPkToStatus = BeanHelper.getCCMonitorExportObject().getPortStatuses(); 
		PortStatus portStatus = (PortStatus) portPkToStatus.get(port.getPrimaryKey());
		if (portStatus.getPortStatus((PortPK)port.getPrimaryKey()).equals(InterfaceStatus.STATUS_DOWN)) {
			return true;
		} else
			return false;
	}
	
	private String getPortTypeName(Port port) {
		try {
        	Appliance portConnectedAppliance = applianceManager.getApplianceConnectedToPort((PortPK)port.getPrimaryKey());
        	
        	if (portConnectedAppliance != null) {
        		ApplianceType type = applianceManager.getApplianceType(portConnectedAppliance.getApplianceTypeKey());
				return type.getName();
        	}
        	else {
        		if (port instanceof SerialPort) {
        			return SERIAL;
        		}
        		else if (port instanceof KVMPort) {
        			return KVM;
        		}
        		else if (port instanceof OutletPort) {
        			return OUTLET;
        		}
        		else if (port instanceof PowerSupplyPort) {
        			return POWERSUPPLY;
        		}
        	}
		}catch(Exception e) {
			logger.info(e.getMessage());
		}

		return port.getClass().getName();
	}
	
	/**
	 * The deviceName argument is passed to getApplianceByIPAddress, and executeImpl passes the
	 * record's IP address. A lookup exception is logged and treated like no match: either way one
	 * error is added, one failure is counted and null is returned.
	 */
	private Appliance findDeviceByName(String deviceName, int lineNumber) {
		
		Appliance appliance = null;
		try {
			appliance = applianceManager.getApplianceByIPAddress(ctx, deviceName);
		}
		catch (ApplianceManagerException e) {
			logger.info(e.getMessage());
		}
		
    	if(appliance == null) {
    		collErrors.add(new ErrorMessage(lineNumber,  
    				CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_CANNOT_FIND", new String[]{deviceName}),
    				1));
    		importFailed++;
    	}
    	
    	return appliance;
	}
	
	/**
	 * Finds a device port by its user-facing number and kind (SERIAL, POWER, KVM or OUTLET),
	 * comparing the kind after upper-casing it. Only ports returned by getAppliancePortsByStatus
	 * with both flags FALSE are searched. It returns null when nothing matches or the lookup
	 * throws ApplianceManagerException. executeImpl only asks for OUTLET.
	 */
	private Port findPort(Appliance appliance, Integer physicalPortNumber, String physicalPortType) {
		Collection ports = null;
		Port port = null;
		
		try {
			ports = applianceManager.getAppliancePortsByStatus(ctx, (AppliancePK)appliance.getPrimaryKey(), Boolean.FALSE, Boolean.FALSE);
			Iterator ite = ports.iterator();
			
			while(ite.hasNext()) {
				port = (Port) ite.next();
				
				if (physicalPortType.toUpperCase().equals(SERIAL)) {
	        				
					if(port instanceof DominionKSX2SerialPort ||
							port instanceof IPReachSerialPort ||
							port instanceof DominionKSXSerialPort) {
					
						
						int offSet = 0;
        			
						String cydavikPortId = port.getCydavikPortId();
						// The number is the part after the last underscore of the Cydavik port id.
						// A non-numeric suffix throws NumberFormatException, which is not caught
						// in this method.
						Integer portId = Integer.parseInt(cydavikPortId.substring(cydavikPortId.lastIndexOf('_') + 1));
						
						// In this case the appliance must be an RDMAppliance, or the cast throws.
						// Example: a KSX2 port id ending "_3" maps to 3+4+1 = 8 on models other
						// than DKSX2_188 and to 12 on DKSX2_188. The other serial types use offset
						// 0, so "_3" is port 4.
						if (port instanceof DominionKSX2SerialPort && ((RDMAppliance)appliance).getModel() != null) {
							if (((RDMAppliance)appliance).getModel().equalsIgnoreCase("DKSX2_188")) {
								offSet = 8;
							}
							else {
								offSet = 4;
							}
						}
						if (physicalPortNumber.equals(portId + offSet + 1)) {
							return port;
						}
					}
					else if (port instanceof DominionSXSerialPort || //DSX SerialPort
						port instanceof DominionSXRDMSerialPort ) {
						// The index is zero-based, so index 0 is port 1. When the index is null,
						// portNumber is used as it is.
						Integer portNumber = null;
						if (port.getIndex() != null) {
							portNumber = port.getIndex()+1;
						} else if (port.getPortNumber() != null){ //index may be null
							portNumber = port.getPortNumber();
						}

						if (portNumber != null && portNumber.equals(physicalPortNumber)) {
							return port;
						}
					}
				}
				// In Dominion KSX Power Port should be handled same as Serial Port because:
				//Port number increases same like Serial Ports
        		else if (physicalPortType.toUpperCase().equals(POWER)) {

        			if ( port instanceof DominionKSX2SerialPowerPort || 
        					port instanceof DominionKX2_101SerialPort ||
        					port instanceof DominionKSXSerialPowerPort ||
        					port instanceof DominionSXSerialPort) {
        				
						String cydavikPortId = port.getCydavikPortId();
        				Integer portId = Integer.parseInt(cydavikPortId.substring(cydavikPortId.lastIndexOf('_') + 1));
        				
        				int offSet = 0;
        				
        				// Here the offset is subtracted. Example: a KSX power port id ending "_9"
        				// maps to 9-4+1 = 6 on models other than RX880 and to 2 on RX880. The
        				// other power types use offset 0.
        				if(port instanceof DominionKSXSerialPowerPort && ((RDMAppliance)appliance).getModel() != null) {        					
        					if (((RDMAppliance)appliance).getModel().equalsIgnoreCase("RX880")) {
								offSet = 8;
							}
							else {
								offSet = 4;
							}
        				}

        				if (physicalPortNumber.equals(portId-offSet + 1)) {
        					return port;
        				}        			
        			}
        		}
        		else if (physicalPortType.toUpperCase().equals(KVM)) {
        			if (port instanceof IPReachKVMPort || port instanceof DominionKSXKVMPort) {
        				
        				// extract port number here (Index is not correct)
        				String cydavikPortId = port.getCydavikPortId();
        				// The text after the last '_' is read, so a two-digit number such as "_12" is 12.
        				Integer portId = Integer.parseInt(cydavikPortId.substring(cydavikPortId.lastIndexOf('_')+1));
        				if (physicalPortNumber.equals(portId+1)) {
        					return port;
        				}
        			}
        			else if(port instanceof KVMPort) {
                			if (physicalPortNumber.equals(port.getIndex()+1)) {
                				return port;
                			}
        			}
        		}
        		else  if (physicalPortType.toUpperCase().equals(OUTLET)) {
        			if (port instanceof DominionPXOutletPort || //DPX Outlet
        				port instanceof DominionSXOutletPort) { //DSX Outlet
        				// Example: a DPX outlet with index 0 matches outlet 1, and one with no
        				// index but portNumber 5 matches outlet 5.
        				Integer portNumber = null;
        				if (port.getIndex() != null) {
        					portNumber = port.getIndex()+1;
						} else if (port.getPortNumber() != null){ //index may be null
        					portNumber = port.getPortNumber();
        				}
        				if (portNumber != null && portNumber.equals(physicalPortNumber)) {
            					return port;
            				}
        			}
        		}
			}
		} catch (ApplianceManagerException e) {
			logger.info(e.getMessage());
			return null;
		}
		return null;
	}
	
	/**
	 * Scans the ports queued so far for one with the same primary key.
	 */
	private boolean isPortInPortList(Collection portList, Port port) {
		
		Iterator it = portList.iterator();
		
		while(it.hasNext()) {
			Port existPort = (Port) it.next();
			if(existPort.getPrimaryKey() == port.getPrimaryKey()) {
				return true;
			}
		}
		
		return false;
	}
	
    /**
     * Renames enabled ports in one transaction. Each port is read again by its key, so a port that
     * addPorts did not enable is left alone. An exception in the loop is logged and ends the
     * remaining renames, but the security cache update and the commit below still run.
     */
    public void updatePorts(UserTransaction userTransaction, Collection<UpdateOutletData> updatePorts) {
    	try {
			userTransaction.begin();
			for(UpdateOutletData updatePortData : updatePorts) {
	        	PortPK portPK = updatePortData.getPortPK();
	        	Port port = applianceManager.getPort(ctx, portPK);
	        	if(port.getIsEnabled()) {
	            	String portName = updatePortData.getPortName();	            	
	            	String oldName = port.getPortName();

	            	if(portName != null && !portName.isEmpty() && !portName.equals(oldName)) {	            		
	            		port.setPortName(portName);
	
						// update should trigger node and node change alarm firing
						applianceManager.updatePort(ctx, port, false, true);
	            	}
	        	}
	        }//for	
        	
    	}catch (Exception e) {
			logger.info(e.getMessage());
		}
    	try {
    		//Need to update security cache manually
			BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();		
			userTransaction.commit();
		}catch (Exception e) {
			logger.info(e.getMessage());
		}				
		
    }
	
	/**
	 * Enables ports in portions, each in its own transaction. With 45 ports, 45/10 = 4 rounds down
	 * to 0 and is raised to 20, giving batches of 20, 20 and 5. With 1234 ports, 123 rounds to
	 * 120; with 5000, 500 is capped at 200. If the application mappings cannot be read, nothing is
	 * enabled and null is returned.
	 */
	private EnablePortsResult addPorts(UserTransaction userTransaction, Collection ports, boolean isAddNodes) {

		Collection collAppMapings = null;
		EnablePortsResult result = null;
		
		try {
			
			collAppMapings = applicationManager.findAllApplicationMappings(getContext());
		} catch (Exception e) {
			// do not fail if we can`t get application mapings
			logger.info(e.getMessage());
			return null;
		}
		
		Collection portsPks = getPortsPrimaryKeys(ports);
		Collection appliancePks = getPortsAppliancePks(ports);
		
		int numberOfPorts = portsPks.size();
		
		int portionSize = numberOfPorts/PORTIONS_DIVIDER;
		if(portionSize != 0) {
			portionSize -= portionSize%PORTIONS_ROUND_TO;
		}			
		if(portionSize < MIN_PORTION_SIZE) {
			portionSize = MIN_PORTION_SIZE;
		}
		if (portionSize > MAX_PORTION_SIZE) {
			portionSize = MAX_PORTION_SIZE;
		}
		
		try {

			List pksToAdd = new ArrayList(Math.min(numberOfPorts, portionSize));		
			
			for(Iterator it = portsPks.iterator(); it.hasNext(); ) {
				pksToAdd.add(it.next());
				// Counting numberOfPorts down lets the last, shorter portion be flushed when it
				// reaches zero.
				numberOfPorts -= 1;
				if((pksToAdd.size() == portionSize) || (numberOfPorts == 0)) {
					
					try {
					//enable the ports of this portion.
					userTransaction.begin();
					
					result = applianceManager.enablePorts(getContext(), collAppMapings, pksToAdd, false, isAddNodes, false, false);
					
					AppliancePK appliancePK = null;
					// After every portion, default category elements are applied to every
					// appliance that owns any of the ports, not only to those in this portion.
					for(Iterator appIterator = appliancePks.iterator(); appIterator.hasNext(); ) {
						appliancePK = (AppliancePK) appIterator.next();
						// set node category/decorator/class
						BeanHelper.getCategoryManager().getDefaultApplianceElements(ctx, appliancePK);
					}
					//update security cache manually
					BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
					userTransaction.commit();
					}catch (Exception e) {
						logger.info(e.getMessage());
						try {
							userTransaction.rollback();
						} catch (Exception re) {
							logger.info(re.getMessage());
						}
					}
					
					if(numberOfPorts != 0) {
						pksToAdd = new ArrayList(Math.min(numberOfPorts, portionSize));
					}
				}
			}
			// Holds the result of the last enablePorts call that returned, or null if none did.
			return result;
		} catch (Throwable e) {
			throw e;
		}
	}
    
    
    /**
     * The set removes duplicates, so an appliance with many ports appears only once.
     */
    public Collection getPortsAppliancePks(Collection ports) {
    	
    	Set primaryKeys = new HashSet();
    	Iterator it = ports.iterator();
    	while(it.hasNext()) {
    		primaryKeys.add(((Port)it.next()).getAppliancePK());
    	}
    	
    	return primaryKeys;
    }
    
    /**
     * Keeps the ports' order, and addPorts batches them in this order.
     */
    public List getPortsPrimaryKeys(Collection ports) {
    	List portsPrimaryKeys = new ArrayList();
    	Iterator portIt = ports.iterator();
    	while(portIt.hasNext()) {
    		PortPK portPK = (PortPK)((Port)portIt.next()).getPrimaryKey();
    		portsPrimaryKeys.add(portPK);
    	}
    	return portsPrimaryKeys;
    }
    
	/**
	 * Builds a device-change message about a firmware event and publishes it locally on
	 * "SystemTopic". The appliance must be NetworkManageable for its IP to be read. A null version
	 * falls back to the appliance's firmware version. Send failures are only logged.
	 */
	private void sendBadFirmwareSNMPMessage(Appliance appliance,
			String type, String action, String version, String result) {

		DeviceChangedEventMsg msg = new DeviceChangedEventMsg();
		msg.setAction(action);
		msg.setIpAddress(((NetworkManageable) appliance).getIpAddress());
		msg.setResult(result);
		msg.setDeviceClass(type);
		msg.setApplianceType(type);
		msg.setVersion((version == null) ? appliance.getFirmwareVersion()
				: version);
		msg.setUser(ctx.getLoggedUserName());
		msg.setTimestamp(System.currentTimeMillis());

		CCTextMessage tMsg = new CCTextMessage();
		tMsg.setCorrelationID(msg.getMessageID());
		tMsg.setText(msg.getMessage());
		tMsg.setDeliveryMode(2);
		// Topic
		tMsg.setTopic("SystemTopic");

		try {
			JMSSender sender = BeanHelper.getJMSSender();
			sender.sendMessageLocal(tMsg);
		} catch (Exception e) {
			// fail silently
			logger.warn(e);
		}
	}//sendBadFirmwareSNMPMessage()
  
	//Definition of default values
	private static final Integer DEFAULT_UDP_PORT = Integer.valueOf(623);
	/**
	 * getAppliance uses both defaults, storing the 600-second heartbeat as 600 * 1000 = 600000
	 * milliseconds.
	 */
	private static final Integer DEFAULT_HEART_BEAT = Integer.valueOf(600);
	
    /**
     * Builds an unsaved Dominion PX appliance. It scans all appliance types for one whose trimmed
     * name is "Dominion PX", creates the class named in that type's key by reflection, then fills
     * in the name, description, IP and credentials from the record. It returns null when no type
     * matches or any step throws, which is printed. The casts need that class to be a DominionPX.
     */
    private Appliance getAppliance(PXDevice pxDevice, String pxName) {
		Appliance appliance = null;

        try {

        	String deviceType = "Dominion PX";
    		// we need to derive the class name here
			Collection<ApplianceType> applianceTypes = applianceManager.getAllApplianceTypes(ctx);
			for (ApplianceType applianceType : applianceTypes) {
				if(applianceType.getName().trim().equals(deviceType)) {
		 			Class appClass = Class.forName(((ApplianceTypePK)applianceType.getPrimaryKey()).getApplianceClassName());
					
		 			appliance = (Appliance) appClass.newInstance();
					appliance.setApplianceTypeKey((ApplianceTypePK)applianceType.getPrimaryKey());					
					break;
				}
			}
			
			if (appliance != null) {
				appliance.setName(pxName);
				appliance.setDescription(pxDevice.getDescription());
				((DominionPX) appliance).setIpAddress(pxDevice.getIpAddress());
				((DominionPX) appliance).setAccessUsername(pxDevice.getUsername());
				((DominionPX) appliance).setAccessPassword(pxDevice.getPassword());
				((DominionPX) appliance).setUdpPortNumber(DEFAULT_UDP_PORT);
				((DominionPX) appliance).setHeartbeatInterval(DEFAULT_HEART_BEAT.intValue()*1000L);
			}			
			return appliance;
        } catch(Exception ex) {
        	ex.printStackTrace();
        	return null;
        }
    }

    
    /**
	 * Since we need to submit this task to background thread we need thread class
	 * 
	 */
	public class AddDeviceThread extends Thread{
		
		/**
		 * The devices this thread adds, in the order they were dealt to it.
		 */
		private ArrayList tasks ;//List on tasks to process
		private UserTransaction userTransaction;
		private Integer importFailed = Integer.valueOf(0);//failures counted by this thread, added to the executor's count after join
		
		/**
		 * @param userTransaction (transaction)
		 * @param tasks (PXDevice)
		 */
		public AddDeviceThread (UserTransaction userTransaction, ArrayList<PXDevice> tasks){
			this.tasks = tasks;
			this.userTransaction = userTransaction;
		}
		
		
		/**
		 * Adds each device in turn. It rejects an IP that is already known, checks the firmware,
		 * starts the add, checks that the logged user has CONTROL permission on the new appliance,
		 * then finishes the add and schedules synchronization. Each failure adds an ErrorMessage
		 * and increments this thread's own importFailed. The shared lists it writes are
		 * synchronized, and pxDeviceMap is only read.
		 */
		@Override
		public void run(){

			for (Iterator tasksIterator = tasks.iterator(); tasksIterator.hasNext();) {
				PXDevice pxDeviceDTO = (PXDevice) tasksIterator.next();
				
				
				Appliance appliance = pxDeviceMap.get(pxDeviceDTO.getIpAddress());

				// Null means getAppliance gave no appliance for this IP.
				if (appliance == null) {
					collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(), 
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.AddApplianceCommandExecutor.EXCEPTION_UNABLE_ADD_NULL_APPLIANCE"),
							1));
					importFailed++;
					return;
				}

				
				Object status = null;
				AppliancePK appliancePK = null;
				boolean added = false;
				boolean supported = true;
				boolean shouldSendTrap = false;
				String applianceType = null;
				String version = null;

				try {
							
					if (appliance instanceof NetworkManageable
							&& ((NetworkManageable) appliance).getIpAddress() != null
							&& applianceManager.checkIPAddressAlreadyExists(ctx, 
									((NetworkManageable) appliance).getIpAddress())) {
						//add logging info if we fail to convert ip address
						//and have to log using name that is not fully formatted
						String address = null;
						// Resolving the address normalizes it for the message; when it cannot be
						// resolved, the raw string is shown.
						try {
							address = InetAddress.getByName(((NetworkManageable) appliance).getIpAddress()).getHostAddress();
						} catch (UnknownHostException e) {
							address = ((NetworkManageable) appliance).getIpAddress();
						}
						
						if(appliance instanceof DominionPX) {
							collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(), 
									CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_DOMINION_PX_IP",
											new String[] {CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportPowerstripsCommandExecutor.POWERSTRIP"), address}), 
								1));
						}
						else {
							collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(), 
									CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_APPLIANCE_IP",
											new String[] {CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportPowerstripsCommandExecutor.POWERSTRIP"), address}), 
								1));
						}
						importFailed++;
						continue;
					}
					
					
					// An UnsupportedDeviceOperationException means the check cannot be done, and
					// the device is treated as supported. shouldSendTrap then stays false, so no
					// FirmwareAdded message is sent later.
					try {
						supported = applianceManager.isVersionSupported(getContext(), appliance, true); //check firmware OK
						shouldSendTrap = true;
					} catch (UnsupportedDeviceOperationException e ) {
						// supported = true then!
						supported = true;						
					} catch(ApplianceManagerException ame) {
                		collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(), ame.getMessage()+"."
                				+ CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_UNABLE_TO_ADD_DEVICE", new String[] {pxDeviceDTO.getIpAddress()})
                				, 1));
                		importFailed++;
                		continue;
                	}  catch(Exception ex) {
	                	collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(),
	                			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_UNABLE_TO_ADD_DEVICE", new String[] {pxDeviceDTO.getIpAddress()})
	                			, 1));
	                	importFailed++;
	                	continue;
                 	}						
					
                	
					// Unsupported firmware does not stop the add. It is recorded with 0 rather
					// than 1 as the last argument, and a FirmwareIncompatibleAdd message is
					// published with the version read from DI_VERSION, which may be null.
					if(!supported) {
					// retrieve version
						Map info;
						try {
							info = applianceManager.getApplianceInfo(appliance);

							if(info != null) {
								version = (String) info.get("DI_VERSION");
							}
						} catch (UnsupportedDeviceOperationException e) {
							// Do nothing
						}  catch(Exception ex) {
							ex.printStackTrace();
						}
						
						collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(), 
								CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_INCOMPATIBLE_FIRMWARE",
                          new String[] {version, pxDeviceDTO.getIpAddress()}), 
                 0));
						
						ApplianceTypePK applianceTypePK = appliance.getApplianceTypeKey();
						applianceType = applianceManager.getApplianceType(applianceTypePK).getName();
						sendBadFirmwareSNMPMessage(appliance, applianceType, "FirmwareIncompatibleAdd", version, null);			
					}
					try {
						appliancePK = applianceManager.addApplianceStart(ctx, appliance);
					} catch (ApplianceManagerException ape) {
                		collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(), ape.getMessage()+"."
                				+ CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_UNABLE_TO_ADD_DEVICE", new String[] {pxDeviceDTO.getIpAddress()})
                				, 1));
                		importFailed++;
                		continue;
					}
					//Policy cache should be updated
					applianceSecurityManager.fireAppliaceSecurityCacheUpdate();
					
					//check that the logged user may control the new appliance
					if(!applianceSecurityManager.hasUserHavePermissionOnAppliance(ctx, new UserPK(getLoggedUserName()), appliancePK, 
        					PolicyPriority.CONTROL, new Date())) {
                		collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_APPLIANCE_ADD")
                				, 1));
                		importFailed++;
                		continue;
        			}
					
					// Only devices that reach this point are queued to have all their outlets
					// enabled after the workers end.
					if (pxDeviceDTO.getConfigureAllOutlets()) {
						addedPowerstrips.add(appliancePK);
					}
					//Fire SecurityCacheUpdate Message
					applianceSecurityManager.fireAppliaceSecurityCacheUpdate();
					
					status = applianceManager.addApplianceFinish(ctx, appliancePK);
					// Synchronization is scheduled for 5000 ms from now.
					BeanHelper.getCCMonitorExportObject().scheduleSynchronizationForAppliance(appliancePK, System.currentTimeMillis() + 5000, true);

					auditTrailLogger.info(MessageCode.DEVICE_ADDED, new String[] {appliance.getName()});
					
					importedPowerstrips.add(pxDeviceDTO);
					
					added = true;
				} catch (ApplianceManagerException e) {
					
					// An SSL handshake failure gets a dedicated message about AES-256 support.
					if (((ApplicationException) e).getNestedThrowable() instanceof SSLHandshakeException ) {
						collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(), 
		                			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.AddApplianceWithElementsCommandExecutor.EXCEPTION_AES_256_NOT_SUPPORTED"), 
										1));
						importFailed++;
					}
					else if(e instanceof ApplicationException && ((ApplicationException) e).getNestedThrowable() instanceof UserInputRequiredException) {
						shouldSendTrap = false;// import will fail but most likely a successful addition  or some conflict exist
						if(e.getMessage() == null || e.getMessage().isEmpty()) {
	                		collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(), 
		                			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_UNABLE_TO_ADD_DEVICE", new String[] {pxDeviceDTO.getIpAddress()})
	                				, 1));
						}
						else {
	                		collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(), e.getMessage()
	                				, 1));
						}
                		importFailed++;

					}
					else {
						if(e.getMessage() == null || e.getMessage().isEmpty()) {
	                		collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(), 
		                			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_UNABLE_TO_ADD_DEVICE", new String[] {pxDeviceDTO.getIpAddress()})
	                				, 1));
						}
						else {
	                		collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(), e.getMessage()
	                				, 1));
						}
                		importFailed++;
					}
					
					
				} catch(Exception e) {
					if(e.getMessage() == null || e.getMessage().isEmpty()) {
						collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(), 
	                			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_UNABLE_TO_ADD_DEVICE", new String[] {pxDeviceDTO.getIpAddress()})
	                			, 1));
					}
					else {
						collErrors.add(new ErrorMessage(pxDeviceDTO.getLineNumber(), e.getMessage()
	                			, 1));
					}
					
            		importFailed++;                		
				}
				finally {
					// The message is sent only when the firmware check completed and found the
					// firmware unsupported, and it reports whether the add finished.
					if (shouldSendTrap && appliance != null && !supported) {
						String addStatus = added ? "Success" : "Failed";
						sendBadFirmwareSNMPMessage(appliance, applianceType,
								"FirmwareAdded", version, addStatus);
					}
				}

				// Reached after a success and after either catch block, while the continue paths
				// skip it. If addApplianceFinish returned a StartManagementStatus that reports a
				// restart, the appliance is announced as not available.
				boolean applianceAvailable = true;
				if(status instanceof StartManagementStatus) {
					applianceAvailable = !((StartManagementStatus)status).isDeviceRestarted();
				}
				sendEvent(new AddApplianceEvent(appliancePK, applianceAvailable));
            }//for
		}//run()
	}
	
	/**
	 * A pending rename for one outlet, holding its key and the name from the record. getPortName
	 * and setPortName read and write outletName.
	 */
	public static class UpdateOutletData {
		
		private String outletName;
		private PortPK portPK;
		
		public String getPortName() {
			return outletName;
		}
		public void setPortName(String name) {
			outletName = name;
		}
		public PortPK getPortPK() {
			return portPK;
		}
		public void setPortPK(PortPK portPK) {
			this.portPK = portPK;
		}
	}
}
