/*
 * Shows one virtual appliance as a tree in its own frame. That appliance is either a virtual
 * center with its ESX servers and their virtual machines, or a single ESX server with its virtual
 * machines, and each row gets child rows for its remote-access and VMware interfaces. The caller
 * builds the frame and then calls setTopology, which has the inner sorted model rebuild the tree
 * from the appliance and a map from appliance ids to node keys, then expands every row. The
 * renderer draws rows backed by a mapped node as underlined, hyperlink-coloured labels, and
 * unmapped appliances as plain "(Not configured)" text. A mouse listener turns double clicks into
 * actions: selecting the node in the main nodes pane, connecting to an interface or opening power
 * control. Both the close button and the window's own close go through the context's windows
 * manager.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.VirtualAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMPowerInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InBandKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.OutOfBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RDPInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.SSHInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.TelnetInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VIWebInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VMKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VMPowerInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VNCInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.WebBrowserInterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CCWindow;
import com.cydavik.cc.ui.main.managers.SortedTreeModel;
import com.cydavik.cc.ui.main.managers.tree.NodeID;
import com.cydavik.cc.ui.main.services.NodesCache;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.panes.nodes.interfaces.ConnectInterfaceAction;
import com.cydavik.cc.ui.panes.nodes.powercontrol.SingleNodePowerControlPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;
import com.cydavik.cc.ui.utils.renderers.NodeIconsCache;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * This pane displays the topology view for the virtualization objects
  */
public class VirtualTopologyViewDialog extends JFrame implements CCWindow, ActionListener {
    /**
     * Button to close the dialog
     */
    private static final String BTN_CLOSE = "BTN_CLOSE";

    /**
     * Action command of the print button; actionPerformed matches it to print the panel that holds
     * the tree.
     */
    public static final String CMD_PRINT = "CMD_PRINT";

    /**
     * Shared context, the source of the resource bundle, nodes cache, windows manager, user
     * command groups, port monitor and main pane used throughout this class.
     */
    private CCContext ctx;
    private CCResourceBundle resource;
    /**
     * Shows treeModel through the custom renderer and double-click listener; it sits inside
     * pnlTree so the print button can print that panel.
     */
    private JTree tree;
    /** tree scroll pane */
    private JScrollPane jspTree;
    /** tree panel */
    private JPanel pnlTree;

    /**
     * Header whose title setTopology replaces with the base title followed by the appliance name.
     */
    private BaseHeaderPane header;
    private JPanel mainPanel;

    /** tree model */
    private VirtualTopologyViewTreeModel treeModel;

    /** close buton */
    private JButton btnClose;
    private JButton btnPrint;
    private JSeparator separator;

