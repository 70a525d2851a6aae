/*
 * Shows and edits the SAML service-provider settings held in a SamlOptions: the entity ID, the
 * certificate and the private key. The constructor builds the widgets first and then fills them
 * from the options. setData refills them from a new object. The public getters read the widgets
 * back, so callers get whatever the user typed, not the stored options. The clear button empties
 * both text areas. The generate button runs a progress action that asks the user for certificate
 * details, requests a self-signed certificate through the context's access layer and writes the
 * returned pair into the text areas.
 */
package com.cydavik.cc.ui.panes.setup.security.saml;

import com.cydavik.cc.bl.objects.dto.security.SamlOptions;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;
import com.cydavik.cc.bl.objects.dto.ws.WSKeystore;
import com.cydavik.cc.bl.objects.persistable.ws.WSClientCertificate;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.security.AddCertificateDataDialog;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Listens to its own clear and generate buttons and tells them apart by the action command each
 * button is given in createMainPanel.
 */
public class SamlGeneralOptionsPanel extends JPanel implements ActionListener {

	/**
	 * Commands matched in actionPerformed; the buttons set the same words as literals, so the
	 * literals and these constants have to stay equal.
	 */
	private static final String BTN_CLEAR = "clear";
	private static final String BTN_GENERATE = "generate";

	private CCContext ctx;
	private CCResourceBundle resource;
	/**
	 * Options currently shown; setData replaces it and populateData reads from it.
	 */
	private SamlOptions data;
	
	private JLabel lblClientID;
	private ButtonGroup btngClientID;
	private JRadioButton rbtDefaultID;
	private JRadioButton rbtCustomID;
	private JTextField tfClientID;
	
	private JScrollPane jspTaCertificate;
	private JLabel lblCertificate;
	private JTextArea taCertificate;
	
	private JScrollPane jspTaPrivateKey;
	private JLabel lblPrivateKey;
	private JTextArea taPrivateKey;
	
	private JButton btnGenerate;
	private JButton btnClear;

