package com.cydavik.cc.ui.panes.nodes.videogroup;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX3PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX4_101PK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.VideoGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.util.CydavikVersionUtil;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.actions.TransferListAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * This panel lets a user create a node with a video group made of
 * the selected KVM ports.
 *
 */

@SuppressWarnings("serial")
public class AddNodeVideoGroupPane extends CCActionPane {

    private static final long serialVersionUID = -6828890706668948111L;

    /**
     * Keeps the icon-only up and down buttons narrow: 5 pixels of margin on the left and right,
     * none on the top or bottom.
     */
    private static final Insets ARROWS_INSETS = new Insets(0, 5, 0, 5);

    private JLabel lblName;
    private JTextField tfName;
    private JLabel lblDeviceName;
    /**
     * Holds two String entries, the "please select" prompt at index 0 and "all" at index 1,
     * followed by Appliance objects from index 2; ApplianceItemListener branches on the item's
     * type to tell them apart.
     */
    private JComboBox cmbDeviceName;
    private TitledBorder tltBorder;
    /**
     * Holds the Port objects offered for the device chosen in cmbDeviceName; it is cleared and
     * refilled each time a new combo item is selected.
     */
    private DefaultListModel lstAvailableModel;
    /**
     * The order of ports here becomes the order of the node's interfaces, and the first port
     * becomes the default interface, so the up and down buttons decide which port is the default.
     */
    private DefaultListModel lstSelectedModel;
    private JButton btnAddSelected;
    private JButton btnRemoveSelected;
    private JButton btnUp;
    private JButton btnDown;

    /**
     * Filled with Integer values 1..maxColumn; the chosen value is stored as the video group's max
     * column when OK runs.
     */
    protected JComboBox<Integer> cmbMaxColumn; /* max column to be displayed */

    /**
     * Read before any item is added to the combo, so it holds whatever an empty combo reports as
     * selected.
     */
    protected Object m_objDefaultDeviceName;
    protected JList lstAvailable;
    protected JList lstSelected;
    protected DefaultListModel lstAllModel;
    protected JButton btnOK;
    protected JButton btnCancel;

    /**
     * Filled by loadAppliances with the appliances that pass isVideoGroupSupported, in name order;
     * the "all" choice walks this collection to gather ports.
     */
    protected Collection allSupportedAppliances = new ArrayList();
    /**
     * Guards loadData and loadAppliances so each runs once per pane instance, which stops the
     * combo items and the item listener from being added twice when the pane is shown again.
     */
    protected boolean didLoad;
    protected boolean didLoadAppliances;
    /**
     * Defaults to 6 and is replaced in initComponents by the configured video group limit; it sets
     * how many choices cmbMaxColumn offers.
     */
    private int maxColumn = 6;

    protected Map appliancePortPKs;

    /**
     * Create a new hidden AddNodeVideoGroupPane.
     *
     * @param ctx
     *            the context to use for all needed data acquisition
     */
    public AddNodeVideoGroupPane(final CCContext ctx) {
        super(ctx);
        this.putClientProperty("help_page", "groupPowerControl.html");
    }

