package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of an SSH interface; a Telnet, RDP, VIWeb or VNC key is never equal to it.
 */
public class SSHInterfacePK extends InBandInterfacePK {

	private static final long serialVersionUID = 4290066588277296385L;

	public SSHInterfacePK() {
		super();
	}

	public SSHInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof SSHInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
