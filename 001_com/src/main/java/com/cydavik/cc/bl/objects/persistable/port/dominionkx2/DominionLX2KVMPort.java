/*
 * Reuses DominionKX3KVMPort unchanged, adding only its own class and serialVersionUID.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

public class DominionLX2KVMPort extends DominionKX3KVMPort{
	private static final long serialVersionUID = 952357543614660448L;
}
