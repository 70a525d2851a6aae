/*
 * Subclass adding no state or behavior to its parent KVM port.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

// kVM port for DominionKX3-G2
public class DominionKX3G2KVMPort extends DominionKX3KVMPort {

	private static final long serialVersionUID = 952357543614660449L;

}
