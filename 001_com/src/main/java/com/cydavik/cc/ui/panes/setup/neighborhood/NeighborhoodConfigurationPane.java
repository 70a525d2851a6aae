/*
 * Swing pane for viewing and editing a neighborhood: a name field, a member table, two option
 * checkboxes, and buttons that are each backed by an inner CCProgressAction. The pane's execute
 * loads the neighborhood through the context's neighborhood access and switches between two hiding
 * groups. With no neighborhood, the create button shows; otherwise the member panel, options, send
 * and delete buttons show. Member actions edit the table model in place, and Send Update copies
 * the field, checkboxes and model back into the loaded neighborhood before sending it. The
 * unreachable address list is shared state: Refresh fills it and the cell renderers read it to
 * mark rows.
 */
package com.cydavik.cc.ui.panes.setup.neighborhood;

import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;
import com.cydavik.cc.bl.objects.dto.neighborhood.NeighborsInfo;
import com.cydavik.cc.bl.objects.persistable.neighborhood.Neighbor;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.setup.neighborhood.wizard.NeighborhoodWizard;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.HidingGroup;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CheckBoxTableCellEditor;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextCellEditor;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.table.sorting.Directive;
import com.cydavik.cc.ui.utils.table.sorting.TableSortDelegate;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class NeighborhoodConfigurationPane extends CCActionPane
{
	private JLabel lblNeighborhoodName;
	private JTextField tfNeighborhoodName;
	private JButton btnCreateNeighborhood;

	private JPanel pnlNeighbors;
	private NeighborsTableModel tblModelNeighbors;
	private CCTable tblNeighbors;
	private JButton btnAddMember;
	private JButton btnRefreshMemberData;
	private JButton btnRemoveMember;

	private JCheckBox chkDisconnectSessions;
	private JCheckBox chkAllowSearch;
	private JButton btnSendUpdate;
	private JButton btnDeleteNeighborhood;

	private JButton btnCancel;

	private HidingGroup higPreConfigurationViewOnly;
	private HidingGroup higMemberViewOnly;

	/**
	 * Neighborhood loaded by the last execute, or null when none is configured; Send Update writes
	 * the edits into this same object, and the version renderer compares each cell against its
	 * version.
	 */
	private Neighborhood neighborhood;
	/**
	 * Addresses reported unreachable by the last refresh; created in initComponents, cleared on
	 * each load and each refresh, and read by the renderers on every paint, so it must exist
	 * before the table is shown.
	 */
	private List unreachable;

	private class CancelAction extends CCProgressAction implements DisableCustomValidator
	{
		static final long serialVersionUID = 0L;

		public CancelAction()
		{
			super(NeighborhoodConfigurationPane.this.ctx, 
					  NeighborhoodConfigurationPane.this.resource.getString("btn_cancel"));
		}

		public boolean shouldDisplayMessage()
		{
			return false;
		}

		public String validate()
		{
			return null;
		}

		protected String getStatusMessage()
		{
			return null;
		}

		/**
		 * Hides the pane without reading the field, checkboxes or table, so any edits made there
		 * are not sent.
		 */
		protected Object execute()
		{
			NeighborhoodConfigurationPane.this.showPane(false, true);
			return null;
		}

		/**
		 * Sets the cancelled status after the base handling, so this is the status bar text left
		 * once the pane closes.
		 */
		protected void postExecute(Object obj, String status, boolean keepPreviosStatusBarMessage)
		{
			super.postExecute(obj, status, keepPreviosStatusBarMessage);
			ctx.getMainPane().setStatus(NeighborhoodConfigurationPane.this.resource.getString("msg_neighborhood_configuration_cancelled"));
		}
	}

	private class CreateNeighborhoodAction extends CCProgressAction implements Validator
	{
		static final long serialVersionUID = 0L;

		public CreateNeighborhoodAction()
		{
			super(NeighborhoodConfigurationPane.this.ctx, 
					  NeighborhoodConfigurationPane.this.resource.getString("btn_create_neighborhood"));
		}

		protected String getStatusMessage()
		{
			return NeighborhoodConfigurationPane.this.resource.getString("stm_adding_neighborhood");
		}

		protected Object execute()
		{
			// Opens the wizard window with the context and the typed name as arguments, then calls
			// showPane(false, true), as the other closing actions also do.
			ctx.getWindowsManager().showWindow(
				NeighborhoodWizard.class, 
				new Object[] { ctx, NeighborhoodConfigurationPane.this.tfNeighborhoodName.getText()});

			NeighborhoodConfigurationPane.this.showPane(false, true);
			return null;
		}

		public boolean shouldDisplayMessage()
		{
			return false;
		}

		public String validate()
		{
			// Returns an empty string while the name field is null or empty and null once it holds
			// text, so creating requires a name.
			if(NeighborhoodConfigurationPane.this.tfNeighborhoodName.getText() == null
				|| NeighborhoodConfigurationPane.this.tfNeighborhoodName.getText().length() == 0)
			{
				return "";
			}

			return null;
		}
	}

	private class AddMemberAction extends CCProgressAction implements Validator
	{
		static final long serialVersionUID = 0L;

		/**
		 * Built once in the constructor and reused for every add, which is why its row count,
		 * existing addresses and version are set again on each run.
		 */
		AddNeighborDialog dialog;

		public AddMemberAction()
		{
			super(NeighborhoodConfigurationPane.this.ctx, 
					  NeighborhoodConfigurationPane.this.resource.getString("btn_add_member"));
			
			dialog = new AddNeighborDialog(ctx);
		}

		protected String getStatusMessage()
		{
			return NeighborhoodConfigurationPane.this.resource.getString("stm_add_neighbor");
		}

		protected Object execute()
		{
			// Example: with 7 rows the dialog gets 3, so the table can hold at most 10 members;
			// validate enforces the same limit.
			dialog.setRowCount(10 - tblNeighbors.getRowCount());
			// Addresses already in the table are handed to the dialog together with the
			// neighborhood version.
			Collection existingAddresses = new ArrayList();
			for (Iterator members = tblModelNeighbors.getAllItems().iterator(); members.hasNext();)
				existingAddresses.add(((Neighbor) members.next()).getAddress());
			dialog.setExistingNeighbors(existingAddresses);
			dialog.setNeighborhoodVersion(neighborhood.getVersion());

			dialog.show();

			Neighbor neighbor = null;

			// The neighbors the dialog reports after show are appended to the model in order, and
			// the last row is then selected.
			Iterator it = dialog.getNewNeighbors().iterator();
			while(it.hasNext())
			{
				neighbor = (Neighbor) it.next();
				tblModelNeighbors.addItem(neighbor);
			}
			tblNeighbors.changeSelection(tblModelNeighbors.getRowCount() - 1, 1, true, false);

			return null;
		}

		protected void postExecute(Object obj)
		{
			// Sets the viewport height to the row count times the row height while keeping the
			// width. For example, 4 rows of 16 pixels give 64, so the visible table grows with
			// each add.
			tblNeighbors.setPreferredScrollableViewportSize(
				new Dimension(
					(int) tblNeighbors.getPreferredScrollableViewportSize().getWidth(), 
					tblNeighbors.getRowCount() * tblNeighbors.getRowHeight()));

			super.postExecute(obj);
		}

		public boolean shouldDisplayMessage()
		{
			return false;
		}

		public String validate()
		{
			// Returns an empty string at 10 rows or more and null below that, matching the row
			// count given to the dialog.
			if(tblNeighbors.getRowCount() >= 10)
			{
				return "";
			}
			return null;
		}
	}

	private class RefreshMembersAction extends CCProgressAction
	{
		private static final long serialVersionUID = 0L;

		public RefreshMembersAction(CCContext ctx)
		{
			super(ctx, NeighborhoodConfigurationPane.this.resource.getString("btn_refresh_member_data"));
		}

		protected Object execute()
		{
			// Stops any cell edit first so the typed value reaches the model before its items are
			// sent for refresh.
			if (tblNeighbors.isEditing()) {
				tblNeighbors.getCellEditor().stopCellEditing();			
			}
			
			unreachable.clear();

			Collection neighbors = tblModelNeighbors.getAllItems();

			// Sends every current item to the access. A null reply returns Boolean.FALSE and
			// leaves the table rows as they were.
			NeighborsInfo updatedNeighbors = ctx.getAccess().getNeighborhoodAccess().refreshNeighbors(neighbors);

			if(updatedNeighbors == null)
			{
				return Boolean.FALSE;
			}

			// Replaces the list with the reply's unreachable addresses, then rebuilds the model
			// from the reply's members so the renderers see both together.
			unreachable = updatedNeighbors.getUnreachable();

			tblModelNeighbors.removeAllItems();
			Iterator it = updatedNeighbors.getMembers().iterator();
			while(it.hasNext())
			{
				tblModelNeighbors.addItem(it.next());
			}

			return null;
		}

		protected String getStatusMessage()
		{
			return null;
		}


		protected void postExecute(Object obj, String status, boolean keepPreviosStatusBarMessage)
		{
			super.postExecute(obj, status, keepPreviosStatusBarMessage);

			// Chooses between the two status messages only by whether the unreachable list is
			// empty after the run.
			if(unreachable.isEmpty())
			{
				ctx.getMainPane().setStatus(
						NeighborhoodConfigurationPane.this.resource.getString("msg_neighborhood_refresh_all_members_online"));
			}
			else
			{
				ctx.getMainPane().setStatus(
						NeighborhoodConfigurationPane.this.resource.getString("msg_neighborhood_refresh_members_unreachable"));
			}
		}
	}

	private class RemoveMemberAction extends CCProgressAction implements Validator
	{
		private static final long serialVersionUID = 0L;

		public RemoveMemberAction(CCContext ctx)
		{
			super(ctx, NeighborhoodConfigurationPane.this.resource.getString("btn_remove_member"));
		}

		protected Object execute()
		{
			// Commits any open cell edit before the row count and selection are read.
			if (tblNeighbors.isEditing()) {
				tblNeighbors.getCellEditor().stopCellEditing();			
			}
			
			// With fewer than 3 rows, a removal would leave at most one member, so instead of
			// dropping a row the user is asked whether to delete the whole neighborhood. Example:
			// with 2 rows, Yes deletes the neighborhood and no row is removed here.
			if(tblNeighbors.getRowCount() < 3)
			{
				int result = GUIUtils.showDialog(
					NeighborhoodConfigurationPane.this.resource.getString("tlt_remove_neighbor"), 
					NeighborhoodConfigurationPane.this.resource.getString("msg_remove_neighbor_and_delete_neighborhood"), 
					JOptionPane.QUESTION_MESSAGE, 
					JOptionPane.YES_NO_OPTION, 
					ctx, 
					null);

				// Any answer but Yes returns null with nothing removed or deleted.
				if(result != JOptionPane.YES_OPTION)
				{
					return null;
				}
				
				// A failed delete returns Boolean.FALSE. On success the status pane gets the
				// deleted message and is shown.
				boolean success = ctx.getAccess().getNeighborhoodAccess().deleteNeighborhood();
				if(!success)
				{
					return Boolean.FALSE;
				}

				ctx.getStatusPane().setStatus(NeighborhoodConfigurationPane.this.resource.getString("ssm_neighborhood_deleted"), "");
				ctx.getStatusPane().showPane();

				return null;
			}
			// With 3 or more rows, only the selected row is removed from the model; the table
			// allows a single selection.
			tblModelNeighbors.removeItemAt(tblNeighbors.getSelectedRow());

			return null;
		}

		protected void postExecute(Object obj)
		{
			tblNeighbors.setPreferredScrollableViewportSize(
				new Dimension(
					(int) tblNeighbors.getPreferredScrollableViewportSize().getWidth(), 
					tblNeighbors.getRowCount() * tblNeighbors.getRowHeight()));

			super.postExecute(obj);
		}

		protected String getStatusMessage()
		{
			return null;
		}

		public boolean shouldDisplayMessage()
		{
			return false;
		}

		public String validate()
		{
			// This tests the selected row count. Only a selected row therefore enables removal,
			// and an empty string disables the action without showing a message.
			if(tblNeighbors.getSelectedRowCount() == 0)
			{
				return "";
			}
			return null;
		}
	}

	private class SendUpdateAction extends CCProgressAction implements DisableCustomValidator
	{
		private static final long serialVersionUID = 0L;

		public SendUpdateAction(CCContext ctx)
		{
			super(ctx, NeighborhoodConfigurationPane.this.resource.getString("btn_send_update"));
		}

		protected Object execute()
		{
			// Commits any open cell edit so the last typed value is part of the items copied
			// below.
			if (tblNeighbors.isEditing()) {
				tblNeighbors.getCellEditor().stopCellEditing();			
			}
			
			// Copies the name, both checkbox states and all table items into the loaded
			// neighborhood. Only a successful send hides the pane; a failure returns Boolean.FALSE
			// and keeps the pane open with the edits.
			neighborhood.setName(tfNeighborhoodName.getText());
			neighborhood.setDisconnectSessions(chkDisconnectSessions.isSelected());
			neighborhood.setAllowNeighborhoodSearch(chkAllowSearch.isSelected());

			neighborhood.setMembers(tblModelNeighbors.getAllItems());

			boolean success = ctx.getAccess().getNeighborhoodAccess().sendUpdate(neighborhood);
			if(!success)
			{
				return Boolean.FALSE;
			}

			NeighborhoodConfigurationPane.this.showPane(false, true);
			return null;
		}

		protected String getStatusMessage()
		{
			return null;
		}

		public boolean shouldDisplayMessage()
		{
			return false;
		}

		public String validate()
		{
			// Returns an empty string when the name is empty or when any member has a null or
			// empty short name, and null only when all of them are set.
			if(tfNeighborhoodName.getText() == null || tfNeighborhoodName.getText().length() == 0)
			{
				return "";
			}

			Iterator it = tblModelNeighbors.getAllItems().iterator();
			Neighbor neighbor = null;
			while(it.hasNext())
			{
				neighbor = (Neighbor) it.next();
				if(neighbor.getShortName() == null || neighbor.getShortName().length() == 0)
				{
					return "";
				}
			}

			return null;
		}
	}

	private class DeleteNeighborhoodAction extends CCProgressAction
	{
		private static final long serialVersionUID = 0L;

		private boolean cancelled = false;

		public DeleteNeighborhoodAction(CCContext ctx)
		{
			super(ctx, NeighborhoodConfigurationPane.this.resource.getString("btn_delete_neighborhood"));
		}

		protected Object execute()
		{
			// Reset on each run so a cancel from an earlier run does not change this run's status
			// message.
			cancelled = false;

			int result = GUIUtils.showDialog(
				NeighborhoodConfigurationPane.this.resource.getString("tlt_delete_neighborhood"), 
				NeighborhoodConfigurationPane.this.resource.getString("msg_delete_neighborhood"), 
				JOptionPane.QUESTION_MESSAGE, 
				JOptionPane.YES_NO_OPTION, 
				ctx, 
				null);

			// A No answer, or a closed dialog, marks the run cancelled and returns before anything
			// is deleted.
			if(result != JOptionPane.YES_OPTION)
			{
				this.cancelled = true;
				return null;
			}

			// A failed delete returns Boolean.FALSE and leaves the pane open; success hides it.
			boolean success = ctx.getAccess().getNeighborhoodAccess().deleteNeighborhood();
			if(!success)
			{
				return Boolean.FALSE;
			}

			NeighborhoodConfigurationPane.this.showPane(false, true);
			return null;
		}

		protected String getStatusMessage()
		{
			return null;
		}


		protected void postExecute(Object obj, String status, boolean keepPreviosStatusBarMessage)
		{
			super.postExecute(obj, status, keepPreviosStatusBarMessage);

			// Only a cancelled run adds its own message here; other outcomes keep what the base
			// handling set.
			if(cancelled)
			{
				ctx.getMainPane().setStatus(NeighborhoodConfigurationPane.this.resource.getString("msg_neighborhood_deleting_cancelled"));
			}
		}
	}

	/**
	 * Renderer shared by several columns. It paints the cell background yellow when the row's
	 * neighbor address is in the unreachable list, on top of what the superclass draws.
	 */
	private class UnreachableIPTableCellRenderer extends DisabledTableCellRenderer
	{
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column)
		{
			Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// The neighbor is looked up in the model by the row index the table passes in.
			Neighbor neighbor = (Neighbor) tblModelNeighbors.get(row);
			
			if(unreachable.contains(neighbor.getAddress()))
			{
				component.setBackground(Color.YELLOW);
			}

			return component;
		}
	}

	/**
	 * Same yellow marking as the text renderer, applied to the checkbox column's component.
	 */
	private class UnreachableNeighborCheckBoxTableCellRenderer extends NeighborCheckBoxTableCellRenderer
	{
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column)
		{
			Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			Neighbor neighbor = (Neighbor) tblModelNeighbors.get(row);
			
			if(unreachable.contains(neighbor.getAddress()))
			{
				component.setBackground(Color.YELLOW);
			}

			return component;
		}
	}


	/**
	 * Keeps the yellow marking from its superclass and also colours the text red when the cell
	 * value differs from the loaded neighborhood's version.
	 */
	private class FirmwareVersionTableCellRenderer extends UnreachableIPTableCellRenderer
	{
		public FirmwareVersionTableCellRenderer() 
		{
			super();
		}
		
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
				final boolean hasFocus, final int row, final int column) 
		{
			Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			if ( (neighborhood != null) && (value.equals(neighborhood.getVersion())) == false) {
				component.setForeground(Color.red);
			}
			else {
				// Matching cells are reset to the table's foreground; a renderer can return the
				// same component for many cells, so without this the red could carry over.
				component.setForeground(table.getForeground());
			}
			
			return component;
		}

	}
	
	public NeighborhoodConfigurationPane(final CCContext ctx)
	{
		super(ctx);
	}

	protected String getStatusMessage()
	{
		return this.resource.getString("stm_load_pane");
	}

	public String getTitle()
	{
		return this.resource.getString("main_neighborhood_title");
	}

	public String getInvitationMessage()
	{
		// Picks the header text in this order: none when no neighborhood is loaded, the changed
		// notification when the state controller reports a save is required, otherwise the exists
		// text.
		if(neighborhood == null)
		{
			return this.resource.getString("main_neighborhood_current_none");
		}
		
		if (getStateControler().isSaveRequired()) {
            return this.resource.getString("hdr_neighborhood_changed_notification");
        }		
	
		return this.resource.getString("main_neighborhood_exists");
	}

	public void initComponents()
	{
		// Builds every component and assigns each to a hiding group; it must run before
		// layoutComponents, which adds these fields, and before any paint, which reads the
		// unreachable list.
		unreachable = new ArrayList();

		higPreConfigurationViewOnly = new HidingGroup();
		higMemberViewOnly = new HidingGroup();

		lblNeighborhoodName = new JLabel(resource.getString("lbl_neighborhood_name"));
		lblNeighborhoodName.putClientProperty("help_page", "neighborhoodConfiguration.html#neighborhoodName");

		tfNeighborhoodName = new LimitedLengthTextField(64);
		tfNeighborhoodName.setColumns(20);
		tfNeighborhoodName.putClientProperty("help_page", "neighborhoodConfiguration.html#neighborhoodName");

		btnCreateNeighborhood = new JButton(new CreateNeighborhoodAction());
		btnCreateNeighborhood.putClientProperty("help_page", "neighborhoodConfiguration.html#createNeighborhood");

		// The create button belongs to the pre-configuration group, shown only while no
		// neighborhood is loaded.
		higPreConfigurationViewOnly.addComponent(btnCreateNeighborhood, false); // only included when not a neighborhood
		
		pnlNeighbors = new JPanel(new GridBagLayout());
		pnlNeighbors.setBorder(BorderFactory.createTitledBorder(resource.getString("tb_neighborhood_members")));

		// The member panel, options and send and delete buttons join the member group, shown only
		// once a neighborhood is loaded.
		higMemberViewOnly.addComponent(pnlNeighbors, false); // only included when a neighborhood is configured

		tblModelNeighbors = new NeighborsTableModel(ctx);
		tblNeighbors = new CCTable(tblModelNeighbors);
		tblNeighbors.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblNeighbors.putClientProperty("help_page", "neighborhoodConfiguration.html#neighbors");
		tblNeighbors.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);

		// Columns: 0 gets the checkbox editor and renderer; 1 is edited as text limited to 64
		// characters, the same limit as the name field; 2, 4 and 5 use the unreachable renderer; 3
		// uses the version renderer.
		TableColumn activeColumn = tblNeighbors.getColumnModel().getColumn(0);
		activeColumn.setCellEditor(new CheckBoxTableCellEditor());
		activeColumn.setCellRenderer(new UnreachableNeighborCheckBoxTableCellRenderer());

		activeColumn = tblNeighbors.getColumnModel().getColumn(1);
		activeColumn.setCellEditor(new LimitedLengthTextCellEditor(64));
		activeColumn.setCellRenderer(new UnreachableIPTableCellRenderer());

		activeColumn = tblNeighbors.getColumnModel().getColumn(2);
		activeColumn.setCellRenderer(new UnreachableIPTableCellRenderer());

		activeColumn = tblNeighbors.getColumnModel().getColumn(3);
		activeColumn.setCellRenderer(new FirmwareVersionTableCellRenderer());

		activeColumn = tblNeighbors.getColumnModel().getColumn(4);
		activeColumn.setCellRenderer(new UnreachableIPTableCellRenderer());
		activeColumn = tblNeighbors.getColumnModel().getColumn(5);
		activeColumn.setCellRenderer(new UnreachableIPTableCellRenderer());

		// Looks up the action keys bound to Tab and Shift+Tab in the table's input map and
		// replaces their entries in the action map. Tab runs TabToNextEditableCellAction with
		// false, and Shift+Tab runs it with true.
		InputMap im = tblNeighbors.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0); 
		tblNeighbors.getActionMap().put(im.get(tab), new TabToNextEditableCellAction(this, false));

		tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK);
		tblNeighbors.getActionMap().put(im.get(tab), new TabToNextEditableCellAction(this, true));

		// The sort delegate is created for the table and not stored in a field.
		new TableSortDelegate(tblNeighbors);
		
		btnAddMember = new JButton(new AddMemberAction());
		btnAddMember.putClientProperty("help_page", "neighborhoodConfiguration.html#addMember");

		btnRefreshMemberData = new JButton(new RefreshMembersAction(ctx));
		btnRefreshMemberData.putClientProperty("help_page", "neighborhoodConfiguration.html#refreshMembers");

		btnRemoveMember = new JButton(new RemoveMemberAction(ctx));
		btnRemoveMember.putClientProperty("help_page", "neighborhoodConfiguration.html#removeMember");

		chkDisconnectSessions = new JCheckBox(resource.getString("chk_disconnect_sessions"));
		chkAllowSearch = new JCheckBox(resource.getString("chk_allow_search"));
		chkDisconnectSessions.putClientProperty("help_page", "neighborhoodConfiguration.html#disconnectSessions");

		higMemberViewOnly.addComponent(chkDisconnectSessions, false);
		higMemberViewOnly.addComponent(chkAllowSearch, false);
		
		btnSendUpdate = new JButton(new SendUpdateAction(ctx));
		higMemberViewOnly.addComponent(btnSendUpdate, false);
		btnSendUpdate.putClientProperty("help_page", "neighborhoodConfiguration.html#sendUpdate");

		// Both Send Update and Cancel register the state controller under OK_APPLY_BUTTON, but
		// only Send Update is marked as OK_BUTTON.
		btnSendUpdate.putClientProperty("OK_APPLY_BUTTON", this.getStateControler());
		btnSendUpdate.putClientProperty("OK_BUTTON", Boolean.TRUE );
	    btnSendUpdate.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");								
		
		btnDeleteNeighborhood = new JButton(new DeleteNeighborhoodAction(ctx));
		higMemberViewOnly.addComponent(btnDeleteNeighborhood, false);
		btnDeleteNeighborhood.putClientProperty("help_page", "neighborhoodConfiguration.html#deleteNeighborhood");

		btnCancel = new JButton(new CancelAction());
		btnCancel.putClientProperty("help_page", "neighborhoodConfiguration.html#cancelNeighborhood");
		btnCancel.putClientProperty("OK_APPLY_BUTTON", this.getStateControler());
	}

	public void layoutComponents()
	{
		// Lays out a two-column grid: the name label on row 1; the field and create button on row
		// 2; the member panel on row 3; the checkboxes on rows 4 and 5; a filler on row 6; the
		// bottom buttons on row 7.
		this.add(lblNeighborhoodName, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		this.add(tfNeighborhoodName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		this.add(btnCreateNeighborhood, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		JScrollPane jspTblNeighbors = new JScrollPane(tblNeighbors);
		pnlNeighbors.add(jspTblNeighbors, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 10, 2), 0, 0));

		JPanel pnlMemberButtons = GUIUtils.constructButtonsPane(
			new Object[] {btnAddMember, btnRefreshMemberData, btnRemoveMember}, false);
		pnlNeighbors.add(pnlMemberButtons, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	
		this.add(pnlNeighbors, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 10, 2), 0, 0));

		this.add(chkDisconnectSessions, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		this.add(chkAllowSearch, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		// The empty panel has both weights at 1.0 and takes all extra space, keeping the rows
		// above at the top and the button row at the bottom.
		this.add(new JPanel(), new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnSendUpdate, btnDeleteNeighborhood, btnCancel}, false);
		this.add(pnlButtons, new GridBagConstraints(0, 7, 2, 1, 1.0, 0.0, GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	}

	protected Object execute()
	{
		// Clears the table and the unreachable list first so nothing from a previous load is shown
		// or marked.
		tblModelNeighbors.removeAllItems();
		unreachable.clear();

		neighborhood = ctx.getAccess().getNeighborhoodAccess().getNeighborhood();

		if(neighborhood == null)
		{
			tfNeighborhoodName.setText("");
			higPreConfigurationViewOnly.setVisible(true);
			higMemberViewOnly.setVisible(false);
		}
		else
		{
			tfNeighborhoodName.setText(neighborhood.getName());
			tfNeighborhoodName.setCaretPosition(0);
			
			// The model gets the neighborhood version before the member rows are added.
			tblModelNeighbors.setNeighborhoodVersion(neighborhood.getVersion());

			Iterator it = neighborhood.getMembers().iterator();
			while(it.hasNext())
			{
				tblModelNeighbors.addItem(it.next());
			}
			// After all members are added, the rows are sorted once with Directive(1, 1).
			tblModelNeighbors.sort(new Directive(1, 1));

			chkDisconnectSessions.setSelected(neighborhood.getDisconnectSessions());
			chkAllowSearch.setSelected(neighborhood.getAllowNeighborhoodSearch());

			higPreConfigurationViewOnly.setVisible(false);
			higMemberViewOnly.setVisible(true);
		}

		// Returns Boolean.TRUE in both branches, whether or not a neighborhood exists.
		return Boolean.TRUE;
	}

	protected void postExecute(Object obj)
	{
		// Fits the viewport height to the loaded rows, the same sizing the add and remove actions
		// apply after they change the row count.
		tblNeighbors.setPreferredScrollableViewportSize(
			new Dimension(
				(int) tblNeighbors.getPreferredScrollableViewportSize().getWidth(), 
				tblNeighbors.getRowCount() * tblNeighbors.getRowHeight()));

		super.postExecute(obj);
	}
}
