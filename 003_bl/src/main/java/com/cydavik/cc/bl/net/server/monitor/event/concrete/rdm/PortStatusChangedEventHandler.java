package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDataDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDataPortResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDataResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.net.server.monitor.appliances.ApplianceStatus;
import com.cydavik.cc.bl.net.server.monitor.event.EventData;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Updates the monitored status of every local port that maps to the port named in the event,
 * limited to ports owned by the sending appliance.
 */
public class PortStatusChangedEventHandler extends
		AbstractApplianceEventHandler {

	private static final String HANDLER = "84 - Port Status Changed Event Handler";

	@Override
	protected boolean processEvent() {
        EventData eventData = this.getEventData();
		RDMEventResponse response = (RDMEventResponse) eventData.getResponse();
		String cydavikPortID = response.getNodeID();
		RDMEventDataResponse dataResponse = response.getData();

		// A null node ID or null data means the port cannot be identified, so the event is
		// consumed unchanged.
		if (cydavikPortID == null || dataResponse == null)
			return true; // Unable to process this event - invalid values passed.

		RDMEventDataDeviceResponse deviceResponse = dataResponse.getDevice();

		if (deviceResponse == null)
			return true; // Invalid response.

		RDMEventDataPortResponse portResponse = deviceResponse.getPort();

		if (portResponse == null)
			return true; // Invalid response

		String status = portResponse.getStatus();

		if (status == null)
			return true; // Invalid response

		// The availability string may be null; it is passed into the PortStatus as it stands.
		String statAvailable = portResponse.getStatAvailable();

		ApplianceManager am = getApplianceManager();

		// Get all local port IDs with cydavik defined port-id equal to the one passed in to
		// this event object
		Collection portIDs = null;		
		
		try {
			portIDs = am.getPortIDsByPortProperty(
					"cydavikPortId", cydavikPortID);
			
			CCMonitorExportObject monitor = BeanHelper
					.getCCMonitorExportObject();
			Boolean inNoDisturbMode = (Boolean) monitor
					.getApplianceStatus(super.getAppliancePk(),
							ApplianceStatus.IN_NO_DISTURB_MODE);

			// Check if in No Disturb mode, Do not look it up using path IDs
			// here
			if ((portIDs == null || portIDs.size() == 0)
					&& !Boolean.TRUE.equals(inNoDisturbMode)) {
				
				// The node ID may be a path ID rather than a port ID, so the appliance is asked to
				// resolve it. This extra round trip is skipped in No Disturb mode, which the
				// progress begin and end events toggle.
				Collection newPortIds = tryGePortsIdsByPathId(cydavikPortID);
				
				// An empty fallback result keeps the original (possibly empty) collection; an
				// empty collection simply makes the loop below do nothing.
				if( newPortIds != null && newPortIds.size() != 0 ) {
					portIDs = newPortIds;
				}

			}
			
			// still no matches found... ignore and return
			if( portIDs == null )
			{
				return true;
			}
		}
		catch(ApplianceNotFoundException ex)
		{
			// Event from an unknown appliance: reset its serial number
			// counter and ignore the event.
			log.debug(MonitorLog.ERR_RECEIVED_EVENT_FROM_UNKNOWN_APPLIANCE, 
					new Object[]{eventData.getPacket().getAddress().getHostAddress()});
			this.resetEventSerialNumberForDevice(eventData.getAppliancePk());			
			return true;			
		}
		catch(ApplianceManagerException ex)
		{
			log.warn(ex);
			return true;
		}
		
		// Failures on one port are logged and skipped so the remaining ports still get updated.
		CCMonitorExportObject monitor = BeanHelper.getCCMonitorExportObject();

		for (Object portID : portIDs) {

			try {
				Port port = am.getPort(null, am.getPortPK((Integer) portID));
				
				if( port == null ) {
					continue;
				}				

				// Ports of power strips and blade chassis are owned by
				// their parent appliance; only update ports of this appliance.
				AppliancePK applPk = port.getAppliancePK();
				// For power strip and blade chassis ports the owner is compared through the parent
				// appliance, since events come from the parent.
				if( applPk instanceof PowerStripPK ) {

					PowerStrip chassis = (PowerStrip) am.getAppliance(null, applPk);					
					applPk = chassis.getParentAppliancePk();
					
				} else if( applPk instanceof BladeChassisPK ) {
					
					BladeChassis chassis = (BladeChassis) am.getAppliance(null, applPk);					
					applPk = chassis.getParentAppliancePk(); 
				}

				// Ports whose owner differs from the sending appliance are left alone, even when
				// they share the same cydavik port ID.
				if( applPk.equals(getAppliancePk()) ) {
					monitor.setPortStatus(port,
							new PortStatus(status, statAvailable), true);	
				}
			}
			catch (ApplianceManagerException ex){
				log.warn(ex);
				continue;
			}
		}

		return true;
	}

    @Override
    public String getEventSerialNo() {
        RDMEventResponse response = (RDMEventResponse) this.getEventData().getResponse();
        return response.getSerialNumber();
    }

   public String toString(){
    	return PortStatusChangedEventHandler.HANDLER;
    }

    public boolean shouldResetSerialNo() {
        return false;
    }
    
    public boolean shouldCheckSerialNo() {
    	return true;
    }
    
    public boolean shouldNotify() {
    	return true;
    }

	/**
	 * Asks the appliance for the port with the given path ID and looks up
	 * the local port IDs by the cydavik port ID of that port.
	 */
	private Collection tryGePortsIdsByPathId(String pathraritanPortId) {

		// Lookup failures are logged at debug level and give an empty collection, so callers treat
		// them as "no match".
		Collection portIDs = new ArrayList();
		
		try {
			ApplianceManager am = getApplianceManager();
			
		  	AppliancePluginFactory factory = AppliancePluginFactory.getInstance();		   
		  	RDMApplianceManagementPlugin p = (RDMApplianceManagementPlugin) 
		   	factory.getApplianceManagementPlugin( getAppliancePk() );
		 	
		   	Appliance appliance=getAppliance();
		   	if( appliance==null ) {
		   		return new ArrayList();
		   	}
		   	
		   	// Queries the appliance live to map the path ID to its cydavik port ID before
		   	// searching local ports by that property.
		   	RDMAction action = p.createAction( appliance, true );	
		   		
		   	RDMPortResponse rdmPortResponse = action.getPortByPathId( pathraritanPortId );
		   	
		   	if( rdmPortResponse != null ) {
		   		String cydavikPortId = rdmPortResponse.getId();
		   		// A blank ID would match unrelated ports, so only a non-blank ID is looked up.
		   		if( cydavikPortId != null && cydavikPortId.trim().length() != 0 ) {
		   			portIDs = am.getPortIDsByPortProperty
		   			( "cydavikPortId", cydavikPortId );
		   		}
		   	}
		   					   		
		   	if( portIDs != null ) {
		   		return portIDs;
		   	}
		   	else {
		   		return new ArrayList();
		   	}				   	
		}
	    catch(Exception ex){		    
	    	log.debug(ex);
	    }
        return portIDs;
	}
}
