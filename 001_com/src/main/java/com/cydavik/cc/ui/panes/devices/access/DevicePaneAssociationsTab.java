/*
 * Device-pane tab that shows an appliance's associations in an AssociationsTable wrapped by an
 * AddRemoveTableRowsPane. execute loads every category with its elements. When an appliance is
 * set, it also loads the appliance's own and default elements and hands all three to the table;
 * otherwise the table gets only the categories. The category map also goes to the row pane, and
 * one row is added when the table ends up empty. reloadData always reports false and reset does
 * nothing.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.devices.AssociationsTable;
import com.cydavik.cc.ui.utils.table.AddRemoveTableRowsPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Map;

import javax.swing.ListSelectionModel;

public class DevicePaneAssociationsTab extends DevicePaneTab {

    private static final long serialVersionUID = 1L;
    private AssociationsTable tblAssociations;
    private Map<Object, Object> categoryWithElements;
    private Collection<Object> appElements;
    private Collection<Object> appDefaultElements;
    private AddRemoveTableRowsPane addRemoveTableRowsPane;
    private Appliance appliance;
    private boolean isAddMode;

    /**
     * The superclass receives isAddMode; the field here is assigned only through setIsAddMode.
     */
    public DevicePaneAssociationsTab(CCContext ctx, boolean isAddMode) {
        super(ctx, isAddMode);
    }

    @Override
    public void setIsAddMode(boolean isAddMode) {
        this.isAddMode = isAddMode;
    }

    @Override
    public int getTabTitle() {
        return DevicePaneTab.ASSOCIATIONS_TAB;
    }

    @Override
    public void initComponents() {
        // The table is built with the isAddMode value current at this call.
        this.tblAssociations = new AssociationsTable(ctx, isAddMode);
        tblAssociations.putClientProperty("help_page", "addDevice.html#associations");

        tblAssociations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblAssociations.setSurrendersFocusOnKeystroke(true);
        tblAssociations.putClientProperty("GUI_SAVE_COMPONENT_STATE", true);

        // Wraps the table with add and remove row controls under the titled border text.
        addRemoveTableRowsPane = new AddRemoveTableRowsPane(ctx, tblAssociations, resource.getString("tlt_device_associations"));
    }

    @Override
    public void layoutComponents() {
        int row = 0;
        setLayout(new GridBagLayout());

        add(addRemoveTableRowsPane, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 0, 2, 0), 0, 0));
    }

    @Override
    public void execute() {
        categoryWithElements = ctx.getAccess().getCategoryAccess().getAllCategoriesWithElements();

        // Appliance element lists are fetched only when an appliance is set. Without one, the
        // fields keep their previous values, but the else branch does not use them.
        if (appliance != null) {
            appElements = ctx.getAccess().getApplianceAccess().getAllApplianceElements((AppliancePK) appliance.getPrimaryKey());
            appDefaultElements = ctx.getAccess().getApplianceAccess().getDefaultApplianceElements((AppliancePK) appliance.getPrimaryKey());
        }

        if (appliance != null) {
            tblAssociations.setAllElements(categoryWithElements, appElements, appDefaultElements);
        } else {
            tblAssociations.setElements(categoryWithElements);
        }

        // The row pane gets the same category map, used when it adds rows.
        addRemoveTableRowsPane.setMapCategoryToElements(categoryWithElements);

        if (tblAssociations.getRowCount() == 0) {
            // Guarantees at least one editable row.
            addRemoveTableRowsPane.addRowAction();
        }
    }

    @Override
    public boolean reloadData() {
        return false;
    }

    @Override
    public void reset() {
    }

    public AssociationsTable getTableAssiciations() {
        return tblAssociations;
    }

    public void setAppliance(Appliance app) {
        appliance = app;
    }
}
