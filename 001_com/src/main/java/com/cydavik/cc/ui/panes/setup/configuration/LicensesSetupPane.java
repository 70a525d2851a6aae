/*
 * Builds a setup pane that shows the installed license's active-user count, expiration, serial
 * number and host ID, and lets the user upload a new license file or download the current one.
 * initComponents builds every component, and showPane later checks permission, clears the path
 * field, loads license and status properties and fills the read-only fields and the registration
 * link. The Browse action writes a chosen path into tfLicense. The Update action reads that field
 * to check the file, uploads it through Worker.post, applies it through the configuration access
 * and refills the fields. The Download action fetches the license text and saves it to a file the
 * user picks.
 */
package com.cydavik.cc.ui.panes.setup.configuration;

import com.cydavik.cc.bl.objects.dto.configuration.LicenseFileProperties;
import com.cydavik.cc.bl.objects.dto.configuration.StatusInfoFileProperties;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.WebLink;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.foxtrot.Task;
import com.cydavik.cc.ui.utils.foxtrot.Worker;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultCaret;

/**
 * All component fields are assigned in initComponents, so showPane, clearPane and the inner
 * actions depend on it having run first; otherwise they dereference null fields.
 */
public class LicensesSetupPane extends BaseInTabbedPane implements ActionListener {

	// Fields
	private static final String baseLicUrl = "http://www.vendor.example/ccsg_reg/index.aspx";
	/**
	 * Query parameter names used by composeLicenseRegUrl when building the registration link.
	 */
	private static final String URL_SERNUM_ARG_NAME = "sernum";
	private static final String URL_HOST_ID_ARG_NAME = "hostid";
	private JButton btnBrowse;
        private JButton btnUpdate;
	private JButton btnDownload;
	private JLabel lblLicense;
	/**
	 * Holds the license file path shared by the Browse, validate and Update steps; users may also
	 * type a path directly because it is editable.
	 */
	private JTextField tfLicense;
	
	private JLabel lblActiveUsersProperty;
	private JLabel lblActiveUsersNumber;
	private JTextField tfActiveUsersNumber;
	private JLabel lblActiveUsersLicenseExpiration;
	private JTextField tfActiveUsersLicenseExpiration;
	/**
	 * Only overwritten when the license reports a host ID, so a previous value stays visible if a
	 * later load has none.
	 */
	private JTextField tflHostId;
	private JTextField tfSerialNumber;
	
	/**
	 * Its URL is set in showPane only when both license and status properties load, so it keeps
	 * any earlier URL otherwise.
	 */
	private WebLink link;
	
	//Constructors
	
	public LicensesSetupPane(final CCContext ctx, final CCPane parent) {
		super(ctx, parent);
                // Child components carry the same key with an anchor into this page, so each field
                // can point to its own section.
                this.putClientProperty("help_page", "license.html");
	}

	//Methods

