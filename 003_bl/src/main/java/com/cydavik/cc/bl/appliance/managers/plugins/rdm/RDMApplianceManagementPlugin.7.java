package com.cydavik.cc.bl.appliance.managers.plugins.rdm;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortNotFoundException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.event.objects.appliance.AddedChildApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.InternalApplianceAvailabilityChangedEvent;
import com.cydavik.cc.bl.event.objects.appliance.PowerstripMismatchedNumberOfOutletsEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RDMApplianceManagementPlugin extends AbstractApplianceManagementPlugin {

    private void synchronizeAttachedPowerStrips(RDMAppliance parent, RDMAction rdmAction) 
    throws ApplianceManagerException {
        
        try {
            RDMDeviceResponse deviceResponses[] = rdmAction.getAttachedPowerStrips();
            //ids found on RDM.
            Set<Integer> rdmFoundIds = new HashSet<Integer>();
            //ids - cc registered.
            Set<Integer> ccRegisteredIds = new HashSet<Integer>();
            Set<RDMDeviceResponse> addedAppliances = new HashSet<RDMDeviceResponse>();
            Map<Integer, Appliance> ccRegisterAppliances = new HashMap<Integer, Appliance>();
            
            // Each attached device is looked up by its "deviceID" property. Devices with no
            // registered appliance are queued for adding, and the IDs of matched appliances are
            // collected for update and for the removal check.
            for (int i = 0; i < deviceResponses.length; i++) {
                Collection<Integer> ids = 
                    getManager().getApplianceIDsByApplianceProperty("deviceID", deviceResponses[i].getId());
                if(ids == null || ids.isEmpty()) {
                    addedAppliances.add(deviceResponses[i]);
                } else {
                    rdmFoundIds.addAll(ids);
                }
            }
            
            PowerStrip strip = new PowerStrip();
            ApplianceType psType = getManager().getApplianceTypeByAppliance(strip); 
            Collection<AppliancePK> powerStrips = getManager().findAllAppliancePKByApplianceType(psType.getName());
            
            AppliancePK rdmAppliancePK = (AppliancePK) parent.getPrimaryKey();
            for (AppliancePK powerStripPK : powerStrips) {
                // The collection is typed as AppliancePK, and only PowerStripPK entries are cast
                // to PowerStrip.
                if (powerStripPK instanceof PowerStripPK) {                            
                    strip = (PowerStrip) getManager().getAppliance(getCommandExecutorContext(), powerStripPK);                            
                    // Only strips whose parent key equals this RDM appliance are counted as
                    // registered here, so strips under other parents are never deleted by this
                    // sync.
                    if(rdmAppliancePK.equals(strip.getParentAppliancePk())) {                                
                        ccRegisteredIds.add(((AppliancePK) strip.getPrimaryKey()).getId());
                        ccRegisterAppliances.put(((AppliancePK) strip.getPrimaryKey()).getId(), strip);
                    }
                }
            }
            
            // Power strips registered under this RDM parent whose IDs were not matched by any
            // attached device are deleted. For example, registered {4, 7, 9} minus found {7}
            // leaves {4, 9} to delete.
            Set<Integer> removedAppliancesIds = new HashSet<Integer>(ccRegisteredIds);
            removedAppliancesIds.removeAll(rdmFoundIds);
            //remove Powerstrips.
            PowerStripApplianceManagementPlugin handler = 
                (PowerStripApplianceManagementPlugin)AppliancePluginFactory.getInstance().getApplianceManagementPlugin(strip);
            handler.init(ctx, sessionCtx, manager);
            for (Integer applianceId : removedAppliancesIds) { 
                getManager().deleteInternalAppliance(ctx, (PowerStrip) ccRegisterAppliances.get(applianceId), handler);
            }
            
            //add Powerstrips
            addPowerstripsFromRDM(addedAppliances, rdmAction, handler, parent);
            //update Powerstrips
            updatePowerstripsFromRDM(rdmFoundIds, rdmAction, handler);
        } catch (ApplianceManagerException amex) {
            // Rethrown as is so it is not wrapped a second time; only IOException is wrapped.
            throw amex;
        } catch (IOException e) {
            throw new ApplianceManagerException(e);
        }                               
    }
    
    protected void synchronizeAttachedBladeChassis(RDMAppliance parent, RDMAction rdmAction) 
    throws ApplianceManagerException {
    	/**
    	 * Does nothing here; plugin implementations may override this method.
    	 */
    }
    
    private void synchronizeDualPowerSupplies(RDMAppliance parent) throws ApplianceManagerException {
        BeanHelper.getApplianceManager().synchPowerSupplyStatus(ctx, (AppliancePK)parent.getPrimaryKey(), null, null);            
    }
    
    /**
     * Does nothing by default.
     * @param applianceKey
     * @param oldFmVer
     * @param newFmVer
     * @throws ApplianceManagerException
     */
    protected void convertAttachedPowerstripsAfterUpgrade(AppliancePK applianceKey, String oldFmVer, String newFmVer) 
    throws ApplianceManagerException {        
        
    }
    
    /**
     * Add Powerstrip appliances to CommandCenter DB from RDM information.
     * @param deviceResponses
     * @param rdmAction
     * @throws ApplianceManagerException
     */
    protected void addPowerstripsFromRDM(Set<RDMDeviceResponse> deviceResponses, RDMAction rdmAction, 
                                         PowerStripApplianceManagementPlugin handler, Appliance parent) 
    throws ApplianceManagerException {
        
        PowerStrip powerStrip = null;
        
        // initialize the Powerstrips
        for (Iterator<RDMDeviceResponse> iterator = deviceResponses.iterator(); iterator.hasNext();) {
            RDMDeviceResponse rdmDeviceResp = (RDMDeviceResponse) iterator.next();
            
            // Rename the RDM Powerstrip
            renameRDMPowerStrip(rdmDeviceResp.getName(), rdmDeviceResp.getId(), parent, rdmAction); 
            
            powerStrip = new PowerStrip();
            powerStrip.setDeviceID(rdmDeviceResp.getId());
            powerStrip.setParentAppliancePk((AppliancePK) parent.getPrimaryKey());
            // The strip gets its device ID and parent key before addApplianceStart, so the new
            // record is linked to this RDM from the start. The stored appliance is then reloaded
            // so the event carries its connectedTo value.
            AppliancePK newAppliancePK = handler.addApplianceStart(powerStrip, rdmAction);
            handler.addApplianceFinish(newAppliancePK);
            
            powerStrip = (PowerStrip) getManager().getAppliance(ctx, newAppliancePK);
            getManager().sendEvent(new AddedChildApplianceEvent((AppliancePK) parent.getPrimaryKey(), newAppliancePK, powerStrip.getConnectedTo()));
            
            // Notify the appliance availability of the PowerStrip
            int status = -1;
            try {
                status = Integer.parseInt(rdmDeviceResp.getStatus().trim());
            } catch (NumberFormatException ex) {                
            }
            // A mismatched outlet count forces status 0, so the strip is reported as unavailable
            // even when the device said it was up.
            if(rdmDeviceResp.checkOutletsMismatched()){
            	//if the number of outlets are mismatched then set the appliance offline.
            	status=0;
            	PowerstripMismatchedNumberOfOutletsEvent powerstripMismatchedNumberOfOutletsEvent = new PowerstripMismatchedNumberOfOutletsEvent((AppliancePK) powerStrip.getPrimaryKey());
            	getManager().sendEvent(powerstripMismatchedNumberOfOutletsEvent);
            }
            if(status != -1) {
                // Only status 1 counts as available; any other parsed value, including 0, reports
                // the strip as unavailable.
                InternalApplianceAvailabilityChangedEvent avaiEvent = new InternalApplianceAvailabilityChangedEvent((AppliancePK) powerStrip.getPrimaryKey(), (status == 1));
                getManager().sendEvent(avaiEvent);       
            }
        }        
    }
    
    /**
     * Update CommandCenter DB from RDM data
     * @param devicesIdsFromRDM
     * @param rdmAction
     * @param handler
     */
    protected void updatePowerstripsFromRDM(Set<Integer> devicesIdsFromRDM, RDMAction rdmAction, 
    										PowerStripApplianceManagementPlugin handler) throws ApplianceManagerException{
    	for (Iterator<Integer> iterator = devicesIdsFromRDM.iterator(); iterator.hasNext();) {
			Integer deviceId = (Integer) iterator.next();
			// The set holds appliance IDs taken from getApplianceIDsByApplianceProperty, and each
			// is turned into a key before the handler syncs it from the device.
			AppliancePK powerStripPK = getManager().getAppliancePK(deviceId);
			handler.synchronizeApplianceFromDeviceToDB(powerStripPK, rdmAction);
		}
        
    }
    
    
    /**
     * append appliance SN to the device name.
     * @param name
     * @param id
     * @param parent
     * @param action
     */
    protected void renameRDMPowerStrip(String name, String id, Appliance parent, RDMAction action)
                                throws ApplianceManagerException {
        // Every failure, including ones from the device, is logged as a warning and not rethrown,
        // so a failed rename never stops the strip from being added.
        try {
            if (! (parent instanceof RDMAppliance)) {
                return; // only rename powerstrip connected to RDM
            }
            
            // The new name depends on the serial number, so without one the strip keeps its name
            // and only a warning is logged.
            if (((RDMAppliance)parent).getSerialNumber() != null) {
            	//serial number is known, then rename the power strip
                RDMPortResponse parentStripPort;
                try {
                    parentStripPort = action.getPortByConnectionId(id);
                } catch (Exception ex) {
                    throw (ex instanceof ApplianceManagerException) ? ((ApplianceManagerException)ex) : new ApplianceManagerException(ex);
                 }
                int portNumber = getPowerPortNumber(parentStripPort);
                
                // Setting the name
                String serialNumber = ((RDMAppliance)parent).getSerialNumber();
                // For example, port index "2" with serial number ABC gives "PP3-ABC".
                String deviceName = "PP" + portNumber + "-" + serialNumber;
                action.setDeviceName(id, deviceName);
            } else {
                logger.warn("Could not rename powerstrip  "+ name + " Reason: Device serial number is null");
            }
        } catch (Exception e) {
            logger.warn("Could not rename powerstrip  "+ name + " Reason: " + e.getMessage());
        } 
    }   
    
    protected int getPowerPortNumber(RDMPortResponse parentStripPort) {
        // The device index is zero-based and the port number is one-based, so index "0" becomes
        // port 1. A non-numeric index throws NumberFormatException.
        int portNumber = Integer.parseInt(parentStripPort.getIndex()) + 1;
        return portNumber;
    }
    
    /******************************************************************************
     * Migration Aspect                                                           *
     ******************************************************************************/
    
	private void pcciMigrationAspect(Map<String, Port> portsInCCMap, Collection<RDMDeviceResponse> devices, 
							         RDMAction rdmAction) 
	throws IOException, PortNotFoundException {
		
        //1.get all port ids known to CommandCenter
		Collection<String> portIdsInCCDB = new HashSet<String>(portsInCCMap.keySet());
		Collection<String> portIdsInDeviceDB = new HashSet<String>();
        for (Iterator<RDMDeviceResponse> iterator = devices.iterator(); iterator.hasNext();) {
			RDMDeviceResponse  rdmDevice = (RDMDeviceResponse) iterator.next();
			
			// only for devices whose ports are configurable
			if (rdmDevice != null && areDevicePortsConfigurable(rdmDevice)) {
				
				List<RDMPortResponse> portsInfo = rdmDevice.getPorts();
				if(portsInfo == null) {
					continue;
				}
				Iterator<RDMPortResponse> iterator2 = portsInfo.iterator();
                while (iterator2.hasNext()) {
					RDMPortResponse rdmPort = iterator2.next();
					portIdsInDeviceDB.add(rdmPort.getId());
				}
			}
		}
		
        // What is left are port IDs stored in the database but not reported by any configurable
        // device. These are the only ones the migration tries to re-map.
        portIdsInCCDB.removeAll(portIdsInDeviceDB);
        
        //  ports remaining in portIds are not in the device.
        for (Iterator<String> iterator = portIdsInCCDB.iterator(); iterator.hasNext();) {
			String portId = iterator.next();
			
			String newId = rdmAction.getNewPortId(portId);
			// A null or empty replacement ID means the device knows no successor, so the port is
			// left alone.
			if(newId != null && !newId.equals("")) {
				
				//if the Port ID in PCCI is not in CommandCenter, then we can find its replacement.
				//if its replacement Port ID is in CommandCenter, this port is skipped.
				Collection<Integer> newIdPortIDs = getDatabaseOperations().getPortIdsByProperty("cydavikPortId", newId);
				// The port is skipped if some port already has the replacement ID, so two ports
				// never share one cydavikPortId.
				if(newIdPortIDs != null && newIdPortIDs.size() != 0) {
					continue;
				}
				
				//update id in CommandCenter
                Port port = portsInCCMap.remove(portId);
            	port.setCydavikPortId(newId);
            	getDatabaseOperations().updatePort((PortPK)port.getPrimaryKey(), port);
            	portsInCCMap.put(newId, port);
			}
		}
	}
    
	protected void updatePortsIdAndNameInCCDB(Map<String, Port> portsInCCMap, RDMAction rdmAction) 
    throws IOException, PortNotFoundException {
        
        //1.get all ports known to CommandCenter
        Collection<Port> portsInCCDB = new HashSet<Port>(portsInCCMap.values());
        
        List<Port> listUpdatedPortEvent = new ArrayList<Port>();
        
        //2.get all ports in the device
        Collection<RDMPortResponse> portsInDeviceDB = null;
        // An error from the device is treated like no data: the method returns and changes
        // nothing.
        try {
            portsInDeviceDB = rdmAction.getAllPorts();
        } catch (ApplianceManagerException e) {}
        if (portsInDeviceDB == null) {
            return;
        }
        
        //1.1 remove portID, differences between port in device DB and ports in CommandCenter DB
        for (Iterator<Port> iterator = portsInCCDB.iterator(); iterator.hasNext();) {
            Port portInCommandCenterDB = iterator.next();
            
            for (Iterator<RDMPortResponse> iterator2 = portsInDeviceDB.iterator(); iterator2.hasNext();) {
                RDMPortResponse portInDeviceDB = iterator2.next();
                
                if( portInDeviceDB.getId() != null && portInDeviceDB.getId().equals(portInCommandCenterDB.getCydavikPortId())) {
                    iterator.remove();
                    break;
                }
            }
        }
        
        //2. look for (clazz and index) potential port ID changes and replace with ports on the device DB with the same clazz, index
        for (Iterator<Port> iterator = portsInCCDB.iterator(); iterator.hasNext();) {
            Port portInCommandCenterDB = iterator.next();
            
            for (Iterator<RDMPortResponse> iterator2 = portsInDeviceDB.iterator(); iterator2.hasNext();) {
                RDMPortResponse portInDeviceDB = iterator2.next();
                
                // A missing port is re-matched only when both sides are KVM and the device index
                // equals the stored index as a string. For example, stored index 3 matches device
                // index "3". Its ID and name are then taken from the device.
                if(portInCommandCenterDB.getPortTypePK() != null 
                   && portInCommandCenterDB.getPortTypePK().getPortClassName() != null
                   && "KVM".equalsIgnoreCase(portInDeviceDB.getClazz()) 
                   && portInCommandCenterDB.getPortTypePK().getPortClassName().toString().toLowerCase().contains("kvm")
                   && portInDeviceDB.getIndex() != null 
                   && portInDeviceDB.getIndex().equals(portInCommandCenterDB.getIndex() + "")                   
                   && portInDeviceDB.getId() != null 
                   && !portInDeviceDB.getId().equals(portInCommandCenterDB.getCydavikPortId())) {
                   
                        // The map entry is taken out under the old ID and added back under the new
                        // one, to keep the map keyed by cydavikPortId.
                        Port port = portsInCCMap.remove(portInCommandCenterDB.getCydavikPortId());
                        port.setPortName(portInDeviceDB.getName());
                        port.setCydavikPortId(portInDeviceDB.getId());
                        getDatabaseOperations().updatePort((PortPK)port.getPrimaryKey(), port); // update portID and portName
                        
                        portsInCCMap.put(port.getCydavikPortId(), port);
                        // Update events are sent only for enabled ports. They go out after all
                        // database updates, and a failure to send one is ignored so the rest still
                        // go out.
                        if(port.getIsEnabled() != null && port.getIsEnabled()){
                            listUpdatedPortEvent.add(port);
                        }
                        break;
                 }
             }
        }
        
        for (Iterator<Port> iterator = listUpdatedPortEvent.iterator(); iterator.hasNext();) {
            Port port = (Port) iterator.next();
            try{
                getManager().sendEvent(new UpdatePortEvent((PortPK) port.getPrimaryKey()));
            }catch(Exception ex){}
            
        }
        
    }
    
    /**
     * This is a wrapper to configureOutletAssociations
     */
    
    private void updatePowerPortAssociationInRDM(RDMAction rdmAction) {
    	
    	//get the list of attached power strips to associate
    	//server ports with their respective power ports.
    	RDMDeviceResponse deviceResponses[] = null; 
    	try{
    		deviceResponses= rdmAction.getAttachedPowerStrips();
    	}catch (ApplianceManagerException appEx){
    		return;
    	} catch (IOException e1) {
    		return;
		}
    	if(deviceResponses==null||deviceResponses.length==0){
    		return;	
    	}
    	
    	ApplianceManager am = BeanHelper.getApplianceManager();
    	
    	//get all nodeinterfaces on CC
    	NodeManager nm = BeanHelper.getNodeManager();
    	
    	// A lookup table from cydavikPortId to port is built for every power-control interface, so
    	// device outlets can be matched without a query for each port. A port that fails to load
    	// is skipped.
    	Collection nodeInterface = nm.getAllNodeInterfaces();
    	
    	//store the nodeinterfacedata in memory
    	Iterator<Interface> interfaceIT = nodeInterface.iterator();
    	Interface iface = null;
    	
    	//maps the interface data with its corresponding PCCI's ID
    	Map<String, Port> mapInterface = new HashMap<String, Port>();
    	
    	while(interfaceIT.hasNext()){
    		iface = interfaceIT.next();
    		if(iface instanceof PowerStripPowerControlInterface){
    			PowerStripPowerControlInterface pscIface = (PowerStripPowerControlInterface)iface;
    			Port powerPort = null;
    			try{
	        		powerPort = am.getPort(ctx, pscIface.getPortPK());
	        	}
	        	catch(ApplianceManagerException appEx){
	        		appEx.printStackTrace();
	        	}
    			if(powerPort!=null){
    				if(powerPort.getCydavikPortId()!=null){
    					mapInterface.put(powerPort.getCydavikPortId(), powerPort);}
    			}
    		}
    	}
    	
    	RDMDeviceResponse rdmPSRes;
    	for(int countDeviceResponses=0;
    		countDeviceResponses<deviceResponses.length;
    		countDeviceResponses++){
    		
    		rdmPSRes = deviceResponses[countDeviceResponses];
    	    	
    		if(rdmPSRes == null) {
				continue;
			}
    		
			// Only devices of type "PowerStrip" are used. Outlets not known to any interface are
			// ignored.
			if("PowerStrip".equals(rdmPSRes.getType())){
    			List<RDMPortResponse> portsInfo = rdmPSRes.getPorts();
    			
    			Iterator<RDMPortResponse> portsIT;
    			RDMPortResponse pcciPort = null;
    			
    			if(portsInfo!=null){
    				portsIT = portsInfo.iterator();
    				while(portsIT.hasNext()){
	    				
    					pcciPort = portsIT.next();
			    	
						if(mapInterface.containsKey(pcciPort.getId())){
							Port powerPort = mapInterface.get(pcciPort.getId());
							if(powerPort instanceof OutletPort){
									Port pcciPowerPort = null;
									try {	
										// When the outlet has no connected port, null is passed as
										// the power port. An error on one outlet is only logged,
										// so the remaining outlets are still processed.
										if(((OutletPort) powerPort).getConnectedToPort() != null)
											pcciPowerPort = getManager().getPort(getCommandExecutorContext(), ((OutletPort) powerPort).getConnectedToPort());
										configureOutletAssociations(rdmAction,pcciPowerPort,(OutletPort)powerPort);
									} catch (ApplianceManagerException ame) {
										logger.warn(ame);
									} catch (ApplicationException ame) {
										logger.warn(ame);
									} catch (IOException ioe) {
										logger.warn(ioe);
									}
        					}
    					}
    				}
				}
    		}
    	}
    }
}
