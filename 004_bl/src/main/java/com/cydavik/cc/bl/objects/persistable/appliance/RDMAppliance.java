/*
 * Base class for RDM appliances, holding their network settings (current and new IP address and
 * TCP port, UDP port, subnet mask, gateway), supplied and generated access credentials, heartbeat
 * intervals, access strings and identity data such as model, serial number and product code.
 * getRealIpAddress and getRealNewIPAddress resolve the stored host strings lazily through
 * InetAddress into transient caches, which setRealIPAddress can also fill directly. copyValuesFrom
 * merges another object into this one, first through the superclass for any Appliance and then
 * field by field for RDM appliances.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Defines basic RDM appliance
 * 
 */
public abstract class RDMAppliance extends Appliance implements NetworkManageable {
	/**
	 * Appended to each interface token below, so ACCESS_ETH is "eth;" and ACCESS_MODEM is
	 * "modem;", and joining both gives "eth;modem;".
	 */
	public static final String ACCESS_SPLITTER = ";";
	public static final String ACCESS_ETH = "eth"+ACCESS_SPLITTER;
	public static final String ACCESS_MODEM = "modem"+ACCESS_SPLITTER;
	/**
	 * Unlike the interface tokens above, these single-character values carry no trailing splitter.
	 */
	public static final String ACCESS_ALL = "*";
	public static final String ACCESS_NONE = "-";
	
	public static final String ENC_NONE = "None";
	
	private String ipAddress;
	
	private String  newIPAddress;
	
	private Integer tcpPortNumber;
	
	private Integer newTcpPortNumber;
	
	private Integer udpPortNumber;
	
	/**
	 * Transient caches for the resolved addresses; not serialized, so after deserialization they
	 * are null and are refilled on the next getRealIpAddress or getRealNewIPAddress call.
	 */
	private transient String realIPAddress;
	
	private transient String realNewIPAddress;

	private String accessUsername;
	
	private String accessPassword;
		
	/**
	 * Generated credentials are kept apart from accessUsername and accessPassword and are merged
	 * separately by copyValuesFrom.
	 */
	private String accessGeneratedPassword;
	
	private String accessGeneratedUsername;
	
	private String subnetMask;
	
	private String defaultGateway;
	
	
	/**
	 * Current and pending heartbeat intervals as boxed Long; null means unset and, with copyNulls
	 * false, is not copied over an existing value.
	 */
	private Long heartbeatInterval;	
	
	private Long newHeartbeatInterval;
    
    private String model;
    
    private String access;
	
    private String newAccess;
	
	private Integer systemServiceMajorVersion;
	
	private String serialNumber;
	
	private String productCode;

	private static final long serialVersionUID = 2849005329667277050L;

	/**
	 * Boxed Boolean, so null is a third state beside true and false, and copyValuesFrom skips a
	 * null source value unless copyNulls is true.
	 */
	private Boolean isPostManagedRestartable;
	
	private String deviceID;
	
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
    /**
     * @return the defaultGateway
     */
    public String getDefaultGateway() {
        return defaultGateway;
    }
    /**
     * @return the ipAddress
     */
    public String getIpAddress() {
        return ipAddress;
    }
    
    @Override
    public boolean isPortNameChangeableWithNoCimAttached() {
        // True for every RDM appliance unless a subclass overrides it.
        return true;
    }

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable#getRealIpAddress()
	 */
	@Override
	public String getRealIpAddress() {
		
		if(realIPAddress == null && ipAddress != null){
			
			try{
				
				realIPAddress = InetAddress.getByName(ipAddress).getHostAddress();
				
			}catch(UnknownHostException ex){
				
				// An unresolvable name is cached as written, so the lookup is not retried on later
				// calls.
				realIPAddress = ipAddress;
				
			}
			
		}
		
		return realIPAddress;
		
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable#getRealNewIPAddress()
	 */
	@Override
	public String getRealNewIPAddress() {
		
		// Same lazy, cached resolution applied to newIPAddress; null is returned while
		// newIPAddress is null.
		if(realNewIPAddress == null && newIPAddress != null){
			
			try{
				
				realNewIPAddress = InetAddress.getByName(newIPAddress).getHostAddress();
				
			}catch(UnknownHostException ex){
				
				realNewIPAddress = newIPAddress;
				
			}
			
		}
		
		return realNewIPAddress;
		
	}
	
    /**
     * @return the subnetMask
     */
    public String getSubnetMask() {
        return subnetMask;
    }
    /**
     * @return the tcpPortNumber
     */
    public Integer getTcpPortNumber() {
        return tcpPortNumber;
    }

    /**
     * @param accessPassword the accessPassword to set
     */
    public void setAccessPassword(String accessPassword) {
        this.accessPassword = accessPassword;
    }

    /**
     * @param accessUsername the accessUsername to set
     */
    public void setAccessUsername(String accessUsername) {
        this.accessUsername = accessUsername;
    }
    /**
     * @param defaultGateway the defaultGateway to set
     */
    public void setDefaultGateway(String defaultGateway) {
        this.defaultGateway = defaultGateway;
    }

    /**
     * @param ipAddress the ipAddress to set
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
    
    /**
     * @param subnetMask the subnetMask to set
     */
    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }
    
