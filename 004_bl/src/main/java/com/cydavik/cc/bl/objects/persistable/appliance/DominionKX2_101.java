package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

/**
 * Extends the RDMAppliance state with encryption settings for client and virtual-media connections
 * and with RFB and HTTP TCP ports. copyValuesFrom hands the shared fields to RDMAppliance, then
 * copies these four fields only from another DominionKX2_101, skipping null source values unless
 * copyNulls is true. It differs from DominionKX2 in listing an AES-192 constant and in allowing
 * port names to change with no CIM attached.
 */
public class DominionKX2_101 extends RDMAppliance implements RfbAppliance {

    private static final long serialVersionUID = 8398941913065958748L;
    
    public static final String ENC_NONE = "None";
    public static final String ENC_RC4 = "RC4";
    public static final String ENC_AES_128 = "AES-128";
    public static final String ENC_AES_192 = "AES-192";
    public static final String ENC_AES_256 = "AES-256";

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
        return true;
    }

    @Override
    public void copyValuesFrom(final CCObject obj, boolean copyNulls) {
        // Shared fields are merged only for an RDMAppliance source; any other source leaves them
        // unchanged.
        if (obj != null && obj instanceof RDMAppliance) {
            super.copyValuesFrom(obj, copyNulls);
        }

        // Also returns early for a null source, since instanceof is false for null; a DominionKX2
        // source stops here too, because it is not a subclass of this type.
        if (!(obj instanceof DominionKX2_101)) {
            return;
        }
        final DominionKX2_101 appliance = (DominionKX2_101) obj;

        // Each field is copied when the source value is non-null or copyNulls is true; with
        // copyNulls true, a source holding null encryption settings clears both settings here.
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
