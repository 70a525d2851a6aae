package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of a VNC interface; an SSH, RDP, Telnet or VIWeb key is never equal to it.
 */
public class VNCInterfacePK extends InBandInterfacePK {

	private static final long serialVersionUID = -4251767581959503135L;

	public VNCInterfacePK() {
		super();
	}

	public VNCInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof VNCInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
