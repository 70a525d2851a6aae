/*
 * Lets the user pick a CSV file of power strips and outlets, check it, and send its records to the
 * appliance. The validate action parses the file into device and outlet records, checks their
 * fields and collects errors. The results are shown in an error table and in a tree where outlets
 * sit under their power strip. The import action is enabled only after a validation that produced
 * records and no errors. It then sends the records and keeps the ones that succeeded, so that
 * refreshTree can mark each tree item as imported or failed; clearPanel resets all of this shared
 * state.
 */
package com.cydavik.cc.ui.panes.setup.importdata;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.powerstrip.Outlets;
import com.cydavik.cc.bl.objects.dto.bulkimport.powerstrip.PXDevice;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.ApplianceAccess;
import com.cydavik.cc.ui.panes.ImportTreeItem;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.bulkimport.csv.CSVParser;
import com.cydavik.cc.ui.utils.bulkimport.csv.elements.ElementDefinitionRepository;
import com.cydavik.cc.ui.utils.renderers.CategoryTreeCellRenderer;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

@SuppressWarnings("serial")
public class ImportPowerStripsPane extends ImportPane {

	/**
	 * Tree built on the shared trModel in postInitComponents; rows show powerStripsNode's
	 * children, with the root hidden.
	 */
	protected JTree trPowerStrips;
	
	/**
	 * The only category node, inserted under rootNode at index 0. All device nodes hang under it,
	 * and both refreshTree and clearPanel empty it.
	 */
	private DefaultMutableTreeNode powerStripsNode;
	
	/**
	 * Stays null until clearPanel or a validation assigns it, which is why getInvitationMessage
	 * checks it for null. Validation adds its own errors to the parser's error collection, and
	 * import errors are added to it later.
	 */
	private Collection<ErrorMessage> collErrors;
	
	private Collection<PXDevice> collPowerStrips = new ArrayList<PXDevice>();

	private Collection<Outlets> collOutlets = new ArrayList<Outlets>();

	/**
	 * IP addresses from outlet rows that match no device row in the file, with no duplicates.
	 * isExistPowerStrip fills it, and refreshTree shows each one as its own parent node.
	 */
	private Collection<String> existingPowerStrips = new ArrayList<String>();
	
	/**
	 * Filled from the import result. Once the file is imported, addTreeItem marks the records
	 * found here as imported and all others as errors.
	 */
	private Collection<PXDevice> collImportedPowerStrips = new ArrayList<PXDevice>();
	
	private Collection<Outlets> collImportedOutlets = new ArrayList<Outlets>();
	
	private static String COMMA = ",";
	
	public ImportPowerStripsPane(CCContext ctx) {
		super(ctx);
		this.putClientProperty("help_page", "importPowerStrips.html");
	}
	
