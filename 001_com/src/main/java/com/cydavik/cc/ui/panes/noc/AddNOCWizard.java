/*
 * Runs a modal dialog wizard that adds a NOC through four panes in order: release chooser, main,
 * passcode exchange and result. Moving past the passcode pane depends on server events. An inner
 * listener, registered in show and removed in hide, matches each NOC event to the configured IP
 * address. It then writes the outcome message and icon into the result pane, records the outcome
 * in nocStatus and advances the wizard. getInvitationMessage reads the current pane and nocStatus
 * to choose the prompt text, the close behaviour and which pane button modes to change.
 */
package com.cydavik.cc.ui.panes.noc;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.noc.ExpiredNocConfigurationEvent;
import com.cydavik.cc.bl.event.objects.noc.FailedNocConfigurationEvent;
import com.cydavik.cc.bl.event.objects.noc.FinishNocConfigurationEvent;
import com.cydavik.cc.bl.event.objects.noc.NOCEvent;
import com.cydavik.cc.bl.event.objects.noc.PasscodesExchangeNocEvent;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.panes.wizard.CCDialogWizard;

import java.awt.HeadlessException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
* Wizard for adding new NOC content.
*/
public class AddNOCWizard extends CCDialogWizard {

    private Map wizardButtons = new HashMap();

    private NOCConfigurationProgressEventListener progressEventListener;
    private AddNOCWizardPass wizardPass;
    private AddNOCWizardFinal wizardFinal;
    private AddNOCWizardMain wizardMain;
    private AddNOCWizardChooser wizardChooser;
    /**
     * Outcome of the last configuration attempt: NOC_SUCCESS, NOC_EXPIRE or NOC_FAIL. The event
     * listener writes it and getInvitationMessage reads it on the result pane. It is reset to
     * NOC_SUCCESS in the first constructor and in initComponents.
     */
    private String nocStatus;
    private Collection nocs;

    public AddNOCWizard(CCContext ctx, Collection nocs) throws HeadlessException {
	super(ctx);

	this.nocs = nocs;
	this.wizardMain.setAllNocs(nocs);
	
	this.nocStatus = "NOC_SUCCESS";
        this.setResizable(false);
        this.setModal(true);
        this.setTitle(this.resource.getString("tlt_noc_add"));
        this.progressEventListener = new NOCConfigurationProgressEventListener();
    }

    public AddNOCWizard(CCContext ctx, String string) throws HeadlessException {
	super(ctx, string);
    }

    /**
     * Looks up the flag stored for the button name and returns it; a name with no entry yields
     * false.
     */
    protected boolean disableWizardButton(String buttonName) {
	Boolean disable = (Boolean)wizardButtons.get(buttonName);
	if (disable != null) {
	    return disable.booleanValue();
	} else
	    return false;
    }

    protected void initComponents() {
        // Resets the status before the panes are built, so a new run starts from the success state
        // instead of an earlier expire or fail.
        this.nocStatus = "NOC_SUCCESS";
        this.centerDialog(500, 700);
        super.initComponents();
    }

    /**
     * The order of the adds sets the step order: chooser, main, pass, final. The listener moves
     * forward from the pass pane to the final pane with showNextWizardPane.
     */
    public void initWizardPanes() {
	this.wizardChooser = new AddNOCWizardChooser(this.ctx);
	this.wizardMain = new AddNOCWizardMain(this.ctx);
	this.wizardPass = new AddNOCWizardPass(this.ctx);
	this.wizardFinal = new AddNOCWizardFinal(this.ctx );
        this.panels.add(this.wizardChooser);
	this.panels.add(this.wizardMain);
        this.panels.add(this.wizardPass);
	this.panels.add(this.wizardFinal);
    }

    public Object collectData() {
        // A fresh context is created on every call, so data from an earlier context is not carried
        // over. The listener casts this field back to AddNOCWizardContext to read the configured
        // IP address.
        this.wizardCtx = new AddNOCWizardContext(this.ctx);
	return this.wizardCtx;
    }

    public String getTitle() {
	return this.resource.getString("tlt_noc_add");
    }

