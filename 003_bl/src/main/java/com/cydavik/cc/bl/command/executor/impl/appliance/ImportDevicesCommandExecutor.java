/*
 * Adds devices, configures their ports and blade slots, and links devices to category elements,
 * all from the rows of one bulk import command, reporting every rejected row as an ErrorMessage
 * tagged with its row number. executeImpl first spreads the device rows over at most 25
 * AddDeviceThread workers and joins them all, so later port, blade and category rows can find
 * devices added in the same run. It then enables every port of devices flagged to configure all,
 * gathers the other port and blade rows into one list enabled in portions by addPorts, applies
 * renames through updatePorts, and finally adds category associations. The counters and result
 * collections are instance fields reset on each run and shared with the worker threads.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.appliance.category.association.AssociationManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceOperationException;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.StartManagementStatus;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.ImportDevicesCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.ImportDevicesCommandResult;
import com.cydavik.cc.bl.event.objects.appliance.AddApplianceEvent;
import com.cydavik.cc.bl.event.objects.snmp.DeviceChangedEventMsg;
import com.cydavik.cc.bl.event.objects.system.CCFileTransferOperationEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.devices.ImportedBlade;
import com.cydavik.cc.bl.objects.dto.bulkimport.devices.ImportedCategory;
import com.cydavik.cc.bl.objects.dto.bulkimport.devices.ImportedDevice;
import com.cydavik.cc.bl.objects.dto.bulkimport.devices.ImportedPort;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.category.pk.ElementPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.transaction.UserTransaction;

import org.apache.log4j.Level;

public class ImportDevicesCommandExecutor extends AbstractCommandExecutor {

    /**
     * Upper bound on the number of AddDeviceThread workers; with fewer device rows than this, one
     * thread is started per row.
     */
    private static final int MAX_ALLOWED_RUNNING_ADDDEVICE_THREADS = 25; // TO ACCOMMODATE MULTI THREADING FOR IMPORTING
    /**
     * Label passed to the audit trail for the start and end of the import.
     */
    private static final String DEVICE = "Device";
    /**
     * These names are compared case-insensitively, both with a row's port type and with the names
     * getPortTypeName returns.
     */
    private static final String SERIAL = "SERIAL";
    private static final String KVM = "KVM";
    private static final String POWER = "POWER";
    private static final String POWERSTRIP = "POWERSTRIP";
    private static final String POWERSUPPLY = "POWERSUPPLY";
    private static final String OUTLET = "OUTLET";
    private static final String BLADECHASSIS = "BLADE CHASSIS";
    
    
    
    /** The smallest portion of the ports that will 
     * be processed */
    private static final int MIN_PORTION_SIZE = 20;
    
    /** The biggest portion of the ports that will
     * be processed */
    private static final int MAX_PORTION_SIZE = 200;
    
    /** The number to divide the number of ports in order 
     * to calculate the portions
     */
    private static final int PORTIONS_DIVIDER = 10;
    
    /** Round the number of the ports in a portion down to
     * a multiple of ten */
    private static final int PORTIONS_ROUND_TO = 10;
    
    /**
     * Failure counter; worker threads raise it only through the synchronized
     * incrementImportFailed, and the main thread raises it directly, but only after all workers
     * are joined.
     */
    private Integer importFailed;
    private Integer importSuccessed;
    /**
     * Rows skipped because the port, slot or association is already configured, or already queued
     * in this run.
     */
    private Integer duplicateRecords;
    
    /**
     * Wrapped in a synchronized list because worker threads and the main thread both add to it.
     */
    private Collection errors;
    /**
     * Synchronized because every AddDeviceThread adds its successful rows here; the port, blade
     * and category lists below are only touched by the main thread.
     */
    private Collection importedDevices;
    private Collection importedPorts;
    private Collection importedBlades;
    private Collection importedCategories;
    /**
     * Keys of added devices whose row asked for all ports to be configured; filled by the workers
     * and read only after they are joined.
     */
    private Collection<AppliancePK> collAddedDevices;
    /**
     * These managers are fetched once when the executor is built and used by the main thread and
     * every worker.
     */
    ApplianceManager applianceManager = BeanHelper.getApplianceManager();
    ApplicationManager applicationManager = BeanHelper.getApplicationManager();
    CategoryManager categoryManager = BeanHelper.getCategoryManager();
    AssociationManager associationManager = BeanHelper.getAssociationManager();
    NodeManager nodeManager = BeanHelper.getNodeManager();
    ApplianceSecurityManager applianceSecurityManager = BeanHelper.getApplianceSecurityManager();
    
    /**
     * Runs the four phases in a fixed order (devices, configure-all ports, port and blade rows,
     * categories) and counts each row as imported, failed or duplicate. Rows counted as failed
     * carry a third ErrorMessage argument of 1, and duplicates carry 0. The success count is the
     * sum of the four imported collections, and a transfer event is sent only when it is above
     * zero.
     */
    public CommandResult executeImpl(Command cmd) throws Exception {
    	auditTrailLogger.info(MessageCode.IMPORT_CSVFILE_STARTED, new Object[] {DEVICE} );

        ImportDevicesCommand iaCmd = (ImportDevicesCommand) cmd;
        // Every collection and counter is reset here because they are instance fields and would
        // otherwise keep values from an earlier run.
        importedDevices = Collections.synchronizedList(new ArrayList());
        importedPorts = new ArrayList();
        importedBlades = new ArrayList();
        importedCategories = new ArrayList();
        errors = Collections.synchronizedList(new ArrayList());
        importFailed = 0;
        importSuccessed = 0;
        duplicateRecords = 0;

        Collection<ImportedDevice> devices = iaCmd.getDevices();
        Collection<ImportedPort> ports = iaCmd.getPorts();
        Collection<ImportedBlade> blades = iaCmd.getBlades();
        Collection<ImportedCategory> categories = iaCmd.getCategories();
        
        // MULTI THREADING FOR IMPORTING  
        ArrayList threadPool = new ArrayList();
        // Equals the smaller of the device count and 25; with no device rows it is 0, so no thread
        // starts and the array is empty.
        int totalTaskThreads = (devices.size() < MAX_ALLOWED_RUNNING_ADDDEVICE_THREADS ? devices.size() : MAX_ALLOWED_RUNNING_ADDDEVICE_THREADS);
        ArrayList task[] = new ArrayList[totalTaskThreads];

        int deviceCount = 0;
        
        collAddedDevices = Collections.synchronizedList(new ArrayList<AppliancePK>());
        // Device rows are dealt round-robin; with 60 devices, rows 0, 25 and 50 go to task 0, so
        // tasks 0 to 9 get three rows and tasks 10 to 24 get two. With fewer than 25 rows,
        // deviceCount mod 25 stays below totalTaskThreads, so every index used exists.
        for (ImportedDevice deviceTDO : devices) {
            int taskCount = deviceCount % MAX_ALLOWED_RUNNING_ADDDEVICE_THREADS;
            if (task[taskCount] == null) {
                task[taskCount] = new ArrayList<ImportedDevice>();
            }
            task[taskCount].add(deviceTDO);
            ++deviceCount;
        }
        for (int i = 0; i < totalTaskThreads; i++) {
            // Each worker receives the session's UserTransaction and its own slice of device rows.
            AddDeviceThread addDeviceThread = new AddDeviceThread(ctx.getEJBSessionContext().getUserTransaction(), task[i]);
            addDeviceThread.start();
            threadPool.add(addDeviceThread);
        }
        // The main thread waits for every worker before going on, since the next phases read
        // collAddedDevices and look up the newly added devices by name.
        Iterator threadIterator = threadPool.iterator();
        while (threadIterator.hasNext()) {
            AddDeviceThread runThread = (AddDeviceThread) threadIterator.next();
            try {
                runThread.join();
            }
            catch (InterruptedException e) {}
        }

        // For devices added with all ports configured, assign the enabled
        // ports to their nodes and enable the remaining ports
        for (AppliancePK devicePK : collAddedDevices) {
            // A copy of the device's ports is taken; enabled ports are only attached to their
            // nodes, and the disabled ones are collected to be enabled together.
            List portList = new ArrayList(applianceManager.getAppliancePorts(devicePK));
            List portsPKs = new ArrayList(portList.size());
            for (Iterator it = portList.iterator(); it.hasNext();) {
                Port port = (Port) it.next();
                // enabled ports only need to be assigned to their nodes
                if (Boolean.TRUE.equals(port.getIsEnabled())) {
                    nodeManager.assignPortToNode(port, port.getPortName(), true, false);
                    continue;
                }
                portsPKs.add(port.getPrimaryKey());
            }
            // Only devices with at least one disabled port open a transaction; the security cache
            // refresh runs before the commit.
            if(portsPKs!=null&&portsPKs.size()!=0){
            ctx.getEJBSessionContext().getUserTransaction().begin();
            applianceManager.enablePorts(ctx, applicationManager.findAllApplicationMappings(ctx),
                portsPKs, false, true, true, false);
            BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
            ctx.getEJBSessionContext().getUserTransaction().commit();
            }
        }
        // Add ports 
        Collection portList = new ArrayList();

        // Rename requests; they are applied only after addPorts has enabled the queued ports.
        Collection<UpdatePortData> updatePortList = new ArrayList<UpdatePortData>();
        
        for (ImportedPort portDTO : ports) {
            // findDeviceByName already records the error and counts the failure, so a missing
            // device is simply skipped here.
            Appliance appliance = findDeviceByName(portDTO.getDeviceName(), portDTO.getLineNumber());
            if (appliance == null) {
                continue;
            }
            // Checking if management of this appliance has been stopped.
            if (Boolean.TRUE.equals(appliance.getIsManagementStoped())) {
                errors.add(new ErrorMessage(portDTO.getLineNumber(), 
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_MANAGEMENT_STOPED", 
						new String[] {portDTO.getDeviceName()}), 1));
                importFailed++;
                continue;
            }

            // If the device has no matching port itself, each virtual blade chassis port is
            // followed to the appliance connected to it, and the port is searched there. When a
            // match is found, virtualPort stays set to the chassis port it was reached through.
            Port port = findPort(appliance, portDTO.getPortNumber(), portDTO.getPortType());
            Port virtualPort = null;
            if (port == null) {
                //search port in virtual blade chassis ports
                Collection collVirtualPorts = getVirtualBaldePorts(appliance);
                for (Iterator vite = collVirtualPorts.iterator(); vite.hasNext();) {
                    virtualPort = (Port) vite.next();
                    Appliance virtualAppliance = applianceManager
                            .getApplianceConnectedToPort((PortPK) virtualPort.getPrimaryKey());
                    if (virtualAppliance != null) {
                        port = findPort(virtualAppliance, portDTO.getPortNumber(), portDTO.getPortType());
                        if(port != null)
                            break;
                    }
                }
            }
          
            if (port == null) {
                errors.add(new ErrorMessage(portDTO.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_CANNOT_FIND"), 
						1));
                importFailed++;
                continue;
            }
            // A port that is already enabled, or already queued by an earlier row of this import,
            // counts as a duplicate, not a failure.
            if ((port.getIsEnabled()) || isPortInPortList(portList, port)) {
                errors.add(new ErrorMessage(portDTO.getLineNumber(), CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_ALREADY_CONFIGURED"), 
						0));
                duplicateRecords++;
                continue;
            }
            // A rename is queued only when the row gives a different non-empty port or node name.
            addToUpadtePortDataList(updatePortList, port, portDTO.getPortName(), portDTO.getNodeName(), portDTO.getLineNumber() );
            portList.add(port); 
            importedPorts.add(portDTO);
            // The chassis port leading to a blade-side port is queued too, so the path to the
            // matched port is enabled with it.
            if (virtualPort != null && !virtualPort.getIsEnabled() && !isPortInPortList(portList, virtualPort) ) {
                portList.add(virtualPort);
            }
        }

        // A blade row names a KVM port on the device; the appliance connected to that port must be
        // a BladeChassis for the row to be matched.
        for (ImportedBlade bladeDTO : blades) {
            Appliance appliance = findDeviceByName(bladeDTO.getDeviceName(), bladeDTO.getLineNumber());
            if (appliance == null) {
                continue;
            }
            // Checking if management of this appliance has been stopped.
            if (Boolean.TRUE.equals(appliance.getIsManagementStoped())) {
                errors.add(new ErrorMessage(bladeDTO.getLineNumber(), 
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_MANAGEMENT_STOPED", 
						new String[] {bladeDTO.getDeviceName()}), 1));
                importFailed++;
                continue;
            }

            Port bladePort = findPort(appliance, bladeDTO.getPortNumber(), KVM);
            Port blade = null;
            if (bladePort != null) {
                Appliance bladeAppliance = applianceManager.getApplianceConnectedToPort((PortPK) bladePort.getPrimaryKey());
                if (bladeAppliance != null && (bladeAppliance instanceof BladeChassis)) {
                    // Blade number 0 means every slot of the chassis. Each slot not yet enabled or
                    // queued is queued, and the row counts as imported if at least one slot was
                    // queued; for example, a four-slot chassis with one slot enabled queues three.
                    // No rename is queued on this path.
                    if (bladeDTO.getBladeNumber() == 0) {
                        Collection<PortPK> collPortPK = applianceManager.getAppliancePortPks((AppliancePK) bladeAppliance.getPrimaryKey());
                        int configedSlot = 0;
                        for (PortPK slotPK : collPortPK) {
                            Port slot = applianceManager.getPort(ctx, slotPK);
                            
                            if (slot.getIsEnabled() || isPortInPortList(portList, slot)) {
                                continue;
                            }
                            portList.add(slot);
                            configedSlot++;
                        }
                        if (bladePort != null && !bladePort.getIsEnabled() && !isPortInPortList(portList, bladePort)) {
                            portList.add(bladePort);
                        }
                        if (configedSlot > 0) {
                            importedBlades.add(bladeDTO);
                            continue;
                        } else {
                            errors.add(new ErrorMessage(bladeDTO.getLineNumber(), CommandCenterCoreMessages
                                    .getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_ALREADY_CONFIGURED"), 
									0));
                            duplicateRecords++;
                            continue;
                        }
                    } else {
                        // Otherwise only the chassis KVM port numbered bladeNumber is looked up,
                        // with the same index-plus-one matching as for other KVM ports.
                        blade = findPort(bladeAppliance, bladeDTO.getBladeNumber(), KVM);
                    }
                }
            }
            // A null blade covers a missing device port, no connected appliance, a connected
            // appliance that is not a chassis, and a missing slot.
            if (blade == null) {
                errors.add(new ErrorMessage(bladeDTO.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_CANNOT_FIND"), 
						1));
                importFailed++;
                continue;
            }

            if (blade.getIsEnabled() || isPortInPortList(portList, blade)) {
                errors.add(new ErrorMessage(bladeDTO.getLineNumber(), CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_PORT_ALREADY_CONFIGURED"), 
						0));
                duplicateRecords++;
                continue;
            }
            addToUpadtePortDataList(updatePortList, blade, bladeDTO.getPortName(), bladeDTO.getNodeName(), bladeDTO.getLineNumber() );            
            portList.add(blade);
            importedBlades.add(bladeDTO);
            // The device-side port leading to the chassis is queued as well when it is not yet
            // enabled or queued.
            if (bladePort != null && !bladePort.getIsEnabled() && !isPortInPortList(portList, bladePort) ) {
                portList.add(bladePort);
            }
        }
        // A failure here is only logged; rows already added to importedPorts and importedBlades
        // still count as imported.
        if (!portList.isEmpty()) {
            try {
                addPorts(ctx.getEJBSessionContext().getUserTransaction(), portList, true);

            } catch (Exception e) {
				logger.info(e.getMessage());
            }
        }
        // This runs after addPorts because updatePorts renames only ports that are enabled by the
        // time it runs.
        if (!updatePortList.isEmpty()) {
            try {
                updatePorts(ctx.getEJBSessionContext().getUserTransaction(), updatePortList);
    
            } catch (Exception e) {
                logger.info(e.getMessage());
            }
        }

        for (ImportedCategory categoryDTO : categories) {
            Appliance appliance = findDeviceByName(categoryDTO.getDeviceName(), categoryDTO.getLineNumber());
            if (appliance == null) {
                continue;
            }
            // Checking if management of this appliance has been stopped.
            if (Boolean.TRUE.equals(appliance.getIsManagementStoped())) {
                errors.add(new ErrorMessage(categoryDTO.getLineNumber(), 
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_MANAGEMENT_STOPED", 
						new String[] {categoryDTO.getDeviceName()}), 1));
                importFailed++;
                continue;
            }

            Category category = null;
            // The category must exist and be an appliance category; both failures count the row as
            // failed.
            category = associationManager.findCategoryByName(ctx, categoryDTO.getCategoryName());
            if (category == null) {
                errors.add(new ErrorMessage(categoryDTO.getLineNumber(), CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.category.ImportAssociationsCommandExecutor.ERROR_CATEGORY_ELEMENT_NOT_FOUND", 
								new String[] {categoryDTO.getCategoryName()}), 1));
                importFailed++;
                continue;
            } else if (!category.getIsApplianceCategory()) {
                errors.add(new ErrorMessage(categoryDTO.getLineNumber(), CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.category.ImportAssociationsCommandExecutor.ERROR_CATEGORY_NOT_APPLICABLE_FOR_DEVICES", 
								new String[] {categoryDTO.getCategoryName()}), 1));
                importFailed++;
                continue;
            }
            Element element = null;
            element = associationManager.findElementByNameAndCategory(ctx, (CategoryPK) category.getPrimaryKey(), categoryDTO.getElementName());
            // An element without a value or a category id is treated the same as a missing
            // element.
            if (element == null || element.getValue() == null || element.getCategoryId() == null) {
                errors.add(new ErrorMessage(categoryDTO.getLineNumber(), CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.category.ImportAssociationsCommandExecutor.ERROR_CATEGORY_ELEMENT_NOT_FOUND", 
								new String[] {categoryDTO.getElementName()}), 1));
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.category.ImportAssociationsCommandExecutor.ERROR_CATEGORY_ELEMENT_NOT_FOUND", 
									new String[] {categoryDTO.getElementName(), categoryDTO.getCategoryName()}));
                }
                    importFailed++;
                continue;
            } else {
                // An association with the same category name and element value already on the
                // device counts as a duplicate.
                if (isAlreadyAssociated(appliance, categoryDTO)) {
                    errors.add(new ErrorMessage(categoryDTO.getLineNumber(), CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.ERROR_EXISTING_DEVICE_ASSOCIATION", 
                            new String[] { categoryDTO.getDeviceName(), categoryDTO.getCategoryName(), categoryDTO.getElementName() }), 
						0));
                    duplicateRecords++;
                    continue;
                }
                // Builds a one-element list for addApplianceElements from the element's id and the
                // row's names.
                CategoryElement ce = new CategoryElement();
                ElementPK epk = (ElementPK) element.getPrimaryKey();
                ce.setCategoryValue(categoryDTO.getElementName());
                ce.setCategoryElementId(epk.getCategoryElementId());
                ce.setCategoryName(categoryDTO.getCategoryName());

                ArrayList addElement = new ArrayList();
                addElement.add(ce);
                try {
                    // A failure adding the element records the exception text against the row and
                    // counts it as failed, and the loop goes on with the next row.
                    categoryManager.addApplianceElements(ctx, (AppliancePK) appliance.getPrimaryKey(), addElement, false, false);

                    importedCategories.add(categoryDTO);
                } catch (Exception e) {
                    errors.add(new ErrorMessage(categoryDTO.getLineNumber(), e.getMessage(), 1));
                    importFailed++;
                    if (logger.isEnabledFor(Level.WARN)) {
                        logger.warn(e.getMessage());
                    }
                }
            }
        }

        // Each imported collection counts once per row; a blade row with number 0 counts once
        // however many slots it queued.
        importSuccessed = importedDevices.size() + importedPorts.size() + importedBlades.size() + importedCategories.size();
        if (importSuccessed > 0) {
            sendEvent(new CCFileTransferOperationEvent("Devices", 2, getLoggedUserName()));
        }

		// The completion audit entry carries the success, failure and duplicate counts as strings.
		auditTrailLogger.info(
				MessageCode.IMPORT_CSVFILE_COMPLETED,
				new Object[] { DEVICE, importSuccessed.toString(),
						importFailed.toString(), duplicateRecords.toString() });

		return new ImportDevicesCommandResult(importedDevices, importedPorts, importedBlades, importedCategories, errors);
    }

	/**
	 * Returns false for power strip, outlet, blade chassis and power supply type names, compared
	 * case-insensitively; the name comes from getPortTypeName, so a connected appliance's type
	 * name decides first.
	 */
	private boolean allowAddNode(Port port) {
    	String portTypeName = getPortTypeName(port);
    	if (portTypeName.equalsIgnoreCase(POWERSTRIP) || portTypeName.equalsIgnoreCase(OUTLET)
                || portTypeName.equalsIgnoreCase(BLADECHASSIS)  || portTypeName.equalsIgnoreCase(POWERSUPPLY)) {
    		return  false;
    	}
    	return true;
	}

	/**
	 * Queues a rename only when the new port name, or the new node name, is non-empty and differs
	 * from the port's current port name; the node name is also compared with the port name. A port
	 * marked down or of a type that disallows nodes gets a warning with severity 0, and it does
	 * not change the counters.
	 */
	private void addToUpadtePortDataList(Collection updatePortList, Port port, String newPortName, String newNodeName, int lineNumber) {
		boolean isPortNameChanged = newPortName != null && !newPortName.isEmpty() && !newPortName.equals(port.getPortName());
		boolean isNodeNameChanged = newNodeName != null && !newNodeName.isEmpty() && !newNodeName.equals(port.getPortName());
		if ( isPortNameChanged || isNodeNameChanged )
		{	
			// The down check comes first, so a down port of a disallowed type only gets the
			// port-down warning.
			if (isPortDown(port))
			{
                errors.add(new ErrorMessage(lineNumber, CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.ERROR_IMPORT_DEVICE_PORT_STATUS_DOWN"), 
                        0));
			}
			else if (!allowAddNode(port) )
			{
                errors.add(new ErrorMessage(lineNumber, CommandCenterCoreMessages.getString(
                    "com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.ERROR_IMPORT_DEVICE_PORT_CANNOT_MODIFY", 
                    new String[] { getPortTypeName(port) }), 0));				
			}
			else {
				UpdatePortData updatePortData = new UpdatePortData();
				updatePortData.setPortPK((PortPK) port.getPrimaryKey());
				updatePortData.setPortName(newPortName);
				updatePortData.setNodeName(newNodeName);
				updatePortData.setLineNumber(lineNumber);
				updatePortList.add(updatePortData);
			}
		}
	}


	/**
	 * Looks the port up by primary key in the monitor's status map, then asks that PortStatus for
	 * the port's status again by key; only STATUS_DOWN counts as down.
	 */
	private boolean isPortDown(Port port) {
        Map portPkToStatus = BeanHelper.getCCMonitorExportObject().getPortStatuses();
        // A port without a status entry for its key in the monitor map is not treated as down.
        PortStatus portStatus = (PortStatus) portPkToStatus.get(port.getPrimaryKey());
        if (portStatus != null && portStatus.getPortStatus((PortPK) port.getPrimaryKey()).equals(InterfaceStatus.STATUS_DOWN))
        {
        	return true;
        }
		return false;
	}

	/**
	 * Compares category name and element value with equals, so matching is case-sensitive. If
	 * reading the existing elements throws, the error is logged and false is returned, so the add
	 * is still attempted.
	 */
	private boolean isAlreadyAssociated(Appliance appliance, ImportedCategory categoryDTO) {
        try {
            Collection existingElements = categoryManager.getAllApplianceElements(ctx, (AppliancePK) appliance.getPrimaryKey());
            for (Iterator existingElementsIterator = existingElements.iterator(); existingElementsIterator.hasNext();) {
                CategoryElement existingElement = (CategoryElement) existingElementsIterator.next();
                if (existingElement.getCategoryName().equals(categoryDTO.getCategoryName())
                        && existingElement.getCategoryValue().equals(categoryDTO.getElementName())) {
                    return true;
                }
            }
        } catch (Exception e){
            logger.info(e.getMessage());
        }
        return false;
    }

    /**
     * Prefers the type name of the appliance connected to the port; otherwise it checks serial,
     * KVM, outlet and power supply in that order. For any other port class, or when a lookup
     * throws, it returns the fully qualified class name, which matches none of the names
     * allowAddNode rejects.
     */
    private String getPortTypeName(Port port) {
        try {
            Appliance portConnectedAppliance = applianceManager.getApplianceConnectedToPort((PortPK) port.getPrimaryKey());
            if (portConnectedAppliance != null) {
                ApplianceType type = applianceManager.getApplianceType(portConnectedAppliance.getApplianceTypeKey());
                return type.getName();
            } else if (port instanceof SerialPort) {
                return SERIAL;
            } else if (port instanceof KVMPort) {
                return KVM;
            } else if (port instanceof OutletPort) {
                return OUTLET;
            } else if (port instanceof PowerSupplyPort) {
                return POWERSUPPLY;
            }
        } catch (Exception e){
            logger.info(e.getMessage());
        }
        return port.getClass().getName();
    }

    /**
     * Resolves the name to an id and then to the appliance; an ApplianceManagerException is logged
     * and treated as not found. On a miss it records the error and counts the failure itself, so
     * callers only need to skip the row.
     */
    private Appliance findDeviceByName(String deviceName, int lineNumber) {
        Appliance appliance = null;
        try {
            Integer applianceId = applianceManager.getApplianceIdByApplianceName(deviceName);
            appliance = applianceManager.getAppliance(ctx, applianceManager.getAppliancePK(applianceId));

        } catch (ApplianceManagerException e) {
        	logger.info(e.getMessage());
        }

        if (appliance == null) {
            errors.add(new ErrorMessage(lineNumber, CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_CANNOT_FIND",
                    new String[] { deviceName}), 1));
            importFailed++;
        }
        return appliance;
    }

    /**
     * Scans the appliance's ports from getAppliancePortsByStatus and returns the first one whose
     * derived physical number equals the row's number, for the port type given case-insensitively.
     * An unknown type, no match, or an ApplianceManagerException gives null.
     */
    private Port findPort(Appliance appliance, Integer physicalPortNumber, String physicalPortType) {
        Collection ports = null;

        Port port = null;
        try {
            ports = (Collection) applianceManager.getAppliancePortsByStatus(ctx, ((AppliancePK) appliance.getPrimaryKey()), Boolean.FALSE, Boolean.FALSE);
            Iterator ite = ports.iterator();
            while (ite.hasNext()) {
                port = (Port) ite.next();
                if (physicalPortType.toUpperCase().equals(SERIAL)) {
                    if (port instanceof DominionKSX2SerialPort || port instanceof IPReachSerialPort || port instanceof DominionKSXSerialPort) {
                        int offSet = 0;
                        String cydavikPortId = port.getCydavikPortId();
                        // The port id is the number after the last '_' in the Cydavik port id.
                        // KSX2 serial ports add 8 for the DKSX2_188 model and 4 for other models.
                        // For example, id suffix 3 on a non-188 model matches physical port 3 + 4
                        // + 1 = 8.
                        Integer portId = Integer.parseInt(cydavikPortId.substring(cydavikPortId.lastIndexOf('_') + 1));
                        
                        // Only KSX2 serial ports get an offset, and only when the appliance model
                        // is set.
                        if (port instanceof DominionKSX2SerialPort && ((RDMAppliance) appliance).getModel() != null){
                            if (((RDMAppliance) appliance).getModel().equalsIgnoreCase("DKSX2_188")) {
                                offSet = 8;
                            } else {
                                offSet = 4;
                            }
                        }
                        // A non-numeric suffix makes parseInt throw NumberFormatException, which
                        // this method does not catch.
                        if (physicalPortNumber.equals(portId + offSet + 1)) {
                            return port;
                        }
                    //Dominion SX port
                    }  else if (port instanceof DominionSXSerialPort || port instanceof DominionSXRDMSerialPort) {
                     	// The zero-based index plus one is used when present, otherwise the stored
                     	// port number as is; index 0 and port number 1 both match physical port 1.
                     	Integer portNumber = null;
                     	if (port.getIndex() != null) {
                     		portNumber = port.getIndex() + 1;
                     	} else if (port.getPortNumber() != null) {
                     		portNumber = port.getPortNumber();
                     	}
                    	if (portNumber != null && portNumber.equals(physicalPortNumber))
                    		return port;
                    }
                } else if (physicalPortType.toUpperCase().equals(POWER)) {
                    // Power ports use suffix minus offset plus one; a KSX serial power port on a
                    // non-RX880 model with suffix 12 matches 12 - 4 + 1 = 9, while the other power
                    // classes use no offset. DominionSXSerialPort is also matched in the serial
                    // branch, but there by index.
                    if (port instanceof DominionKSX2SerialPowerPort || port instanceof DominionKX2_101SerialPort || 
                            port instanceof DominionKSXSerialPowerPort || port instanceof DominionSXSerialPort) {
                        String cydavikPortId = port.getCydavikPortId();
                        Integer portId = Integer.parseInt(cydavikPortId.substring(cydavikPortId.lastIndexOf('_') + 1));

                        int offSet = 0;
                        if (port instanceof DominionKSXSerialPowerPort && ((RDMAppliance) appliance).getModel() != null){
                            if (((RDMAppliance) appliance).getModel().equalsIgnoreCase("RX880")) {
                                offSet = 8;
                            } else {
                                offSet = 4;
                            }
                        }

                        if (physicalPortNumber.equals(portId - offSet + 1)) {
                            return port;
                        }
                    }

                } else if (physicalPortType.toUpperCase().equals(KVM)) {
                    // IPReach and KSX KVM ports are matched by their id suffix; every other
                    // KVMPort by its zero-based index plus one.
                    if (port instanceof IPReachKVMPort || port instanceof DominionKSXKVMPort) {
                        String cydavikPortId = port.getCydavikPortId();

                        // The text after the last '_' is parsed, so a suffix 12 gives physical port 13.
                        Integer portId = Integer.parseInt(cydavikPortId.substring(cydavikPortId.lastIndexOf('_') + 1));
                        if (physicalPortNumber.equals(portId + 1)) {
                            return port;
                        }
                    } else if (port instanceof KVMPort) {
                        if (physicalPortNumber.equals(((KVMPort)port).getIndex() + 1)) {
                            return port;
                        }
                    }
                } else if (physicalPortType.toUpperCase().equals(OUTLET)) {
                    // Outlets use the same rule as Dominion SX serial ports: index plus one first,
                    // then the stored port number.
                    if (port instanceof DominionPXOutletPort || port instanceof DominionSXOutletPort) {
                    	Integer portNumber = null;
                    		if (port.getIndex() != null) {
                    			portNumber = port.getIndex() + 1;
                    		} else if (port.getPortNumber() != null) {
                    			portNumber = port.getPortNumber();
                    		}
                    		if (portNumber != null && portNumber.equals(physicalPortNumber))
                    			return port;
                    }
                }
            }
        } catch (ApplianceManagerException e) {
        	logger.info(e.getMessage());
        }
        return null;
    }
    
    /**
     * Linear scan comparing primary keys with equals, so a port counts as queued whichever Port
     * instance was added.
     */
    private boolean isPortInPortList(Collection portList, Port port) {
        for (Iterator it = portList.iterator(); it.hasNext();) {
            Port existPort = (Port) it.next();
            if (existPort.getPrimaryKey().equals(port.getPrimaryKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized on the executor so concurrent workers do not lose updates, since incrementing
     * an Integer field means read, unbox, add and store.
     */
    private synchronized void incrementImportFailed() {
        importFailed++;
    }

    /**
     * Returns only the VirtualBladeChassisPort entries from the same port query findPort uses; an
     * exception gives an empty list.
     */
    private Collection getVirtualBaldePorts(Appliance appliance) {
        Collection<Port> portList = new ArrayList<Port> ();
        try {
            Collection ports = (Collection) applianceManager.getAppliancePortsByStatus(ctx, ((AppliancePK) appliance.getPrimaryKey()), Boolean.FALSE, Boolean.FALSE);
            Iterator ite = ports.iterator();
            while (ite.hasNext()) {
                Port port = (Port) ite.next();
                if (port instanceof VirtualBladeChassisPort) {
                    portList.add(port);
                }
            }
        } catch (ApplianceManagerException e) {
        	logger.info(e.getMessage());
        }
        return portList;
    }

    /** 
     * Renames the enabled ports and their nodes.
     * @param userTransaction transaction for the current thread
     * @param updatePorts new port and node names of the ports
     */
    public void updatePorts(UserTransaction userTransaction,  Collection<UpdatePortData> updatePorts ) {
        try {
            userTransaction.begin();
            for (UpdatePortData updatePortData : updatePorts) {
              try {
                PortPK portPK = updatePortData.getPortPK();
                Port port = applianceManager.getPort(ctx, portPK);
                if (port.getIsEnabled()) {
                    // The node is found through the port's key; a null node leaves only the port
                    // rename.
                    NodePK nodePK = nodeManager.getNodePkByPortPk((PortPK)port.getPrimaryKey());
                    Node node = nodeManager.getNode(ctx, nodePK);
                    String portName = updatePortData.getPortName(); 
                    String nodeName = updatePortData.getNodeName(); 
                    String oldName = port.getPortName(); 
                    if (portName != null && !portName.isEmpty() && !portName.equals(oldName)) {
                        port.setPortName(portName);
                        applianceManager.updatePort(ctx, port, false, true);
                    }
                    // The new node name is compared with the port's old name, not with the node's
                    // current name.
                    if (node != null && nodeName != null && !nodeName.isEmpty() && !nodeName.equals(oldName)) {
                        node.setName(nodeName);
                        nodeManager.updateNode(node);
                    }
                }
              } catch (Exception e) {
                logger.info(e.getMessage());
                errors.add(new ErrorMessage(updatePortData.getLineNumber(), e.getMessage(), 0));
              }
            }
        } catch (Exception e) {
			logger.info(e.getMessage());
        }
        try {
            BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
            userTransaction.commit();
        } catch (Exception e) {
			logger.info(e.getMessage());
        }
    }
    
    /** 
     * Call the manager to add selected ports to the nodes .
     * @param userTransaction transaction for the current thread
     * @param ports ports to be configured
     * @param isAddNodes true to add nodes for the ports
     * @return EnablePortsResult of the last processed portion, or null
     * It is possible to add the ports in portions.
     */
    private EnablePortsResult addPorts(UserTransaction userTransaction,  Collection ports, boolean isAddNodes) {
        Collection collAppMapings = null;
        EnablePortsResult result = null;
        try {
            // The application mappings are loaded once for all portions; if this fails, nothing is
            // enabled and null is returned.
            collAppMapings = this.applicationManager.findAllApplicationMappings(getContext());
        } catch (Exception e){
        	logger.info(e.getMessage());
            return null;
    	}
        
        Collection portsPks = this.getPortsPrimaryKeys(ports);
        // A set, so each appliance is handled once per portion even when many of its ports are
        // queued.
        Collection appliancePks = this.getPortsAppliancePks(ports);
        
        /***
         * Calculate the portion size. It is equal to the number
         * of the ports divided by the pre-configured divider
         * rounded down to a multiple of ten
         * within the minimum and maximum portion size;
         */
        int numberOfPorts = portsPks.size();
        // Worked examples: 450 ports give 45, rounded to 40; 150 give 15, rounded to 10 and raised
        // to 20; 5000 give 500, capped at 200.
        int portionSize  = numberOfPorts / PORTIONS_DIVIDER;
        
        // Round the number of the ports in a portion down to
        // a multiple of ten
        if (portionSize != 0) {
            // Skipped at 0, where the remainder would be 0 anyway; the minimum below then sets the
            // size to 20.
            portionSize -= portionSize % PORTIONS_ROUND_TO;
         }
       
        // enforce the specified minimum and maximum portion size.
        if (portionSize < MIN_PORTION_SIZE) {
            portionSize = MIN_PORTION_SIZE;
        }
        if (portionSize > MAX_PORTION_SIZE) {
            portionSize = MAX_PORTION_SIZE;   
        }
        
        
        try {
            // Initial capacity only; the list grows until it holds portionSize keys or the last
            // key.
            List pksToAdd = new ArrayList(Math.min(numberOfPorts, portionSize));
            for(Iterator it = portsPks.iterator(); it.hasNext();) {
                 pksToAdd.add(it.next());
                 numberOfPorts--;
                 // numberOfPorts counts keys still to take, so the last portion is flushed even
                 // when it is short, for example 10 keys after 11 portions of 40 from 450.
                 if ((pksToAdd.size() == portionSize) || (numberOfPorts == 0)) {
                      /* An exception while enabling a portion of ports,
                       * assigning elements to the new nodes or
                       * copying location and contacts is logged
                       * and the next portion is processed
                       */
                     try {
                         userTransaction.begin();

                     	 // Nodes are added according to isAddNodes; the result lists the names of
                     	 // the nodes this call created.
                     	 result = applianceManager.enablePorts(this.getContext(), collAppMapings, pksToAdd, false, isAddNodes, false, false);
                     	 
	                     // Set the values for the Category Elements for the newly plugged nodes 
	                     // To be same as to the appliance it is plugged into.
	
	                     AppliancePK appliancePK = null;
	                     // Walks every appliance of the whole import, not only of this portion,
	                     // but only nodes whose names are in this portion's createdNodesNames
	                     // receive the appliance's default category elements.
	                     Iterator appIterator = appliancePks.iterator();
	                     while(appIterator.hasNext()){
	                     		appliancePK = (AppliancePK)appIterator.next();
	                     		// Make a list of the default elements for the appliance 
                     		     Collection defaultElements = BeanHelper.getCategoryManager().getDefaultApplianceElements(ctx, appliancePK);
	                     		     
		                   		Iterator<Node> iter = nodeManager.getApplianceNodes(ctx, appliancePK).iterator();
		                   		while (iter.hasNext())
		                   		{
		                           // Assign the node elements to they new node
		                           Node createdNode = iter.next();
		                           // Nodes are matched to the portion by name, so any existing
		                           // node of that appliance sharing a created name is also
		                           // updated.
		                           if (!result.createdNodesNames.contains(createdNode.getName())) {
		                               continue;
		                           }
		                           NodePK nodePK = (NodePK) createdNode.getPrimaryKey();
		                           
		                           BeanHelper.getCategoryManager().setAllNodeElements( ctx, nodePK, defaultElements, false, false );
		                   		}
	                     }
	
	                     // A second pass copies the appliance's location and contacts onto the
	                     // nodes just created, only for appliances with that flag set.
	                     appIterator = appliancePks.iterator();
	                     while(appIterator.hasNext()){
	                     		appliancePK = (AppliancePK)appIterator.next();
	                     		Appliance appliance = applianceManager.getAppliance(ctx, appliancePK);                   		
	                     		
		                    if (appliance.getCopyLocationAndContacts())
		                    {
		                        // When the Copy List and contacts flag of an appliance has been set 
		                        // Fetch the new List and Contacts from that appliance
		                        // And use it for the newly created nodes.
		                        Collection<Node> nodesForUpdate = nodeManager.getApplianceNodes(ctx, appliancePK);
		                        Iterator<Node> iterNodes = nodesForUpdate.iterator();
		                        
		                        while(iterNodes.hasNext())
		                        {
		                        	Node nodeForUpdate= iterNodes.next();
		                        	if(result.createdNodesNames.contains(nodeForUpdate.getName())){
		    				            LocationContactsDetails newLocationContacts = nodeManager.getLocationContacts(null, appliancePK.getId());
				                        nodeManager.updateLocationContacts(((NodePK)nodeForUpdate.getPrimaryKey()).getId(), null, newLocationContacts);
		                        	}
		                        }
		                    } 
	                     }
	                     // The security cache is refreshed inside the transaction, before the
	                     // commit.
	                     BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                         userTransaction.commit();
                     }
                     catch (Exception e) {
            			logger.info(e.getMessage());
                         // A failed rollback is only logged, and the loop goes on with the next
                         // portion.
                         try {
                             userTransaction.rollback();
                         } catch (Exception re) {
                             logger.info(re.getMessage());
                         }
                     }
                     // A new list is started only when keys remain; after the last flush the loop
                     // ends.
                     if (numberOfPorts != 0) {
                         pksToAdd = new ArrayList(Math.min(numberOfPorts, portionSize));
                     }
                 }
            }
            // Returns the result of the last enablePorts call that completed, or null if none did.
            return result;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Collects the distinct appliance keys of the given ports.
     */
    public Collection getPortsAppliancePks(Collection ports) {
        Collection<AppliancePK> primaryKeys = new HashSet<AppliancePK>();

        for(Iterator it = ports.iterator(); it.hasNext();) {
             primaryKeys.add(((Port)it.next()).getAppliancePK());
        }

        return primaryKeys;
    }
    
    /**
     * Keeps the ports' order and any duplicates, which the portion loop in addPorts relies on for
     * its count.
     */
    public List getPortsPrimaryKeys(Collection ports) {
      List<PortPK> portsPrimaryKeys = new ArrayList<PortPK>();

      for (Iterator portIt = ports.iterator(); portIt.hasNext();) {
        PortPK portPK = (PortPK) ((Port) portIt.next()).getPrimaryKey();
        portsPrimaryKeys.add(portPK);
      }

      return portsPrimaryKeys;
    }

    /**
     * Builds a device-changed message for a firmware event and publishes it to the system topic;
     * the appliance must be NetworkManageable for the address cast. A null version falls back to
     * the appliance's firmware version, and a send failure is only logged as a warning.
     */
    private void sendBadFirmwareSNMPMessage(Appliance appliance, String type, String action, String version, String result) {
        DeviceChangedEventMsg msg = new DeviceChangedEventMsg();
        msg.setAction(action);
        msg.setIpAddress(((NetworkManageable) appliance).getIpAddress());
        msg.setResult(result);
        msg.setDeviceClass(type);
        msg.setApplianceType(type);
        msg.setVersion((version == null?appliance.getFirmwareVersion():version));
        msg.setUser(ctx.getLoggedUserName());
        msg.setTimestamp(System.currentTimeMillis());

        CCTextMessage tMsg = new CCTextMessage();
        // The message's own id is reused as the correlation id.
        tMsg.setCorrelationID(msg.getMessageID());
        tMsg.setText(msg.getMessage());
        tMsg.setDeliveryMode(2);
        tMsg.setTopic("SystemTopic");

        try {
            JMSSender sender = BeanHelper.getJMSSender();
            sender.sendMessageLocal(tMsg);
        } catch (Exception e){
            logger.warn(e);
        }
    }

    /**
     * Worker that adds its share of device rows one after another. Its results reach the executor
     * only through the shared synchronized lists and incrementImportFailed.
     */
    public class AddDeviceThread extends Thread{
        private ArrayList tasks;
        private UserTransaction userTransaction;

        public AddDeviceThread(UserTransaction userTransaction, ArrayList tasks) {
            this.tasks = tasks;
            this.userTransaction = userTransaction;
        }

        public void run() {
            Iterator tasksIterator = tasks.iterator();
            while (tasksIterator.hasNext()) {
                ImportedDevice deviceDTO = (ImportedDevice) tasksIterator.next();
                Appliance appliance = deviceDTO.getAppliance();
                // A row without a parsed appliance counts as failed and is skipped.
                if (appliance == null) {
                    errors.add(new ErrorMessage(deviceDTO.getLineNumber(), CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.appliance.AddApplianceCommandExecutor.EXCEPTION_UNABLE_ADD_NULL_APPLIANCE"), 
					1));
                    incrementImportFailed();
                    continue;
                }
                Object status = null;
                AppliancePK appliancePK = null;
                boolean added = false;
                boolean supported = true;
                boolean shouldSendTrap = false;
                String applianceType = null;
                String version = null;
                try {
                    // The duplicate address check applies only to network-manageable devices with
                    // an address set.
                    if (appliance instanceof NetworkManageable && ((NetworkManageable) appliance).getIpAddress() != null) {
                        if (applianceManager.checkIPAddressAlreadyExists(ctx, ((NetworkManageable) appliance).getIpAddress())) {
                            String address = null;
                            try {
                                // The resolved address is used in the message; if it cannot be
                                // resolved, the raw text is shown.
                                address = InetAddress.getByName(((NetworkManageable) appliance).getIpAddress()).getHostAddress();
                            } catch (UnknownHostException e) {
                                address = ((NetworkManageable) appliance).getIpAddress();
                            }
                            if (appliance instanceof DominionPX) {
                                errors.add(new ErrorMessage(deviceDTO.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_DOMINION_PX_IP", new String[] { deviceDTO.getDeviceName(), address }), 
										1));
                            } else {
                                errors.add(new ErrorMessage(deviceDTO.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_APPLIANCE_IP", new String[] { address }), 
										1));
                            }
                            incrementImportFailed();
                            continue;
                        }
                    }
                    // A device type that does not support the version check is treated as
                    // supported, and shouldSendTrap stays false.
                    try {
                        supported = applianceManager.isVersionSupported(getContext(), appliance, true);
                        shouldSendTrap = true;
                    } catch (UnsupportedDeviceOperationException e) {
                        supported = true;
                    }

                    // Unsupported firmware does not stop the add: it records a severity-0 warning
                    // with the version from the DI_VERSION key, sends a FirmwareIncompatibleAdd
                    // message and goes on to add the device.
                    if (!supported) {
                        try {
                            Map info = applianceManager.getApplianceInfo(appliance);
                            if (info != null) {
                                version = (String) info.get("DI_VERSION");
                            }
                        } catch (UnsupportedDeviceOperationException e) {}

                        errors.add(new ErrorMessage(deviceDTO.getLineNumber(), CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_INCOMPATIBLE_FIRMWARE", 
                                        new String[] { version, deviceDTO.getDeviceName() }), 0));

                        ApplianceTypePK applianceTypePK = appliance.getApplianceTypeKey();
                        applianceType = applianceManager.getApplianceType(applianceTypePK).getName();
                        sendBadFirmwareSNMPMessage(appliance, applianceType, "FirmwareIncompatibleAdd", version, null);
                    }

                    // The add is split into a start and a finish step, with permission and power
                    // control set up between them.
                    appliancePK = applianceManager.addApplianceStart(ctx, appliance);
                    applianceSecurityManager.fireAppliaceSecurityCacheUpdate();
                    // The security cache is refreshed right after addApplianceStart so the CONTROL
                    // permission check sees the new appliance. A denied row is counted as failed,
                    // and the appliance the start step added is deleted again.
                    if (!applianceSecurityManager.hasUserHavePermissionOnAppliance(ctx, new UserPK(getLoggedUserName()), appliancePK,
                            PolicyPriority.CONTROL, new Date())) {
                        applianceManager.deleteAppliance(ctx, appliancePK, false);
                        applianceSecurityManager.fireAppliaceSecurityCacheUpdate();
                        errors.add(new ErrorMessage(deviceDTO.getLineNumber(), CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_APPLIANCE_ADD"), 
										1));
                        incrementImportFailed();
                        continue;
                    }
                    // Compared with the exact string "true", so other spellings do not set
                    // configure-all.
                    if (deviceDTO.getConfigureAll().equals(Boolean.TRUE.toString())) {
                        collAddedDevices.add(appliancePK);
                    }
                    // The security cache is refreshed again before addApplianceFinish.
                    applianceManager.createPowerControlInterfacesForChildOutlets(ctx, appliancePK);
                    applianceSecurityManager.fireAppliaceSecurityCacheUpdate();
                    status = applianceManager.addApplianceFinish(ctx, appliancePK);
    				// In case that the appliance is added successfully
    				// schedule synch for these devices
    				BeanHelper.getCCMonitorExportObject().scheduleSynchronizationForAppliance(appliancePK, System.currentTimeMillis() + 5 * 1000, true);

    				auditTrailLogger.info(MessageCode.DEVICE_ADDED, new Object[] { appliance.getName() });
                    importedDevices.add(deviceDTO);
                    added = true;
                } catch (ApplianceManagerException e) {
                    // A nested SSL handshake failure gets its own message in place of the
                    // exception text.
                    if (((ApplicationException) e).getNestedThrowable() instanceof SSLHandshakeException) {
                        errors.add(new ErrorMessage(deviceDTO.getLineNumber(), CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.command.executor.impl.appliance.AddApplianceWithElementsCommandExecutor.EXCEPTION_AES_256_NOT_SUPPORTED"), 
								1));
                        incrementImportFailed();
                        continue;
                    }
                    // User input would be required: report the error
                    // without sending the firmware trap
                    else if (e instanceof ApplicationException 
                            && ((ApplicationException) e).getNestedThrowable() instanceof UserInputRequiredException) {
                                shouldSendTrap = false;
                                if (e.getMessage() == null || e.getMessage().isEmpty()) {
                                    errors.add(new ErrorMessage(deviceDTO.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_UNABLE_TO_ADD_DEVICE", new String[] { deviceDTO.getDeviceName() }), 
												1));
                                } else {
                                    errors.add(new ErrorMessage(deviceDTO.getLineNumber(), e.getMessage(), 
											1));
                                }
                        incrementImportFailed();
                        continue;
                    }
                    // Other manager errors use the exception text, or a generic message naming the
                    // device when the text is null or empty.
                    if (e.getMessage() == null || e.getMessage().isEmpty()) {
                        errors.add(new ErrorMessage(deviceDTO.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_UNABLE_TO_ADD_DEVICE", new String[] { deviceDTO.getDeviceName() }), 
								1));
                    } else {
                        errors.add(new ErrorMessage(deviceDTO.getLineNumber(), e.getMessage(), 
								1));
                    }
                    incrementImportFailed();
                    continue;

                } catch (Exception e) {

                    // Any other exception is reported the same way, so one bad device row never
                    // stops the thread.
                    if (e.getMessage() == null || e.getMessage().isEmpty()) {
                        errors.add(new ErrorMessage(deviceDTO.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_UNABLE_TO_ADD_DEVICE", new String[] { deviceDTO.getDeviceName() }), 
								1));
                    } else {
                        errors.add(new ErrorMessage(deviceDTO.getLineNumber(), e.getMessage(), 
								1));
                    }
                    incrementImportFailed();
                    continue;
                } finally {
                    // Runs on every path, including the continue branches. A FirmwareAdded message
                    // reporting Success or Failed is sent only when the version check ran and
                    // reported unsupported firmware.
                    if ((shouldSendTrap) && (appliance != null) && (!supported)) {
                        String addStatus = (added) ? "Success" : "Failed";
                        sendBadFirmwareSNMPMessage(appliance, applianceType, "FirmwareAdded", version, addStatus);
                    }
                }
                // A device is reported unavailable only when the finish status is a
                // StartManagementStatus that says the device restarted.
                boolean applianceAvailable = true;
                if (status instanceof StartManagementStatus) {
                    applianceAvailable = !((StartManagementStatus) status).isDeviceRestarted();
                }
                sendEvent(new AddApplianceEvent(appliancePK, applianceAvailable));
            }
        }
    }
    
	/**
	 * One queued rename request: the port's key, the new port and node names, and the row number
	 * used when reporting a failure.
	 */
	static public class UpdatePortData {
		
		private String portName;
		private String nodeName;
		private PortPK portPK;
		private int lineNumber;
		
		public UpdatePortData() {}
		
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
		public int getLineNumber() {
			return lineNumber;
		}
		public void setLineNumber(int lineNumber) {
			this.lineNumber = lineNumber;
		}

	}

}
