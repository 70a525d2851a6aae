/*
 * Shows a modal message dialog with an icon, a message label, hidden detail text, and Yes, No and
 * Details buttons. showErrorDialog fills in the texts, hides the details, packs and shows the
 * dialog. Because the dialog is modal, it returns only once the dialog closes, giving 0 for Yes, 1
 * for No, or whatever choice already held if neither was pressed. Details toggles the detail area
 * and grows or shrinks the window to match.
 */
package com.cydavik.cc.ui.utils.component;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class YesNoDetailsDialog extends JDialog {
    /**
     * UIManager keys for the look-and-feel's standard option-pane icons.
     */
    public final static String WARNING_ICON_PROPERTY = "OptionPane.warningIcon";
    public final static String ERORR_ICON_PROPERTY = "OptionPane.errorIcon";

    /**
     * Starts at -1 and is never reset, so it keeps its last value across calls to showErrorDialog.
     */
    int choice = -1;

    protected CCContext ctx;
    protected CCResourceBundle resource;
    private JLabel lblIcon;
    private JLabel lblError;
    private JTextArea taErrorDetails;
    private JScrollPane jspTaErrorDetails;
    private JButton btnOk;
    private JButton btnDetails;

    /**
     * Every constructor stores ctx before initComponents, which reads the resource bundle from it.
     */
    public YesNoDetailsDialog(CCContext ctx) throws HeadlessException {
        this.ctx = ctx;
        initComponents();
    }

    public YesNoDetailsDialog(CCContext ctx, Frame owner) throws HeadlessException {
        super(owner);
        this.ctx = ctx;
        initComponents();
    }

    public YesNoDetailsDialog(CCContext ctx, Dialog owner) throws HeadlessException {
        super(owner);
        this.ctx = ctx;
        initComponents();
    }

    private void initComponents() {
        // Modal mode makes setVisible in showErrorDialog block until dispose is called.
        setModal(true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        this.resource = ctx.getResourceBundle();
        setTitle(resource.getString("msg_warning"));

        // Escape is bound on the content pane and fires whenever the dialog window has focus.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        ((JPanel) getContentPane()).registerKeyboardAction(new CCDialog.EscapeListener(this), keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        getContentPane().setLayout(new GridBagLayout());

        lblIcon = new JLabel();
        getContentPane().add(lblIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8,4,8,4), 0, 0));

        lblError = new JLabel();
        getContentPane().add(lblError, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8,4,8,4), 0, 0));

        taErrorDetails = new JTextArea();
        taErrorDetails.setEditable(false);
        taErrorDetails.setLineWrap(true);

        jspTaErrorDetails = new JScrollPane(taErrorDetails);
        // The details scroll pane spans both columns and is the only cell with vertical weight, so
        // it takes any added height.
        getContentPane().add(jspTaErrorDetails, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,4,2,4), 0, 0));

        JPanel pnlButtons = new JPanel();
        // Lays the buttons out in one row of equal width: Yes, No, then Details, which is created
        // before No but added after it.
        pnlButtons.setLayout(new GridLayout(1,0,4,4));

        btnOk = new JButton(new YseAction());
        pnlButtons.add(btnOk);


        btnDetails = new JButton(new DetailsAction());
        pnlButtons.add(new JButton(new NoAction()));
        pnlButtons.add(btnDetails);

        // Warning is the default icon; setErrorIcon or setIcon can replace it before the dialog is
        // shown.
        setWarningIcon();

        getContentPane().add(pnlButtons, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8,4,8,4), 0, 0));
    }

    public void setWarningIcon() {
        Icon icon = UIManager.getIcon(WARNING_ICON_PROPERTY);
        setIcon(icon);
    }

    public void setErrorIcon() {
        Icon icon = UIManager.getIcon(ERORR_ICON_PROPERTY);
        setIcon(icon);
    }

    public void setIcon(Icon icon) {
        lblIcon.setIcon(icon);
    }

    /**
     * The details are hidden before pack, so the first size fits only the message and buttons.
     */
    public int showErrorDialog(String error, String details) {
        lblError.setText(error);
        taErrorDetails.setText(details);
        taErrorDetails.setVisible(false);
        jspTaErrorDetails.setVisible(false);

        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
        return choice;
    }

    private class YseAction extends AbstractAction {

        public YseAction() {
            super(YesNoDetailsDialog.this.resource.getString("btn_yes")); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent ae) {
            choice = 0;
            dispose();
        }
    }

    private class NoAction extends AbstractAction {

        public NoAction() {
            super(YesNoDetailsDialog.this.resource.getString("btn_no")); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent ae) {
            choice = 1;
            dispose();
        }
    }

    private class DetailsAction extends AbstractAction {

        public DetailsAction() {
            super(YesNoDetailsDialog.this.resource.getString("btn_details")); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent ae) {
            taErrorDetails.setVisible(!taErrorDetails.isVisible());
            jspTaErrorDetails.setVisible(!jspTaErrorDetails.isVisible());

            // Height is changed by a fixed 200 pixels rather than by repacking; a 150-pixel dialog
            // becomes 350 when details show and returns to 150 when they hide.
            Dimension dim = getSize();
            if (taErrorDetails.isVisible()) {
                dim.height += 200;
            } else {
                dim.height -= 200;
            }
            setSize(dim);

            // Relays out the content after the visibility and size change.
            validate();
        }
    }
}
