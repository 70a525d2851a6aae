/*
 * Lets the logged-in user pick, create, rename, delete, fill, save, apply and mark as default the
 * custom views that filter a tree by categories or by groups; the subclass's isApplianceView
 * decides whether appliance or node data is used. Loading runs execute, which fetches categories,
 * groups and views in one compound command, then postExecute, which stores them in fields, fills
 * the combo and chooses the first selection. Each combo selection reaches selectCustomView, which
 * rebuilds two table models: the source holds the unused elements and the target holds the view's
 * elements in order. The button actions read the combo selection and the target table and send an
 * edited copy of the view to the custom view access. On success they update the combo's own view
 * object. State controllers, validators and the isSavePerformed flag tie the enabling of Save,
 * Apply and Cancel together.
 */
package com.cydavik.cc.ui.panes.common.view;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.CompoundCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.GetApplianceGroupsForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.category.GetAllCategoriesCommand;
import com.cydavik.cc.bl.command.objects.impl.category.result.GetAllCategoriesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.GetAllCustomViewsCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetAllCustomViewsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupsForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetGroupsForUserCommandResult;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.devices.CategoryElementTableModel;
import com.cydavik.cc.ui.panes.devices.view.DevicesCustomViewPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;
import com.cydavik.cc.ui.utils.comparator.CCComparator;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.component.SourceTargetTablesComponentPane;
import com.cydavik.cc.ui.utils.renderers.CustomViewListCellRenderer;
import com.cydavik.cc.ui.utils.table.sorting.Directive;
import com.cydavik.cc.ui.utils.table.sorting.TableSortComparator;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;
import com.cydavik.cc.ui.utils.validation.InputDialogValidator;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This pane enables Appliance / Node Custom View assignments for the current GUI user
 *
 *
 */
public abstract class CustomViewPane extends CCActionPane {
	/**
	 * Action command names. Of these, actionPerformed only matches CMD_CMB_NAME; the buttons run
	 * their own Action objects instead.
	 */
	public final static String CMD_CMB_NAME = "CMD_CMB_NAME";
	public final static String CMD_SET_DEFAULT = "CMD_SET_DEFAULT";
	public final static String CMD_ADD_VIEW = "CMD_ADD_VIEW";
	public final static String CMD_EDIT_VIEW = "CMD_EDIT_VIEW";
	public final static String CMD_DELETE_VIEW = "CMD_DELETE_VIEW";
	public final static String CMD_UP = "CMD_UP";
    public final static String CMD_DOWN = "CMD_DOWN";
    public final static String CMD_ADD_CATEGORY = "CMD_ADD_CATEGORY";
    public final static String CMD_REMOVE_CATEGORY = "CMD_REMOVE_CATEGORY";
    public final static String CMD_UPDATE = "CMD_UPDATE";
    
    protected JButton btnApplyCurrentView;
    protected JButton btnCancel;
    protected JButton btnSetViewAsDefault;
    protected JButton btnAddView;
    protected JButton btnEditView;
    protected JButton btnDeleteView;
    protected JButton btnSave;
    protected JButton btnUp;
    protected JButton btnDown;
    protected JButton btnAddCategory;
    protected JButton btnDeleteCategory;
    /**
     * The combo holds CategoryCustomView objects. Its selection drives the details tables, every
     * button action and both validators.
     */
    protected JLabel lblViewName;
    protected JComboBox cmbViewName;
    protected JList lstViewCategories;
    protected JLabel lblCategories;
    /**
     * Filled by postExecute from the command results. selectCustomView and setInitialState copy
     * these collections into the table models rather than using them directly.
     */
    protected Collection categories;
    protected Collection groups;
    protected Collection customViews;
    /**
     * Two slots: [0] is the label of the regular (no custom view) entry, and [1] is a Boolean that
     * is TRUE when that regular entry is the default. The set-default and delete actions write
     * slot 1, and selectCustomView reads it when a non-view item is selected.
     */
    protected Object[] regularView;
	private JCheckBox chkIsSystemWideView;
    private JCheckBox chkIsDownloadOnDemand;
    /**
     * The source model lists the elements not in the selected view. The target model lists the
     * view's elements in the order that Save writes as sort order.
     */
    private GroupCategoryTableModel sourceGroupCategoryTableModel;
    private GroupCategoryTableModel targetGroupCategoryTableModel;
    private JPanel pnlDetails;
    /**
     * The view selected when the pane loaded. Cancel (setInitialState) reselects it and rebuilds
     * the tables from its stored elements.
     */
    private CategoryCustomView initialCustomView;
    /**
     * Set true after a successful Save and cleared after Apply. shouldApplyButtonEnabled reads it
     * to allow applying a view that was saved while it is the one shown.
     */
    private boolean isSavePerformed = false;
    
    public CustomViewPane (CCContext ctx) {
        
        super(ctx);
		putClientProperty("help_page", getHelpPage());

		// The regular entry starts as not default, so slot 1 is FALSE until the set-default or
		// delete action changes it.
		regularView = new Object[] {resource.getString("tt_default_view"), Boolean.FALSE};
    }
    
