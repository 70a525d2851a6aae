/*
 * Builds the editing pane for a power-control interface that binds a node to one outlet of a power
 * strip or PDU, optionally reached through the managing-device port that the power strip hangs
 * off. collectData scans the cached appliances and fills the managing-device list, the
 * power-strip/PDU list and a map from appliance key to candidate ports. initComponents then loads
 * four chained combo boxes from those lists. One shared item listener keeps the combos consistent
 * by narrowing or back-selecting the others whenever one changes. populateInterfaceProperties
 * preloads the stored selections, and getInterface writes the chosen managing and outlet port keys
 * back.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.PX2;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.SNMPPdu;
import com.cydavik.cc.bl.objects.persistable.appliance.ServerTechPdu;
import com.cydavik.cc.bl.objects.persistable.appliance.ServerTechProX;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionpx.pk.DominionPXOutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.snmppdu.pk.SNMPPduOutletPortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.combo.ApplianceComboBox;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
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
 * Interface Pane for a Power Strip Power Control
 */


public class PowerStripPowerControlInterfacePane extends BaseInterfacePane  {
	   
	private static final long serialVersionUID = 4649071686124580725L;
	 protected JLabel lblManagingDevice;
	 protected ApplianceComboBox cmbManagingDevice;
	 protected JLabel lblManagingPort;
	 protected JComboBox cmbManagingPort;
	 protected JLabel lblPowerStrip;
	 protected ApplianceComboBox cmbPowerStrip;
	 protected JLabel lblOutletPort;
	 protected JComboBox cmbOutletPort;
     
     /**
      * Distinct appliances that own a port some PowerStrip is connected to; filled only by
      * collectData.
      */
     protected List lstManagingDevices;
     /**
      * Every PowerStrip whose connection resolves to a cached port, plus every DominionPX and
      * SNMPPdu appliance.
      */
     protected List lstPowerStripDevices;
     protected List lstInternalPowerStrips;
     /**
      * Appliance key to List of Port. Power strip and PDU keys map to their free outlet ports;
      * managing device keys map only to those of their ports that have a power strip connected.
      */
     protected Map appliancePKToPorts;
     
     /**
      * NOT_SELECTED is placed first in each combo to mean "no choice". The other four are
      * pseudo-devices in the managing-device combo, standing for PDU families that need no
      * managing port.
      */
     private static final Object NOT_SELECTED = " ";
     private static final Object DOMINION_PX = "Dominion PX";
     private static final Object SNMPPDU_PX2 = "Cydavik PX iPDU";
     private static final Object SNMPPDU_SERVERTECHPDU = "ServerTech PDU";
     private static final Object SNMPPDU_SERVERTECHPROX = "ServerTech PRO3X";
     
