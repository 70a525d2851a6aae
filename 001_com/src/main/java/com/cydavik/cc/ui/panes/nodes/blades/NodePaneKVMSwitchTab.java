/*
 * Shows the ports of the KVM switch being edited as a three-column table: slot number, port name
 * and the node attached to the port. execute() fetches every port of the appliance, splits them by
 * their enabled flag and passes both groups to the table. For each enabled port the table looks up
 * the attached node through the nodes cache. The rows are then sorted by slot and the table is
 * told to repaint. The node column is drawn as a hyperlink: hovering starts a cell editor so the
 * link can take clicks, and a click jumps to that node in the nodes manager. initComponents must
 * run before execute, since execute fills the table that initComponents creates.
 */
package com.cydavik.cc.ui.panes.nodes.blades;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.KVMSwitchPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.KVMSwitchPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.tree.NodeID;
import com.cydavik.cc.ui.panes.nodes.NodePane;
import com.cydavik.cc.ui.panes.nodes.NodePaneTab;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.TelmezoHTMLMultilineLabel;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class NodePaneKVMSwitchTab extends NodePaneTab {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Created in initComponents and refilled on every execute call; it is null until
     * initComponents has run.
     */
    private KVMSwitchTable tblKVMSwitch;
    
    public NodePaneKVMSwitchTab(CCContext ctx, NodePane nodePane) {
        super(ctx, nodePane);
    }
    
    @Override
    public int getTabTitle() {
        return KVM_SWITCH_TAB;
        
    }
    
    @Override
    public void execute() {
        // The edited node's entity id is used directly as the KVM switch key, so this tab assumes
        // the edited node is the switch appliance itself.
        KVMSwitchPK kvmSwitchPK = new KVMSwitchPK(new Integer(nodePane.getEditedNode().getEntityId()));
        
        // All three boolean options are passed as false, and the returned collection is iterated
        // directly, so it must not be null.
        Collection<Port> allPorts = ctx.getAccess().getPortAccess().getAllAppliancePorts(kvmSwitchPK, false, false, false);

        Collection<Port> activePorts = new ArrayList<Port>();
        Collection<Port> inactivePorts = new ArrayList<Port>();
        
        Iterator<Port> portsIt = allPorts.iterator();
        while(portsIt.hasNext()) {
            Port port = portsIt.next();
            // A port that is null, or whose enabled flag is null, goes into neither list and so
            // gets no table row; the else binds to the inner if, so only an explicit false counts
            // as inactive.
            if(port != null && port.getIsEnabled() != null) // unknown <shouldn't occur> != false
                if(port.getIsEnabled())
                    activePorts.add(port);
                else
                    inactivePorts.add(port);
        }
        
        // Only active ports get a node lookup in setAllElements; inactive ports are listed with no
        // node.
        tblKVMSwitch.setAllElements(activePorts, inactivePorts);
    }
    
    @Override
    public void initComponents() {
        tblKVMSwitch = new KVMSwitchTable(ctx);
        
        setLayout(new GridBagLayout());
        JScrollPane jspTblKVMSwitch = new JScrollPane(tblKVMSwitch);
        jspTblKVMSwitch.setPreferredSize(new Dimension(150, 120));
        // A gridwidth of 2 with weights of 1.0 and BOTH fill lets the scroll pane take all the
        // space the tab has; the preferred size only matters when space is tight.
        add(jspTblKVMSwitch, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    }
    
    @Override
    public void layoutComponents() {
    }
    
    @Override
    public boolean reloadData() {
        // Does nothing and reports false; the table is only filled by execute.
        return false;
    }
    
    @Override
    public void reset() {
    }
    
    /**
     * Owns its model and a sorter wrapped around it, and wires the node column (index 2) to the
     * hyperlink renderer/editor and the hover listener.
     */
    class KVMSwitchTable extends CCTable {
        
        static final long serialVersionUID = 0L;
        private KVMSwitchTableModel tblModel;
        private TableSorter sorter;
        private CCContext ctx;
        
        public KVMSwitchTable(CCContext ctx) {
            this.ctx = ctx;
            initComponents();
        }
        
        protected void initComponents() {
            tblModel = new KVMSwitchTableModel(ctx);
            // The table sees the model only through the sorter, so table row indices can differ
            // from the model's list indices.
            sorter = new TableSorter(tblModel); 
            setModel(sorter);
            sorter.setTableHeader(getTableHeader());
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setSurrendersFocusOnKeystroke(true);
            
            NodeAssociationHyperLinkCellRendererEditor nodeAssociationHyperLinkCellRendererEditor = new NodeAssociationHyperLinkCellRendererEditor();
            // Column 2 is the node column; one object serves as both its renderer and its editor.
            TableColumn tc = this.getColumnModel().getColumn(2);
            tc.setCellRenderer(nodeAssociationHyperLinkCellRendererEditor);
            tc.setCellEditor(nodeAssociationHyperLinkCellRendererEditor);
            // A renderer only paints and cannot receive mouse events, so hovering over the node
            // column starts a real editor, whose label can receive the click.
            addMouseMotionListener(new StartEditCellMouseListener(this));
        }
        
        public void clear() {
            tblModel.clear();
            tblModel.fireTableDataChanged();
        }
        
        
        /**
         * Casts every element to KVMSwitchPort, so any other port type in either collection throws
         * ClassCastException. An enabled port's node is found in three steps: port key to
         * interface key, interface key to interface, interface to node. If any step yields null,
         * the row keeps a null node and shows an empty link cell.
         */
        public void setAllElements(Collection activeDevicePorts, Collection inactiveDevicePorts) {
            List elements = new ArrayList();
            KVMSwitchPort kvmSwitchPort = null;
            Collection interfaces = null;
            Collection<InterfacePK> interfacePKs = null;
            Interface intface = null;
            // Clearing first means repeated execute calls replace the rows instead of appending
            // duplicates.
            clear();
            
            if(activeDevicePorts != null) {
                Iterator portsIt = activeDevicePorts.iterator();
                while(portsIt.hasNext()) {
                    kvmSwitchPort = (KVMSwitchPort) portsIt.next();
                    
                    Node node = null;
                    InterfacePK ifacePK = ctx.getNodesCache().getInterfacePkForPortPk((PortPK)kvmSwitchPort.getPrimaryKey());
                    if(ifacePK != null) {
                        Interface iface = ctx.getNodesCache().getInterface(ifacePK);
                        if (iface != null) {
                            node = ctx.getNodesCache().getNode(iface.getNodePK());
                        }
                    }
                   
                    elements.add(new KVMSwitchElement(kvmSwitchPort, node));
                }
            }
            if(inactiveDevicePorts != null) {
                Iterator portsIt = inactiveDevicePorts.iterator();
                while(portsIt.hasNext()) {
                    kvmSwitchPort = (KVMSwitchPort) portsIt.next();
                    elements.add(new KVMSwitchElement(kvmSwitchPort, null));
                }
            }
            
            // add sorts the combined list by slot, so active and inactive ports end up
            // interleaved. Collections.sort is stable, so ports the comparator treats as equal
            // keep their order here, active ones first.
            tblModel.add(elements);
            tblModel.fireTableDataChanged();
        }
        
        /**
         * Rendering and editing use separate panel pairs, so the live editor component is never
         * reused to paint other cells. Each inner panel sits inside an outer GridBagLayout panel,
         * which centres it in the cell.
         */
        private class NodeAssociationHyperLinkCellRendererEditor extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, MouseListener {
            static final long serialVersionUID = 0L;
            JPanel renderPanel = new JPanel(new GridBagLayout());
            JPanel outerRenderPanel = new JPanel(new GridBagLayout());
            JPanel editPanel;
            JPanel outerEditPanel;
            
            /**
             * Holds the value handed over when editing starts and returns it unchanged. The model
             * does not override setValueAt, and AbstractTableModel's version does nothing, so
             * stopping the edit changes no data.
             */
            Object editorValue;
            
            
            public NodeAssociationHyperLinkCellRendererEditor() {
                outerRenderPanel.add(renderPanel);
                editPanel = new JPanel(new GridBagLayout());
                outerEditPanel = new JPanel(new GridBagLayout());
                outerEditPanel.add(editPanel);
            }
            
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                if (isSelected) {
                    renderPanel.setForeground(table.getSelectionForeground());
                    renderPanel.setBackground(table.getSelectionBackground());
                    outerRenderPanel.setForeground(table.getSelectionForeground());
                    outerRenderPanel.setBackground(table.getSelectionBackground());
                } else {
                    renderPanel.setForeground(table.getForeground());
                    renderPanel.setBackground(table.getBackground());
                    outerRenderPanel.setForeground(table.getForeground());
                    outerRenderPanel.setBackground(table.getBackground());
                }
                
                // The panel is reused for every cell, so the previous cell's label must be
                // removed. A cell with a null value, such as one for an inactive port, stays an
                // empty panel in the row colours.
                renderPanel.removeAll();

                if( value == null  || !(value instanceof Node) )
                    return outerRenderPanel;
                
                Node node = (Node)value;
                if(node != null) {
                    // A new label is built on each paint; it carries the Node so it matches the
                    // editor's label.
                    AssociatedNodeHTMLMultilineLabel lblAssociatedNodeLink = new AssociatedNodeHTMLMultilineLabel(node.getName());
                    lblAssociatedNodeLink.setNode(node);
                    lblAssociatedNodeLink.setFont(ctx.getDefaultBoldFont());
                    lblAssociatedNodeLink.setForeground(TelmezoLookAndFeel.HYPERLINK_FG_COLOR);
                    renderPanel.add(lblAssociatedNodeLink, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                }
                
                return outerRenderPanel;
            }
            
            /**
             * Mirrors the renderer, except that the label also gets this object as its mouse
             * listener, so it can react to hover and click.
             */
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                editorValue = value;

                if (isSelected) {
                    editPanel.setForeground(table.getSelectionForeground());
                    editPanel.setBackground(table.getSelectionBackground());
                    outerEditPanel.setForeground(table.getSelectionForeground());
                    outerEditPanel.setBackground(table.getSelectionBackground());
                } else {
                    editPanel.setForeground(table.getForeground());
                    editPanel.setBackground(table.getBackground());
                    outerEditPanel.setForeground(table.getForeground());
                    outerEditPanel.setBackground(table.getBackground());
                }
                
                // Removing the old label also drops the listener that was added to it, so
                // listeners do not pile up across edits.
                editPanel.removeAll();
                
                if( value == null  || !(value instanceof Node) )
                    return outerEditPanel;
                
                Node node = (Node)value;
                if(node != null) {
                    AssociatedNodeHTMLMultilineLabel lblAssociatedNodeLink = new AssociatedNodeHTMLMultilineLabel(node.getName());
                    lblAssociatedNodeLink.setNode(node);
                    lblAssociatedNodeLink.setFont(ctx.getDefaultBoldFont());
                    lblAssociatedNodeLink.setForeground(TelmezoLookAndFeel.HYPERLINK_FG_COLOR);
                    lblAssociatedNodeLink.addMouseListener(this);
                    editPanel.add(lblAssociatedNodeLink, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                }
                
                return outerEditPanel;
            }
            
            public Object getCellEditorValue() {
                return editorValue;
            }
            
            /**
             * Editing is stopped before navigating so the table leaves edit mode, and the hand
             * cursor is reset because no exit event may arrive once the view changes. The node's
             * primary key id is wrapped in a NodeID, mapped to tree nodes, and those are shown as
             * selected.
             */
            public void mouseClicked(MouseEvent e) {
                fireEditingStopped();
                
                if( e.getSource() instanceof AssociatedNodeHTMLMultilineLabel ) {
                    
                    Node node = ((AssociatedNodeHTMLMultilineLabel) e.getSource()).getNode();
                    ctx.getOptionComponent().setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
                    
                    // switch to the nodes manager
                    ctx.getMainPane().selectManager(1);
                    
                    if(node != null) {
                        NodePK nodePK = (NodePK) node.getPrimaryKey();
                        Collection collNodesToSelect = ctx.getMainPane().getNodesPane().getTreeNodesFromCoreObjects(Collections.singletonList(new NodeID(nodePK.getId())));
                        ctx.getMainPane().getNodesPane().showSelectedNode(collNodesToSelect, true);
                    }
                    
                }
            }
            
            public void mouseEntered(MouseEvent e) {
                if( e.getSource() instanceof AssociatedNodeHTMLMultilineLabel ) {
                    Node node = ((AssociatedNodeHTMLMultilineLabel) e.getSource()).getNode();
                    if(node != null) {
                        // The hand cursor is set on the context's option component rather than on
                        // the label, and only when the label carries a node.
                        ctx.getOptionComponent().setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
                    }
                }
            }
            
            public void mouseExited(MouseEvent e) {
                // Restores the default cursor only if another cursor is currently set.
                if(ctx.getOptionComponent().getCursor().getType() != java.awt.Cursor.DEFAULT_CURSOR)
                    ctx.getOptionComponent().setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
            }
            
            /**
             * Press and release are required by MouseListener but ignored; only clicks navigate.
             */
            public void mousePressed(MouseEvent e) {}
            public void mouseReleased(MouseEvent e) {}
            
        }
        
        /**
         * Carries the Node behind the link text, so the mouse handlers can find which node was
         * clicked from the event source alone.
         */
        private class AssociatedNodeHTMLMultilineLabel extends TelmezoHTMLMultilineLabel {
            static final long serialVersionUID = 0L;
            private Node node;
            
            public AssociatedNodeHTMLMultilineLabel() {
                super();
            }
            
            public AssociatedNodeHTMLMultilineLabel(Icon icon, int horizontalAlignment) {
                super(icon, horizontalAlignment);
            }
            
            public AssociatedNodeHTMLMultilineLabel(String text) {
                super(text);
            }
            
            public Node getNode() {
                return node;
            }
            
            public void setNode(Node node) {
                this.node = node;
            }
        }
        
       /**
         * This mouse listener listens for mouse moves to start a cell editor
         * when the mouse hovers over the associated node column.
         */
        public class StartEditCellMouseListener extends MouseMotionAdapter {

            private JTable table;
           
            public StartEditCellMouseListener(JTable table) {
                this.table = table;
            }       
            
            public void mouseMoved(MouseEvent evt) {
                // rowAtPoint returns -1 below the last row; that case fails the row check below.
                int row = table.rowAtPoint(evt.getPoint());
                int column = table.columnAtPoint(evt.getPoint());

                // Only start editing if the mouse is over the associated column
                // and in a valid row.
                if (column == 2 && row >= 0)
                {
                    // This runs on every move inside the column. Moving to another row points the
                    // editor at that row, so its link becomes clickable there.
                    table.editCellAt(row, column);
                }
            }
        }
    }
    
    /**
     * Each row is backed by one KVMSwitchElement in lstElements, in slot order after add.
     */
    class KVMSwitchTableModel extends AbstractTableModel {

        static final long serialVersionUID = 0L;
        protected CCContext ctx;
        
        protected CCResourceBundle resource;
        
        protected List lstElements;
        
        public KVMSwitchTableModel(CCContext ctx) {
            this.ctx = ctx;
            this.resource = ctx.getResourceBundle();
            lstElements = new ArrayList();
        }
        
        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {            
         
            if (lstElements == null)
                return 0;
            return lstElements.size();            
            
        }
        
        public void clear() {
            lstElements.clear();
        }

        public Object getValueAt(int row, int col) {
            // row is a model index; the sorter maps table rows onto it.
            KVMSwitchElement kvmSwitchElement = (KVMSwitchElement) lstElements.get(row);
            switch (col) {
                case 0 : return kvmSwitchElement.kvmSwitchPort.getSlotNumber();
                case 1 : return kvmSwitchElement.kvmSwitchPort.getPortName(); 
                case 2 : return kvmSwitchElement.node;
                default : return null;
            }
        }
        
        public String getColumnName(int col) {            
            switch (col) {
                case 0 : return resource.getString("th_kvm_switch_port_number");
                case 1 : return  resource.getString("th_kvm_switch_port_name");
                case 2 : return resource.getString("th_node_name"); 
                default : return null;
            }
            
        }
        
        /**
         * Column 2 must report editable, otherwise the editCellAt call in the hover listener would
         * not start an editor.
         */
        public boolean isCellEditable(int row, int col) {
            if( col == 2 )
                return true;
            return false;
        }
        
        public void add(Collection bels) {
            // The whole list is re-sorted, not only the new elements, so calling add again keeps
            // all rows in slot order.
            lstElements.addAll(bels);
            
            // Sorting method
            Collections.sort(lstElements, new Comparator(){

                public int compare(Object arg0, Object arg1) {                    
                    KVMSwitchElement bel1 = (KVMSwitchElement) arg0;
                    KVMSwitchElement bel2 = (KVMSwitchElement) arg1;
                    
                    Integer index1 = bel1.kvmSwitchPort.getSlotNumber();
                    Integer index2 = bel2.kvmSwitchPort.getSlotNumber();
                    
                    // If either slot is null the pair counts as equal. Otherwise slots compare
                    // numerically: slots 5, 2 and 7 end up as 2, 5, 7.
                    if ((index1 != null) && (index2 != null)) {
                        return index1.compareTo(index2);                        
                    }
                    else 
                        return 0;
                }                
            });            
        }
    }

    /**
     * Pairs a port with its attached node. The node is null for inactive ports and for active
     * ports whose interface or node was not found in the cache.
     */
    class KVMSwitchElement {
        
        private KVMSwitchPort kvmSwitchPort;
        private Node node;
        
        public KVMSwitchElement(KVMSwitchPort kvmSwitchPort, Node node) {
            this.kvmSwitchPort = kvmSwitchPort;
            this.node = node;
        }
    }
    
}
