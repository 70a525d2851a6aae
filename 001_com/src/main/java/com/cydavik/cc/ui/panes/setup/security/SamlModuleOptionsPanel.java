/*
 * Edits the options of a SAML security module and exports service-provider metadata.
 * initComponents places a general and an advanced tab above a row of download buttons. updateData
 * copies every field of both tabs into the inherited options map, then pushes the merged options
 * back into both tabs. A download button first calls updateData, so the metadata the server
 * returns reflects the values now on screen; a save dialog then writes it as an XML file.
 * validateInputs also switches the visible download button on or off, so it must run before the
 * button state is accurate.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.dto.security.SamlOptions;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.security.saml.SamlAdvancedOptionsPanel;
import com.cydavik.cc.ui.panes.setup.security.saml.SamlGeneralOptionsPanel;
import com.cydavik.cc.ui.utils.CustomFileFilter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class SamlModuleOptionsPanel extends ModuleOptionsPanel 
										implements ActionListener  {
	private JTabbedPane tabbedPane;
	private SamlGeneralOptionsPanel generalOptionsPanel;
	private SamlAdvancedOptionsPanel advancedOptionsPanel;
	
	/**
	 * Action commands that tell the two download buttons apart in actionPerformed.
	 */
	private static final String BTN_DLMETA = "dlmeta";
	private static final String BTN_DLBMETA = "dlbmeta";

	private JButton btnDownloadMeta;
	private JButton btnDownloadBckMeta;

	public SamlModuleOptionsPanel(CCContext ctx, JaasPolicyModule module,
			JaasModuleConfigurationData configurationData) {
		super(ctx, module, configurationData);
	}
	
	@Override
	protected void initComponents() {
		tabbedPane =  new JTabbedPane();
		
		// Both tabs are built from the same inherited options object.
		generalOptionsPanel = new SamlGeneralOptionsPanel(ctx, options);
		advancedOptionsPanel = new SamlAdvancedOptionsPanel(ctx, options);
		
		tabbedPane.addTab(resource.getString("tab_security_ldap_general"), generalOptionsPanel);
		tabbedPane.addTab(resource.getString("tab_security_ldap_advanced"), advancedOptionsPanel);
		
		add( tabbedPane, new GridBagConstraints(
				0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, new Insets( 5, 2, 2, 2 ), 0, 0 
		) );
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		btnDownloadMeta = new JButton(resource.getString("btn_download_meta")); //$NON-NLS-1$

		btnDownloadMeta.setActionCommand(BTN_DLMETA); 
		btnDownloadMeta.addActionListener(this);
		
		buttonPanel.add(btnDownloadMeta, new GridBagConstraints(
				0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0
		) );

		btnDownloadBckMeta = new JButton(resource.getString("btn_download_bmeta")); //$NON-NLS-1$
		btnDownloadBckMeta.setActionCommand(BTN_DLBMETA); 
		btnDownloadBckMeta.addActionListener(this);
		
		buttonPanel.add(btnDownloadBckMeta, new GridBagConstraints(
				1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0
		) );

		add( buttonPanel, new GridBagConstraints(
				0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, new Insets( 5, 2, 2, 2 ), 0, 0 
		) );

		btnDownloadMeta.setVisible(true);
		// Only the first download button is shown; the second is created and wired but hidden.
		btnDownloadBckMeta.setVisible(false);
	}

	@Override
	protected void populateData() {}

	@Override
	public void updateData() {
		// Casting assumes the inherited options are SamlOptions. A null value is replaced with a
		// fresh SamlOptions, so the method still works on a new module.
		SamlOptions moduleOptions = (SamlOptions) options;
		if (moduleOptions == null) {
			moduleOptions = new SamlOptions();
		}
		
		// The options map must be a HashMap for this cast to succeed; a null map is replaced with
		// an empty one.
		HashMap samlOptions = (HashMap) moduleOptions.getOptions();
		if (samlOptions == null) {
			samlOptions = new HashMap();
		}
		
		samlOptions.put("sp.x509cert", generalOptionsPanel.getCertificate());
		samlOptions.put("sp.privatekey", generalOptionsPanel.getPrivateKey());
		
		if (generalOptionsPanel.isDefaultClientID()) {
			// An empty entity ID is stored when the default client ID is chosen; otherwise the
			// typed ID is stored.
			samlOptions.put("sp.entityid", "");
		} else {
			samlOptions.put("sp.entityid", generalOptionsPanel.getClientID());
		}
		
		samlOptions.put("idp.entityid", advancedOptionsPanel.getEntityID());
		samlOptions.put("idp.single_sign_on_service.url", advancedOptionsPanel.getSingonURL());
		samlOptions.put("idp.single_sign_on_service.binding", advancedOptionsPanel.getSingonBinding());
		samlOptions.put("idp.single_logout_service.url", advancedOptionsPanel.getSingoutURL());
		samlOptions.put("idp.single_logout_service.binding", advancedOptionsPanel.getSingoutBinding());
		samlOptions.put("idp.x509cert", advancedOptionsPanel.getCertificate());
		samlOptions.put("samlGroupAttribute", advancedOptionsPanel.getGroupAttribute());
		
		// Any "ldapModuleName" entry is dropped, so it never reaches the saved SAML options.
		samlOptions.remove("ldapModuleName");
		
		moduleOptions.setOptions(samlOptions);
		
		generalOptionsPanel.setData(moduleOptions);
		advancedOptionsPanel.setData(moduleOptions);
		
		// The merged object becomes the module's options, so later calls and the metadata request
		// see the same map.
		options = moduleOptions;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Refreshing the options first means the metadata is built from the current field values,
		// not from the last save.
		updateData();
		
		String ccAddress = ctx.getAccess().getHostAddress();
		String metaData = null;
		
		if (BTN_DLMETA.equals(e.getActionCommand())) {
			// The two buttons make the same call and differ only in the final flag: false for the
			// primary button, true for the backup one.
			metaData = ctx.getAccess().getSecurityConfigurationAccess().getSamlMetaData(this.options.getOptions(), ccAddress, false);
		} else if (BTN_DLBMETA.equals(e.getActionCommand())) {
			metaData = ctx.getAccess().getSecurityConfigurationAccess().getSamlMetaData(this.options.getOptions(), ccAddress, true);
		}
		
		// store the file here.
		if (metaData != null && metaData.length() > 0) {
			JFileChooser saveFileChooser = new JFileChooser();
			File saveFile = null;
			saveFileChooser.setAcceptAllFileFilterUsed(false);
			CustomFileFilter fileFilter = new CustomFileFilter();
			fileFilter.addExtension("xml");
			fileFilter.setDescription("xml files");
			saveFileChooser.setFileFilter(fileFilter);
			
			// ask again as long as the overwrite confirmation is cancelled
			int returnVal = JOptionPane.CANCEL_OPTION;
			while (returnVal == JOptionPane.CANCEL_OPTION) {
				try {
					// If the chooser is not approved, the code falls through to the return below,
					// and nothing is written.
					if (saveFileChooser.showSaveDialog(ctx.getOptionComponent()) == JFileChooser.APPROVE_OPTION) {
						saveFile = saveFileChooser.getSelectedFile();
						String fileName = saveFile.getAbsolutePath();
						
						// The check is case-insensitive and has no dot. "meta" becomes "meta.xml",
						// while "Meta.XML" and "foo_xml" stay as they are.
						if (!fileName.toLowerCase().endsWith("xml")) {
							fileName += ".xml";
							saveFile = new File(saveFile.getAbsolutePath() + ".xml");
						}
						
						returnVal = JOptionPane.YES_OPTION;
						if (saveFile.exists()) {
							returnVal = JOptionPane.showConfirmDialog( ctx.getOptionComponent(), ctx.getResourceBundle().getString("msg_file_exist_overwrite"));
							// A "No" answer, or closing the prompt, gives a value other than
							// CANCEL_OPTION, so the loop ends with saveFile null and nothing is
							// written.
							if (returnVal != JOptionPane.YES_OPTION) saveFile = null;
						}
						// The continue re-tests the loop condition. After YES_OPTION the loop ends
						// and saveFile holds the target.
						continue;
					}
				}
				catch( Exception exp ) {
					// The exception is only printed. If it happened before returnVal was set to
					// YES_OPTION, the value is still CANCEL_OPTION and the chooser opens again.
					exp.printStackTrace();
					continue;
				}
				saveFile = null;
				return;
			} //while: file choose
			
			if (saveFile != null) {
				    try {
				    	FileOutputStream fos = new FileOutputStream (saveFile);
				    	// getBytes uses the platform's default charset. A write error is printed
				    	// and not reported to the user.
				    	fos.write (metaData.getBytes());
				    	fos.flush();
				    	fos.close();
				    } 
				    catch (Exception exp) {
				    	exp.printStackTrace();
				    }
			}
		} 
		
	}

	@Override
	public String validateInputs() {
		
		// The download button needs a service-provider certificate and private key, plus either
		// the default client ID or a non-empty one; the identity-provider fields don't matter
		// here.
		if (generalOptionsPanel.getCertificate().length() > 0
				&& generalOptionsPanel.getPrivateKey().length() > 0) { 
			if (generalOptionsPanel.isDefaultClientID() || 
					generalOptionsPanel.getClientID().length() > 0	) {
				btnDownloadMeta.setEnabled(true);
			} else {
				btnDownloadMeta.setEnabled(false);
			}
		} else {
			btnDownloadMeta.setEnabled(false);
		}
		
		// The form counts as complete only when this check passes. It requires the
		// service-provider and identity-provider certificates, the key, the entity ID, both
		// service URLs and a client ID rule. The bindings and group attribute are not required,
		// and a null return means valid.
		if (generalOptionsPanel.getCertificate().length() == 0 	
				|| generalOptionsPanel.getPrivateKey().length() == 0
				|| advancedOptionsPanel.getEntityID().length() == 0
				|| advancedOptionsPanel.getSingonURL().length() == 0 
				|| advancedOptionsPanel.getSingoutURL().length() == 0
				|| advancedOptionsPanel.getCertificate().length() == 0				
				|| !(generalOptionsPanel.isDefaultClientID() || generalOptionsPanel.getClientID().length() != 0)) {
			
			return resource.getString("msg_input_required_fileds");
		} else {
			return null;
		}
	}

	@Override
	public String verifyInputs() {		
		// There is no further check beyond validateInputs.
		return null;
	}

	/**
	 * Returns null until initComponents has run.
	 */
	public SamlGeneralOptionsPanel getGeneralOptionsPanel() {
		return generalOptionsPanel;
	}
}
