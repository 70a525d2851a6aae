/*
 * A modal dialog that asks for one line of text, and the static showInputDialog methods return
 * what was entered. Each method builds the dialog, and the constructor shows it with
 * setVisible(true), which blocks until the dialog is hidden; the method then reads the text field.
 * OK or Enter stores the field's contents, while Cancel or Escape sets text to null, so a null
 * result means the input was abandoned. When an InputDialogValidator is given, a header pane and a
 * ValidatorController are added, and validationPerformed shows the first error, else the first
 * warning, else the validator's invitation message.
 */
package com.cydavik.cc.ui.utils.component;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.validation.InputDialogValidator;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.ValidatorController;
import com.cydavik.cc.ui.utils.validation.ValidatorListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InputDialog extends JDialog implements ActionListener, ValidatorListener {
    private static final String CMD_MESSAGE = "CMD_MESSAGE";
    private CCContext ctx;
    private CCResourceBundle resource;
    private JLabel lblMessage;
    private JTextField tfMessage;
    private JButton btnOk;
    private JButton btnCancel;
    /**
     * Result read by the static callers once the dialog is hidden. It starts null, so closing the
     * window by any path other than OK also yields null.
     */
    private String text;
    private InputDialogKeyListener closeListener;
    private InputDialogValidator validator;
    private ValidatorController controller;
    private BaseHeaderPane headerPane;
    /**
     * Read only inside initComponents, so it must be assigned before that call, as the
     * seven-argument constructor does.
     */
    private boolean shouldShowErrorIcon = false;

    /**
     * Text for the header pane; when it is null, initComponents falls back to the dialog title.
     */
    private String header;

    private InputDialog(CCContext ctx, String message, String header) {
        this(ctx, message, header, null);
    }

    private InputDialog(CCContext ctx, String message, String header, String text) {
        this(ctx, message, header, text, null);
    }

    private InputDialog(CCContext ctx, String message, String header, String text, InputDialogValidator validator) {
        this(ctx, message, header, null, text, validator);
    }

    /**
     * The title is dialogTitle, or header when dialogTitle is null. Because the dialog is modal,
     * the closing setVisible(true) does not return until OK, Cancel or Escape hides it, so text is
     * final by the time the constructor returns.
     */
    private InputDialog(CCContext ctx, String message, String header, String dialogTitle, String text, InputDialogValidator validator) {
        super(JOptionPane.getFrameForComponent(ctx.getActiveWindow()), dialogTitle != null ? dialogTitle : header,
                true);
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.validator = validator;
        this.header = header;

        ((JComponent) this.getContentPane()).putClientProperty("help_page", "inputDialog.html");
        // Must run after validator and header are assigned, because it decides from them whether
        // to build the header pane and the controller.
        initComponents();
        lblMessage.setText(message);
        if (text != null) {
            tfMessage.setText(text);
        }
        // headerPane exists only when a validator was given, so this guard keeps
        // setInvitationMessageToContainer from touching a null pane.
        if (validator != null) {
            // Sets initial invitation message
            setInvitationMessageToContainer();
        }
        tfMessage.grabFocus();
        this.setResizable(false);
        // pack runs before setLocationRelativeTo so that centring uses the dialog's final size.
        this.pack();
        this.setLocationRelativeTo(ctx.getOptionComponent());
        this.setVisible(true);
    }

    /**
     * Same sequence as the six-argument constructor, except that the error-icon flag is stored
     * before initComponents reads it.
     */
    private InputDialog(CCContext ctx, String message, String header, String dialogTitle, String text, InputDialogValidator validator, boolean showErrorIcon) {
        super(JOptionPane.getFrameForComponent(ctx.getActiveFrame()), dialogTitle != null ? dialogTitle : header,
                true);
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.validator = validator;
        this.header = header;
        this.shouldShowErrorIcon = showErrorIcon;

        ((JComponent) this.getContentPane()).putClientProperty("help_page", "inputDialog.html");
        initComponents();
        lblMessage.setText(message);
        if (text != null) {
            tfMessage.setText(text);
        }
        if (validator != null) {
            // Sets initial invitation message
            setInvitationMessageToContainer();
        }
        tfMessage.grabFocus();
        this.setResizable(false);
        this.pack();
        this.setLocationRelativeTo(ctx.getOptionComponent());
        this.setVisible(true);
    }

    private void initComponents() {
        closeListener = new InputDialogKeyListener();

        this.getContentPane().setLayout(new GridBagLayout());

        // Grid rows are 0 for the header (only when a validator is given), 1 for the label, 2 for
        // the field and 3 for the buttons.
        if (validator != null) {
            headerPane = new BaseHeaderPane(ctx, header != null ? header : getTitle(), null);
            headerPane.setError("fssssssssssss", null);
            this.getContentPane().add(headerPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        }

        lblMessage = new JLabel();
        this.getContentPane().add(lblMessage, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        if (validator != null) {
            // Create controller
            controller = new ValidatorController((JComponent) this.getContentPane());
            if (shouldShowErrorIcon) controller.setErrorIcon(shouldShowErrorIcon);
            controller.addValidatorListener(this);
        }

        tfMessage = new JTextField(45);

        tfMessage.putClientProperty("help_page", "inputDialog#messageField.html");

        // Pressing Enter in the field fires this OkAction with the JTextField as its source, which
        // turns on the validation guard in OkAction.actionPerformed.
        tfMessage.setAction(new OkAction());
        tfMessage.addKeyListener(closeListener);
        this.getContentPane().add(tfMessage, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));

        JPanel pnlButtons = new JPanel();
        pnlButtons.setLayout(new GridLayout(1, 0, 4, 4));
        // The button gets its own OkAction instance. Its event source is a JButton, so the
        // validation guard that blocks Enter does not apply to a click.
        btnOk = new JButton(new OkAction());
        btnOk.putClientProperty("help_page", "inputDialog#okButton.html");
        btnOk.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        pnlButtons.add(btnOk);
        btnCancel = new JButton(new CancelAction());
        btnCancel.putClientProperty("help_page", "inputDialog#cancelButton.html");
        pnlButtons.add(btnCancel);
        // weighty 1.0 gives any extra height to the button row, and EAST with NONE keeps the
        // buttons at their natural size on the right.
        this.getContentPane().add(pnlButtons, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 2, 2, 2), 0, 0));
    }

    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Close the dialog if "ESC" is pressed.
     */
    private class InputDialogKeyListener extends KeyAdapter {

        public void keyPressed(KeyEvent ke) {
            if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // The result is cleared before hiding, so Escape returns null even if text was
                // stored earlier.
                text = null;
                InputDialog.this.hide();
            }
        }
    }

    /**
     * Display a message.
     *
     * @param message    Message text
     * @return Resulted text
     */
    public static String showInputDialog(CCContext ctx, String message, String header) {
        // The constructor returns only after the modal dialog has closed, so dlg.text already
        // holds the final answer.
        InputDialog dlg = new InputDialog(ctx, message, header);
        return dlg.text;
    }

    public static String showInputDialog(CCContext ctx, String message, String header, String text) {
        InputDialog dlg = new InputDialog(ctx, message, header, text);
        return dlg.text;
    }

    public static String showInputDialog(CCContext ctx, String message, String header, String text, InputDialogValidator validator) {
        InputDialog dlg = new InputDialog(ctx, message, header, text, validator);
        return dlg.text;
    }

    public static String showInputDialog(CCContext ctx, String message, String header, String dialogTitle, String text, InputDialogValidator validator) {
        InputDialog dlg = new InputDialog(ctx, message, header, dialogTitle, text, validator);
        return dlg.text;
    }

    public static String showInputDialog(CCContext ctx, String message, String header, String dialogTitle, String text, InputDialogValidator validator, boolean showErrorIcon) {
        InputDialog dlg = new InputDialog(ctx, message, header, dialogTitle, text, validator, showErrorIcon);
        return dlg.text;
    }

    public void setVisible(boolean vis) {
        // Validation runs before the dialog appears, so the header reflects the initial text. An
        // error or warning then replaces the invitation that the constructor set.
        if (vis && controller != null) controller.performValidation();
        super.setVisible(vis);
    }

    private class OkAction extends AbstractAction implements Validator {

        public OkAction() {
            super(resource.getString("btn_ok"));
        }

        public boolean shouldDisplayMessage() {
            if (validator != null) {
                return validator.shouldDisplayMessage();
            }
            return false;
        }

        /**
         * Returns null when no validator is set or when the validator accepts the current field
         * text; any non-null value means the text is rejected.
         */
        public String validate() {
            if (validator != null) {
                return validator.validate(tfMessage.getText());
            } else return null;
        }

        public void actionPerformed(ActionEvent e) {
            // Enter is ignored while validation fails, so the dialog stays open. For example, if
            // the validator rejects an empty field, pressing Enter on "" does nothing.
            if (e.getSource() instanceof JTextField && validate() != null) return;
            text = tfMessage.getText();
            InputDialog.this.hide();
        }
    }

    private class CancelAction extends AbstractAction {

        public CancelAction() {
            super(resource.getString("btn_cancel"));
        }

        public void actionPerformed(ActionEvent ae) {
            text = null;
            InputDialog.this.setVisible(false);
        }
    }

    protected void setInvitationMessageToContainer() {
        // Shows the validator's invitation, or clears the header when there is none. This requires
        // headerPane to be non-null, which holds only when a validator was given.
        String invitation = validator.getInvitationMessage();
        if (invitation != null) {
            headerPane.setInfo(invitation);
        } else {
            headerPane.cleanAll();
        }
    }

    public void validationPerformed(String[] erros, String[] warnings, Icon icon) {
        // Errors take priority over warnings, and only the first of each is shown. For example,
        // errors {"A","B"} with warnings {"W"} displays "A". When both arrays are null or empty,
        // the invitation returns.
        if (headerPane == null) return;
        if (erros != null && erros.length > 0) {
            headerPane.setError(erros[0], icon);
        } else if (warnings != null && warnings.length > 0) {
            headerPane.setWarning(warnings[0]);
        } else {
            setInvitationMessageToContainer();
        }
    }
}
