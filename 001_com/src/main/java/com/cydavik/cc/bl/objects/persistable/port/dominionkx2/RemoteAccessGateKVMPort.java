package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

// kVM port for Remote Access Gate
public class RemoteAccessGateKVMPort extends DominionKX4_101KVMPort {
	/**
	 * Distinct type with no state of its own beyond DominionKX4_101KVMPort.
	 */
	private static final long serialVersionUID = 2259487847837630575L;
}
