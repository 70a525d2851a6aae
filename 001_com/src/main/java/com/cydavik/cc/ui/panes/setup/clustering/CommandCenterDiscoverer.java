/*
 * Finds command centers in two ways: startDiscovery launches a broadcast discovery through the
 * appliance access and collects results asynchronously, while discoverCommandCenter queries one
 * address and returns synchronously. The broadcast run is tagged with an id taken from the current
 * time, and only eventer events carrying that id add devices or end the run. When the finish event
 * arrives, threads waiting on this object's monitor are woken and the listener is removed. After
 * that, getDevices holds the full result.
 */
package com.cydavik.cc.ui.panes.setup.clustering;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.discovery.AppliancesDiscoveredEvent;
import com.cydavik.cc.bl.event.objects.discovery.DiscoveryProcessFinishedEvent;
import com.cydavik.cc.bl.objects.dto.discovery.CommandCenterDiscoveryParameters;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryCommandCenter;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryParametersForCydavikDevices;
import com.cydavik.cc.bl.util.IpRange;
import com.cydavik.cc.bl.util.StringIpRange;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.dto.DefaultDiscoveryParameters;
import com.cydavik.cc.ui.connection.eventer.EventerListener;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommandCenterDiscoverer implements EventerListener {
	private Collection devices;
	private DiscoveryParametersForCydavikDevices params;
	private Access access;
	private Long discoveryId;
	
	public CommandCenterDiscoverer(Access access) {
		this.access = access;
		params = new CommandCenterDiscoveryParameters();
	}
	
	/**
	 * Null until startDiscovery is first called; each new run replaces the collection.
	 */
	public Collection getDevices() {
		return this.devices;
	}
	
	public void startDiscovery(DefaultDiscoveryParameters discoverParams) {
		devices = new ArrayList();
		params.setRange(new IpRange());
		params.setBroadcast(true);
		
		discoveryId = new Long(System.currentTimeMillis());
		params.setDiscoveryId(discoveryId);
		
		// The listener is registered before discovery starts so that early result events are not
		// missed.
		access.addEventerListener(this);
		access.getApplianceAccess().startApplianceDiscovery(params);
	}
	
	/**
	 * Discovers command center with the specified IP address.
	 * 
	 * @param address
	 * @return the discovered command center, or null
	 */
	public DiscoveryCommandCenter discoverCommandCenter(InetAddress address) {
		return discoverCommandCenter(address.getHostAddress());
	}
	
	public DiscoveryCommandCenter discoverCommandCenter(String address) {
		List discovered;
		DiscoveryParametersForCydavikDevices params = new CommandCenterDiscoveryParameters();
		params.setRange(new StringIpRange(address));
		params.setBroadcast(false);
		
		params.setDiscoveryId(new Long(System.currentTimeMillis()));
		
		discovered = access.getApplianceAccess().discoverAppliances(params);
		// Only a single result is accepted: zero results, several results, or a result that is not
		// a command center all give null.
		if (discovered!=null && discovered.size()==1) {
			Object appliance = discovered.get(0);
			if (!(appliance instanceof DiscoveryCommandCenter)) {
				return null;
			}
			return (DiscoveryCommandCenter) appliance;
		}
		return null;
	}
	
	/*
	 * This method gets notified when implementing class has received an event from
	 * the eventer that it has subscribed to (Commandcenter Eventer).
	 * So basically subscription is a 2 step process: add an eventerListener to the
	 * eventer and then implement eventReceived() within the eventerListener implementation.
	 */
	public void eventReceived(CCEvent event){
		if (event instanceof AppliancesDiscoveredEvent) {
			AppliancesDiscoveredEvent ade = (AppliancesDiscoveredEvent) event;
			if (ade.getDiscoveryId().equals(discoveryId))
				devices.addAll(ade.getDevices());
		} else if (event instanceof DiscoveryProcessFinishedEvent) {
			DiscoveryProcessFinishedEvent dpfe = (DiscoveryProcessFinishedEvent) event;
			if (dpfe.getDiscoveryId().equals(discoveryId)) {
				// notifyAll must run while holding this object's monitor, otherwise Java throws
				// IllegalMonitorStateException.
				synchronized(this) {
					notifyAll();
					access.removeEventerListener(this);
				}
			}
		}
	}
}
