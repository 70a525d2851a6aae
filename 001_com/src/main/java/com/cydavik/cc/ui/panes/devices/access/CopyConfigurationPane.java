/*
 * Lets the user copy a source device's configuration onto a chosen set of target devices with a
 * matching type and model. The configuration is taken either live from the device or from one of
 * its saved backups. Loading runs through the inherited preExecute, execute and postExecute steps:
 * execute reads the devices, backups, backup option maps and device groups into one list, and
 * postExecute fills the source combo, the target lists, and the backup and group combos from it.
 * After loading, the source and group combos rebuild the targets and backups through
 * DeviceGroupsItemListener, guarded by isLoadingPanePass, and the radio buttons read the shared
 * backupItemsMap to decide which restore options to offer. CopyConfigurationHeavyAction asks for
 * confirmation, makes one copyConfiguration call from the selected targets and
 * getSelectedBackupOptions, and writes a per-device report to the status pane.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.CopyApplianceConfigurationReport;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2_101PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXRDMPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.ApplianceAccess;
import com.cydavik.cc.ui.main.services.AppliancePortStateDeterminationHelper;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.actions.TransferSortedListAction;
import com.cydavik.cc.ui.panes.devices.ComboDeviceKeySelectionListener;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.combo.ApplianceComboBox;
import com.cydavik.cc.ui.utils.combo.ApplianceGroupComboBox;
import com.cydavik.cc.ui.utils.comparator.DeviceNameComparator;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.renderers.ApplianceBackupListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.ApplianceListCellRenderer;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Copies the configuration of a device or of a saved backup to other devices.
 */
public class CopyConfigurationPane extends CCActionPane {

	static final long serialVersionUID = 0L ;
	
	// action commands
	public static final String CMD_COPY_FROM_DEVICE = "CMD_COPY_FROM_DEVICE";
	/**
	 * Source-mode commands fired by the two source radio buttons; actionPerformed compares the
	 * incoming command against these strings.
	 */
	public static final String CMD_COPY_FROM_FILE = "CMD_COPY_FROM_FILE";
	/**
	 * Commands handed to DeviceGroupsItemListener so one listener class can serve both the source
	 * combo and the group combo.
	 */
	public static final String CMD_CHANGE_DEVICE = "CMD_CHANGE_DEVICE";
	public static final String CMD_CHANGE_DEVICE_GROUP = "CMD_CHANGE_DEVICE_GROUP";
	
	/**
	 * Commands of the three restore-type radio buttons, handled in actionPerformed.
	 */
	private static final String CMD_FULL = "CMD_FULL";
	private static final String CMD_PROTECTED = "CMD_PROTECTED";
	private static final String CMD_CUSTOM = "CMD_CUSTOM";
	
	/**
	 * Keys looked up in a backup's option map. FULL and PROTECTED mark a whole-restore type. Each
	 * of the eight section codes below drives one checkbox in the custom choice and names one
	 * entry of the map passed to copyConfiguration.
	 */
	public static final String FULL = "UC1";
	public static final String PROTECTED = "UC2";
	public static final String NETWORK_SETTINGS = "C1";
	public static final String DEVICE_SECURITY = "C3";
	public static final String DEVICE_ACCESS_SETTINGS = "C2";
	public static final String DEVICE_SETTINGS = "C8";
	public static final String MANAGEMENT_SETTINGS = "C5";
	public static final String APPLICATION_SETTINGS = "C6";
	public static final String NODE_DATA = "C4";
	public static final String USER_AND_GROUP_DATA = "C7";
	
	private JButton btnCopy;
	private JButton btnCancel;
	private JButton btnAdd;
	private JButton btnAddAll;
	private JButton btnRemove;
	private JButton btnRemoveAll;
	
	/**
	 * Source combo; filled only from lstAllDevicesSupportCopy, plus a leading null entry when the
	 * pane opened without a selected device.
	 */
	private ApplianceComboBox cmbDevices;
	
	/**
	 * Available and chosen target lists. When no target qualifies, the available model holds one
	 * placeholder string instead of Appliance objects, which is why elements are tested with
	 * instanceof Appliance before use.
	 */
	private JList lstAllDevices;
	private SortedListModel lstAllModel;
	private JList lstSelectedDevices;
	private SortedListModel lstSelectedModel;

	/**
	 * Holds ApplianceBackup items, or a single placeholder string when the source has no backups;
	 * code that reads the selection checks for ApplianceBackup first.
	 */
	private JComboBox cmbCopyFromSavedConfiguration;
	
	private JRadioButton rbtCopyFromSavedConfiguration;
	private JRadioButton rbtCopyFromDevice;
	
	/**
	 * Restore-type radios; their selection is read by getSelectedBackupOptions to decide between a
	 * whole restore and a per-section restore.
	 */
	private JRadioButton rbtnProtected;
	private JRadioButton rbtnFull;
	private JRadioButton rbtnCustom;

	private JPanel  pnlRestoreType;
	private JPanel  pnlRestoreOptions;
	private JLabel   lblRestoreOptions;
	/**
	 * One checkbox per section code; both its visible flag and its selected flag decide whether
	 * that section is sent.
	 */
	private JCheckBox chkNetworkSecurity;
	private JCheckBox chkDeviceSecurity;
	private JCheckBox chkDeviceAccessSettings;
	private JCheckBox chkDeviceSettings;
	private JCheckBox chkManagementSettings;
	private JCheckBox chkApplicationSettings;
	private JCheckBox chkNodeData;
	private JCheckBox chkUserAndGroupData;
	
	/**
	 * Current source device. It is taken from the main pane in preExecute, replaced when the user
	 * picks another entry in cmbDevices, and may be null when nothing was selected.
	 */
	private Appliance appliance;
	/**
	 * Maps each backup of the current source to its option map from getBackupFileOptions. A backup
	 * whose lookup threw has no entry, so its restore options are treated as absent. Rebuilt by
	 * execute and by populateAvailiableBackupsAsPerSelectedDeviceCombo.
	 */
	private Map<ApplianceBackupPK, Map<?, ?>> backupItemsMap = null;
    /**
     * Supplies each device's general state; a state of 102 keeps a device out of both the target
     * and the source lists.
     */
    private AppliancePortStateDeterminationHelper stateDeterminationHelper;
	
    /**
     * Destination group combo; choosing a group limits the available targets to that group's
     * members.
     */
    private ApplianceGroupComboBox cmbDstDeviceGroups;
    
    /**
     * Candidate copy sources: devices whose key has one of the four key classes tested in execute
     * and whose general state is not 102, sorted by name.
     */
    private List<Appliance> lstAllDevicesSupportCopy;
    
    /**
     * False while the pane loads and true once postExecute has filled every widget.
     * DeviceGroupsItemListener does nothing while it is false, so selection changes made while the
     * combos are being filled do not trigger reloads.
     */
    private boolean isLoadingPanePass;

	// constructor
	public CopyConfigurationPane(CCContext ctx){
		// Only registers the help page here; the components are built in initComponents.
		super(ctx);
		putClientProperty("help_page", "copyConfiguration.html");
	}

	@Override
	public void initComponents() {

		// restore options panel
		pnlRestoreType = new JPanel() {
			// setVisible ignores its argument and always hides this panel, so every
			// setVisible(true) call in this class leaves the restore-type panel hidden. The radio
			// buttons inside still hold the state that getSelectedBackupOptions reads.
			@Override
			public void setVisible(boolean f) {
				super.setVisible(false);}};

		pnlRestoreOptions = new JPanel() {
			// Same override as above for the options panel. The checkboxes inside keep their own
			// visible and selected flags, and getSelectedBackupOptions tests those flags, not the
			// panel's.
			@Override
			public void setVisible(boolean f) {
				super.setVisible(false);}};
		
		// src device combo
		cmbDevices = new ApplianceComboBox();
		// The listener reacts only after loading. It then adopts the picked device as source,
		// reloads its backups and refilters the current group's members.
		cmbDevices.addActionListener(new DeviceGroupsItemListener(ctx, "", CMD_CHANGE_DEVICE)); // handles the click of the combo
		cmbDevices.putClientProperty("help_page", "copyConfiguration.html#deviceName");
		cmbDevices.setEditable(false);
		add(cmbDevices,	new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
				, new Insets( 2, 0, 2, 2 ), 0, 0 ) );
		// Created here, before execute runs, because execute and the populate methods ask it for
		// each device's state.
		stateDeterminationHelper =new AppliancePortStateDeterminationHelper(ctx);

