/*
 * Modal dialog that shows a caller-supplied message and collects a typed reason in a text area
 * built with a length of 256. Callers construct it, which packs and sizes it, then show it;
 * because it is modal, showing blocks until OK or Cancel hides it. Afterwards they read isOk() and
 * getValue(). OkAction is both the OK button's action and a DisableComponentValidator. Its
 * validate() refreshes the remaining-characters label and returns an error message while the
 * reason is empty.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.TelmezoMultilineLabel;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.validation.DisableComponentValidator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NodeAccessAuditDialog extends CCDialog {
    private static final long serialVersionUID = -8878769228237619023L;
    /**
     * Passed to LimitedLengthTextArea and used as the base of the remaining-characters count.
     */
    private static final int AUDIT_MSG_LENGTH = 256;
    private static final int AUDIT_MSG_COLUMNS = 50;
    /**
     * Set to true only by OkAction; it stays false when the dialog is closed through Cancel
     * (HideAction) or any other way.
     */
    private boolean ok;
    private JLabel lblCharCounter;
    /**
     * Recomputed on every validate() call as the limit minus the current text length.
     */
    private int charCounter;
    
    LimitedLengthTextArea taAuditMessage;

    /**
     * Components are created before pack() so the packed height includes them; the width is then
     * fixed at 450 and extra vertical room is added beyond the packed height.
     */
    public NodeAccessAuditDialog(CCContext ctx, String auditMsg) throws HeadlessException {
        super(ctx);
        setModal(true);

        createComponents(auditMsg);

        pack();
        
        this.centerDialog(450, this.getHeight() + 40);
        
        setSize(450, this.getHeight() + 30);

    }

    /**
     * Only installs the inherited validator; the widgets are built separately by createComponents
     * from the constructor.
     */
    @Override
    protected void initComponents() {
        initValidator();
    }

    /**
     * Lays out the grid rows in order: message label, reason label, text area, character counter
     * and buttons.
     */
    private void createComponents(String auditMsg) {
        getMainPanel().setLayout(new GridBagLayout());

        TelmezoMultilineLabel lblAudit = new TelmezoMultilineLabel(ctx,  auditMsg);
        lblAudit.setFont(ctx.getDefaultBoldFont());
        getMainPanel().add(lblAudit, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 5, 5, 2), 0, 0));

        JLabel lblReason = new JLabel(resource.getString("lbl_audit_dialog_reason"));
        lblReason.setFont(ctx.getDefaultBoldFont());

        taAuditMessage = new LimitedLengthTextArea(AUDIT_MSG_LENGTH);
        taAuditMessage.setColumns(AUDIT_MSG_COLUMNS);
        // Math.floor(5f) yields 5, so the area asks for five visible rows.
        taAuditMessage.setRows((int) Math.floor(5f));
        taAuditMessage.putClientProperty("help_page", getHelpPage() + "#input");
        taAuditMessage.setWrapStyleWord(true);
        taAuditMessage.setLineWrap(true);
        taAuditMessage.setText("");
        JScrollPane jspUserMessageReason = new JScrollPane(taAuditMessage);
        // Pinning preferred, minimum and maximum to the area's preferred size keeps the scroll
        // pane from growing or shrinking with the layout.
        jspUserMessageReason.setPreferredSize(taAuditMessage.getPreferredSize());
        jspUserMessageReason.setMinimumSize(taAuditMessage.getPreferredSize());
        jspUserMessageReason.setMaximumSize(taAuditMessage.getPreferredSize());
        // The border moves from the text area to the scroll pane so that only one border is drawn
        // around the input.
        jspUserMessageReason.setBorder(taAuditMessage.getBorder());
        taAuditMessage.setBorder(null);

        getMainPanel().add(lblReason,
                new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 2), 0, 0));

        getMainPanel().add(jspUserMessageReason,
                new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 5, 2, 40), 0, 0));

        lblCharCounter = new JLabel();
        // The text starts empty, so the counter first reads the full limit, for example "... 256".
        lblCharCounter.setText(resource.getString("lbl_motd_remaining_chars") + " " + new Integer(AUDIT_MSG_LENGTH).toString());
        getMainPanel().add(lblCharCounter,
                new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 2, 2, 40), 0, 0));

        JButton btnOk = new JButton(new OkAction());
        btnOk.putClientProperty("help_page", getHelpPage() + "#ok");

        JButton btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", getHelpPage() + "#cancel");

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnOk, btnCancel }, false);
        getMainPanel().add(pnlButtons, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Pressing Enter anywhere in the dialog fires OK, which still goes through the validator.
        getRootPane().setDefaultButton(btnOk);

    }

    public boolean isOk() {
        return ok;
    }

    @Override
    public String getInvitationMessage() {
        return resource.getString("msg_audit_dialog_reason");
    }

    @Override
    public String getTitle() {
        return resource.getString("tlt_node_access_audit_dialog");
    }

    /**
     * Returns the text whether or not OK was pressed, so callers need to check isOk() first.
     */
    public String getValue() {
        return taAuditMessage.getText();
    }

    private String getHelpPage() {
        return "nodeAccessAuditDialog.html";
    }

    /**
     * Besides closing the dialog, this action supplies the validation rule, and its flags ask for
     * the message to be shown and the component disabled on error.
     */
    private class OkAction extends AbstractAction implements DisableComponentValidator {
        public OkAction() {
            super(resource.getString("btn_ok"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ok = true;
            setVisible(false);
        }

        @Override
        public boolean shouldDisplayMessage() {
            return true;
        }

        @Override
        public boolean shouldDisableComponentOnError() {
            return true;
        }

        @Override
        public String validate() {
            // For example, 10 typed characters give 256 - 10 = 246 remaining.
            charCounter = AUDIT_MSG_LENGTH - taAuditMessage.getText().length();
            lblCharCounter.setText(resource.getString("lbl_motd_remaining_chars") + " " + new Integer(charCounter).toString());
            // An empty reason returns the invitation message as the error; returning null means
            // the input is valid.
            if (taAuditMessage.getText().length() < 1) {
                return resource.getString("msg_audit_dialog_reason");
            }
            return null;
        }

    }

}
