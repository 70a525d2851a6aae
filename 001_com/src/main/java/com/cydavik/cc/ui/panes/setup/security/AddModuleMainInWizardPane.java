/*
 * Provides the wizard step that picks a module type from the types held by the wizard context and
 * enters a module name. showPanel fills the type list from the AddModuleWizardContext and restores
 * any module already stored there, and hidePanel writes a JaasPolicyModule built from the two
 * fields back into that context. The context therefore carries the input between visits, and
 * showPanel must run before hidePanel, because showPanel sets wizardCtx. validateInputs requires a
 * name and rejects one that is too long.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModuleTypePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardPane;
import com.cydavik.cc.ui.utils.component.BTextField;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddModuleMainInWizardPane extends CCWizardPane {

	private JLabel lblName;
	private JTextField tfName;
	private JLabel lblType;
	private JComboBox cmbType;
	/**
	 * Set on each showPanel call and dereferenced by hidePanel, so it stays null until the pane is
	 * first shown.
	 */
	private AddModuleWizardContext wizardCtx;

	public AddModuleMainInWizardPane(CCContext ctx) {
		super(ctx);

	}

	protected void resetPanel() {

	}

	protected void hidePanel() {
		// A new module replaces whatever the context held, so only the name and type of an earlier
		// module carry over.
		JaasPolicyModule module = new JaasPolicyModule();
		module.setModuleName(tfName.getText());
		module.setModuleTypeId((JaasPolicyModuleTypePK) cmbType.getSelectedItem());
		this.wizardCtx.setModule(module);
	}

	protected void initComponents() {

		lblType = new JLabel(resource.getString("fld_module_type"));
		add(lblType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 2, 0), 0, 0));

		cmbType = new JComboBox();
		cmbType.putClientProperty("help_page", "editModule.html#moduleType");
		cmbType.setRenderer(new ModuleTypeListCellRenderer());
		add(cmbType, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 2, 4), 0, 0));

		lblName = new JLabel(resource.getString("fld_module_name"));
		add(lblName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(4, 4, 2, 0), 0, 0));

		tfName = new BTextField();
		tfName.putClientProperty("help_page", "editModule.html#moduleName");
		add(tfName, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(4, 0, 2, 4), 0, 0));

		add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(4, 0, 2, 4), 0, 0));

	}

	protected void showPanel(CCWizardContext wizardCtx) {

		// Clearing the list first keeps repeated visits from listing each type again.
		cmbType.removeAllItems();

		this.wizardCtx = (AddModuleWizardContext) wizardCtx;

		Iterator it = this.wizardCtx.getModuleTypes().iterator();
		while (it.hasNext()) {
			cmbType.addItem(it.next());
		}

		if (this.wizardCtx.getModule() != null && this.wizardCtx.getModule().getModuleName() != null) {
			tfName.setText(this.wizardCtx.getModule().getModuleName());
		}

		if (this.wizardCtx.getModule() != null && this.wizardCtx.getModule().getModuleTypeId() != null) {
			// On a non-editable JComboBox, setSelectedItem selects the stored type only if an
			// equal item is in the list; otherwise the current selection stays.
			cmbType.setSelectedItem(this.wizardCtx.getModule().getModuleTypeId());
		}

	}

	protected String validateInputs() {
		String name = tfName.getText();

		// An empty name is reported before the length check, so a blank name never gets the
		// long-name message.
		if (ValidationUtils.checkEmptyString(name)) {
			return resource.getString("hdr_add_module_name_miss");
		} else if (!ValidationUtils.isLengthLesserThan(name, 32)) {
			return resource.getString("hdr_add_module_name_long");
		}

		return null; // return null if everything is OK.
	}

	protected boolean isWizardButtonDisabled(String buttonName) {
		// only the OK button is disabled
		if ("OK_BUTTON".equals(buttonName)) {
			return true;
		}
		return false;
	}

	/**
	 * Shows each type by its module type name; a null entry renders as empty text, and any item
	 * that is not a JaasPolicyModuleTypePK fails the cast.
	 */
	private class ModuleTypeListCellRenderer extends DefaultListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object obj, int row, boolean sel, boolean hasFocus) {

			String txt = null;
			if (obj == null) {
				txt = "";
			} else {
				JaasPolicyModuleTypePK moduleType = (JaasPolicyModuleTypePK) obj;
				txt = moduleType.getModuleTypeName();
			}

			return super.getListCellRendererComponent(list, txt, row, sel, hasFocus);
		}
	}

}
