package com.cydavik.cc.ui.panes.setup.security.ad;

import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.usergroups.UserGroupPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.renderers.CheckBoxTableCellRenderer;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Dialog that lets the user tick Active Directory user groups and push the ticked set to one
 * JaasPolicyModule. setData must be called before the synchronize button is pressed, since execute
 * dereferences module.
 */
public class AdSynchronizaUserGroupsDialog extends CCDialog implements ActionListener {
	
	private static final String CMD_CANCEL = "CMD_CANCEL";
	private static final String CMD_SYNCH = "CMD_SYNCH";	
	
	/**
	 * Table model responsible for the group synchronization dialog.
	 */
	private GroupAdSynchTableModel synchTableModel;
	
	/**
	 * An instace of JTable component.
	 */
	private JTable tblUserGroups;	

	/**
	 * An instance of List that contains List objects which are groups that are already synchronized.
	 */
	private List associatedGroupsWrapper;
	
	/**
	 * An instance of List that contains List objects which are the groups that should be 
	 * synchronized with the JaasPolicyModule.
	 */
	private List actualGroups;
	
	/**
	 * An instance of JaasPolicyModule.
	 */
	private JaasPolicyModule module;
	
    private JButton btnSynch;

    private JButton btnCancel;
    
    private JButton btnSelectAll;

    private JButton btnDeselectAll;
    	
	/**
	 * Constructs an instace of AdSynchronizaUserGroupsDialog 
	 * @param ctx The application context.
	 * @throws HeadlessException
	 */
	public AdSynchronizaUserGroupsDialog(CCContext ctx) throws HeadlessException {
		super(ctx);
	}

	/**
	 * Constructs an instace of AdSynchronizaUserGroupsDialog 
	 * @param ctx The application context.
	 * @param title The title of the dialog.
	 * @throws HeadlessException
	 */
	public AdSynchronizaUserGroupsDialog(CCContext ctx, String title) throws HeadlessException {
		super(ctx, title);
	}

	/**
	 * Constructs an instace of AdSynchronizaUserGroupsDialog 
	 * @param ctx The application context.
	 * @param parent The parent component which acts as an owner of this dialog.
	 * @param title The title of the dialog.
	 * @throws HeadlessException
	 */
	public AdSynchronizaUserGroupsDialog(CCContext ctx, Component parent, String title) throws HeadlessException {
		super(ctx, parent, title);
	}

