package com.cydavik.cc.ui.panes.noc;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardPane;
import com.cydavik.cc.ui.utils.component.BTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Wizard step that shows the generated passcodes and the NOC port.
 */
public class AddNOCWizardPass extends CCWizardPane {
	
	private BTextField tfPassPhraseOne;
	private BTextField tfPassPhraseTwo;
	private BTextField tfNocPort;
	private InformationTextArea taInfo;
	private AddNOCWizardContext wizardCtx;
	private Map wizardButtons = new HashMap();
	
	/**
	 * Every button starts disabled: in wizardButtons, TRUE means disabled and FALSE means enabled,
	 * and showPanel turns on only Cancel and Previous.
	 */
	public AddNOCWizardPass(CCContext ctx) {
		super(ctx);
		this.wizardButtons.put("OK_BUTTON", Boolean.TRUE);
		this.wizardButtons.put("CANCEL_BUTTON", Boolean.TRUE);
		this.wizardButtons.put("NEXT_BUTTON", Boolean.TRUE);
		this.wizardButtons.put("PREVIOUS_BUTTON", Boolean.TRUE); 
	}

	/** 
	 * Callback method which validates the pane's inputs.
	 * 
	 * @return String 
	 * 		Containing the error message of invalid input
	 * 		<code>null</code> if the inputs are valid
	 */
	protected String validateInputs()
	{
		// Every field is read-only and filled from the wizard context, so there is nothing to
		// reject.
		return null;
	}

	/**
	 * Returns whether the given wizard button is disabled.
	 */
	protected boolean isWizardButtonDisabled(String buttonName)
	{
		// A button name that was never put in the map counts as enabled, because a null lookup
		// falls through to false.
		Boolean disable = (Boolean)wizardButtons.get(buttonName);		
		if (disable != null) {
			return disable.booleanValue();
		}
		
		return false;
	}

