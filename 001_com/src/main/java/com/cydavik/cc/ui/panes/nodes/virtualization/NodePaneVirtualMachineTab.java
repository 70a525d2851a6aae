/*
 * Shows one virtual machine's details in a node pane tab: identity and OS fields, tools and power
 * status, two tables of datastores and virtual disks, and the control system and host the machine
 * runs under. initComponents creates the widgets and layoutComponents places them with MigLayout.
 * The constructor then disables the tab's components and re-enables only the tables, the links and
 * the containing panels, so the text fields serve as displays. execute fills the widgets from the
 * inherited virtualServer, virtualDeviceType and ID fields, handling a VMwareVirtualCenter and a
 * directly managed VMwareESX separately. The inner VirtualDiskInfoTable turns VirtualDiskInfo
 * items into rows of path, size and free space.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization;

import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.VirtualDiskInfo;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.nodes.NodePane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;

import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class NodePaneVirtualMachineTab extends NodePaneVMwareVirtualApplianceTab {

    private JLabel lblIpHostname;
    private JLabel lblDNSName;
    private JLabel lblOS;
    private JLabel lblOSStatus;
    private JTextField tfOS;
    private JTextField tfOSStatus;

    private JLabel lblVMwareToolsStatus;
    private JLabel lblVirtualMachineStatus;
    private JLabel lblDateTimeSuspended;
    private JTextField tfVMwareToolsStatus;
    private JTextField tfVirtualMachineStatus;
    private JTextField tfDateTimeSuspended;

    /**
     * Link to the appliance that controls this machine; set only when the machine is reached
     * through a configured VMwareVirtualCenter.
     */
    private JLabel lblControlSystem;
    private VirtualHyperlink controlSystemLink;

    /**
     * Link to the ESX host; set in both the vCenter case and the direct ESX case, provided that
     * host is configured.
     */
    private JLabel lblVirtualHost;
    private VirtualHyperlink virtualHostLink;

    private JLabel lblControlServerIpHostname;
    private JLabel lblVirtualHostIpHostname;

    private JTextField tfControlServerIpHostname;
    private JTextField tfVirtualHostIpHostname;

    /**
     * Titled panel grouping the control-system and host links with their addresses; the
     * constructor re-enables the panel itself after the blanket disable.
     */
    private JPanel pnlPhysicalServerID;
    private JTextField tfIpHostname;
    private JTextField tfDNSName;

    private JLabel lblStorage;
    /**
     * Filled from the machine's datastore list in execute.
     */
    private VirtualStorageInfoTable tblStorage;
    /**
     * Filled from the machine's virtual disk list in execute.
     */
    private VirtualDiskInfoTable tblDrives;
    private JLabel lblDrives;

    /**
     * Top block holding the IP and DNS fields and the topology link.
     */
    private JPanel pnlInfo;

    /**
     * Read-only table of a machine's virtual disks; every item handed to setItems must be a
     * VirtualDiskInfo, because getValueAt casts each row to that type.
     */
    public class VirtualDiskInfoTable extends CCTable {
        protected CCContext ctx;
        protected CCResourceBundle resource;
        protected VirtualStorageTableModel tblModelDiskInfo;

        public VirtualDiskInfoTable(CCContext ctx) {
            this.ctx = ctx;
            this.resource = ctx.getResourceBundle();
            tblModelDiskInfo = new VirtualStorageTableModel();
            setModel(tblModelDiskInfo);
        }

        /**
         * Replaces the model's whole contents rather than appending.
         */
        public void setItems(List items) {
            tblModelDiskInfo.replaceAllWith(items);
        }

        private class VirtualStorageTableModel extends TableSortModel {
            public VirtualStorageTableModel() {
                super();
            }

            /**
             * Fixed at three columns (path, size, free space); getColumnName and getValueAt switch
             * on the same indexes, so a new column needs all three methods changed together.
             */
            public int getColumnCount() {
                return 3;
            }

            public String getColumnName(int columnIndex) {
                switch (columnIndex) {
                case 0:
                    return VirtualDiskInfoTable.this.resource.getString("th_virtualization_path");
                case 1:
                    return VirtualDiskInfoTable.this.resource.getString("th_virtualization_size");
                case 2:
                    return VirtualDiskInfoTable.this.resource.getString("th_virtualization_free_space");
                default:
                    return "";
                }
            }

            /**
             * Every column, the sizes included, is reported as String because getValueAt returns
             * formatted text.
             */
            public Class getColumnClass(int columnIndex) {
                return String.class;
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex) {
                // An unset or empty list gives null for any cell instead of indexing into it.
                if (lstItems == null || lstItems.size() <= 0)
                    return null;
                VirtualDiskInfo info = (VirtualDiskInfo) lstItems.get(rowIndex);
                switch (columnIndex) {
                case 0:
                    return info.getFileSystemPath();
                case 1:
                    // Treats the value as bytes and integer-divides by 1024^3, truncating to whole
                    // gigabytes: 1,610,612,736 bytes gives "1 GB". The L suffix keeps the divisor
                    // long, matching the long dividend.
                    return info.getSizeOfDrive().longValue()/(1024L*1024*1024) + " GB";
                case 2:
                    return info.getFreeSpaceOnDrive().longValue()/(1024L*1024*1024) + " GB";
                default:
                    return null;
                }
            }
        }
    }

    @Override
    public int getTabTitle() {
        return VIRTUAL_MACHINE_DATA_TAB;
    }

    /**
     * The calls below dereference pnlInfo and pnlPhysicalServerID, which only initComponents
     * assigns, so that method has to have run by the time super returns.
     */
    public NodePaneVirtualMachineTab( CCContext ctx, NodePane nodePane ) {
        super( ctx, nodePane );

        //-- Disable all components and then enable specific components
        GUIUtils.setEnabledAll( this, false );
        GUIUtils.setEnabledAll( tblStorage, true );
        GUIUtils.setEnabledAll( tblDrives, true );
        GUIUtils.setEnabledAll( linkTopologyView, true );
        GUIUtils.setEnabledAll( linkSummary, true );
        GUIUtils.setEnabledAll( controlSystemLink, true );
        GUIUtils.setEnabledAll( virtualHostLink, true );

        // JComponent.setEnabled is not recursive, so re-enabling the tab and the two panels leaves
        // their labels and text fields disabled.
        this.setEnabled( true );
        pnlInfo.setEnabled( true );
        pnlPhysicalServerID.setEnabled( true );
    }

    @Override
    public void initComponents() {
        // Superclass widgets are created first so this tab's own components are added on top of
        // them.
        super.initComponents();

        pnlInfo = new JPanel();
        lblIpHostname = new JLabel( resource.getString( "lbl_virtualization_ip_hostname" ) );
        lblDNSName = new JLabel( resource.getString( "lbl_virtualization_dns_name" ) );
        tfIpHostname = new JTextField();
        tfDNSName = new JTextField();
        lblOS = new JLabel( resource.getString( "lbl_virtualization_os" ) );
        lblOSStatus = new JLabel( resource.getString( "lbl_virtualization_os_status" ) );
        tfOS = new JTextField();
        tfOSStatus = new JTextField();

        lblVMwareToolsStatus = new JLabel( resource.getString( "lbl_virtualization_vmware_tools_status" ) );
        lblVirtualMachineStatus = new JLabel( resource.getString( "lbl_virtualization_virtual_machine_status" ) );
        lblDateTimeSuspended = new JLabel( resource.getString( "lbl_virtualization_date_time_suspended" ) );
        tfVMwareToolsStatus = new JTextField();
        tfVirtualMachineStatus = new JTextField();
        tfDateTimeSuspended = new JTextField();

        lblStorage = new JLabel( resource.getString( "lbl_virtualization_storage" ) );
        // Bold font marks the storage and drives headings above their tables.
        lblStorage.setFont( ctx.getDefaultBoldFont() );
        tblStorage = new VirtualStorageInfoTable( ctx );

        lblDrives = new JLabel( resource.getString( "lbl_virtualization_drives") );
        lblDrives.setFont( ctx.getDefaultBoldFont() );
        tblDrives = new VirtualDiskInfoTable( ctx );

        pnlPhysicalServerID = new JPanel();
        pnlPhysicalServerID.setBorder( BorderFactory.createTitledBorder( resource.getString( "tb_virtualization_physical_server_id" ) ) );
        lblControlSystem = new JLabel( resource.getString( "lbl_virtualization_control_system" ) );
        controlSystemLink = new VirtualHyperlink( ctx );
        lblVirtualHost = new JLabel( resource.getString( "lbl_virtualization_virtual_host" ) );
        virtualHostLink = new VirtualHyperlink( ctx );
        lblControlServerIpHostname = new JLabel( resource.getString( "lbl_virtualization_control_system_ip_address_hostname" ) );
        lblVirtualHostIpHostname = new JLabel( resource.getString( "lbl_virtualization_virtual_host_ip_address_hostname" ) );
        tfControlServerIpHostname = new JTextField();
        tfVirtualHostIpHostname = new JTextField();
    }

    @Override
    public void layoutComponents() {

        // pnlInfo uses three columns; the topology link takes the third cell so it stays in the
        // third column, aligned to the right of the first row.
        pnlInfo.setLayout( new MigLayout( "insets 0, fill, gap 2! 2!, wrap 3", "", "[][]" ) );

        // sgx ip puts this label and the field below it in one width group so the IP column lines
        // up; sgx dnsname does the same for the DNS column.
        pnlInfo.add( lblIpHostname, "gaptop 10, gapleft 4, sgx ip" );
        // pushx lets the DNS column take the spare width, which keeps the topology link against
        // the right edge.
        pnlInfo.add( lblDNSName, "pushx, gapleft 50, gaptop 10, sgx dnsname" );
        pnlInfo.add( linkTopologyView, "gaptop 10, gapright 20, align right" );

        // The second row fills only two of the three cells; the third stays empty under the link.
        pnlInfo.add( tfIpHostname, "gapleft 4, sgx ip" );
        pnlInfo.add( tfDNSName, "sgx dnsname, gapleft 50" );

        // Two columns 50 px apart with a wrap after every second cell: row one holds two
        // label-and-link pairs, row two the address labels and row three the address fields.
        pnlPhysicalServerID.setLayout( new MigLayout( "insets 2, fill, gap 2! 2!, wrap 2", "4[]50[]4", "4[]10[][]4" ) );

        // split 2 packs this label and the following link into one cell, so each name sits right
        // beside its link.
        pnlPhysicalServerID.add( lblControlSystem, "split 2" );
        pnlPhysicalServerID.add( controlSystemLink, "" );
        pnlPhysicalServerID.add( lblVirtualHost, "split 2" );
        pnlPhysicalServerID.add( virtualHostLink, "" );

        pnlPhysicalServerID.add( lblControlServerIpHostname, "" );
        pnlPhysicalServerID.add( lblVirtualHostIpHostname, "" );
        pnlPhysicalServerID.add( tfControlServerIpHostname, "growx" );
        pnlPhysicalServerID.add( tfVirtualHostIpHostname, "growx" );

        JScrollPane jspStorage = new JScrollPane( tblStorage );
        JScrollPane jspDrives = new JScrollPane( tblDrives );

        // No wrap count is given, so rows end only at wrap or span constraints; the row constraint
        // puts 10 px between each label-and-field group.
        this.setLayout( new MigLayout( "insets 0, fill, gap 2! 2!", "", "[]10[][]10[][]10[][]10[][]10[]"  ) );
        this.add( pnlInfo, "span, growx, pushx" );
        this.add( lblOS, "gapleft 4" );
        this.add( lblOSStatus, "wrap, gapleft 20, gapright 4") ;
        this.add( tfOS, "growx, gapleft 4" );
        // wmax 200 caps the status field's width while pushx gives its column the spare room.
        this.add( tfOSStatus, "growx, wrap, gapleft 20, gapright 4, pushx, wmax 200" );
        // span, split lets the three status labels share one full-width row; each sgx group
        // matches a label's width to its field in the next row so they line up.
        this.add( lblVMwareToolsStatus, "sgx vmwaretoolsstatus, span, split, gapleft 4" );
        this.add( lblVirtualMachineStatus, "sgx vmstatus, gapleft 20" );
        this.add( lblDateTimeSuspended, "sgx datetimesuspended, wrap, gapleft 20, gapright 4" );
        this.add( tfVMwareToolsStatus, "sgx vmwaretoolsstatus, span, split, gapleft 4" );
        this.add( tfVirtualMachineStatus, "sgx vmstatus, gapleft 20" );
        this.add( tfDateTimeSuspended, "sgx datetimesuspended, wrap, gapleft 20, gapright 4" );
        this.add( lblStorage, "span, gapleft 4, gaptop 10, gapbottom 0" );
        // The table starts 100 px tall and never grows past 200 px.
        this.add( jspStorage, "span, growx, gap 4 4 2 4, h 100, hmax 200" );
        this.add( lblDrives, "span, gapleft 4, gaptop 10, gapbottom 0" );
        this.add( jspDrives, "span, growx, gap 4 4 2 4, h 100, hmax 200" );
        // pushy gives the physical-server panel the leftover height, with its content held at the
        // top.
        this.add( pnlPhysicalServerID, "span, growx, pushy, align center top, gap 2! 2!" );

    }

    @Override
    public void execute() {
        super.execute();
        // Fills the widgets only when the inherited device type string equals the
        // VMwareVirtualMachine class name; for any other type only the superclass work happens.
        if( "com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine".equals( virtualDeviceType ) ) {
            VMwareVirtualMachine virtualMachine = null;

            // Under a VMwareVirtualCenter the machine is looked up through its ESX host by
            // esxServerId, and both the control-system and host links can be set.
            if( virtualServer instanceof VMwareVirtualCenter ) {
                VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter)virtualServer;
                VMwareESX esxServer = virtualCenter.getESXServerByID( esxServerId );
                virtualMachine = virtualCenter.getVirtualMachineByID( esxServerId, virtualMachineId );
                // An unconfigured appliance leaves its link and address field untouched.
                if ( virtualCenter.getConfigured() ) {
                    controlSystemLink.setVirtualAppliance( virtualCenter );
                    controlSystemLink.setApplianceIdToNodePkMap( mapEsxServerToNodePk );
                    tfControlServerIpHostname.setText( virtualCenter.getIpAddress() );
                }
                if ( esxServer.getConfigured() ) {
                    virtualHostLink.setVirtualAppliance( esxServer );
                    virtualHostLink.setApplianceIdToNodePkMap( mapEsxServerToNodePk );
                    tfVirtualHostIpHostname.setText( esxServer.getIpAddress() );
                }
            }
            // A separate if rather than else; for a directly managed ESX host there is no control
            // system, so only the host link and address are filled.
            if( virtualServer instanceof VMwareESX ) {
                VMwareESX esxServer = (VMwareESX)virtualServer;
                virtualMachine = esxServer.getVirtualMachineByID( virtualMachineId );

                if ( esxServer.getConfigured() ) {
                    virtualHostLink.setVirtualAppliance( esxServer );
                    virtualHostLink.setApplianceIdToNodePkMap( mapEsxServerToNodePk );
                    tfVirtualHostIpHostname.setText( esxServer.getIpAddress() );
                }
            }
            // With no matching machine, the VM fields and tables keep whatever they held before;
            // only the link states below still update.
            if( virtualMachine != null ) {
                tfIpHostname.setText( virtualMachine.getIpAddressOrHostname() );
                tfDNSName.setText( virtualMachine.getHostname() );
                tfOS.setText( virtualMachine.getOs() );
                String osStatus = virtualMachine.getOsStatus();
                // Six OS state strings map to resource texts; null or any other value leaves
                // tfOSStatus as it was.
                if( "notRunning".equals( osStatus ) ) {
                    tfOSStatus.setText( resource.getString( "lbl_virtualization_os_state_notrunning" ) );
                } else if( "resetting".equals( osStatus ) ) {
                    tfOSStatus.setText( resource.getString( "lbl_virtualization_os_state_resetting" ) );
                } else if( "running".equals( osStatus ) ) {
                    tfOSStatus.setText( resource.getString( "lbl_virtualization_os_state_running" ) );
                } else if( "shuttingDown".equals( osStatus ) ) {
                    tfOSStatus.setText( resource.getString( "lbl_virtualization_os_state_shuttingdown" ) );
                } else if( "standby".equals( osStatus ) ) {
                    tfOSStatus.setText( resource.getString( "lbl_virtualization_os_state_standby" ) );
                } else if( "unknown".equals( osStatus ) ) {
                    tfOSStatus.setText( resource.getString( "lbl_virtualization_os_state_unknown" ) );
                }

                // Codes 0 to 3 each select a tools-status text; any other code leaves the field
                // unchanged.
                int vmwareToolsStatus = virtualMachine.getVmWareToolsStatus();
                if( 0 == vmwareToolsStatus ) {
                    tfVMwareToolsStatus.setText( resource.getString( "lbl_virtualization_vmware_tools_not_installed" ) );
                } else if( 1 == vmwareToolsStatus ) {
                    tfVMwareToolsStatus.setText( resource.getString( "lbl_virtualization_vmware_tools_not_running" ) );
                } else if( 3 == vmwareToolsStatus ) {
                    tfVMwareToolsStatus.setText( resource.getString( "lbl_virtualization_vmware_tools_ok" ) );
                } else if( 2 == vmwareToolsStatus ) {
                    tfVMwareToolsStatus.setText( resource.getString( "lbl_virtualization_vmware_tools_old" ) );
                }

                // Codes 0 to 3 map to power off, on, suspended and unknown texts; any other code
                // leaves the field unchanged.
                int virtualMachinePowerStatus = virtualMachine.getVirtualMachineStatus();
                if( 0 == virtualMachinePowerStatus ) {
                    tfVirtualMachineStatus.setText( resource.getString( "lbl_virtualization_virtual_appliance_power_off" ) );
                } else if( 1 == virtualMachinePowerStatus ) {
                    tfVirtualMachineStatus.setText( resource.getString( "lbl_virtualization_virtual_appliance_power_on" ) );
                } else if( 2 == virtualMachinePowerStatus ) {
                    tfVirtualMachineStatus.setText( resource.getString( "lbl_virtualization_virtual_appliance_power_suspended" ) );
                } else if( 3 == virtualMachinePowerStatus ) {
                    tfVirtualMachineStatus.setText( resource.getString( "lbl_virtualization_virtual_appliance_power_unknown" ) );
                }

                Calendar suspendedDate = virtualMachine.getSuspendedDate();
                if( suspendedDate != null ) {
                    tfDateTimeSuspended.setText( "" );
                }

                // Both tables are replaced wholesale; the disk list must hold VirtualDiskInfo
                // items for VirtualDiskInfoTable.
                tblStorage.setItems( virtualMachine.getDatastoresList() );
                tblDrives.setItems( virtualMachine.getVirtualDisksList() );
            }
            // Sits outside the null check, so the topology and summary links follow reachability
            // even when no machine was found.
            linkTopologyView.setEnabled( ! isVirtualApplianceUnreachable );
            linkSummary.setEnabled( ! isVirtualApplianceUnreachable );
        }
    }

    /**
     * Returns true without fetching anything; the displayed values change only through execute.
     */
    @Override
    public boolean reloadData() {
        return true;
    }

    @Override
    public void reset() {
        //do nothing
    }
}
