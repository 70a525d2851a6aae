/*
 * Builds the Swing form for an RDP node interface on top of the in-band interface pane.
 * initComponents first runs the base setup, then adds a row of client-mode radio buttons (Java,
 * Microsoft, target client), a row of session-mode buttons (console or remote user), username and
 * password fields, a keyboard-layout combo, and a default TCP port. A change listener on the
 * client-mode group enables or disables the other controls to match the chosen client.
 * populateInterfaceProperties copies an RDPInterface into the widgets, and getInterface writes the
 * widget values back onto the object built by the base class. The client mode is stored as one of
 * the strings "java", "microsoft" or "multiplatform".
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.RadioButtonGroup;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RDPInterfacePane extends InBandInterfacePane {
	
	private static final long serialVersionUID = -8649911806398607320L;
	
	private JRadioButton rbtConsole;
	private JRadioButton rbtRemoteUser;
	private JLabel lblUsername;
	private JTextField tfUsername;
	private JLabel lblPassword;
	private JTextField tfPassword;
	private JLabel lblKeyboardLayout;
	private JComboBox cmbKeyboardLayout;
	private JRadioButton rbtJavaRdp;
	private JRadioButton rbtMicrosoftRdp;
	private JRadioButton rbtTargetClient;

	public RDPInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
	}
	
	@Override
	public void initComponents() {
		// The base call has to come first: pnlServiceAccounts and the column and input helpers
		// used below are not created in this method, so they must already exist when it returns.
		super.initComponents();
		
		rbtJavaRdp = new JRadioButton(resource.getString("fld_java_rdp"));
		rbtJavaRdp.putClientProperty("help_page", "rdpInterface.html#JavaRDP");
		
		rbtMicrosoftRdp = new JRadioButton(resource.getString("fld_microsoft_rdp"));
		rbtMicrosoftRdp.putClientProperty("help_page", "rdpInterface.html#MSRDP");
		
		rbtTargetClient = new JRadioButton(resource.getString("fld_target_client"));
		
		// Grouping the three buttons keeps at most one client mode selected. The change listener
		// registered further down is attached to this group, not to the individual buttons.
		RadioButtonGroup bgrRdpMode = new RadioButtonGroup();
		bgrRdpMode.add(rbtJavaRdp);
		bgrRdpMode.add(rbtMicrosoftRdp);
		bgrRdpMode.add(rbtTargetClient);
		
		super.addColumn(rbtJavaRdp,
				rbtMicrosoftRdp, 
				rbtTargetClient);
		
		rbtConsole = 
			new JRadioButton(resource.getString("fld_interface_pane_console"));
		rbtConsole.putClientProperty("help_page", "rdpInterface.html#console");
		rbtRemoteUser = 
			new JRadioButton(resource.getString("fld_interface_pane_remote_user"));
		rbtRemoteUser.putClientProperty("help_page", "rdpInterface.html#remoteUser");
		RadioButtonGroup bgrSessionMode = new RadioButtonGroup();
		bgrSessionMode.add(rbtConsole);
		bgrSessionMode.add(rbtRemoteUser);
		// New interfaces start in remote-user mode. populateInterfaceProperties later replaces
		// this through setConsoleSession when an existing interface is loaded.
		rbtRemoteUser.setSelected(true);
		super.addColumn(rbtConsole, rbtRemoteUser);
		
		lblUsername = new JLabel(resource.getString("fld_interface_pane_username"));
		tfUsername = new LimitedLengthTextField(64);
		tfUsername.putClientProperty("help_page", "rdpInterface.html#username");

		lblPassword = new JLabel(resource.getString("fld_interface_pane_password"));
		tfPassword = new LimitedLengthPasswordField(64);
		tfPassword.putClientProperty("help_page", "rdpInterface.html#password");

		lblKeyboardLayout = new JLabel(resource.getString("fld_interface_pane_keyboard_layout"));
		
		// These display strings are also the stored values, because getKeyboardLayout returns the
		// selected item itself.
		String[] values = new String[] {
										"US", "UK", "Arabic", "Danish", "German", "Spanish",
										"Finnish", "French", "Belgian", "Croatian", "Italian",
										"Japanese", "Lithuanian", "Latvian", "Macedonian",
										"Norwegian", "Polish", "Portuguese", "Brazilian", "Russian",
										"Slovenian", "Swedish", "Turkish"
		};
	
		cmbKeyboardLayout = new JComboBox<String>(values);
		cmbKeyboardLayout.putClientProperty("help_page", "rdpInterface.html#keyboardLayout");
		
		addInput(lblUsername, tfUsername);
		addInput(lblPassword, tfPassword);
		addInput(lblKeyboardLayout, cmbKeyboardLayout);
		
		// 3389 is the well-known RDP port and serves as the default for this pane.
		setTcpPort(3389);
		
		

		List<JComponent> lst = new ArrayList<JComponent>();
		lst.add(tfUsername);
		lst.add(tfPassword);

		// The base service-accounts panel takes this list so that the enabled state of the
		// username and password fields follows its service-account checkbox.
		pnlServiceAccounts.setListComponentsWhichEnabledStatusIsDependentFromServiceAccountCHK(lst);
		
		// The keyboard layout only matters for the Java client, so the combo is enabled only while
		// that button is selected. The session mode does not apply to the target client, so both
		// session buttons are disabled while it is chosen.
		bgrRdpMode.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				cmbKeyboardLayout.setEnabled(rbtJavaRdp.isSelected());
				rbtConsole.setEnabled(!rbtTargetClient.isSelected());
				rbtRemoteUser.setEnabled(!rbtTargetClient.isSelected());
			}
		});
		
		// Sets the default client mode to the target client. The value passes through
		// RDPInterface.getRdpTypeFromType just like a loaded value would.
		setRdpType( "multiplatform" );
	}

	/**
	 * When ValidationUtils.checkEmptyString reports the text as empty, null is returned instead,
	 * so a blank field is saved as no username.
	 */
	public String getUsername() {
		if(ValidationUtils.checkEmptyString(tfUsername.getText())){
			return null;
		}
		return tfUsername.getText();
	}

	public void setUsername(String username) {
		this.tfUsername.setText(username);
	}

	/**
	 * Unlike getUsername, the text is returned as-is, with no conversion of empty text to null.
	 */
	public String getPassword() {
		return tfPassword.getText();
	}

	/**
	 * Maps the selected button to its stored string. If no button is selected, it still falls back
	 * to "multiplatform", so the result is never null.
	 */
	public String getRdpType(){
		if ( rbtJavaRdp.isSelected() ){
			return "java";
		} else if ( rbtMicrosoftRdp.isSelected() ){
			return "microsoft";
		} else if ( rbtTargetClient.isSelected() ){
			return "multiplatform";
		} else {
			// in case all rdp radio buttons are deselected, default mode "multiplatform" is set 
			return "multiplatform"; 
		}
	}
	
	/**
	 * The incoming value is first normalised by RDPInterface.getRdpTypeFromType and then compared
	 * case-insensitively. For example, "Java" selects the Java client button, while a value
	 * matching none of the three strings leaves the current selection unchanged.
	 */
	public void setRdpType(String type){
		type = RDPInterface.getRdpTypeFromType(type);
		
		if ( type.equalsIgnoreCase("java") ){
			rbtJavaRdp.setSelected(true);
		} else if ( type.equalsIgnoreCase("microsoft") ){
			rbtMicrosoftRdp.setSelected(true);
		} else if ( type.equalsIgnoreCase("multiplatform") ){
			rbtTargetClient.setSelected(true);
		}
	}
	
	public void setPassword(String password) {
		tfPassword.setText(password);
	}
	
	public boolean getConsoleSession() {
		return rbtConsole.isSelected();
	}

	/**
	 * Both buttons are set explicitly so that the session state matches the flag whether the
	 * buttons are grouped or not.
	 */
	public void setConsoleSession(boolean isConsoleSession) {
		this.rbtConsole.setSelected(isConsoleSession);
		this.rbtRemoteUser.setSelected(!isConsoleSession);
	}

	public String getKeyboardLayout() {
		if(ValidationUtils.checkEmptyString((String) cmbKeyboardLayout.getSelectedItem())){
			return null;
		}
		return(String) cmbKeyboardLayout.getSelectedItem();
	}

	/**
	 * A null layout keeps the current selection. Because the combo is not editable, Swing also
	 * ignores a name that is not in the list.
	 */
	public void setKeyboardLayout(String keyboardLayout) {
		if(keyboardLayout != null) {
			cmbKeyboardLayout.setSelectedItem(keyboardLayout);
		}
	}

	
	@Override
	protected void populateInterfaceProperties() {
		super.populateInterfaceProperties();
		// The cast requires the iface handed to the constructor to be an RDPInterface.
		RDPInterface rdpInterface = (RDPInterface) iface;

		setUsername(rdpInterface.getUsername());
		setKeyboardLayout(rdpInterface.getKeyboardLayout());
		setPassword(rdpInterface.getPassword());

		// A missing console-session flag is treated as false, which selects remote-user mode.
		setConsoleSession(rdpInterface.getConsoleSession() == null ? false : rdpInterface.getConsoleSession().booleanValue());
		setRdpType( rdpInterface.getRdpType() );
	}

	@Override
	public Interface getInterface() {
		// The base class fills the shared fields and returns the object. This method then adds the
		// RDP-specific values, reading the console flag straight from its radio button.
		RDPInterface rdpInterface = (RDPInterface) super.getInterface();
		rdpInterface.setUsername(getUsername());
		rdpInterface.setKeyboardLayout(getKeyboardLayout());
		rdpInterface.setPassword(getPassword());
		rdpInterface.setConsoleSession(new Boolean(rbtConsole.isSelected()));
		rdpInterface.setRdpType( getRdpType() );
		return rdpInterface;
	}
	
}
