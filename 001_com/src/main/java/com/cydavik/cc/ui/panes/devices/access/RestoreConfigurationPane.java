/*
 * Shows the stored configuration backups of the device selected in the main pane, and lets the
 * user upload, save, delete and restore them. preExecute captures the selected appliance. execute
 * loads that appliance's backups, plus the map of restorable option keys for each backup, into
 * backupItemsList. postExecute fills the table, selects the first row and decides whether the
 * restore type panel and the option checkboxes are shown. Row selection and the restore type radio
 * buttons then set which checkboxes are visible, ticked and enabled. The restore action turns that
 * state into an option map, restores the backup and then resets the appliance.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX4_101;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.reports.ViewTableModel;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ProgressDialog;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CollapsablePane;
import com.cydavik.cc.ui.utils.foxtrot.Task;
import com.cydavik.cc.ui.utils.foxtrot.Worker;
import com.cydavik.cc.ui.utils.renderers.DateTableCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
 * Acts as the ActionListener for the three restore type radio buttons. The heavy actions and
 * listener below are inner classes that share the table, sorter, appliance and backupItemsList
 * fields of this pane.
 */
public class RestoreConfigurationPane extends CCActionPane {

	static final long serialVersionUID = 0l;

	/**
	 * Action commands set on the radio buttons and compared in actionPerformed to tell which
	 * restore type was clicked.
	 */
	private static final String CMD_FULL = "CMD_FULL";
	private static final String CMD_PROTECTED = "CMD_PROTECTED";
	private static final String CMD_CUSTOM = "CMD_CUSTOM";

	/**
	 * Top-level option keys that getSelectedBackupOptions puts alone, each with a null value, when
	 * Full or Protected is chosen.
	 */
	public static final String FULL = "UC1";
	public static final String PROTECTED = "UC2";
	/**
	 * Per-section option keys. actionPerformed shows a checkbox only when the selected backup's
	 * option map contains its key, and getSelectedBackupOptions copies that key's value from the
	 * same map.
	 */
	public static final String NETWORK_SETTINGS = "C1";
	public static final String DEVICE_SECURITY = "C3";
	public static final String DEVICE_ACCESS_SETTINGS = "C2";
	public static final String DEVICE_SETTINGS = "C8";
	public static final String MANAGEMENT_SETTINGS = "C5";
	public static final String APPLICATION_SETTINGS = "C6";
	public static final String NODE_DATA = "C4"; 
	public static final String USER_AND_GROUP_DATA = "C7";

	private JButton btnRestoreConfiguration;
	private JButton btnCancel;

	private JRadioButton rbtnProtected;
	private JRadioButton rbtnFull;
	private JRadioButton rbtnCustom;

	private JPanel pnlRestoreType;

	private JCheckBox chkNetworkSecurity;
	private JCheckBox chkDeviceSecurity;
	private JCheckBox chkDeviceAccessSettings;
	private JCheckBox chkDeviceSettings;
	private JCheckBox chkManagementSettings;
	private JCheckBox chkApplicationSettings;
	private JCheckBox chkNodeData;
	private JCheckBox chkUserAndGroupData;

	/**
	 * Device whose backups are listed. preExecute sets it from the main pane's selection, and the
	 * actions, the listener and getInvitationMessage read it.
	 */
	private Appliance appliance;

	/**
	 * Maps each backup's ApplianceBackupPK to the option map returned by getBackupFileOptions, and
	 * is rebuilt on every execute call. A backup whose option lookup threw has no entry, so
	 * lookups for it return null and its checkboxes stay disabled.
	 */
	private Map backupItemsList = null;

	private JTable tblBackupData;
	/**
	 * Raw row model. The JTable shows it through sorter, so view row indexes must be mapped with
	 * sorter.modelIndex before the model is indexed.
	 */
	private BackupDataModel tblBackupDataModel;

	private TableSorter sorter;

	/**
	 * Holds the eight option checkboxes. It is hidden at start and later shown or hidden by
	 * postExecute and the selection listener according to the appliance type.
	 */
	private CollapsablePane twrRestoreOptions;

	public RestoreConfigurationPane(CCContext ctx) {
		super(ctx);
		putClientProperty("help_page", "restoreConfiguration.html");
	}

