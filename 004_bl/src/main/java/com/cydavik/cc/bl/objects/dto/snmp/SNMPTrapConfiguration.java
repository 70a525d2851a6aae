/*
 * Carries four nullable on/off flags for SNMP traps: trap creation, v3 trap creation, system log
 * and application log. The no-argument constructor leaves all four null, and the two-argument
 * constructor sets only the log flags.
 */
package com.cydavik.cc.bl.objects.dto.snmp;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class SNMPTrapConfiguration extends DTOObject{
	private static final long serialVersionUID = 3257009851878946867L;
	private Boolean isTrapCreationEnabled;
	private Boolean isSystemLogEnabled;
	private Boolean isApplicationLogEnabled;
	private Boolean isV3TrapCreationEnabled;

	public SNMPTrapConfiguration() {	
	}
	
	/**
	 * Only the two log flags are set here; both trap-creation flags stay null until their setters
	 * are called.
	 */
	public SNMPTrapConfiguration(Boolean syslogEnabled, Boolean applogEnabled){
		this.isSystemLogEnabled = syslogEnabled;
		this.isApplicationLogEnabled = applogEnabled;
	}

	public Boolean getIsApplicationLogEnabled() {
		return isApplicationLogEnabled;
	}
	public void setIsApplicationLogEnabled(Boolean applogEnabled) {
		isApplicationLogEnabled = applogEnabled;
	}
	public Boolean getIsSystemLogEnabled() {
		return isSystemLogEnabled;
	}
	public void setIsSystemLogEnabled(Boolean syslogEnabled) {
		this.isSystemLogEnabled = syslogEnabled;
	}
	public Boolean getIsTrapCreationEnabled() {
		return isTrapCreationEnabled;
	}
	/**
	 * This setter writes the flag read by getIsTrapCreationEnabled, so the getter and setter of
	 * that flag do not share a property name.
	 */
	public void setIsEnabled(Boolean enabled) {
		this.isTrapCreationEnabled = enabled;
	}

	public Boolean getIsV3TrapCreationEnabled() {
		return this.isV3TrapCreationEnabled;
	}

	public void setIsV3TrapCreationEnabled(Boolean isV3TrapCreationEnabled) {
		this.isV3TrapCreationEnabled = isV3TrapCreationEnabled;
	}
}
