package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of a Telnet interface; an SSH, RDP, VIWeb or VNC key is never equal to it.
 */
public class TelnetInterfacePK extends InBandInterfacePK {

	private static final long serialVersionUID = 2355904762312066769L;

	public TelnetInterfacePK() {
		super();
	}

	public TelnetInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof TelnetInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