    /**
     * Class constructor
     * @param ctx the context
     */
    public VirtualTopologyViewDialog(CCContext ctx) {
        // ctx and resource must be set before initComponents, which reads strings from the bundle;
        // layoutComponents runs last because it places the components initComponents created.
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        initComponents();
        layoutComponents();
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.CCWindow#getTitle()
     */
    public String getTitle() {
        // Single source of the title text, used for the frame title, the header, the hidden root
        // node's label and getShortName.
        return resource.getString("lbl_virtualization_topology_view");
    }

    /**
     * Initialize all the components for this panel
     */
    protected void initComponents() {
        // The 550 title width matches the 550 pixel frame width set further down.
        header = new BaseHeaderPane(ctx, getTitle(), null);
        header.setTitleWidth(550);
        header.setBackground(Color.WHITE);

        DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
        // Only one row can be selected at a time.
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // The root holds only the title string, not a model item, and is hidden below; the
        // renderer therefore leaves its text null.
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(getTitle());
        treeModel = new VirtualTopologyViewTreeModel(ctx, rootNode);
        VirtualTopologyTreeCellRenderer cellRenderer =
            new VirtualTopologyTreeCellRenderer(ctx);
        // One listener instance keeps the double-click timing state across all clicks on this
        // tree.
        VirtualTopologyViewListener treeListener = new VirtualTopologyViewListener();

        tree = new JTree();
        tree.setModel(treeModel);
        tree.setSelectionModel(selectionModel);
        // With a non-positive toggle count the standard Swing tree UI does not expand or collapse
        // rows on clicks, so a double click reaches VirtualTopologyViewListener without also
        // collapsing the row; the handles still toggle rows.
        tree.setToggleClickCount(-1);
        tree.setShowsRootHandles(true);
        tree.setAutoscrolls(true);
        // The root is hidden while root handles stay on, so top-level rows (the virtual center, or
        // the ESX server when the appliance is an ESX) still get expand handles.
        tree.setRootVisible(false);
        tree.putClientProperty("JTree.lineStyle", "Angled"); //$NON-NLS-1$
        tree.setCellRenderer(cellRenderer);
        tree.addMouseListener(treeListener);

        pnlTree = new JPanel();
        pnlTree.setBackground(Color.WHITE);
        // The scroll pane wraps pnlTree rather than the tree itself, which lets the tree fill a
        // white panel.
        jspTree = new JScrollPane(pnlTree);

        separator = new JSeparator(SwingConstants.HORIZONTAL);


        // create the buttons
        btnClose = new JButton(resource.getString("btn_close")); //$NON-NLS-1$
        // Listener is this frame; actionPerformed tells the buttons apart by action command.
        btnClose.addActionListener(this);
        btnClose.setActionCommand(BTN_CLOSE);
        
        btnPrint = new JButton(resource.getString("btn_print")); //$NON-NLS-1$
        btnPrint.setActionCommand(CMD_PRINT);
        btnPrint.addActionListener(this);
        
        // create the top panel
        mainPanel = new JPanel();
        mainPanel.setBackground(Color.WHITE);

        setTitle(getTitle());

        // Size is set before setLocationRelativeTo so positioning uses the final 550 by 700 size.
        setSize(550, 700);
        setPreferredSize(new Dimension(550, 700));

        setLocationRelativeTo(ctx.getOptionComponent());
        // Closing the window has the same effect as the close button: the windows manager is told
        // to destroy the window registered under this class.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ctx.getWindowsManager().destroyWindow(VirtualTopologyViewDialog.this.getClass());
            }

        });
    }

    /**
     * Builds the display for the panel
     */
    protected void layoutComponents() {
        // The tree fills pnlTree with a small gap on each side.
        pnlTree.setLayout(new MigLayout("fill, insets 0", "fill", "fill")); //$NON-NLS-1$
        pnlTree.add(tree, "gap 5 2 2 2");
        
        // wrap 1 stacks header, tree, separator and button row in one column.
        mainPanel.setLayout(new MigLayout("fill, insets 0, wrap 1", "right", "")); //$NON-NLS-1$ //$NON-NLS-2$
        mainPanel.add(header, "grow, gap 0 0 0 0");
        
        // Only the scroll pane pushes, so any extra height goes to the tree.
        mainPanel.add(jspTree, "grow, push, gap 0 1 0 1, pushy");
        mainPanel.add(separator, "growx, gap 0 0 1 1");
        
        JPanel pnlButtons = new JPanel(new MigLayout());
        pnlButtons.add(btnPrint, "gap 0 4 0 4");
        pnlButtons.add(btnClose, "gap 0 4 0 4, wrap");
        // The button row keeps its preferred size and sits at the right edge.
        mainPanel.add(pnlButtons, "grow 0, align right, gap 0 4 0 4");
        
        setLayout(new MigLayout("fill, insets 0", "fill", "fill")); //$NON-NLS-1$
        add(mainPanel, "grow, push, gap 0 0 0 0");
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.CCWindow#getShortName()
     */
    public String getShortName() {
        // Same text as the title, so menus or lists listing windows show the same label.
        return getTitle();
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.CCWindow#updateMenu()
     */
    public void updateMenu() {
    }

    /**
     * Sets the topology map
     * @param virtualAppliance the virtual appliance
     * @param mapApplianceIdToNodePK the map that maps the appliance ids to node ids
     */
    public void setTopology(VirtualAppliance virtualAppliance,
            Map<Integer, NodePK> mapApplianceIdToNodePK) {
        // virtualAppliance must be non-null here, since its name goes into the header before the
        // model sees it.
        header.setTitle(getTitle() + ": " + virtualAppliance.getName()); //$NON-NLS-1$
        treeModel.setTopology(virtualAppliance, mapApplianceIdToNodePK);
        // Expands every row after the rebuild so the whole hierarchy down to interfaces is visible
        // at once.
        GUIUtils.expandAllTreeNodes(tree, true);
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Two independent checks; an event carries one command, so at most one branch runs.
        if (BTN_CLOSE.equals(e.getActionCommand())) {
            ctx.getWindowsManager().destroyWindow(getClass());
        }
        if (CMD_PRINT.equals(e.getActionCommand())) {
        	// Prints only pnlTree, the panel holding the tree, without header or buttons.
        	PrintUtilities.printComponent(pnlTree, true, true);
        }
    }

    /**
     * This class acts as the model of the JTree that displays the topology view
     */
    private class VirtualTopologyViewTreeModel extends SortedTreeModel {
        /**
         * CCContext
         */
        private CCContext ctx;

        /**
         * Class constructor
         * @param ctx context
         * @param rootNode the root node for the tree
         */
        public VirtualTopologyViewTreeModel(CCContext ctx, TreeNode rootNode) {
            // The root passed in is the hidden title node that setTopology clears and refills.
            super(rootNode);
            this.ctx = ctx;
        }

        /**
         * Sets up the virtual topology view tree
         * @param virtualAppliance the virtual appliance
         * @param mapApplianceIdToNodePK the map of appliance ids to node pks
         */
        public void setTopology(VirtualAppliance virtualAppliance,
                Map<Integer, NodePK> mapApplianceIdToNodePK) {
            ((DefaultMutableTreeNode) root).removeAllChildren();
            // The root's children are cleared first, so each call replaces the previous topology;
            // a new hierarchy is built only for a non-null appliance.
            if (virtualAppliance != null) {
                NodesCache cache = ctx.getNodesCache();
                // newItem and applianceNode are for the top-level appliance row; only the virtual
                // center branch uses them, while the ESX branch replaces applianceNode with the
                // root.
                VirtualTopologyViewTreeModelItem newItem =
                    new VirtualTopologyViewTreeModelItem();
                DefaultMutableTreeNode applianceNode =
                    new DefaultMutableTreeNode(newItem);
                // Filled by the branch below; the loop further down walks it to add ESX rows under
                // applianceNode.
                ArrayList<VMwareESX> lstEsxServers = null;

                Integer applianceId = null;
                Node node = null;

                // Virtual center: its own primary-key id is looked up in the map. When a node is
                // found, it is attached and its interface rows become children of the appliance
                // row. The row is added to the root either way, and shows as not configured when
                // unmapped.
                if (virtualAppliance instanceof VMwareVirtualCenter) {
                    VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter) virtualAppliance;
                    VMwareVirtualCenterPK virtualCenterPK =
                        (VMwareVirtualCenterPK) virtualCenter.getPrimaryKey();
                    if (virtualCenterPK != null) {
                        applianceId = virtualCenterPK.getId();
                    }
                    // The server list from the virtual center is cast to ArrayList for the loop
                    // below.
                    lstEsxServers = (ArrayList<VMwareESX>)virtualCenter.getEsxServersList();
                    if (applianceId != null) {
                        NodePK nodePK = mapApplianceIdToNodePK.get(applianceId);
                        if (nodePK != null) {
                            node = cache.getNode(nodePK);
                            newItem.node = node;
                            addInterfaceTreeNodes(node, virtualAppliance, applianceNode,
                                cache);
                        }
                    }
                    newItem.appliance = virtualAppliance;
                    newItem.type = VirtualAppliance.class.getName();
                    // Inserted under the root after its interface rows were already hung on it.
                    insertNodeInto(applianceNode, (DefaultMutableTreeNode) root);
                } else if (virtualAppliance instanceof VMwareESX) {
                    VMwareESX esxServer = (VMwareESX) virtualAppliance;
                    VMwareESXPK esxServerPK =
                        (VMwareESXPK) esxServer.getPrimaryKey();
                    if (esxServerPK != null) {
                        applianceId = esxServerPK.getId();
                    }
                    lstEsxServers = new ArrayList<VMwareESX>();
                    lstEsxServers.add(esxServer);
                    applianceNode = (DefaultMutableTreeNode) root;
                }
                // Each ESX row is keyed by its PK's subID when present, else by its id. For
                // example, a PK with id 7 and subID 42 is looked up as 42, and with subID null as
                // 7.
                for (VMwareESX esxServer : lstEsxServers) {
                    newItem = new VirtualTopologyViewTreeModelItem();
                    DefaultMutableTreeNode esxServerNode =
                        new DefaultMutableTreeNode(newItem);
                    VMwareESXPK esxServerPK =
                        (VMwareESXPK) esxServer.getPrimaryKey();
                    if (esxServerPK != null) {
                        applianceId = esxServerPK.getSubID() != null ? esxServerPK
                                .getSubID() : esxServerPK.getId();
                        if (applianceId != null) {
                            NodePK nodePK = mapApplianceIdToNodePK.get(applianceId);
                            if (nodePK != null) {
                                node = cache.getNode(nodePK);
                                newItem.node = node;
                                addInterfaceTreeNodes(node, esxServer,
                                    esxServerNode, cache);
                            }
                        }
                    }
                    // The row is inserted even without a mapped node, so the renderer shows it as
                    // not configured.
                    newItem.appliance = esxServer;
                    newItem.type = VirtualAppliance.class.getName();
                    insertNodeInto(esxServerNode, applianceNode);

                    // A null machine list simply yields no virtual machine rows under this server.
                    if (esxServer.getVirtualMachinesList() != null) {
                        for (VMwareVirtualMachine virtualMachine : esxServer.getVirtualMachinesList()) {
                            newItem = new VirtualTopologyViewTreeModelItem();
                            DefaultMutableTreeNode virtualMachineNode =
                                new DefaultMutableTreeNode(newItem);
                            VMwareVirtualMachinePK virtualMachinePK =
                                (VMwareVirtualMachinePK) virtualMachine.getPrimaryKey();
                            if (virtualMachinePK != null) {
                                // Virtual machines are keyed only by subID; a machine whose PK has
                                // a null subID gets no node and no interface rows.
                                applianceId = virtualMachinePK.getSubID();

                                if (applianceId != null) {
                                    NodePK nodePK = mapApplianceIdToNodePK.get(applianceId);
                                    if (nodePK != null) {
                                        node = cache.getNode(nodePK);
                                        newItem.node = node;
                                        addInterfaceTreeNodes(node,
                                                virtualMachine, virtualMachineNode,
                                                cache);
                                    }
                                }
                            }
                            newItem.appliance = virtualMachine;
                            newItem.type = VirtualAppliance.class.getName();
                            insertNodeInto(virtualMachineNode, esxServerNode);
                        }
                    }
                }

                // reload tells the tree that the structure under the root changed, once all rows
                // are in place.
                reload();
            }
        }

        /**
         * Adds the tree nodes that represent the node interfaces
         * @param node the node
         * @param virtualAppliance the virtual appliance
         * @param parent the parent tree node
         * @param cache the nodes cache
         */
        private void addInterfaceTreeNodes(Node node,
                VirtualAppliance virtualAppliance,
                DefaultMutableTreeNode parent, NodesCache cache) {
            // A null node adds nothing, which is how unmapped appliances end up without interface
            // rows.
            if (node != null) {
                NodePK nodePK = (NodePK) node.getPrimaryKey();
                Collection<Interface> interfaces =
                    cache.getAllInterfacesForNode(nodePK);
                // Of all interfaces cached for the node, only RDP, VNC, SSH, Telnet, VI web, VM
                // KVM and VM power ones become rows; every other kind hits continue.
                for (Interface iface : interfaces) {
                    // Only telnet, rdp, ssh, vnc and the VMware interfaces are shown
                    if (iface instanceof RDPInterface || 
                        iface instanceof VNCInterface || 
                        iface instanceof SSHInterface || 
                        iface instanceof TelnetInterface) {
                        // OK
                    } else if (iface instanceof VIWebInterface || 
                        iface instanceof VMKVMInterface ||
                        iface instanceof VMPowerInterface) {
                        // OK
                    } else 
                        continue;
                    
                    // Each interface row also carries its owner node and appliance; the Interface
                    // class name in type is what compare, getValueForNode, the renderer and the
                    // listener test for.
                    VirtualTopologyViewTreeModelItem newItem =
                        new VirtualTopologyViewTreeModelItem();
                    newItem.iface = iface;
                    newItem.node = node;
                    newItem.appliance = virtualAppliance;
                    newItem.type = Interface.class.getName();
                    DefaultMutableTreeNode ifaceNode =
                        new DefaultMutableTreeNode(newItem);
                    insertNodeInto(ifaceNode, parent);
                }
            }
        }

        /* (non-Javadoc)
         * @see com.cydavik.cc.ui.main.managers.SortedTreeModel#compare(javax.swing.tree.DefaultMutableTreeNode, javax.swing.tree.DefaultMutableTreeNode)
         */
        @Override
        protected int compare(DefaultMutableTreeNode firstNode,
                DefaultMutableTreeNode secondNode) {
            // Orders sibling rows for the base sorted model. Two rows of the same type (both
            // interfaces or both appliances) are compared by hierComparator on their
            // getValueForNode text. An interface against an appliance returns 1 in either order,
            // and any other pair, including non-item user objects, returns 0.
            Object firstUserObject = firstNode.getUserObject();
            Object secondUserObject = secondNode.getUserObject();
            int result = 0;

            if (firstUserObject instanceof VirtualTopologyViewTreeModelItem
                    && secondUserObject instanceof VirtualTopologyViewTreeModelItem) {
                VirtualTopologyViewTreeModelItem firstModelItem = (VirtualTopologyViewTreeModelItem) firstUserObject;
                VirtualTopologyViewTreeModelItem secondModelItem = (VirtualTopologyViewTreeModelItem) secondUserObject;
                if (Interface.class.getName().equals(firstModelItem.type)) {
                    if (Interface.class.getName().equals(secondModelItem.type)) {
                        return hierComparator.compare(getValueForNode(firstNode),
                            getValueForNode(secondNode));
                    } else if (VirtualAppliance.class.getName().equals(
                        secondModelItem.type)) {
                        return 1;
                    }
                } else if (VirtualAppliance.class.getName().equals(
                    firstModelItem.type)) {
                    if (Interface.class.getName().equals(secondModelItem.type)) {
                        return 1;
                    } else if (VirtualAppliance.class.getName().equals(
                        secondModelItem.type)) {
                        return hierComparator.compare(getValueForNode(firstNode),
                            getValueForNode(secondNode));
                    }
                }
            }

            return result;
        }

        /* (non-Javadoc)
         * @see com.cydavik.cc.ui.main.managers.SortedTreeModel#getValueForNode(javax.swing.tree.DefaultMutableTreeNode)
         */
        @Override
        protected String getValueForNode(DefaultMutableTreeNode node) {
            Object obj = node.getUserObject();
            if (obj instanceof VirtualTopologyViewTreeModelItem) {
                VirtualTopologyViewTreeModelItem modelItem = (VirtualTopologyViewTreeModelItem) obj;
                if (Interface.class.getName().equals(modelItem.type)) {
                    return modelItem.iface.getInterfaceName();
                } else if (VirtualAppliance.class.getName().equals(modelItem.type)) {
                    String ip = ""; //$NON-NLS-1$
                    if (modelItem.appliance.getIpAddressOrHostname() != null) {
                        ip = " (" + modelItem.appliance.getIpAddressOrHostname() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    return modelItem.appliance.getName() + ip;
                }
            }
            return obj.toString();
        }
    }

    /**
     * This is the object that represents a row in the JTree
     */
    private class VirtualTopologyViewTreeModelItem {
        /**
         * The type of item. Can be a virtual appliance or an interface
         */
        private String type = null;

        /**
         * The virtual appliance object
         */
        private VirtualAppliance appliance = null;

        /**
         * The node object that is associated with the appliance
         */
        private Node node = null;

        /**
         * The interface object
         */
        private Interface iface = null;
    }

    /**
     * The cell renderer for this tree
     */
    private class VirtualTopologyTreeCellRenderer extends
            DefaultTreeCellRenderer {
    	/**
    	 * Label prefixes chosen by getInterfacePrefix from the interface key's class.
    	 */
    	private final static String IB_RDP = "IB-RDP: ";
    	private final static String IB_VNC = "IB-VNC: ";
    	private final static String IB_SSH = "IB-SSH: ";
    	private final static String TELNET = "IB-TELNET: ";
    	private final static String VI_CLIENT = "VIC: ";
    	private final static String VMWARE_VIEWER = "VMV: ";
    	private final static String VM_POWER = "Virtual PWR: ";

        private CCContext ctx;
        /**
         * Supplies the node icons shown beside mapped appliance rows.
         */
        private NodeIconsCache cache;

        /**
         * Class Constructor for the cell renderer
         * @param ctx the context
         */
        public VirtualTopologyTreeCellRenderer(CCContext ctx) {
            this.ctx = ctx;
            this.cache = new NodeIconsCache(ctx);
        }

        /* (non-Javadoc)
         * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
         */
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object node,
                boolean selected, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {
            // Assumes every tree node is a DefaultMutableTreeNode, which holds for the nodes this
            // model creates.
            DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) node;
            Object obj = curNode.getUserObject();

            String txt = null; // set as null till we find out what text to set.
            // Super is called with null text so it applies the selection and focus styling; text
            // is set afterwards only for model items, and rows left without text are skipped by
            // paintComponent.
            JLabel label = (JLabel) super.getTreeCellRendererComponent(tree,
                txt, selected, expanded, leaf, row, hasFocus);
            // Bold hyperlink colour is the default; paintComponent uses this exact colour as the
            // signal to draw an underline.
            label.setFont(ctx.getDefaultBoldFont());
            label.setForeground(TelmezoLookAndFeel.HYPERLINK_FG_COLOR);

            if (obj instanceof VirtualTopologyViewTreeModelItem) {
                VirtualTopologyViewTreeModelItem modelItem = (VirtualTopologyViewTreeModelItem) obj;
                if (VirtualAppliance.class.getName().equals(modelItem.type)) {
                    // A mapped appliance row shows the node's name, not the appliance's, plus the
                    // appliance host in parentheses, with the node's icon.
                    if (modelItem.node != null) {
                        String ip = ""; //$NON-NLS-1$
                        if (modelItem.appliance.getIpAddressOrHostname() != null) {
                            ip = " (" + modelItem.appliance.getIpAddressOrHostname() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        label.setText(modelItem.node.getName() + ip);
                        label.setIcon(this.cache.getIconForNode((NodePK) modelItem.node.getPrimaryKey()));
                    }
                    else {
                        // An unmapped appliance gets plain font and black text, and because the
                        // colour is no longer the hyperlink colour it is not underlined.
                        label.setText(modelItem.appliance.getName() + " (Not configured)");
                        label.setIcon(null);
                        label.setFont(ctx.getDefaultFont());
                        label.setForeground(Color.BLACK);
                    }
                } else if (Interface.class.getName().equals(modelItem.type)) {
                	// An interface row gets a prefix from its key class, e.g. an SSH key with name
                	// "console" shows "IB-SSH: console"; it keeps the hyperlink colour and so is
                	// underlined.
                	InterfacePK pk = (InterfacePK) modelItem.iface.getPrimaryKey();
                	label.setText(getInterfacePrefix(pk) + modelItem.iface.getInterfaceName());
                    label.setIcon(null);
                }
            }
            return label;
        }

        
        /* (non-Javadoc)
         * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
         */
        @Override
        protected void paintComponent(Graphics g) {
            // Rows with null or empty text are not painted at all, not even their selection
            // background.
            if (getText() == null || (getText() != null && getText().length() <= 0))
                return;
            super.paintComponent(g);
            // The underline is drawn only for labels still in the hyperlink colour, i.e. mapped
            // appliances and interfaces.
            if (TelmezoLookAndFeel.HYPERLINK_FG_COLOR.equals(getForeground())) {
                FontMetrics fm = getFontMetrics(ctx.getDefaultBoldFont());
                int iconWidth = 0;

                Icon icon = getIcon();
                // The text starts after the icon, so the underline is shifted by the icon width
                // plus a 2 pixel gap, e.g. 18 for a 16 pixel icon.
                if ( icon != null )
                    iconWidth = icon .getIconWidth()+2;
                    
                int stringWidth = fm.stringWidth(getText());
                int stringHeight = fm.getAscent();
                // Puts the line at the text baseline. For a 20 pixel row and an ascent of 12: 20 -
                // (20 - 12) / 2 = 16.
                int endOffset = this.getHeight() - (this.getHeight() - stringHeight) / 2;
                endOffset -= 0;
                // Runs from 2 pixels past the icon to the end of the text measured in the bold
                // font.
                g.drawLine(2+iconWidth, endOffset, stringWidth + iconWidth, endOffset);
            }
        }

        /**
         * Gets the prefix to be inserted with each interface name
         * @param interfacePK		the interface pk object
         * @return the prefix for the interface type, or an empty string
         */
        protected String getInterfacePrefix(InterfacePK interfacePK) {
        	// Checks run in this order and the first matching key class wins; a key matching none
        	// gets an empty prefix.
        	if (interfacePK instanceof VMKVMInterfacePK)
        		return VMWARE_VIEWER;
        	else if (interfacePK instanceof VMPowerInterfacePK)
        		return VM_POWER;
        	else if (interfacePK instanceof VIWebInterfacePK)
        		return VI_CLIENT;
        	else if (interfacePK instanceof SSHInterfacePK)
        		return IB_SSH;
        	else if (interfacePK instanceof VNCInterfacePK)
        		return IB_VNC;
        	else if (interfacePK instanceof RDPInterfacePK)
        		return IB_RDP;
        	else if (interfacePK instanceof TelnetInterfacePK)
        		return TELNET;
        	else
        		return "";
        }
    }

    /**
     * Listener to detect the double click on the virtual topology view tree and
     * perform the required action: Interface - connect to the interface or
     * perform a power control action, Virtual Appliance - position the current
     * devices pane on the appropriate appliance
     * 
     */
    private class VirtualTopologyViewListener extends MouseAdapter {

        /**
         * Determines if a double click has occurred. Eg. mouse up and down
         * within less than a second on the same spot
         */
        private boolean isDoubleClick = false;

        /**
         * The time span in milliseconds within which two mouse clicks must
         * occur for it to be considered a double click
         */
        private int doubleClickSpeed = 1000;

        /**
         * The time when the mouse button was last clicked or dragged
         */
        private long lastTimeMouseDown = 0;

        /**
         * The x coordinate where the mouse was last clicked
         */
        private int lastX = 0;

        /**
         * The y coordinate where the mouse was last clicked
         */
        private int lastY = 0;

        /**
         * The selected path in the tree
         */
        private TreePath selectedPath;

        /**
         * Detects whether the given mouse click is the second click of a double
         * click
         * @param event mouse event
         * @return true if the given mouse click is the second click of a double
         *         click; false otherwise
         */
        public boolean isDoubleClick(MouseEvent event) {
            // Counts a release as the second click only when it lands on exactly the same pixel as
            // the stored one and less than 1000 ms later. For example, releases at (10,5) at 0 ms
            // and at (10,5) at 400 ms give false, then true.
            long currentTime = event.getWhen();
            int x = event.getX();
            int y = event.getY();
            if (lastX == x && lastY == y
                    && (currentTime - lastTimeMouseDown) < doubleClickSpeed) {
                return true;
            }
            // Only a release that is not a match updates the stored time and position. After a
            // match they stay, so another release on that pixel within 1000 ms of the stored time
            // also counts.
            lastTimeMouseDown = currentTime;
            lastX = x;
            lastY = y;
            return false;
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseReleased(final MouseEvent e) {
            // Only left-button releases are considered; other buttons leave the double-click state
            // untouched.
            if (SwingUtilities.isLeftMouseButton(e)) {
                if (isDoubleClick(e)) {
                    JTree tree = null;
                    Object o = e.getSource();
                    if (o instanceof JTree) {
                        tree = (JTree) o;
                        // Uses the path under the click point, which may differ from the current
                        // selection.
                        selectedPath = tree.getPathForLocation(e.getX(), e.getY());
                        if (selectedPath == null)
                            return; // the click was not on a tree row
                        Object lastPathComponent = selectedPath.getLastPathComponent();
                        if (lastPathComponent instanceof DefaultMutableTreeNode) {
                            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) lastPathComponent;
                            Object userObject = treeNode.getUserObject();
                            if (userObject instanceof VirtualTopologyViewTreeModelItem) {
                                VirtualTopologyViewTreeModelItem modelItem = (VirtualTopologyViewTreeModelItem) userObject;
                                // A mapped appliance row asks the main nodes pane for the tree
                                // nodes matching a NodeID built from the node key's id, and shows
                                // them selected. An unmapped appliance row does nothing.
                                if (VirtualAppliance.class.getName().equals(modelItem.type)) {
                                    if (modelItem.node != null) {
                                        NodePK nodePK = (NodePK)modelItem.node.getPrimaryKey();
                                        if (nodePK != null) {
                                            Collection collNodesToSelect = ctx.getMainPane().getNodesPane().getTreeNodesFromCoreObjects(Collections.singletonList(new NodeID(nodePK.getId())));
                                            ctx.getMainPane().getNodesPane().showSelectedNode(collNodesToSelect,true);
                                        }
                                    }
                                }
                                else if (Interface.class.getName().equals(modelItem.type)) {
                                    if (modelItem.iface != null) {
                                        InterfacePK interfacePK = (InterfacePK) modelItem.iface.getPrimaryKey();
                                        // A locked interface is ignored whatever its type.
                                        if (ctx.getDevicePortsMonitor().isInterfaceLocked(interfacePK)) 
                                            return; // do nothing, the interface is locked

                                        // Otherwise connect to the interface
                                        ConnectInterfaceAction action = new ConnectInterfaceAction(ctx);
                                        // The connect action is built for every unlocked interface
                                        // but invoked only where a branch below allows it.
                                        action.setInterface(modelItem.iface);

                                        // In-band, in-band KVM and web browser interfaces need
                                        // only the "Node In-band Access" command group; their
                                        // availability is not checked.
                                        if (interfacePK instanceof InBandInterfacePK ||
                                            interfacePK instanceof InBandKVMInterfacePK ||
                                            interfacePK instanceof WebBrowserInterfacePK) {
                                            // Check if the current user has Node In-band Access command group permission
                                            if (ctx.getUserContext().getCommandGroupNames().contains("Node In-band Access"))
                                                action.invokeAction();
                                        } else if (interfacePK instanceof OutOfBandInterfacePK) {
                                            // Out-of-band interfaces connect only when their
                                            // availability is neither BUSY nor INACCESSIBLE and
                                            // the user has "Node Out-of-band Access".
                                            InterfaceAvailability availability = ctx.getDevicePortsMonitor().getInterfaceAvailability(interfacePK);
                                            if (!InterfaceAvailability.BUSY.equals(availability) && !InterfaceAvailability.INACCESSIBLE.equals(availability)) {
                                                if (ctx.getUserContext().getCommandGroupNames().contains("Node Out-of-band Access"))
                                                    action.invokeAction();
                                            }
                                        }
                                        else if (interfacePK instanceof PowerControlInterfacePK) {
                                            // Power-control interfaces ignore the connect action.
                                            // With "Node Power Control", a
                                            // SingleNodePowerControlPane is opened, given only the
                                            // context.
                                            if (ctx.getUserContext().getCommandGroupNames().contains("Node Power Control")) {
                                                SingleNodePowerControlPane powerControlPane = new SingleNodePowerControlPane(ctx);
                                                powerControlPane.showPane();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
