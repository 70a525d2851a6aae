/*
 * Shows a modal dialog that lists every application type in a three-column table of name and two
 * flags, and lets the user delete the selected type after confirming. show() reloads the types
 * from the application access layer through initData, which runs again after a successful delete.
 * All buttons, Close included, reach their handlers through actionPerformed by action command. The
 * inner model's list is shared between the table and the delete handler, with table rows used
 * directly as list indexes, and the selection listener sets Update and Delete on or off from the
 * table selection.
 */
package com.cydavik.cc.ui.panes.setup.applications;

import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTypePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.renderers.CheckBoxTableCellRenderer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Dialog containing application types, can delete them.
 */
@SuppressWarnings("serial")
public class ApplicationTypesDialog extends CCDialog implements ActionListener
{
	// Private Constants -----------------------------------------------------------------
	
	/**
	 * Action command for Add Type button.
	 */
	private static final String CMD_ADD_TYPE = "CMD_ADD_TYPE";
	
	/**
	 * Action command for Update Type button.
	 */
	private static final String CMD_UPDATE_TYPE = "CMD_UPDATE_TYPE";
	
	/**
	 * Action command for Delete Type button.
	 */
	private static final String CMD_DELETE_TYPE = "CMD_DELETE_TYPE";

	/**
	 * Action command for Close button.
	 */
	private static final String CMD_CLOSE = "CMD_CLOSE";
	
	// Private Elements -----------------------------------------------------------------
	
	private JButton btnAddType;
	private JButton btnUpdateType;
	private JButton btnDeleteType;
	private JButton btnClose;

	/**
	 * Read-only table whose selection drives the Update and Delete buttons and the delete handler.
	 */
	private JTable tblApplicationTypes;
	
	/**
	 * Backing model; its lstTypes list is refilled by initData and read by the delete handler.
	 */
	private ApplicationTypesTableModel tblModel;
	
	// Constructor -----------------------------------------------------------------------

	/**
	 * Constructs a new instance with the given initialization context.
	 * 
	 * @param ctx the initialization context specific to this dialog.
	 * @throws HeadlessException if GraphicsEnvironment.isHeadless() returns true.
	 */
	public ApplicationTypesDialog(CCContext ctx) throws HeadlessException
	{
		super(ctx);		
	}

