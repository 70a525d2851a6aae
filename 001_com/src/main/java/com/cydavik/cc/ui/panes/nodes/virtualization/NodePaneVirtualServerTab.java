/*
 * Base class for tabs describing a virtualization server. It builds an info row of version, VM
 * count, hyperthreading and power status, titled panels for system hardware and for network and
 * routing, and a storage table in a scroll pane. initComponents creates these after the
 * superclass's widgets. layoutComponents arranges each panel internally but adds none of the
 * panels or jspStorageInfo to the tab itself, so a subclass has to place them. The constructor
 * disables the tab's components and re-enables the storage pane, the two links and pnlInfo;
 * execute, reset and reloadData set no field values here.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.nodes.NodePane;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public abstract class NodePaneVirtualServerTab extends NodePaneVMwareVirtualApplianceTab {
    /**
     * Protected so subclasses can set the texts and place the panels in their own layout.
     */
    protected JPanel pnlInfo;
    protected JLabel lblVersion;
    protected JLabel lblHyperthreading;
    protected JLabel lblVMsCount;
    protected JLabel lblStatus;
    protected JTextField tfVersion;
    protected JTextField tfVMsCount;
    protected JTextField tfHyperthreading;
    /**
     * Displayed under the status label in pnlInfo.
     */
    protected JTextField tfPowerStatus;

    protected JPanel pnlControlCenterSystemInformation;
    protected JLabel lblManufacturer;
    protected JLabel lblModel;
    protected JTextField tfManufacturer;
    protected JTextField tfModel;
    protected JLabel lblProcessors;
    protected JLabel lblProcessorType;
    protected JLabel lblTotalPhysicalMemory;
    protected JTextField tfProcessors;
    protected JTextField tfProcessorType;
    protected JTextField tfTotalPhysicalMemory;

    protected JPanel pnlNetworkAndRouting;
    protected JLabel lblIpHostname;
    protected JLabel lblHostname;
    protected JLabel lblDomain;
    protected JTextField tfIpHostname;
    protected JTextField tfHostname;
    protected JTextField tfDomain;
    protected JLabel lblMethod;
    protected JLabel lblPreferredDNS;
    protected JLabel lblAlternateDNS;
    protected JTextField tfMethod;
    protected JTextField tfPreferredDNS;
    protected JTextField tfAlternateDNS;

    protected VirtualStorageInfoTable tblStorageInfo;
    protected JScrollPane jspStorageInfo;

    /**
     * pnlInfo and jspStorageInfo are assigned only in initComponents, so the superclass
     * constructor must have run it before these calls.
     */
    public NodePaneVirtualServerTab( CCContext ctx, NodePane nodePane ) {
        super( ctx, nodePane );
        //-- Disable all components and then enable specific components
        GUIUtils.setEnabledAll( this, false );
        GUIUtils.setEnabledAll( jspStorageInfo, true );
        GUIUtils.setEnabledAll( linkTopologyView, true );
        GUIUtils.setEnabledAll( linkSummary, true );
        // Enabling only the tab and pnlInfo containers, not their children, leaves the text fields
        // disabled as display-only.
        this.setEnabled( true );
        pnlInfo.setEnabled( true );
    }

    @Override
    public void initComponents() {
        super.initComponents();

        pnlInfo = new JPanel();
        lblVersion = new JLabel( resource.getString( "lbl_virtualization_version" ) );
        lblVMsCount = new JLabel( resource.getString( "lbl_virtualization_number_of_virtual_machines" ) );
        lblHyperthreading = new JLabel( resource.getString( "lbl_virtualization_hyperthreading" ) );
        lblStatus = new JLabel( resource.getString( "lbl_virtualization_status" ) );
        tfVersion = new JTextField();
        tfVMsCount = new JTextField();
        tfHyperthreading = new JTextField();
        tfPowerStatus = new JTextField();

        pnlControlCenterSystemInformation = new JPanel();
        pnlControlCenterSystemInformation.setBorder( BorderFactory.createTitledBorder( resource.getString( "tb_virtualization_control_center_system_information" ) ) );
        lblManufacturer = new JLabel( resource.getString( "lbl_virtualization_manufacturer" ) );
        lblModel = new JLabel( resource.getString( "lbl_virtualization_model" ) );
        tfManufacturer = new JTextField();
        tfModel = new JTextField();
        lblProcessors = new JLabel( resource.getString( "lbl_virtualization_processors" ) );
        lblProcessorType = new JLabel( resource.getString( "lbl_virtualization_processor_type" ) );
        lblTotalPhysicalMemory = new JLabel( resource.getString( "lbl_virtualization_total_physical_memory" ) );
        tfProcessors = new JTextField();
        tfProcessorType = new JTextField();
        tfTotalPhysicalMemory = new JTextField();

        pnlNetworkAndRouting = new JPanel();
        pnlNetworkAndRouting.setBorder( BorderFactory.createTitledBorder( resource.getString( "tb_virtualization_network_and_routing" ) ) );
        lblIpHostname = new JLabel( resource.getString( "lbl_virtualization_ip_hostname" ) );
        lblHostname = new JLabel( resource.getString( "lbl_virtualization_hostname" ) );
        lblDomain = new JLabel( resource.getString( "lbl_virtualization_domain" ) );
        tfIpHostname = new JTextField();
        tfHostname = new JTextField();
        tfDomain = new JTextField();
        lblMethod = new JLabel( resource.getString( "lbl_virtualization_method" ) );
        lblPreferredDNS = new JLabel( resource.getString( "lbl_virtualization_preferred_dns_server" ) );
        lblAlternateDNS = new JLabel( resource.getString( "lbl_virtualization_alternate_dns_server" ) );
        tfMethod = new JTextField();
        tfPreferredDNS = new JTextField();
        tfAlternateDNS = new JTextField();

        tblStorageInfo = new VirtualStorageInfoTable( ctx );
        jspStorageInfo = new JScrollPane( tblStorageInfo );
        // A preferred 100 x 100 gives the scroll pane a set starting size instead of one derived
        // from the table's rows.
        jspStorageInfo.setPreferredSize( new Dimension( 100, 100 ) );
    }

    @Override
    public void layoutComponents() {
        // Five columns 10 px apart; there is no wrap count, so the first row ends only at the
        // link's wrap.
        pnlInfo.setLayout( new MigLayout( "insets 0, fill, gap 2! 2!", "2[]10[]10[]10[]10[]", "" ) );
        pnlInfo.add( lblVersion );
        pnlInfo.add( lblVMsCount );
        pnlInfo.add( lblHyperthreading );
        // pushx on the status column takes the spare width, so the topology link lands at the
        // right edge.
        pnlInfo.add( lblStatus, "pushx" );
        pnlInfo.add( linkTopologyView, "wrap, gapright 10, align right" );
        pnlInfo.add( tfVersion, "growx" );
        // Equal wmin and wmax fix this field at 80 px; the next two fields are fixed at 100 px the
        // same way.
        pnlInfo.add( tfVMsCount, "wmin 80, wmax 80" );
        pnlInfo.add( tfHyperthreading, "wmin 100, wmax 100" );
        pnlInfo.add( tfPowerStatus, "wmin 100, wmax 100" );

        // Three columns: manufacturer and model use two of them in rows one and two, while
        // processors, type and memory fill all three in rows three and four, with 10 px between
        // the pairs.
        pnlControlCenterSystemInformation.setLayout( new MigLayout( "insets 0, gap 2! 2!, fill", "2[]10[]10[]2", "[][]10[][]2" ) );
        pnlControlCenterSystemInformation.add( lblManufacturer );
        pnlControlCenterSystemInformation.add( lblModel, "wrap" );
        pnlControlCenterSystemInformation.add( tfManufacturer, "growx" );
        pnlControlCenterSystemInformation.add( tfModel, "wrap, growx" );
        pnlControlCenterSystemInformation.add( lblProcessors );
        pnlControlCenterSystemInformation.add( lblProcessorType );
        pnlControlCenterSystemInformation.add( lblTotalPhysicalMemory, "wrap" );
        pnlControlCenterSystemInformation.add( tfProcessors, "growx" );
        pnlControlCenterSystemInformation.add( tfProcessorType, "growx" );
        pnlControlCenterSystemInformation.add( tfTotalPhysicalMemory, "growx" );

        // Same grid as the system panel: address, hostname and domain above, method and DNS
        // servers below.
        pnlNetworkAndRouting.setLayout( new MigLayout( "insets 0, gap 2! 2!, fill", "2[]10[]10[]2", "[][]10[][]2" ) );
        pnlNetworkAndRouting.add( lblIpHostname );
        pnlNetworkAndRouting.add( lblHostname );
        pnlNetworkAndRouting.add( lblDomain, "wrap" );
        pnlNetworkAndRouting.add( tfIpHostname, "growx" );
        pnlNetworkAndRouting.add( tfHostname, "growx" );
        pnlNetworkAndRouting.add( tfDomain, "wrap, growx" );
        pnlNetworkAndRouting.add( lblMethod );
        pnlNetworkAndRouting.add( lblPreferredDNS );
        pnlNetworkAndRouting.add( lblAlternateDNS, "wrap" );
        pnlNetworkAndRouting.add( tfMethod, "growx" );
        pnlNetworkAndRouting.add( tfPreferredDNS, "growx" );
        pnlNetworkAndRouting.add( tfAlternateDNS, "growx" );
    }

    @Override
    public void execute() {
        // Adds nothing to the superclass's execute; no method in this class sets the field texts.
        super.execute();
    }

    @Override
    public void reset() {
        //do nothing
    }

    @Override
    public boolean reloadData() {
        return true;
    }
}
