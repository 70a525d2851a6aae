/*
 * Edits a VM KVM interface by choosing a VMware Remote Console application, or "Auto-Detect", in a
 * combo box, next to a read-only host address. collectData must fill lstApplications before
 * initComponents runs, because initComponents sorts that list and builds the combo from it. The
 * pane stores and restores the choice as an ApplicationPK, and validation always passes.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMKVMInterface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.ports.ComboPortKeySelectionListener;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.renderers.ApplicationListCellRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class VMKVMInterfacePane extends InBandKVMInterfacePane {
	
	protected JLabel lblApplication;
	protected JComboBox cmbApplication;
	protected ComboPortKeySelectionListener keySelManager;
	/**
	 * Holds only the applications kept by collectData; it is null until collectData has run.
	 */
	protected List lstApplications;
	
	public VMKVMInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
	}

	@Override
	public void initComponents() {
		lblIPAddress = new JLabel(resource
				.getString("fld_interface_pane_ip_address_required"));
		tfHostAddress = new LimitedLengthTextField(255);
		tfHostAddress
				.putClientProperty("help_page", "inBandInterfaceDialog.html#ipAddress");
		addInput(lblIPAddress, tfHostAddress);
		
		lblApplication = new JLabel(resource.getString("fld_application_name_required"));
		// Sorts by application name; an Application with a null name would make compareTo throw.
		Collections.sort(lstApplications, new Comparator() {
			public int compare(Object o1, Object o2) {
				return (((Application)o1).getName()).compareTo(((Application)o2).getName());
			}
		});
		cmbApplication = new JComboBox(lstApplications.toArray());
		// Index 0 holds a plain String, not an Application, so the combo mixes item types;
		// getApplicationPK returns null for it and setApplicationPK(null) selects it.
		cmbApplication.insertItemAt("Auto-Detect", 0);
		keySelManager = new ComboPortKeySelectionListener();
		cmbApplication.setKeySelectionManager(keySelManager);
		cmbApplication.putClientProperty("help_page",	"applicationInterface.html#application");
		cmbApplication.setRenderer(new ApplicationListCellRenderer());
		cmbApplication.setSelectedIndex(0);
		addInput(lblApplication, cmbApplication);
		advanceRow();
	}

	@Override
	public String validateInputsImpl() {
		// No checks at all: every input is accepted.
		return null;
	}
	
	/** Loads the VMware Remote Console applications offered in the application combo box */
	protected void collectData() {
		// The server's application list is copied before filtering, and only entries whose name
		// exactly equals "VMware Remote Console" are kept.
		List allApplications = new ArrayList(ctx.getAccess().getApplicationAccess().getAllApplications());
		lstApplications = new ArrayList();
		Iterator it = allApplications.iterator();
		while (it.hasNext()) {
			Application application = (Application) it.next();
			// The literal is on the left, so an application with a null name is skipped instead of
			// throwing.
			if ("VMware Remote Console".equals(application.getName())) {
				lstApplications.add(application);
			}
		}		
	}
	
	public ApplicationPK getApplicationPK() {
		if (cmbApplication.getSelectedItem() instanceof Application) {
			Application selected = (Application) cmbApplication
					.getSelectedItem();
			if (selected != null) {
				return (ApplicationPK) selected.getPrimaryKey();
			}
		}
		return null;
	}
	
	/**
	 * A null key selects "Auto-Detect"; the loop still runs but finds no match, since getItemAt(0)
	 * is not an Application. A key that matches no item leaves the current selection unchanged.
	 */
	public void setApplicationPK(ApplicationPK applicationPK) {
		if (applicationPK == null) {
			cmbApplication.setSelectedIndex(0);
		}
		for (int i = 0; i < cmbApplication.getItemCount(); i++)
			if (cmbApplication.getItemAt(i) instanceof Application)
				if (((Application) cmbApplication.getItemAt(i))
						.getPrimaryKey().equals(applicationPK)) {
					cmbApplication.setSelectedIndex(i);
					return;
				}
	}

	@Override
	protected void disableControls() {
		tfHostAddress.setEditable(false);
		tfHostAddress.setEnabled(false);
	}
	
	/**
	 * Does not call the parent's version; it sets only the name, host address, description and
	 * application.
	 */
	@Override
	protected void populateInterfaceProperties() {
		VMKVMInterface vmKvmInterface = (VMKVMInterface) iface;
		setInterfaceName(vmKvmInterface.getInterfaceName());
		setHostAddress(vmKvmInterface.getHostAddress());
		setDescription(vmKvmInterface.getDescription());
		setApplicationPK(vmKvmInterface.getApplicationPK());
	}

	@Override
	public Interface getInterface() {
		// The host address is not copied back here, which matches its read-only field.
		VMKVMInterface vmKVMInterface = (VMKVMInterface) iface;
		vmKVMInterface.setInterfaceName(getInterfaceName());
		vmKVMInterface.setDescription(getDescription());
		vmKVMInterface.setApplicationPK(getApplicationPK());
		return vmKVMInterface;
	}
	

}
