/*
 * A Swing panel for choosing the scope of a node asset report: all nodes, one node group, one
 * interface type, one device group, or a hand-picked set of devices. The five radio buttons share
 * one ButtonGroup, and each click goes through actionPerformed to
 * updateControlsOnReportTypeChange, which enables only the combo box or device lists that belong
 * to the chosen scope. Callers first fill the choices with the set* methods. They then read the
 * choice back as NodeAssetReportParameters through getParameters, or restore a saved one through
 * setParameters, which turns stored primary keys back into objects via the TaskManagerCache.
 * getErrors flags a scope that is selected without the item it needs, so a caller can stop an
 * empty selection before getParameters returns null.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.command.objects.impl.report.GetNodeAssetReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetNodeAssetReportCommand.NodeAssetReportParameters;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfaceTypePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.TransferSortedListAction;
import com.cydavik.cc.ui.panes.reports.NodeAssetTableModel;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;
import com.cydavik.cc.ui.utils.comparator.ApplianceGroupComparator;
import com.cydavik.cc.ui.utils.comparator.DeviceNameComparator;
import com.cydavik.cc.ui.utils.comparator.InterfaceTypeComparator;
import com.cydavik.cc.ui.utils.comparator.NodeGroupComparator;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.renderers.ApplianceGroupListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.ApplianceListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.InterfaceTypeListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.NodeGroupListCellRenderer;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class NodeAssetReportFilterPane extends JPanel implements ActionListener, Validatable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Used only by setParameters to resolve stored primary keys into the node groups, interface
	 * types, device groups and devices shown in the controls.
	 */
	private TaskManagerCache cache;
	private JRadioButton rbtAllNodes;
	private JRadioButton rbtNodeGroup;
	private JComboBox cmbNodeGroup;
	private JRadioButton rbtInterfaceType;
	private JComboBox cmbInterfaceType;
	private JRadioButton rbtDeviceGroup;
	private JComboBox cmbDeviceGroup;
	private JRadioButton rbtDevices;
	protected JTable tblAssets;
	protected NodeAssetTableModel tblModel;
	protected JButton btnSaveToFile;
	protected JButton btnClose;
	protected JButton btnClear;
	
	private JList lstAvailableDevices;
	private JList lstSelectedDevices;
	private JButton btnAddSelected;
	private JButton btnRemoveSelected;
	/**
	 * These two models hold the device chooser; the transfer buttons move entries between them, so
	 * a device normally sits in only one of the two at a time.
	 */
	private SortedListModel lstAvailableDevicesModel;
	private SortedListModel lstSelectedDevicesModel;

	private CCContext ctx;
	private CCResourceBundle resource;
	
	public NodeAssetReportFilterPane(final CCContext ctx, final TaskManagerCache cache) {
		
		super();
		this.ctx = ctx;
		this.cache = cache;
		
		this.setLayout(new MigLayout("wrap 1, ins 0"));
		
		// The bundle must be assigned before initComponents runs, because every label and button
		// text there is read from it.
		resource = ctx.getResourceBundle();
		
		initComponents();
	}
	
	/**
	 * Builds the radio and combo column, then the two-list device chooser below it. Every
	 * dependent control starts disabled to match the initially selected all-nodes button.
	 */
	private void initComponents() {

	    JPanel pnlTop = new JPanel();
	    pnlTop.setLayout(new MigLayout("wrap 1, ins 0, gap 0 0 0 0"));	   
	    
	    // radio buttons/combo boxes
	    ButtonGroup radioGroup= new ButtonGroup();

	    rbtAllNodes = new JRadioButton(resource.getString("rbt_all_nodes"));
	    radioGroup.add(rbtAllNodes);
	    rbtAllNodes.addActionListener(this);
	    rbtAllNodes.putClientProperty( "help_page", "nodeAssetReport.html#allNodesButton" );	    
	    // setSelected does not fire an ActionEvent, so actionPerformed is not called here; that is
	    // why the combos and device controls are disabled explicitly rather than through
	    // updateControlsOnReportTypeChange.
	    rbtAllNodes.setSelected(true);

	    pnlTop.add(rbtAllNodes,"gapbottom 5");

	    rbtNodeGroup = new JRadioButton(resource.getString("rbt_node_group"));
	    radioGroup.add(rbtNodeGroup);
	    rbtNodeGroup.addActionListener(this);
	    rbtNodeGroup.putClientProperty( "help_page", 
	    		"nodeAssetReport.html#nodeGroupButton" );	    

	    pnlTop.add(rbtNodeGroup, "");

	    cmbNodeGroup = new JComboBox();		
	    cmbNodeGroup.putClientProperty("help_page", 
	    		"nodeAssetReport.html#nodeGroupCombo");
	    cmbNodeGroup.setRenderer(new NodeGroupListCellRenderer());
	    cmbNodeGroup.setModel(new SortedComboBoxModel(new NodeGroupComparator()));
	    cmbNodeGroup.setEnabled(false);
	    	    
	    // The gapleft indents each combo under its radio button, and wmin keeps it at least 350
	    // pixels wide even when its items are short.
	    pnlTop.add(cmbNodeGroup, "gapleft 20, gapbottom 5, wmin 350");

	    rbtInterfaceType = new JRadioButton(resource.getString("rbt_interface_type"));
	    radioGroup.add(rbtInterfaceType);
	    rbtInterfaceType.addActionListener(this);
	    rbtInterfaceType.putClientProperty("help_page", 
	    		"nodeAssetReport.html#interfaceTypeButton");	    

	    pnlTop.add(rbtInterfaceType, "");

	    cmbInterfaceType = new JComboBox();		
	    cmbInterfaceType.putClientProperty("help_page", 
	    	"nodeAssetReport.html#interfaceTypeCombo");
	    cmbInterfaceType.setRenderer(new InterfaceTypeListCellRenderer());
	    cmbInterfaceType.setModel(new SortedComboBoxModel(new InterfaceTypeComparator()));
	    cmbInterfaceType.setEnabled(false);
	    	    
	    pnlTop.add(cmbInterfaceType, "gapleft 20, gapbottom 5, wmin 350");

	    
	    rbtDeviceGroup = new JRadioButton(resource.getString("rbt_dev_group"));
	    radioGroup.add(rbtDeviceGroup);
	    rbtDeviceGroup.addActionListener(this);
	    rbtDeviceGroup.putClientProperty( "help_page", 
	    		"nodeAssetReport.html#deviceGroupButton" );	    

	    pnlTop.add(rbtDeviceGroup, "");

	    cmbDeviceGroup = new JComboBox();
	    cmbDeviceGroup.putClientProperty("help_page", 
	    		"nodeAssetReport.html#deviceGroupCombo");
	    cmbDeviceGroup.setRenderer(new ApplianceGroupListCellRenderer());
	    cmbDeviceGroup.setModel(new SortedComboBoxModel(new ApplianceGroupComparator()));	
	    cmbDeviceGroup.setEnabled(false);
	    
	    pnlTop.add(cmbDeviceGroup, "gapleft 20, gapbottom 5, wmin 350");
	    
	    rbtDevices = new JRadioButton(resource
	        .getString("rbt_devices"));
	    radioGroup.add(rbtDevices);
	    rbtDevices.addActionListener(this);
	    rbtDevices.putClientProperty( "help_page", 
	    		"nodeAssetReport.html#devicesButton" );
	    
	    pnlTop.add(rbtDevices, "");

	    // panel for select devices	    
	    JPanel pnlDevices = new JPanel();	    
		pnlDevices.setLayout(new GridBagLayout());
		pnlDevices.setBorder(new LineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR, 1, true));      
	    
	    JLabel lblAvailable = new JLabel(resource.getString("lbl_available"));	    
	    pnlDevices.add(lblAvailable, new GridBagConstraints(0, 0, 1, 1, 0,
        	    0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        	    new Insets(10, 10, 2, 4), 0, 0));			 
	    JLabel lblSelected = new JLabel(resource.getString("lbl_selected"));
	    pnlDevices.add(lblSelected, new GridBagConstraints(2, 0, 1, 1, 0, 0,
        	    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        	    new Insets(10, 10, 2, 4), 0, 0));	
	    	    
	    // Both lists use the same comparator and the same renderer, so a device keeps its look and
	    // its sort position when moved from one list to the other.
	    lstAvailableDevicesModel = new SortedListModel(new DeviceNameComparator(1));
		lstAvailableDevices = new JList();
		lstAvailableDevices.setModel(lstAvailableDevicesModel);
		lstAvailableDevices.putClientProperty("help_page",
				"nodeAssetReport.html#availableDevicesList");
		lstAvailableDevices.setCellRenderer(new ApplianceListCellRenderer());
		lstAvailableDevices
				.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane jspAvailableDevices = new JScrollPane(lstAvailableDevices);
		jspAvailableDevices.setPreferredSize(new Dimension(150, 100));

		lstSelectedDevicesModel = new SortedListModel(new DeviceNameComparator(1));
		lstSelectedDevices = new JList();
		lstSelectedDevices.setModel(lstSelectedDevicesModel);
		lstSelectedDevices.putClientProperty("help_page",
				"nodeAssetReport.html#selectedDevicesList");
		lstSelectedDevices.setCellRenderer(new ApplianceListCellRenderer());
		lstSelectedDevices
				.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane jspSelectedDevices = new JScrollPane(lstSelectedDevices);
		jspSelectedDevices.setPreferredSize(new Dimension(150, 100));

		// The add action takes the available list as source and the selected list as target; the
		// remove action below takes the same two lists in reverse order.
		TransferSortedListAction transferNodesAction = new TransferSortedListAction(
				resource.getString("btn_list_add"), lstAvailableDevices, lstSelectedDevices,
				0);
		btnAddSelected = new JButton(transferNodesAction);
		// setText replaces the name given to the action, so the button shows the btn_add text
		// rather than btn_list_add.
		btnAddSelected.setText(resource.getString("btn_add"));
		btnAddSelected.setIcon(ctx.getImageIcon("mv_left2right.png"));
		// Text is placed before the icon here, while the remove button keeps the default trailing
		// text, so each arrow icon sits on the side it points toward.
		btnAddSelected.setHorizontalTextPosition(SwingConstants.LEFT);
		btnAddSelected.putClientProperty("help_page",
				"nodeAssetReport.html#addSelectedButton");
		
		transferNodesAction = new TransferSortedListAction(
				resource.getString("btn_list_remove"), lstSelectedDevices, lstAvailableDevices,
				0);
		btnRemoveSelected = new JButton(transferNodesAction);
		btnRemoveSelected.setText(resource.getString("btn_remove"));
		btnRemoveSelected.setIcon(ctx.getImageIcon("mv_right2left.png"));
		btnRemoveSelected.putClientProperty("help_page",
				"nodeAssetReport.html#removeSelectedButton");

		// The lists occupy columns 0 and 2 and span two rows, with weights of .4, .2 and .4
		// sharing extra width. The add button is anchored to the bottom of row 1 and the remove
		// button to the top of row 2, so the pair meets near the vertical middle.
		pnlDevices.add(jspAvailableDevices, new GridBagConstraints(0, 1, 1, 2, .4D, 0,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		new Insets(0, 10, 10, 10), 0, 0));
		
		pnlDevices.add(btnAddSelected, new GridBagConstraints(1, 1, 1, 1, .2D, 0,
		GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
		new Insets(20, 2, 2, 2), 0, 0));
		
		pnlDevices.add(jspSelectedDevices, new GridBagConstraints(2, 1, 1, 2, .4D, 0,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		new Insets(0, 10, 10, 10), 0, 0));
		
		pnlDevices.add(btnRemoveSelected, new GridBagConstraints(1, 2, 1, 1, .2D, 0,
		GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
		new Insets(2, 2, 2, 2), 0, 0));	
		
		lstAvailableDevices.setEnabled(false);
		lstSelectedDevices.setEnabled(false);
		btnAddSelected.setEnabled(false);
		btnRemoveSelected.setEnabled(false);
		
		pnlTop.add(pnlDevices, "");
		
	    add(pnlTop, "gaptop 0");
	     	    
	}
	
	/**
	 * Appends each group to the sorted combo model without clearing it first, so calling this
	 * twice leaves earlier items in place. A null list throws at iterator().
	 */
	public void setNodeGroups(List nodeGroups) {
		
		Iterator iterator = nodeGroups.iterator();
		while (iterator.hasNext()) {
			cmbNodeGroup.addItem(iterator.next());
		}
	}
	
	public void setDeviceGroups(List deviceGroups) {
		
		Iterator iterator = deviceGroups.iterator();
		while (iterator.hasNext()) {
			cmbDeviceGroup.addItem(iterator.next());
		}
	}
	
	public void setInterfaceTypes(List interfaceTypes) {
		
		Iterator iterator = interfaceTypes.iterator();
		while (iterator.hasNext()) {
			cmbInterfaceType.addItem(iterator.next());
		}
	}
	
	/**
	 * Fills only the available list. It should run before setParameters, so that a restored device
	 * selection can be taken out of this list rather than appearing in both.
	 */
	public void setDevices(List devices) {
		
		Iterator iterator = devices.iterator();
		while (iterator.hasNext()) {
			lstAvailableDevicesModel.addElement(iterator.next());
		}		
	}
	
	/**
	 * Builds parameters from whichever radio button is selected. Returns null when a group or type
	 * scope has no combo selection, or the device scope has no selected devices; getErrors reports
	 * exactly those cases.
	 */
	public GetNodeAssetReportCommand.NodeAssetReportParameters getParameters() {
		NodeAssetReportParameters params = null;
		if (rbtAllNodes.isSelected()) {
			params = new NodeAssetReportParameters();
		}
		else if (rbtDeviceGroup.isSelected()) {		
			ApplianceGroup group = (ApplianceGroup) cmbDeviceGroup.getSelectedItem();
			if (group != null) {
				params = new NodeAssetReportParameters((ApplianceGroupPK) group.getPrimaryKey());
			}
		}
		else if (rbtInterfaceType.isSelected()) {
			InterfaceType type = (InterfaceType) cmbInterfaceType.getSelectedItem();
			if (type != null) {
				params = new NodeAssetReportParameters((InterfaceTypePK) type.getPrimaryKey());
			}
		}
		else if (rbtNodeGroup.isSelected()) {
			NodeGroup group = (NodeGroup) cmbNodeGroup.getSelectedItem();
			if (group != null) {
				params = new NodeAssetReportParameters((NodeGroupPK) group.getPrimaryKey());
			}
		}		
		else if (rbtDevices.isSelected()) {
			// Only the primary keys of the chosen appliances are passed on, not the Appliance
			// objects themselves.
			List devices = lstSelectedDevicesModel.getAllElements();
			if ((devices != null) && (devices.size() != 0)) {
				Collection appliancesPks = new ArrayList(devices.size());
				for (Iterator it = devices.iterator(); it.hasNext(); ) {
					Appliance appliance = (Appliance) it.next();
					appliancesPks.add(appliance.getPrimaryKey());
				}
				params = new NodeAssetReportParameters(appliancesPks);
			}
		}
		return params;
	}
	
	/**
	 * The parameters must be non-null, because getReportType is called on them right away. The
	 * switch maps codes 1 to 5 onto all nodes, node group, interface type, device group and
	 * devices; any other code falls back to all nodes.
	 */
	public void setParameters(GetNodeAssetReportCommand.NodeAssetReportParameters 
			parameters) {
		
		NodeAssetReportParameters params = parameters;
		switch (params.getReportType()) {
		case 1:
			rbtAllNodes.setSelected(true);				
			break;
		case 2:
		{
			// Selecting a radio button in code fires no action event, so each case below calls
			// updateControlsOnReportTypeChange itself to bring the enabled state in line.
			rbtNodeGroup.setSelected(true);			
		    NodeGroup nodeGroup = this.cache.getNodeGroup(params.getNodeGroupPk());
		    // When the cache yields no group for the stored key, the combo keeps its current
		    // selection, and getErrors will flag it if that selection is empty.
		    if (nodeGroup != null) {
		    	cmbNodeGroup.setSelectedItem(nodeGroup);
		    }		    
		    updateControlsOnReportTypeChange();			
			break;
		}
		case 3:
		{
			rbtInterfaceType.setSelected(true);
			InterfaceType interfaceType = cache.getInterfaceType(params.getInterfaceTypePk());
			if (interfaceType != null) {
				cmbInterfaceType.setSelectedItem(interfaceType);
			}		    
		    updateControlsOnReportTypeChange();			
			break;
		}
		case 4:
		{
			rbtDeviceGroup.setSelected(true);
			ApplianceGroup deviceGroup = cache.getDeviceGroup(params.getApplianceGroupPk());
			if (deviceGroup != null) {
				cmbDeviceGroup.setSelectedItem(deviceGroup);
			}
		    
		    updateControlsOnReportTypeChange();			
			break;
		}
		case 5:
		{
			rbtDevices.setSelected(true);
			Collection devicePKs = params.getAppliancePks();
			// Each device found in the cache is added to the selected list and removed from the
			// available list, keeping the two lists apart just as the transfer buttons do. Keys
			// with no cached device are skipped without notice.
			for (Iterator iterator = devicePKs.iterator(); iterator.hasNext(); ) {
				AppliancePK appliancePK = (AppliancePK) iterator.next();
				Appliance appliance = cache.getDevice(appliancePK);
				if (appliance != null) {
					lstSelectedDevicesModel.addElement(appliance);
					lstAvailableDevicesModel.removeElement(appliance);
				}
			}
		    updateControlsOnReportTypeChange();			
			break;
		}
		default:
			rbtAllNodes.setSelected(true);
			break;
		}		
	}
	
	/**
	 * The shared ButtonGroup lets only one scope be selected at a time, so at most one of the
	 * checks below can add an error, and all of them use the same message key.
	 */
	@Override
	public ErrorList getErrors() {
		
		ErrorList errorList = new ErrorList();
		// An index below zero means no item is selected, which is the case, for example, when
		// setNodeGroups was never called or was given an empty list.
		if (rbtNodeGroup.isSelected() && (cmbNodeGroup.getSelectedIndex() < 0)) {
			BError error = new BError(resource.getString("msg_" + 
					"select_at_least_something"));
			errorList.add(error);
		}
		
		if (rbtDeviceGroup.isSelected() && (cmbDeviceGroup.getSelectedIndex() < 0)) {
			BError error = new BError(resource.getString("msg_" + 
					"select_at_least_something"));
			errorList.add(error);
		}
		
		if (rbtInterfaceType.isSelected() && (cmbInterfaceType.getSelectedIndex() < 0)) {
			BError error = new BError(resource.getString("msg_" + 
					"select_at_least_something"));
			errorList.add(error);
		}
		
		// For the device scope, emptiness is judged by the selected list's model rather than by
		// any highlighted rows in the list.
		if (rbtDevices.isSelected() && lstSelectedDevicesModel.isEmpty()) {
			BError error = new BError(resource.getString("msg_" +
					"select_at_least_something"));
			errorList.add(error);			
		}
		return errorList;
	}

	/**
	 * Switches both device lists and both transfer buttons together, because the chooser is only
	 * usable as a whole.
	 */
	private void enableSelectDevicesDisplay(boolean enable) {
		lstAvailableDevices.setEnabled(enable);
		lstSelectedDevices.setEnabled(enable);
		btnAddSelected.setEnabled(enable);
		btnRemoveSelected.setEnabled(enable);
	}

	/**
	 * For each scope, exactly one dependent control group is enabled and every other one is
	 * disabled, so any enabled state left over from the previous scope is always cleared.
	 */
	private void updateControlsOnReportTypeChange() {
		
	    if (rbtAllNodes.isSelected()) {
	    	cmbNodeGroup.setEnabled(false);
	    	cmbDeviceGroup.setEnabled(false);
	    	cmbInterfaceType.setEnabled(false);
	    	enableSelectDevicesDisplay(false);
	    }
	    else if (rbtNodeGroup.isSelected()) {
	    	cmbNodeGroup.setEnabled(true);
	    	cmbDeviceGroup.setEnabled(false);
	    	cmbInterfaceType.setEnabled(false);
	    	enableSelectDevicesDisplay(false);
	    }
	    else if (rbtInterfaceType.isSelected()) {
	    	cmbInterfaceType.setEnabled(true);
	    	cmbNodeGroup.setEnabled(false);
	    	cmbDeviceGroup.setEnabled(false);
	    	enableSelectDevicesDisplay(false);
	    }
	    else if (rbtDeviceGroup.isSelected()) {
	    	cmbDeviceGroup.setEnabled(true);
	    	cmbInterfaceType.setEnabled(false);
	    	cmbNodeGroup.setEnabled(false);
	    	enableSelectDevicesDisplay(false);
	    }
	    else if (rbtDevices.isSelected()) {
	    	enableSelectDevicesDisplay(true);
	    	cmbNodeGroup.setEnabled(false);
	    	cmbDeviceGroup.setEnabled(false);
	    	cmbInterfaceType.setEnabled(false);
	    }
	}
	
	/**
	 * Registered only on the five radio buttons, so every event received here is a scope change.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
        updateControlsOnReportTypeChange();
	}	
}
