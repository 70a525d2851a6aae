/*
 * Runs a modal dialog with a one-column editable table in which the user types host addresses of
 * new neighbors. The OK action stops any open edit and looks the addresses up through the
 * neighborhood access. It then either returns one combined error text, or stores the members to
 * add and hides the dialog so the caller can read getNewNeighbors. The unreachable list is shared
 * by the OK action, the table model (which drops edited addresses from it) and the cell renderer
 * (which paints listed addresses yellow). setRowCount and setNeighborhoodVersion must be called
 * before use, because the table's row count and the version check in OK read those fields.
 */
package com.cydavik.cc.ui.panes.setup.neighborhood;

import com.cydavik.cc.bl.objects.dto.neighborhood.NeighborsInfo;
import com.cydavik.cc.bl.objects.persistable.neighborhood.Neighbor;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.StringUtil;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.table.sorting.TableSortComparator;
import com.cydavik.cc.ui.utils.table.sorting.TableSortDelegate;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;

/**
 * Dialog for entering the addresses of new neighborhood members.
 */
public class AddNeighborDialog extends CCDialog {

	private static final long serialVersionUID = 0L;

	private JPanel pnlNeighbors;

	private NewNeighborsTableModel tblModelNeighbors;

	private CCTable tblNeighbors;

	/**
	 * Holds the result read through getNewNeighbors; show replaces it with an empty list, so it
	 * stays empty when the user cancels.
	 */
	private Collection newMembers;

	/** Neighbors associated with the neighborhood that is being edited (if any). */
	private Collection existingNeighbors;

	/**
	 * Addresses the last lookup reported as unreachable; show resets it to an empty list.
	 */
	private List unreachable;
	
	/**
	 * Fixes how many rows the table shows, however many addresses are filled in; at the default 0
	 * the table has no rows to type into.
	 */
	private int rowCount = 0;
	
	/** The current firmware version of the Neighborhood. */
	private String neighborhoodVersion;
	
	public AddNeighborDialog(CCContext ctx, String title) throws HeadlessException {
		super(ctx, title);
	}


	public AddNeighborDialog(CCContext ctx) throws HeadlessException {
		super(ctx);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cydavik.cc.ui.utils.component.CCDialog#initComponents()
	 */
	@Override
	protected void initComponents() {
		// Because the dialog is modal, show blocks until OK or Cancel hides it.
		this.setModal(true);
		initValidator();

		getMainPanel().setLayout(new GridBagLayout());

		pnlNeighbors = new JPanel(new GridBagLayout());
		pnlNeighbors.setBorder(BorderFactory.createTitledBorder(resource.getString("tb_new_neighborhood_members")));

		tblModelNeighbors = new NewNeighborsTableModel(ctx);
		
		tblNeighbors = new CCTable(tblModelNeighbors);
		tblNeighbors.putClientProperty("help_page", "createNeighborhood.html#neighbors");
		
		// Column 0 is the only column, so every address cell goes through the unreachable
		// highlighter.
		TableColumn activeColumn = tblNeighbors.getColumnModel().getColumn(0);
		activeColumn.setCellRenderer(new UnreachableIPTableCellRenderer());
		
		// Replaces the actions that Tab and Shift+Tab map to in the table, with the flag set to
		// true for Shift+Tab.
		InputMap im = tblNeighbors.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
        tblNeighbors.getActionMap().put(im.get(tab), 
        		new TabToNextEditableCellAction(getMainPanel(), false));
        
        tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK);
        tblNeighbors.getActionMap().put(im.get(tab),
        		new TabToNextEditableCellAction(getMainPanel(), true));
		
		new TableSortDelegate(tblNeighbors);
		
		JScrollPane jspTblNeighbors = new JScrollPane(tblNeighbors);

		pnlNeighbors.add(jspTblNeighbors, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		        GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		getMainPanel().add(pnlNeighbors,
		        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
		                2, 2, 2, 2), 0, 0));

