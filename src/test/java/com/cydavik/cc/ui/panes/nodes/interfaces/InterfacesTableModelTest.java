package com.cydavik.cc.ui.panes.nodes.interfaces;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.KVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.SSHInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX2KVMPortPK;
import com.cydavik.cc.ui.connection.FakeCommandCenter;

import org.junit.Test;

/**
 * The interfaces table of the node profile: its virtual media column is there only while a row
 * supports virtual media.
 */
public class InterfacesTableModelTest {

	static {
		// Headless so the model's client context can be built where no display is present.
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void dropsTheVirtualMediaColumnWithItsLastInterface() throws Exception {
		InterfacesTableModel model = new InterfacesTableModel(FakeCommandCenter.clientContext());
		// the KVM port of a KX II, which supports virtual media, and an in-band SSH interface
		KVMInterface kvm = new KVMInterface();
		kvm.setPrimaryKey(new KVMInterfacePK(1));
		kvm.setInterfaceName("Server 1");
		kvm.setPortPK(new DominionKX2KVMPortPK(1));
		Interface ssh = new SSHInterface();
		ssh.setPrimaryKey(new SSHInterfacePK(2));
		ssh.setInterfaceName("In-Band - SSH");
		// The KVM row alone is what brings the virtual media column; the SSH row does not support
		// it.
		model.add(new InterfacesTableModel.InterfaceInfo(kvm));
		model.add(new InterfacesTableModel.InterfaceInfo(ssh));
		// Five columns plus the virtual media column.
		assertEquals(6, model.getColumnCount());

		model.remove(kvm);

		// With only the SSH row left, no row supports virtual media and the column is gone.
		assertEquals(5, model.getColumnCount());
	}
}
