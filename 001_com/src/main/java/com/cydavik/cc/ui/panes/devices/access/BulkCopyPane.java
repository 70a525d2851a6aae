/*
 * Lets the user copy settings from the selected appliance to other appliances. preExecute captures
 * the selected device, and execute and the copy action both read it later, so preExecute must run
 * first. execute hands that device to the associations and contacts tabs and builds the list of
 * other appliances. postExecute fills the available list, empties the chosen list and disables the
 * buttons. BulkCopyHeavyAction then gathers the category values and the chosen target keys,
 * converts localized values back to non-localized ones, and sends everything in one bulkCopy call.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.ApplianceAccess;
import com.cydavik.cc.ui.panes.devices.CategoryElementTableModel;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTable;

public class BulkCopyPane extends AbstractBulkCopyPane {

	static final long serialVersionUID = 0L;

	private LocalizedMessages localizedMessages;

	/**
	 * Source device for the copy, taken from the main pane selection in preExecute and read by
	 * execute, postExecute and the copy action.
	 */
	private Appliance appliance;

	public BulkCopyPane(CCContext ctx) {
		super(ctx);
		this.localizedMessages = new LocalizedMessages(ctx.getLocale());
	}

	public String getTitle() {
		return resource.getString("main_device_bulk_copy");
	}

	@Override
	protected void preExecute(){

		super.preExecute();

		//Grab current selection:
		appliance = pnlMain.getSelectedDevice();
		
		

	}
	public int getColumnsCount() {
		return 2;
	}	

	/**
	 * Loads the two tabs for the source device first, then returns every other known appliance as
	 * a list of Appliance objects for postExecute.
	 */
	protected Object execute() {

		((DeviceAssociationsPane)associationsTab).appliance = appliance;
		((DevicePaneLocationContactsTab)contactsTab).setAppliance(appliance);
		((DeviceAssociationsPane)associationsTab).execute();
		((DevicePaneLocationContactsTab)contactsTab).execute();

		// A HashSet, so a key found in both the view and control collections is listed only once,
		// going by the key's equals and hashCode.
		Collection<Object> collAppliances = new HashSet<Object>();
		Collection<Object> appliances = new ArrayList<Object>();

		ApplianceAccess.DividedAppliances allAppliances = this.access.getApplianceAccess()
				.getAllAppliances();

		// When no appliances come back, the returned list stays empty and the available list ends
		// up empty.
		if (allAppliances != null) {
			collAppliances.addAll(allAppliances.collView);
			collAppliances.addAll(allAppliances.collControl);

			//Grab current selection:
			AppliancePK appliancePK = (AppliancePK)appliance.getPrimaryKey();

			//Remove from the list appliance's with same id
			for (Iterator ite = collAppliances.iterator(); ite.hasNext();) {
				// The set holds appliance keys, and each one is resolved to a full Appliance
				// below, one lookup per key.
				AppliancePK curAppliancePk = (AppliancePK)ite.next();
				// The source device is left out so it can't be picked as its own copy target.
				if(curAppliancePk.equals(appliancePK)){
					continue;
				}
				//Get current appliance
				Appliance curAppliance =
					this.access.getApplianceAccess().getAppliance(curAppliancePk);
				appliances.add(curAppliance);
			}
		}

		return appliances;

	}


	@SuppressWarnings("unchecked")
	@Override
	protected void postExecute(Object obj) {

		// A result that is not a Collection skips the list refresh, but the buttons below are
		// still reset and the first tab is still selected.
		if (obj instanceof Collection) {

			Collection<Appliance> collAppliances = (Collection<Appliance>) obj;

			// Both lists are cleared so that a reload doesn't keep targets from a previous device.
			if (lstAllModel.getSize() > 0) {
				lstAllModel.removeAllElements();
			}
			if (lstSelectedModel.getSize() > 0) {
				lstSelectedModel.removeAllElements();
			}

			tfName.setText( appliance.getName());
			
			for (Iterator ite = collAppliances.iterator(); ite.hasNext();) {

				Appliance curAppliance = (Appliance) ite.next();
				lstAllModel.addElement(curAppliance);
			}
			
			// make sure we display the panel
			shouldShowPanel = true;
		}

		//Disable Add, Remove and Copy Button by default
		this.btnAdd.setEnabled(false);
		this.btnRemove.setEnabled(false);
		this.btnCopy.setEnabled(false);

		// Selecting the first tab means each load starts on the same tab.
		jtpTabs.setSelectedIndex(0);

		super.postExecute(obj);

	}

	protected String getStatusMessage() {
		return this.resource.getString("stm_load_pane");
	}

	public void grabFocusDelegated() {
		this.lstAll.grabFocus();
	}

	public void actionPerformed(ActionEvent ae) {
		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	private class BulkCopyHeavyAction extends CCProgressAction implements
			Validator {

		static final long serialVersionUID = 0L;

		public BulkCopyHeavyAction() {
			super(BulkCopyPane.this.ctx, resource.getString("btn_ok"));
		}

		protected String getStatusMessage() {
			return resource.getString("stm_bulk_copy_device");
		}

		protected Object execute() {

			// Commits an open element cell edit first, so a typed value is copied too. A category
			// cell edit is cancelled, as committing it drops the row's element.
			JTable tblAssociations = ((DeviceAssociationsPane)associationsTab).getAssociationsTable();
			if (tblAssociations.isEditing()) {
				// The view column is converted to its model index, so a reordered column still
				// counts as the category column only when it is model column 0.
				if (tblAssociations.convertColumnIndexToModel(tblAssociations.getEditingColumn()) == 0)
					tblAssociations.getCellEditor().cancelCellEditing();
				else
					tblAssociations.getCellEditor().stopCellEditing();
			}

			//Copy category elements to the appropriate object
			Collection elements = new ArrayList();

			int n = ((DeviceAssociationsPane)associationsTab)
				.getAssociationsTableModel().getRowCount();

			for (int i = 0; i < n; i++) {
				CategoryElementTableModel.CategoryElements caels = ((DeviceAssociationsPane)associationsTab)
					.getAssociationsTableModel().get(i);

				// Rows with no chosen element, or with an empty value, are skipped. Three rows
				// with values "A", "" and none give one element.
				if ((caels.selElement != null)
						&& ("".equals(caels.selElement.getCategoryValue()) == false)) {
					elements.add(caels.selElement);
				}
			}

			// Each value is replaced in place on the same CategoryElement objects the table rows
			// hold, so those rows now carry the non-localized value as well.
			for (Iterator it = elements.iterator(); it.hasNext();) {
				Object obj = it.next();
				if (obj instanceof CategoryElement) {
					((CategoryElement) obj)
							.setCategoryValue(localizedMessages
									.getNonLocalizedMessageByLocalized(((CategoryElement) obj)
											.getCategoryValue()));
				}
			}

			//Copy all selected appliances
			List devicePKs = new ArrayList();

			// Only the keys of the chosen targets go to the server, in the order they appear in
			// the chosen list.
			int n1 = lstSelectedModel.getSize();

			for (int i = 0; i < n1; i++) {
				//Get current appliance
				Appliance curAppliance = (Appliance) lstSelectedModel
						.getElementAt(i);
				devicePKs.add(curAppliance.getPrimaryKey());
			}

			// The copy flags and details come from the two tabs at the moment the action runs, not
			// from when the pane was loaded.
			boolean succ = access.getApplianceAccess().bulkCopy(
					(AppliancePK) appliance.getPrimaryKey(), devicePKs,
					((DeviceAssociationsPane) associationsTab).isCopyDeviceAssociations(),
					elements,  ((DevicePaneLocationContactsTab) contactsTab).isCopyLocation(), ((DevicePaneLocationContactsTab) contactsTab).isCopyContacts(), ((DevicePaneLocationContactsTab) contactsTab).getDetails());

			// On failure nothing is logged and no status is shown, and Boolean.FALSE is returned.
			if (succ) {
				ctx.getLog().logExec("logx_bulk_copy_device", new Object[] { appliance.getName() }); 

				ctx.getStatusPane().setStatus(
						resource.getString("ssm_device")
								+ appliance.getName(),
						resource.getString("ssm_bulk_copy_appliance"));
				ctx.getStatusPane().showPane();

				// Refresh the devices tree
				ctx.getMainPane().refreshTrees(false);
			}

			return Boolean.valueOf(succ);
		}

		public String validate() {

			// Returns an empty string when no target has been chosen and null otherwise.
			// shouldDisplayMessage returns false, so no text goes with this result.
			if (lstSelectedModel.isEmpty()) {
				return "";
			}

			return null;
		}

		public boolean shouldDisplayMessage() {
			return false;
		}

	}

	public String getInvitationMessage() {
		return resource.getString("hdr_bulk_copy_appliance");
	}

	public Action getAction() {
		return new BulkCopyHeavyAction();
	}

	public boolean isDevicesPane() {
		return true;
	}

	public boolean isNodesPane() {
		return false;
	}

	public boolean isUsersPane() {
		return false;
	}

}
