package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>A VMware appliance in the CommandCenter system. This appliance could be 
 * either a VMware Virtual Center server or a VMware ESX server; both extend 
 * this "abstract" class.</p>
 */
public class VMwareServerAppliance extends VMwareAppliance {

	private static final long serialVersionUID = -8461055925075324372L;

	// The type of the appliance, for example "VirtualCenter 2"
	protected String version;

	// The build number of the VMware server running in the appliance.
	protected String build;
	// VMware API
	protected String apiType;
	protected String apiVersion;
	protected boolean hyperthreadingActive;
	// The operational state of a VMware server:
	// 0:	Operational
	// 1:	Resource is running in a degraded mode
	// 2:	Failure, no longer monitoring the device
	// 3:	Failure, monitoring remains active
	// 4:	Others
	//
	protected Integer state;

	// The manufacturer of the VMware appliance
	protected String manufacturer;

	// The model number of the VMware appliance
	protected String model;

	// The speed of the VMware appliance's processor in Hz
	protected long processorSpeed;
	protected int processorCores;

	// The model of the VMware appliance's processor
	protected String processorType;

	// The total physical memory of the VMware appliance in bytes
	protected long totalPhysicalMemory;

	// A flag that is set to "true" when the VMware device has been configured
	// This flag is used when a virtual VMware device is added. If the device
	// is configured when it is added (e.g. when a data import is done) then
	// the status is "neverSynchronized", otherwise the status is "unconfigured"
	protected boolean configured;

	// The logon name of the service account that is being used to access a
	// VirtualCenter server.
	protected String serviceAccountName;

	// The date when the VirtualCenter server was last synchronized; this is
	// used to filter out objects that have been deleted from the server.
	protected Date lastSynchronizationDate;

	// A map of additional interfaces that are attached to this appliance.
	// These interfaces are not part of the isDiscoverable capability and
	// they are not part of the VirtualCenter or ESX servers. The purpose of
	// these interfaces is to keep consistent the shared network cards among
	// VMware appliances, regardless of the discovery type used.
	protected Map commonInterfaceInfo;

	// Single sign-on enabled?
	protected boolean singleSignOnEnabled;

	protected String summaryServiceAccountName;
	protected String summaryUsername;
	protected String summaryPassword;

	/**
	 * <p>Returns the version information.</p>
	 * 
	 * @return Version information as string.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * <p>Sets version information.</p>
	 * 
	 * @param version Version information.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * <p>Returns the build number of the VMware server running in the appliance.</p>
	 * 
	 * @return Build number.
	 */
	public String getBuild() {
		return build;
	}

	/**
	 * <p>Sets the build number of the VMware server running in the appliance.</p>
	 * 
	 * @param build Build number.
	 */
	public void setBuild(String build) {
		this.build = build;
	}

	/**
	 * @return the apiType
	 */
	public String getApiType() {
		return apiType;
	}

	/**
	 * @param apiType the apiType to set
	 */
	public void setApiType(String apiType) {
		this.apiType = apiType;
	}

	/**
	 * @return the apiVersion
	 */
	public String getApiVersion() {
		return apiVersion;
	}

	/**
	 * @param apiVersion the apiVersion to set
	 */
	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	/**
	 * @return the hyperthreadingActive
	 */
	public boolean getHyperthreadingActive() {
		return hyperthreadingActive;
	}

	/**
	 * @param hyperthreadingActive the hyperthreadingActive to set
	 */
	public void setHyperthreadingActive(boolean hyperthreadingActive) {
		this.hyperthreadingActive = hyperthreadingActive;
	}
	/**
	 * <p>Returns the state of the VMware appliance.</p>
	 * 
	 * @return State of the VMware appliance.
	 */
	public Integer getState() {
		return state;
	}

	/**
	 * <p>Sets the state of the VMware appliance.</p>
	 * 
	 * @param state State of the VMware appliance.
	 */
	public void setState(Integer state) {
		this.state = state;
	}

	/**
	 * <p>Returns the manufacturer of the VMware appliance.</p>
	 * 
	 * @return Manufacturer.
	 */
	public String getManufacturer() {
		return manufacturer;
	}

	/**
	 * <p>Sets the manufacturer of the VMware appliance.</p>
	 * 
	 * @param manufacturer Manufacturer.
	 */
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	/**
	 * <p>Returns the model of the VMware appliance.</p>
	 * 
	 * @return Model.
	 */
	public String getModel() {
		return model;
	}

	/**
	 * <p>Sets the model number of the VMware appliance.</p>
	 * 
	 * @param model Model number.
	 */
	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * <p>Returns the speed of the VMware appliance's processor in Hz.</p>
	 * 
	 * @return Speed of the processor in Hz.
	 */
	public long getProcessorSpeed() {
		return processorSpeed;
	}

