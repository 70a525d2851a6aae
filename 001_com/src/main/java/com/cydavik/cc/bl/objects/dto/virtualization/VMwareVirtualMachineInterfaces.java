/*
 * Holds three primitive flags, one per interface type, each false on a new instance and never
 * null; setting one has no effect on the others.
 */
package com.cydavik.cc.bl.objects.dto.virtualization;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * Which in-band interfaces (RDP, VNC, SSH) to create for virtual machines.
 */
public class VMwareVirtualMachineInterfaces extends DTOObject {

	private static final long serialVersionUID = -1039410900794867789L;

	private boolean rdpChecked;
	private boolean vncChecked;
	private boolean sshChecked;

	public boolean isRdpChecked() {
		return this.rdpChecked;
	}

	public void setRdpChecked(boolean rdpChecked) {
		this.rdpChecked = rdpChecked;
	}

	public boolean isVncChecked() {
		return this.vncChecked;
	}

	public void setVncChecked(boolean vncChecked) {
		this.vncChecked = vncChecked;
	}

	public boolean isSshChecked() {
		return this.sshChecked;
	}

	public void setSshChecked(boolean sshChecked) {
		this.sshChecked = sshChecked;
	}
}
