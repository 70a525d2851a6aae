/*
 * Presents the neighbors gathered by a neighborhood wizard in a sortable five-column table, lets
 * the user tick and rename those that can join, and writes the accepted ones back to the wizard
 * context. showPanel loads the neighbors from the NeighborhoodWizardContext, records backup
 * addresses and pre-ticks same-version non-backups; the inner table model then takes the edits.
 * validateInputs gates progress, and hidePanel reports excluded neighbors in a dialog before
 * replacing the context's neighbor list. The shared getValue method feeds cell display, sorting
 * and the state labels, so column indexes 0 to 4 must stay in step across the model, comparator
 * and renderers.
 */
package com.cydavik.cc.ui.panes.setup.neighborhood.wizard;

import com.cydavik.cc.bl.objects.persistable.neighborhood.Neighbor;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.neighborhood.DisabledTableCellRenderer;
import com.cydavik.cc.ui.panes.setup.neighborhood.NeighborCheckBoxTableCellRenderer;
import com.cydavik.cc.ui.panes.setup.neighborhood.TabToNextEditableCellAction;
import com.cydavik.cc.ui.panes.wizard.CCWizardContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CheckBoxTableCellEditor;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextCellEditor;
import com.cydavik.cc.ui.utils.table.sorting.Directive;
import com.cydavik.cc.ui.utils.table.sorting.TableSortComparator;
import com.cydavik.cc.ui.utils.table.sorting.TableSortDelegate;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

/**
 * Wizard pane to allow moans members to be activated in case they are not yet active.
 */
public class ActivateNeighborsWizardPane extends CCWizardPane {
	/**
	 * Set on each showPanel call; the table model, renderer and message methods read it and assume
	 * showPanel has already run.
	 */
	private NeighborhoodWizardContext wizardCtx;

	// COMPONENTS
	private JPanel pnlNeighbors;
	/**
	 * Holds Neighbor objects directly, so ticks and renames in the table change the same objects
	 * handed to the wizard context.
	 */
	private AddedNeighborsTableModel tblModelNeighbors;
	private CCTable tblNeighbors;
	
	/**
	 * Addresses, not Neighbor objects, are matched against this collection by the membership
	 * checks below.
	 */
	private Collection membersOfAnotherNeighborhood;
	/**
	 * Addresses of neighbors whose cluster state is backup or waiting, rebuilt from scratch on
	 * every showPanel call.
	 */
	private Collection backups;
 

	public ActivateNeighborsWizardPane(CCContext ctx) {
		super(ctx);
	}

	protected void initComponents() {
		pnlNeighbors = new JPanel(new GridBagLayout());
		pnlNeighbors.setBorder(BorderFactory.createTitledBorder(resource
				.getString("tb_new_neighborhood_members")));

		tblModelNeighbors = new AddedNeighborsTableModel(ctx);
		
		tblNeighbors = new CCTable(tblModelNeighbors);
		tblNeighbors.putClientProperty("help_page", "createNeighborhood.html#neighbors");
		
		// Only the tick and name columns get editors; the rest use disabled-looking renderers, and
		// the version column highlights mismatches.
		TableColumn column = tblNeighbors.getColumnModel().getColumn(0);
		column.setCellEditor(new CheckBoxTableCellEditor());
		column.setCellRenderer(new NeighborCheckBoxTableCellRenderer());

		column = tblNeighbors.getColumnModel().getColumn(1);
		// The editor is built with a limit of 64 for typed names.
		column.setCellEditor(new LimitedLengthTextCellEditor(64));
		column.setCellRenderer(new DisabledTableCellRenderer());

		column = tblNeighbors.getColumnModel().getColumn(2);
		column.setCellRenderer(new DisabledTableCellRenderer());

		column = tblNeighbors.getColumnModel().getColumn(3);
		column.setCellRenderer(new DisabledTableCellRenderer());

		column = tblNeighbors.getColumnModel().getColumn(4);
		column.setCellRenderer(new FirmwareVersionTableCellRenderer());
		
		// Rebinds whatever actions Tab and Shift+Tab already map to, so focus jumps between
		// editable cells; true marks the Shift+Tab direction.
		InputMap im = tblNeighbors.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	    KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
	    tblNeighbors.getActionMap().put(im.get(tab), new TabToNextEditableCellAction(this, false));

	    tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK);
	    tblNeighbors.getActionMap().put(im.get(tab), new TabToNextEditableCellAction(this, true));
	    
