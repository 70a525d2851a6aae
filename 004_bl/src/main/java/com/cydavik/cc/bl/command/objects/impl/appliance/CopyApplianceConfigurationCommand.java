/*
 * Carries the request to copy one appliance's configuration, optionally from a stored backup of
 * it, onto a list of target appliances. All three constructors end up in the four-argument one, so
 * the fields they set are assigned in one place. The group key and the task flag are left at null
 * and false, and only their setters change them.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Command instance for ALL implementations to copy an appliance configuration to the slave appliance(s)
 * 
 *
 */
public class CopyApplianceConfigurationCommand extends AbstractCommand implements SchedulableCommand
{
	private static final long serialVersionUID = 5234540790517168301L;
	
	protected AppliancePK appliancePk;
	/**
	 * Kept as the caller's list reference, not a copy, so later changes to that list show through
	 * getSlaveAppliancesPks.
	 */
	protected List lstSlaveAppliancesPks;
	private ApplianceBackupPK applianceBackupPk;
	/**
	 * Null when the command is built through the three-argument constructor, because that
	 * constructor passes null here; readers must allow for that until setBackupOptions is called.
	 */
	private Map backupOptions;
	private ApplianceGroupPK applianceGroupPK;
	private boolean isTask;

	public CopyApplianceConfigurationCommand(AppliancePK appliancePk, ApplianceBackupPK applianceBackupPk, List lstSlaveAppliancesPks, Map backupOptions)
	{
		this.appliancePk = appliancePk;
		this.lstSlaveAppliancesPks = lstSlaveAppliancesPks;
		this.applianceBackupPk = applianceBackupPk;
		this.backupOptions = backupOptions;
	}
	// Copy as the client asks for it: the targets keyed by PK with their names; only the keys are sent on.
	public CopyApplianceConfigurationCommand(AppliancePK appliancePk, String applianceName, ApplianceBackupPK applianceBackupPk, HashMap<AppliancePK, String> slaveAppliances, Map backupOptions)
	{
		// The targets come out in the HashMap's key-iteration order, which need not match the
		// order the client added them in; a null map throws NullPointerException at keySet.
		this(appliancePk, applianceBackupPk, new ArrayList<AppliancePK>(slaveAppliances.keySet()), backupOptions);
	}
	// Copy without backup options, as the SSH shell asks for it.
	public CopyApplianceConfigurationCommand(AppliancePK appliancePk, ApplianceBackupPK applianceBackupPk, List lstSlaveAppliancesPks)
	{
		this(appliancePk, applianceBackupPk, lstSlaveAppliancesPks, null);
	}
	public AppliancePK getAppliancePk()
	{
		return appliancePk;
	}
	
	public List getSlaveAppliancesPks()
	{
		return lstSlaveAppliancesPks;
	}
    /**
     * @return the applianceBackupPk
     */
    public ApplianceBackupPK getApplianceBackupPk() {
        return applianceBackupPk;
    }
	public Map getBackupOptions() {
		return backupOptions;
	}
	public void setBackupOptions(Map backupOptions) {
		this.backupOptions = backupOptions;
	}
	public ApplianceGroupPK getApplianceGroupPK() {
		return applianceGroupPK;
	}
	public void setApplianceGroupPK(ApplianceGroupPK applianceGroupPK) {
		this.applianceGroupPK = applianceGroupPK;
	}	
	public boolean isTask() {
		return isTask;
	}
	public void setIsTask(boolean isTask) {
		this.isTask = isTask;
	}
}
