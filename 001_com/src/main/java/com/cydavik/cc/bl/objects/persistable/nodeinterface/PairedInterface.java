package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

/**
 * One half of a KVM / power control pair of interfaces of the same node.
 */
public interface PairedInterface {

	public InterfacePK getPairInterfacePK();

	/**
	 * Implementers may narrow the key type. IntegrityILO2PowerControlInterface throws
	 * ClassCastException for any other key type.
	 */
	public void setPairInterfacePK(InterfacePK interfacePK);

	/**
	 * @return the class name of the other half of the pair
	 */
	public String getPairInterfaceTypeClassName();
}
