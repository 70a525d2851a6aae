/*
 * Shows a modal dialog for editing the options of one security module and saving them. The
 * constructor stores the module and its configuration data, then builds a scrollable options panel
 * chosen by the module's runtime type, with OK, Apply and Cancel buttons below it. OK and Apply
 * share one progress action that validates the panel, copies its data out, sends it through the
 * security configuration access, and then logs and reports success. OK also hides the dialog after
 * a successful save. The header text switches to a secure-connection message while a secure option
 * is checked and visible.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.persistable.security.ADModule;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.LdapModule;
import com.cydavik.cc.bl.objects.persistable.security.RadiusModule;
import com.cydavik.cc.bl.objects.persistable.security.TacacsModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.VerifyingValidator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class EditModuleDialog extends CCDialog {

    private JaasModuleConfigurationData configurationData;
    private JaasPolicyModule module;
    private ModuleOptionsPanel optionsPanel;

    private JButton btnApply;
    private JButton btnOk;
    private JButton btnCancel;
    
    private JScrollPane jspModuleOption;

    EditModuleHeavyAction editModuleHeavyOKAction;
    EditModuleHeavyAction editModuleHeavyApplyAction;

    public EditModuleDialog(CCContext ctx, JaasPolicyModule module, JaasModuleConfigurationData configurationData)
                    throws HeadlessException {

        super(ctx);

        JComponent rootPane = (JComponent) this.getContentPane();
        rootPane.putClientProperty("help_page", "addModule.html");

        this.setModal(true);

        this.module = module;
        this.configurationData = configurationData;

        // The panel must be built before pack so that pack can size the dialog from the
        // components' preferred sizes.
        createPanel();

        this.pack();

        //add 10px to the packed size
        this.setSize(new Dimension(this.getWidth()+10, this.getHeight()+10));
        // Centering is computed for a height 30 pixels larger than the dialog's actual height.
        centerDialog(this.getWidth(), this.getHeight() + 30);

    }

    /**
     * Only the validator is set up here; the visible components are built by createPanel from the
     * constructor.
     */
    protected void initComponents() {
        initValidator();
    }

    private void createPanel() {
        this.getMainPanel().setLayout(new GridBagLayout());

        // The module's runtime type picks the concrete panel; a module that is none of these four
        // types leaves optionsPanel null.
        if (module instanceof ADModule) {
            optionsPanel = new ADModuleOptionsPanel(ctx, module, configurationData);
        }
        else if (module instanceof LdapModule) {
            optionsPanel = new LdapModuleOptionsPanel(ctx, module, configurationData);
        }
        else if (module instanceof RadiusModule) {
            optionsPanel = new RadiusModuleOptionsPanel(ctx, module, configurationData);
        }
        else if (module instanceof TacacsModule) {
            optionsPanel = new TacacsModuleOptionsPanel(ctx, module, configurationData);
        }

        jspModuleOption = new JScrollPane (optionsPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Minimum, preferred and maximum are all 480x410, so the scroll pane keeps that size
        // whatever the panel needs, and a larger panel gets scroll bars instead.
        jspModuleOption.setMinimumSize(new Dimension(480,410));
        jspModuleOption.setPreferredSize(new Dimension(480,410));
        jspModuleOption.setMaximumSize(new Dimension(480,410));

        this.getMainPanel().add(jspModuleOption, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 0, 2, 2), 0, 0));

        this.getMainPanel().add(new JSeparator(SwingConstants.HORIZONTAL), new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 4, 2), 0, 0));

        // The boolean flag decides whether the dialog hides after a successful save: true for OK,
        // false for Apply so the dialog stays open.
        editModuleHeavyOKAction = new EditModuleHeavyAction(true, resource.getString("btn_ok"));
        editModuleHeavyApplyAction = new EditModuleHeavyAction(false, resource.getString("btn_apply"));

        btnOk = new JButton(editModuleHeavyOKAction);
        btnOk.putClientProperty("help_page", "editModule.html#okButton");
        // Returns true only when the panel's inputs validate (validate returns null), so the
        // button's state follows the validation result.
        StateController objOKStateController = new StateController(this.btnOk, ctx) {
        public boolean isSaveRequired() {
           //Don't disable button, return result of validation
           if(editModuleHeavyOKAction.validate() != null)
                 return false;
           return true;
        }
        };
        btnOk.putClientProperty("OK_APPLY_BUTTON", objOKStateController);
        btnOk.putClientProperty("OK_BUTTON", Boolean.TRUE);

        // Cancel only hides the dialog; no save step runs, so edits made in the panel are not sent
        // anywhere.
        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "editModule.html#cancelButton");

        btnApply = new JButton(editModuleHeavyApplyAction);
        btnApply.putClientProperty("help_page", "editModule.html#applyButton");
        StateController objApplyStateController = new StateController(this.btnApply, ctx) {
        public boolean isSaveRequired() {
                //Don't disable button, return result of validation
                if(editModuleHeavyApplyAction.validate() != null)
                    return false;
                return true;
        }
        };
        btnApply.putClientProperty("OK_APPLY_BUTTON", objApplyStateController);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnOk, btnApply, btnCancel }, false);
        this.getMainPanel().add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST,
                        GridBagConstraints.NONE, new Insets(4, 2, 4, 5), 0, 0));

    }

    /**
     * Runs the save as a progress action and also serves as the validator, with both roles
     * delegating to the options panel.
     */
    private class EditModuleHeavyAction extends CCProgressAction implements VerifyingValidator {
    private boolean hideAfterFinised;

    public EditModuleHeavyAction(boolean hideAfterFinised, String title) {
        super(EditModuleDialog.this.ctx, title);
        this.hideAfterFinised = hideAfterFinised;
    }

    @Override
    protected String getStatusMessage() {
        return ctx.getResourceBundle().getString("stm_update_security_module");
    }

    @Override
    protected Object execute() {
        //heavy operation
        String result = validate();
        if (result != null) return Boolean.FALSE;

        // updateData must run before getData so the returned data holds the current widget values.
        optionsPanel.updateData();

        // The dialog's field is replaced, so a later Apply or OK starts from the data saved here.
        configurationData = optionsPanel.getData();

        // The module's primary key identifies which module's configuration is overwritten; the
        // returned flag reports whether the update succeeded.
        boolean succ = ctx.getAccess().getSecurityConfigurationAccess().
                setModuleConfigurationData((JaasPolicyModulePK) module.getPrimaryKey(), configurationData);

        // On failure nothing is logged or shown here, and even OK leaves the dialog open.
        if (succ) {
            ctx.getLog().logExec("logx_update_security_module", new String [] {module.getModuleName()});
            JOptionPane.showMessageDialog(ctx.getOptionComponent(), ctx.getResourceBundle().getMessage("ssm_update_security_module", new String[] {module.getModuleName()}), ctx.getResourceBundle().getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
            if (hideAfterFinised){
                // The dialog hides only after a successful save started by OK.
                EditModuleDialog.this.setVisible(false);      
            }
        }

        return succ;
    }

    @Override
    public String validate() {
        // A null result means valid; any other value is the message describing the problem.
        return optionsPanel.validateInputs();
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.utils.validation.VerifyingValidator#verify()
     */
    @Override
    public String verify() {
        return optionsPanel.verifyInputs();
    }

    @Override
    public boolean shouldDisableComponent() {
        // Returning false keeps the buttons enabled while input is invalid, as the state
        // controllers above also expect.
        return false;
    }

    @Override
    public boolean shouldDisplayMessage() {
        return true;
    }
    }

    /**
     * Enables or disables both saving buttons together; Cancel is never affected.
     */
    public void setSaveActionEnabled(boolean value) {

        btnApply.setEnabled(value);
        btnOk.setEnabled(value);

    }

    @Override
    public String getTitle() {
        return resource.getString("dlg_edit_module");
    }

    @Override
    public String getInvitationMessage() {
        // For AD modules the secure-connection message is used only while SASL is checked and the
        // advanced options panel is actually showing on screen.
        if(optionsPanel != null && (optionsPanel instanceof ADModuleOptionsPanel)) {
            if((((ADModuleOptionsPanel)optionsPanel).getAdvancedOptionsPanel() != null) &&
                    ((ADModuleOptionsPanel)optionsPanel).getAdvancedOptionsPanel().getIsSASLChecked() &&
                    ((ADModuleOptionsPanel)optionsPanel).getAdvancedOptionsPanel().isShowing()) {
                // The domain typed in the general options is placed into the message.
                String domain = ((ADModuleOptionsPanel)optionsPanel).getGeneralOptionsPanel().getDomainName();
                return resource.getMessage("msg_secure_connection_for_ad",new String[]{domain});
            } 
        } else if(optionsPanel != null && (optionsPanel instanceof LdapModuleOptionsPanel) ) {
            // For LDAP modules the same check uses the SSL box on the general options panel.
            if((((LdapModuleOptionsPanel)optionsPanel).getGeneralOptionsPanel() != null) &&
                    ((LdapModuleOptionsPanel)optionsPanel).getGeneralOptionsPanel().getIsSSLChecked() &&
                    ((LdapModuleOptionsPanel)optionsPanel).getGeneralOptionsPanel().isShowing()) {
                return resource.getString("msg_secure_connection_for_ldap");
            }
        }
        // Every other case, including a null panel, falls back to the plain edit-module
        // invitation.
        return resource.getString("hdr_edit_module_invitation");
    }

}
