/*
 * Shows discovered devices in a read-only, multi-select Swing table whose columns depend on
 * whether the login session has IPv6 enabled. With IPv6 there are seven columns, with host name
 * and IPv6 address first; without it there are five, starting with the IP address. The chosen
 * model owns the device list: callers fill it through setData or addDiscoveredDevices and empty it
 * through clearData or reset, and every change fires a data-changed event. Two TableSorter layers
 * sit between model and view, an inner one holding the preset column sort states and an outer one
 * bound to the header, so selected view rows are mapped back through both to reach devices.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryCommandCenter;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.IPAddress;
import com.cydavik.cc.ui.utils.InvalidIPAdressFormatException;
import com.cydavik.cc.ui.utils.table.AllowHistoryTable;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.event.MouseEvent;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Handles the table display of all discovered devices in configure screen of
 * discovery
 */
public class DiscoveredDevicesTable extends JTable implements AllowHistoryTable {

    private CCContext ctx;
    private CCResourceBundle resource;
    /**
     * One of the two inner model classes; code casts it to DiscoveryList to reach the device list,
     * so any replacement model must implement that interface.
     */
    private AbstractTableModel tblModel;
    /**
     * Outer sorter, installed as the table's model and wired to the header, so header clicks act
     * on this layer.
     */
    public TableSorter sorter;
    /**
     * Sorts the raw model and feeds the outer sorter; preset sort states from the constructor and
     * setInitialSortingStatus are set here, not on the header-bound sorter.
     */
    private TableSorter innerSorter;

    /**
     * Gives the table access to the backing list of whichever of the two models is in use.
     */
    interface DiscoveryList {
        public List getDiscoverdList();
    }

    /**
     * Constructor
     */
    public DiscoveredDevicesTable(CCContext ctx) {
        this.ctx = ctx;

        resource = ctx.getResourceBundle();
        putClientProperty("help_page", "discoverCydavikDevices.html#discovered");
        // The custom header must be installed before the sorter is given getTableHeader below, or
        // the sorter would attach to the default header.
        ToolTipHeader header = new ToolTipHeader(getColumnModel());
        header.setToolTipText("Default ToolTip TEXT");
        setTableHeader(header);

        // Read once, so the model type is fixed for the lifetime of the table.
        boolean v6Enabled = ctx.getAccess().getLoginSession().isIpv6Enabled();

        tblModel = (v6Enabled) ? new DiscoveredV6TableModel()
                               : new DiscoveredTableModel();

        innerSorter = new TableSorter(tblModel);
        // View row -> sorter -> innerSorter -> model row; getSelectedDiscoveryDevices undoes both
        // steps.
        sorter = new TableSorter(innerSorter);

        setModel(sorter);

        sorter.setTableHeader(getTableHeader());

        setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        /* With IPv6 the host name and IPv6 columns are sorted too */
        if (v6Enabled) {
            // The loop gives columns 2 to 6 status 1 and the two calls below add columns 0 and 1,
            // so all seven columns of the IPv6 model end up with status 1.
            setDefaultSortingStatus(2);
            innerSorter.setSortingStatus(0, 1);
            innerSorter.setSortingStatus(1, 1);
        } else {
            // For the five-column model every column from 0 to 4 gets status 1.
            setDefaultSortingStatus(0);
        }

    }

