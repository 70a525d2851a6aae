package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.IntTextField;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The Generic Edit Port Pane enables editing of attributes of generic port.
 */

public class EditGenericPortPane extends EditPortPaneAbs {

	private static final long serialVersionUID = 8264796919031024292L;

	private JLabel lblTcpPort;
	
	private JTextField tfTcpPort;
	
	private JLabel lblTargetUsername;
	
	private JTextField tfTargetUsername;
	
	private Collection inBandApplications;
	

	public EditGenericPortPane(CCContext ctx) {
		super(ctx);
	    putClientProperty("help_page", "editGenericPort.html");
	}

	/**
	 * The labels and the values share currentRow: the second add on each line advances it, so
	 * labels fill one row and values the next.
	 */
	protected void initPortTypeSpecificComponents() {
		
		// TCP Port
		lblTcpPort = new JLabel(
				resource.getString("fld_tcp_port_number_required"));
		getMainPanel().add(lblTcpPort, new GridBagConstraints(0, currentRow, 1,
				1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0));
		
		// Target Username
		lblTargetUsername = new JLabel(
				resource.getString("fld_target_username"));
		getMainPanel().add(lblTargetUsername, new GridBagConstraints(1,
				currentRow++, 1, 1, 0.0,
				0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0));
		
		
		// TCP Port value
		tfTcpPort = new IntTextField(0,65535);
		tfTcpPort.putClientProperty("help_page", "editGenericPort.html#tcpPort");
		getMainPanel().add(
				tfTcpPort,
				new GridBagConstraints(0, currentRow, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 170), 0,
						0));
		
		// Target Username value
		tfTargetUsername = new BTextField();
		tfTargetUsername.putClientProperty("help_page", "editGenericPort.html#targetUsername");
		getMainPanel().add(tfTargetUsername, new GridBagConstraints(1,
				currentRow++, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 150), 0, 0));
	}

	/**
	 * Update the generic port properties
	 */
	protected void updatePortTypeSpecificProperties() {
		// Blank fields are stored as null, not as 0 or an empty string.
		Integer tcpPort = null;
		String targetUsername = null;
		
		if(!ValidationUtils.checkEmptyString(tfTcpPort.getText()))
			tcpPort = new Integer(tfTcpPort.getText().trim());
		if(!ValidationUtils.checkEmptyString(tfTargetUsername.getText()))
			targetUsername = tfTargetUsername.getText().trim();
			
		
		updatePort.setTargetTcpPort(tcpPort);
		updatePort.setTargetUsername(targetUsername);
 	}
	
	/**
	 * Do an app specific validation. There is no app specific
	 * checking required in this pane.
	 */
	protected String validateDelegated() {
		return null;
	}

	/**
	 * Get the title of this pane
	 * 
	 * @return title of the pane
	 */
	public String getTitle() {
		return resource.getString("main_edit_generic_port");
	}

	/**
	 * Retrieve the list of In Band applications and then load the rest of
	 * the properties
	 */
	protected Object execute() {
		inBandApplications = access.getApplicationAccess()
				.getAllApplications(Boolean.TRUE);
        
		return super.execute();
	}

	/**
	 * The fields are filled only when the load returned EditPortPaneData; the history entry and
	 * the superclass step run in every case.
	 */
	protected void postExecute(Object obj) {
		// Load the port values into the fields
		if (obj instanceof EditPortPaneData) {
			if (port.getTargetTcpPort() != null)
				tfTcpPort.setText(String.valueOf(port.getTargetTcpPort()));
			else
				tfTcpPort.setText("");
			
			if(port.getTargetUsername() != null)
				tfTargetUsername.setText(String.valueOf(port.getTargetUsername()));
			else
				tfTargetUsername.setText("");
			
			int i = 0;
		}
	
		ctx.getMainPane().setHistoryForLastSelectedPane(this,
				this.getTitle(), new Integer(5));
		super.postExecute(obj);
	}
}
