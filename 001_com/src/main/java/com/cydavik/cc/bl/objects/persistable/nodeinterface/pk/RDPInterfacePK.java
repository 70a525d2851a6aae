package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of an RDP interface; an SSH, Telnet, VIWeb or VNC key is never equal to it.
 */
public class RDPInterfacePK extends InBandInterfacePK {

	private static final long serialVersionUID = -3128734855900636139L;

	public RDPInterfacePK() {
		super();
	}

	public RDPInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof RDPInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
