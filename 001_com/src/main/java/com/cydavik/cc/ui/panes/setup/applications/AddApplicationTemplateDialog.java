/*
 * A modal dialog for entering an application template's name and value. initComponents lays out a
 * name field, a scrollable multi-line value area, and OK and Cancel buttons; OkAction acts as the
 * Validator, so both fields must be non-empty, and pressing it sets ok and hides the dialog. Once
 * the modal display ends, the caller uses getCreatedTemplate(), which builds a new
 * ApplicationTemplate from the entered text when ok is set and returns null otherwise.
 */
package com.cydavik.cc.ui.panes.setup.applications;

import com.cydavik.cc.bl.objects.persistable.application.ApplicationTemplate;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AddApplicationTemplateDialog extends CCDialog {
	
	private static final String CMD_CANCEL = "CMD_CANCEL";
	
    protected JLabel lblTemplateName;
    protected JTextField tfTemplateName;
    protected JLabel lblTemplateValue;
    protected JTextArea taTemplateValue;
    protected JScrollPane jspTemplateValue;
    private JButton btnOk;
    private JButton btnCancel;
    /**
     * Set true only by OkAction; getCreatedTemplate() relies on it to tell OK from Cancel.
     */
    private boolean ok = false;

    public AddApplicationTemplateDialog(CCContext ctx) throws HeadlessException {
        // Gives the whole dialog a default help page, while the fields and buttons set their own
        // more specific pages.
        super(ctx);
        ((JComponent)this.getContentPane()).putClientProperty("help_page","addEditApplicationTemplate.html");
    }

    @Override
    protected void initComponents() {
        setModal(true);
        initValidator();
        getMainPanel().setLayout(new GridBagLayout());

        //add template label
        lblTemplateName = new JLabel(resource.getString("fld_application_template_name"));
        getMainPanel().add(lblTemplateName, 
                new GridBagConstraints(0,0,1,1,0,0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,new Insets(2,2,2,0),0,0));
        
        //add template textfield
        tfTemplateName = new JTextField();
        tfTemplateName.putClientProperty("help_page", "addEditApplicationTemplate.html#templateName");
        getMainPanel().add(tfTemplateName, 
                new GridBagConstraints(1,0,1,1,1.0,0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,new Insets(2,0,2,2),0,0));

        //add template value label
        lblTemplateValue = new JLabel(resource.getString("fld_application_template_value"));
        getMainPanel().add(lblTemplateValue, 
                new GridBagConstraints(0,1,1,1,0,0, GridBagConstraints.NORTH, 
                        GridBagConstraints.HORIZONTAL,new Insets(2,2,2,0),0,0));
        
        //add template value text area
        taTemplateValue = new JTextArea(4, 2);
        taTemplateValue.putClientProperty("help_page", "addEditApplicationTemplate.html#templateValue");
        // The value area's scroll pane spans two columns and four rows with both weights at 1, so
        // it takes up the extra space when the dialog grows.
        JScrollPane jspTemplateValue = new JScrollPane(taTemplateValue);
        getMainPanel().add(jspTemplateValue, 
                new GridBagConstraints(1,1,2,4,1,1, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH,new Insets(2,0,2,2),0,0));
        
        //construct the ok button.
        btnOk = new JButton(new OkAction());
        btnOk.putClientProperty("help_page", "addDefaultApplication.html#okButton");
        
        //construct the cancel button.
        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "addDefaultApplication.html#cancelButton");
        
        //construct the buttons panel.
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnOk,btnCancel}, false);
        
        // add the button panel
        getMainPanel().add(pnlButtons, 
                new GridBagConstraints(0, 5, 2, 1, 1, 0, GridBagConstraints.EAST, 
                        GridBagConstraints.NONE,new Insets(4,2,4,5),0,0));
        
        // Pack computes the natural size, and the dialog is then centered for that size enlarged
        // by 450 in width and 200 in height.
        pack();
        centerDialog(getSize().width+450, getSize().height+200);
    }
    
    public boolean isOk() {
        return ok;
    }

    public ApplicationTemplate getCreatedTemplate() {
        // Without OK there is no template, so a cancelled dialog gives null instead of a
        // half-filled object.
        if (!ok)
            return null;
        ApplicationTemplate template = new ApplicationTemplate();
        // The text is stored exactly as typed, with no trimming, in both the name and the value.
        template.setTemplateName(tfTemplateName.getText());
        template.setTemplateValue(taTemplateValue.getText());
        return template;
    }
    
    /**
     * OK Action which verifies all fields are filled and 
     * marks the dialog as OK if they are
     */
    private class OkAction extends AbstractAction implements Validator {

        public OkAction() {
            super(resource.getString("btn_ok"));
        }

        public boolean shouldDisplayMessage() {
            return true;
        }

        /**
         * Validates the user input.<br>
         * If a problem is found, returns the message for the fault.<br>
         * Otherwise returns null.
         * @return the message for any problem with user's input.
         */
        public String validate() {
            // The name is checked before the value, so when both are empty only the missing-name
            // message is returned.
            String templateName = tfTemplateName.getText();
            if (ValidationUtils.checkEmptyString(templateName)) {
                return resource.getString("hdr_add_application_template_name_miss");
            }

            String templateValue = taTemplateValue.getText();
            if (ValidationUtils.checkEmptyString(templateValue)) {
                return resource.getString("hdr_add_application_template_value_miss");
            }            
            return null;
        }

        public void actionPerformed(ActionEvent e) {
            // Set before hiding so the flag is already true when the modal display returns to the
            // caller.
            ok = true;
            setVisible(false);
        }
    }

    public String getInvitationMessage() {
        return resource.getString("hdr_add_application_template_invitation");
    }
    
	@Override
	public String getTitle() {
		return resource.getString("tlt_application_template_add");
	}
}
