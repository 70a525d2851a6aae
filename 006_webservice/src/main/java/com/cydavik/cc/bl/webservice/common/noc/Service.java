package com.cydavik.cc.bl.webservice.common.noc;

/**
 * Plain bean for a named service and its list of ports; either field may be null, and the arrays
 * are stored and returned as given.
 */
public class Service  {
    protected String serviceName;
    protected String[] servicePorts;

    public Service() {
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show through
     * getServicePorts.
     */
    public Service(
            String serviceName,
            String[] servicePorts) {
           this.serviceName = serviceName;
           this.servicePorts = servicePorts;
    }


    /**
     * Gets the serviceName value for this Service.
     * 
     * @return serviceName
     */
    public String getServiceName() {
        return serviceName;
    }


    /**
     * Sets the serviceName value for this Service.
     * 
     * @param serviceName
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }


    /**
     * Gets the servicePorts value for this Service.
     * 
     * @return servicePorts
     */
    public String[] getServicePorts() {
        return servicePorts;
    }


    /**
     * Sets the servicePorts value for this Service.
     * 
     * @param servicePorts
     */
    public void setServicePorts(String[] servicePorts) {
        this.servicePorts = servicePorts;
    }
}
