package com.cydavik.cc.bl.snmp.loader;

import java.util.Collection;

/**
 * Container for traps.
 *
 */
public class CCSNMPTrapRepository {

    /**
     * Raw collection of traps, null until setTraps is called.
     */
    private Collection traps;

    /**
     * @return the traps
     */
    public Collection getTraps() {
        return this.traps;
    }

    /**
     * @param traps the traps to set
     */
    public void setTraps(Collection traps) {
        this.traps = traps;
    }

}
