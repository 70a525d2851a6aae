package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Collection;

/**
 * The configuration of an authentication module: its options and, for Active Directory, its trusts (ADDomainTrust).
 */
public class JaasModuleConfigurationData extends DTOObject {

	private static final long serialVersionUID = -477431608639950953L;

	/**
	 * The concrete subclass decides which option keys are read and written.
	 */
	private SecurityOptions securityOptions;
	/**
	 * Holds ADDomainTrust objects for Active Directory modules. It stays null unless set.
	 */
	private Collection moduleTrusts;

	public SecurityOptions getSecurityOptions() {
		return this.securityOptions;
	}

	public void setSecurityOptions(SecurityOptions securityOptions) {
		this.securityOptions = securityOptions;
	}

	public Collection getModuleTrusts() {
		return this.moduleTrusts;
	}

	public void setModuleTrusts(Collection moduleTrusts) {
		this.moduleTrusts = moduleTrusts;
	}
}
