/*
 * A modal dialog that collects an application name and a set of interface-to-port-and-appliance
 * mappings, chosen from mappings whose interface class is out-of-band. initComponents builds the
 * name field, two sorted lists with Add and Remove buttons that move items between them, and OK
 * and Cancel buttons. show() resets every input, refills the available list through the context's
 * node access, and then displays the dialog. OKAction is also the validator: the StateController
 * on OK reports a save as required only when validate() returns no message. Because the dialog is
 * modal, the caller reads isOk(), getApplicationName() and getSelectedMappings() after show()
 * returns.
 */
package com.cydavik.cc.ui.panes.setup.applications;

import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.TransferSortedListAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.comparator.InterfaceToPortAndApplianceMappingComparator;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.renderers.InterfaceToPortAndApplianceMappingListCellRenderer;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 
 * Dialog used for adding new applications
 * 
 *
 */
public class AddApplicationDialog extends CCDialog {
	
	private static final long serialVersionUID = -1638654497602536544L;

	/**
	 * Upper bound on the name length, used both to size the text field and in validate(), so an
	 * 80-character name is accepted and an 81-character one is rejected.
	 */
	private static final int APPLICATION_NAME_MAX_SIZE = 80;

	protected JLabel lblApplicationName;
	protected LimitedLengthTextField tfApplicationName;
	
	/**
	 * The available and selected lists, each backed by its own sorted model; the transfer actions
	 * move items between these two models.
	 */
	protected JList lstAllMappings;
	protected SortedListModel lstAllModel;
	protected JList lstSelectedMappings;
	protected SortedListModel lstSelectedModel;
	
	protected JButton btnAdd;
	protected JButton btnRemove;
	
	
	protected JButton btnOK;
	protected JButton btnCancel;

	/**
	 * Set true only by OKAction and false by HideAction and at the start of each show(), so a
	 * closed dialog reports OK only if OK was the last button pressed.
	 */
	private boolean ok;
	/**
	 * Kept as a field so the StateController built below can call validate() on the same action
	 * that the OK button uses.
	 */
	private OKAction okActionObj;



    public AddApplicationDialog(CCContext ctx, String title)
            throws HeadlessException {
        super(ctx, title);
    }

    public AddApplicationDialog(CCContext ctx) throws HeadlessException {
        super(ctx);
    }


	@Override
	protected void initComponents() {
        // Modal, so the call to super.show() at the end of show() returns only after OK or Cancel
        // hides the dialog.
        setModal(true);
        initValidator();
        
        getMainPanel().setLayout(new GridBagLayout());
        
        lblApplicationName = new JLabel(resource.getString("fld_application_name_required"));
        lblApplicationName.setFont(lblApplicationName.getFont().deriveFont(Font.BOLD));
        getMainPanel().add(lblApplicationName, new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,new Insets(15,2,2,0),0,0)
        );
        
        tfApplicationName = new LimitedLengthTextField(APPLICATION_NAME_MAX_SIZE);
        tfApplicationName.putClientProperty("help_page", "addApplication.html#applicationName");
        tfApplicationName.setColumns(20);
        // Pinning the minimum size to the preferred size stops GridBagLayout from shrinking the
        // field to its minimum when the dialog runs short of space.
        tfApplicationName.setMinimumSize(tfApplicationName.getPreferredSize());
        tfApplicationName.setPreferredSize(tfApplicationName.getPreferredSize());
        getMainPanel().add(tfApplicationName, new GridBagConstraints(0,2,1,1,1,0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,new Insets(2,2,15,2),0,0)
        );
        
        JPanel pnlInternal = new JPanel();
        pnlInternal.setLayout(new GridBagLayout());
        // set the titled border to separate listboxes from others
        pnlInternal.setBorder(new TitledBorder(resource.getString("tlt_application_dialog_border")));
        
