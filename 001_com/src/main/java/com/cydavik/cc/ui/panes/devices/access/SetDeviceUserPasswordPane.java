/*
 * Collects a user name and a new password, typed twice, and sends them to the device currently
 * selected in the main pane. Loading the pane does no remote work: preExecute captures the
 * selected device and clears the fields, execute returns an empty string, and postExecute marks
 * the pane to be shown. The inner SetPasswordHeavyAction validates the fields, calls the appliance
 * access layer with the captured device, and on success reports to the status pane and flags the
 * pane as no longer shown. The selected device field is shared by the outer pane and the inner
 * action.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SetDeviceUserPasswordPane extends CCActionPane
{
	static final long serialVersionUID = 0L;
	/**
	 * Set from the main pane's selection in preExecute and read by SetPasswordHeavyAction.execute;
	 * when it is null the action returns Boolean.FALSE without contacting the device.
	 */
	private Appliance selectedDevice;
	private JLabel lblUser;
	private JLabel lblPass;
	private JLabel lblPassVerify;
	private LimitedLengthTextField tfUser;
	private LimitedLengthPasswordField tfPass;
	private LimitedLengthPasswordField tfPassVerify;
	
    public SetDeviceUserPasswordPane(CCContext ctx)
    {
        super(ctx);
        this.putClientProperty("help_page","disconnectUsersFromDevice.html");
    }
 	
	@Override
	protected String getStatusMessage()
	{
		return resource.getString("stm_load_pane");
	}
	
	@Override
	protected void preExecute()
	{
		super.preExecute();
		// Runs on every load, so the target device follows the current selection and text from an
		// earlier use does not carry over.
		selectedDevice = ctx.getMainPane().getSelectedDevice();
		this.tfUser.setText("");
		this.tfPass.setText("");
		this.tfPassVerify.setText("");
	}
	
    @Override
    protected Object execute()
    {
    	// Loading needs no data; the actual password change happens in SetPasswordHeavyAction.
    	return "";
    }

	@Override
	public void hidePaneDelegated()
	{
		// Only clears the device when the main pane has no selection as well; see
		// setSelectedDevice.
		setSelectedDevice(null);
	}
	
	@Override
	protected void postExecute(Object obj)
	{
        // Set before super.postExecute so the flag is already in place when the base class handles
        // the result.
        shouldShowPanel=true;
		super.postExecute(obj);
	}
	
    @Override
    public void initComponents()
    {
        JPanel pnlContainer = new JPanel(new GridBagLayout());
        JButton btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        JButton btnSetPassword = new JButton(new SetPasswordHeavyAction(ctx));
        lblUser = new JLabel(resource.getString("fld_user_name_required"));
        lblPass = new JLabel(resource.getString("fld_new_password_required"));
        lblPassVerify = new JLabel(resource.getString("fld_re_password_required"));
        // Each field accepts at most 64 characters and is sized to show 32 columns.
        tfUser = new LimitedLengthTextField(64);
        this.tfUser.setColumns(32);
        tfPass = new LimitedLengthPasswordField(64);
        this.tfPass.setColumns(32);
        tfPassVerify = new LimitedLengthPasswordField(64);
        this.tfPassVerify.setColumns(32);
        
        
        // One column, rows 1 to 6, with each label placed directly above its field.
        pnlContainer.add(lblUser,new GridBagConstraints(0,1, 1,1,1.0,1.0, GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2),0,0));
        pnlContainer.add(tfUser ,new GridBagConstraints(0,2, 1,1,1.0,1.0, GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2),0,0));
        pnlContainer.add(lblPass,new GridBagConstraints(0,3, 1,1,1.0,1.0, GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2),0,0));
        pnlContainer.add(tfPass ,new GridBagConstraints(0,4, 1,1,1.0,1.0, GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2),0,0));
        pnlContainer.add(lblPassVerify,new GridBagConstraints(0,5, 1,1,1.0,1.0, GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2),0,0));
        pnlContainer.add(tfPassVerify  ,new GridBagConstraints(0,6, 1,1,1.0,1.0, GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2),0,0));
 
        // Zero horizontal weight and no fill keep the form at its preferred width in the top-left
        // corner; the button row below sits at the top-right.
        add(pnlContainer,new GridBagConstraints(0,0, 1,1,0.0,1.0, GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(0,0,0,0),10,0));
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnSetPassword, btnCancel}, false);
        add(pnlButtons, new GridBagConstraints(0,1,1,1, 1.0,0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2,2,2,2),0, 0));
        
        this.getStateControler().setStateControllerEnabled(false);
    }

    @Override
    public String getTitle()
    {
        return "Set User Password";                 
    }

	public int getColumnsCount()
	{
		return 1;
	}

    @Override
	public void actionPerformed(ActionEvent ae)
	{
	}

	private class SetPasswordHeavyAction extends CCProgressAction implements Validator {
		
		static final long serialVersionUID = 0;

		public SetPasswordHeavyAction(CCContext ctx) {
			super(ctx, "Set Password");
		}

		@Override
		protected String getStatusMessage() {
			return "Setting User Password";
		}

		@Override
		protected Object execute()
		{
			// FALSE is not the TRUE success value, so postExecute hands it to the base class.
			if (selectedDevice == null)
				return Boolean.FALSE;
			
			AppliancePK devicePk = (AppliancePK)selectedDevice.getPrimaryKey();
			// A null result means success and is mapped to Boolean.TRUE; any other String is
			// returned so the base class receives it.
			String ret = ctx.getAccess().getApplianceAccess().setApplianceUserPassword(devicePk, tfUser.getText(), tfPass.getText());
			if(ret == null)
				return Boolean.TRUE;
			return ret;
		}

		@Override
		protected void postExecute(Object obj)
		{
			// Comparing by identity works because execute returns the Boolean.TRUE constant
			// itself.
			if ( ( obj instanceof Boolean )&&(obj == Boolean.TRUE )){
				System.out.println("success");
			    ctx.getStatusPane().setStatus(
				        SetDeviceUserPasswordPane.this.resource.getString("ssm_user") + " " +  tfUser.getText(),
		                "User password updated successfully.");
		        // Cleared after a successful change, whereas the outer pane's postExecute sets it
		        // to true on load.
		        SetDeviceUserPasswordPane.this.shouldShowPanel=false;
		        
		        tfUser.setText("");
		        tfPass.setText("");
		        
		        ctx.getStatusPane().showPane();
			    ctx.getMainPane().stopProgressing();
			    return;
			}
			if(obj instanceof String)
			{
			}
			
			// Boolean.FALSE and error strings from the access layer both reach the base class
			// here.
			super.postExecute(obj);
	
		}
		@Override
		public String validate() {
			// Any empty field is reported before a mismatch; for example user "admin" with
			// passwords "abc" and "abd" passes this check and fails the next one.
			if (0==tfUser.getText().length()||0==tfPass.getText().length()||0==tfPassVerify.getText().length())
				return SetDeviceUserPasswordPane.this.resource.getString("msg_invalid_parameter");
			if (!tfPass.getText().equals(tfPassVerify.getText()))
				return SetDeviceUserPasswordPane.this.resource.getString("hdr_password_confirm");
			// A null return tells the validator that the input is acceptable.
			return null;
		}

		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}
	}

	public void setSelectedDevice(Appliance device) {
		// This local variable hides the field, so the comparisons below use the main pane's
		// current selection.
		Appliance selectedDevice = ctx.getMainPane().getSelectedDevice();
		// The argument is used only to test for null: (null, no selection) clears the field; any
		// argument with a selection stores the main pane's selection, not the argument; a non-null
		// argument with no selection leaves the field unchanged.
		if (device == null && selectedDevice == null) {
			this.selectedDevice = null;
		} else if (selectedDevice != null) {
			this.selectedDevice = selectedDevice;
		}
	}
}
