/*
 * Swing tab for viewing and editing a device's department, site and location plus a primary and a
 * second contact, each with a name, phone and cell number. initComponents creates the fields and
 * labels, and layoutComponents reads them, so initComponents must run first. execute clears the
 * form and then fills it from the details loaded for the appliance given to setAppliance.
 * getDetails reads the current text back into a LocationContactsDetails. A bulk-copy pane shows
 * one checkbox per section and any other pane shows a single combined one; the isCopy methods
 * report these and return false when a box does not exist.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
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

public class DevicePaneLocationContactsTab extends DevicePaneTab {

    private static final long serialVersionUID = 20081006L;
    /**
     * Key source for loading and for getDetails; while null, execute loads nothing and getDetails
     * carries a null key.
     */
    private Appliance appliance;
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
     * Created in layoutComponents only when isBulkCopyPane is true and otherwise left null, so
     * every read of it is null-checked.
     */
    private JCheckBox chkCopyLocation;
    /**
     * Created and left null under the same rule as chkCopyLocation; populateFields ticks both
     * together.
     */
    private JCheckBox chkCopyContacts;
    /**
     * The opposite case: created only when isBulkCopyPane is false, so it is null in a bulk-copy
     * pane.
     */
    private JCheckBox chkCopyLocationContacts;


    public DevicePaneLocationContactsTab(CCContext ctx, boolean isAddMode, boolean isBulkCopyPane){
        super(ctx,isAddMode,isBulkCopyPane);
    }

    public DevicePaneLocationContactsTab(CCContext ctx, boolean isAddMode){
        super(ctx, isAddMode);
    }

    /**
     * Deliberately empty: add mode changes nothing on this tab.
     */
    @Override
    public void setIsAddMode(boolean isAddMode) {
    }

    @Override
    public int getTabTitle(){
        return DevicePaneTab.LOCATION_AND_CONTACTS_TAB;
    }

    @Override
    public void initComponents(){
        // Length arguments: 64 for department, site and names, 128 for location, 32 for each phone
        // and cell field.
        tfDepartment = new LimitedLengthTextField(64);
        tfSite = new LimitedLengthTextField(64);
        tfLocation = new LimitedLengthTextField(128);
        tfPrimaryName = new LimitedLengthTextField(64);
        tfPrimaryTel = new LimitedLengthTextField(32);
        tfPrimaryCell = new LimitedLengthTextField(32);
        tfSecondName = new LimitedLengthTextField(64);
        tfSecondTel = new LimitedLengthTextField(32);
        tfSecondCell = new LimitedLengthTextField(32);
        lblDepartment = new JLabel(resource.getString("lbl_location_contacts_dep"));
        lblSite = new JLabel(resource.getString("lbl_location_contacts_site"));
        lblLocation = new JLabel(resource.getString("lbl_location_contacts_loc"));
        lblPrimaryName = new JLabel(resource.getString("lbl_location_contacts_prim_name"));
        lblPrimaryTel = new JLabel(resource.getString("lbl_location_contacts_tel"));
        lblPrimaryCell = new JLabel(resource.getString("lbl_location_contacts_cell"));
        lblSecondName = new JLabel(resource.getString("lbl_location_contacts_sec_name"));
        // The second contact's labels reuse the primary contact's resource keys, so both phone
        // columns (and both cell columns) show the same text.
        lblSecondTel = new JLabel(resource.getString("lbl_location_contacts_tel"));
        lblSecondCell = new JLabel(resource.getString("lbl_location_contacts_cell"));
    }

    @Override
    public void layoutComponents(){
        // One counter places rows in all three panels and is reset to 0 before each new panel.
        int row = 0;

        setLayout(new GridBagLayout());
        JPanel pnlLocation = new JPanel(new GridBagLayout());
        JPanel pnlContacts = new JPanel(new GridBagLayout());
        JPanel pnlAssembly = new JPanel(new GridBagLayout());

        // A fixed width of 150 keeps the four phone and cell fields the same size. Their columns
        // have weight 0 and no fill, so the name column takes all the extra width.
        tfSecondTel.setPreferredSize(new Dimension(150, tfSecondTel.getPreferredSize().height));
        tfSecondCell.setPreferredSize(new Dimension(150, tfSecondCell.getPreferredSize().height));
        tfPrimaryTel.setPreferredSize(new Dimension(150, tfPrimaryTel.getPreferredSize().height));
        tfPrimaryCell.setPreferredSize(new Dimension(150, tfPrimaryCell.getPreferredSize().height));

        pnlLocation.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(
                                                                             1, 1, 1, 1, TelmezoLookAndFeel.DEFAULT_BLUE_COLOR),
                                                                             resource.getString("tlt_location_contacts_border_l")));
        pnlContacts.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(
                                                                             1, 1, 1, 1, TelmezoLookAndFeel.DEFAULT_BLUE_COLOR),
                                                                             resource.getString("tlt_location_contacts_border_c")));
        //location panel
        if(isBulkCopyPane){
            chkCopyLocation = new JCheckBox(resource.getString("chk_copy_location"));
            chkCopyLocation.setSelected(true);
            pnlLocation.add(chkCopyLocation    , new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
            ++row;
        }
        // Each label sits one row above its field, because the field's constraint pre-increments
        // row.
        pnlLocation.add(lblDepartment    , new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7,0,0,0), 0, 0));
        pnlLocation.add(tfDepartment     , new GridBagConstraints(0, ++row, 1, 1, 0.4, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,15), 0, 0));
        // An empty filler in column 1 with weight 0.6 against the field's 0.4 holds department,
        // and site in the same column, to about 40% of the width.
        pnlLocation.add(new JPanel()     , new GridBagConstraints(1, row, 1, 1, 0.6, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,15), 0, 0));
        pnlLocation.add(lblSite          , new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7,0,0,0), 0, 0));
        pnlLocation.add(tfSite           , new GridBagConstraints(0, ++row, 1, 1, 0.4, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,15), 0, 0));
        pnlLocation.add(lblLocation      , new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7,0,0,0), 0, 0));
        // Location spans both columns with weight 1.0, so it alone stretches across the full
        // panel.
        pnlLocation.add(tfLocation      , new GridBagConstraints(0, ++row, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,4,15), 0, 0));
        //contacts panel
        row =0;
        if(isBulkCopyPane){
            chkCopyContacts = new JCheckBox(resource.getString("chk_copy_contacts"));
            chkCopyContacts.setSelected(true);
            pnlContacts.add(chkCopyContacts    , new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
            ++row;
        }
        // The contacts grid has three columns (name, phone, cell), each with a label row followed
        // by a field row, repeated for the second contact.
        pnlContacts.add(lblPrimaryName     , new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7,0,0,0), 0, 0));
        pnlContacts.add(lblPrimaryTel      , new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7,0,0,0), 0, 0));
        pnlContacts.add(lblPrimaryCell     , new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7,0,0,0), 0, 0));
        pnlContacts.add(tfPrimaryName      , new GridBagConstraints(0, ++row, 1, 1, 0.5, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,4,15), 0, 0));
        pnlContacts.add(tfPrimaryTel       , new GridBagConstraints(1, row, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,4,15), 0, 0));
        pnlContacts.add(tfPrimaryCell      , new GridBagConstraints(2, row, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,4,15), 0, 0));
        pnlContacts.add(lblSecondName      , new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7,0,0,0), 0, 0));
        pnlContacts.add(lblSecondTel       , new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7,0,0,0), 0, 0));
        pnlContacts.add(lblSecondCell      , new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7,0,0,0), 0, 0));
        pnlContacts.add(tfSecondName       , new GridBagConstraints(0, ++row, 1, 1, 0.5, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,4,15), 0, 0));
        pnlContacts.add(tfSecondTel        , new GridBagConstraints(1, row, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,4,15), 0, 0));
        pnlContacts.add(tfSecondCell       , new GridBagConstraints(2, row, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,4,15), 0, 0));
        //assemble the panels
        row = 0;
        pnlAssembly.add(pnlLocation, new GridBagConstraints(0, row, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,4,0,4), 0, 0));
        pnlAssembly.add(pnlContacts, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,4,0,4), 0, 0));
        // The combined checkbox replaces the two section boxes outside bulk mode. It starts
        // unticked, and clearFields and populateFields keep it unticked.
        if(!isBulkCopyPane){
            chkCopyLocationContacts = new JCheckBox(resource.getString("chk_copy_location_and_contacts"));
            pnlAssembly.add(chkCopyLocationContacts, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,4,0,4), 0, 0));
        }
        // The whole assembly fills a single cell anchored north-west and filled only horizontally,
        // so the form stays at the top when the tab is taller than its content.
        add(pnlAssembly, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,4,10,4), 0, 0));
    }

    /**
     * Clearing first ensures that no text from an earlier appliance remains when the appliance is
     * null or the lookup returns null.
     */
    @Override
    public void execute() {
        //Always clear fields here
        clearFields();

        // The lookup passes null as its first argument and the appliance's key as its second; the
        // form is filled only when a result comes back.
        if(appliance != null){
        	LocationContactsDetails lcd = 
        			ctx.getAccess().getNodeAccess().getLocationContacts(null, (AppliancePK)appliance.getPrimaryKey()); 
           	if(lcd != null){
        		populateFields(lcd);
        	}
        }
    }

    /**
     * Empties all nine text fields and unticks the combined box, but leaves the bulk-copy section
     * boxes as they are.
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
        if(chkCopyLocationContacts != null){
            chkCopyLocationContacts.setSelected(false);
        }
    }

    /**
     * Copies each getter into its field in the same order that getDetails reads them back.
     */
    private void populateFields(LocationContactsDetails lcd) {
        tfDepartment.setText(lcd.getDepartment());
        tfSite.setText(lcd.getSite());
        tfLocation.setText(lcd.getLocation());
        tfPrimaryName.setText(lcd.getPrimaryName());
        tfPrimaryTel.setText(lcd.getPrimaryTel());
        tfPrimaryCell.setText(lcd.getPrimaryCell());
        tfSecondName.setText(lcd.getSecondName());
        tfSecondTel.setText(lcd.getSecondTel());
        tfSecondCell.setText(lcd.getSecondCell());
        // Both section boxes are created in the same branch, so the check is true exactly in a
        // bulk-copy pane, where loading re-ticks both.
        if(chkCopyContacts != null && chkCopyLocation != null){
            chkCopyContacts.setSelected(true);
            chkCopyLocation.setSelected(true);
        }
        if(chkCopyLocationContacts != null){
            chkCopyLocationContacts.setSelected(false);
        }
    }

    /**
     * Always returns false without doing any work.
     */
    @Override
    public boolean reloadData() {
        return false;
    }

    /**
     * Only the fields are cleared; the stored appliance stays set, so a later execute reloads the
     * same device.
     */
    @Override
    public void reset() {
        clearFields();
    }

    /**
     * Only stores the reference; the fields are not refreshed until execute runs.
     */
    public void setAppliance(Appliance appliance) {
        this.appliance = appliance;
    }

    /**
     * Built from whatever is in the text fields at call time, not from the data last loaded. The
     * tenth argument is always null, and the key is null when no appliance has been set.
     */
    public LocationContactsDetails getDetails(){
        LocationContactsDetails details = new LocationContactsDetails(
                tfDepartment.getText(),
                tfSite.getText(),
                tfLocation.getText(),
                tfPrimaryName.getText(),
                tfPrimaryTel.getText(),
                tfPrimaryCell.getText(),
                tfSecondName.getText(),
                tfSecondTel.getText(),
                tfSecondCell.getText(),
                null,
                appliance != null ? (AppliancePK)appliance.getPrimaryKey() : null);
        return details;
    }

    /**
     * False both when the box is missing (any pane that is not bulk copy) and when it is unticked.
     */
    public boolean isCopyLocation(){
        if(chkCopyLocation != null){
            if(chkCopyLocation.isSelected()){
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as isCopyLocation, applied to the contacts checkbox.
     */
    public boolean isCopyContacts(){
        if(chkCopyContacts != null){
            if(chkCopyContacts.isSelected()){
                return true;
            }
        }
        return false;
    }

    /**
     * Always false in a bulk-copy pane, since the combined box is never created there.
     */
    public boolean isCopyLocationAndContacts(){
        if(chkCopyLocationContacts != null){
            if(chkCopyLocationContacts.isSelected()){
                return true;
            }
        }
        return false;
    }
}