	/** 
	 * Initializes the pane's components.
	 */
	protected void initComponents() 
	{
		JPanel pnlPassPhrase = new JPanel();
		JPanel pnlInfo = new JPanel();
		
		pnlPassPhrase.setLayout(new GridBagLayout());
		pnlPassPhrase.setBorder(new TitledBorder(resource
				.getString("tlt_noc_add_passphrases")));

		pnlInfo.setLayout(new GridBagLayout());		
		
		JLabel lblPassPhraseOne = new JLabel(resource
				.getString("lbl_noc_cc_sg_passcode"));

		JLabel lblPassPhraseTwo = new JLabel(resource
				.getString("lbl_noc_cc_noc_passcode"));

		JLabel lblNocPort = new JLabel(resource
				.getString("lbl_noc_cc_noc_port"));

		tfPassPhraseOne = new BTextField();
		tfPassPhraseOne.putClientProperty("help_page", "nocWizard.html#passPhraseOne");
		// The passcodes are generated elsewhere and only displayed here, so editing is disabled.
		// The field still allows the text to be selected and copied.
		tfPassPhraseOne.setEditable(false);
		tfPassPhraseOne.setColumns(16);

		tfPassPhraseTwo = new BTextField();
		tfPassPhraseTwo.putClientProperty("help_page", "nocWizard.html#passPhraseTwo");
		tfPassPhraseTwo.setEditable(false);
		tfPassPhraseTwo.setColumns(16);

		tfNocPort = new BTextField();
		tfNocPort.putClientProperty("help_page", "nocWizard.html#NocPort");
		tfNocPort.setEditable(false);
		tfNocPort.setColumns(4);
		
		taInfo = new InformationTextArea();
		taInfo.putClientProperty("help_page", "nocWizard.html#info");		
		// Giving the text area the pane's background makes it look like a label instead of an
		// input box.
		taInfo.setBackground(this.getBackground());
		
		
		// Row 0
		
		pnlPassPhrase.add(lblPassPhraseOne, new GridBagConstraints(
				// gridx, gridy, gridwidth, gridheight 
				0, 0, 1, 1,
				
				// weightx, weighty
				1.0, 0.0,
				
				// anchor(center, west, east, north, south) 
				GridBagConstraints.NORTH,
				
				// fill(both, none, horizontal, vertical)
				GridBagConstraints.BOTH, 
				
				//insets top, left, bottom, right
				new Insets(4, 4, 2, 0), 
				
				// ipadx, ipady
				0, 0));
		
		
		// Row 1
		
		pnlPassPhrase.add(tfPassPhraseOne, new GridBagConstraints(
				// gridx, gridy, gridwidth, gridheight 
				0, 1, 1, 1,
				
				// weightx, weighty
				1.0, 0.0,
				
				// anchor(center, west, east, north, south) 
				GridBagConstraints.NORTH,
				
				// fill(both, none, horizontal, vertical)
				GridBagConstraints.BOTH, 
				
				//insets top, left, bottom, right
				new Insets(4, 4, 2, 0), 
				
				// ipadx, ipady
				0, 0));		

		// The passcode labels share row 0 and their fields share row 1, so each label sits
		// directly above its own field in two side-by-side columns.
		pnlPassPhrase.add(lblPassPhraseTwo, new GridBagConstraints(
				// gridx, gridy, gridwidth, gridheight 
				1, 0, 1, 1,
				
				// weightx, weighty
				1.0, 0.0,
				
				// anchor(center, west, east, north, south) 
				GridBagConstraints.NORTH,
				
				// fill(both, none, horizontal, vertical)
				GridBagConstraints.BOTH, 
				
				//insets top, left, bottom, right
				new Insets(4, 4, 2, 0), 
				
				// ipadx, ipady
				0, 0));
		

		
		pnlPassPhrase.add(tfPassPhraseTwo, new GridBagConstraints(
				// gridx, gridy, gridwidth, gridheight 
				1, 1, 1, 1,
				
				// weightx, weighty
				1.0, 0.0,
				
				// anchor(center, west, east, north, south) 
				GridBagConstraints.NORTH,
				
				// fill(both, none, horizontal, vertical)
				GridBagConstraints.BOTH, 
				
				//insets top, left, bottom, right
				new Insets(4, 4, 2, 0), 
				
				// ipadx, ipady
				0, 0));		
		
		// Row 2
		
		pnlPassPhrase.add(lblNocPort, new GridBagConstraints(
				// gridx, gridy, gridwidth, gridheight 
				0, 2, 1, 1,
				
				// weightx, weighty
				0.0, 0.0,
				
				// anchor(center, west, east, north, south) 
				GridBagConstraints.NORTH,
				
				// fill(both, none, horizontal, vertical)
				GridBagConstraints.BOTH, 
				
				//insets top, left, bottom, right
				new Insets(4, 4, 2, 0), 
				
				// ipadx, ipady
				0, 0));		
		
		
		// Row 3
		pnlPassPhrase.add(tfNocPort, new GridBagConstraints(
				// gridx, gridy, gridwidth, gridheight 
				0, 3, 1, 1,
				
				// weightx, weighty
				0.0, 0.0,
				
				// anchor(center, west, east, north, south) 
				GridBagConstraints.NORTH,
				
				// fill(both, none, horizontal, vertical)
				GridBagConstraints.BOTH, 
				
				//insets top, left, bottom, right
				new Insets(4, 4, 2, 0), 
				
				// ipadx, ipady
				0, 0));				
				
		
		Icon icon = UIManager.getIcon("OptionPane.informationIcon"); 
		pnlInfo.add(new JLabel(icon), new GridBagConstraints(
				// gridx, gridy, gridwidth, gridheight 
				0, 0, 1, 1,
				
				// weightx, weighty
				0.0, 0.0,
				
				// anchor(center, west, east, north, south) 
				GridBagConstraints.NORTH,
				
				// fill(both, none, horizontal, vertical)
				GridBagConstraints.NONE, 
				
				//insets top, left, bottom, right
				new Insets(4, 4, 2, 0), 
				
				// ipadx, ipady
				0, 0));

		pnlInfo.add(taInfo, new GridBagConstraints(
				// gridx, gridy, gridwidth, gridheight 
				1, 0, 1, 1,
				
				// weightx, weighty
				1.0, 0.0,
				
				// anchor(center, west, east, north, south) 
				GridBagConstraints.NORTH,
				
				// fill(both, none, horizontal, vertical)
				GridBagConstraints.BOTH, 
				
				//insets top, left, bottom, right
				new Insets(4, 4, 2, 0), 
				
				// ipadx, ipady
				0, 0));				
		
		
		// The spacer is the only child with weighty 1.0, so it takes up all spare vertical space
		// and keeps the two panels pinned to the top. Because getHeight() is 0 before layout, only
		// its 300-pixel width has any effect on the preferred size.
		JPanel pnlSpacer = new JPanel();	
		pnlSpacer.setPreferredSize(new Dimension(300, this.getHeight()));
		
		this.add(pnlPassPhrase, new GridBagConstraints(
				// gridx, gridy, gridwidth, gridheight 
				0, 0, 1, 1,
				
				// weightx, weighty
				0.0, 0.0,
				
				// anchor(center, west, east, north, south) 
				GridBagConstraints.NORTH,
				
				// fill(both, none, horizontal, vertical)
				GridBagConstraints.BOTH, 
				
				//insets top, left, bottom, right
				new Insets(10, 10, 5, 10), 
				
				// ipadx, ipady
				0, 0));			
		
		this.add(pnlInfo, new GridBagConstraints(
				// gridx, gridy, gridwidth, gridheight 
				0, 1, 1, 1,
				
				// weightx, weighty
				0.0, 0.0,
				
				// anchor(center, west, east, north, south) 
				GridBagConstraints.NORTH,
				
				// fill(both, none, horizontal, vertical)
				GridBagConstraints.BOTH, 
				
				//insets top, left, bottom, right
				new Insets(5, 10, 10, 10), 
				
				// ipadx, ipady
				0, 0));			
		
		this.add(pnlSpacer, new GridBagConstraints(
				// gridx, gridy, gridwidth, gridheight 
				0, 2, 1, 1,
				
				// weightx, weighty
				1.0, 1.0,
				
				// anchor(center, west, east, north, south) 
				GridBagConstraints.NORTH,
				
				// fill(both, none, horizontal, vertical)
				GridBagConstraints.BOTH, 
				
				//insets top, left, bottom, right
				new Insets(5, 10, 10, 10), 
				
				// ipadx, ipady
				0, 0));	
	}
	
	
	/**
	 *
	 * @param wizardCtx
	 */
	protected void showPanel(CCWizardContext wizardCtx) {
		// The cast requires this pane to be used only inside the add-NOC wizard. Any other context
		// type throws ClassCastException here.
		this.wizardCtx = (AddNOCWizardContext) wizardCtx;
		tfPassPhraseOne.setText(this.wizardCtx.getPasscodesObject()
				.getSgPasscode());
		tfPassPhraseTwo.setText(this.wizardCtx.getPasscodesObject()
				.getNocPasscode());
		// The port field always shows 8080 and is read-only, so the user cannot change it on this
		// step.
		tfNocPort.setText("8080");

		// Wraps the timeout in an Object[] because getMessage takes its substitutions as an array.
		// getExpirationTimeout must not be null, or toString throws.
		taInfo.setText(resource.getMessage(
				"lbl_noc_add_cc_nocpasscode_info".toString(), 
				new Object[] {this.wizardCtx.getExpirationTimeout().toString()}));
		
		// Cancel and Previous become enabled only once the pane is shown, so the user cannot step
		// back or cancel before the passcodes are displayed. OK and Next stay disabled.
		this.wizardButtons.put("CANCEL_BUTTON", Boolean.FALSE);
		this.wizardButtons.put("PREVIOUS_BUTTON", Boolean.FALSE);
	}

	protected void hidePanel() {
	}

	protected void resetPanel() {
	}
	
	/**
	 * doCancel reads wizardCtx, which is set only in showPanel. Cancelling before the pane has
	 * been shown would dereference null.
	 */
	protected void doCancel() {
		try {
			ctx.getAccess().getNOCAccess().cancelNOCConfiguration(
					wizardCtx.getConfiguration());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
					.getString("msg_noc_cancel_error"), resource.getString(
					"msg_error"), JOptionPane.ERROR_MESSAGE);
			this.wizardButtons.put("CANCEL_BUTTON", Boolean.TRUE);
			this.wizardButtons.put("OK_BUTTON", Boolean.FALSE);
		}
	}
	
	
	/**
	 * mode is stored with the same meaning as the map: true disables the button, false enables it.
	 */
	protected void setWizardButtonMode(String buttonName, boolean mode) {
		this.wizardButtons.put(buttonName, new Boolean(mode));
	}
}
