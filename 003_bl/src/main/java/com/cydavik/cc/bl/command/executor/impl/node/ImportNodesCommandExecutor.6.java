package com.cydavik.cc.bl.command.executor.impl.node;
import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.Node;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.PowerIQInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.PowerInterface;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PIQProxyPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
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
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

@SuppressWarnings("unchecked")
public class ImportNodesCommandExecutor extends AbstractCommandExecutor {

    private Integer importFailed;
    private Collection collErrors;
    /**
     * Interfaces added by non-orphan rows collect here so that update events can be sent together
     * later.
     */
    Collection<Interface> importedInterfacesForEvent = new ArrayList<Interface>();

    NodeManager nodeManager = BeanHelper.getNodeManager();
    CategoryManager categoryManager = BeanHelper.getCategoryManager();
    ApplianceManager applianceManager = BeanHelper.getApplianceManager();

    /**
     * Interface types are loaded once, when the executor is created. Types added later are not
     * seen by this instance.
     */
    Collection<InterfaceType> intType = nodeManager.getAllNodeInterfaceTypes(false);

    /**
     * Add power 1.0 interface 
     * @param power
     * @param primaryKey
     * @param isOrphan
     */
    private boolean addPowerInterface(PowerInterface power, NodePK primaryKey, boolean isOrphan) {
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
        	if( allInterfaces.size() > 0 ) {
        		for(Interface iface: allInterfaces) {
        			// The test is true only when the existing interface's class is
        			// PIQProxyPowerControlInterface or one of its supertypes, not a subclass of
        			// it.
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

                Appliance appliance = findDeviceByName(power.getManagingDevice(), power.getLineNumber(), isOrphan, false);
                if(appliance == null) {
                	return false;
                }

       			// Every port of the managing device is scanned, and the last port with a matching
       			// name wins. The port type lookup result is discarded.
       			Collection<Port> allports =  applianceManager.getAppliancePortsByStatus(ctx, (AppliancePK)appliance.getPrimaryKey(), Boolean.FALSE, Boolean.FALSE);
       			Iterator ite = allports.iterator();
       	        while (ite.hasNext()){
       	        	Port port = (Port)ite.next();
       	        	PortTypePK pType = port.getPortTypePK();
       	        	applianceManager.getPortType(pType);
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

       	        // The managing port must lead to a power strip. Its outlets are then searched by
       	        // name, as in the PX branch below.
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
       	        // An outlet may back only one power interface, so an outlet that already has one
       	        // is rejected.
       	        Interface powerInterface = nodeManager.getPowerInterfaceByPortPk((PortPK)outletInPowerStrip.getPrimaryKey());
       	     if (powerInterface != null){
 	    		 collErrors.add(new ErrorMessage(power.getLineNumber(), CommandCenterCoreMessages
	                    .getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.OUTLET_ALREADY_ASSOCIATED"
	                    		,new String[]{power.getOutletName()}), 1));
	        	return false;
    	     }
        	}

        	else {
        		// With no managing port, the outlet belongs directly to the named power strip. In
        		// that case no managing port key is set on the interface.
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
     	    		collErrors.add(new ErrorMessage(power.getLineNumber(), CommandCenterCoreMessages
     	                    .getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.OUTLET_ALREADY_ASSOCIATED"
     	                    		), 1));
     	        	return false;
 	    	     }
        	}

        	PowerStripPowerControlInterface powerStripInterface = null;

        	// The class is created by reflection, so newInstance never returns null. The else
        	// branch below is reached only if that changes.
        	powerStripInterface = (PowerStripPowerControlInterface) Class.forName("com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface").newInstance();