    /**
     * @param tcpPortNumber the tcpPortNumber to set
     */
    public void setTcpPortNumber(Integer tcpPortNumber) {
        this.tcpPortNumber = tcpPortNumber;
    }


    
    

    /**
     * @return the accessGeneratedPassword
     */
    public String getAccessGeneratedPassword() {
        return accessGeneratedPassword;
    }

    /**
     * @param accessGeneratedPassword the accessGeneratedPassword to set
     */
    public void setAccessGeneratedPassword(String accessGeneratedPassword) {
        this.accessGeneratedPassword = accessGeneratedPassword;
    }

    /**
     * @return the accessGeneratedUserName
     */
    public String getAccessGeneratedUsername() {
        return accessGeneratedUsername;
    }

    /**
     * @param accessGeneratedUserName the accessGeneratedUserName to set
     */
    public void setAccessGeneratedUsername(String accessGeneratedUserName) {
        this.accessGeneratedUsername = accessGeneratedUserName;
    }

	public String getNewIPAddress() {
		return newIPAddress;
	}

	public void setNewIPAddress(String newIPAddress) {
		this.newIPAddress = newIPAddress;
	}

	public Integer getNewTcpPortNumber() {
		return newTcpPortNumber;
	}

	public void setNewTcpPortNumber(Integer newTcpPortNumber) {
		this.newTcpPortNumber = newTcpPortNumber;
	}
    
	public Long getHeartbeatInterval() {
		return heartbeatInterval;
	}

