/*
 * Matches RdmDevice instances whose reported product name equals the configured product name
 * exactly; any other kind of device is rejected before the name is read.
 */
package com.cydavik.cc.bl.discovery.types;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;
import com.cydavik.cc.bl.discovery.strategy.udp.rdm.RdmDevice;

public class DominionSxVerifier extends AbstractVerifier {

    private String productName;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean verify(DiscoveryDevice dev) {

        if (!(dev instanceof RdmDevice)) {
            return false;
        }
        // setProductName must be called before verify, because equals is invoked on the field.
        return (this.productName.equals(((RdmDevice)dev).getProductName()));
    }
}
