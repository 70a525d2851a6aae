/*
 * Shows a modal error message with the platform error icon, OK and Details buttons, and a details
 * text area that stays hidden until requested. The constructors take a dialog or frame owner, or
 * default to the frame of the context's option component, and then build the layout in
 * initComponents. initComponents also reads the title and button labels from the context's
 * resource bundle. showErrorDialog fills in the texts, hides the details, packs the dialog,
 * centers it on the owner and blocks while it is visible.
 */
package com.cydavik.cc.ui.utils.component;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class ErrorDialog extends JDialog {

   
    protected CCContext ctx;
    protected CCResourceBundle resource;

    private JLabel lblIcon;
    private JLabel lblError;
    private JTextArea taErrorDetails;
    private JScrollPane jspTaErrorDetails;
    private JButton btnOk;
    private JButton btnDetails;
    
    /**
     * Stored so that showErrorDialog can center the dialog on the same owner passed to the
     * superclass.
     */
    private java.awt.Component owner;

    public ErrorDialog(CCContext ctx) {        
        this(ctx, JOptionPane.getFrameForComponent(ctx.getOptionComponent()));
    }

    public ErrorDialog(CCContext ctx, JDialog owner) throws HeadlessException {
        super(owner);

        this.owner = owner;

        initComponents(ctx);
    }

    public ErrorDialog(CCContext ctx, Frame owner) throws HeadlessException {
        super(owner);

        this.owner = owner;

        initComponents(ctx);
    }

    private void initComponents(CCContext ctx) {
        
        // ctx and resource must be set before the actions are created, because OkAction and
        // DetailsAction read their labels from resource in their constructors.
        this.ctx = ctx;
                
        // Because the dialog is modal, setVisible in showErrorDialog does not return until the
        // dialog is closed.
        setModal(true);

        setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);

        resource = ctx.getResourceBundle();
        
        setTitle(resource.getString("msg_error"));
        
        //handle ESC 
        javax.swing.KeyStroke escKeyStroke = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
        ((JPanel)getContentPane()).registerKeyboardAction(new CCDialog.EscapeListener(this), escKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW );

        getContentPane().setLayout(new GridBagLayout());

        lblIcon = new JLabel(UIManager.getIcon("OptionPane.errorIcon"));

        getContentPane().add(lblIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(8, 4, 8, 4), 0, 0));

        lblError = new JLabel();

        getContentPane().add(lblError, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(8, 4, 8, 4), 0, 0));

        taErrorDetails = new JTextArea();
        
        taErrorDetails.setEditable(false);
        taErrorDetails.setLineWrap(true);
        
        jspTaErrorDetails = new JScrollPane(taErrorDetails);

        // The details row spans both grid columns and takes all the extra height, so it absorbs
        // the 200 pixels that the Details action adds.
        getContentPane().add(jspTaErrorDetails, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

        JPanel pnlButtons = new JPanel();
        
        // Lays the buttons out in a single row of equal-width cells with 4-pixel gaps.
        pnlButtons.setLayout(new GridLayout(1,0,4,4));
        
        
        btnOk = new JButton(new OkAction());
        pnlButtons.add(btnOk);

        btnDetails = new JButton(new DetailsAction());
        pnlButtons.add(btnDetails);
        
        getContentPane().add(pnlButtons, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(8, 4, 8, 4), 0, 0));
    }        
    
    public void showErrorDialog(String error, String details){
        lblError.setText(error);
        
        taErrorDetails.setText(details);                
        // The details are hidden again on every call, so pack sizes the dialog without them. The
        // Details toggle depends on this hidden starting state.
        taErrorDetails.setVisible (false);
        jspTaErrorDetails.setVisible (false);
        
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }
    
    
    private class OkAction extends AbstractAction {

        public OkAction() {
            super(resource.getString("btn_ok"));
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            dispose();
        }
    }
    
    private class DetailsAction extends AbstractAction {

        public DetailsAction() {
            super(resource.getString("btn_details"));
        }

        @Override
        public void actionPerformed(ActionEvent ae) {

            taErrorDetails.setVisible (!taErrorDetails.isVisible ());
            jspTaErrorDetails.setVisible (!jspTaErrorDetails.isVisible ());
            
                
            // The height changes by a fixed 200 pixels instead of repacking. For example, 150
            // becomes 350 when details are shown and goes back to 150 when they are hidden.
            Dimension dim =  getSize();
            
            if(taErrorDetails.isVisible ())
                dim.height += 200;
            else
                dim.height -= 200;
            setSize (dim);
            validate ();
            
        }
    }
    
    
    
}
