/*
 * Provides the first wizard step, where the user picks a NOC release from a combo box that holds a
 * single entry. When the pane is left, hidePanel turns the selected index into a release number.
 * It stores that number in the shared AddNOCWizardContext received in showPanel, and also locally
 * for getNocVersion, which AddNOCWizard reads to pick its prompt.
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

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
*
* to choose NOC release
*
*/
public class AddNOCWizardChooser extends CCWizardPane {

    private Map wizardButtons = new HashMap();
    private JComboBox cmbNocVersion;
    private AddNOCWizardContext wizardCtx;
    /**
     * Null until hidePanel has run with the first entry selected.
     */
    private Short ccNocVersion;

    /**
     * Constructor of the Class
     * 
     * @param ctx
     *            Reference to the global Context
     */
    public AddNOCWizardChooser(CCContext ctx) {
	super(ctx);

	wizardButtons.put("OK_BUTTON", Boolean.TRUE);
	wizardButtons.put("CANCEL_BUTTON", Boolean.FALSE);
	wizardButtons.put("NEXT_BUTTON", Boolean.TRUE);
	wizardButtons.put("PREVIOUS_BUTTON", Boolean.TRUE);
    }


    /**
     * @see CCWizardPane#initComponents()
     */
    protected void initComponents() {

	JPanel pnlNocChooser = new JPanel(new GridBagLayout());
	pnlNocChooser.setBorder(new TitledBorder(resource.getString("tlt_noc_release")));
	// The one label is built from two resource strings around the literal "5.2".
	String nocRelease52 = resource.getString("lbl_noc_release") + " " + "5.2" + " " + resource.getString("lbl_noc_release_later");
	
	String nocReleases[] = { nocRelease52 };
	
	cmbNocVersion = new JComboBox(nocReleases);
	cmbNocVersion.putClientProperty("help_page", "nocWizard.html#nocVersion");
	cmbNocVersion.setSelectedIndex(0);
	pnlNocChooser.add(cmbNocVersion, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
		GridBagConstraints.HORIZONTAL, new Insets(4, 4, 2, 0), 0, 0));
	
	JPanel pnlSpacer = new JPanel();
	
	this.add(pnlNocChooser, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
		GridBagConstraints.BOTH, new Insets(10, 5, 5, 10), 0, 0));
	this.add(pnlSpacer, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
		GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0, 0));
    }

    /**
     * @see CCWizardPane#showPanel(CCWizardContext)
     */
    protected void showPanel(CCWizardContext wizardCtx) {
        this.wizardButtons.put("OK_BUTTON", Boolean.TRUE);
        // Keeps the shared context so hidePanel can write the release into it; hidePanel relies on
        // this call having happened first.
        this.wizardCtx = (AddNOCWizardContext) wizardCtx;
    }

    /**
     * (non-Javadoc)
     * 
     * @see CCWizardPane#hidePanel()
     */
    protected void hidePanel() {
        int nocVersionIndex = this.cmbNocVersion.getSelectedIndex();
	short nocVersion52 = 2;
	
	// the first combo entry corresponds to release number 2
	if (nocVersionIndex + 2 == nocVersion52) {
	    wizardCtx.setNocRelease(new Short(nocVersion52));
	    ccNocVersion = wizardCtx.getNocRelease();
	}
    }

    /**
     * 
     * @return the NOC release number chosen by the user
     */
    public Short getNocVersion() {
	return ccNocVersion;
    }

    /**
     * OK_BUTTON always reports disabled on this step; every other button reports enabled.
     */
    protected boolean isWizardButtonDisabled(String buttonName) {
	if ("OK_BUTTON".equals(buttonName))
	    return true;
	return false;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.panes.wizard.CCWizardPane#resetPanel()
     */
    protected void resetPanel() {
    }

    protected String validateInputs() {
	return null;
    }

}
