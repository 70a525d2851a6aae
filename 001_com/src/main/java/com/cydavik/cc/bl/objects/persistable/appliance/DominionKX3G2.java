package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.util.NWManageableRealIPAddrHelper;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * KX3 G2 appliance that adds encryption settings, RFB and HTTP ports, and a lazily resolved list
 * of real addresses.
 */
public class DominionKX3G2 extends DominionKX3 {

    private static final long serialVersionUID = -4511735304170650570L;
    /**@hibernate.property column = "clientSideEncryption"
     */
    private String clientConnectionsEncryption;
    /**@hibernate.property column = "virtMediaEncryption"
    */
    private String virtualMediaConnectionsEncryption;
    /**@hibernate.property column = "rfbTcpPort" not null = "true"
     */
    private Integer rfbTcpPort;
    /**@hibernate.property column = "httpTcpPort" not null = "true"
     */
    private Integer httpTcpPort;
    
    /**
     * Hold real IP addresses and aliases of the appliance
     */
    private transient List<String> realIPAddressList;

    /**
     * @return the clientConnectionsEncryption
     */
    public String getClientConnectionsEncryption() {
        return clientConnectionsEncryption;
    }
    
    /**
     * @param clientConnectionsEncryption the clientConnectionsEncryption to set
     */
    public void setClientConnectionsEncryption(String clientConnectionsEncryption) {
        this.clientConnectionsEncryption = clientConnectionsEncryption;
    }
    
    /**
     * @return the virtualMediaConnectionsEncryption
     */
    public String getVirtualMediaConnectionsEncryption() {
        return virtualMediaConnectionsEncryption;
    }
    
    /**
     * @param virtualMediaConnectionsEncryption the virtualMediaConnectionsEncryption to set
     */
    public void setVirtualMediaConnectionsEncryption(String virtualMediaConnectionsEncryption) {
        this.virtualMediaConnectionsEncryption = virtualMediaConnectionsEncryption;
    }
    
    /**
     * @return the rfbTcpPort
     */
    public Integer getRfbTcpPort() {
        return rfbTcpPort;
    }
    
    /**
     * @param rfbTcpPort the rfbTcpPort to set
     */
    public void setRfbTcpPort(Integer rfbTcpPort) {
        this.rfbTcpPort = rfbTcpPort;
    }
    
    /**
     * @return the httpTcpPort
     */
    public Integer getHttpTcpPort() {
        return httpTcpPort;
    }
    
    /**
     * @param httpTcpPort the httpTcpPort to set
     */
    public void setHttpTcpPort(Integer httpTcpPort) {
        this.httpTcpPort = httpTcpPort;
    }
    
    @Override
    public void copyValuesFrom(CCObject object, boolean copyNulls) {
        
        // The parent fields are copied only for RDMAppliance sources. A null source skips every
        // copy, including with copyNulls.
        if (object != null) {            
            if(object instanceof RDMAppliance)
                super.copyValuesFrom(object, copyNulls);
        }
        
        // After the shared parent fields, only another DominionKX3G2 supplies the fields of this
        // class.
        if(!(object instanceof DominionKX3G2)) {
            return;
        }
        
        if (((DominionKX3G2)object).clientConnectionsEncryption != null || copyNulls) {
            this.clientConnectionsEncryption = ((DominionKX3G2)object).clientConnectionsEncryption;
        }
        
        if (((DominionKX3G2)object).virtualMediaConnectionsEncryption != null || copyNulls) {
            this.virtualMediaConnectionsEncryption = ((DominionKX3G2)object).virtualMediaConnectionsEncryption;
        }
        
        if (((DominionKX3G2)object).rfbTcpPort != null || copyNulls) {
            this.rfbTcpPort = ((DominionKX3G2)object).rfbTcpPort;
        }
        
        if (((DominionKX3G2)object).httpTcpPort != null || copyNulls) {
            this.httpTcpPort = ((DominionKX3G2)object).httpTcpPort;
        }
        
        // Copies into a new list so the two objects do not share one mutable list. A null source
        // list clears this one only when copyNulls is set.
        if (((DominionKX3G2)object).realIPAddressList != null) {
            this.realIPAddressList = new ArrayList<String>(((DominionKX3G2)object).realIPAddressList);
        } else
            if (copyNulls) {
                this.realIPAddressList = null;
            }
    }

    /* Resolves the real addresses once the appliance has an IP
     * @see com.cydavik.cc.bl.objects.persistable.appliance.DominionKX3#getRealIpAddressList()
     */
    @Override
    public List<String> getRealIpAddressList() {
        String ipAddress = getIpAddress();
        // Resolves once and caches the result. It stays null while no IP address is set, and a
        // later IP change needs setRealIpAddressList(null) to resolve again.
        if ((realIPAddressList == null) && (ipAddress != null)) {
            try {
                this.realIPAddressList = NWManageableRealIPAddrHelper.getInternalAddresses(this);
            } catch (UnknownHostException e) {
                // Fall back to the configured address so the list is not null
                this.realIPAddressList = Arrays.asList(ipAddress);
            }
        }
        return this.realIPAddressList;
    }
    
    /* Method for adapting to new IP address
     * @see com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable#setRealIpAddressList(java.util.List)
     */
    @Override
    public void setRealIpAddressList(List<String> realIPAddrList) {
        // Passing null forces the list to be resolved again on the next get.
        this.realIPAddressList = realIPAddrList;
    }

}
