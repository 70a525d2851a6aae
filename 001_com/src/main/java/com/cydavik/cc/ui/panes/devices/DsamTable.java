/*
 * Shows DSAM ports as a single-selection table built on BladesTable and DsamTableModel. Column 2
 * uses one object as both hyperlink renderer and editor, column 3 holds a check box column whose
 * header includes a select-all box, and the node name header gets a tooltip. setAllElements builds
 * one row per port: active ports are resolved to their node through the nodes cache, inactive
 * ports get no node, and all rows reach the model in a single add followed by one change event.
 */
package com.cydavik.cc.ui.panes.devices;

import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dsam.DsamPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.renderers.CheckBoxHeaderRenderer;
import com.cydavik.cc.ui.utils.table.ColumnHeaderToolTips;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class DsamTable extends BladesTable {

    static final long serialVersionUID = 0L;

    public DsamTable(CCContext ctx) {
        super(ctx);
    }

    protected void initComponents() {
        // The model is created before buildComponents because setModel and the column lookups
        // there need it.
        tblModel = new DsamTableModel(ctx);
        buildComponents();
    }

    protected void buildComponents() {
        // setup the table
        setModel(tblModel);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Keystrokes are passed to the cell editor instead of the table keeping focus.
        setSurrendersFocusOnKeystroke(true);

        // all select box
        chkSelectAll = new JCheckBox();
        // set listener
        chkSelectAll.addItemListener(new ConfigurePortsTable.SelectAllConfigurablePortsListerner());

        ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
        // JTable.getColumn looks up the column by its identifier, which at this point is the
        // header text, and throws IllegalArgumentException if no column matches.
        tips.setToolTip(this.getColumn(ctx.getResourceBundle().getString("th_dsam_node_name")),
                        ctx.getResourceBundle().getString("tt_node_name"));

        // Add tooltips to the header
        getTableHeader().addMouseMotionListener(tips);

        // hyperlink on node name column
        NodeAssociationHyperLinkCellRendererEditor nodeAssociationHyperLinkCellRendererEditor = new NodeAssociationHyperLinkCellRendererEditor();
        // The same object serves as renderer and editor of column 2.
        TableColumn tc = getColumnModel().getColumn(2);
        tc.setCellRenderer(nodeAssociationHyperLinkCellRendererEditor);
        tc.setCellEditor(nodeAssociationHyperLinkCellRendererEditor);
        this.addMouseMotionListener(new ConfigurePortsTable.StartEditCellMouseListener(this));

        // get config chooser column
        tc = getColumnModel().getColumn(3);
        tc.setCellEditor(new ConfigurePortsTable.ConfigurePortsCheckBoxCellEditor());
        tc.setCellRenderer(new ConfigurePortsTable.ConfigurePortsCheckBoxTableCellRenderer());
        tc.setHeaderRenderer(new CheckBoxHeaderRenderer(this, chkSelectAll));
        // The identifier is replaced by Integer 3, so this column can no longer be found by its
        // header text.
        tc.setIdentifier(new Integer(3));
    }

    // add all element to the table
    public void setAllElements(Collection activeDevicePorts, Collection inactiveDevicePorts) {
        // container for all elements
        List elements = new ArrayList();

        DsamPort dsamPort = null;

        Collection interfaces = null;
        Collection interfacePKs = null;
        Interface intface = null;

        clear();

        // a collection of DsamPort
        if(activeDevicePorts != null) {
            for (Iterator portsIt = activeDevicePorts.iterator(); portsIt.hasNext();) {
                dsamPort = (DsamPort) portsIt.next();
                Node node = null;
                // Resolves port key, then interface key, then interface, then node; if any step
                // returns null the node stays null, and the row is still added.
                InterfacePK ifacePK = ctx.getNodesCache().getInterfacePkForPortPk((PortPK)dsamPort.getPrimaryKey());
                if(ifacePK != null) {
                    Interface iface = ctx.getNodesCache().getInterface(ifacePK);
                    if(iface != null) {
                        node = ctx.getNodesCache().getNode(iface.getNodePK());
                    }
                }
                // The third argument marks the port as active.
                elements.add(new DsamTableModel.DsamElement(dsamPort, node, true));
            }
        }

        // a collection of DsamPort
        if(inactiveDevicePorts != null) {
            for (Iterator portsIt = inactiveDevicePorts.iterator(); portsIt.hasNext();) {
                dsamPort = (DsamPort) portsIt.next();
                // Inactive ports are added with no node and marked inactive.
                elements.add(new DsamTableModel.DsamElement(dsamPort, null, false));
            }
        }

        // Active ports come first, then inactive ones, all added at once and announced with a
        // single table change event.
        tblModel.add(elements);
        tblModel.fireTableDataChanged();
    }

}
