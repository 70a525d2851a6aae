/*
 * Holds one host's network settings as plain strings. These cover the host name, DNS servers and
 * suffix, and IPv4 address, mask, gateway, speed and duplex for a primary and a dual interface. A
 * separate mask, destination and gateway group sits apart from both interfaces, followed by
 * matching IPv6 fields for both interfaces and two IPv6 flags. An instance is filled either by the
 * all-arguments constructor or field by field through the setters, and read back through getters,
 * with no validation or normalising in between. Only isDnsEnabled derives anything, and toString
 * renders the stored values as text.
 */
package com.cydavik.cc.bl.objects.dto.configuration;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class NetworkConfiguration extends DTOObject {

    private static final long serialVersionUID = -8986142040351533753L;

    /**
     * Text values for the speed fields; the setters do not compare against them, so primarySpeed
     * and dualSpeed can hold any string, including null.
     */
    public final static String NIC_SPEED_FORCE_10_MBITS = "10";
    public final static String NIC_SPEED_FORCE_100_MBITS = "100";
    public final static String NIC_SPEED_FORCE_1000_MBITS = "1000";
    public final static String NIC_SPEED_AUTO = "auto";
    /**
     * NIC_CONNECTION_TYPE_AUTO and NIC_SPEED_AUTO are the same text "auto", so a stored "auto"
     * alone does not tell whether it was meant as a speed or a duplex setting.
     */
    public final static String NIC_CONNECTION_TYPE_AUTO = "auto";
    public final static String NIC_CONNECTION_TYPE_FULL_DUPLEX = "full";
    public final static String NIC_CONNECTION_TYPE_HALF_DUPLEX = "half";


    private String hostname; // Hostname

    // Primary and secondary DNS
    private String primaryDns;
    private String secondaryDns;

    /**
     * Set only by the constructor or setSuffix, never derived from hostname; toString prints it
     * right after the two DNS servers.
     */
    private String suffix;

    // Dual Interface NIC
    private String mode;

    // Primary NIC
    private String primaryConfig;
    /**
     * Each primary field is independent; nothing checks that an address, mask and gateway belong
     * together or are well formed.
     */
    private String primaryIP;
    private String primaryMask;
    private String primaryGateway;
    private String primarySpeed;
    private String primaryConnectionConf;


    // Dual NIC
    private String dualConfig;
    /**
     * The dual fields mirror the primary ones one for one, and are likewise stored exactly as
     * given.
     */
    private String dualIP;
    private String dualMask;
    private String dualGateway;
    private String dualSpeed;
    private String dualConnectionConf;

    /**
     * This mask, destination and gateway group is separate from the per-interface masks and
     * gateways; changing setGateway or setMask leaves primaryGateway, dualGateway, primaryMask and
     * dualMask untouched.
     */
    private String mask;
    private String destinationIP;
    private String gateway;

    //IPv6 Vars
    private boolean  v6Enabled       = true;
    /**
     * These initial values apply only to the no-argument constructor; the full constructor
     * overwrites both flags from its arguments.
     */
    private boolean  v6Reboot        = false;
    /**
     * The explicit null matches Java's default, so a no-argument instance starts with every IPv6
     * string null until a setter runs.
     */
    private String primaryConfig_Ipv6    = null;
    private String primaryIP_Ipv6        = null;
    private String primaryPrefix_Ipv6    = null;
    private String primaryGateway_Ipv6= null;
    private String primaryLinkLocal_Ipv6 = null;
    private String primaryZoneId_Ipv6    = null;

    private String dualConfig_Ipv6       = null;
    private String dualIP_Ipv6           = null;
    private String dualPrefix_Ipv6       = null;
    private String dualGateway_Ipv6= null;
    private String dualLinkLocal_Ipv6    = null;
    private String dualZoneId_Ipv6       = null;

    /**
     * Read and written through getCurrentEth and setCurrentEth, whose names differ from the field
     * name.
     */
    private String current_eth;

    /**
     * Leaves every String field null, v6Enabled true and v6Reboot false; callers then fill values
     * one by one through setters.
     */
    public NetworkConfiguration(){};

    /**
     * Copies every argument into its field with no checks or copies of its own. The parameter
     * order differs from the field order: the DNS servers and suffix come after mask,
     * destinationIP and gateway, and v6Reboot sits between dualZoneId_Ipv6 and current_eth. Since
     * almost every parameter is a String, swapping two positions still compiles and silently
     * stores, for example, a DNS server in mask.
     */
    public NetworkConfiguration(String hostname, String mode,
            String primaryConfig, String primaryIP, String primaryMask,
            String primaryGateway, String primarySpeed, String primaryConnectionConf,
            String dualConfig, String dualIP, String dualMask,
            String dualGateway, String dualSpeed, String dualConnectionConf,
            String mask, String destinationIP,String gateway, String primaryDns, String secondaryDns, String suffix,
            boolean  v6Enabled     ,
            String primaryConfig_Ipv6        ,
            String primaryIP_Ipv6            ,
            String primaryPrefix_Ipv6        ,
            String primaryGateway_Ipv6,
            String primaryLinkLocal_Ipv6     ,
            String primaryZoneId_Ipv6        ,
            String dualConfig_Ipv6           ,
            String dualIP_Ipv6               ,
            String dualPrefix_Ipv6           ,
            String dualGateway_Ipv6,
            String dualLinkLocal_Ipv6        ,
            String dualZoneId_Ipv6   ,
            boolean  v6Reboot,
            String current_eth) {
        this.hostname = hostname;
        this.mode = mode;
        this.primaryConfig = primaryConfig;
        this.primaryIP = primaryIP;
        this.primaryMask = primaryMask;
        this.primaryGateway = primaryGateway;
        this.primarySpeed = primarySpeed;
        this.primaryConnectionConf = primaryConnectionConf;
        this.dualConfig = dualConfig;
        this.dualIP = dualIP;
        this.dualMask = dualMask;
        this.dualGateway = dualGateway;
        this.dualSpeed = dualSpeed;
        this.dualConnectionConf = dualConnectionConf;
        this.mask = mask;
        this.destinationIP = destinationIP;
        this.gateway = gateway;
        this.primaryDns = primaryDns;
        this.secondaryDns = secondaryDns;
        this.suffix = suffix;
        // Overrides the field's initial true, so a caller passing false here gets IPv6 disabled
        // even though the no-argument path enables it.
        this.v6Enabled = v6Enabled;
        this.primaryConfig_Ipv6 = primaryConfig_Ipv6;
        this.primaryIP_Ipv6 = primaryIP_Ipv6;
        this.primaryPrefix_Ipv6 = primaryPrefix_Ipv6;
        this.primaryGateway_Ipv6 = primaryGateway_Ipv6;
        this.primaryLinkLocal_Ipv6 = primaryLinkLocal_Ipv6;
        this.primaryZoneId_Ipv6 = primaryZoneId_Ipv6;
        this.dualConfig_Ipv6 = dualConfig_Ipv6;
        this.dualIP_Ipv6 = dualIP_Ipv6;
        this.dualPrefix_Ipv6 = dualPrefix_Ipv6;
        this.dualGateway_Ipv6 = dualGateway_Ipv6;
        this.dualLinkLocal_Ipv6 = dualLinkLocal_Ipv6;
        this.dualZoneId_Ipv6 = dualZoneId_Ipv6;
        this.v6Reboot = v6Reboot;
        this.current_eth = current_eth;
    }

    public String getDestinationIP() {
        return destinationIP;
    }

    public String getHostname() {
        return hostname;
    }

    public String getDualConfig() {
        return dualConfig;
    }

    public String getDualGateway() {
        return dualGateway;
    }

    public String getDualIP() {
        return dualIP;
    }

    public String getDualMask() {
        return dualMask;
    }

    public String getGateway() {
        return gateway;
    }

    public String getMask() {
        return mask;
    }

    public String getMode() {
        return mode;
    }

    public String getPrimaryConfig() {
        return primaryConfig;
    }

    public String getPrimaryGateway() {
        return primaryGateway;
    }

    public String getPrimaryIP() {
        return primaryIP;
    }

    public String getPrimaryMask() {
        return primaryMask;
    }

    public void setDestinationIP(String destinationIP) {
        this.destinationIP = destinationIP;
    }

    /**
     * Stores the value as the host name; the DNS suffix goes through setSuffix instead.
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setDualConfig(String dualConfig) {
        this.dualConfig = dualConfig;
    }

    public void setDualGateway(String dualGateway) {
        this.dualGateway = dualGateway;
    }

    public void setDualIP(String dualIP) {
        this.dualIP = dualIP;
    }

    public void setDualMask(String dualMask) {
        this.dualMask = dualMask;
    }

    /**
     * Writes the standalone gateway, not primaryGateway or dualGateway.
     */
    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPrimaryConfig(String primaryConfig) {
        this.primaryConfig = primaryConfig;
    }

    public void setPrimaryGateway(String primaryGateway) {
        this.primaryGateway = primaryGateway;
    }

    public void setPrimaryIP(String primaryIP) {
        this.primaryIP = primaryIP;
    }

    public void setPrimaryMask(String primaryMask) {
        this.primaryMask = primaryMask;
    }

    public String getPrimaryDns() {
        return primaryDns;
    }

    public void setPrimaryDns(String primaryDns) {
        this.primaryDns = primaryDns;
    }

    public String getSecondaryDns() {
        return secondaryDns;
    }

    public void setSecondaryDns(String secondaryDns) {
        this.secondaryDns = secondaryDns;
    }

    public boolean isDnsEnabled() {
        return ((this.primaryDns != null && !this.primaryDns.trim().isEmpty())
                || (this.secondaryDns != null && !this.secondaryDns.trim().isEmpty()));
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getDualConnectionConf() {
        return dualConnectionConf;
    }

    public void setDualConnectionConf(String dualConnectionConf) {
        this.dualConnectionConf = dualConnectionConf;
    }

    public String getDualSpeed() {
        return dualSpeed;
    }

    public void setDualSpeed(String dualSpeed) {
        this.dualSpeed = dualSpeed;
    }

    public String getPrimaryConnectionConf() {
        return primaryConnectionConf;
    }

    /**
     * Stored as given; a value such as " full" with a leading space is kept and will not equal
     * NIC_CONNECTION_TYPE_FULL_DUPLEX.
     */
    public void setPrimaryConnectionConf(String primaryConnectionConf) {
        this.primaryConnectionConf = primaryConnectionConf;
    }

    public String getPrimarySpeed() {
        return primarySpeed;
    }

    /**
     * Stored as given, with no check against the NIC_SPEED constants, so "1000" and "1000 " are
     * both accepted and kept distinct.
     */
    public void setPrimarySpeed(String primarySpeed) {
        this.primarySpeed = primarySpeed;
    }

    /**
     * The IPv6 getters return the stored strings unchanged, which means null for any field never
     * set on a no-argument instance.
     */
    public String getPrimaryConfig_Ipv6() {
        return primaryConfig_Ipv6;
    }

    public String getPrimaryIP_Ipv6() {
        return primaryIP_Ipv6;
    }

    public String getPrimaryPrefix_Ipv6() {
        return primaryPrefix_Ipv6;
    }

    public String getPrimaryGateway_Ipv6() {
        return primaryGateway_Ipv6;
    }

    public String getPrimaryLinkLocal_Ipv6() {
        return primaryLinkLocal_Ipv6;
    }

    public String getPrimaryZoneId_Ipv6() {
        return primaryZoneId_Ipv6;
    }

    public String getDualConfig_Ipv6() {
        return dualConfig_Ipv6;
    }

    public String getDualIP_Ipv6() {
        return dualIP_Ipv6;
    }

    public String getDualPrefix_Ipv6() {
        return dualPrefix_Ipv6;
    }

    public String getDualGateway_Ipv6() {
        return dualGateway_Ipv6;
    }

    public String getDualLinkLocal_Ipv6() {
        return dualLinkLocal_Ipv6;
    }

    public String getDualZoneId_Ipv6() {
        return dualZoneId_Ipv6;
    }

    /**
     * Changes only the flag; the IPv6 address, prefix, gateway, link-local and zone fields keep
     * whatever values they already hold.
     */
    public void setV6Enabled(boolean v6Enabled) {
        this.v6Enabled = v6Enabled;
    }

    /**
     * Plain flag store, read back through isV6Reboot; it is set independently of v6Enabled.
     */
    public void setV6Reboot(boolean v6Reboot) {
        this.v6Reboot = v6Reboot;
    }

    public void setPrimaryConfig_Ipv6(String primaryConfig_Ipv6) {
        this.primaryConfig_Ipv6 = primaryConfig_Ipv6;
    }

    public void setPrimaryIP_Ipv6(String primaryIP_Ipv6) {
        this.primaryIP_Ipv6 = primaryIP_Ipv6;
    }

    public void setPrimaryPrefix_Ipv6(String primaryPrefix_Ipv6) {
        this.primaryPrefix_Ipv6 = primaryPrefix_Ipv6;
    }

    public void setPrimaryGateway_Ipv6(String primaryGateway_Ipv6) {
        this.primaryGateway_Ipv6 = primaryGateway_Ipv6;
    }
    public void setPrimaryLinkLocal_Ipv6(String primaryLinkLocal_Ipv6) {
        this.primaryLinkLocal_Ipv6 = primaryLinkLocal_Ipv6;
    }

    public void setPrimaryZoneId_Ipv6(String primaryZoneId_Ipv6) {
        this.primaryZoneId_Ipv6 = primaryZoneId_Ipv6;
    }

    public void setDualConfig_Ipv6(String dualConfig_Ipv6) {
        this.dualConfig_Ipv6 = dualConfig_Ipv6;
    }

    public void setDualIP_Ipv6(String dualIP_Ipv6) {
        this.dualIP_Ipv6 = dualIP_Ipv6;
    }

    public void setDualPrefix_Ipv6(String dualPrefix_Ipv6) {
        this.dualPrefix_Ipv6 = dualPrefix_Ipv6;
    }

    public void setDualGateway_Ipv6(String dualGateway_Ipv6) {
        this.dualGateway_Ipv6 = dualGateway_Ipv6;
    }

    public void setDualLinkLocal_Ipv6(String dualLinkLocal_Ipv6) {
        this.dualLinkLocal_Ipv6 = dualLinkLocal_Ipv6;
    }

    public void setDualZoneId_Ipv6(String dualZoneId_Ipv6) {
        this.dualZoneId_Ipv6 = dualZoneId_Ipv6;
    }

    public boolean isV6Enabled() {
        return v6Enabled;
    }

    public boolean isV6Reboot() {
        return v6Reboot;
    }

    /**
     * Returns the value held in current_eth, which the constructor or setCurrentEth supplied.
     */
    public String getCurrentEth() {
        return current_eth;
    }

    public void setCurrentEth(String current_eth) {
        this.current_eth = current_eth;
    }

    /**
     * Lists the configuration values, one per line.
     */
    @Override
    public String toString() {
        // StringBuffer.append writes a null String as the text "null", so an unset host name comes
        // out as "hostname: null". Each entry, the last included, ends with a newline.
        StringBuffer buffer = new StringBuffer();
        buffer.append("hostname: ").append(hostname).append("\n");
        buffer.append("primaryDns: ").append(primaryDns).append("\n");
        buffer.append("secondaryDns: ").append(secondaryDns).append("\n");
        buffer.append("suffix: ").append(suffix).append("\n");
        buffer.append("mode: ").append(mode).append("\n");
        buffer.append("primaryConfig: ").append(primaryConfig).append("\n");
        buffer.append("primaryIP: ").append(primaryIP).append("\n");
        buffer.append("primaryMask: ").append(primaryMask).append("\n");
        buffer.append("primaryGateway: ").append(primaryGateway).append("\n");
        buffer.append("primarySpeed: ").append(primarySpeed).append("\n");
        buffer.append("primaryConnectionConf: ").append(primaryConnectionConf).append("\n");
        buffer.append("dualConfig: ").append(dualConfig).append("\n");
        buffer.append("dualIP: ").append(dualIP).append("\n");
        buffer.append("dualMask: ").append(dualMask).append("\n");
        buffer.append("dualGateway: ").append(dualGateway).append("\n");
        buffer.append("dualSpeed: ").append(dualSpeed).append("\n");
        buffer.append("dualConnectionConf: ").append(dualConnectionConf).append("\n");
        buffer.append("mask: ").append(mask).append("\n");
        buffer.append("destinationIP: ").append(destinationIP).append("\n");
        buffer.append("gateway: ").append(gateway).append("\n");
        // The twelve IPv6 strings follow the IPv4 block in the same primary-then-dual order as
        // their field declarations.
        buffer.append("primaryConfig_Ipv6: ").append(primaryConfig_Ipv6).append("\n");
        buffer.append("primaryIP_Ipv6: ").append(primaryIP_Ipv6).append("\n");
        buffer.append("primaryPrefix_Ipv6: ").append(primaryPrefix_Ipv6).append("\n");
        buffer.append("primaryGateway_Ipv6: ").append(primaryGateway_Ipv6).append("\n");
        buffer.append("primaryLinkLocal_Ipv6: ").append(primaryLinkLocal_Ipv6).append("\n");
        buffer.append("primaryZoneId_Ipv6: ").append(primaryZoneId_Ipv6).append("\n");
        buffer.append("dualConfig_Ipv6: ").append(dualConfig_Ipv6).append("\n");
        buffer.append("dualIP_Ipv6: ").append(dualIP_Ipv6).append("\n");
        buffer.append("dualPrefix_Ipv6: ").append(dualPrefix_Ipv6).append("\n");
        buffer.append("dualGateway_Ipv6: ").append(dualGateway_Ipv6).append("\n");
        buffer.append("dualLinkLocal_Ipv6: ").append(dualLinkLocal_Ipv6).append("\n");
        buffer.append("dualZoneId_Ipv6: ").append(dualZoneId_Ipv6).append("\n");
        // v6Enabled prints as true or false; v6Reboot is not among the printed values, so two
        // instances differing only in that flag give identical text.
        buffer.append("v6Enabled: ").append(v6Enabled).append("\n");
        buffer.append("current_eth: ").append(current_eth).append("\n");
        return buffer.toString();
    }



}