	/**
	 * <p>Sets the speed of the VMware appliance's processor in Hz.</p>
	 * 
	 * @param processorSpeed Speed of the processor in Hz.
	 */
	public void setProcessorSpeed(long processorSpeed) {
		this.processorSpeed = processorSpeed;
	}

	/**
	 * <p>Returns the model of the processor used by the VMware appliance.</p>
	 * 
	 * @return The processor model.
	 */
	public String getProcessorType() {
		return processorType;
	}

	/**
	 * <p>Sets the model of the processor used by the VMware appliance.</p>
	 * 
	 * @param processorType The processor model.
	 */
	public void setProcessorType(String processorType) {
		this.processorType = processorType;
	}

	/**
	 * <p>Returns the total physical memory of the VMware appliance in bytes.</p>
	 * 
	 * @return Total physical memory in bytes.
	 */
	public long getTotalPhysicalMemory() {
		return totalPhysicalMemory;
	}

	/**
	 * <p>Sets the total physical memory of the VMware appliance in bytes.</p>
	 * 
	 * @param totalPhysicalMemory Total physical memory in bytes.
	 */
	public void setTotalPhysicalMemory(long totalPhysicalMemory) {
		this.totalPhysicalMemory = totalPhysicalMemory;
	}

	/**
	 * @return the processorCores
	 */
	public int getProcessorCores() {
		return processorCores;
	}

	/**
	 * @param processorCores the processorCores to set
	 */
	public void setProcessorCores(int processorCores) {
		this.processorCores = processorCores;
	}

	/**
	 * <p>Returns a flag that is set to true when the VMware appliance has been configured.</p>
	 * <p>This flag is used when a virtual VMware device is added. If the device
	 * is configured when it is added, e.g. when a data import is done, then
	 * the status is "neverSynchronized", otherwise the status is "unconfigured".</p>
	 * 
	 * @return True if the appliance has been configured.
	 */
	public boolean getConfigured() {
		return configured;
	}

	/**
	 * <p>Sets a flag that is set to true when the VMware appliance has been configured.</p>
	 * 
	 * @param isConfigured True if the appliance has been configured.
	 */
	public void setConfigured(boolean isConfigured) {
		this.configured = isConfigured;
	}
	
	/**
	 * <p>Returns the logon name of the service account that is being used to
	 * access a VirtualCenter or an ESX server.</p>
	 * 
	 * @return The logon name of a service account.
	 */
	public String getServiceAccountName() {
		// An empty account name is reported as null, so callers see "no service account" the same
		// way for both; the field itself keeps the empty string.
		if (this.serviceAccountName != null && this.serviceAccountName.length() == 0) {
			return null;
		}
		
		return serviceAccountName;
	}

	/**
	 * <p>Sets the logon name of the service account that is being used to
	 * access a VirtualCenter or an ESX server.</p>
	 * 
	 * @param serviceAccountName The logon name of a service account.
	 */
	public void setServiceAccountName(String serviceAccountName) {
		// The summary copy is kept in step with the real account name; setting only
		// summaryServiceAccountName later lets the two differ.
		this.serviceAccountName = serviceAccountName;
		this.summaryServiceAccountName = serviceAccountName;
	}

	/**
	 * <p>Returns the date when the VMware server was last synchronized.</p>
	 * 
	 * @return Last synchronization date.
	 */
	public Date getLastSynchronizationDate() {
		return lastSynchronizationDate;
	}

	/**
	 * <p>Sets the date when the VMware server was last synchronized.</p>
	 * 
	 * @param lastSynchronizationDate Last synchronization date.
	 */
	public void setLastSynchronizationDate(Date lastSynchronizationDate) {
		this.lastSynchronizationDate = lastSynchronizationDate;
	}

	/**
	 * <p>Returns a list of additional interfaces that are attached to this appliance.</p>
	 * <p>These interfaces are not part of the isDiscoverable capability and
	 * they are not part of the VirtualCenter or ESX servers. The purpose of
	 * these interfaces is to keep consistent the shared network cards among
	 * VMware appliances, regardless of the discovery type used.</p>
	 * 
	 * @return List of interfaces attached to this appliance.
	 */
	public Map getCommonInterfaceInfo() {
		return commonInterfaceInfo;
	}

