/*
 * Shows one device group's name read-only and deletes that group after the user confirms. The
 * delete action looks up the group's policies in its UI stage and picks a confirmation text that
 * warns when policies exist, then asks yes or no. The server delete runs only on a yes, and it is
 * logged only when it succeeds. The Boolean result leads to a status pane on success or a server
 * error message on failure, while Cancel hands the pane to HideAction. The constructor builds the
 * components before populateData, which writes into tfDeviceGroup.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.devices;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerBasePane;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerHeavyAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.BTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>
 * DeleteDeviceGroupPane class
 * </p>
 */
public class DeleteDeviceGroupPane extends GroupManagerBasePane {

    private JButton btnDeleteDeviceGroup, btnCancel;
    private JLabel lblDeviceGroup;
    private JTextField tfDeviceGroup;
    
    /**
     * Set once by the constructor; getPaneTitle and populateData read its name directly, so they
     * need a non-null group, while the delete action checks for null itself.
     */
    private ApplianceGroup deviceGroup;

    /**
     * <p>
     * Constructor for DeleteDeviceGroupPane.
     * </p>
     *
     * @param deviceGroup
     *            the device group to delete.
     * @param ctx
     *            a {@link com.cydavik.cc.ui.CCContext} object.
     * @param context
     *            a {@link com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext} object.
     */
    public DeleteDeviceGroupPane(ApplianceGroup deviceGroup, CCContext ctx, GroupManagerContext context) {
        super(ctx, context);
        this.deviceGroup = deviceGroup;
        // Order matters: populateData writes into tfDeviceGroup, which initComponents creates.
        initComponents();
        populateData();
    }

    /** {@inheritDoc} */
    @Override
    public String getPaneTitle() {
        // The confirmation text and the group name are joined directly, with no separator added
        // here.
        return resource.getString("msg_delete_appliance_group_cont") + deviceGroup.getName();
    }