		// Built only for its effect on the table; no reference is kept.
		new TableSortDelegate(tblNeighbors);
	}


	@Override
	protected void layoutComponents() {
		JScrollPane jspTblNeighbors = new JScrollPane(tblNeighbors);
		pnlNeighbors.setLayout(new MigLayout("insets 0, gap 0, fill"));
		pnlNeighbors.add(jspTblNeighbors, "span, growx");

		this.setLayout(new MigLayout("insets 0, gap 0, fill"));

		this.add(pnlNeighbors, "span, growx");
		// An empty filler panel takes the spare vertical space so the table stays at the top.
		this.add(new JPanel(), "span, grow, pushy");
	}


	protected boolean isWizardButtonDisabled(String buttonName) {
		return false;
	}

	protected void showPanel(CCWizardContext wizardCtx) {
		this.wizardCtx = (NeighborhoodWizardContext)wizardCtx;
		membersOfAnotherNeighborhood = this.wizardCtx.getMembersOfAnotherNeighborhood();
		// Reset here so backup addresses from a previous visit do not linger.
		backups = new ArrayList();
		
		tblModelNeighbors.removeAllItems();
		for (Iterator it = ((NeighborhoodWizardContext) wizardCtx).getNeighbors().iterator(); it.hasNext();) {
			Neighbor next = (Neighbor) it.next();
			// Backups are only recorded and never auto-ticked; same-version neighbors are ticked
			// by default, and all neighbors still become rows.
			if (isBackup(next)) {
				backups.add(next.getAddress());
			} else if (this.wizardCtx.getNeighborhoodVersion().equals(next.getVersion())) {
				next.setIsActive(Boolean.TRUE);
			}
			tblModelNeighbors.addItem(next);
		}
		tblModelNeighbors.fireTableDataChanged();
		// Rows are sorted on column 1, which getValue maps to the short name.
		tblModelNeighbors.sort(new Directive(1, 1));
	}

	protected void hidePanel() throws Exception {
		// Commits any cell still being edited, so a half-typed name or tick counts before the rows
		// are read.
		if (tblNeighbors.isEditing()) {
			tblNeighbors.getCellEditor().stopCellEditing();
		}
		
		wizardCtx = wizardCtx;
		StringBuffer infoMsg = new StringBuffer();
		Collection neighborsToAdd = new ArrayList();
		Neighbor neighbor = null;
		String ccsg = null;
		for (Iterator it = tblModelNeighbors.getAllItems().iterator(); it.hasNext();) {
			neighbor = (Neighbor)it.next();
			// Each neighbor falls into at most one case: backup first, then member of another
			// neighborhood, then same version. Only the last case is kept; the first two add a
			// paragraph to the dialog, joined by blank lines.
			if (backups.contains(neighbor.getAddress())) {
				if (infoMsg.length() > 0) {
					infoMsg.append("\n\n");
				}
				// The message names the neighbor by short name, falling back to its address when
				// the name is null or empty.
				ccsg = (neighbor.getShortName() != null && neighbor.getShortName().length() != 0 ? neighbor.getShortName() : neighbor.getAddress());
				infoMsg.append(resource.getMessage("hdr_cannot_directly_add_backup_to_neighborhood_invitation_message", new Object[] {ccsg}));
			} else if (membersOfAnotherNeighborhood.contains(neighbor.getAddress())) {
				if (infoMsg.length() > 0) {
					infoMsg.append("\n\n");
				}
				ccsg = (neighbor.getShortName() != null && neighbor.getShortName().length() != 0 ? neighbor.getShortName() : neighbor.getAddress());
				infoMsg.append(resource.getMessage("hdr_already_member_of_another_neighborhood_invitation_message", new Object[] {ccsg}));
			} else if (wizardCtx.getNeighborhoodVersion().equals(neighbor.getVersion())) {
				neighborsToAdd.add(neighbor);
			}
		}
		
		if (infoMsg.length() > 0) {
			GUIUtils.createMessageDialog(infoMsg.toString(), JOptionPane.INFORMATION_MESSAGE, ctx).setVisible(true);
		}
		
		// Replaces the context's list, so neighbors of a different version or in a skipped case
		// drop out of it.
		wizardCtx.setNeighbors(neighborsToAdd);
	}



	protected void resetPanel() {
	}

	protected String validateInputs() {
		// Returns an empty string when the check fails and null when it passes. With 3 editable
		// rows and 2 addresses in another neighborhood, 3 - 2 = 1 < 2, so "" is returned.
		int membersOfAnotherNeighborhoodCount = membersOfAnotherNeighborhood == null ? 0 : membersOfAnotherNeighborhood.size();
		
		// At least two eligible members are required
		if (tblModelNeighbors.getEligibleMembers().size() - membersOfAnotherNeighborhoodCount < 2) {
			return "";
		}
		
		for (Iterator it = tblModelNeighbors.getAllItems().iterator(); it.hasNext();) {
			Neighbor neighbor = (Neighbor)it.next();
			// Every ticked row must also have a non-empty short name.
			if (neighbor.getIsActive() && (neighbor.getShortName() == null || neighbor.getShortName().length() == 0)) {
				return "";
			}
		}
		
		return null;
	}

	protected boolean isFinishButtonVisible() {
		return true;
	}

	protected boolean isBackButtonVisible() {
		return true;
	}

	protected boolean isNextButtonVisible() {
		return false;
	}

	/**
	 * Builds the hint for the selected row, followed by a count of version-mismatched rows. Parts
	 * are separated by blank lines, and a single space is returned when there is nothing to say.
	 */
	public String getInvitationMessage() {
		StringBuffer message = new StringBuffer();
		if (tblNeighbors.getSelectedRow() != -1) {
			Neighbor neighbor = (Neighbor)tblModelNeighbors.get(tblNeighbors.getSelectedRow());
	        if (neighbor != null && membersOfAnotherNeighborhood.contains(neighbor.getAddress())) {
	        	String ccsg = (neighbor.getShortName() != null && neighbor.getShortName().length() != 0 ? neighbor.getShortName() : neighbor.getAddress());
	        	message.append(resource.getMessage("hdr_already_member_of_another_neighborhood_invitation_message", new Object[] {ccsg}));
	        }
	        
	        // Unlike hidePanel, both notes can appear here for one neighbor, with the
	        // other-neighborhood note first.
	        if (backups != null && neighbor != null && backups.contains(neighbor.getAddress())) {
				if (message.length() > 0) {
					message.append("\n\n");
				}
				String ccsg = (neighbor.getShortName() != null && neighbor.getShortName().length() != 0 ? neighbor.getShortName() : neighbor.getAddress());
				message.append(resource.getMessage("hdr_cannot_directly_add_backup_to_neighborhood_invitation_message", new Object[] {ccsg}));
			}		
		}
		int incompatibleCCCount = getIncompatibleVersionCCCount();
		if (incompatibleCCCount > 0 && wizardCtx != null) {
			if (message.length() > 0) {
				message.append("\n\n");
			}
			message.append(resource.getMessage("hdr_incompatible_version_invitation_message", new Object[]
			                                                                                            {String.valueOf(incompatibleCCCount), wizardCtx.getNeighborhoodVersion()}));
		}
		return (message.length() > 0) ? message.toString() : " ";
	}
	
	private boolean isBackup(Neighbor neighbor) {
		// Waiting neighbors are treated the same as backups everywhere this helper is used.
		return "CLUSTER_MODE_BACKUP".equals(neighbor.getClusterState()) ||
		"CLUSTER_MODE_WAITING".equals(neighbor.getClusterState());
	}

	/**
	 * Serves both the table cells and the sort comparator; a null neighbor or an unknown column
	 * yields null.
	 */
	private Object getValue(Neighbor details, int columnIndex) {
		if (details == null) {
			return null;
		}
		switch (columnIndex) {
		case 0:
			return details.getIsActive();
		case 1:
			return details.getShortName();
		case 2:
			return details.getAddress();
		case 3:
			// Column 3 turns the raw cluster state into a localized label, and an unrecognised
			// state shows as an empty string.
			if ("CLUSTER_MODE_STANDALONE".equals(details.getClusterState())) {
				return resource.getString("lbl_standalone");
			} else if ("CLUSTER_MODE_PRIMARY".equals(details.getClusterState())) {
				return resource.getString("lbl_primary");
			} else if (isBackup(details)) {
				return resource.getString("lbl_backup");
			}
			return "";
		case 4:
			return details.getVersion();
		default:
			return null;
		}
	}

	private int getIncompatibleVersionCCCount() {
		int count = 0;
		Neighbor details = null;

		for (Iterator it = tblModelNeighbors.getAllItems().iterator(); it.hasNext();) {
			details = (Neighbor) it.next();
			// Counts every row, including backups, whose version differs from the neighborhood
			// version.
			if (!wizardCtx.getNeighborhoodVersion().equals(details.getVersion())) {
				count++;
			}
		}
		return count;
	}

	private class AddedNeighborsTableModel extends TableSortModel {
		private static final long serialVersionUID = 0L;

		private CCContext ctx;
		private CCResourceBundle resource;

		public AddedNeighborsTableModel(CCContext ctx) {
			super(new NeighborSortComparator());
			this.ctx = ctx;
			this.resource = ctx.getResourceBundle();
		}

		/**
		 * Reads lstItems, the item list inherited from TableSortModel.
		 */
		public int getRowCount() {
			return (lstItems != null) ? lstItems.size() : 0;
		}

		public int getColumnCount() {
			return 5;
		}

		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return resource.getString("th_neighbor_activate");
			case 1:
				return resource.getString("th_neighbor_name");
			case 2:
				return resource.getString("th_sg_ip");
			case 3:
				return resource.getString("th_neighbor_state");
			case 4:
				return resource.getString("th_neighbor_firmware_version");
			default:
				return null;
			}
		}

		public void setValueAt(Object value, int row, int column) {
			Neighbor neighborDetails = (Neighbor) lstItems.get(row);
			switch (column) {
			case 0:
				// Column 0 refreshes the whole table after the tick changes.
				neighborDetails.setIsActive((Boolean) value);
				fireTableDataChanged();
				break;
			case 1:
				// When ValidationUtils.checkEmptyString returns true, the name is left unchanged
				// without any message.
				if (ValidationUtils
						.checkEmptyString((String) value))
					return;
				
				// A name already used by any row, this one included, is silently rejected, so
				// short names stay unique within the table.
				for (Iterator it = lstItems.iterator(); it.hasNext();) {
					Neighbor neighbor = (Neighbor)it.next();
					if (value.equals(neighbor.getShortName())) return;
				}
				
				neighborDetails.setShortName((String) value);
				break;
			}
		}

		public Class getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return Boolean.class;
			}
			return String.class;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			Neighbor details = (Neighbor)lstItems.get(rowIndex);
			// Only the tick and name cells are editable, and only for non-backup rows whose
			// version equals the neighborhood version.
			return (columnIndex == 0 || columnIndex == 1) && wizardCtx.getNeighborhoodVersion().equals(details.getVersion()) && !isBackup(details);
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Neighbor details = (Neighbor) lstItems.get(rowIndex);
			return getValue(details, columnIndex);
		}

		/**
		 * Uses the editability of column 0 as the eligibility test, so backups and other-version
		 * rows are left out. Members of another neighborhood are still counted, which is why
		 * validateInputs subtracts them.
		 */
		public Collection getEligibleMembers() {
			Collection eligible = new ArrayList();
			Neighbor details = null;
			
			for(int rowIndex = 0; rowIndex < lstItems.size(); rowIndex++) {
				if (isCellEditable(rowIndex, 0)) {
					details = (Neighbor) lstItems.get(rowIndex);
					eligible.add(details);
				}
			}
			
			return eligible;
		}
	}

	private class NeighborSortComparator extends TableSortComparator {
		private HierComparator hierComparator = new HierComparator();

		public int compare(Object o1, Object o2) {
			Neighbor details1 = (Neighbor) o1;
			Neighbor details2 = (Neighbor) o2;

			// sortColumn comes from TableSortComparator and picks the column whose display value
			// is compared.
			Object value1 = getValue(details1, sortColumn);
			Object value2 = getValue(details2, sortColumn);

			// Null values sort before non-null ones, for example a row with no short name sorts
			// ahead of one named "a", and two nulls compare equal.
			if (value1 == null && value2 != null) {
				return -1;
			} else if (value1 != null && value2 == null) {
				return 1;
			} else if (value1 == null && value2 == null) {
				return 0;
			}

			return hierComparator.compare(value1, value2);
		}
	}

	private class FirmwareVersionTableCellRenderer extends
			DisabledTableCellRenderer {
		
		public FirmwareVersionTableCellRenderer() {
			super();
		}		

		public Component getTableCellRendererComponent(JTable table, Object value, 
				boolean isSelected, boolean hasFocus, int row, int column) {
			
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Versions that differ from the neighborhood version are drawn in red; otherwise the
			// table's foreground is restored, which is needed because the renderer component is
			// reused for every cell.
			if (!value.equals(wizardCtx.getNeighborhoodVersion())) {
				comp.setForeground(Color.red);
			}
			else {
				comp.setForeground(table.getForeground());
			}
			
			return comp;
		}
	}
}
