/*
 * Wizard step that shows the option form for the security module type picked earlier in the
 * add-module wizard, then writes the edited settings back. Each showPanel reads the module type's
 * class name from the shared AddModuleWizardContext. It makes sure the configuration data holds
 * options of the matching kind, replacing null or mismatched options with fresh defaults, and
 * builds a new options panel inside a new scroll pane. hidePanel pushes the panel's fields into
 * its data and stores that data on the context, so showPanel must run before hidePanel.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.dto.security.ActiveDirectoryOptions;
import com.cydavik.cc.bl.objects.dto.security.LdapOptions;
import com.cydavik.cc.bl.objects.dto.security.RadiusOptions;
import com.cydavik.cc.bl.objects.dto.security.TacacsOptions;
import com.cydavik.cc.bl.objects.persistable.security.ADModule;
import com.cydavik.cc.bl.objects.persistable.security.LdapModule;
import com.cydavik.cc.bl.objects.persistable.security.RadiusModule;
import com.cydavik.cc.bl.objects.persistable.security.TacacsModule;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AddModuleOptionsInWizardPane extends CCWizardPane {
	/**
	 * Holds the current form: initComponents installs a plain JPanel placeholder, and showPanel
	 * replaces it with one of the four module option panels.
	 */
	private JPanel mainPanel;
	private JPanel scrollablePanel;
	private JScrollPane jspModuleOption;
	/**
	 * Set only in showPanel, so it is null until the pane is first shown.
	 */
	private AddModuleWizardContext wizardContext;
	
	public AddModuleOptionsInWizardPane(CCContext ctx) {
		super(ctx);
	}

	@Override
	protected void resetPanel() {
	}

	@Override
	protected void hidePanel() {
		((ModuleOptionsPanel)mainPanel).updateData();
		wizardContext.setConfigurationData(((ModuleOptionsPanel)mainPanel).getData());
	}

	@Override
	protected void initComponents() {
		 mainPanel = new JPanel();
		 jspModuleOption = new JScrollPane(mainPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED); 
		 jspModuleOption.setMinimumSize(new Dimension(480, 410));
		 jspModuleOption.setPreferredSize(new Dimension(480, 410));
		 jspModuleOption.setMaximumSize(new Dimension(480, 410));
		 add(jspModuleOption,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

	}

	@Override
	protected void showPanel(CCWizardContext wizardCtx) {
		
		// The previous scroll pane is removed first; without this, each showing would stack
		// another scroll pane in grid cell 0,0.
		remove(jspModuleOption);
		wizardContext = (AddModuleWizardContext)wizardCtx;
		// The full class name stored on the module type is compared with each module class; if
		// none of the four matches, mainPanel keeps its earlier value.
		if (ADModule.class.getName().equals(wizardContext.getModule().getModuleTypeId().getModuleTypeClassName())){
			if(wizardContext.getConfigurationData().getSecurityOptions()==null || !(wizardContext.getConfigurationData().getSecurityOptions() instanceof ActiveDirectoryOptions)){
				//we need to reset this
				ActiveDirectoryOptions adOptions =new ActiveDirectoryOptions();
						 
                wizardContext.getConfigurationData().setSecurityOptions(adOptions);
              
			}
        	mainPanel=new ADModuleOptionsPanel(ctx, wizardContext.getModule(), wizardContext.getConfigurationData());
        	
		}else if (LdapModule.class.getName().equals(wizardContext.getModule().getModuleTypeId().getModuleTypeClassName())){
			// The extra ActiveDirectoryOptions test replaces options left from an earlier Active
			// Directory choice, even where they would also pass the LdapOptions test.
			if(wizardContext.getConfigurationData().getSecurityOptions()==null || !(wizardContext.getConfigurationData().getSecurityOptions() instanceof LdapOptions) || (wizardContext.getConfigurationData().getSecurityOptions() instanceof ActiveDirectoryOptions)){
				//we need to reset this
                wizardContext.getConfigurationData().setSecurityOptions(new LdapOptions());
            }
        	mainPanel=new LdapModuleOptionsPanel(ctx, wizardContext.getModule(), wizardContext.getConfigurationData());
        }else if (RadiusModule.class.getName().equals(wizardContext.getModule().getModuleTypeId().getModuleTypeClassName())){
			if(wizardContext.getConfigurationData().getSecurityOptions()==null || !(wizardContext.getConfigurationData().getSecurityOptions() instanceof RadiusOptions)){
				//we need to reset this
                RadiusOptions defaultRadiusOptions=new RadiusOptions();
				// New RADIUS options default to 1812, the standard RADIUS authentication port;
				// RadiusOptions already on the data keep their own port.
				defaultRadiusOptions.setRadiusPortNumber("1812");
                wizardContext.getConfigurationData().setSecurityOptions(defaultRadiusOptions);
            }
            
        	mainPanel=new RadiusModuleOptionsPanel(ctx, wizardContext.getModule(), wizardContext.getConfigurationData());
        }else if (TacacsModule.class.getName().equals(wizardContext.getModule().getModuleTypeId().getModuleTypeClassName())){
			if(wizardContext.getConfigurationData().getSecurityOptions()==null || !(wizardContext.getConfigurationData().getSecurityOptions() instanceof TacacsOptions)){
				//we need to reset this
                TacacsOptions defaultTacacsOptions = new TacacsOptions();
				// New TACACS options default to 49, the standard TACACS port, and existing
				// TacacsOptions are left as they are.
				defaultTacacsOptions.setTacacsPortNumber("49");
                wizardContext.getConfigurationData().setSecurityOptions(defaultTacacsOptions);
            }
			
        	mainPanel=new TacacsModuleOptionsPanel(ctx, wizardContext.getModule(), wizardContext.getConfigurationData());
        }
		
		// A new scroll pane wraps the new panel and takes the grid cell freed by the remove above.
		jspModuleOption = new JScrollPane(mainPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED); 

		add(jspModuleOption,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		
	}


	@Override
	protected String validateInputs() {
		// Returns the panel's own message for a ModuleOptionsPanel, and an empty string otherwise,
		// for example while only the placeholder is installed.
		if (mainPanel instanceof ModuleOptionsPanel) {
			return ((ModuleOptionsPanel) mainPanel).validateInputs(); 
		} 
		return "";
	}
	public void unsetDefaultDns() {
		// Only the Active Directory form handles default DNS settings; for every other panel type
		// the call does nothing.
		if (mainPanel instanceof ADModuleOptionsPanel) {
			((ADModuleOptionsPanel)mainPanel).unsetDefaultDns();
		}
	}

	/**
	 * @return the mainPanel
	 */
	public JPanel getMainPanel() {
		return mainPanel;
	}

	

}
