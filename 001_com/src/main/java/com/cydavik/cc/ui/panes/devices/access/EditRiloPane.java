/*
 * Loads and edits an existing Rilo appliance: a form with name, read-only IP and description
 * fields, three device tabs (associations, location and contacts, notes) and OK/Cancel buttons.
 * Loading runs in three steps: preExecute reads the appliance from the "cp_device" client
 * property, execute fetches backend data into PaneData and loads each tab, and postExecute fills
 * the fields and header. The OK action validates the inputs, saves a modified copy of the shared
 * appliance together with the association table's elements, and on success copies the saved values
 * back into that appliance. A mouse listener on the tabbed pane reloads a tab's data when it is
 * clicked, keeping the pane's saved state clean if nothing had been edited.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.Rilo;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

/**
 * Allows editing of existing Rilo device
 *
 */
public class EditRiloPane extends CCActionPane {
	final static long serialVersionUID = 0L;
	
	private JButton btnEditDevice,
				btnCancel;
    private JLabel lblDevIP;
    private LimitedLengthTextField tfDevIP;

    private JLabel lblDevName;
    private LimitedLengthTextField tfDevName;

    private JLabel lblDescription;
    private LimitedLengthTextArea tfDescription;
	
	/**
	 * Set only in preExecute and read by execute, postExecute and the OK action; after a
	 * successful save it takes the saved values, so later reads see the edited device.
	 */
	private Appliance appliance;
	
	private JTabbedPane jtpDeviceTabs;
	
	private DevicePaneAssociationsTab associationsTab;
	private DevicePaneLocationContactsTab locationContactsTab;
	private DevicePaneNotesTab notesTab;
	
	/**
	 * Column "Apply To All Node" from the Association table
	 */
	private TableColumn columnApplyToNodes;

	public EditRiloPane( CCContext ctx ) {
		super( ctx );
        // Each child component sets its own anchor into the same help page, so help can point at
        // the exact field.
        this.putClientProperty("help_page","editDevice.html");
    }

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.CCAbstractPane#initComponents()
	 */
	@Override
	public void initComponents() {
        // GridBag row counter; each of the six label and field adds uses line++, so they fill rows
        // 1 to 6 and the counter ends at 7, where the tabs are placed explicitly, with the buttons
        // on row 8.
        int line = 1;

        lblDevName = new JLabel(resource.getString("fld_device_name"));
        this.add(lblDevName, new GridBagConstraints( 0, line++, 1, 1, 0, 0, 
        		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 2, 2, 0 ), 0, 0 ) );