	protected void initComponents() {
    	this.getMainPanel().setLayout(new GridBagLayout());

        // The validator is set up before any button exists, so it is in place when the synchronize
        // action, itself a Validator, is created.
        initValidator();
        
        btnSelectAll = new JButton(new SelectAllAction());
        btnSelectAll.putClientProperty("help_page", "activeDirectoryModule.html#selectAll");
        btnSelectAll.setText(this.resource.getString("btn_select_all"));
        
        btnDeselectAll = new JButton(new DeselectAllAction());
        btnDeselectAll.putClientProperty("help_page", "activeDirectoryModule.html#deselectAll");
        btnDeselectAll.setText(this.resource.getString("btn_deselect_all"));        
        
        // The synchronize button runs a progress action. It also carries CMD_SYNCH and this dialog
        // as a listener, but actionPerformed here is empty, so only the progress action has any
        // effect.
        btnSynch = new JButton(new SynchSelectedGroupsHeavyAction(ctx));
        btnSynch.putClientProperty("help_page", "activeDirectoryModule.html#synchSelectedGroups");
        
        // Cancel only hides the dialog through HideAction. The data set by setData stays until
        // clearData or the next setData.
        btnCancel = new JButton(new HideAction(this, this.resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "activeDirectoryModule.html#cancel");
        
        btnSynch.setActionCommand(CMD_SYNCH);
        btnSynch.addActionListener(this);
        btnCancel.setActionCommand(CMD_CANCEL);
        btnCancel.addActionListener(this);
        
        JPanel pnlButtonsSel = 
        	GUIUtils.constructButtonsPane(new JButton[] { btnSelectAll, btnDeselectAll }, false);
        
        JPanel pnlButtons = 
        	GUIUtils.constructButtonsPane(new JButton[] { btnSynch, btnCancel }, false);
        
        synchTableModel = new GroupAdSynchTableModel(ctx);
        tblUserGroups = new JTable();
        tblUserGroups.putClientProperty("help_page", "activeDirectoryModule.html#userGroupsTable");
        tblUserGroups.setModel(synchTableModel);
        
        tblUserGroups.addFocusListener(new UserGroupPane.TableFocusAdaptes(tblUserGroups));
        
        JCheckBox chkHasItModule = new JCheckBox();
        GUIUtils.setIcons(ctx, chkHasItModule);
        // The editor checkbox takes the table background and stays opaque, so it looks the same as
        // the rendered, non-edited cells.
        chkHasItModule.setBackground(tblUserGroups.getBackground());
        chkHasItModule.setHorizontalAlignment(SwingConstants.CENTER);
        chkHasItModule.setOpaque(true);
		
        // Column 0 is the selection column. Its fixed 65 pixel width and checkbox editor assume
        // the model puts the boolean flag first.
        TableColumn tcJaasModule = tblUserGroups.getColumnModel().getColumn(0);
        tcJaasModule.setPreferredWidth(65);
        tcJaasModule.setMaxWidth(65);
        tcJaasModule.setCellEditor(new DefaultCellEditor(chkHasItModule));
        CheckBoxTableCellRenderer chkRenderer = new CheckBoxTableCellRenderer();
        chkRenderer.setIcon(ctx.getImageIcon("check1.gif"));
        chkRenderer.setSelectedIcon(ctx.getImageIcon("check2.gif"));
        tcJaasModule.setCellRenderer(chkRenderer);
        
    	JScrollPane jspUserGroupSynch = new JScrollPane(tblUserGroups);

    	JPanel pnlScrollPane = new JPanel(new GridBagLayout());
		pnlScrollPane.add(jspUserGroupSynch, new GridBagConstraints(0, 0, 2, 1,
				1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		pnlScrollPane.add(pnlButtonsSel, new GridBagConstraints(0, 1, 1, 1,
				1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		pnlScrollPane.add(pnlButtons, new GridBagConstraints(1, 1, 1, 1,
				1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        getMainPanel().add(pnlScrollPane, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));

		setModal(true);
        pack();        
        // The extra 40 pixels of height are passed only to the centering calculation, not to the
        // dialog size.
        centerDialog(getSize().width, getSize().height + 40);
    }

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
	}
	
	/**
	 * Cleans previous data from the dialog.
	 */
	public void clearData() {
		// Either list may still be null if setData was never called. Clearing them empties the
		// caller's own lists, because setData keeps the references it was given.
		if (associatedGroupsWrapper != null) {
			associatedGroupsWrapper.clear();
		}
		
		if (actualGroups != null) {
			actualGroups.clear();
		}
		
		module = null;			
	}
	
	/**
	 * Sets the specified data in the dialog.
	 * @param associatedGroupsWrapper List that contains objects which are groups that are already synchronized.
	 * @param actualGroups List thtat contains objects which are the group names that are to be synchronized.
	 * @param module Is the JaasPolicyModule with which the specified groups should be synchronized.
	 */
	public void setData(final List associatedGroupsWrapper, final List actualGroups, final JaasPolicyModule module) {
		this.associatedGroupsWrapper = associatedGroupsWrapper;
		this.actualGroups = actualGroups;
		this.module = module;
		
		this.doUpdate();
	}
	
	/**
	 * Housekeeping work for the synchronization...
	 */
	private void doUpdate() {
		// The model is cleared first so that associated groups from an earlier setData cannot stay
		// checked against the new group list.
		synchTableModel.clearData();
		synchTableModel.setAssociatedGroups(associatedGroupsWrapper);
		synchTableModel.setGroups(actualGroups);
		
		// One full data-change event after both setters makes the table redraw once with
		// consistent data.
		synchTableModel.fireTableDataChanged();
	}
	
	public String getInvitationMessage() {
		return this.resource.getString("msg_ad_synch_user_groups");
	}
	
    private class SelectAllAction extends AbstractAction {
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// The bulk select changes the model directly, so a data-change event has to follow or
			// the checkboxes would not repaint.
			synchTableModel.setAllSelected();
			synchTableModel.fireTableDataChanged();
		}
	}
	
    private class DeselectAllAction extends AbstractAction {
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Same as select all: without the event the table keeps showing the old ticks.
			synchTableModel.setAllDeselected();
			synchTableModel.fireTableDataChanged();
		}
	}
	
	private class SynchSelectedGroupsHeavyAction extends CCProgressAction 
		implements Validator {

		public SynchSelectedGroupsHeavyAction(CCContext ctx) {
			super(ctx, resource.getString("btn_ad_synchronize"));
		}

		/**
		 * Returns false, so the progress action is not asked to show its own message. Success is
		 * reported inside execute instead.
		 */
		public boolean shouldDisplayMessage() {
			return false;
		}

		/**
		 * A null result passes validation. An empty selection is still sent to the server.
		 */
		public String validate() {
			return null;
		}

		protected String getStatusMessage() {
			return resource.getString("msg_ad_groups_synching");
		}

		/**
		 * Only the rows ticked at the time of the press are sent. The server call replaces the
		 * module's group set with this collection.
		 */
		protected Object execute() {
			final Collection groups = synchTableModel.getSelectedGroups();
			
			final boolean succ = ctx.getAccess().getSecurityConfigurationAccess()
				.setUserGroupsForAAModule((JaasPolicyModulePK)module.getPrimaryKey(), groups);
			
			// The dialog closes only on success. On failure it stays open with the selection
			// intact, and the false result goes back to the progress action.
			if (succ) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
						.getString("msg_ad_groups_synch_successful"), resource
						.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
				
			    AdSynchronizaUserGroupsDialog.this.dispose();
			}
			
			return succ;
		}
	}
}
