/*
 * Shows a modal dialog listing every application template in a two-column table of name and value,
 * sorted by name ignoring case, with buttons to add, edit and remove one. Each show() reloads the
 * list from the application access layer through initData, and initData runs again after every
 * successful add, edit or delete so the table matches what was stored. Add, Edit and Remove reach
 * their handlers through actionPerformed by action command, while Close is driven by its own
 * HideAction. The inner model's list is shared state: table row indexes are used directly as list
 * indexes, and the selection listener enables Edit and Remove only while a row is selected.
 */
package com.cydavik.cc.ui.panes.setup.applications;

import com.cydavik.cc.bl.objects.persistable.application.ApplicationTemplate;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.component.CCTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog containing application templates, can add, update, and remove.
 * @see ApplicationTemplatesTableModel
 * @see AddApplicationTemplateDialog
 * @see EditApplicationTemplateDialog
 */
@SuppressWarnings("serial")
public class ApplicationTemplatesDialog extends CCDialog implements ActionListener
{
	// Private Constants -----------------------------------------------------------------
	
	/**
	 * Action command for Add button.
	 */
	private static final String CMD_ADD = "CMD_ADD";
	
	/**
	 * Action command for Edit button.
	 */
	private static final String CMD_EDIT = "CMD_EDIT";
	
	/**
	 * Action command for Remove button.
	 */
	private static final String CMD_REMOVE = "CMD_REMOVE";

	/**
	 * Action command for Close button.
	 */
	private static final String CMD_CLOSE = "CMD_CLOSE";

	
	// Private Elements -----------------------------------------------------------------
	
	private JButton		btnAdd;
	private JButton		btnEdit;
	private JButton		btnRemove;
	private JButton		btnClose;
	private JTable      tblTemplates;
	
	/**
	 * Backing model; its appTemplates list is the one store read by the table, by getTemplates and
	 * by the edit and remove handlers.
	 */
	private ApplicationTemplatesTableModel tblModel;
	
	// Constructor -----------------------------------------------------------------------

	/**
	 * Constructs a new instance with the given initialization context.
	 * 
	 * @param ctx the initialization context specific to this dialog.
	 * @throws HeadlessException if GraphicsEnvironment.isHeadless() returns true.
	 */
	public ApplicationTemplatesDialog(CCContext ctx) throws HeadlessException
	{
		super(ctx);		
		((JComponent)getContentPane()).putClientProperty( "help_page", "applicationTemplate.html" );
	}

	// Protected Methods --------------------------------------------------------------
		
	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.utils.component.CCDialog#initComponents()
	 */
	protected void initComponents()
	{
		// Set dialog titles.
		setModal(true);
		// The dialog was just made modal, so super.show() in show() blocks its caller until the
		// dialog is hidden.
		setTitle(resource.getString("tlt_application_template"));
		
		// Put all the GUI components in the dialog.
		getContentPane().setLayout(new GridBagLayout());
		
		// Templates table.
		tblModel = new ApplicationTemplatesTableModel();
		tblTemplates = new CCTable(tblModel);
		// Single selection means getSelectedRow is the only row the edit and remove handlers need
		// to consider.
		tblTemplates.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		// This listener is what turns Edit and Remove on and off; without it they would stay
		// disabled after initComponents.
		tblTemplates.getSelectionModel().addListSelectionListener(new DefaultsListSelectionListener());
		tblTemplates.putClientProperty( "help_page", "applicationTemplate.html#templates" );
		
		JScrollPane jspTblTemplates = new JScrollPane(tblTemplates);
		jspTblTemplates.setPreferredSize(new Dimension(100, 100));

        // The table spans four grid rows in column 0 and takes all spare space through weights of
        // 1.0, while the buttons sit one per row in column 1 at their natural size.
        getContentPane().add(
                jspTblTemplates,
                new GridBagConstraints(0, 0, 1, 4, 1.0, 1.0, 
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                        new Insets(2, 2, 2, 2), 0, 0));

        // Add button
		btnAdd = new JButton(resource.getString("btn_add"));
		btnAdd.putClientProperty( "help_page", "applicationTemplate.html#addButton" );
		btnAdd.setActionCommand(CMD_ADD);
		btnAdd.addActionListener(this);
		getContentPane().add(
		        btnAdd,
		        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
		                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
		                new Insets(2, 2, 2, 2), 0, 0));

