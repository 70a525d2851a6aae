/*
 * A modal dialog for editing an application's name and, for out-of-band applications, the
 * interface and appliance mappings assigned to it. show() first calls initData, which loads every
 * interface-to-port-and-appliance mapping plus the mappings already stored for the application,
 * and sorts the eligible ones into an available list and a selected list. It then fills the name
 * field and locks controls for default or in-band applications. The Add and Remove buttons move
 * entries between the two sorted lists, and OKAction both validates the input and refuses to drop
 * default mappings. After the dialog hides, the caller reads isOk, getApplicationName and
 * getSelectedMappings.
 */
package com.cydavik.cc.ui.panes.setup.applications;

import com.cydavik.cc.bl.objects.dto.application.ApplicationMapping;
import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.actions.TransferSortedListAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.HidingGroup;
import com.cydavik.cc.ui.utils.comparator.InterfaceToPortAndApplianceMappingComparator;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.renderers.InterfaceToPortAndApplianceMappingListCellRenderer;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for modifying existing or creating a new application
 */
public class EditApplicationDialog
    extends CCDialog
{

    private static final long serialVersionUID = -1638654497602536544L;

    /**
     * Name length cap, used in two places: the text field limits typing to it, and validate
     * accepts at most this many characters through its "lesser than 81" check.
     */
    private static final int APPLICATION_NAME_MAX_SIZE = 80;

    /**
     * The application being edited. The dialog reads its name, default flag, in-band flag and
     * primary key, but never writes to it.
     */
    protected Application application;

    protected JLabel lblApplicationName;

    protected LimitedLengthTextField tfApplicationName;

    protected JList lstAllMappings;

    /**
     * Available mappings, which are eligible but not yet assigned to the application. initData
     * fills this list with the mappings that match no stored application mapping.
     */
    protected SortedListModel lstAllModel;

    protected JList lstSelectedMappings;

    /**
     * Mappings assigned to the application. getSelectedMappings returns its contents, and validate
     * and actionPerformed inspect it.
     */
    protected SortedListModel lstSelectedModel;

    protected JButton btnAdd;

    protected JButton btnRemove;

    protected JButton btnOK;

    protected JButton btnCancel;

    /**
     * Mappings stored for the application before editing. Only initData sets this field, and only
     * for out-of-band applications. For in-band ones it stays unset, and OKAction reads it only
     * when the application is not in band.
     */
    private Collection existingApplicationMappings;

    /**
     * Holds both lists and the Add and Remove buttons, so show can disable all of them in one call
     * for in-band applications.
     */
    private HidingGroup hgMappings;

    /**
     * Result flag. It stays false unless OKAction finishes without finding a removed default
     * mapping.
     */
    private boolean ok;

    /**
     * Kept as a field so the state controller can call its validate method.
     */
    private OKAction okActionObj;

    public EditApplicationDialog(CCContext ctx, String title, Application application) throws HeadlessException {

        super(ctx, title);
        this.application = application;

    }

    /**
     * Lays out the main panel: the name label in row 1, the name field in row 2, the titled
     * mapping panel in row 3 and the OK/Cancel buttons in row 4. The mapping panel holds the
     * available list in column 0, the buttons in column 1 and the selected list in column 2.
     */
    protected void initComponents() {

        setModal(true);
        this.initValidator();

        // Set a few parameters for the dialog
        this.getMainPanel().setLayout(new GridBagLayout());

        lblApplicationName = new JLabel(resource.getString("fld_application_name"));
        lblApplicationName.setFont(lblApplicationName.getFont().deriveFont(Font.BOLD));
        getMainPanel().add(
                lblApplicationName,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        15, 2, 2, 0), 0, 0));

        tfApplicationName = new LimitedLengthTextField(APPLICATION_NAME_MAX_SIZE);
        tfApplicationName.putClientProperty("help_page", "addApplication.html#applicationName");
        tfApplicationName.setColumns(20);
        tfApplicationName.setMinimumSize(tfApplicationName.getPreferredSize());
        tfApplicationName.setPreferredSize(tfApplicationName.getPreferredSize());
        getMainPanel().add(
                tfApplicationName,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(2, 2, 15, 2), 0, 0));

        JPanel pnlInternal = new JPanel();
        pnlInternal.setLayout(new GridBagLayout());
        pnlInternal.setBorder(new TitledBorder(resource.getString("tlt_application_dialog_border")));

        hgMappings = new HidingGroup();

        // All interfaces
        JLabel lblAvailable = new JLabel(resource.getString("tlt_available"));
        lblAvailable.setFont(lblAvailable.getFont().deriveFont(Font.BOLD));
        pnlInternal.add(
                lblAvailable,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 10, 0, 2), 0, 0));
        // Both models are built with the same comparator, so an entry moved between the lists is
        // sorted the same way on either side.
        lstAllModel = new SortedListModel(new InterfaceToPortAndApplianceMappingComparator(1));
        lstAllMappings = new JList();
        lstAllMappings.putClientProperty("help_page", "addApplication.html#allInterfaceAndPortTypes");
        lstAllMappings.setModel(lstAllModel);
        lstAllMappings.setCellRenderer(new InterfaceToPortAndApplianceMappingListCellRenderer());
        lstAllMappings.getSelectionModel().addListSelectionListener(new AllMappingsSelectionListener());
        JScrollPane jspLstAllDevices = new JScrollPane(lstAllMappings);
        jspLstAllDevices.setBorder(lstAllMappings.getBorder());
        lstAllMappings.setBorder(null);
        jspLstAllDevices.setPreferredSize(new Dimension(160, 160));
        // Registered with the hiding group so it is disabled together with the other mapping
        // controls.
        hgMappings.addComponent(lstAllMappings, true);
        pnlInternal.add(
                jspLstAllDevices,
                new GridBagConstraints(0, 1, 1, 5, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 10, 10, 10), 0, 0));

        // Selected interfaces
        JLabel lblSelected = new JLabel(resource.getString("tlt_selected_required"));
        lblSelected.setFont(lblSelected.getFont().deriveFont(Font.BOLD));
        pnlInternal.add(
                lblSelected,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 10, 0, 2), 0, 0));
        lstSelectedModel = new SortedListModel(new InterfaceToPortAndApplianceMappingComparator(1));
        lstSelectedMappings = new JList();
        lstSelectedMappings.putClientProperty("help_page", "addApplication.html#selectedInterfaceAndPortTypes");
        lstSelectedMappings.setModel(lstSelectedModel);
        lstSelectedMappings.setCellRenderer(new InterfaceToPortAndApplianceMappingListCellRenderer());
        lstSelectedMappings.getSelectionModel().addListSelectionListener(new SelectedMappingsSelectionListener());
        JScrollPane jspLstSelectedMappings = new JScrollPane(lstSelectedMappings);
        jspLstSelectedMappings.setBorder(lstSelectedMappings.getBorder());
        lstSelectedMappings.setBorder(null);
        jspLstSelectedMappings.setPreferredSize(new Dimension(160, 160));
        hgMappings.addComponent(lstSelectedMappings, true);
        pnlInternal.add(
                jspLstSelectedMappings,
                new GridBagConstraints(2, 1, 1, 5, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 10, 10, 10), 0, 0));

        // Add/remove buttons
        btnAdd = new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_left2right.png"), lstAllMappings,
                lstSelectedMappings, SwingConstants.CENTER));
        btnAdd.setText(resource.getString("btn_add"));
        btnAdd.setHorizontalTextPosition(SwingConstants.LEFT);
        btnAdd.putClientProperty("help_page", "bulkCopyDevice.html#addButton");
        hgMappings.addComponent(btnAdd, true);
        btnRemove = new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_right2left.png"), lstSelectedMappings,
                lstAllMappings, SwingConstants.CENTER));
        btnRemove.setText(resource.getString("btn_remove"));
        btnRemove.putClientProperty("help_page", "bulkCopyDevice.html#removeButton");
        hgMappings.addComponent(btnRemove, true);
        JPanel pnlInternalButtons = new JPanel(new GridBagLayout());
        pnlInternalButtons.add(
                btnAdd,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
        pnlInternalButtons.add(
                btnRemove,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
        pnlInternal.add(
                pnlInternalButtons,
                new GridBagConstraints(1, 0, 1, 2, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2), 0, 0));

        getMainPanel().add(
                pnlInternal,
                new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(2, 0, 2, 0), 0, 0));

        // Construct and set the OK default button for the dialog
        okActionObj = new OKAction();
        btnOK = new JButton(okActionObj);
        btnOK.putClientProperty("help_page", "addApplication.html#okButton");
        btnOK.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        // The OK state is derived from validation. It returns true when no OK action exists yet or
        // validate returns null, and false for any non-null result. For example, a default
        // application makes validate return "", which is non-null, so this method returns false.
        StateController objOKApplyStateController = new StateController(btnOK, ctx) {

            @Override
            public boolean isSaveRequired() {
                tfApplicationName.getText();
                if (null == okActionObj) {
                    return true;
                } else if (null != okActionObj.validate()) {
                    return false;
                }
                return true;
            }
        };
        btnOK.putClientProperty("OK_APPLY_BUTTON", objOKApplyStateController);

        // Construct the cancel button for the dialog
        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "addApplication.html#cancelButton");

        // Construct and add the button panel
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnOK, btnCancel }, false);
        getMainPanel().add(
                pnlButtons,
                new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(2, 0, 4, 2), 0, 0));

        // Resize
        this.setSize(new Dimension(485, 400));
        centerDialog(this.getWidth(), this.getHeight());

    }

    /**
     * Enables Add only while the available list has a selection, since getSelectedIndex returns -1
     * when nothing is selected.
     */
    private class AllMappingsSelectionListener
        implements ListSelectionListener
    {

        public void valueChanged(ListSelectionEvent lse) {

            boolean enableAdd = lstAllMappings.getSelectedIndex() != -1;
            btnAdd.setEnabled(enableAdd);

        }
    }

    /**
     * Enables Remove only while the selected list has a selection, using the same -1 test.
     */
    private class SelectedMappingsSelectionListener
        implements ListSelectionListener
    {

        public void valueChanged(ListSelectionEvent lse) {

            boolean enableDelete = lstSelectedMappings.getSelectedIndex() != -1;
            btnRemove.setEnabled(enableDelete);

        }
    }

    /**
     * Serves as both the OK button's action and its Validator. validate returns null for
     * acceptable input and a localized message otherwise.
     */
    private class OKAction
        extends AbstractAction
        implements Validator
    {

        public OKAction() {

            super(resource.getString("btn_ok"));

        }

        public boolean shouldDisplayMessage() {
            return true;
        }

        public String validate() {

            // The name is trimmed first, so a name made only of spaces reaches the empty check as
            // an empty string.
            String applicationName = tfApplicationName.getText().trim();

            // Return if the application is default
            if (application.getIsDefault() != null && application.getIsDefault() == true) {
                return "";
            }

            // Check the name, and for an out-of-band application that at least one mapping is selected
            if (ValidationUtils.checkEmptyString(applicationName)) {
                return resource.getString("hdr_edit_application_name_miss");
            } else if (!ValidationUtils.isLengthLesserThan(applicationName, APPLICATION_NAME_MAX_SIZE + 1)) {
                return resource.getString("hdr_edit_application_name_long");
            } else if (!application.getIsInBand() && lstSelectedModel.getSize() == 0) {
                return resource.getString("hdr_edit_application_mapping_not_selected");
            }

            return null;

        }

        /**
         * For out-of-band applications, this scans the stored mappings for one that is flagged
         * default and is no longer in the selected list. It stops at the first one found, shows an
         * error naming it, and closes the dialog with ok false, so none of the edits are returned
         * as accepted. If no such mapping is found, it sets ok to true and hides the dialog.
         */
        public void actionPerformed(ActionEvent e) {

            // If the application is not in band, check if there are any default-mapped interfaces that have been removed
            if (!application.getIsInBand()) {
                Iterator it = existingApplicationMappings.iterator();
                while (it.hasNext()) {
                    ApplicationMapping mapping = (ApplicationMapping) it.next();
                    if (!lstSelectedModel.contains(mapping.getInterfaceToPortAndApplianceMapping()) &&
                            mapping.getIsDefault()) {
                        // The label is the interface short name. When an appliance type is
                        // present, the label is prefixed with the appliance type's name and " : ".
                        String interfacePortType = mapping.getInterfaceToPortAndApplianceMapping().getInterfaceType()
                                .getInterfaceShortName();
                        if (mapping.getInterfaceToPortAndApplianceMapping().getApplianceType() != null) {
                            interfacePortType = mapping.getInterfaceToPortAndApplianceMapping().getApplianceType()
                                    .getName() + " : " + interfacePortType;
                        }
                        JOptionPane.showMessageDialog(
                                ctx.getOptionComponent(),
                                resource.getMessage("msg_cannont_delete_default_application",
                                        new String[] { interfacePortType }),
                                resource.getString("msg_delete_default_application"), JOptionPane.ERROR_MESSAGE);
                        ok = false;
                        setVisible(false);
                        return;
                    }
                }
            }

            ok = true;
            setVisible(false);

        }
    }

    /**
     * Does nothing for in-band applications. Otherwise, for each known mapping it searches the
     * stored application mappings by equals to decide whether it is selected, costing one pass
     * over the stored list per mapping. It then keeps only mappings whose interface class is an
     * OutOfBandInterface subtype, whose appliance type is non-null, and whose appliance class is
     * not DominionSXRDM. Each kept mapping goes to the selected list or the available list.
     */
    private void initData() {

        if (!application.getIsInBand()) {
            Collection mappings = ctx.getAccess().getNodeAccess().getInterfaceToPortAndApplianceMapping();
            existingApplicationMappings = ctx.getAccess().getApplicationAccess()
                    .getApplicationMappingsForApplication((ApplicationPK) application.getPrimaryKey());

            Iterator interfaceToPortTypeIterator = mappings.iterator();
            while (interfaceToPortTypeIterator.hasNext()) {

                // Check mapping existence
                InterfaceToPortAndApplianceMapping mapping =
                        (InterfaceToPortAndApplianceMapping) interfaceToPortTypeIterator.next();
                Iterator existingMappingsIterator = existingApplicationMappings.iterator();
                boolean selected = false;
                while (existingMappingsIterator.hasNext()) {
                    ApplicationMapping existingMapping = (ApplicationMapping) existingMappingsIterator.next();
                    if (existingMapping.getInterfaceToPortAndApplianceMapping().equals(mapping)) {
                        selected = true;
                        break;
                    }
                }

                // We only take into account out-of-band interfaces here
                try {
                    // The interface class is loaded by name so it can be tested against
                    // OutOfBandInterface. A name that cannot be resolved throws
                    // ClassNotFoundException, which is caught, and that mapping is left out of
                    // both lists.
                    Class clazz = Class.forName(mapping.getInterfaceType().getInterfaceClassName());

                    // Require an appliance type, excluding Dominion SX RDM
                    if (OutOfBandInterface.class.isAssignableFrom(clazz) && (mapping.getApplianceType() != null)
                            && !(mapping.getApplianceType().getApplianceClassName()
                                    .equals(DominionSXRDM.class.getName()))) {
                        // A stored mapping that fails the filter lands in neither list, so
                        // getSelectedMappings does not return it.
                        if (selected) {
                            lstSelectedModel.addElement(mapping);
                        } else {
                            lstAllModel.addElement(mapping);
                        }
                    }
                } catch (ClassNotFoundException e) {

                }

            }

        }

    }

    private void populateData() {

        tfApplicationName.setText(application.getName());

    }

    @Override
    public String getTitle() {

        return resource.getString("dlg_edit_application");

    }

    @Override
    public String getInvitationMessage() {

        return resource.getString("hdr_edit_application_invitation");

    }

    /**
     * Runs in this order: load the lists, fill the name field, lock controls as the flags require,
     * and only then display the dialog.
     */
    public void show() {
        initData();
        populateData();

        // If default application, does not allow any modification
        if (application.getIsDefault() != null && application.getIsDefault() == true) {
            tfApplicationName.setEditable(false);
            lstAllMappings.setEnabled(false);
            lstSelectedMappings.setEnabled(false);
            btnAdd.setEnabled(false);
            btnRemove.setEnabled(false);
        }

        // If application is in band, does not allow any mapping modification
        if (application.getIsInBand()) {
            // In-band applications have all mapping controls in the hiding group disabled at once.
            hgMappings.setEnabled(false);
            centerDialog(this.getWidth(), this.getHeight());
        }

        super.show();
    }

    public boolean isOk() {

        return ok;

    }

    /**
     * Returns the trimmed name, the same form that validate checked.
     */
    public String getApplicationName() {

        return tfApplicationName.getText().trim();

    }

    public Collection getSelectedMappings() {

        return lstSelectedModel.getAllElements();

    }

}
