/*
 * Abstract wizard that holds the authentication, configuration and common-interface panes. It
 * returns the context built by its superclass after linking this wizard to it.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization.wizard;

import com.cydavik.cc.ui.CCContext;

public abstract class VirtualServerWizard extends VirtualInfrastructureWizard {
	
	protected VirtualServerAuthenticationWizardPane authenticationPane;
	
	protected VirtualServerConfigurationWizardPane configurationPane;
	
	protected VirtualServerCommonInterfaceInfoPane commonInterfaceInfoPane;
		
	public VirtualServerWizard(CCContext ctx) {
		super(ctx);
	}
  
	@Override
	public Object collectData() {
		// The cast requires the superclass to return a VirtualInfrastructureWizardContext.
		wizardCtx = (VirtualInfrastructureWizardContext) super.collectData();
		((VirtualInfrastructureWizardContext) wizardCtx).setWizard(this);
		return wizardCtx;
	}

}
