/*
 * Collects discovered appliances for a blocking caller: results are added until discoveryFinished
 * sets the flag and wakes one waiter, and results that arrive after that are ignored.
 */
package com.cydavik.cc.bl.discovery.wire;

import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultipleDevicesDiscoveryListener extends CydavikDevicesDiscoveryListener {
	
	private List appliances = new LinkedList();
	private boolean finished;
		
	public MultipleDevicesDiscoveryListener(Map typesToApplianceTypes, Set ipAddresses) {
		super(typesToApplianceTypes, ipAddresses);
	}

	protected void applianceDiscovered(DiscoveryAppliance appliance) {
		synchronized(this) {
			if(!this.finished) {
				this.appliances.add(appliance);
			}
		}
	}
	

	
	protected void discoveryFinished() {
		synchronized(this) {
			this.finished = true;
			this.notify();
		}
	}
	
	public DiscoveryAppliance[] getAppliances() {
		return (DiscoveryAppliance[])this.appliances.toArray(new DiscoveryAppliance[this.appliances.size()]);
	}
	
	/**
	 * Returns at once if discovery has already finished; otherwise it waits until notified or
	 * until the time passes, where zero means no limit. An interrupt is swallowed and the method
	 * simply returns.
	 */
	public void waitForDiscoveryToFinish(long milliseconds) {
		synchronized(this) {
			if(this.finished) {
				return;
			}
			try {
				this.wait(milliseconds);
			}
			catch(InterruptedException e) {
				;
			}
		}
	}
}