	// Protected Methods --------------------------------------------------------------
		
	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.utils.component.CCDialog#initComponents()
	 */
	protected void initComponents()
	{
		// Set dialog titles.
		setModal(true);
		// The dialog was just made modal, so super.show() in show() blocks until Close hides it.
		setTitle(resource.getString("tlt_application_types"));
		
		// Put all the GUI components in the dialog.
		getContentPane().setLayout(new GridBagLayout());
		
		tblModel = new ApplicationTypesTableModel();
		tblApplicationTypes = new CCTable(tblModel);
		tblApplicationTypes.putClientProperty( "help_page", "applicationTypes.html#table" );
		tblApplicationTypes.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		// Single selection keeps getSelectedRow the only row the delete handler has to consider,
		// and the listener keeps Update and Delete in step with it.
		tblApplicationTypes.getSelectionModel().addListSelectionListener(new TypesListSelectionListener());

		// Columns 1 and 2 return the managed and new-window flags from getValueAt, so each gets a
		// CheckBoxTableCellRenderer instead of the default text rendering.
		TableColumn columnManage = tblApplicationTypes.getColumnModel().getColumn(1);
        CheckBoxTableCellRenderer rendererManage = new CheckBoxTableCellRenderer();
        columnManage.setCellRenderer(rendererManage);
        
        // A separate renderer instance is created for the second flag column.
        TableColumn columnNewWindow = tblApplicationTypes.getColumnModel().getColumn(2);
        CheckBoxTableCellRenderer rendererNewWindow = new CheckBoxTableCellRenderer();
        columnNewWindow.setCellRenderer(rendererNewWindow);
		
		JScrollPane jspTblApplicationTypes = new JScrollPane(tblApplicationTypes);
		jspTblApplicationTypes.setPreferredSize(new Dimension(100, 100));
        // The table spans five grid rows in column 0 and takes all spare space; the buttons and a
        // filler take one row each in column 1.
        getContentPane().add(
                jspTblApplicationTypes,
                new GridBagConstraints(0, 0, 1, 5, 1.0, 1.0, 
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                        new Insets(2, 2, 2, 2), 0, 0));

        btnAddType = new JButton(resource.getString("btn_add"));
		btnAddType.putClientProperty( "help_page", "applicationTypes.html#buttonAdd" );
		btnAddType.setActionCommand(CMD_ADD_TYPE);
		btnAddType.addActionListener(this);
		getContentPane().add(
		        btnAddType,
		        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
		                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
		                new Insets(2, 2, 2, 2), 0, 0));
		btnUpdateType = new JButton(resource.getString("btn_update"));
		btnUpdateType.putClientProperty( "help_page", "applicationTypes.html#buttonUpdate" );
		btnUpdateType.setActionCommand(CMD_UPDATE_TYPE);
		btnUpdateType.addActionListener(this);
		getContentPane().add(
		        btnUpdateType,
		        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
		                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
		                new Insets(2, 2, 2, 2), 0, 0));
		btnDeleteType = new JButton(resource.getString("btn_delete"));
		btnDeleteType.putClientProperty( "help_page", "applicationTypes.html#buttonDelete" );
		btnDeleteType.setActionCommand(CMD_DELETE_TYPE);
		btnDeleteType.addActionListener(this);
		getContentPane().add(
		        btnDeleteType,
		        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, 
		                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
		                new Insets(2, 2, 2, 2), 0, 0));
		// Empty filler panel with vertical weight 1.0 in row 3 absorbs spare height, pushing Close
		// to the bottom of the button column.
		getContentPane().add(
				new JPanel(),
				new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, 
		                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, 
		                new Insets(2, 2, 2, 2), 0, 0));
		btnClose = new JButton(resource.getString("btn_close"));
		btnClose.putClientProperty( "help_page", "applicationTypes.html#buttonClose" );
		// Close has an action command here, so actionPerformed hides the dialog itself.
		btnClose.setActionCommand(CMD_CLOSE);
		btnClose.addActionListener(this);
		getContentPane().add(
		        btnClose,
		        new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, 
		                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
		                new Insets(2, 2, 2, 2), 0, 0));

		// Pack and center the dialog.
		pack();
		centerDialog(500, 300);
	}

	// Public Methods --------------------------------------------------------------------

	/**
	 * Shows the dialog
	 */
	public void show()
	{
		// Reloading before showing makes each opening reflect the types currently stored.
		initData();
		super.show();
	}

	/**
	 * Initializes the data.
	 */
	protected void initData()
	{
		// Any Collection works here since it is only copied with addAll; rows keep the order the
		// access layer returns, with no sorting.
		Collection coll = ctx.getAccess().getApplicationAccess().getAllApplicationTypes();
		
		// Initializes the table model.
		tblApplicationTypes.clearSelection();
		// Selection is cleared first so no old row index refers into the replaced list; the
		// selection event also updates the Update and Delete buttons.
		tblModel.lstTypes.clear();
		tblModel.lstTypes.addAll(coll);
		// Tells the table to re-read every row and repaint.
		tblModel.fireTableDataChanged();
	}
	
	/**
	 * Treat each button click.
	 * 
	 * @param ae an ActionEvent object describing the event source and type of action.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		String cmd = ae.getActionCommand();
		
		// Commands not matched below are ignored.
		if (cmd.equals(CMD_ADD_TYPE)) {
			addApplicationType();
		} else if (cmd.equals(CMD_UPDATE_TYPE)) {
			updateApplicationType();
		} else if (cmd.equals(CMD_DELETE_TYPE)) {
			deleteApplicationType();
		} else if (cmd.equals(CMD_CLOSE)) {
			// Close only hides the dialog; data reloads on the next show().
			hide();
		}
	}
	
	/**
	 * Handler for the Add Type button; does nothing.
	 */
	public void addApplicationType()
	{
	}
	
	/**
	 * Handler for the Update Type button; does nothing.
	 */
	public void updateApplicationType()
	{
	}

	/**
	 * Starts the delete type process.
	 */
	public void deleteApplicationType()
	{
		// -1 means no row is selected, in which case nothing happens.
		int selectedRow = tblApplicationTypes.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}
		
		// No sorter is attached, so the table row indexes lstTypes directly.
		ApplicationType selectedType = (ApplicationType) tblModel.lstTypes.get(selectedRow);
		
		//confirm action
		int opt = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
				resource.getMessage("msg_delete_application_type_cont", new Object[] { selectedType.getName() }),
				resource.getString("msg_delete_application_type"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
		// Any answer but Yes, including closing the prompt, leaves the type untouched.
		if (opt != JOptionPane.YES_OPTION) {
			return;
		}
		
		// Deletes by primary key, which is cast to ApplicationTypePK; on success the table is
		// reloaded and a confirmation shown, on failure the shared server error message.
		if (ctx.getAccess().getApplicationAccess().deleteApplicationType((ApplicationTypePK) selectedType.getPrimaryKey()))
		{
			initData();

			JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource.getString("msg_delete_application_type_ok"), resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
		} else {
			GUIUtils.showServerErrorMessage(ctx);
		}
	}

// Inner Classes --------------------------------------------------------------------
	
	/**
	 * Application Types table model.
	 */
	private class ApplicationTypesTableModel extends AbstractTableModel
	{
		private List lstTypes = new ArrayList();

		public ApplicationTypesTableModel()
		{
			super();				
		}

		public int getColumnCount()
		{
			return 3;
		}

		public int getRowCount()
		{
			if(lstTypes == null)
				return 0;
			
			return lstTypes.size();
		}

		public Object getValueAt(int row, int col)
		{
			ApplicationType type = (ApplicationType) lstTypes.get(row);
			
			switch (col)
			{
				case 0:
					return type.getName();
				case 1:
					// Both flags are returned as values for the check box renderers set on columns
					// 1 and 2.
					return type.getIsManagedByCC();
				case 2:
					return type.getIsNewWindow();
				default:
					return null;
			}
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		public String getColumnName( int col )
		{
			switch (col)
			{
				case 0:
					return resource.getString("th_application_type_name");
				case 1:
					return resource.getString("th_application_type_manage_cc");
				case 2:
					return resource.getString("th_application_type_new_window");
				default:
					return null;
			}
		}
		
		/**
		 * Every cell is read-only, whatever the arguments.
		 */
		public boolean isCellEditable(int col, int row)
		{
			return false;
		}
	}
	
	/**
	 * Enables or disables the Update and Delete Type buttons according to the selection.
	 */
	private class TypesListSelectionListener implements ListSelectionListener
	{
		/* (non-Javadoc)
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent lse)
		{
			// Both buttons are enabled only while a row is selected, including after the
			// clearSelection in initData.
			boolean enable = tblApplicationTypes.getSelectedRowCount() != 0;
			btnUpdateType.setEnabled(enable);
			btnDeleteType.setEnabled(enable);
		}
	}
}
