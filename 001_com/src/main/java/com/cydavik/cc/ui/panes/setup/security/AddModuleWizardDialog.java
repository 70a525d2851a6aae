/*
 * Modal dialog that runs the two-step add-module wizard, with a main pane followed by the options
 * pane. collectData builds a new AddModuleWizardContext and loads module types and default
 * configuration through the security configuration access. It hides the DB, KRB, SSO and Key types
 * and returns the context. getModule and getModuleConfiguration read the result back from that
 * context, so they need collectData to have run first. The header text changes when a secure
 * connection option is checked on the visible options form.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModuleTypePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCDialogWizard;

import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;

public class AddModuleWizardDialog extends CCDialogWizard {
	private AddModuleOptionsInWizardPane optionsWizardPane;
	public AddModuleWizardDialog(CCContext ctx) throws HeadlessException {
		super(ctx);
		
		 ((JComponent) getContentPane()).putClientProperty("help_page", "addModule.html");
		 btnOk.putClientProperty("help_page", "addModule.html#okButton");
		 btnCancel.putClientProperty("help_page", "addModule.html#cancelButton");	
		
		setModal(true);
	}
	
	
	
	
	protected void initComponents(){
		super.initComponents();
		// set size
		final int WIDTH = 500;
		final int HEIGHT = 700; 
		centerDialog(WIDTH, HEIGHT);
	}
	
	/**
	 * This constructor sets no help pages and no modality; only the single-argument constructor
	 * does.
	 */
	public AddModuleWizardDialog(CCContext ctx, String title)
			throws HeadlessException {
				super(ctx, title);
	}

	@Override
	/**
	 * Data that is collected is of following types
	 *   1) Collection: module types offered for adding
	 *   2) JaasModuleConfigurationData: default module configuration
	 */	
	public Object collectData() {
		wizardCtx = new AddModuleWizardContext(ctx);
		Collection moduleTypes = ctx.getAccess().getSecurityConfigurationAccess().getModuleTypes();		
		JaasModuleConfigurationData configurationData =	ctx.getAccess().getSecurityConfigurationAccess().getModuleConfigurationData(null,new Boolean(true));
		// Filtering works on a copy, so entries can be removed while the original collection is
		// iterated without a ConcurrentModificationException.
		Collection displayedTypes = new ArrayList();
		displayedTypes.addAll(moduleTypes);
		
		Iterator ite = moduleTypes.iterator();
		// filter out DB, KRB, SSO and Key module types from list
		while (ite.hasNext()) {
			JaasPolicyModuleTypePK moduleTypePK = (JaasPolicyModuleTypePK) ite.next();
			// Names compare case-insensitively, so "db" or "Sso" are hidden too; each match
			// removes one equal entry from the copy.
			if ("DB".equalsIgnoreCase(moduleTypePK.getModuleTypeName())
					|| "KRB".equalsIgnoreCase(moduleTypePK.getModuleTypeName()) 
					|| "SSO".equalsIgnoreCase(moduleTypePK.getModuleTypeName())
                    || "Key".equalsIgnoreCase(moduleTypePK.getModuleTypeName()) ) {
				displayedTypes.remove(moduleTypePK);
			}
		}
		
		
		((AddModuleWizardContext)wizardCtx).setModuleTypes(displayedTypes);
		((AddModuleWizardContext)wizardCtx).setConfigurationData(configurationData);
		return wizardCtx;		
	}
	
	/**
	 * The order of adding sets the step order: main pane first, then the options pane, whose
	 * reference is kept for getInvitationMessage and unsetDefaultDns.
	 */
	public void initWizardPanes() {	
		optionsWizardPane = new AddModuleOptionsInWizardPane(ctx);
		panels.add(new AddModuleMainInWizardPane(ctx));
		panels.add(optionsWizardPane);
	}

	@Override
	public String getTitle() {
		return resource.getString("dlg_add_module");
	}

	@Override
	public String getInvitationMessage() {
		
		// An Active Directory form with SASL checked on its visible advanced panel gives a message
		// naming the domain. Otherwise, an LDAP form with SSL checked on its visible general panel
		// gives the LDAP message. Every other case, including before the options pane has a form,
		// falls back to the default invitation.
		if ((optionsWizardPane != null) && (optionsWizardPane.getMainPanel() != null) && 
				optionsWizardPane.getMainPanel() instanceof ADModuleOptionsPanel) {
			if (((ADModuleOptionsPanel)optionsWizardPane.getMainPanel()).getAdvancedOptionsPanel() != null &&
					((ADModuleOptionsPanel)optionsWizardPane.getMainPanel()).getAdvancedOptionsPanel().getIsSASLChecked() &&
					((ADModuleOptionsPanel)optionsWizardPane.getMainPanel()).getAdvancedOptionsPanel().isShowing()) {
				String domain = ((ADModuleOptionsPanel)optionsWizardPane.getMainPanel()).getGeneralOptionsPanel().getDomainName();
				return resource.getMessage("msg_secure_connection_for_ad", new String[]{domain});
			}
		} else if ((optionsWizardPane != null) && (optionsWizardPane.getMainPanel() != null) && 
				(optionsWizardPane.getMainPanel() instanceof LdapModuleOptionsPanel) &&
				((LdapModuleOptionsPanel)optionsWizardPane.getMainPanel()).getGeneralOptionsPanel() != null &&
				((LdapModuleOptionsPanel)optionsWizardPane.getMainPanel()).getGeneralOptionsPanel().getIsSSLChecked() &&
				((LdapModuleOptionsPanel)optionsWizardPane.getMainPanel()).getGeneralOptionsPanel().isShowing()) {
			return resource.getString("msg_secure_connection_for_ldap");
		}
		return resource.getString("hdr_add_module_invitation");
	}
	

	/**
	 * Valid only after collectData has set wizardCtx to an AddModuleWizardContext.
	 */
	public  JaasPolicyModule getModule() {
		return ((AddModuleWizardContext)wizardCtx).getModule();
	}
	

	public JaasModuleConfigurationData getModuleConfiguration() {
		return ((AddModuleWizardContext)wizardCtx).getConfigurationData();
	}

	public void unsetDefaultDns() {
		// Does nothing until initWizardPanes has created the options pane.
		if(optionsWizardPane!=null){
			optionsWizardPane.unsetDefaultDns();
		}
		
	}
}
