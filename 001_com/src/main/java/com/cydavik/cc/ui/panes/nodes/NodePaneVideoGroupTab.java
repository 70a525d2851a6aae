/*
 * Swing tab that lets a user choose which of a node's KVM interfaces form its video group, order
 * them, pick a maximum column count, and save the group. initComponents must run before
 * layoutComponents, because the combo box is filled from maxColumn, which initComponents reads.
 * layoutComponents must run before execute, which fills both lists and sets the combo and Apply
 * button. The Add, Remove, Up and Down actions only rearrange the two list models. The Apply
 * action reads the selected list in its displayed order and adds, updates or deletes the stored
 * video group.
 */
package com.cydavik.cc.ui.panes.nodes;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX3PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX4_101PK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.VideoGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.util.CydavikVersionUtil;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.TransferListAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.renderers.InterfacesListCellRenderer;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Video Group tab for video group enhancement.
 */
public class NodePaneVideoGroupTab extends NodePaneTab {

    // Action identifiers.
    public final static String ACTION_ADD = "ACTION_ADD";
    public final static String CP_INTERFACE = "CP_INTERFACE";

    /**
     * Combo selection used by execute when the node has no stored video group yet.
     */
    private static final int DEFAULT_MAX_COLUMN = 1;

    // Arrows Insets.
    protected static final Insets ARROWS_INSETS = new Insets(0, 5, 0, 5);

    /**
     * Backing models for the two lists; execute clears and refills them, and the transfer and move
     * actions edit them in place.
     */
    protected DefaultListModel lstAvailableInterfacesModel;
    protected DefaultListModel lstSelectedInterfacesModel;
    protected JList lstSelectedInterfaces;
    protected JList lstAvailableInterfaces;
    protected JComboBox<Integer> cmbMaxColumn;// user can select max number of ports in a column
    protected JButton btnAddSelected;
    protected JButton btnRemoveSelected;
    protected JButton btnDown;
    protected JButton btnUp;
    protected JButton btnApply;
    
    /**
     * Key of the node being edited, set by execute and later used by the Apply action to load and
     * save the video group.
     */
    private NodePK nodePK;
    private InterfacePK interfacePK;
    /**
     * Only assigned when the node pane has no edited node and the main pane's selected node is
     * used instead.
     */
    private Node node;
    /**
     * Candidate interfaces built by execute: supported KVM interfaces minus those already in the
     * video group, sorted by name.
     */
    private List<KVMInterface> kvmInterfaces;
    /**
     * Configured upper limit on ports per column; it bounds the combo choices and also caps how
     * many interfaces Add may place in the selected list.
     */
    private int maxColumn;

