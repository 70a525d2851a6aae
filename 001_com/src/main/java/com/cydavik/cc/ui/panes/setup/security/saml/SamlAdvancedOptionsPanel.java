/*
 * Swing panel that edits the SAML identity-provider settings held in a SamlOptions object and
 * exposes the edited values through getters. The constructor builds an IdP section and a
 * group-attribute section, then fills the widgets from the options; setData can refill them later.
 * populateData strips the binding URN prefix so the combo boxes show short names, and the binding
 * getters add that prefix back. The upload button reads an XML metadata file, has the security
 * configuration access parse it, and overwrites the IdP fields from the returned map. The group
 * attribute is never changed by that import.
 */
package com.cydavik.cc.ui.panes.setup.security.saml;

import com.cydavik.cc.bl.objects.dto.security.SamlOptions;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.CustomFileFilter;
import com.cydavik.cc.ui.utils.component.BTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SamlAdvancedOptionsPanel extends JPanel implements ActionListener {
	/**
	 * Action command that links the upload button to the branch in actionPerformed.
	 */
	private final static String BTN_ULMETA = "ulmeta";
	
	private CCContext ctx;
	private CCResourceBundle resource;
	/**
	 * Source for populateData only; the panel never writes back into it, so callers must read
	 * edited values through the getters.
	 */
	private SamlOptions data;
	
	private JLabel lblEntityID;
	private JTextField tfEntityID;
	private JLabel lblSingonURL;
	private JTextField tfSingonURL;
	private JLabel lblSingonBinding;
	private JComboBox cmbSingonBinding;
	private JLabel lblSingoutURL;
	private JTextField tfSingoutURL;
	private JLabel lblSingoutBinding;
	private JComboBox cmbSingoutBinding;
	private JScrollPane jspTaCertificate;
	private JLabel lblCertificate;
	private JTextArea taCertificate;
	private JButton btnUploadMeta;
	
	private JLabel lblGroupAttribute;
	private JTextField tfGroupAttribute;
	
	/**
	 * The cast throws ClassCastException for any other SecurityOptions subtype, and populateData
	 * dereferences data without a null check, so a null argument fails here, unlike setData.
	 */
	public SamlAdvancedOptionsPanel(CCContext ctx, SecurityOptions data) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.data = (SamlOptions)data;
        initComponents();
        populateData();
	}
	
	private void initComponents() {
        setLayout(new GridBagLayout());
        
        JPanel pnlMain = createIDPPanel();
        add(pnlMain, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        
        JPanel otherPnl = createOtherPanel();
        add(otherPnl, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        
        // Empty filler in row 2 with weighty 1.0 and BOTH fill; it shares leftover height with the
        // NORTH-anchored row 1, which keeps both sections pinned toward the top.
        JPanel expPnl = new JPanel();
        add(expPnl, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
	}
	
	private JPanel createIDPPanel() {
		// Each label is placed at the current row and its field at line++, so a label and its
		// field share a row before the counter advances.
		int line = 0;
		
        JPanel pnlMain = new JPanel(new GridBagLayout());
        pnlMain.setLayout(new GridBagLayout());
		pnlMain.setBorder(new TitledBorder(resource.getString("tlt_saml_identity_provider_properties")));
		
		lblEntityID = new JLabel(resource.getString("fld_saml_idp_entity_id"));
		pnlMain.add(lblEntityID, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
		tfEntityID = new BTextField();
		pnlMain.add(tfEntityID, new GridBagConstraints(1, line++, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
		
		lblSingonURL = new JLabel(resource.getString("fld_saml_idp_signon_url"));
		pnlMain.add(lblSingonURL, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
		tfSingonURL = new BTextField();
		pnlMain.add(tfSingonURL, new GridBagConstraints(1, line++, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
		
		lblSingonBinding = new JLabel(resource.getString("fld_saml_idp_signon_binding"));
		pnlMain.add(lblSingonBinding, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
		// Items are the short suffixes of the SAML binding URNs. Because the combo is not
		// editable, setSelectedItem with a value not in this list leaves the current selection
		// unchanged. The first item added, POST, is selected by default.
		cmbSingonBinding = new JComboBox();
		cmbSingonBinding.addItem("POST");
		cmbSingonBinding.addItem("Redirect");
		cmbSingonBinding.addItem("Artifact");
		pnlMain.add(cmbSingonBinding, new GridBagConstraints(1, line++, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
		
		lblSingoutURL = new JLabel(resource.getString("fld_saml_idp_signoff_url"));
		pnlMain.add(lblSingoutURL, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
		tfSingoutURL = new BTextField();
		pnlMain.add(tfSingoutURL, new GridBagConstraints(1, line++, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
		
		lblSingoutBinding = new JLabel(resource.getString("fld_saml_idp_signoff_binding"));
		pnlMain.add(lblSingoutBinding, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
		cmbSingoutBinding = new JComboBox();
		cmbSingoutBinding.addItem("POST");
		cmbSingoutBinding.addItem("Redirect");
		cmbSingoutBinding.addItem("Artifact");
		pnlMain.add(cmbSingoutBinding, new GridBagConstraints(1, line++, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
		
		// Blank label spanning both columns, used only as vertical spacing before the certificate
		// area.
		JLabel space = new JLabel(" ");
		space.setPreferredSize(new Dimension(5, 5));
		pnlMain.add(space, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
		
		lblCertificate = new JLabel(resource.getString("fld_certificate") + " *");
		pnlMain.add(lblCertificate, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
		taCertificate = new JTextArea();
		taCertificate.putClientProperty("help_page", "securityManager.html#certificateArea");
		taCertificate.setLineWrap(true);
		jspTaCertificate = new JScrollPane(taCertificate);
		jspTaCertificate.putClientProperty("help_page", "securityManager.html#certificateTA");
		jspTaCertificate.setPreferredSize(new Dimension(100, 100));
		// Moves the text area's border onto the scroll pane so the frame surrounds the scrolling
		// region rather than the scrolled content.
		jspTaCertificate.setBorder(taCertificate.getBorder());
		taCertificate.setBorder(null);
		pnlMain.add(jspTaCertificate, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.5, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		btnUploadMeta = new JButton(resource.getString("btn_upload_idpmeta"));
		btnUploadMeta.setActionCommand(BTN_ULMETA);
		btnUploadMeta.addActionListener(this);
		buttonPanel.add(btnUploadMeta, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		
		// Weighty 1.0 lets this row take the IdP panel's spare height; the button itself keeps its
		// preferred size at WEST.
		pnlMain.add(buttonPanel, new GridBagConstraints(0, line++, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 2, 2, 2), 0, 0));
    	
    	return pnlMain;
    }
	
	/**
	 * Holds only the group-membership attribute row, which is stored under a separate key and left
	 * alone by metadata import.
	 */
	private JPanel createOtherPanel() {
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(new TitledBorder(ctx.getResourceBundle().getString("tlt_ldap_other")));
		
		lblGroupAttribute = new JLabel(ctx.getResourceBundle().getString("fld_ldap_group_membership_attribute"));
		tfGroupAttribute = new BTextField();
		tfGroupAttribute.putClientProperty("help_page", "ldapModule.html#groupMembershipAttribute");
		pnl.add(lblGroupAttribute, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 2, 4), 0, 0));
		pnl.add(tfGroupAttribute, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 2, 4), 0, 0));
		
		return pnl;
	}
	
	/**
	 * A null argument still replaces the field but skips populateData, so the widgets keep their
	 * previous contents.
	 */
	public void setData(SamlOptions data) {
        this.data = data;
        if (data != null)
            populateData();
    }
	
	/**
	 * Reads the stored keys with the "idp." prefix. For example, a stored binding
	 * "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect" becomes "Redirect" and selects that
	 * combo item. When a binding is null, the combo keeps its current choice.
	 */
	private void populateData() {
		tfEntityID.setText(data.getOption("idp.entityid"));
		tfSingonURL.setText(data.getOption("idp.single_sign_on_service.url"));
		String binding = data.getOption("idp.single_sign_on_service.binding");
		if (binding != null)
			cmbSingonBinding.setSelectedItem(binding.replaceAll("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-", ""));
		tfSingoutURL.setText(data.getOption("idp.single_logout_service.url"));
		binding = data.getOption("idp.single_logout_service.binding");
		if (binding != null)
			cmbSingoutBinding.setSelectedItem(binding.replaceAll("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-", ""));
		taCertificate.setText(data.getOption("idp.x509cert"));
		// Puts the caret at the start so the scroll pane shows the beginning of a long
		// certificate.
		taCertificate.setCaretPosition(0);
		tfGroupAttribute.setText(data.getOption("samlGroupAttribute"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ctx.getAccess().getHostAddress();
		String metaData = null;
		String errMsg = null;
		
		if (BTN_ULMETA.equals(e.getActionCommand())) {
			JFileChooser mFileChooser = new JFileChooser();
			File mFile = null;
			mFileChooser.setAcceptAllFileFilterUsed(true);

			CustomFileFilter fileFilter = new CustomFileFilter();
			fileFilter.addExtension("xml");
			fileFilter.setDescription("xml files");
			mFileChooser.setFileFilter(fileFilter);

			// Reopen the dialog as long as showing it fails with an exception
			int returnVal = 2;

			while (returnVal == 2) {
				try {
					// -- To verify whether OK is pressed or not
					if (mFileChooser.showOpenDialog(ctx.getOptionComponent()) == JFileChooser.APPROVE_OPTION) {
						mFile = mFileChooser.getSelectedFile();
						returnVal = JFileChooser.APPROVE_OPTION;
					} else {
						// Cancel or closing the dialog ends the handler without showing any
						// message.
						mFile = null;
						return;
					}

				} catch (Exception exp) {
					errMsg = exp.getMessage();
					continue;
				}
			}
			
			if (mFile != null) {
				try {
					// The buffer is sized from the file length and filled by a single read. The
					// bytes are decoded with the platform default charset. Any I/O failure leaves
					// metaData null and keeps the exception message for the final dialog.
					byte[] mData = new byte[(int) mFile.length()];
					FileInputStream fis = new FileInputStream(mFile);
					fis.read(mData);
					metaData = new String(mData);
					fis.close();
				} catch (Exception exp) {
					errMsg = exp.getMessage();
				}
			}
			
			// An unread or empty file falls through to the invalid-metadata message, unless an
			// exception message was already captured.
			if (metaData != null && metaData.length() > 0) {
				// The returned map uses keys prefixed "onelogin.saml2.idp.", unlike the "idp."
				// keys read from the stored options.
				Map<String, Object> options = ctx.getAccess().getSecurityConfigurationAccess().getIdpMetaData(metaData);
				if (options != null && options.size() >0) {
					tfEntityID.setText((String)options.get("onelogin.saml2.idp.entityid"));
					tfSingonURL.setText((String)options.get("onelogin.saml2.idp.single_sign_on_service.url"));
					String binding = (String)options.get("onelogin.saml2.idp.single_sign_on_service.binding");
					if (binding != null)
						cmbSingonBinding.setSelectedItem(binding.replaceAll("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-", ""));
					tfSingoutURL.setText((String)options.get("onelogin.saml2.idp.single_logout_service.url"));
					binding = (String)options.get("onelogin.saml2.idp.single_logout_service.binding");
					if (binding != null)
						cmbSingoutBinding.setSelectedItem(binding.replaceAll("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-", ""));
					// Prefers the first entry of a multi-certificate list and falls back to the
					// single-certificate key. If both are missing, the text area is cleared.
					String cer = (String)options.get("onelogin.saml2.idp.x509certMulti.0");
					if (cer == null)
						cer = (String)options.get("onelogin.saml2.idp.x509cert");
					taCertificate.setText(cer);
					taCertificate.setCaretPosition(0);
				} else {
					// A null or empty map means the metadata was not usable. The generic message
					// is used only when no exception message was captured earlier.
					if (errMsg == null || errMsg.length() == 0)
						errMsg = ctx.getResourceBundle().getString("msg_invalid_idp_metafile");
				}
			} else {
				if (errMsg == null || errMsg.length() == 0)
					errMsg = ctx.getResourceBundle().getString("msg_invalid_idp_metafile");
			}
			
			// A message appears only when errMsg is non-empty; a successful import with no
			// captured exception shows nothing.
			if (errMsg != null && errMsg.length() > 0) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), errMsg);
			}
		}
	}
	
	/**
	 * The getters read the widgets directly, so they return unsaved edits and imported values
	 * rather than the contents of data.
	 */
	public String getEntityID() {
		return tfEntityID.getText();
	}
	
	public String getSingonURL() {
		return tfSingonURL.getText();
	}
	
	/**
	 * Re-adds the URN prefix removed for display, e.g. "POST" becomes
	 * "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST". The combo always holds three items, so a
	 * selection exists.
	 */
	public String getSingonBinding() {
		return "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-" + cmbSingonBinding.getSelectedItem().toString();
	}
	
	public String getSingoutURL() {
		return tfSingoutURL.getText();
	}
	
	/**
	 * Same prefix reconstruction as getSingonBinding, applied to the logout binding combo.
	 */
	public String getSingoutBinding() {
		return "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-" + cmbSingoutBinding.getSelectedItem().toString();
	}
	
	public String getCertificate() {
		return taCertificate.getText();
	}
	
	public String getGroupAttribute() {
		return tfGroupAttribute.getText();
	}
}