	/**
	 * <p>Sets a list of additional interfaces that are attached to this appliance.</p>
	 * <p>These interfaces are not part of the isDiscoverable capability and
	 * they are not part of the VirtualCenter or ESX servers. The purpose of
	 * these interfaces is to keep consistent the shared network cards among
	 * VMware appliances, regardless of the discovery type used.</p>
	 * 
	 * @param commonInterfaceInfo List of interfaces attached to this appliance.
	 */
	public void setCommonInterfaceInfo(Map commonInterfaceInfo) {
		this.commonInterfaceInfo = commonInterfaceInfo;
	}

	/**
	 * <p>Returns a flag that indicates if we should use single sign-on or 
	 * username and password to authenticate.</p>
	 *  
	 * @return True if the we have to use single sign-on.
	 */
	public boolean getSingleSignOnEnabled() {
		return singleSignOnEnabled;
	}

	/**
	 * <p>Sets a flag that indicates if we should use single sign-on or 
	 * username and password to authenticate.</p>
	 *  
	 * @param singleSignOnEnabled True if the we have to use single sign-on.
	 */
	public void setSingleSignOnEnabled(boolean singleSignOnEnabled) {
		this.singleSignOnEnabled = singleSignOnEnabled;
	}

	/**
	 * <p>Sets the username used as security credential.</p>
	 * 
	 * @param accessUsername The username used as security credential.
	 */
	@Override
	public void setAccessUsername(String accessUsername) {
		// Every change of the access username also overwrites summaryUsername, so a summary value
		// set earlier is lost after this call.
		super.setAccessUsername(accessUsername);

		this.setSummaryUsername(accessUsername);
	}

	/**
	 * <p>Sets the password used as security credential.</p>
	 * 
	 * @param accessPassword The password used as security credential.
	 */
	@Override
	public void setAccessPassword(String accessPassword) {
		// Every change of the access password also overwrites summaryPassword, so a summary value
		// set earlier is lost after this call.
		super.setAccessPassword(accessPassword);

		this.setSummaryPassword(accessPassword);
	}

	/**
	 * @return the summaryServiceAccountName
	 */
	public String getSummaryServiceAccountName() {
		return summaryServiceAccountName;
	}

	/**
	 * @param summaryServiceAccountName the summaryServiceAccountName to set
	 */
	public void setSummaryServiceAccountName(String summaryServiceAccountName) {
		this.summaryServiceAccountName = summaryServiceAccountName;
	}

	/**
	 * @return the summaryUsername
	 */
	public String getSummaryUsername() {
		return summaryUsername;
	}

	/**
	 * @param summaryUsername the summaryUsername to set
	 */
	public void setSummaryUsername(String summaryUsername) {
		this.summaryUsername = summaryUsername;
	}

	/**
	 * @return the summaryPassword
	 */
	public String getSummaryPassword() {
		return summaryPassword;
	}

	/**
	 * @param summaryPassword the summaryPassword to set
	 */
	public void setSummaryPassword(String summaryPassword) {
		this.summaryPassword = summaryPassword;
	}

	/**
	 * <p>Updates the network and authentication information of this VMware
	 * appliance from another VMware appliance.</p> 
	 * 
	 * @param virtualServer Source VMware appliance.
	 */
	public void copyNetworkAndAuthenticationInfoFrom(VMwareServerAppliance virtualServer) {
		// A null source leaves this appliance untouched rather than clearing its connection
		// details.
		if (virtualServer == null) {
			return;
		}

		// Address, protocol and port are assigned directly, while the credentials below go through
		// setters so that the summary fields follow them.
		this.ipAddress = virtualServer.getIpAddress();
		this.protocol = virtualServer.getProtocol();
		this.tcpPortNumber = virtualServer.getTcpPortNumber();
		// The getter turns an empty source name into null, so an empty name arrives here as null.
		this.setServiceAccountName(virtualServer.getServiceAccountName());
		this.setAccessUsername(virtualServer.getAccessUsername());
		this.setAccessPassword(virtualServer.getAccessPassword());
		this.checkInterval = virtualServer.getCheckInterval();
		this.singleSignOnEnabled = virtualServer.getSingleSignOnEnabled();
	}

