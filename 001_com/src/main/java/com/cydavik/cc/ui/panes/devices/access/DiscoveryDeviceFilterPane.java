/*
 * Builds a panel where the user sets discovery filters: IP start and end fields, a
 * case-insensitively sorted multi-select list of device types and a broadcast check box, laid out
 * with GridBagLayout in rows tracked by a line counter. Callers fill it through setDiscoveryTypes
 * and setDefaultDiscoveryParams, read it back through the getters, restore defaults with reset and
 * toggle editing with enableComponents. An IPMI check box is held as state that can be set and
 * read.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.dto.DefaultDiscoveryParameters;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.list.SortedListModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel to specify filter parameters.
 */

public class DiscoveryDeviceFilterPane extends JPanel {
    static final long serialVersionUID = 0;

    private CCContext ctx;
    private CCResourceBundle resource;

    private JCheckBox chkIncludeIPMI;
    private JCheckBox chkBroadcast;
    private BTextField tfIPEnd;
    private BTextField tfIPStart;
    private SortedListModel listModel;

    private JList lstDeviceTypes;

    /**
     * Constructor.
     *
     * @param ctx
     */
    public DiscoveryDeviceFilterPane(CCContext ctx) {
        this.ctx = ctx;
        resource = ctx.getResourceBundle();
        initComponents();
    }