	/**
	 * Builds the layout top to bottom: the backups table with its upload, save and delete buttons
	 * at grid row 1, the restore type radios at row 2, the option checkbox pane at row 3, and OK
	 * and Close at row 4.
	 */
	public void initComponents() {
		tblBackupDataModel = new BackupDataModel();
		sorter = new TableSorter (tblBackupDataModel);
		tblBackupData = new JTable(sorter);
		// Single selection, because every action works on the one backup returned by
		// getSelectedBackup.
		tblBackupData.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblBackupData.putClientProperty("help_page", "restoreConfiguration.html#backupDataTable");
		tblBackupData.getSelectionModel().addListSelectionListener(new BackupTableSelectionListener());

		DateTableCellRenderer dateTableCellRenderer = new DateTableCellRenderer( resource.getString( "format_date_restore_cc" ) );
		// Column 1 is the creation time. BackupDataModel reports Date.class for it, and this
		// renderer formats it with the localized restore date pattern.
		tblBackupData.getColumnModel().getColumn( 1 ).setCellRenderer( dateTableCellRenderer );

		// Lets header clicks sort the rows. postExecute calls cancelSorting after each reload, so
		// the rows return to the order the backend gave.
		sorter.setTableHeader(tblBackupData.getTableHeader());
		JScrollPane jspBackupData = new JScrollPane(tblBackupData);
		Action uploadAction = new UploadDeviceBackupHeavyAction();
		Action saveToFileAction = new SaveToFileHeavyAction();
		Action deleteAction = new DeleteConfigurationHeavyAction();
		JButton btnUpload = new JButton(uploadAction);
		btnUpload.putClientProperty("help_page", "restoreConfiguration.html#uploadButton");
		JButton btnSaveToFile = new JButton(saveToFileAction);
		btnSaveToFile.putClientProperty("help_page", "restoreConfiguration.html#saveToFileButton");
		JButton btnDelete = new JButton(deleteAction);
		btnDelete.putClientProperty("help_page", "restoreConfiguration.html#deleteButton");
		JPanel pnlBackupsButtonPannel = GUIUtils.constructButtonsPane( new Object[] { btnUpload, btnSaveToFile, btnDelete }, false);

		// Device backups panel
		JPanel pnlBackups = new JPanel(new GridBagLayout());
		pnlBackups.setPreferredSize(new Dimension(150, 130));
		pnlBackups.setBorder(new TitledBorder(resource.getString("brd_pnl_backups")));
		pnlBackups.add(jspBackupData, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 4, 2), 0, 0));
		pnlBackups.add(pnlBackupsButtonPannel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		// Restore options
		rbtnProtected = new JRadioButton(resource.getString("btn_radio_protected"));
		rbtnProtected.putClientProperty("help_page", "restoreConfiguration.html#protectedChoice");
		rbtnProtected.setActionCommand(CMD_PROTECTED);
		rbtnProtected.addActionListener(this);
		rbtnFull = new JRadioButton(resource.getString("btn_radio_full"));
		rbtnFull.putClientProperty("help_page", "restoreConfiguration.html#fullChoice");
		rbtnFull.setActionCommand(CMD_FULL);
		rbtnFull.addActionListener(this);
		rbtnCustom = new JRadioButton(resource.getString("btn_radio_custom"));
		rbtnCustom.putClientProperty("help_page", "restoreConfiguration.html#customChoice");
		rbtnCustom.setActionCommand(CMD_CUSTOM);
		rbtnCustom.addActionListener(this);
		// The group keeps at most one restore type selected. None is selected until postExecute or
		// the selection listener calls doClick on Protected.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbtnProtected);
		bg.add(rbtnFull);
		bg.add(rbtnCustom);
		pnlRestoreType = new JPanel();
		pnlRestoreType.setBorder(new TitledBorder(resource.getString("brd_pnl_restore_type")));
		pnlRestoreType.add(rbtnProtected);
		pnlRestoreType.add(rbtnFull);
		pnlRestoreType.add(rbtnCustom);

		// Create checkboxes
		chkNetworkSecurity = new JCheckBox( resource.getString( "chk_network_security" ) );
		chkNetworkSecurity.putClientProperty("help_page", "restoreConfiguration.html#networkSecurity");
		chkDeviceSecurity = new JCheckBox( resource.getString( "chk_device_security" ) );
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
		chkUserAndGroupData = new JCheckBox( resource.getString( "chk_user_and_usergroup_data" ) );
		chkUserAndGroupData.putClientProperty("help_page", "restoreConfiguration.html#userAndGroupData");

		JPanel pnlRestoreOptions = new JPanel( new GridBagLayout() );
		pnlRestoreOptions.setBackground( Color.WHITE );
		pnlRestoreOptions.add( chkNetworkSecurity,
				new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		pnlRestoreOptions.add( chkDeviceSecurity,
				new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		pnlRestoreOptions.add( chkDeviceAccessSettings,
				new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		pnlRestoreOptions.add( chkDeviceSettings,
				new GridBagConstraints( 0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		pnlRestoreOptions.add( chkManagementSettings,
				new GridBagConstraints( 0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		pnlRestoreOptions.add( chkApplicationSettings,
				new GridBagConstraints( 0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		pnlRestoreOptions.add( chkNodeData, new GridBagConstraints( 0, 6, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0,
				0 ) );
		pnlRestoreOptions.add( chkUserAndGroupData, new GridBagConstraints( 0, 7, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0,
				0 ) );

		twrRestoreOptions = new CollapsablePane( pnlRestoreOptions, resource
				.getString( "lbl_restore_options" ) );
		// Folding is disabled, so the option list stays expanded whenever the pane itself is
		// visible.
		twrRestoreOptions.setFoldingEnabled( false );

		btnRestoreConfiguration = new JButton(new RestoreConfigurationHeavyAction());
		btnRestoreConfiguration.putClientProperty("help_page", "restoreConfiguration.html#okButton");
		setEnterButton(btnRestoreConfiguration);
		btnCancel = new JButton(new HideAction(this, resource.getString("btn_close")));
		btnCancel.putClientProperty("help_page", "restoreConfiguration.html#cancelButton");
		setEscapeButton(btnCancel);
		JPanel pnlButtons = GUIUtils.constructButtonsPane( new Object[] { btnRestoreConfiguration, btnCancel }, false);

		add(pnlBackups, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 0, 4, 2), 0, 0));
		add(pnlRestoreType, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,0), 0, 0));
		add(twrRestoreOptions, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(5, 2, 4, 5), 0, 0));
		add(pnlButtons, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE, new Insets(0, 0, 4, 5), 0, 0));

		// The options start hidden. postExecute decides visibility once the appliance type and the
		// backup count are known.
		twrRestoreOptions.setVisible( false );
		rbtnCustom.setVisible( true );
	}

	public String getTitle() {
		return resource.getString("main_device_restore_configuration");
	}

	public int getColumnsCount() {
		return 1;
	}

	/**
	 * Captures the selected device before the load. execute calls appliance.getPrimaryKey(), so
	 * this must have set it first.
	 */
	protected void preExecute() {
		super.preExecute();

		appliance = pnlMain.getSelectedDevice();
	}

	/**
	 * Fetches the device's backups and, for each one, the option map, stored under the backup's
	 * primary key. A failure while fetching one backup's options is swallowed: that backup still
	 * appears in the returned collection but gets no entry in backupItemsList.
	 */
	protected Object execute() {
		Collection backups = access
		.getApplianceBackupAccess().getBackupConfigurations(
				(AppliancePK) appliance.getPrimaryKey(), false);

		// Replaced rather than cleared, so options from a previous load never stay attached to
		// backups that are gone.
		backupItemsList = new HashMap(); 
		
		ApplianceBackup currentBackup = null;
		if (backups != null) {
			Iterator it = backups.iterator();
			while (it.hasNext()) {
				currentBackup = (ApplianceBackup) it.next();

				try {
	                ApplianceBackupPK tmp = (ApplianceBackupPK)currentBackup.getPrimaryKey();
	                
	                Map backupFileOptions = access.getApplianceBackupAccess().getBackupFileOptions(tmp);
					backupItemsList.put(tmp, backupFileOptions);
                } catch (Exception e) {
                	/* Just ignore it for now. */
                }
			}
		}

		return backups;
	}

	/**
	 * Receives execute's return value. A null or non-collection result leaves the table empty, and
	 * the restore panels are then hidden because the row count is zero.
	 */
	protected void postExecute(Object obj) {
		tblBackupDataModel.clear();
		if (obj instanceof Collection) {
			Collection coll = (Collection) obj;
			if (coll != null) {				
				ApplianceBackup currentBackup = null;
				Iterator it = coll.iterator();
				while (it.hasNext()) {
					currentBackup = (ApplianceBackup) it.next();
					tblBackupDataModel.add(currentBackup);
				}
				shouldShowPanel = true;
			}
		}
		tblBackupDataModel.fireTableDataChanged();
		// Reset after fireTableDataChanged, so view row 0 is the first backup in backend order.
		sorter.cancelSorting();
		
		// Falls back to the main pane's current selection if appliance has not been set yet.
		if ( appliance == null ) {
			appliance = pnlMain.getSelectedDevice();
		}
		
		if ( tblBackupData.getRowCount() > 0 ) {
			// Selecting row 0 fires BackupTableSelectionListener synchronously, so the radios and
			// checkboxes are adjusted for that backup before the visibility logic below runs.
			tblBackupData.getSelectionModel().setSelectionInterval(0,0);
		}
		
		// Restore type and options appear only for appliance types accepted by
		// shouldShowRestoreOptions, and only when at least one backup is listed. A DominionKX4_101
		// does not get the checkbox pane here. Clicking Protected fires actionPerformed, which
		// ticks every visible option except network settings and disables them.
		if ( shouldShowRestoreOptions( appliance )) {
			if (tblBackupData.getRowCount() > 0) {
				pnlRestoreType.setVisible(true);
				if ( !( appliance instanceof DominionKX4_101 ) ) {
					twrRestoreOptions.setVisible( true );
				}
				rbtnProtected.doClick();
			} else {
				pnlRestoreType.setVisible(false);
				twrRestoreOptions.setVisible( false );
			}
		} else {
			pnlRestoreType.setVisible(false);
			twrRestoreOptions.setVisible( false );
		}

		super.postExecute(obj);
	}

	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	/**
	 * Uses the longer message when restore options apply. Both messages insert the appliance name,
	 * so appliance must be set when this is called.
	 */
	public String getInvitationMessage() {
		if ( shouldShowRestoreOptions( appliance ) ) {
			return resource.getMessage( "lbl_inf_text", new Object[] { appliance.getName() } );
		} else {
			return resource.getMessage( "lbl_inf_text_short", new Object[] { appliance.getName() } );
		}
	}

	/**
	 * Handles the restore type radios in two steps. First it shows only the checkboxes whose keys
	 * the selected backup's option map contains and enables them, or disables all of them when
	 * there is no backup or no map. Then it clears every tick. Full then ticks all of them and
	 * disables them. Protected ticks all but network settings and disables them. Custom leaves
	 * them cleared, with the enabled state from the first step.
	 */
	public void actionPerformed(ActionEvent ae) {
		final String cmd = ae.getActionCommand();
		
		final ApplianceBackup selectedBackup = getSelectedBackup();
		if (selectedBackup != null) {
			final Map backupOptions = (Map)backupItemsList.get(selectedBackup.getPrimaryKey());
			if (backupOptions != null) {
				setEnabledRestoreOptions(true);
				chkNetworkSecurity.setVisible(backupOptions.containsKey(NETWORK_SETTINGS));
				chkDeviceSecurity.setVisible(backupOptions.containsKey(DEVICE_SECURITY));
				chkDeviceAccessSettings.setVisible(backupOptions.containsKey(DEVICE_ACCESS_SETTINGS));
				chkDeviceSettings.setVisible(backupOptions.containsKey(DEVICE_SETTINGS));
				chkManagementSettings.setVisible(backupOptions.containsKey(MANAGEMENT_SETTINGS));
				chkApplicationSettings.setVisible(backupOptions.containsKey(APPLICATION_SETTINGS));
				chkNodeData.setVisible(backupOptions.containsKey(NODE_DATA));
				chkUserAndGroupData.setVisible(backupOptions.containsKey(USER_AND_GROUP_DATA));
			} else {
				setEnabledRestoreOptions(false);
			}
		} else {
			setEnabledRestoreOptions(false);
		}
		
        // Clearing first means that switching to Custom always starts with nothing ticked. The
        // restore validator then returns an empty string until at least one box is ticked.
        setSelectedRestoreOptions(false);

        if (cmd.equals(CMD_FULL)) {
        	setSelectedRestoreOptions(true);
        	setEnabledRestoreOptions(false);
        } else if (cmd.equals(CMD_PROTECTED)) {
        	setSelectedRestoreOptions(true);
        	// Protected is the same as Full except that the network settings section is left out.
        	chkNetworkSecurity.setSelected(false);
        	setEnabledRestoreOptions(false);
        }
    }

    /**
     * Sets the tick state of all eight checkboxes. Visibility and enabled state are left as they
     * are.
     */
    private void setSelectedRestoreOptions(boolean selected) {
        chkNetworkSecurity.setSelected(selected);
        chkDeviceSecurity.setSelected(selected);
        chkDeviceAccessSettings.setSelected(selected);
        chkDeviceSettings.setSelected(selected);
        chkManagementSettings.setSelected(selected);
        chkApplicationSettings.setSelected(selected);
        chkNodeData.setSelected(selected);
        chkUserAndGroupData.setSelected(selected);
    }
    
    /**
     * Sets the enabled state of all eight checkboxes. Ticks and visibility are left as they are.
     */
    private void setEnabledRestoreOptions(boolean enabled) {
    	chkNetworkSecurity.setEnabled(enabled);
		chkDeviceSecurity.setEnabled(enabled);
		chkDeviceAccessSettings.setEnabled(enabled);
		chkDeviceSettings.setEnabled(enabled);
		chkManagementSettings.setEnabled(enabled);
		chkApplicationSettings.setEnabled(enabled);
		chkNodeData.setEnabled(enabled);
		chkUserAndGroupData.setEnabled(enabled);    	
    }

	/**
	 * Maps the selected view row through the sorter to the model row, so the correct backup is
	 * returned when the table is sorted. Returns null when no row is selected.
	 */
	private ApplianceBackup getSelectedBackup() {
		ApplianceBackup ab = null;
		if (tblBackupData.getSelectedRow() > -1) {
			ab = (ApplianceBackup) tblBackupDataModel.getObjectForRow(sorter.modelIndex(tblBackupData.getSelectedRow()));
			return ab;
		}

		return null;
	}

	/**
	 * Builds the option map passed to restoreConfiguration. Full or Protected give a single key
	 * with a null value. Custom gives one entry for each visible, ticked checkbox, with the value
	 * copied from the backup's option map. Returns null when no backup is selected or, for Custom,
	 * when that backup's options were not loaded. Example: Custom with only node data and user
	 * data ticked yields two entries, NODE_DATA and USER_AND_GROUP_DATA.
	 */
	private Map getSelectedBackupOptions() {
		final Map selectedBackupOptions = new HashMap();
		
		final ApplianceBackup selectedBackup = getSelectedBackup();
		if (selectedBackup == null) {
			return null;
		}

		// Top level options.
		if (rbtnFull.isSelected()) {
			selectedBackupOptions.put(FULL, null);
			return selectedBackupOptions;
		} else if (rbtnProtected.isSelected()) {
			selectedBackupOptions.put(PROTECTED, null);
			return selectedBackupOptions;
		} 

		// Detailed options selection.
		final Map availableBackupOptions = (Map)backupItemsList.get(selectedBackup.getPrimaryKey());
		if (availableBackupOptions == null) {
			return null;
		}
		
		// The isVisible test keeps out a checkbox that is ticked but hidden because this backup
		// has no such section.
		if (chkNetworkSecurity.isVisible() && chkNetworkSecurity.isSelected()) {
			selectedBackupOptions.put(NETWORK_SETTINGS, availableBackupOptions.get(NETWORK_SETTINGS));
		}
		if (chkDeviceSecurity.isVisible() && chkDeviceSecurity.isSelected()) {
			selectedBackupOptions.put(DEVICE_SECURITY, availableBackupOptions.get(DEVICE_SECURITY));
		}
		if (chkDeviceAccessSettings.isVisible() && chkDeviceAccessSettings.isSelected()) {
			selectedBackupOptions.put(DEVICE_ACCESS_SETTINGS, availableBackupOptions.get(DEVICE_ACCESS_SETTINGS));
		}
		if (chkDeviceSettings.isVisible() && chkDeviceSettings.isSelected()) {
			selectedBackupOptions.put(DEVICE_SETTINGS, availableBackupOptions.get(DEVICE_SETTINGS));
		}
		if (chkManagementSettings.isVisible() && chkManagementSettings.isSelected()) {
			selectedBackupOptions.put(MANAGEMENT_SETTINGS, availableBackupOptions.get(MANAGEMENT_SETTINGS));
		}
		if (chkApplicationSettings.isVisible() && chkApplicationSettings.isSelected()) {
			selectedBackupOptions.put(APPLICATION_SETTINGS, availableBackupOptions.get(APPLICATION_SETTINGS));
		}
		if (chkNodeData.isVisible() && chkNodeData.isSelected()) {
			selectedBackupOptions.put(NODE_DATA, availableBackupOptions.get(NODE_DATA));
		}
		if (chkUserAndGroupData.isVisible() && chkUserAndGroupData.isSelected()) {
			selectedBackupOptions.put(USER_AND_GROUP_DATA, availableBackupOptions.get(USER_AND_GROUP_DATA));
		}

		return selectedBackupOptions;
	}

	/**
	 * Returns true only when the pane's appliance field is a DominionKX2, DominionKSX2 or
	 * DominionKX2_101 instance.
	 */
	private boolean shouldShowRestoreOptions( Appliance appl ) {
		if ( appliance instanceof DominionKX2 || 
				appliance instanceof DominionKSX2 ||
				appliance instanceof DominionKX2_101) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Shows an open or save chooser filtered to .rfp files and returns the chosen file, or null
	 * when the user cancels. For saves with the RFP filter active, .rfp is appended to the name if
	 * it is missing. A file that already exists prompts for overwrite: No reopens the chooser,
	 * Cancel aborts, and Yes accepts the file.
	 */
	private File selectFile( boolean saveDialog , String initialFile ){
	    JFileChooser chooser = new JFileChooser("./");
	    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    chooser.setMultiSelectionEnabled(false);
	    chooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
            // Directories are accepted so that the user can navigate into folders while only .rfp
            // files are listed.
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return true;
                }
                String extension = getExtension(file);
                    if (extension != null) {
                        if (extension.equalsIgnoreCase("rfp")) {
                            return true;
                        } else {
                        	return false;
                        }
                    }

                return false;
            }

            public String getDescription() {
                return resource.getString("format_rfp_file");
            }

            // Returns the text after the last dot, lower-cased. Returns null when there is no dot,
            // or when the dot is the first or last character. Example: backup.RFP gives rfp, while
            // .rfp and backup. both give null, so those files are filtered out.
            String getExtension(File f) {
                String ext = null;
                String s = f.getName();
                int i = s.lastIndexOf('.');

                if (i > 0 && i < s.length() - 1) {
                    ext = s.substring(i + 1).toLowerCase();
                }
                return ext;
            }
        });
		
		// Seeds the dialog with a suggested name, which the save action builds from the backup
		// name plus .rfp.
		if (initialFile != null) {
			chooser.setSelectedFile(new File(initialFile));
		}
	    
	    int state = JFileChooser.CANCEL_OPTION;
	    if ( saveDialog ){
	    	state = chooser.showSaveDialog( ctx.getOptionComponent() );
	    }
	    else{
	    	state = chooser.showOpenDialog( ctx.getOptionComponent() );
	    }

		File file = chooser.getSelectedFile();
		
		if (saveDialog) {
			String extension = "rfp"; 
			
            // Make sure that, if the format is the default (and not All!) the extension is always there
            if (chooser.getFileFilter().getDescription().equals(resource.getString("format_rfp_file")) 
            		&& (state == JFileChooser.APPROVE_OPTION)) {
                // If the RFP filter is selected, ensure that the file ends with ".rfp"
                file = chooser.getSelectedFile();
                String name = file.getName();
                if (!name.toLowerCase().endsWith("." + extension.toLowerCase())) {
                    name += "." + extension;
                    file = new File(file.getParent(), name);
                }
            }
            
            // If the file already exists, ask the user if they want to overwrite
            while ((state == JFileChooser.APPROVE_OPTION) && (file.exists())) {
                int returnValue = JOptionPane.showConfirmDialog(this, resource.getString("msg_file_exist_overwrite"));
                if (returnValue == JOptionPane.NO_OPTION) {
                    state = chooser.showSaveDialog(ctx.getOptionComponent());
                }
                if (returnValue == JOptionPane.CANCEL_OPTION) {
                    state = JFileChooser.CANCEL_OPTION;
                }
                if (returnValue == JOptionPane.YES_OPTION) {
                    // User selected yes, exit the while loop
                    break;
                }
                
                if (state == JFileChooser.APPROVE_OPTION) {
                    file = chooser.getSelectedFile();
                    if (chooser.getFileFilter().getDescription().equals(resource.getString("format_rfp_file"))) {
                        String name = file.getName();
                        if (!name.toLowerCase().endsWith("." + extension.toLowerCase())) {
                            name += "." + extension;
                            file = new File(file.getParent(), name);
                        }
                    }
                }
            }
		}


		if (state == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			if (chooser.getFileFilter().getDescription().equals(
			        resource.getString("format_rfp_file"))) {
				String name = file.getName();
				String extension = "rfp";
				if (!name.toLowerCase().endsWith("." + extension.toLowerCase())) {
					name += "." + extension;
					selectedFile = new File(file.getParent(), name);
				}
			}
			return file;
		}else
            return null;
	}

	/**
	 * Confirms with the user, restores the selected backup using the option map built from the
	 * radios and checkboxes, and then resets the appliance. execute returns null when the user
	 * declines or no backup is selected, FALSE when the restore or the reset fails, and TRUE when
	 * both succeed.
	 */
	private class RestoreConfigurationHeavyAction extends CCProgressAction implements Validator {
		static final long serialVersionUID = 0l;
		private int res;
		public RestoreConfigurationHeavyAction() {
			super(RestoreConfigurationPane.this.ctx, resource.getString("btn_ok"));
		}

		protected String getStatusMessage() {
			return resource.getString("stm_restore_device");
		}

		protected Object execute() {
			res = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
					resource.getString("msg_restore_cont"),
					resource.getString("msg_reset"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);

			boolean succ;
			if (res == JOptionPane.YES_OPTION) {
				ApplianceBackup backup = getSelectedBackup();
				if (backup == null) {
					return null;
				}
				
				succ = access.getApplianceBackupAccess()
						.restoreConfiguration((AppliancePK) appliance.getPrimaryKey(),
						(ApplianceBackupPK) backup.getPrimaryKey(),
						getSelectedBackupOptions());
				if (succ) {
					ctx.getLog().logExec( "logx_restore_device_configuration", new Object[] { appliance.getName() } );
				}

				// The reset runs only after a successful restore. When the reset succeeds, it is
				// logged and the status pane shows the device name with the restore message.
				if (succ) {
					boolean restartSucc = access.getApplianceAccess()
							.resetAppliance((AppliancePK) appliance.getPrimaryKey());
					if (restartSucc) {
						ctx.getLog().logExec("logx_reset_device",
								new Object[] { appliance.getName() });
						ctx.getStatusPane().setStatus(
								resource.getString("ssm_device") + appliance.getName(),
								resource.getString("ssm_restore_config"));
						ctx.getStatusPane().showPane();
					}
					
					return restartSucc ? Boolean.TRUE : Boolean.FALSE;
				}else
					return Boolean.FALSE;
			}
			return null;
		}
		
		/**
		 * Returns an empty string when no row is selected, or when the option pane is shown with
		 * Custom chosen and no checkbox ticked. Returns null in every other case, including Full,
		 * Protected and a hidden option pane.
		 */
		public String validate() {
			if ( tblBackupData.getSelectedRow() == -1 ) {
				return "";
			}
			if ( !twrRestoreOptions.isVisible() ) {
				return null;
			}
			if ( !rbtnCustom.isSelected() ) {
				return null;
			}
			
			if ( !chkNetworkSecurity.isSelected() &&
			     !chkDeviceSecurity.isSelected() &&
			     !chkDeviceAccessSettings.isSelected() &&
			     !chkDeviceSettings.isSelected() &&
			     !chkManagementSettings.isSelected() &&
			     !chkApplicationSettings.isSelected() &&
			     !chkNodeData.isSelected() &&
			     !chkUserAndGroupData.isSelected()
			) {
				return "";
			}
			
			return null;
		}
		
		public boolean shouldDisplayMessage() {
			return false;
		}

	}

	/**
	 * Deletes the selected backup after confirmation and reloads the pane through showPane when
	 * the backend reports success. execute returns FALSE only when the backend reports failure; in
	 * every other case it returns null.
	 */
	private class DeleteConfigurationHeavyAction extends CCProgressAction implements Validator {
		static final long serialVersionUID = 0l;
		private int res;
		public DeleteConfigurationHeavyAction() {
			super(RestoreConfigurationPane.this.ctx, resource.getString("btn_delete"));
		}

		protected String getStatusMessage() {
			return resource.getString("msg_delete_configuration");
		}

		protected Object execute() {
			res = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
					resource.getString("msg_delete_configuration"),
					resource.getString("msg_delete_configuration_title"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (res != JOptionPane.YES_OPTION) {
				return null;
			}
			
			ApplianceBackup backup = getSelectedBackup();
			if (backup == null) {
				return null;
			}

			boolean result = access.getApplianceBackupAccess().deleteApplianceBackup(
					(ApplianceBackupPK)backup.getPrimaryKey());

			if (!result) {
				return Boolean.FALSE;
			}

			ctx.getLog().logExec(resource.getString("log_appl_deleted"),
					new Object[] { appliance.getName() });
			if (res == JOptionPane.YES_OPTION) {
				RestoreConfigurationPane.this.showPane();
			}
			return null;
		}

		/**
		 * Returns an empty string when no backup row is selected, and null otherwise.
		 */
		public String validate() {
			if ( tblBackupData.getSelectedRow() == -1 ) {
				return "";
			}
			return null;
		}
		public boolean shouldDisplayMessage() {
			return false;
		}
	}
	
	
	/**
	 * Lets the user pick a local .rfp file and checks its package tags. It then uploads the file
	 * through the generic upload access on a Worker task and registers it as a backup of the
	 * current appliance. Finally it reloads the table by calling this pane's execute and
	 * postExecute directly. Returns a message string for a bad file or a failed upload, FALSE when
	 * registration fails, and TRUE otherwise, including when the chooser is cancelled.
	 */
	private class UploadDeviceBackupHeavyAction extends CCProgressAction {
		public UploadDeviceBackupHeavyAction() {
			super( RestoreConfigurationPane.this.ctx, resource.getString( "btn_upload" ) );
		}

		protected String getStatusMessage() {
			return resource.getString( "stm_upload_device_backup" );
		}

		protected Object execute() {
			final File fileToUpload = selectFile( false, null );
			if ( fileToUpload != null ) {
				try {
	                if (!isRfpFile(fileToUpload)) {
	                	return resource.getString( "msg_invalid_backup_file" );
	                }
                } catch (IOException e) {
                	// An unreadable file ends up here, and the exception text is inserted into the
                	// localized error message.
                	return resource.getMessage( "msg_error_checking_backup", new String[] {e.getMessage()} );
                }
                
				final ProgressDialog dialog = new ProgressDialog( ctx, "msg_uploading",
						"msg_uploading_cont" );
				UploadFile upload = null;
				try {
					// The upload runs as a Task passed to Worker.post, and the progress dialog is
					// handed to the upload call. Any exception coming out of post, as well as a
					// null result, is reported as an upload error.
					upload = (UploadFile)Worker.post( new Task() {
						public Object run() throws Exception {
							return ctx.getAccess().getUploadAccess().upload(
									6, fileToUpload, dialog );
						}
					} );
					if(upload == null) {
						return resource.getString( "msg_backup_upload_error" );
					}
				} catch ( Exception e ) {
						e.printStackTrace();
						return resource.getString( "msg_backup_upload_error" );
				}

				// Finally, upload appliances backup.
				final boolean success = access.getApplianceBackupAccess()
						.uploadApplianceBackupFile( (AppliancePK)appliance.getPrimaryKey(),
								upload.getUploadedFile() );
				if ( !success ) {
					return Boolean.FALSE;
				} else {
					// Reloads the backups and refreshes the table, selection and option
					// visibility, so the newly registered backup appears.
					RestoreConfigurationPane.this.postExecute(RestoreConfigurationPane.this.execute());
				}
			}

			return Boolean.TRUE;
		}
		
		/**
		 * Reads the file as text in 8K chunks. Returns false as soon as the buffered text is
		 * longer than the opening tag without containing it. After the opening tag is found,
		 * hasEndTag becomes true once the buffer holds more characters than both tags together,
		 * and reading stops. A file too short to pass these length checks returns false.
		 */
		private boolean isRfpFile(File file) throws IOException {
			if (!file.canRead()) {
				throw new IOException("Cannot read the file!");
			}
			final String FIRST_TAG = "<Cydavik_File_Package>";
			final String FINAL_TAG = "</Cydavik_File_Package>";
			boolean hasStartTag = false;
			boolean hasEndTag = false;
			
			FileReader in = null;
			try {
				in = new FileReader(file);
				final StringBuffer buffer = new StringBuffer(1024*8); // 8K at once
				final char[] readed = new char[1024*8]; // 8K at once
				int readLength = -1;
				while ((readLength = in.read(readed)) != -1) {
					buffer.append(readed, 0, readLength);
					if ( ! hasStartTag && buffer.length() > FIRST_TAG.length() ) {
						if (buffer.indexOf(FIRST_TAG) == -1) {
							return false;
						} else {
							hasStartTag = true;
						}
					}
					if ( hasStartTag && buffer.length() > (FIRST_TAG.length() + FINAL_TAG.length())) {
						hasEndTag = true;
						break;
					}
				}
				
				return hasStartTag && hasEndTag;
			} finally {
				if (in != null) {
					// Closing in finally releases the reader on every return path, including the
					// early false, and any close error is ignored.
					try { in.close(); } catch (IOException ex) {}
				}
			}
		}
	}

	/**
	 * Writes the selected backup's bytes, fetched from the backend, to a file chosen in a save
	 * dialog. The dialog suggests the backup name plus .rfp. Returns null when the dialog is
	 * cancelled, no backup is selected or an IOException occurs, and TRUE after the write.
	 */
	private class SaveToFileHeavyAction extends CCProgressAction
	implements Validator {
		static final long serialVersionUID = 0l;
		private File saveFile = null;

		public SaveToFileHeavyAction() {
			super(RestoreConfigurationPane.this.ctx, resource.getString("btn_save_to_file"));
		}

		protected String getStatusMessage() {
			return resource.getString("msg_save_to_file");
		}

		protected Object execute() {
			// The suggested name comes from the selected view row, mapped through the sorter to
			// the model.
			File saveFile = selectFile( true, 
					((ApplianceBackup)tblBackupDataModel.getObjectForRow(sorter.modelIndex(tblBackupData.getSelectedRow()))).getName() + ".rfp" );

			if (saveFile == null) {
				return null;
			}

			final ApplianceBackup selectedBackup = getSelectedBackup();
			if (selectedBackup == null) {
				return null;
			}

			try {
				ApplianceBackupPK tmp = (ApplianceBackupPK)selectedBackup.getPrimaryKey();

				// The whole backup arrives as one byte array and is then streamed to the file in
				// 1K chunks.
				byte[] backupFile = access.getApplianceBackupAccess().getBackupFile(tmp);

				OutputStream out = new FileOutputStream(saveFile);
				InputStream in = new ByteArrayInputStream(backupFile);
				byte[] buf = new byte[1024];
				int numBytesRead = -1;

				while ((numBytesRead = in.read(buf, 0, buf.length - 1)) != -1) {
					out.write(buf, 0, numBytesRead);
				}
				out.flush();
				out.close();
			} catch (IOException ioex) {
				return null;
			}

			return Boolean.TRUE;
		}

		/**
		 * Checks if there is at least one element selected in the table of
		 * backups.
		 */
		public String validate() {
			if (tblBackupData.getSelectedRow() == -1) {
				return "";
			}
			return null;
		}

		public boolean shouldDisplayMessage() {
			return false;
		}
	}
	
	/**
	 * Six-column model over the loaded ApplianceBackup list, kept in insertion order. The table
	 * reaches it only through the sorter.
	 */
	private class BackupDataModel extends ViewTableModel {
		static final long serialVersionUID = 0l;
		private List backupsList = null;
		public BackupDataModel() {
			super();

			backupsList = new ArrayList();
		}

		public int getColumnCount() {
			return 6;
		}

		public int getRowCount() {
			return backupsList.size();
		}

		public Object getValueAt(int row, int col) {
			switch (col) {
			case 0: 
				return ((ApplianceBackup) backupsList.get(row)).getName();
			case 1: 
				return ((ApplianceBackup) backupsList.get(row)).getCreationTime();
			case 2:
				return ((ApplianceBackup) backupsList.get(row)).getDescription();
			case 3:
				// A missing firmware version shows the localized unknown label instead of an empty
				// cell.
				String version = ((ApplianceBackup) backupsList.get(row)).getFirmwareVersion();
				if (version == null) {
					return resource.getString("lbl_unknown");
				} else {
					return version;
				}
			// A size of 0 shows as unknown. Sizes under 1024 bytes show in B, and larger ones as
			// whole KB rounded down. Example: 900 shows 900 B, and 1536 shows 1 KB because 1536 /
			// 1024 is 1 in integer division.
			case 4:
				long bytes = ((ApplianceBackup) backupsList.get(row)).getFileSize();
				if (bytes == 0) {
					return resource.getString("lbl_unknown");
				} else {
					if (bytes < 1024) {
						return bytes + " B";
					} else {
						return (bytes / 1024) + " KB";
					}
				}
			// Looks up the owning appliance through the backend on each call, because a listed
			// backup can belong to an appliance other than the selected one.
			case 5:
				AppliancePK appPk = ((ApplianceBackup) backupsList.get(row)).getAppliancePK();
				Appliance app = access.getApplianceAccess().getAppliance(appPk);
				return app.getName();
			default:
				return null;
			}
		}

		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return resource.getString("lbl_column_name");
			case 1:
				return resource.getString("lbl_column_datetime");
			case 2:
				return resource.getString("lbl_column_description");
			case 3:
				return resource.getString("lbl_column_data_version");
			case 4:
				return resource.getString("lbl_column_size");
			case 5:
				return resource.getString("lbl_appliance_name");				
			default:
				return "";
			}
		}

		public Object getObjectForRow(int row) {
			return backupsList.get(row);
		}

		public void clear() {
			backupsList.clear();
		}

		public void add(Object element) {
			backupsList.add(element);
		}

		public void addAll(Collection elements) {
			backupsList.addAll(elements);
		}

		/**
		 * Reporting Date for column 1 matches the date renderer set in initComponents. All other
		 * columns use the base model's class.
		 */
		public Class getColumnClass(int columnIndex) {
			if (columnIndex == 1) {
				return Date.class;
			} 
			return super.getColumnClass(columnIndex);
		}

	}

	/**
	 * Reacts to final selection changes. For appliances accepted by shouldShowRestoreOptions it
	 * shows the restore types and clicks Protected. It enables Full, Protected and Custom only
	 * when the backup belongs to this appliance, or is a DominionKX2 backup on a DominionKX3, or a
	 * DominionViX backup on a DominionLX2. A DominionKX4_101 hides Custom and the option pane.
	 * Other appliances hide both panels.
	 */
	private class BackupTableSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Skips intermediate events while the selection is still changing, so this work, which
			// includes a backend lookup, runs once per final change.
			if (e.getValueIsAdjusting()) {
				return;
			}

			final ApplianceBackup selectedBackup = getSelectedBackup();
			if (selectedBackup == null) {
				return;
			}

			if ( shouldShowRestoreOptions(appliance) ) {
				pnlRestoreType.setVisible(true);
				if ( !( appliance instanceof DominionKX4_101 ) ) {
					twrRestoreOptions.setVisible( true );
				}
				// Selects Protected and fires actionPerformed, so the checkbox visibility and
				// ticks are rebuilt from the newly selected backup's option map.
				rbtnProtected.doClick();
				
				AppliancePK backupAppPk = selectedBackup.getAppliancePK();
				Appliance backupAppliance = ctx.getAccess().getApplianceAccess().getAppliance(backupAppPk);
				
				// Enable the restore types only if the backup belongs to the current appliance or to a compatible appliance type
				boolean radioButtonsEnabled =  
					appliance.getPrimaryKey().equals(getSelectedBackup().getAppliancePK()) ||
							("com.cydavik.cc.bl.objects.persistable.appliance.DominionKX3".equals(appliance.getApplianceTypeKey().getApplianceClassName()) 
								&& "com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2".equals(backupAppliance.getApplianceTypeKey().getApplianceClassName())) ||
							("com.cydavik.cc.bl.objects.persistable.appliance.DominionLX2".equals(appliance.getApplianceTypeKey().getApplianceClassName()) 
								&& "com.cydavik.cc.bl.objects.persistable.appliance.DominionViX".equals(backupAppliance.getApplianceTypeKey().getApplianceClassName()));
				rbtnProtected.setEnabled(radioButtonsEnabled);
				rbtnFull.setEnabled(radioButtonsEnabled);
				
				// The DominionKX4_101 test comes after the compatibility check, so for that type
				// Custom is hidden while Full and Protected keep the enabled state computed above.
				if (appliance instanceof DominionKX4_101) {
					rbtnCustom.setVisible(false);
					twrRestoreOptions.setVisible(false);
				}
				else {
					rbtnCustom.setVisible(true);
					rbtnCustom.setEnabled(radioButtonsEnabled);
				}
			} else {
				pnlRestoreType.setVisible(false);
				twrRestoreOptions.setVisible( false );
			}
		}
	};

}
