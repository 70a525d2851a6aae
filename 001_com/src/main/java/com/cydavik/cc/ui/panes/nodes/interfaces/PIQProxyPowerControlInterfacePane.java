/*
 * Edits a power-control interface that is reached through a PowerIQ remote proxy. collectData
 * gathers the PowerIQ appliances, and initPIQProxys reads that list, so collectData must run
 * before initComponents. The device combo always starts with a blank placeholder. The external-key
 * field defaults to the node's name. Validation needs a real appliance and a non-empty key without
 * commas. getInterface and populateInterfaceProperties copy the appliance PK, appliance name and
 * key between the interface object and the widgets.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PIQProxyPowerControlInterface;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.combo.ApplianceComboBox;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

public class PIQProxyPowerControlInterfacePane extends BaseInterfacePane {
	private static final long serialVersionUID = 6330689402956909855L;

	protected JLabel lblPIQProxy;
	protected ApplianceComboBox cmbPIQProxy;

	protected JLabel lblExternalKey;
	protected LimitedLengthTextField tfExternalKey;

	protected List lstPIQProxyDevices;

	/**
	 * A blank string placeholder kept at index 0. Validation and getInterface tell it apart from a
	 * device with instanceof checks.
	 */
	private static final Object NOT_SELECTED = " ";

	public PIQProxyPowerControlInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
	}

	protected void collectData() {
		lstPIQProxyDevices = new ArrayList();

		// Servers are queried by class name, and the results are then filtered with instanceof
		// PowerIQ, so other appliance kinds are ignored.
		Collection rpServers = ctx.getAccess().getApplianceAccess().getAllRemoteProxyServers("com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ");

		// A null result leaves the list empty, and the combo then ends up disabled.
		if ( rpServers != null ) {
			Iterator it = rpServers.iterator();
			while ( it.hasNext() ) {
				Appliance appliance = (Appliance) it.next();

				if (appliance instanceof PowerIQ) 
				{
					lstPIQProxyDevices.add(appliance);
				}			
			}
		}
	} // collectData()

	protected void initComponents() {
		// external key
		lblExternalKey = new JLabel(resource.getString("fld_external_key"));
		tfExternalKey = new LimitedLengthTextField(255);
		tfExternalKey.putClientProperty("help_page", "PIQProxyInterface.html#externalKey");
		
		String nodeName = ctx.getNodesCache().getNodeName( iface.getNodePK() );
		// The node's name from the nodes cache is the default external key.
		tfExternalKey.setText(nodeName);
		
		addInput(lblExternalKey, tfExternalKey);
		
		advanceRow();

		// managing device name (PIQ appliance)
		lblPIQProxy = new JLabel(resource.getString("fld_managing_device_name_required"));
		cmbPIQProxy = new ApplianceComboBox();
		cmbPIQProxy.putClientProperty("help_page", "PIQProxyInterface.html#PIQProxy");
		initPIQProxys();
		addInput(lblPIQProxy, cmbPIQProxy);

		// empty placeholder row
		JLabel hideLabel = new JLabel();
		JLabel hideText = new JLabel();
		addInput(hideLabel, hideText);
	}

	private void initItemListeners() {
		CombosItemListener combosItemListener = new CombosItemListener();
		cmbPIQProxy.addItemListener(combosItemListener);
	}

	/**
	 * With devices, the placeholder comes first, then the devices, and the placeholder is
	 * selected. Without devices, only the placeholder is shown and the combo is disabled, so
	 * validation fails with msg_piq_not_configured.
	 */
	private void initPIQProxys() {
		// managing devices 
		if ( lstPIQProxyDevices.size() > 0 ) {

			cmbPIQProxy.removeAllItems();
			cmbPIQProxy.addItem(NOT_SELECTED);
			cmbPIQProxy.addAll(lstPIQProxyDevices);
			initItemListeners();

			cmbPIQProxy.setSelectedIndex(0);
		}
		else {
			cmbPIQProxy.addItem(NOT_SELECTED);
			cmbPIQProxy.setEnabled(false);
		}
	}

	/**
	 * Use to validate inputs during creation.
	 * 
	 * @return <code>null</code> when inputs are correct, error message String
	 *         otherwise.
	 */
	public String validateInputsImpl() {

		// The placeholder fails this check, so a device has to be picked explicitly.
		if ( !(cmbPIQProxy.getSelectedItem() instanceof Appliance) ) {
			return resource.getString("msg_piq_not_configured");
		}

		String extKey = tfExternalKey.getText();
		// Emptiness is judged by ValidationUtils.checkEmptyString. A key such as "rack,1" is
		// rejected for its comma.
		if (ValidationUtils.checkEmptyString(extKey)) {
			return resource.getString("hdr_interface_pane_external_key_miss");
		}
		else if ( extKey.indexOf(",") >= 0 ) {
			return resource.getString("hdr_interface_pane_external_key_wrong_char");
		}

		return null;
	} 

	/**
	 * Overridden with no action, so both the device combo and the key field stay editable.
	 */
	protected void disableControls()
	{
		// Do not disable pulldown menus
	}

	// //////////////////////////////////////////////////////////////////////////////
	// Event listeners
	// //////////////////////////////////////////////////////////////////////////////

	private class CombosItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {

		}
	}

	// //////////////////////////////////////////////////////////////////////////////
	// Property managment
	// //////////////////////////////////////////////////////////////////////////////

	public Interface getInterface() {
		// The appliance PK and proxy name are set only when a PowerIQ is selected; with the
		// placeholder they keep their earlier values.
		PIQProxyPowerControlInterface powerInterface = (PIQProxyPowerControlInterface) super.getInterface();
		if ( cmbPIQProxy.getSelectedItem() instanceof PowerIQ ) {
			powerInterface.setAppliancePK( (AppliancePK) ((PowerIQ)cmbPIQProxy.getSelectedItem()).getPrimaryKey() );
			powerInterface.setPiqProxyName( ((PowerIQ)cmbPIQProxy.getSelectedItem()).getName() );
		}
		powerInterface.setExternalKey(tfExternalKey.getText());
		return powerInterface;
	}

	protected void populateInterfaceProperties()
	{
		super.populateInterfaceProperties();
		PIQProxyPowerControlInterface powerInterface = (PIQProxyPowerControlInterface) iface;


		// set managing device in the list
		Iterator iter = lstPIQProxyDevices.iterator();
		while (iter.hasNext()) {
			Appliance appliance = (Appliance) iter.next();
			if ( appliance.getPrimaryKey().equals(powerInterface.getAppliancePK()) ) {
				cmbPIQProxy.setSelectedItem(appliance);
			}
		}

		// set external key
		tfExternalKey.setText(powerInterface.getExternalKey());
	}
}