	@Override
	public void initComponents() {
		JPanel pnlLicenseInformation = new JPanel();
		pnlLicenseInformation.setBorder
		  (new TitledBorder(resource.getString("tlt_license_information")));
		pnlLicenseInformation.setLayout(new GridBagLayout());
		
		lblActiveUsersNumber = new JLabel(resource
				                           .getString("fld_active_users_number"));
		pnlLicenseInformation.add
		  (lblActiveUsersNumber, 
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
						  GridBagConstraints.WEST, 
						  GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		// The information fields are read-only and are filled only by fillLicensePropertyFields
		// and fillSerialVersion.
		tfActiveUsersNumber = new JTextField();
                tfActiveUsersNumber.putClientProperty("help_page", "license.html#registeredLicenses");
		tfActiveUsersNumber.setEditable(false);
		pnlLicenseInformation.add
		  (tfActiveUsersNumber,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
				      GridBagConstraints.WEST, 
				      GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		lblActiveUsersLicenseExpiration = new JLabel(resource
			                     .getString("fld_active_users_license_expiration"));
		pnlLicenseInformation.add(lblActiveUsersLicenseExpiration,
		   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
		        GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		tfActiveUsersLicenseExpiration = new JTextField();
		tfActiveUsersLicenseExpiration.putClientProperty("help_page", "license.html#expiration");
		tfActiveUsersLicenseExpiration.setEditable(false);
		pnlLicenseInformation.add(tfActiveUsersLicenseExpiration, 
		   new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		JLabel lblSerialNumber = new JLabel(resource
				                    .getString("fld_license_serial_number"));
		pnlLicenseInformation.add(lblSerialNumber,
				   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
				        GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		tfSerialNumber = new JTextField();
                tfSerialNumber.putClientProperty("help_page", "license.html#serialNumber");
		tfSerialNumber.setEditable(false);
		pnlLicenseInformation.add(tfSerialNumber,
				new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		JLabel lblHostId = new JLabel(resource
				                    .getString("fld_license_host_id"));
		pnlLicenseInformation.add(lblHostId,
				   new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
				        GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		tflHostId = new JTextField();
		tflHostId.putClientProperty("help_page", "license.html#hostID");
		tflHostId.setEditable(false);
		pnlLicenseInformation.add(tflHostId, 
				new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, 
						GridBagConstraints.WEST, 
                                                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		// The pane uses grid rows 0 to 3 for content; the button bar goes in row 8, and rows 4 to
		// 7 are empty, so it simply sits after them.
		add(pnlLicenseInformation, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
    		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0 , 0));
		
		link = new WebLink(ctx, resource.getString("lbl_license_activation_link"));
		link.putClientProperty("help_page", "license.html#link");
		add(link, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
	    		GridBagConstraints.WEST, GridBagConstraints.NONE, 
	    		new Insets(10, 2, 2, 2), 0 , 0));
		
		SpecialTextArea msg = new SpecialTextArea();
		msg.putClientProperty("help_page", "license.html#licenseRegistrationHint");
		// Matching the pane background makes the non-editable text area read like a wrapped label.
		msg.setBackground(getBackground());
		msg.setText(resource.getString("txt_license_registration_hint"));
		add(msg, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 
	    		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
	    		new Insets(5, 10, 2, 2), 0 , 0));
		
		JPanel uploadPanel = new JPanel();
		uploadPanel.setLayout(new GridBagLayout());
		
		lblLicense = new JLabel(resource.getString("fld_license"));
		uploadPanel.add(lblLicense,
		   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
		        GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
                tfLicense = new BTextField();
                // A preferred width of 10 stops a long path from widening the panel; weightx 1.0
                // with HORIZONTAL fill still stretches the field to the space available.
                Dimension prefferedSize = tfLicense.getPreferredSize();
                prefferedSize.width = 10;
                tfLicense.setPreferredSize(prefferedSize);
                tfLicense.setEditable(true);
		tfLicense.putClientProperty("help_page", "license.html#license");
                uploadPanel.add(tfLicense,
		   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
		        GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		btnBrowse = new JButton(new SelectFileAction());
		btnBrowse.putClientProperty("help_page", "license.html#browseButton");
		uploadPanel.add(btnBrowse,
		   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
		        GridBagConstraints.CENTER, 
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		
		add(uploadPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0 , 0));
                
                btnDownload = new JButton(new DownloadLicenseHeavyAction(ctx));
                btnDownload.putClientProperty("help_page", "license.html#downloadButton");
                btnUpdate = new JButton(new UpdateLicenseHeavyAction(ctx));
		btnUpdate.putClientProperty("help_page", "license.html#updateButton");
		
                JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnDownload, btnUpdate}, false);
		// weighty 1.0 gives this row all spare vertical space and SOUTHEAST anchoring pins the
		// buttons to the bottom-right corner of the pane.
		add(pnlButtons, new GridBagConstraints(0, 8, 4, 1, 1.0, 1.0, 
			    	GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0,0,4,5), 0, 0));
		
	}

	private void fillLicensePropertyFields(LicenseFileProperties licenseFileProperties) {
		
	    // Expects a non-null date string. Only the exact lowercase value is capitalized, e.g.
	    // "permanent" becomes "Permanent" while "PERMANENT" or a date is shown unchanged.
	    String licenseExpirationText = licenseFileProperties.getActiveUsersFeatureExpirationDate();
            if (licenseExpirationText.equals("permanent"))
            	licenseExpirationText = "Permanent";
            
            tfActiveUsersLicenseExpiration.setText(licenseExpirationText);
	    tfActiveUsersNumber.setText(licenseFileProperties.getActiveUsersNumber());
		// A null host ID leaves the previous text in place rather than clearing it.
		if (licenseFileProperties.getUserHostId() != null)
	    	tflHostId.setText(licenseFileProperties.getUserHostId());
		
	}

	private void fillSerialVersion(String serialVersion) {
		tfSerialNumber.setText(serialVersion);
	}
	
	@Override
	public boolean showPane() {
		// Clearing runs before the permission check, so a stale path is removed even when the pane
		// is refused.
		clearPane();
		// Without permission for updateLicenseFile the pane is not shown and no properties are
		// fetched; no dialog is displayed.
		if (!access.getConfigurationAccess().hasPermissionOverMethod("updateLicenseFile")) {
			return false;
		}
		LicenseFileProperties licenseFileProperties =
			ctx.getAccess().getConfigurationAccess().getLicenseFileProperties();
		StatusInfoFileProperties statusInfoFileProperties =  
			ctx.getAccess().getConfigurationAccess().getStatusInfoFileProperties();
		// Missing status properties still count as success; only the serial number and link are
		// skipped.
		if(licenseFileProperties != null){
			fillLicensePropertyFields(licenseFileProperties);
			if(statusInfoFileProperties != null) {
				fillSerialVersion(statusInfoFileProperties.getCcSerialNumber());
				String url = composeLicenseRegUrl(licenseFileProperties.getUserHostId(),
						statusInfoFileProperties.getCcSerialNumber());
				link.setUrl(url);
			}
			return true;
		} else {
			// The dialog appends the access layer's last error text to the localized heading on a
			// new line.
			String lastErrorMessage = ctx.getAccess().getLastErrorMessage();
			JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
					resource.getString("dem_cant_load_license_file_properties") + "\n" + lastErrorMessage, 
					resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
	
	/**
	 * Builds the URL by plain string concatenation with no encoding; hostID "H1" and serial "S9"
	 * give the base URL plus "?hostid=H1&sernum=S9", and a null argument becomes the text "null".
	 */
	private String composeLicenseRegUrl(String hostID, String serialNumber) {
		String pairSerNum = URL_SERNUM_ARG_NAME + "=" + serialNumber;
		String pairHostID = URL_HOST_ID_ARG_NAME + "=" + hostID;
		String result = baseLicUrl + "?" +
				pairHostID + "&" + pairSerNum;
		return result;
	}

	/**
	 * Only the upload path is reset; the license information fields keep their values.
	 */
	private void clearPane() {
		tfLicense.setText("");
	}
	
	@Override
	public String getInvitationMessage() {
		return resource.getString("hrd_license_configuration_invitation");
	}

	@Override
	public void hidePane() {
	}
        
        @Override
	public void actionPerformed(ActionEvent ae) {
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ae.getActionCommand();

		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	//Inner classes

	private class SelectFileAction extends AbstractAction {

		public SelectFileAction() {
			super(resource.getString("btn_browse"));
		}

		@Override
		public void actionPerformed(ActionEvent ae) 	{
			// The dialog opens in the process's current working directory.
			JFileChooser chooser = new JFileChooser("./");
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setMultiSelectionEnabled(false);
			// Directories stay visible so the user can navigate. Files are accepted only if their
			// name ends with ".lic", case-sensitively, so "a.LIC" is hidden.
			chooser.setFileFilter(new FileFilter(){
				@Override
				public boolean accept(File file) {
					if (file.isDirectory())
						return true;
					return file.getName().endsWith(".lic");
				}
				public String getDescription() {
					return resource.getString("format_lic_file");
				}
			});
			int state = chooser.showOpenDialog(ctx.getOptionComponent());
			// Cancel or an error leaves the path field unchanged.
			if (state != JFileChooser.APPROVE_OPTION)
				return;

			File selectedFile = chooser.getSelectedFile();

			if (!checkCorrectFile(selectedFile))
				return;

			// The absolute path is stored so the later File lookup does not depend on the working
			// directory.
			tfLicense.setText(selectedFile.getAbsolutePath());

		}

		private boolean checkCorrectFile(File file) {
			//TODO: add file checking functionality
			return (true);
		}
	}

        private class UpdateLicenseHeavyAction extends CCProgressAction implements Validator {
	
		public UpdateLicenseHeavyAction(final CCContext ctx) {
			super(ctx, resource.getString("btn_update"));
		}
		
		public void actionPerformed(ActionEvent ae) {
			//we should check the file
			File fileToUpload =  new File  (tfLicense.getText());
			//if license file is wrong, we should show appropriate message and exit...
			if(!fileToUpload.exists() || fileToUpload.isDirectory()) {
				OptionPaneUtils.showErrorMessage(ctx, resource.getString("msg_license_file_miss"));
				return;
			}
			super.actionPerformed(ae);
		}

		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_update_license_file");
		}
	
		protected Object execute() {
			// The path is read again here, so the file uploaded is whatever the field holds when
			// execute runs.
			final File fileToUpload =  new File  (tfLicense.getText());
			UploadFile upload = null;
			try {
				// The upload runs as a Task through Worker.post; its return value is cast to
				// UploadFile, and anything it throws reaches the catch below.
				upload =(UploadFile) Worker.post(new Task(){
					@Override
					public Object run() throws Exception {
						return(ctx.getAccess().getUploadAccess().upload(0, fileToUpload, null));
					}
				});
				
				// A null upload clears the path and returns an error text built from
				// dem_license_configuration and the last error message.
				if(upload != null) {						
					boolean updateSuccess = ctx.getAccess().getConfigurationAccess().updateLicenseFile(upload.getUploadedFile());
					// The path is cleared after every apply attempt, whether it succeeded or not.
					clearPane();
					if(updateSuccess) {
						LicenseFileProperties licenseFileProperties = 
								ctx.getAccess().getConfigurationAccess().getLicenseFileProperties();
						if(licenseFileProperties != null) {
							ctx.getLog().logExec("logx_license_configuration");
							fillLicensePropertyFields(licenseFileProperties);
							JOptionPane.showMessageDialog(ctx.getOptionComponent(),
									resource.getString("ssm_license_configuration"),
									resource.getString("msg_info"),JOptionPane.INFORMATION_MESSAGE);
						} else {
							String lastErrorMessage = ctx.getAccess().getLastErrorMessage();
							JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
									resource.getString("ssm_license_configuration") + "\n" + lastErrorMessage,
									resource.getString("msg_info"),JOptionPane.INFORMATION_MESSAGE);
						}
					} else {
						// A failed apply returns the same error text as a failed upload.
						return (resource.getString("dem_license_configuration") + "\n" +
								ctx.getAccess().getLastErrorMessage());
					}
				} else {
					clearPane(); 
					return (resource.getString("dem_license_configuration") + "\n" +						
							ctx.getAccess().getLastErrorMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
				return(null);
			}
			return(null);
		}
	
		 /**
		  * Returns false in every case.
		  */
		 public boolean shouldDisplayMessage() {
	    	 return false;
	     }

		/**
		 * Returns an empty string when the path is null or only whitespace, e.g. "  " gives "",
		 * and null for any other text; it does not check whether the file exists.
		 */
		public String validate() {
			String licenseFile = tfLicense.getText();
			if(licenseFile == null || licenseFile.trim().length() == 0) {
				return("");				
	        }
			return null;
		}
	}
        
        private class DownloadLicenseHeavyAction extends CCProgressAction {
                
                public DownloadLicenseHeavyAction (final CCContext ctx) {
			super(ctx, resource.getString("btn_download"));
		}
		
		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_download_license_file");
		}
	
		@Override
		protected Object execute() {
			// A null result means nothing was downloaded, and Boolean.FALSE is returned without
			// opening a dialog.
			String downloadedFile = access.getConfigurationAccess().downloadLicenseFile();
			if (downloadedFile != null) {

				// The download is logged before the save dialog, so it is recorded even if the
				// user then cancels.
				ctx.getLog().logExec("logx_download_license");
				JFileChooser chooser = new JFileChooser("./");
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				chooser.setMultiSelectionEnabled(false);
				
				int state = chooser.showSaveDialog(ctx.getOptionComponent());
				if (state != JFileChooser.APPROVE_OPTION)
					return(null);
	
				File file = chooser.getSelectedFile();
	
				// An existing file is replaced only after the user explicitly answers Yes; No or
				// closing the dialog returns null without writing.
				if (file.exists()) {
					int option = JOptionPane.showConfirmDialog(ctx.getOptionComponent(), 
					 resource.getString("msg_file_exist_overwrite"),
					 resource.getString("msg_warning"),
					 JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
					if (option != JOptionPane.YES_OPTION)
						return null;
				}
				// Write the downloaded license to the chosen file
				try {
					// PrintStream writes the text with the platform default charset. Only
					// FileNotFoundException is caught, which covers a path that cannot be opened
					// for writing.
					PrintStream ps = new PrintStream(new FileOutputStream(file));
					ps.print(downloadedFile);
					ps.close();
					JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
							resource.getString("ssm_license_download"),resource.getString("msg_info"),
							JOptionPane.INFORMATION_MESSAGE);
				} catch (FileNotFoundException e) {
					JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource.getString("dem_license_download"),
							resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
				}
				
				return null;
			} else {
				return (Boolean.FALSE);
			}
		}
	}
	
	/**
	 * Non-editable, border-less, word-wrapping text area used to show the registration hint as a
	 * multi-line label.
	 */
	private class SpecialTextArea extends JTextArea{

		public SpecialTextArea() {
			super();
			setBorder(null);
			setLineWrap(true);
			setWrapStyleWord(true);
			setEditable(false);
			// The empty adjustVisibility override keeps caret moves, such as after setText, from
			// scrolling any enclosing viewport.
			this.setCaret(new DefaultCaret(){
				@Override
				protected void adjustVisibility(Rectangle nloc){
					// no automatic scrolling when the caret moves
				}
			});
		}
		
		@Override
		public Dimension getPreferredSize() {
		         // Blank or whitespace-only text reports 0 by 0, so the hint takes no space in the
		         // layout.
		         if (getText().trim().equals(""))
		                 return new Dimension(0, 0);
		         Dimension d = super.getPreferredSize(); 
		         // The width is forced to 10 so the text never widens the pane; the height is
		         // taken from the wrapped layout at the area's current width.
		         d.setSize(10, (int) d.getHeight());
		         return d;
		}
	}
}
