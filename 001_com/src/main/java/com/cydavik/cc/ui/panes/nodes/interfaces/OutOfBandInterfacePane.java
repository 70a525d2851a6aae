/*
 * Builds the device and port selectors of an out-of-band interface editor, and uses the chosen
 * port to fill the inherited application combo. collectData finds the appliance and port types
 * allowed for this interface's type. It then gathers the inactive ports of matching cached
 * appliances into lstDevices and appliancePKToPorts. initComponents reads lstDevices, so
 * collectData has to run before it. Picking a device makes ApplianceItemListener list that
 * device's ports, and picking a port makes PortItemListener list the applications mapped to its
 * type and copy the port name into the name field. getInterface writes the name, port and
 * application back into the interface object.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.dto.application.ApplicationMapping;
import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX3;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX3PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DsamPK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfaceTypePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.dsam.DsamPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.combo.ApplianceComboBox;
import com.cydavik.cc.ui.utils.renderers.PortListCellRenderer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Base out of band interface.
 */
public abstract class OutOfBandInterfacePane extends ApplicationInterfacePane {

	private static final long serialVersionUID = -3892252613235131460L;

	protected JLabel lblCydavikDevice;
	/**
	 * The device combo; its item listener rebuilds cmbCydavikPort from appliancePKToPorts.
	 */
	protected ApplianceComboBox cmbCydavikDevice;
	protected JLabel lblCydavikPort;
	/**
	 * Holds Port objects of the selected device; its item listener rebuilds cmbApplication.
	 */
	protected JComboBox cmbCydavikPort;

	/**
	 * Sorted by name in collectData; for a Dsam its parent appliance is stored, and a BladeChassis
	 * itself is not added.
	 */
	protected List lstDevices; // list of devices with free ports
	protected Collection collApplicationMappings;
	protected Collection interfaceToPortAndApplianceMappings;
	/**
	 * One entry is added per matching mapping, so a type can appear more than once; it is only
	 * queried with contains.
	 */
	protected List lstApplianceTypes;
	/**
	 * Maps an appliance type PK to the distinct port type PKs allowed for this interface's type.
	 */
	protected Map applianceTypeToPortTypes;
	/**
	 * Key is the parent appliance PK for BladeChassis and Dsam ports and the appliance's own PK
	 * otherwise; value is a list of usable inactive ports.
	 */
	protected Map appliancePKToPorts;
	/**
	 * Built from the inherited lstApplications so PortItemListener can turn a mapping's
	 * ApplicationPK into an Application.
	 */
	protected Map applicationPKToApplication;

	// Event listeners
	protected PortItemListener portItemListener;
	protected ApplianceItemListener applianceItemListener;

	/**
	 * Compared with mapping application ids in PortItemListener: this one is hidden for a
	 * DominionSX2 below version 21, HKC_APPLICATION_ID for a DominionKX3 below 33.
	 */
	public static final int HSC_APPLICATION_ID = 20;
	public static final int HKC_APPLICATION_ID = 201;

