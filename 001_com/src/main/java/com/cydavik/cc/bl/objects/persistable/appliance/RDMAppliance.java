/*
 * Abstract persistable model of a managed network device that holds its current network settings,
 * pending "new" settings, access credentials, ports, heartbeat intervals and identity fields, plus
 * application properties and a capability map. Setters for the main, new and alternate addresses
 * and the alternate gateway pass their value through IPv6Utils.uncompress before storing it. The
 * main and new addresses each have a transient cache of the resolved address, filled lazily by a
 * name lookup and cleared by the matching setter. copyValuesFrom merges another instance field by
 * field, skipping null source values unless copyNulls is set. A static block flags the
 * realIpAddressList bean property as transient in the class's bean metadata, which java.beans
 * encoders such as XMLEncoder honour, so that derived list is not written out.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.appliance.IPV6ParamsSettable;
import com.cydavik.cc.bl.objects.dto.application.RDMApplicationProperties;
import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.util.IPv6Utils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @Description This Class is Persistable class for Remote Device Management appliances
 */

public abstract class RDMAppliance extends Appliance implements
        NetworkManageable, IPV6ParamsSettable {

    static {
        BeanInfo ins = null;
        try {
            ins = Introspector.getBeanInfo(RDMAppliance.class);
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
        // Only the descriptor named realIpAddressList is changed; the descriptor comes from the
        // Introspector's per-class cache, so the flag set here is what later bean encoding of this
        // class sees.
        for (PropertyDescriptor p : ins.getPropertyDescriptors()) {
            if ("realIpAddressList".equals(p.getName())) {
                p.setValue("transient", Boolean.TRUE);
            }
        }
    }

    /**
     * Stored after IPv6Utils.uncompress; it may also hold a host name, since getRealIpAddress
     * resolves it with InetAddress.getByName.
     */
    private String ipAddress;
    /**
     * Kept apart from ipAddress with its own resolved cache (realNewIPAddress), so current and new
     * addresses can differ at the same time.
     */
    private String newIPAddress;
    private String altIPAddress;
    /**
     * Nullable wrapper; isIPV6Supported() reads null as false, and copyValuesFrom copies it only
     * when non-null unless copyNulls is set.
     */
    private Boolean isIPV6Supported;
    private String altSubnetMask;
    private String altDefaultGateway;
    private String newAltIPAddress;
    private Integer tcpPortNumber;
    private Integer newTcpPortNumber;
    private Integer udpPortNumber;
    /**
     * Transient caches derived from ipAddress and newIPAddress; they are not serialized and are
     * recomputed on first use after a setter clears them.
     */
    private transient String realIPAddress;
    private transient String realNewIPAddress;
    private String accessUsername;
    private String accessPassword;
    private String accessGeneratedPassword;
    private String accessGeneratedUsername;
    private String subnetMask;
    private String defaultGateway;
    private Long heartbeatInterval;
    private Long newHeartbeatInterval;
    private String model;
    // access associated with device
    private String access;
    private String newAccess;
    private Integer systemServiceMajorVersion;
    private String serialNumber;
    private String productCode;
    /**
     * Held by reference: both the setter and copyValuesFrom store the given list itself, not a
     * copy.
     */
    private List<RDMApplicationProperties> applicationProps;
    /**
     * Declared as HashMap rather than Map, so the getter and setter expose and require that
     * concrete type.
     */
    private HashMap<String, String> deviceCapabilitiesMap;
    private static final long serialVersionUID = 2849005329667277050L;
    // Flag to indicate that the device can restart after it has been managed
    private Boolean isPostManagedRestartable;
    private String deviceID;
    // access constants
    public static final String ACCESS_SPLITTER = ";"; // splitter in access
    // types
    public static final String ACCESS_ETH = "eth;"; // network access type
    public static final String ACCESS_MODEM = "modem;"; // modem access type
    /**
     * ACCESS_ALL and ACCESS_NONE carry no trailing splitter, unlike the type values above.
     */
    public static final String ACCESS_ALL = "*"; // allowed all access types
    public static final String ACCESS_NONE = "-"; // none access

    public static final String ENC_NONE = "None"; // no encryption

    /**
     * @return the accessPassword
     */
    public String getAccessPassword() {
        return accessPassword;
    }

    /**
     * @return the accessUsername
     */
    public String getAccessUsername() {
        return accessUsername;
    }

    public String getDefaultGateway() {
        return defaultGateway;
    }

    public String getAltDefaultGateway() {
        return altDefaultGateway;
    }

    @Override
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Provide the IPAddress of the Device
     */
    @Override
    public String getRealIpAddress() {

        // The resolved address is cached in a transient field, so it is resolved once per instance
        // and is not serialized; setIpAddress clears it, so a later address change is resolved
        // again on the next call.
        if (this.realIPAddress == null) {
            // With no ipAddress the method returns null and leaves the cache empty, so a later
            // call after setIpAddress tries again.
            if (this.ipAddress != null) {
                try {
                    this.realIPAddress = InetAddress.getByName(this.ipAddress)
                            .getHostAddress();
                } catch (UnknownHostException ex) {
                    // On failure the unresolved text is cached as is, so later calls return it
                    // without retrying the lookup until setIpAddress clears the cache.
                    this.realIPAddress = this.ipAddress;
                }
            }
        }
        return this.realIPAddress;
    }

    /**
     * Provide the new configuration IPAddress of the Device
     */
    @Override
    public String getRealNewIPAddress() {
        // Same lazy scheme as getRealIpAddress, applied to newIPAddress and cleared by
        // setNewIPAddress.
        if (this.realNewIPAddress == null) {
            if (this.newIPAddress != null) {
                try {
                    this.realNewIPAddress = InetAddress.getByName(
                            this.newIPAddress).getHostAddress();
                } catch (UnknownHostException ex) {
                    this.realNewIPAddress = this.newIPAddress;
                }
            }
        }
        return this.realNewIPAddress;
    }

    /**
     * Provide the IP addresses of the Device Clients can override to provide
     * the list of IP addresses (in case of fault tolerance over IP addresses )
     * Default implementation basically sends the same as getRealIpAddress.
     */
    @Override
    public List<String> getRealIpAddressList() {
        // Resolving goes through getRealIpAddress, so this call may trigger a name lookup and fill
        // the cache.
        final String addr = getRealIpAddress();
        if (addr != null) {
            // Arrays.asList gives a fixed-size list of one element; callers cannot add or remove
            // entries.
            return Arrays.asList(addr);
        }
        // Returns null, not an empty list, when no address is known.
        return null;
    }

    /**
     * Ignores its argument: the list is always derived from getRealIpAddress, so there is nothing
     * to store.
     */
    public void setRealIpAddressList(List<String> realIPAddrList) {
        // do nothing
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public String getAltSubnetMask() {
        return altSubnetMask;
    }

    @Override
    public Integer getTcpPortNumber() {
        return tcpPortNumber;
    }

    /**
     * @param accessPassword
     *            the accessPassword to set
     */
    public void setAccessPassword(final String accessPassword) {
        this.accessPassword = accessPassword;
    }

    /**
     * @param accessUsername
     *            the accessUsername to set
     */
    public void setAccessUsername(final String accessUsername) {
        this.accessUsername = accessUsername;
    }

    public void setDefaultGateway(String defaultGateway) {
        this.defaultGateway = defaultGateway;
    }

    @Override
    public void setAltDefaultGateway(String altDefGateway) {
        // Normalized through IPv6Utils.uncompress, unlike setDefaultGateway, which stores its
        // value as given.
        this.altDefaultGateway = IPv6Utils.uncompress(altDefGateway);
    }

    public void setIpAddress(final String ipAddress) {
        // Normalized before storing so later reads and copies see the uncompressed form.
        this.ipAddress = IPv6Utils.uncompress(ipAddress);
        // Clearing the cache makes the next getRealIpAddress resolve the new value; without it the
        // previously resolved address would keep being returned.
        this.realIPAddress = null;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    @Override
    public void setAltSubnetMask(String altSubMask) {
        this.altSubnetMask = altSubMask;
    }

    public void setTcpPortNumber(Integer tcpPortNumber) {
        this.tcpPortNumber = tcpPortNumber;
    }

    public String getAccessGeneratedPassword() {
        return accessGeneratedPassword;
    }

    public void setAccessGeneratedPassword(String accessGeneratedPassword) {
        this.accessGeneratedPassword = accessGeneratedPassword;
    }

    public String getAccessGeneratedUsername() {
        return accessGeneratedUsername;
    }

    public void setAccessGeneratedUsername(String accessGeneratedUserName) {
        this.accessGeneratedUsername = accessGeneratedUserName;
    }

    @Override
    public String getNewIPAddress() {
        return this.newIPAddress;
    }

    public void setNewIPAddress(final String newIPAddress) {
        this.newIPAddress = IPv6Utils.uncompress(newIPAddress);
        // Clears the cached resolution so getRealNewIPAddress resolves the new value on its next
        // call.
        this.realNewIPAddress = null;
    }

    /**
     * Get the new TCP port number.
     * 
     * @return the new TCP port number
     */
    @Override
    public Integer getNewTcpPortNumber() {
        return newTcpPortNumber;
    }

    /**
     * Set the new TCP port number.
     * 
     * @param integer
     *            the new TCP port number to set
     */
    public void setNewTcpPortNumber(final Integer integer) {
        newTcpPortNumber = integer;
    }

    /**
     * @return the heartbeatInterval
     */
    public Long getHeartbeatInterval() {
        return heartbeatInterval;
    }

    /**
     * @param heartbeatInterval
     *            the heartbeatInterval to set
     */
    public void setHeartbeatInterval(Long heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public Long getNewHeartbeatInterval() {
        return newHeartbeatInterval;
    }

    public void setNewHeartbeatInterval(final Long newHeartbeatInterval) {
        this.newHeartbeatInterval = newHeartbeatInterval;
    }

    @Override
    public void copyValuesFrom(final CCObject object, final boolean copyNulls) {
        // Base fields are copied for any Appliance source, even when the source is not an
        // RDMAppliance.
        if (object != null && object instanceof Appliance) {
            super.copyValuesFrom(object, copyNulls);
        }

        // A null source or one that is not an RDMAppliance stops here, after at most the base
        // copy.
        if (!(object instanceof RDMAppliance)) {
            return;
        }

        // Each field follows one rule: copy when the source value is non-null or copyNulls is
        // true. For example, with copyNulls false and a source accessPassword of null, this object
        // keeps its own password, so a merge never erases values.
        if ((((RDMAppliance) object).accessUsername != null) || (copyNulls)) {
            this.accessUsername = ((RDMAppliance) object).accessUsername;
        }

        if ((((RDMAppliance) object).accessPassword != null) || (copyNulls)) {
            this.accessPassword = ((RDMAppliance) object).accessPassword;
        }

        if ((((RDMAppliance) object).accessGeneratedPassword != null)
                || (copyNulls)) {
            this.accessGeneratedPassword = ((RDMAppliance) object).accessGeneratedPassword;
        }
        if ((((RDMAppliance) object).accessGeneratedUsername != null)
                || (copyNulls)) {
            this.accessGeneratedUsername = ((RDMAppliance) object).accessGeneratedUsername;
        }

        if ((((RDMAppliance) object).ipAddress != null) || (copyNulls)) {
            this.ipAddress = ((RDMAppliance) object).ipAddress;
            // The cache is reset because the address changed, but the step further down may then
            // overwrite it with the source's cached value; that later order matters.
            this.realIPAddress = null;
        }

        if ((((RDMAppliance) object).newIPAddress != null) || (copyNulls)) {
            this.newIPAddress = ((RDMAppliance) object).newIPAddress;
            this.realNewIPAddress = null;
        }

        if ((((RDMAppliance) object).newAltIPAddress != null) || (copyNulls)) {
            this.newAltIPAddress = ((RDMAppliance) object).newAltIPAddress;
        }

        if ((((RDMAppliance) object).altIPAddress != null) || (copyNulls)) {
            this.altIPAddress = ((RDMAppliance) object).altIPAddress;
        }

        if ((((RDMAppliance) object).isIPV6Supported != null) || (copyNulls)) {
            this.isIPV6Supported = ((RDMAppliance) object).isIPV6Supported;
        }

        if ((((RDMAppliance) object).subnetMask != null) || (copyNulls)) {
            this.subnetMask = ((RDMAppliance) object).subnetMask;
        }

        if ((((RDMAppliance) object).altSubnetMask != null) || (copyNulls)) {
            this.altSubnetMask = ((RDMAppliance) object).altSubnetMask;
        }
        if ((((RDMAppliance) object).defaultGateway != null) || (copyNulls)) {
            this.defaultGateway = ((RDMAppliance) object).defaultGateway;
        }

        if ((((RDMAppliance) object).altDefaultGateway != null) || (copyNulls)) {
            this.altDefaultGateway = ((RDMAppliance) object).altDefaultGateway;
        }

        if ((((RDMAppliance) object).tcpPortNumber != null) || (copyNulls)) {
            this.tcpPortNumber = ((RDMAppliance) object).tcpPortNumber;
        }

        if ((((RDMAppliance) object).newTcpPortNumber != null) || (copyNulls)) {
            this.newTcpPortNumber = ((RDMAppliance) object).newTcpPortNumber;
        }

        if ((((RDMAppliance) object).heartbeatInterval != null)
                || (copyNulls)) {
            this.heartbeatInterval = ((RDMAppliance) object).heartbeatInterval;
        }

        if ((((RDMAppliance) object).newHeartbeatInterval != null)
                || (copyNulls)) {
            this.newHeartbeatInterval = ((RDMAppliance) object).newHeartbeatInterval;
        }
        // firmwareVersion is not declared in this class; it is an inherited field read directly
        // from the source.
        if ((((RDMAppliance) object).firmwareVersion != null) || (copyNulls)) {
            this.firmwareVersion = ((RDMAppliance) object).firmwareVersion;
        }

        if ((((RDMAppliance) object).access != null) || (copyNulls)) {
            this.access = ((RDMAppliance) object).access;
        }

        if ((((RDMAppliance) object).newAccess != null) || (copyNulls)) {
            this.newAccess = ((RDMAppliance) object).newAccess;
        }

        if ((((RDMAppliance) object).model != null) || (copyNulls)) {
            this.model = ((RDMAppliance) object).model;
        }

        if ((((RDMAppliance) object).udpPortNumber != null) || (copyNulls)) {
            this.udpPortNumber = ((RDMAppliance) object).udpPortNumber;
        }

        if ((((RDMAppliance) object).systemServiceMajorVersion != null)
                || (copyNulls)) {
            this.systemServiceMajorVersion = ((RDMAppliance) object).systemServiceMajorVersion;
        }
        if ((((RDMAppliance) object).productCode != null) || (copyNulls)) {
            this.productCode = ((RDMAppliance) object).productCode;
        }

        if ((((RDMAppliance) object).serialNumber != null) || (copyNulls)) {
            this.serialNumber = ((RDMAppliance) object).serialNumber;
        }

        if ((((RDMAppliance) object).realIPAddress != null) || (copyNulls)) {
            this.realIPAddress = ((RDMAppliance) object).realIPAddress;
        }

        if ((((RDMAppliance) object).realNewIPAddress != null) || (copyNulls)) {
            this.realNewIPAddress = ((RDMAppliance) object).realNewIPAddress;
        }
        if ((((RDMAppliance) object).isPostManagedRestartable != null)
                || (copyNulls)) {
            this.isPostManagedRestartable = ((RDMAppliance) object).isPostManagedRestartable;
        }

        if ((((RDMAppliance) object).deviceID != null) || (copyNulls)) {
            this.deviceID = ((RDMAppliance) object).deviceID;
        }

        if ((((RDMAppliance) object).applicationProps != null)
                || (copyNulls)) {
            // The source's list is shared, not duplicated, so later changes to it through either
            // object are seen by both.
            this.applicationProps = ((RDMAppliance) object).applicationProps;
        }

        if ((((RDMAppliance) object).deviceCapabilitiesMap != null)
                || (copyNulls)) {
            // As with applicationProps, the map instance is shared between both objects.
            this.deviceCapabilitiesMap = ((RDMAppliance) object).deviceCapabilitiesMap;
        }
    }

    /**
     * @return the isPostManagedRestartable
     */
    public Boolean getIsPostManagedRestartable() {
        return isPostManagedRestartable;
    }

    /**
     * @param isPostManagedRestartable
     *            the isPostManagedRestartable to set
     */
    public void setIsPostManagedRestartable(
            Boolean isPostManagedRestartable) {
        this.isPostManagedRestartable = isPostManagedRestartable;
    }

    /**
     * @return the deviceID
     */
    public String getDeviceID() {
        return deviceID;
    }

    /**
     * @param deviceID
     *            the deviceID to set
     */
    public void setDeviceID(final String deviceID) {
        this.deviceID = deviceID;
    }

    /**
     * @return the access
     */
    public String getAccess() {
        return access;
    }

    /**
     * @param access
     *            the access to set
     */
    public void setAccess(final String access) {
        this.access = access;
    }

    /**
     * @return the model
     */
    public String getModel() {
        return model;
    }

    /**
     * @param model
     *            the model to set
     */
    public void setModel(final String model) {
        this.model = model;
    }

    /**
     * @return the new access
     */
    public String getNewAccess() {
        return newAccess;
    }

    /**
     * @param newAccess
     *            the new access to set
     */
    public void setNewAccess(final String newAccess) {
        this.newAccess = newAccess;
    }

    @Override
    public Integer getUdpPortNumber() {
        return udpPortNumber;
    }

    public void setUdpPortNumber(Integer udpPortNumber) {
        this.udpPortNumber = udpPortNumber;
    }

    public Integer getSystemServiceMajorVersion() {
        return systemServiceMajorVersion;
    }

    public void setSystemServiceMajorVersion(
            Integer systemServiceMajorVersion) {
        this.systemServiceMajorVersion = systemServiceMajorVersion;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(final String productCode) {
        this.productCode = productCode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public boolean isPortNameChangeableWithNoCimAttached() {
        // Always true in this class.
        return true;
    }

    public void setRealIPAddress(String realIPAddress) {
        // Sets the cache directly, so getRealIpAddress returns this value without a lookup until
        // setIpAddress clears it.
        this.realIPAddress = realIPAddress;
    }

    public void setApplicationProperties(
            List<RDMApplicationProperties> propsList) {
        applicationProps = new ArrayList<>();
        // The caller's list is kept itself, so later changes to it show through
        // getApplicationProperties; null is stored as is.
        this.applicationProps = propsList;
    }

    public List<RDMApplicationProperties> getApplicationProperties() {
        return applicationProps;
    }

    public void setDeviceCapabilitiesMap(
            HashMap<String, String> map) {
        deviceCapabilitiesMap = new HashMap<>();
        // The given map is stored by reference, and null is accepted.
        this.deviceCapabilitiesMap = map;
    }

    public HashMap<String, String> getDeviceCapabilitiesMap() {
        return deviceCapabilitiesMap;
    }

    @Override
    public String getAltIPAddress() {
        return altIPAddress;
    }

    @Override
    public void setAltIPAddress(String altIPAddress) {
        // Normalized like the main address, but the alternate addresses have no resolved-address
        // cache.
        this.altIPAddress = IPv6Utils.uncompress(altIPAddress);
    }

    @Override
    public String getNewAltIPAddress() {
        return newAltIPAddress;
    }

    public void setNewAltIPAddress(String newAltipa) {
        this.newAltIPAddress = IPv6Utils.uncompress(newAltipa);
    }

    @Override
    public boolean isIPV6Supported() {
        // Maps null to false, which avoids unboxing a null Boolean.
        return (isIPV6Supported == null ? false : this.isIPV6Supported);
    }

    @Override
    public void setIPV6Supported(boolean supported) {
        // Always stores a non-null value, so after any call copyValuesFrom copies this field even
        // when copyNulls is false.
        this.isIPV6Supported = Boolean.valueOf(supported);
    }

}
