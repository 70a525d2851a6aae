package com.cydavik.cc.bl.objects.persistable.port;

import com.cydavik.cc.bl.objects.dto.port.RdmPortType;
import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Abstract class for port related object persistence.
 *
 */
public abstract class Port extends CCObject {

	/**
	 * Subclasses declare their own narrower primaryKey field that hides this one, so each level
	 * reads and writes only its own copy.
	 */
	protected PortPK primaryKey;
	protected PortTypePK portTypePK;
	protected AppliancePK appliancePK;
	protected ApplicationPK applicationPK;
	protected ApplicationPK inBandApplicationPK;

	protected String portName;
	protected Integer portNumber;
	protected String cydavikPortId;
	protected Boolean isSynchronized;
	protected Boolean isEnabled;
	
	protected String targetIPAddress;
    protected String realTargetIPAddress;
    protected String newTargetIPAddress;
    protected String realNewTargetIPAddress;
	protected Integer targetTcpPort;
	protected String targetUsername;

	protected Integer index;

	/**
	 * The appliance attached to this port, if any.
	 */
	protected AppliancePK childDevice;

	private RdmPortType rdmPortType;

	private static final long serialVersionUID = 2101472594644391047L;

	/**
	 * Return the pk for the appliance this port belongs to.
	 */
	public AppliancePK getAppliancePK() {
		return this.appliancePK;
	}

	public String getPortName() {
		return this.portName;
	}

	/**
	 * Set the pk for the appliance this port belongs to
	 * @param belongsToKey
	 */
	public void setAppliancePK(AppliancePK belongsToKey) {
		this.appliancePK = belongsToKey;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	/**
	 * Return the pk for this port.
	 */
	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	/**
	 * Set the pk for this port.
	 * @param primaryKey
	 */
	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Throws ClassCastException if the key is not a PortPK; subclasses override this with a
		// narrower cast.
		this.primaryKey = (PortPK) primaryKey;
	}

	public Boolean getIsEnabled() {
		return this.isEnabled;
	}

	public Boolean getIsSynchronized() {
		return this.isSynchronized;
	}
	

	public void setIsEnabled(Boolean enabled) {
		this.isEnabled = enabled;
	}


    public void setIsSynchronized(Boolean synched) {
        this.isSynchronized = synched;
    }	 


    /**
	 * @return Returns the portTypePK.
	 */
	public PortTypePK getPortTypePK() {
		return portTypePK;
	}
	
	/**
	 * @param portTypePK The portTypePK to set.
	 */
	public void setPortTypePK(PortTypePK portTypePK) {
		this.portTypePK = portTypePK;
	}
	
	public ApplicationPK getApplicationPK() {
		return applicationPK;
	}
	
	public void setApplicationPK(ApplicationPK applicationPK) {
		this.applicationPK = applicationPK;
	}

	public ApplicationPK getInBandApplicationPK()
	{
		return inBandApplicationPK;
	}

	public void setInBandApplicationPK( ApplicationPK inBandApplicationPK )
	{
		this.inBandApplicationPK = inBandApplicationPK;
	}


	/**
	 * Copies values from the Object src into this object.
	 *
	 * @param src Object to copy values from
	 * @param copyNulls If this is true will copy all fields else will copy only non-null fields.
	 */
	@Override
	public void copyValuesFrom(CCObject src, boolean copyNulls) {
		// A source that is not a Port is ignored silently rather than raising an error.
		if(src == null || !(src instanceof Port)) {
			return;
		}

		Port s = (Port) src;

		// Writes the field declared in Port directly, which a subclass that hides primaryKey never
		// reads.
		if(s.primaryKey != null || copyNulls == true) {
			this.primaryKey = s.primaryKey;
		}

		if(s.getPortTypePK() != null || copyNulls == true) {
			this.portTypePK = s.getPortTypePK();
		}

		if(s.getAppliancePK()!= null || copyNulls == true) {
			this.appliancePK = s.getAppliancePK();
		}

		if(s.getApplicationPK() != null || copyNulls == true) {
			this.applicationPK = s.getApplicationPK();
		}

		if(s.getInBandApplicationPK() != null || copyNulls == true) {
			this.inBandApplicationPK = s.getInBandApplicationPK();
		}

		if (s.getPortName() != null || copyNulls == true){
			this.portName = s.getPortName();
		}

		// This goes through the overridable getter and setter, so in a subclass it copies the
		// subclass's own key field; the key must fit the narrowest cast in the class doing the
		// copy.
		if (s.getPrimaryKey() != null || copyNulls == true) {
			setPrimaryKey(s.getPrimaryKey());
		}

		if (s.getIsSynchronized() != null || copyNulls == true) {
			this.isSynchronized = s.getIsSynchronized();
		}

		if (s.getIsEnabled() != null || copyNulls == true) {
			this.isEnabled = s.getIsEnabled();
		}

		if (s.getCydavikPortId() != null || copyNulls == true) {
			this.cydavikPortId = s.getCydavikPortId();
		}

		if (s.getTargetIPAddress() != null || copyNulls == true) {
			this.targetIPAddress = s.getTargetIPAddress();
			this.realTargetIPAddress = null;
		}

		if (s.getTargetTcpPort() != null || copyNulls == true) {
			this.targetTcpPort = s.getTargetTcpPort();
		}

		if (s.getTargetUsername() != null || copyNulls == true) {
			this.targetUsername = s.getTargetUsername();
		}

		if (s.getIndex() != null || copyNulls == true) {
			this.index = s.getIndex();
		}

		if (s.getRdmPortType() != null || copyNulls == true) {
			this.rdmPortType = s.getRdmPortType();
		}
		
		if (s.getPortNumber() != null || copyNulls == true) {
			this.portNumber = s.getPortNumber();
		}
		
		// The three address fields have no public setters, so they are read straight from the
		// source object here.
		if ((s.realTargetIPAddress !=  null) || (copyNulls == true)) {
		    this.realTargetIPAddress = s.realTargetIPAddress;
		}
		
		if ((s.newTargetIPAddress !=  null) || (copyNulls == true)) {
            this.newTargetIPAddress = s.newTargetIPAddress;
            this.realNewTargetIPAddress = null;
        }
		
		if ((s.realNewTargetIPAddress !=  null) || (copyNulls == true)) {
            this.realNewTargetIPAddress = s.realNewTargetIPAddress;
        }
	}

