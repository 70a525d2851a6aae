package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

/**
 * KVM port of a Dominion ViX.
 */
public class DominionViXKVMPort extends DominionKX3KVMPort {

	private static final long serialVersionUID = 8821151803954854445L;

	/**
	 * Key handling is inherited, so its key must be a DominionKX3KVMPortPK.
	 */
	public DominionViXKVMPort() {
	}
}
