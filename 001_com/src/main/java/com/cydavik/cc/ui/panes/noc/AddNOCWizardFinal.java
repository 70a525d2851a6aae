/*
 * Shows the outcome of adding a NOC as an icon beside a text area. AddNOCWizard's event listener
 * stores the message and icon through setMessage and setIcon. showPanel copies them onto the
 * screen each time the pane is displayed. Button states live in a map keyed by button name: a
 * stored true means the button is disabled, and a missing name means enabled.
 */
package com.cydavik.cc.ui.panes.noc;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
*
* Displays result of NOC add context. Shows message depending on add result.
*
*/
public class AddNOCWizardFinal extends CCWizardPane {

    private Map wizardButtons = new HashMap();
    private InformationTextArea taInfo;
    private AddNOCWizardContext wizardCtx;
    /**
     * Pending text and icon, applied to the screen only in showPanel.
     */
    private String message;
    private Icon infoIcon;
    private JPanel pnlInfo;
    private JLabel iconLabel;

    /**
     * Constructor of the Class
     * 
     * @param ctx
     *            Reference to the global Context
     */
    public AddNOCWizardFinal(CCContext ctx) {
	super(ctx);

	// All four buttons start disabled.
	this.wizardButtons.put("OK_BUTTON", Boolean.TRUE);
	this.wizardButtons.put("CANCEL_BUTTON", Boolean.TRUE);
	this.wizardButtons.put("NEXT_BUTTON", Boolean.TRUE);
	this.wizardButtons.put("PREVIOUS_BUTTON", Boolean.TRUE);
    }


    /**
     * @see CCWizardPane#initComponents()
     */
    protected void initComponents() {

	this.pnlInfo = new JPanel();
	this.pnlInfo.setLayout(new GridBagLayout());
	this.pnlInfo.setBorder(new TitledBorder(this.resource.getString("tlt_noc_add_info")));
	this.taInfo = new InformationTextArea();
	this.taInfo.setBackground(this.getBackground());

	// Default icon until setIcon replaces it.
	this.infoIcon = UIManager.getIcon("OptionPane.informationIcon");
        this.iconLabel = new JLabel(this.infoIcon);
	this.pnlInfo.add(this.iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
		GridBagConstraints.NONE, new Insets(4, 4, 2, 0), 0, 0));
	this.pnlInfo.add(this.taInfo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
		GridBagConstraints.BOTH, new Insets(4, 4, 2, 0), 0, 0));

	this.add(this.pnlInfo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
		GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0, 0));
    }

    /**
     * @see CCWizardPane#showPanel(CCWizardContext)
     */
    protected void showPanel(CCWizardContext wizardCtx) {
	this.wizardCtx = (AddNOCWizardContext) wizardCtx;
	this.taInfo.setText(this.message);
        // setIcon only stores the icon, so the label is removed and rebuilt with the current
        // infoIcon in the same grid cell to make a new icon appear.
        this.pnlInfo.remove(this.iconLabel);
        this.iconLabel = new JLabel(infoIcon);
        this.pnlInfo.add(this.iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
            	GridBagConstraints.NONE, new Insets(4, 4, 2, 0), 0, 0));
	
	// Disables PREVIOUS on every display; getInvitationMessage in AddNOCWizard sets it false on
	// expire or fail.
	this.wizardButtons.put("PREVIOUS_BUTTON", Boolean.TRUE);
    }

    /**
     * (non-Javadoc)
     * 
     * @see CCWizardPane#hidePanel()
     */
    protected void hidePanel() {
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.panes.wizard.CCWizardPane#resetPanel()
     */
    protected void resetPanel() {
    }

    public String getTitle() {
	return this.resource.getString("tlt_noc_add");
    }

    public void setMessage(String message) {
	this.message = message;
    }

    public void setIcon(Icon infoIcon) {
	this.infoIcon = infoIcon;
    }

    /**
     * A true isOk is stored as true, which isWizardButtonDisabled returns as disabled.
     */
    protected void setWizardButtonMode(String buttonName, boolean isOk) {
	this.wizardButtons.put(buttonName, new Boolean(isOk));
    }

    protected String validateInputs() {
	// Marks OK as not disabled, then returns null.
	this.wizardButtons.put("OK_BUTTON", Boolean.FALSE);
	return null;
    }

    protected boolean isWizardButtonDisabled(String buttonName) {
	// Names with no entry in the map count as enabled.
	Boolean disable = (Boolean) this.wizardButtons.get(buttonName);
	if (disable != null) {
	    return disable.booleanValue();
	} 
	else
	    return false;
    }

}
