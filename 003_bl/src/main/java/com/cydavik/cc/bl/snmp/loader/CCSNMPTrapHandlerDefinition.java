package com.cydavik.cc.bl.snmp.loader;

import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapHandlerConfiguration;

/**
 * Pairs one trap handler configuration with the repository of traps it handles; both fields stay
 * null until their setters are called.
 */
public class CCSNMPTrapHandlerDefinition {

    private SNMPTrapHandlerConfiguration handlerConfiguration;

    private CCSNMPTrapRepository traps;

    /**
     * @return the handlerConfiguration
     */
    public SNMPTrapHandlerConfiguration getHandlerConfiguration() {
        return this.handlerConfiguration;
    }


    /**
     * @param handlerConfiguration the handlerConfiguration to set
     */
    public void setHandlerConfiguration(
                                        SNMPTrapHandlerConfiguration handlerConfiguration) {
        this.handlerConfiguration = handlerConfiguration;
    }


    /**
     * @return the traps
     */
    public CCSNMPTrapRepository getTraps() {
        return this.traps;
    }


    /**
     * @param traps the traps to set
     */
    public void setTraps(CCSNMPTrapRepository traps) {
        this.traps = traps;
    }

}
