/*
 * Holds three nullable flags that mark which groups of NOC properties an update touches.
 */
package com.cydavik.cc.bl.objects.dto.noc;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * Which parts of a NOC configuration an update changes; each starts as false.
 */
public class NOCDataForUpdate extends DTOObject {

	private static final long serialVersionUID = -626939690551155155L;

	/**
	 * All three start as Boolean.FALSE, but the setters accept null, so readers that unbox must
	 * handle null.
	 */
	private Boolean mainPropertiesForUpdate = Boolean.FALSE;
	/**
	 * Field and accessors keep the spelling "Hearrtbeat"; renaming either changes the property
	 * name seen by code that calls these accessors.
	 */
	private Boolean hearrtbeatPropertiesForUpdate = Boolean.FALSE;
	private Boolean synchPropertiesForUpdate = Boolean.FALSE;

	public Boolean getMainPropertiesForUpdate() {
		return this.mainPropertiesForUpdate;
	}

	public void setMainPropertiesForUpdate(Boolean mainPropertiesForUpdate) {
		this.mainPropertiesForUpdate = mainPropertiesForUpdate;
	}

	public Boolean getHearrtbeatPropertiesForUpdate() {
		return this.hearrtbeatPropertiesForUpdate;
	}

	public void setHearrtbeatPropertiesForUpdate(Boolean hearrtbeatPropertiesForUpdate) {
		this.hearrtbeatPropertiesForUpdate = hearrtbeatPropertiesForUpdate;
	}

	public Boolean getSynchPropertiesForUpdate() {
		return this.synchPropertiesForUpdate;
	}

	public void setSynchPropertiesForUpdate(Boolean synchPropertiesForUpdate) {
		this.synchPropertiesForUpdate = synchPropertiesForUpdate;
	}
}
