/*
 * Base for strategies that judge the interface selected in the nodes pane: subclasses must
 * implement shouldEnable and can call getSelectedInterfacePK, which returns null unless the
 * selected manager equals 1.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.OutOfBandInterfacePK;
import com.cydavik.cc.ui.CCContext;

public abstract class InterfaceMenuStrategy extends DefaultMenuStrategy {

	public InterfaceMenuStrategy(CCContext ctx) {
		super(ctx);
	}

	abstract public boolean shouldEnable();

	protected InterfacePK getSelectedInterfacePK() {
		int manager = ctx.getMainPane().getSelectedManager();
		InterfacePK interfacePK = null;
		// an interface can only be selected while the nodes manager is shown
		if (manager == 1) {
			interfacePK = ctx.getMainPane().getNodesPane().getSelectedInterfacePk();
		}
		return interfacePK;
	}

	/**
	 * True only for an out-of-band key whose cached interface is a KVM interface marked as the
	 * secondary KVM interface; any other case, including no selection, gives false.
	 */
	public boolean hasSecondaryPort() {
		InterfacePK interfacePK = getSelectedInterfacePK();
		if (interfacePK != null && interfacePK instanceof OutOfBandInterfacePK) {
			Interface iface = ctx.getNodesCache().getInterface(interfacePK);
			if (iface instanceof KVMInterface) {
				KVMInterface kvmInterface = (KVMInterface) iface;
				if ("SECONDARY_KVM_INTERFACE".equals(kvmInterface.getInterfaceDualProperty())) {
					return true;
				}
			}
		}

		return false;
	}

}
