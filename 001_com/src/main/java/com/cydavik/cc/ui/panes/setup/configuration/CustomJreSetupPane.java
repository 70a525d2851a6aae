/*
 * Builds a settings form that requires a minimum custom Java runtime version and edits an HTML
 * message template, loads its values through the configuration access layer and saves them back.
 * showPane fetches the defaults and current settings, fills the fields, snapshots them in
 * PanelFormsMember and runs validation. The checkbox listener enables or disables the inputs
 * through setComponentsEnabledStatus. The update action sends the field values in a
 * CustomJreParametersCommand and, on success, refreshes the snapshot. Validation compares the
 * fields with that snapshot, so errors are returned only when something changed, while
 * headerMessage always carries the latest error for getInvitationMessage.
 */
package com.cydavik.cc.ui.panes.setup.configuration;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.command.objects.impl.common.result.CustomJreCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.CustomJreParametersCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class CustomJreSetupPane extends BaseInTabbedPane implements ItemListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Upper bound for the template text; the text area is built with it and the
	 * remaining-character label counts down from it.
	 */
	private static final int MAX_CHARS = 5000;
	private JLabel lblCharCounter;
	 
	private JLabel lblCustomJreVersion;
	private JLabel lblCustomHtmlTemplate;
	private JCheckBox chkCustomJre;
	private JTextField tfCustomJreVersion;
	private LimitedLengthTextArea taCustomHtmlTemplate; 
	private JButton btnUpdate;
	private JButton btnRestore;
	private JButton btnClear;
	/**
	 * Remaining characters, recomputed in validate as MAX_CHARS minus the template length, e.g.
	 * 5000 - 1200 = 3800.
	 */
	private int charCounter;
	/**
	 * Server-supplied default template; the restore action copies it back, and javaVersion below
	 * is both the default version and the minimum a custom version must reach.
	 */
	private StringBuffer defaultHtmlTemplate;
	private StringBuffer customHtmlTemplate;
	private String javaVersion;
    /**
     * Latest message computed by validate, or null when no check failed, in which case
     * getInvitationMessage falls back to the generic prompt.
     */
    private String headerMessage;
	/**
	 * Snapshot of the last loaded or saved state; validate compares the fields with it to decide
	 * whether anything changed.
	 */
	private PanelFormsMember panelFormsMember;
	
	public CustomJreSetupPane(CCContext ctx, CCPane parent){
		super(ctx, parent);
		this.putClientProperty("help_page", "customJreSettings.html");
	}

	@Override
	public void initComponents() {
		panelFormsMember = new PanelFormsMember();
		// Row index shared by every constraint below; each add pre-increments it so the components
		// stack in one column.
		int rowPos = 0;
		this.chkCustomJre = new JCheckBox(this.resource.getString("chk_enable_custom_jre"));
		this.chkCustomJre.addItemListener(this);
		this.add(this.chkCustomJre, new GridBagConstraints(0, rowPos, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0));  
		
		this.lblCustomJreVersion = new JLabel(this.resource.getString("custom_jre_require_minimum"));
		this.add(this.lblCustomJreVersion, new GridBagConstraints(0, ++rowPos, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8,2,2,2), 0, 0));  
		
		this.tfCustomJreVersion = new JTextField(16);
		this.tfCustomJreVersion.setBorder(BorderFactory.createLineBorder(TelmezoLookAndFeel.DEFAULT_BLUE_COLOR));
		// Starts disabled; setComponentsEnabledStatus enables it when the checkbox is selected.
		this.tfCustomJreVersion.setEnabled(false);
		this.add(this.tfCustomJreVersion, new GridBagConstraints(0, ++rowPos, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0));
		
		this.lblCustomHtmlTemplate = new JLabel(this.resource.getString("custom_jre_message_template"));
		this.add(this.lblCustomHtmlTemplate, new GridBagConstraints(0, ++rowPos, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8,2,2,2), 0, 0));  
		int width = 0;
		int height = 0;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The editor size is scaled from a 1024x768 base only when the screen is wider than 1024,
		// e.g. 1920x1080 gives (int)(500*1.875)=937 by (int)(200*1.40625)=281; narrower screens
		// keep 500x200 whatever their height.
		if(screenSize.getWidth() > 1024) {
			double ratioWidth = screenSize.getWidth() / 1024d;
			double ratioHeight = screenSize.getHeight() / 768d;
			width = (int) (500 * ratioWidth);
			height = (int) (200 * ratioHeight);
		}
		else {
			width =  500;
			height = 200;
		}
		this.taCustomHtmlTemplate = new LimitedLengthTextArea(MAX_CHARS);
		JScrollPane scrollCustomHtmlTemplate = new JScrollPane(this.taCustomHtmlTemplate);
		scrollCustomHtmlTemplate.setPreferredSize(new Dimension(width,height));
		scrollCustomHtmlTemplate.setMinimumSize(new Dimension(width,height));
		// The scroll pane takes over the text area's border and the area's own border is removed,
		// so only one border is drawn.
		scrollCustomHtmlTemplate.setBorder(this.taCustomHtmlTemplate.getBorder());  
		this.taCustomHtmlTemplate.setBorder(null);
		this.add(scrollCustomHtmlTemplate, new GridBagConstraints(0, ++rowPos, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		this.charCounter = 0;
		this.lblCharCounter = new JLabel();
		this.lblCharCounter.setText(this.resource.getString("lbl_motd_remaining_chars") + " " + (new Integer(MAX_CHARS)).toString());
		this.add(this.lblCharCounter, new GridBagConstraints(0, ++rowPos, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0));  
		JPanel pnlRestoreClearButtons = new JPanel();
		this.btnRestore =  new JButton(new RestoreHtmlTemplateAction()); 
		this.btnClear =  new JButton(new ClearHtmlTemplateAction());
		pnlRestoreClearButtons.add(this.btnRestore, BorderLayout.WEST);
		pnlRestoreClearButtons.add(this.btnClear, BorderLayout.EAST);
		this.add(pnlRestoreClearButtons, new GridBagConstraints(0, ++rowPos, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8,2,2,2), 0, 0));
		 
		this.btnUpdate = new JButton(new UpdateHtmlTemplateAction());
		// Attaches the three inputs to the update button under this client property key.
		this.btnUpdate.putClientProperty("GUI_MANAGED_STATE_COMPONENTS",
				new Component[] { this.chkCustomJre, this.tfCustomJreVersion, this.taCustomHtmlTemplate });
		this.add(this.btnUpdate, new GridBagConstraints(0, ++rowPos, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8,2,2,2), 0, 0));
	}

	@Override
	public boolean showPane() {
		// Without permission for getCustomJreParameters the pane reports that it cannot be shown,
		// and nothing is fetched.
		if(!this.access.getConfigurationAccess().hasPermissionOverMethod("getCustomJreParameters"))
			return false;
		// Empty buffers keep the templates non-null if the result is null; in that case the fields
		// keep whatever they held before.
		defaultHtmlTemplate = new StringBuffer();
		customHtmlTemplate = new StringBuffer();
		CustomJreParametersCommand cmd = new CustomJreParametersCommand();
		// Asks for the templates as well as the current settings.
		cmd.setGetJreTemplate(true);
		CustomJreCommandResult result = ctx.getAccess().getConfigurationAccess().inviteCustomJreParametersCommand(cmd);
		if(result != null){
			defaultHtmlTemplate = result.getDefaultHtmlTemplate();
			customHtmlTemplate = result.getCustomHtmlTemplate();
			javaVersion = result.getJavaVersion();
			if(result.isCustomJreEnabled()){
				this.taCustomHtmlTemplate.setText(customHtmlTemplate.toString());
				this.tfCustomJreVersion.setText(result.getCustomJavaVersion());
				this.chkCustomJre.setSelected(true);
			}else{
				// With custom JRE disabled, a saved custom template or version is still preferred,
				// and the server defaults fill only empty values.
				if(customHtmlTemplate == null || customHtmlTemplate.length() <= 0){
					this.taCustomHtmlTemplate.setText(defaultHtmlTemplate.toString());
				}else{
					this.taCustomHtmlTemplate.setText(customHtmlTemplate.toString());
				}
				if(result.getCustomJavaVersion() == null || result.getCustomJavaVersion().length() <= 0){
					this.tfCustomJreVersion.setText(javaVersion);
				}else{
					this.tfCustomJreVersion.setText(result.getCustomJavaVersion());
				}
				this.chkCustomJre.setSelected(false);
			}
			this.setComponentsEnabledStatus(chkCustomJre.isSelected());
		}
		// The snapshot is taken after the fields are filled, so the freshly loaded state counts as
		// unchanged when validation runs next.
		panelFormsMember.reloadStatus(this);
		validatorController.performValidation();
		return true;
	}

	@Override
	public void hidePane() {
	    // do nothing
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		
		// Only chkCustomJre registers this listener, so the cast holds.
		JCheckBox chk = (JCheckBox) e.getSource();
		
		if(chk.isSelected()){
			this.setComponentsEnabledStatus(true);
		}else{
			this.setComponentsEnabledStatus(false);
		}
	}
	
	private void setComponentsEnabledStatus(boolean chkCustomJreIsSelected){
		
		if(chkCustomJreIsSelected){
			// The contains check keeps the asterisk from being appended again, because this runs
			// from showPane and from every checkbox change; only the version label is tested, so
			// both labels are marked together.
			if(!lblCustomJreVersion.getText().contains("*")){
				lblCustomJreVersion.setText(lblCustomJreVersion.getText() + "*");
				lblCustomHtmlTemplate.setText(lblCustomHtmlTemplate.getText() + "*");
			}
			tfCustomJreVersion.setEnabled(true);
			taCustomHtmlTemplate.setOpaque(true);
			taCustomHtmlTemplate.setEnabled(true);
			btnClear.setEnabled(true);
			// If no default was loaded, equals(null) is false and restore stays enabled.
			if(taCustomHtmlTemplate.getText().equals(defaultHtmlTemplate == null ? null : defaultHtmlTemplate.toString())){
				btnRestore.setEnabled(false);
			}else{
				btnRestore.setEnabled(true);
			}
		}else{	
			// Resetting from the resource strings drops the asterisk markers.
			lblCustomJreVersion.setText(resource.getString("custom_jre_require_minimum"));
			lblCustomHtmlTemplate.setText(resource.getString("custom_jre_message_template"));
			tfCustomJreVersion.setEnabled(false);
			taCustomHtmlTemplate.setEnabled(false);
			taCustomHtmlTemplate.setOpaque(false);
			btnClear.setEnabled(false);
			btnRestore.setEnabled(false);
		}
	}
	
	@Override
	public String getInvitationMessage() {
		if(headerMessage != null) {
			return headerMessage;
		}
		return resource.getString("custom_jre_message_provide_info");
	}
	
	private class UpdateHtmlTemplateAction extends CCProgressAction implements Validator {
		
		private static final long serialVersionUID = 1L;
		/**
		 * Never changes from false, so shouldDisplayMessage always answers false.
		 */
		private boolean shouldShow;

		public UpdateHtmlTemplateAction() {
			super(CustomJreSetupPane.this.ctx, CustomJreSetupPane.this.resource.getString("btn_update"));  
			shouldShow = false;
		}
	
		@Override
		protected String getStatusMessage() {
			return CustomJreSetupPane.this.resource.getString("stm_device_settings");  
		}

		@Override
		protected Object execute(){
			// Returns null on success and Boolean.FALSE otherwise; postExecute reads that value to
			// decide whether to show the success status.
			CustomJreParametersCommand cmd = new CustomJreParametersCommand();
			cmd.setUpdateJreTemplate(true); 
			cmd.setCustomHtmlTemplate(new StringBuffer(taCustomHtmlTemplate.getText()));
			cmd.setCustomJavaVersion(tfCustomJreVersion.getText());
			cmd.setCustomJreEnabled(chkCustomJre.isSelected());
			
			CustomJreCommandResult result = ctx.getAccess().getConfigurationAccess().inviteCustomJreParametersCommand(cmd);
			if(result != null && result.isUpdateSuccessfully()){
				// Refreshing the snapshot makes the saved values the new baseline, so validate
				// reports no change afterwards.
				panelFormsMember.reloadStatus(CustomJreSetupPane.this);
				return null;
			}
			return Boolean.FALSE;
		}
		
		@Override
		protected void postExecute(Object obj){
			super.postExecute(obj);
			if(obj == null){
				ctx.getMainPane().setStatus(CustomJreSetupPane.this.resource.getString("custom_jre_message_succ"));
			}
		}

		@Override
		public boolean shouldDisplayMessage() {
			return shouldShow;
		}

		// true if the given version is at least the server's required java version
		private boolean compareJavaVersion(String version) {
			// Both versions are split on dots and underscores and compared part by part as
			// integers, e.g. required 1.8.0_151 against 1.8.0_200 gives true at 200 > 151, against
			// 1.7.0 false at 7 < 8, and against 1.8.0 false because the custom version runs out of
			// parts. Parts that differ as strings but not as numbers, such as 08 and 8, fall
			// through to the next part, and extra custom parts are ignored.
			if ((version == null) || version.equals("") || (javaVersion == null)
					|| javaVersion.equals("")) {
				return false;
			}
			String[] customVersionParts = version.split("\\.|_");
			String[] requiredVersionParts = javaVersion.split("\\.|_");
			int i = 0;
			for (String reqV : requiredVersionParts) {
				if (customVersionParts.length <= i) {
					return false;
				}
				String cusV = customVersionParts[i++];
				if (reqV.equals(cusV)) {
					continue;
				}
				int cv = Integer.parseInt(cusV);
				if (cv > Integer.parseInt(reqV)) {
					return true;
				}
				if (Integer.parseInt(reqV) > cv) {
					return false;
				}
			}
			return true;
		}

		@Override
		public String validate() {
			// Skipped until showPane has loaded the defaults, in which case an empty string is
			// returned.
			if(taCustomHtmlTemplate != null && defaultHtmlTemplate != null){
				String result = null;
				String customJavaVersion = tfCustomJreVersion.getText();
				charCounter = MAX_CHARS - taCustomHtmlTemplate.getText().length();
				lblCharCounter.setText(CustomJreSetupPane.this.resource.getString("lbl_motd_remaining_chars") + " " + (new Integer(charCounter)).toString());
				
				if(taCustomHtmlTemplate.getText().equals(defaultHtmlTemplate.toString())){
					btnRestore.setEnabled(false);
				}else{
					btnRestore.setEnabled(true);
				}
				// The "." in these patterns is escaped and matches only a dot, and each of the three
				// numbers needs a digit, so compareJavaVersion only meets numeric parts.
				boolean isMatch = customJavaVersion.matches("\\d+\\.\\d+\\.\\d+_\\d*") || 
								  customJavaVersion.matches("\\d+\\.\\d+\\.\\d+");
				// The checks run in order and only the first failure is kept: format, then minimum
				// version, then empty template.
				if (!isMatch){
					result = CustomJreSetupPane.this.resource.getString("custom_jre_message_java_ver");
				} else if (! compareJavaVersion(customJavaVersion)) {
					result = CustomJreSetupPane.this.resource.getMessage("custom_jre_message_java_ver_lower", 
							new Object[] { customJavaVersion, javaVersion });
				} else if(taCustomHtmlTemplate.getText().trim().equals("")){
					result = CustomJreSetupPane.this.resource.getString("custom_jre_message_template_cannot_empty");
				}
				// A change is any difference from the snapshot in checkbox state, template text or
				// version text.
				boolean isChangeInPanel = (panelFormsMember.isCustomJavaSelected() != chkCustomJre.isSelected()) ||
										  (!taCustomHtmlTemplate.getText().equals(panelFormsMember.getHtmlTemplate() == null ? null :
										  												  panelFormsMember.getHtmlTemplate().toString())) ||
										  (!customJavaVersion.equals(panelFormsMember.getJavaVersion()));
				// An error is returned only when there are unsaved changes; otherwise an empty
				// string is returned, but headerMessage still keeps the message for the invitation
				// header.
				if(isChangeInPanel){
					headerMessage = result;
					return result;
				}else{
					headerMessage = result;
					return "";
				}
			}
			return "";
		}		
	}	
	private class RestoreHtmlTemplateAction extends CCProgressAction {
		
		private static final long serialVersionUID = 1L;

		public RestoreHtmlTemplateAction (){
			super(CustomJreSetupPane.this.ctx, CustomJreSetupPane.this.resource.getString("btn_rsa_restore_rsa")); 
		}
		
		@Override
		protected String getStatusMessage() {
			return null;
		}

		@Override
		protected Object execute(){
			// Puts back both server defaults, the template and the minimum version.
			taCustomHtmlTemplate.setText(defaultHtmlTemplate.toString());
			tfCustomJreVersion.setText(javaVersion);
			return null;
		}

		public boolean shouldDisplayMessage() {
			return false;
		}

		public String validate() {
			return null;
		}		
	}	
	
	private class ClearHtmlTemplateAction extends CCProgressAction {
		
		private static final long serialVersionUID = 1L;

		public ClearHtmlTemplateAction(){
			super(CustomJreSetupPane.this.ctx, CustomJreSetupPane.this.resource.getString("btn_clear")); 
		}
		
		@Override
		protected String getStatusMessage() {
			return null;
		}

		@Override
		protected Object execute(){
			// Clears both fields; the empty version then fails the format check the next time
			// validate runs.
			taCustomHtmlTemplate.setText("");
			tfCustomJreVersion.setText("");
			return null;
		}

		public boolean shouldDisplayMessage() {
			return false;
		}

		public String validate() {
			return null;
		}
	}	
	
	/**
	 * Holds the last loaded or saved values of the three inputs; the template is copied into a new
	 * buffer, so later edits to the text area do not change it.
	 */
	private class PanelFormsMember {
		
		private boolean isCustomJavaSelected;
		private String javaVersion;
		private StringBuffer htmlTemplate;
		
		public boolean isCustomJavaSelected() {
			return isCustomJavaSelected;
		}
		public void setCustomJavaSelected(boolean isCustomJavaSelected) {
			this.isCustomJavaSelected = isCustomJavaSelected;
		}
		public String getJavaVersion() {
			return javaVersion;
		}
		public void setJavaVersion(String javaVersion) {
			this.javaVersion = javaVersion;
		}
		public StringBuffer getHtmlTemplate() {
			return htmlTemplate;
		}
		public void setHtmlTemplate(StringBuffer htmlTemplate) {
			this.htmlTemplate = htmlTemplate;
		}
		
		public void reloadStatus(CustomJreSetupPane customJrePane){
			this.setCustomJavaSelected(customJrePane.chkCustomJre.isSelected());
			this.setHtmlTemplate(new StringBuffer(customJrePane.taCustomHtmlTemplate.getText()));
			this.setJavaVersion(customJrePane.tfCustomJreVersion.getText());
		}
	}
}