    @Override
    public void initComponents() {
        lblViewName = new JLabel(resource.getString("fld_view_name"));
        // The sorted model orders entries by view name through CategoryCustomViewComparator. The
        // preferred width is 60 times the width of 'm' in the combo's font, and the height is kept
        // as computed.
        cmbViewName = new JComboBox(new SortedComboBoxModel(new CategoryCustomViewComparator(1)));
        cmbViewName.setPreferredSize(new Dimension(
        		cmbViewName.getFontMetrics(cmbViewName.getFont()).charWidth('m') * 60,
        		(int) cmbViewName.getPreferredSize().getHeight()
        		)
        );
		cmbViewName.putClientProperty("help_page", getHelpPage()+"#viewName");
        cmbViewName.setActionCommand(CMD_CMB_NAME);
        // Registering the pane as listener sends combo action events to actionPerformed, and from
        // there to selectCustomView.
        cmbViewName.addActionListener(this);
        cmbViewName.setRenderer(
        	new CustomViewListCellRenderer(
					resource.getString("cmd_view_default"),
					resource.getString("cmd_view_system_wide"),
					resource.getString("cmd_view_system_default")
			)
        );
        // On every item state change the pane's state controller records the current state, and
        // validation re-runs so Save and Apply are enabled again for the newly selected view.
        cmbViewName.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				getStateControler().saveState();
				validatorController.performValidation();
			}
		});
        
        chkIsSystemWideView = new JCheckBox(resource.getString("chk_system_wide_view"));
        chkIsSystemWideView.setToolTipText(resource.getString("tlt_system_wide_view"));
        chkIsSystemWideView.putClientProperty("help_page", getHelpPage()+"#isSystemWideView");
        chkIsSystemWideView.setSelected(false);
        btnSetViewAsDefault = new JButton(new SetDefaultViewHeavyAction());
        btnSetViewAsDefault.putClientProperty("help_page", getHelpPage()+"#setViewDefaultButton");
        btnAddView = new JButton(new AddViewHeavyAction());
        btnAddView.putClientProperty("help_page", getHelpPage()+"#addViewButton");
        btnEditView = new JButton(new EditViewHeavyAction());
        btnEditView.putClientProperty("help_page", getHelpPage()+"#editViewButton");
        btnDeleteView = new JButton(new DeleteViewHeavyAction());
        btnDeleteView.putClientProperty("help_page", getHelpPage()+"#deleteViewButton");
        
        // The add, edit and delete view buttons are grouped in one row under the combo.
        JPanel pnlViewButtons = GUIUtils.constructButtonsPane(
    		new Object[] {
    			btnAddView,
				btnEditView,
				btnDeleteView
    		},
    		false
		);
        
        // Grid of the view selector: label in row 0, combo and system-wide checkbox in row 1,
        // buttons in row 2, and a filler column that takes the spare width.
        JPanel pnlView = new JPanel(new GridBagLayout());
        pnlView.add(
        	lblViewName,
    		new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0
			)
        );
        pnlView.add(
        	cmbViewName,
    		new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0
			)
        );
		pnlView.add(
			chkIsSystemWideView,
			new GridBagConstraints(
				1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 30, 2, 2), 0, 0
			)
		);
        pnlView.add(
        	pnlViewButtons,
    		new GridBagConstraints(
				0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 2, 4, 2), 0, 0
			)
        );
        pnlView.add(
        	new JPanel(),
    		new GridBagConstraints(
				1, 0, 1, 3, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 2, 4, 2), 0, 0
			)
        );
        
        // One model each for available and chosen elements. Both are handed to the shared
        // source/target component that shows them side by side.
        sourceGroupCategoryTableModel = new GroupCategoryTableModel(ctx);
        targetGroupCategoryTableModel = new GroupCategoryTableModel(ctx);
        SourceTargetTablesComponentPane sourceTargetTablesComponentPane =
        	new SourceTargetTablesComponentPane(ctx,
				sourceGroupCategoryTableModel,
				targetGroupCategoryTableModel
			);

        chkIsDownloadOnDemand = new JCheckBox(resource.getString("chk_is_download_on_demand"));
        chkIsDownloadOnDemand.putClientProperty("help_page", getHelpPage()+"#isDownloadOnDemand");
        chkIsDownloadOnDemand.setSelected(false);
        
        btnSave = new JButton(new SaveViewHeavyAction());
        btnSave.putClientProperty("help_page", getHelpPage()+"#saveButton");
        // Save counts as required only when the selected view's name differs from the default view
        // label and the target table has at least one row. It then defers to the pane's own state
        // controller, so an empty selection list never enables Save.
        btnSave.putClientProperty("OK_APPLY_BUTTON", new StateController(this, ctx) {
			public boolean isSaveRequired() {
        		Object selObj = cmbViewName.getSelectedItem();

				if (
						!((CategoryCustomView)selObj).getViewName().equals(
							resource.getString("tt_default_view")
					    )
						&&
						targetGroupCategoryTableModel.getRowCount() >= 1
				) {
					return getStateControler().isSaveRequired();
				} else {
					return false;
				}
			} // isSaveRequired

		});
        // Marks Save as the OK button through a client property.
        btnSave.putClientProperty("OK_BUTTON", Boolean.TRUE);

        btnApplyCurrentView = new JButton(new ApplyViewHeavyAction());
        btnApplyCurrentView.putClientProperty("help_page", getHelpPage()+"#applyCurrentView");
        setEnterButton(btnApplyCurrentView);
        
		// Apply's enablement is computed entirely by shouldApplyButtonEnabled, which compares the
		// selection with the view shown in the devices or nodes pane.
		StateController objApplyStateController = new StateController(btnApplyCurrentView, ctx) {

			public boolean isSaveRequired() {
				return shouldApplyButtonEnabled();
			}

		};

		btnApplyCurrentView.putClientProperty("OK_APPLY_BUTTON", objApplyStateController);
		
		getStateControler().setButtonAware(false);
        
        // Cancel shares the pane's state controller, so it follows whether anything changed; its
        // action restores the initial selection and tables.
        btnCancel = new JButton(new ReturnInitialStateAction(ctx, resource
				.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page", getHelpPage()+"#closeButton");
		btnCancel.putClientProperty("OK_APPLY_BUTTON", getStateControler());
		setEscapeButton(btnCancel);
        
        pnlDetails = new JPanel(new GridBagLayout());
        pnlDetails.setBorder(new TitledBorder(resource.getString("tlt_custom_view_details")));
        
        pnlDetails.add(
        	sourceTargetTablesComponentPane,
    		new GridBagConstraints(
				0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0
			)
        );

        JPanel pnlButtons = GUIUtils.constructButtonsPane(
			new Object[] {
				btnSave,
	    		btnApplyCurrentView,
	    		btnSetViewAsDefault,
	    		btnCancel
			},
			false
		);
        
        // Main layout: view selector in row 1, details in row 2, fillers in row 4 and column 1,
        // and the button row in row 5 spanning both columns.
        add(
        	pnlView,
    		new GridBagConstraints(
				0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0
			)
        );
        add(
        	pnlDetails,
    		new GridBagConstraints(
				0, 2, 1, 1, 1.0, 0.4,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0
			)
        );
        add(
        	new JPanel(),
    		new GridBagConstraints(
				0, 4, 1, 1, 1.0, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0
			)
        );
        add(
        	new JPanel(),
    		new GridBagConstraints(
				1, 1, 1, 3, 1.0, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0
			)
        );
        add(
        	pnlButtons,
    		new GridBagConstraints(
				0, 5, 2, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 2, 4, 5), 0, 0
			)
        );

		// String-keyed client properties for the state framework. The combo itself is left out of
		// saved state. The table pane and the system-wide checkbox are listed both as components
		// reset on a combo action event and as components managed by Save.
		cmbViewName.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
		cmbViewName.putClientProperty("GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT",
				new Component[] { sourceTargetTablesComponentPane, chkIsSystemWideView });
		btnSave.putClientProperty("GUI_MANAGED_STATE_COMPONENTS",
				new Component[] { sourceTargetTablesComponentPane, chkIsSystemWideView });

    }

	/**
	 * The pane lays out in a single column.
	 */
	public int getColumnsCount() {
		return 1;
	}
	
	protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    /**
     * Builds one compound command with three requests: the categories, the groups visible to the
     * user, and every custom view for the logged-in username with the appliance/node flag. It
     * returns whatever invoking the command yields, and postExecute receives that as its argument.
     */
    protected Object execute() {
        CompoundCommand compoundCommand = new CompoundCommand();

        if (isApplianceView()) {
			// The appliance pane passes TRUE in the first argument slot of the category command
			// and the node pane in the second, so each pane fetches its own kind of categories.
			compoundCommand.addCommand(new GetAllCategoriesCommand(Boolean.TRUE, null));
			compoundCommand.addCommand(new GetApplianceGroupsForUserCommand (true));
        } else {
			compoundCommand.addCommand(new GetAllCategoriesCommand(null, Boolean.TRUE));
			compoundCommand.addCommand(new GetNodeGroupsForUserCommand(true));
        }
        
    	compoundCommand.addCommand(new GetAllCustomViewsCommand(new UserPK(access.getLoginID().getUsername()), isApplianceView()));
    	
    	return access.invokeCompoundCommand(compoundCommand);
    }
    
    /**
     * Picks the view to select by precedence: a view flagged default, else the last system-wide
     * view, else a system default view. The view currently shown in the devices or nodes pane
     * still overrides that choice.
     */
    @Override
    protected void postExecute(Object obj) {
        initialCustomView = null;
        CategoryCustomView selectedView = null;
		boolean hasDefault = false;
        boolean isSystemWideView = false;
        String userLoggedIn = ctx.getAccess().getLoginSession().getLoginId().getUsername();

    	// Only a Collection of command results is processed; any other object is passed straight
    	// to the superclass.
    	if (obj instanceof Collection) {
    		Collection commandResults = (Collection) obj;

			// Results are matched by type rather than by position, so the order of the commands in
			// the compound command does not matter here.
			for (Iterator iterator = commandResults.iterator(); iterator.hasNext();) {
				CommandResult commandResult = (CommandResult) iterator.next();

				if (commandResult instanceof GetAllCategoriesCommandResult)
					categories = ((GetAllCategoriesCommandResult)commandResult).getCategories();

				if (commandResult instanceof GetGroupsForUserCommandResult)
					groups = ((GetGroupsForUserCommandResult)commandResult).getGroupsData();

				if (commandResult instanceof GetAllCustomViewsCommandResult)
                    customViews = ((GetAllCustomViewsCommandResult)commandResult).getCustomViews();
    		}

			// Clearing first keeps a reload from duplicating entries in the combo.
			cmbViewName.removeAllItems();

            if (customViews != null) {
                for (Iterator ite = customViews.iterator(); ite.hasNext(); ) {
                    CategoryCustomView view = (CategoryCustomView) ite.next();

                    // If several views are flagged default, the last one in collection order
                    // becomes selectedView.
                    if (view.getIsDefault() != null && view.getIsDefault()) {
                        hasDefault = true;
                        selectedView = view;
                    }
                }

                // If there is no current default, assign the last system wide view as selected
                for (Iterator ite = customViews.iterator(); ite.hasNext(); ) {
                    CategoryCustomView view = (CategoryCustomView) ite.next();

                    // Checking !hasDefault means any default view wins over system-wide ones.
                    // Example: views A (system-wide) and B (system-wide), none default, gives
                    // selectedView = B and isSystemWideView = true.
                    if (view.getIsSystemWideView() != null && view.getIsSystemWideView() && !hasDefault) {
                        selectedView = view;
                        isSystemWideView = true;
                    }
                }

                // If there is no current system wide view, assign the system default as selected
                for (Iterator ite = customViews.iterator(); ite.hasNext(); ) {
                    CategoryCustomView view = (CategoryCustomView) ite.next();

                    // Reached only when neither a default nor a system-wide view was found. Among
                    // several system default views, the last one wins.
                    if (view.getIsSystemDefaultView() != null && view.getIsSystemDefaultView() && !hasDefault && !isSystemWideView) {
                        selectedView = view;
                    }
                }
                
                for (Iterator ite = customViews.iterator(); ite.hasNext(); ) {
                    CategoryCustomView view = (CategoryCustomView) ite.next();
                	
                	// Both branches add the view. Views owned by other users have their default
                	// flag cleared so the renderer and the set-default button treat them as not
                	// default. This happens after the three selection passes, so those passes
                	// still saw the fetched flags.
                	if (view.getUsername().equals(userLoggedIn)) {
                		cmbViewName.addItem(view);
                	} else {
                		// Other users' default does not matter to the current GUI user
                		view.setIsDefault(Boolean.FALSE);
                		cmbViewName.addItem(view);
                	}
                }
                
                // The view currently applied in the tree pane takes priority over the computed
                // choice.
                CategoryCustomView customView;
                if (isApplianceView()) {
                    customView = pnlMain.getDevicesPane().getCurrentCustomView();
                } else {
                    customView = pnlMain.getNodesPane().getCurrentCustomView();
                }
                
                initialCustomView = (customView != null) ? (customView) : (selectedView);
                // Selecting the item makes the combo fire its action event, which runs
                // selectCustomView and fills the tables.
                cmbViewName.setSelectedItem(initialCustomView);
            }
            
            // The set-default button is disabled for a view already flagged default, enabled for a
            // view owned by the logged-in user, and disabled otherwise. The decision uses
            // selectedView, not initialCustomView.
            if (selectedView.getIsDefault() != null && selectedView.getIsDefault()) {
            	btnSetViewAsDefault.setEnabled(false);
            } else if (selectedView.getUsername().equals(userLoggedIn)) {
            	btnSetViewAsDefault.setEnabled(true);
            } else {
            	btnSetViewAsDefault.setEnabled(false);
            }
            
			// The system-wide checkbox is only visible to users with the update permission. The
			// download-on-demand checkbox is only visible for group views.
			chkIsSystemWideView.setVisible(hasSystemViewUpdatePermission());
            chkIsDownloadOnDemand.setVisible(selectedView.getIsGroupView());

			// Lets the inherited postExecute show the pane now that its data is loaded.
			shouldShowPanel = true;
			
    	}
    	
        super.postExecute(obj);
    }
	
    @Override
    public void actionPerformed(ActionEvent ae) {
        // Only the combo uses the action command route; the buttons carry their own Action
        // objects.
        String cmd = ae.getActionCommand();
        
        if (cmd.equals(CMD_CMB_NAME))
        	selectCustomView();
    }
    
    /**
     * Rebuilds the details for the combo selection. A non-view entry goes to the else branch,
     * which disables edit and delete and enables set-default unless the regular entry is already
     * the default.
     */
    private void selectCustomView() {
    	Object obj = cmbViewName.getSelectedItem();
    	String userLoggedIn = ctx.getAccess().getLoginSession().getLoginId().getUsername();

    	if (obj instanceof CategoryCustomView) {
    		CategoryCustomView view = (CategoryCustomView)obj;
    		
    		if (view == null) return;
    		
    		// These Boolean flags are unboxed, so the selected view must carry non-null values for
    		// them.
    		boolean isSystemDefaultView = view.getIsSystemDefaultView();
    		boolean isSystemWideView = view.getIsSystemWideView();
    		boolean isGroupView = view.getIsGroupView();
			boolean isDownloadOnDemand = (view.getIsDownloadOnDemand() != null) && view.getIsDownloadOnDemand();
			// && binds tighter than ||, so the panel is enabled when the view is neither system
			// default nor system-wide, or when it is system-wide and the user has the update
			// permission. Example: system-wide view without permission gives false || false, so
			// the panel is disabled.
			GUIUtils.setEnabledAll(pnlDetails, !isSystemDefaultView && !isSystemWideView || isSystemWideView && hasSystemViewUpdatePermission());
			// Plain category views get the category title. Group views and system default views
			// get the device-group or node-group title, depending on the pane kind.
			if (!isGroupView && !isSystemDefaultView) {
				pnlDetails.setBorder(new TitledBorder(resource.getString("fld_custom_view_by_category")));
			} else {
				if (isApplianceView()) {
					pnlDetails.setBorder(new TitledBorder(resource.getString("fld_custom_view_filter_by_device_group")));
				} else {
					pnlDetails.setBorder(new TitledBorder(resource.getString("fld_custom_view_filter_by_node_group")));
				}
			}

            // Both tables are emptied and switched to group or category headers before refilling.
            // A system default view also uses group headers.
            sourceGroupCategoryTableModel.removeAllItems();
            sourceGroupCategoryTableModel.setIsGroupModel(isGroupView || isSystemDefaultView);
            targetGroupCategoryTableModel.removeAllItems();
            targetGroupCategoryTableModel.setIsGroupModel(isGroupView || isSystemDefaultView);
            
    		// For group views the checkbox is shown, locked and forced on. For category views it
    		// is hidden, but its selection still follows the view's own flag.
    		chkIsDownloadOnDemand.setVisible(isGroupView);
    		chkIsDownloadOnDemand.setEnabled(!isGroupView);
    		chkIsDownloadOnDemand.setSelected(isDownloadOnDemand || isGroupView);
    		chkIsSystemWideView.setSelected(isSystemWideView);
    		// The system-wide flag of a system default view cannot be changed.
    		chkIsSystemWideView.setEnabled(!isSystemDefaultView);
			
    		setEnabledStatus(!isSystemDefaultView);

    		// A system default view leaves both tables empty and only updates the set-default
    		// button. getIsDefault is unboxed here.
    		if (isSystemDefaultView) {
        		btnSetViewAsDefault.setEnabled(!view.getIsDefault());
        		
				return;
    		}
    		
            // The tables are filled only if the list that matches the view type was loaded;
            // otherwise they stay empty.
            if (
					(groups != null && isGroupView) ||
					(categories != null && !isGroupView)
			) {

                // Copies are taken so the removals below do not change the loaded groups or
                // categories.
                List allViewElements =
                    isGroupView ? 
                    	new ArrayList(groups) : 
							new ArrayList(categories);
                List selectedViewElements = new ArrayList(view.getViewElements());
                List availableViewElements = new ArrayList();
                
				// Each non-null view element moves from the full list to the selected list; remove
				// relies on the element's equals. Example: all = [A, B, C] and view = [C, A] give
				// source [B] and target [C, A], keeping the view's order.
				for (Iterator ite = selectedViewElements.iterator(); ite.hasNext();) {
					Object viewElement = ite.next();

					if (viewElement != null) {
                        availableViewElements.add(viewElement);
                        allViewElements.remove(viewElement);
					}

				}
				
				sourceGroupCategoryTableModel.addAllItems(allViewElements);
				// The source is sorted on its single column. The target is left in view order
				// because Save persists that order.
				sourceGroupCategoryTableModel.sort(new Directive(0, 1));

				targetGroupCategoryTableModel.addAllItems(availableViewElements);
				
            }
            
			// Set-default is offered only for the user's own views that are not already default. A
			// null default flag counts as not default.
			if (view.getUsername().equals(userLoggedIn)) {
				btnSetViewAsDefault.setEnabled(
					view.getIsDefault() == null ? true : !view.getIsDefault()
				);
			} else {
				btnSetViewAsDefault.setEnabled(false);
			}
    		
    	} else {

    		setEnabledStatus(false);
			// For the regular entry, set-default is enabled only while regularView[1] is FALSE.
			btnSetViewAsDefault.setEnabled(!((Boolean)regularView[1]).booleanValue());

        }
    }
    
	/**
	 * The permission is membership of the named command group in the user context's command group
	 * names.
	 */
	private boolean hasSystemViewUpdatePermission () {
		return ctx.getUserContext().getCommandGroupNames().contains("CC Setup And Control");
	}

    /**
     * Applies stat to edit and delete, except that a system-wide view without the update
     * permission is forced read-only, and its checkbox is disabled too.
     */
    private void setEnabledStatus(boolean stat) {
    	CategoryCustomView view = (CategoryCustomView) cmbViewName.getSelectedItem();
    	ctx.getAccess().getLoginSession().getLoginId().getUsername();

    	if (view == null) {
    		btnEditView.setEnabled(stat);
    		btnDeleteView.setEnabled(stat);
    		return;
    	}

    	// A system wide view stays read-only without the update permission
    	if (view.getIsSystemWideView() && !hasSystemViewUpdatePermission()) {
    		btnEditView.setEnabled(false);
    		btnDeleteView.setEnabled(false);
    		chkIsSystemWideView.setEnabled(false);
    	} else {
    		btnEditView.setEnabled(stat);
    		btnDeleteView.setEnabled(stat);
    	}
    }

    /**
     * Makes the selected view, or the regular entry, the default. For a view it persists a copy
     * flagged default and then updates the flags locally. For the regular entry it unsets the
     * server's current default, if any, and marks the regular entry locally.
     */
    private class SetDefaultViewHeavyAction extends CCProgressAction {
		static final long serialVersionUID = 0L;
		private CategoryCustomView selectedView;

		public SetDefaultViewHeavyAction() {
    		super(CustomViewPane.this.ctx, CustomViewPane.this.resource.getString("btn_set_default_view"));
    	}
    	
    	protected String getStatusMessage() {
            return resource.getString("stm_set_default_view");
        }

		protected Object execute() {
			Object obj = cmbViewName.getSelectedItem();
			List lstViewElements;
			CategoryCustomView customView;
			CategoryCustomView curDefault;
			Object curView;

			// Any selection that is not a CategoryCustomView, such as the regular entry, takes the
			// else branch.
			if (obj instanceof CategoryCustomView) {
				// [CATEGORY]

				selectedView = (CategoryCustomView)obj;

				if (selectedView == null) return null;

				lstViewElements = new ArrayList();
				// The element list is taken from the target table in its displayed order,
				// including unsaved changes there.
				List selectedCategories = targetGroupCategoryTableModel.getAllItems();
				int n = selectedCategories.size();

				for (int i = 0; i < n; i++) {
					Object element = selectedCategories.get(i);

					lstViewElements.add(element);
				}
				
				customView = new CategoryCustomView();
				// The copy gets the same primary key so editCustomView updates the existing record
				// rather than creating one. The checkbox states are written with the default flag.
				customView.copyValuesFrom(selectedView, true);
				customView.setPrimaryKey(selectedView.getPrimaryKey());
				customView.setIsDefault(Boolean.TRUE);
				customView.setIsSystemWideView(new Boolean(chkIsSystemWideView.isSelected()));
			    customView.setIsDownloadOnDemand(new Boolean(chkIsDownloadOnDemand.isSelected()));
				// On failure, Boolean.FALSE is returned and no local flags change.
				if (!access.getCustomViewAccess().editCustomView(customView, isApplianceView())) {
					return Boolean.FALSE;
				}
				if (isApplianceView()) {
					ctx.getLog().logExec("logx_update_device_view_default", new Object[] {selectedView.getViewName()});
					ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.DEVICE_CUSTOMVIEW_APPLIED, new Object[]{selectedView.getViewName()});
				} else {
					ctx.getLog().logExec("logx_update_node_view_default", new Object[] {selectedView.getViewName()});
					ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.NODE_CUSTOMVIEW_APPLIED, new Object[]{selectedView.getViewName()});
				}
				
				// Clearing every combo entry before flagging the selected one leaves exactly one
				// default among the combo's view objects.
				int n1 = cmbViewName.getItemCount();
				
				for (int i = 0; i < n1; i++) {
					curView = cmbViewName.getItemAt(i);
					
					if (curView instanceof CategoryCustomView) {
						CategoryCustomView curView1 = (CategoryCustomView)curView;
						
						curView1.setIsDefault(Boolean.FALSE);
					}
				}
				
				selectedView.setViewElements(lstViewElements);
				selectedView.setIsDefault(Boolean.TRUE);
				// A view became the default, so the regular entry no longer is.
				regularView[1] = Boolean.FALSE;
				
			} else {

				// [REGULAR]

				curDefault = access.getCustomViewAccess().getDefaultView(isApplianceView());
				
				// With no default on the server there is nothing to unset, so only the local state
				// changes.
				if (curDefault == null) {
					
					setRegularViewAsDefault();
					
				} else {
					// The current default is persisted with isDefault FALSE and the current
					// checkbox states before the regular entry takes over.
					customView = new CategoryCustomView();
					customView.copyValuesFrom(curDefault, true);
					customView.setPrimaryKey(curDefault.getPrimaryKey());
					customView.setIsDefault(Boolean.FALSE);
					customView.setIsSystemWideView(new Boolean(chkIsSystemWideView.isSelected()));
					customView.setIsDownloadOnDemand(new Boolean(chkIsDownloadOnDemand.isSelected()));
					if (!access.getCustomViewAccess().editCustomView(customView, isApplianceView())) {
						return Boolean.FALSE;
					}
					
					setRegularViewAsDefault();
					
				}

			}

            // Revalidating and repainting lets the renderer redraw the default markers. The button
            // is then disabled because the selection is now the default.
            cmbViewName.revalidate();
            cmbViewName.repaint();
            btnSetViewAsDefault.setEnabled(false);
            ctx.getMainPane().getStatusBar().setText(
				resource.getMessage("msg_edit_custom_view_updated_successfully", new Object[] {selectedView.getViewName()}));

            return null;
		} // execute

		/**
		 * Changes local state only: it clears the default flag on every combo view, logs the
		 * change under the regular label, and sets regularView[1] to TRUE.
		 */
		private void setRegularViewAsDefault() {
			int n = cmbViewName.getItemCount();

			for (int i = 0; i < n; i++) {
				Object view = cmbViewName.getItemAt(i);
				
				if (view instanceof CategoryCustomView) {
					CategoryCustomView curView = (CategoryCustomView)view;

					curView.setIsDefault(Boolean.FALSE);
				}
			}
			
			if (isApplianceView()) {
				ctx.getLog().logExec("logx_update_device_view_default", new Object[] {regularView[0]});
			} else {
				ctx.getLog().logExec("logx_update_node_view_default", new Object[] {regularView[0]});
			}
			
			regularView[1] = Boolean.TRUE;
		} // setRegularViewAsDefault

    }
    
    /**
     * Asks for a name and type in a modal dialog, creates an empty view owned by the logged-in
     * user, then reloads it by name and selects it. The selection fills the tables through
     * selectCustomView.
     */
    private class AddViewHeavyAction extends CCProgressAction {
		static final long serialVersionUID = 0L;
		private String viewName;
		private boolean isCategoryView;

		public AddViewHeavyAction() {
    		super(CustomViewPane.this.ctx, CustomViewPane.this.resource.getString("btn_add_view"));
    	}
    	
    	protected String getStatusMessage() {
            return resource.getString("stm_add_view");
        }

		protected Object execute() {
    		CategoryCustomView view;
			viewName = null;
			AddEditCustomViewDialog addCustomViewDialog =
				new AddEditCustomViewDialog(ctx, ctx.getOptionComponent(), new AddViewValidator());

			// The dialog is modal (set in its initComponents), so show() returns only after OK,
			// Cancel or Escape.
			addCustomViewDialog.show();

			boolean isResultOK = addCustomViewDialog.isResultOK;

			if (isResultOK) {
    			viewName = addCustomViewDialog.getCustomViewName();
				isCategoryView = addCustomViewDialog.isCategoryCustomViewSelected();
				// The checkbox is cleared on OK, so a new view is always stored as not
				// system-wide.
				chkIsSystemWideView.setSelected(false);
			}

			// Cancel or Escape leaves viewName null, and the action ends without changes.
			if (viewName == null) return null;

			view = new CategoryCustomView();
            
			view.setViewName(viewName);
            // Choosing the group radio button makes a group view; the category button makes a
            // category view.
            view.setIsGroupView(!isCategoryView);
            view.setUsername(access.getLoginID().getUsername());
            view.setIsSystemWideView(new Boolean(chkIsSystemWideView.isSelected()));
            view.setIsDefault(Boolean.FALSE);
            if (!access.getCustomViewAccess().addCustomView(view, isApplianceView())) {
            	return Boolean.FALSE;
            } else {
				if (isApplianceView()) {
					ctx.getLog().logExec("logx_add_device_view", new Object[] {viewName});
					ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.DEVICE_CUSTOMVIEW_ADDED, new Object[]{viewName});
				} else {
					ctx.getLog().logExec("logx_add_node_view", new Object[] {viewName});
					ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.NODE_CUSTOMVIEW_ADDED, new Object[]{viewName});
				}
            }
            
            // The view is re-read by name after adding, so the combo holds the stored form,
            // including its primary key, for later edits.
            CategoryCustomView addedView = access.getCustomViewAccess().getViewByName(viewName, isApplianceView());
            
            cmbViewName.addItem(addedView);
            cmbViewName.setSelectedItem(addedView);
            
            ctx.getMainPane().getStatusBar().setText(
				resource.getMessage("msg_add_custom_view_added_successfully", new Object[] {addedView.getViewName()}));
            
            return null;
    	}
    	
    }
    
    /**
     * Renames the selected view. System default views, and system-wide views for users without
     * permission, get an error dialog instead. The dialog's type buttons are locked, so only the
     * name changes.
     */
    private class EditViewHeavyAction extends CCProgressAction {
		static final long serialVersionUID = 0L;
		private CategoryCustomView view;
		private String viewName;
		private boolean isSystemDefaultView;
		private boolean hasNoSystemViewUpdatePermission;

		public EditViewHeavyAction() {
    		super(CustomViewPane.this.ctx, CustomViewPane.this.resource.getString("btn_edit_view"));
    	}
    	
    	protected String getStatusMessage() {
            return resource.getString("stm_edit_view");
        }

		protected Object execute() {
    		view = (CategoryCustomView) cmbViewName.getSelectedItem();

    		if (view != null) {
    			isSystemDefaultView = view.getIsSystemDefaultView();
    			// Stored in a field so the check before saving, below, can skip the save for a
    			// blocked view.
    			hasNoSystemViewUpdatePermission =
					view.getIsSystemWideView() && !hasSystemViewUpdatePermission();
    			if (isSystemDefaultView || hasNoSystemViewUpdatePermission) {
    				
    				JOptionPane.showMessageDialog(
							ctx.getOptionComponent(),
							resource.getMessage(
								"msg_edit_system_tree_view_error",
								new Object[] {view.getViewName()}
							),
							resource.getString("msg_edit_custom_view"),
							JOptionPane.ERROR_MESSAGE
					    );

    			} else {
    				// Edit mode pre-fills the name and selects the type radio button that matches
    				// the view (category when not a group view).
    				AddEditCustomViewDialog editCustomViewDialog =
						new AddEditCustomViewDialog(ctx, ctx.getOptionComponent(), new EditViewValidator(),
							view.getViewName(), !view.getIsGroupView().booleanValue());
    				editCustomViewDialog.show();
    				boolean isResultOK = editCustomViewDialog.isResultOK;
    				if (isResultOK) {
    					viewName = editCustomViewDialog.getCustomViewName();
    				} else {
    					viewName = null;
    				}
    			}
    		}

    		// The save proceeds only for a selected, editable view whose dialog ended with OK.
    		if (view != null && viewName != null && !isSystemDefaultView && !hasNoSystemViewUpdatePermission) {
				CategoryCustomView nview = new CategoryCustomView();
				nview.copyValuesFrom(view, true);
                nview.setPrimaryKey(view.getPrimaryKey());
                nview.setViewName(viewName);
				// A rename also persists the current states of the system-wide and
				// download-on-demand checkboxes.
				nview.setIsSystemWideView(new Boolean(chkIsSystemWideView.isSelected()));
				nview.setIsDownloadOnDemand(new Boolean(chkIsDownloadOnDemand.isSelected()));

    			if (!access.getCustomViewAccess().editCustomView(nview, isApplianceView())) {
    				return Boolean.FALSE;
    			} else {
					if (isApplianceView()) {
						ctx.getLog().logExec("logx_update_device_view_name", new Object[] {view.getViewName(), nview.getViewName()});
						ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.DEVICE_CUSTOMEVIEW_MODIFIED, 
							new Object[]{view.getViewName(), nview.getViewName()});
					} else {
						ctx.getLog().logExec("logx_update_node_view_name", new Object[] {view.getViewName(), nview.getViewName()});
						ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.NODE_CUSTOMEVIEW_MODIFIED, 
							new Object[]{view.getViewName(), nview.getViewName()});
					}
					
    				// After the server accepts the change, the combo's own object is renamed and
    				// redrawn so the new name shows without a reload.
    				view.setViewName(viewName);

    				cmbViewName.revalidate();
    				cmbViewName.repaint();
    				
    				ctx.getMainPane().getStatusBar().setText(
						resource.getMessage("msg_edit_custom_view_updated_successfully", new Object[] {viewName}));
    			}

    		}
    		
    		return null;
    	}
    	
    }
    
    /**
     * Deletes the selected view after a yes/no confirmation. Views the user may not change get an
     * error dialog and are treated as a NO answer.
     */
    private class DeleteViewHeavyAction extends CCProgressAction {
		static final long serialVersionUID = 0L;
		private CategoryCustomView view;
		private int opt;

	    public DeleteViewHeavyAction() {
    		super(CustomViewPane.this.ctx, CustomViewPane.this.resource.getString("btn_delete_view"));
    	}
    	
    	protected String getStatusMessage() {
            return resource.getString("stm_delete_view");
        }
		
    	protected Object execute() {
    		view = (CategoryCustomView) cmbViewName.getSelectedItem();
    		
    		if (view != null) {
    			// Deletion is allowed for views that are not system default and are either not
    			// system-wide or edited by a user with the update permission.
    			if (
					!view.getIsSystemDefaultView() && (!view.getIsSystemWideView() || hasSystemViewUpdatePermission())
				) {
    				
					opt = JOptionPane.showConfirmDialog(
							ctx.getOptionComponent(),
							resource.getMessage("msg_delete_custom_view_cont", new Object[] {view.getViewName()}),
							resource.getString("msg_delete_custom_view"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE
					);

    			} else {

        			opt = JOptionPane.NO_OPTION;
    				
					JOptionPane.showMessageDialog(
							ctx.getOptionComponent(),
							resource.getMessage(
								"msg_delete_system_tree_view_error",
								new Object[] {view.getViewName()}
							),
							resource.getString("msg_delete_custom_view"),
							JOptionPane.ERROR_MESSAGE
					    );

    			}

    			// Only an explicit YES proceeds; closing the confirm dialog gives another option
    			// value and does nothing.
    			if (opt == JOptionPane.YES_OPTION) {
    				
                    if (access.getCustomViewAccess().deleteCustomView((CategoryCustomViewPK)view.getPrimaryKey(), isApplianceView(), view.getViewName())) {
						if (isApplianceView()) {
							ctx.getLog().logExec("logx_delete_device_view", new Object[] {view.getViewName()});
							ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.DEVICE_CUSTOMVIEW_DELETED, 
								new Object[]{view.getViewName()});
						} else {
							ctx.getLog().logExec("logx_delete_node_view", new Object[] {view.getViewName()});
							ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.NODE_CUSTOMVIEW_DELETED, 
								new Object[]{view.getViewName()});
						}
						
                        // Deleting the default view makes the regular entry the default.
                        // getIsDefault is unboxed here.
                        if (view.getIsDefault()) {
            				regularView[1] = Boolean.TRUE;
                        }
                        
                        cmbViewName.removeItem(view);
                        // Selecting the first entry fires the combo's action event, so the details
                        // show that entry.
                        cmbViewName.setSelectedIndex(0);
                        
                        ctx.getMainPane().getStatusBar().setText(
							resource.getMessage("msg_add_custom_view_deleted_successfully", new Object[] {view.getViewName()}));
                        
                    } else {
                        return Boolean.FALSE;
                    }

    			}
    			
    		}

    		return null;
    	}

    }
    
    /**
     * Persists the target table as the selected view's elements, along with the checkbox states.
     * It also serves as Save's validator.
     */
    private class SaveViewHeavyAction extends CCProgressAction implements Validator {
		static final long serialVersionUID = 0L;
		private boolean hasNoSystemViewUpdatePermission;
		private CategoryCustomView selectedView;

		public SaveViewHeavyAction() {
    		super(CustomViewPane.this.ctx, CustomViewPane.this.resource.getString("btn_save"));
    	}
    	
    	protected String getStatusMessage() {
            return resource.getString("stm_update_view");
        }
		
    	protected Object execute() {
    		selectedView = (CategoryCustomView)cmbViewName.getSelectedItem();
    		if (selectedView != null) {
    			hasNoSystemViewUpdatePermission =
					selectedView.getIsSystemWideView() && !hasSystemViewUpdatePermission();
    			if (hasNoSystemViewUpdatePermission) {
					JOptionPane.showMessageDialog(
							ctx.getOptionComponent(),
							resource.getMessage(
								"msg_edit_system_tree_view_error",
								new Object[] {selectedView.getViewName()}
							),
							resource.getString("msg_save_custom_view"),
							JOptionPane.ERROR_MESSAGE
					    );
    				
    			}
    		}

    		// The save runs only for a selected view the user may change; otherwise the error
    		// dialog above was shown.
    		if (selectedView != null && !hasNoSystemViewUpdatePermission) {
				Object element;
				Integer index;
				List lstViewElements = new ArrayList();
				List selectedElements = targetGroupCategoryTableModel.getAllItems();

				// An empty target table returns a message naming the missing groups or categories
				// instead of saving. Before that, a client property on Save is set to FALSE.
				if (selectedElements.size() < 1) {
					btnSave.putClientProperty("GUI_BUTTON_REDIRECTS_TO_ANOTHER_PANEL", Boolean.FALSE);
					
					if (selectedView.getIsGroupView()) {
						return resource.getString("msg_custom_view_group_miss");
					} else {
						return resource.getString("msg_custom_view_category_miss");
					}
				}
				// Each group gets its row index as its sort order in the view. Example: target
				// rows [G2, G1] give G2 order 0 and G1 order 1. Category elements are added
				// unchanged.
				for (int i = 0; i < selectedElements.size(); i++) {
					element = selectedElements.get(i);
					index = new Integer(i);
					if (element instanceof NodeGroupData) {
						((NodeGroupData)element).setSortOrderInView(index);
					}
					if (element instanceof ApplianceGroup) {
						((ApplianceGroup)element).setSortOrderInView(index);
					}
					lstViewElements.add(element);
				}

				// A copy with the same primary key is sent, so the combo's object changes only
				// after the server accepts the edit.
				CategoryCustomView editedView = new CategoryCustomView();
				editedView.copyValuesFrom(selectedView, true);
				editedView.setPrimaryKey(selectedView.getPrimaryKey());
				editedView.setIsSystemWideView(new Boolean(chkIsSystemWideView.isSelected()));
				editedView.setIsDownloadOnDemand(new Boolean(chkIsDownloadOnDemand.isSelected()));
				editedView.setIsGroupView(selectedView.getIsGroupView());
				editedView.setViewElements(lstViewElements);
				
				if (!access.getCustomViewAccess().editCustomView(editedView, isApplianceView())) {
					return Boolean.FALSE;
    			} else {
    				if (isApplianceView()) {
						ctx.getLog().logExec("logx_update_device_view", new Object[] {selectedView.getViewName()});
					} else {
						ctx.getLog().logExec("logx_update_node_view", new Object[] {selectedView.getViewName()});
					}

    				// When the edited view is system-wide, this clears the system-wide flag on
    				// every combo entry. When it is not, only null flags become FALSE. Trace:
    				// current entry TRUE and edited TRUE gives FALSE; current TRUE and edited
    				// FALSE falls to the else branch and stays TRUE.
    				for (int i = 0; i < cmbViewName.getItemCount(); i++) {
    					Object iteratedView = cmbViewName.getItemAt(i);
    					
    					if (iteratedView instanceof CategoryCustomView) {
    						CategoryCustomView curView = (CategoryCustomView)iteratedView;
    						
			                if (
				                (curView.getIsSystemWideView() != null) &&
				                (editedView.getIsSystemWideView() != null) &&
				                (
				                	!curView.getIsSystemWideView() 
				                		||
				                	(curView.getIsSystemWideView() && editedView.getIsSystemWideView())
				                )
			                ) {
			                	
			                	curView.setIsSystemWideView(Boolean.FALSE);
			                			                	
			                } else {
			                	
			                	if (curView.getIsSystemWideView() == null) {
			                		curView.setIsSystemWideView(Boolean.FALSE);
			                	}

			                }
			                
    					}
    					
    				}
					
    				// The saved view's flag is set after the loop, so it ends as the only
    				// system-wide entry when it was saved as system-wide.
    				selectedView.setViewElements(lstViewElements);
                    selectedView.setIsSystemWideView(editedView.getIsSystemWideView());
	                // Tells shouldApplyButtonEnabled that a save just happened, so Apply can
	                // enable even while the saved view is the one shown.
	                isSavePerformed = true;

    				cmbViewName.revalidate();
                    cmbViewName.repaint();

                    ctx.getMainPane().getStatusBar().setText(
						resource.getMessage("msg_edit_custom_view_updated_successfully", new Object[] {selectedView.getViewName()}));
					// Making the saved state the new baseline turns Save off again until the next
					// change.
					getStateControler().saveState();
					return null;
    			}
    		}

    		return null;
    	}

		public boolean shouldDisplayMessage() {
			return false;
		}
	
		/**
		 * Returns null (valid) under the same condition as Save's state controller: a non-default
		 * name, at least one target row and a required save. Otherwise it returns an empty string,
		 * which shows no message because shouldDisplayMessage is false.
		 */
		public String validate() {
			Object selObj = cmbViewName.getSelectedItem();

			if (
					!((CategoryCustomView)selObj).getViewName().equals(
						resource.getString("tt_default_view")
				    )
					&&
					targetGroupCategoryTableModel.getRowCount() >= 1
			) {
				if (getStateControler().isSaveRequired()) {
					return null;
				} else {
					return "";
				}
			} else {
				return "";
			}
		} // validate

    }

    /**
     * Hands the selected view to the subclass through setCustomView and setUseCustomView, then
     * resets the save tracking. It also serves as Apply's validator.
     */
    private class ApplyViewHeavyAction extends CCProgressAction implements Validator {
		static final long serialVersionUID = 0L;
		private CategoryCustomView selectedView;

		public ApplyViewHeavyAction() {
    		super(CustomViewPane.this.ctx, CustomViewPane.this.resource.getString("btn_apply_view"));
    	}
    	
    	protected String getStatusMessage() {
            return resource.getString("stm_view_as_custom");
        }
		
    	protected Object execute() {
    		Object obj = cmbViewName.getSelectedItem();
    		
    		if (obj instanceof CategoryCustomView) {
    			
    			selectedView = (CategoryCustomView)obj;
    			
    			// The view's stored elements are checked, not the target table, so unsaved table
    			// changes are not part of what is applied. A view without elements is refused
    			// unless it is flagged system default.
    			if (
					selectedView.getViewElements().size() == 0 && 
					(
						selectedView.getIsSystemDefaultView() != null &&
						!selectedView.getIsSystemDefaultView()
					)
    			) {
    				
					if (selectedView.getIsGroupView()) {
						return resource.getString("msg_custom_view_group_miss");
					} else {
						return resource.getString("msg_custom_view_category_miss");
					}
					
				} else {
					
					setCustomView(selectedView);

    				// Applying a system default view turns custom view use off; any other view
    				// turns it on.
    				setUseCustomView(!selectedView.getIsSystemDefaultView());

    				ctx.getMainPane().getStatusBar().setText(
						resource.getMessage("msg_apply_custom_view_applied_successfully", new Object[] {selectedView.getViewName()}));
					// Recording the state, clearing isSavePerformed and re-validating lets Apply
					// disable itself now that this view is the one shown.
					getStateControler().saveState();
					isSavePerformed = false;
					validatorController.performValidation();
					return null;
    				
				}

    		} else {
    			
				// A non-view selection, such as the regular entry, returns FALSE, which onError
				// turns into setUseCustomView(false).
				return Boolean.FALSE;

    		}
    		
    	}
    	
    	/**
    	 * A Boolean FALSE result switches the tree back to not using a custom view; any other
    	 * error object goes to the superclass.
    	 */
    	@Override
    	protected void onError (Object obj) {
            if (obj instanceof Boolean && ((Boolean)obj).booleanValue() == false) {
                setUseCustomView(false);
			} else {
                super.onError(obj);
            }
    	}

		public boolean shouldDisplayMessage() {
			return false;
		}
	
		/**
		 * Mirrors shouldApplyButtonEnabled: null when Apply should be enabled, an empty string
		 * otherwise.
		 */
		public String validate() {
			if (!shouldApplyButtonEnabled()) {
				return "";
			} else {
				return null;
			}
		} // validate

    }
    
	/**
	 * A one-column, read-only table over the inherited item list. The header text depends on
	 * isGroupModel, and sorting uses GroupCategorySortComparator.
	 */
	private class GroupCategoryTableModel extends TableSortModel {
		private CCContext ctx;
        private CCResourceBundle resource;
        private boolean isGroupModel;

		public GroupCategoryTableModel(CCContext ctx) {
			super(new GroupCategorySortComparator());
			this.ctx = ctx;
			resource = ctx.getResourceBundle();
		}

        public void setIsGroupModel (boolean isGroupModel)  {
            this.isGroupModel = isGroupModel;
            // A structure change makes the table re-read its column header after switching between
            // groups and categories.
            this.fireTableStructureChanged();
        }

        @Override
		public int getRowCount() {
			// A missing item list counts as zero rows.
			return lstItems != null ? lstItems.size() : 0;
		}

        public int getColumnCount() {
			return 1;
		}

		public String getColumnName(int columnIndex) {

			if (isGroupModel) {
				return resource.getString("th_custom_view_group_name");
			} else {
				return resource.getString("th_custom_view_category_name");
			}

		}

		public Class getColumnClass(int columnIndex) {
			return String.class;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/**
		 * Shows the element's name according to its type. Category elements show the name of their
		 * wrapped category, and unknown types show an empty string.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object o = lstItems.get(rowIndex);
            
			if (o instanceof Category)
				return ((Category)o).getName();
				
			if (o instanceof CategoryElementTableModel.CategoryElements)
				return ((CategoryElementTableModel.CategoryElements)o).categ.getName();

			if (o instanceof NodeGroupData)
				return ((NodeGroupData)o).getName();

			if (o instanceof ApplianceGroup)
				return ((ApplianceGroup)o).getName();

			return "";
		}

	}
    
    /**
     * Compares by name, ignoring case, choosing the branch from the first argument's type and
     * casting the second to the same type, so both must be of one kind. Unknown types compare as
     * equal.
     */
    private class GroupCategorySortComparator extends TableSortComparator {
        public int compare(Object o1, Object o2) {
        	
            if (o1 instanceof Category) {
            	
                Category c1 = (Category)o1, c2 = (Category)o2;
                
                return c1.getName().compareToIgnoreCase( c2.getName());
                
            }
            
            if (o1 instanceof CategoryElementTableModel.CategoryElements) {
            	
                CategoryElementTableModel.CategoryElements ce1 = (CategoryElementTableModel.CategoryElements)o1,
                	ce2 = (CategoryElementTableModel.CategoryElements)o2;
                
                return ce1.categ.getName().compareToIgnoreCase(ce2.categ.getName());
                
        	}

            if (o1 instanceof NodeGroupData) {
            	
                NodeGroupData ngd1 = (NodeGroupData)o1, ngd2 = (NodeGroupData)o2;
                
                return ngd1.getName().compareToIgnoreCase(ngd2.getName());
                
            }
            
            if (o1 instanceof ApplianceGroup) {
            	
                ApplianceGroup ag1 = (ApplianceGroup)o1, ag2 = (ApplianceGroup)o2;
                
                return ag1.getName().compareToIgnoreCase(ag2.getName());
                
            }
            
            return 0;
        }

    } // GroupCategorySortComparator
    
    /**
     * Modal dialog for the name and type of a view. The three-argument constructor is for adding,
     * with both type buttons free. The five-argument constructor is for editing: it pre-fills the
     * name and locks the type.
     */
    private class AddEditCustomViewDialog extends CCDialog {
		private JLabel lblName;
		private LimitedLengthTextField tfName;
        private JRadioButton rbtCategoryView;
        private JRadioButton rbtGroupView;
		private boolean isResultOK;
		private boolean isAddDialog;
		private InputDialogValidator validator;

    	public AddEditCustomViewDialog(CCContext ctx, Component parent, InputDialogValidator validator) {
    		// The constructor body uses components created in initComponents, so they must already
    		// exist once the super constructor has run.
    		super(ctx, parent, null);
            this.validator = validator;
    		isResultOK = false;
			isAddDialog = true;
			// The title is set after isAddDialog is assigned so getTitle returns the add or edit
			// text as intended.
			header.setTitle(getTitle());

			if (isApplianceView()) {
				rbtGroupView.setText(resource.getString("fld_custom_view_filter_by_device_group"));
			} else {
				rbtGroupView.setText(resource.getString("fld_custom_view_filter_by_node_group"));
			}
    	}

    	public AddEditCustomViewDialog(CCContext ctx, Component parent, InputDialogValidator validator, String customViewName, boolean isCategoryView) {
    		super(ctx, parent, null);
            this.validator = validator;
    		isResultOK = false;
			isAddDialog = false;
			header.setTitle(getTitle());
			
			tfName.setText(customViewName);
			if (isCategoryView) {
				rbtCategoryView.setSelected(true);
			} else {
				rbtGroupView.setSelected(true);
			}
            // In edit mode the view type cannot change; only the name can.
            rbtCategoryView.setEnabled(false);
            rbtGroupView.setEnabled(false);

			if (isApplianceView()) {
				rbtGroupView.setText(resource.getString("fld_custom_view_filter_by_device_group"));
			} else {
				rbtGroupView.setText(resource.getString("fld_custom_view_filter_by_node_group"));
			}

    	}

    	@Override
		protected void initComponents() {
    		setModal(true);

			initValidator();
            
            // Escape disposes the dialog without setting isResultOK, so the caller sees the same
            // result as Cancel.
            KeyListener exitKeyListener =  new KeyAdapter() {
    			@Override
			public void keyPressed(KeyEvent ke) {
	    			if ((ke.getKeyCode()==KeyEvent.VK_ESCAPE)) {
	    				AddEditCustomViewDialog.this.dispose();
	    			}
    			}
            };
            
    		lblName = new JLabel(resource.getString("fld_custom_view_name"));
            // The field limit of 32 characters matches the length rule in both validators.
            tfName = new LimitedLengthTextField(32);
            tfName.putClientProperty("help_page", "addEditCustomViewDialog#nameField.html");
            tfName.addKeyListener(exitKeyListener);
            // Enter in the name field runs OkAction, which checks the validator when the event
            // comes from the text field.
            tfName.setAction(new OkAction());
              
            rbtCategoryView = new JRadioButton(resource.getString("fld_custom_view_by_category"));
			rbtCategoryView.setSelected(true);
            
            rbtGroupView = new JRadioButton();

            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(rbtCategoryView);
            buttonGroup.add(rbtGroupView);
            
            JPanel pnlCustomViewType = new JPanel(new GridBagLayout()); 
            pnlCustomViewType.setBorder(BorderFactory.createTitledBorder(resource.getString("tlt_custom_view_type")));
            pnlCustomViewType.add(rbtGroupView,
					new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(2, 2, 2, 2), 0, 0));
            pnlCustomViewType.add(rbtCategoryView,
					new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(2, 2, 2, 2), 0, 0));

    		JPanel pnlButtons = new JPanel(new GridLayout(1, 0, 4, 4));
    		JButton btnOk = new JButton(new OkAction());
    		btnOk.putClientProperty("help_page", "addEditCustomViewDialog#okButton.html");
    		pnlButtons.add(btnOk);
    		// OK is enabled only while the validator returns null for the current text.
    		StateController objOKApplyStateController = new StateController(btnOk, ctx) {

                public boolean isSaveRequired() {

					if (validator.validate(tfName.getText()) != null) {
                    	return false;
                    } else {
                    	return true;
                    }

          		}

    		};
    		btnOk.putClientProperty("OK_APPLY_BUTTON", objOKApplyStateController);

    		
    		JButton btnCancel = new JButton(new CancelAction());
    		btnCancel.putClientProperty("help_page", "addEditCustomViewDialog#cancelButton.html");
    		pnlButtons.add(btnCancel);
    		
    		getMainPanel().setLayout(new GridBagLayout());

    		getMainPanel().add(pnlCustomViewType,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                    		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    		new Insets(6, 6, 6, 6), 0, 0));
            getMainPanel().add(lblName, 
                    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                    		GridBagConstraints.WEST, GridBagConstraints.NONE,
                    		new Insets(2, 6, 2, 6), 0, 0));
            getMainPanel().add(tfName, 
                    new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                    		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    		new Insets(2, 6, 2, 6), 0, 0));
            getMainPanel().add(new JPanel(), 
                    new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
                    		GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    		new Insets(2, 2, 2, 2), 0, 0));
            getMainPanel().add(pnlButtons, 
                    new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
                    		GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                    		new Insets(2, 6, 2, 6), 0, 0));
            
    		setSize(450, 270);
    		setResizable(false);
    		setLocationRelativeTo (ctx.getOptionComponent());
    	}

    	/**
    	 * The heavy actions read the isResultOK field directly once show() has returned.
    	 */
    	public boolean isResultOK () { return isResultOK; }

        public String getCustomViewName() {
            return tfName.getText();
        }
        
		public boolean isCategoryCustomViewSelected() {
			return rbtCategoryView.isSelected();
		}

		public String getTitle() {
 			if (isAddDialog) {
 				return resource.getString("msg_add_custom_view");
 			} else {
 				return resource.getString("msg_edit_custom_view");
 			}
		}

		public String getInvitationMessage() {
 			if (isAddDialog) {
 				return resource.getString("msg_add_custom_view_content");
 			} else {
 				return resource.getString("msg_edit_custom_view_content");
 			}
		}

    	/**
    	 * Closes the dialog with a positive result. From the text field, a validation message
    	 * keeps it open; from the button, it closes at once, because the state controller enables
    	 * the button only for valid text.
    	 */
    	private class OkAction extends AbstractAction implements Validator {

			public OkAction() {
    			super(resource.getString("btn_ok"));
    		}

			public boolean shouldDisplayMessage() { return true; }

			public String validate () {
				if (validator != null)
					return validator.validate(tfName.getText());
				else
					return null;
			}

			public void actionPerformed(ActionEvent e) {
				if (e.getSource() instanceof JTextField && validate() != null)
					return;

    			isResultOK = true;
    			// Hiding the modal dialog returns control to the show() call in the heavy action.
    			hide();
    		}

    	}

    	private class CancelAction extends AbstractAction {
            
            public CancelAction() {
                super(resource.getString("btn_cancel"));
            }
            
            public void actionPerformed(ActionEvent ae) {
                isResultOK = false;
                hide();
            }

        }

    }
	
	/**
	 * Checks rules in order and returns the first failing message: empty text, then more than 32
	 * characters, then a trimmed name equal to the default view label. Example: a 33-character
	 * name gets the too-long message. null means valid.
	 */
	private class AddViewValidator implements InputDialogValidator {

		public boolean shouldDisplayMessage() { return true; }

		public String getInvitationMessage() {
			return resource.getString("hdr_add_custom_view_invitation");
		}

		public String validate(String text) {
			if (ValidationUtils.checkEmptyString(text)) {

				return resource.getString("hdr_add_custom_view_name_miss");

			} else if (!ValidationUtils.isLengthLesserOrEqualTo(
					text, 32
				)
			) {

				return resource.getString("hdr_add_custom_view_name_long");

			} else if (text.trim().equals(resource.getString("tt_default_view"))) {

				return resource.getString("hdr_add_custom_view_name_wrong");

			}

			return null;
		} // validate

    } // AddViewValidator
	
	/**
	 * Applies the same three rules as the add validator, with the edit message keys.
	 */
	private class EditViewValidator implements InputDialogValidator {

		public boolean shouldDisplayMessage() { return true; }

		public String getInvitationMessage() {
			return resource.getString("hdr_edit_custom_view_invitation");
		}

		public String validate(String text) {
			if (ValidationUtils.checkEmptyString(text)) {

				return resource.getString("hdr_edit_custom_view_name_miss");

			} else if (!ValidationUtils.isLengthLesserOrEqualTo(
					text, 32
				)
			) {

				return resource.getString("hdr_edit_custom_view_name_long");

			} else if (text.trim().equals(resource.getString("tt_default_view"))) {

				return resource.getString("hdr_edit_custom_view_name_wrong");

			}

			return null;
		} // validate

    } // EditViewValidator
	
	/**
	 * Subclass hooks: switch the tree's use of a custom view on or off, and hand it the view to
	 * apply.
	 */
	protected abstract void setUseCustomView(boolean useCustomView);

    protected abstract void setCustomView(CategoryCustomView categoryView);

    /**
     * Selects appliance or node data: category and group commands, log keys, audit codes and
     * labels.
     */
    protected abstract boolean isApplianceView();

	/**
	 * Base help page; anchors such as #saveButton are appended to it for each component.
	 */
	protected abstract String getHelpPage();

	/**
	 * Cancel: restores the view and tables from load time. It validates as enabled only while the
	 * state controller reports unsaved changes.
	 */
	private class ReturnInitialStateAction extends AbstractAction implements Validator {

		private CCContext ctx;

		public ReturnInitialStateAction(CCContext ctx, String name) {
			super(name);
			this.ctx = ctx;
		}

		/* (non-Javadoc)
		 * @see com.cydavik.cc.ui.utils.validation.Validator#shouldDisplayMessage()
		 */
		public boolean shouldDisplayMessage() {
			return false;
		}

		/* (non-Javadoc)
		 * @see com.cydavik.cc.ui.utils.validation.Validator#validate()
		 */
		public String validate() {
			if (getStateControler().isSaveRequired()) {
				return null;
			}
			return "";
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent arg0) {
			setInitialState();
			ctx.getMainPane().setStatus(resource.getString("msg_cancelled"));
		}

		/**
		 * Sets the state of this panel to the initial state
		 * when it was loaded the first time.
		 */
		public void setInitialState() {
			List allSourceElements = null;
			List allSelectedElements = null;

			cmbViewName.setSelectedItem(initialCustomView);

			// The checkbox is set from the system wide flag, but only when it is editable.
			if (chkIsSystemWideView.isEnabled()) {
				chkIsSystemWideView.setSelected(Boolean.TRUE.equals(initialCustomView.getIsSystemWideView()));
			}
			
			// The tables are refilled only when the checkbox is editable. Example: when it is
			// disabled, as for a system default view, both lists stay null and both tables end up
			// empty.
			if (chkIsSystemWideView.isEnabled()) {
				if (initialCustomView.getIsGroupView() != null && initialCustomView.getIsGroupView()) {
					allSourceElements = new ArrayList(groups);
				} else {
					allSourceElements = new ArrayList(categories);
				}
				allSelectedElements = new ArrayList(initialCustomView.getViewElements());
				// Each element of the initial view is removed from the source copy so no element
				// appears in both tables.
				for(int i = 0; i < allSelectedElements.size(); i++) {
					allSourceElements.remove(allSelectedElements.get(i));
				}
			}
			initialCustomView.getViewElements();
			
			sourceGroupCategoryTableModel.removeAllItems();
			if (allSourceElements != null) {
				sourceGroupCategoryTableModel.addAllItems(allSourceElements);
				sourceGroupCategoryTableModel.sort(new Directive(0, 1));
			}

			targetGroupCategoryTableModel.removeAllItems();
			if (allSelectedElements != null) {
				targetGroupCategoryTableModel.addAllItems(allSelectedElements);
			}
		} // setInitialState

	}
	
    /**
     * Decides Apply's enablement from the combo selection, the shown view, the Save button and
     * isSavePerformed. Trace: the shown view is selected and was just saved, so Save is disabled
     * and the method returns true; the shown view is selected with unsaved edits, so Save is
     * enabled and it returns false; any other view returns true.
     */
    public boolean shouldApplyButtonEnabled() {

        // After a save, further unsaved changes drop the saved flag, so Apply waits for the next
        // save.
        if (isSavePerformed && getStateControler().isSaveRequired()) {
            isSavePerformed = false;
		}

        boolean booIsCurentViewShown = isCurentViewShown();

        if (!booIsCurentViewShown) return true;

        if (!btnSave.isEnabled()) {
            return isSavePerformed;
        }
        
        return !btnSave.isEnabled();
            
    }
    
    /**
     * Chooses the devices or nodes pane from the runtime type and compares its current view with
     * the selection using equals. With no current view the call throws NullPointerException, which
     * is treated as not shown.
     */
    private boolean isCurentViewShown() {
		CategoryCustomView selectedView = (CategoryCustomView)cmbViewName.getSelectedItem();

		try {
			if (this instanceof DevicesCustomViewPane) {
				return pnlMain.getDevicesPane().getCurrentCustomView().equals(selectedView);
			} else {
				return pnlMain.getNodesPane().getCurrentCustomView().equals(selectedView);
			}
		} catch(NullPointerException e) {
			return false;
		}
    }
    
    /**
     * Sort key for the combo: a String sorts by itself, a view by its name, and anything else by
     * null. The comparison of keys is done by the shared HierComparator instance.
     */
    private class CategoryCustomViewComparator extends CCComparator  {            
		protected CategoryCustomViewComparator(int mode) {
			super(HierComparator.getInstance());
		}
	        @Override
	    protected String getValueForObject(Object obj) {
			if (obj instanceof String) {
				return (String) obj;
			} else if (obj instanceof CategoryCustomView) {
				return ((CategoryCustomView)obj).getViewName();
			} else {
				return null;
			}
	        }
		}
}