		// Edit button
		btnEdit = new JButton(resource.getString("btn_edit"));
		btnEdit.putClientProperty( "help_page", "applicationTemplate.html#editButton" );
		btnEdit.setActionCommand(CMD_EDIT);
		btnEdit.addActionListener(this);
		getContentPane().add(
		        btnEdit,
		        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
		                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
		                new Insets(2, 2, 2, 2), 0, 0));
		// Edit starts disabled because there is no selection yet; the selection listener enables
		// it later.
		btnEdit.setEnabled(false);

		// Remove button
		btnRemove = new JButton(resource.getString("btn_remove"));
		btnRemove.putClientProperty( "help_page", "applicationTemplate.html#removeButton" );
		btnRemove.setActionCommand(CMD_REMOVE);
		btnRemove.addActionListener(this);
		getContentPane().add(
		        btnRemove,
		        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, 
		                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
		                new Insets(2, 2, 2, 2), 0, 0));
		btnRemove.setEnabled(false);

		// Close button
		btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
		// Close gets no action command and no listener from this dialog, so actionPerformed never
		// sees it; the HideAction built with this dialog handles the click.
		btnClose.putClientProperty( "help_page", "applicationTemplate.html#closeButton" );
		// Anchored SOUTH instead of CENTER, so any spare height in its cell lands above the
		// button.
		getContentPane().add(
		        btnClose,
		        new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, 
		                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, 
		                new Insets(2, 2, 2, 2), 0, 0));
		
		// Pack and center the dialog.
		pack();
		centerDialog(500, 500);
	}

	// Public Methods --------------------------------------------------------------------
	
	/**
	 * Shows the dialog
	 */
	public void show() {
		// Reloading before showing makes each opening reflect the templates currently stored, not
		// the list left from the last time.
		initData();
		// set focus on the Close button
		btnClose.requestFocus();
		// Returns only once the modal dialog has been hidden.
		super.show();
	}
	
	private void initData() {
		// The result is cast to List and sorted in place below, so the access layer must return a
		// List or the cast fails.
		Collection coll = ctx.getAccess().getApplicationAccess().getAllApplicationTemplates();		
		// Selection is cleared before the list is replaced so no old row index points into the new
		// data; the resulting selection event also disables Edit and Remove.
		tblTemplates.clearSelection();		
		tblModel.appTemplates.clear();
		// Case-insensitive order by template name, e.g. "alpha", "Beta", "gamma"; a plain
		// compareTo would put "Beta" first because uppercase letters sort before lowercase.
		Collections.sort((List)coll, new Comparator() {
			public int compare( Object obj1, Object obj2 ) {
				ApplicationTemplate template1 = (ApplicationTemplate)obj1;
				ApplicationTemplate template2 = (ApplicationTemplate)obj2;
				return template1.getTemplateName().compareToIgnoreCase( template2.getTemplateName() );
			}
		});
		tblModel.appTemplates.addAll( coll );
		// Tells the table to re-read every row and repaint after the list was refilled.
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
		
		// Any other command is ignored, so an unknown one does nothing.
		if (cmd.equals(CMD_ADD)) {
			addApplicationTemplate();
		} else if (cmd.equals(CMD_EDIT)) {
			editApplicationTemplate();
		} else if (cmd.equals(CMD_REMOVE)) {
			deleteApplicationTemplate();
		}
	}

	// Public Getters and Setters -------------------------------------------------------
	/**
	 * Returns the list of application templates.
	 * 
	 * @return list of application templates.
	 */
	public Collection getTemplates() {
		// Returns the model's own list, not a copy; changes made by a caller show in the table and
		// are replaced on the next initData.
		return tblModel.appTemplates;
	}
	
	// Private Methods -------------------------------------------------------------------
	private void addApplicationTemplate() {
		AddApplicationTemplateDialog dlg = new AddApplicationTemplateDialog( ctx );
		dlg.show();
		// Cancelled or closed without OK: nothing is saved or logged.
		if( !dlg.isOk() ) {
			return;
		}
		ApplicationTemplate addTemplate = dlg.getCreatedTemplate();
		// On success the new name is logged, the table reloaded so the template appears at its
		// sorted position, and a confirmation shown; on failure the access layer's last error text
		// is shown and the table stays as it was.
		if( ctx.getAccess().getApplicationAccess().addApplicationTemplate( addTemplate ) ) {
			ctx.getLog().logExec( "logx_add_application_template", new Object[] { addTemplate.getTemplateName() } );
			initData();		
			JOptionPane.showMessageDialog( ctx.getOptionComponent(),
					resource.getString( "msg_add_application_template_ok" ),
					resource.getString( "msg_info" ), JOptionPane.INFORMATION_MESSAGE );
		} else {
			JOptionPane.showMessageDialog( ctx.getOptionComponent(), ctx.getAccess().getLastErrorMessage(),
					resource.getString( "msg_error" ), JOptionPane.ERROR_MESSAGE );
		}		
	}
	
	private void editApplicationTemplate() {
		// No sorter wraps this table, so the selected view row is also the index into
		// appTemplates; -1 means nothing is selected.
		int row = tblTemplates.getSelectedRow();
		if ( row == -1 ) {
			return;
		}
		ApplicationTemplate templateToEdit = (ApplicationTemplate) tblModel.appTemplates.get( row );
		EditApplicationTemplateDialog dlg = new EditApplicationTemplateDialog( ctx, templateToEdit );
		dlg.show();
		if (!dlg.isOk()) {
			return;
		}
		
		ApplicationTemplate editTemplate = dlg.getCreatedTemplate();
		if( ctx.getAccess().getApplicationAccess().updateApplicationTemplate( editTemplate ) ) {
			// Logs the old name taken before the edit and the new one from the dialog, so a rename
			// records both.
			ctx.getLog().logExec( "logx_update_application_template", new Object[] { templateToEdit.getTemplateName(),
				editTemplate.getTemplateName() } );
			// Reload after saving so a changed name moves to its new sorted position.
			initData();		
			JOptionPane.showMessageDialog( ctx.getOptionComponent(),
					resource.getString( "msg_update_application_template_ok" ),
					resource.getString( "msg_info" ), JOptionPane.INFORMATION_MESSAGE );
		} else {
			JOptionPane.showMessageDialog( ctx.getOptionComponent(), ctx.getAccess().getLastErrorMessage(),
					resource.getString( "msg_error" ), JOptionPane.ERROR_MESSAGE );
		}				
	}
	
	private void deleteApplicationTemplate() {
		int row = tblTemplates.getSelectedRow();
		if( row == -1 ) {
			return;
		}
		ApplicationTemplate templateToRemove = (ApplicationTemplate) tblModel.appTemplates.get( row );
		// The confirmation names the template; any answer but Yes, including closing the prompt,
		// cancels the delete.
		int option = JOptionPane.showConfirmDialog( ctx.getOptionComponent(),
				resource.getMessage( "msg_delete_application_template_cont", new Object[] { templateToRemove.getTemplateName() } ),
				resource.getString( "msg_delete_application_template" ), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );
		if( option != JOptionPane.YES_OPTION ) {
			return;
		}
		if( ctx.getAccess().getApplicationAccess().deleteApplicationTemplate( templateToRemove ) ) {
			ctx.getLog().logExec( "logx_delete_application_template", new Object[] { templateToRemove.getTemplateName() } );		
			initData();
			JOptionPane.showMessageDialog( ctx.getOptionComponent(),
					resource.getString( "msg_delete_application_template_ok" ),
					resource.getString( "msg_info" ), JOptionPane.INFORMATION_MESSAGE );
		} else {
			// A failed delete shows the shared server error message, unlike add and edit, which
			// show the access layer's last error text.
			GUIUtils.showServerErrorMessage( ctx );
		}		
	}
	
