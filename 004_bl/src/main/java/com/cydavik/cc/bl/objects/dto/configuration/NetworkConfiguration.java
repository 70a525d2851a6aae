/*
 * Holds a network setup as strings: host name, two DNS servers and a suffix, a mode, settings for
 * a primary and a dual interface (config, address, mask, gateway, speed and connection setting),
 * and a mask, destination address and gateway kept outside either interface. Values are filled
 * through the long constructor or the setters and read through getters, and toString dumps them
 * all as text. The class stores what it is given and checks nothing.
 */
package com.cydavik.cc.bl.objects.dto.configuration;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class NetworkConfiguration extends DTOObject{
    
	private static final long serialVersionUID = -8986142040351533753L;

	/**
	 * Speed values as text; the class itself never compares primarySpeed or dualSpeed against
	 * them, so any other string is also stored as given.
	 */
	public static final String NIC_SPEED_FORCE_10_MBITS = "10";
	public static final String NIC_SPEED_FORCE_100_MBITS = "100";
	public static final String NIC_SPEED_FORCE_1000_MBITS = "1000";
	/**
	 * NIC_SPEED_AUTO and NIC_CONNECTION_TYPE_AUTO share the same text, so a stored auto value
	 * alone does not tell which constant set produced it.
	 */
	public static final String NIC_SPEED_AUTO = "auto";
	
	/**
	 * Connection-type values as text; like the speed constants, nothing in this class checks
	 * primaryConnectionConf or dualConnectionConf against them.
	 */
	public static final String NIC_CONNECTION_TYPE_AUTO = "auto";
	public static final String NIC_CONNECTION_TYPE_FULL_DUPLEX = "full";
	public static final String NIC_CONNECTION_TYPE_HALF_DUPLEX = "half";
	
    /**
     * Host-wide naming settings; the constructor takes these four in a different order from their
     * declaration, as noted there.
     */
    private String hostname;
    private String primaryDns;
    private String secondaryDns;
    private String suffix;

    private String mode;

    /**
     * Settings of the primary interface; each has a dual counterpart below that holds the same
     * kind of value for the second interface.
     */
    private String primaryConfig;
    private String primaryIP;
    private String primaryMask;
    private String primaryGateway;
    private String primarySpeed;
    private String primaryConnectionConf;
    
    private String dualConfig;
    private String dualIP;
    private String dualMask;
    private String dualGateway;
    private String dualSpeed;
    private String dualConnectionConf;

    /**
     * These three are set and read independently of both interface groups; nothing here ties them
     * to either interface.
     */
    private String mask;
    private String destinationIP;
    private String gateway;

    /**
     * Leaves every field null, and toString then prints null for each.
     */
    public NetworkConfiguration() {
        super();
    }
    
    /**
     * The twenty string arguments follow the order hostname, mode, the six primary values, the six
     * dual values, mask, destination, gateway, and only then primary DNS, secondary DNS and
     * suffix. So the DNS and suffix values come last even though hostname comes first, and
     * swapping any two arguments compiles without error.
     */
    public NetworkConfiguration(final String hostname, final String mode, final String primaryConfig, final String primaryIP, final String primaryMask, final String primaryGateway, final String primarySpeed,
    		final String primaryConnectionConf, final String dualConfig, final String dualIP, final String dualMask, final String dualGateway, final String dualSpeed, final String dualConnectionConf,
            final String mask, final String destinationIP, final String gateway, final String primaryDns, final String secondaryDns, final String suffix) {
        super();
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
    public void setDestinationIP(final String destinationIP) {
        this.destinationIP = destinationIP;
    }
    /**
     * The parameter is called domain but the value is stored as the host name, which getHostname
     * and toString then report.
     */
    public void setHostname(final String domain) {
        this.hostname = domain;
    }
    public void setDualConfig(final String dualConfig) {
        this.dualConfig = dualConfig;
    }
    public void setDualGateway(final String dualGateway) {
        this.dualGateway = dualGateway;
    }
    public void setDualIP(final String dualIP) {
        this.dualIP = dualIP;
    }
    public void setDualMask(final String dualMask) {
        this.dualMask = dualMask;
    }
    public void setGateway(final String gateway) {
        this.gateway = gateway;
    }
    public void setMask(final String mask) {
        this.mask = mask;
    }
    public void setMode(final String mode) {
        this.mode = mode;
    }
    public void setPrimaryConfig(final String primaryConfig) {
        this.primaryConfig = primaryConfig;
    }
    public void setPrimaryGateway(final String primaryGateway) {
        this.primaryGateway = primaryGateway;
    }
    public void setPrimaryIP(final String primaryIP) {
        this.primaryIP = primaryIP;
    }
    public void setPrimaryMask(final String primaryMask) {
        this.primaryMask = primaryMask;
    }

    public String getPrimaryDns() {
        return primaryDns;
    }

    public void setPrimaryDns(final String primaryDns) {
        this.primaryDns = primaryDns;
    }

    public String getSecondaryDns() {
        return secondaryDns;
    }

    public void setSecondaryDns(final String secondaryDns) {
        this.secondaryDns = secondaryDns;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(final String suffix) {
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

	public void setPrimaryConnectionConf(String primaryConnectionConf) {
		this.primaryConnectionConf = primaryConnectionConf;
	}

	public String getPrimarySpeed() {
		return primarySpeed;
	}

	public void setPrimarySpeed(String primarySpeed) {
		this.primarySpeed = primarySpeed;
	}
    
	/**
	 * Writes one name: value line per field, each ending in a newline, in the order naming, mode,
	 * primary, dual, then the mask, destination and gateway group. A null field prints as null
	 * because StringBuffer.append of a null String appends that text.
	 */
	public String toString() {
		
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
		
		return buffer.toString();
	}

}
