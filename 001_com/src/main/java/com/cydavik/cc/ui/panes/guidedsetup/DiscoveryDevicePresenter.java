/*
 * Callback for a component that receives one discovered appliance to show.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;

public interface DiscoveryDevicePresenter {
	void setDiscoveryDevice(DiscoveryAppliance discoveryApplaince);
}
