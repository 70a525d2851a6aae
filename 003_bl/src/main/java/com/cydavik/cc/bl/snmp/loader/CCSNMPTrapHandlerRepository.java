package com.cydavik.cc.bl.snmp.loader;

import java.util.Collection;

/**
 * Top-level holder for trap handler definitions and a switch for the whole set; enabled is a
 * Boolean, so it may be null as well as true or false.
 */
public class CCSNMPTrapHandlerRepository {

    private Boolean enabled;

    /**
     * Raw collection; the element type is not checked here, and it is null until set.
     */
    private Collection trapHandlerDefinitions;

    /**
     * @return the enabled
     */
    public Boolean getEnabled() {
        return this.enabled;
    }


    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * @return the trapHandlerDefinitions
     */
    public Collection getTrapHandlerDefinitions() {
        return this.trapHandlerDefinitions;
    }


    /**
     * @param trapHandlerDefinitions the trapHandlerDefinitions to set
     */
    public void setTrapHandlerDefinitions(Collection trapHandlerDefinitions) {
        this.trapHandlerDefinitions = trapHandlerDefinitions;
    }

}