	/**
	 * options must be a SamlOptions or the cast throws ClassCastException; initComponents has to
	 * run before populateData, because populateData writes into the widgets that initComponents
	 * creates.
	 */
	public SamlGeneralOptionsPanel(CCContext ctx, SecurityOptions options) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.data = (SamlOptions)options;
		initComponents();
        populateData();
	}

	private void initComponents() {
		setLayout(new GridBagLayout());
		JPanel pnlMain = createMainPanel();
		// Row 1 holds an empty panel with weighty 1.0 that takes all spare height, which keeps the
		// main panel (weighty 0.0) at the top.
		add(pnlMain, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
	}

	private JPanel createMainPanel() {
		// Grid row counter; each line++ places one row and moves to the next, so rows appear in
		// the order of the add calls.
		int line = 0;
		
		JPanel pnlMain = new JPanel();
		pnlMain.setLayout(new GridBagLayout());
		pnlMain.setBorder(new TitledBorder(resource.getString("tlt_ldap_general_properties")));
		
		//Client ID settings
		JPanel pnlID = new JPanel(new GridBagLayout());
		lblClientID = new JLabel(resource.getString("tlt_saml_sp_clientid") + ":", JLabel.LEFT);
		rbtDefaultID = new JRadioButton(resource.getString("msg_default"));
		rbtCustomID = new JRadioButton(resource.getString("btn_radio_custom"));
		tfClientID = new BTextField(32);
		// Grouping the two radio buttons lets only one be selected at a time, and populateData
		// always selects one of them.
		btngClientID = new ButtonGroup();
		btngClientID.add(rbtDefaultID);
		btngClientID.add(rbtCustomID);
		pnlID.add(lblClientID, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
		pnlID.add(rbtDefaultID, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
		pnlID.add(rbtCustomID, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
		// The text field sits in column 2 of the same row as the custom button.
		pnlID.add(tfClientID, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
		pnlMain.add(pnlID, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));

		//certificate
		lblCertificate = new JLabel(resource.getString("fld_certificate") + " *", JLabel.LEFT);
		pnlMain.add(lblCertificate, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
		taCertificate = new JTextArea();
		taCertificate.putClientProperty("help_page", "securityManager.html#certificateArea");
		taCertificate.setLineWrap(true);
		jspTaCertificate = new JScrollPane(taCertificate);
		jspTaCertificate.putClientProperty("help_page", "securityManager.html#certificateTA");
		jspTaCertificate.setPreferredSize(new Dimension(100, 100));
		// The scroll pane takes over the text area's border and the area drops its own, so only
		// one frame is drawn around the scrolling region.
		jspTaCertificate.setBorder(taCertificate.getBorder());
		taCertificate.setBorder(null);
		// weighty 0.5 here and on the private key pane splits extra height equally between the two
		// areas.
		pnlMain.add(jspTaCertificate, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.5, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		//private key
		lblPrivateKey = new JLabel(resource.getString("fld_private_key") + " *", JLabel.LEFT);
		pnlMain.add(lblPrivateKey, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
		taPrivateKey = new JTextArea();
		taPrivateKey.putClientProperty("help_page", "securityManager.html#privateKey");
		taPrivateKey.setLineWrap(true);
		jspTaPrivateKey = new JScrollPane(taPrivateKey);
		jspTaPrivateKey.setPreferredSize(new Dimension(100, 100));
		jspTaPrivateKey.setBorder(taPrivateKey.getBorder());
		taPrivateKey.setBorder(null);
		pnlMain.add(jspTaPrivateKey, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.5, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		// A 5x5 blank label leaves a small gap between the key area and the buttons.
		JLabel space = new JLabel(" ");
		space.setPreferredSize(new Dimension(5, 5));
		pnlMain.add(space, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
		
		//buttons
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		btnClear = new JButton(resource.getString("btn_clear_all"));
		btnClear.putClientProperty("help_page", "securityManager.html#clearAll");
		btnClear.setActionCommand("clear");
		btnClear.addActionListener(this);

		buttonPanel.add(btnClear, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		// The button runs the progress action on click; the action command set afterwards replaces
		// the one the Action supplies, so this panel's actionPerformed also receives generate.
		btnGenerate = new JButton(new GenerateCertificateHeavyAction(ctx, resource.getString("btn_generate_certificate")));
		btnGenerate.putClientProperty("help_page", "securityManager.html#GenerateButton");
		btnGenerate.setActionCommand("generate");
		btnGenerate.addActionListener(this);

		buttonPanel.add(btnGenerate, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		// The button panel sits in column 1 anchored east, so the buttons line up at the right
		// edge.
		pnlMain.add(buttonPanel, new GridBagConstraints(1, line++, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		return pnlMain;
	}

	/**
	 * A null argument is stored, but the widgets keep their current contents.
	 */
	public void setData(SamlOptions data) {
		this.data = data;
		if (data != null)
			populateData(); 
	}

	/**
	 * Reads the option keys sp.x509cert, sp.privatekey and sp.entityid; each caret is reset to 0
	 * so the area shows its first line.
	 */
	private void populateData() {
		this.taCertificate.setText(data.getOption("sp.x509cert"));
		taCertificate.setCaretPosition(0);
		this.taPrivateKey.setText(data.getOption("sp.privatekey"));
		taPrivateKey.setCaretPosition(0);
		String clientID = data.getOption("sp.entityid");
		// A null or empty entity ID selects Default and leaves the text field as it was; any other
		// value, e.g. a URL string, selects Custom and is put in the field.
		if (clientID == null || clientID.length() == 0) {
			rbtDefaultID.setSelected(true);
		} else {
			rbtCustomID.setSelected(true);
			tfClientID.setText(clientID);
		}
	}

	/**
	 * For generate, both areas are left as they are here; the heavy action replaces them with the
	 * generated pair only when it succeeds, so a canceled or failed generation keeps the old pair.
	 */
	public void actionPerformed(ActionEvent e) {
		if (BTN_GENERATE.equals(e.getActionCommand())) {
			// nothing to clear: GenerateCertificateHeavyAction writes the new pair on success
		}
		else if (BTN_CLEAR.equals(e.getActionCommand())) {
			// Clear empties only the certificate and key; the client ID settings are not touched.
			taCertificate.setText("");
			taPrivateKey.setText("");
		}
	}

	
	/**
	 * Returns the field text even when Default is selected; callers check isDefaultClientID to
	 * decide whether the text applies.
	 */
	public String getClientID() {
		return tfClientID.getText();
	}

	public boolean isDefaultClientID() {
		return rbtDefaultID.isSelected();
	}

	public String getCertificate() {
		return taCertificate.getText();
	}

	public String getPrivateKey() {
		return taPrivateKey.getText();
	}

	/**
	 * Generates the certificate through CCProgressAction; the dialog is kept in a field so
	 * getStatusMessage can tell whether the user canceled.
	 */
	private class GenerateCertificateHeavyAction extends CCProgressAction {
		AddCertificateDataDialog dialog;
		public GenerateCertificateHeavyAction(CCContext ctx, String title) {
			super(ctx, title);
		}

		/**
		 * Gives the generating message only while a dialog exists and was not canceled; otherwise
		 * an empty string.
		 */
		protected String getStatusMessage() {
			if (dialog != null && !dialog.isCanceled())
				return ctx.getResourceBundle().getString("stm_generate_ssc");
			return "";
		}

		protected Object execute() {
			dialog = new AddCertificateDataDialog(ctx, ctx.getOptionComponent(),
					resource.getString("msg_generate_ss_certificate"));
			if (dialog == null) {
				return null;
			}
			
			dialog.hideSAN();			
			
			dialog.show();
			// Only OK leads to generation; a cancel returns null with the text areas unchanged.
			// The dialog's values go through getCertificateInformation into the request.
			if (dialog.isOk()) {
				WSKeystore wsKeystore = ctx.getAccess().getNOCAccess().
						generateWSClientSelfSignedCertificate(getCertificateInformation(dialog), true);
				// A non-null keystore replaces both areas with its certificate and key and returns
				// true; a null one shows a failure message and then reaches return null.
				if (wsKeystore != null) {
					taCertificate.setText(new String(wsKeystore.getCertificateFile()));
					taPrivateKey.setText(new String(wsKeystore.getCertificateKey()));
					return true;
				}

				JOptionPane.showMessageDialog(ctx.getOptionComponent(), "Failed to generate certificate", resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
			}
			return null;
		}
	}

	/**
	 * Copies each value the user entered in the dialog into a new WSClientCertificate, one setter
	 * per dialog getter; country and state come from the dialog's name getters.
	 */
	private WSClientCertificate getCertificateInformation(AddCertificateDataDialog dialog) {
		WSClientCertificate wsClientCertificate = new WSClientCertificate();
		
		wsClientCertificate.setBits(dialog.getBits());
		wsClientCertificate.setPeriod(dialog.getPeriod());
		wsClientCertificate.setCommonName(dialog.getCommonName());
		wsClientCertificate.setCountry(dialog.getCountryName());
		wsClientCertificate.setState(dialog.getStateName());
		wsClientCertificate.setLocality(dialog.getLocality());
		wsClientCertificate.setOrganization(dialog.getOrganization());
		wsClientCertificate.setOrganizationUnit(dialog.getOrganizationUnit());
		wsClientCertificate.setEmail(dialog.getEmail());
		wsClientCertificate.setChallengePassword(dialog.getChallengePassword());
		wsClientCertificate.setCipher(dialog.getCipher());

		return wsClientCertificate;
	}
}