    /**
     * Initialize the components on the Pane
     */
    @Override
    public void initComponents() {
        // -----------------------------------------
        // -- Row 0
        // -----------------------------------------
        this.lblName = new JLabel(resource.getString("fld_node_name_required"));
        // The main pane uses a two-cell-wide column 0 for six rows: name label, name field, port
        // selection panel, max column label, max column combo, and OK/Cancel buttons.
        this.add(this.lblName, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 2, 2), 0, 0));

        // -----------------------------------------
        // -- Row 1
        // -----------------------------------------
        this.tfName = new LimitedLengthTextField(64);
        // A width of 32 columns sets the preferred size, and copying that into the minimum size
        // keeps GridBagLayout from collapsing the field when space is short, because the layout
        // falls back to minimum sizes then.
        this.tfName.setColumns(32);
        this.tfName.setMinimumSize(tfName.getPreferredSize());
        this.add(this.tfName, new GridBagConstraints(0, 1, 2, 1, 0.1, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                    0, 4, 8, 4), 10, 0));

        // -----------------------------------------
        // -- Row 2
        // -----------------------------------------
        final JPanel selectPanel = new JPanel();
        // The inner grid puts the available list in columns 0-1, the add/remove buttons in column
        // 2, the selected list in columns 3-4 and the up/down buttons in column 5.
        selectPanel.setLayout(new GridBagLayout());
        // Set tltBorder
        tltBorder = new TitledBorder(resource.getString("tlt_ports"));
        selectPanel.setBorder(tltBorder);

        // -----------------------------------------
        // -- Row 0
        // -----------------------------------------
        lblDeviceName = new JLabel(ctx.getResourceBundle().getString(
                "fld_device_name"));
        selectPanel.add(lblDeviceName, new GridBagConstraints(0, 0, 2, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 2, 0), 0, 0));

        // -----------------------------------------
        // -- Row 1
        // -----------------------------------------
        cmbDeviceName = new JComboBox();
        cmbDeviceName.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
        cmbDeviceName.putClientProperty("help_page", "selectGroup.html#deviceName");

        cmbDeviceName.setRenderer(new ApplianceListCellRenderer());
        // Because the combo is editable, typed text arrives in the item listener as a String; any
        // text other than the two known labels clears the available list and adds nothing.
        cmbDeviceName.setEditable(true);
        // set the default device name
        m_objDefaultDeviceName = cmbDeviceName.getSelectedItem();
        selectPanel.add(cmbDeviceName, new GridBagConstraints(0, 1, 2, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 2, 10), 0, 0));

        // -----------------------------------------
        // -- Row 2
        // -----------------------------------------
        final JLabel lblAvailable = new JLabel(ctx.getResourceBundle()
                .getString("lbl_available"));
        selectPanel.add(lblAvailable, new GridBagConstraints(0, 2, 2, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 2, 0), 0, 0));

        // -----------------------------------------
        // -- Row 2
        // -----------------------------------------
        final JLabel lblSelected = new JLabel(ctx.getResourceBundle()
                .getString("lbl_selected"));
        selectPanel.add(lblSelected, new GridBagConstraints(3, 2, 2, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 2, 0), 0, 0));

        // -----------------------------------------
        // -- Row 3
        // -----------------------------------------
        lstAvailableModel = new DefaultListModel();
        lstAvailable = new JList();
        lstAvailable.setModel(lstAvailableModel);
        lstAvailable.setCellRenderer(getListCellRenderer());
        lstAvailable.getSelectionModel().addListSelectionListener(null);

        // Lets the user pick several ports at once, and the add button then moves them together.
        lstAvailable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        lstAvailable.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);


        final JScrollPane jspAvailable = new JScrollPane(lstAvailable);
        // Moves the list's border onto the scroll pane and removes it from the list, so the frame
        // surrounds the visible viewport instead of scrolling with the content.
        jspAvailable.setBorder(lstAvailable.getBorder());
        lstAvailable.setBorder(null);
        // A fixed preferred size of 200x200 keeps both lists the same size whatever they contain.
        jspAvailable.setPreferredSize(new Dimension(200, 200));

        lstSelectedModel = new DefaultListModel();
        lstSelected = new JList();
        lstSelected.setModel(lstSelectedModel);
        lstSelected.setCellRenderer(getListCellRenderer());
        lstSelected.getSelectionModel().addListSelectionListener(null);

        final JScrollPane jspSelected = new JScrollPane(lstSelected);
        jspSelected.setBorder(lstSelected.getBorder());
        lstSelected.setBorder(null);
        jspSelected.setPreferredSize(new Dimension(200, 200));

        // Built with lstAvailable first and lstSelected second; the remove action below passes the
        // same two lists in the opposite order.
        TransferListAction transferAction = new TransferListAction(ctx
                .getResourceBundle().getString("btn_add"), lstAvailable,
                lstSelected, 0);
        btnAddSelected = new JButton(transferAction);
        btnAddSelected.setIcon(ctx.getImageIcon("mv_left2right.png"));
        // Puts the button text to the left of its icon.
        btnAddSelected.setHorizontalTextPosition(SwingConstants.LEFT);
        btnAddSelected.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);

        transferAction = new TransferListAction(ctx.getResourceBundle()
                .getString("btn_remove"), lstSelected, lstAvailable,
                0);
        btnRemoveSelected = new JButton(transferAction);
        btnRemoveSelected.setIcon(ctx.getImageIcon("mv_right2left.png"));
        btnRemoveSelected.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);

        final JPanel pnlButtons = new JPanel(new GridBagLayout());
        pnlButtons.add(btnAddSelected, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        pnlButtons.add(btnRemoveSelected, new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));

        // Both move actions act only on lstSelected; they also implement Validator, where a null
        // result means the move is allowed and an empty string means it is not.
        btnUp = new JButton(new MoveUpAction());
        btnUp.setMargin(ARROWS_INSETS);
        btnDown = new JButton(new MoveDownAction());
        btnDown.setMargin(ARROWS_INSETS);

        final JPanel pnlMoveButtons = new JPanel(new GridBagLayout());
        pnlMoveButtons.add(btnUp, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        pnlMoveButtons.add(btnDown, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 0, 0), 0, 0));

        // Both lists get weightx 0.5, so extra width is shared equally between them, and BOTH
        // makes each fill its cells.
        selectPanel.add(jspAvailable, new GridBagConstraints(0, 3, 2, 2, 0.5,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 10, 10, 10), 0, 0));

        // A weighty of 1.0 together with a 20-pixel top inset sets the add/remove buttons a little
        // below the top of the lists; the up/down panel uses the same constraints.
        selectPanel.add(pnlButtons, new GridBagConstraints(2, 3, 1, 1, 0.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(20, 2, 2, 2), 0, 0));

        selectPanel.add(jspSelected, new GridBagConstraints(3, 3, 2, 2, 0.5,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 10, 10, 10), 0, 0));

        selectPanel.add(pnlMoveButtons, new GridBagConstraints(5, 3, 1, 1, 0.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(20, 2, 2, 2), 0, 0)); // add up & down buttons

        // Add the select panel to the main panel
        this.add(selectPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                    0, 0, 4, 5), 0, 0));

        // ------------------------------------------------
        // -- Row 3
        // ---
        final JLabel lblMaxColumn = new JLabel(resource.getString("lbl_max_column")+": ");
        this.add(lblMaxColumn, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                    0, 4, 2, 2), 0, 0));

        // If the configuration lookup throws, maxColumn keeps its current value, which is 6 on the
        // first build.
        try {
            maxColumn = ctx.getAccess().getConfigurationAccess().getVideoGroupMaxPorts();
        } catch (Exception e) { }

        cmbMaxColumn = new JComboBox();
        // For example, a limit of 4 adds the items 1, 2, 3 and 4, and the first item added (1)
        // becomes the selection; a limit of 0 or less leaves the combo empty.
        for (int i=0; i < maxColumn; i++) {
            cmbMaxColumn.addItem(new Integer(i+1));
            }
        // Fixes the width at 80 pixels and keeps the combo's natural height.
        cmbMaxColumn.setPreferredSize(new Dimension(80, cmbMaxColumn.getPreferredSize().height));
        this.add(cmbMaxColumn, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                    4, 4, 2, 2), 0, 0));

        // -----------------------------------------
        // -- Row 5
        // -----------------------------------------
        btnOK = new JButton(new AddVideoGroupAction());
        btnOK.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        setEnterButton(btnOK);
        btnOK.putClientProperty("OK_BUTTON", Boolean.TRUE);

        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        setEscapeButton(btnCancel);
        final JPanel buttonsPnl = GUIUtils.constructButtonsPane(new Object[] { btnOK, btnCancel }, false);
        this.add(buttonsPnl, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.1, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 5), 0, 0));

        getStateControler().setStateControllerEnabled(false);

    }

    /**
     * Both port lists call this method, and each call returns a new renderer instance; it is
     * public, so a subclass can supply its own renderer.
     */
    public DefaultListCellRenderer getListCellRenderer() {
        return new PortsDataListCellRenderer();
    }

    private static class PortsDataListCellRenderer extends
            DefaultListCellRenderer {

        /**
         * Creates a new instance of customListRenderer
         */
        public PortsDataListCellRenderer() {
        }

        @Override
        public Component getListCellRendererComponent(final JList list,
                final Object obj, final int row, final boolean sel,
                final boolean hasFocus) {
            // Shows a Port by its port name and any other value by toString(); a null cell renders
            // as an empty string instead of the default text.
            final StringBuffer txt = new StringBuffer(30);
            if (obj instanceof Port) {
                txt.append(((Port) obj).getPortName());
            } else if (obj != null) {
                txt.append(obj.toString());
            }
            return super.getListCellRendererComponent(list, txt.toString(),
                    row, sel, hasFocus);
        }
    }

    /**
     * Moves the single selected port one row up in lstSelected; it is allowed only when validate
     * returns null.
     */
    private class MoveUpAction extends AbstractAction implements Validator {

        public MoveUpAction() {
            super("", ctx.getImageIcon("expandedTriangleUpIcon.gif"));

        }

        /*
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * )
         */
        @Override
        public void actionPerformed(final ActionEvent e) {
            // Example: with [A,B,C,D] and row 2 selected, C is removed to give [A,B,D], then
            // inserted at index 1 to give [A,C,B,D], and row 1 is reselected. removeElement drops
            // the first equal element, which is the selected one as long as each port appears once
            // in the list.
            int selectedRow = lstSelected.getSelectedIndex();
            Port port = (Port) lstSelectedModel.getElementAt(selectedRow);
            lstSelectedModel.removeElement(port);
            lstSelectedModel.add(selectedRow - 1, port);
            lstSelected.setSelectedIndex(selectedRow - 1);

        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.cydavik.cc.ui.utils.validation.Validator#shouldDisplayMessage()
         */
        public boolean shouldDisplayMessage() {
            return false;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.cydavik.cc.ui.utils.validation.Validator#validate()
         */
        public String validate() {
            // A move needs exactly one selected row, so an empty or multiple selection blocks it.
            if (lstSelected.getSelectedIndices().length != 1) {
                return "";
            }

            int selectedRow = lstSelected.getSelectedIndex();
            if (selectedRow == -1)
                return "";

            // The top row cannot move up, and this check keeps selectedRow - 1 from going negative
            // in actionPerformed.
            if (selectedRow == 0)
                return "";

            return null;
        }
    }

    /**
     * The mirror of MoveUpAction: it moves the single selected port one row down.
     */
    private class MoveDownAction extends AbstractAction implements Validator {

        public MoveDownAction() {
            super("", ctx.getImageIcon("expandedTriangleIcon.gif"));

        }

        /*
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * )
         */
        @Override
        public void actionPerformed(final ActionEvent e) {
            // Example: with [A,B,C,D] and row 1 selected, B is removed to give [A,C,D], then
            // inserted at index 2 to give [A,C,B,D], and row 2 is reselected.
            int selectedRow = lstSelected.getSelectedIndex();
            Port port = (Port) lstSelectedModel.getElementAt(selectedRow);
            lstSelectedModel.removeElement(port);
            lstSelectedModel.add(selectedRow + 1, port);
            lstSelected.setSelectedIndex(selectedRow + 1);

        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.cydavik.cc.ui.utils.validation.Validator#shouldDisplayMessage()
         */
        public boolean shouldDisplayMessage() {
            return false;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.cydavik.cc.ui.utils.validation.Validator#validate()
         */
        public String validate() {
            // Blocks the move for an empty or multiple selection, an empty list, or the last row,
            // so selectedRow + 1 always stays inside the list.
            int selectedRow = lstSelected.getSelectedIndex();
            if (lstSelected.getSelectedIndices().length != 1
                    || lstSelected.getModel().getSize() == 0
                    || selectedRow == -1
                    || selectedRow == lstSelectedModel.size() - 1)
                return "";
            return null;
        }
    }

    /**
     * Customize the display for a device in the device list.
     */
    protected static class ApplianceListCellRenderer extends
            DefaultListCellRenderer {

        /**
         * Creates a new instance of customListRenderer
         */
        public ApplianceListCellRenderer() {
        }

        /**
         * Renders the list cell for the device list.
         *
         * @param list
         *            the JList we're painting
         * @param obj
         *            the Object we're painting
         * @param row
         *            the row we're painting
         * @param sel
         *            true if the row is selected, false otherwise
         * @param hasFocus
         *            true if the row has the focus, false otherwise
         *
         * @return A component whose paint() method will render the specified
         *         value
         *
         * @see JList
         * @see ListSelectionModel
         * @see ListModel
         */
        @Override
        public Component getListCellRendererComponent(final JList list,
                final Object obj, final int row, final boolean sel,
                final boolean hasFocus) {
            // Shows an Appliance by its name and any other item, such as the prompt strings or
            // typed text, by toString().
            final StringBuffer txt = new StringBuffer(50);
            if (obj instanceof Appliance) {
                txt.append(((Appliance) obj).getName());
            } else if (obj != null) {
                txt.append(obj.toString());
            }
            return super.getListCellRendererComponent(list, txt.toString(),
                    row, sel, hasFocus);
        }

    }

    @Override
    public String getTitle() {
        return resource.getString("main_add_video_group");
    }

    /**
     * populates all the devices
     */
    public void loadData() {

        // Runs once per pane instance. It rebinds the remove button to a new transfer action
        // between the same two lists, then fills the device combo.
        if (didLoad) return;
        // Create the model objects for the listbox
        lstAllModel = new DefaultListModel();
        // setAction copies the icon property from the new action, so the icon and the client
        // property are applied again after it.
        TransferListAction transferAction = new TransferListAction(ctx.getResourceBundle().getString("btn_remove"),
                lstSelected, lstAvailable, 0);
        btnRemoveSelected.setAction(transferAction);
        btnRemoveSelected.setIcon(ctx.getImageIcon("mv_right2left.png"));
        btnRemoveSelected.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);

        this.loadAppliances();
        didLoad = true;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
     * )
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Pre execution tasks may be run from event dispatch thread
     * <p>
     * This method is invoked by {@link #doIt()} before {@link #execute()} is
     * called.
     * </p>
     * <p>
     * You don't need to invoke this method explicitly.
     * </p>
     */
    @Override
    protected void preExecute() {
        super.preExecute();
    }

    @Override
    protected Object execute() {
        // Runs each time the pane is opened. It loads data on the first call, then resets the
        // form: clears the name and both lists, and selects index 0, which always exists because
        // loadAppliances adds the prompt first. If the selection changes, the listener sees the
        // prompt string and returns without adding ports.
        loadData();
        tfName.setText("");
        lstAvailableModel.removeAllElements();
        lstSelectedModel.removeAllElements();
        cmbDeviceName.setSelectedIndex(0);
        return null;
    }

    @Override
    protected void postExecute(final Object obj) {
        // The inherited flag is set before delegating, so the base postExecute finds it already
        // true.
        shouldShowPanel = true;
        super.postExecute(obj);
    }

    /**
     * Fills the combo in a fixed layout: the prompt at index 0, "all" at index 1, then the
     * supported appliances sorted by name. The cache result is cast to ArrayList, so this method
     * needs getAllAppliances to return one.
     */
    public void loadAppliances() {
        if (didLoadAppliances)
            return;
        cmbDeviceName.addItem(resource.getString("lbl_please_select_device"));
        cmbDeviceName.addItem(resource.getString("lbl_all"));

        appliancePortPKs = new HashMap();
        final ArrayList allAppliances = (ArrayList) ctx.getDevicesPortsCache()
                .getAllAppliances();
        Collections.sort(allAppliances, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Appliance)o1).getName().compareTo(((Appliance)o2).getName());
             }
        });
        final Iterator it = allAppliances.iterator();
        Appliance appliance = null;
        while (it.hasNext()) {
            appliance = (Appliance) it.next();
            final AppliancePK appliancePK = (AppliancePK) appliance.getPrimaryKey();
            // Only appliances that pass the firmware check go into both the combo and
            // allSupportedAppliances, so the "all" choice covers exactly the devices the user
            // could pick one by one.
            if (isVideoGroupSupported(appliancePK)) {
                cmbDeviceName.addItem(appliance);
                allSupportedAppliances.add(appliance);
            }
        }

        didLoadAppliances = true;
        // The listener is attached after all items are added, so the automatic selection of the
        // first item during filling fires nothing into it.
        cmbDeviceName.addItemListener(new ApplianceItemListener());
    }

    /**
     * Rebuilds the available list whenever a combo item is selected: an Appliance gives its
     * inactive ports, "all" gives the inactive ports of every supported appliance, and the prompt
     * gives nothing.
     */
    private class ApplianceItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            Appliance selectedAppliance = null;
            Object selectedItem = e.getItem();
            Collection appliancePorts = null;
            int stateChange = e.getStateChange();
            appliancePorts = new ArrayList();
            // Only SELECTED events are handled; the DESELECTED event for the previous item is
            // ignored.
            if (stateChange == ItemEvent.SELECTED) {
                loadData();
                // Clears the old device's ports before refilling; ports already moved to
                // lstSelected stay there.
                lstAvailableModel.removeAllElements();

                if (selectedItem instanceof Appliance) {
                    selectedAppliance = (Appliance) e.getItem();
                    // A null result from the port lookup is replaced with an empty list, so the
                    // sort and loop below always get a collection. This branch keeps primary and
                    // secondary ports, which the "all" branch leaves out.
                    appliancePorts = ctx.getAccess().getPortAccess()
                            .getAllInactivePorts(
                            (AppliancePK) selectedAppliance
                            .getPrimaryKey());
                    if (appliancePorts == null)
                        appliancePorts = new ArrayList();
                } else if (selectedItem instanceof String) {
                    // The prompt entry leaves the available list empty and skips the sort.
                    if (selectedItem.equals(resource.getString("lbl_please_select_device")))
                        return;
                    else if (selectedItem.equals(resource.getString("lbl_all"))) {
                        // Collects the inactive ports of every supported appliance, skipping null
                        // entries and any port whose RDM KVM port type is PRIMARY_PORT or
                        // SECONDARY_PORT.
                        Iterator it = allSupportedAppliances.iterator();
                        while (it.hasNext()) {
                            selectedAppliance = (Appliance) it.next();
                            final Collection inactivePorts = ctx.getAccess()
                                    .getPortAccess().getAllInactivePorts(
                                    (AppliancePK) selectedAppliance
                                    .getPrimaryKey());
                            if (inactivePorts != null) {
                                final Iterator portsIterator = inactivePorts
                                        .iterator();
                                while (portsIterator.hasNext()) {
                                    Port port = (Port) portsIterator.next();
                                    if (port != null
                                            && !"PRIMARY_PORT".equals(GUIUtils.getRDMKVMPortType(port))
                                            && !"SECONDARY_PORT".equals(GUIUtils.getRDMKVMPortType(port)))
                                        appliancePorts.add(port);
                                }
                            }
                        }
                    }
                }
                // sort the ports by name before adding them
                final ArrayList sortedAppliis = (ArrayList) appliancePorts;
                // Sorts by plain String comparison, so "Port10" comes before "Port2". The cast
                // needs appliancePorts to be an ArrayList, which holds for the list built here and
                // for any lookup result of that type.
                Collections.sort(sortedAppliis, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return ((Port)o1).getPortName().compareTo(((Port)o2).getPortName());
                     }
                });
                final Iterator iter = sortedAppliis.iterator();
                while (iter.hasNext()) {
                    final Port port = (Port) iter.next();
                    // Only RDMKVMPort instances are listed, and a port already in lstSelected (by
                    // equals) is skipped, so switching devices never offers a port twice.
                    if (port instanceof RDMKVMPort && !lstSelectedModel.contains(port))
                        lstAvailableModel.addElement(port);
                }
            }
        }
    }

    /**
     * Checks the devices cache first and falls back to the appliance access layer; an appliance
     * found in neither is unsupported.
     */
    public boolean isVideoGroupSupported(final AppliancePK appliancePK) {
        Appliance appliance;
        appliance = ctx.getDevicesPortsCache().getAppliance(appliancePK);
        if (appliance == null) {
            appliance = ctx.getAccess().getApplianceAccess().getAppliance(appliancePK);
        }
        if (appliance == null) {
            return false;
        }
        String version = appliance.getFirmwareVersion();

        // for rdm
        if (appliance instanceof RDMAppliance) {
            // An RDM appliance with a system service major version of 5 or higher is supported; a
            // lower version falls through to the key-type checks below.
            Integer rdmVersion = ((RDMAppliance)appliance).getSystemServiceMajorVersion();
            if (rdmVersion >= 5)
                return true;
        }

        // Only these two key types compare firmware. For example, a KX3 key with firmware "3.7"
        // fails the "3.8" minimum and returns false, and any other key type returns false.
        if (appliancePK instanceof DominionKX4_101PK) {
            return CydavikVersionUtil.isVersionGreaterOrEqualTo("4.1.5", version);
        }
        if (appliancePK instanceof DominionKX3PK) {
            return CydavikVersionUtil.isVersionGreaterOrEqualTo("3.8", version);
        }

        return false;
    }

    /**
     * The OK action: it validates the form, then creates a standard node with one KVM interface
     * per selected port, followed by a video group over the stored interfaces.
     */
    private class AddVideoGroupAction extends CCProgressAction implements
        Validator {

        public AddVideoGroupAction() {
            super(AddNodeVideoGroupPane.this.ctx, resource.getString("btn_ok"));

        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.cydavik.cc.ui.utils.validation.Validator#shouldDisplayMessage()
         */
        public boolean shouldDisplayMessage() {
            // Returning true lets the message from validate be shown to the user.
            return true;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.cydavik.cc.ui.utils.validation.Validator#validate()
         */
        public String validate() {

            // Checks in order: a blank node name gives the missing-name message, and an empty
            // selected list gives the at-least-one-port message; null means the form may be
            // submitted.
            final String nodeName = tfName.getText();
            if (ValidationUtils.checkEmptyString(nodeName)) {
                return resource.getString("hdr_node_name_miss");
            }
            if (lstSelectedModel.getSize() == 0) {
                return resource.getString("msg_at_least_one_port_required");
            }

            return null;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#getStatusMessage
         * ()
         */
        @Override
        protected String getStatusMessage() {
            return null;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.cydavik.cc.ui.utils.actions.CCProgressAction#execute()
         */
        @Override
        protected Object execute() {
            // A name that already exists returns the formatted duplicate message before anything
            // is created.
            String nodeName = tfName.getText();
            Boolean nodeExist = ctx.getAccess().getNodeAccess().isNodeExists(nodeName);
            if (nodeExist){
                return resource.getMessage("msg_duplicate_node_names", new Object[]{nodeName});
            }

            ArrayList allInterfaces = new ArrayList(lstSelectedModel.getSize());
            Interface defaultInterface = null;
            // Searches for the interface type whose class name equals KVMInterface; when none
            // matches, iType ends as the last type iterated, or as a new InterfaceType if the
            // collection is empty.
            Collection types = ctx.getAccess().getNodeAccess().getAllInterfaceTypes(false);
            Iterator it = types.iterator();
            InterfaceType iType = new InterfaceType();
            while (it.hasNext()) {
                iType = (InterfaceType) it.next();
                if (KVMInterface.class.getName().equals(iType.getInterfaceClassName()))
                {
                    break;
                }
            }
            // Creates one interface per selected port, in list order, named after the port and
            // tied to its key; index 0 becomes the default interface.
            for (int i=0; i<lstSelectedModel.getSize(); i++) {
                final Port port = (Port)lstSelectedModel.getElementAt(i);
                final KVMInterface kvmInterface = new KVMInterface();
                kvmInterface.setInterfaceName(port.getPortName());
                kvmInterface.setPortPK((PortPK)port.getPrimaryKey());
                kvmInterface.setType(iType);
                if (i == 0) {
                    defaultInterface = kvmInterface;
                }
                allInterfaces.add(kvmInterface);
            }
            // The max column is read before the node is created, from the Integer choices built in
            // initComponents.
            Integer maxColumn = (Integer) cmbMaxColumn.getSelectedItem();
            Node node = new Node();
            node.setName(nodeName);
            node.setNodeType("standard");
            Node addedNode = ctx.getAccess().getNodeAccess().addNode(node, null, allInterfaces, null, defaultInterface, null, null);
            String msg = null;
            if (addedNode != null) {
                NodePK nodePK = (NodePK) addedNode.getPrimaryKey();
                // Reads back the node's stored interfaces and casts each one to KVMInterface, so
                // the video group refers to the persisted interfaces rather than the local objects
                // built above.
                Collection addedInterfaces = ctx.getAccess().getNodeAccess().getAllInterfacesForNode(nodePK);
                KVMInterface[] interfaces = new KVMInterface[addedInterfaces.size()];
                InterfacePK interfacePK = null;
                Iterator interfacesIt = addedInterfaces.iterator();
                int i = 0;
                while (interfacesIt.hasNext()) {
                    final KVMInterface kvmInterface = (KVMInterface)interfacesIt.next();
                    interfaces[i++] = kvmInterface;
                }
                VideoGroup videoGroup = new VideoGroup();
                videoGroup.setInterfaces(interfaces);
                videoGroup.setMaxColumn(maxColumn);
                videoGroup.setPrimaryNodePK(nodePK);
                // On success the status pane reports the new node; a null result from either add
                // call returns Boolean.FALSE, and success returns msg, which is null.
                VideoGroup addedVideoGroup = ctx.getAccess().getNodeAccess().addVideoGroup(videoGroup);
                if (addedVideoGroup != null) {
                    ctx.getStatusPane().setStatus(resource.getMessage("ssm_node", new String[] { addedNode.getName() }),
                            resource.getString("ssm_add_node_with_video_group"));
                    ctx.getStatusPane().showPane();
                } else {
                    return Boolean.FALSE;
                }
            } else return Boolean.FALSE;
            return msg;
        }

    }

    @Override
    protected String getStatusMessage() {
        // Status text for the pane's own load, separate from the OK action, whose getStatusMessage
        // returns null.
        return resource.getString("stm_load_pane");
    }
}
