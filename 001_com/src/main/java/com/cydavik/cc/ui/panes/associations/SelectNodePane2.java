package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeSetRule;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.combo.ApplianceComboBox;
import com.cydavik.cc.ui.utils.comparator.NodeNameComparator;
import com.cydavik.cc.ui.utils.component.BTransferComponent;
import com.cydavik.cc.ui.utils.formatters.ObjectToStringFormatter;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.renderers.NodesListCellRenderer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A general pane that is used in presenting the user with a choice
 * of nodes to include in a permission set.
 */
public class SelectNodePane2 extends JPanel {

	private static final long serialVersionUID = 0L;

	private CCContext ctx;
	private CCResourceBundle resource;

	private ApplianceComboBox cmbDeviceName;
	private Collection collNodes;
	private JCheckBox chkCreateAccessPolicy;
	private BTransferComponent transferComponent;

	/**
	 * Constructor
	 * @param ctx Common context object.
	 */
	public SelectNodePane2(CCContext ctx) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();

		initComponents();
	}

	/**
	 * Creates controls.
	 */
	private void initComponents() {
		transferComponent = new BTransferComponent(ctx, new SortedListModel(new NodeNameComparator(1)), new SortedListModel(new NodeNameComparator(1)));
		transferComponent.putClientProperty("help_page", "selectNode.html#nodes");
		transferComponent.setSearchNoFoundMsg(resource.getString("msg_no_node_groups_found"));
		transferComponent.setLeftRenderer(new NodesListCellRenderer());
		transferComponent.setRightRenderer(new NodesListCellRenderer());
		transferComponent.setSearchFormatter(new NodeToNodeNameFormatter());

		setLayout(new GridBagLayout());
		TitledBorder tltBorder = new TitledBorder(resource.getString("tlt_nodes"));
		setBorder(tltBorder);

		JLabel lblDeviceName = new JLabel(ctx.getResourceBundle().getString("fld_device_name"));
		add(lblDeviceName, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		cmbDeviceName = new ApplianceComboBox();
		cmbDeviceName.putClientProperty("help_page", "selectNode.html#deviceName");
		// Only the minimum width is fixed at 200; the height stays as the combo box computes it.
		cmbDeviceName.setMinimumSize(new Dimension(200, (int) cmbDeviceName.getMinimumSize().getHeight()));
		cmbDeviceName.addItemListener(new ApplianceItemListener());
		int comboBoxWidth = 90;
		// The combo box padding is 17% of the transfer component's preferred width, e.g. 500 px
		// gives 85; without a width it falls back to 90.
		if(transferComponent.getPreferredSize() != null && transferComponent.getPreferredSize().getWidth() > 0){
			comboBoxWidth = (int)(transferComponent.getPreferredSize().getWidth()*0.17);
		}
		
		add(cmbDeviceName, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), comboBoxWidth, 0));

		add(transferComponent, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		chkCreateAccessPolicy = new JCheckBox(resource.getString("chk_create_access_policy_for_group"));
		chkCreateAccessPolicy.setSelected(true);
		chkCreateAccessPolicy.putClientProperty("help_page", "selectNode.html#createAccessPolicy");
		chkCreateAccessPolicy.setFont(chkCreateAccessPolicy.getFont().deriveFont(Font.BOLD));
		add(chkCreateAccessPolicy, new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
	}

	/**
	 * Collection of nodes that are allowed for the current user. 
	 * These are used to populate the entry available in the 
	 * list on the left of the split panel containing device and node choice.
	 * @param collNodes Collection of Node objects.
	 */
	public void setAllNodes(Collection collNodes) {
		// The full list is kept so the device filter can rebuild the left side from it.
		this.collNodes = collNodes;
		transferComponent.setLeftElements(collNodes);
	}
	
	/**
	 * Populates the "order by device" combo box with the given devices
	 * @param lstDevices List of device choice options
	 */
	public void setDevices(List lstDevices) {
		cmbDeviceName.removeAllItems();
		// The two fixed entries come first, ahead of the devices; the listener tells them apart
		// because they are strings, not Appliance objects.
		cmbDeviceName.addItem(resource.getString("lbl_all"));
		cmbDeviceName.addItem(resource.getString("lbl_non_device_nodes"));
		cmbDeviceName.addAll(lstDevices);
	}
	
	/**
	 * If the user choices a specific device we can filter the items that will be shown 
	 * for selection into the current permission set.
	 */
	private class ApplianceItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			Appliance selectedAppliance = null;
			Object selectedItem = e.getItem();
			// The left list is cleared on every item event, deselection events included, then
			// refilled from collNodes.
			transferComponent.removeLeftElements();

            Collection appliancePorts = null;
            if (selectedItem instanceof Appliance) {
                selectedAppliance = (Appliance)e.getItem();
                appliancePorts = ctx.getDevicesPortsCache().getAppliancePortPKs((AppliancePK)selectedAppliance.getPrimaryKey());
            }
            
			// Before setAllNodes is called, a selection leaves the left list empty.
			if (collNodes == null)
				return;

			Iterator it = collNodes.iterator();
			while (it.hasNext()) {
				Node node = (Node)it.next();
				// A device with no cached ports follows the same path as the string entries, so it
				// lists every node.
				if (selectedAppliance == null || appliancePorts == null) {
					if (resource.getString("lbl_non_device_nodes").equals(
							selectedItem)) {
						//go through all interfaces and if we find an OOB
						//interface leave this node alone (because it belongs to
						//an appliance)
						//else, if it has only IB interfaces, put it in
						Collection interfaces = ctx.getNodesCache().getAllInterfacesForNode((NodePK)node.getPrimaryKey());
						Iterator iter = interfaces.iterator();
						boolean isNonDeviceNode = true;
						while (iter.hasNext()) {
							Interface iface = (Interface)iter.next();
							if (iface instanceof OutOfBandInterface) {
								// if any of the interfaces of this node is an out of band, this node cannot be a non-device node
								isNonDeviceNode = false;
								break;
							}
						}

						// Nodes already chosen on the right are never added to the left again.
						if (isNonDeviceNode && !transferComponent.rightElementsContains(node)) {
						    transferComponent.addToLeft(node);
						}
					} else {
						if (!transferComponent.rightElementsContains(node)) {
							transferComponent.addToLeft(node);
						}
					}
				} else {
					Collection interfaces = ctx.getNodesCache().getAllInterfacesForNode((NodePK)node.getPrimaryKey());
					Iterator iter = interfaces.iterator();
					while (iter.hasNext()) {
						Interface iface = (Interface)iter.next();
						if (iface instanceof OutOfBandInterface) {
							OutOfBandInterface oobInterface = (OutOfBandInterface)iface;
							// A node is listed when any out-of-band interface sits on a port of
							// the chosen device.
							if (appliancePorts.contains(oobInterface.getPortPK())) {
							    if (!transferComponent.rightElementsContains(node)) {
								    // Several matching interfaces can call addToLeft for the same
								    // node more than once.
								    transferComponent.addToLeft(node);
							    }
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Retrieves a rule object that will be applied to the permission set
	 * @return Rule object.
	 */
	public Rule getRule() {
		List lstNodesPKs = new ArrayList();
		
		Collection collSelectedNodes = transferComponent.getRightElements();
		// An empty selection gives null rather than an empty node set rule.
		if(collSelectedNodes.size() == 0)
			return null;
		
		Iterator iter = collSelectedNodes.iterator();
		while(iter.hasNext()) {
			Node node = (Node)iter.next();
			NodePK nodePK = (NodePK)node.getPrimaryKey();
			lstNodesPKs.add(nodePK);
		}
		
		return new NodeSetRule(new HashSet(lstNodesPKs));
	}

	/**
	 * Tells if a new access policy should be created for the rule that is
	 * defined via this pane.
	 * <p>
	 * The mapping between a full control policy and the members of the permission set
	 * selected by this user can either be:<br>
	 * 1. Created implicitly for the user when this method returns true<br>
	 * 2. Deferred to a later decision by the user when this method returns false
	 *
	 * @return True if full control policy should be created for the new permission set.
	 */
    public boolean shouldCreateFullAccessPolicy() {
        // A hidden checkbox always means no policy, whatever its selected state.
        return chkCreateAccessPolicy.isVisible() && chkCreateAccessPolicy.isSelected();
    }

    /**
     * Resets the state of this pane to be ready to define a new permission set
     */
    public void reset() {
		transferComponent.reset();
		chkCreateAccessPolicy.setSelected(true);
	}

	/**
	 * This formatter returns node name for search field.
	 */
	private class NodeToNodeNameFormatter implements ObjectToStringFormatter {
		public String format(Object obj) {
			return ((Node)obj).getName();
		}
	}
}
