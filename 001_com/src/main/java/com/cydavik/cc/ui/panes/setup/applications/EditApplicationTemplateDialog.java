/*
 * A modal dialog for editing an application template's name and value. show() copies both from the
 * given template into the fields, and disables OK when the template is a system template.
 * OkAction's validate requires both fields to be non-empty, and its actionPerformed marks the
 * dialog accepted and hides it. The caller then calls getCreatedTemplate, which returns a new
 * ApplicationTemplate copied from the original with the edited name and value, or null if OK was
 * not pressed. The template passed in is only read, never changed here.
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

public class EditApplicationTemplateDialog extends CCDialog {
    private static final String CMD_CANCEL = "CMD_CANCEL";
    
    protected JLabel lblTemplateName;
    protected JTextField tfTemplateName;
    
    protected JLabel lblTemplateValue;
    protected JTextArea taTemplateValue;
    protected JScrollPane jspTemplateValue;
    
    private JButton btnOk;
    private JButton btnCancel;
    
    /**
     * The template shown for editing. show reads it, and getCreatedTemplate uses it as the source
     * of the copied values.
     */
    private ApplicationTemplate appTemplate;
    
    /**
     * Becomes true only when OkAction runs, and getCreatedTemplate returns null while it is false.
     */
    private boolean ok = false;
    
    public EditApplicationTemplateDialog(CCContext ctx, ApplicationTemplate appTemplate) throws HeadlessException {
        super(ctx);
        this.appTemplate = appTemplate;
        ((JComponent) this.getContentPane()).putClientProperty("help_page", "editApplicationTemplate.html");
    }
    
    protected void initComponents() {
        
        setModal(true);
        this.initValidator();
        
        // Set a few parameters for the dialog
        this.getMainPanel().setLayout(new GridBagLayout());
        
        // Template Name
        lblTemplateName = new JLabel(resource.getString("fld_application_template_name"));
        getMainPanel().add(lblTemplateName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                new Insets(2, 2, 2, 0), 0, 0));
        tfTemplateName = new JTextField();
        tfTemplateName.putClientProperty("help_page", "addEditApplicationTemplate.html#templateName");
        getMainPanel().add(tfTemplateName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                new Insets(2, 0, 2, 2), 0, 0));
        
        // Template Value
        lblTemplateValue = new JLabel(resource.getString("fld_application_template_value"));
        getMainPanel().add(lblTemplateValue, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
                new Insets(2, 2, 2, 0), 0, 0));
        taTemplateValue = new JTextArea(4, 2);
        taTemplateValue.putClientProperty("help_page", "addEditApplicationTemplate.html#templateValue");
        JScrollPane jspTemplateValue = new JScrollPane(taTemplateValue);
        // The value area spans two columns and four rows with full weight in both directions, so
        // it takes up any extra space when the dialog is resized.
        getMainPanel().add(jspTemplateValue, new GridBagConstraints(1, 1, 2, 4, 1.0, 1.0, 
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                new Insets(2, 0, 2, 2), 0, 0));
        
        // Now on the button panel
        btnOk = new JButton(new OkAction());
        btnOk.putClientProperty("help_page", "addDefaultApplication.html#okButton");
        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "addDefaultApplication.html#cancelButton");
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { 
                btnOk,
                btnCancel
        }, false);
        getMainPanel().add(pnlButtons, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(4, 2, 4, 5), 0, 0));
        
        this.pack();
        this.centerDialog(this.getSize().width + 450, this.getSize().height + 200);
        
    }
    
    public void show() {
        
        tfTemplateName.setText(appTemplate.getTemplateName());
        taTemplateValue.setText(appTemplate.getTemplateValue());
        
        // A system template keeps its fields editable, but with OK disabled the user can only
        // cancel, so isOk stays false.
        if (appTemplate.getIsSystem()) {
            btnOk.setEnabled(false);
        }
        
        super.show();
        
    }
    
    public boolean isOk() {
        return this.ok;
    }
    
    /**
     * Copies every value from the original template into a fresh instance, then overwrites the
     * name and value with the field text exactly as typed, without trimming.
     */
    public ApplicationTemplate getCreatedTemplate() {
        
        if (!ok) {
            return null;
        }
        
        ApplicationTemplate template = new ApplicationTemplate();
        template.copyValuesFrom(appTemplate, true);
        template.setTemplateName(tfTemplateName.getText());
        template.setTemplateValue(taTemplateValue.getText());
        
        return template;
        
    }
    
    private class OkAction extends AbstractAction implements Validator {
        
        public OkAction() {
            super(resource.getString("btn_ok"));
        }
        
        public boolean shouldDisplayMessage() {
            return true;
        }
        
        /**
         * The name is checked before the value, so when both are empty only the missing-name
         * message is returned.
         */
        public String validate() {
            
            if (ValidationUtils.checkEmptyString(tfTemplateName.getText())) {
                return resource.getString("hdr_edit_application_template_name_miss");
            }
            
            if (ValidationUtils.checkEmptyString(taTemplateValue.getText())) {
                return resource.getString("hdr_edit_application_template_value_miss");
            }
            
            return null;
            
        }
        
        /**
         * Sets the outer dialog's flag and hides it. No further checks run here.
         */
        public void actionPerformed(ActionEvent e) {
            
            EditApplicationTemplateDialog.this.ok = true;
            EditApplicationTemplateDialog.this.setVisible(false);
            
        }
        
    }

    @Override
    public String getTitle() {
        return resource.getString("tlt_application_template_edit");
    }

    @Override
    public String getInvitationMessage() {
        return resource.getString("hdr_edit_application_template_invitation");
    }

}