    /**
     * Initializes the pane.
     */
    private void initComponents() {

        // Row counter for the outer grid; each post-increment moves the next component down one
        // row.
        int line = 0;
        this.setLayout(new GridBagLayout());

        // Inner grid: labels on row 0 and fields on row 1, with start in column 0 and end in
        // column 1, and both fields stretching horizontally.
        JPanel pnlIPs = new JPanel(new GridBagLayout());
        JLabel lblIPStart = new JLabel(resource
                .getString("fld_ip_range_start"));
        tfIPStart = new BTextField();
        tfIPStart
                .putClientProperty("help_page", "discoverCydavikDevicesFilter.html#ipStart");
        pnlIPs.add(lblIPStart, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 0, 2), 0, 0));
        pnlIPs.add(tfIPStart, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 10), 0, 0));

        JLabel lblIPEnd = new JLabel(resource
                .getString("fld_ip_range_end"));
        tfIPEnd = new BTextField();
        tfIPEnd.putClientProperty("help_page", "discoverCydavikDevicesFilter.html#ipEnd");
        pnlIPs.add(lblIPEnd, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 0, 2), 0, 0));
        pnlIPs.add(tfIPEnd, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 10), 0, 0));

        // The IP panel takes row 0 across all three outer columns.
        this.add(pnlIPs, new GridBagConstraints(0, line++, 3, 1, 1.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));

        /***********************************************************************
         * Filters
         **********************************************************************/

        JLabel lblDeviceTypes = new JLabel(resource
                .getString("fld_device_types"));
        this.add(lblDeviceTypes, new GridBagConstraints(0, line++, 2, 1, 0.0D,
                0.0D, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 2, 0), 0, 0));

        // Types are kept sorted ignoring case, whatever order setDiscoveryTypes passes them in.
        listModel = new SortedListModel(String.CASE_INSENSITIVE_ORDER);
        lstDeviceTypes = new JList(listModel);
        lstDeviceTypes
                .putClientProperty("help_page", "discoverCydavikDevicesFilter.html#deviceTypes");
        JScrollPane scrollPane = new JScrollPane(lstDeviceTypes);
        // The scroll pane takes over the list's border and the list drops its own, so only one
        // border is drawn around the visible rows.
        scrollPane.setBorder(lstDeviceTypes.getBorder());
        lstDeviceTypes.setBorder(null);
        // Five rows set the preferred height of the list.
        lstDeviceTypes.setVisibleRowCount(5);
        // line isn't incremented here: the list spans two rows in columns 0 and 1, starting on the
        // same row as the broadcast check box in column 2.
        this.add(scrollPane, new GridBagConstraints(0, line, 2, 2, 1.0D, 0.0D,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 0), 0, 0));

        chkBroadcast = new JCheckBox(resource
                .getString("fld_broadcast_discovery"));
        chkBroadcast.putClientProperty("help_page", "discoverCydavikDevicesFilter.html#broadcast");
        // This post-increment moves line past the row shared with the list.
        this.add(chkBroadcast, new GridBagConstraints(2, line++, 1, 1, 1.05, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(0, 20, 0, 0), 0, 0));

        // The IPMI check box is created but not added to the panel
        chkIncludeIPMI = new JCheckBox(resource
                .getString("fld_include_ipmi_agents"));
        chkIncludeIPMI.setSelected(false);
        chkIncludeIPMI
                .putClientProperty("help_page", "discoverCydavikDevicesFilter.html#includeIPMI");

    }

    /**
     * Set the start address field.
     *
     * @param ip
     */
    public void setStartIP(String ip) {
        tfIPStart.setText(ip);
    }

    /**
     * Get the start address field.
     *
     * @return the start address
     */
    public String getStartIP() {
        return tfIPStart.getText();
    }

    /**
     * Set the end address field.
     *
     * @param ip
     */
    public void setEndIP(String ip) {
        tfIPEnd.setText(ip);
    }

    /**
     * Get the end address field.
     *
     * @return the end address
     */
    public String getEndIP() {
        return tfIPEnd.getText();
    }

    /**
     * Adds discovery types to the list of device types to choose from.
     *
     * @param collTypes
     *            The list with discovery types.
     */
    public void setDiscoveryTypes(Collection collTypes) {
        // Delegates to the sorted model, which keeps the given types in case-insensitive order.
        listModel.setElements(collTypes);
    }

    /**
     * @param include
     */
    public void setIncludeIPMI(boolean include) {
        chkIncludeIPMI.setSelected(include);
    }

    public boolean isIncludeIPMI() {
        return chkIncludeIPMI.isSelected();
    }

    /**
     * Always hides the IPMI option; the argument is ignored.
     *
     * @param visible
     */
    public void setIPMIOptionVisible(boolean visible) {
        chkIncludeIPMI.setVisible(false);
    }

    /**
     * Sets whether a broadcast discovery is performed.
     *
     * @param broadcast
     */
    public void setBroadcastDiscovery(boolean broadcast) {
        chkBroadcast.setSelected(broadcast);
    }

    /**
     * Check whether broadcast discovery is performed.
     */
    public boolean isBroadcastDiscovery() {
        return chkBroadcast.isSelected();
    }

    /**
     * Select all types of devices in the list.
     */
    public void selectAllTypes() {
        int size = listModel.getSize();

        int[] selected = new int[size];
        // The loop body is empty. The array index is evaluated first, so selected[i++] writes at
        // the old i, and i - 1 then reads the incremented i, storing each index at its own
        // position. For size 3 this gives {0, 1, 2}; an empty list gives an empty array.
        for (int i = 0; i < size; selected[i++] = i - 1) {
            ;
        }
        lstDeviceTypes.setSelectedIndices(selected);
    }

    /**
     * Returns the selected discovery types.
     */
    public Set getSelectedDevicesTypes() {
        // Collected in a HashSet, so list order is lost and equal values appear once; with no
        // selection the set is empty.
        Set appliances = new HashSet();
        Object selected[] = lstDeviceTypes.getSelectedValues();
        for (int i = 0; i < selected.length; i++) {
            appliances.add(selected[i]);
        }
        return appliances;
    }

    /**
     * Check whether there is any dicovery type selected.
     */
    public boolean hasSelectedDevicesType() {
        // getSelectedIndex is -1 only when nothing is selected.
        return lstDeviceTypes.getSelectedIndex() != -1;
    }

    /**
     * Sets the start and end address from the default discovery parameters.
     *
     * @param defaultDiscoveryParameters
     *            The default parameters; ignored if null.
     */
    public void setDefaultDiscoveryParams(
            DefaultDiscoveryParameters defaultDiscoveryParameters) {
        // A null argument leaves both fields unchanged.
        if (defaultDiscoveryParameters != null) {
            setStartIP(defaultDiscoveryParameters.getStartIp());
            setEndIP(defaultDiscoveryParameters.getEndIp());
        }
    }

    /**
     * Resets all settings to default values.
     *
     */
    public void reset() {
        // The IP fields are left as they are; only the type selection and the check boxes return
        // to their defaults.
        selectAllTypes();
        setBroadcastDiscovery(true);
        setIncludeIPMI(false);
        setIPMIOptionVisible(false);
    }

    /**
     * The IPMI check box is toggled along with the visible controls, so its enabled state follows
     * theirs.
     */
    public void enableComponents(boolean enable) {
        chkBroadcast.setEnabled(enable);
        chkIncludeIPMI.setEnabled(enable);
        lstDeviceTypes.setEnabled(enable);
        tfIPStart.setEnabled(enable);
        tfIPEnd.setEnabled(enable);

    }

}
