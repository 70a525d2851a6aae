/*
 * Makes a copy of a power strip, IPMI server or generic device that keeps the original's primary
 * key and values but is connected to a given port. getAssociatedAppliance checks the runtime type
 * of the Associable and hands it to one of three private copy helpers. Each helper builds a fresh
 * object, copies the key and values, sets the port association and turns on null-value copying.
 * Any other type yields null. One shared instance is created when the class loads and is reached
 * through getInstance.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.Generic;
import com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Factory for creating copies of associated devices
 */
public class AssociatedApplianceFactory {

    /**
     * Private so the static instance is the only one.
     */
    private AssociatedApplianceFactory() {
    }
    
    private PowerStrip getCopiedPowerStrip(PowerStrip oldStrip, PortPK association) {
        PowerStrip strip = new PowerStrip();
        strip.setPrimaryKey(oldStrip.getPrimaryKey());
        strip.copyValuesFrom(oldStrip, true);
        // connectedTo is set after copyValuesFrom, so whatever that copy does, the result points
        // at the given port.
        strip.setConnectedTo(association);
        strip.setCopyNullValues(true);
        return strip;
    }

    private IPMIServer getCopiedIpmiServer(IPMIServer oldIpmi, PortPK association) {
        IPMIServer ipmi = new IPMIServer();
        ipmi.setPrimaryKey(oldIpmi.getPrimaryKey());
        ipmi.copyValuesFrom(oldIpmi, true);
        ipmi.setConnectedTo(association);
        ipmi.setCopyNullValues(true);
        return ipmi;
    }
    
    private Generic getCopiedGenericDevice(Generic oldGeneric, PortPK association) {
        Generic generic = new Generic();
        generic.setPrimaryKey(oldGeneric.getPrimaryKey());
        generic.copyValuesFrom(oldGeneric, true);
        generic.setConnectedTo(association);
        generic.setCopyNullValues(true);
        return generic;
    }

    public Appliance getAssociatedAppliance(Associable original, PortPK portPk) {
        // PowerStrip is tested before IPMIServer and Generic, so an object matching several of
        // these types gets the first matching copy.
        if (original instanceof PowerStrip) {
            PowerStrip oldStrip = (PowerStrip) original;
            return getCopiedPowerStrip(oldStrip, portPk);
        } else if (original instanceof IPMIServer) {
            IPMIServer oldIpmi = (IPMIServer) original;
            return getCopiedIpmiServer(oldIpmi, portPk);
        } else if (original instanceof Generic) {
            Generic oldGeneric = (Generic) original;
            return getCopiedGenericDevice(oldGeneric, portPk);
        }
        
        // Associable types other than these three get no copy; callers must handle null.
        return null;
        
    }
    
    public static AssociatedApplianceFactory getInstance() {
        return instance;
    }
    
    /**
     * Created eagerly during class initialization, so getInstance never returns null.
     */
    private static AssociatedApplianceFactory instance = new AssociatedApplianceFactory();
    
}
