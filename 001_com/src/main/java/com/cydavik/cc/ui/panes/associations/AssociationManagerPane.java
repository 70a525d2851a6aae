/*
 * Maintains categories and their element values: on open every category is loaded into a combo,
 * and choosing an entry fills the read-only value type and applicable-for fields and refreshes the
 * embedded elements table. Adding a category creates it only in memory and remembers its name in
 * newNotSavedCategoryName. It reaches the database the first time OK saves elements for it, and
 * deleting it before then just drops it from the combo. OK adds new elements, then deletes the
 * elements marked for removal, then writes edited values, and refreshes the combo entry only when
 * every step succeeded. Renaming or deleting a category walks the rules of all appliance and node
 * groups; the recursive walkers rely on the appGroup and nodeGroup fields, which are set just
 * before each walk. sortCategories turns names in the combo into their localized form, so the
 * actions convert back to the stored name before comparing with rules or the database.
 */
package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.bl.appliance.security.rule.objects.BinaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.UnaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.AbstractRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeCategoryRule;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.category.pk.ElementPK;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.bl.util.XMLUtil;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.renderers.CategoryListCellRenderer;
import com.cydavik.cc.ui.utils.validation.InputDialogValidator;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellEditor;

/**
 * Follows the CCActionPane pattern: execute fetches the categories and postExecute fills the combo
 * and marks the pane to be shown. Each category button and OK carries one of the CCProgressAction
 * subclasses below. Their execute methods return null when nothing happened, a Boolean outcome, or
 * a localized message string.
 */
public class AssociationManagerPane extends CCActionPane {

    private static final long serialVersionUID = 0L;

    /** Action Commands */

    public static final String CMD_CATEG = "CMD_CATEG";

    /**
     * Category name label.
     */
    private JLabel lblCategoryName;

    /**
     * Category name combo.
     */
    private JComboBox cmbCategoryName;

    /**
     * Value type label.
     */
    private JLabel lblValueType;

    /**
     * Value type text field.
     */
    private JTextField tfValueType;

    /**
     * Applicable for label.
     */
    private JLabel lblApplicableFor;

    /**
     * ApplicableFor text field.
     */
    private JTextField tfApplicableFor;

    /**
     * KeySelectionManager.
     */
    private ComboAssociationKeySelectionListener keySelManager;

    /**
     * Add category button.
     */
    private JButton btnAddCategory;

    /**
     * Edit category button.
     */
    private JButton btnEditCategory;

    /**
     * Delete category button.
     */
    private JButton btnDelCategory;

    /**
     * Confirm button.
     */
    private JButton btnOk;

    /**
     * Close button.
     */
    private JButton btnCancel;

    /**
     * Appliance group object.
     */
    private ApplianceGroup appGroup;

    /**
     * Node group object.
     */
    private NodeGroup nodeGroup;

    /**
     * LocalizedMessages used to get localized messages for the names of the predefined categories.
     */
    private LocalizedMessages localizedMessages;

    /**
     * Pane containing element table.
     */
    private AddRemoveElementsPane pnlElements;

    /**
     * Current category.
     */
    private Category category = null;

    /**
     * List of available category.
     */
    private Collection categories;

    /**
     * Holds the name of the category most recently created by the add action and not yet stored.
     * The OK action clears it once addCategory succeeds, and the delete action compares against it
     * to drop such a category from the combo without a database call. Only one name is held, so a
     * second unsaved addition replaces the first.
     */
    private String newNotSavedCategoryName;

    /**
     * Default constructor.
     *
     * @param ctx
     *            CCContext.
     */
    public AssociationManagerPane(CCContext ctx) {
        // The pane and each component set up in initComponents carry a help_page client property
        // pointing into the same page. LocalizedMessages is built for the context locale and is
        // used throughout to translate between stored and displayed category names.
        super(ctx);
      	  this.putClientProperty("help_page", "associationManager.html");
        this.localizedMessages = new LocalizedMessages(ctx.getLocale());
    }

