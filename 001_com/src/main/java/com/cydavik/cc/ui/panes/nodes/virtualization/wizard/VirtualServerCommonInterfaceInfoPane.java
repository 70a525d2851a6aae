package com.cydavik.cc.ui.panes.nodes.virtualization.wizard;

import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardPane;

import java.util.Map;

import net.miginfocom.swing.MigLayout;

/**
 * Final pane, which collects settings common to all NICs or HBAs for the chosen VMs. Next is
 * hidden, so the user can only finish here.
 */
public class VirtualServerCommonInterfaceInfoPane extends CCWizardPane {

	/**
	 * wizard context which stores all data collected in different panes and has
	 * to be passed on to the server
	 */
	private VirtualInfrastructureWizardContext wizardCtx;

	public VirtualServerCommonInterfaceInfoPane(CCContext ctx) {
		super(ctx);
	}
	
	
	/**
	 * form for capturing information common to all NICs or HBAs
	 */
	protected VirtualInfrastructureCommonInterfaceInfoForm commonInterfaceInfoForm;
	private VMwareServerAppliance virtualAppliance = null;
	
	@Override
	protected void initComponents() {
		commonInterfaceInfoForm = new VirtualInfrastructureCommonInterfaceInfoForm(ctx);
	}

	
	@Override
	protected void layoutComponents() {
		setLayout(new MigLayout("insets 0, gap 0, fill"));
		add(commonInterfaceInfoForm, "span, grow, push");
	}
	
	
	@Override
	protected boolean isWizardButtonDisabled(String buttonName) {
		return false;
	}
	
	
	@Override
	protected void showPanel(CCWizardContext wizardCtx) {
		this.wizardCtx = (VirtualInfrastructureWizardContext) wizardCtx;
		virtualAppliance = (VMwareServerAppliance) this.wizardCtx.getVirtualAppliance();
		// The form needs the map of VM interface types, which the authentication and configuration
		// panes set earlier.
		commonInterfaceInfoForm.populateComponents(virtualAppliance, this.wizardCtx.getVmToConfiguredInterfaceTypesMap());
	}

	
	@Override
	protected void hidePanel() throws Exception {
		// The map is stored as returned, and this pane does no validation of its own.
		Map commonInterfaceInfo = commonInterfaceInfoForm.getCommonInterfaceInfo();
		wizardCtx.setCommonInterfaceInfo(commonInterfaceInfo);
	}

	
	@Override
	protected String validateInputs() {
		return null;
	}
		
	
	/**
	 * no specific action to be performed to reset this pane
	 */
	@Override
	protected void resetPanel() {
	}
	
	
	@Override
	protected boolean isNextButtonVisible() {
		return false;
	}
	
}
