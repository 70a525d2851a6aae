/*
 * Lists the backups on the server in a sortable table and lets the user upload, download and
 * delete backup package files, or restore one backup with chosen items, a delay and a broadcast
 * message. execute fetches the backups and records the server version, and postExecute loads them
 * into BackupTableModel and disables every restore control. Selecting a single row then enables
 * the restore-type radio buttons and the item check boxes according to the backup's type, version
 * and contents. Table rows are sorted view rows, so every action maps them through
 * sorter.modelIndex before indexing lstBackups. A restore is confirmed in a modal dialog and sent
 * with the checked items and a delay converted from minutes.
 */
package com.cydavik.cc.ui.panes.setup;

import com.cydavik.cc.bl.command.objects.impl.system.RestoreCommandCenterCommand;
import com.cydavik.cc.bl.objects.dto.configuration.BackupInfo;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.reports.ViewTableModel;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.ProgressDialog;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.foxtrot.Task;
import com.cydavik.cc.ui.utils.foxtrot.Worker;
import com.cydavik.cc.ui.utils.renderers.DateTableCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;

/**
 * Pane whose controls stay disabled until one backup is selected. The table's two selection
 * listeners and the type radio listener then drive the check boxes that RestoreCCHeavyAction
 * finally reads.
 */
public class RestoreCCPane extends CCActionPane {
	private static final String CMD_REMOVE = "CMD_REMOVE";
	private static final String CMD_UPLOAD = "CMD_UPLOAD";
	private static final String CMD_DOWNLOAD = "CMD_DOWNLOAD";
	/**
	 * Written into a BackupInfo by BackupTableModel.getValueAt when its version is null, so once
	 * such a row is displayed, its version compares as this text rather than null.
	 */
	private static final String VERSION_UNKNOWN = "UNKNOWN";

	private JTable tblBackups;
	private BackupTableModel tblModel;
	private JScrollPane jspTblBackups;
	private JButton btnRestore;
	private JButton btnCancel;

	private JButton btnRemove;
	private JButton btnUpload;
	private JButton btnDownload;

	private JCheckBox chkRestoreData;
	private JCheckBox chkRestoreCcFirmware;
	private JCheckBox chkRestoreLogs;
	private JCheckBox chkRestoreFirmware;
	private JCheckBox chkRestoreApplications;
	private JCheckBox chkRestoreLicenses; 

	/**
	 * Captured in execute on every load. RestoreSelectionListener enables restore only for backups
	 * whose version equals it, and it is passed to restoreCommandCenter as the running version.
	 */
	private String currentVersion;

	// table sorter
	TableSorter sorter;

	// other fields
	private JTextArea taMessage;
	private JTextField tfClock;
	/**
	 * Multiplier applied to the delay typed in minutes before it is sent, so an entry of 5 is
	 * passed as 300.
	 */
	private static final int ONE_MINUTE = 60;
	private JRadioButton btnCustom;
	private JRadioButton btnFull;
	private JRadioButton btnStandard;
	private boolean doNotDisableButton = true;
	private boolean tableIsSelected = false;
	
	/**
	 * Kept as a field because RemoveCCHeavyAction revalidates and repaints it after rows are
	 * deleted.
	 */
	JPanel pnlAvailableBackups;

	/**
	 * Disables the inherited state controller so the pane's own listeners alone decide which
	 * controls are enabled.
	 */
	public RestoreCCPane(CCContext ctx) {
		super(ctx);
		this.putClientProperty("help_page", "restoreCC.html");
		this.getStateControler().setStateControllerEnabled(false);
	}

