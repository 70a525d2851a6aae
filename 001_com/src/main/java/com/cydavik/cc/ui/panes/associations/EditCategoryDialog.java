/*
 * A modal dialog for editing a category. It shows the category's name, its read-only value type
 * and whether it applies to devices, nodes or both. initComponents builds the grid of fields and
 * buttons, and the constructor then copies the category's current values into them through
 * setValues. OkAction is both the OK button's action, which sets the ok flag and hides the dialog,
 * and the validator that rejects an empty or over-long name. Once the dialog closes, the caller
 * reads isOk, getCategoryName and getApplicableFor; Cancel only hides the dialog, so isOk stays
 * false.
 */
package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditCategoryDialog extends CCDialog {

    private static final long serialVersionUID = 7151580617525713519L;

    public static final String CMD_CANCEL = "CMD_CANCEL";

    private JLabel lblName;

    private LimitedLengthTextField tfName;

    private JLabel lblType;

    private JTextField tfType;

    private JLabel lblApplicableFor;

    private JComboBox cmbApplicableFor;

    private JButton btnOk;

    private JButton btnCancel;

    private boolean ok;

    private Category categ;

    public EditCategoryDialog(CCContext ctx, Component parent, Category categ) throws HeadlessException {
        super(ctx, parent, null);
        ((JComponent)getContentPane()).putClientProperty("help_page", "editCategory.html");
        // The category is stored only after the super constructor returns, so initComponents must
        // not read categ. setValues has to run after this assignment and after the fields it fills
        // have been created.
        this.categ = categ;
        setValues();
    }

    @Override
    protected void initComponents() {
        setModal(true);

        initValidator();

        getMainPanel().setLayout(new GridBagLayout());

        lblName = new JLabel(resource.getString("fld_category_name_required"));
        getMainPanel().add(lblName, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 2, 5), 0, 0));

        tfName = new LimitedLengthTextField(32);
        tfName.putClientProperty("help_page", "addCategory.html#name");
        getMainPanel().add(tfName,
                new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 10, 5), 10, 0));

        lblType = new JLabel(resource.getString("fld_value_type"));
        getMainPanel().add(lblType, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 5), 0, 0));

        tfType = new JTextField();
        // The value type is shown but cannot be changed here. Making it unfocusable also means Tab
        // skips it.
        tfType.setEditable(false);
        tfType.setFocusable(false);
        tfType.putClientProperty("help_page", "addCategory.html#type");
        getMainPanel().add(tfType,
                new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 10, 5), 0, 0));

        lblApplicableFor = new JLabel(resource.getString("fld_applicable_for"));
        getMainPanel().add(lblApplicableFor, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 2, 5), 0, 0));

        cmbApplicableFor = new JComboBox<>();
        cmbApplicableFor.putClientProperty("help_page", "addCategory.html#applicable");
        // These display strings double as the selection values: setValues selects by the same
        // resource strings, and getApplicableFor returns them. The three keys must stay identical
        // in both places.
        cmbApplicableFor.addItem(resource.getString("cmb_applicable_for_both"));
        cmbApplicableFor.addItem(resource.getString("cmb_applicable_for_device"));
        cmbApplicableFor.addItem(resource.getString("cmb_applicable_for_node"));
        getMainPanel().add(cmbApplicableFor,
                new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 10, 10, 5), 0, 0));

        btnOk = new JButton(new OkAction());
        btnOk.putClientProperty("help_page", "addCategory.html#okButton");
        btnOk.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "addCategory.html#cancelButton");
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnOk, btnCancel }, false);
        // Weights of 1 together with the SOUTHEAST anchor and no fill let this cell take all the
        // spare space while keeping the buttons pinned to the bottom-right corner.
        getMainPanel().add(pnlButtons, new GridBagConstraints(0, 4, 2, 1, 1, 1, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.NONE, new Insets(4, 2, 4, 5), 0, 0));

        pack();

        // The dialog is made 150 pixels wider and 40 pixels taller than its packed size.
        centerDialog(this.getSize().width + 150, this.getSize().height + 40);
        // Pressing Enter triggers OkAction.
        getRootPane().setDefaultButton(btnOk);
    }

    /**
     * A null Boolean flag counts as false. Both flags true selects "both", only the appliance flag
     * selects "device" and only the node flag selects "node". If neither flag is true, no branch
     * runs and the combo keeps its existing selection.
     */
    private void setValues() {
        tfName.setText(categ.getName());
        tfType.setText(categ.getValueType());
        if ((categ.getIsApplianceCategory() != null && categ.getIsApplianceCategory())
                && (categ.getIsNodeCategory() != null && categ.getIsNodeCategory()))
            cmbApplicableFor.setSelectedItem(resource.getString("cmb_applicable_for_both"));
        else if ((categ.getIsApplianceCategory() != null && categ.getIsApplianceCategory()))
            cmbApplicableFor.setSelectedItem(resource.getString("cmb_applicable_for_device"));
        else if ((categ.getIsNodeCategory() != null && categ.getIsNodeCategory()))
            cmbApplicableFor.setSelectedItem(resource.getString("cmb_applicable_for_node"));
    }

    public boolean isOk() {
        return (ok);
    }

    public String getCategoryName() {
        // Leading and trailing whitespace is removed here, while validate checks the untrimmed
        // text.
        return (tfName.getText().trim());
    }

    public String getApplicableFor() {
        // The result is the localized display string, not a flag, so callers must compare it with
        // the same resource strings.
        return ((String) cmbApplicableFor.getSelectedItem());
    }

    private class OkAction extends AbstractAction implements Validator {
        private static final long serialVersionUID = 0L;

        public OkAction() {
            super(resource.getString("btn_ok"));
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // The flag is set before hiding. For a modal dialog, hiding releases the caller
            // blocked in setVisible(true), which then reads isOk.
            ok = true;
            setVisible(false);
        }

        @Override
        public String validate() {
            String name = tfName.getText();
            // A non-null return is the error text to show, and null means the name passed both
            // checks.
            if (ValidationUtils.checkEmptyString(name)) {
                return resource.getString("hdr_edit_category_name_miss");
            } else if (!ValidationUtils.isLengthLesserOrEqualTo(name, 64)) {
                return resource.getString("hdr_edit_category_name_long");
            }

            return null;
        }

        @Override
        public boolean shouldDisplayMessage() {
            return true;
        }

    }

    @Override
    public String getInvitationMessage() {
        return resource.getString("hdr_edit_category_invitation");
    }

    @Override
    public String getTitle() {
        return resource.getString("dlg_edit_category");
    }
}
