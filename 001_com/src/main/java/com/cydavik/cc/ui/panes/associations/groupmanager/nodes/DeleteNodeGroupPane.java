/*
 * Shows a pane that asks the user to confirm deleting one node group, and deletes the group if
 * they agree. The pane displays the group's name in a read-only field, with a delete button and a
 * cancel button. The delete button runs a heavy action in three steps. First, on the UI side, it
 * looks up the policies tied to the group and asks for confirmation, warning when such policies
 * exist. Next, away from the UI, it deletes the group only if the answer was yes, and logs a
 * successful delete. Finally it shows either a status pane or a server error.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.nodes;

import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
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
 * DeleteNodeGroupPane class
 * </p>
 */
public class DeleteNodeGroupPane extends GroupManagerBasePane {

    private JButton btnDeleteNodeGroup, btnCancel;
    private JLabel lblNodeGroup;
    private JTextField tfNodeGroup;
    
    /**
     * The group shown and deleted; set in the constructor before populateData, which reads its
     * name.
     */
    private NodeGroup nodeGroup;

    /**
     * <p>
     * Constructor for DeleteNodeGroupPane.
     * </p>
     *
     * @param nodeGroup
     *            the node group to delete.
     * @param ctx
     *            a {@link com.cydavik.cc.ui.CCContext} object.
     * @param context
     *            a {@link com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext} object.
     */
    public DeleteNodeGroupPane(NodeGroup nodeGroup, CCContext ctx, GroupManagerContext context) {
        super(ctx, context);
        this.nodeGroup = nodeGroup;
        // Must run before populateData, which writes into the text field this call creates.
        initComponents();
        populateData();
    }

    /** {@inheritDoc} */
    @Override
    public String getPaneTitle() {
        // Reads the group's name with no null check, so a title request needs a non-null group.
        return resource.getString("msg_delete_node_group_cont") + nodeGroup.getName();
    }

