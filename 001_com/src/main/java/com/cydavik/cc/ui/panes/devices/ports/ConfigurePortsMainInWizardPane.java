/*
 * Wizard page that lists a device's inactive ports twenty to a page, lets the user tick ports to
 * configure, and opens a per-type edit pane or runs an add command for a single port. showPanel
 * copies the ports and the port-to-connected-appliance map from the ConfigurePortsWizardContext,
 * builds one checkbox per port, reapplies the stored sort and then draws a page. showPage rebuilds
 * every grid row from inactivePorts on each page change or sort. Checkbox changes are copied into
 * the context's configured port list, and ticking a primary RDM KVM port also clicks its secondary
 * ports. Sort headers call sortBy, which stores the mode and order in the context and reorders
 * inactivePorts with QueryPortsComparator, which reads that stored mode.
 */
package com.cydavik.cc.ui.panes.devices.ports;

import com.cydavik.cc.bl.command.objects.impl.port.result.AddSelectedPortsCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.KVMSwitchPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX3SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dsam.DsamPort;
import com.cydavik.cc.bl.objects.persistable.port.generic.GenericPort;
import com.cydavik.cc.bl.objects.persistable.port.ipmi.IPMIServerOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.main.services.AppliancePortsCache;
import com.cydavik.cc.ui.main.services.ConnectionRegister;
import com.cydavik.cc.ui.main.services.MonitorDevicesPorts;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.ports.EditBladeServerPortPane;
import com.cydavik.cc.ui.panes.ports.EditDsamPortPane;
import com.cydavik.cc.ui.panes.ports.EditIPMIPortPane;
import com.cydavik.cc.ui.panes.ports.EditKVMPortPane;
import com.cydavik.cc.ui.panes.ports.EditKVMSwitchPortPane;
import com.cydavik.cc.ui.panes.ports.EditPowerPortPane;
import com.cydavik.cc.ui.panes.ports.EditSerialPortPane;
import com.cydavik.cc.ui.panes.wizard.CCGenericWizardPane;
import com.cydavik.cc.ui.panes.wizard.CCWizardActionPane;
import com.cydavik.cc.ui.panes.wizard.CCWizardContext;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.blocking.CCGlassGuiBlockingExecutable;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.comparator.ReverseComparator;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.table.ColumnSorterGroup;
import com.cydavik.cc.ui.utils.table.ColumnSorterHeader;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Builds and drives the port selection page. It also listens for its own buttons, the per-row
 * checkboxes and Add buttons, and the page number field, and tells them apart by action command.
 */