    /** {@inheritDoc} */
    public void initComponents() {
        this.setLayout(new GridBagLayout());

        lblDeviceGroup = new JLabel(resource.getString("fld_appliance_group"));
        add(lblDeviceGroup, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 0), 0,
                0));

        tfDeviceGroup = new BTextField();
        // The field only displays the group being deleted; the delete acts on the stored object,
        // not the field text.
        tfDeviceGroup.setEditable(false);
        tfDeviceGroup.putClientProperty("help_page", "deleteDeviceGroup.html#deviceGroup");
        add(tfDeviceGroup, new GridBagConstraints(1, 1, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 2, 2), 0,
                0));
        
        // Also set as the Enter button, so pressing Enter starts the same confirm-then-delete
        // flow.
        btnDeleteDeviceGroup = new JButton(new DeleteGroupHeavyAction());
        btnDeleteDeviceGroup.putClientProperty("help_page", "deleteDeviceGroup.html#okButton");
        this.setEnterButton(btnDeleteDeviceGroup);
        
        // Set as the Escape button, so Escape and Cancel go through the same HideAction for this
        // pane and context.
        btnCancel = new JButton(new HideAction(this, resource
                .getString("btn_cancel"), groupContext));
        btnCancel.putClientProperty("help_page", "deleteDeviceGroup.html#cancelButton");
        this.setEscapeButton(btnCancel);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnDeleteDeviceGroup, btnCancel},
                false);
        add(pnlButtons, new GridBagConstraints(0, 2, 2, 1, 1, 1,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(
                        0, 0, 4, 5), 0, 0));
    }

    /**
     * <p>
     * populateData.
     * </p>
     */
    private void populateData() {
        tfDeviceGroup.setText(deviceGroup.getName());
    }

    /**
     * <p>
     * DeleteGroupHeavyAction class
     * </p>
     */
    private class DeleteGroupHeavyAction extends GroupManagerHeavyAction {
        /**
         * Answer from the confirm dialog, written in doInitUILogic and read in doNonUILogic; it
         * stays 0 (YES_OPTION) when deviceGroup is null, so the null check in doNonUILogic must come
         * first.
         */
        private int opt;

        /**
         * <p>
         * Constructor for DeleteGroupHeavyAction.
         * </p>
         */
        public DeleteGroupHeavyAction() {
            super(DeleteDeviceGroupPane.this.ctx,
                    DeleteDeviceGroupPane.this.groupContext,
                    DeleteDeviceGroupPane.this.resource
                            .getString("btn_delete_ass_group"));
        }

        /** {@inheritDoc} */
        @Override
        protected String getStatusMessage() {
            return DeleteDeviceGroupPane.this.resource
                    .getString("stm_delete_device_group");
        }

        /** {@inheritDoc} */
        @Override
        protected void doInitUILogic() {
        	if (DeleteDeviceGroupPane.this.deviceGroup != null){
        		// check if there are any polices and warn user policies will get deleted
                Collection coll = ctx.getAccess().getPolicyAccess().getPoliciesForApplianceGroup((ApplianceGroupPK)DeleteDeviceGroupPane.this.deviceGroup.getPrimaryKey());
                
                // A null result and an empty collection both count as no policies.
                boolean hasPolicies = ((coll != null) && (! coll.isEmpty()));
                
                String deleteMsg;
                
                if(hasPolicies) {
                	// The pattern is formatted with the group name as its first argument, {0}.
                	deleteMsg = MessageFormat.format(DeleteDeviceGroupPane.this.resource.getString("msg_delete_appliance_group_has_policies_cont"),DeleteDeviceGroupPane.this.deviceGroup.getName());
                } else {
                	// Without policies the text is built the same way as the pane title.
                	deleteMsg = DeleteDeviceGroupPane.this.resource.getString("msg_delete_appliance_group_cont") + DeleteDeviceGroupPane.this.deviceGroup.getName();
                }
                    
                // Only the Yes answer gives YES_OPTION; No or closing the dialog gives another
                // value, which doNonUILogic treats as a cancel.
                opt = JOptionPane.showConfirmDialog(DeleteDeviceGroupPane.this.getTopLevelAncestor(), 
		                deleteMsg, 
		                DeleteDeviceGroupPane.this.resource.getString("msg_delete_appliance_group"),
		                JOptionPane.YES_NO_OPTION, 
		                JOptionPane.QUESTION_MESSAGE);
        	}
        }

        /** {@inheritDoc} */
        @Override
        protected Object doNonUILogic() {
        	if(DeleteDeviceGroupPane.this.deviceGroup == null){
        		return null;
        	}
            // A cancel returns null, which doUpdateUILogic ignores because it is not a Boolean, so
            // the pane stays open.
            if (opt != JOptionPane.YES_OPTION){
            	return null;
            }
        	
        	boolean succ = ctx.getAccess().getApplianceGroupAccess().deleteApplianceGroup(DeleteDeviceGroupPane.this.deviceGroup);
            if (succ) {
                ctx.getLog().logExec("logx_delete_device_group",
                        new Object[] { DeleteDeviceGroupPane.this.deviceGroup.getName() });
            }
            // Boxed to Boolean, which is the only type doUpdateUILogic acts on.
            return succ;
        }

        /** {@inheritDoc} */
        @Override
        protected void doUpdateUILogic(Object obj) {
            // Null results from a missing group or a cancel fall through with no message.
            if (obj instanceof Boolean) {
                Boolean result = (Boolean)obj;
                if (result.booleanValue()) {
                    groupContext.showStatusPane(DeleteDeviceGroupPane.this.resource
                            .getMessage("ssm_device_group",
                                    new String[] { DeleteDeviceGroupPane.this.deviceGroup.getName() }),
                        DeleteDeviceGroupPane.this.resource.getString("ssm_device_group_deleted"));

                } else {
                    // On failure the pane stays as it is, so the user can try again or cancel.
                    GUIUtils.showServerErrorMessage(ctx);
                }
            }
        }

    }
}
