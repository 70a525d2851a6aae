/*
 * Presents a list of PortReportInfo rows as a seven-column Swing table of ports, giving device,
 * port, node, configured, type, status and availability text for each row. setReportEntries
 * installs the list, rebuilds from the shared appliance cache a set of port keys that have
 * internal power strips attached, and then notifies listeners. getValueAt reads both the list and
 * that set. The KVM type label therefore reflects the cache as it was at the last setReportEntries
 * call.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortReportInfo;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.dsam.DsamPort;
import com.cydavik.cc.bl.objects.persistable.port.generic.GenericPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.AppliancePortsCache;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class QueryPortTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -581799386264711402L;

    private CCContext ctx;

    private CCResourceBundle resource;

    private List data;

    private String[] columns;

    /**
     * Primary keys of ports that a non-external power strip reports as its connection.
     * refreshPowerStripsCache refills it, and lookups use the key's equals and hashCode.
     */
    private Set portPksWithPowerStrips = new HashSet();

    public QueryPortTableModel(CCContext ctx) {
        super();
        this.ctx = ctx;
        resource = ctx.getResourceBundle();

        // The order of this array fixes the column indexes that getValueAt and getColumnClass
        // test, so all three must change together.
        columns = new String[] {
                resource.getString("th_query_port_device"),
                resource.getString("th_query_port_portname"),
                resource.getString("th_query_port_nodename"),
                resource.getString("th_query_port_configured"),
                resource.getString("th_query_port_porttype"),
                resource.getString("th_query_port_portstatus"),
                resource.getString("th_query_port_portavailability"), };

    }

    public int getColumnCount() {
        return columns.length;
    }

    /**
     * Reads the list from setReportEntries directly, so that method must have supplied a list
     * before the table asks for rows.
     */
    public int getRowCount() {
        return data.size();
    }

    /**
     * A branch returns an empty string when the row lacks the appliance, port or node it needs, so
     * partial rows still render. Any index above 6 also gives an empty string.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        PortReportInfo info = (PortReportInfo) data.get(rowIndex);
        if (columnIndex == 0) {
            Appliance appliance = info.getAppliance();
            return appliance == null ? "" : appliance.getName();
        } else if (columnIndex == 1) {
            Port port = info.getPort();
            return port == null ? "" : port.getPortName();
        } else if (columnIndex == 2) {
            Node node = info.getNode();
            return node == null ? "" : node.getName();
        } else if (columnIndex == 3) {
            Port port = info.getPort();
            if (port == null) {
                return "";
            }
            // A new cell per call carries both flags. Its toString gives the localized yes or no
            // text, and its compareTo lets sorting group rows by configured state.
            ConfiguredTableCell cell = new ConfiguredTableCell();
            cell.setConfigured(info.isConfigured());
            cell.setGhosted(info.isGhost());
            return cell;
        } else if (columnIndex == 4) {
            Port port = info.getPort();
            return port == null ? "" : getPortTypeName(port);
        } else if (columnIndex == 5) {
            return ctx.getDevicePortsMonitor().toString(info.getStatus());
        } else if (columnIndex == 6) {
            return ctx.getDevicePortsMonitor().toString(info.getAvailability());
        }
        return "";
    }

    private String getPortTypeName(Port port) {
        // Checks run in order and the first match wins, so a port matching several listed types
        // gets the earliest label. A KVM port is labelled as a power strip when its key is in
        // portPksWithPowerStrips.
        if (port instanceof DsamPort) {
            return resource.getString("tf_dsam_port");
        } else if (port instanceof SerialPort) {
            return resource.getString("tf_serial_port");
        } else if (port instanceof KVMPort) {
            if (doesKvmPortHasPowerStripAttached((KVMPort) port)) {
                return resource.getString("msg_power_strip");
            } else {
                return resource.getString("tf_kvm_port");
            }
        } else if (port instanceof OutletPort) {
            return resource.getString("tf_outlet_port");
        } else if (port instanceof RiloPort) {
            return resource.getString("tf_rilo_port");
        } else if (port instanceof PowerSupplyPort) {
            return resource.getString("tf_power_supply_port");
        } else if (port instanceof VirtualBladeChassisPort) {
            return resource.getString("tf_virtual_blade_chassis_port");
        } else if (port instanceof GenericPort) {
            return resource.getString("tf_generic_port");
        }
        // if we do not know that object type currently
        // return the class name.
        return port.getClass().getName();
    }

    public String getColumnName(int col) {
        return columns[col];
    }

    /**
     * The set is rebuilt before fireTableDataChanged, so repainted rows already see the power
     * strips that apply to the new entries.
     */
    public void setReportEntries(List data) {
        this.data = data;
        refreshPowerStripsCache();
        fireTableDataChanged();
    }

    public List getReportEntries() {
        return this.data;
    }

    /**
     * Walks every cached appliance and adds the connection key of each non-external PowerStrip
     * whose key is non-null. For example, two strips on one KVM port leave a single entry.
     */
    private void refreshPowerStripsCache() {
        portPksWithPowerStrips.clear();

        AppliancePortsCache cache = ctx.getDevicesPortsCache();
        Collection appliances = cache.getAllAppliances();
        for (Iterator it = appliances.iterator(); it.hasNext();) {
            Appliance appliance = (Appliance) it.next();
            if (appliance instanceof PowerStrip
                    && !((PowerStrip) appliance).isExternal()) {
                PortPK portPk = ((PowerStrip) appliance).getConnectedTo();
                if (portPk != null) {
                    portPksWithPowerStrips.add(portPk);
                }
            }
        }
    }

    private boolean doesKvmPortHasPowerStripAttached(KVMPort port) {
        return portPksWithPowerStrips.contains(port.getPrimaryKey());
    }

    /**
     * Column 3 reports ConfiguredTableCell so that renderers and sorters can treat it by type.
     * Other columns get Object from AbstractTableModel.
     */
    public Class getColumnClass(int columnIndex) {
        if (columnIndex == 3) {
            return ConfiguredTableCell.class;
        } else {
            return super.getColumnClass(columnIndex);
        }
    }

    public PortReportInfo getReportInfo(int index) {
        return (PortReportInfo) data.get(index);
    }

    /**
     * An inner class, because toString reads the enclosing model's resource bundle.
     */
    public class ConfiguredTableCell implements Comparable {
        private boolean configured;
        private boolean ghosted;

        public boolean isConfigured() {
            return configured;
        }

        public void setConfigured(boolean configured) {
            this.configured = configured;
        }

        public boolean isGhosted() {
            return ghosted;
        }

        public void setGhosted(boolean ghosted) {
            this.ghosted = ghosted;
        }

        public String toString() {
            if (configured) {
                return resource.getString("msg_configured_yes");
            } else {
                return resource.getString("msg_configured_no");
            }
        }

        /**
         * Orders by the configured flag only and ignores ghosted. Configured compared with
         * unconfigured returns 1, so unconfigured rows sort first. Equal flags return 0, and a
         * non-cell argument returns 1.
         */
        public int compareTo(Object o) {
            if (!(o instanceof ConfiguredTableCell)) {
                return 1;
            }
            ConfiguredTableCell otherCell = (ConfiguredTableCell) o;
            if (this.configured == otherCell.configured) {
                return 0;
            } else if (this.configured) {
                return 1;
            }
            return -1;
        }

    }
}
