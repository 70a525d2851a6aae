/*
 * Shows a VMware virtual center node as a tab: its identity, OS and API details, plus a table with
 * one row per datastore of each ESX server it manages. initComponents builds the extra fields and
 * swaps the inherited storage table for a nested table whose first column is a hyperlink cell.
 * layoutComponents rebuilds the inherited panels around these fields. execute lets the superclass
 * run first, then reads the inherited virtualDeviceType, virtualServer and mapEsxServerToNodePk to
 * fill the fields and rows. The hyperlink renderer gets the ESX-to-node map before the rows are
 * loaded.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization;

import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VirtualAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VirtualDatastoreInfo;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.nodes.NodePane;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class NodePaneControlCenterTab extends NodePaneVirtualServerTab
{
    private JLabel lblVirtualHosts;
    private JLabel lblName;
    private JLabel lblFullName;
    private JTextField tfName;
    private JTextField tfFullName;
    private JLabel lblOperatingSystem;
    private JTextField tfOperatingSystem;
    private JLabel lblApiType;
    private JTextField tfApiType;
    private JLabel lblApiVersion;
    private JTextField tfApiVersion;

    /**
     * Renderer for the first storage column; it also supplies the mouse listener that makes those
     * cells clickable.
     */
    private VirtualHyperlink hyperlinkTableCellRenderer;


    public NodePaneControlCenterTab(CCContext ctx, NodePane nodePane)
    {
        super(ctx, nodePane);
        // After the superclass constructor, the storage scroll pane, its table and the tab itself
        // are switched on explicitly, so they stay interactive whatever enabled state was set
        // earlier.
        GUIUtils.setEnabledAll(jspStorageInfo, true);
        tblStorageInfo.setEnabled(true);
        this.setEnabled(true);
    }

    @Override
    public int getTabTitle()
    {
        return CONTROL_CENTER_DATA_TAB;
    }


    @Override
    public void initComponents()
    {
        super.initComponents();

        lblName = new JLabel(resource.getString("fld_name"));
        tfName = new JTextField();

        lblFullName = new JLabel(resource.getString("fld_full_name"));
        tfFullName = new JTextField();

        lblOperatingSystem = new JLabel(resource.getString("lbl_virtualization_os"));
        tfOperatingSystem = new JTextField();

        lblApiType = new JLabel(resource.getString("lbl_virtualization_api_type"));
        tfApiType = new JTextField();

        lblApiVersion = new JLabel(resource.getString("lbl_virtualization_api_version"));
        tfApiVersion = new JTextField();

        lblVirtualHosts = new JLabel(resource.getString("lbl_virtualization_virtual_hosts"));
        lblVirtualHosts.setFont(ctx.getDefaultBoldFont());

        // Replaces the inherited storage table. This must come before the renderer, the listeners
        // and the scroll pane are created, because they all bind to this instance.
        tblStorageInfo = new VirtualCenterStorageInfoTable(ctx);

        hyperlinkTableCellRenderer = new VirtualHyperlink(ctx, tblStorageInfo);
        tblStorageInfo.addMouseListener(hyperlinkTableCellRenderer.getMouseListener());
        tblStorageInfo.addMouseMotionListener(hyperlinkTableCellRenderer.getMouseListener());
        // Only column 0, the ESX host column, uses the hyperlink renderer. The same listener
        // object receives both click and motion events.
        tblStorageInfo.getColumnModel().getColumn(0).setCellRenderer(hyperlinkTableCellRenderer);

        jspStorageInfo = new JScrollPane(tblStorageInfo);
        // The preferred size is small on purpose. The "grow, wmin 0, hmin 0" constraint in
        // layoutComponents then lets the pane stretch or shrink with the tab.
        jspStorageInfo.setPreferredSize(new Dimension(100, 100));
    }


    @Override
    public void layoutComponents()
    {
        super.layoutComponents();

        // Hyperthreading is dropped from the inherited info panel because it is not shown for a
        // virtual center.
        pnlInfo.remove(lblHyperthreading);
        pnlInfo.remove(tfHyperthreading);

        // Four columns and four rows. Row 1 holds labels and row 2 holds fields for name, full
        // name and IP. A 10px gap follows, then labels and fields for manufacturer, OS, API type
        // and API version.
        pnlControlCenterSystemInformation.setLayout(new MigLayout(
                "insets 0, gap 2! 2!, fill",
                "2[]10[]10[]10[]2",
                "[][]10[][]2"));
        // Clears whatever the superclass placed in this panel, so only the components added below
        // appear, in this order.
        pnlControlCenterSystemInformation.removeAll();
        pnlControlCenterSystemInformation.add(lblName);
        pnlControlCenterSystemInformation.add(lblFullName);
        pnlControlCenterSystemInformation.add(lblIpHostname, "wrap");
        pnlControlCenterSystemInformation.add(tfName, "growx");
        pnlControlCenterSystemInformation.add(tfFullName, "growx");
        pnlControlCenterSystemInformation.add(tfIpHostname, "growx, wrap");
        pnlControlCenterSystemInformation.add(lblManufacturer);
        pnlControlCenterSystemInformation.add(lblOperatingSystem);
        pnlControlCenterSystemInformation.add(lblApiType);
        pnlControlCenterSystemInformation.add(lblApiVersion, "wrap");
        pnlControlCenterSystemInformation.add(tfManufacturer, "growx");
        pnlControlCenterSystemInformation.add(tfOperatingSystem, "growx");
        pnlControlCenterSystemInformation.add(tfApiType, "growx");
        pnlControlCenterSystemInformation.add(tfApiVersion, "growx");

        // Stacks the info panel, the system panel, the hosts label and the storage table
        // vertically; only the table grows in both directions.
        setLayout(new MigLayout("insets 0, gap 2! 2!, fill"));
        add(pnlInfo, "span, growx, align left top, gap 2 0 10 2");
        add(pnlControlCenterSystemInformation, "span, growx, align left top, gap 2 2 10 2");
        add(lblVirtualHosts, "span, gap 4 4 10 2");
        add(jspStorageInfo, "span, grow, wmin 0, hmin 0, gap 4 4 0 4");
    }


    @Override
    public void execute()
    {
        super.execute();

        // Only the virtual center device type is handled. For any other type the fields keep
        // whatever the superclass put in them.
        if (VMwareVirtualCenter.class.getName().equals(virtualDeviceType))
        {
            if (virtualServer instanceof VMwareVirtualCenter)
            {
                VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter) virtualServer;

                tfVersion.setText(virtualCenter.getVersion());
                tfVMsCount.setText(String.valueOf(virtualCenter.getVirtualMachinesCount()));
                // Power status shows "on" whenever a virtual center object is present; when
                // virtualServer is of another type or null, the else branch shows "off".
                tfPowerStatus.setText(resource.getString("lbl_virtualization_virtual_appliance_power_on"));
                tfName.setText(virtualCenter.getName());
                tfFullName.setText(virtualCenter.getDescription());
                tfIpHostname.setText(virtualCenter.getIpAddress());
                tfManufacturer.setText(virtualCenter.getManufacturer());
                tfOperatingSystem.setText(virtualCenter.getOs());
                tfApiType.setText(virtualCenter.getApiType());
                tfApiVersion.setText(virtualCenter.getApiVersion());

                hyperlinkTableCellRenderer.setApplianceIdToNodePkMap(mapEsxServerToNodePk);

                // populate virtualAppliance table storages info
                tblStorageInfo.setItems(virtualCenter.getEsxServersList());
            }
            else
            {
                tfPowerStatus.setText(resource.getString("lbl_virtualization_virtual_appliance_power_off"));
            }

            // The topology link is disabled when the inherited unreachable flag is set, whichever
            // branch was taken above.
            linkTopologyView.setEnabled(!isVirtualApplianceUnreachable);
        }
    }


    /**
     * A storage table that flattens a list of ESX servers into datastore rows and adds an ESX host
     * column in front of the inherited columns.
     */
    private class VirtualCenterStorageInfoTable extends VirtualStorageInfoTable
    {
        public VirtualCenterStorageInfoTable(CCContext ctx)
        {
            super(ctx);

            tblModelStorageInfo = new VirtualCenterStorageInfoTableModel();
            this.setModel(tblModelStorageInfo);
        }


        @SuppressWarnings("unchecked")
        @Override
        public void setItems(List items)
        {
            // A null list leaves the model untouched, and an empty list empties it. For example,
            // two ESX servers with 3 and 2 datastores give 5 rows, and each server fills column 0
            // of its own rows.
            if (items != null)
            {
                ArrayList<VirtualCenterStorageInfoTableModelItem> modelItems = new ArrayList<VirtualCenterStorageInfoTableModelItem>();

                for (Iterator iterator = items.iterator(); iterator.hasNext();)
                {
                    // Every element must be a VMwareESX, or the cast fails. A server whose
                    // datastore list is null adds no rows.
                    VMwareESX esxServer = (VMwareESX) iterator.next();
                    if (esxServer.getDatastoresList() != null)
                    {
                        for (Iterator iterator2 = esxServer.getDatastoresList().iterator(); iterator2.hasNext();)
                        {
                            VirtualDatastoreInfo info =  (VirtualDatastoreInfo) iterator2.next();
                            VirtualCenterStorageInfoTableModelItem modeItem = new VirtualCenterStorageInfoTableModelItem();
                            modeItem.virtualAppliance = esxServer;
                            modeItem.info = info;

                            modelItems.add(modeItem);
                        }
                    }
                }

                tblModelStorageInfo.replaceAllWith(modelItems);
            }
        }


        /**
         * Shifts the parent model's columns one place to the right to make room for the host
         * column.
         */
        private class VirtualCenterStorageInfoTableModel extends VirtualStorageInfoTableModel
        {
            @Override
            public int getColumnCount()
            {
                return 5;   // name (esx host name) + id + name + capacity (GB) + free space (GB)
            }

            @Override
            public String getColumnName(int columnIndex)
            {
                if (columnIndex == 0)
                {
                    return VirtualCenterStorageInfoTable.this.resource.getString("th_virtualization_node_name");
                }

                // Headers other than column 0 come from the parent at index minus one; for
                // example, column 3 here uses the parent's column 2 header.
                return super.getColumnName(columnIndex - 1);
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex)
            {
                // Returns null when there are no items. A matched case returns its value, and
                // anything else, including a missing size or an unknown column, returns an empty
                // string.
                if (lstItems != null && lstItems.size() > 0)
                {
                    VirtualCenterStorageInfoTableModelItem modelItem = (VirtualCenterStorageInfoTableModelItem) lstItems.get(rowIndex);
                    switch (columnIndex)
                    {
                        // node name (esx host name)
                        case 0: return modelItem.virtualAppliance;
                        // datastore id
                        case 1: return modelItem.info.getObjectID();
                        // datastore name
                        case 2: return modelItem.info.getName();
                        // datastore capacity (GB)
                        case 3:
                            if (modelItem.info.getCapacity() != null)
                            {
                                // Bytes are divided by 1073741824 (2^30) and rounded to 2 places,
                                // then " GB" is appended; for example, 5368709120 bytes gives 5.0
                                // GB. A null capacity breaks out of the switch to the empty
                                // string.
                                return GUIUtils.roundDouble(new Double(modelItem.info.getCapacity().longValue()) / 1073741824D, 2) + " GB";
                            }
                            break;
                        // datastore free space (GB)
                        case 4:
                            if (modelItem.info.getFreeSpace() != null)
                            {
                                // Same conversion as capacity. A null free space falls through to
                                // the empty string after the switch.
                                return GUIUtils.roundDouble(new Double(modelItem.info.getFreeSpace().longValue()) / 1073741824D, 2) + " GB";
                            }
                    }

                    return "";
                }

                return null;
            }
        }


        /**
         * One table row: the ESX server paired with one of its datastores.
         */
        private class VirtualCenterStorageInfoTableModelItem
        {
             VirtualAppliance virtualAppliance;
             VirtualDatastoreInfo info;
        }
    }

 }
