/*
 * Shows a node's department, site, location and two contacts in length-limited text fields, and
 * works in one of two modes chosen by whether nodePane is null. Inside a NodePane it loads and
 * reports the details of nodePane.editedNode; with no NodePane it uses the public node field and
 * also shows two copy checkboxes that start selected. initComponents must run before
 * layoutComponents, which resizes and places the fields it created and creates the checkboxes.
 * execute clears the fields and then refills them through the node access layer, and getDetails
 * packs the current texts into a LocationContactsDetails for saving or comparing.
 */
package com.cydavik.cc.ui.panes.nodes;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * UI class to display the Location &amp; Contacts tab of a node.
 * 
 */
public class NodePaneLocationContactsTab extends NodePaneTab {

    /**
     * Maximum lengths are set in initComponents: 64 for department, site and the two names, 128
     * for location, and 32 for each telephone and cell number.
     */
    private LimitedLengthTextField tfDepartment;
    private LimitedLengthTextField tfSite;
    private LimitedLengthTextField tfLocation;
    private LimitedLengthTextField tfPrimaryName;
    private LimitedLengthTextField tfPrimaryTel;
    private LimitedLengthTextField tfPrimaryCell;
    private LimitedLengthTextField tfSecondName;
    private LimitedLengthTextField tfSecondTel;
    private LimitedLengthTextField tfSecondCell;

    private JLabel lblDepartment;
    private JLabel lblSite;
    private JLabel lblLocation;
    private JLabel lblPrimaryName;
    private JLabel lblPrimaryTel;
    private JLabel lblPrimaryCell;
    private JLabel lblSecondName;
    private JLabel lblSecondTel;
    private JLabel lblSecondCell;
    /**
     * Both checkboxes are created only in layoutComponents when nodePane is null; otherwise they
     * stay null, and the isCopy methods read null as not selected.
     */
    private JCheckBox chkCopyContacts;
    private JCheckBox chkCopyLocation;

    /**
     * Node whose key is used when the nodePane path does not apply; it must be set before execute
     * and getDetails in dialog mode, or execute leaves every field empty and getDetails passes a
     * null key.
     */
    public Node node;

    private static final long serialVersionUID = 1L;

    public NodePaneLocationContactsTab(CCContext ctx, NodePane nodePane) {
        super(ctx, nodePane);
    }

    @Override
    public int getTabTitle() {
        return LOCATION_AND_CONTACTS_TAB;
    }

    @Override
    public void initComponents() {
        // The limits here are the only length rules on input; a longer value in the loaded details
        // is handed to setText like any other.
        tfDepartment = new LimitedLengthTextField(64);
        tfSite = new LimitedLengthTextField(64);
        tfLocation = new LimitedLengthTextField(128);
        tfPrimaryName = new LimitedLengthTextField(64);
        tfPrimaryTel = new LimitedLengthTextField(32);
        tfPrimaryCell = new LimitedLengthTextField(32);
        tfSecondName = new LimitedLengthTextField(64);
        tfSecondTel = new LimitedLengthTextField(32);
        tfSecondCell = new LimitedLengthTextField(32);

        // Every text field gets the same client property set to TRUE; a field added later needs
        // the same line to be handled like the others.
        tfDepartment.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        tfSite.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        tfLocation.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        tfPrimaryName.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        tfPrimaryTel.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        tfPrimaryCell.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        tfSecondName.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        tfSecondTel.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        tfSecondCell.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);