public class ConfigurePortsMainInWizardPane extends CCGenericWizardPane implements
        ActionListener {

	static final long serialVersionUID = 0L;

    
    private ConfigurePortsWizardContext wizardCtx;
    
    /**
     * Client property key under which each checkbox and Add button holds its Port, and under which
     * the edit panes receive the port.
     */
    public static final String CP_PORT = "cp_port";
    /**
     * Client property key through which the edit panes receive the appliance that owns the port.
     */
    public static final String CP_DEVICE = "cp_device";
    /**
     * Command of the Add button on rows whose port has no connected appliance; it opens the
     * per-type edit pane.
     */
    public static final String CMD_ADD_PORT = "CMD_ADD_PORT";
    /**
     * Command of the Add button on rows whose port is connected to another appliance; it runs
     * EnablePortAction.
     */
    private static final String CMD_ADD_DEVICE = "CMD_ADD_DEVICE";
    public static final String CMD_SELECT_PORT = "CMD_SELECT_PORT";
    public static final String CMD_SELECT_PAGE = "CMD_SELECT_PAGE";
    public static final String CMD_SELECT_ALL_PORTS = "CMD_SELECT_ALL_PORTS";
    public static final String CMD_DESELECT_ALL_PORTS = "CMD_DESELECT_ALL_PORTS";
    public static final String CMD_NEXT = "CMD_NEXT";
    public static final String CMD_PREVIOUS = "CMD_PREVIOUS";

    /**
     * Sort modes stored in the wizard context's sortMode and switched on by showEmbeddedPane and
     * QueryPortsComparator; UNSORTED keeps the order the context supplied.
     */
    private static final int UNSORTED = -1;
    private static final int SORT_BY_PORT_ID = 0;
    private static final int SORT_BY_PORT_NAME = 1;
    private static final int SORT_BY_PORT_TYPE = 2;
    private static final int SORT_BY_PORT_STATUS = 3;

    /**
     * Static, so it holds the comparator built by the most recent initComponents call, and that
     * inner instance reads the sortMode of the pane that built it.
     */
    private static QueryPortsComparator queryPortsComparator;

    /**
     * Edit panes for single ports, each created on first use in showSingleAddPort and reused after
     * that; the dedicated power pane is the one for the two Dominion KSX serial power port types.
     */
    private CCPane dedicatedPowerPortPane;
    private CCPane serialPortPane;
    private CCPane kvmPortPane;
    private CCPane bladeServerPortPane;
    private CCPane kvmSwitchPortPane;
    private CCPane dsamPortPane;
    private CCPane powerPortPane;
    private CCPane riloPortPane;
    private CCPane powerSupplyPortPane;
    private CCPane ipmiServerOutletPortPane;
    private CCPane genericPortPane;
    
    /**
     * Rows shown per page; showPage and showEmbeddedPane both divide inactivePorts by it.
     */
    private static final int PAGE_SIZE = 20;
    private JLabel lblDeviceName;
    private ColumnSorterHeader lblCydavikPortID;
    private ColumnSorterHeader lblPortName;
    private ColumnSorterHeader lblPortType;
    private ColumnSorterHeader lblPortStatus;
    private JTextField tfDeviceName;
    private JPanel pnlOuterPorts;
    private JPanel pnlAllButtons;
    private JPanel pnlEmpty;
    private JPanel pnlPorts;
    private JScrollPane scrPnlPorts;
    private JButton btnSelectAll;
    private JButton btnClearAll;
    private IntTextField tfCurMaxPage;
    private JLabel lblCurMaxPage;
    private JButton btnPrevious;
    private JButton btnNext;
    /**
     * Working copy of the context's inactive ports that sorting reorders in place; sort order 0
     * refills it from the context to get back the original order.
     */
    private List inactivePorts;
    /**
     * Checkbox for each port, keyed by PortPK; built once per showPanel and reused on every page,
     * so ticks survive paging and sorting.
     */
    private Map mapPortCheckboxes;
    /**
     * Zero-based index of the page shown; the page field shows it plus one.
     */
    private int currentPage;
    /**
     * Zero-based index of the last page, not the page count. For example, 45 ports give 45 / 20 =
     * 2 with remainder 5, so pages 0 to 2.
     */
    private int maxPages;
    private Appliance appliance;
    
    protected ConnectionRegister connRegister;
    protected MonitorDevicesPorts stateMonitor;
    protected AppliancePortsCache appliancePortsCache;
    private static ColumnLabelListener columnLabelListener;
    static final int DEFAULT_SORT_MODE = UNSORTED;
    /**
     * Reverse of queryPortsComparator, used when a header's state is -1.
     */
    private Comparator descendingQueryComparator;
    /**
     * Map from PortPK to the appliance connected on that port; rows for ports found in it show the
     * appliance and use CMD_ADD_DEVICE.
     */
    private Map portPkToConnectedAppliance;
    
    /**
     * This map is static, so it is shared by every instance of this pane. resetPanel clears it
     * each time the panel is shown. Checkboxes are keyed by Cydavik port id, so ports that share
     * an id, including null, overwrite each other.
     */
    private static HashMap<String, JCheckBox> mapPortIdToCheckbox = new HashMap<String, JCheckBox>();

    /**
     * Takes the port state monitor, connection register and ports cache from the context, and
     * hides the wizard's own Previous/Next buttons because this page has its own page navigation
     * buttons.
     */
    public ConfigurePortsMainInWizardPane(CCContext ctx, CCWizardActionPane wizardPane) {
        super(ctx, wizardPane);
        wizardPane.setPrevNextButtonsVisible(false);
        this.inactivePorts = new ArrayList();
        this.mapPortCheckboxes = new HashMap();        
        connRegister = ctx.getConnectionRegister();
        this.stateMonitor = ctx.getDevicePortsMonitor();
        
        // cache of device ports info
        appliancePortsCache = ctx.getDevicesPortsCache();
    }

    /**
     * Builds the fixed layout: device name row, a scrolling ports grid, and a button bar with
     * select all, clear all, page field, page label and page Previous/Next. The four sort headers
     * are created here but added to the grid in showPage, because showPage empties the grid each
     * time.
     */
    protected void initComponents() {
        queryPortsComparator = new QueryPortsComparator();
        // The second argument to ReverseComparator is passed as false; its meaning lives in that
        // class.
        descendingQueryComparator = new ReverseComparator(queryPortsComparator, 
                false);
        pnlEmpty = new JPanel();

        lblDeviceName = new JLabel(resource.getString("fld_device_name"));
        add(lblDeviceName, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));

        tfDeviceName = new BTextField();
        tfDeviceName.putClientProperty("help_page", "addPort.html#deviceName");
        tfDeviceName.setEditable(false);
        tfDeviceName.setFont(this.ctx.getDefaultBoldFont());
        add(tfDeviceName, new GridBagConstraints(
                1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 2, 2), 0, 0));
                
        pnlOuterPorts = new JPanel(new GridBagLayout());
        pnlOuterPorts.setBorder(new TitledBorder(resource.getString("tlt_ports")));
        pnlPorts = new JPanel(new GridBagLayout());
        scrPnlPorts = new JScrollPane(pnlPorts);
        scrPnlPorts.setPreferredSize(new Dimension(200, 100));
        pnlAllButtons = new JPanel();
        pnlAllButtons.setLayout(new GridBagLayout());
        
        btnSelectAll = new JButton(resource.getString("btn_select_all_ports"));
        btnSelectAll.setActionCommand(CMD_SELECT_ALL_PORTS);
        btnSelectAll.addActionListener(this);
        btnSelectAll.putClientProperty("help_page", "addPort.html#selectAll");
        
        pnlAllButtons.add(btnSelectAll, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        
        btnClearAll = new JButton(resource.getString("btn_deselect_all_ports"));
        btnClearAll.setActionCommand(CMD_DESELECT_ALL_PORTS);
        btnClearAll.addActionListener(this);
        btnClearAll.putClientProperty("help_page", "addPort.html#clearAll");
        pnlAllButtons.add(btnClearAll, 
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Accepts whole numbers from 1 up; showEmbeddedPane narrows the maximum to the page count
        // for each device.
        tfCurMaxPage = new IntTextField(1, Integer.MAX_VALUE);
        tfCurMaxPage.setToolTipText(resource.getString("tt_select_page"));
        tfCurMaxPage.setActionCommand(CMD_SELECT_PAGE);
        tfCurMaxPage.addActionListener(this);
        tfCurMaxPage.setColumns(8);
        tfCurMaxPage.putClientProperty("help_page", "addPort.html#currentMaxPage");
        pnlAllButtons.add(tfCurMaxPage, 
                new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        lblCurMaxPage = new JLabel();
        lblCurMaxPage.setHorizontalAlignment(SwingConstants.LEFT);
        pnlAllButtons.add(lblCurMaxPage, 
                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 10), 0, 0));

        btnPrevious = new JButton(resource.getString("btn_previous"));
        btnPrevious.setToolTipText(resource.getString("tt_previous_page"));
        btnPrevious.setActionCommand(CMD_PREVIOUS);
        btnPrevious.addActionListener(this);
        // Previous and Next keep their own width but take the height of Select All so the bar
        // lines up.
        btnPrevious.setPreferredSize(new Dimension((int) btnPrevious.getPreferredSize().getWidth(), 
                (int) btnSelectAll.getPreferredSize().getHeight()));
        btnPrevious.putClientProperty("help_page", "addPortWizard.html#previousButton");
        
        btnNext = new JButton(resource.getString("btn_next"));
        btnNext.setToolTipText(resource.getString("tt_next_page"));
        btnNext.setActionCommand(CMD_NEXT);
        btnNext.addActionListener(this);
        btnNext.setPreferredSize(new Dimension((int) btnNext.getPreferredSize().getWidth(), 
                (int) btnSelectAll.getPreferredSize().getHeight()));
        btnNext.putClientProperty("help_page", "addPortWizard.html#nextButton");
        
        pnlAllButtons.add(GUIUtils.constructButtonsPane(new Object[] { 
                btnPrevious, btnNext }, false), 
                new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        pnlOuterPorts.add(scrPnlPorts, 
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlOuterPorts.add(pnlAllButtons, 
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(pnlOuterPorts, 
                new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 2, 0), 0, 0));
        
        // One listener serves all four headers and works out the sort column by comparing the
        // event source to each header field.
        columnLabelListener = new ColumnLabelListener();
        ColumnSorterGroup columnSorterGroup = new ColumnSorterGroup();
        lblCydavikPortID = new ColumnSorterHeader(resource.getString("lbl_cydavik_port_id"));
        columnSorterGroup.addSorter(lblCydavikPortID);
        lblCydavikPortID.setToolTipText(resource.getString("tt_sort_by_port_id"));
        lblCydavikPortID.addChangeListener(columnLabelListener);
        
        lblPortName = new ColumnSorterHeader(resource.getString("lbl_port_name"));
        columnSorterGroup.addSorter(lblPortName);
        lblPortName.setToolTipText(resource.getString("tt_sort_by_port_name"));
        lblPortName.addChangeListener(columnLabelListener);
        
        lblPortType = new ColumnSorterHeader(resource.getString("lbl_port_type"));
        columnSorterGroup.addSorter(lblPortType);
        lblPortType.setToolTipText(resource.getString("tt_sort_by_port_type"));
        lblPortType.addChangeListener(columnLabelListener);

        lblPortStatus = new ColumnSorterHeader(resource.getString("lbl_port_status"));
        columnSorterGroup.addSorter(lblPortStatus);
        lblPortStatus.setToolTipText(resource.getString("tt_sort_by_port_status"));
        lblPortStatus.addChangeListener(columnLabelListener);

        tfCurMaxPage.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
    }
    
    /**
     * Sets the wait cursor, runs the branch for the command, then restores the default cursor.
     * Nested events fired by doClick come back through this method.
     */
    public void actionPerformed(ActionEvent ae) {
        this.ctx.getOptionComponent().setCursor(
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String cmd = ae.getActionCommand();

        if (cmd.equals(CMD_SELECT_ALL_PORTS)) {
            setAllSelected(true);
        } else if (cmd.equals(CMD_DESELECT_ALL_PORTS)) {
            setAllSelected(false);
        } else if (cmd.equals(CMD_NEXT)) {
            // Paging stops at the last page, maxPages, and at page 0, so currentPage stays in
            // range whatever the button states are.
            if (currentPage < maxPages) {
                showPage(++currentPage);
            }
        } else if (cmd.equals(CMD_PREVIOUS)) {
            if (currentPage > 0) {
                showPage(--currentPage);
            }
        } else if (cmd.equals(CMD_SELECT_PORT)) {            
            JCheckBox cb = (JCheckBox)ae.getSource();
            // Copies the clicked box's new state into the context before handling the linked
            // secondary ports.
            setSelected(cb);
            
            if(cb != null){
                Port pPrimary = (Port) cb.getClientProperty(CP_PORT);
                
                if( pPrimary instanceof RDMKVMPort ){
                    RDMKVMPort rkp = (RDMKVMPort)pPrimary;
                    // Only a primary RDM KVM port drives other boxes. The keys of its secondary
                    // port info are looked up as Cydavik port ids in the static id map, which
                    // holds every checkbox built for this device and not only those on the current
                    // page.
                    if( "PRIMARY_PORT".equals(rkp.getPortLaunchType()) ){
                        //Get the secondary ports
                        HashMap<String, String> hSecPorts = rkp.getSecondaryPortsInfo();
                        Set<String> sKeys = hSecPorts.keySet();
                        JCheckBox jcb;
                        for( String sKey : sKeys ){
                            //check which secondary ports are in the GUI, if any
                            jcb = mapPortIdToCheckbox.get(sKey);
                            if( jcb != null ){
                                //if any are present, select them
                                jcb.setEnabled(true);                               
                                jcb.doClick();
                                jcb.setEnabled(false);
                                setSelected(jcb);
                            }
                        } //end for
                    }
                }
            }
            
            
        } else if (cmd.equals(CMD_SELECT_PAGE)) {
            try {
                // The field is one-based and currentPage is zero-based, so typing 3 shows index 2.
                // Text that does not parse leaves the page as it was.
                int goToPage = Integer.parseInt(tfCurMaxPage.getText());
                currentPage = goToPage - 1;
                showPage(currentPage);
            } catch (NumberFormatException e) {
            }            
        } else if (cmd.equals(CMD_ADD_PORT)) {
            JButton btn = (JButton)ae.getSource();
            Port port = (Port)btn.getClientProperty(CP_PORT);
            // Opens the edit pane that matches the port's type, for the device of this wizard run.
            showSingleAddPort(this.wizardCtx.getDevice(), port);
        } else if (cmd.equals(CMD_ADD_DEVICE)) {
            JButton btn = (JButton)ae.getSource();
            Port port = (Port)btn.getClientProperty(CP_PORT);
            new EnablePortAction(port).invokeAction();
        }
        this.ctx.getOptionComponent().setCursor(
            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Runs the add command for one port on a row that has a connected appliance, through the
     * glass-pane blocking executable of the base class, and then shows the result in the status
     * pane.
     */
    private class EnablePortAction extends CCGlassGuiBlockingExecutable {
        private Port port;
        
        public EnablePortAction(Port port) {
            super(ConfigurePortsMainInWizardPane.this.ctx);
            this.port = port;
        }
        
        @Override
        protected String getStatusMessage() {
            return resource.getString("stm_add_kvm_port_device");
        }
        
        @Override
        protected Object execute() {
            // The port goes in a one-element list because the wizard action and addSelectedPorts
            // both take lists.
            List aPort = new ArrayList(1);
            aPort.add(port);
            
            //if it is a dominion kx3 dsam
            if (port instanceof DominionKX3SerialPort) {
                    // A Dominion KX3 serial port connected to a Dsam is handed to the wizard
                    // context's executeAction. The marker string it returns tells postExecute to
                    // skip the status message, since no AddSelectedPortsCommandResult exists in
                    // that case.
                    Appliance connectedAppliance = (Appliance)ConfigurePortsMainInWizardPane.this.portPkToConnectedAppliance.get(port.getPrimaryKey());
                    if(connectedAppliance != null && connectedAppliance instanceof Dsam) {
                        wizardCtx.executeAction(aPort);
                        //the objects needed to create the status were not collected so skip the status post execute
                        return "SkipPostExecute";
                    }
            }
            
            Object result = null;
            try {
                // The true flag and null third argument are passed through to addSelectedPorts as
                // they stand. Any result it returns is cast to AddSelectedPortsCommandResult in
                // postExecute.
                result = ctx.getAccess()
                    .getPortAccess().addSelectedPorts(aPort, true, null);
                return result;
            } catch (OperationCanceledException e) {
                // no exception to be displayed for user cancellation
                return null;
            }
        }
        
        @Override
        protected void postExecute(Object result) {
            // The marker is checked first, so it is never cast to AddSelectedPortsCommandResult;
            // the base class still gets true because the result is not null.
            if (result != null && result.equals("SkipPostExecute")) {
                super.postExecute(result != null);
                return;
            }
            if (result != null) {
                ctx.getStatusPane().setStatus(
                        createStatusMessage((AddSelectedPortsCommandResult) result),
                        resource.getString("ssm_add_ports"));
                ctx.getStatusPane().showPane();
            } else {
                    GUIUtils.showServerErrorMessage(ctx);                
            }
            super.postExecute(result != null);
        }
    }
    
    /**
     * Builds the status text from up to four sections: configured ports, created nodes, created
     * interfaces and failed ports. Each section is added only when its list holds exactly one
     * name, so lists of zero or of two or more names add nothing. Sections after the first start
     * with a blank line even when earlier sections are absent, so the text can begin with line
     * breaks.
     */
    private String createStatusMessage(AddSelectedPortsCommandResult result) {
        StringBuffer msg = new StringBuffer();

        if(result.getConfiguredPortsNames().size() == 1) {
            msg.append(resource.getString("lbl_created_ports"));
            msg.append(" ");
            msg.append(result.getConfiguredPortsNames().get(0));        
        }

        if(result.getCreatedNodesNames().size() == 1) {
            msg.append("\n\n" + resource.getString("lbl_created_nodes"));
            msg.append(" ");
            msg.append(result.getCreatedNodesNames().get(0));
        }

        if(result.getCreatedInterfacesNames().size() == 1) {
            msg.append("\n\n" + resource.getString("lbl_created_interfaces"));
            msg.append(" ");
            msg.append(result.getCreatedInterfacesNames().get(0));
        }

        if(result.getFailedPortsNames().size() == 1) {
            msg.append("\n\n" + resource.getString("lbl_failed_ports"));
            msg.append(" ");
            msg.append(result.getFailedPortsNames().get(0));
        }

        return msg.toString();
    }

    /**
     * The wizard calls this each time the page is shown. resetPanel must run first to clear the
     * lists and maps left by the previous device. Checkboxes must exist before showEmbeddedPane
     * draws rows, because the row builders take them from mapPortCheckboxes without a null check.
     */
    protected void showPanel(CCWizardContext wizardCtx) {
        this.wizardCtx = (ConfigurePortsWizardContext) wizardCtx;
        
        resetPanel();

        this.appliance = this.wizardCtx.getDevice();
        this.tfDeviceName.setText(this.appliance.getName());
        this.inactivePorts.addAll(this.wizardCtx.getInactivePorts());
        this.portPkToConnectedAppliance = this.wizardCtx.getPortPkToConnectedAppliance();
        createCheckBoxes();
        showEmbeddedPane();
    }

	/**
	 * Creates a checkbox for each port that has none under its PortPK and ticks it when the
	 * context already lists the port as configured, so a revisited page shows earlier choices. Two
	 * ports with equal keys share one box.
	 */
	private void createCheckBoxes() {
		Iterator ite = this.inactivePorts.iterator();
        while (ite.hasNext()) {
            Port port = (Port) ite.next();
            PortPK portPK = (PortPK) port.getPrimaryKey();
            JCheckBox chkSelectedPort = (JCheckBox)this.mapPortCheckboxes.get(portPK);
            if (chkSelectedPort == null) {
                chkSelectedPort = createCheckBox(port);
                GUIUtils.setIcons(this.ctx, chkSelectedPort);
                
            }
            
            chkSelectedPort.setSelected(this.wizardCtx.getConfiguredPorts().contains(port));
            
        }
	}
    
    /**
     * Works out the page bounds, restores the user's sort and shows the first page. For example,
     * 40 ports give 40 / 20 = 2, and because 40 % 20 is 0 this drops to 1, so there are two pages
     * and the field maximum is 2. With no ports, maxPages ends at -1.
     */
    private void showEmbeddedPane() {
        currentPage = 0;
        maxPages = (inactivePorts.size() / PAGE_SIZE);
        if (inactivePorts.size() % PAGE_SIZE == 0) {
            maxPages--;
        }
        tfCurMaxPage.setMaximum(maxPages + 1);
        
        // we have to check whether the user has previously chosen a sort
        // mode and/or sort order and apply this setting now
        switch(this.wizardCtx.sortMode) {
        case UNSORTED:
            // unsorted
            this.lblCydavikPortID.changeSortState(0);
            this.lblPortName.changeSortState(0);
            this.lblPortType.changeSortState(0);
            this.lblPortStatus.changeSortState(0);
            break;
        case SORT_BY_PORT_ID:
            // sort by port_id
            this.lblCydavikPortID.changeSortState(this.wizardCtx.sortOrder);
            this.lblCydavikPortID.fireSortStateChanged();
            break;
        case SORT_BY_PORT_NAME:
            // sort by name
            this.lblPortName.changeSortState(this.wizardCtx.sortOrder);
            this.lblPortName.fireSortStateChanged();
            break;
        case SORT_BY_PORT_TYPE:
            // sort by port type
            this.lblPortType.changeSortState(this.wizardCtx.sortOrder);
            this.lblPortType.fireSortStateChanged();
            break;
        case SORT_BY_PORT_STATUS:
            // sort by port status
            this.lblPortStatus.changeSortState(this.wizardCtx.sortOrder);
            this.lblPortStatus.fireSortStateChanged();
            break;
        }
        showPage(currentPage);
    }

    /**
     * Applies the state to every inactive port on every page, including disabled secondary RDM KVM
     * boxes, and adds or removes each port in the context. Adding checks contains first so the
     * configured list gets no duplicates.
     */
    private void setAllSelected(boolean state) {
        Iterator ite = this.inactivePorts.iterator();

        while (ite.hasNext()) {
            Port port = (Port) ite.next();
            PortPK portPK = (PortPK) port.getPrimaryKey();
            JCheckBox chkSelectedPort = (JCheckBox)this.mapPortCheckboxes.get(portPK);
            chkSelectedPort.setSelected(state);
            
            if(state) {
                if(!this.wizardCtx.getConfiguredPorts().contains(port)) {
                    this.wizardCtx.addConfiguredPort(port);
                }
            } else {
                this.wizardCtx.removeConfiguredPort(port);
            }
        }
    }
    
    /**
     * Copies one checkbox's state into the context's configured ports, using the Port stored under
     * CP_PORT; adding is skipped when the port is already listed.
     */
    private void setSelected(JCheckBox chk) {
        Port port = (Port) chk.getClientProperty(CP_PORT);
        if(chk.isSelected()) {
            if(!this.wizardCtx.getConfiguredPorts().contains(port)) {
                this.wizardCtx.addConfiguredPort(port);
            }
        } else {
            this.wizardCtx.removeConfiguredPort(port);
        }
    }


    /**
     * Leaving the page keeps its state; everything is rebuilt in showPanel.
     */
    protected void hidePanel() {
    }

    /**
     * Also clears the static id map, so lookups for secondary RDM KVM ports only see checkboxes
     * built for the current device.
     */
    protected void resetPanel() {
        tfDeviceName.setText("");
        inactivePorts.clear();
        mapPortCheckboxes.clear();
        mapPortIdToCheckbox.clear();
    }

    /**
     * Rebuilds the grid for the zero-based page index: sort headers in grid row 1, then port rows
     * from grid row 2. For index 1 the loop covers list positions 20 to 39, or fewer when the list
     * ends sooner. Next stays enabled while index is below maxPages.
     */
    private void showPage(int index) {
        tfCurMaxPage.setText(String.valueOf(index + 1));
        lblCurMaxPage.setText((index + 1) + "/" + (maxPages + 1));

        btnPrevious.setEnabled(index > 0);
        btnNext.setEnabled(index <= maxPages - 1);

        // The grid is emptied on each call, so headers and the reused checkboxes are added again
        // while the text fields and buttons are built new.
        pnlPorts.removeAll();
        pnlPorts.add(lblCydavikPortID, 
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        pnlPorts.add(lblPortName, 
                new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        pnlPorts.add(lblPortType, 
                new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        pnlPorts.add(lblPortStatus, 
                new GridBagConstraints(4, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        int i = 2;
        int maxPortsIndex = inactivePorts.size();
        int curIndex = index * PAGE_SIZE;
        
        for (int k = curIndex; k < curIndex + PAGE_SIZE && k < maxPortsIndex; k++) {        
            Port port = (Port) inactivePorts.get(k);
            PortPK portPK = (PortPK) port.getPrimaryKey();
            Appliance associable = (Appliance)portPkToConnectedAppliance.get(portPK);
            // The connected-appliance map decides the row kind: no entry gives the port's own
            // name, type and status, and an entry gives the appliance's details with the device
            // Add command.
            if (associable == null) {
                addPortControls(port, i);
            }
            else {
                addAssociableControls(associable, port, i);
            }
            i++;
        }
        
        // The empty panel takes all remaining height below the last row so the rows stay packed at
        // the top.
        pnlPorts.add(pnlEmpty, 
                new GridBagConstraints(0, i, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        revalidate();
        repaint();
    }

    
    /**
     * Fills one grid row for a port with a connected appliance. The name comes from that
     * appliance, the type is looked up through the appliance access by its type key, and the
     * status always shows the available text. The Add button sends CMD_ADD_DEVICE with the port
     * attached.
     */
    private void addAssociableControls(Appliance associable, Port port, int row) {
        PortPK portPK = (PortPK) port.getPrimaryKey();
        JCheckBox chkSelectedPort = (JCheckBox)this.mapPortCheckboxes.get(portPK);
        chkSelectedPort.putClientProperty("help_page", "addPort.html#selectedPort");
        pnlPorts.add(chkSelectedPort, 
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));

        String portID = port.getCydavikPortId();
        // A null or blank Cydavik id shows the localized unknown text instead.
        if(portID == null || portID.trim().length() == 0) {
            portID = resource.getString("tf_unknown");
        }

        // Secondary RDM KVM ports get a disabled checkbox and Add button; they change only through
        // their primary port.
        chkSelectedPort.setEnabled(canConfigurePort(port));
        JTextField tfPortID = new JTextField(portID);
        tfPortID.putClientProperty("help_page", "addPort.html#portId");
        tfPortID.setEditable(false);
        pnlPorts.add(tfPortID, 
                new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));

        JTextField tfPortName = new JTextField(associable.getName());
        tfPortName.putClientProperty("help_page", "addPort.html#portName");
        tfPortName.setEditable(false);
        pnlPorts.add(tfPortName, 
                new GridBagConstraints(2, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));

        ApplianceType type = ctx
                .getAccess()
                .getApplianceAccess()
                .getApplianceType(associable.getApplianceTypeKey());

        JTextField tfPortType = new JTextField(15);
        tfPortType.putClientProperty("help_page", "addPort.html#portType");
        tfPortType.setEditable(false);
        tfPortType.setText(type.getName());
        pnlPorts.add(tfPortType, 
                new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));

        JTextField tfPortStatus = new JTextField(15);
        tfPortStatus.putClientProperty("help_page", "addPort.html#portStatus");
        tfPortStatus.setEditable(false);
        tfPortStatus.setText(resource
                .getString("tf_configure_port_status_available"));
        pnlPorts.add(tfPortStatus, 
                new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));

        JButton btnAdd = new JButton(resource.getString("btn_add_port"));
        btnAdd.putClientProperty("help_page", "addPort.html#add");
        btnAdd.setActionCommand(CMD_ADD_DEVICE);
        btnAdd.addActionListener(this);
        btnAdd.putClientProperty(CP_PORT, port);
        btnAdd.setPreferredSize(new Dimension(btnAdd.getPreferredSize().width,
                tfPortType.getPreferredSize().height));
        pnlPorts.add(btnAdd, 
                new GridBagConstraints(5, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));
        btnAdd.setEnabled(canConfigurePort(port));
    }

    /**
     * Fills one grid row for a port with no connected appliance, using the port's name, its type
     * label from getPortTypeName and its status from getPortStatus. The Add button sends
     * CMD_ADD_PORT with the port attached.
     */
    private void addPortControls(Port port, int row) {
        PortPK portPK = (PortPK) port.getPrimaryKey();
        JCheckBox chkSelectedPort = (JCheckBox)this.mapPortCheckboxes.get(portPK);
        chkSelectedPort.putClientProperty("help_page", "addPort.html#selectPort");
        pnlPorts.add(chkSelectedPort, 
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));

        String portID = port.getCydavikPortId();
        if(portID == null || portID.trim().length() == 0) {
            portID = resource.getString("tf_unknown");
        }

        chkSelectedPort.setEnabled(canConfigurePort(port));
        JTextField tfPortID = new JTextField(portID);
        tfPortID.putClientProperty("help_page", "addPort.html#portId");        
        tfPortID.setEditable(false);
        pnlPorts.add(tfPortID, 
                new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));

        JTextField tfPortName = new JTextField(port.getPortName());
        tfPortName.putClientProperty("help_page", "addPort.html#portName");
        tfPortName.setEditable(false);
        pnlPorts.add(tfPortName, 
                new GridBagConstraints(2, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));

        JTextField tfPortType = new JTextField(15);
        tfPortType.putClientProperty("help_page", "addPort.html#portType");
        tfPortType.setEditable(false);
        tfPortType.setText(getPortTypeName(port));
        pnlPorts.add(tfPortType, 
                new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));
        
        JTextField tfPortStatus = new JTextField(15);
        tfPortStatus.putClientProperty("help_page", "addPort.html#portStatus");
        tfPortStatus.setEditable(false);
        // getPortStatus returns a resource key, which is turned into display text here.
        tfPortStatus.setText(resource.getString(getPortStatus(port)));
        pnlPorts.add(tfPortStatus, 
                new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));

        JButton btnAdd = new JButton(resource.getString("btn_add_port"));
        btnAdd.putClientProperty("help_page", "addPort.html#add");
        btnAdd.setActionCommand(CMD_ADD_PORT);
        btnAdd.addActionListener(this);
        btnAdd.putClientProperty(CP_PORT, port);
        btnAdd.setPreferredSize(new Dimension(btnAdd.getPreferredSize().width,
                tfPortType.getPreferredSize().height));
        pnlPorts.add(btnAdd, 
                new GridBagConstraints(5, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));
        btnAdd.setEnabled(canConfigurePort(port));
    }

    /**
     * Saves the mode and order in the wizard context so showEmbeddedPane can restore them later,
     * then reorders inactivePorts in place and redraws the current page. QueryPortsComparator
     * reads the mode saved on the line above, so the save must come before the sort. Orders other
     * than 1, -1 and 0 only redraw.
     */
    private void sortBy(int sortMode, int sortOrder) {
        this.wizardCtx.sortMode = sortMode;
        this.wizardCtx.sortOrder = sortOrder;
        
        // 1 = ascending, -1 = descending, 0 = original order
        if(sortOrder == 1) {
            Collections.sort(this.inactivePorts, queryPortsComparator);
        } else if(sortOrder == -1) {
            Collections.sort(this.inactivePorts, descendingQueryComparator);
        } else if(sortOrder == 0) {
        	// Order 0 refills the list from the context instead of sorting it, which gives back
        	// the order the wizard first supplied.
        	inactivePorts.clear();
			inactivePorts.addAll(wizardCtx.getInactivePorts());
        }
        showPage(currentPage);
    }

    /**
     * Returns false only for RDM KVM ports whose launch type is SECONDARY_PORT; every other port
     * can be selected and added on its own.
     */
    private boolean canConfigurePort(Port port) {
        if(port instanceof RDMKVMPort){
            RDMKVMPort rp = (RDMKVMPort)port;
            if( "SECONDARY_PORT".equals(rp.getPortLaunchType()) )
                return false;
        }
        return true;
    }
    
    /**
     * Returns the localized label of the first listed type the port matches, so the order of the
     * checks decides the label when a port matches more than one. Ports of no listed type show
     * their fully qualified class name.
     */
    private String getPortTypeName(Port port){
        if( port instanceof DsamPort ){
            return resource.getString("tf_dsam_port");
        }else if( port instanceof SerialPort ){
            return resource.getString("tf_serial_port");
        }else if( port instanceof KVMPort ){
            return resource.getString("tf_kvm_port");
        }else if( port instanceof OutletPort ){
            return resource.getString("tf_outlet_port");
        } else if( port instanceof RiloPort ){
            return resource.getString("tf_rilo_port");
        } else if( port instanceof PowerSupplyPort ){
            return resource.getString("tf_power_supply_port");
        } else if( port instanceof VirtualBladeChassisPort ) {
            return resource.getString("tf_virtual_blade_chassis_port");
        } else if ( port instanceof GenericPort) {
            return resource.getString("tf_generic_port");
        }
        return port.getClass().getName();
    }
    
    /**
     * Registers the box under both keys: the PortPK map used for rows and select all, and the
     * static Cydavik id map used to find secondary RDM KVM ports.
     */
    private JCheckBox createCheckBox(Port port){
        PortPK portPk = (PortPK) port.getPrimaryKey();
        
        // Create the check box and save it in a map for later iterative reference
        JCheckBox chkSelectedPort = new JCheckBox();
        chkSelectedPort.putClientProperty("help_page", "addPort.html#selectedPort");
        chkSelectedPort.setActionCommand(CMD_SELECT_PORT);
        chkSelectedPort.addActionListener(this);
        chkSelectedPort.putClientProperty(CP_PORT, port);
        
        mapPortCheckboxes.put(portPk, chkSelectedPort);

        //Save in mapPortIdToCheckbox as well
        mapPortIdToCheckbox.put(port.getCydavikPortId(), chkSelectedPort);
        
        return chkSelectedPort;
    }
    
    /**
     * Opens the edit pane for the first port type that matches, building each pane once and
     * reusing it. The device and port are set as client properties before showPane so the pane can
     * read them. Ports that match no branch open nothing.
     */
    private void showSingleAddPort(Appliance device, Port port) {
        if( port instanceof DsamPort ){
            if( dsamPortPane == null ) {
                dsamPortPane = new EditDsamPortPane(ctx);
            }
            dsamPortPane.putClientProperty(CP_DEVICE, device);
            dsamPortPane.putClientProperty(CP_PORT, port);
            dsamPortPane.showPane();
        } else if( (port instanceof DominionKSXSerialPowerPort) ||
                (port instanceof DominionKSX2SerialPowerPort) ){
            if( dedicatedPowerPortPane == null ) {
                dedicatedPowerPortPane = new EditPowerPortPane(ctx, true);
            }
            dedicatedPowerPortPane.putClientProperty(CP_PORT, port);
            dedicatedPowerPortPane.putClientProperty(CP_DEVICE, null);
            dedicatedPowerPortPane.showPane();
        }else if( port instanceof SerialPort ){
            if( serialPortPane == null ) {
                serialPortPane = new EditSerialPortPane(ctx);
            }
            serialPortPane.putClientProperty(CP_DEVICE, device);
            serialPortPane.putClientProperty(CP_PORT, port);
            serialPortPane.showPane();
        } else if( port instanceof KVMSwitchPort ){
            if( kvmSwitchPortPane == null ) {
                kvmSwitchPortPane = new EditKVMSwitchPortPane(ctx);
            }
            kvmSwitchPortPane.putClientProperty(CP_DEVICE, device);
            kvmSwitchPortPane.putClientProperty(CP_PORT, port);
            kvmSwitchPortPane.showPane();
        } else if( port instanceof BladeServerPort ){
            if( bladeServerPortPane == null ) {
                bladeServerPortPane = new EditBladeServerPortPane(ctx, true);
            }
            bladeServerPortPane.putClientProperty(CP_DEVICE, device);
            bladeServerPortPane.putClientProperty(CP_PORT, port);
            bladeServerPortPane.showPane();
        } else if( port instanceof KVMPort ){
            if( kvmPortPane == null ) {
                kvmPortPane = new EditKVMPortPane(ctx, true);
            }
            kvmPortPane.putClientProperty(CP_DEVICE, device);
            kvmPortPane.putClientProperty(CP_PORT, port);
            kvmPortPane.showPane();
        } else if( port instanceof IPMIServerOutletPort ){
            if( ipmiServerOutletPortPane == null ){
                ipmiServerOutletPortPane = new EditIPMIPortPane(ctx);
            }
            // This branch and the power supply branch pass the page's appliance field, set from
            // the same wizard device in showPanel, rather than the device argument.
            ipmiServerOutletPortPane.putClientProperty(CP_DEVICE, this.appliance);
            ipmiServerOutletPortPane.putClientProperty(CP_PORT, port);
            ipmiServerOutletPortPane.showPane();
        }
        else if (port instanceof RiloPort){
            if( riloPortPane == null ) {
                riloPortPane = new AddRiloPort(ctx);
            }
            riloPortPane.putClientProperty(CP_DEVICE, device);
            riloPortPane.putClientProperty(CP_PORT, port);
            riloPortPane.showPane();    
        } else if( port instanceof OutletPort ){
            if( powerPortPane == null ) {
                powerPortPane = new AddOutletPort(ctx);
            }
            powerPortPane.putClientProperty(CP_DEVICE, device);
            powerPortPane.putClientProperty(CP_PORT, port);
            powerPortPane.showPane();
        } else if (port instanceof GenericPort) {
            if (genericPortPane == null) {
                genericPortPane = new AddGenericPortPane(ctx);
            }
            genericPortPane.putClientProperty(CP_DEVICE, device);
            genericPortPane.putClientProperty(CP_PORT, port);
            genericPortPane.showPane();
        } else if (port instanceof PowerSupplyPort) {
            if (powerSupplyPortPane == null) {
                powerSupplyPortPane = new AddPowerSupplyPort(ctx);
            }
            powerSupplyPortPane.putClientProperty(CP_DEVICE, appliance);
            powerSupplyPortPane.putClientProperty(CP_PORT, port);
            powerSupplyPortPane.showPane();
        }
    }
    
    /**
     * Returns a resource key, not display text. A null enabled flag counts as disabled. For an
     * enabled port the checks run in the order device unavailable, port busy, port inaccessible,
     * port inactive; the first hit wins, and both the first and last give the unavailable key. For
     * a disabled port, an unavailable device gives unused, a port that is neither busy nor
     * inactive gives new, and anything else gives unused.
     */
    private String getPortStatus(Port port){
        boolean portEnabled = false;
        if (port.getIsEnabled() != null) 
            portEnabled = port.getIsEnabled().booleanValue();
            
        if( portEnabled ){

            if( this.stateMonitor.isApplianceUnavailable((AppliancePK)appliance.getPrimaryKey() ) ){
                return "tf_configure_port_status_unavailable";
            } else if( this.stateMonitor.isPortBusy((PortPK)port.getPrimaryKey() ) ){
                return "tf_configure_port_status_busy";
            } else if( this.stateMonitor.isPortInaccessible((PortPK)port.getPrimaryKey() ) ){
                return "tf_configure_port_status_inaccessible";
            } else if( this.stateMonitor.isPortInactive((PortPK)port.getPrimaryKey() ) ){
                return "tf_configure_port_status_unavailable";
            }
            else
                return "tf_configure_port_status_available";
        }
        else {
            if( this.stateMonitor.isApplianceUnavailable((AppliancePK)appliance.getPrimaryKey() ) )
                return "tf_configure_port_status_unused";

            else if( !(this.stateMonitor.isPortBusy((PortPK)port.getPrimaryKey() )) && !(this.stateMonitor.isPortInactive((PortPK)port.getPrimaryKey() )) )
                return "tf_configure_port_status_new";
            else
                return "tf_configure_port_status_unused";
        }
    }
    
    /**
     * Orders ports by the column in the wizard context's current sortMode; the text comparisons go
     * through HierComparator.
     */
    public class QueryPortsComparator implements Comparator {
        private HierComparator hierComparator = new HierComparator();

        public int compare(Object o1, Object o2) {
            Port port1 = (Port)o1;
            Port port2 = (Port)o2;
            String port1CydavikID;
            String port2CydavikID;
            
            switch(wizardCtx.sortMode) {
            case SORT_BY_PORT_ID:
                port1CydavikID = port1.getCydavikPortId(); 
                port2CydavikID = port2.getCydavikPortId();
                // In ascending order ports without a Cydavik id go after those with one, and two
                // missing ids count as equal.
                if(port1CydavikID == null) {
                    if(port2CydavikID == null) {
                        return 0;
                    }
                    // a has no port_id but b has
                    return 1;
                }
                if(port2CydavikID == null) {
                    // a has a port_id but b hasn't
                    return -1;
                }
                return hierComparator.compare(port1CydavikID, port2CydavikID);
            case SORT_BY_PORT_NAME:
                return hierComparator.compare(port1.getPortName(), port2.getPortName());
            case SORT_BY_PORT_TYPE:
                return hierComparator.compare(getPortTypeName(port1), getPortTypeName(port2));
            case SORT_BY_PORT_STATUS:
                // Compares the status resource keys, not the localized text shown in the column.
                return hierComparator.compare(getPortStatus(port1), getPortStatus(port2));
            default:
                return -1;
            }
        }
    }

    /**
     * Maps the header that changed to a sort mode and passes that header's state as the sort
     * order: 1 ascending, -1 descending, 0 original. A source that is none of the four headers
     * sorts by port id.
     */
    private class ColumnLabelListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            ColumnSorterHeader src = (ColumnSorterHeader)e.getSource();
            int sortOrder = src.getState();
            int sortMode;
            if(src == lblCydavikPortID) {
                // sort by cydavik port id
                sortMode = SORT_BY_PORT_ID;
            } else if(src == lblPortName) {
                // sort by port name
                sortMode = SORT_BY_PORT_NAME;
            } else if(src == lblPortType) {
                // sort by port type
                sortMode = SORT_BY_PORT_TYPE;
            } else if(src == lblPortStatus) {
                // sort by port status
                sortMode = SORT_BY_PORT_STATUS;
            } else {
                sortMode = SORT_BY_PORT_ID;
            }
            sortBy(sortMode, sortOrder);
        }
    }

}
