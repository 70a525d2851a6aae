package com.cydavik.cc.bl.net.server.monitor.identity;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCHeartbeatResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.net.server.monitor.ApplianceUDPPacket;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collection;

import org.apache.log4j.Level;

/**
 * This class tries to get AppliancePK of the device for UDP packet.
 *
 */
public class ApplianceIdentityResolver {

	private LogUtil log = MonitorLog.getInstance(ApplianceIdentityResolver.class);

	private static ApplianceIdentityResolver instance = null;

	private ApplianceIdentityResolver() {
	}

	public static ApplianceIdentityResolver getInstance() {
		if (instance == null) {
			instance = new ApplianceIdentityResolver();
		}
		return instance;
	}

	/**
	 * Get AppliancePK for the device related to given UDP packet
	 *
	 * @return AppliancePK for the device related to given UDP packet or null if identity can not be recognized
	 */
	public AppliancePK getAppliancePKByUDPPacket(ApplianceUDPPacket packet) {
		AppliancePK ret = null;
		try {
			// Lookup by source IP comes first; any failure here is logged at debug and falls
			// through to the device ID lookup.
			ret =  getByInetAddress(packet.getPacket().getAddress());
		} catch (Exception e) {
			log.debug(e);
		}
		if(ret != null) {
			return ret;
		}
		try{
			ret = getByDeviceID(packet);
		}
		catch(Exception e){
			log.debug(e);
		}
		if (ret != null) {
			// Reached only when the IP lookup found nothing, so the stored address may be out of
			// date and is checked against the packet's source.
			checkIPAddressChanged(packet);
			return ret;
		}
		return null;
	}

	/**
	 * Extract the DeviceID from the packet response and look for the AppliancePK related to this ID.
	 * @param packet ApplianceUDPPacket we got from the appliance
	 * @return Pk if it's able to find corresponding appliance with the given ID; null otherwise.
	 */
	private AppliancePK getByDeviceID(ApplianceUDPPacket packet)throws Exception{
		String deviceID;

		Object response = packet.getResponse();
		if(response instanceof RDMEventResponse){
			deviceID = ((RDMEventResponse) response).getDeviceID();
		}
		else if(response instanceof CSCHeartbeatResponse){
			deviceID = ((CSCHeartbeatResponse) response).getDeviceID();
		}
		else{
			return null;
		}

		// A missing or empty device ID yields null without querying the manager.
		if(deviceID == null || deviceID.length() == 0){
			return null;
		}

		ApplianceManager manager = BeanHelper.getApplianceManager();
		Collection<Integer> applianceIDs = manager.getApplianceIDsByApplianceProperty("deviceID", deviceID);

		if(applianceIDs == null || applianceIDs.isEmpty()){
			return null;
		}
		// If several appliances share the device ID, the first one the collection yields is used.
		return manager.getAppliancePK(applianceIDs.iterator().next());

	}

	/**
	 * Look for the AppliancePK related to given InetAddress
	 *
	 * @return Pk if it's able to find corresponding appliance with the given IP address; null otherwise.
	 */
	public AppliancePK getByInetAddress(InetAddress address) throws ApplianceManagerException {
		ApplianceManager manager = BeanHelper.getApplianceManager();
		Collection<Integer> applianceIDs = manager.getApplianceIDsByApplianceProperty("ipAddress", address.getHostAddress());
		if(applianceIDs == null || applianceIDs.isEmpty()){
			return null;
		}
        return manager.getAppliancePK(applianceIDs.iterator().next());
	}

	/**
	 * Get IP Address of the given ApplianceUDPPacket and the foreign device's Id,
	 * to determine whether the IP Address has changed
	 */
	private void checkIPAddressChanged(ApplianceUDPPacket applianceUDPPacket){
		try {
			String deviceID = null;
			Object response = applianceUDPPacket.getResponse();
			if(response instanceof RDMEventResponse){
				deviceID = ((RDMEventResponse) response).getDeviceID();
			}
			else if(response instanceof CSCHeartbeatResponse){
				deviceID = ((CSCHeartbeatResponse) response).getDeviceID();
			}
			else{
				return;
			}

			if(deviceID == null || deviceID.length() == 0){
				return;
			}

			ApplianceManager manager = BeanHelper.getApplianceManager();
			// Null when no appliance matches or the lookup failed; null fails the instanceof test
			// below, so nothing is updated.
			Appliance appliance = getApplianceByDeviceID(manager, deviceID);

			//only RDM will have IP Address
			if (!(appliance instanceof RDMAppliance)) {
				return;
			}

			String ipAddress = ((RDMAppliance)appliance).getIpAddress();
			// Both sides are compared as InetAddress values, so differing spellings of one address
			// still count as equal. An unresolvable stored value throws UnknownHostException,
			// which the IOException handler catches.
			InetAddress inetAddress = InetAddress.getByName(ipAddress);
			InetAddress packetInetAddress = applianceUDPPacket.getPacket().getAddress();
			if(packetInetAddress.equals(inetAddress)){
				return;
			}

			//the IP address of this appliance was changed.
			log.info(MonitorLog.MSG_EVENT_IP_ADDRESS_CHANGED_FOR_DEVICE_ID
					, new Object[]{deviceID, ipAddress, packetInetAddress.getHostAddress()});

			//need to update the ipAddress of this appliance
			updateApplianceIPAddress(manager, (RDMAppliance)appliance, packetInetAddress.getHostAddress());

		} catch (IOException e) {
			if (log.isEnabledFor(Level.DEBUG)) {
				log.warn(MonitorLog.ERR_EVENT_WITH_DEVICE_ID, e);
			}
		}

	}

	/**
	 * Returns null when no ID matches, the PK is missing, or the manager throws; only the
	 * exception case is logged.
	 */
	private Appliance getApplianceByDeviceID(ApplianceManager manager, String deviceID) {
		try {
			Appliance appliance = null;
			Collection<Integer> applianceIDs = manager.getApplianceIDsByApplianceProperty("deviceID", deviceID);

			if(applianceIDs == null || applianceIDs.isEmpty()){
				return appliance;
			}
			AppliancePK pk = manager.getAppliancePK(applianceIDs.iterator().next());
			if (pk == null){
				return appliance;
			}
			appliance =  manager.getAppliance(null, pk);
			return appliance;
		} catch (ApplianceManagerException e) {
			log.error(MonitorLog.ERR_EVENT_CANNOT_FIND_APPLIANCE_WITH_DEVICE_ID, new Object[]{deviceID});
		}

		return null;
	}
	private void updateApplianceIPAddress(ApplianceManager manager, RDMAppliance appliance, String newIPAddress) {

		try {
			appliance.setIpAddress(newIPAddress);
			appliance.setNewIPAddress(null); //reset this flag
			appliance.setRealIPAddress(null); //reset the real IP address if there was some left-over

			// The update event is sent only after the save succeeds. A failed event is logged and
			// does not undo the saved address.
			manager.updateAppliance(null, appliance, false, false, false);
			//trigger an update event for this appliance
			EventProcessor eventProcessor = BeanHelper.getEventProcessor();
			try {
				eventProcessor.processEvent(new UpdateApplianceEvent((AppliancePK)appliance.getPrimaryKey()));
			} catch (EventProcessorException e) {
				log.error(e);
			}
		} catch (ApplianceManagerException e) {
			if (log.isEnabledFor(Level.INFO)) {
				log.error(MonitorLog.ERR_EVENT_FAILED_TO_UPDATE_APPLIANCE_IP_ADDRESS, new Object[]{appliance.getPrimaryKey(), appliance.getIpAddress(), newIPAddress});
			}
		}

	}
}