	public OutOfBandInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
	}

	protected void collectData() {
		super.collectData();
		lstDevices = new ArrayList();
		appliancePKToPorts = new HashMap();
		lstApplianceTypes = new ArrayList();
		applianceTypeToPortTypes = new HashMap();

		// Kept for PortItemListener, which filters these mappings each time a port is chosen.
		collApplicationMappings = ctx.getAccess().getApplicationAccess().findAllApplicationMappings();
		interfaceToPortAndApplianceMappings = ctx.getAccess().getNodeAccess().getInterfaceToPortAndApplianceMapping();
		Iterator mappingsIter = interfaceToPortAndApplianceMappings.iterator();
		while (mappingsIter.hasNext()) {
			InterfaceToPortAndApplianceMapping mapping = (InterfaceToPortAndApplianceMapping) mappingsIter.next();

			InterfaceTypePK interfaceTypePK = (InterfaceTypePK) mapping.getInterfaceType().getPrimaryKey();
			ApplianceType applianceType = mapping.getApplianceType();
			PortType portType = mapping.getPortType();

			// for each InterfaceToPortAndApplianceMapping object
			// create mapping between ApplianceTypePK and PortTypePK
			if (portType != null && interfaceTypePK.equals(iface.getType().getPrimaryKey())) {

				// Mappings without a port type or for another interface type are skipped, so they
				// add no appliance type.
				lstApplianceTypes.add(applianceType.getPrimaryKey());
				Collection portTypesForAppliance = (Collection) applianceTypeToPortTypes
						.get(applianceType.getPrimaryKey());
				if (portTypesForAppliance == null) {
					portTypesForAppliance = new ArrayList();
				}

				if (!portTypesForAppliance.contains(portType.getPrimaryKey()))
					portTypesForAppliance.add(portType.getPrimaryKey());

				// The put is needed when the list was just created; for an existing list it stores
				// the same reference again.
				applianceTypeToPortTypes.put(applianceType.getPrimaryKey(), portTypesForAppliance);
			}
		}

		// collect all devices that have at least one free port
		Iterator it = ctx.getDevicesPortsCache().getAllAppliances().iterator();
		while (it.hasNext()) {
			Appliance appliance = (Appliance) it.next();

			if (lstApplianceTypes.contains(appliance.getApplianceTypeKey())) {

				// get only free available ports (port true state = INACTIVE)
				Collection inactivePorts = ctx.getAccess().getPortAccess().getAllInactivePorts(
						(AppliancePK) appliance.getPrimaryKey());

				// cut inactive ports by port type
				List ports = new ArrayList();
				// Never null here, because an appliance type enters lstApplianceTypes only
				// together with a map entry.
				Collection portTypes = (Collection) applianceTypeToPortTypes.get(appliance.getApplianceTypeKey());

				if (inactivePorts != null) {
					Iterator portsIterator = inactivePorts.iterator();
					while (portsIterator.hasNext()) {
						Port port = (Port) portsIterator.next();
						// Keeps only ports of an allowed type, and drops those that
						// GUIUtils.getRDMKVMPortType reports as "SECONDARY_PORT".
						if (port != null
								&& portTypes.contains(port.getPortTypePK())
								&& !"SECONDARY_PORT".equals(GUIUtils.getRDMKVMPortType(port))) {
							ports.add(port);
						}
					}
				}

				if (ports.size() > 0) {

					// collect appliance to add in lstAppliances list
					AppliancePK parentAppliancePK = (AppliancePK) appliance.getPrimaryKey();
					// get parent appliance for blade chassis and dsams
					if (appliance instanceof BladeChassis || appliance instanceof Dsam) {
						// Ports of a BladeChassis or Dsam are filed under the parent's PK, so they
						// show up when the parent is picked as the device.
						parentAppliancePK = ctx.getDevicesPortsCache()
								.getParentAppliancePK((AppliancePK) appliance.getPrimaryKey());
						if(appliance instanceof Dsam && parentAppliancePK != null) {
							Appliance parentAppliance = ctx.getDevicesPortsCache().getAppliance(parentAppliancePK);
							lstDevices.add(parentAppliance);
						}
					}
					else {
						lstDevices.add(appliance);
					}

					// The first list stored for a key is the one later merges append to. Example:
					// a parent with 2 free ports plus a Dsam under it with 3 gives 5 ports under
					// the parent's PK.
					if (appliancePKToPorts.get(parentAppliancePK) == null) {
						// add new mapping between parent appliance and ports
						appliancePKToPorts.put(parentAppliancePK, ports);
					} else {
						// add other ports to exiting mapping
						Collection addedPorts = (Collection) appliancePKToPorts.get(parentAppliancePK);
						addedPorts.addAll(ports);
					}
				}
			}
		}

		// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
		Collections.sort(lstDevices, new Comparator() {
			public int compare(Object arg0, Object arg1) {
				return ((Appliance) arg0).getName().compareTo(((Appliance) arg1).getName());
			}
		});

		applicationPKToApplication = new HashMap();
		for (int i = 0; i < lstApplications.size(); i++) {
			Application application = (Application) lstApplications.get(i);
			applicationPKToApplication.put(application.getPrimaryKey(), application);
		}
	} // collectData()

	public void initComponents() {
		super.initComponents();
		tfName.setMaxLength(STRING_LENGTH_NAME);

		// device name
		lblCydavikDevice = new JLabel(resource.getString("fld_cydavik_device_name_required"));
		cmbCydavikDevice = new ApplianceComboBox();
		cmbCydavikDevice.putClientProperty("help_page", "outOfBandInterface.html#cydavikDevice");
		applianceItemListener = new ApplianceItemListener();
		cmbCydavikDevice.addItemListener(applianceItemListener);
		addInput(lblCydavikDevice, cmbCydavikDevice);

		// port name
		lblCydavikPort = new JLabel(resource.getString("fld_cydavik_port_name_required"));
		cmbCydavikPort = new JComboBox();
		cmbCydavikPort.setRenderer(new PortListCellRenderer());
		cmbCydavikPort.putClientProperty("help_page", "outOfBandInterface.html#cydavikPort");
		portItemListener = new PortItemListener();
		cmbCydavikPort.addItemListener(portItemListener);
		addInput(lblCydavikPort, cmbCydavikPort);

		// Devices are offered in the name order set in collectData.
		cmbCydavikDevice.addAll(lstDevices);

		// With devices, nothing is preselected and port and application stay disabled until a
		// device is picked. With none, all three are disabled, and validation reports the device
		// as missing.
		if (lstDevices.size() > 0) {
			cmbCydavikDevice.setSelectedItem(null);
			cmbCydavikPort.setEnabled(false);
			cmbApplication.setEnabled(false);
		} else {
			cmbCydavikDevice.setEnabled(false);
			cmbCydavikPort.setEnabled(false);
			cmbApplication.setEnabled(false);
		}

	}

	/**
	 * Use to validate inputs during creation.
	 *
	 * @return <code>null</code> when inputs are correct, error message String
	 *         otherwise.
	 */
	protected String validateInputsImpl() {

		// Checked in the order device, port, application. The item count tells "nothing chosen"
		// apart from "nothing to choose".
		if (cmbCydavikDevice.getSelectedDevice() == null) {
			if (cmbCydavikDevice.getItemCount() > 0)
				return resource.getString("hdr_interface_pane_device_not_select");
			else
				return resource.getString("hdr_interface_pane_device_miss");
		}
		if (cmbCydavikPort.getSelectedItem() == null) {
			if (cmbCydavikPort.getItemCount() > 0)
				return resource.getString("hdr_interface_pane_port_not_select");
			else
				return resource.getString("hdr_interface_pane_port_miss");
		}
		// An "Auto-Detect" entry at index 0 counts as a choice; only -1 fails.
		if (cmbApplication.getSelectedIndex() == -1) {
			return resource.getString("hdr_interface_pane_application_miss");
		}
		return null;
	}

	/**
	 * Use to verify inputs on the last stage of EnterInputsPanel verifying.
	 *
	 * @return <code>null</code> when inputs are correct, warning message String
	 *         otherwise.
	 */
	protected String verifyInputs() {
		// Any change from the stored interface name gives a warning, not an error.
		if (!iface.getInterfaceName().equals(tfName.getText())) {
			return resource.getString("msg_warning_oob_interface_name_rename");
		}
		return null;
	}

	/**
	 * Needs a selected port; validateInputsImpl rejects the case where none is selected.
	 */
	public PortPK getPortPK() {
		Port port = (Port) cmbCydavikPort.getSelectedItem();
		return (PortPK) port.getPrimaryKey();
	}

	public Port getPort() {
		return (Port) cmbCydavikPort.getSelectedItem();
	}

	/**
	 * Walks from a BladeChassis or Dsam port to the parent appliance, then reduces each combo to
	 * the single stored entry. The port combo is rebuilt after the device is selected, so only the
	 * stored port remains in it.
	 */
	public void setPortPK(PortPK portPK) {
		Port port = ctx.getDevicesPortsCache().getPort(portPK);
		AppliancePK parentAppliancePK = port.getAppliancePK();
		if (parentAppliancePK instanceof BladeChassisPK) {
			BladeChassis bChassis = (BladeChassis) ctx.getDevicesPortsCache().getAppliance(parentAppliancePK);
			if (bChassis != null) {
				parentAppliancePK = bChassis.getParentAppliancePk();
			}
		} else if (parentAppliancePK instanceof DsamPK) {
			Dsam bDsam = (Dsam) ctx.getDevicesPortsCache().getAppliance(parentAppliancePK);
			if (bDsam != null) {
				parentAppliancePK = bDsam.getParentAppliancePk();
			}
		}
		cmbCydavikDevice.removeAllItems();
		Appliance appliance = ctx.getDevicesPortsCache().getAppliance(parentAppliancePK);
		cmbCydavikDevice.addItem(appliance);
		cmbCydavikDevice.setSelectedIndex(0);
		cmbCydavikPort.removeAllItems();
		cmbCydavikPort.addItem(port);
		cmbCydavikPort.setSelectedIndex(0);
	}

	/**
	 * The application combo stays editable unless GUIUtils.hasSecondaryPort is true for this
	 * interface.
	 */
	protected void disableControls() {
		cmbCydavikPort.setEnabled(false);
		cmbCydavikDevice.setEnabled(false);
		if (GUIUtils.hasSecondaryPort(ctx, (InterfacePK) getInterface().getPrimaryKey())) {
			cmbApplication.setEnabled(false);
		}
	}

	// //////////////////////////////////////////////////////////////////////////////
	// Event listeners
	// //////////////////////////////////////////////////////////////////////////////

	private class ApplianceItemListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {

			// Rebuilds the port list for whichever item the event carries; getStateChange is not
			// checked.
			Appliance selectedAppliance = (Appliance) e.getItem();
			cmbCydavikPort.removeAllItems();

			Collection appliancePorts = (Collection) appliancePKToPorts.get(selectedAppliance.getPrimaryKey());
			// Copies the stored ports so that sorting does not reorder the list held in
			// appliancePKToPorts.
			List lstPorts = new ArrayList();
			if (appliancePorts != null) {
				Iterator ite = appliancePorts.iterator();
				while (ite.hasNext()) {
					Port port = (Port) ite.next();
					lstPorts.add(port);
				}
			}

			Collections.sort(lstPorts, new Comparator() {
				public int compare(Object arg0, Object arg1) {
					return ((Port) arg0).getPortName().compareTo(((Port) arg1).getPortName());
				}
			});

			Iterator ite = lstPorts.iterator();
			while (ite.hasNext()) {
				Port port = (Port) ite.next();
				cmbCydavikPort.addItem(port);
			}
			// Enabled only when ports exist, and left unselected so the user must pick one. If the
			// device combo has no selection, port and application are disabled.
			cmbCydavikPort.setEnabled(cmbCydavikPort.getItemCount() > 0);
			cmbCydavikPort.setSelectedItem(null);
			if(cmbCydavikDevice.getSelectedItem() == null) {
				cmbCydavikPort.setEnabled(false);
				cmbApplication.setEnabled(false);
			}
		}
	}

	private class PortItemListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {

			Port selectedPort = (Port) e.getItem();
			cmbApplication.removeAllItems();

			// get mapping from PortPK to ApplicationMapping
			// add Application object into combo
			List lstApps = new ArrayList();
			// Firmware "major.minor..." is encoded as major*10+minor; "3.3.1" gives 33 and "2.1"
			// gives 21. It stays 0 for other appliances, and the version checks below do not apply
			// to them.
			Integer version = 0;
			Appliance appliance = null;

			AppliancePK appliancePk = selectedPort.getAppliancePK();
			if (appliancePk != null
					&& (appliancePk instanceof DominionSX2PK || appliancePk instanceof DominionKX3PK)) {
				appliance = ctx.getDevicesPortsCache().getAppliance(appliancePk);
				String verString = appliance.getFirmwareVersion();
				String[] verParts = verString.split("\\.");
				version = Integer.parseInt(verParts[0]) * 10 + Integer.parseInt(verParts[1]);
			}

			Iterator it = collApplicationMappings.iterator();
			ApplicationPK defaultAppicationPK = null;
			while (it.hasNext()) {
				ApplicationMapping mapping = (ApplicationMapping) it.next();

				// A mapping applies when its port type equals the selected port's type and its
				// interface type equals this interface's type.
				if ((mapping.getInterfaceToPortAndApplianceMapping().getPortType() != null)
						&& mapping.getInterfaceToPortAndApplianceMapping().getPortType().getPrimaryKey()
								.equals(selectedPort.getPortTypePK())
						&& iface.getType().getPrimaryKey()
								.equals(mapping.getInterfaceToPortAndApplianceMapping().getInterfaceType().getPrimaryKey())) {

					// Example: a DominionSX2 on firmware 2.0 gives 20, which is below 21, so
					// application id 20 is left out.
					if ((appliance != null && appliance instanceof DominionSX2 && mapping.getApplicationPK() != null
							&& mapping.getApplicationPK().getId().intValue() == HSC_APPLICATION_ID && version
							.intValue() < 21)
							|| (appliance != null && appliance instanceof DominionKX3
									&& mapping.getApplicationPK() != null
									&& mapping.getApplicationPK().getId().intValue() == HKC_APPLICATION_ID && version
									.intValue() < 33)) {
						// application not supported by this firmware version
					} else {
						lstApps.add(applicationPKToApplication.get(mapping.getApplicationPK()));

						// If several matching mappings are marked default, the last one wins.
						if (mapping.getIsDefault()) {
							defaultAppicationPK = mapping.getApplicationPK();
						}
					}
				}
			}

			Collections.sort(lstApps, new Comparator() {
				public int compare(Object arg0, Object arg1) {
					return ((Application) arg0).getName().compareTo(((Application) arg1).getName());
				}
			});

			Iterator iter = lstApps.iterator();
			while (iter.hasNext()) {
				Application application = (Application) iter.next();
				cmbApplication.addItem(application);
			}

			// add AutoDetect item
			if (selectedPort.getPrimaryKey() != null && !(selectedPort instanceof DsamPort)) {
				cmbApplication.insertItemAt("Auto-Detect", 0);
			}

			// Enabling depends on the size of the inherited lstApplications, not on how many
			// entries the combo now holds.
			cmbApplication.setEnabled(lstApplications.size() > 1);
			// select default index
			cmbApplication.setSelectedIndex(0);

			// Set the default application name
			if (defaultAppicationPK != null) {
				// A default mapping overrides the index-0 selection.
				setApplicationPK(defaultAppicationPK);
			}

			// now update interface's name
			tfName.setText(selectedPort.getPortName());
		}
	}

	// //////////////////////////////////////////////////////////////////////////////
	// Property managment
	// //////////////////////////////////////////////////////////////////////////////

	protected void populateInterfaceProperties() {
		super.populateInterfaceProperties();

		OutOfBandInterface outOfBandInterface = (OutOfBandInterface) iface;

		setInterfaceName(outOfBandInterface.getInterfaceName());
		setPortPK(outOfBandInterface.getPortPK());
		// The application is set after the port because selecting the port refills the application
		// combo.
		setApplicationPK(outOfBandInterface.getApplicationPK());
	}

	public Interface getInterface() {
		// Copies the current widget values into the interface object returned by the superclass;
		// getPortPK needs a selected port.
		OutOfBandInterface outOfBandInterface = (OutOfBandInterface) super.getInterface();

		outOfBandInterface.setInterfaceName(getInterfaceName());
		outOfBandInterface.setPortPK(getPortPK());
		outOfBandInterface.setApplicationPK(getApplicationPK());

		return outOfBandInterface;
	}

}
