/*
 * Abstract base for the security-module option panels. It holds the context, the module, the
 * configuration data and two options references: options is the one that updateData rewrites, and
 * originalOptions is the one that verifyInputs compares against. The constructor builds the panel
 * in a fixed order: createPanel lays out the read-only module name and type rows, then the
 * subclass's initComponents adds its own fields, then populateData fills them.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.BTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * ModuleOptionsPanel is a base class of the security module options panels
 *
 */
public abstract class ModuleOptionsPanel extends JPanel {
		
	protected SecurityOptions options;
	protected JaasPolicyModule module;
	protected SecurityOptions originalOptions;
	protected CCContext ctx;
	protected CCResourceBundle resource;	
	protected JLabel lblModuleName;
	protected JTextField tfModuleName;
	protected JLabel lblModuleType;
	protected JTextField tfModuleType;
	protected JaasModuleConfigurationData configurationData;
	
	public ModuleOptionsPanel(CCContext ctx, JaasPolicyModule module, JaasModuleConfigurationData configurationData) {
		super();

		// The overridable methods called below run before any subclass field initializer. So
		// subclasses create their components inside initComponents, and module and
		// configurationData must be non-null here.
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.module = module;
		options = configurationData.getSecurityOptions();
		// Both references come from the same configuration data at construction time. verifyInputs
		// implementations treat originalOptions as the baseline for detecting unsaved edits.
		originalOptions = configurationData.getSecurityOptions();
		this.configurationData = configurationData;
		
		createPanel();
		initComponents();
		populateData();
	}
		
	/**
	 * Uses grid rows 0 and 1, with labels in column 0 and fields in column 1, which takes all
	 * horizontal weight. Subclasses place their content from row 2 down. Both fields are read-only
	 * and filled from the module.
	 */
	protected void createPanel() {
		setLayout(new GridBagLayout());
		
		//Module Name
		lblModuleName = new JLabel(resource.getString("fld_module_name")); //$NON-NLS-1$
		this.add(lblModuleName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
		
		tfModuleName = new BTextField();
		tfModuleName.putClientProperty("help_page", "addModule.html#moduleName"); //$NON-NLS-1$ //$NON-NLS-2$
		tfModuleName.setEditable(false);
		this.add(tfModuleName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
		
		//Module Type
		lblModuleType = new JLabel(resource.getString("fld_module_type")); //$NON-NLS-1$
		this.add(lblModuleType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
		
		tfModuleType = new BTextField();
		tfModuleType.putClientProperty("help_page", "addModule.html#moduleType"); //$NON-NLS-1$ //$NON-NLS-2$
		tfModuleType.setEditable(false);
		this.add(tfModuleType, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
				GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
		
		//set module data
		tfModuleName.setText(module.getModuleName());
		tfModuleType.setText(module.getModuleTypeId().getModuleTypeName());
	}
	
	/**
	 * Subclass contract: updateData copies the fields into options; validateInputs and
	 * verifyInputs return a message to show, or null when there is nothing to report.
	 */
	protected abstract void initComponents();
	protected abstract void populateData();
	public abstract void updateData();
	public abstract String validateInputs();
	public abstract String verifyInputs();
	
	//getters
	public JaasModuleConfigurationData getData() {
		return this.configurationData;
	}
	
}