    /**
     * The combo's action command routes every selection change to actionPerformed in this pane,
     * and the renderer draws the Category objects the combo holds.
     */
    public void initComponents() {
        this.lblCategoryName = new JLabel(this.resource
                .getString("fld_category_name"));
        this.cmbCategoryName = new JComboBox();
        keySelManager = new ComboAssociationKeySelectionListener();
        this.cmbCategoryName.setKeySelectionManager(keySelManager);
        this.cmbCategoryName.setActionCommand(CMD_CATEG);
        this.cmbCategoryName.addActionListener(this);
        CategoryListCellRenderer renderer = new CategoryListCellRenderer();
        this.cmbCategoryName.setRenderer(renderer);
        this.cmbCategoryName.putClientProperty("help_page", "associationManager.html#categoryName");

        this.lblValueType = new JLabel(this.resource.getString("fld_value_type"));
        // Value type and applicable-for are display-only: actionPerformed and the edit action fill
        // them from the selected category, so neither field is editable or focusable.
        this.tfValueType = new BTextField();
        this.tfValueType.setEditable(false);
        this.tfValueType.setFocusable(false);
        this.tfValueType.putClientProperty("help_page", "associationManager.html#valueType");

        this.lblApplicableFor = new JLabel(this.resource.getString("fld_applicable_for"));
        this.tfApplicableFor = new BTextField();
        this.tfApplicableFor.setEditable(false);
        this.tfApplicableFor.setFocusable(false);
        this.tfApplicableFor.putClientProperty("help_page", "associationManager.html#applicableFor");

        // buttons
        this.btnAddCategory = new JButton(new AddCategoryHeavyAction());
        this.btnAddCategory.putClientProperty("help_page", "associationManager.html#addCategoryButton");
        this.btnEditCategory = new JButton(new EditCategoryHeavyAction());
        this.btnEditCategory.putClientProperty("help_page", "associationManager.html#editCategoryButton");
        this.btnDelCategory = new JButton(new DeleteCategoryHeavyAction());
        this.btnDelCategory.putClientProperty("help_page", "associationManager.html#deleteCategoryButton");


        // OK carries AddElementHeavyAction, which also implements Validator, and the
        // OK_APPLY_BUTTON property hands the button the pane's state controller.
        this.btnOk = new JButton(new AddElementHeavyAction());
        this.btnOk.putClientProperty("OK_APPLY_BUTTON",
                         getStateControler());
        this.btnOk.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        this.btnOk.putClientProperty("help_page", "associationManager.html#addElementButton");
        // The elements pane is given the combo and the OK button, so it can only be built once
        // both exist.
        pnlElements = new AddRemoveElementsPane(this.ctx, this.cmbCategoryName, this.btnOk);

        this.btnCancel = new JButton(new HideAction(this, this.resource.getString("btn_close")));
        this.btnCancel.putClientProperty("help_page", "associationManager.html#closeButton");

        JPanel pnlCategButtons = GUIUtils.constructButtonsPane(new Object[] {
            this.btnAddCategory, this.btnEditCategory, this.btnDelCategory }, false);

        JPanel pnlCategory = new JPanel(new GridBagLayout());
        pnlCategory.setBorder(new TitledBorder(this.resource
                .getString("tlt_category")));
        // Row 0 holds the three labels and row 1 the name combo, value type and applicable-for
        // fields, weighted 0.7, 0.3 and 0.3 so extra width is shared 7:3:3. Row 2 right-aligns the
        // category buttons, starting under the last column.
        pnlCategory.add(this.lblCategoryName, new GridBagConstraints(0, 0, 1,
                1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
        pnlCategory.add(this.cmbCategoryName, new GridBagConstraints(0, 1, 1,
                1, 0.7, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 50), 0, 0));
        pnlCategory.add(this.lblValueType, new GridBagConstraints(1, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
        pnlCategory.add(this.tfValueType, new GridBagConstraints(1, 1, 1, 1,
                0.3, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 50), 0, 0));
        pnlCategory.add(this.lblApplicableFor, new GridBagConstraints(2, 0, 1,
                1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlCategory.add(this.tfApplicableFor, new GridBagConstraints(2, 1, 1,
                1, 0.3, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
        pnlCategory.add(pnlCategButtons, new GridBagConstraints(2, 2, 2, 1,
                0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(20, 0, 2, 2), 0, 0));

        JPanel pnlInternal = new JPanel(new GridBagLayout());
        // The elements pane has weight 0.2 against an empty filler panel with 0.8, so it takes a
        // fifth of any extra width and the filler the rest; both stretch vertically.
        pnlInternal.add(pnlElements, new GridBagConstraints(0, 0, 1, 1,
            0.2, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 2, 30, 0), 0, 0));
        pnlInternal.add(new JPanel(), new GridBagConstraints(1, 0, 1, 1,
            0.8, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
            this.btnOk, this.btnCancel }, false);

        // Rows 1, 3 and 4 of the pane span both columns reported by getColumnsCount. Only the
        // middle block takes extra height, through its weighty of 1.0, and the OK/Close buttons
        // sit at the lower right.
        add(pnlCategory, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(4, 4, 4, 4), 0, 0));
        add(pnlInternal, new GridBagConstraints(0, 3, 2, 1,
                1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(4, 4, 4, 4), 0, 0));
        add(pnlButtons, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 4, 5), 0, 0));

        this.cmbCategoryName.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
        this.tfValueType.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
        this.tfApplicableFor.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
        this.cmbCategoryName.putClientProperty("GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT",
                new Component[] { pnlElements} ); // manually reset children only.
    }

    public String getTitle() {
        return this.resource.getString("main_association_manager");
    }

    public int getColumnsCount() {
        // Two matches the gridwidth used for every block added to this pane in initComponents.
        return 2;
    }

    protected Object execute() {
        // Load step of the pane: records an audit trail entry that the association manager was
        // opened, then returns the result of findAllCategories, called with two null arguments,
        // for postExecute.
        this.ctx.getAccess().getSystemAccess().logAuditTrailMessage(
                MessageCode.ASSOCIATION_MANAGER_INVOKED, null);
        return this.ctx.getAccess().getCategoryAccess().findAllCategories(
                null, null);
    }

    protected void postExecute(Object obj) {
        // Any result that is not a Collection leaves the combo and shouldShowPanel as they were. A
        // collection is kept in categories, which validate later uses to tell whether the selected
        // category came from this load, and the combo is filled from it.
        if (obj instanceof Collection) {
            this.categories = (Collection) obj;
            sortCategories(this.categories);
            this.shouldShowPanel = true;
        }
        super.postExecute(obj);
    }

    /**
     * Sort the categories when necessary (for example when created new category).
     *
     * @param coll
     *            collection with categories.
     */
    private void sortCategories(Collection coll) {
        // Sorts a copy, so the caller's collection keeps its order, then clears the combo and
        // refills it. Sorting uses the names as they are before this call; afterwards each
        // Category is renamed in place to its localized form, so the objects in the combo, and the
        // same objects in the caller's collection, carry localized names.
        List sorted = new ArrayList(coll);
        Collections.sort(sorted, CategoryNameComparator.getInstance());
        this.cmbCategoryName.removeAllItems();
        Iterator ite = sorted.iterator();
        while (ite.hasNext()) {
        	Object objCategory = ite.next();
        	if (objCategory instanceof Category) {
        		// setMessage is given the stored name before the lookup that returns its localized
        		// form, and the result replaces the name on the object itself.
        		localizedMessages.setMessage(((Category)objCategory).getName());
        		((Category)objCategory).setName(localizedMessages.getLocalizedMessageByNonLocalized(((Category)objCategory).getName()));
        	}
            this.cmbCategoryName.addItem(objCategory);
        }
    }

    /**
     * Returns unique PK id for new category, one above the highest existing id.
     *
     * @param coll
     *            list of all off the categories.
     * @return unique new unique PK.
     */
    private Integer getUniqueCategoryPk(Collection coll) {
        // Keeps newPK one above the largest id seen: ids 3, 7 and 5 give 4, then 8, and 5 leaves
        // it at 8, so 8 is returned. An empty collection, or one without Category items, yields 0.
        // The test on catPK amounts to catPK >= newPK. Only the ids in the passed collection
        // count.
        int newPK = 0;
        Iterator ite = coll.iterator();
        while (ite.hasNext()) {
            Object objCategory = ite.next();
            if (objCategory instanceof Category) {
                Category cat = (Category)objCategory;
                int catPK = ( (CategoryPK) cat.getPrimaryKey()).getCategoryId();
                if ( (catPK > newPK) || (catPK == newPK)) {

                    newPK = catPK + 1;
                }
            }
        }
        return new Integer(newPK);
    }

    protected String getStatusMessage() {
        return this.resource.getString("stm_load_pane");
    }

    public void grabFocusDelegated() {
        this.cmbCategoryName.grabFocus();
    }

    public void actionPerformed(ActionEvent ae) {
        String cmd = ae.getActionCommand();
        // Only the combo's CMD_CATEG command is handled. The elements table is refreshed before
        // the null check, so it is redrawn even when the selection was cleared.
        if (cmd.equals(CMD_CATEG)) {
            this.pnlElements.getElementsTableModel().fireTableDataChanged();
            Category categ = (Category) this.cmbCategoryName.getSelectedItem();
            if (categ != null) {
                // Only the value types Integer and String are mapped to text; any other value type
                // leaves the previous text in the field.
                if("Integer".equals(categ.getValueType())) {
                    this.tfValueType.setText(this.resource
                            .getString("value_integer"));
                } else if("String".equals(categ.getValueType())) {
                    this.tfValueType.setText(this.resource
                            .getString("value_string"));
                }

                // Both flags true shows the both text, the appliance flag alone shows the device
                // text, and otherwise the node flag is tested. When no test passes, the field
                // keeps its earlier text. Any sort on the elements table is cancelled after a
                // category is chosen.
                if (categ.getIsApplianceCategory() != null &&
                    categ.getIsApplianceCategory() == true &&
                    categ.getIsNodeCategory() != null &&
                    categ.getIsNodeCategory() == true) {
                  this.tfApplicableFor.setText(this.resource.
                                               getString("cmb_applicable_for_both") );
                } else if (categ.getIsApplianceCategory() != null &&
                           categ.getIsApplianceCategory() == true) {
                  this.tfApplicableFor.setText(this.resource
                          .getString("cmb_applicable_for_device"));
                } else if (categ.getIsNodeCategory() == true) {
                  this.tfApplicableFor.setText(this.resource
                          .getString("cmb_applicable_for_node"));
                }
                this.pnlElements.cancelSorting();
            }
        }
    }

    private void categoryComboGrabFocus() {
        this.cmbCategoryName.grabFocus();
    }

    /**
     * Comparator for the categories by name.
     *
     */
    private static class CategoryNameComparator implements Comparator {

        /**
         * Instance of the comparator.
         */
        private static Comparator instance;

        /**
         * Default constructor (not visible).
         *
         */
        private CategoryNameComparator() {}

        /**
         * Returns instance of this comparator.
         *
         * @return instance of this comparator.
         */
        public static Comparator getInstance() {
            // Created on first use and shared by every later sort.
            if (instance == null) {
                instance = new CategoryNameComparator();
            }
            return instance;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare(Object o1, Object o2) {
            // Both arguments are cast to Category, so every item of a collection sorted with this
            // comparator must be one. Names are ordered by HierComparator, not by plain string
            // order.
            Category element1 = (Category) o1;
            Category element2 = (Category) o2;

            String elementName1 = element1.getName();
            String elementName2 = element2.getName();

            // Hier comparator
            Comparator comparator = HierComparator.getInstance();
            return comparator.compare(elementName1, elementName2);
        }

    }

    /**
     * Creates a category only in memory and selects it; nothing is written to the database here.
     * execute returns a localized message string when the name is already taken, and null when the
     * dialog was cancelled or the category was created.
     */
    private class AddCategoryHeavyAction extends CCProgressAction {

        private static final long serialVersionUID = 0L;

        private AddCategoryDialog dialog;

        /**
         * Default constructor.
         *
         */
        public AddCategoryHeavyAction() {
            super(AssociationManagerPane.this.ctx,
                    AssociationManagerPane.this.resource
                            .getString("btn_add_category"));
        }

        /*
         * (non-Javadoc)
         *
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#getStatusMessage()
         */
        protected String getStatusMessage() {
            return AssociationManagerPane.this.resource
                    .getString("stm_add_category");
        }

        /*
         * (non-Javadoc)
         *
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#execute()
         */
        protected Object execute() {
            // The dialog is shown before any check; a cancelled dialog returns null and leaves the
            // combo unchanged.
            this.dialog = new AddCategoryDialog(
                    AssociationManagerPane.this.ctx,
                    AssociationManagerPane.this.ctx.getOptionComponent());
            this.dialog.show();
            if (!this.dialog.isOk()) {
                return null;
            }

            String categName = this.dialog.getCategoryName();
            String categType = this.dialog.getCategoryType();
            String strApplicableFor = this.dialog.getApplicableFor();
            // The defaults describe a category for both kinds, and only the device or node texts
            // from the dialog narrow it: the device text gives appliance true and node false.
            Boolean isApplianceCategory = Boolean.TRUE;
            Boolean isNodeCategory = Boolean.TRUE;
            if (strApplicableFor.equals(AssociationManagerPane.this.resource
                                        .getString("cmb_applicable_for_device"))) {
              isApplianceCategory = Boolean.TRUE;
              isNodeCategory = Boolean.FALSE;
            } else if (strApplicableFor.equals(AssociationManagerPane.this.resource
                                               .getString("cmb_applicable_for_node"))) {
              isApplianceCategory = Boolean.FALSE;
              isNodeCategory = Boolean.TRUE;
            }
            // Check if category name is unique
            List<Category> categories = (List<Category>)
                    AssociationManagerPane.this.ctx.getAccess().getCategoryAccess()
                    .findAllCategories(null, null);
            // The name is compared case-insensitively with every stored category, so Rack is
            // refused when rack exists. The combo is checked as well because it also holds
            // categories created here and not yet saved. A null name skips the second loop, and
            // equalsIgnoreCase with null is false in the first.
            for(Category cat : categories) {
                if (cat.getName().equalsIgnoreCase(categName)) {
                    return AssociationManagerPane.this.resource.getMessage(
                            "msg_association_wizard_category_already_created"
                            , new Object[] {categName});
                }
            }

            //Check if category name is not already in the category combo
            if(categName != null) {
                for(int counter = 0; counter < AssociationManagerPane.this.cmbCategoryName.getItemCount(); counter++) {
                    if(categName.equalsIgnoreCase(((Category)AssociationManagerPane.this.cmbCategoryName.getItemAt(counter)).getName())) {
                           return AssociationManagerPane.this.resource.getMessage(
                                   "msg_association_wizard_category_already_created"
                                   , new Object[] {categName});
                    }
                }
            }

            // The new category lives only in the pane's category field and in the combo until OK
            // saves elements for it.
            AssociationManagerPane.this.category = new Category();
            AssociationManagerPane.this.category.setName(categName);
            AssociationManagerPane.this.category.setValueType(categType);
            AssociationManagerPane.this.category.setIsApplianceCategory(
                isApplianceCategory);
            AssociationManagerPane.this.category.setIsNodeCategory(
                      isNodeCategory);
            // The id is one above the highest stored id and is computed before the new category
            // joins the list; stored ids 0, 1 and 4 give 5.
            Integer newPKID = getUniqueCategoryPk(categories);
            CategoryPK pk = new CategoryPK(newPKID);
            AssociationManagerPane.this.category.setPrimaryKey(pk);
            // The combo is rebuilt from the freshly loaded list plus the new category. The stored
            // categories are therefore shown through new, localized objects, and an earlier
            // unsaved category that is not in that list is no longer listed.
            categories.add(AssociationManagerPane.this.category);
            sortCategories(categories);
            AssociationManagerPane.this.cmbCategoryName
                    .setSelectedItem(AssociationManagerPane.this.category);
            AssociationManagerPane.this.pnlElements.getElementsTableModel().fireTableDataChanged();
            AssociationManagerPane.this.pnlElements.cancelSorting();
            // Recorded so the delete action can tell that this category was never stored.
            newNotSavedCategoryName = categName;

            return null;
        }

    }

    /**
     * Renames the selected category and changes its applicability, rewriting the rules of groups
     * that name it. execute returns the editCategory result as a Boolean, or null when nothing was
     * selected or the dialog was cancelled.
     */
    private class EditCategoryHeavyAction extends CCProgressAction {

        private static final long serialVersionUID = 0L;

        private Category selectedCategory;
        private EditCategoryDialog editDialog;

        /**
         * Default constructor.
         *
         */
        public EditCategoryHeavyAction() {
            super(AssociationManagerPane.this.ctx,
                    AssociationManagerPane.this.resource
                            .getString("btn_edit_category"));
        }

        /*
         * (non-Javadoc)
         *
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#getStatusMessage()
         */
        protected String getStatusMessage() {
            return AssociationManagerPane.this.resource
                    .getString("stm_edit_category");
        }

        /*
         * (non-Javadoc)
         *
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#execute()
         */
        protected Object execute() {
            this.selectedCategory = (Category) AssociationManagerPane.this.cmbCategoryName
                    .getSelectedItem();
            if (this.selectedCategory == null) {
                return null;
            }
            this.editDialog = new EditCategoryDialog(
                AssociationManagerPane.this.ctx,
                AssociationManagerPane.this.ctx.getOptionComponent(),
                this.selectedCategory);
            this.editDialog.show();
            if (!this.editDialog.isOk()) {
                return null;
            }

            // Collects the group objects whose rules were rewritten to the new name; it is passed
            // to editCategory together with the updated category.
            Collection groupPKs = new ArrayList();
            String categName = this.editDialog.getCategoryName();
            // The dialog name is compared with the stored form of the current name, so only a real
            // rename walks the rules. With show false, verifyRuleCategory opens no dialog and
            // returns true. Here it serves to rename the category inside matching rules and to
            // fill groupPKs.
            if (!categName.equals(localizedMessages.getNonLocalizedMessageByLocalized(this.selectedCategory.getName()))) {
                if (!verifyRuleCategory(localizedMessages.getNonLocalizedMessageByLocalized(this.selectedCategory.getName()), categName, groupPKs,
                                        "msg_category_name_edit_rule", false) ) {
                    return null;
                }
            }

            String strApplicableFor = this.editDialog.getApplicableFor();
            Boolean isApplianceCategory = Boolean.TRUE;
            Boolean isNodeCategory = Boolean.TRUE;
            if (strApplicableFor.equals(AssociationManagerPane.this.resource
                                        .getString("cmb_applicable_for_device"))) {
              isApplianceCategory = Boolean.TRUE;
              isNodeCategory = Boolean.FALSE;
            } else if (strApplicableFor.equals(AssociationManagerPane.this.resource
                                               .getString("cmb_applicable_for_node"))) {
              isApplianceCategory = Boolean.FALSE;
              isNodeCategory = Boolean.TRUE;
            }

            // The update is sent on a copy; the combo's object is changed only after editCategory
            // succeeds, so a failed edit leaves the displayed category as it was.
            Category newCateg = new Category();
            newCateg.copyValuesFrom(this.selectedCategory,
                                    this.selectedCategory.getCopyNullValues());
            newCateg.setName(categName);
            newCateg.setIsApplianceCategory(isApplianceCategory);
            newCateg.setIsNodeCategory(isNodeCategory);

            boolean succ = AssociationManagerPane.this.ctx.getAccess()
                    .getCategoryAccess()
                    .editCategory(newCateg, groupPKs);
            if (succ) {
                // The log entry pairs the name as it was displayed with the new name.
                AssociationManagerPane.this.ctx.getLog().logExec(
                        "logx_update_category",
                        new Object[] {
                        this.selectedCategory.getName(),
                        categName });
                this.selectedCategory.setName(categName);
                this.selectedCategory.setIsApplianceCategory(isApplianceCategory);
                this.selectedCategory.setIsNodeCategory(isNodeCategory);
                AssociationManagerPane.this.cmbCategoryName.repaint();
                // Refreshes the applicable-for text from the updated flags, testing both, then
                // device, then node, as actionPerformed does.
                if (this.selectedCategory.getIsApplianceCategory() != null &&
                    this.selectedCategory.getIsApplianceCategory() == true &&
                    this.selectedCategory.getIsNodeCategory() != null &&
                    this.selectedCategory.getIsNodeCategory() == true) {
                  AssociationManagerPane.this.tfApplicableFor.setText(AssociationManagerPane.this.resource.
                                               getString("cmb_applicable_for_both") );
                } else if (this.selectedCategory.getIsApplianceCategory() != null &&
                    this.selectedCategory.getIsApplianceCategory() == true) {
                  AssociationManagerPane.this.tfApplicableFor.setText(AssociationManagerPane.this.resource
                          .getString("cmb_applicable_for_device"));
                } else if (this.selectedCategory.getIsNodeCategory() != null &&
                    this.selectedCategory.getIsNodeCategory() == true) {
                  AssociationManagerPane.this.tfApplicableFor.setText(AssociationManagerPane.this.resource
                          .getString("cmb_applicable_for_node"));
                }
            }

            // Rebuilds the combo from the categories it currently lists, which runs every
            // name in it through localization again, and keeps the selection.
            List currentCategories = new ArrayList();
            for (int i = 0; i < AssociationManagerPane.this.cmbCategoryName.getItemCount(); i++) {
                currentCategories.add(AssociationManagerPane.this.cmbCategoryName.getItemAt(i));
            }
            sortCategories(currentCategories);
            // Reselecting the edited object keeps it current after sortCategories cleared the
            // combo. The rebuild and reselection happen whether or not the edit succeeded.
            AssociationManagerPane.this.cmbCategoryName.setSelectedItem(this.selectedCategory);

            return new Boolean(succ);
        }
    }

    /**
     * Deletes the selected category after confirmation. execute returns the database result as a
     * Boolean, or null when nothing was selected, the user declined, or the category had never
     * been stored.
     */
    private class DeleteCategoryHeavyAction extends CCProgressAction {

        private static final long serialVersionUID = 0L;

        private Category selectedCategory;
        private int confirmationOption;

        /**
         * Default constructor.
         *
         */
        public DeleteCategoryHeavyAction() {
            super(AssociationManagerPane.this.ctx,
                    AssociationManagerPane.this.resource
                            .getString("btn_delete_category"));
        }

        /*
         * (non-Javadoc)
         *
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#getStatusMessage()
         */
        protected String getStatusMessage() {
            return AssociationManagerPane.this.resource
                    .getString("stm_delete_category");
        }

        /*
         * (non-Javadoc)
         *
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#execute()
         */
        protected Object execute() {
            this.selectedCategory = (Category) AssociationManagerPane.this.cmbCategoryName
                    .getSelectedItem();
            if (this.selectedCategory == null) {
                return null;
            }
            this.confirmationOption = -1;
            // An element list that is empty, or holds a single entry whose text is empty, counts
            // as empty and gets a short confirmation naming the category. Any other list is shown
            // value by value through getUserSelectedOption.
            if ((AssociationManagerPane.this.pnlElements.getListElements().size() == 0) ||
            		((AssociationManagerPane.this.pnlElements.getListElements().size() == 1)
            				&& AssociationManagerPane.this.pnlElements.getListElements().get(0).toString().equals(""))) {
                this.confirmationOption = JOptionPane
                        .showConfirmDialog(
                            AssociationManagerPane.this.ctx.getOptionComponent(),
                                AssociationManagerPane.this.resource
                                        .getString("msg_delete_category_cont_empty")
                                        + this.selectedCategory.getName(),
                                AssociationManagerPane.this.resource
                                        .getString("msg_delete_category"),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE);
            }
            else {
                this.confirmationOption = getUserSelectedOption();
            }
            if (this.selectedCategory == null) {
                return null;
            }
            // Closing either dialog yields a value other than YES_OPTION, so nothing is deleted in
            // that case.
            if (this.confirmationOption == JOptionPane.YES_OPTION) {
            	// The combo's object is switched to its stored name because the rules and the
            	// unsaved-name check use stored names. The localized name is put back only when
            	// the user declines at the rule warning.
            	String strDBCategoryName = localizedMessages.getNonLocalizedMessageByLocalized(this.selectedCategory.getName());
            	this.selectedCategory.setName(strDBCategoryName);
                // With a null new name the walk only collects the names of groups whose rules use
                // the category, so the null groupForUpdate is never touched. With show true, the
                // user is asked OK/Cancel when any group matched.
                if (!verifyRuleCategory(this.selectedCategory.getName(), null, null,
                              "msg_category_name_delete_rule", true)) {
                            this.selectedCategory.setName(localizedMessages.getLocalizedMessageByNonLocalized(this.selectedCategory.getName()));
                            return null;
                }
                // A category added in this session and never stored is only removed from the
                // combo, with no database call and no log entry.
                if (newNotSavedCategoryName != null &&
                    newNotSavedCategoryName.equals(this.selectedCategory.getName())) {
                    AssociationManagerPane.this.cmbCategoryName.removeItem(this.selectedCategory);
                    AssociationManagerPane.this.pnlElements.cancelSorting();
                    return null;
                }
                // Deletion goes by primary key. On success the removal is logged under the
                // localized name and the entry leaves the combo; the Boolean is returned either
                // way.
                boolean succ = AssociationManagerPane.this.ctx.getAccess().
                               getCategoryAccess()
                        .deleteCategory( (CategoryPK) this.selectedCategory
                                .getPrimaryKey());
                if (succ) {
                    AssociationManagerPane.this.ctx.getLog().logExec(
                            "logx_delete_category",
                            new Object[] {
                            localizedMessages.getLocalizedMessageByNonLocalized(this.selectedCategory.getName())});
                    AssociationManagerPane.this.cmbCategoryName
                            .removeItem(this.selectedCategory);
                    AssociationManagerPane.this.pnlElements.cancelSorting();
                }
                return new Boolean(succ);
            }
            return null;
        }

        private int getUserSelectedOption() {

            // Only stored CategoryElement entries are listed, each on a new line; values typed but
            // not yet saved are Strings and are left out.
            StringBuffer sb = new StringBuffer();
            for (Object element : AssociationManagerPane.this.pnlElements.getListElements()) {
                if (element instanceof CategoryElement) {
                    sb.append('\n');
                    sb.append(((CategoryElement)element).getCategoryValue());
                }
            }

            // message
            JTextArea textArea = new JTextArea();
            // The message gets the category name and that list. A read-only, transparent text area
            // inside a 500 by 150 scroll pane lets a long list scroll instead of growing the
            // dialog, and caret position 0 starts the view at the top.
            String message = AssociationManagerPane.this.resource.getMessage(
                    "msg_delete_category_cont_full",
                    new String[] { this.selectedCategory.getName(), sb.toString() });
            textArea.setText(message);
            textArea.setFont(AssociationManagerPane.this.ctx.getDefaultFont());
            textArea.setEditable(false);
            textArea.setOpaque(false);
            textArea.setCaretPosition(0);
            JScrollPane scrollPane = new JScrollPane(textArea);
            // The text area's border moves to the scroll pane, so a single border frames the
            // scrolled text.
            scrollPane.setBorder(textArea.getBorder());
            textArea.setBorder(null);
            scrollPane.setPreferredSize(new Dimension(500,150));

            int confirmationOption = JOptionPane
                    .showConfirmDialog(
                        AssociationManagerPane.this.ctx.getOptionComponent(),
                        scrollPane,
                            AssociationManagerPane.this.resource
                                    .getString("msg_delete_category"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE);

            return confirmationOption;
        }
    }



    /**
     * Saves all pending element changes for the selected category in three steps and, through
     * validate, sets the state of the edit and delete buttons. execute returns null when nothing
     * is selected, and a message string for duplicates or an empty list. Otherwise it returns
     * Boolean true only when every database call succeeded.
     */
    private class AddElementHeavyAction extends CCProgressAction implements Validator {
        private static final long serialVersionUID = 0L;


        private Category categ;
        private String errorMsg;
        private boolean displayMessage;

        /**
         * Default constructor.
         *
         */
        public AddElementHeavyAction() {
            super(AssociationManagerPane.this.ctx,
                    AssociationManagerPane.this.resource
                            .getString("btn_ok"));
        }

        /*
         * (non-Javadoc)
         *
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#getStatusMessage()
         */
        protected String getStatusMessage() {
            return AssociationManagerPane.this.resource
                    .getString("stm_add_element");
        }

        /*
         * (non-Javadoc)
         *
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#execute()
         */
        protected Object execute() {

            this.categ = (Category) AssociationManagerPane.this.cmbCategoryName
                    .getSelectedItem();
            this.errorMsg = null;
            if (this.categ == null) {
                return null;
            }
            
            // newCategory is a copy carrying the stored name and the same key, so the database
            // sees the stored name while the combo's object keeps its localized one.
            String strDBCategoryName = localizedMessages.getNonLocalizedMessageByLocalized(this.categ.getName());
            Category newCategory = new Category();
            newCategory.setName(strDBCategoryName);
            newCategory.setValueType(this.categ.getValueType());
            newCategory.setIsApplianceCategory(this.categ.getIsApplianceCategory());
            newCategory.setIsNodeCategory(this.categ.getIsNodeCategory());
            newCategory.setCopyNullValues(this.categ.getCopyNullValues());
            newCategory.setPrimaryKey(this.categ.getPrimaryKey());
            
            // An open cell editor is stopped first so that a value still being typed reaches the
            // list before the list is read.
            TableCellEditor tblCellEditor = pnlElements.getElementsTable().getCellEditor();
            if (tblCellEditor != null) {
                tblCellEditor.stopCellEditing();
            }

            boolean globalSuccess = true;
            List lstElements = pnlElements.getListElements();
            
            // A duplicate stops the whole save before any database call, and its value is
            // XML-escaped for the message.
            String duplicateElement = hasDuplicateElements(lstElements);
            if (duplicateElement != null) {
                return AssociationManagerPane.this.resource.getMessage(
                    "msg_association_wizard_element_doublication",
                    new Object[] {XMLUtil.escapeData(duplicateElement)});
            }

            List<Element> elementsToAdd = new ArrayList<Element>();

            // String entries are values typed in the table and not yet stored; blank ones are
            // dropped. For an Integer category each value goes through checkElementValue, so 007
            // is stored as 7.
            Iterator it = pnlElements.getListElements().iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if ((obj instanceof String) && (!"".equals(((String)obj).trim()))) {
                    String value = checkElementValue(obj+"", this.categ.getValueType());
                    Element element = new Element();
                    element.setValue(value);
                    elementsToAdd.add(element);
                }
            }

            // With nothing new to add, an entirely empty list gets the no-element message. A list
            // holding only stored elements or blank strings goes on to the deletion and edit
            // steps.
            if (elementsToAdd.size() == 0) {
                if (pnlElements.getListElements().isEmpty() ) {
                    return AssociationManagerPane.this.resource.
                            getString("msg_association_no_element");
                }
            }
            else if (elementsToAdd.size() > 0) {
                boolean succ = false;
                // A category not found by its stored name is one created by the add action. It is
                // inserted now and read back, so newCategory becomes the object findCategoryByName
                // returns, and newNotSavedCategoryName is cleared. A category that exists is read
                // back as well, to get its stored key.
                if (AssociationManagerPane.this.ctx.getAccess().
                         getCategoryAccess().findCategoryByName(newCategory.getName()) == null) {
                    succ = AssociationManagerPane.this.ctx.getAccess().
                                                          getCategoryAccess()
                                    .addCategory(newCategory);
                    if (succ) {
                        newCategory = AssociationManagerPane.this.ctx.getAccess().getCategoryAccess().findCategoryByName(newCategory.getName());
                        AssociationManagerPane.this.ctx.getLog().
                        logExec("logx_add_category",
                                                             new Object[] {
                                                             newCategory.getName()});
                        newNotSavedCategoryName = null;
                    }
                    else {
                        globalSuccess = false;
                    }
                }
                else {
                    newCategory = AssociationManagerPane.this.ctx.getAccess().getCategoryAccess().findCategoryByName(newCategory.getName());
                }

                // Every new element is tied to that key, and all of them go out in one addElements
                // call; each value is logged only when that call succeeds.
                for (Element element : elementsToAdd) {
                    element.setCategoryId( (CategoryPK) newCategory.getPrimaryKey());
                }

                boolean success = AssociationManagerPane.this.ctx.getAccess()
                             .getCategoryAccess()
                             .addElements(elementsToAdd);

                if (success) {
                    for (Element element : elementsToAdd) {
                        AssociationManagerPane.this.ctx.getLog().logExec(
                                          "logx_add_element",
                                          new Object[] { element.getValue()});

                    }
                }
                else {
                    globalSuccess = false;
                }
            }

            // Second step, perform the element deletions that have been deferred
            // until after any category additions.
            Iterator it1 = pnlElements.getListDeletedElements().iterator();
            while(it1.hasNext()) {
                Object obj = it1.next();
                // Only CategoryElement entries, which carry database ids, are deleted. A failure
                // clears globalSuccess, but the loop carries on with the rest.
                if (obj instanceof CategoryElement) {

                    CategoryElement selectedElement = (CategoryElement)obj;

                    boolean success = AssociationManagerPane.this.ctx.getAccess().getCategoryAccess()
                            .deleteElement(
                                     new ElementPK(selectedElement
                                             .getCategoryElementId()));
                    if (success) {
                        AssociationManagerPane.this.ctx.getLog()
                                .logExec(
                                        "logx_delete_element",
                                        new Object[] {
                                               selectedElement
                                                       .getCategoryValue()});

                    }
                    else {
                        globalSuccess = false;
                    }
                }
            }

            // Third, perform any changed elements and apply them to the category.
            //        save changes for category elements.
            Iterator it2 = pnlElements.getMapChangedElements().keySet().iterator();
            while(it2.hasNext()) {
                // The keys of the changed-elements map are element ids and its values the old
                // text. For each key the element list is scanned for the CategoryElement with that
                // id, so the work grows with the number of changes times the number of listed
                // elements.
                Integer categoryElementId = (Integer) it2.next();

                Iterator elementsIterator = pnlElements.getListElements().iterator();
                while(elementsIterator.hasNext()) {
                    Object obj = elementsIterator.next();

                    if (obj instanceof CategoryElement) {

                        CategoryElement selectedElement = (CategoryElement)obj;
                        if (selectedElement.getCategoryElementId() == categoryElementId.intValue()) {
                            // The edit combines the element's key, the key of the combo's category
                            // and the value normalised by checkElementValue; the log entry shows
                            // the old and new text.
                            String oldValue = pnlElements.getMapChangedElements().get(selectedElement.getCategoryElementId()) + "";
                            String value = checkElementValue(selectedElement.getCategoryValue() ,
                                                                 this.categ.getValueType());
                            List<Element> tempList = new ArrayList<Element>();
                            Element tempElement = new Element();
                            tempElement.setPrimaryKey(new ElementPK(selectedElement.getCategoryElementId()));
                            tempElement.setCategoryId((CategoryPK)this.categ.getPrimaryKey());
                            tempElement.setValue(value);

                            boolean success = AssociationManagerPane.this.ctx.getAccess().getCategoryAccess().editElement(tempElement);

                            if (success) {
                                AssociationManagerPane.this.ctx.getLog().logExec(
                                                          "logx_update_element",
                                                          new Object[] {
                                                                 oldValue,
                                                                 selectedElement.getCategoryValue()});
                            }
                            else {
                                globalSuccess = false;
                            }

                        }
                    }
                }
            }


            // Only a fully successful save swaps the combo entry for newCategory renamed to the
            // displayed name, reselects it, and clears the deleted list and change map; after any
            // failure those pending deletions and edits stay in place. The new entry is appended
            // at the end of the combo rather than sorted in.
            if (globalSuccess) {
            	String strLocalizedDBCategoryName = this.categ.getName();
                AssociationManagerPane.this.cmbCategoryName.removeItem(AssociationManagerPane.this.cmbCategoryName.getSelectedItem());
                newCategory.setName(strLocalizedDBCategoryName);
                AssociationManagerPane.this.cmbCategoryName.addItem(newCategory);
                AssociationManagerPane.this.cmbCategoryName.setSelectedItem(newCategory);
                AssociationManagerPane.this.pnlElements.getElementsTableModel().fireTableDataChanged();
                AssociationManagerPane.this.pnlElements.getListDeletedElements().clear();
                AssociationManagerPane.this.pnlElements.getMapChangedElements().clear();
            }

            return new Boolean(globalSuccess);
        }

        /**
         * True only when the latest validate call returned one of its messages.
         */
        public boolean shouldDisplayMessage() {
            return this.displayMessage;
        }

        public boolean isHaveElement() {

            // Counts non-String entries through size: each String lowers it, and a non-blank
            // String returns true at once. So a list of an empty and a blank string gives false,
            // while a list with any stored CategoryElement, or with an empty string and a, gives
            // true.
            List<String> elements = new ArrayList();

            int size = pnlElements.getListElements().size();

            Iterator it = pnlElements.getListElements().iterator();
            while(it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof String) {
                    size--;
                    if (!"".equals(((String)obj).trim())) {
                        return true;
                    }
                }
            }

            if (size>0)
                return true;

            return false;
        }

        /**
         * Sets the state of the edit and delete buttons and returns the message to show. The
         * system categories "KVM Switch" and "Blade Chassis", matched by stored (non-localized) name,
         * never allow a rename. They reject OK while they have elements, and can be deleted only
         * when they have none. Returns null only when the state controller reports that a save is
         * required, and an empty string otherwise.
         */
        public String validate() {

                // displayMessage is reset on every call, so it reflects only this call's outcome.
                this.displayMessage = false;
                // checking for kvm switch category
                // check for kvm switch being special
                // no elements can be added, deleted from KVM switch category.

                if ((AssociationManagerPane.this.cmbCategoryName.getSelectedItem() != null) &&
                   "KVM Switch".equals(localizedMessages.getNonLocalizedMessageByLocalized(((Category)AssociationManagerPane.this.cmbCategoryName.getSelectedItem()).getName()))) {
                        if (this.isHaveElement()) {
                            this.displayMessage = true;
                            AssociationManagerPane.this.btnEditCategory.setEnabled(false);
                            AssociationManagerPane.this.btnDelCategory.setEnabled(false);
                            return AssociationManagerPane.this.resource.getString("msg_association_kvm_switch_system_category");
                        }
                        else {
                            AssociationManagerPane.this.btnDelCategory.setEnabled(true);
                            AssociationManagerPane.this.btnEditCategory.setEnabled(false);
                        }
                    }
                else if ((AssociationManagerPane.this.cmbCategoryName.getSelectedItem() != null) &&
                        "Blade Chassis".equals(localizedMessages.getNonLocalizedMessageByLocalized(((Category)AssociationManagerPane.this.cmbCategoryName.getSelectedItem()).getName()))) {
                     if (this.isHaveElement()) {
                         this.displayMessage = true;
                         AssociationManagerPane.this.btnEditCategory.setEnabled(false);
                         AssociationManagerPane.this.btnDelCategory.setEnabled(false);
                         return AssociationManagerPane.this.resource.getString("msg_association_blade_chassis_system_category");
                     }
                     else {
                         AssociationManagerPane.this.btnDelCategory.setEnabled(true);
                         AssociationManagerPane.this.btnEditCategory.setEnabled(false);
                     }
                 }
                else {
                    // Any other category enables both buttons again, which undoes what selecting a
                    // system category disabled.
                    AssociationManagerPane.this.btnEditCategory.setEnabled(true);
                    AssociationManagerPane.this.btnDelCategory.setEnabled(true);
                }

                // A selection that was not in the categories loaded when the pane opened, such as
                // one added in this session, must have at least one element before OK.
                if(!isHaveElement() && !AssociationManagerPane.this.categories.contains(AssociationManagerPane.this.cmbCategoryName.getSelectedItem()) ) {
                   this.displayMessage = true;
                    return AssociationManagerPane.this.resource.getString("msg_association_wizard_at_least_one_element_required");

                }
                if (AssociationManagerPane.this.stateController.isSaveRequired() ) {
                    return null;
                }

            return "";
        }

    }

    public static String checkElementValue(String value, String valueType) {
        // Only the Integer type is checked: the text is parsed and written back, so 007 becomes 7
        // and -0 becomes 0, while 12a or 3000000000 give null. Any other type returns the text
        // unchanged. valueType must not be null.
        if (valueType.equals("Integer")) {
            try {
                value = new String(new Integer(Integer.parseInt(value)).toString());
            }
            catch (NumberFormatException exc) {
                return null;
            }
        }
        return value;
    }

    /**
     * Checks if there are rules related to this <code>categoryName</code>.
     * @param categoryName name of the category.
     * @param show boolean flag to display dialog.
     * @return <code>false</code> if the user declined the confirmation, otherwise <code>true</code>.
     */
    private boolean verifyRuleCategory(String categoryName, String newName, Collection groupForUpdate, String errorMessage, boolean show) {

        // Each group is reloaded by key before its rule is read, and the reloaded group is stored
        // in appGroup or nodeGroup, because the rule walker records matches against those fields.
        // A reload that returns null is skipped.
        ArrayList appGroupsCategroy = new ArrayList();
        ArrayList nodeGroupsCategroy = new ArrayList();

        // check in appliance groups.
        Collection appGroups = this.access.getApplianceGroupAccess().getAllApplianceGroups();
        Iterator iter = appGroups.iterator();

        while (iter.hasNext()) {
            ApplianceGroupPK applianceGroupPK = (ApplianceGroupPK)((ApplianceGroup)iter.next()).getPrimaryKey();
            this.appGroup = this.access.getApplianceGroupAccess().getApplianceGroup(applianceGroupPK);

            if (this.appGroup != null) {
                Rule rule = this.appGroup.getRule();
                verifyRuleCategory(rule, appGroupsCategroy, categoryName, newName, groupForUpdate);
            }
        }

        // check in node groups.
        Collection nodeGroups = this.access.getNodeGroupAccess().getAllNodeGroups();
        Iterator iter1 = nodeGroups.iterator();

        while (iter1.hasNext()) {
            NodeGroupPK nodeGroupPK = (NodeGroupPK)((NodeGroup)iter1.next()).getPrimaryKey();
            this.nodeGroup = this.access.getNodeGroupAccess().getNodeGroup(nodeGroupPK);

            if (this.nodeGroup != null) {
                Rule rule = this.nodeGroup.getRule();
                verifyRuleCategory(rule, nodeGroupsCategroy, categoryName, newName, groupForUpdate);
            }
        }

        // The dialog is considered only when show is true and at least one group of either kind
        // exists, and is shown only when some group matched. Names are joined as the prefix plus
        // each name with ', ' after it, then the last two characters are cut: groups A and B give
        // the prefix followed by A, B. When both kinds matched, the msg_and text joins the two
        // parts.
        if ( show && ( (!appGroups.isEmpty()) || (!nodeGroups.isEmpty()) )) {

            StringBuffer participatedGroups = new StringBuffer();

            //Append names of appliance groups
            if (!appGroupsCategroy.isEmpty()) {
                Object[] names = appGroupsCategroy.toArray();
                participatedGroups.append(this.resource.getString("msg_appliance_groups"));
                for(int i=0;i<names.length;i++) {
                    participatedGroups.append(names[i]);
                    if (i<names.length) {
                        participatedGroups.append(", ");
                    }
                }
                participatedGroups = participatedGroups.delete(participatedGroups.length()-2, participatedGroups.length());
            }
            if ((!appGroupsCategroy.isEmpty()) && (!nodeGroupsCategroy.isEmpty())) {
                participatedGroups.append(" "+this.resource.getString("msg_and") + " ");
            }

            //Append names of node groups
            if (!nodeGroupsCategroy.isEmpty()) {
                Object[] names = nodeGroupsCategroy.toArray();
                participatedGroups.append(this.resource.getString("msg_node_groups"));
                for(int i=0;i<names.length;i++) {
                    participatedGroups.append(names[i]);
                    if (i<names.length) {
                        participatedGroups.append(", ");
                    }
                }
                participatedGroups = participatedGroups.delete(participatedGroups.length()-2, participatedGroups.length());
            }

            if (participatedGroups.length()>0) {
                // The message is built from the checked name and the group list. Any answer but
                // OK, including closing the dialog, returns false so that the caller stops.
                int answer = JOptionPane.showConfirmDialog(AssociationManagerPane.this.ctx.getOptionComponent(),
                                                           this.resource.getMessage(errorMessage,
                                                           new String[] { categoryName, participatedGroups.toString() }),
                                                       this.resource.getString("msg_delete_category"),
                                                       JOptionPane.OK_CANCEL_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE);

                if (answer != JOptionPane.OK_OPTION) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks if there are rules related to this <code>elementValue</code>.
     * @param elementValue value of the element.
     * @param show boolean flag to display dialog.
     * @return <code>false</code> if the user declined the confirmation, otherwise <code>true</code>.
     */
    private boolean verifyRuleCategoryElement(String elementValue, String newValue, Collection groupForUpdate, String errorMessage, boolean show) {

        // Runs the same walk and dialog as verifyRuleCategory, except that rule leaves are matched
        // on their value instead of their category name.
        ArrayList appGroupsCategroy = new ArrayList();
        ArrayList nodeGroupsCategroy = new ArrayList();

        // check in appliance groups.
        Collection appGroups = this.access.getApplianceGroupAccess().getAllApplianceGroups();
        Iterator iter = appGroups.iterator();

        while (iter.hasNext()) {
            this.appGroup = this.access.getApplianceGroupAccess()
                          .getApplianceGroup((ApplianceGroupPK)((ApplianceGroup)iter.next()).getPrimaryKey());
            Rule rule = this.appGroup.getRule();

            verifyRuleCategoryElement(rule, appGroupsCategroy, elementValue, newValue, groupForUpdate);
        }

        // check in node groups.
        Collection nodeGroups = this.access.getNodeGroupAccess().getAllNodeGroups();
        Iterator iter1 = nodeGroups.iterator();

        while (iter1.hasNext()) {
            this.nodeGroup = this.access.getNodeGroupAccess()
                         .getNodeGroup((NodeGroupPK)((NodeGroup)iter1.next()).getPrimaryKey());
            Rule rule = this.nodeGroup.getRule();

            verifyRuleCategoryElement(rule, nodeGroupsCategroy, elementValue, newValue, groupForUpdate);
        }

        if ( show && ( (!appGroups.isEmpty()) || (!nodeGroups.isEmpty()) )) {

            StringBuffer participatedGroups = new StringBuffer();

            //Append names of appliance groups
            if (!appGroupsCategroy.isEmpty()) {
                Object[] names = appGroupsCategroy.toArray();
                participatedGroups.append(this.resource.getString("msg_appliance_groups"));
                for(int i=0;i<names.length;i++) {
                    participatedGroups.append(names[i]);
                    if (i<names.length) {
                        participatedGroups.append(", ");
                    }
                }
                participatedGroups = participatedGroups.delete(participatedGroups.length()-2, participatedGroups.length());
            }
            if ((!appGroupsCategroy.isEmpty()) && (!nodeGroupsCategroy.isEmpty())) {
                participatedGroups.append(" "+this.resource.getString("msg_and") + " ");
            }

            //Append names of node groups
            if (!nodeGroupsCategroy.isEmpty()) {
                Object[] names = nodeGroupsCategroy.toArray();
                participatedGroups.append(this.resource.getString("msg_node_groups"));
                for(int i=0;i<names.length;i++) {
                    participatedGroups.append(names[i]);
                    if (i<names.length) {
                        participatedGroups.append(", ");
                    }
                }
                participatedGroups = participatedGroups.delete(participatedGroups.length()-2, participatedGroups.length());
            }

            if (participatedGroups.length()>0) {
                int answer = JOptionPane.showConfirmDialog(AssociationManagerPane.this.ctx.getOptionComponent(),
                                                           this.resource.getMessage(errorMessage,
                                                           new String[] { elementValue, participatedGroups.toString() }),
                                                       this.resource.getString("msg_delete_category"),
                                                       JOptionPane.OK_CANCEL_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE);

                if (answer != JOptionPane.OK_OPTION) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Verifies category (and realize it in group) which contained for rules.
     * @param rule - current rule (or partial rule in compound rule).
     * @param groupsCategories - collection of group where categories participate.
     * @param categoryName - category name (check).
     */
    private void verifyRuleCategory(Rule rule, Collection groupsCategories, String categoryName, String newName, Collection groupForUpdate) {

        // Leaf rules are AbstractRule subclasses: an ApplianceCategoryRule match is charged to
        // appGroup and a NodeCategoryRule match to nodeGroup, so the caller sets the right field
        // before the walk. A match adds the group's name to groupsCategories. With a newName it
        // also renames the category inside the rule and adds the group object to groupForUpdate.
        // Other leaf types are ignored.
        if (rule instanceof AbstractRule) {
            if (rule instanceof ApplianceCategoryRule) {
                ApplianceCategoryRule categoryRule = (ApplianceCategoryRule)rule;
                if (categoryRule.getName().equals(categoryName)) {
                    groupsCategories.add(this.appGroup.getName());
                    if (newName != null) {
                        categoryRule.updateCategoryName(categoryName,newName);
                        groupForUpdate.add(this.appGroup);
                    }
                }
            }
            if (rule instanceof NodeCategoryRule) {
                NodeCategoryRule categoryRule = (NodeCategoryRule)rule;
                if (categoryRule.getName().equals(categoryName)) {
                    groupsCategories.add(this.nodeGroup.getName());
                    if (newName != null) {
                        categoryRule.updateCategoryName(categoryName,newName);
                        groupForUpdate.add(this.nodeGroup);
                    }
                }
            }
        }
        else {
            // Compound rules are walked depth first, a binary rule's first part before its second
            // and a unary rule's inner rule, skipping null parts. A null rule fits no branch and
            // ends that path.
            if (rule instanceof BinaryCompoundRule) {
                BinaryCompoundRule brule = (BinaryCompoundRule)rule;
                if (brule.getFirstRule() != null) {
                    verifyRuleCategory(brule.getFirstRule(),groupsCategories, categoryName, newName, groupForUpdate);
                }
                if (brule.getSecondRule() != null) {
                    verifyRuleCategory(brule.getSecondRule(),groupsCategories, categoryName, newName, groupForUpdate);
                }
            }
            if (rule instanceof UnaryCompoundRule) {
                UnaryCompoundRule urule = (UnaryCompoundRule)rule;
                if(urule.getRule() != null) {
                    verifyRuleCategory(urule.getRule(),groupsCategories, categoryName, newName, groupForUpdate);
                }
            }
        }
    }

    /**
     * Verifies category element (and realize it in group) which contained for rules.
     * @param rule - current rule (or partial rule in compound rule).
     * @param groupsCategories - collection of group where categories element participate.
     * @param value - category element value (check).
     */
    private void verifyRuleCategoryElement(Rule rule, Collection groupsCategories, String value, String newValue, Collection groupForUpdate) {


        // Same walk as the category walker, but a leaf matches when its value equals value, and a
        // newValue is written into the rule through updateCategoryValue.
        if (rule instanceof AbstractRule) {
            if (rule instanceof ApplianceCategoryRule) {
                ApplianceCategoryRule categoryRule = (ApplianceCategoryRule)rule;

                if (categoryRule.getValue().equals(value)) {
                    groupsCategories.add(this.appGroup.getName());
                    if (newValue != null) {
                        categoryRule.updateCategoryValue(value,newValue);
                        groupForUpdate.add(this.appGroup);
                    }
                }
            }
            if (rule instanceof NodeCategoryRule) {
                NodeCategoryRule categoryRule = (NodeCategoryRule)rule;

                if (categoryRule.getValue().equals(value)) {
                    groupsCategories.add(this.nodeGroup.getName());
                    if (newValue != null) {
                        categoryRule.updateCategoryValue(value,newValue);
                        groupForUpdate.add(this.nodeGroup);
                    }
                }
            }
        }
        else {
            if (rule instanceof BinaryCompoundRule) {
                BinaryCompoundRule brule = (BinaryCompoundRule)rule;
                if (brule.getFirstRule() != null) {
                    verifyRuleCategoryElement(brule.getFirstRule(),groupsCategories, value, newValue, groupForUpdate);
                }
                if (brule.getSecondRule() != null) {
                    verifyRuleCategoryElement(brule.getSecondRule(),groupsCategories, value, newValue, groupForUpdate);
                }
            }
            if (rule instanceof UnaryCompoundRule) {
                UnaryCompoundRule urule = (UnaryCompoundRule)rule;
                if(urule.getRule() != null) {
                    verifyRuleCategoryElement(urule.getRule(),groupsCategories, value, newValue, groupForUpdate);
                }
            }
        }
    }

    /**
     * Checks if list has 2 or more identical elements.
     * @param lstElements List of elements.
     * @return null or String containing duplicated element.
     */
    public static String hasDuplicateElements(List lstElements) {

        // Compares every pair once, with i below j, and returns the value of the first matching
        // pair found. A stored a, a typed b and a typed a return a at i 0, j 2. A pair of two
        // typed Strings leaves both values null and is skipped, as is any item of another type.
        // Matching is exact, so case, spaces, and 7 against 07 all differ. An empty list returns
        // null.
        int numElements = lstElements.size();
        for (int i = 0; i < numElements; i++) {
            Object element1 = lstElements.get(i);
            for (int j = i+1; j < numElements; j++) {
                Object element2 = lstElements.get(j);

                String value1 = null;
                String value2 = null;

                if (element1 instanceof CategoryElement && element2 instanceof CategoryElement) {
                    value1 = ((CategoryElement)element1).getCategoryValue();
                    value2 = ((CategoryElement)element2).getCategoryValue();
                }
                else if (element1 instanceof CategoryElement && element2 instanceof String) {
                    value1 = ((CategoryElement)element1).getCategoryValue();
                    value2 = ((String)element2);
                }
                else if (element1 instanceof String && element2 instanceof CategoryElement) {
                    value1 = ((String)element1);
                    value2 = ((CategoryElement)element2).getCategoryValue();
                }

                if (value1 == null || value2==null)
                    continue;

                if (value1.equals(value2))
                    return value1;
            }
        }

        return null;
    }

    /**
     * Checks text typed into the add-element dialog; the string it is built with is passed to
     * checkElementValue as the value type.
     */
    private class AddElementValidator implements InputDialogValidator {

        private String category;

        public AddElementValidator(String category) {
            this.category = category;
        }

        public boolean shouldDisplayMessage() {
            return true;
        }

        public String getInvitationMessage() {
            return AssociationManagerPane.this.resource
                    .getString("hdr_add_element_invitation");
        }

        public String validate(String text) {

            // Empty or blank text is rejected first, then text that fails the length check against
            // 32.
            if (text.length() == 0 || text.trim().length() == 0) {
                return AssociationManagerPane.this.resource.getString("hdr_add_element_name_miss");
            }
            else if (!ValidationUtils.isLengthLesserThan(text, 32)) {
                return AssociationManagerPane.this.resource.getString("hdr_add_element_name_long");
            }
            String value = checkElementValue(text, this.category);
            // A null result means the text did not parse as an Integer. If validateNumber still
            // accepts it, it is reported as out of range with the bounds -2147483648 and
            // 2147483647; otherwise it is reported as an invalid value.
            if (value == null) {
                if (ValidationUtils.validateNumber(text)) {
                    return AssociationManagerPane.this.resource.getMessage("hdr_add_element_value_too_big_integer",
                    new Object[] { new Integer(Integer.MIN_VALUE), new Integer(Integer.MAX_VALUE) });
                }
                else {
                    return AssociationManagerPane.this.resource.getString("hdr_add_element_value");
                }
            }
            else if (value.equals("0") && text.charAt(0) == '-') {
                // Text that parses to 0 but starts with a minus sign, such as -0 or -00, is
                // refused too; null means the text is accepted.
                return AssociationManagerPane.this.resource.getString("hdr_add_element_value");
            }
            return null;
        }
    }

    /**
     * Applies the same checks as AddElementValidator with the edit dialog's messages. Here the
     * out-of-range message carries no bounds, and the minus-zero case reuses the add dialog's
     * message key.
     */
    private class EditElementValidator implements InputDialogValidator {

        private String category;

        public EditElementValidator(String category) {
            this.category = category;
        }

        public String getInvitationMessage() {
            return AssociationManagerPane.this.resource
                    .getString("hdr_edit_element_invitation");
        }

        public boolean shouldDisplayMessage() {
            return true;
        }

        public String validate(String text) {
            // checkEmptyString decides what counts as empty here, in place of the length and trim
            // tests used by the add validator.
            if (ValidationUtils.checkEmptyString(text)) {
                return AssociationManagerPane.this.resource
                        .getString("hdr_edit_element_name_miss");
            }

            if (!ValidationUtils.isLengthLesserThan(text, 32)) {
                return AssociationManagerPane.this.resource
                        .getString("hdr_edit_element_name_long");
            }
            String value = checkElementValue(text, this.category);
            if (value == null) {
                if (ValidationUtils.validateNumber(text)) {
                    return AssociationManagerPane.this.resource
                            .getString("hdr_edit_element_value_too_big_integer");
                }
                else {
                    return AssociationManagerPane.this.resource
                            .getString("hdr_edit_element_value");
                }
            }
            else if (value.equals("0") && text.charAt(0) == '-') {
                return AssociationManagerPane.this.resource
                        .getString("hdr_add_element_value");
            }
            return null;
        }
    }
}