	@Override
	public void initComponents() {
		pnlAvailableBackups = new JPanel();
		pnlAvailableBackups.setBorder(new TitledBorder(resource.getString("tlt_restore_available_backups")));
		pnlAvailableBackups.setLayout(new GridBagLayout());

		// available backups
		tblModel = new BackupTableModel();

		// table sorter
		sorter = new TableSorter(tblModel);

		// The renderer receives view row indexes, so the row is mapped to the model before its
		// BackupInfo is fetched. A backup whose version differs from the live server version shows
		// a "cannot restore" tooltip on every cell instead of the cell text.
		tblBackups = new CCTable(sorter) {
			private static final long serialVersionUID = -7925999469385937140L;

			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
				JComponent component = (JComponent) super.prepareRenderer(renderer, rowIndex, vColIndex);
				Object cell = getValueAt(rowIndex, vColIndex);
				String cellContent = (cell == null) ? null : cell.toString();
				int modelIndex = sorter.modelIndex(rowIndex);
				BackupInfo info = (BackupInfo) tblModel.getObjectForRow(modelIndex);
				String serverVersion = ctx.getServerVersion();
				if(serverVersion != null && serverVersion.equals(info.getVersion())) {
					// An empty or blank cell gets a null tooltip, so no tooltip appears for it.
					component.setToolTipText((cellContent == null) || (cellContent.trim().length() == 0) ? null : cellContent);
				} else {
					component.setToolTipText(resource.getString("msg_cannot_restore_using_this_file"));
				}
				return component;
			}
		};
		// Remove is enabled for any selection but Download only for exactly one row, since
		// download handles a single file. RestoreSelectionListener, also registered below, sets
		// these two buttons again for a single selection and adds a permission check on Remove.
		tblBackups.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (tblBackups.getSelectedRows().length == 0) {
					btnRemove.setEnabled(false);
					btnDownload.setEnabled(false);
				} else if (tblBackups.getSelectedRows().length == 1) {
					btnRemove.setEnabled(true);
					btnDownload.setEnabled(true);
				} else if (tblBackups.getSelectedRows().length > 1) {
					btnRemove.setEnabled(true);
					btnDownload.setEnabled(false);
				}
			}
		});

		DateTableCellRenderer dateTableCellRenderer = new DateTableCellRenderer(resource.getString("format_date_restore_cc"));
		// Column 2 holds the backup date, which BackupTableModel reports as Date.class for that
		// column.
		tblBackups.getColumnModel().getColumn(2).setCellRenderer(dateTableCellRenderer);
		sorter.setTableHeader(tblBackups.getTableHeader());
		tblBackups.putClientProperty("help_page", "restoreCC.html#backups");
		// Multiple selection serves bulk deletion. Restore and download act only on a single
		// selected row.
		tblBackups.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tblBackups.getSelectionModel().addListSelectionListener(new RestoreSelectionListener());
		jspTblBackups = new JScrollPane(tblBackups);

		pnlAvailableBackups.add(jspTblBackups, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));

		// Keeps the scrolled table at most a third of pnlMain's height whenever the model changes.
		// For example, with pnlMain 900 pixels high and a table preferring 450, the viewport is
		// set to 300.
		tblModel.addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) {

				int max_height = (int) (pnlMain.getSize().getHeight() / 3);

				int width = (int) tblBackups.getPreferredSize().getWidth();
				int height = (int) tblBackups.getPreferredSize().getHeight();

				Dimension preferred = new Dimension(width, height);
				if (height > max_height)
					preferred = new Dimension(width, max_height);

				jspTblBackups.getViewport().setPreferredSize(preferred);

			}

		});

		// buttons
		btnUpload = new JButton(new UploadCommandCenterBackupHeavyAction());
		btnUpload.putClientProperty("help_page", "restoreCC.html#uploadButton");

		btnDownload = new JButton(new DownloadCommandCenterBackupHeavyAction());
		btnDownload.putClientProperty("help_page", "restoreCC.html#downloadButton");

		btnRemove = new JButton(new RemoveCCHeavyAction());
		btnRemove.putClientProperty("help_page", "restoreCC.html#removeButton");

		JPanel pnlButt = GUIUtils.constructButtonsPane(new Object[] { btnUpload, btnDownload, btnRemove }, false);

		pnlAvailableBackups.add(pnlButt, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));

		add(pnlAvailableBackups, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.00, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 0, 2, 2), 0, 0));

		// restore type
		int row = 1;
		JPanel backupTypes = new JPanel();
		backupTypes.setBorder(new TitledBorder(resource.getString("tlt_restore_type")));
		backupTypes.setLayout(new GridBagLayout());
		int innerRow = -1;

		// standard
		btnStandard = new JRadioButton(resource.getString("rbt_standart"));
		btnStandard.putClientProperty("help_page", "restoreCC.html#standard");
		backupTypes.add(btnStandard, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));

		// full
		btnFull = new JRadioButton(resource.getString("rbt_full"));
		btnFull.putClientProperty("help_page", "restoreCC.html#full");
		backupTypes.add(btnFull, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// custom
		btnCustom = new JRadioButton(resource.getString("rbt_custom"));
		btnCustom.putClientProperty("help_page", "restoreCC.html#custom");
		backupTypes.add(btnCustom, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// group buttons
		ButtonGroup typesGroup = new ButtonGroup();
		typesGroup.add(btnStandard);
		typesGroup.add(btnFull);
		typesGroup.add(btnCustom);

		// action listener
		ActionListener backupTypeListener = new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				restoreOptionsSetEnabled(btnCustom.isSelected());
				if (btnCustom.isSelected())
					restoreOptionsSetSelected(false);
				else if (btnStandard.isSelected()) {
					restoreOptionsSetSelected(false);
					chkRestoreData.setSelected(true);
				} else if (btnFull.isSelected())
					restoreOptionsSetSelected(true);
			}
		};

		btnStandard.addActionListener(backupTypeListener);
		btnFull.addActionListener(backupTypeListener);
		btnCustom.addActionListener(backupTypeListener);

		row++;
		add(backupTypes, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0, GridBagConstraints.LAST_LINE_START,
				GridBagConstraints.NONE, new Insets(8, 0, 4, 4), 0, 0));

		// restore options
		JPanel backupOptions = new JPanel();
		backupOptions.setBorder(new TitledBorder(resource.getString("tlt_restore_options")));
		backupOptions.setLayout(new GridBagLayout());
		// The counter goes back to -1 so the first ++ puts data, CC firmware and applications in
		// row 0 and logs, firmware and licenses in row 1 of a three-column grid.
		innerRow = -1;

		// check boxes
		// data
		chkRestoreData = new JCheckBox(resource.getString("fld_restore_item_data"));
		chkRestoreData.putClientProperty("help_page", "restoreCC.html#restoreData");
		innerRow++;
		backupOptions.add(chkRestoreData, new GridBagConstraints(0, innerRow, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 4, 4, 4), 0, 0));

		// cc firmware
		chkRestoreCcFirmware = new JCheckBox(resource.getString("fld_restore_item_cc_firmware"));
		chkRestoreCcFirmware.putClientProperty("help_page", "restoreCC.html#restoreCcFirmware");
		backupOptions.add(chkRestoreCcFirmware, new GridBagConstraints(1, innerRow, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));

		// applications
		chkRestoreApplications = new JCheckBox(resource.getString("fld_restore_item_applications"));
		chkRestoreApplications.putClientProperty("help_page", "restoreCC.html#restoreApplications");
		backupOptions.add(chkRestoreApplications, new GridBagConstraints(2, innerRow, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 8, 4), 0, 0));

		// log
		chkRestoreLogs = new JCheckBox(resource.getString("fld_restore_item_logs"));
		chkRestoreLogs.putClientProperty("help_page", "restoreCC.html#restoreLogs");
		innerRow++;
		backupOptions.add(chkRestoreLogs, new GridBagConstraints(0, innerRow, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));

		// firmware
		chkRestoreFirmware = new JCheckBox(resource.getString("fld_restore_item_firmwares"));
		chkRestoreFirmware.putClientProperty("help_page", "restoreCC.html#restoreFirmware");
		backupOptions.add(chkRestoreFirmware, new GridBagConstraints(1, innerRow, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));

		// licenses
		chkRestoreLicenses = new JCheckBox(resource.getString("fld_restore_item_licenses"));
		chkRestoreLicenses.putClientProperty("help_page", "restoreCC.html#restoreLicenses");
		backupOptions.add(chkRestoreLicenses, new GridBagConstraints(2, innerRow, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));

		row++;
		add(backupOptions, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0, GridBagConstraints.LAST_LINE_START,
				GridBagConstraints.NONE, new Insets(8, 0, 8, 4), 0, 0));

		// clock
		JLabel lblClock = new JLabel(resource.getString("fld_restore_after"));
		row++;
		add(lblClock, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
		// RestoreCCHeavyAction reads this text as a number of minutes. Empty text means no delay.
		tfClock = new IntTextField(0, 720);
		tfClock.setColumns(5);
		tfClock.putClientProperty("help_page", "restore.html#clock");
		row++;
		add(tfClock, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
				new Insets(2, 2, 10, 2), 0, 0));
		// message
		JLabel lblMessage = new JLabel(resource.getString("fld_broadcast_message"));
		row++;
		add(lblMessage, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		taMessage = new JTextArea();
		taMessage.putClientProperty("help_page", "restoreCC.html#message");
		taMessage.setWrapStyleWord(true);
		taMessage.setLineWrap(true);
		JScrollPane messageScroll = new JScrollPane(taMessage);
		// The border moves from the text area to its scroll pane so the frame surrounds the
		// scrolled view rather than scrolling with the text.
		messageScroll.setBorder(taMessage.getBorder());
		taMessage.setBorder(null);
		messageScroll.setPreferredSize(new Dimension(500, 60));

		row++;
		add(messageScroll, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(2, 2, 10, 2), 0, 0));

		// buttons
		btnRestore = new JButton(new RestoreCCHeavyAction());
		btnRestore.putClientProperty("help_page", "restoreCC.html#restoreButton");
		// Cancel does not close the pane. Through ClearAction it resets the message, the delay,
		// the selection and the check boxes.
		btnCancel = new JButton(new ClearAction(resource.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page", "restoreCC.html#cancelButton");
		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnRestore, btnCancel }, false);
		row++;
		add(pnlButtons, new GridBagConstraints(0, row, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE, new Insets(2, 2, 4, 5), 0, 0));
	}

	/**
	 * this method returns true if the license platform (domain) is valid to the CC formFactor; otherwise false
	 */
	
	private boolean chkLicensePlatformValidity(BackupInfo selectInfo) {
		if (selectInfo == null) // no backup selected
			return false;
		boolean isVirtualCC = ctx.getAccess().getLoginSession().isVirtualPlatform();
		if (isVirtualCC) {
			if (selectInfo.getPlatform().equals("physical"))
				return false; // virtual CC cannot restore physical license
		} else {
			if (selectInfo.getPlatform().equals("virtual"))
				return false;
		}
		return true;
	}
	
	
	
	/**
	 * Sets enable state of restore options.
	 * 
	 * @param enabled
	 *            <code>true</code> if restore options should be enabled
	 */
	private void restoreOptionsSetEnabled(boolean enabled) {
		// getting selected backup info
		int row = tblBackups.getSelectedRows()[0];
		row = sorter.modelIndex(row);
		BackupInfo selectedInfo = (BackupInfo) tblModel.getLstBackups().get(row);

		// setting boxes according to enabled
		chkRestoreData.setEnabled((enabled && selectedInfo.contains(RestoreCommandCenterCommand.ITEM_DATA)));
		chkRestoreCcFirmware
				.setEnabled((enabled && selectedInfo.contains(RestoreCommandCenterCommand.ITEM_CC_FRIMWARE)));
		chkRestoreLogs.setEnabled((enabled && selectedInfo.contains(RestoreCommandCenterCommand.ITEM_LOGS)));
		chkRestoreFirmware.setEnabled((enabled && selectedInfo.contains(RestoreCommandCenterCommand.ITEM_FIRMARES)));
		chkRestoreApplications.setEnabled((enabled && selectedInfo
				.contains(RestoreCommandCenterCommand.ITEM_APPLICATIONS)));
		chkRestoreLicenses.setEnabled((enabled
				&& selectedInfo.contains(RestoreCommandCenterCommand.ITEM_LICENSES)) && 
				chkLicensePlatformValidity(selectedInfo )); 
	}

	/**
	 * Sets restore options selected.
	 * 
	 * @param selected
	 *            <code>true</code> if options should be selected
	 */
	private void restoreOptionsSetSelected(boolean selected) {
		// getting selected backup info
		int row = (tblBackups.getSelectedRows().length == 1) ? tblBackups.getSelectedRows()[0] : -1;
		BackupInfo selectedInfo = null;
		if (row != -1) {
			row = sorter.modelIndex(row);
			selectedInfo = (BackupInfo) tblModel.getLstBackups().get(row);
		}

		// setting boxes according to selected
		chkRestoreData.setSelected(selected);
		chkRestoreCcFirmware.setSelected(selected);
		chkRestoreApplications.setSelected(selected);
		chkRestoreLicenses.setSelected(selected && chkLicensePlatformValidity(selectedInfo)); 
		chkRestoreFirmware.setSelected(selected);
		chkRestoreLogs.setSelected(selected);
	}

	@Override
	public String getTitle() {
		return resource.getString("main_restore_command_center");
	}

	public int getColumnsCount() {
		return 2;
	}

	@Override
	protected Object execute() {
		currentVersion = ctx.getServerVersion();
		return access.getSystemAccess().getCommandCenterBackups();
	}

	@Override
	protected void postExecute(Object obj) {
		if (obj instanceof Collection) {
			Collection<BackupInfo> backups = (Collection<BackupInfo>) obj;
			if (backups != null) {
				tblModel.lstBackups.clear();
				tblModel.lstBackups.addAll(backups);
				tblModel.fireTableDataChanged();
			}
			shouldShowPanel = true;
			btnRemove.setEnabled(false);
			btnDownload.setEnabled(false);

			btnCustom.setEnabled(false);
			btnStandard.setEnabled(false);
			btnFull.setEnabled(false);

			restoreOptionsSetSelected(false);
			chkRestoreData.setEnabled(false);
			chkRestoreCcFirmware.setEnabled(false);
			chkRestoreLogs.setEnabled(false);
			chkRestoreFirmware.setEnabled(false);
			chkRestoreApplications.setEnabled(false);
			chkRestoreLicenses.setEnabled(false);

			btnRestore.setEnabled(false);
			taMessage.setText(resource.getString("msg_restore_default"));

			// Sizes the viewport to fit the rows, capped at 200 pixels. For example, 5 rows of 16
			// pixels give 80, and 20 rows give 320, which is capped to 200.
			int realHeight = tblBackups.getRowCount() * tblBackups.getRowHeight();
			int preferedHeight = realHeight < 200 ? realHeight : 200;
			tblBackups.setPreferredScrollableViewportSize(new Dimension((int)tblBackups.getPreferredScrollableViewportSize().getWidth(), preferedHeight));
			
			super.postExecute(obj);
		} else {
			JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource.getString("msg_restore_error"), resource.getString("msg_error"),
					JOptionPane.ERROR_MESSAGE);
			shouldShowPanel = false;
		}
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	@Override
	public String getInvitationMessage() {
		return resource.getString("msg_restore_invitation");
	}

	@Override
	public void hidePaneDelegated() {
		tblBackups.getSelectionModel().clearSelection();
		btnRemove.setEnabled(false);
		chkRestoreData.setSelected(false);
		chkRestoreCcFirmware.setSelected(false);
		chkRestoreLogs.setSelected(false); 
		chkRestoreFirmware.setSelected(false);  
		chkRestoreApplications.setSelected(false);  
		chkRestoreLicenses.setSelected(false); 
		btnRestore.setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		ae.getActionCommand();

		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Returns the lowercased text after the last dot, or null when there is no dot, the dot is the
	 * first character, or it is the last one. For example, "Backup.JAR" gives "jar" and
	 * "a.jar.rfp" gives "rfp".
	 */
	String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');
		if (i > 0 && i < s.length() - 1)
			ext = s.substring(i + 1).toLowerCase();
		return ext;
	}

	/**
	 * Shows a file chooser for backup package files and returns the chosen file.
	 * 
	 * @param saveDialog
	 *            <code>true</code> to show a save dialog, otherwise an open dialog
	 * @param initialFile
	 *            file name preselected in the chooser, or <code>null</code>
	 * @return the chosen file, or <code>null</code> if the dialog was cancelled
	 */
	private File selectFile(boolean saveDialog, String initialFile) {
		// The chooser opens in the process working directory and lists only directories and files
		// whose final extension is rfp, in any case.
		JFileChooser chooser = new JFileChooser("./");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (file.isDirectory()) {
					return true;
				}
				String extension = getExtension(file);
				if (extension != null) {
					return extension.equalsIgnoreCase("rfp");
				}
				return false;
			}

			@Override
			public String getDescription() {
				return resource.getString("format_rfp_file");
			}

			String getExtension(File f) {
				String ext = null;
				String s = f.getName();
				int i = s.lastIndexOf('.');
				if (i > 0 && i < s.length() - 1)
					ext = s.substring(i + 1).toLowerCase();
				return ext;
			}
		});
		if (initialFile != null) {
			chooser.setSelectedFile(new File(initialFile));
		}

		// Stays CANCEL_OPTION unless a dialog returns something else, so any path that never
		// approves ends by returning null.
		int state = JFileChooser.CANCEL_OPTION;
		if (saveDialog) {
			state = chooser.showSaveDialog(ctx.getOptionComponent());
		} else {
			state = chooser.showOpenDialog(ctx.getOptionComponent());
		}
		File file = chooser.getSelectedFile();

		// append the package extension if the chosen name lacks it
		if (saveDialog) {
			String extension = "jar.rfp";
			if (chooser.getFileFilter().getDescription().equals(resource.getString("format_rfp_file"))
					&& state == JFileChooser.APPROVE_OPTION) {
				file = chooser.getSelectedFile();
				String name = file.getName();
				if (!name.toLowerCase().endsWith("." + extension.toLowerCase())) {
					String ext = getExtension(file);
					if (ext != null) {
						if (ext.equalsIgnoreCase("jar"))
							name = name + ".rfp";
						else
							name = name + "." + extension;
					} else {
						name = name + "." + extension;
					}
					file = new File(file.getParent(), name);
				}
			}

			// Existence is tested on the name as selected in the chooser, before any extension
			// appended above. The loop repeats while the user keeps approving names of existing
			// files.
			while (state == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile().exists()) {
				int returnValue = JOptionPane.showConfirmDialog(this, resource.getString("msg_file_exist_overwrite"));
				// No: choose another file, Cancel: abort, Yes: overwrite
				if (returnValue == JOptionPane.NO_OPTION) {
					state = chooser.showSaveDialog(ctx.getOptionComponent());
				}
				if (returnValue == JOptionPane.CANCEL_OPTION) {
					state = JFileChooser.CANCEL_OPTION;
				}
				if (returnValue == JOptionPane.YES_OPTION) {
					break;
				}
				// append the package extension if the chosen name lacks it
				if (state == JFileChooser.APPROVE_OPTION) {
					file = chooser.getSelectedFile();
					if (chooser.getFileFilter().getDescription().equals(resource.getString("format_rfp_file"))) {
						String name = file.getName();
						if (!name.toLowerCase().endsWith("." + extension.toLowerCase())) {
							String ext = getExtension(file);
							if (ext != null) {
								if (ext.equalsIgnoreCase("jar"))
									name = name + ".rfp";
								else
									name = name + "." + extension;
							} else {
								name = name + "." + extension;
							}
							file = new File(file.getParent(), name);
						}
					}
				}
			}
		}

		// Cancelled or failed dialogs of either kind return null here.
		if (state != JFileChooser.APPROVE_OPTION)
			return null;

		File selectedFile = chooser.getSelectedFile();
		// An existing file, whether opened or confirmed for overwrite, returns the possibly
		// extended file computed above as a new File built from its parent and name.
		if (selectedFile.exists()) {

			file = new File(file.getParent(), file.getName());
			return file;
		}

		// A non-existent name, such as a new save or a typed name in the open dialog, gets the
		// same extension rule. Names already ending in ".jar.rfp" pass through unchanged.
		if (chooser.getFileFilter().getDescription().equals(resource.getString("format_rfp_file"))) {
			String name = file.getName();
			String extension = "jar.rfp";
			if (!name.toLowerCase().endsWith("." + extension.toLowerCase())) {
				String ext = getExtension(file);
				if (ext != null) {
					if (ext.equalsIgnoreCase("jar"))
						name = name + ".rfp";
					else
						name = name + "." + extension;
				} else {
					name = name + "." + extension;
				}
				file = new File(file.getParent(), name);
			}
		}

		return file;
	}

	/**
	 * Holds BackupInfo rows in model order. Sorting happens in TableSorter, so callers convert
	 * view rows with sorter.modelIndex before indexing lstBackups.
	 */
	private class BackupTableModel extends ViewTableModel {
		private List lstBackups = new ArrayList();

		/**
		 * Replaces the contents but keeps the same list object. The caller must fire a table
		 * change afterwards.
		 */
		private void setBackups(Collection collBackupInfo) {
			lstBackups.clear();
			lstBackups.addAll(collBackupInfo);
		}
		
		public BackupTableModel() {
		}

		@Override
		public int getColumnCount() {
			return 6;
		}

		@Override
		public int getRowCount() {
			if (lstBackups == null)
				return 0;
			else
				return lstBackups.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			// Besides returning values, this method writes VERSION_UNKNOWN into a BackupInfo that
			// has no version, so rendering a row changes the object later used for version
			// comparisons.
			BackupInfo info = (BackupInfo) lstBackups.get(row); 
			// populate 'UNKNOWN' when the backup has no version
			String version = info.getVersion();
			if (version == null)
				info.setVersion(VERSION_UNKNOWN);
			
			// fall back to the file name when the backup has no name
			String name = info.getBackupName();
			// Both null and empty names fall back to the file name, unlike the confirmation
			// dialog, which falls back only on null.
			if (name == null || name.equals("")) 
				name = info.getFileName();

			switch (col) {
			case 0: 	// backup name
				return name;
			case 1: 	// backup type
				return getBackupTypeAsString(info.getBackupType());
			case 2: 	// backup date
				return info.getBackupDate();
			case 3: 	// backup info
				return info.getInfo();
			case 4: 	// backup version
				return info.getVersion();
			case 5: 	// backup size
				// The size is divided by 1024 and the localized kilobyte suffix appended,
				// producing a String rather than a number.
				return info.getSize() / 1024 + resource.getString("tc_kilo_bytes");
			default:
				return null;
			}
		}

		@Override
		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return resource.getString("th_backup_name");
			case 1:
				return resource.getString("th_backup_type");
			case 2:
				return resource.getString("th_backup_date");
			case 3:
				return resource.getString("th_backup_info");
			case 4:
				return resource.getString("th_backup_version");
			case 5:
				return resource.getString("th_backup_size");
			default:
				return null;
			}
		}

		/**
		 * Codes 1, 2 and 3 are the same standard, full and custom types that
		 * RestoreSelectionListener switches on. Any other code shows an empty cell.
		 */
		private String getBackupTypeAsString(int backupType) {
			switch (backupType) {
			case 1: // standard
				return resource.getString("msg_backup_type_standart");
			case 2: // full
				return resource.getString("msg_backup_type_full");
			case 3: // custom
				return resource.getString("msg_backup_type_custom");
			default:
				return "";
			}
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			if (columnIndex == 2)
				return Date.class;
			else
				return super.getColumnClass(columnIndex);
		}

		public List getLstBackups() {
			return lstBackups;
		}
		
		@Override
		public Object getObjectForRow(int row) {
			if (row >= lstBackups.size()) {
				return null;
			}
			return lstBackups.get(row);
		}

		@Override
		public void clear() {
			this.lstBackups.clear();
		}
	}

	private class UploadCommandCenterBackupHeavyAction extends CCProgressAction {

		public UploadCommandCenterBackupHeavyAction() {
			super(RestoreCCPane.this.ctx, resource.getString("btn_upload"));
		}

		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_upload_command_center_backup");
		}

		/**
		 * Throws IOException for an unreadable file. Otherwise reads 8192-character chunks until
		 * the buffer exceeds the opening tag's 22 characters. It then requires both the opening
		 * tag and the device class tag somewhere in the text read so far.
		 */
		private boolean isRfpFile(File file) throws IOException {
			boolean ok = true;
			if (!file.canRead()) {
				throw new IOException("Cannot read the file!");
			}
			
			final String FIRST_TAG = "<Cydavik_File_Package>";
			final String FINAL_TAG = "</Cydavik_File_Package>";
			final String CC_TAG = "<DeviceClass>CommandCenter</DeviceClass>";
			boolean hasStartTag = false;
			boolean hasEndTag = false;
			
			FileReader in = null;
			try {
				in = new FileReader(file);
				StringBuffer buffer = new StringBuffer(1024 * 8);
				char[] readed = new char[1024 * 8];
				int readLength = -1;
				while ((readLength = in.read(readed)) != -1) {
					buffer.append(readed, 0, readLength);
					// Runs once, as soon as more than 22 characters are buffered. A file of 22
					// characters or fewer never sets hasStartTag and so returns false.
					if (!hasStartTag && (buffer.length() > FIRST_TAG.length())) {
						if (buffer.indexOf(FIRST_TAG) == -1) { 
							ok = false;
							break;
						}
						else {
							// CC file?  then check the device class
							if (buffer.indexOf(CC_TAG) == -1) { 
								ok = false;
								break;								
							}
						}
						hasStartTag = true;
					}
					// The end flag is set from buffer length alone, once more than 45 characters
					// (22 + 23) are buffered. Reading then stops, so usually only the first chunk
					// is examined.
					if (hasStartTag && (buffer.length() > (FIRST_TAG.length()+FINAL_TAG.length()))) {
						hasEndTag = true;
						break;
					}
				}
				if (!(hasStartTag && hasEndTag)) {
					ok = false;
				}
			} finally {
				// The reader is closed on every path, and an IOException from close is ignored so
				// it cannot replace the result.
				if(in != null) {
					try {
					    in.close();
					} catch (IOException e) {}
				}
			}
			return ok;
		}

		@Override
		protected Object execute() {

			File fileToUpload = selectFile(false, null);
			if (fileToUpload == null) { // Cancel action.
				return handleResult(null);
			}
			
			try {
				// A rejected file writes an audit trail entry and shows an error dialog, then
				// returns null, so no further message is produced.
				if (!isRfpFile(fileToUpload)) {
					// log invalid RFP file
				    String logMsg = resource.getMessage("msg_restore_invalid_rfp_backup_file", new String[] { fileToUpload.getName() }) + " " + fileToUpload.getName() + " ";                                                                             					
				    access.getSystemAccess().logAuditTrailMessage(MessageCode.BACKUP_REMOVED, new Object[] { logMsg });	
				    
					JOptionPane.showMessageDialog(new JFrame(), resource.getMessage("msg_restore_invalid_rfp_backup_file", new String[] { fileToUpload.getName() }), 
							resource.getString("msg_restore_backup_upload"), JOptionPane.ERROR_MESSAGE);
					return handleResult(null);
				}
			} catch (IOException e) {
				return handleResult(resource.getMessage("msg_error_checking_backup", new String[] { e.getMessage() }));
			}
			
			ProgressDialog dialog = new ProgressDialog(ctx, "msg_uploading", "msg_uploading_cont");
			UploadFile upload = null;
			try {
				upload = (UploadFile) Worker.post(new Task() {
					@Override
					public Object run() throws Exception {
						return ctx.getAccess().getUploadAccess().upload(6, fileToUpload, dialog);
					}
				});
				// A null upload result and an ERROR mime type with no uploaded file both return a
				// message. Only the first resizes the table through handleResult.
				if (upload == null) {
					return handleResult(resource.getString("msg_backup_upload_error"));
				} else if ((upload.getUploadedFile() == null) && ("ERROR".equals(upload.getMimeType()))) {
					return resource.getString("msg_backup_upload_error") + " " + upload.getFileName();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Object obj = access.getSystemAccess().uploadBackupFile(upload);
			if (obj instanceof Collection) {
				// The server returns the full backup list after registering the upload, so the
				// model is replaced rather than appended.
				tblModel.setBackups((Collection<BackupInfo>) obj);
				tblModel.fireTableDataChanged();
			} else {
				
				// log corrupt file
			    String logMsg = resource.getMessage("msg_restore_corrupt_file", new String[] { fileToUpload.getName() }) + " " + fileToUpload.getName() + " ";                                                                               					
			    access.getSystemAccess().logAuditTrailMessage(MessageCode.BACKUP_REMOVED, new Object[] { logMsg });	
			  
				JOptionPane.showMessageDialog(new JFrame(), resource.getMessage("msg_restore_corrupt_file", new String[] { fileToUpload.getName() }), 
						resource.getString("msg_restore_backup_upload"), JOptionPane.ERROR_MESSAGE);
			}
			
			return handleResult(null);
		}
		
		/**
		 * Shrinks or grows the table viewport to rows times row height, capped at 200 pixels, then
		 * passes the argument through as the action result.
		 */
		private Object handleResult(Object obj) {
			int realHeight = tblBackups.getRowCount() * tblBackups.getRowHeight();
			int preferedHeight = realHeight < 200 ? realHeight : 200;
			tblBackups.setPreferredScrollableViewportSize(new Dimension((int)tblBackups.getPreferredScrollableViewportSize().getWidth(), preferedHeight));
			return obj;
		}
	}

	private class DownloadCommandCenterBackupHeavyAction extends CCProgressAction {

		public DownloadCommandCenterBackupHeavyAction() {
			super(RestoreCCPane.this.ctx, resource.getString("btn_save_to_file"));
		}

		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_download_command_center_backup");
		}

		@Override
		protected Object execute() {

			// Requires exactly one selected row. Otherwise nothing happens and null is returned.
			if (tblBackups.getSelectedRows().length != 1)
				return null;

			int row = tblBackups.getSelectedRows()[0];
			row = sorter.modelIndex(row);
			BackupInfo backupInfo = (BackupInfo) tblModel.getLstBackups().get(row);
			// The proposed name is the backup's file name plus ".rfp". selectFile may extend it
			// further and asks before overwriting an existing file.
			File downloadFile = selectFile(true, backupInfo.getFileName() + ".rfp");
			if (downloadFile != null) {
				// Downloads the server file named by getFileName to the chosen absolute path. A
				// null result returns an error message, and success shows an information dialog.
				File download = ctx.getAccess().getDownloadAccess().download(backupInfo.getFileName(),
						downloadFile.getAbsolutePath());
				if (download == null)
					return resource.getString("msg_backup_download_error");
				else
					OptionPaneUtils.showInfoMessageByKey(ctx, "msg_backup_download_ok");
			}
			return null;
		}

	}

	private class RemoveCCHeavyAction extends CCProgressAction {

		private int choice;

		public RemoveCCHeavyAction() {
			super(RestoreCCPane.this.ctx, resource.getString("btn_delete"));
		}

		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_remove_command_center_backup");
		}

		@Override
		protected Object execute() {

			// Does nothing for an empty selection. Otherwise the user must confirm with OK before
			// any server call.
			if (tblBackups.getSelectedRows().length == 0)
				return null;
			
			choice = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
					resource.getString("msg_are_you_sure_to_remove_backup"),
					resource.getString("msg_remove_backup_confirm"), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);

			if (choice != JOptionPane.OK_OPTION) {
				return null;
			}

			// Each selected view row is mapped to its model index and deleted on the server one by
			// one. Model indexes of failed deletions are collected as strings for the list pruning
			// below.
			int[] row = tblBackups.getSelectedRows();
			ArrayList unsuccessDeletedBackup = new ArrayList();
			int count;
			for (count = 0; count < row.length; count++) {
				int rowToDelete = sorter.modelIndex(row[count]);
				boolean succ = access.getSystemAccess().removeCCBackup((BackupInfo) tblModel.lstBackups.get(rowToDelete));
				if (succ) {
					ctx.getLog().logExec("logx_backup_remove_cc");
				} else {
					unsuccessDeletedBackup.add(rowToDelete + "");
				}
			}
			int outherCount = 0;
			if (unsuccessDeletedBackup.size() == 0) {
				row = tblBackups.getSelectedRows();
				// Walks the list with a position counter that counts original positions, so
				// removing an element does not shift the indexes compared against. For example,
				// selecting model rows 1 and 3 of 5 removes exactly those two.
				Iterator it = tblModel.lstBackups.iterator();
				while (it.hasNext()) {
					it.next();
					int innerCount;
					for (innerCount = 0; innerCount < row.length; innerCount++) {
						int rowToDelete = sorter.modelIndex(row[innerCount]);
						if (rowToDelete == outherCount)
							it.remove();
					}
					outherCount++;
				}
				tblModel.fireTableDataChanged();

				OptionPaneUtils.showInfoMessageByKey(ctx, "ssm_remove_command_center_backup");
				// The focus request is queued so it runs after the information dialog has closed
				// and the table has been refreshed.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						tblBackups.grabFocus();
					}
				});
			} else {
				if (unsuccessDeletedBackup.size() > 0) {
					row = tblBackups.getSelectedRows();
					Iterator it = tblModel.lstBackups.iterator();
					while (it.hasNext()) {
						it.next();
						int innerCount;
						for (innerCount = 0; innerCount < row.length; innerCount++) {
							int rowToDelete = sorter.modelIndex(row[innerCount]);
							// Only rows whose server deletion succeeded are dropped. For example,
							// with rows 1 and 3 selected and row 3 failing, only position 1 is
							// removed and 4 rows remain.
							if (rowToDelete == outherCount && !unsuccessDeletedBackup.contains(rowToDelete + ""))
								it.remove();
						}
						outherCount++;
					}
					tblBackups.grabFocus();
					
					tblModel.fireTableDataChanged();
					OptionPaneUtils.showInfoMessageByKey(ctx, "ssm_remove_command_center_backup_unsuccess");
				} else
					return Boolean.FALSE;
			}
			// The same 200-pixel cap as in postExecute. The panel is revalidated because the
			// viewport's preferred size changed.
			int realHeight = tblBackups.getRowCount() * tblBackups.getRowHeight();
			int preferedHeight = realHeight < 200 ? realHeight : 200;
			tblBackups.setPreferredScrollableViewportSize(new Dimension((int)tblBackups.getPreferredScrollableViewportSize().getWidth(), preferedHeight));
			pnlAvailableBackups.revalidate();
			pnlAvailableBackups.repaint();
			return null;
		}
		
	}

	/**
	 * Validator contract as coded: null only when exactly one row is selected, the cluster mode
	 * check is false, at least one item is checked and the message is non-blank. A localized text
	 * is returned when no item is checked, and an empty string in the other blocked cases.
	 */
	private class RestoreCCHeavyAction extends CCProgressAction implements Validator {
		BackupInfo info = null;

		public RestoreCCHeavyAction() {
			super(RestoreCCPane.this.ctx, resource.getString("btn_restore"));
		}

		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_restore_command_center");
		}

		@Override
		protected Object execute() {
			// Uses the first selected row, so a selection must exist when the action runs.
			int row = tblBackups.getSelectedRows()[0];
			row = sorter.modelIndex(row);
			info = (BackupInfo) tblModel.getLstBackups().get(row);

			// The dialog is modal, so setVisible blocks until it is hidden, and shouldRestore is
			// read only afterwards.
			RestoreCCConfirmationDialog restoreDlg = new RestoreCCConfirmationDialog(info);
			restoreDlg.setVisible(true);

			if (!restoreDlg.shouldRestore)
				return null;

			String resetTimeoutStr = tfClock.getText().trim();
			long resetTimeout = 0;
			// Empty delay text means 0. Any other text goes to Long.parseLong, which throws
			// NumberFormatException on non-numeric input.
			if (!ValidationUtils.checkEmptyString(resetTimeoutStr)) {
				resetTimeout = Long.parseLong(resetTimeoutStr);
			}
			String message = taMessage.getText().trim();
			if (ValidationUtils.checkEmptyString(message)) {
				message = resource.getString("msg_restore_default");
			}
			// The delay is multiplied by ONE_MINUTE, so an entry of 10 is sent as 600. Both the
			// server version captured at load and the backup's own version are passed.
			boolean succ = access.getSystemAccess().restoreCommandCenter(info, currentVersion, info.getVersion(),
					getItemsToRestore(), message, resetTimeout * ONE_MINUTE);
			// Only a successful restore is logged and hides the pane. The Boolean result is
			// returned either way.
			if (succ) {
				ctx.getLog().logExec("logx_restore_cc");
				hidePane();
			}
			return succ;
		}

		/**
		 * Builds the set of item constants from the checked boxes alone. Disabled but checked
		 * boxes, such as data under Standard, are still included.
		 */
		private HashSet getItemsToRestore() {
			HashSet itemsToRestore = new HashSet();

			if (chkRestoreData.isSelected())
				itemsToRestore.add(RestoreCommandCenterCommand.ITEM_DATA);

			if (chkRestoreCcFirmware.isSelected())
				itemsToRestore.add(RestoreCommandCenterCommand.ITEM_CC_FRIMWARE);

			if (chkRestoreLogs.isSelected())
				itemsToRestore.add(RestoreCommandCenterCommand.ITEM_LOGS);

			if (chkRestoreFirmware.isSelected())
				itemsToRestore.add(RestoreCommandCenterCommand.ITEM_FIRMARES);

			if (chkRestoreApplications.isSelected())
				itemsToRestore.add(RestoreCommandCenterCommand.ITEM_APPLICATIONS);

			if (chkRestoreLicenses.isSelected())
				itemsToRestore.add(RestoreCommandCenterCommand.ITEM_LICENSES);

			return itemsToRestore;
		}

		@Override
		public String validate() {
			if (tblBackups.getSelectedRows().length != 1) {
				return "";
			}
	    	
			if (access.isInClusterMode()) {	// no restore in cluster mode
			   	return "";
			}

			if (!chkRestoreApplications.isSelected() && 
					!chkRestoreLicenses.isSelected() && 
					!chkRestoreCcFirmware.isSelected() && 
					!chkRestoreData.isSelected() &&
					!chkRestoreFirmware.isSelected() &&
					!chkRestoreLogs.isSelected()) {
				return  resource.getString("msg_restore_select_items");
			} else if (ValidationUtils.checkEmptyString(taMessage.getText().trim())) {
				return "";
			} else {
				return null;
			}
		}

		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}

	}
	
	/**
	 * Modal confirmation owned by the frame of the option component. shouldRestore becomes true
	 * only through the Restore button, so Cancel or closing the window leaves it false.
	 */
	private class RestoreCCConfirmationDialog extends JDialog implements ActionListener {
		
		private static final String CMD_RESTORE = "CMD_RESTORE";
		private static final String CMD_CANCEL = "CMD_CANCEL";
		private static final String CMD_HELP = "CMD_HELP";

		private BackupInfo info;

		private boolean shouldRestore = false;

		private JLabel lblIcon;
		private JLabel lblText;
		private JLabel lblText1;
		private JLabel lblText2;
		private JLabel lblText3;
		private JButton btnRestore;
		private JButton btnCancel;

		/**
		 * Creates new <code>RestoreCCConfirmationDialog</code> object.
		 */
		public RestoreCCConfirmationDialog(BackupInfo info) {
			super(JOptionPane.getFrameForComponent(ctx.getOptionComponent()), resource.getString("msg_restore_confirm"),
					true);
			this.info = info;
			// Closing only hides the dialog, which ends the modal setVisible call in
			// RestoreCCHeavyAction without setting shouldRestore.
			setDefaultCloseOperation(HIDE_ON_CLOSE);
			initComponents();
			setResizable(false);
			pack();
			// Packs to the preferred size, then adds 25 by 15 pixels of padding.
			setSize(new Double(getSize().getWidth() + 25d).intValue(), new Double(getSize().getHeight() + 15d)
					.intValue());
			setLocationRelativeTo(ctx.getOptionComponent());
		}
		
		private void initComponents() {
			getContentPane().setLayout(new GridBagLayout());
			lblIcon = new JLabel(UIManager.getIcon("OptionPane.questionIcon"));
			// The question icon spans grid rows 0 and 1, next to the first two text lines.
			getContentPane().add(lblIcon, new GridBagConstraints(0, 0, 1, 2, 0.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(2, 8, 2, 2), 0, 0));

			// Falls back to the file name only when the backup name is null. An empty name is
			// shown as is.
			lblText = new JLabel(resource.getMessage("msg_restore_confirm_1", new Object[] {
					info.getBackupName() == null ? info.getFileName() : info.getBackupName() , info.getVersion() }), JLabel.CENTER);
			getContentPane().add(lblText,
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							new Insets(2, 2, 2, 2), 0, 0));
			lblText1 = new JLabel(resource.getMessage("msg_restore_confirm_2", new Object[] { info.getVersion() }), JLabel.CENTER);
			getContentPane()					
					.add(lblText1, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			lblText2 = new JLabel(resource.getMessage("msg_restore_confirm_3", new Object[] { info.getVersion() }), JLabel.CENTER);
			getContentPane()
					.add(lblText2, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			lblText3 = new JLabel(resource.getMessage("msg_restore_confirm_4", new Object[] { info.getVersion() }), JLabel.CENTER);
			getContentPane()
					.add(lblText3, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

			// buttons
			btnRestore = new JButton(resource.getString("btn_restore"));
			btnRestore.setActionCommand(CMD_RESTORE);
			btnRestore.addActionListener(this);
			btnCancel = new JButton(resource.getString("btn_cancel"));
			btnCancel.setActionCommand(CMD_CANCEL);
			btnCancel.addActionListener(this);

			JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnRestore, btnCancel }, false);
			// Buttons go in grid row 5, leaving row 4 empty below the four text lines.
			getContentPane().add(pnlButtons,
					new GridBagConstraints(1, 5, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE,
							new Insets(2, 2, 2, 2), 0, 0));
		}
		
		@Override
		public void actionPerformed(ActionEvent ae) {
			String cmd = ae.getActionCommand();
			if (cmd.equals(CMD_RESTORE)) {
				shouldRestore = true;
				hide();
			} else if (cmd.equals(CMD_CANCEL)) {
				hide();
			} else if (cmd.equals(CMD_HELP)) {
				//todo help
			}
		}
	}
	
	/**
	 * Reacts only to a single-row selection. Zero or several rows leave the controls as they are,
	 * while the first selection listener still updates Remove and Download.
	 */
	private class RestoreSelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			boolean enableButtons = tblBackups.getSelectedRows().length == 1;

			int row = tblBackups.getSelectedRows().length == 1 ? tblBackups.getSelectedRows()[0] : -1;

			if (row != -1) {
				// Everything is cleared and disabled first, so the branches below need only enable
				// what the backup allows.
				restoreOptionsSetSelected(false);
				restoreOptionsSetEnabled(false);
				btnStandard.setEnabled(false);
				btnStandard.setSelected(false);
				btnFull.setEnabled(false);
				btnFull.setSelected(false);
				btnCustom.setEnabled(false);
				btnCustom.setSelected(false);

				row = sorter.modelIndex(row);

				BackupInfo selectedInfo = (BackupInfo) tblModel.getLstBackups().get(row);
				// String equality between the server version captured at load and the backup's
				// version decides whether any restore type can be chosen.
				if (currentVersion.compareTo(selectedInfo.getVersion()) == 0) {
					// Type 1 allows only Standard. Type 2 allows all three types with Full
					// preselected. Any other type allows Custom, plus Standard when the backup
					// contains data.
					if (selectedInfo.getBackupType() == 1) {
						// standard backup
						btnStandard.setEnabled(true);
						btnStandard.setSelected(true);
						// doClick fires backupTypeListener synchronously, which sets the check
						// boxes for the chosen type from the same selected row.
						btnStandard.doClick();
					} else if (selectedInfo.getBackupType() == 2) {
						// full backup
						btnStandard.setEnabled(true);
						btnCustom.setEnabled(true);
						btnFull.setEnabled(true);
						btnFull.setSelected(true);
						btnFull.doClick();
					} else {
						// custom backup
						if (selectedInfo.contains(RestoreCommandCenterCommand.ITEM_DATA)) {
							btnStandard.setEnabled(true);
							btnStandard.setSelected(true);
						}
						btnCustom.setEnabled(true);
						btnCustom.setSelected(true);
						btnCustom.doClick();
					}
				} else {
					// cannot restore using this backup
					btnStandard.setEnabled(false);
					btnCustom.setEnabled(false);
					btnFull.setEnabled(false);
					btnRestore.setEnabled(false);
					chkRestoreData.setEnabled(false);
					chkRestoreCcFirmware.setEnabled(false);
					chkRestoreLogs.setEnabled(false);
					chkRestoreFirmware.setEnabled(false);
					chkRestoreApplications.setEnabled(false);
					chkRestoreLicenses.setEnabled(false);
				}
				// Remove is enabled only with exactly one selected row and when the server grants
				// permission for removeCCBackup.
				btnRemove.setEnabled(enableButtons && access.getSystemAccess().hasPermissionOverMethod("removeCCBackup"));
				btnDownload.setEnabled(enableButtons);
			}
		}
	}

	private class ClearAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public ClearAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Resets the form without reloading backups from the server.
			setInitialState();

		}
	}

	/**
	 * Restores the default message and an empty delay, then clears the selection and check boxes
	 * through hidePaneDelegated. Firing the data change also re-runs the viewport sizing listener.
	 */
	private void setInitialState() {
		taMessage.setText(resource.getString("msg_restore_default"));
		tfClock.setText("");
		this.hidePaneDelegated();
		this.tblModel.fireTableDataChanged();
	}

}
