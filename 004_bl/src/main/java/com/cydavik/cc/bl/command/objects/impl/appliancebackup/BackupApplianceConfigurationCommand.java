/*
 * Describes a request to back up one appliance's configuration, named by its primary key, and is
 * typed as a SchedulableCommand. Only the key is set at construction. The backup name,
 * description, appliance name and override flag are filled in afterwards through setters and stay
 * null or false until then.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancebackup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.ArrayList;
import java.util.List;

/**
 * This command will be used to backup an appliance configuration.
 *
 */
public class BackupApplianceConfigurationCommand extends AbstractCommand implements SchedulableCommand {
	
	protected AppliancePK appliancePk;
	protected String name;
	protected String description;
	protected String applianceName;
	
	/**
	 * Starts false and stays false unless setOverrideBackup(true) is called, since the constructor
	 * does not touch it.
	 */
	protected boolean overrideBackup = false;
	
	private static final long serialVersionUID = 5215707005269559263L;

	public BackupApplianceConfigurationCommand(final AppliancePK appliancePk) {
		this.appliancePk = appliancePk;
	}
	
	public AppliancePK getAppliancePk() {
		return appliancePk;
	}

	public String getDescription() {
		return this.description;
	}
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * @return The ids of the devices involved in this command
	 */
	public List getDevicesIDs(){
	    // Builds a fresh one-element list from the appliance key's id on each call, so callers may
	    // change the returned list freely. If appliancePk is null, the getId call throws
	    // NullPointerException.
	    List list = new ArrayList();
	    list.add(appliancePk.getId());
	    return list;
	}
	
    /**
     * @return the overrideBackup
     */
    public boolean isOverrideBackup() {
        return overrideBackup;
    }

    /**
     * @param overrideBackup the overrideBackup to set
     */
    public void setOverrideBackup(final boolean overrideBackup) {
        this.overrideBackup = overrideBackup;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApplianceName() {
        return applianceName;
    }

    public void setApplianceName(String applianceName) {
        this.applianceName = applianceName;
    }
}
