/*
 * Modal dialog that asks for a number of outlets in an IntTextField created with 0 and 99999. The
 * OK action parses the field into outletsNumber, sets ok and hides the dialog. The close button
 * hides it without setting ok, so callers check isOk before reading getOutletsNumber.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.component.IntTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for the power strips.
 */
public class SetPowerstripDialog extends CCDialog {
    private static final long serialVersionUID = 0L;
    private IntTextField tfOutletsNumber;
    private int outletsNumber;
    /**
     * Starts false and is set only by OkAction, so closing by any other means leaves it false.
     */
    private boolean ok;

    public SetPowerstripDialog(CCContext ctx) throws HeadlessException {
        super(ctx, ctx.getResourceBundle().getString("dlg_set_powerstrip_outlets"));
        ((JComponent)getContentPane()).putClientProperty("help_page", "setPowerstripDialog.html");
        setModal(true);
        setResizable(false);
    }

    @Override
    protected void initComponents() {
        setModal(true);

        initValidator();

        getMainPanel().setLayout(new GridBagLayout());

        JLabel lblURL = new JLabel(resource.getString("fld_powerstrip_outlets"));
        getMainPanel().add(lblURL, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

        // Its text is parsed with Integer.parseInt when OK is pressed.
        tfOutletsNumber = new IntTextField(0, 99999);
        tfOutletsNumber.putClientProperty("help_page", "setPowerstripDialog.html#outlets");
        getMainPanel().add(tfOutletsNumber, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        JPanel pnlButtons = new JPanel();
        pnlButtons.setLayout(new GridLayout(1, 0, 5, 0));
        JButton btnOk = new JButton(new OkAction());
        btnOk.putClientProperty("help_page", "setPowerstripDialog.html#okButton");
        pnlButtons.add(btnOk);
        JButton btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
        btnClose.putClientProperty("help_page", "setPowerstripDialog.html#closeButton");
        pnlButtons.add(btnClose);
        getMainPanel().add(pnlButtons, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, 
                GridBagConstraints.SOUTHEAST,
                                   GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        pack();
        centerDialog(getSize().width + 150, getSize().height + 40);
    }

    // hide the status pane before showing the dialog
    @Override
    public void show() {
        ctx.getStatusPane().hidePane();
        // The dialog is modal, so this call blocks, and the caller continues only after OK or
        // close has hidden it.
        super.show();
    }

    private class OkAction extends AbstractAction {
        private static final long serialVersionUID = 0L;

        public OkAction() {
            super(resource.getString("btn_ok"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // If parseInt throws on an empty or non-numeric field, ok is not set and the dialog is
            // not hidden.
            outletsNumber = Integer.parseInt(tfOutletsNumber.getText());
            ok = true;
            hide();
        }
    }

    public int getOutletsNumber() {
        return outletsNumber;
    }


    /**
     * @return true if 'ok' button was pressed, false otherwise.
     */
    public boolean isOk() {
        return ok;
    }
}