        // The limit of 31 matches validate, which rejects names whose length is not lesser than
        // 32.
        tfDevName = new LimitedLengthTextField( 31 );
        tfDevName.putClientProperty("help_page","editDevice.html#deviceName");
        tfDevName.setColumns(31);
        // Pinning the minimum size to the preferred size stops GridBagLayout from shrinking the
        // field to nothing when the pane is narrower than its preferred width.
        tfDevName.setMinimumSize(tfDevName.getPreferredSize());
        // Spans both grid columns but with fill NONE, so the field keeps its 31-column width
        // instead of stretching.
        this.add(tfDevName, new GridBagConstraints( 0, line++, 2, 1, 1.0, 0, 
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 2, 5, 4 ), 0, 0 ) );

        lblDevIP = new JLabel(resource.getString("fld_device_ip"));
        this.add(lblDevIP, new GridBagConstraints( 0, line++, 1, 1, 0, 0, 
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 2, 2, 0 ), 0, 0 ) );

        tfDevIP = new LimitedLengthTextField( 255 );
        tfDevIP.setEditable(false);
        tfDevIP.putClientProperty("help_page","editDevice.html#deviceIP");
        tfDevIP.setColumns(24);
        tfDevIP.setMinimumSize(tfDevIP.getPreferredSize());
        
        // deviceIP is read-only since the rilo has its own IP.
        this.add(tfDevIP, new GridBagConstraints( 0, line++, 1, 1, 1.0, 0, 
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 2, 2, 4 ), 0, 0 ) );

        lblDescription = new JLabel(resource.getString("fld_description"));
        this.add(lblDescription, new GridBagConstraints( 0, line++, 1, 1, 0, 0, 
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 2, 2, 0 ), 0, 0 ) );
        
        tfDescription = new LimitedLengthTextArea( 160 );
		// Line wrap lets long descriptions wrap within the three visible rows instead of widening
		// the area.
		tfDescription.setLineWrap(true);
        tfDescription.putClientProperty("help_page","editDevice.html#description");
        tfDescription.setRows(3);
        tfDescription.setMinimumSize(tfDescription.getPreferredSize());
        this.add(tfDescription, new GridBagConstraints( 0, line++, 2, 1, 1.0, 0, 
        		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        		
		this.associationsTab = new DevicePaneAssociationsTab(ctx, false);
		this.locationContactsTab = new DevicePaneLocationContactsTab(ctx, false);
		this.notesTab = new DevicePaneNotesTab(ctx, false, getValidatorController());

		// The same listener instance keeps per-tab load flags, so it must be created once and
		// shared by the tabbed pane.
		DevicePaneTabListener devicePaneTabListener = new DevicePaneTabListener();
		
		// JTable.getColumn looks the column up by its header identifier and throws
		// IllegalArgumentException if no column carries the localized "th_apply_to_node" text.
		this.columnApplyToNodes = this.associationsTab.getTableAssiciations().getColumn(this.resource.getString("th_apply_to_node"));
		
		this.jtpDeviceTabs = new JTabbedPane();
		this.jtpDeviceTabs.addTab(resource.getString("tab_associations"), this.associationsTab);
		this.jtpDeviceTabs.addTab(resource.getString("tab_location_contacts"), this.locationContactsTab);
		this.jtpDeviceTabs.addTab(resource.getString("tab_notes"), this.notesTab);
		this.jtpDeviceTabs.addMouseListener(devicePaneTabListener);
		
		// weighty 1 with fill BOTH gives the tabs all extra vertical space, while the form rows
		// above keep their preferred heights.
		this.add(this.jtpDeviceTabs, new GridBagConstraints( 0, 7, 2, 1, 1.0, 1, 
        		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 2, 0, 2, 0), 0, 0 ) );

        this.btnEditDevice = new JButton( new EditDeviceHeavyAction() );
        this.btnEditDevice.putClientProperty("help_page","editDevice.html#okButton");
        this.setEnterButton(this.btnEditDevice);
        
        this.btnCancel = new JButton( new HideAction( this, resource.getString("btn_cancel") ));
        this.btnCancel.putClientProperty("help_page","editDevice.html#cancelButton");
        this.setEscapeButton(this.btnCancel);
        
        // The buttons sit at row 8, directly below the tabs at row 7, aligned to the east.
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{this.btnEditDevice, this.btnCancel}, false);
        this.add(pnlButtons, new GridBagConstraints(0, 8, 2, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 4, 2), 0, 0));
        
        // marks the ok button as a component with GUI managed state
        this.btnEditDevice.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.CCAbstractPane#getTitle()
	 */
	@Override
	public String getTitle() {
		return this.resource.getString("main_device_profile");
	}
	
	/**
	 * Two columns match the gridwidth of 2 used by the widest components.
	 */
	public int getColumnsCount() {
		return 2;
	}

	/**
	 * Simple data structure to store the data
	 * retrieved in execute() method
	 */
	private static class PaneData {
		/**
		 * Carries the backend results from execute to postExecute; postExecute reads appType for
		 * the header title.
		 */
		private ApplianceType appType;
		private Map mapCategoryToElements;
		private Collection appElements;
		private Collection appDefaultElements;
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.CCActionPane#preExecute()
	 */
	@Override
	protected void preExecute() {
		super.preExecute();	
		// Callers must set "cp_device" before the pane runs; if it is absent, appliance is null
		// and execute fails on its first dereference.
		this.appliance = (Appliance )getClientProperty( "cp_device" );
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.CCActionPane#execute()
	 */
	@Override
	protected Object execute()
	{
		PaneData pdata = new PaneData();
		pdata.appType = access.getApplianceAccess().getApplianceType(this.appliance.getApplianceTypeKey());
		pdata.mapCategoryToElements = new HashMap();
		// The loop makes one element query per category, so five categories cost six backend calls
		// in all, including this one.
		Collection categories = access.getCategoryAccess().findAllCategories(Boolean.TRUE, null);
		Iterator ite = categories.iterator();
		while( ite.hasNext() )
		{
			Category categ = (Category )ite.next();
			Collection elements = access.getCategoryAccess().findElementsForCategory((CategoryPK) categ.getPrimaryKey());
			
			pdata.mapCategoryToElements.put(categ, elements);
		}
		pdata.appElements = access.getApplianceAccess().getAllApplianceElements((AppliancePK) appliance.getPrimaryKey());
		pdata.appDefaultElements = access.getApplianceAccess().getDefaultApplianceElements((AppliancePK) appliance.getPrimaryKey());
		
		// The tabs need the appliance before their execute calls, which load data for it.
		this.associationsTab.setAppliance(this.appliance);
		this.locationContactsTab.setAppliance(this.appliance);
		this.notesTab.setAppliance(this.appliance);

		// All three tabs load inside this background step, so their data is ready when postExecute
		// shows the panel.
		this.associationsTab.execute();
		this.locationContactsTab.execute();
		this.notesTab.execute();
		return pdata;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.CCActionPane#postExecute(java.lang.Object)
	 */
	@Override
	protected void postExecute(Object obj) {
		// If obj is not PaneData, the fields keep their previous contents, but the panel is still
		// marked to be shown.
		if ( obj instanceof PaneData )
		{
			PaneData pdata = (PaneData )obj;
			this.header.setTitle(getTitle() + " " + pdata.appType.getName());
			// The cast assumes the appliance is a Rilo; any other Appliance subclass throws
			// ClassCastException here.
			this.tfDevIP.setText(
		            ((Rilo)this.appliance).getIpAddress());
			this.tfDevName.setText( this.appliance.getName() );
	        
	        this.tfDescription.setText(this.appliance.getDescription());
		}
		this.shouldShowPanel = true;
		
		super.postExecute(obj);
		
		// Registered after super.postExecute, so the history entry is added once the pane has been
		// shown.
		ctx.getMainPane().setHistoryForLastSelectedPane( this, this.getTitle(), new Integer(4) );
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.CCActionPane#getStatusMessage()
	 */
	@Override
	protected String getStatusMessage() {
		return resource.getString( "stm_load_pane" );
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.CCActionPane#hidePaneDelegated()
	 */
	@Override
	public void hidePaneDelegated() 
	{
		// An in-progress cell edit is cancelled, not committed, so a half-typed association value
		// is discarded when the pane is hidden.
		if ( this.associationsTab.getTableAssiciations().isEditing() )
		{
			this.associationsTab.getTableAssiciations().getCellEditor().cancelCellEditing();
		}
		this.associationsTab.getTableAssiciations().clearSelection();
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.CCActionPane#grabFocusDelegated()
	 */
	@Override
	public void grabFocusDelegated() {
		tfDevName.grabFocus();
	}
	
	/**
	 * Handles the "Edit" operation
	 * 
	 */
	private class EditDeviceHeavyAction extends CCProgressAction implements Validator {
		static final long serialVersionUID = 0L;
		
		public EditDeviceHeavyAction()
		{
			super( EditRiloPane.this.ctx, EditRiloPane.this.resource.getString("btn_ok") );
		}
		
		/* (non-Javadoc)
		 * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#getStatusMessage()
		 */
		@Override
		protected String getStatusMessage() {
			return EditRiloPane.this.resource.getString( "stm_edit_device" );
		}
		
		/* (non-Javadoc)
		 * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#execute()
		 */
		@Override
		protected Object execute()
		{
			// A pending element cell edit is committed before the elements are read, so the typed
			// association value is saved. A category cell edit is cancelled, as committing it drops
			// the row's element.
			if ( EditRiloPane.this.associationsTab.getTableAssiciations().isEditing() )
			{
				// Converting to the model index keeps the category-column test correct even if the
				// user has reordered the table's columns.
				if ( EditRiloPane.this.associationsTab.getTableAssiciations().convertColumnIndexToModel(
						EditRiloPane.this.associationsTab.getTableAssiciations().getEditingColumn() ) == 0 )
					EditRiloPane.this.associationsTab.getTableAssiciations().getCellEditor().cancelCellEditing();
				else
					EditRiloPane.this.associationsTab.getTableAssiciations().getCellEditor().stopCellEditing();
			}
			
			Appliance toSave = null;
			try {
				// The copy keeps the shared appliance untouched until the backend confirms the
				// save; if the runtime class can't be instantiated reflectively, the action
				// returns null without saving.
				toSave = (Appliance) appliance.getClass().newInstance();
			} catch (Exception exc) {
				return null;
			}
			// All values are copied first, so only name, description and the copy-location flag
			// differ from the loaded appliance.
			toSave.copyValuesFrom(appliance, appliance.getCopyNullValues());
			toSave.setName(tfDevName.getText());
			toSave.setDescription(tfDescription.getText());
			toSave.setCopyLocationAndContacts(locationContactsTab.isCopyLocationAndContacts());
			// When storing in backend, retrieve all the values (selected and checked)
			Collection [] allElements = associationsTab.getTableAssiciations().getElements();
			// Index 0 holds every element in the table and index 1 holds the checked ones; both go
			// to the backend in one call.
			Collection elements = allElements[0];
			Collection checkedElements = allElements[1];
			// The result is toSave on success and Boolean.FALSE on failure, and the shared
			// appliance is changed only on success.
			boolean succ = access.getApplianceAccess().editAppliance(toSave, elements, checkedElements, locationContactsTab.getDetails());
			if (succ) {
	            ctx.getLog().logExec( "logx_update_device", new Object[] {
	            							toSave.getName() } );
	            
	            // propagate changes from modified appliances
	            appliance.copyValuesFrom(toSave, toSave.getCopyNullValues());
	            ctx.getStatusPane().setStatus(resource.getString("ssm_device") + " "+ appliance.getName(),		                
	                    resource.getString("ssm_edit_appliance"));
	            ctx.getStatusPane().showPane();
				return toSave;
			}
			return Boolean.FALSE;
		}


		/* (non-Javadoc)
		 * @see com.cydavik.cc.ui.utils.validation.Validator#validate()
		 */
		@Override
		public String validate() 
		{
			// Checks run in a fixed order and the first failure's message is returned, so a name
			// that is both too long and badly formed reports only the length message; null means
			// every check passed.
			String deviceName = tfDevName.getText();
	        String deviceDescription = tfDescription.getText();
			if( ValidationUtils.checkEmptyString(deviceName) )
				return resource.getString("hdr_edit_appliance_name_miss");
			else if( ! ValidationUtils.isLengthLesserThan(deviceName, 32) )
				return resource.getString("hdr_edit_appliance_name_long");
			else if( ! ValidationUtils.validateDeviceName(deviceName) )
				return resource.getString("hdr_edit_appliance_name_wrong");
			else if ( ! ValidationUtils.isLengthLesserThan(deviceDescription, 250))
				return resource.getString("hdr_add_appliance_description_long");
			return null;
		}

		/* (non-Javadoc)
		 * @see com.cydavik.cc.ui.utils.validation.Validator#shouldDisplayMessage()
		 */
		@Override
		public boolean shouldDisplayMessage() {
			return true;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.CCActionPane#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed( ActionEvent ae )
	{
		ctx.getOptionComponent().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		ctx.getOptionComponent().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
	}
	
	@Override
	public String getInvitationMessage() {
		return resource.getString("hdr_edit_appliance");
	}
    
    /**
	 * 
     * Listener for the tabbed pane holding the device tabs.
     * 
     * The purpose is to refresh data into the newly selected tab.
	 * 
	 */
	private class DevicePaneTabListener extends MouseAdapter implements ChangeListener {
		
		/**
		 * Maps each tab title to a first-load flag; all three start true, so the first selection
		 * of a tab always loads it, after which it reloads only when reloadData() returns true.
		 */
		private Map mapTabToState = new HashMap();
		/**
		 * Set when a selection change has been handled, so the mouse release from the same click
		 * does not load the tab a second time.
		 */
		private boolean stateChangedFired;
		
		/**
		 * Creates a new instance of DevicePaneTabListener
		 */
		public DevicePaneTabListener() {
			this.mapTabToState.put(
					DevicePaneTab.ASSOCIATIONS_TAB,
					new Boolean(true));
			this.mapTabToState.put(
					DevicePaneTab.LOCATION_AND_CONTACTS_TAB,
					new Boolean(true));
			this.mapTabToState.put(
					DevicePaneTab.NOTES_TAB,
					new Boolean(true));
		}

		/* (non-Javadoc)
		 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
		 */
		@Override
		public void stateChanged(ChangeEvent e) {
			Object o  = ((JTabbedPane)e.getSource()).getSelectedComponent();
			if ( o instanceof DevicePaneTab )
			{
				DevicePaneTab selectedTab = (DevicePaneTab )o;
				this.stateChangedFired = true;
				// Boolean.TRUE.equals treats a missing title as false, and the short-circuit means
				// reloadData() is not consulted on a tab's first load.
				if ( Boolean.TRUE.equals(mapTabToState.get(selectedTab.getTabTitle())) ||
						selectedTab.reloadData() ) { 
					update(selectedTab);
					this.mapTabToState.put(selectedTab.getTabTitle(), Boolean.FALSE);
				}
			}
		}
		
		/**
		 * Reloads the selected tab on click, unless a tab change was just handled
		 * 
		 * @param e
		 */
		@Override
		public void mouseReleased(MouseEvent e) {
			Object o  = ((JTabbedPane)e.getSource()).getSelectedComponent();
			if ( o instanceof DevicePaneTab ) {
				DevicePaneTab selectedTab = (DevicePaneTab )o;
				// The flag is cleared here, so only the first release after a handled selection
				// change is skipped.
				if (this.stateChangedFired) {
					this.stateChangedFired = false;
					return;
				}
				if (selectedTab.reloadData()) {
					update(selectedTab);
				}
			}
		}
		
		private void update( DevicePaneTab selectedTab ) {
			// If there are no modifications made to the pane, then we need to retain 
			// the state, because reloading the data makes the state dirty
			
			try {
				// The dirty flag is read before invokeAction, because the reload itself marks the
				// state dirty; saveState afterwards runs only when the user had no pending edits.
				boolean isSaveRequired = getStateControler().isSaveRequired();
				ctx.getOptionComponent().setCursor(new java.awt.Cursor(Cursor.WAIT_CURSOR));
				
				selectedTab.invokeAction();
				
				if ( !isSaveRequired ) {
					getStateControler().saveState();
				}
			} finally {
				// Runs in finally, so the default cursor comes back even if invokeAction throws.
				ctx.getOptionComponent().setCursor(new java.awt.Cursor(Cursor.DEFAULT_CURSOR));
			}
			
		}		
	}
}
