/*
 * Accepts RdmDevice instances whose product name equals the configured name, or, when the device
 * reports no product name, whose type equals the configured device type.
 */
package com.cydavik.cc.bl.discovery.types;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;
import com.cydavik.cc.bl.discovery.strategy.udp.rdm.RdmDevice;

public class IpReachVerifier extends AbstractVerifier {

    private String productName;
    private String deviceType;
    
    public void setProductName(String name) {
        this.productName = name;
    }
    
    public void setDeviceType(String type) {
        this.deviceType = type;
    }

    public boolean verify(DiscoveryDevice dev) {
        
        if( !(dev instanceof RdmDevice) ) {
            return false;
        }
        RdmDevice rdmDev = (RdmDevice)dev;
        // productName must be set for every RdmDevice check, while deviceType is read only when
        // the device's product name is null.
        return (this.productName.equals(rdmDev.getProductName()) || 
               (rdmDev.getProductName() == null && this.deviceType.equals(rdmDev.getType())));
    }
}