    /**
     * Seven columns (host name, IPv6, IP, type, name, managed state, description) read from a list
     * this model creates and owns.
     */
    private class DiscoveredV6TableModel extends AbstractTableModel
            implements
                DiscoveryList {

        private List lstDiscovery = new ArrayList();

        public DiscoveredV6TableModel() {
        }

        public int getColumnCount() {
            return 7;
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            // Only the IP and IPv6 columns report a specific class; the rest use the
            // AbstractTableModel default.
            if (columnIndex == 2) {
                return IPAddress.class;
            }
            if (columnIndex == 1) {
                return Inet6Address.class;
            }

            return super.getColumnClass(columnIndex);
        };

        public int getRowCount() {
            // A null list counts as zero rows.
            if (lstDiscovery == null) {
                return 0;
            } else {
                return lstDiscovery.size();
            }
        }

        /**
         * The address list is built for every cell, not only the IP column. A command center
         * contributes all its adapter addresses, and a device with none falls back to the host
         * address of getInetAddress, so ips holds at least one entry before the switch.
         */
        public Object getValueAt(int row, int col) {

            DiscoveryAppliance app = (DiscoveryAppliance) lstDiscovery.get(row);
            ArrayList ips = new ArrayList();
            if (app instanceof DiscoveryCommandCenter) {
                List adapterAddresses = ((DiscoveryCommandCenter) app)
                        .getAdapterAddresses();
                if (adapterAddresses != null && !adapterAddresses.isEmpty()) {
                    Iterator it = adapterAddresses.iterator();
                    while (it.hasNext()) {
                        ips.add(it.next());
                    }
                }
            }

            if (ips.isEmpty()) {
                // A device without adapter addresses needs a non-null getInetAddress here, as this
                // call has no null check.
                ips.add(app.getInetAddress().getHostAddress());
            }

            switch (col) {
                case 0 :
                    return app.getHostName();
                case 1 :
                    // The cell is empty (null) when the device has no IPv6 address.
                    InetAddress addr = app.getV6InetAddress();
                    return (addr != null)
                            ? app.getV6InetAddress().getHostAddress()
                            : null;
                case 2 :
                    IPAddress ipAddress;
                    // The first address is parsed into an IPAddress; if parsing throws
                    // InvalidIPAdressFormatException, a bare IPAddress that only carries the raw
                    // text is returned instead.
                    try {
                        ipAddress = new IPAddress((String) ips.get(0));
                    } catch (InvalidIPAdressFormatException e) {
                        ipAddress = new IPAddress();
                        ipAddress.setToStringResult((String) ips.get(0));
                    }
                    if (ips.size() > 1) {
                        StringBuffer buff = new StringBuffer();
                        buff.append(ips.get(0));
                        for (int i = 1; i < ips.size(); i++) {
                            buff.append('/');
                            buff.append(ips.get(i));
                        }
                        ipAddress.setToStringResult(buff.toString());
                    }
                    return ipAddress;
                case 3 :
                    return app.getType();
                case 4 :
                    return app.getName();
                case 5 :
                    // Managed devices show the known message and all others the unknown one, both
                    // taken from the resource bundle.
                    if (app.isManaged()) {
                        return resource
                                .getString("msg_discovery_device_known");
                    } else {
                        return resource
                                .getString("msg_discovery_device_unknown");

                    }
                case 6 :
                    return app.getDescription();
                default :
                    return null;

            }
        }

        public String getColumnName(int col) {
            switch (col) {
                case 0 :
                    return resource
                            .getString("th_device_hostname");
                case 1 :
                    return resource.getString("th_device_ipv6");
                case 2 :
                    return resource.getString("th_device_ip");
                case 3 :
                    return resource.getString("th_device_type");
                case 4 :
                    return resource.getString("th_device_name");
                case 5 :
                    return resource
                            .getString("th_device_managed");
                case 6 :
                    return resource
                            .getString("th_device_description");

                default :
                    return null;
            }
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public List getDiscoverdList() {
            return lstDiscovery;
        }

    }

    /**
     * Five-column variant without host name and IPv6: the IP column moves to index 0 and the other
     * columns shift down by two; otherwise cells are built as in the IPv6 model.
     */
    private class DiscoveredTableModel extends AbstractTableModel
            implements
                DiscoveryList {

        private List lstDiscovery = new ArrayList();

        public DiscoveredTableModel() {
        }

        public int getColumnCount() {
            return 5;
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return IPAddress.class;
            }

            return super.getColumnClass(columnIndex);
        };

        public int getRowCount() {
            if (lstDiscovery == null) {
                return 0;
            } else {
                return lstDiscovery.size();
            }
        }

        /**
         * Same address assembly and '/' joining as the IPv6 model, so a change to one getValueAt
         * usually has to be repeated in the other.
         */
        public Object getValueAt(int row, int col) {

            DiscoveryAppliance app = (DiscoveryAppliance) lstDiscovery.get(row);
            ArrayList ips = new ArrayList();
            if (app instanceof DiscoveryCommandCenter) {
                List adapterAddresses = ((DiscoveryCommandCenter) app)
                        .getAdapterAddresses();
                if (adapterAddresses != null && !adapterAddresses.isEmpty()) {
                    Iterator it = adapterAddresses.iterator();
                    while (it.hasNext()) {
                        ips.add(it.next());
                    }
                }
            }

            if (ips.isEmpty()) {
                ips.add(app.getInetAddress().getHostAddress());
            }

            switch (col) {
                case 0 :
                    IPAddress ipAddress;
                    try {
                        ipAddress = new IPAddress((String) ips.get(0));
                    } catch (InvalidIPAdressFormatException e) {
                        ipAddress = new IPAddress();
                        ipAddress.setToStringResult((String) ips.get(0));
                    }
                    if (ips.size() > 1) {
                        StringBuffer buff = new StringBuffer();
                        buff.append(ips.get(0));
                        for (int i = 1; i < ips.size(); i++) {
                            buff.append('/');
                            buff.append(ips.get(i));
                        }
                        ipAddress.setToStringResult(buff.toString());
                    }
                    return ipAddress;
                case 1 :
                    return app.getType();
                case 2 :
                    return app.getName();
                case 3 :
                    if (app.isManaged()) {
                        return resource
                                .getString("msg_discovery_device_known");
                    } else {
                        return resource
                                .getString("msg_discovery_device_unknown");

                    }
                case 4 :
                    return app.getDescription();
                default :
                    return null;
            }
        }

        public String getColumnName(int col) {
            switch (col) {
                case 0 :
                    return resource.getString("th_device_ip");
                case 1 :
                    return resource.getString("th_device_type");
                case 2 :
                    return resource.getString("th_device_name");
                case 3 :
                    return resource
                            .getString("th_device_managed");
                case 4 :
                    return resource
                            .getString("th_device_description");

                default :
                    return null;
            }
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public List getDiscoverdList() {
            return lstDiscovery;
        }

    }

    /**
     * Each selected view row is mapped through the outer and then the inner sorter to a model
     * index before the list lookup; skipping either step returns the wrong device once a column is
     * sorted. The result follows ascending view-row order and is empty when nothing is selected or
     * the table has no rows.
     */
    public List getSelectedDiscoveryDevices() {
        List lstSelectedDiscoveryDevices = new ArrayList();
        int selectedRows[] = getSelectedRows();
        if (getRowCount() > 0) {
            for (int i = 0; i < selectedRows.length; i++) {
                int selectedRow = selectedRows[i];
                DiscoveryAppliance seelctedDiscoveryDevice = (DiscoveryAppliance) ((DiscoveryList) tblModel)
                        .getDiscoverdList().get(innerSorter.modelIndex(
                                sorter.modelIndex(selectedRow)));
                lstSelectedDiscoveryDevices.add(seelctedDiscoveryDevice);
            }
        }

        return lstSelectedDiscoveryDevices;
    }

    /**
     * Returns the topmost selected device, or null when nothing is selected.
     */
    public DiscoveryAppliance getSelectedDiscoveryDevice() {
        List lstSleectedDiscoveryDevices = getSelectedDiscoveryDevices();
        if (lstSleectedDiscoveryDevices.size() > 0) {
            return (DiscoveryAppliance) lstSleectedDiscoveryDevices.get(0);
        } else {
            return null;
        }
    }

    public void clearData() {
        // The selection is cleared before the rows go, so no selected index points past the
        // emptied list.
        getSelectionModel().clearSelection();
        ((DiscoveryList) tblModel).getDiscoverdList().clear();
        tblModel.fireTableDataChanged();
    }

    /**
     * Notifies the model's listeners, including both sorters, so the view re-reads every row.
     */
    public void fireTableDataChanged() {
        tblModel.fireTableDataChanged();
    }

    /**
     * @param collDiscoveredDevices
     */
    public void addDiscoveredDevices(Collection collDiscoveredDevices) {
        ((DiscoveryList) tblModel).getDiscoverdList()
                .addAll(collDiscoveredDevices);

        // New devices are appended after any existing ones, duplicates included, and one event
        // refreshes the whole table.
        tblModel.fireTableDataChanged();
    }

    /**
     * All data in the table gets removed.
     */
    public void reset() {
        clearData();
        // Only the outer sorter's sorting is cancelled; the inner sort states set in the
        // constructor remain.
        sorter.cancelSorting();

        revalidate();
        repaint();
    }

    /**
     * Sets the initial sorting status for the specified column of table.
     *
     * @param column
     * @param status
     *            the sorting status
     */
    public void setInitialSortingStatus(int column, int status) {
        // Acts on the inner sorter, the same layer that holds the default states, not on the
        // header-bound one.
        innerSorter.setSortingStatus(column, status);

    }

    /**
     * Sets status 1 on every column from start up to the last model column; columns before start
     * keep their state.
     */
    private void setDefaultSortingStatus(int start) {
        int columnCount = tblModel.getColumnCount();
        for (int i = start; i < columnCount; i++) {
            innerSorter.setSortingStatus(i, 1);
        }
    }

    /**
     * Header whose tooltip is the header text of the column under the mouse, or null when the
     * mouse is past the last column.
     */
    class ToolTipHeader extends JTableHeader {
        String[] toolTips;

        public ToolTipHeader(TableColumnModel model) {
            super(model);
        }

        public String getToolTipText(MouseEvent e) {
            int col = columnAtPoint(e.getPoint());
            if (col < 0)
                return null;

            getTable().convertColumnIndexToModel(col);
            TableColumn column = columnModel.getColumn(col);

            return (String) column.getHeaderValue();
        }

        public void setToolTipStrings(String[] tips) {
            toolTips = tips;
        }
    }

    public List getData() {

        // Returns a copy, so changing the returned list doesn't alter the table's rows; the device
        // objects themselves are shared.
        return new ArrayList(((DiscoveryList) tblModel).getDiscoverdList());
    }

    public void setData(List lstDiscoveredDevices) {
        // Replaces the contents: the selection and old rows are dropped before the new devices are
        // added, which fires two data-changed events.
        clearData();
        addDiscoveredDevices(lstDiscoveredDevices);

    }
}
