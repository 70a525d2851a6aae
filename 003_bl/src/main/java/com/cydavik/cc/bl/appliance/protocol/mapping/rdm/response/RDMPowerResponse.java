package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

/**
 * Plain holder for the on, off and cycle results plus a name; nothing here parses a tree node, so
 * every field stays null until its setter is called.
 */
public class RDMPowerResponse extends RDMAbstractProtocolResponse {
    protected RDMPowerOnResponse on;
    protected RDMPowerOffResponse off;
    protected RDMPowerCycleResponse cycle;
    protected String name;
    
    private static final long serialVersionUID = 5314230456582779034L;
    
    
    /**
     * @return the cycle
     */
    public RDMPowerCycleResponse getCycle() {
        return cycle;
    }
    /**
     * @return the off
     */
    public RDMPowerOffResponse getOff() {
        return off;
    }
    /**
     * @return the on
     */
    public RDMPowerOnResponse getOn() {
        return this.on;
    }
    /**
     * @param cycle the cycle to set
     */
    public void setCycle(RDMPowerCycleResponse cycle) {
        this.cycle = cycle;
    }
    /**
     * @param off the off to set
     */
    public void setOff(RDMPowerOffResponse off) {
        this.off = off;
    }
    /**
     * @param on the on to set
     */
    public void setOn(RDMPowerOnResponse on) {
        this.on = on;
    }
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
    
}
