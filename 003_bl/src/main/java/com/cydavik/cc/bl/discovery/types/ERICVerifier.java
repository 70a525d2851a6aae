/*
 * Accepts a discovered device only if it is an RdmDevice whose product name equals productName.
 * productName must be set before verify, because equals is called on it directly.
 */
package com.cydavik.cc.bl.discovery.types;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;
import com.cydavik.cc.bl.discovery.strategy.udp.rdm.RdmDevice;

public class ERICVerifier extends AbstractVerifier {

    private String productName;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean verify(DiscoveryDevice device) {
        if (!(device instanceof RdmDevice)) return false;
        return productName.equals(((RdmDevice)device).getProductName());
    }

}
