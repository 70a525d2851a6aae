package com.cydavik.cc.bl.objects.dto.noc;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * The passcodes exchanged when a NOC is added: the one of this CommandCenter and the one of the NOC.
 */
public class NOCConfigurationPasscodesObject extends DTOObject {

	private static final long serialVersionUID = -1042472495911541885L;

	/**
	 * Both start null. This object only carries the pair and compares nothing.
	 */
	private String sgPasscode;
	private String nocPasscode;

	public String getSgPasscode() {
		return this.sgPasscode;
	}

	public void setSgPasscode(String sgPasscode) {
		this.sgPasscode = sgPasscode;
	}

	public String getNocPasscode() {
		return this.nocPasscode;
	}

	public void setNocPasscode(String nocPasscode) {
		this.nocPasscode = nocPasscode;
	}
}