        // The tel and cell keys are shared by the primary and second rows, so both contact rows
        // show identical captions.
        lblDepartment = new JLabel(resource.getString("lbl_location_contacts_dep"));
        lblSite = new JLabel(resource.getString("lbl_location_contacts_site"));
        lblLocation = new JLabel(resource.getString("lbl_location_contacts_loc"));
        lblPrimaryName = new JLabel(resource.getString("lbl_location_contacts_prim_name"));
        lblPrimaryTel = new JLabel(resource.getString("lbl_location_contacts_tel"));
        lblPrimaryCell = new JLabel(resource.getString("lbl_location_contacts_cell"));
        lblSecondName = new JLabel(resource.getString("lbl_location_contacts_sec_name"));
        lblSecondTel = new JLabel(resource.getString("lbl_location_contacts_tel"));
        lblSecondCell = new JLabel(resource.getString("lbl_location_contacts_cell"));
    }

    /**
     * Arrange all the UI components
     * 
     */
    @Override
    public void layoutComponents() {

        // One counter serves all three panels in turn and is reset to 0 before the contacts and
        // assembly panels are filled.
        int row = 0;
        this.setLayout(new GridBagLayout());

        JPanel pnlLocation = new JPanel(new GridBagLayout());
        JPanel pnlContacts = new JPanel(new GridBagLayout());
        JPanel pnlAssembly = new JPanel(new GridBagLayout());

        // Telephone and cell fields use fill NONE and zero horizontal weight, so this 150-pixel
        // width, with the field's own preferred height kept, is the width they actually show.
        tfSecondTel.setPreferredSize(new Dimension(150, tfSecondTel.getPreferredSize().height));
        tfSecondCell.setPreferredSize(new Dimension(150, tfSecondCell.getPreferredSize().height));
        tfPrimaryTel.setPreferredSize(new Dimension(150, tfPrimaryTel.getPreferredSize().height));
        tfPrimaryCell.setPreferredSize(new Dimension(150, tfPrimaryCell.getPreferredSize().height));

        pnlLocation.setBorder(BorderFactory
                .createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, TelmezoLookAndFeel.DEFAULT_BLUE_COLOR), resource
                        .getString("tlt_location_contacts_border_l")));
        pnlContacts.setBorder(BorderFactory
                .createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, TelmezoLookAndFeel.DEFAULT_BLUE_COLOR), resource
                        .getString("tlt_location_contacts_border_c")));

        // In dialog mode the checkbox takes row 0 and pushes every later row down by one.
        if (nodePane == null) {
            // we are displaying this in a separate Dialog. Not within a
            // NodePane.
            // so, we have to show the copy checkboxes
            chkCopyLocation = new JCheckBox(resource.getString("chk_copy_location"));
            chkCopyLocation.setSelected(true);
            pnlLocation.add(chkCopyLocation, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            row++;
        }

        // Each label sits on its own row and its field on the next via ++row: without the
        // checkbox, department label 0 and field 1, site 2 and 3, location 4 and 5; with it, each
        // shifts to one row lower.
        pnlLocation.add(lblDepartment, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));
        pnlLocation.add(tfDepartment, new GridBagConstraints(0, ++row, 1, 1, 0.4, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 15), 0, 0));
        // Empty filler in column 1 with weight 0.6 against 0.4 for column 0, so spare width is
        // split so that department and site take only part of the panel, while the location field
        // spans both columns.
        pnlLocation.add(new JPanel(), new GridBagConstraints(1, row, 1, 1, 0.6, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 15), 0, 0));
        pnlLocation.add(lblSite, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));
        pnlLocation.add(tfSite, new GridBagConstraints(0, ++row, 1, 1, 0.4, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 15), 0, 0));
        pnlLocation.add(lblLocation, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));
        // Location spans two columns with weight 1.0 and a 4-pixel bottom gap that closes the
        // bordered panel.
        pnlLocation.add(tfLocation, new GridBagConstraints(0, ++row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 15), 0, 0));

        row = 0;
        if (nodePane == null) {
            // the same as for the location, we need to add the checkbox for
            // copying the current contacts.
            chkCopyContacts = new JCheckBox(resource.getString("chk_copy_contacts"));
            chkCopyContacts.setSelected(true);
            pnlContacts.add(chkCopyContacts, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            row++;
        }

        // Contacts form a three-column grid of name, tel and cell, with a row of labels above each
        // row of fields; only the name column has horizontal weight, so it absorbs all extra
        // width.
        pnlContacts.add(lblPrimaryName, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));
        pnlContacts.add(lblPrimaryTel, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));
        pnlContacts.add(lblPrimaryCell, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));
        // Field rows carry weighty 1.0, so any spare height inside the contacts panel goes to
        // them, and the NORTHWEST anchor keeps their contents at the top.
        pnlContacts.add(tfPrimaryName, new GridBagConstraints(0, ++row, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 15), 0, 0));
        pnlContacts.add(tfPrimaryTel, new GridBagConstraints(1, row, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 15), 0, 0));
        pnlContacts.add(tfPrimaryCell, new GridBagConstraints(2, row, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 15), 0, 0));
        pnlContacts.add(lblSecondName, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));
        pnlContacts.add(lblSecondTel, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));
        pnlContacts.add(lblSecondCell, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));
        pnlContacts.add(tfSecondName, new GridBagConstraints(0, ++row, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 15), 0, 0));
        pnlContacts.add(tfSecondTel, new GridBagConstraints(1, row, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 15), 0, 0));
        pnlContacts.add(tfSecondCell, new GridBagConstraints(2, row, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 15), 0, 0));

        // The location panel is stacked above the contacts panel, each stretched to the full width
        // with 4-pixel side margins.
        row = 0;
        pnlAssembly.add(pnlLocation, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 4, 0, 4), 0, 0));
        row++;
        pnlAssembly.add(pnlContacts, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 4, 0, 4), 0, 0));

        // Although the assembly gets weighty 1.0, fill is HORIZONTAL, so with the NORTHWEST anchor
        // it stays at the top of the tab and extra height is left blank below.
        this.add(pnlAssembly, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 4, 0, 4), 0, 0));
    }

    /**
     * Loads the location and contacts of the node into the fields.
     * 
     */
    @Override
    public void execute() {
        // Clearing first means that a null result or no usable node leaves empty fields instead of
        // the previous node's values.
        clearFields();

        // The NodePane's edited node wins; if nodePane exists but editedNode is null, control
        // falls through to the node field, and with neither the fields simply stay cleared.
        if (nodePane != null && nodePane.editedNode != null) {
            LocationContactsDetails lcd = ctx.getAccess().getNodeAccess().getLocationContacts(
                    (NodePK) nodePane.editedNode.getPrimaryKey(), null);
            if (lcd != null) {
                populateFields(lcd);
            }
        } else if (node != null) {
            // we display this in an own dialog. So the data has to be fetched
            // from the
            // node, Primary Key.
            LocationContactsDetails lcd = ctx.getAccess().getNodeAccess().getLocationContacts(
                    (NodePK) node.getPrimaryKey(), null);
            if (lcd != null) {
                populateFields(lcd);
            }
        }
    }

    /**
     * Clear all fields
     * 
     */
    private void clearFields() {
        tfDepartment.setText("");
        tfSite.setText("");
        tfLocation.setText("");
        tfPrimaryName.setText("");
        tfPrimaryTel.setText("");
        tfPrimaryCell.setText("");
        tfSecondName.setText("");
        tfSecondTel.setText("");
        tfSecondCell.setText("");
    }

    /**
     * Populate all fields
     * 
     * @param lcd the location and contacts to show
     */
    private void populateFields(LocationContactsDetails lcd) {
        // Each getter's value goes straight into setText, so whatever the details hold, including
        // empty text, replaces the cleared field.
        tfDepartment.setText(lcd.getDepartment());
        tfSite.setText(lcd.getSite());
        tfLocation.setText(lcd.getLocation());
        tfPrimaryName.setText(lcd.getPrimaryName());
        tfPrimaryTel.setText(lcd.getPrimaryTel());
        tfPrimaryCell.setText(lcd.getPrimaryCell());
        tfSecondName.setText(lcd.getSecondName());
        tfSecondTel.setText(lcd.getSecondTel());
        tfSecondCell.setText(lcd.getSecondCell());

        // Both boxes are created together only in dialog mode, so this re-selects them on every
        // load there and does nothing inside a NodePane.
        if (chkCopyContacts != null && chkCopyLocation != null) {
            chkCopyContacts.setSelected(true);
            chkCopyLocation.setSelected(true);
        }
    }

    @Override
    public boolean reloadData() {
        return false;
    }

    @Override
    public void reset() {
        // Only the text is cleared; the copy checkboxes keep whatever state the user gave them.
        clearFields();
    }

    /**
     * This method will return all the UI component values to save/compare.
     * 
     * @return the entered location and contacts
     */
    public LocationContactsDetails getDetails() {
        // Inside a NodePane the key comes from editedNode and the node field is ignored; a null
        // editedNode yields a null key, and field texts are passed as they stand, so empty fields
        // give empty strings.
        if (nodePane != null) {
            return new LocationContactsDetails(tfDepartment.getText(), tfSite.getText(), tfLocation.getText(),
                    tfPrimaryName.getText(), tfPrimaryTel.getText(), tfPrimaryCell.getText(), tfSecondName.getText(),
                    tfSecondTel.getText(), tfSecondCell.getText(), nodePane.editedNode != null ? 
                    		(NodePK) nodePane.editedNode.getPrimaryKey() : null, null);
        }

        // Dialog mode takes the key from the node field, or null when it has not been set.
        return new LocationContactsDetails(tfDepartment.getText(), tfSite.getText(), tfLocation.getText(),
                tfPrimaryName.getText(), tfPrimaryTel.getText(), tfPrimaryCell.getText(), tfSecondName.getText(),
                tfSecondTel.getText(), tfSecondCell.getText(), node != null ? (NodePK) node.getPrimaryKey() : null, null);
    }

    /**
     * Tells whether the 'Copy Location' check box is shown and selected.
     * 
     * @return true if the location should be copied
     */
    public boolean isCopyNodeLocation() {
        // Returns false whenever the checkbox was never created, which is the case inside a
        // NodePane or before layoutComponents has run.
        if ((chkCopyLocation != null) && chkCopyLocation.isSelected()) {
            return true;
        }
        return false;
    }

    /**
     * Tells whether the 'Copy Contacts' check box is shown and selected.
     * 
     * @return true if the contacts should be copied
     */
    public boolean isCopyNodeContacts() {
        // Same rule as for the location box: a missing checkbox counts as not selected, so callers
        // need no mode check of their own.
        if ((chkCopyContacts != null) && chkCopyContacts.isSelected()) {
            return true;
        }
        return false;
    }
}