	/**
	 * <p>Copies the values from another VMware appliance object.</p>
	 * 
	 * @param o Object to copy the values from.
	 * @param copyNull If true, then NULL values are copied, otherwise
	 * 	they are ignored.
	 */
	@Override
	public void copyValuesFrom(CCObject o, boolean copyNull) {
		// Any object that is not a VMware server appliance is ignored completely, including the
		// fields the parent class would copy.
		if (!(o instanceof VMwareServerAppliance)) {
			return;
		}

		super.copyValuesFrom(o, copyNull);

		VMwareServerAppliance virtualServerObject = (VMwareServerAppliance) o;
		if (virtualServerObject.version != null || copyNull) {
			this.version = virtualServerObject.version;
		}
		if (virtualServerObject.build != null || copyNull) {
			this.build = virtualServerObject.build;
		}
		if (virtualServerObject.apiType != null || copyNull) {
			this.apiType = virtualServerObject.apiType;
		}
		if (virtualServerObject.apiVersion != null || copyNull) {
			this.apiVersion = virtualServerObject.apiVersion;
		}
		// Primitive fields have no null state, so they are always copied whatever copyNull says.
		this.hyperthreadingActive = virtualServerObject.hyperthreadingActive;

		if (virtualServerObject.state != null || copyNull) {
			this.state = virtualServerObject.state;
		}
		if (virtualServerObject.manufacturer != null || copyNull) {
			this.manufacturer = virtualServerObject.manufacturer;
		}
		if (virtualServerObject.model != null || copyNull) {
			this.model = virtualServerObject.model;
		}
		this.processorSpeed = virtualServerObject.processorSpeed;
		this.processorCores = virtualServerObject.processorCores;
		if (virtualServerObject.processorType != null || copyNull) {
			this.processorType = virtualServerObject.processorType;
		}
		this.totalPhysicalMemory = virtualServerObject.totalPhysicalMemory;
		this.configured = virtualServerObject.configured;

		// This writes the field directly, so the summary account name is not updated here; it is
		// copied separately further down.
		if (virtualServerObject.serviceAccountName != null || copyNull) {
			this.serviceAccountName = virtualServerObject.serviceAccountName;
		}
		if (virtualServerObject.lastSynchronizationDate != null || copyNull) {
			this.lastSynchronizationDate = virtualServerObject.lastSynchronizationDate;
		}
		// With copyNull false, a null source map keeps the current map; with a non-null source the
		// current map is always replaced, never merged.
		if (virtualServerObject.commonInterfaceInfo == null && copyNull) {
			this.commonInterfaceInfo = null;
		}
		else if (virtualServerObject.commonInterfaceInfo != null) {
			// Each interface is cloned into a new map so the two appliances never share Interface
			// instances.
			this.commonInterfaceInfo = new HashMap();
			for (Iterator iterator = virtualServerObject.commonInterfaceInfo.keySet().iterator(); iterator.hasNext();) {
				String interfaceClassName = (String) iterator.next();
				Interface oInterface = (Interface) virtualServerObject.commonInterfaceInfo.get(interfaceClassName);
				// If a class name cannot be loaded, has no public no-argument constructor or fails
				// to build, that entry is silently dropped, so the copy can have fewer entries
				// than the source.
				try {
					// The map is keyed by the interface class name; build a fresh copy of that class
					Class interfaceClass = Class.forName(interfaceClassName);
					Constructor constructor = interfaceClass.getConstructor();
					Interface newInterface = (Interface) constructor.newInstance();
					// The clone copies every value, nulls included, so it matches the source
					// interface rather than keeping defaults.
					newInterface.copyValuesFrom(oInterface, true);

					this.commonInterfaceInfo.put(interfaceClassName, newInterface);
				}
				catch(SecurityException se) {
				}
				catch(IllegalArgumentException iae) {
				}
				catch (ClassNotFoundException cnfe) {
				}
				catch (NoSuchMethodException nsme) {
				}
				catch (InstantiationException ie) {
				}
				catch (IllegalAccessException iae2) {
				}
				catch (InvocationTargetException ite) {
				}
			}
		}

		// Single sign-on is a primitive flag and is always copied from the source.
		this.singleSignOnEnabled = virtualServerObject.singleSignOnEnabled;

		if (virtualServerObject.summaryServiceAccountName != null || copyNull) {
			this.summaryServiceAccountName = virtualServerObject.summaryServiceAccountName;
		}
		if (virtualServerObject.summaryUsername != null || copyNull) {
			this.summaryUsername = virtualServerObject.summaryUsername;
		}
		if (virtualServerObject.summaryPassword != null || copyNull) {
			this.summaryPassword = virtualServerObject.summaryPassword;
		}
	}

	/**
	 * <p>Synchronizes this VMware server object with a second one. If any of
	 * the child objects (ESX server or virtual machine) doesn't exist in
	 * the second object, then it is removed from this VMware server.</p>
	 * 
	 * @param virtualServer The VMware server where this is synchronized with.
	 * @param syncAll if true the objects that are in the VMware device will
	 *  be added to the current object.
	 * @return List of virtual machines and/or ESX servers that were removed
	 *  from this VMware server object.
	 */
	public List<VMwareAppliance> synchronize(VMwareServerAppliance virtualServer, boolean syncAll) {
		// This base version reports nothing as removed; subclasses override it to do the actual
		// synchronization.
		return null;
	}
}
