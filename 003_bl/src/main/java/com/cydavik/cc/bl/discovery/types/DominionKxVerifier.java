/*
 * Accepts only RdmDevice instances that match both the configured productName and the configured
 * deviceType. The product name is compared first. Both fields must be set before verify, since
 * equals is called on each; deviceType is only reached when the product names match.
 */
package com.cydavik.cc.bl.discovery.types;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;
import com.cydavik.cc.bl.discovery.strategy.udp.rdm.RdmDevice;

public class DominionKxVerifier extends AbstractVerifier {

    private String productName;
    private String deviceType;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public boolean verify(DiscoveryDevice device) {
        if (!(device instanceof RdmDevice)) return false;
        return productName.equals(((RdmDevice)device).getProductName()) && deviceType.equals(((RdmDevice)device).getType());
    }
}