    /** {@inheritDoc} */
    public void initComponents() {
        this.setLayout(new GridBagLayout());

        lblNodeGroup = new JLabel(resource.getString("fld_node_group"));
        // Label sits in column 0 of row 1; the field beside it gets horizontal weight 1, so it
        // takes up the extra width.
        add(lblNodeGroup, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 0), 0,
                0));

        tfNodeGroup = new BTextField();
        // Read-only because the pane only shows which group will be deleted.
        tfNodeGroup.setEditable(false);
        tfNodeGroup.putClientProperty("help_page", "deleteNodeGroup.html#nodeGroup");
        add(tfNodeGroup, new GridBagConstraints(1, 1, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 2, 2), 0,
                0));
        
        btnDeleteNodeGroup = new JButton(new DeleteGroupHeavyAction());
        btnDeleteNodeGroup.putClientProperty("help_page", "deleteNodeGroup.html#okButton");
        // Pressing Enter in the pane fires the delete action, and Escape fires cancel below.
        this.setEnterButton(btnDeleteNodeGroup);
        
        btnCancel = new JButton(new HideAction(this, resource
                .getString("btn_cancel"), groupContext));
        btnCancel.putClientProperty("help_page", "deleteNodeGroup.html#cancelButton");
        this.setEscapeButton(btnCancel);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnDeleteNodeGroup, btnCancel},
                false);
        // The button panel spans both columns of row 2; weighty 1 with the SOUTHEAST anchor pushes
        // it to the lower right corner, and NONE keeps it at its preferred size.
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
        tfNodeGroup.setText(nodeGroup.getName());
    }

    /**
     * <p>
     * DeleteGroupHeavyAction class
     * </p>
     */
    private class DeleteGroupHeavyAction extends GroupManagerHeavyAction {
        /**
         * Answer from the confirm dialog, written by doInitUILogic and read by doNonUILogic to
         * decide whether to delete.
         */
        private int opt;

        /**
         * <p>
         * Constructor for DeleteGroupHeavyAction.
         * </p>
         */
        public DeleteGroupHeavyAction() {
            super(DeleteNodeGroupPane.this.ctx,
                    DeleteNodeGroupPane.this.groupContext,
                    DeleteNodeGroupPane.this.resource
                            .getString("btn_delete_ass_group"));
        }

        /** {@inheritDoc} */
        @Override
        protected String getStatusMessage() {
            return DeleteNodeGroupPane.this.resource
                    .getString("stm_delete_node_group");
        }

        /** {@inheritDoc} */
        @Override
        protected void doInitUILogic() {
        	// With no group there is nothing to confirm, so no dialog appears and no policy lookup
        	// is made.
        	if (DeleteNodeGroupPane.this.nodeGroup != null){
        		// check if there are any polices and warn user policies will get deleted
                Collection coll = ctx.getAccess().getPolicyAccess().getPoliciesForNodeGroup((NodeGroupPK)DeleteNodeGroupPane.this.nodeGroup.getPrimaryKey());
                
                // A null result and an empty collection both count as having no policies.
                boolean hasPolicies = ((coll != null) && (! coll.isEmpty()));
                
                String deleteMsg;
                
                if(hasPolicies) {
                	// When policies exist, the group name fills the placeholder of the pattern;
                	// otherwise the name is appended to the same text used for the pane title.
                	deleteMsg = MessageFormat.format(DeleteNodeGroupPane.this.resource.getString("msg_delete_node_group_has_policies_cont"),DeleteNodeGroupPane.this.nodeGroup.getName());
                } else {
                	deleteMsg = DeleteNodeGroupPane.this.resource.getString("msg_delete_node_group_cont") + DeleteNodeGroupPane.this.nodeGroup.getName();
                }
                    
                // Parented to the pane's top-level window; the result is YES_OPTION, NO_OPTION, or
                // CLOSED_OPTION when the dialog is dismissed.
                opt = JOptionPane.showConfirmDialog(DeleteNodeGroupPane.this.getTopLevelAncestor(), 
		                deleteMsg, 
		                DeleteNodeGroupPane.this.resource.getString("msg_delete_node_group"),
		                JOptionPane.YES_NO_OPTION, 
		                JOptionPane.QUESTION_MESSAGE);
        	}
        }

        /** {@inheritDoc} */
        @Override
        protected Object doNonUILogic() {
        	if(DeleteNodeGroupPane.this.nodeGroup == null){
        		return null;
        	}
            // Any answer other than yes, including closing the dialog, cancels the delete; null is
            // not a Boolean, so doUpdateUILogic then shows nothing.
            if (opt != JOptionPane.YES_OPTION){
            	return null;
            }
        	
        	boolean succ = ctx.getAccess().getNodeGroupAccess().deleteNodeGroup(DeleteNodeGroupPane.this.nodeGroup);
            if (succ) {
                // The deletion is logged only when the access layer reports success.
                ctx.getLog().logExec("logx_delete_node_group",
                        new Object[] { DeleteNodeGroupPane.this.nodeGroup.getName() });
            }
            // Boxed to a Boolean, which is the only result type doUpdateUILogic reacts to.
            return succ;
        }

        /** {@inheritDoc} */
        @Override
        protected void doUpdateUILogic(Object obj) {
            if (obj instanceof Boolean) {
                Boolean result = (Boolean)obj;
                if (result.booleanValue()) {
                    // On success, shows a status pane titled with the group's name and a deleted
                    // message.
                    groupContext.showStatusPane(DeleteNodeGroupPane.this.resource
                            .getMessage("ssm_node_group",
                                    new String[] { DeleteNodeGroupPane.this.nodeGroup.getName() }),
                        DeleteNodeGroupPane.this.resource.getString("ssm_node_group_deleted"));

                } else {
                    // A false result from the access layer is reported as a server error.
                    GUIUtils.showServerErrorMessage(ctx);
                }
            }
        }

    }
}
