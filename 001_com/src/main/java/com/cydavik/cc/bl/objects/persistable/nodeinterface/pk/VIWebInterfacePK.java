package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of a VIWeb interface; an SSH, RDP, Telnet or VNC key is never equal to it.
 */
public class VIWebInterfacePK extends InBandInterfacePK {

	private static final long serialVersionUID = 5239369248815692033L;

	public VIWebInterfacePK() {
		super();
	}

	public VIWebInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof VIWebInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
