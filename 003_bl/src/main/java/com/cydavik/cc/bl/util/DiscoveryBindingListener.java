/*
 * Stops the discovery run with the given id when this listener is unbound from a user session;
 * binding does nothing.
 */
package com.cydavik.cc.bl.util;

import com.cydavik.cc.bl.discovery.DiscoveryManager;
import com.cydavik.cc.bl.session.objects.CCUserSessionBindingEvent;
import com.cydavik.cc.bl.session.objects.CCUserSessionBindingListener;

import javax.naming.NamingException;

public class DiscoveryBindingListener implements CCUserSessionBindingListener {

	private Long discoveryId;
	private boolean unbound;
	
	public DiscoveryBindingListener(Long discoveryId){
		this.discoveryId = discoveryId;
	}

	@Override
	public void valueBound(CCUserSessionBindingEvent event) {
	}

	@Override
	public void valueUnbound(CCUserSessionBindingEvent event) {
		// Later unbind events return here, so the stop is attempted only once.
		if (unbound) {
			return;
		}
		try {
			DiscoveryManager discoveryManager = BeanHelper.getDiscoveryManager();
			try {
				discoveryManager.stopDiscovery(discoveryId);
			} catch (Exception e) {
				// error in stop discovery, ignore
			}
		} catch (NamingException e) {
		}
		// Set even when the lookup or the stop failed, so a failed stop is not retried.
		unbound = true;
	}

}