		JButton btnOK = new JButton(new OKAction(ctx));
		btnOK.putClientProperty("help_page", "addNeighbor.html#okButton");
		JButton btnCancel = new JButton(new HideAction());
		btnCancel.putClientProperty("help_page", "addNeighbor.html#cancelButton");

		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnOK, btnCancel }, false);

        getMainPanel().add(pnlButtons,
		        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2,
		                0, 4, 2), 0, 0));

		// The size is set first so that centerDialog positions the dialog using the final width
		// and height.
		setSize(new Dimension(485, 400));
		centerDialog(getWidth(), getHeight());
	}

	private class HideAction extends AbstractAction {
		public HideAction() {
			super(resource.getString("btn_cancel"));
		}

		public void actionPerformed(ActionEvent e) {
			setVisible(false);
		}
	}

	private class OKAction extends CCProgressAction implements Validator {
		public OKAction(CCContext ctx) {
			super(ctx, resource.getString("btn_ok"));
		}


		/**
		 * Looks up the entered addresses and collects the neighbors to add,
		 * or returns the error text when some of them cannot be added.
		 */
		@Override
		protected Object execute() {
			// Committing an open cell editor first runs setValueAt, so an address still being
			// typed is included in getAllItems.
			if (tblNeighbors.isEditing()) {
				tblNeighbors.getCellEditor().stopCellEditing();
			}
			
			NeighborsInfo info =
					ctx.getAccess().getNeighborhoodAccess().getNeighborDetails(
							tblModelNeighbors.getAllItems(), false);
			
			// A null lookup result returns Boolean.FALSE instead of error text, and the dialog
			// stays open because setVisible is not reached.
			if (info == null) {
				return Boolean.FALSE;
			}
			
			// Each message below checks the length before appending, so messages are separated by
			// a blank line and none starts with one.
			StringBuffer error = new StringBuffer();

			// Storing the lookup's list here makes the renderer highlight those rows; onError
			// repaints the table to show it.
			unreachable = info.getUnreachable();
			if (!unreachable.isEmpty()) {
				error.append(resource.getMessage("msg_unreachable_neighbors", 
						new Object[] {StringUtil.convertListToString(unreachable)}));
			}
			
			List notCCSGs = info.getNotCCSGs();
			if (!notCCSGs.isEmpty()) {
				if (error.length() > 0) {
					error.append("\n\n");
                }
				
				error.append(resource.getMessage("msg_not_ccsgs",
				        new Object[] { StringUtil.convertListToString(notCCSGs) }));
			}
			
			Collection neighborsToAdd = new ArrayList();
			
			Neighbor neighbor = null;
			Iterator it = info.getMembers().iterator();
			while (it.hasNext()) {
				neighbor = (Neighbor) it.next();
				
				// If a neighbor is using a different firmware version, show an error message. 
				if (!(neighborhoodVersion.equals(neighbor.getVersion()))) {
					if (error.length() > 0) {
						error.append("\n\n");
					}

					error.append(resource.getMessage("msg_neighbor_with_different_firmware_version", 
							new Object[] {neighbor.getAddress(), neighbor.getVersion(), neighborhoodVersion}));
				}
				
				// existingNeighbors is compared against addresses, so it must hold address values
				// rather than Neighbor objects.
				if (existingNeighbors.contains(neighbor.getAddress())) {
					if (error.length() > 0) {
						error.append("\n\n");
					}
					
					error.append(resource.getMessage("msg_already_a_member_of_the_current_neighborhood",
					        new Object[] { neighbor.getAddress() }));
				}
				
				if (info.getMembersOfAnotherNeighborhood().contains(neighbor.getAddress())) {
					if (error.length() > 0) {
						error.append("\n\n");
					}
					
					error.append(resource.getMessage("hdr_already_member_of_another_neighborhood_invitation_message",
							new Object[] { neighbor.getAddress() }));
				}
				
				// Members in backup or waiting cluster state are left out without any error. For
				// example, a member reporting CLUSTER_MODE_PRIMARY is added, while one reporting
				// CLUSTER_MODE_WAITING is dropped.
				if (! ("CLUSTER_MODE_BACKUP".equals(neighbor.getClusterState()) || "CLUSTER_MODE_WAITING".equals(neighbor.getClusterState())) ) {
					neighborsToAdd.add(neighbor);
				}
			}

			// Any single error rejects the whole batch; newMembers keeps the empty list from show
			// and the dialog stays open.
			if (error.length() > 0) {
				return error.toString();
			}

			newMembers = neighborsToAdd;
			
			// Hiding the dialog ends the modal show, so the caller resumes and reads
			// getNewNeighbors.
			setVisible(false);

			return null;
		}

	    @Override
	    protected void onError(Object result) {
	    	// The repaint is done before the error is shown, so newly unreachable addresses
	    	// already appear yellow.
	    	tblNeighbors.repaint();
	    	super.onError(result);
	    }

	    
	    @Override
	    protected String getStatusMessage() {
	    	return "";
	    }
	    
	    @Override
	    public boolean shouldDisplayMessage() {
	    	return false;
	    }
	    
	    /**
	     * Returns empty text when fewer than one entered address is outside the unreachable list,
	     * and null otherwise. For example, 3 entered and 3 unreachable gives 0, so empty text is
	     * returned.
	     */
	    public String validate() {
	    	if (tblModelNeighbors.getAllItems().size() - unreachable.size() < 1) {
	    		return "";
	    	}
	    	return null;
	    }
	}

	/**
	 * Each showing begins with empty lists, except the existing neighbors, which are kept as set by
	 * setExistingNeighbors before show.
	 */
	public void show() {
		// Each showing starts without results or highlights from the previous one.
		newMembers = new ArrayList();
		unreachable = new ArrayList();
		if (existingNeighbors == null) {
			existingNeighbors = new ArrayList();
		}
		// Only the typed addresses are removed; rowCount is kept, so the same number of blank rows
		// shows again.
		tblModelNeighbors.removeAllItems();
		tblModelNeighbors.fireTableDataChanged();

		super.show();
	}


	@Override
	public String getInvitationMessage()
	{
		return resource.getString("hdr_create_neighborhood_invitation_message");
	}

	@Override
	public String getTitle()
	{
		return resource.getString("dlg_add_member");
	}

	/**
	 * @return the newMembers
	 */
	public Collection getNewNeighbors() {
		return newMembers;
	}
	
	/**
	 * @param existingNeighbors the addresses of the current members
	 */
	public void setExistingNeighbors(Collection existingNeighbors) {
		this.existingNeighbors = existingNeighbors;
	}


	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	
	
	/**
	 * Sets the current firmware version of the Neighborhood.
	 * 
	 * @param neighborhoodVersion The firmware version of the Neighborhood.
	 */
	public void setNeighborhoodVersion(String neighborhoodVersion) {
		this.neighborhoodVersion = neighborhoodVersion;
	}


	private class NewNeighborsTableModel extends TableSortModel {

		private static final long serialVersionUID = 0L;
		private CCContext ctx;
		private CCResourceBundle resource;

		public NewNeighborsTableModel(CCContext ctx) {
			super(new NeighborSortComparator());
			this.ctx = ctx;
			this.resource = ctx.getResourceBundle();
		}

		public int getRowCount() {
			// The row count comes from the dialog, not from the entered items, so rows past the
			// last entered address read as null.
			return rowCount;
		}

		public int getColumnCount() {
			return 1;
		}

		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return resource.getString("th_sg_ip");
			}
			return null;
		}

		public void setValueAt(Object value, int row, int column) {
			switch (column) {
			case 0:
				// A non-empty value must pass validateAddress and must not be an IPv6 address.
				// Anything else shows the invalid-host dialog and the edit is dropped.
				if (!ValidationUtils.checkEmptyString((String)value)) {
					if (!ValidationUtils.validateAddress((String)value, true) ||
							IPv6Utils.isValidIPV6Address((String)value)) {
			            GUIUtils.showDialog(null, resource.getString("hdr_invalid_host_name_neighborhood"), 
			            		0, -1, ctx, AddNeighborDialog.this);
						return;
					}
				}

				// Typing into a row past the list appends the value at the end. For example, with
				// 2 addresses entered, typing into row 5 stores the value at index 2, and after
				// the refresh it shows in row 2. Empty text in such a row is ignored.
				if (lstItems.size() <= row) {
					if (((String)value).length() == 0) {
						return;
					}
					lstItems.add(value);
				} else if (((String)value).length() == 0) {
					Object oldValue = lstItems.get(row);
					lstItems.remove(row);
					unreachable.remove(oldValue);
				} else {
					// Replacing an address also removes the old one from the unreachable list; the
					// new value is not highlighted until the next lookup.
					Object oldValue = lstItems.get(row);
					lstItems.set(row, value);
					unreachable.remove(oldValue);
				}
				
				fireTableDataChanged();

				break;
			}

		}

		public Class getColumnClass(int columnIndex) {
			return String.class;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (lstItems.size() <= rowIndex) {
				return null;
			}
			
			return lstItems.get(rowIndex);
		}
	}


	private class NeighborSortComparator extends TableSortComparator {
		private HierComparator hierComparator;

		private NeighborSortComparator() {
			super();
			
			hierComparator = new HierComparator();
		}

		/** 
		 * {@inheritDoc}
		 */
		public int compare(Object o1, Object o2) {
			// Compares the raw address values held in the list.
			return hierComparator.compare(o1, o2);
		}
	}
	
	
	@SuppressWarnings("serial")
	private class UnreachableIPTableCellRenderer extends DisabledTableCellRenderer {
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
		        int column) {
			
			Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
			        column);
			
			// The yellow background is applied after the superclass has set the normal or
			// selection colour, so it overrides both for unreachable addresses.
			if (unreachable.contains(value)) {
				component.setBackground(Color.YELLOW);
			}

	        return component;
        }
		
	}
}