	@Override
	public void postInitComponents() {
		// The category node has to be in the model before the tree is built on that model.
		powerStripsNode = new DefaultMutableTreeNode(resource.getString("powerstrips"));
		trModel.insertNodeInto(powerStripsNode, rootNode, 0);
		
		this.trPowerStrips = new JTree(trModel);
		this.trPowerStrips.putClientProperty("help_page", "importPowerStrips.html#devices");
		this.trPowerStrips.setCellRenderer(new CategoryTreeCellRenderer());
		this.trPowerStrips.setShowsRootHandles(true);
		this.trPowerStrips.setRootVisible(false);
		JScrollPane jspTrPowerStrips = new JScrollPane(trPowerStrips);
		jspTrPowerStrips.setPreferredSize(new Dimension(100, 200));
		this.pnlActions.add(jspTrPowerStrips, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		tfFile.putClientProperty("help_page", "importPowerStrips.html#file");
		btnBrowse.putClientProperty("help_page", "importPowerStrips.html#browseButton");
		trPowerStrips.putClientProperty("help_page", "importPowerStrips.html#categories");		
		tblErrors.putClientProperty("help_page", "importPowerStrips.html#errors");
		btnValidate.putClientProperty("help_page", "importPowerStrips.html#validateButton");
		btnImport.putClientProperty("help_page", "importPowerStrips.html#importButton");
		btnSave.putClientProperty("help_page", "importPowerStrips.html#saveButton");
		btnClose.putClientProperty("help_page", "importPowerStrips.html#closeButton");
	}
	
	@Override
	protected void postExecute(Object obj) {
		this.shouldShowPanel = true;
		
		super.postExecute(obj);
		
		// After the base handling, the file field is blanked and clearPanel drops all parsed and
		// imported records, so the pane shows up empty next time.
		this.tfFile.setText("");
		this.clearPanel();
	}
	
	public String getTitle() {
		return resource.getMessage("main_import", 
					new String[] {ctx.getResourceBundle().getString("powerstrips"), 
								  ctx.getResourceBundle().getString("tab_outlets")});
	}

	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		
		if (cmd.equals("CMD_SAVE")) {			
			// The report text is built before a file name is asked for. A null file name skips
			// both the write and the error dialog.
			String data = ManageReportsUtil.getImportReportFromRecord((List)collErrors, ctx);
			String fileName = ManageReportsUtil.getFileName(ctx);
			boolean error = false;
			if (fileName != null) {
				ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					OutputStreamWriter osw = ManageReportsUtil.getExportFileOutputStreamWriter(fileName, ctx.getLocale());
					osw.write(data);
					osw.close();
				} catch (FileNotFoundException fnfe) {
					error = true;
				} catch (SecurityException se) {
					error = true;
				} catch (IOException ioe) {
					error = true;
				}
				ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));					
				if (error) {
					JOptionPane.showMessageDialog(this, resource
							.getString("msg_writing_reports_data_error"),
							resource.getString("msg_error"),
							JOptionPane.ERROR_MESSAGE);
				}
			}			
		} else if (cmd.equals("CMD_CLOSE")) {
			// Import is still enabled only while validated, error-free records have not been
			// imported yet, so the user is asked to confirm. A yes answer hides the pane because
			// OK_OPTION and YES_OPTION share the value 0.
			if (btnImport.isEnabled()) {
				int isSaveRequired = 0;
				isSaveRequired = GUIUtils.showDialog(resource.getString("msg_attention"),
		                resource.getString("msg_unimported_warning"),
		                JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION,
		                ctx, this);
		
				if (isSaveRequired == JOptionPane.OK_OPTION) {
					this.hidePane();			
				} 
			}
			else {
				this.hidePane();
			}
		} 
	}
	
	/**
	 * refresh tree to reflect changes
	 */
	private void refreshTree() {
		// The subtree is rebuilt from scratch on each call, so repeated validations never leave
		// stale nodes behind.
		powerStripsNode.removeAllChildren();
		
		for (PXDevice pxDevice : collPowerStrips){
			
			DefaultMutableTreeNode node = addTreeItem(pxDevice.getIpAddress() + COMMA + pxDevice.getUsername() + COMMA +  pxDevice.getConfigureAllOutlets() +  COMMA + pxDevice.getDescription(), pxDevice, collImportedPowerStrips, powerStripsNode);
			for (Outlets outlet : collOutlets) {
				if (outlet.getIpAddress().equals(pxDevice.getIpAddress())) {
					addTreeItem(outlet.getContact() + COMMA + outlet.getLocation(), outlet, collImportedOutlets, node);
				}
			}
		}
		
		for(String existingPowerStrip : existingPowerStrips) {
			// The collection of existing strips is passed as its own imported set, so after import
			// these nodes always contain themselves and show as imported.
			DefaultMutableTreeNode node = addTreeItem(existingPowerStrip, existingPowerStrip, existingPowerStrips, powerStripsNode);
			for (Outlets outlet : collOutlets) {
				if (outlet.getIpAddress().equals(existingPowerStrip)) {
					addTreeItem(outlet.getContact() + COMMA + outlet.getLocation(), outlet, collImportedOutlets, node);
				}
			}			
		}
		
		trModel.reload();
		
		// getRowCount grows as rows expand, so this loop also reaches the outlet rows nested under
		// each device.
		for (int row = 0; row < trPowerStrips.getRowCount(); row++) {
			trPowerStrips.expandRow(row);
		}
	}
	
	/**
	 * Adds an outlet's IP to existingPowerStrips when no device row has that IP. Duplicates are
	 * skipped, so three outlets on the same unlisted strip give one entry.
	 */
	private void isExistPowerStrip(String powerStripIp, DTOObject dto){
		
		boolean foundPowerstrip = false;
		for (PXDevice pxDevice : collPowerStrips){
			if(pxDevice.getIpAddress().equals(powerStripIp)){
				foundPowerstrip = true;
				break;
			}
		}
		
		if(!foundPowerstrip) { 
			boolean needAdd = true;
			for(String existingPowerstripIp : existingPowerStrips){
				if(existingPowerstripIp.equals(powerStripIp)){
					needAdd = false;
					break;
				}
			}
			if(needAdd)
			existingPowerStrips.add(powerStripIp);
		}
	}
	
	/**
	 * Add tree item to supplied node
	 * 
	 * @param powerStripIp
	 * @param node
	 */
	private void addTreeItemToPowerStrip(String powerStripIp, DefaultMutableTreeNode node){
		
	for (Outlets outlet : collOutlets){
			
			if (outlet.getIpAddress().equals(powerStripIp)){
				String outlet1 = outlet.getOutlet1()!=null ? (COMMA + outlet.getOutlet1()) : "";
		String outlet2 = outlet.getOutlet2()!=null ? (COMMA + outlet.getOutlet2()) : "";
				addTreeItem(outlet.getContact() + COMMA + outlet.getLocation() , outlet, collImportedOutlets, node);
					}
				}
	}
	
	
	
	/**
	 * The state is set only after an import. Before that, items keep ImportTreeItem's default
	 * state. A null or non-matching collection gives STATE_ERROR.
	 */
	protected DefaultMutableTreeNode addTreeItem(String title, Object obj, Collection importedItems, DefaultMutableTreeNode parent) {
		ImportTreeItem item = new ImportTreeItem(title);
		
		if (isFileImported()) {
			if (importedItems != null && importedItems.contains(obj)) {
				item.setState(ImportTreeItem.STATE_IMPORTED);
			} else {
				item.setState(ImportTreeItem.STATE_ERROR);
			}
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		// Inserting through the model appends at the end and notifies the tree, so callers need no
		// extra reload to keep the node.
		trModel.insertNodeInto(node, parent, parent.getChildCount());
		return node;
	}

	private void populateErrors(){
		tblModel.clear();
		for (ErrorMessage error: collErrors){
			tblModel.add(error);
		}
		
		tblModel.fireTableDataChanged();
		
		// Save is only ever turned on here. It is turned off only by clearPanel, so it stays on
		// until the panel is reset.
		if (collErrors.size() > 0) {
			btnSave.setEnabled(true);
		}
	}
	
	public void clearPanel() {
		btnSave.setEnabled(false);
		btnImport.setEnabled(false);
		
		// Both flags go back to false, so the Import validator disables Import and the Validate
		// validator can enable Validate again.
		setFileValidated(false);
		setFileImported(false);
		collErrors = new ArrayList<ErrorMessage>();
		collPowerStrips = new ArrayList<PXDevice>();
		collOutlets  = new ArrayList<Outlets>();
		existingPowerStrips = new ArrayList<String>();
	
		collImportedPowerStrips = new ArrayList<PXDevice>();
		collImportedOutlets  = new ArrayList<Outlets>();
		
		tblModel.clear();
		tblModel.fireTableDataChanged();
		
		powerStripsNode.removeAllChildren();
		trModel.reload();		
	}
	
	protected AbstractAction createValidateAction() {
		return new ValidatePowerstripsHeavyAction();
	}
	
	protected AbstractAction createImportAction() {
		return new ImportPowerstripsHeavyAction();
	}

	private class ValidatePowerstripsHeavyAction extends CCProgressAction implements Validator {
		public ValidatePowerstripsHeavyAction() {
			super(ImportPowerStripsPane.this.ctx, resource.getString("btn_validate"));
		}

		protected String getStatusMessage() {
			return resource.getString("stm_validate");
		}

		/**
		 * Returns Boolean.TRUE on success or a String message on any failure, and postExecute
		 * branches on that type.
		 */
		protected Object execute() {
			ElementDefinitionRepository repository = new ElementDefinitionRepository(ctx);			
			
			try {
				// The field mapping is loaded from the classpath. Any failure to read or parse it
				// comes back as a localized message that includes the exception text.
				repository.init(repository.getClass().getClassLoader().getResourceAsStream("com/cydavik/cc/bl/util/bulkimport/csv/powerstrip.xml"));
			} catch (Exception e) {
				return resource.getMessage("msg_csv_parser_error_loading_mapping",
										   new String[]{e.getMessage()});
			}
			
			// A mapping that loads but defines no elements is treated as a load error too.
			if (repository.getElementDefintions().size() == 0) {
				return resource.getMessage("msg_csv_parser_error_loading_mapping",
						                   new String[]{resource.getString("msg_csv_parser_no_elements_in_repository")});
			}
			
			CSVParser parser = new CSVParser(ctx, ',', '"', true, true);
			
			try {
				parser.init(repository, new File(tfFile.getText()));
				parser.parse();
				Collection result = parser.getResult();
				
				// The collections are replaced only after parsing succeeds. If init or parse
				// throws, the catch below returns early and the previous results remain.
				collPowerStrips = new ArrayList<PXDevice>();
				collOutlets = new ArrayList<Outlets>();
				existingPowerStrips = new ArrayList<String>();
				collImportedPowerStrips = new ArrayList<PXDevice>();
				collImportedOutlets = new ArrayList<Outlets>();
				collErrors = parser.getErrors();
				
				// A null result means parsing failed, while an empty result means no row produced
				// a valid element. Both are reported as messages.
				if (result == null) {
					return resource.getString("msg_bulk_import_error_parsing");
				} else if (result.size() == 0) {
					return resource.getString("msg_csv_parser_error_no_valid_elements");
				} else {
					Iterator it = result.iterator(); 
					while (it.hasNext()) {
						DTOObject record = (DTOObject) it.next();
						// Records of any other type are ignored.
						if (record instanceof PXDevice) {
							collPowerStrips.add((PXDevice)record);							
						} else if (record instanceof Outlets) {
							collOutlets.add((Outlets)record);	
						}
					} // while
										
					// validate content of the elements					
					for (PXDevice pxDevice : collPowerStrips) {		
						
						// The device checks are chained, so each device records at most one error.
						// For example, a bad IP together with a missing password reports only the
						// IP.
						if (!ValidationUtils.checkEmptyString(pxDevice.getIpAddress())) {
		
							boolean valid = ValidationUtils.validateAddress(pxDevice.getIpAddress().trim(), true);
							if (!valid) {
								collErrors.add(new ErrorMessage(pxDevice.getLineNumber(), 
										resource.getString("hdr_connection_mode_ip_address_wrong"), 1));
							} else if (ValidationUtils.checkEmptyString(pxDevice.getUsername().trim())) {
								collErrors.add(new ErrorMessage(pxDevice.getLineNumber(), 
										resource.getString("hdr_add_appliance_username_miss"), 1));
							} else if (ValidationUtils.checkEmptyString(pxDevice.getPassword())) {
								collErrors.add(new ErrorMessage(pxDevice.getLineNumber(), 
										resource.getString("hdr_add_appliance_password_miss"), 1));
							} else if (!ValidationUtils.checkEmptyString(pxDevice.getDescription()) && ValidationUtils.isLengthBiggerThan(pxDevice.getDescription().trim(), 160)) {
								collErrors.add(new ErrorMessage(pxDevice.getLineNumber(), 
										resource.getString("hdr_add_appliance_description_long"), 1));
							} else {									
								
							    // A device set to configure all of its outlets may not have outlet
							    // rows. Each matching outlet is reported at its own line number,
							    // with the device IP in the message.
							    for (Outlets outlet :collOutlets){
									
									if (!ValidationUtils.checkEmptyString(outlet.getIpAddress()) 
											&& outlet.getIpAddress().equals(pxDevice.getIpAddress())) {
										if (Boolean.TRUE.equals(pxDevice.getConfigureAllOutlets())) {
											collErrors.add(new ErrorMessage(outlet.getLineNumber(),	resource.getMessage("msg_outlets_invalid_entry", new String[] {pxDevice.getIpAddress()}), 
													1));
										}	
	       							}
								}
								
	
															
							}
						} else {
							collErrors.add(new ErrorMessage(pxDevice.getLineNumber(), 
									resource.getString("hdr_add_appliance_address_miss"), 1));
						}					
					}
					

					// Each outlet needs a valid IP, a contact of at most 64 characters and a
					// location of at most 120. Only an outlet that passes all of these is checked
					// against the device rows.
					for (Outlets outlet :collOutlets){
						if (!ValidationUtils.checkEmptyString(outlet.getIpAddress())) {
		
							boolean valid = ValidationUtils.validateAddress(outlet.getIpAddress().trim(), true);
							
							if (!valid) {
								collErrors.add(new ErrorMessage(outlet.getLineNumber(), 
										resource.getString("hdr_connection_mode_ip_address_wrong"), 1));
							}  else if (!ValidationUtils.checkEmptyString(outlet.getContact()) && ValidationUtils.isLengthBiggerThan(outlet.getContact().trim(), 64)) {
								collErrors.add(new ErrorMessage(outlet.getLineNumber(), 
										resource.getString("msg_contact_long"), 1));
							} else if (!ValidationUtils.checkEmptyString(outlet.getLocation()) && ValidationUtils.isLengthBiggerThan(outlet.getLocation().trim(), 120)) {
								collErrors.add(new ErrorMessage(outlet.getLineNumber(), 
										resource.getString("msg_location_long"), 1));
							} else {
								isExistPowerStrip(outlet.getIpAddress(), outlet);								
							}
						}else {
							collErrors.add(new ErrorMessage(outlet.getLineNumber(), 
									resource.getString("hdr_add_appliance_address_miss"), 1));
						}						
					
					}
					
					// The file counts as validated even when errors were collected. The Import
					// validator separately requires the error collection to be empty.
					setFileValidated(true);
					
					return Boolean.TRUE;
				}
			} catch (Exception e) {
				// An exception message is returned as a String and handled by postExecute like any
				// other failure message.
				return e.getMessage();
			}
			
		}
		
		protected void postExecute(Object obj) {
			// A String result still refreshes the table and tree, so any errors that were already
			// gathered are shown. execute never returns Boolean.FALSE.
			if (obj instanceof String) {		
				populateErrors();				
				refreshTree();					

				// Re-running the validators lets Validate and Import change their enabled state to
				// match the new flags and errors.
				validatorController.performValidation();
			} else if (obj instanceof Boolean) {
				if (Boolean.TRUE.equals((Boolean)obj)) {
					populateErrors();
					refreshTree();
					
					validatorController.performValidation();
				} 
			}			
			
			super.postExecute(obj);
		}
		
		public boolean shouldDisplayMessage() {
			return false;
		}
		
		/**
		 * Returning null enables the action and "" disables it. Validate needs a non-empty path to
		 * an existing file and a file that has not been imported yet.
		 */
		public String validate() {
			
			if (ValidationUtils.checkEmptyString(tfFile.getText())) {
				return "";
			}
			
			File file = new File(tfFile.getText());
			if (!file.exists()) {
				return "";
			}
			
			if (isFileImported()) {
				return "";
			}
			
			return null;
		}
	}	
	
	private class ImportPowerstripsHeavyAction extends CCProgressAction implements Validator {
		public ImportPowerstripsHeavyAction() {
			super(ImportPowerStripsPane.this.ctx, resource.getString("btn_import"));
		}

		protected String getStatusMessage() {
			return resource.getMessage("stm_import", new String[] {ctx.getResourceBundle().getString("powerstrips"), 
					  															   ctx.getResourceBundle().getString("tab_outlets")});
		}
		
		protected Object execute() {
			// All parsed devices and outlets are sent together. The main pane is refreshed before
			// the result goes back to postExecute.
			ApplianceAccess.ImportPowerstripData result = ctx.getAccess().getApplianceAccess().importPowerStrips(collPowerStrips, collOutlets);	
		
			ctx.getMainPane().refresh();
			return result;
		}
	
		protected void postExecute(Object obj) {
			if (obj instanceof ApplianceAccess.ImportPowerstripData) {
				ApplianceAccess.ImportPowerstripData res = (ApplianceAccess.ImportPowerstripData)obj;
				
				// The result holds the import errors together with the devices and outlets that
				// actually succeeded.
				Collection errors = res.collErrors;
				collImportedPowerStrips = res.collPowerStrips;
				collImportedOutlets = res.collOutlets;
				
				
				if (errors.size() > 0) {
					JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
												  resource.getString("msg_bulk_import_errors_on_import"), 
												  resource.getString("msg_warning"), JOptionPane.WARNING_MESSAGE);
					// Import errors are added to the validation errors, which are empty at this
					// point because Import needs zero errors, and then shown in the table.
					collErrors.addAll(errors);
					populateErrors();
				} else {
					JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
							  resource.getString("msg_bulk_import_completed"), 
							  resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);						
				}
						
				// The flag has to be set before refreshTree, because addTreeItem only marks item
				// states once the file is imported.
				setFileImported(true);					

				refreshTree();		
				
				validatorController.performValidation();
			} else {
				// Any result that is not ImportPowerstripData, including null, is treated as a
				// server failure.
				GUIUtils.showServerErrorMessage(ctx);
			}
					
			super.postExecute(obj);				
		}
			
		public boolean shouldDisplayMessage() {
			return false;
		}
		
		public String validate() {
			if (isFileImported()) {
				return "";
			}
			// Import needs a validated and not yet imported file, at least one device or outlet
			// record, and no errors at all.
			if (isFileValidated()) {
				if ((collPowerStrips.size()> 0 || collOutlets.size()> 0) && collErrors.size() == 0) {
					return null; // Import button will be enabled
				} else {
					return "";
				}
			}
			
			return "";
		}
	}	
	
	public String getInvitationMessage() {
		// With errors present while Validate is enabled, the validation-error hint is shown.
		// Otherwise any error with severity 1 (which every error this pane creates has) gives the
		// import-error hint, and with no errors the general invitation is shown.
		if (btnValidate != null && btnValidate.isEnabled() && collErrors != null && collErrors.size() > 0) {
			return resource.getString("hdr_import_validate_error");
		} else {
			if (collErrors != null && collErrors.size() > 0) {
				for (ErrorMessage error:collErrors) {
					if (error.getSeverity() == 1) return resource.getString("hdr_import_import_error");
				}				
			}
		}
		return resource.getMessage("hdr_import_invitation",
				new String[] {ctx.getResourceBundle().getString("fld_appliance_type_powerstrip"), 
						      ctx.getResourceBundle().getString("tab_outlets")});
	}
	
}