		// 'Copy From Device'
		rbtCopyFromDevice = new JRadioButton(resource.getString("fld_device_copy_from_device"));
		rbtCopyFromDevice.putClientProperty("help_page", "copyConfiguration.html#copyFromDevice");
		rbtCopyFromDevice.setActionCommand(CMD_COPY_FROM_DEVICE);
		rbtCopyFromDevice.addActionListener(this);
		add(rbtCopyFromDevice,	new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
				, new Insets( 2, 2, 2, 0 ), 0, 0 ) );
		
		// 'Copy form saved configuration'
		JPanel panel = new JPanel(new GridBagLayout());
		rbtCopyFromSavedConfiguration = new JRadioButton(resource.getString("fld_device_copy_from_saved_configuration"));
		rbtCopyFromSavedConfiguration.putClientProperty("help_page", "copyConfiguration.html#copyFromSavedConfiguration");		
		rbtCopyFromSavedConfiguration.setActionCommand(CMD_COPY_FROM_FILE);
		rbtCopyFromSavedConfiguration.addActionListener(this);
		panel.add(rbtCopyFromSavedConfiguration, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
				, new Insets( 2, 2, 2, 0 ), 0, 0 ) );
		cmbCopyFromSavedConfiguration = new JComboBox<>();
		// The key selection manager lets typed keys pick entries. The item listener re-evaluates
		// the restore options on each selection change, and the renderer shows creation time
		// followed by name.
		ComboDeviceKeySelectionListener keySelManager = new ComboDeviceKeySelectionListener();
		cmbCopyFromSavedConfiguration.setKeySelectionManager(keySelManager);
		cmbCopyFromSavedConfiguration.addItemListener(new BackupComboBoxItemListener());
		cmbCopyFromSavedConfiguration.putClientProperty("help_page", "copyConfiguration.html#deviceBackup");
		cmbCopyFromSavedConfiguration.setRenderer(new ApplianceBackupNameDateListCellRenderer(resource.getString("format_date_time")));
		panel.add(cmbCopyFromSavedConfiguration, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL
				, new Insets( 2, 2, 2, 0 ), 0, 0 ) );
		// Weight 0.8 here and 0.2 for the empty panel placed next to it split spare width, so the
		// backup combo does not stretch across the whole row.
		add(panel, new GridBagConstraints(0, 2, 1, 1, 0.8, 0.0, 
				GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets( 2, 0,0, 2 ), 0, 0 )); // external panel
		add(new JPanel(), new GridBagConstraints(1, 2, 1, 1, 0.2, 0, 
				GridBagConstraints.CENTER, 
		        GridBagConstraints.HORIZONTAL, 
		        new Insets(2, 2, 0, 0), 0, 0));
		
		// add the two radio buttons to button group
		ButtonGroup group = new ButtonGroup();
		// Makes the source mode exclusive: copy from the device itself, or from one of its saved
		// backups.
		group.add(rbtCopyFromSavedConfiguration);
		group.add(rbtCopyFromDevice);
		
		// Row counter for pnlInternal: row 0 holds the group label, row 1 the group combo, and
		// from row 2 the two lists span five rows beside the four transfer buttons in rows 2 to 5.
		int row = 0;
		
		// listpanel; has the device groups panel, lists panel, etc.
		JPanel pnlInternal = new JPanel();

		pnlInternal.setLayout(new GridBagLayout());
		
		// part of the 'listpanel'; has the combo to select device groups
		JPanel pnlDeviceGroupsPanel = new JPanel();
		pnlDeviceGroupsPanel.setLayout(new GridBagLayout());
		pnlInternal.add( new JLabel( resource.getString( "fld_appliance_group" )),
				new GridBagConstraints( 0, row, 1, 1, 0.0, 0.0
						, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets( 0, 2, 0, 2 ), 0, 0 ) );
		List<Object> deviceGroups = new ArrayList<Object>();
		cmbDstDeviceGroups = new ApplianceGroupComboBox(deviceGroups);
		// A fixed width of 250 keeps the combo stable whatever group names it holds; the height
		// stays the combo's own preferred height.
		cmbDstDeviceGroups.setPreferredSize(new Dimension(250, cmbDstDeviceGroups.getPreferredSize().height));
		cmbDstDeviceGroups.addActionListener(new DeviceGroupsItemListener(ctx, "", CMD_CHANGE_DEVICE_GROUP));
		pnlDeviceGroupsPanel.add( cmbDstDeviceGroups,
				new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
						, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets( 2, 2, 2, 2 ), 0, 0 ) );
		row++;
		pnlInternal.add( pnlDeviceGroupsPanel,
				new GridBagConstraints( 0, row, 3, 1, 0.0, 0.0
						, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets( 0, 2, 6, 2 ), 0, 0 ) );
		
		// list for all models 
		lstAllModel = new SortedListModel(new DeviceNameComparator( 1 ));
		lstAllDevices = new JList<>();
		lstAllDevices.putClientProperty("help_page", "copyConfiguration.html#allDevices");
		lstAllDevices.setModel(lstAllModel);
		lstAllDevices.setCellRenderer(new ApplianceListCellRenderer());
		// Any selection change refreshes the transfer buttons through updateComponentState.
		lstAllDevices.getSelectionModel().addListSelectionListener(new AllDevicesSelectionListener());
		JScrollPane jspLstAllDevices = new JScrollPane( lstAllDevices );
		jspLstAllDevices.setBorder( new CompoundBorder( new TitledBorder(
				resource.getString( "tlt_available" ) ), jspLstAllDevices.getBorder() ) );
		jspLstAllDevices.setPreferredSize(new Dimension(100, 100));
		row++;
		pnlInternal.add( jspLstAllDevices,	new GridBagConstraints( 0, row, 1, 5, 0.5, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH,	new Insets( 0, 0, 0, 2 ), 0, 0 ) );

		// list for seleted models
		lstSelectedModel = new SortedListModel(new DeviceNameComparator( 1 ));
		lstSelectedDevices = new JList<>();
		lstSelectedDevices.putClientProperty("help_page", "copyConfiguration.html#selectedDevices");
		lstSelectedDevices.setModel(lstSelectedModel);
		lstSelectedDevices.setCellRenderer(new ApplianceListCellRenderer());
		lstSelectedDevices.getSelectionModel().addListSelectionListener(new SelectedDevicesSelectionListener());
		JScrollPane jspLstSelectedDevices = new JScrollPane( lstSelectedDevices );
		jspLstSelectedDevices.setBorder( new CompoundBorder( new TitledBorder(
				resource.getString( "tlt_selected" ) ), jspLstSelectedDevices.getBorder() ) );
		jspLstSelectedDevices.setPreferredSize(new Dimension(100, 100));
		pnlInternal.add( jspLstSelectedDevices,	
				new GridBagConstraints( 2, row, 1, 5, 0.5, 1.0
						, GridBagConstraints.CENTER, GridBagConstraints.BOTH
						, new Insets( 0, 2, 0, 0 ), 0, 0 ) );

		//
		// transfer buttons (mode 0 = selected item, mode 1 = all items)
		//
		// add button
		btnAdd = new JButton(new UpdateButtonsStateTransferAction(ctx.getImageIcon( "mv_left2right.png" ), lstAllDevices, lstSelectedDevices, 0));
		btnAdd.putClientProperty("help_page", "copyConfiguration.html#addButton");
		pnlInternal.add(btnAdd,	new GridBagConstraints( 1, row, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 20, 2, 2, 2 ), 0, 0 ) );

		// add all button
		btnAddAll = new JButton(new UpdateButtonsStateTransferAction(ctx.getImageIcon( "mv_left2right_all.png" ), lstAllDevices, lstSelectedDevices, 1));
		btnAddAll.putClientProperty("help_page", "copyConfiguration.html#addAllButton");
		pnlInternal.add(btnAddAll,	new GridBagConstraints( 1, ++row, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

		// remove button
		btnRemove = new JButton(new UpdateButtonsStateTransferAction(ctx.getImageIcon( "mv_right2left.png" ), lstSelectedDevices, lstAllDevices, 0));
		btnRemove.putClientProperty("help_page", "copyConfiguration.html#removeButton");
		pnlInternal.add(btnRemove,	new GridBagConstraints( 1, ++row, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,	new Insets( 2, 2, 2, 2 ), 0, 0 ) );

		// remove all button
		btnRemoveAll = new JButton(new UpdateButtonsStateTransferAction(ctx.getImageIcon( "mv_right2left_all.png" ), lstSelectedDevices, lstAllDevices, 1));
		btnRemoveAll.putClientProperty("help_page", "copyConfiguration.html#removeAllButton");
		pnlInternal.add(btnRemoveAll,	new GridBagConstraints( 1, ++row, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,	new Insets( 2, 2, 2, 2 ), 0, 0 ) );

		// add 'listpannel' itself
		add(pnlInternal,	new GridBagConstraints( 0, 6, 2, 1, 1.0, 0.7
				, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH
				, new Insets( 6, 0, 2, 2 ), 0, 0 ) );
		// Titled border around the whole target-selection block.
		pnlInternal.setBorder(BorderFactory.createTitledBorder(resource.getString("lbl_devices_to_copy")));

		// restore options panel
		//////////////////////////////////////
		pnlRestoreType.setBorder(
		        new TitledBorder( resource.getString( "brd_pnl_restore_type" ) ) );

		// Each restore-type radio fires actionPerformed, which sets the visible, selected and
		// enabled flags of the eight checkboxes to match the chosen type.
		rbtnProtected = new JRadioButton( resource.getString( "btn_radio_protected" ) );
		rbtnProtected.putClientProperty("help_page", "restoreConfiguration.html#protectedChoice");
		rbtnProtected.setActionCommand(CMD_PROTECTED);
		rbtnProtected.addActionListener(this);
		
		rbtnFull = new JRadioButton( resource.getString( "btn_radio_full" ) );
		rbtnFull.putClientProperty("help_page", "restoreConfiguration.html#fullChoice");
		rbtnFull.setActionCommand(CMD_FULL);
		rbtnFull.addActionListener(this);

		rbtnCustom = new JRadioButton( resource.getString( "btn_radio_custom" ) );
		rbtnCustom.putClientProperty("help_page", "restoreConfiguration.html#customChoice");
		rbtnCustom.setActionCommand(CMD_CUSTOM);
		rbtnCustom.addActionListener(this);
		
		// Grouping makes selecting one radio deselect the others; getSelectedBackupOptions relies
		// on this when it forces Protected with setSelected.
		ButtonGroup bg = new ButtonGroup() ;
		bg.add( rbtnProtected ) ;
		bg.add( rbtnFull ) ;
		bg.add( rbtnCustom ) ;

		pnlRestoreType.add( rbtnProtected ) ;
		pnlRestoreType.add( rbtnFull ) ;
		pnlRestoreType.add( rbtnCustom ) ;
		//////////////////////////////
		
		pnlRestoreOptions.setLayout(new GridBagLayout()) ;
		pnlRestoreOptions.setBackground(Color.WHITE) ;
		pnlRestoreOptions.setBorder(
				new LineBorder( TelmezoLookAndFeel.LIGHTER_BLUE_COLOR, 1 ) ) ;
		//////////////////////////////

		lblRestoreOptions = new JLabel ( resource.getString( "lbl_restore_options" ) ) ;
		lblRestoreOptions.setBackground( TelmezoLookAndFeel.LIGHTER_BLUE_COLOR ) ;
		lblRestoreOptions.setOpaque(true);

		// actionPerformed sets these checkboxes' flags per restore type, and
		// getSelectedBackupOptions sends only those both visible and selected.
		chkNetworkSecurity = new JCheckBox( resource.getString( "chk_network_security" ) ) ;
		chkNetworkSecurity.putClientProperty("help_page", "restoreConfiguration.html#networkSecurity");
		
		chkDeviceSecurity = new JCheckBox( resource.getString( "chk_device_security" ) ) ;
		chkDeviceSecurity.putClientProperty("help_page", "restoreConfiguration.html#deviceSecurity");

		chkDeviceAccessSettings = new JCheckBox( resource.getString( "chk_device_access_settings" ) );
		chkDeviceAccessSettings.putClientProperty("help_page", "restoreConfiguration.html#deviceAccessSettings");

		chkDeviceSettings = new JCheckBox( resource.getString( "chk_device_settings" ) );
		chkDeviceSettings.putClientProperty("help_page", "restoreConfiguration.html#deviceSettings");		
		
		chkManagementSettings = new JCheckBox( resource.getString( "chk_management_settings" ) );
		chkManagementSettings.putClientProperty("help_page", "restoreConfiguration.html#managementSettings");		
		
		chkApplicationSettings = new JCheckBox( resource.getString( "chk_application_settings" ) );
		chkApplicationSettings.putClientProperty("help_page", "restoreConfiguration.html#applicationSettings");
		
		chkNodeData = new JCheckBox( resource.getString( "chk_node_data" ) );
		chkNodeData.putClientProperty("help_page", "restoreConfiguration.html#nodeData");

		chkUserAndGroupData = new JCheckBox( resource.getString("chk_user_and_usergroup_data" ) );
		chkUserAndGroupData.putClientProperty("help_page", "restoreConfiguration.html#userAndGroupData");
		
		// Label in row 0, then the eight checkboxes in rows 1 to 8 of one column, each filling the
		// width.
		pnlRestoreOptions.add(lblRestoreOptions, 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
						GridBagConstraints.CENTER, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(0, 0, 0, 0), 0, 0));

		pnlRestoreOptions.add(chkNetworkSecurity, 
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
						GridBagConstraints.CENTER, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(0, 0, 0, 0), 0, 0));

		pnlRestoreOptions.add(chkDeviceSecurity, 
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 
						GridBagConstraints.CENTER, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(0, 0, 0, 0), 0, 0));

		pnlRestoreOptions.add(chkDeviceAccessSettings, 
				new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, 
						GridBagConstraints.CENTER, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(0, 0, 0, 0), 0, 0));

		pnlRestoreOptions.add(chkDeviceSettings, 
				new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, 
						GridBagConstraints.CENTER, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(0, 0, 0, 0), 0, 0));

		pnlRestoreOptions.add(chkManagementSettings, 
				new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, 
						GridBagConstraints.CENTER, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(0, 0, 0, 0), 0, 0));

		pnlRestoreOptions.add(chkApplicationSettings, 
				new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, 
						GridBagConstraints.CENTER, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(0, 0, 0, 0), 0, 0));
	
		pnlRestoreOptions.add(chkNodeData, 
				new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, 
						GridBagConstraints.CENTER, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(0, 0, 0, 0), 0, 0));

		pnlRestoreOptions.add(chkUserAndGroupData  , 
				new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0, 
						GridBagConstraints.CENTER, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(0, 0, 0, 0), 0, 0));

			//////////////////
			
			add(pnlRestoreType, new GridBagConstraints(0, 9, 2, 1, 1.0, 0.0, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE, 
				new Insets(0, 0, 5, 0), 0, 0));

			add(pnlRestoreOptions, new GridBagConstraints(0, 10, 2, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,
					new Insets(5, 2, 4, 5), 0, 0));
			
			//////////////////////////////////////
			
		//
		// copy & cancel buttons
		//
		btnCopy = new JButton( new CopyConfigurationHeavyAction() );
		btnCopy.putClientProperty("help_page", "copyConfiguration.html#okButton");
		// The copy action validates before running and is triggered by Enter; Escape triggers the
		// cancel button.
		setEnterButton( btnCopy );

		// cancel button
		btnCancel = new JButton( new HideAction( this, resource.getString( "btn_cancel" ) ) );
		btnCancel.putClientProperty("help_page", "copyConfiguration.html#cancelButton");
		setEscapeButton( btnCancel );
		
		//
		// construct the button pane
		//
		JPanel pnlButtons = GUIUtils.constructButtonsPane( new Object[] { btnCopy, btnCancel }, false );
		// Button row sits in row 11, below the restore panels in rows 9 and 10, anchored
		// bottom-right.
		add( pnlButtons, new GridBagConstraints( 1, 11, 2, 1, 1.0, 1.0
										, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE
										, new Insets( 0, 0, 4, 5 ), 0, 0 ) );
	}
	
	/**
	 * Set the header  
	 * @see com.cydavik.cc.ui.panes.CCActionPane#getTitle()
	 */
	public String getTitle() {
        return resource.getString( "main_device_copy_configuration" );
	}
	
	/**
	 * 
	 * @see com.cydavik.cc.ui.panes.CCActionPane#getInvitationMessage()
	 */
	public String getInvitationMessage() {
		return resource.getString( "msg_copy_devices_info" );
	}

	/**
	 * Resets state before each load: listeners are muted again, the source comes from the main
	 * pane's selected device, and the backup radio is re-enabled, since postExecute only disables
	 * it when no backup exists.
	 */
	protected void preExecute() {
		super.preExecute();

		isLoadingPanePass = false;
		
		appliance = pnlMain.getSelectedDevice();
		
		rbtCopyFromSavedConfiguration.setEnabled(true);
	}
		
	
	/** 
	 * 
	 * @see com.cydavik.cc.ui.panes.CCActionPane#execute()
	 */
	@Override
	protected Object execute() {
		// Returns a list whose index 0 holds the sorted target candidates, index 1 the source's
		// backups (null without a source or when the lookup returns null), and index 2, only with
		// permission for getAllApplianceGroups and a non-null result, the device groups.
		ArrayList<Object> dbResults = new ArrayList<Object>();
		
		// Reset on every load and filled in the loop below with copy-capable sources.
		lstAllDevicesSupportCopy = new ArrayList<Appliance>();
		
		ApplianceTypePK applianceTypePk = null ;
		String applianceType = null;
		// With no source both stay null, so the same-type test below never passes and no successor
		// model is tried; only the source list and the groups then get content.
		if( appliance != null ) {
			applianceTypePk = appliance.getApplianceTypeKey();
			applianceType= appliance.getApplianceTypeKey().getApplianceClassName();
		}
			
		
		// Empty for non-RDM sources, which matches the empty curModel of non-RDM targets, so the
		// model test only narrows within RDM appliances.
		String applModel = "" ;
		if( appliance instanceof RDMAppliance ) {			
			applModel = ((RDMAppliance)appliance).getModel();
		}
		
		// A HashSet merges keys present in both the view and the control collections, so each
		// device is examined once.
		Collection<Object> coll = new HashSet<Object>();
		List<Appliance> lst = new ArrayList<Appliance>();
		
		ApplianceAccess.DividedAppliances apps = access.getApplianceAccess().getAllAppliances();

		Map<AppliancePK, Appliance> keyToAppliance = new HashMap<AppliancePK, Appliance> ();
		
		if( apps != null ){
			coll.addAll( apps.collView );
			coll.addAll( apps.collControl );   
			
			for( Iterator ite = coll.iterator(); ite.hasNext(); ) {
				AppliancePK curAppliancePK = (AppliancePK)ite.next();
				Appliance curAppliance = access.getApplianceAccess().getAppliance( curAppliancePK );
				
				String curModel = "";
				if ( curAppliance instanceof RDMAppliance ) {
					curModel = ((RDMAppliance)curAppliance).getModel() ;
				}
				
				// Apply col rule
				// if the current appliance class name is not of the same type don't show it
				if ( 	! curAppliance.getApplianceTypeKey().equals(applianceTypePk) ||
						// if the current appliance is the selected appliance don't show it
						curAppliance.getPrimaryKey().equals(appliance ==null? null: appliance.getPrimaryKey() ) ||
						// if the target device isn't of the same model don't show it
						! applModel.equals( curModel ) ) { 
				} else {
					// Get the state of the current applaince
                    int applianceState = stateDeterminationHelper.getGeneralState(curAppliancePK) ;
                    
                    // A device whose general state is 102 is not offered; the same test guards the
                    // successor match and the source list below.
                    if (applianceState != 102) {
					lst.add( curAppliance );
                    }
				}

				// also accept targets of the successor model (DKX2 -> DKX3, DLX -> DLX2)
				String replacedApp = null;

				// Only a source whose type class is DominionKX2 or DominionViX sets replacedApp.
				// Example: source model "DKX2-832" becomes "DKX3-832", and a target with that
				// model is then accepted, because this test compares models only and not type
				// keys.
				if(applianceType != null && applianceType.equals("com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2")) {
					replacedApp = applModel.replace("DKX2", "DKX3");
				}

				if(applianceType != null && applianceType.equals("com.cydavik.cc.bl.objects.persistable.appliance.DominionViX")) {
					replacedApp = applModel.replace("DLX", "DLX2");
				}

				// appliance is non-null here, since replacedApp is only set when applianceType was
				// read from it; the source device itself is still excluded.
				if(replacedApp != null && !curAppliance.getPrimaryKey().equals(appliance.getPrimaryKey())) {
					if( replacedApp.equals( curModel ) ) {
						int applianceState = stateDeterminationHelper.getGeneralState(curAppliancePK) ;

						if (applianceState != 102) {
							lst.add( curAppliance );
						}
					}
				}
				
				// Independent of the target rules: each device with one of these four key classes
				// and a state other than 102 becomes a candidate source, including the current
				// source.
				if (curAppliancePK instanceof DominionKSX2PK ||
						curAppliancePK instanceof DominionKX2PK ||
						curAppliancePK instanceof DominionKX2_101PK ||
						curAppliancePK instanceof DominionSXRDMPK) {
					int applianceState = stateDeterminationHelper.getGeneralState(curAppliancePK) ;

					if (applianceState != 102) {
						lstAllDevicesSupportCopy.add( curAppliance );
					}
				}

				keyToAppliance.put( curAppliancePK, curAppliance );
			}

			// Both lists sort by DeviceNameComparator(1), matching the list models.
			Collections.sort( lst, new DeviceNameComparator( 1 ) );
			Collections.sort( lstAllDevicesSupportCopy, new DeviceNameComparator( 1 ) );
		}
		// Index 0 is always present, even with no devices, so postExecute always refills the
		// target lists.
		dbResults.add( 0, lst );

		Collection backups = null;
		if( appliance != null ) {
			 backups = access.getApplianceBackupAccess().getBackupConfigurations((AppliancePK)appliance.getPrimaryKey(), true);
		}
		
		 // Rebuilt from scratch on each load, so options of an earlier source do not leak into
		 // this one.
		 backupItemsMap = new HashMap<ApplianceBackupPK, Map<?, ?>>();

		 if(backups != null) {
			for (Iterator ite = backups.iterator(); ite.hasNext();) {
				ApplianceBackup backup = (ApplianceBackup) ite.next();
				// A failure while reading one backup's options is swallowed so the rest still
				// load; that backup just has no map entry.
				try {
					ApplianceBackupPK applianceBackupPK = (ApplianceBackupPK) backup
							.getPrimaryKey();

					Map backupFileOptions = access.getApplianceBackupAccess()
							.getBackupFileOptions(applianceBackupPK);

					backupItemsMap.put(applianceBackupPK, backupFileOptions);
				} catch (Exception e) {
					/* ignore */
				}
			}
		 }
		
		// May add null; postExecute then leaves the backup combo untouched, since null is not an
		// instance of Collection.
		dbResults.add(1, backups);
		
		
		// Index 2 exists only with permission and a non-null result, which is why postExecute
		// checks the list size first.
		if(ctx.getAccess().getApplianceGroupAccess().hasPermissionOverMethod("getAllApplianceGroups")){
			Collection colDeviceGroups = ctx.getAccess().getApplianceGroupAccess().getAllApplianceGroups();
		    if( colDeviceGroups != null ) { 		    	
		    	dbResults.add(2, colDeviceGroups);
		    }
		}		
		
		return dbResults ;
	}

	/** 
	 * 
	 * @see com.cydavik.cc.ui.panes.CCActionPane#postExecute(java.lang.Object)
	 */
	@Override
	protected void postExecute(Object obj) {
		// Fills the widgets in a fixed order: combos and lists first while listeners are muted,
		// then button states, then the device-mode click, and only then re-arms the combo
		// listeners.
		ArrayList dbResults = (ArrayList)obj ;
		
		if ( dbResults.get(0) instanceof List) {
			List lst = (List)dbResults.get(0);
			
			// the source combo lists all devices that support copying
			cmbDevices.removeAllItems();
			// A null first entry lets the combo show no selection when the pane opened without a
			// source; otherwise setSelectedDevice shows the current source.
			if (appliance == null) {
				cmbDevices.addItem(null);
			}
			cmbDevices.addAll(lstAllDevicesSupportCopy);	
			
			if (appliance != null) {
				cmbDevices.setSelectedDevice((AppliancePK)appliance.getPrimaryKey());
			}
			
			// all - selected 
			lstAllModel.removeAllElements();
			lstSelectedModel.removeAllElements();
			
			for( int i = 0, n = lst.size(); i < n; i++ )				
				lstAllModel.addElement( lst.get( i ) );
			
			// The placeholder string keeps the list from looking empty; updateComponentState and
			// validate treat a non-Appliance first element as having no targets.
			if (lst.size() < 1) {
				lstAllModel.addElement( resource.getString( "lbl_copy_configuration_no_target_devices" ) );
			}
			shouldShowPanel = true ;
		}
		
		if ( dbResults.get(1) instanceof Collection) {
			Collection coll = (Collection)dbResults.get(1);
		    
		    if( coll != null ) {
		    	cmbCopyFromSavedConfiguration.removeAllItems() ;
		    	
		        for( Iterator ite = coll.iterator(); ite.hasNext(); ) {
		        	ApplianceBackup backup = (ApplianceBackup)ite.next();
		        	cmbCopyFromSavedConfiguration.addItem(backup);
		        }
		        
		        // With no backups, the combo shows a placeholder string and the
		        // saved-configuration radio is disabled.
		        if (cmbCopyFromSavedConfiguration.getItemCount() <= 0) {
		        	cmbCopyFromSavedConfiguration.addItem( resource.getString( "lbl_copy_configuration_no_saved_configurations" ) );
		        	rbtCopyFromSavedConfiguration.setEnabled(false) ;		        	
		        }
				shouldShowPanel = true ;
		    }
		}
		
		
		// the device groups are only present when they could be read
		if ( dbResults.size() > 2 && dbResults.get(2) instanceof Collection) {
			Collection coll = (Collection)dbResults.get(2);
		    
		    if( coll != null ) {
		    	cmbDstDeviceGroups.removeAllItems() ;
		    	
		        for( Iterator ite = coll.iterator(); ite.hasNext(); ) {		        	
		        	ApplianceGroup group = (ApplianceGroup)ite.next();
		        	
		        	cmbDstDeviceGroups.addItem(group);
		        }
		    	
				// An empty group collection leaves a literal placeholder in the combo and disables
				// it, so no group can be picked.
				if( cmbDstDeviceGroups.getItemCount() <= 0 ) {
					cmbDstDeviceGroups.addItem("Cannot find any device groups !") ;					
					cmbDstDeviceGroups.setEnabled( false );
				}		    	
		    }
		}
		
		// Runs after the lists are filled so the transfer buttons reflect the new contents and
		// source.
		updateComponentState();
		
		// doClick fires actionPerformed with CMD_COPY_FROM_DEVICE, so each load starts in device
		// mode with the restore panels hidden.
		rbtCopyFromDevice.doClick();
		
		// Decided from the source device's class alone, not from any backup.
		if ( shouldShowRestoreOptions(appliance)) {
			pnlRestoreType.setVisible(true);
			pnlRestoreOptions.setVisible(true);
		}
		else {
			pnlRestoreType.setVisible(false);
			pnlRestoreOptions.setVisible(false);
		}
		
		//until here we don't let the onChange on the comboBox trigger anything...
		isLoadingPanePass = true;
		
		super.postExecute( obj ) ;
	}
	
	/**
	 * True only when the pane's appliance field is a DominionKX2 or a DominionKSX2; null or any
	 * other class gives false.
	 */
	private boolean shouldShowRestoreOptions(Appliance appl) {
		if ( appliance instanceof DominionKX2) {
			return true;
		}
		if ( appliance instanceof DominionKSX2) {
			return true;
		}
		return false;		
	}
	
	/**
	 * Enables the transfer buttons and lists according to the current selection.
	 */
	private void updateComponentState() {
		 // If the src device is selected...
		boolean haveSelectedSrcDevice = cmbDevices.getSelectedDevice() != null;
		
		// If the all list is not empty
		boolean enableAddAllButton = haveSelectedSrcDevice && !lstAllModel.isEmpty() && lstAllModel.getElementAt( 0 ) instanceof Appliance;
		// Every test needs a source. Add All and Remove All also need a real Appliance at index 0,
		// so a lone placeholder string never enables them. Example: when no target is found,
		// lstAllModel holds one string and Add All stays disabled.
		btnAddAll.setEnabled( enableAddAllButton );
			
		boolean enableRemoveAllButton = haveSelectedSrcDevice && !lstSelectedModel.isEmpty() && lstSelectedModel.getElementAt( 0 ) instanceof Appliance;
		btnRemoveAll.setEnabled( enableRemoveAllButton );
		
		boolean enableAddButton = haveSelectedSrcDevice && lstAllDevices.getSelectedValue() instanceof Appliance; // that is, there is something to be selected...
		btnAdd.setEnabled( enableAddButton );
		
		boolean enableRemoveButton = haveSelectedSrcDevice && lstSelectedDevices.getSelectedValue() instanceof Appliance; // that is, there is something to be selected...
		btnRemove.setEnabled( enableRemoveButton );
			
		// Without a source both lists are disabled, so no targets can be chosen.
		lstAllDevices.setEnabled( haveSelectedSrcDevice );
		lstSelectedDevices.setEnabled( haveSelectedSrcDevice );
	}
	
	/**
	 * 
	 * @see com.cydavik.cc.ui.panes.CCActionPane#getStatusMessage()
	 */
	protected String getStatusMessage() {
        return resource.getString("stm_load_pane") ;
	}
	// ****************************************************************************************
	// actions
	//
	// **************************************************************************************** 
	private void setSelectedRestoreOptions(boolean b) {	
		chkNetworkSecurity.setSelected(b);
		chkDeviceSecurity.setSelected(b);
		chkDeviceAccessSettings.setSelected(b);
		chkDeviceSettings.setSelected(b);
		chkManagementSettings.setSelected(b);
		chkApplicationSettings.setSelected(b);
		chkNodeData.setSelected(b);
		chkUserAndGroupData.setSelected(b);
	}
	
	/**
	 * Shows or hides all eight checkboxes together; hidden ones are skipped by
	 * getSelectedBackupOptions even when checked.
	 */
	private void setVisibleRestoreOptions(boolean b) {	
		chkNetworkSecurity.setVisible(b);
		chkDeviceSecurity.setVisible(b);
		chkDeviceAccessSettings.setVisible(b);
		chkDeviceSettings.setVisible(b);
		chkManagementSettings.setVisible(b);
		chkApplicationSettings.setVisible(b);
		chkNodeData.setVisible(b);
		chkUserAndGroupData.setVisible(b);
	}
	
	/**
	 * Locks or unlocks all eight checkboxes; only the Custom branch unlocks them.
	 */
	private void setEnabledRestoreOptions(boolean b) {	
		chkNetworkSecurity.setEnabled(b);
		chkDeviceSecurity.setEnabled(b);
		chkDeviceAccessSettings.setEnabled(b);
		chkDeviceSettings.setEnabled(b);
		chkManagementSettings.setEnabled(b);
		chkApplicationSettings.setEnabled(b);
		chkNodeData.setEnabled(b);
		chkUserAndGroupData.setEnabled(b);
	}
	
	/**
	 * 
	 * process the copy config click
	 *
	 */
	private class CopyConfigurationHeavyAction extends CCProgressAction implements Validator {
		
		static final long serialVersionUID = 0L ;
		
		/**
		 * Answer of the confirmation dialog; anything other than Yes ends execute early.
		 */
		int res;

		
		public CopyConfigurationHeavyAction() {
	        // Labelled with the OK text; the action runs through CCProgressAction, which shows
	        // getStatusMessage while execute runs.
	        super( CopyConfigurationPane.this.ctx, CopyConfigurationPane.this.resource.getString( "btn_ok" ) );
	    }

		protected String getStatusMessage() {
	        return CopyConfigurationPane.this.resource.getString( "stm_copy_device" );
	    }


		/**
		 * Stops with null when the answer is not Yes or no target is selected. Returns
		 * Boolean.FALSE when the backend gives no report; otherwise it writes the report to the
		 * status pane and returns null.
		 */
		protected Object execute() {
            // ask for confirmation before the target devices get reset
            res = JOptionPane.showConfirmDialog( ctx.getOptionComponent(),
            							CopyConfigurationPane.this.resource.getString( "msg_reset_cont" ),
                                        CopyConfigurationPane.this.resource.getString( "msg_reset" ),
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.QUESTION_MESSAGE);
            if( res != JOptionPane.YES_OPTION ) {
                    return null ;
            }
			// build list for destination devices
	        HashMap<AppliancePK, String> mapDstAppliancesPks = new HashMap<AppliancePK, String>() ;
			
			List<Appliance> lstDstAppliances = lstSelectedModel.getAllElements();
			
			if (lstDstAppliances == null || lstDstAppliances.size() == 0) {
				return null;
			}
			Iterator<Appliance> iter = lstDstAppliances.iterator();
	       
			while( iter.hasNext() ) {
    			// This local shadows the appliance field only inside the loop; the source lookup
    			// below reads the field again.
    			Appliance appliance = iter.next(); 
    			
                mapDstAppliancesPks.put((AppliancePK) appliance.getPrimaryKey(), appliance.getName()) ;    
			}
            AppliancePK srcDevicePk ;
            String srcDeviceName = null;
            ApplianceBackupPK	applianceBackupPk = null ;
            
            // From a backup, the source key comes from the backup and srcDeviceName stays null.
            // From a device, the backup key stays null and the device name is sent.
            if( rbtCopyFromSavedConfiguration.isSelected() ) {
                ApplianceBackup   applianceBackup = (ApplianceBackup)cmbCopyFromSavedConfiguration.getSelectedItem() ;
                srcDevicePk = applianceBackup.getAppliancePK();
                applianceBackupPk = (ApplianceBackupPK)applianceBackup.getPrimaryKey();
            }
    		else {
                srcDevicePk = (AppliancePK)appliance.getPrimaryKey() ;
                srcDeviceName = appliance.getName();
     		}
            
    		// getSelectedBackupOptions may return null, which sends no options; it may also select
    		// the Protected radio as a side effect before it reads the radios.
    		List<?> lstReport = CopyConfigurationPane.this.access.getApplianceBackupAccess().copyConfiguration(srcDevicePk, srcDeviceName, applianceBackupPk, mapDstAppliancesPks, getSelectedBackupOptions()) ;
		  		 		 
	        if(lstReport==null)
	        	return Boolean.FALSE ;
	        
			// Example: reports for A (ok), B (failed) and C (ok) give the success prefix plus "A,
			// C" and the failure prefix plus "B", once the trailing separators are cut on the last
			// report.
			StringBuffer strBuffReport = new StringBuffer();
			strBuffReport.append(CopyConfigurationPane.this.resource.getString("msg_copy_device_successfull")+"\n") ;
			StringBuffer successfullyCopied = new StringBuffer() ;
			StringBuffer unSuccessfullyCopied = new StringBuffer();
			successfullyCopied.append(CopyConfigurationPane.this.resource.getString("msg_copy_devices_successfull")) ;
	        unSuccessfullyCopied.append(CopyConfigurationPane.this.resource.getString("msg_copy_devices_unsuccessfull")) ;
	        
	        Iterator<?> iter1 = lstReport.iterator();
	        while (iter1.hasNext()) {
	        	CopyApplianceConfigurationReport report = (CopyApplianceConfigurationReport)iter1.next() ;
	        	String deviceName = report.getApplianceName();
	        	boolean success = report.isSuccess();
	        	
	        	if (success) {
	        		successfullyCopied.append(deviceName);
	        		successfullyCopied.append(", ");
	        	} else {
	        		unSuccessfullyCopied.append(deviceName);
	        		unSuccessfullyCopied.append(", ");
	        	}
	        	
	        	// On the last report, a buffer ending in a comma after trimming loses its last two
	        	// characters, which are the trailing comma and space.
	        	if (!iter1.hasNext()) {
	        		if ( successfullyCopied.toString().trim().endsWith(",") ) {
	        			successfullyCopied.delete(successfullyCopied.length() - 2, successfullyCopied.length());
	        		}
	        		if ( unSuccessfullyCopied.toString().trim().endsWith(",") ) {
	        			unSuccessfullyCopied.delete(unSuccessfullyCopied.length() - 2, unSuccessfullyCopied.length());
	        		}
	        	}
	        	
	        }
	        
	        // A buffer still equal to its prefix listed no devices and is left out of the report.
	        if (!successfullyCopied.toString().equals(CopyConfigurationPane.this.resource.getString("msg_copy_devices_successfull"))) {
	        	strBuffReport.append(successfullyCopied);
	        	strBuffReport.append("\n");
	        }
	        if (!unSuccessfullyCopied.toString().equals(CopyConfigurationPane.this.resource.getString("msg_copy_devices_unsuccessfull"))) {
	        	strBuffReport.append(unSuccessfullyCopied);
	        }
	        	
			// Shows the finished report in the status pane; shouldDisplayMessage returns false, so
			// no dialog repeats it.
			ctx.getStatusPane().setStatus( "", strBuffReport.toString());
			ctx.getStatusPane().showPane();
	        
	        return null;
			
		}

	    /**
	     * The result is shown in the status pane, so no message dialog is displayed.
	     */
	    public boolean shouldDisplayMessage() {
	        return false;
	    }

	    /*  (non-Javadoc)
	     * @see com.cydavik.cc.ui.utils.validation.Validator#validate()
	     */
	    public String validate() {
			// Refreshes button states as a side effect, then passes only with a non-empty group
			// combo, a selected group and a real Appliance first in the selected list. null means
			// valid; an empty string keeps the action disabled.
			updateComponentState(); 
			
			boolean res = (cmbDstDeviceGroups.getItemCount() > 0) && ( cmbDstDeviceGroups.getSelectedDeviceGroup() != null ) 
							&& lstSelectedModel.getSize()>0 && (lstSelectedModel.getElementAt(0) instanceof Appliance );
			return (res) ? null : "";
	    }

	    
	} // CopyConfigurationHeavyAction
		
	/**
	 * 
	 * draw rules for the appliance time/date combo
	 */
    private class ApplianceBackupNameDateListCellRenderer extends
	        ApplianceBackupListCellRenderer {

	    static final long serialVersionUID = 0L ;
	    
	    /**
	     * 
	     * @param format format string for time/date
	     */
	    public ApplianceBackupNameDateListCellRenderer(String format) {
	        super(format);
	    }

	    /*  (non-Javadoc)
	     * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList,
	     *      java.lang.Object, int, boolean, boolean)
	     */
	    public Component getListCellRendererComponent(JList list, Object value,
	            int index, boolean isSelected, boolean cellHasFocus) {

	        // Backups render as formatted creation time, a space and the name. null renders empty,
	        // and other values such as the placeholder string use toString; the text is trimmed
	        // before use.
	        String txt = null;
	        if (value == null) {
	            txt = "";
	        } else if (value instanceof ApplianceBackup) {
	            txt = formatter.format(((ApplianceBackup) value).getCreationTime())
	                    + " " + ((ApplianceBackup) value).getName();
	        } else {
	            txt = value.toString();
	        }

	        return super.getListCellRendererComponent(list, txt.trim(), index,
	                isSelected, cellHasFocus);
	    }
	}
	
	/**
	 * 
	 * Updates the component state upon selection in the available devices list
	 *
	 */
	private class AllDevicesSelectionListener implements ListSelectionListener {
		
		public void valueChanged(ListSelectionEvent lse) {
			updateComponentState();
		}
	}
	
	/**
	 * 
	 * Updates the component state upon selection in the selected devices list
	 *
	 */
	private class SelectedDevicesSelectionListener implements ListSelectionListener {
		
		public void valueChanged(ListSelectionEvent lse) {
			updateComponentState();
		}
		
	}
	
	/**
	 * 
	 * enables to add or remove devices
	 *
	 */
	private class UpdateButtonsStateTransferAction extends TransferSortedListAction{
		
		static final long serialVersionUID = 0L ;
		
		public UpdateButtonsStateTransferAction( Icon icon, JList lstFrom, JList lstTo, int mode ) {
	        super( icon, lstFrom, lstTo, mode );
	    }
		public UpdateButtonsStateTransferAction( String name, JList lstFrom, JList lstTo, int mode ) {
	        super( name, lstFrom, lstTo, mode );
	    }

		/**
		 * Moves the items through the superclass, then refreshes button states, because the move
		 * changed both lists.
		 */
		public void actionPerformed(ActionEvent ae) {
			super.actionPerformed(ae);
			
			updateComponentState();
		}
		
		/**
		 * 
		 * @return null if validate OK or "" if the option should be disabled 
		 */
		public String validate() {
           // mode 0 moves the selected item, mode 1 moves all items
           if (mode == 0) {	            
	            // Example: mode 0 with no selection returns "". Mode 1 with a lone placeholder
	            // string returns null, because only the size is checked here; the instanceof tests
	            // in updateComponentState cover that case.
	            if( lstFrom.getSelectedIndex() >= 0)
	                return null ;
	        } else if (mode == 1) {	            
	            if( lstFrom.getModel().getSize() > 0)
	                return null ;
	        }
	        return "" ;
		}
	}

	/**
	 * 
	 * checks the user selection on standalone backup configuration
	 */
	private class BackupComboBoxItemListener implements ItemListener {
		
		/**
		 * 
		 * 
		 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
		 */
		public void itemStateChanged(ItemEvent e) {
			// In device mode the backup combo does not drive the restore options. JComboBox fires
			// this for both the deselected and the newly selected item, so the body runs twice per
			// change, reading only the current selection each time.
			if ( rbtCopyFromDevice.isSelected() )
				return;
			
			if(! (cmbCopyFromSavedConfiguration.getSelectedItem() instanceof ApplianceBackup) ) {
				pnlRestoreType.setVisible( false ) ;
		    	pnlRestoreOptions.setVisible( false ) ;				
			} else {
				ApplianceBackup   applianceBackup = (ApplianceBackup)cmbCopyFromSavedConfiguration.getSelectedItem() ;
				Map<?, ?> backupOptions = backupItemsMap.get((ApplianceBackupPK) applianceBackup.getPrimaryKey()); 
				if (backupOptions != null) {
					pnlRestoreType.setVisible(true);
					pnlRestoreOptions.setVisible(true);
				
					// Protected is tested before Full, so a map holding both keys selects
					// Protected. A map with neither opens Custom, whose branch in actionPerformed
					// shows only the sections present; doClick fires actionPerformed with the
					// chosen command.
					if (backupOptions.containsKey(PROTECTED)) {
						rbtnProtected.doClick();
					} else if (backupOptions.containsKey(FULL)) {
						rbtnFull.doClick();
					} else {
						rbtnCustom.doClick();
					}
				} else {
					pnlRestoreType.setVisible( false ) ;
					pnlRestoreOptions.setVisible( false ) ;					
				}
			}
		}		
	}
	
	// ****************************************************************************************
	// actions
	//
	// **************************************************************************************** 
	private class DeviceGroupsItemListener extends CCProgressAction {

		private static final long serialVersionUID = 1L;
		/**
		 * Which combo this listener serves: CMD_CHANGE_DEVICE_GROUP or CMD_CHANGE_DEVICE.
		 */
		private String cmd;
		
		
		public DeviceGroupsItemListener(CCContext ctx,	String name, String cmd) {
			super(ctx, name);
			this.cmd = cmd;
		}

		@Override
		protected String getStatusMessage() {
			// Returns null, so these combo reactions give no status text.
			return null;
		}

		@Override
		protected Object execute() {
			
			// Does nothing until postExecute sets isLoadingPanePass.
			if( cmd != null && isLoadingPanePass) {

				if ( cmd.equals(CMD_CHANGE_DEVICE_GROUP)) {
					ApplianceGroup applianceGroup = cmbDstDeviceGroups.getSelectedDeviceGroup() ;
					// Closes the popup before the lists are rebuilt.
					cmbDstDeviceGroups.hidePopup();
					if( applianceGroup == null ) {
						return null ;
					}
					// Rebuilds the targets from the chosen group's members; both lists are
					// cleared, so earlier chosen targets are dropped.
					populateAvailiableDevicesAsPerSelectedDeviceGroupCombo(applianceGroup);
				} else if ( cmd.equals(CMD_CHANGE_DEVICE)) {
					Object objAppliance = cmbDevices.getSelectedDevice(); 
					cmbDevices.hidePopup();
					if( objAppliance != null ) {
						// A new source replaces the field, reloads its backups and refilters the
						// current group's members against the new type and model. With no group
						// selected, the target lists keep their old content.
						appliance = (Appliance)objAppliance;						
						populateAvailiableBackupsAsPerSelectedDeviceCombo();
						
						ApplianceGroup applianceGroup = cmbDstDeviceGroups.getSelectedDeviceGroup();
						if(applianceGroup == null) {
							return null;
						}
						
						populateAvailiableDevicesAsPerSelectedDeviceGroupCombo(applianceGroup);
						
					}
				}
			}
			return null;

		}
		
	}
		
	/**
	 * Applies the same target rules as execute to the members of one group instead of all devices,
	 * writing straight into the list models. Both lists are cleared first. It needs a non-null
	 * appliance, which the combo listener ensures before calling.
	 */
	private void populateAvailiableDevicesAsPerSelectedDeviceGroupCombo(ApplianceGroup applianceGroup) {		 				
		List<Appliance> lst = new ArrayList<Appliance>();
		
		ApplianceTypePK applianceTypePk = appliance.getApplianceTypeKey();
		String applianceType = null;
		if ( applianceTypePk != null ) {
			applianceType = applianceTypePk.getApplianceClassName();
		}
			
		String applModel = "" ;
		if( appliance instanceof RDMAppliance ) {			
			applModel = ((RDMAppliance)appliance).getModel();
		}
		
		// Fetches only the keys of the group's members; each one is then resolved to a full
		// appliance below.
		Collection<?> colAppliancePK = ctx.getAccess().getApplianceGroupAccess().getAppliancePKByApplianceGroup((ApplianceGroupPK)applianceGroup.getPrimaryKey());
		
		lstAllModel.removeAllElements();
		lstSelectedModel.removeAllElements();
					
		Iterator<?> ite = colAppliancePK.iterator();
			
		while ( ite.hasNext() ) {
			AppliancePK curAppliancePK = (AppliancePK)ite.next();
			Appliance curAppliance = access.getApplianceAccess().getAppliance( curAppliancePK );
			
			String curModel = "";
			if ( curAppliance instanceof RDMAppliance ) {
				curModel = ((RDMAppliance)curAppliance).getModel() ;
			}
			
			// Apply col rule
			// if the current appliance class name is not of the same type don't show it
			if ( 	! curAppliance.getApplianceTypeKey().equals(applianceTypePk) ||
					// if the current appliance is the selected appliance don't show it
					curAppliance.getPrimaryKey().equals(appliance.getPrimaryKey() ) ||
					// if the target device isn't of the same model don't show it
					! applModel.equals( curModel ) ) { 
			} else {
				// Get the state of the current applaince
                int applianceState = stateDeterminationHelper.getGeneralState(curAppliancePK) ;
                
                // State 102 excludes a member here too, just as in execute.
                if (applianceState != 102) {
				lst.add( curAppliance );
                }
			}

			// also accept targets of the successor model (DKX2 -> DKX3, DLX -> DLX2)
			String replacedApp = null;

			// Same successor-model rule as in execute; the model string is rewritten and compared
			// with the member's model, without comparing type keys.
			if(applianceType != null && applianceType.equals("com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2")) {
				replacedApp = applModel.replace("DKX2", "DKX3");
			}

			if(applianceType != null && applianceType.equals("com.cydavik.cc.bl.objects.persistable.appliance.DominionViX")) {
				replacedApp = applModel.replace("DLX", "DLX2");
			}

			if(replacedApp != null && !curAppliance.getPrimaryKey().equals(appliance.getPrimaryKey())) {
				if( replacedApp.equals( curModel ) ) {
					int applianceState = stateDeterminationHelper.getGeneralState(curAppliancePK) ;

					if (applianceState != 102) {
						lst.add( curAppliance );
					}
				}
			}
		}
		
		for( int i = 0, n = lst.size(); i < n; i++ ) {
			lstAllModel.addElement( lst.get( i ) );			
		}
		
		// Placeholder string when no member qualifies, which keeps the transfer buttons disabled.
		if (lst.size() < 1) {
			lstAllModel.addElement( resource.getString( "lbl_copy_configuration_no_target_devices" ) );
		}
		
	}
	
	/**
	 * Reloads the current source's backups: enables the backup radio, rebuilds backupItemsMap, and
	 * refills the combo. When none exist, it shows the placeholder, disables the backup radio and
	 * switches to device mode. If the lookup returns null, the map is emptied but the combo keeps
	 * its earlier items.
	 */
	private void populateAvailiableBackupsAsPerSelectedDeviceCombo() {
        rbtCopyFromSavedConfiguration.setEnabled(true) ;
		Collection<?> backups = access.getApplianceBackupAccess().getBackupConfigurations((AppliancePK)appliance.getPrimaryKey(), true);
		

		if ( this.backupItemsMap == null ) {
			this.backupItemsMap = new HashMap<ApplianceBackupPK, Map<?, ?>>();
		} else {
			// Clearing keeps the same map instance that the listeners and getSelectedBackupOptions
			// read.
			this.backupItemsMap.clear();
		}
		
		if(backups != null) {
			for (Iterator<?> ite = backups.iterator(); ite.hasNext();) {
				ApplianceBackup backup = (ApplianceBackup) ite.next();
				
				// A failure for one backup is swallowed; that backup is left without options.
				try {
					ApplianceBackupPK applianceBackupPK = (ApplianceBackupPK) backup
							.getPrimaryKey();

					Map<?, ?> backupFileOptions = access.getApplianceBackupAccess()
							.getBackupFileOptions(applianceBackupPK);

						this.backupItemsMap.put(applianceBackupPK, backupFileOptions);
				} catch (Exception e) {
					/* ignore */
				}
			}
		}
		
	    
		if( backups != null ) {
	    	cmbCopyFromSavedConfiguration.removeAllItems() ;
	    	
	        for( Iterator<?> ite = backups.iterator(); ite.hasNext(); ) {
	        	ApplianceBackup backup = (ApplianceBackup)ite.next();
	        	cmbCopyFromSavedConfiguration.addItem(backup);
	        }
	        
	        if (cmbCopyFromSavedConfiguration.getItemCount() <= 0) {
	        	cmbCopyFromSavedConfiguration.addItem( resource.getString( "lbl_copy_configuration_no_saved_configurations" ) );
	        	rbtCopyFromSavedConfiguration.setEnabled(false) ;
	        	// setSelected, unlike doClick, fires no action event, so actionPerformed does not
	        	// run for this switch.
	        	rbtCopyFromDevice.setSelected(true);
	        }
	    }
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		// Shows the wait cursor on the option component while the branch below runs.
		this.ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String cmd  = ae.getActionCommand();
		ApplianceBackup applianceBackup ;
		
		// Device mode has no restore options, so both panels are hidden.
		if (cmd.equals(CMD_COPY_FROM_DEVICE)) {
			pnlRestoreType.setVisible(false) ;
        	pnlRestoreOptions.setVisible(false) ;
		} else if (cmd.equals(CMD_COPY_FROM_FILE)) {
			// A placeholder string instead of a backup means there are no options to show.
			if(! (cmbCopyFromSavedConfiguration.getSelectedItem() instanceof ApplianceBackup) ) {
				pnlRestoreType.setVisible( false ) ;
		    	pnlRestoreOptions.setVisible( false ) ;
		    	return;
			}
			
			applianceBackup = (ApplianceBackup)cmbCopyFromSavedConfiguration.getSelectedItem();
			Map backupOptions = backupItemsMap.get((ApplianceBackupPK) applianceBackup.getPrimaryKey()); 
			
			if (backupOptions != null) {
				pnlRestoreType.setVisible(true);
				pnlRestoreOptions.setVisible(true);
			
				// Same order as in BackupComboBoxItemListener: Protected, then Full, then Custom;
				// doClick re-enters this method with the chosen command.
				if (backupOptions.containsKey(PROTECTED)) {
					rbtnProtected.doClick();
				} else if (backupOptions.containsKey(FULL)) {
					rbtnFull.doClick();
				} else {
					rbtnCustom.doClick();
				}
			} else {
				pnlRestoreType.setVisible( false ) ;
				pnlRestoreOptions.setVisible( false ) ;					
			}		
		} else if (cmd.equals(CMD_FULL)) {
			// Full: all eight sections are shown and checked, but locked.
			setVisibleRestoreOptions(true);
			setSelectedRestoreOptions(true);
			setEnabledRestoreOptions(false);
		} else if (cmd.equals(CMD_PROTECTED)) {
			// Protected: like Full, but with network security unchecked; everything is locked.
			setVisibleRestoreOptions(true);
			setSelectedRestoreOptions(true);
			chkNetworkSecurity.setSelected(false);
			setEnabledRestoreOptions(false);
		} else if (cmd.equals(CMD_CUSTOM)) {
			// Without a backup, all sections are offered and checked.
			if(! (cmbCopyFromSavedConfiguration.getSelectedItem() instanceof ApplianceBackup) ) {
				setVisibleRestoreOptions(true);
				setSelectedRestoreOptions(true);
				
			} else {
				applianceBackup = (ApplianceBackup)cmbCopyFromSavedConfiguration.getSelectedItem() ;
				Map backupOptions = backupItemsMap.get((ApplianceBackupPK) applianceBackup.getPrimaryKey()); 
			
				// Only a custom-type option map narrows the checkboxes to the codes it contains.
				// Example: a map with C1 and C4 shows and checks only network security and node
				// data, hiding the other six.
				if (backupOptions != null && !backupOptions.containsKey(FULL) && !backupOptions.containsKey(PROTECTED)) {
					chkNetworkSecurity.setVisible(backupOptions.containsKey(NETWORK_SETTINGS));
					chkNetworkSecurity.setSelected(backupOptions.containsKey(NETWORK_SETTINGS));
					
					chkDeviceSecurity.setVisible(backupOptions.containsKey(DEVICE_SECURITY));
					chkDeviceSecurity.setSelected(backupOptions.containsKey(DEVICE_SECURITY));
					
					chkDeviceAccessSettings.setVisible(backupOptions.containsKey(DEVICE_ACCESS_SETTINGS));
					chkDeviceAccessSettings.setSelected(backupOptions.containsKey(DEVICE_ACCESS_SETTINGS));
					
					chkDeviceSettings.setVisible(backupOptions.containsKey(DEVICE_SETTINGS));
					chkDeviceSettings.setSelected(backupOptions.containsKey(DEVICE_SETTINGS));
					
					chkManagementSettings.setVisible(backupOptions.containsKey(MANAGEMENT_SETTINGS));
					chkManagementSettings.setSelected(backupOptions.containsKey(MANAGEMENT_SETTINGS));
					
					chkApplicationSettings.setVisible(backupOptions.containsKey(APPLICATION_SETTINGS));
					chkApplicationSettings.setSelected(backupOptions.containsKey(APPLICATION_SETTINGS));
					
					chkNodeData.setVisible(backupOptions.containsKey(NODE_DATA));
					chkNodeData.setSelected(backupOptions.containsKey(NODE_DATA));
					
					chkUserAndGroupData.setVisible(backupOptions.containsKey(USER_AND_GROUP_DATA));
					chkUserAndGroupData.setSelected(backupOptions.containsKey(USER_AND_GROUP_DATA));	
				} else {
					setVisibleRestoreOptions(true);
					setSelectedRestoreOptions(true);
				}
			}
			
			// Custom is the only type whose checkboxes the user may change.
			setEnabledRestoreOptions(true);
		}
		
		this.ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Builds the options map for copyConfiguration. null means no options; a single FULL or
	 * PROTECTED key with a null value means a whole restore; otherwise each visible and checked
	 * section code maps to its value from the backup's option map.
	 */
	private Map getSelectedBackupOptions() {
		Map selectedBackupOptions = new HashMap();
		
		if ( rbtCopyFromDevice.isSelected() ) {
			// Also true when appliance is null, so a missing source yields no options.
			if (!(appliance instanceof Appliance)) return null;
			
			// A source with a DominionSXRDMPK key sends no options.
			if (appliance.getPrimaryKey() instanceof DominionSXRDMPK) return null;
			
			if (appliance.getPrimaryKey() instanceof DominionKSX2PK ||
					appliance.getPrimaryKey() instanceof DominionKX2PK ||
					appliance.getPrimaryKey() instanceof DominionKX2_101PK) {
				// Forces Protected for these key classes, which through the button group deselects
				// Full and Custom. Example: copying from a device with a DominionKX2PK key yields
				// {UC2=null}.
				rbtnProtected.setSelected(true);
			}
		} else {
			Object objSelectedBackup = cmbCopyFromSavedConfiguration.getSelectedItem();
			
			if (!(objSelectedBackup instanceof ApplianceBackup)) return null;
				
			// The same rules apply to the device the selected backup came from.
			if (((ApplianceBackup)objSelectedBackup).getAppliancePK() instanceof DominionSXRDMPK) return null;
			
			if (((ApplianceBackup)objSelectedBackup).getAppliancePK() instanceof DominionKSX2PK ||
					((ApplianceBackup)objSelectedBackup).getAppliancePK() instanceof DominionKX2PK ||
					((ApplianceBackup)objSelectedBackup).getAppliancePK() instanceof DominionKX2_101PK) {
				rbtnProtected.setSelected(true);
			}
		}
		
		// Full is tested before Protected; the value stored under either key is null.
		if(rbtnFull.isSelected()) {
			selectedBackupOptions.put(FULL, null);
			return selectedBackupOptions;
		} 
		if(rbtnProtected.isSelected()) {
			selectedBackupOptions.put(PROTECTED, null);
			return selectedBackupOptions;
		}
		
		// Copy from device reaches this point only for a source of another key type. Without a
		// selected backup no restore options are sent.
		if (!(cmbCopyFromSavedConfiguration.getSelectedItem() instanceof ApplianceBackup)) return null;
		ApplianceBackup applianceBackup = (ApplianceBackup)cmbCopyFromSavedConfiguration.getSelectedItem();
		// The values sent for each section come from this stored map, not from the checkboxes.
		Map availableBackupOptions = backupItemsMap.get((ApplianceBackupPK) applianceBackup.getPrimaryKey());
		if (availableBackupOptions == null) {
			return null;
		}
		
		// Visibility matters as well as selection: sections hidden by the custom branch of
		// actionPerformed are skipped even when still checked.
		if (chkNetworkSecurity.isVisible() && chkNetworkSecurity.isSelected()) {
			selectedBackupOptions.put(NETWORK_SETTINGS, availableBackupOptions.get(NETWORK_SETTINGS));
		}

		if (chkDeviceSecurity.isVisible() && chkDeviceSecurity.isSelected()) {
			selectedBackupOptions.put(DEVICE_SECURITY, availableBackupOptions.get(DEVICE_SECURITY));
		}
		
		if (chkDeviceAccessSettings.isVisible() && chkDeviceAccessSettings.isSelected()) {
			selectedBackupOptions.put(DEVICE_ACCESS_SETTINGS, availableBackupOptions
					.get(DEVICE_ACCESS_SETTINGS));
		}
		
		if (chkDeviceSettings.isVisible() && chkDeviceSettings.isSelected()) {
			selectedBackupOptions.put(DEVICE_SETTINGS, availableBackupOptions.get(DEVICE_SETTINGS));
		}

		if (chkManagementSettings.isVisible() && chkManagementSettings.isSelected()) {
			selectedBackupOptions.put(MANAGEMENT_SETTINGS, availableBackupOptions
					.get(MANAGEMENT_SETTINGS));
		}
		
		if (chkApplicationSettings.isVisible() && chkApplicationSettings.isSelected()) {
			selectedBackupOptions.put(APPLICATION_SETTINGS, availableBackupOptions
					.get(APPLICATION_SETTINGS));
		}
		
		if (chkNodeData.isVisible() && chkNodeData.isSelected()) {
			selectedBackupOptions.put(NODE_DATA, availableBackupOptions.get(NODE_DATA));
		}
		
		if (chkUserAndGroupData.isVisible() && chkUserAndGroupData.isSelected()) {
			selectedBackupOptions.put(USER_AND_GROUP_DATA, availableBackupOptions.get(USER_AND_GROUP_DATA));
		}
		
		return selectedBackupOptions;
	}
	
}