        	if (powerStripInterface != null){
        		powerStripInterface.setInterfaceName(power.getInterfaceName());
        		powerStripInterface.setDescription(power.getDescription());
        		powerStripInterface.setNodePK((NodePK)primaryKey);
        		if (!isPXOutlet){
        			powerStripInterface.setManagingPortPk((PortPK)managingPort.getPrimaryKey());
        		}

        		powerStripInterface.setPortPK((PortPK)outletInPowerStrip.getPrimaryKey());
        		powerStripInterface.setNodePK((NodePK)primaryKey);
        		// The interface type is found by comparing class names. If none matches, the type
        		// stays unset, and with duplicates the last one wins.
        		Iterator typeIterator = intType.iterator();
	            while(typeIterator.hasNext())
	            {
	            	InterfaceType iType = (InterfaceType)typeIterator.next();
	                   if (powerStripInterface.getClass().getName().equals(iType.getInterfaceClassName())){
	                             powerStripInterface.setType(iType);
	                   }
	            }

	            // A null key means nothing was added. The method still returns true without
	            // marking the default interface or queuing an event.
	            InterfacePK interfacePK = (InterfacePK)nodeManager.addInterface(powerStripInterface);

	            if(interfacePK != null)
	            {
	                powerStripInterface.setPrimaryKey((InterfacePK)interfacePK);
	                // The default interface is updated only after the key exists, because it
	                // references the new interface.
	                if(power.getIsDefault())
	                	nodeManager.updateNodeDefaultInterface((NodePK)primaryKey,(InterfacePK)interfacePK);
	                importedInterfacesForEvent.add(powerStripInterface);

	                // Orphan rows announce the change and refresh the security cache at once.
	                // Other rows are only queued in importedInterfacesForEvent for a later event.
	                if(isOrphan){
	                	Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
	                	// Send node update event
	    	            sendEvent(new UpdateNodeEvent((NodePK)primaryKey,allNodeInterfaces));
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
            			// This check runs only when the node key is not passed in. With a supplied
            			// key, a PowerIQ proxy can be added beside an existing managed power
            			// interface.
            			if (iface.getClass().isAssignableFrom(PowerStripPowerControlInterface.class)) {
                    		collErrors.add(new ErrorMessage(piq.getLineNumber(), CommandCenterCoreMessages.
                                    getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.CANNOT_ADD_POWERIQ_PROXY_INTERFACE_AND_MANAGED_POWER_INTERFACE"
                                    ,new String[]{piq.getNodeName()}), 0));
                			return false;
            			}
            		}
            	}
        	}

    		// The PowerIQ proxy device must already exist. The interface stores both its name and
    		// its appliance key.
    		Appliance appliance = findDeviceByName(piq.getManagingDevice(), piq.getLineNumber(), isOrphan, false);
    		if (appliance == null) {
    			return false;
    		}

    		PIQProxyPowerControlInterface piqInterface = null;

    		piqInterface = (PIQProxyPowerControlInterface ) Class.forName("com.cydavik.cc.bl.objects.persistable.nodeinterface.PIQProxyPowerControlInterface").newInstance();

        	if (piqInterface != null){
        		piqInterface.setInterfaceName(piq.getInterfaceName());
        		piqInterface.setDescription(piq.getDescription());
        		piqInterface.setNodePK((NodePK)primaryKey);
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

	            // The same rules apply as for power interfaces: a null key still returns true, and
	            // only orphan rows fire the update event and cache refresh at once.
	            InterfacePK interfacePK = (InterfacePK)nodeManager.addInterface(piqInterface);

	            if(interfacePK != null)
	            {
	                piqInterface.setPrimaryKey((InterfacePK)interfacePK);
	                if(piq.getIsDefault())
	                	nodeManager.updateNodeDefaultInterface((NodePK)primaryKey,(InterfacePK)interfacePK);
	                importedInterfacesForEvent.add(piqInterface);

	                if(isOrphan)
	                {
	                	Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
	                	// Send node update event
	    	            sendEvent(new UpdateNodeEvent((NodePK)primaryKey,allNodeInterfaces));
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

        try{
            boolean result = false;
            // Returns true only when both the category name and the element value match the same
            // existing element. A lookup failure is logged and treated as not associated.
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
    	Appliance appliance = null;
    	try {
    		Integer applianceId = applianceManager.getApplianceIdByApplianceName(deviceName);
    		appliance = applianceManager.getAppliance(ctx, applianceManager.getAppliancePK(applianceId));

    	} catch (ApplianceManagerException e) {
			logger.info(e.getMessage());
		}

		if (appliance == null) {
            // The error is recorded whether the lookup threw or simply returned null. Callers only
            // need to test for null.
            collErrors.add(new ErrorMessage(lineNumber,
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.EXCEPTION_IMPORT_DEVICE_CANNOT_FIND",
                            new String[]{deviceName}), 1));
            if (addFailureToRecordCount) {
                // Non-orphan rows count as two failed records, while orphan rows count as one.
                // importFailed must be initialised before this runs, or the increment throws on
                // unboxing.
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
    	Collection ports = null;
    	Port port = null;

    	try {
    		ports = applianceManager.getAppliancePortsByStatus(ctx, (AppliancePK)appliance.getPrimaryKey(), Boolean.FALSE, Boolean.FALSE);

    		Iterator ite = ports.iterator();
    		while (ite.hasNext()){
    			port = (Port)ite.next();
    			// Port type matching ignores case, and a null port type throws. An unknown type
    			// never matches, so the method returns null after scanning every port.
    			if (physicalPortType.toUpperCase().equals("SERIAL")) {
    				if (port instanceof DominionKSX2SerialPort
    						|| port instanceof IPReachSerialPort
    						|| port instanceof DominionKSXSerialPort ){
    					int offSet = 0;
    					String cydavikPortId = port.getCydavikPortId();
    					// A suffix that is not numeric throws NumberFormatException. That
    					// exception is not caught here, so it reaches the caller's handler.
    					Integer portId = Integer.parseInt(cydavikPortId
    							.substring(cydavikPortId.lastIndexOf('_') + 1));
    					if (port instanceof DominionKSX2SerialPort &&
    					  ((RDMAppliance)appliance).getModel() != null){
    						if (((RDMAppliance)appliance).getModel().equalsIgnoreCase("DKSX2_188")){
    							offSet = 8;
    						}
    						else {
    							offSet = 4;
    						}
    					}

    					// Ports of this type carry a zero-based id after the last underscore,
    					// shifted by the model offset. For example, suffix 3 on a DKSX2_188 gives
    					// 3 + 8 + 1 = 12, and on any other model 3 + 4 + 1 = 8.
    					if (physicalPortNumber.equals(portId + offSet + 1)){
	    					return port;
    					}
    				}
    				else if (port instanceof DominionSXSerialPort
    						|| port instanceof DominionSXRDMSerialPort) {
    					Integer portNumber = null;
    					// A stored zero-based index takes priority over the port number. The
    					// stored port number is used as is only when there is no index.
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
    					// Unlike the serial branch, the offset is subtracted here. For example,
    					// suffix 10 on an RX880 gives 10 - 8 + 1 = 3, and on any other model 10 -
    					// 4 + 1 = 7. Only DominionKSXSerialPowerPort gets an offset, so the other
    					// power port types use suffix + 1.
    					if (physicalPortNumber.equals(portId - offSet + 1)) {
		    				return port;
    					}
    				}
    			}
    			else if (physicalPortType.toUpperCase().equals("KVM")){
    				if (port instanceof IPReachKVMPort
    						|| port instanceof DominionKSXKVMPort) {
    					String cydavikPortId = port.getCydavikPortId();
    					// Only the last character of the id is parsed, so a KVM suffix of two or
    					// more digits is read as its final digit alone. For example, "..._12"
    					// parses as 2 and matches physical port 3.
    					Integer portId = Integer
    							.parseInt(cydavikPortId.substring(cydavikPortId.length() - 1));
    					if (physicalPortNumber.equals(portId + 1)) {
	    					return port;
    					}
    				}
    				else if (port instanceof KVMPort && physicalPortNumber.equals(port.getIndex()+1)) {
    					return port;
    				}
    			}
    			else if (physicalPortType.toUpperCase().equals("OUTLET")){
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
    		// Reached when no port matches, including when the appliance has no ports.
    		return null;
    	} catch (ApplianceManagerException e) {
			logger.info(e.getMessage());
			return null;
		}

    }

}