    /*
     * Returns the invitation message for the current step and adjusts the
     * close behaviour and button modes accordingly
     */
    public String getInvitationMessage() {
        if (this.currentWizardPane instanceof AddNOCWizardChooser) {
            this.wizardPass.setWizardButtonMode("OK_BUTTON", true);
        }
        if (this.currentWizardPane instanceof AddNOCWizardChooser) {
            this.setDefaultCloseOperation(HIDE_ON_CLOSE);
            return this.resource.getString("msg_noc_validation_invitation_add");
        } else if (this.currentWizardPane instanceof AddNOCWizardMain) {
            this.setDefaultCloseOperation(HIDE_ON_CLOSE);
            if ( this.wizardPass != null ) this.wizardPass.setWizardButtonMode("PREVIOUS_BUTTON", true);
            
            // The release value comes from the chooser's hidePanel, which stores 2 when its first
            // entry is selected. Only a value of 1 selects the alternative prompt.
            if ( this.wizardChooser.getNocVersion().shortValue() == 1) {
        	return this.resource.getString("msg_noc_validation_invitation_add_51");
            }
	    return this.resource.getString("msg_noc_validation_invitation_add");
	} else if (this.currentWizardPane instanceof AddNOCWizardPass) {
	    // Closing is ignored during the exchange because hide would remove the progress listener.
	    // The expire, fail or finish event would then never advance the wizard.
	    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	    return this.resource.getString("msg_noc_validation_invitation_add_progress");
	} else {
	    this.setDefaultCloseOperation(HIDE_ON_CLOSE);

	    // Reached on the final pane, where nocStatus was set by the listener before it advanced.
	    // On expire or fail, both panes' PREVIOUS_BUTTON mode is set false, which
	    // AddNOCWizardFinal reads as not disabled.
	    if ( nocStatus.equals("NOC_SUCCESS") ) {
		return this.resource.getString("msg_noc_validation_invitation_add_finish_success");
	    } else if ( nocStatus.equals("NOC_EXPIRE") ) {
		this.wizardFinal.setWizardButtonMode("PREVIOUS_BUTTON", false);
		this.wizardPass.setWizardButtonMode("PREVIOUS_BUTTON", false);
		return this.resource.getString("msg_noc_validation_invitation_add_finish_fail");
	    } else {
		this.wizardFinal.setWizardButtonMode("PREVIOUS_BUTTON", false);
		this.wizardPass.setWizardButtonMode("PREVIOUS_BUTTON", false);
		return this.resource.getString("msg_noc_validation_invitation_add_finish_fail_exception");
	    }
	}
    }

    public void show() {
	// The listener is registered only while the dialog is shown, so progress events that arrive
	// while it is hidden are not handled.
	this.ctx.getAccess().addEventerListener(this.progressEventListener);
	super.show();
    }

    public void hide() {
	this.ctx.getAccess().removeEventerListener(this.progressEventListener);
	super.hide();
    }

    /**
     *
     * Reacts on data exchange progress events and transits wizard from step to step
     *
     */
    private class NOCConfigurationProgressEventListener implements EventerListener {

	/**
	 * Ignores non-NOC events, and any event whose IP is null or differs from the IP in the current
	 * wizard context's configuration, so events for other NOCs do not move this wizard. For
	 * expire, fail and finish, the message and icon are set before showNextWizardPane.
	 * AddNOCWizardFinal.showPanel copies them into its text area and icon label when it is
	 * displayed.
	 */
	public void eventReceived(CCEvent ev) {
	    if (ev instanceof NOCEvent) {
		NOCEvent event = (NOCEvent)ev;
		AddNOCWizardContext wizCtx = (AddNOCWizardContext)AddNOCWizard.this.wizardCtx;
		if (event.getNocIP() == null || wizCtx.getConfiguration() == null
			|| !event.getNocIP().equals(wizCtx.getConfiguration().getIpAddress()))
		    return;

		Icon icon = null;
		if (ev instanceof ExpiredNocConfigurationEvent) {
		    AddNOCWizard.this.wizardFinal.setMessage(AddNOCWizard.this.resource
			    .getString("msg_noc_add_finish_fail"));
		    icon = UIManager.getIcon("OptionPane.errorIcon");
		    AddNOCWizard.this.wizardFinal.setIcon(icon);
		    AddNOCWizard.this.nocStatus = "NOC_EXPIRE";
		    AddNOCWizard.this.showNextWizardPane();
		    AddNOCWizard.this.controller.performValidation();
		} else if (ev instanceof FailedNocConfigurationEvent) {
		    AddNOCWizard.this.wizardFinal.setMessage(AddNOCWizard.this.resource
			    .getString("msg_noc_add_finish_fail_exception"));
		    icon = UIManager.getIcon("OptionPane.errorIcon");
		    AddNOCWizard.this.wizardFinal.setIcon(icon);
		    AddNOCWizard.this.nocStatus = "NOC_FAIL";
		    AddNOCWizard.this.showNextWizardPane();
		    AddNOCWizard.this.controller.performValidation();
		} 
		else if (ev instanceof PasscodesExchangeNocEvent) {
		    // A passcode exchange does not change the step; it only sets the pass pane's PREVIOUS
		    // and CANCEL modes to true and revalidates.
		    AddNOCWizard.this.wizardPass.setWizardButtonMode("PREVIOUS_BUTTON", true);
		    AddNOCWizard.this.wizardPass.setWizardButtonMode("CANCEL_BUTTON", true);
		    AddNOCWizard.this.controller.performValidation();
		} 
		else if (ev instanceof FinishNocConfigurationEvent) {
		    AddNOCWizard.this.wizardFinal.setMessage(AddNOCWizard.this.resource
			    .getString("msg_noc_add_finish_success"));
		    icon = UIManager.getIcon("OptionPane.informationIcon");
		    AddNOCWizard.this.wizardFinal.setIcon(icon);
		    AddNOCWizard.this.nocStatus = "NOC_SUCCESS";

		    AddNOCWizard.this.showNextWizardPane();
		    AddNOCWizard.this.controller.performValidation();
		} 
	    }
	}
    }
}