// Private Classes ------------------------------------------------------------------
	
	private class ApplicationTemplatesTableModel extends AbstractTableModel {		
		/**
		 * Rows in table order; initData clears and refills it in place rather than replacing the
		 * list object.
		 */
		private List appTemplates = new ArrayList();

		public ApplicationTemplatesTableModel() {
			super();				
		}

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			if( appTemplates == null ) {
				return 0;
			}
			return appTemplates.size();
		}

		/**
		 * Column 0 is the template name and column 1 its value; rowIndex indexes appTemplates
		 * directly.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			ApplicationTemplate appTemplate = (ApplicationTemplate) appTemplates.get( rowIndex );	
			switch( columnIndex ) {
			case 0:
				return appTemplate.getTemplateName();
			case 1:
				return appTemplate.getTemplateValue();
			default:
				return null;
			}
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		public String getColumnName( int col )
		{
			switch (col) {
			case 0:
				return resource.getString("th_application_template_name");
			case 1:
				return resource.getString("th_application_template_value");
			default:
				return null;
			}
		}
	}

	/**
	 * Enables or disables the Edit and Remove buttons according to the selection of the table.
	 */
	public class DefaultsListSelectionListener implements ListSelectionListener
	{
		/* (non-Javadoc)
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent lse)
		{
			// Runs on every selection change, including the clearSelection in initData, so both
			// buttons are off whenever no row is selected.
			boolean enable = tblTemplates.getSelectedRowCount() != 0;
			btnEdit.setEnabled( enable );
			btnRemove.setEnabled(enable);
		}
	}	

}
