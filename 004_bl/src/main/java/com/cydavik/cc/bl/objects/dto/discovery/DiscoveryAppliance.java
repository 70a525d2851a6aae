package com.cydavik.cc.bl.objects.dto.discovery;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;

import java.net.InetAddress;

/**
 * Data carried for one appliance found by discovery. All fields are protected and set only through
 * plain setters, so any field may be null until a caller fills it; isManaged starts false.
 */
public class DiscoveryAppliance extends DTOObject {

	// Holds value of property inetAddress.
	protected InetAddress inetAddress;

	// Holds value of property Name.
	protected String name;

	// Holds value of property Description.
	protected String description;

	// holds value of string type
	protected String type;

	// Holds value of property model.
	protected String model;

	// Holds value of property version.
	protected String version;

	// Holds value of property applianceType
	protected ApplianceType applianceType;

	// Holds value of property isManaged
	protected boolean isManaged;
	private String hostName;
	private InetAddress v6InetAddress;
	
	private static final long serialVersionUID = -7687634402199513029L;

	    /**
	     * Leaves every field unset, including type, which then reads as null.
	     */
	    public DiscoveryAppliance() {

	  }

	  /**
	   * Sets only the type string; name, address, model, version and applianceType stay null.
	   */
	  public DiscoveryAppliance(String type) {
		  this.type = type;
	  }

	  public String getDescription() {
	    return this.description;
	  }

	  public String getName() {
	    return this.name;
	  }

	  public String getType() {
		return type;
	  }

	  public void setDescription(String description) {
	    this.description = description;
	  }

	  public void setName(String name) {
	    this.name = name;
	  }

	  public void setType(String type) {
		this.type = type;
	  }

	  /**
	   * Getter for property inetAddress.
	   *
	   * @return Value of property inetAddress.
	   */
	  public java.net.InetAddress getInetAddress() {
	    return this.inetAddress;
	  }

	  /**
	   * Setter for property inetAddress.
	   *
	   * @param inetAddress New value of property inetAddress.
	   */
	  public void setInetAddress(java.net.InetAddress inetAddress) {
	    this.inetAddress = inetAddress;
	  }

	  public String getModel() {
	    return model;
	  }

	  public String getVersion() {
	    return version;
	  }

	  public void setModel(String model) {
	    this.model = model;
	  }

	  public void setVersion(String version) {
	    this.version = version;
	  }

	public ApplianceType getApplianceType() {
		return applianceType;
	}

	public void setApplianceType(ApplianceType applianceType) {
		this.applianceType = applianceType;
	}

	/**
	 * The field is named isManaged while the accessor pair is isManaged/setManaged, so bean tools
	 * see the property as "managed".
	 */
	public boolean isManaged() {
		return isManaged;
	}

	public void setManaged(boolean isManaged) {
		this.isManaged = isManaged;
	}

	public String getHostName() {
		return this.hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public InetAddress getV6InetAddress() {
		return this.v6InetAddress;
	}

	public void setV6InetAddress(InetAddress v6InetAddress) {
		this.v6InetAddress = v6InetAddress;
	}
}