    public Integer getPortNumber()
    {
        return portNumber;
    }

    public String getCydavikPortId() {
        return cydavikPortId;
    }

    public AppliancePK getChildDevice() {
        return childDevice;
    }

    public void setChildDevice(AppliancePK childDevice) {
        this.childDevice = childDevice;
    }

    /**
     * Two ports are equal when their keys are equal; a port without a key equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Port) || getPrimaryKey() == null) {
            return false;
        }
        return getPrimaryKey().equals(((Port) o).getPrimaryKey());
    }

    @Override
    public int hashCode() {
        return getPrimaryKey() == null ? System.identityHashCode(this) : getPrimaryKey().hashCode();
    }

    /**
     * @return the port number as labelled on the appliance
     */
    public Integer getLabelledPortNumber() {
        return portNumber;
    }

    /**
     * @return the 0-based index after the last '_' of the Cydavik port id plus one, or null
     */
    protected Integer getPortFromCydavikPortId() {
        try {
            return Integer.valueOf(Integer.parseInt(cydavikPortId.substring(cydavikPortId.lastIndexOf('_') + 1)) + 1);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    public void setPortNumber(Integer integer)
    {
        portNumber = integer;
    }

    public void setCydavikPortId(String string) {
        cydavikPortId = string;
    }

	/**
	 * @return this target's IP Address
	 */
	public String getTargetIPAddress()
    {
		return targetIPAddress;
	}

	/**
	 * @param targetIPAddress this target's IP Address
	 */
	public void setTargetIPAddress(String targetIPAddress) {
		this.targetIPAddress = targetIPAddress;
		this.realTargetIPAddress = null;
	}

	/**
	 * @return The real IP of the target or hostname if no ip associated
	 */
	public String getRealTargetIPAddress() {
	    // Resolves lazily and caches the result; setting targetIPAddress clears the cache.
	    if (realTargetIPAddress == null && targetIPAddress != null) {
	        try {
	            // For a hostname this may perform a DNS lookup and block; an address literal is
	            // returned in its normalized textual form.
	            realTargetIPAddress = InetAddress.getByName(targetIPAddress).getHostAddress();
            } catch (UnknownHostException ex) {
                // An unresolvable name is cached as is, so a failed lookup is never retried on
                // this object.
                realTargetIPAddress = targetIPAddress;
            }
	    }
        return realTargetIPAddress;
    }

	/**
	 * @return The new Target IP Address
	 */
	public String getNewTargetIPAddress() {
        return newTargetIPAddress;
    }

	/**
	 * @param newTargetIPAddress the new Target IP Address
	 */
    public void setNewTargetIPAddress(String newTargetIPAddress) {
        this.newTargetIPAddress = newTargetIPAddress;
        this.realNewTargetIPAddress = null;
    }

    /**
     * @return The real IP of the new target or hostname if no ip associated
     */
    public String getRealNewTargetIPAddress() {
        // Same lazy, cached resolution as getRealTargetIPAddress, applied to newTargetIPAddress.
        if (realNewTargetIPAddress == null && newTargetIPAddress != null) {
            try {
                realNewTargetIPAddress = InetAddress.getByName(newTargetIPAddress).getHostAddress();
            } catch (UnknownHostException ex) {
                realNewTargetIPAddress = newTargetIPAddress;
            }
        }
        return realNewTargetIPAddress;
    }

    /**
	 * @return this target's tcp port used for connection
	 */
	public Integer getTargetTcpPort()
    {
		return targetTcpPort;
	}

	/**
	 * @param targetTcpPort this target's tcp port used for connection
	 */
	public void setTargetTcpPort(Integer targetTcpPort) {
		this.targetTcpPort = targetTcpPort;
	}

	/**
	 * @return this target's username
	 */
	public String getTargetUsername() {
		return targetUsername;
	}

	/**
	 * @param targetUsername this target's username
	 */
	public void setTargetUsername(String targetUsername) {
		this.targetUsername = targetUsername;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

    public RdmPortType getRdmPortType() {
        return rdmPortType;
    }

    public void setRdmPortType(RdmPortType rdmPortType) {
        this.rdmPortType = rdmPortType;
    }

    /**
     * @return true if the RDM port type is virtual media
     */
    public boolean isVirtualMediaEnabled() {
        // Written as a constant-first comparison so that a null rdmPortType returns false instead
        // of throwing.
        return RdmPortType.VIRTUAL_MEDIA.equals(rdmPortType);
    }
}
