/*
 * Swing settings pane that reads encryption and HTTPS protocol settings from the server, shows
 * them in checkboxes and a key-length combo, and writes them back through a background update
 * action. showPane checks permissions, loads each setting into an "old" baseline field and into
 * its widget, then snapshots widget state and runs validation. The update button runs the inner
 * action: execute compares the widgets with the baselines, asks whether to restart, and applies
 * the change through switchSecureConfig. On success it advances the baselines, and postExecute
 * re-snapshots state so the pane reads as saved. The pane's stateController snapshot is what
 * decides whether anything is pending.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.associations.ComboAssociationKeySelectionListener;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Acts as its own ActionListener, but only the AES checkbox is registered with it.
 */
public class EncryptionSecurityPane extends BaseInTabbedPane implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Configuration keys requested together in showPane; values come back as strings such as
	 * "true" or "128".
	 */
	public static final String SECURE_CONFIGURATION = "SECURE_CONFIGURATION"; //$NON-NLS-1$
    public static final String AES_CONFIGURATION = "AES_CONFIGURATION"; //$NON-NLS-1$
    public static final String AES_KEY_LENGTH_CONFIGURATION = "AES_CONFIGURATION_KEY_LENGTH"; //$NON-NLS-1$

    public static final String LOCKOUT_EXPIRATION = "EXPIRATION"; //$NON-NLS-1$
    public static final String ADMINISTRATOR_OVERLOAD = "ADMINISTRATOR_OVERLOAD"; //$NON-NLS-1$

    public static final String KEY_LENGTH_128 = "128"; //$NON-NLS-1$
    public static final String KEY_LENGTH_192 = "192"; //$NON-NLS-1$
    public static final String KEY_LENGTH_256 = "256"; //$NON-NLS-1$

    public static final String CMD_CHK_AES_ENCRYPTION = "CMD_CHK_AES_ENCRYPTION"; //$NON-NLS-1$
    public static final String SSLV3_DISABLED = "SSLV3_DISABLED"; //$NON-NLS-1$
    public static final String USE_TLSV1 = "USE_TLSV1"; //$NON-NLS-1$
    public static final String USE_TLSV11 = "USE_TLSV11"; //$NON-NLS-1$
    public static final String USE_TLSV12 = "USE_TLSV12"; //$NON-NLS-1$
    
	
	private JButton btnUpdate;
    private JCheckBox chkAesEncryption;
    /**
     * Baselines holding the last loaded or last applied values. execute compares them with the
     * widgets to detect a change, restores widgets from them when applying fails, and advances
     * them only after success.
     */
    private boolean oldSecureMode;
    /**
     * Stored as "disabled", the opposite sense of chkSSLv3, which means SSLv3 is enabled.
     */
    private boolean oldSslv3Disabled;
    private boolean oldUseTLSv1;
    private boolean oldUseTLSv11;
    private boolean oldUseTLSv12;
	private boolean oldAesMode;
    private String oldPortValue = "";
    private String oldAesKeyLength;
    private JLabel lblKeyLength;

    private JComboBox cmbKeyLength;


    private ComboAssociationKeySelectionListener keySelManager;

    private JLabel lblBrowserConnectionProtocol;
    private JCheckBox chkSSLv3;
    private JCheckBox chkTLSv1;
    private JCheckBox chkTLSv11;
    private JCheckBox chkTLSv12;
    private ButtonGroup bgrBrowserConnectionProtocol;
    private StringBuffer historyBuffer;

	private EncryptionSecurityHeavyAction encrAction;

	/**
	 * Compares current widget state against the snapshot taken by saveState(), in showPane and
	 * postExecute, to tell whether a save is pending.
	 */
	private StateController stateController;
    
	public EncryptionSecurityPane(CCContext ctx, CCPane parent) {
		super(ctx,parent);
		// Built in the constructor so it already exists when the anonymous controller in
		// initComponents refers to it.
		stateController = new StateController(this, ctx);
	    historyBuffer = new StringBuffer();
        historyBuffer.setLength(0);
	}

	@Override
	public void initComponents() {
		 JPanel pnlMain = new JPanel();
	        pnlMain.setLayout(new GridBagLayout());

	        JScrollPane jspMain = new JScrollPane(pnlMain);

	        JPanel pnlSettings = new JPanel();
	        pnlSettings.putClientProperty("help_page", "securityManager.html#Settings"); //$NON-NLS-1$ //$NON-NLS-2$
	        pnlSettings.setLayout(new GridBagLayout());
	        pnlSettings.setBorder(new TitledBorder(resource.getString("tlt_sequre_gateway_client_connections"))); //$NON-NLS-1$

	        chkAesEncryption = new JCheckBox(resource.getString("chk_aes_encryption")); //$NON-NLS-1$
	        GUIUtils.setIcons(ctx, chkAesEncryption);

	        chkAesEncryption.setActionCommand(CMD_CHK_AES_ENCRYPTION);
	        chkAesEncryption.addActionListener(this);
	        chkAesEncryption.putClientProperty("help_page", "securityManager.html#aesEncryption"); //$NON-NLS-1$ //$NON-NLS-2$

	        pnlSettings.add(chkAesEncryption, new GridBagConstraints(0, 0, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 20), 0, 0));
	        // The checkbox is hidden, but showPane still sets it from configuration and execute
	        // still reads it, so the stored AES mode is carried through each update.
	        chkAesEncryption.setVisible(false);


	        lblKeyLength = new JLabel(resource.getString("lbl_key_length")); //$NON-NLS-1$
	        pnlSettings.add(lblKeyLength, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 0, 40), 0, 0));


	        cmbKeyLength = new JComboBox();

	        keySelManager = new ComboAssociationKeySelectionListener();
	        cmbKeyLength.setKeySelectionManager(keySelManager);
	        cmbKeyLength.putClientProperty("help_page", "securityManager.html#name"); //$NON-NLS-1$ //$NON-NLS-2$
	        pnlSettings.add(cmbKeyLength, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 40), 0, 0));

	        lblBrowserConnectionProtocol = new JLabel(resource.getString("lbl_browser_connection_protocol")); //$NON-NLS-1$
	        pnlSettings.add(lblBrowserConnectionProtocol, new GridBagConstraints(4, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 60, 0, 2), 0, 0));

	        bgrBrowserConnectionProtocol = new ButtonGroup();

	        chkSSLv3 = new JCheckBox(resource.getString("chk_use_sslv3")); //$NON-NLS-1$
	        GUIUtils.setIcons(ctx, chkSSLv3);
	        pnlSettings.add(chkSSLv3, new GridBagConstraints(4, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 60, 0, 2), 0, 0));

	        chkTLSv1 = new JCheckBox(resource.getString("chk_use_tlsv1")); //$NON-NLS-1$
	        GUIUtils.setIcons(ctx, chkTLSv1);
	        pnlSettings.add(chkTLSv1, new GridBagConstraints(4, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 60, 0, 2), 0, 0));

	        chkTLSv11 = new JCheckBox(resource.getString("chk_use_tlsv11")); //$NON-NLS-1$
	        GUIUtils.setIcons(ctx, chkTLSv11);
	        pnlSettings.add(chkTLSv11, new GridBagConstraints(4, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 60, 0, 2), 0, 0));

	        chkTLSv12 = new JCheckBox(resource.getString("chk_use_tlsv12")); //$NON-NLS-1$
	        GUIUtils.setIcons(ctx, chkTLSv12);
	        pnlSettings.add(chkTLSv12, new GridBagConstraints(4, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 60, 0, 2), 0, 0));

	        pnlMain.add(pnlSettings, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

	        // An empty filler panel in a low row with weighty 1 takes the spare vertical space,
	        // keeping the settings panel at the top.
	        pnlMain.add(new JPanel(), new GridBagConstraints(0, 9, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
	   
	        
			encrAction = new EncryptionSecurityHeavyAction();
	        btnUpdate = new JButton(encrAction);
	        btnUpdate.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", ""); //$NON-NLS-1$ //$NON-NLS-2$
	        btnUpdate.putClientProperty("GUI_DONOT_SAVE_COMPONENTS_STATE", Boolean.TRUE); //$NON-NLS-1$
	        // Reports a pending save only when the action's validate() passes (at least one
	        // protocol checked) and the pane's stateController sees a change. It is attached to
	        // the button under the OK_APPLY_BUTTON property.
	        StateController objStateController = new StateController(this,ctx){
				@Override
				public boolean isSaveRequired() {
					return encrAction.validate()==null && stateController.isSaveRequired();
				}	
	        };
	        btnUpdate.putClientProperty("OK_APPLY_BUTTON", objStateController); //$NON-NLS-1$
	        btnUpdate.putClientProperty("help_page", "securityManager.html#updateButton"); //$NON-NLS-1$ //$NON-NLS-2$
	        jspMain.setPreferredSize(new Dimension(100, 100));
	        add(jspMain, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
	        add(btnUpdate, new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	}

	@Override
	public boolean showPane() {
        // If any one of the four permissions is missing, the pane is not shown and nothing is
        // loaded.
        if (!access.getConfigurationAccess().hasPermissionOverMethod("getConfiguration") || //$NON-NLS-1$
                !access.getSecurityConfigurationAccess().hasPermissionOverMethod("getEncryptionConfiguration") || //$NON-NLS-1$
                !access.getSecurityConfigurationAccess().hasPermissionOverMethod("setEncryptionConfiguration") || //$NON-NLS-1$
                !access.getConfigurationAccess().hasPermissionOverMethod("setConfiguration") //$NON-NLS-1$
                ) return false;

            List lst = new ArrayList();
            lst.add(SECURE_CONFIGURATION);
            lst.add(AES_CONFIGURATION);
            lst.add(AES_KEY_LENGTH_CONFIGURATION);
            lst.add(SSLV3_DISABLED);
            lst.add(USE_TLSV1);
            lst.add(USE_TLSV11);
            lst.add(USE_TLSV12);

            // get the config
            Map config = access.getConfigurationAccess().getConfiguration(lst);

            // Boolean.valueOf treats null and any text other than "true" (case ignored) as false,
            // so a missing key reads as false.
            oldSecureMode = Boolean.valueOf((String) config.get(SECURE_CONFIGURATION));

            access.getConfigurationAccess().getHttpPortConfiguration();

            // AES defaults to off when the key is absent.
            oldAesMode = false;
            if (config.get(AES_CONFIGURATION)!=null) {
                oldAesMode = Boolean.valueOf((String) config.get(AES_CONFIGURATION));
            }
            chkAesEncryption.setSelected(oldAesMode);

            // The key-length combo is enabled only while AES is selected.
            updateAesEncryptionComponents(chkAesEncryption.isSelected());

            // The combo is rebuilt on every showing so that repeated showings don't stack
            // duplicate entries. The first item added becomes the selection until setSelectedItem
            // below changes it.
            cmbKeyLength.removeAllItems();
            cmbKeyLength.addItem(KEY_LENGTH_128);

            cmbKeyLength.addItem(KEY_LENGTH_256);

            // A missing key length falls back to "128".
            oldAesKeyLength = (String) config.get(AES_KEY_LENGTH_CONFIGURATION);
            if(oldAesKeyLength == null){
            	oldAesKeyLength = KEY_LENGTH_128;
            }
            cmbKeyLength.setSelectedItem(oldAesKeyLength);

            // The stored flag is inverted for the checkbox. For example, an absent key gives
            // disabled=false, so the checkbox is checked.
            oldSslv3Disabled = false;
            if (config.get(SSLV3_DISABLED)!=null) {
            	oldSslv3Disabled = Boolean.valueOf((String) config.get(SSLV3_DISABLED));
            }
            chkSSLv3.setSelected(!oldSslv3Disabled);
            chkSSLv3.setEnabled(true);

            // Unlike AES, each TLS version defaults to enabled when its key is absent.
            oldUseTLSv1 = true;
            
            if (config.get(USE_TLSV1)!=null) {
            	oldUseTLSv1 = Boolean.valueOf((String) config.get(USE_TLSV1));
            }

           
            chkTLSv1.setSelected(oldUseTLSv1);
            chkTLSv1.setEnabled(true);

            oldUseTLSv11 = true;
            
            if (config.get(USE_TLSV11)!=null) {
            	oldUseTLSv11 = Boolean.valueOf((String) config.get(USE_TLSV11));
            }

            chkTLSv11.setSelected(oldUseTLSv11);
            chkTLSv11.setEnabled(true);
         
            
            oldUseTLSv12 = true;
            
            if (config.get(USE_TLSV12)!=null) {
            	oldUseTLSv12 = Boolean.valueOf((String) config.get(USE_TLSV12));
            }

            chkTLSv12.setSelected(oldUseTLSv12);
            chkTLSv12.setEnabled(true);
            // The snapshot is taken only after every widget is filled, so isSaveRequired stays
            // false until the user edits something. Validation runs afterwards so the
            // empty-protocol check sees the loaded values.
            stateController.saveState();
            validatorController.performValidation();
            
		return true;
	}

	@Override
	public void hidePane() {
		
	}
	
	/**
	 * Shows a wait cursor around the handling. When the AES box is turned on, a warning dialog is
	 * shown first, and then the combo's enabled state follows the checkbox.
	 */
	public void actionPerformed(ActionEvent ae) {
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		 String cmd = ae.getActionCommand();
	        if (cmd.equals(CMD_CHK_AES_ENCRYPTION)) {
	            if (chkAesEncryption.isSelected()) {
	                GUIUtils.createMessageDialog(ctx.getResourceBundle().getString("msg_aes_encryption"), JOptionPane.WARNING_MESSAGE, ctx).setVisible(true); //$NON-NLS-1$
	            }
	            updateAesEncryptionComponents(chkAesEncryption.isSelected());
	        }
	        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}
	
	/**
	 * Only the combo follows the AES setting; the label stays enabled.
	 */
	private void updateAesEncryptionComponents(boolean enabled) {
        cmbKeyLength.setEnabled(enabled);
    }

	 /**
	  * Background update action behind the button. It also supplies the validate() check that the
	  * anonymous controller uses to decide whether saving is allowed.
	  */
	 private class EncryptionSecurityHeavyAction extends CCProgressAction implements DisableCustomValidator {

		private static final long serialVersionUID = 1L;
        /**
         * Set by execute and read later by handleUpdateSecurityResult and postExecute to pick the
         * status text.
         */
        private boolean sslModified = false;
		/**
		 * Becomes false when the user cancels the restart dialog, which makes postExecute skip
		 * saving state.
		 */
		private boolean proceed = true;
		private boolean restartNowToUpdateConfigurarions = false;
		/**
		 * validate() always sets this to true, so shouldDisplayMessage() returns true once
		 * validation has run.
		 */
		private boolean shouldShow = true;

        public EncryptionSecurityHeavyAction() {
            super(EncryptionSecurityPane.this.ctx, resource.getString("btn_update")); //$NON-NLS-1$
        }

        @Override
        protected String getStatusMessage() {
            return resource.getString("stm_update_encryption_security_config"); //$NON-NLS-1$
        }

        @Override
        protected Object execute() {
			// With nothing changed it returns "". That value is non-null and not Boolean true, so
			// postExecute returns early and saves nothing.
			if (stateController.isSaveRequired() == false) {
				return "";
			}
			// Reset on every run so a cancel or restart choice from an earlier run does not carry
			// over.
			proceed = true;
			restartNowToUpdateConfigurarions = false;

            // The SSLv3 test uses == because its baseline is inverted. For example, disabled=false
            // with the box checked gives false==true, which counts as unchanged, while unchecking
            // the box gives false==false, which counts as changed.
            sslModified = oldAesMode != chkAesEncryption.isSelected() ||
                            !oldAesKeyLength.equals(cmbKeyLength.getSelectedItem()) ||
                            oldSslv3Disabled == chkSSLv3.isSelected() ||
                            oldUseTLSv1 != chkTLSv1.isSelected() ||
                            oldUseTLSv11 != chkTLSv11.isSelected() ||
                            oldUseTLSv12 != chkTLSv12.isSelected();

            

            if (sslModified) {
                Object[] options = {resource.getString("btn_restart_now"),
                		resource.getString("btn_restart_later"),
                		resource.getString("btn_cancel")};
                // The returned index follows the options array: 0 is restart now, 1 is restart
                // later, 2 is cancel. The dialog returns -1 when it is closed without a choice.
                int restartNowChoice = JOptionPane.showOptionDialog(ctx.getOptionComponent(),
                		resource.getString("msg_restart_now_or_later"),
                		resource.getString("msg_info"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);

                if (restartNowChoice == 2 || restartNowChoice == -1) {
                    proceed = false;
                }
                else if (restartNowChoice == 0) {
                    restartNowToUpdateConfigurarions = true;
                }
                else {
                	restartNowToUpdateConfigurarions = false;
                }
            }

            // On cancel it returns null, which passes postExecute's first check, but proceed is
            // false, so no state is saved and the widgets keep the user's edits.
            if (!proceed) return null;

            if (sslModified) {
                boolean succSecure = false;
                // The first argument always requests secure mode. The SSLv3 value is negated back
                // into the stored "disabled" sense before it is sent.
                succSecure = access.getSecurityConfigurationAccess().switchSecureConfig(true,
                										chkAesEncryption.isSelected(),
                										(String) cmbKeyLength.getSelectedItem(),
														!Boolean.valueOf(chkSSLv3.isSelected()),
														chkTLSv1.isSelected(),
														chkTLSv11.isSelected(),
														chkTLSv12.isSelected());

                // On failure the widgets are reset to the baselines so the pane shows the last
                // applied settings, and the restart is cancelled. The error text, built from the
                // resource string and the access layer's last error, comes back as a non-null
                // String, so postExecute stops before saving state.
                if (!succSecure) {
                    chkAesEncryption.setSelected(oldAesMode);
                    cmbKeyLength.setSelectedItem(oldAesKeyLength);
                    chkSSLv3.setSelected(!oldSslv3Disabled);
                    chkTLSv1.setSelected(oldUseTLSv1);
                    chkTLSv11.setSelected(oldUseTLSv11);
                    chkTLSv12.setSelected(oldUseTLSv12);
                    restartNowToUpdateConfigurarions = false;
                    return handleUpdateSecurityResult(false,
                    				resource.getString("dem_switch_secure_configuration")  //$NON-NLS-1$
                    				                                + "\n" + ctx.getAccess().getLastErrorMessage()); //$NON-NLS-1$
                }
                // Baselines advance only after the server call succeeds, so the next change is
                // measured against the applied values.
                oldSecureMode = true;
                oldAesMode = chkAesEncryption.isSelected();
                oldAesKeyLength = (String) cmbKeyLength.getSelectedItem();

                oldSslv3Disabled = !chkSSLv3.isSelected();
                oldUseTLSv1 = chkTLSv1.isSelected();
                oldUseTLSv11 = chkTLSv11.isSelected();
                oldUseTLSv12 = chkTLSv12.isSelected();

            }

            // Logging and the audit message run on every run that is not cancelled or failed,
            // including runs where sslModified is false.
            ctx.getLog().logExec("logx_security_configuration"); //$NON-NLS-1$

            access.getSystemAccess().logAuditTrailMessage(MessageCode.SECURITY_CONFIGURATION_CHANGED, null);

            return handleUpdateSecurityResult(true,
            		resource.getString("ssm_encryption_configuration")); //$NON-NLS-1$
        }

        /**
         * With modified true it returns null, which postExecute treats as success. With modified
         * false it returns the given message, which postExecute treats as a stop. A restart-now
         * choice saves the parent's state and then triggers the restart menu item; otherwise a
         * status line is set, and it says a restart is needed when sslModified is true.
         */
        private Object handleUpdateSecurityResult(boolean modified, String successMessage) {
        	// Resetting to true here lets postExecute run its save branch after a successful
        	// apply.
        	proceed = true;
        	if (modified) {
                if (restartNowToUpdateConfigurarions) {
                	EncryptionSecurityPane.this.parent.getStateControler().saveState();
                    ctx.getMenu().getMenuItem("mi_restart_command_center").doClick(); //$NON-NLS-1$
                }
                else {
                    if (sslModified) {
                         ctx.getMainPane().setStatus(resource.getString("ssm_encryption_configuration_effect_after_restart")); //$NON-NLS-1$
                    }
                    else {
                         ctx.getMainPane().setStatus(resource.getString("ssm_encryption_configuration"));  //$NON-NLS-1$
                    }                    
                }

                return null;
            }

        	return successMessage;
        }

        @Override
        protected void postExecute(Object obj) {
            super.postExecute(obj);
            // Continues only for null or Boolean.TRUE; any other object, such as a failure message
            // or the "" no-change result, ends here.
            if (obj != null && !((obj instanceof Boolean) && (Boolean) obj)) return;
			if (proceed) {
                if (sslModified) {
                    ctx.getMainPane().setStatus(resource.getString("ssm_encryption_configuration_effect_after_restart")); //$NON-NLS-1$
                }
                else {
                    ctx.getMainPane().setStatus(resource.getString("ssm_encryption_configuration"));  //$NON-NLS-1$
                }
                // Both the pane's and the parent's snapshots are refreshed after a successful
                // apply, so isSaveRequired returns false until the next edit.
                stateController.saveState();
    			parent.getStateControler().saveState();
                validatorController.performValidation();
            }
		}
        
        @Override
        public boolean shouldDisplayMessage() {
        	return shouldShow;
        }

        /**
         * Returns an error message when all four protocol boxes are unchecked and null otherwise.
         * A non-null result makes the anonymous controller report no pending save.
         */
        @Override
        public String validate() {
        	shouldShow = true;
            if(!chkSSLv3.isSelected() &&
            	   !chkTLSv1.isSelected() &&
            	   !chkTLSv11.isSelected() &&
            	   !chkTLSv12.isSelected()) 
            	return resource.getString("hdr_security_https_protocol_empty");
            return null;
        }

    }

	@Override
	public String getInvitationMessage() {
		// Text shown to invite the user into this pane, read from the resource bundle.
		return resource.getString("hdr_encryption_security_invitation");
	}



}
