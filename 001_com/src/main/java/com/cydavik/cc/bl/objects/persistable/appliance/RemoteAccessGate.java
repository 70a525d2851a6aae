package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.util.NWManageableRealIPAddrHelper;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * RemoteAccessGate, built on DominionKX4_101, with the same encryption, port and real-address
 * handling as DominionKX3G2.
 */
public class RemoteAccessGate extends DominionKX4_101 {

    private static final long serialVersionUID = 2435778682649838013L;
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
        
        // Parent values are copied only for RDMAppliance sources. A null source changes nothing,
        // even with copyNulls.
        if (object != null) {            
            if(object instanceof RDMAppliance)
                super.copyValuesFrom(object, copyNulls);
        }
        
        // Fields of this class are copied only from another RemoteAccessGate.
        if(!(object instanceof RemoteAccessGate)) {
            return;
        }
        
        if (((RemoteAccessGate)object).clientConnectionsEncryption != null || copyNulls) {
            this.clientConnectionsEncryption = ((RemoteAccessGate)object).clientConnectionsEncryption;
        }
        
        if (((RemoteAccessGate)object).virtualMediaConnectionsEncryption != null || copyNulls) {
            this.virtualMediaConnectionsEncryption = ((RemoteAccessGate)object).virtualMediaConnectionsEncryption;
        }
        
        if (((RemoteAccessGate)object).rfbTcpPort != null || copyNulls) {
            this.rfbTcpPort = ((RemoteAccessGate)object).rfbTcpPort;
        }
        
        if (((RemoteAccessGate)object).httpTcpPort != null || copyNulls) {
            this.httpTcpPort = ((RemoteAccessGate)object).httpTcpPort;
        }
        
        // Copies into a new list so the two objects do not share one mutable list. A null source
        // list clears this one only with copyNulls.
        if (((RemoteAccessGate)object).realIPAddressList != null) {
            this.realIPAddressList = new ArrayList<String>(((RemoteAccessGate)object).realIPAddressList);
        } else
            if (copyNulls) {
                this.realIPAddressList = null;
            }
    }

    /* Resolves the real addresses once the appliance has an IP
     */
    @Override
    public List<String> getRealIpAddressList() {
        String ipAddress = getIpAddress();
        // Cached after the first resolution. While the IP is null it returns null, and a changed
        // IP is not noticed until the list is reset.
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
        // Setting null causes the list to be resolved again from the current IP on the next get.
        this.realIPAddressList = realIPAddrList;
    }

}