	public PowerStripPowerControlInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
	}
	
	/**
	 * Walks every port key of the appliance through the ports cache and keeps only OutletPort
	 * instances. An outlet already bound to a different power-control interface is dropped. One
	 * bound to the interface being edited is kept, so its current assignment can still be shown
	 * and selected.
	 */
	private List getOutletPorts(Appliance appliance) {
		Collection portPKs = this.ctx.getDevicesPortsCache().getAppliancePortPKs((AppliancePK)appliance.getPrimaryKey());
		Iterator portsIterator = portPKs.iterator();
		List ports = new ArrayList();
		while (portsIterator.hasNext()) {
			Port port = this.ctx.getDevicesPortsCache().getPort((PortPK)portsIterator.next());
			if (port instanceof OutletPort) {
				Collection powerControlInterfacesForOutlet = this.ctx.getNodesCache().getPowerStripPowerControlInterfacesPkForPortPk((PortPK)port.getPrimaryKey());
				// Skip outlets already used by another power control interface
				if (!powerControlInterfacesForOutlet.isEmpty() && !powerControlInterfacesForOutlet.contains(this.iface.getPrimaryKey())) {
					continue;
				} 
				ports.add(port);
			}
		}
		return ports;
	}
	
	/**
	 * Keeps the appliance's ports whose key is in managingPortPKs, that is, ports with a power
	 * strip connected. Keys the cache cannot resolve to a port are skipped.
	 */
	private List getManagingPortsForAppliance(Appliance appliance, List managingPortPKs) {
		Collection portPKs = this.ctx.getDevicesPortsCache().getAppliancePortPKs((AppliancePK)appliance.getPrimaryKey());
		Iterator portsIterator = portPKs.iterator();
		List ports = new ArrayList();
		while(portsIterator.hasNext()) {
			PortPK portPk = (PortPK)portsIterator.next();
			Port port = this.ctx.getDevicesPortsCache().getPort(portPk);
            if (port != null && managingPortPKs.contains(port.getPrimaryKey())) {
                ports.add(port);
            }
		}
		return ports;
	}
		
	@Override
	protected void collectData() {
		// Fresh containers on each call, so a repeated collectData does not add entries twice.
		lstManagingDevices = new ArrayList();
		lstPowerStripDevices = new ArrayList();
		lstInternalPowerStrips = new ArrayList();
		appliancePKToPorts = new HashMap();
		List managingPortPks = new ArrayList();
		for (Iterator it = this.ctx.getDevicesPortsCache().getAllAppliances().iterator(); it.hasNext();) {
			Appliance appliance = (Appliance)it.next();
			if (appliance instanceof PowerStrip) {
				// Power strips with no connection are left out entirely and cannot be chosen in
				// this pane.
				if (((PowerStrip) appliance).getConnectedTo() != null) {
					PortPK connectedPortPK = ((PowerStrip) appliance).getConnectedTo();
					Port connectedPort = this.ctx.getDevicesPortsCache().getPort(connectedPortPK);
					// A connection that points at an uncached port drops the strip from every
					// list.
					if (connectedPort == null) continue;
					Appliance managingAppliance = this.ctx.getDevicesPortsCache().getAppliance(connectedPort.getAppliancePK());
					// Collected across all strips. The complete set is needed by the second loop
					// below.
					managingPortPks.add(connectedPortPK);
					lstPowerStripDevices.add(appliance);
					appliancePKToPorts.put(appliance.getPrimaryKey(), getOutletPorts(appliance));
					// Several strips can hang off one device, so the device is added only once.
					if (!lstManagingDevices.contains(managingAppliance)) {
						lstManagingDevices.add(managingAppliance);
					}
				}
			} else if (appliance instanceof DominionPX || appliance instanceof SNMPPdu) {
				lstPowerStripDevices.add(appliance);
				appliancePKToPorts.put(appliance.getPrimaryKey(), getOutletPorts(appliance));
			} 
		}
		// Runs only after the scan, when managingPortPks holds every connected port. Managing
		// device keys go into the same map as the strip keys.
		for (Iterator iter = lstManagingDevices.iterator(); iter.hasNext();) {
			Appliance managingDevice = (Appliance)iter.next();
			appliancePKToPorts.put(managingDevice.getPrimaryKey(), getManagingPortsForAppliance(managingDevice, managingPortPks));
		}
	}

	@Override
	protected void initComponents() {


		// Each label/combo pair is registered through addInput, with a help anchor stored as a
		// client property.
		lblManagingDevice = new JLabel(resource.getString("fld_managing_device_name_required"));
		cmbManagingDevice = new ApplianceComboBox();
		cmbManagingDevice.putClientProperty("help_page", "powerStripInterface.html#managingDevice");
		addInput(lblManagingDevice, cmbManagingDevice);

		lblManagingPort = new JLabel(resource.getString("fld_managing_port_name_required"));
		cmbManagingPort = new JComboBox();
		cmbManagingPort.setRenderer(new PortListCellRenderer());
		this.cmbManagingPort.setName("man");
		cmbManagingPort.putClientProperty("help_page", "powerStripInterface.html#managingPort");
		addInput(lblManagingPort, cmbManagingPort);

		lblPowerStrip = new JLabel(resource.getString("fld_power_strip_name_required"));
		cmbPowerStrip = new ApplianceComboBox();
		cmbPowerStrip.putClientProperty("help_page", "powerStripInterface.html#powerStrip");
		addInput(lblPowerStrip, cmbPowerStrip);

		lblOutletPort = new JLabel(resource.getString("fld_outlet_port_name_required"));
		cmbOutletPort = new JComboBox();
		cmbOutletPort.setRenderer(new PortListCellRenderer());
		cmbOutletPort.putClientProperty("help_page", "powerStripInterface.html#outletPort");
		addInput(lblOutletPort, cmbOutletPort);
		
		// Order is NOT_SELECTED at index 0, then the real managing devices, then a pseudo entry
		// for each PDU family present. Example: two DominionPX units and no PX2 give " ", the
		// devices, "Dominion PX".
		cmbManagingDevice.addItem(NOT_SELECTED);
		cmbManagingDevice.addAll(lstManagingDevices);
		boolean containsPX = containsDominionPX(lstPowerStripDevices);
		if (containsPX)
			cmbManagingDevice.addItem(DOMINION_PX);
		
		boolean containsPX2 = containsPX2(lstPowerStripDevices);
		if (containsPX2)
			cmbManagingDevice.addItem(SNMPPDU_PX2);

		boolean containsST = containsServerTechPdu(lstPowerStripDevices);
		if (containsST)
			cmbManagingDevice.addItem(SNMPPDU_SERVERTECHPDU);
		
		boolean containsPROX = containsServerTechProX(lstPowerStripDevices);
		if (containsPROX) {
			cmbManagingDevice.addItem(SNMPPDU_SERVERTECHPROX);
		}
		
		// Listeners are attached only after the combos are filled, so the initial addItem calls do
		// not run the cascading handler. With nothing to manage, both managing combos are disabled
		// and only the strip list is offered.
		if (lstManagingDevices.size() > 0 || containsPX || containsPX2 || containsST) {
			this.initManagedPorts();
			this.initPowerStrips();
			this.initItemListeners();
			cmbManagingDevice.setSelectedIndex(0);
		} else{
			cmbManagingDevice.setEnabled(false);
			cmbManagingPort.setEnabled(false);
			this.initPowerStrips();
			this.initItemListeners();
		}
	    
	}
	
	/**
	 * Returns true at the first DominionPX found; a null or empty list gives false.
	 */
	private boolean containsDominionPX(List pdus) {
		if (pdus == null) 
			return false;

		for (Iterator it = pdus.iterator(); it.hasNext();) {
			if (it.next() instanceof DominionPX)
				return true;
		}
		return false;
	}
	
	/**
	 * Same scan as containsDominionPX, matching PX2.
	 */
	private boolean containsPX2(List pdus) {
		if (pdus == null) 
			return false;

		for (Iterator it = pdus.iterator(); it.hasNext();) {
			if (it.next() instanceof PX2)
				return true;
		}
		return false;
	}
	
	/**
	 * Same scan, matching ServerTechPdu.
	 */
	private boolean containsServerTechPdu(List pdus) {
		if (pdus == null) 
			return false;

		for (Iterator it = pdus.iterator(); it.hasNext();) {
			if (it.next() instanceof ServerTechPdu)
				return true;
		}
		return false;
	}
	
	/**
	 * Same scan, matching ServerTechProX.
	 */
	private boolean containsServerTechProX(List pdus) {
		if (pdus == null) 
			return false;

		for (Iterator it = pdus.iterator(); it.hasNext();) {
			if (it.next() instanceof ServerTechProX)
				return true;
		}
		return false;
	}
	
	/**
	 * A single instance serves all four combos, so the handler can detach and reattach itself by
	 * reference.
	 */
	private void initItemListeners() {
		CombosItemListener combosItemListener = new CombosItemListener();
		this.cmbManagingDevice.addItemListener(combosItemListener);
		this.cmbPowerStrip.addItemListener(combosItemListener);
		this.cmbManagingPort.addItemListener(combosItemListener);
		this.cmbOutletPort.addItemListener(combosItemListener);
	}
	
	/**
	 * Restores the full strip list after a narrowing step.
	 */
	private void initPowerStrips() {
		this.cmbPowerStrip.removeAllItems();
		this.cmbPowerStrip.addItem(NOT_SELECTED);
		this.cmbPowerStrip.addAll(lstPowerStripDevices);
	}
	
	/**
	 * With a sentinel or pseudo entry in the strip combo, the outlet combo is just emptied.
	 * Otherwise the selected appliance's outlets are listed after NOT_SELECTED, ordered by
	 * HierComparator on port name.
	 */
	private void initOutlets() {
		if (NOT_SELECTED.equals(this.cmbPowerStrip.getSelectedItem())
			|| DOMINION_PX.equals(this.cmbPowerStrip.getSelectedItem())
			|| SNMPPDU_PX2.equals(this.cmbPowerStrip.getSelectedItem())
		    || SNMPPDU_SERVERTECHPROX.equals(this.cmbPowerStrip.getSelectedItem())
		    || SNMPPDU_SERVERTECHPDU.equals(this.cmbPowerStrip.getSelectedItem())){
			
			this.cmbOutletPort.removeAllItems();
			return;
		}
		
		Appliance selectedPowerStripAppliance = (Appliance)this.cmbPowerStrip.getSelectedItem();
		this.cmbOutletPort.removeAllItems();
		this.cmbOutletPort.addItem(NOT_SELECTED);
		List outletPorts = (List)this.appliancePKToPorts.get(selectedPowerStripAppliance.getPrimaryKey());
		// Collections.sort reorders the list held in appliancePKToPorts itself, not a copy.
		Collections.sort(outletPorts, new Comparator(){
			public int compare(Object first, Object second) {
				return HierComparator.getInstance().compare(((Port)first).getPortName(), ((Port)second).getPortName());
			}
		});
		for (Iterator ite = outletPorts.iterator(); ite.hasNext();) {
			Port port = (Port) ite.next();
			this.cmbOutletPort.addItem(port);
		}
	}
	
	/**
	 * Lists the managing ports of every managing device, in device order, without sorting, after
	 * NOT_SELECTED.
	 */
	private void initManagedPorts() {
        this.cmbManagingPort.removeAllItems();
		this.cmbManagingPort.addItem(NOT_SELECTED);
		List allAppliancePorts = new ArrayList();
		for (Iterator iter = lstManagingDevices.iterator(); iter.hasNext();) {
			Appliance appliance = (Appliance)iter.next();
			List ports = (List)this.appliancePKToPorts.get(appliance.getPrimaryKey());
			allAppliancePorts.addAll(ports);
		}
		
		for (Iterator ite = allAppliancePorts.iterator(); ite.hasNext();) {
			Port port = (Port) ite.next();
			this.cmbManagingPort.addItem(port);
		}		
	}
	
	
	/**
	 * A null key resets both managing combos. Otherwise the owning device is selected first. That
	 * fires the listener, which reloads the port combo with that device's ports, so the port loop
	 * then finds the key among them.
	 */
	public void setManagingPortPk(PortPK managingPortPk) {
		if (managingPortPk == null) {
			this.cmbManagingDevice.setSelectedItem(NOT_SELECTED);
			this.cmbManagingPort.setSelectedItem(NOT_SELECTED);
			return;
		}
		Port port = ctx.getDevicesPortsCache().getPort(managingPortPk);
		for (int i = 0; i < this.cmbManagingDevice.getItemCount(); i++) {
			if (this.cmbManagingDevice.getItemAt(i) instanceof Appliance) {
				Appliance appliance = (Appliance)this.cmbManagingDevice.getItemAt(i);
				if (appliance.getPrimaryKey().equals(port.getAppliancePK())) {
					this.cmbManagingDevice.setSelectedIndex(i);
					break;
				}
			}
		}
		for (int i = 0; i < this.cmbManagingPort.getItemCount(); i++) {
			if (this.cmbManagingPort.getItemAt(i) instanceof Port) {
				Port currentPort = (Port)this.cmbManagingPort.getItemAt(i);
				if (currentPort.getPrimaryKey().equals(managingPortPk))
					this.cmbManagingPort.setSelectedIndex(i);
			}
		}
	}
	
	/**
	 * Selects the owning strip first. Through the listener this reloads the outlet combo with that
	 * strip's outlets, and the outlet loop then selects the matching key.
	 */
	public void setOutletPortPk(PortPK outletPortPk) {
		Port port = ctx.getDevicesPortsCache().getPort(outletPortPk);
		for (int i = 0; i < this.cmbPowerStrip.getItemCount(); i++) {
			if (this.cmbPowerStrip.getItemAt(i) instanceof Appliance) {
				Appliance appliance = (Appliance)this.cmbPowerStrip.getItemAt(i);
				if (appliance.getPrimaryKey().equals(port.getAppliancePK())) {
					this.cmbPowerStrip.setSelectedIndex(i);
					break;
				}
			}
		}
		for (int i = 0; i < this.cmbOutletPort.getItemCount(); i++) {
			if (this.cmbOutletPort.getItemAt(i) instanceof Port) {
				Port currentPort = (Port)this.cmbOutletPort.getItemAt(i);
				if (currentPort.getPrimaryKey().equals(outletPortPk))
					this.cmbOutletPort.setSelectedIndex(i);
			}
		}
	}
	
	/**
	 * Returns a key only when a real Port is selected. NOT_SELECTED or an empty combo gives null.
	 */
	public PortPK getManagingPortPk() {
		if (this.cmbManagingPort.getSelectedItem() instanceof Port) {
			Port port = (Port)this.cmbManagingPort.getSelectedItem(); 
			if (port != null)
				return (PortPK)port.getPrimaryKey();
		}
		return null;
	}
	
	public PortPK getOutletPortPk() {
		if (this.cmbOutletPort.getSelectedItem() instanceof Port) {
			Port port = (Port)this.cmbOutletPort.getSelectedItem(); 
			if (port != null)
				return (PortPK)port.getPrimaryKey();
		}
		return null;
	}

        /**
         * Returns an error message, or null when the inputs are valid. A managing port is required
         * unless the outlet key belongs to a DominionPX or SNMPPdu outlet. Example: a PX outlet
         * with no managing port passes to the outlet check. No outlet and no managing port fails
         * the first check.
         */
        @Override
	protected String validateInputsImpl() {
		if (this.getManagingPortPk() == null && 
		   !(this.getOutletPortPk() instanceof DominionPXOutletPortPK) && 
		   !(this.getOutletPortPk() instanceof SNMPPduOutletPortPK)) {
		    	return resource.getString("msg_power_strip_not_configured");
		}
		
		if (this.getOutletPortPk() == null) {
			return resource.getString("msg_outlet_not_configured");
		}
		return null;
	}
	
	/**
	 * Deliberately a no-op: no control is disabled by this pane.
	 */
	@Override
	protected void disableControls() {
		return;
	}
	
	/**
	 * The handler ignores the event's state change. It acts on the source combo's current
	 * selection for both the deselect and the select event that a selection change produces.
	 */
	private class CombosItemListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {
            // The three combos this branch rewrites are detached while it runs, so reloading them
            // does not re-enter the handler.
            if (cmbManagingDevice == e.getSource() ){			
			cmbManagingPort.removeItemListener(this);
			cmbPowerStrip.removeItemListener(this);
			cmbOutletPort.removeItemListener(this);
			// Real devices and family pseudo entries narrow the lists. NOT_SELECTED restores the
			// full port and strip lists.
			if (cmbManagingDevice.getSelectedItem() instanceof Appliance  ||
				cmbManagingDevice.getSelectedItem().equals(DOMINION_PX)   ||
				cmbManagingDevice.getSelectedItem().equals(SNMPPDU_PX2)   ||
				cmbManagingDevice.getSelectedItem().equals(SNMPPDU_SERVERTECHPROX)||
				cmbManagingDevice.getSelectedItem().equals(SNMPPDU_SERVERTECHPDU)) {
				populateByDevice();
				initOutlets();
			} else if (cmbManagingDevice.getSelectedItem().equals(NOT_SELECTED)) {
				initManagedPorts();
				initPowerStrips();
				initOutlets();
			}
			// The managing port is disabled for a family pseudo entry, because those PDUs are
			// reached without one.
			cmbManagingPort.setEnabled(!(cmbManagingDevice.getSelectedItem().equals(DOMINION_PX) ||
										cmbManagingDevice.getSelectedItem().equals(SNMPPDU_PX2) ||
										cmbManagingDevice.getSelectedItem().equals(SNMPPDU_SERVERTECHPROX) ||
										cmbManagingDevice.getSelectedItem().equals(SNMPPDU_SERVERTECHPDU)));
			cmbManagingPort.addItemListener(this);
			cmbPowerStrip.addItemListener(this);
			cmbOutletPort.addItemListener(this);
            }
			// All four combos are detached, since populateByManagingPort also changes the device
			// and strip selections.
			if (cmbManagingPort == e.getSource()){
			cmbManagingDevice.removeItemListener(this);
			cmbManagingPort.removeItemListener(this);
			cmbPowerStrip.removeItemListener(this);
			cmbOutletPort.removeItemListener(this);
			if (cmbManagingPort.getSelectedItem() instanceof Port) {
				populateByManagingPort();
				initOutlets();
			} else if (cmbManagingPort.getSelectedItem().equals(NOT_SELECTED)) {
				initManagedPorts();
				initPowerStrips();
				initOutlets();
			}
			cmbManagingDevice.addItemListener(this);
			cmbManagingPort.addItemListener(this);
			cmbPowerStrip.addItemListener(this);
			cmbOutletPort.addItemListener(this);		
			}
			// Selecting a strip fills its outlets and back-selects the managing side. All four
			// combos are detached so those selections do not cascade.
			if (cmbPowerStrip == e.getSource()){
			cmbManagingDevice.removeItemListener(this);
			cmbManagingPort.removeItemListener(this);
			cmbPowerStrip.removeItemListener(this);
			cmbOutletPort.removeItemListener(this);
			if (cmbPowerStrip.getSelectedItem() instanceof PowerStrip || 
				cmbPowerStrip.getSelectedItem() instanceof DominionPX ||
				cmbPowerStrip.getSelectedItem() instanceof SNMPPdu) {
				populateByPDU();
				initOutlets();
			} else if (cmbPowerStrip.getSelectedItem().equals(NOT_SELECTED)) {
				initManagedPorts();
				initPowerStrips();
				initOutlets();
			}
			// DominionPX and SNMPPdu strips have no managing port, so that combo is disabled for
			// them.
			cmbManagingPort.setEnabled(!(cmbPowerStrip.getSelectedItem() instanceof DominionPX ||
										 cmbPowerStrip.getSelectedItem() instanceof SNMPPdu));
			cmbManagingPort.addItemListener(this);
			cmbManagingDevice.addItemListener(this);
			cmbPowerStrip.addItemListener(this);
			cmbOutletPort.addItemListener(this);
			}
			// The outlet's name is copied into the name field only when the field is blank, so a
			// typed name is kept.
			if (cmbOutletPort == e.getSource()){
				if (cmbOutletPort.getSelectedItem() instanceof Port) {
					Port selectedPort = (Port)cmbOutletPort.getSelectedItem();
					if (tfName.getText() == null || tfName.getText().trim().length() == 0) {
						tfName.setText(selectedPort.getPortName());
					}
				}
			}		
		}
	}
	
	/**
	 * For a family pseudo entry, the strip combo is limited to appliances of that family, and the
	 * managing-port combo is reset to NOT_SELECTED. Example: choosing "ServerTech PDU" lists only
	 * ServerTechPdu units. For a real device, its managing ports are listed, sorted by port name,
	 * and only the strips connected to one of those ports are offered.
	 */
	private void populateByDevice() {
		if (DOMINION_PX.equals(this.cmbManagingDevice.getSelectedItem()) || 
            SNMPPDU_PX2.equals(this.cmbManagingDevice.getSelectedItem()) ||
            SNMPPDU_SERVERTECHPDU.equals(this.cmbManagingDevice.getSelectedItem()) ||
		    SNMPPDU_SERVERTECHPROX.equals(this.cmbManagingDevice.getSelectedItem())) {
			this.cmbManagingPort.removeAllItems();
			this.cmbPowerStrip.removeAllItems();
			this.cmbManagingPort.addItem(NOT_SELECTED);
			this.cmbPowerStrip.addItem(NOT_SELECTED);
			for (Iterator ite = this.lstPowerStripDevices.iterator(); ite.hasNext();) {
				Appliance appliance = (Appliance)ite.next();
				if (appliance instanceof DominionPX && DOMINION_PX.equals(this.cmbManagingDevice.getSelectedItem())) {
					this.cmbPowerStrip.addItem(appliance);
				}else if (appliance instanceof PX2 && SNMPPDU_PX2.equals(this.cmbManagingDevice.getSelectedItem())) {
					this.cmbPowerStrip.addItem(appliance);
				}else if (appliance instanceof ServerTechProX && SNMPPDU_SERVERTECHPROX.equals(this.cmbManagingDevice.getSelectedItem())) {
					this.cmbPowerStrip.addItem(appliance);
				}else if (appliance instanceof ServerTechPdu && SNMPPDU_SERVERTECHPDU.equals(this.cmbManagingDevice.getSelectedItem())) {
					this.cmbPowerStrip.addItem(appliance);
				}
			}
		
		} else {
			// NOT_SELECTED leaves the lists untouched here; the listener restores them itself.
			if (NOT_SELECTED.equals(cmbManagingDevice.getSelectedItem())) {
				return;
			}
			this.cmbManagingPort.removeAllItems();
			this.cmbPowerStrip.removeAllItems();
			this.cmbManagingPort.addItem(NOT_SELECTED);
			this.cmbPowerStrip.addItem(NOT_SELECTED);
			Appliance selectedAppliance = this.cmbManagingDevice.getSelectedDevice();
			List appliancePorts = (List)this.appliancePKToPorts.get(selectedAppliance.getPrimaryKey());
			List appliancePortPKs = new ArrayList();
			Collections.sort(appliancePorts, new Comparator(){
				public int compare(Object first, Object second) {
					return ((Port)first).getPortName().compareTo(((Port)second).getPortName());
				}
			});
						
			for (Iterator iter = appliancePorts.iterator(); iter.hasNext();) {
				Port port  = (Port)iter.next();
				appliancePortPKs.add(port.getPrimaryKey());
				this.cmbManagingPort.addItem(port);
			}
			// A strip is offered when its connection key is one of the selected device's managing
			// port keys.
			for (Iterator ite = this.lstPowerStripDevices.iterator(); ite.hasNext();) {
				Appliance appliance = (Appliance)ite.next();
				if (appliance instanceof PowerStrip &&
					appliancePortPKs.contains(((PowerStrip)appliance).getConnectedTo())) {
					this.cmbPowerStrip.addItem(appliance);
				}
			}
		}		
	}
	
	/**
	 * Selects the strip connected to the chosen port and the device that owns it. Every PowerStrip
	 * in the list has a connection, because collectData admits only those. Neither loop stops
	 * early, so the last match is the one selected.
	 */
	private void populateByManagingPort() {
		if (NOT_SELECTED.equals(this.cmbManagingPort.getSelectedItem())) {
			return;
		}
		Port port = (Port)this.cmbManagingPort.getSelectedItem();
		for (Iterator ite = this.lstPowerStripDevices.iterator(); ite.hasNext();) {
			Appliance appliance = (Appliance)ite.next();
			if (appliance instanceof PowerStrip && ((PowerStrip)appliance).getConnectedTo().equals(port.getPrimaryKey())) {
				this.cmbPowerStrip.setSelectedDevice((AppliancePK)appliance.getPrimaryKey());
			}
		}
		for (Iterator iter = this.lstManagingDevices.iterator(); iter.hasNext();) {
			Appliance appliance = (Appliance)iter.next();
			if (appliance.getPrimaryKey().equals(port.getAppliancePK())) {
				this.cmbManagingDevice.setSelectedItem(appliance);
			}
		}
	}
	
	/**
	 * Lists the chosen appliance's outlets, sorted by port name, then back-selects the managing
	 * side. The listener calls initOutlets right after, which refills the outlet combo in
	 * HierComparator order.
	 */
	private void populateByPDU() {
		if (NOT_SELECTED.equals(this.cmbPowerStrip.getSelectedItem())) {
			return;
		}
		Appliance selectedPDU = this.cmbPowerStrip.getSelectedDevice();
		this.cmbOutletPort.removeAllItems();
		this.cmbOutletPort.addItem(NOT_SELECTED);
		List outletPorts = (List)this.appliancePKToPorts.get(selectedPDU.getPrimaryKey());
		Collections.sort(outletPorts, new Comparator(){
			public int compare(Object first, Object second) {
				return ((Port)first).getPortName().compareTo(((Port)second).getPortName());
			}
		});
		for (Iterator ite = outletPorts.iterator(); ite.hasNext();) {
			Port port = (Port) ite.next();
			this.cmbOutletPort.addItem(port);
		}
		// For a PowerStrip, the managing device is the one whose managing port list holds the
		// cached Port the strip is connected to. That device and port are then selected. Each PDU
		// family instead selects its pseudo entry and clears the managing port.
		if (selectedPDU instanceof PowerStrip) {
			PortPK portPK = ((PowerStrip)selectedPDU).getConnectedTo();
			for (Iterator iter = this.lstManagingDevices.iterator(); iter.hasNext();) {
				Appliance appliance = (Appliance)iter.next();
				AppliancePK appliancePK = (AppliancePK)appliance.getPrimaryKey();
				List ports = (List)this.appliancePKToPorts.get(appliancePK);
				// Only managing device keys are looked up here, and a key missing from the map is
				// skipped.
				if (ports != null && ports.contains(ctx.getDevicesPortsCache().getPort(portPK))) {
					this.cmbManagingDevice.setSelectedItem(appliance);	
				}
			}
			this.cmbManagingPort.setSelectedItem(ctx.getDevicesPortsCache().getPort(portPK));
		} else if (selectedPDU instanceof DominionPX) {
			this.cmbManagingDevice.setSelectedItem(DOMINION_PX);
			this.cmbManagingPort.setSelectedItem(NOT_SELECTED);
		} else if (selectedPDU instanceof PX2) {
			this.cmbManagingDevice.setSelectedItem(SNMPPDU_PX2);
			this.cmbManagingPort.setSelectedItem(NOT_SELECTED);
		} else if (selectedPDU instanceof ServerTechPdu) {
			this.cmbManagingDevice.setSelectedItem(SNMPPDU_SERVERTECHPDU);
			this.cmbManagingPort.setSelectedItem(NOT_SELECTED);
		} else if (selectedPDU instanceof ServerTechProX) {
			this.cmbManagingDevice.setSelectedItem(SNMPPDU_SERVERTECHPROX);
		    this.cmbManagingPort.setSelectedItem(NOT_SELECTED);
		}
	
	}
	/**
	 * The managing port is restored before the outlet. The outlet setter selects the strip, which
	 * back-selects the managing side to match.
	 */
	@Override
	protected void populateInterfaceProperties() {
		super.populateInterfaceProperties();
		PowerStripPowerControlInterface powerInterface = (PowerStripPowerControlInterface) iface;
		this.setManagingPortPk(powerInterface.getManagingPortPk());
		this.setOutletPortPk(powerInterface.getPortPK());
	}

	/**
	 * For DominionPX and SNMPPdu strips the stored managing port is forced to null, even if one is
	 * selected. Otherwise the selected managing port key is stored. The outlet key is always taken
	 * from the outlet combo.
	 */
	@Override
	public Interface getInterface() {
		PowerStripPowerControlInterface powerInterface = (PowerStripPowerControlInterface) super.getInterface();
	    if (this.cmbPowerStrip.getSelectedItem() instanceof DominionPX ||
	    	this.cmbPowerStrip.getSelectedItem() instanceof SNMPPdu) {
			powerInterface.setManagingPortPk(null);
		} else {
			powerInterface.setManagingPortPk(this.getManagingPortPk());
		}
		powerInterface.setPortPK(this.getOutletPortPk());
		return powerInterface;
	}
	
}
