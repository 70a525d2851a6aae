/*
 * Holds the hardware, software and credential details shared by VMware server appliances, on top
 * of the generic appliance fields inherited from VMwareAppliance. The service account, access
 * username and access password setters also write the matching summary field, so summary
 * credentials follow the main ones unless set afterwards. copyValuesFrom copies field by field,
 * skipping null source values unless createNew is set, always copying primitives, and rebuilding
 * the interface map by reflection. synchronize is a hook that returns null here and that VMwareESX
 * overrides.
 */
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

public class VMwareServerAppliance extends VMwareAppliance
{
	private static final long serialVersionUID = -8461055925075324372L;

	protected String version;
	protected String build;
	protected String apiType;
	protected String apiVersion;
	protected boolean hyperthreadingActive;
	protected Integer state;
	protected String manufacturer;
	protected String model;
	protected long processorSpeed;
	protected int processorCores;
	protected String processorType;
	protected long totalPhysicalMemory;
	protected boolean configured;

	// used to store the credentials used for querying virtual machine info on the server.
	// The credentials may be same as the access username and password for some servers.
	protected String serviceAccountName;
	protected Date lastSynchronizationDate;
	/**
	 * Raw map from an interface class name to an Interface instance of that class; copyValuesFrom
	 * relies on this key form to rebuild each entry.
	 */
	protected Map commonInterfaceInfo;
	protected boolean singleSignOnEnabled;
	protected String summaryServiceAccountName;
	protected String summaryUsername;
	protected String summaryPassword;

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getBuild() {
		return build;
	}
	public void setBuild(String build) {
		this.build = build;
	}
	public String getApiType() {
		return apiType;
	}
	public void setApiType(String type) {
		apiType = type;
	}
	public String getApiVersion() {
		return apiVersion;
	}
	public void setApiVersion(String version) {
		apiVersion = version;
	}
	public boolean getHyperthreadingActive() {
		return hyperthreadingActive;
	}
	public void setHyperthreadingActive(boolean hyperthreadingActive) {
		this.hyperthreadingActive = hyperthreadingActive;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}

	public String getManufacturer() {
	    return manufacturer;
	}
	public void setManufacturer(String maker) {
	    manufacturer = maker;
	}
	public String getModel() {
	    return model;
	}
	public void setModel(String name) {
	    model = name;
	}
	public long getProcessorSpeed() {
	    return processorSpeed;
	}
	public void setProcessorSpeed(long speed) {
	    processorSpeed = speed;
	}
	public String getProcessorType() {
	    return processorType;
	}
	public void setProcessorType(String type) {
	    processorType = type;
	}
	public long getTotalPhysicalMemory() {
	    return totalPhysicalMemory;
	}
	public void setTotalPhysicalMemory(long memory) {
	    totalPhysicalMemory = memory;
	}

	public int getProcessorCores() {
	    return processorCores;
	}
	public void setProcessorCores(int cores) {
	    processorCores = cores;
	}

	public boolean getConfigured() {
		return configured;
	}

	public void setConfigured(boolean isConfigured) {
		this.configured = isConfigured;
	}
	/**
	 * Reports a zero-length name as null, so callers and copyNetworkAndAuthenticationInfoFrom see
	 * no account rather than an empty one; the field itself keeps the zero-length value.
	 */
	public String getServiceAccountName() {
		if (serviceAccountName != null && serviceAccountName.length() == 0) {
			return null;
		}
		return serviceAccountName;
	}

	/**
	 * Also overwrites the summary service account name; call setSummaryServiceAccountName
	 * afterwards to keep a different summary value.
	 */
	public void setServiceAccountName(String serviceAccountName) {
		this.serviceAccountName = serviceAccountName;
		this.summaryServiceAccountName = serviceAccountName;
	}
	public Date getLastSynchronizationDate() {
		return lastSynchronizationDate;
	}
	public void setLastSynchronizationDate(Date lastSynchronizationDate) {
		this.lastSynchronizationDate = lastSynchronizationDate;
	}
	public Map getCommonInterfaceInfo() {
		return commonInterfaceInfo;
	}
	public void setCommonInterfaceInfo(Map commonInterfaceInfo) {
		this.commonInterfaceInfo = commonInterfaceInfo;
	}
	public boolean getSingleSignOnEnabled() {
		return singleSignOnEnabled;
	}
	public void setSingleSignOnEnabled(boolean singleSignOnEnabled) {
		this.singleSignOnEnabled = singleSignOnEnabled;
	}

	/**
	 * Mirrors the access username into the summary username; the same pairing holds for the
	 * password below.
	 */
	@Override
	public void setAccessUsername(String username) {
	    super.setAccessUsername(username);
	    setSummaryUsername(username);
	}

    @Override
    public void setAccessPassword(String password) {
        super.setAccessPassword(password);
        setSummaryPassword(password);
    }

    public String getSummaryServiceAccountName() {
		return summaryServiceAccountName;
	}

	public void setSummaryServiceAccountName(String summaryServiceAccountName) {
		this.summaryServiceAccountName = summaryServiceAccountName;
	}

	public String getSummaryUsername() {
		return summaryUsername;
	}

	public void setSummaryUsername(String summaryUsername) {
		this.summaryUsername = summaryUsername;
	}

	public String getSummaryPassword() {
		return summaryPassword;
	}

	public void setSummaryPassword(String summaryPassword) {
		this.summaryPassword = summaryPassword;
	}