    /**
     * NodePaneVideoGroupTab class constructor.
     * 
     * @param appContext
     * @param nodePane
     */
    public NodePaneVideoGroupTab(final CCContext appContext, final NodePane nodePane) {
        super(appContext, nodePane);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.panes.nodes.NodePaneTab#getTabTitle()
     */
    public int getTabTitle() {
        return VIDEO_GROUP_TAB;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.panes.nodes.NodePaneTab#initComponents()
     */
    @Override
    public void initComponents() {
        // Lists
        lstAvailableInterfacesModel = new DefaultListModel();
        lstAvailableInterfaces = new JList();
        lstAvailableInterfaces.setModel(lstAvailableInterfacesModel);
        lstAvailableInterfaces.setCellRenderer(new InterfacesListCellRenderer());
        lstSelectedInterfacesModel = new DefaultListModel();
        lstSelectedInterfaces = new JList();
        lstSelectedInterfaces.setModel(lstSelectedInterfacesModel);
        lstSelectedInterfaces.setCellRenderer(new InterfacesListCellRenderer());

        // Add and Remove buttons
        TransferInterfacesAction transferInterfacesAction = new TransferInterfacesAction(resource
                .getString("btn_list_add"), lstAvailableInterfaces, lstSelectedInterfaces,
                0);
        // The button takes the transfer action from the available list to the selected list;
        // setText then replaces the action name btn_list_add with btn_add on the button itself.
        btnAddSelected = new JButton(transferInterfacesAction);
        btnAddSelected.setText(resource.getString("btn_add"));
        btnAddSelected.setIcon(ctx.getImageIcon("mv_left2right.png"));
        btnAddSelected.setHorizontalTextPosition(SwingConstants.LEFT);

        // Same pattern in reverse: moves items from the selected list back to the available list,
        // and the Add-only cap in validate does not apply here.
        transferInterfacesAction = new TransferInterfacesAction(resource
                .getString("btn_list_remove"), lstSelectedInterfaces, lstAvailableInterfaces,
                0);
        btnRemoveSelected = new JButton(transferInterfacesAction);
        btnRemoveSelected.setText(resource.getString("btn_remove"));
        btnRemoveSelected.setIcon(ctx.getImageIcon("mv_right2left.png"));

        // Up and Down buttons
        btnUp = new JButton(new MoveUpAction());
        btnUp.setMargin(ARROWS_INSETS);
        btnDown = new JButton(new MoveDownAction());
        btnDown.setMargin(ARROWS_INSETS);

        // Read here rather than in layoutComponents because layoutComponents builds the combo
        // items from it. For example, a configured value of 3 yields the choices 1, 2 and 3.
        maxColumn = ctx.getAccess().getConfigurationAccess().getVideoGroupMaxPorts();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.panes.nodes.NodePaneTab#layoutComponents()
     */
    @Override
    public void layoutComponents() {
        // Grid columns: 0 holds the available list, 1 the Add/Remove buttons, 2 the selected list
        // and 3 the Up/Down buttons; both lists span rows 1 to 3.
        setLayout(new GridBagLayout());
        // -------------------panel Interfaces--------------------//
        JPanel pnlInterfaces = new JPanel();
        pnlInterfaces.setLayout(new GridBagLayout());
        pnlInterfaces.setBorder(new TitledBorder(new LineBorder(
            TelmezoLookAndFeel.LIGHTER_BLUE_COLOR, 1, true), resource
                .getString("tlt_interfaces_for_video_group")));

        // Available label
        JLabel lblAvailable = new JLabel(resource.getString("lbl_available"));
        pnlInterfaces.add(lblAvailable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0,
                0));

        // Selected label
        JLabel lblSelected = new JLabel(resource.getString("lbl_selected"));
        pnlInterfaces.add(lblSelected, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0,
                0));

        JScrollPane jspAvailableInterfaces = new JScrollPane(lstAvailableInterfaces);
        jspAvailableInterfaces.setPreferredSize(new Dimension(200, 200));
        // The list's border is moved onto the scroll pane and removed from the list, so a single
        // border surrounds the scrolling area.
        jspAvailableInterfaces.setBorder(lstAvailableInterfaces.getBorder());
        lstAvailableInterfaces.setBorder(null);

        JScrollPane jspSelectedInterfaces = new JScrollPane(lstSelectedInterfaces);
        jspSelectedInterfaces.setPreferredSize(new Dimension(200, 200));
        jspSelectedInterfaces.setBorder(lstSelectedInterfaces.getBorder());
        lstSelectedInterfaces.setBorder(null);

        pnlInterfaces.add(jspAvailableInterfaces, new GridBagConstraints(0, 1, 1, 3, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 4, 4), 0, 0));
        pnlInterfaces.add(btnAddSelected, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(20, 4, 2, 4),
                0, 0));// insets top 20
        pnlInterfaces.add(btnRemoveSelected, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0,
                0));
        pnlInterfaces.add(jspSelectedInterfaces, new GridBagConstraints(2, 1, 1, 3, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 4, 4), 0, 0));

        pnlInterfaces.add(btnUp, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(20, 4, 2, 4),
                0, 0));// insets top 20
        pnlInterfaces.add(btnDown, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4),
                0, 0));

        add(pnlInterfaces, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 2, 8, 2), 0, 0));
        
        JLabel lblMaxColumn = new JLabel(resource.getString("lbl_max_column") + ": ");
        add(lblMaxColumn, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 4, 2, 2), 0, 0));

        // Created here, not in initComponents, so execute and setFocusEnabled depend on
        // layoutComponents having run first.
        cmbMaxColumn = new JComboBox<Integer>();
        for (int i = 0; i < maxColumn; i++){
            cmbMaxColumn.addItem(new Integer(i + 1));
        }
        cmbMaxColumn.setPreferredSize(new Dimension(80, cmbMaxColumn.getPreferredSize().height));
        add(cmbMaxColumn, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 4, 2, 2), 0, 0));

        // Apply sits alone in a buttons pane in the bottom-right cell; its row weight of 1.0
        // pushes it to the bottom of the tab.
        btnApply = new JButton(new configVideoGroupAction()); 
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnApply }, false);
        add(pnlButtons, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 5), 0, 0));
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent ae) {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Set the default cursor
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Gets executed when the data should be loaded the first time. Loads the KVM interfaces
     * of the node and its video group.
     * 
     */
    public void execute() {
        // Rebuilt on every call, and both list models are cleared below, so running execute again
        // does not duplicate entries.
        kvmInterfaces = new ArrayList();
        
        // Prefers the node open in the node pane and falls back to the main pane's selected node;
        // only the fallback also stores the Node object.
        if(nodePane.editedNode != null)
            nodePK = (NodePK)nodePane.editedNode.getPrimaryKey();
        else
        {
            node = ctx.getMainPane().getSelectedNode();
            nodePK = (NodePK)node.getPrimaryKey();
        }
        
        //filter all kvminterface
        Collection allInterfaces = ctx.getAccess().getNodeAccess().getAllInterfacesForNode(nodePK);
        Iterator it = allInterfaces.iterator();
        
        // Permission check by command group name. Without it, no candidates are collected and the
        // lists and combo are disabled, yet the existing group's members are still shown as
        // selected.
        if(ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management"))
        {
            while(it.hasNext())
            {
                Interface currentInterface = (Interface)it.next();
                if(currentInterface instanceof KVMInterface && isVideoGroupSupported((KVMInterface)currentInterface)){
                    kvmInterfaces.add((KVMInterface)currentInterface);
                }
            }
        }
            else{
                    lstAvailableInterfaces.setEnabled(false);
                    lstSelectedInterfaces.setEnabled(false);
                    cmbMaxColumn.setEnabled(false);
            }
        
        //filter out the selected kvminterface from the full kvm interface list
        this.lstAvailableInterfacesModel.removeAllElements();
        this.lstSelectedInterfacesModel.removeAllElements();
        
        VideoGroup vg = ctx.getAccess().getNodeAccess().getVideoGroup(nodePK);
        if (vg != null){
            KVMInterface [] vgInterfaces = vg.getInterfaces();
            if(vgInterfaces != null){
                // removeAll matches by KVMInterface equality, so group members leave the candidate
                // list; the selected list keeps the group's stored order.
                kvmInterfaces.removeAll(Arrays.asList(vgInterfaces));
                
                for (int i = 0; i < vgInterfaces.length; i++) {                
                    this.lstSelectedInterfacesModel.addElement(vgInterfaces[i]);
                }
            }
        }
        
        // Case-sensitive String.compareTo ordering on interface names, so "Port10" sorts before
        // "Port2" because '1' precedes '2'.
        kvmInterfaces.sort(new Comparator() {	
            @Override
            public int compare(Object arg0, Object arg1) {
                return ((Interface)arg0).getInterfaceName().compareTo(((Interface)arg1).getInterfaceName());
            }
        });
               
        for (int i = 0; i < kvmInterfaces.size(); i++) {
            Interface kvmInterface = (Interface) kvmInterfaces.get(i);
            this.lstAvailableInterfacesModel.addElement(kvmInterface);
        }
                
        // With no stored group the combo shows 1. A non-editable JComboBox ignores a value that is
        // not among its items, such as a stored max larger than the configured limit.
        cmbMaxColumn.setSelectedItem(vg != null? vg.getMaxColumn() : DEFAULT_MAX_COLUMN);
        
        if(!ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management")){
            btnApply.setVisible(false);
        }
    }
    
    /**
     * Returns true only for single-head KVM interfaces whose appliance can be resolved and passes
     * a version check. RDM appliances need service major version 5 or more. KX4-101 firmware is
     * compared against 4.1.5, and KX3 firmware against 3.8. All others are rejected.
     */
    public boolean isVideoGroupSupported(KVMInterface kvmInterface){
        //exclude dual head interfaces
        if ("PRIMARY_KVM_INTERFACE".equals(kvmInterface.getInterfaceDualProperty())
                || "SECONDARY_KVM_INTERFACE"
                        .equals(kvmInterface.getInterfaceDualProperty())){
            return false;
        }
        
        // Each lookup tries the devices/ports cache first and falls back to the access layer when
        // the cache has no entry.
        Port port = ctx.getDevicesPortsCache().getPort(kvmInterface.getPortPK());
        if (port == null) {
            port = ctx.getAccess().getPortAccess().getPort(kvmInterface.getPortPK());
        }
        Appliance appliance =null;
        if(port!=null) {
            appliance = ctx.getDevicesPortsCache().getAppliance(port.getAppliancePK());
            if (appliance == null) {
                appliance = ctx.getAccess().getApplianceAccess().getAppliance(port.getAppliancePK());
            }
        }
        // A missing port also leaves appliance null, so every line below may rely on port being
        // non-null.
        if(appliance == null){
            return false;
        }
        String version = appliance.getFirmwareVersion();
        // An RDM appliance below major version 5 is not rejected here; it continues to the
        // appliance-key type checks below.
        if(appliance instanceof RDMAppliance) {
            Integer rdmVersion = ((RDMAppliance)appliance).getSystemServiceMajorVersion();
            if(rdmVersion >= 0x0005) { //anything 5.0 and above
                return true;//supported
            }
        }
        if (port.getAppliancePK() instanceof DominionKX4_101PK){
                return CydavikVersionUtil.isVersionGreaterOrEqualTo("4.1.5", version);//supported
        }
        else if(port.getAppliancePK() instanceof DominionKX3PK){
            return CydavikVersionUtil.isVersionGreaterOrEqualTo("3.8", version);
        }
        return false;//not supported
    }

    /**
     * We do not reload data in this tab.
     */
    public boolean reloadData() {
        // Returning false means this tab never asks for its data to be reloaded; execute does the
        // only loading.
        return false;
    }

    /**
     * Re-runs the validation of the node pane.
     */
    public void reset() {
        // Delegates to the node pane's validator controller, which re-evaluates the validators of
        // this tab's actions.
        nodePane.getValidatorController().performValidation();
    }

    /**
     * Enables or disables focus for all items on the screen, before action is performed.
     * 
     * @param enabled
     */
    private void setFocusEnabled(boolean enabled) {
    		// Focusability of the combo and both transfer buttons is switched off during a
    		// transfer and restored afterwards.
    		cmbMaxColumn.setFocusable(enabled);
        btnAddSelected.setFocusable(enabled);
        btnRemoveSelected.setFocusable(enabled);
    }

    /**
     * Moves the selected entries between the two lists through TransferListAction, and adds a
     * validation rule that limits the selected list to maxColumn entries when adding.
     */
    private class TransferInterfacesAction extends TransferListAction implements Validator {

        private static final long serialVersionUID = 0L;

        /**
         * Initializes the object correctly and sets proper title.
         * 
         * @param name Title.
         * @param lstFrom The list from which the user chooses interfaces.
         * @param lstTo The list to add the selected interfaces to.
         */
        public TransferInterfacesAction(String name, JList lstFrom, JList lstTo, int mode) {
            super(name, lstFrom, lstTo, mode);
        }
        
        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Called when the action is triggered. Adds all selected objects to the "to" list.
         * 
         * @param ae
         */
        public void actionPerformed(ActionEvent ae) {
            // Focus is disabled only around the inherited transfer, then given back to whichever
            // button owns this action instance.
            setFocusEnabled(false);
            super.actionPerformed(ae);
            setFocusEnabled(true);

            // Both buttons share this class, so direction is told apart by comparing each button's
            // action with this instance.
            if (btnAddSelected.getAction().equals(this)) {
                btnAddSelected.grabFocus();
            } else if (btnRemoveSelected.getAction().equals(this)) {
                btnRemoveSelected.grabFocus();
            }
        }

        public String validate() {
            // This returns null only when the source list has items, at least one is selected,
            // and, for Add, the selection still fits within the maximum. Every other case returns an
            // empty string.
            if (lstModelFrom.getSize() <= 0) {
                return "";
            }
            if (lstFrom.getSelectedIndices() == null || lstFrom.getSelectedIndices().length == 0) {
                return "";
            }

            // Cap for Add only. With 3 interfaces already selected, 2 more chosen and maxColumn 4,
            // 3 + 2 = 5 exceeds 4, so an empty string is returned.
            if (btnAddSelected.getAction().equals(this)
                    && lstSelectedInterfacesModel.getSize() + lstFrom.getSelectedIndices().length > maxColumn) {
                return "";
            }

            return null;
        }
    };

    /**
     * Move the selected element up.
     */
    private class MoveUpAction extends AbstractAction implements Validator {
        private static final long serialVersionUID = 0L;

        /*
         * Constructor for MoveUpAction.
         */
        public MoveUpAction() {
            super("", ctx.getImageIcon("expandedTriangleUpIcon.gif"));
        }

        /**
         * (non-Javadoc)
         * 
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            // Relies on validate having allowed only one selected row above index 0. For [A, B, C]
            // with row 2 selected, C is removed, giving [A, B], and inserted at 1, giving [A, C,
            // B], with row 1 reselected.
            int selectedRow = lstSelectedInterfaces.getSelectedIndex();

            Interface intface = (Interface) (lstSelectedInterfacesModel.getElementAt(selectedRow));
            // removeElement removes the first equal element, which is the one just read at
            // selectedRow when the list holds no duplicates.
            lstSelectedInterfacesModel.removeElement(intface);
            lstSelectedInterfacesModel.add(selectedRow - 1, intface);

            // Reselect.
            lstSelectedInterfaces.setSelectedIndex(selectedRow - 1);
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        public String validate() {
            // Requires exactly one selected entry that is not the first row; any other case
            // returns an empty string.
            if (lstSelectedInterfaces.getSelectedIndices().length != 1) {
                return "";
            }

            int selectedRow = lstSelectedInterfaces.getSelectedIndex();
            if (selectedRow == -1) {
                return "";
            }
            if (selectedRow == 0) {// first element cannot move up
                return "";
            }
            return null;
        }
    };

    /**
     * Move the selected element down.
     */
    private class MoveDownAction extends AbstractAction implements Validator {
        private static final long serialVersionUID = 0L;

        /*
         * Constructor for MoveDownAction.
         */
        public MoveDownAction() {
            super("", ctx.getImageIcon("expandedTriangleIcon.gif"));
        }

        /**
         * (non-Javadoc)
         * 
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            // For [A, B, C] with row 0 selected, A is removed, giving [B, C], and inserted at 1,
            // giving [B, A, C], with row 1 reselected.
            int selectedRow = lstSelectedInterfaces.getSelectedIndex();

            Interface intface = (Interface) (lstSelectedInterfacesModel.getElementAt(selectedRow));
            lstSelectedInterfacesModel.removeElement(intface);
            lstSelectedInterfacesModel.add(selectedRow + 1, intface);

            // Reselect.
            lstSelectedInterfaces.setSelectedIndex(selectedRow + 1);
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        public String validate() {
        	int selectedRow = lstSelectedInterfaces.getSelectedIndex();
            // Empty string for multiple or no selection, an empty list, or the last row, which has
            // nothing below it.
            if (lstSelectedInterfaces.getSelectedIndices().length != 1
                    || lstSelectedInterfaces.getModel().getSize() == 0 || selectedRow == -1
                    || selectedRow == lstSelectedInterfacesModel.size() - 1) {
                return "";
            }
            return null;
        }
    };

    /**
     * Apply action run as a CCProgressAction; its execute builds a VideoGroup from the current
     * lists and combo and persists it through the node access layer.
     */
    private class configVideoGroupAction extends CCProgressAction implements Validator {

        private static final long serialVersionUID = 0L;
        private List interfacePKs;//selected

        public configVideoGroupAction() {
            super(NodePaneVideoGroupTab.this.ctx, resource.getString("btn_apply"));
        }

        public boolean shouldDisplayMessage() {
            return true;
        }

        public String validate() {
            //empty list check is not done. user should be able to put nothing.
            return null;
        }

        protected String getStatusMessage() {
            return null;
        }

        /**
         * Chooses the operation from two facts. With no stored group and an empty selection,
         * nothing is saved and null is returned; with no stored group, the group is added. With a
         * stored group and an empty selection, it is deleted; otherwise it is updated.
         */
        protected Object execute() {
            Object result = null;
            
            // Array order equals the displayed order, so the Up/Down arrangement is what gets
            // saved.
            KVMInterface[] interfaces = new KVMInterface[lstSelectedInterfacesModel.getSize()];
            for (int i = 0; i < lstSelectedInterfacesModel.getSize(); i++) {
                KVMInterface intface = (KVMInterface) lstSelectedInterfacesModel.getElementAt(i);
                interfaces[i] = intface;
            }
            
            // Local variable shadowing the maxColumn field: this is the user's combo choice, not
            // the configured limit.
            Integer maxColumn = (Integer)cmbMaxColumn.getSelectedItem();
            
            VideoGroup videoGroup = new VideoGroup();
            videoGroup.setInterfaces(interfaces);
            videoGroup.setMaxColumn(maxColumn);
            videoGroup.setPrimaryNodePK(nodePK);
            
            //to consider adding, updating, deleting a video group
            VideoGroup vg = ctx.getAccess().getNodeAccess().getVideoGroup(nodePK);
            if (vg == null) {
                if (lstSelectedInterfacesModel.isEmpty())
                    return null;
                result = ctx.getAccess().getNodeAccess().addVideoGroup(videoGroup);
            }
            else {
                // Carries the existing group's key so that the delete or update targets that
                // stored record.
                videoGroup.setPrimaryKey(vg.getPrimaryKey());
                if (lstSelectedInterfacesModel.isEmpty()){
                    result = ctx.getAccess().getNodeAccess().deleteVideoGroup(videoGroup);
                }
                else{
                    result = ctx.getAccess().getNodeAccess().updateVideoGroup(videoGroup);
                }
            }
            return result;
        }

    }

	/**
	 * Exposes the interface key stored by setInterfacePK; the key has no effect on what execute
	 * loads or what Apply saves.
	 */
	public InterfacePK getInterfacePK() {
		return interfacePK;
	}

	public void setInterfacePK(InterfacePK interfacePK) {
		this.interfacePK = interfacePK;
	}

}
