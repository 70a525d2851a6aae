/*
 * Models a network-managed appliance that keeps a current and a pending ("new") value for its
 * address, TCP port and check interval. It also holds access credentials, a protocol, a
 * service-account choice, a field/operator/value triple and a serial number. Resolved addresses
 * are cached in transient fields: getRealIpAddress and getRealNewIPAddress fill them on first use,
 * and the setters for the raw addresses clear them so that the next read resolves again.
 * copyValuesFrom merges another instance into this one field by field and skips null source values
 * unless copyNulls is set.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class ZPENodegrid extends Appliance implements NetworkManageable {

    private static final long serialVersionUID = 653L;
    /**
     * Bounds and default for the check interval; the default 180 lies inside the 30 to 1800 range.
     */
    public static final int MIN_CHECK_INTERVAL = 30;
    public static final int MAX_CHECK_INTERVAL = 1800;
    public static final int DEFAULT_CHECK_INTERVAL = 180;
    /**
     * Default port numbers, the standard ones for HTTPS (443) and SSH (22).
     */
    public static final int DEFAULT_HTTPS_PORT = 443;
    public static final int DEFAULT_SSH_PORT = 22;

    protected String ipAddress;
    protected String newIPAddress;
    protected Integer tcpPortNumber;
    protected Integer newTcpPortNumber;
    protected Integer checkInterval;
    protected Integer newCheckInterval;
    protected String accessUsername;
    protected String accessPassword;
    protected String protocol;
    /**
     * Transient, so cached resolutions are not serialized and are looked up again after
     * deserialization.
     */
    protected transient String realIPAddress;
    protected transient String realNewIPAddress;
    protected String serviceAccountName;
    /**
     * Starts at FALSE; the getter also reads a later null as FALSE.
     */
    protected Boolean serviceAccountSelected = Boolean.FALSE;
    protected String field;
    protected String operator;
    protected String value;
    protected String newAltIPAddress;
    private String serialNumber;

    @Override
    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        // Clearing the cache makes the next getRealIpAddress resolve the new value instead of
        // returning the old result.
        this.realIPAddress = null;
    }

    @Override
    public String getNewIPAddress() {
        return newIPAddress;
    }

    public void setNewIPAddress(String string) {
        newIPAddress = string;
        realNewIPAddress = null;
    }

    @Override
    public String getNewAltIPAddress() {
        return newAltIPAddress;
    }

    public void setNewAltIPAddress(String string) {
        newAltIPAddress = string;
    }

    @Override
    public Integer getTcpPortNumber() {
        return tcpPortNumber;
    }

    public void setTcpPortNumber(Integer tcpPortNumber) {
        this.tcpPortNumber = tcpPortNumber;
    }

    @Override
    public Integer getNewTcpPortNumber() {
        return newTcpPortNumber;
    }

    public void setNewTcpPortNumber(Integer integer) {
        newTcpPortNumber = integer;
    }

    public Integer getCheckInterval() {
        return checkInterval;
    }

    public void setCheckInterval(Integer checkInterval) {
        this.checkInterval = checkInterval;
    }
    
    public Integer getNewCheckInterval() {
        return newCheckInterval;
    }

    public void setNewCheckInterval(Integer newCheckInterval) {
        this.newCheckInterval = newCheckInterval;
    }

    public String getAccessPassword() {
        return accessPassword;
    }

    public void setAccessPassword(String accessPassword) {
        this.accessPassword = accessPassword;
    }

    public String getAccessUsername() {
        return accessUsername;
    }

    public void setAccessUsername(String accessUsername) {
        this.accessUsername = accessUsername;
    }
    
    @Override
    public String getRealIpAddress() {
        // Resolves once and caches. A host name that cannot be resolved falls back to the raw
        // configured string. A later setIpAddress clears this cache.
        if (realIPAddress == null) {
            // While ipAddress is null the cache stays null, so the lookup is tried again on each
            // later call.
            if (ipAddress != null) {
                try {
                    realIPAddress = InetAddress.getByName(ipAddress).getHostAddress();

                } catch (UnknownHostException ex) {
                    realIPAddress = ipAddress;
                }
            }
        }
        return realIPAddress;
    }

    @Override
    public String getRealNewIPAddress() {
        // Cached in the same way as realIPAddress; setNewIPAddress resets it.
        if (realNewIPAddress == null) {
            if (newIPAddress != null) {
                try {
                    // Follows the same rule as the current address: a literal is kept, a host name
                    // is resolved, and a failed lookup falls back to the raw string.
                    realNewIPAddress = InetAddress.getByName(newIPAddress).getHostAddress();
                } catch (UnknownHostException ex) {
                    realNewIPAddress = newIPAddress;
                }
            }
        }
        return realNewIPAddress;
    }

    @Override
    public List<String> getRealIpAddressList() {
        // Goes through getRealIpAddress, so it may trigger the lookup; it returns a fixed-size
        // one-element list, or null when no address is configured.
        String addr = getRealIpAddress();
        if (addr != null) {
            return Arrays.asList(addr);
        }
        return null;
    }
    

    /**
     * Returns the cached field as it stands, without resolving; it stays null until
     * getRealIpAddress or setRealIPAddress fills it.
     */
    public String getRealIPAddress() {
        return realIPAddress;
    }

    /**
     * Lets a caller preset the resolved address, which getRealIpAddress then returns without a
     * lookup until setIpAddress clears it.
     */
    public void setRealIPAddress(String realIPAddress) {
        this.realIPAddress = realIPAddress;
    }

    public void setRealNewIPAddress(String realNewIPAddress) {
        this.realNewIPAddress = realNewIPAddress;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /*
     * No UDP port is used, so there is no get/set.
     * @see
     * com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable#getUdpPortNumber()
     */
    @Override
    public Integer getUdpPortNumber() {
        return null;
    }

    public String getServiceAccountName() {
        return serviceAccountName;
    }

    public void setServiceAccountName(String serviceAccountName) {
        this.serviceAccountName = serviceAccountName;
    }

    public Boolean getServiceAccountSelected() {
        // A null stored by setServiceAccountSelected(null) reads as FALSE.
        if (this.serviceAccountSelected == null) {
            return Boolean.FALSE;
        }
        return this.serviceAccountSelected;
    }

    public void setServiceAccountSelected(Boolean serviceAccountSelected) {
        this.serviceAccountSelected = serviceAccountSelected;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }



    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }

    @Override
    public void copyValuesFrom(CCObject source, boolean copyNulls) {

        // Null and every other type fail this test, so nothing is copied, not even the base fields
        // that super would handle.
        if (!(source instanceof ZPENodegrid))
            return;
        super.copyValuesFrom(source, copyNulls);

        ZPENodegrid from = (ZPENodegrid) source;

        // Every field below follows the same rule: a non-null source value overwrites, and a null
        // one overwrites only when copyNulls is true. For example, with a null source protocol and
        // copyNulls false, the target keeps its own protocol.
        if (from.ipAddress != null || copyNulls) {
            this.ipAddress = from.ipAddress;
        }

        if (from.newIPAddress != null || copyNulls) {
            this.newIPAddress = from.newIPAddress;
        }

        if (from.tcpPortNumber != null || copyNulls) {
            this.tcpPortNumber = from.tcpPortNumber;
        }

        if (from.newTcpPortNumber != null || copyNulls) {
            this.newTcpPortNumber = from.newTcpPortNumber;
        }

        if (from.checkInterval != null || copyNulls) {
            this.checkInterval = from.checkInterval;
        }

        if (from.newCheckInterval != null || copyNulls) {
            this.newCheckInterval = from.newCheckInterval;
        }

        if (from.accessUsername != null || copyNulls) {
            this.accessUsername = from.accessUsername;
        }

        if (from.accessPassword != null || copyNulls) {
            this.accessPassword = from.accessPassword;
        }

        // The cached resolved addresses are copied too, and with a copied IP, so a changed IP is
        // not left with the old resolution.
        if (from.realIPAddress != null || copyNulls || from.ipAddress != null) {
            // Example: the source has ipAddress "host-a", a null realIPAddress and copyNulls is
            // false. The target takes "host-a", its cache becomes null, and its next
            // getRealIpAddress resolves "host-a" afresh.
            this.realIPAddress = from.realIPAddress;
        }
        
        if (from.realNewIPAddress != null || copyNulls || from.newIPAddress != null) {
            this.realNewIPAddress = from.realNewIPAddress;
        }

        if (from.protocol != null || copyNulls) {
            this.protocol = from.protocol;
        }

        if (from.serviceAccountSelected != null || copyNulls) {
            // The value is read through the getter, so a null source value with copyNulls true
            // stores FALSE rather than null.
            this.serviceAccountSelected = from.getServiceAccountSelected();
        }

        if (from.serviceAccountName != null || copyNulls) {
            this.serviceAccountName = from.serviceAccountName;
        }

        if (from.field != null || copyNulls) {
            this.field = from.field;
        }

        if (from.operator != null || copyNulls) {
            this.operator = from.operator;
        }

        if (from.value != null || copyNulls) {
            this.value = from.value;
        }

        if (from.serialNumber != null || copyNulls) {
            this.serialNumber = from.serialNumber;
        }
    }

    @Override
    public boolean isIPV6Supported() {
        // Reports no IPv6 support for this appliance type.
        return false;
    }

    @Override
    public String getAltIPAddress() {
        // No alternate address is exposed; this returns null whatever newAltIPAddress holds.
        return null;
    }
}