        // add header
        JLabel lblAvailable = new JLabel(resource.getString("tlt_available"));
        lblAvailable.setFont(lblAvailable.getFont().deriveFont(Font.BOLD));
        pnlInternal.add(lblAvailable, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,new Insets(0,10,0,2),0,0));

        // for all mappings
        lstAllModel = new SortedListModel(new InterfaceToPortAndApplianceMappingComparator(1));
        // The available list; its model is refilled from scratch in show(), and its cells are
        // drawn by the mapping renderer.
        lstAllMappings = new JList();
        lstAllMappings.putClientProperty("help_page", "addApplication.html#allInterfaceAndPortTypes");
        lstAllMappings.setModel(lstAllModel);
        lstAllMappings.setCellRenderer(new InterfaceToPortAndApplianceMappingListCellRenderer());
        
        
        // Enables Add only while an item is selected in this list.
        lstAllMappings.getSelectionModel().addListSelectionListener(new AllMappingsSelectionListener());
        // The scroll pane takes over the list's border and the list's own border is cleared, so
        // only one border is drawn around the list.
        JScrollPane jspLstAllDevices = new JScrollPane(lstAllMappings);
        jspLstAllDevices.setBorder(lstAllMappings.getBorder());
        lstAllMappings.setBorder(null);
        jspLstAllDevices.setPreferredSize(new Dimension(160,160));
        // Both list panes span five rows with weightx 0.5, so they split the spare width evenly
        // and grow in both directions.
        pnlInternal.add(jspLstAllDevices, new GridBagConstraints(0,1,1,5,0.5,1,GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,new Insets(0,10,10,10),0,0));
        

        //// add header
        JLabel lblSelected = new JLabel(resource.getString("tlt_selected_required"));
        lblSelected.setFont(lblSelected.getFont().deriveFont(Font.BOLD));
        pnlInternal.add(lblSelected, new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,new Insets(0,10,0,2),0,0));
        
        
        // for selected mappings
        lstSelectedModel = new SortedListModel(new InterfaceToPortAndApplianceMappingComparator(1));
        lstSelectedMappings = new JList();
        lstSelectedMappings.putClientProperty("help_page", "addApplication.html#selectedInterfaceAndPortTypes");
        lstSelectedMappings.setModel(lstSelectedModel);
        lstSelectedMappings.setCellRenderer(new InterfaceToPortAndApplianceMappingListCellRenderer());
        
        lstSelectedMappings.getSelectionModel().addListSelectionListener(new SelectedMappingsSelectionListener());
        JScrollPane jspLstSelectedMappings = new JScrollPane(lstSelectedMappings);
        jspLstSelectedMappings.setBorder(lstSelectedMappings.getBorder());
        lstSelectedMappings.setBorder(null);
        jspLstSelectedMappings.setPreferredSize(new Dimension(160,160));
        pnlInternal.add(jspLstSelectedMappings, new GridBagConstraints(2,1,1,5,0.5,1,GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,new Insets(0,10,10,10),0,0));
        
        // buttons "Add" & "Remove"
        btnAdd = new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_left2right.png"), lstAllMappings,
                lstSelectedMappings, 0));
        // Moves the selected items from the available list to the selected list; the icon is put
        // to the right of the text.
        btnAdd.setText(resource.getString("btn_add"));
        btnAdd.setHorizontalTextPosition(SwingConstants.LEFT);
        btnAdd.putClientProperty("help_page", "bulkCopyDevice.html#addButton");

        // Same transfer action with source and target swapped, moving items back to the available
        // list.
        btnRemove = new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_right2left.png"), 
                lstSelectedMappings, lstAllMappings,0));
        btnRemove.setText(resource.getString("btn_remove"));
        btnRemove.putClientProperty("help_page", "bulkCopyDevice.html#removeButton");

        JPanel pnlInternalButtons = new JPanel(new GridBagLayout());

        pnlInternalButtons.add(btnAdd, new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
        pnlInternalButtons.add(btnRemove,new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
        // The button column sits at gridx 1, between the two lists.
        pnlInternal.add(pnlInternalButtons, new GridBagConstraints(1,0,1,2,0,1,GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
        
        getMainPanel().add(pnlInternal, new GridBagConstraints(0,3,1,1,1,1,GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,new Insets(2,0,2,0),0,0)
        );
        
        // construct ok & Cancel buttons
        okActionObj = new OKAction();
        btnOK = new JButton(okActionObj);
        btnOK.putClientProperty("help_page", "addApplication.html#okButton");
        btnOK.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        
        // Reports that a save is required only when validate() finds no problem, which ties the OK
        // button's state to the same three checks the action uses.
        StateController objOKApplyStateController = new StateController(btnOK, ctx) { 
            public boolean isSaveRequired() {
                tfApplicationName.getText();
                if (okActionObj != null && okActionObj.validate() != null) {
                    return false;
                }
                return true;
            }
        };

        btnOK.putClientProperty("OK_APPLY_BUTTON", objOKApplyStateController);

        btnCancel = new JButton(new HideAction());
        btnCancel.putClientProperty("help_page", "addApplication.html#cancelButton");
        
        //construct the buttons panel.
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnOK,btnCancel}, false);
        
        getMainPanel().add(pnlButtons, new GridBagConstraints(0,4,1,1,1.0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,
                new Insets(2,0,4,2),0,0));
        
        // The size is fixed rather than packed, and the dialog is centered for that size.
        this.setSize(new Dimension(485,400));
        centerDialog(this.getWidth(), this.getHeight());
	}

	/**
	 * Listeners for selection of items
	 */
    private class AllMappingsSelectionListener implements ListSelectionListener {

        /**
         * Selected index -1 means nothing is selected, so Add is turned off after the list is
         * cleared or the selection is emptied.
         */
        public void valueChanged(ListSelectionEvent lse) {
            boolean enableAdd = lstAllMappings.getSelectedIndex() != -1;
            btnAdd.setEnabled(enableAdd);
        }
    }
    
    /**
     * this is a selection listener for the selected mapping list.
     */
    private class SelectedMappingsSelectionListener implements ListSelectionListener {

        /**
         * Same rule as the available list, applied to the Remove button.
         */
        public void valueChanged(ListSelectionEvent lse) {
            boolean enableDelete = lstSelectedMappings.getSelectedIndex() != -1;
            btnRemove.setEnabled(enableDelete);
        }
    }
    
	/**
	 * Hide action hides the dialog
	 */
	private class HideAction extends AbstractAction {
		public HideAction() {
			super(resource.getString("btn_cancel"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
		    // Cleared before hiding, because hiding ends the modal show() and the caller then
		    // reads isOk().
		    ok=false;
			setVisible(false);
		}
	}
	
	/**
	 * OK Action which verifies all fields are filled and 
	 * marks the dialog as OK if they are
	 */
	private class OKAction extends AbstractAction implements Validator {
		public OKAction() {
			super(resource.getString("btn_ok"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Set before hiding, because hiding releases the blocked show() and the caller reads
			// the flag right away.
			ok = true;
			setVisible(false);
		}

		@Override
		public boolean shouldDisplayMessage() {
			return true;
		}
		
		@Override
		public String validate() {
            // Trimmed, so leading and trailing spaces do not count: "  abc  " is checked as the
            // three characters "abc".
            String applicationName = tfApplicationName.getText().trim();
            if(ValidationUtils.checkEmptyString(applicationName)) {
                return resource.getString("hdr_add_application_name_miss");
            }
            // The bound passed is one above the maximum, so the check is on length below 81, that
            // is, at most 80 characters.
            if(!ValidationUtils.isLengthLesserThan(applicationName, APPLICATION_NAME_MAX_SIZE + 1)) {
                return resource.getString("hdr_add_application_name_long");
            }

			// Checked last, so a missing or over-long name is reported before an empty selection.
			if(lstSelectedModel.getSize() == 0) {
                return resource.getString("hdr_add_application_mapping_not_selected");				
			}
			
			return null;
		}
		
	}

	/**
	 * Resets the inputs, refills the available list with the
	 * out-of-band interface mappings and shows the dialog.
	 * If the OK button has been pressed (ok is true),
	 * the consumer can read the entered application name
	 * and the selected mappings.
	 */
	public void show() {
		// Reset on every display, so values from an earlier use of the dialog never leak into a
		// new one.
		ok = false;
		
		lstAllModel.clear();
		lstSelectedModel.clear();
		tfApplicationName.setText("");
		tfApplicationName.grabFocus();
		
		// Both lists are empty with no selection at this point; the selection listeners re-enable
		// the buttons once the user selects something.
		btnAdd.setEnabled(false);
		btnRemove.setEnabled(false);

		// refill the all list		
	    Collection mappings = ctx.getAccess().getNodeAccess().getInterfaceToPortAndApplianceMapping();
	    // A mapping is listed only if its interface class, loaded by name, is an
	    // OutOfBandInterface subtype and its appliance type is present and is neither
	    // DominionSXRDM nor VMwareVirtualMachine; the null test comes first so the class-name
	    // calls are never made on a missing appliance type.
	    Iterator iter = mappings.iterator();
	    while(iter.hasNext()) {
	        InterfaceToPortAndApplianceMapping mapping = 
	            (InterfaceToPortAndApplianceMapping)iter.next();
	        try {
                Class clazz = Class.forName(mapping.getInterfaceType().getInterfaceClassName());
                if (OutOfBandInterface.class.isAssignableFrom(clazz)
                        && mapping.getApplianceType() != null
                        && !mapping.getApplianceType()
                                .getApplianceClassName()
                                .equals(DominionSXRDM.class.getName())
                        && !mapping.getApplianceType()
                                .getApplianceClassName()
                                .equals(VMwareVirtualMachine.class.getName())) {
                    lstAllModel.addElement(mapping);
                }
            } catch (ClassNotFoundException ignored) {
                // A mapping whose interface class cannot be loaded is left out of the list, and
                // the loop goes on with the next mapping.
                ignored.printStackTrace();
            }
	    }
	    
	    super.show();
	}
	
	/**
	 * Checks whether ok was pressed
	 * @return ok
	 */
	public boolean isOk() {
		return ok;
	}
	
	/**
	 * Retrieves the entered application name
	 * @return the entered application name
	 */
    public String getApplicationName() {
        // Trimmed in the same way as validate(), so the returned name is the one that passed
        // validation.
        return tfApplicationName.getText().trim();
    }
    
	/**
	 * Retrieves the selected mappings
	 * @return the selected mappings
	 */
    public Collection getSelectedMappings() {
        // Whatever is in the selected list at the time of the call, meaningful to the caller only
        // when isOk() is true.
        return lstSelectedModel.getAllElements();
    }
    
	public String getInvitationMessage() {
	    return resource.getString("hdr_add_application_invitation");
	}
	
	@Override
	public String getTitle() {
		return resource.getString("dlg_add_application");
	}
}
