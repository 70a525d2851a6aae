/*
 * Restarts the device selected in the main pane through three steps: capture the selection,
 * confirm and call the reset, then report. doNonUILogic signals its outcome through its return
 * value: null when nothing was selected, a Boolean from the reset, or the string "no" when the
 * user declines. doUpdateUILogic branches on those types. On success it shows a status message; on
 * false it shows the server error message; other strings and exceptions appear in dialogs.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeavyAction;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class RestartDeviceAction extends BaseHeavyAction {

	/**
	 * Stays -1 until the confirmation dialog returns the user's choice.
	 */
	private int status;
	private Appliance appliance;
	private String deviceName;

	public RestartDeviceAction(CCContext ctx)
	{
		super(ctx);
		status = -1;
		appliance = null;
	}

	protected void doInitUILogic() {
		appliance = ctx.getMainPane().getSelectedDevice();
	}

	protected Object doNonUILogic() {

		if (appliance == null) {
			return null;
		}
		deviceName = appliance.getName();
		
		JPanel pnlMessage = new JPanel();
        pnlMessage.setLayout(new GridBagLayout());
        
        JLabel lblWarningMsg = new JLabel(
        		resource.getMessage("msg_restart_device", new String[]{deviceName}));
        JLabel lblQuestionMsg = new JLabel(resource.getString("msg_want_continue"));

        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each label takes the rest of its
        // row; the question line below is indented 100 pixels.
        pnlMessage.add(lblWarningMsg, new GridBagConstraints( 0, 0, 0, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets( 0, 0, 0, 0 ), 0, 0 ) );

        pnlMessage.add(lblQuestionMsg, new GridBagConstraints( 0, 1, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets( 0, 100, 0, 0 ), 0, 0 ) );

        status = JOptionPane.showConfirmDialog(
        			ctx.getMainPane(), 
        			pnlMessage,
        			resource.getString("msg_warning"),
        			JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        boolean success = false;
        // Only YES resets. NO, or closing the dialog (CLOSED_OPTION), returns the "no" marker, so
        // no reset happens.
        if(status == JOptionPane.YES_OPTION)
        {
        	success = access.getApplianceAccess().resetAppliance((AppliancePK)appliance.getPrimaryKey());
        	return success;
        }
        else
        {
        	return "no";
        }
	}

	@SuppressWarnings("unchecked")
	protected void doUpdateUILogic(Object obj) {
		// A null result, meaning no selected device, ends without any message.
		if (obj == null) {
			return;
		} else if (obj instanceof Boolean) {

			if (!((Boolean) obj).booleanValue()) {
				GUIUtils.showServerErrorMessage(ctx);
			} else {
				ctx.getStatusPane().setStatus(resource.getString("ssm_device") + appliance.getName(),
													resource.getString("ssm_reset_device"));
				ctx.getStatusPane().showPane();
			}
		} else if (obj instanceof String) {

			// The decline marker ends quietly; any other string is shown as a plain message.
			if (obj == "no")
			{
				return;
			}
			
			JOptionPane.showMessageDialog(ctx.getOptionComponent(), (String) obj);
		} else if (obj instanceof Exception) {

			JOptionPane.showMessageDialog(ctx.getOptionComponent(), ((Exception) obj).getMessage(),
						resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	protected String getStatusMessage() {
		return resource.getString("stm_reset_device");
	}

}
