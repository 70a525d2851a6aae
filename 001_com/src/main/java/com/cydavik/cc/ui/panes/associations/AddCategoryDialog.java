/*
 * A modal dialog collects a new category's name, value type and applicability, and the caller
 * reads the choices back once it is hidden. initComponents lays out a two-column grid: the name
 * spans both columns, and the type and applicability combos sit side by side above the buttons.
 * show() refills the type list from the category access layer and clears the ok flag. After it
 * returns, a caller checks isOk() and then the getters. The OK action also acts as a Validator of
 * the name. A custom renderer localizes the type labels without changing the stored items.
 */
package com.cydavik.cc.ui.panes.associations;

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
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddCategoryDialog extends CCDialog {

    private static final long serialVersionUID = 0L;
    public static final String CMD_CANCEL = "CMD_CANCEL";

    private JLabel lblName;
    private JTextField tfName;

    private JLabel lblType;
    private JComboBox cmbType;

    private JLabel lblApplicableFor;
    private JComboBox cmbApplicableFor;

    private JButton btnOk;
    private JButton btnCancel;

    /**
     * Reset to false on every show() and set true only by OkAction, so it tells whether the last
     * display ended with OK rather than Cancel or another way of hiding the dialog.
     */
    private boolean ok;

    public AddCategoryDialog(CCContext ctx, Component parent)
        throws HeadlessException {
        super(ctx, parent, null);
        ((JComponent)getContentPane()).putClientProperty("help_page", "addCategory.html");     
    }

    @Override
    protected void initComponents() {
        this.setModal(true);

        this.initValidator();

        this.getMainPanel().setLayout(new GridBagLayout());

        lblName = new JLabel(resource.getString("fld_category_name_required"));

        this.getMainPanel().add(
            lblName,
            new GridBagConstraints(0, 0, 1,
                                   1, 0, 0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, new Insets(
                                                                             5, 5, 2, 5), 0, 0));
        // The field caps input at 32 characters, the same limit validate() checks, so the "too
        // long" message is a second guard on the same rule.
        tfName = new LimitedLengthTextField(32);
        tfName.putClientProperty("help_page", "addCategory.html#name");
        // gridwidth 2 stretches the name field across both columns, and ipadx 10 adds internal
        // width beyond its preferred size.
        this.getMainPanel().add(tfName, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 5), 10, 0));

        lblType = new JLabel(resource.getString("fld_value_type"));
        this.getMainPanel().add(lblType,
                                new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 5), 0, 0));
        cmbType = new JComboBox();
        cmbType.setRenderer(new CategoryTypeListCellRenderer());
        cmbType.putClientProperty("help_page", "addCategory.html#type");       
        this.getMainPanel().add(cmbType, new GridBagConstraints(0, 3, 1, 1, 0,
                                                                0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                new Insets(0, 5, 10, 5), 0, 0));

        lblApplicableFor = new JLabel(resource.getString("fld_applicable_for"));
        this.getMainPanel().add(lblApplicableFor,
                                new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 2, 5), 0, 0));
        cmbApplicableFor = new JComboBox();
        cmbApplicableFor.putClientProperty("help_page", "addCategory.html#applicable");                
        // The items are the localized strings themselves, in the order both, device, node, so
        // getApplicableFor() returns display text and callers must compare against the same
        // resource strings.
        cmbApplicableFor.addItem(resource.getString("cmb_applicable_for_both"));
        cmbApplicableFor.addItem(resource.getString("cmb_applicable_for_device"));
        cmbApplicableFor.addItem(resource.getString("cmb_applicable_for_node"));
        this.getMainPanel().add(cmbApplicableFor, new GridBagConstraints(1, 3, 1, 1, 0,
                                                                         0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                         new Insets(0, 10, 10, 5), 0, 0));

        btnOk = new JButton(new OkAction());
        btnOk.putClientProperty("help_page", "addCategory.html#okButton");        
        btnOk.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        
        btnCancel = new JButton(
            new HideAction(
                this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "addCategory.html#cancelButton");

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnOk, btnCancel},
                                                          false);
        // The button pane spans both columns, and its 1.0 weights absorb the spare space, which
        // pushes it into the south-east corner without stretching it (fill NONE).
        this.getMainPanel().add(pnlButtons,
                                new GridBagConstraints(0, 4, 2, 1,
                                                       1.0, 1.0, GridBagConstraints.SOUTHEAST,
                                                       GridBagConstraints.NONE, new Insets(
                                                             4, 2, 4, 5), 0, 0));
        this.pack();
        // The size passed on is the packed size enlarged by 150 pixels in width and 40 in height.
        this.centerDialog(getSize().width+150, getSize().height+40);

        // Pressing Enter anywhere in the dialog fires OkAction.
        this.getRootPane().setDefaultButton(btnOk);
    }

    @Override
    public void show() {

        // The list is cleared before it is refilled, so repeated showings do not pile up duplicate
        // types, and any change in the available types is picked up each time.
        cmbType.removeAllItems();
        Collection col = ctx.getAccess().getCategoryAccess().getCategoryValueTypes();
        Iterator ite = col.iterator();
        while (ite.hasNext()) {
            cmbType.addItem(ite.next());
        }

        // The reset has to come before super.show(), because the modal show blocks until the
        // dialog is hidden, and OkAction may set the flag during that time.
        ok = false;

        super.show();
    }

    public boolean isOk() {
        return ok;
    }

    public String getCategoryName() {
        // Only this getter trims. validate() sees the raw text, so surrounding spaces count toward
        // the 32-character check.
        return tfName.getText().trim();
    }

    public String getCategoryType() {
        // Returns the raw item from getCategoryValueTypes, for example "Integer", not the
        // localized label the renderer shows. The result is null when the collection was empty.
        return (String) cmbType.getSelectedItem();
    }

    public String getApplicableFor() {
        return (String) cmbApplicableFor.getSelectedItem();
    }

    private class OkAction extends AbstractAction implements Validator {
        private static final long serialVersionUID = 0L;
        public OkAction() {
            super(resource.getString("btn_ok"));
        }
        /**
         * The flag is set before the dialog is hidden, so by the time the blocking show() returns
         * to the caller, isOk() already reports true.
         */
        public void actionPerformed(ActionEvent ae) {
            ok = true;
            setVisible(false);
        }
        /**
         * Checks run in order and the first failure's resource message is returned: a missing
         * name, then a name longer than 32 characters. null means the name is acceptable.
         */
        public String validate() {
            String name = tfName.getText();

            if (ValidationUtils.checkEmptyString(name)) {
                return resource.getString("hdr_add_category_name_miss");
            }

            if (!ValidationUtils.isLengthLesserOrEqualTo(name, 32)) {
                return resource.getString("hdr_add_category_name_long");
            }

            return null;
        }
        public boolean shouldDisplayMessage() {
            return true;
        }
    }

    public String getInvitationMessage() {
        return resource.getString("hdr_add_category_invitation");
    }

    public String getTitle() {
        return resource.getString("dlg_add_category");
    }

    private class CategoryTypeListCellRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = 0L;
        @Override
        public Component getListCellRendererComponent(JList list,
                                                      Object obj, int row, boolean sel, boolean hasFocus) {

            // Only the displayed text changes here. null renders as an empty string, "Integer" and
            // "String" map to resource labels, and any other type name is shown verbatim.
            String txt = null;
            if (obj == null) {
                txt = "";
            } else {
                txt = (String)obj;
                if (txt.equals("Integer")) {
                    txt = resource.getString("value_integer");
                } else if (txt.equals("String")){
                        txt = resource.getString("value_string");
                }
            }

            return super.getListCellRendererComponent(
                list, txt, row, sel, hasFocus);
        }
    }
}