	public void setHeartbeatInterval(Long heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

	public Long getNewHeartbeatInterval() {
		return newHeartbeatInterval;
	}

	public void setNewHeartbeatInterval(Long newHeartbeatInterval) {
		this.newHeartbeatInterval = newHeartbeatInterval;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// Superclass fields are merged for any Appliance source; instanceof is false for null, so
		// a null source skips this and returns at the next check without changing anything.
		if(object != null && object instanceof Appliance ){
		    super.copyValuesFrom(object,copyNulls);
		}
		// Non-RDM appliances stop here, with only the superclass fields merged.
		if(!(object instanceof RDMAppliance))
			return;
		// Every field below follows one rule: copied when the source value is non-null, or
		// unconditionally when copyNulls is true; e.g. with copyNulls false and a source
		// subnetMask of null, this object's subnetMask stays.
		if(((RDMAppliance) object).accessUsername != null || copyNulls)
			this.accessUsername = ((RDMAppliance) object).accessUsername;
		if(((RDMAppliance)object).accessPassword != null || copyNulls)
			this.accessPassword = ((RDMAppliance)object).accessPassword;
		if(((RDMAppliance)object).accessGeneratedPassword != null || copyNulls)
			this.accessGeneratedPassword = ((RDMAppliance)object).accessGeneratedPassword;
		if(((RDMAppliance)object).accessGeneratedUsername != null || copyNulls)
			this.accessGeneratedUsername = ((RDMAppliance)object).accessGeneratedUsername;
		if(((RDMAppliance)object).ipAddress != null || copyNulls)
			this.ipAddress = ((RDMAppliance)object).ipAddress;
		if(((RDMAppliance)object).newIPAddress != null || copyNulls)
			this.newIPAddress = ((RDMAppliance)object).newIPAddress;
		if(((RDMAppliance)object).subnetMask != null || copyNulls)
			this.subnetMask = ((RDMAppliance)object).subnetMask;
		if(((RDMAppliance)object).defaultGateway != null || copyNulls)
			this.defaultGateway = ((RDMAppliance)object).defaultGateway;
		if(((RDMAppliance)object).tcpPortNumber != null || copyNulls)
			this.tcpPortNumber = ((RDMAppliance)object).tcpPortNumber;
		if(((RDMAppliance)object).newTcpPortNumber != null || copyNulls)
			this.newTcpPortNumber = ((RDMAppliance)object).newTcpPortNumber;
		if(((RDMAppliance)object).heartbeatInterval != null || copyNulls)
			this.heartbeatInterval = ((RDMAppliance)object).heartbeatInterval;
		if(((RDMAppliance)object).newHeartbeatInterval != null || copyNulls)
			this.newHeartbeatInterval = ((RDMAppliance)object).newHeartbeatInterval;
		// firmwareVersion is an inherited field, merged here with the same null rule.
		if(((RDMAppliance)object).firmwareVersion != null || copyNulls)
			this.firmwareVersion = ((RDMAppliance)object).firmwareVersion;
		if(((RDMAppliance)object).access != null || copyNulls)
			this.access = ((RDMAppliance)object).access;
		if (((RDMAppliance)object).newAccess != null || copyNulls)
			this.newAccess = ((RDMAppliance)object).newAccess;
		if(((RDMAppliance)object).model != null || copyNulls)
			this.model = ((RDMAppliance)object).model;
		if(((RDMAppliance)object).udpPortNumber != null || copyNulls)
			this.udpPortNumber = ((RDMAppliance)object).udpPortNumber;
		if(((RDMAppliance)object).systemServiceMajorVersion != null || copyNulls)
			this.systemServiceMajorVersion = ((RDMAppliance)object).systemServiceMajorVersion;
		if(((RDMAppliance)object).productCode != null || copyNulls)
			this.productCode = ((RDMAppliance)object).productCode;
		if(((RDMAppliance)object).serialNumber != null || copyNulls)
			this.serialNumber = ((RDMAppliance)object).serialNumber;
		// The cached resolutions are copied too; with copyNulls true a null cache in the source
		// clears this one, so the next getRealIpAddress call resolves ipAddress afresh.
		if(((RDMAppliance)object).realIPAddress != null || copyNulls)
			this.realIPAddress = ((RDMAppliance)object).realIPAddress;
		if(((RDMAppliance)object).realNewIPAddress != null || copyNulls)
            this.realNewIPAddress = ((RDMAppliance)object).realNewIPAddress;
		if(((RDMAppliance)object).isPostManagedRestartable != null || copyNulls)
		    this.isPostManagedRestartable = ((RDMAppliance) object).isPostManagedRestartable;
		if(((RDMAppliance)object).deviceID != null || copyNulls)
            this.deviceID = ((RDMAppliance)object).deviceID;
	}
	
    public Boolean getIsPostManagedRestartable() {
        return isPostManagedRestartable;
    }
    
    public void setIsPostManagedRestartable(Boolean isPostManagedRestartable) {
        this.isPostManagedRestartable = isPostManagedRestartable;
    }
    
	/**
	 * @return the deviceID
	 */
	public String getDeviceID() {
		return deviceID;
	}

	/**
	 * @param deviceID the deviceID to set
	 */
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	
	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getNewAccess() {
		return newAccess;
	}
	
	public void setNewAccess(String newAccess) {
		this.newAccess = newAccess;
	}

	public Integer getUdpPortNumber() {
		return udpPortNumber;
	}

	public void setUdpPortNumber(Integer udpPortNumber) {
		this.udpPortNumber = udpPortNumber;
	}
	
	public Integer getSystemServiceMajorVersion() {
		return systemServiceMajorVersion;
	}

	public void setSystemServiceMajorVersion(Integer systemServiceMajorVersion) {
		this.systemServiceMajorVersion = systemServiceMajorVersion;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Sets the cached resolved address directly: a non-null value is returned by getRealIpAddress
	 * without any lookup, and null makes the next call resolve ipAddress again.
	 */
	public void setRealIPAddress(String realIPAddress) {
		this.realIPAddress = realIPAddress;
	}
	
}
