/*
 * Lazily creates a factory object on the first getInstance call, then keeps it in a field and
 * returns that same object on later calls.
 */
package com.cydavik.cc.bl.net.server.monitor.identity;

import com.cydavik.cc.bl.net.server.monitor.ApplianceUDPPacket;

public class ApplianceIDFactory {

    private ApplianceIDFactory instance;

    public ApplianceIDFactory getInstance(){
        if(instance == null){
            instance = new ApplianceIDFactory();
        }
        return instance;
    }

    public ApplianceID getApplianceID(ApplianceUDPPacket applianceUDPPacket){
        return null;
    }
}