	/**
	 * Copies the address, protocol, port, credentials, check interval and
	 * single sign-on setting from the specified virtual server.
	 */
	public void copyNetworkAndAuthenticationInfoFrom(
			VMwareServerAppliance virtualServer) {
		// Copies through getters and setters, so a zero-length service account name arrives as
		// null and the setters also replace the three summary fields with the copied values. Null
		// source values are copied as well, unlike in copyValuesFrom.
		if (virtualServer != null) {
			this.ipAddress = virtualServer.getIpAddress();
			this.protocol = virtualServer.getProtocol();
			this.tcpPortNumber = virtualServer.getTcpPortNumber();
			this.setServiceAccountName(virtualServer.getServiceAccountName());
			this.setAccessUsername(virtualServer.getAccessUsername());
			this.setAccessPassword(virtualServer.getAccessPassword());
			this.checkInterval = virtualServer.getCheckInterval();
			this.singleSignOnEnabled = virtualServer.getSingleSignOnEnabled();
		}
	}

	/**
	 * Copies non-null values from the specified CCObject. For nulls, the old
	 * value is retained unless createNew is set.
	 */
	@Override
	public void copyValuesFrom(CCObject o, boolean createNew) {

		// Returns without change for any other type, so a mismatched argument is silently ignored.
		if (o instanceof VMwareServerAppliance == false) {
			return;
		}

		super.copyValuesFrom(o, createNew);

		VMwareServerAppliance a = (VMwareServerAppliance) o;

		if (a.version != null || createNew) {
			this.version = a.version;
		}

		if (a.build != null || createNew) {
			this.build = a.build;
		}

		if (a.apiType != null || createNew) {
			this.apiType = a.apiType;
		}

		if (a.apiVersion != null || createNew) {
			this.apiVersion = a.apiVersion;
		}

		// Primitive fields such as this flag, the processor values, memory and configured are
		// copied unconditionally, since they have no null value to skip.
		this.hyperthreadingActive = a.hyperthreadingActive;
		if (a.state != null || createNew) {
			this.state = a.state;
		}

		if (a.manufacturer != null || createNew) {
		    this.manufacturer = a.manufacturer;
		}
		if (a.model != null || createNew) {
		    this.model = a.model;
		}

		this.processorSpeed = a.processorSpeed;
		this.processorCores = a.processorCores;

		if (a.processorType != null || createNew) {
		    this.processorType = a.processorType;
		}

		this.totalPhysicalMemory = a.totalPhysicalMemory;
		this.configured = a.configured;

		// Copies the field directly rather than through the setter, so the summary service account
		// name is not touched here and is handled separately below.
		if (a.serviceAccountName != null || createNew) {
			this.serviceAccountName = a.serviceAccountName;
		}

		if (a.lastSynchronizationDate != null || createNew) {
			this.lastSynchronizationDate = a.lastSynchronizationDate;
		}

		String interfaceClassName;
        // Each entry is rebuilt by loading the class named by its key, calling its public
        // no-argument constructor and copying the old interface into the new one, so the copy
        // shares no Interface objects with the source. If any listed reflective exception is
        // thrown, that entry is left out and the loop continues. The map is replaced even when the
        // source map is empty.
        if (a.commonInterfaceInfo != null) {
            this.commonInterfaceInfo = new HashMap();
            Iterator iterator = a.commonInterfaceInfo.keySet().iterator();

            while (iterator.hasNext()) {
                interfaceClassName = (String)iterator.next();

                Interface oldIntface = (Interface)a.commonInterfaceInfo.get(interfaceClassName);
                try {
                    Class interfaceClass = Class.forName(interfaceClassName);
                    Constructor constructor = interfaceClass.getConstructor();
                    Interface intface = (Interface) constructor.newInstance();
                    intface.copyValuesFrom(oldIntface, true);
                    this.commonInterfaceInfo.put(interfaceClassName, intface);
                } catch (SecurityException e) {
                    // ignore this exception
                } catch (IllegalArgumentException e) {
                    // this exception should not be encountered
                } catch (ClassNotFoundException e) {
                    // this exception should not be encountered
                } catch (NoSuchMethodException e) {
                    // this exception should not be encountered
                } catch (InstantiationException e) {
                    // this exception should not be encountered
                } catch (IllegalAccessException e) {
                    // this exception should not be encountered
                } catch (InvocationTargetException e) {
                    // this exception should not be encountered
                }
            }
        } else if (createNew) {
            // A null source map clears this one only with createNew; otherwise the existing map is
            // kept.
            this.commonInterfaceInfo = null;
        }

        // The summary fields follow the same null rule as the others, each copied independently of
        // its main counterpart.
        this.singleSignOnEnabled = a.singleSignOnEnabled;

        if (a.summaryServiceAccountName != null || createNew) {
            this.summaryServiceAccountName = a.summaryServiceAccountName;
        }

        if (a.summaryUsername != null || createNew) {
            this.summaryUsername = a.summaryUsername;
        }

        if (a.summaryPassword != null || createNew) {
            this.summaryPassword = a.summaryPassword;
        }

	}

    /**
     * Synchronizes the attribute values between the current object and the
     * specified virtual server. The primary key and ID are not updated.
     *
     * @param addVM whether to add new VMs found on the virtual server
     * @return The list of virtual machines existing in the current object that
     *         are not present in the specified virtual server object.
     */
    public List<VMwareAppliance> synchronize(VMwareServerAppliance virtualServer, boolean addVM) {
        // This base version does nothing and returns null, not an empty list; callers must handle
        // null unless the object's class overrides it, as VMwareESX does.
        return null;
    }

}
