/*
 * Builds a setup pane that lists uploaded firmware in a combo box, shows the selected entry's
 * details in read-only fields and lets the user add or delete firmware. On load, execute fetches
 * all firmware from the access layer and postExecute refills the combo, filtering by device class
 * unless the license summary reports LX activation, then refreshes the details. Adding runs as a
 * progress action: the user picks a file, header metadata is read from a tar manifest for .bin
 * names or from a tagged text block otherwise, duplicates are rejected, and the file is uploaded
 * and the firmware registered. Deleting asks for confirmation, removes the record through the
 * access layer and drops it from the combo. Every combo selection change, including ones made by
 * code, reaches actionPerformed and refreshes the details.
 */
package com.cydavik.cc.ui.panes.setup.firmware;

import com.cydavik.cc.bl.file.objects.RFPFileResult;
import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseSummaryDTO;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.setup.ComboSetupKeySelectionListener;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ProgressDialog;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.foxtrot.Task;
import com.cydavik.cc.ui.utils.foxtrot.Worker;
import com.cydavik.cc.ui.utils.renderers.FirmwareListCellReneder;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class FirmwareManagerPane extends CCActionPane {
	/**
	 * Chunk size used by getRFPHeader when scanning for the header block; getDominionUSTFirmware
	 * also rejects manifests larger than this many bytes.
	 */
	private static int SMALL_PAGE_SIZE = 8192;
	private static String RFP_FILE_EXT = ".rfp";
	/**
	 * The add action picks the tar parser only for names ending with this suffix; any other name,
	 * including .rfp ones, goes to the tag scan.
	 */
	private static String UST_FILE_EXT = ".bin";

	private JButton btnCancel;

	private JLabel lblName;
	private JComboBox cmbName;
	private JButton btnAddFirmware;
	private JButton btnDeleteFirmware;

	private JLabel lblVersion;
	private JTextField tfVersion;

	private JLabel lblDate;
	private JTextField tfDate;

	private JLabel lblUploadedBy;
	private JTextField tfUploadedBy;

	private JLabel lblApplianceType;
	private JTextField tfApplianceType;

	/**
	 * Built once in the constructor from the localized "format_date" pattern and used only for the
	 * upload date field.
	 */
	private SimpleDateFormat formatter;

	/**
	 * Set as the combo's action command so actionPerformed can tell combo selection events apart.
	 */
	private final static String CMD_CMB_NAME = "CMD_CMB_NAME";

	private ComboSetupKeySelectionListener keySelManager;

	public FirmwareManagerPane(CCContext ctx) {
		super(ctx);
		this.putClientProperty("help_page", "firmwareManager.html");
		formatter = new SimpleDateFormat(resource.getString("format_date"));
	}

	/**
	 * Lays out three rows in the pane's grid: the firmware selector with its add and delete
	 * buttons at row 1, the read-only details at row 2, and the close button at row 3, which takes
	 * all spare vertical weight so the two panels stay packed at the top.
	 */
	@Override
	public void initComponents() {
		// firmware list
		JPanel pnlFirmwares = new JPanel();
		{
			pnlFirmwares.setLayout(new GridBagLayout());
			pnlFirmwares.setBorder(new TitledBorder(
					resource.getString("tlt_firmware")));

			lblName = new JLabel(resource.getString("fld_firmware_name"));
			pnlFirmwares.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 0), 0, 0));

			cmbName = new JComboBox();
			keySelManager = new ComboSetupKeySelectionListener();
			cmbName.setKeySelectionManager(keySelManager);
			cmbName.putClientProperty("help_page",
					"firmwareManager.html#name");
			// The pane itself listens to the combo, so each selection change, whether from the
			// user or from addItem, setSelectedItem or removeItem in the actions, runs
			// setFirmwareDetails.
			cmbName.setActionCommand(CMD_CMB_NAME);
			cmbName.addActionListener(this);
			cmbName.setRenderer(new FirmwareListCellReneder());
			pnlFirmwares.add(cmbName, new GridBagConstraints(1, 0, 1, 1, 1.0,
					0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 0, 2, 2), 0, 0));

			btnAddFirmware = new JButton(new AddFirmwareHeavyAction(ctx));
			btnAddFirmware.putClientProperty("help_page",
					"firmwareManager.html#addButton");

			btnDeleteFirmware = new JButton(new DeleteFirmwareHeavyAction(ctx));
			btnDeleteFirmware.putClientProperty("help_page",
					"firmwareManager.html#deleteButton");
			
			JPanel pnlInternalButtons = GUIUtils.constructButtonsPane(
					new Object[] { btnAddFirmware, btnDeleteFirmware }, false);
			// The button row spans both grid columns and is anchored east, so the buttons sit
			// under the right end of the combo.
			pnlFirmwares.add(pnlInternalButtons, new GridBagConstraints(0, 1, 2, 1,
					1.0, 0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		}
		add(pnlFirmwares, new GridBagConstraints(0, 1, 1, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));

		// firmware details
		JPanel pnlDetails = new JPanel();
		pnlDetails.putClientProperty("help_page",
				"firmwareManager.html#details");
		{
			pnlDetails.setLayout(new GridBagLayout());
			pnlDetails.setBorder(new TitledBorder(resource
					.getString("tlt_firmware_details")));

			lblVersion = new JLabel(resource.getString("fld_firmware_version"));
			pnlDetails.add(lblVersion, new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 0), 0, 0));

			tfVersion = new JTextField();
			tfVersion.putClientProperty("help_page",
					"firmwareManager.html#version");
			// Detail fields are display only; setFirmwareDetails is the one place that writes
			// them.
			tfVersion.setEditable(false);
			pnlDetails.add(tfVersion, new GridBagConstraints(1, 0, 1, 1, 1.0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 0, 2, 2), 0, 0));

			lblDate = new JLabel(resource.getString("fld_firmware_date"));
			pnlDetails.add(lblDate, new GridBagConstraints(0, 1, 1, 1, 0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 0), 0, 0));

			tfDate = new JTextField();
			tfDate.putClientProperty("help_page",
					"firmwareManager.html#date");
			tfDate.setEditable(false);
			pnlDetails.add(tfDate, new GridBagConstraints(1, 1, 1, 1, 1.0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 0, 2, 2), 0, 0));

			lblUploadedBy = new JLabel(resource.getString("fld_firmware_uploaded_by"));
			pnlDetails.add(lblUploadedBy, new GridBagConstraints(0, 2, 1, 1, 0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 0), 0, 0));

			tfUploadedBy = new JTextField();
			tfUploadedBy.putClientProperty("help_page",
					"firmwareManager.html#uploadedBy");
			tfUploadedBy.setEditable(false);
			pnlDetails.add(tfUploadedBy, new GridBagConstraints(1, 2, 1, 1, 1.0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 0, 2, 2), 0, 0));

			lblApplianceType = new JLabel(resource.getString("fld_firmware_appliance_type"));
			pnlDetails.add(lblApplianceType, new GridBagConstraints(0, 3, 1, 1, 0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 0), 0, 0));

			tfApplianceType = new JTextField();
			tfApplianceType.putClientProperty("help_page",
					"firmwareManager.html#applianceType");
			tfApplianceType.setEditable(false);
			pnlDetails.add(tfApplianceType, new GridBagConstraints(1, 3, 1, 1, 1.0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 0, 2, 2), 0, 0));
		}
		add(pnlDetails, new GridBagConstraints(0, 2, 1, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));

		btnCancel = new JButton(new HideAction(this,
				resource.getString("btn_close")));
		btnCancel.putClientProperty("help_page",
				"firmwareManager.html#closeButton");
		
		JPanel pnlButtons = GUIUtils.constructButtonsPane(
				new Object[] { btnCancel }, false);
		add(pnlButtons, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
				new Insets(2, 2, 4, 5), 0, 0));

		getStateControler().setStateControllerEnabled(false);
	}

	@Override
	public String getTitle() {
		return resource.getString("main_firmware_management");
	}

	public int getColumnsCount() {
		return 1;
	}

	/**
	 * Writes the audit-trail entry before the firmware list is fetched.
	 */
	protected void preExecute() {
		super.preExecute();
		access.getSystemAccess().logAuditTrailMessage(
				MessageCode.FIRMWARE_MANAGER_INVOKED, null);
	}

	/**
	 * The returned collection is handed to postExecute, which fills the combo from it.
	 */
	protected Object execute() {
		return access.getFirmwareAccess().getAllFirmware();
	}

	/**
	 * With LX activation every element is added as is, nulls included; otherwise nulls and entries
	 * without a device class are skipped and the two LX device classes below are hidden. Example:
	 * without a license summary, items with classes A, "Dominion LX" and null yield a combo
	 * holding only A. A result that is not a collection leaves the combo as it was.
	 */
	protected void postExecute(Object obj) {
		boolean isLxLicenseActived = false;
		LicenseSummaryDTO licSumInfo = ctx.getLicenseSummary();
		if (licSumInfo != null && licSumInfo.isDominionLXActivated()) {
			isLxLicenseActived = true;
		}

		if (obj instanceof Collection) {
			Collection col = (Collection) obj;
			if (col != null) {
				// Cleared first so that reloading the pane never leaves duplicate entries.
				cmbName.removeAllItems();
				Iterator ite = col.iterator();
				while (ite.hasNext()) {
					Firmware frm = (Firmware) ite.next();
					if (isLxLicenseActived) {
						cmbName.addItem(frm);
						continue;
					}
					else if (frm == null || frm.getDeviceClass() == null) {
	                	continue;
	                }

	            	if (!frm.getDeviceClass().equals("Dominion LX") &&
	                	    !frm.getDeviceClass().equals("Dominion LX2")) {
	            		cmbName.addItem(frm);
	            	}
				}
				// Details then follow whatever the refill left selected, which is the first added
				// item or nothing when the combo stays empty.
				setFirmwareDetails();
			}
		}
		// The flag is set whatever kind of object was returned, right before the superclass call.
		shouldShowPanel = true;
		super.postExecute(obj);
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	/**
	 * Fields are cleared first so values from a previous selection never linger; with no selection
	 * the delete button is disabled and the fields stay empty.
	 */
	private void setFirmwareDetails() {
		tfVersion.setText("");
		tfDate.setText("");
		tfUploadedBy.setText("");
		tfApplianceType.setText("");

		Firmware firmware = (Firmware) cmbName.getSelectedItem();
		if (firmware == null) {
			btnDeleteFirmware.setEnabled(false);
			return;
		} else {
			btnDeleteFirmware.setEnabled(true);
		}

		tfVersion.setText(firmware.getVersion());
		// The upload date goes through the localized formatter, and the uploader is shown by the
		// uid from the user key.
		tfDate.setText(formatter.format(firmware.getUploadDate()));
		tfUploadedBy.setText(firmware.getUserPK().getUid());
		tfApplianceType.setText(firmware.getDeviceClass());
	}

	/**
	 * Shows a wait cursor while the details refresh and restores the default one afterwards;
	 * commands other than the combo's only toggle the cursor.
	 */
	public void actionPerformed(ActionEvent ae) {

		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String cmd = ae.getActionCommand();
		if (cmd.equals(CMD_CMB_NAME)) {
			setFirmwareDetails();
		}
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Keeps the chosen file and a load-error flag in fields, so execute and onError share the
	 * outcome of a single run.
	 */
	private class AddFirmwareHeavyAction extends CCProgressAction {

		private File file;
		private boolean loadError;

		public AddFirmwareHeavyAction(CCContext ctx) {
			super(ctx, resource.getString("btn_add_firmware"));
		}

		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_add_firmware");
		}

		/**
		 * Returns null when the user cancels or once the result has been shown in a dialog, and
		 * returns a message string or other non-firmware object for failures before the upload is
		 * registered.
		 */
		@SuppressWarnings("unchecked")
		protected Object execute() {
			// Reset on every run, because one action instance serves each click of the add button.
			loadError = false;
			// selectFile returns null when the chooser is not approved, which counts as a load
			// error here.
			file = selectFile();
			if (file == null) {
				loadError = true;
				return null;
			}

			if (!file.exists()) {
				loadError = true;
				return null;
			}
			
			Firmware newFirmware = null;
			if (loadError) {
				return null;
			}
			
			Object objResult = null; 
			try {
				FileInputStream fis = new FileInputStream(file);
				// The name suffix alone decides the parser: "x.bin" is read as a tar archive,
				// while "x.rfp" or any other name is scanned for the tagged header block.
				if (file.getName().endsWith(UST_FILE_EXT) ) {
					objResult = getDominionUSTFirmware(fis);
				} else {
					objResult = getRFPHeader(fis);
				}
				fis.close();
				
			} catch (FileNotFoundException e) {
				return e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				return e.getMessage();
			}
			
			// Both parsers return either a Firmware or something else, such as a message string,
			// and anything that is not a Firmware is passed up unchanged as the action result.
			if (!(objResult instanceof Firmware))
				return objResult;
		
			newFirmware = (Firmware) objResult;
			// A firmware counts as already present when the access layer finds the same device
			// class and version pair.
			boolean firmwareExist = access.getFirmwareAccess().firmwareExists(
					newFirmware.getDeviceClass(), newFirmware.getVersion());

			if (firmwareExist) {
				return resource.getString("msg_firmware_exists");
			}
			
			// The dialog is handed to the upload call so that the call can report progress into
			// it.
			final ProgressDialog dialog = new ProgressDialog(ctx,
					"msg_uploading", "msg_uploading_cont");

			UploadFile upload = null;
			// upload the firmware
			try {
				// The upload runs as a Task posted through Worker, and its result is cast to
				// UploadFile.
				upload = (UploadFile) Worker.post(new Task() {
					public Object run() throws Exception {
						return ctx
								.getAccess()
								.getUploadAccess()
								.upload(1, file, dialog);
					}
				});
				// A null upload and an upload with no stored file and an "ERROR" mime type both
				// count as failures; the second also appends the file name to the message.
				if (upload == null) {
					return resource.getString("msg_firmware_upload_error");
				} else if (upload.getUploadedFile() == null &&
						"ERROR".equals(upload.getMimeType())) {
					return resource
							.getString("msg_firmware_upload_error") + " " + upload.getFileName();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return resource.getString("msg_firmware_upload_error");
			}
			Firmware firm = null;
			// Registers the parsed firmware together with the upload; a null key means
			// registration failed, and the last access error is shown.
			FirmwarePK firmwarePK = access.getFirmwareAccess().addFirmware(
					(Firmware) objResult, upload);
			if (firmwarePK != null) {
				firm = access.getFirmwareAccess().getFirmware(firmwarePK);
				
				ctx.getLog().logExec("logx_add_firmware",
						new Object[] { firm.getTitle() });

				// Adding and then selecting the new entry triggers actionPerformed, so the detail
				// fields show the new firmware at once.
				cmbName.addItem(firm);
				cmbName.setSelectedItem(firm);

				JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
						.getString("msg_upload_firmware_ok"), resource
						.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
						.getString("msg_upload_firmware_failed")
						+ ": "
						+ access.getLastErrorMessage() + ".", resource
						.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
			}

			// Both branches above already informed the user, so null is returned either way.
			return null;
		}

		/**
		 * Nulls, strings, Booleans and runs flagged as load errors go to the inherited error
		 * handling; any other object, such as a non-firmware parser result, brings up the generic
		 * server error message.
		 */
		protected void onError(Object obj) {
			if (loadError || obj == null || obj instanceof String
					|| obj instanceof Boolean) {
				super.onError(obj);
			} else {
				GUIUtils.showServerErrorMessage(ctx);
			}
		}
	}

	/**
	 * Keeps the selected firmware and the dialog answer in fields, both reset at the start of each
	 * execute.
	 */
	private class DeleteFirmwareHeavyAction extends CCProgressAction {
		private Firmware toDelete;
		private int option;

		public DeleteFirmwareHeavyAction(CCContext ctx) {
			super(ctx, resource.getString("btn_delete_firmware"));
		}

		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_delete_firmware");
		}

		/**
		 * Returns null when nothing is selected or the user does not confirm; otherwise it returns
		 * the Boolean outcome of the delete.
		 */
		@SuppressWarnings("unchecked")
		protected Object execute() {
			option = JOptionPane.NO_OPTION;

			toDelete = (Firmware) cmbName.getSelectedItem();
			if (toDelete == null)
				return null;

			// show confirmation dialog
			option = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
					resource.getString("msg_delete_firmware_cont")
							+ toDelete.getTitle(), resource
							.getString("msg_delete_firmware"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (option != JOptionPane.YES_OPTION)
				return null;

			if (option != JOptionPane.YES_OPTION) {
				return null;
			}

			// The delete is keyed on the firmware's primary key, cast to FirmwarePK.
			boolean succ = access.getFirmwareAccess().deleteFirmware(
					(FirmwarePK) toDelete.getPrimaryKey());

			if (succ) {
				ctx.getLog().logExec("logx_delete_firmware",
						new Object[] { toDelete.getTitle() });
				// Removing the item changes the selection, which refreshes the details through
				// actionPerformed and disables delete once the combo is empty.
				cmbName.removeItem(toDelete);
				cmbName.grabFocus();
			}

			return succ;
		}
	}

	/**
	 * Opens a single-file chooser in the working directory with one filter per accepted suffix and
	 * returns null unless the user approves a file.
	 */
	private File selectFile() {
		JFileChooser chooser = new JFileChooser("./");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);

		chooser.addChoosableFileFilter(new FileFilter() {

			public boolean accept(File file) {
				if (file.isDirectory())
					return true;

				// Directories are always accepted so the user can browse into them, and the suffix
				// match is case sensitive.
				return file.getName().endsWith(RFP_FILE_EXT) ? true : false;
			}

			public String getDescription() {
				return resource.getString("format_rfp_file");
			}

		});

		chooser.addChoosableFileFilter(new FileFilter() {

			public boolean accept(File file) {
				if (file.isDirectory())
					return true;

				return file.getName().endsWith(UST_FILE_EXT) ? true : false;
			}

			public String getDescription() {
				return resource.getString("format_bin_file");
			}

		});

		int state = chooser.showOpenDialog(ctx.getOptionComponent());
		if (state != JFileChooser.APPROVE_OPTION)
			return null;

		return chooser.getSelectedFile();
	}
	 
	/**
	 * Scans the stream in 8192-byte pages until the whole <Cydavik_File_Package> block has been
	 * buffered. It returns the parsed Firmware, or a message string when the block is absent,
	 * incomplete or fails validation.
	 */
	private Object getRFPHeader(InputStream is) throws IOException {

		byte[] bytePage = new byte[SMALL_PAGE_SIZE];
		int szRead = -1;

		String FIRST_TAG = "<Cydavik_File_Package>";
		String FINAL_TAG = "</Cydavik_File_Package>";
		boolean hasStartTag = false;
		boolean hasEndTag = false;

		String xmlHeader = null;
		StringBuffer buffer = new StringBuffer();

		// Pages are appended to the buffer until the end tag shows up or the stream ends.
		while ((szRead = is.read(bytePage)) != -1) {
			
			String s = new String(bytePage, 0, szRead);
			buffer.append(s);

			// The start-tag test runs only once the trimmed buffer is longer than the tag itself;
			// if the tag is not found at that point, scanning stops. Example: an 8192-byte first
			// page without the tag ends the loop after one read, and the method returns the
			// bad-document message.
			if (!hasStartTag) {
				String head = buffer.toString().trim();
				if (head.length() > FIRST_TAG.length()) {
					if ((head.indexOf(FIRST_TAG)) != -1) {
						hasStartTag = true;
					} else {
							break;
					}
				}
			}

			// The end tag is searched in the whole buffer, not only the latest page, so a tag
			// split across two pages is still found once the second page arrives.
			if (hasStartTag
					&& (buffer.indexOf(FINAL_TAG) > 0)) {
				xmlHeader = buffer.toString().trim();
				int index = xmlHeader.indexOf(FINAL_TAG);
				// Cuts the text just after the end tag, dropping any bytes the last page read past
				// it. Example: an end tag found at index 500 keeps characters 0 through 500 plus
				// the tag's own length.
				xmlHeader = xmlHeader.substring(0, index
						+ FINAL_TAG.length());
				hasEndTag = true;
				break;
			}
		}

		// Reaching the end of the stream before the end tag appears leaves hasEndTag false and
		// gives the bad-document message.
		if (hasStartTag == false || hasEndTag == false) {
			return resource
					.getString("msg_upload_firmware_bad_document_error");
		}

		byte[] xmlHeaderAsBytes = xmlHeader.getBytes();

		RFPFileResult result = access.getFirmwareAccess()
				.generateFirmwareFromMeta(xmlHeaderAsBytes, true);

		if (result == null || !(result.getResult() instanceof Firmware)) {
			return resource
					.getString("msg_upload_firmware_bad_document_error");

		}

		Firmware frm = (Firmware) result.getResult();
		boolean isValid = validateResult(frm);
		if (!isValid)
			return resource
					.getString("msg_upload_firmware_bad_document_error");
		else
			return frm;

	}

	/**
	 * Walks the tar entries until the one named "./manifest.txt", reads it into a buffer and asks
	 * the access layer to build a Firmware from it. A manifest over 8192 bytes or any exception
	 * while reading yields the part-incorrect message, and the tar stream is closed in every case.
	 */
	private Object getDominionUSTFirmware(InputStream is) throws IOException {
		TarArchiveInputStream tar = new TarArchiveInputStream(is);
		RFPFileResult result = null;

		try {
			TarArchiveEntry e = tar.getNextTarEntry();
			while (e != null) {
				if (!"./manifest.txt".equals(e.getName())) {
					e = tar.getNextTarEntry();
					continue;
				}

				long size = e.getRealSize();
				if (size > 8192L) {
					return resource
							.getString("msg_upload_firmware_part_incorrect_error");
				}
				// The cast to int cannot overflow here, because the size has already been limited
				// to 8192.
				byte[] buff = new byte[(int) size];
				tar.read(buff, 0, (int) size);

				result = access.getFirmwareAccess().generateFirmwareFromMeta(
						buff, false);
				break;
			}
		} catch (Exception e) {
			return resource
					.getString("msg_upload_firmware_part_incorrect_error");
		} finally {
			tar.close();
		}

		// With no manifest entry the result stays null, which gives the part-missing message.
		if (result == null)
			return resource.getString("msg_upload_firmware_part_missing_error");
		else if (!(result.getResult() instanceof Firmware)) {
			// When the generator returns a list, its first element is returned as is, and the add
			// action passes it up as its result.
			if (result.getResult() instanceof ArrayList<?>) {
				return ((ArrayList<?>) result.getResult()).get(0);
			}
			return resource.getString("msg_upload_firmware_bad_ust_error");

		} else {
			Firmware fw = (Firmware) result.getResult();
			if (!validateResult(fw) )
				return resource
						.getString("msg_upload_firmware_bad_document_error");
			else
				return fw;
		}

	}

	/**
	 * Returns true only when the firmware title contains no '$' character. Example: "v1$x" is
	 * rejected, while "v1.2" passes.
	 */
	private boolean validateResult(Firmware result) {

		if ((result.getTitle().indexOf('$') == -1)
				&& (result.getTitle().indexOf('$') == -1))
			return true;
		else
			return false;
	}
}
