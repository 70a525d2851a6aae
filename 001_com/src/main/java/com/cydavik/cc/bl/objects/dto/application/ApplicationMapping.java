/*
 * Ties an application key to an interface, port and appliance mapping and a default marker, held
 * as plain fields with get and set access and no validation.
 */
package com.cydavik.cc.bl.objects.dto.application;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;

/**
 * An application usable for an interface, port and appliance type; one can be the default.
 */
public class ApplicationMapping extends DTOObject {

	private static final long serialVersionUID = 761322867768278208L;

	private InterfaceToPortAndApplianceMapping interfaceToPortAndApplianceMapping;
	private ApplicationPK applicationPK;
	/**
	 * A Boolean, so it has three states: null until set, then TRUE or FALSE. Callers that unbox it
	 * must handle null first.
	 */
	private Boolean isDefault;

	public InterfaceToPortAndApplianceMapping getInterfaceToPortAndApplianceMapping() {
		return this.interfaceToPortAndApplianceMapping;
	}

	public void setInterfaceToPortAndApplianceMapping(InterfaceToPortAndApplianceMapping interfaceToPortAndApplianceMapping) {
		this.interfaceToPortAndApplianceMapping = interfaceToPortAndApplianceMapping;
	}

	public ApplicationPK getApplicationPK() {
		return this.applicationPK;
	}

	public void setApplicationPK(ApplicationPK applicationPK) {
		this.applicationPK = applicationPK;
	}

	public Boolean getIsDefault() {
		return this.isDefault;
	}

	/**
	 * Stores into isDefault, the field that getIsDefault reads.
	 */
	public void setIsDefualt(Boolean isDefault) {
		this.isDefault = isDefault;
	}
}
