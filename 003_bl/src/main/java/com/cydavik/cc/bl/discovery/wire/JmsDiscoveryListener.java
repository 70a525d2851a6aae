/*
 * Reports discovery results as events in batches: appliances are buffered and sent in an
 * AppliancesDiscoveredEvent once three have gathered, and on finish any remainder is sent before a
 * DiscoveryProcessFinishedEvent for the same discovery id.
 */
package com.cydavik.cc.bl.discovery.wire;

import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.discovery.AppliancesDiscoveredEvent;
import com.cydavik.cc.bl.event.objects.discovery.DiscoveryProcessFinishedEvent;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JmsDiscoveryListener extends CydavikDevicesDiscoveryListener {	
	
	private Long discoveryId;
	private EventProcessor eventProcessor;
	private List discovered = new ArrayList();
	private int eventSendThreshold = 3;
	
	public JmsDiscoveryListener(Long discoveryId, Map typesToApplianceType, Set ipAddresses) {
		super(typesToApplianceType, ipAddresses);
		this.discoveryId = discoveryId;
		this.eventProcessor = BeanHelper.getEventProcessor();
	}


	@Override
	protected void applianceDiscovered(DiscoveryAppliance appliance) {
		
		this.discovered.add(appliance);
		// Example: seven appliances give events of 3 and 3 here, then 1 in discoveryFinished. The
		// batch is copied into a HashSet before clearing, and if sending fails the list is not
		// cleared.
		if(this.discovered.size() >= this.eventSendThreshold) {
			try {
				this.eventProcessor.processEvent(new AppliancesDiscoveredEvent(this.discoveryId, new HashSet(this.discovered)));
			} catch (EventProcessorException e) {
				throw new RuntimeException(e);
			}
			this.discovered.clear();
		}
	}

	


	@Override
	protected void discoveryFinished() {
		try {
			// With nothing buffered, only the finished event is sent.
			if(this.discovered.size() > 0) {
				this.eventProcessor.processEvent(new AppliancesDiscoveredEvent(this.discoveryId, new HashSet(this.discovered)));
				this.discovered.clear();
			}
			this.eventProcessor.processEvent(new DiscoveryProcessFinishedEvent(this.discoveryId));
		}
		catch(EventProcessorException e) {
			throw new RuntimeException(e);
		}
	}


}
