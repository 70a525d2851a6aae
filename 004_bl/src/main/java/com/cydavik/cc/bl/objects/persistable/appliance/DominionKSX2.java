/*
 * Extends the RDMAppliance state with encryption settings for client and virtual-media connections
 * and with RFB and HTTP TCP ports. copyValuesFrom hands the shared fields to RDMAppliance, then
 * copies these four fields only from another DominionKSX2, using the same null-skipping rule. The
 * ENC_ constants name the encryption choices, but the setters accept any string and don't check
 * against them.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

public class DominionKSX2 extends RDMAppliance implements RfbAppliance {

    public static final String ENC_NONE = "None";
    public static final String ENC_RC4 = "RC4";
    public static final String ENC_AES_128 = "AES-128";
    public static final String ENC_AES_192 = "AES-192";
    public static final String ENC_AES_256 = "AES-256";

	private static final long serialVersionUID = -4511735304170650579L;
	
	private String clientConnectionsEncryption;
    private String virtualMediaConnectionsEncryption;
    private Integer rfbTcpPort;
    private Integer httpTcpPort;

    public String getClientConnectionsEncryption() {
        return clientConnectionsEncryption;
    }

    public void setClientConnectionsEncryption(String clientConnectionsEncryption) {
        this.clientConnectionsEncryption = clientConnectionsEncryption;
    }

    public String getVirtualMediaConnectionsEncryption() {
        return virtualMediaConnectionsEncryption;
    }

    public void setVirtualMediaConnectionsEncryption(String virtualMediaConnectionsEncryption) {
        this.virtualMediaConnectionsEncryption = virtualMediaConnectionsEncryption;
    }
    
    public Integer getRfbTcpPort() {
        return rfbTcpPort;
    }

    public void setRfbTcpPort(Integer rfbTcpPort) {
        this.rfbTcpPort = rfbTcpPort;
    }

    @Override
    public boolean isPortNameChangeableWithNoCimAttached() {
        // Fixed to false for this type, whereas DominionKX2_101 returns true.
        return false;
    }

    @Override
    public void copyValuesFrom(final CCObject obj, boolean copyNulls) {
        // Shared fields are merged only for an RDMAppliance source; any other source leaves them
        // unchanged.
        if (obj != null && obj instanceof RDMAppliance) {
            super.copyValuesFrom(obj, copyNulls);
        }
        
        // Also returns early for a null source, since instanceof is false for null.
        if (!(obj instanceof DominionKSX2)) {
            return;
        }
        final DominionKSX2 appliance = (DominionKSX2) obj;
        
        // Each field is copied when the source value is non-null or copyNulls is true; for
        // example, a source whose rfbTcpPort is null keeps this port unless copyNulls is set.
        if (appliance.clientConnectionsEncryption != null || copyNulls) {
            this.clientConnectionsEncryption = appliance.clientConnectionsEncryption;
        }
        
        if (appliance.virtualMediaConnectionsEncryption != null || copyNulls) {
            this.virtualMediaConnectionsEncryption = appliance.virtualMediaConnectionsEncryption;
        }
        
        if (appliance.rfbTcpPort != null || copyNulls) {
            this.rfbTcpPort = appliance.rfbTcpPort;
        }
        if (appliance.httpTcpPort != null || copyNulls) {
            this.httpTcpPort = appliance.httpTcpPort;
        }
    }

    public Integer getHttpTcpPort() {
        return this.httpTcpPort;
    }

    public void setHttpTcpPort(Integer httpTcpPort) {
        this.httpTcpPort = httpTcpPort;
    }
}
