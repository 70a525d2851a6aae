/*
 * A Swing panel that extends AbstractClusterView to set up a cluster from a standalone primary
 * node. The primary node's host, firmware and hardware fields are read-only, and the backup node
 * gets its host, credentials, a check button and read-only firmware and hardware fields. A
 * single-selection table lists discovered gateways, and Create Cluster and Close buttons sit at
 * the bottom. initComponents builds every component on top of the superclass's inherited fields,
 * and layoutComponents then places them on a MigLayout grid. Because layoutComponents reads those
 * fields, it must run after both setups. Callers reach the components through the getters to fill
 * them and attach listeners.
 */
package com.cydavik.cc.ui.panes.setup.clustering.views;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.clustering.ClustersTableModel;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class StandaloneClusterView extends AbstractClusterView {
	private static final long serialVersionUID = 20081006L;

	private JLabel lblPrimaryNodeFirmwareVersion;
	private LimitedLengthTextField tfPrimaryNodeFirmwareVersion;
    private JButton btnCheckBackup;
	private JLabel lblBackupNodeFirmwareVersion;
	private LimitedLengthTextField tfBackupNodeFirmwareVersion;
    private JButton btnDiscoverSecureGateways;	
	private CCTable tblSecureGateways;

	private JButton btnCreateCluster;
	private JButton btnClose;

    private JScrollPane jspSecureGateways;
    
    /**
     * Sits between tblModelSecureGateways and tblSecureGateways, so the table's model is this
     * sorter and not the ClustersTableModel itself.
     */
    private TableSorter tblSorterSecureGateways;
    private ClustersTableModel tblModelSecureGateways;

    private LimitedLengthTextField tfPrimaryNodeHardwareModel;
    private JLabel lblPrimaryHardwareType;

    private JLabel lblBackupHardwareType;
    private LimitedLengthTextField tfBackupNodeHardwareModel;

    public StandaloneClusterView(CCContext ctx) {
        super(ctx);
    }

    @Override
    protected void initComponents() {
        // Runs the superclass setup first, because this method then uses inherited fields such as
        // tfPrimaryNodeIpHostname.
        super.initComponents();

        lblPrimaryNodeFirmwareVersion = new JLabel(resource.getString("lbl_primary_version"));
        
        // The primary host is shown for reference only and cannot be edited in this view.
        tfPrimaryNodeIpHostname.setEditable(false);
        tfPrimaryNodeFirmwareVersion = new LimitedLengthTextField(64);
        // Nothing in this class writes the firmware or hardware text, so callers fill these
        // read-only fields through the getters.
        tfPrimaryNodeFirmwareVersion.setEditable(false);

        lblPrimaryHardwareType = new JLabel(resource.getString("lbl_primary_hardware"));
        tfPrimaryNodeHardwareModel = new LimitedLengthTextField(20);
        tfPrimaryNodeHardwareModel.setEditable(false);
        
        btnCheckBackup = new JButton(resource.getString("lbl_check_backup"));
        // A zero margin keeps the button narrow so it fits beside the backup host field.
        btnCheckBackup.setMargin(new Insets(0, 0, 0, 0));
        
        lblBackupNodeFirmwareVersion = new JLabel(resource.getString("lbl_backup_version"));
        
        tfBackupNodeFirmwareVersion = new LimitedLengthTextField(64);
        tfBackupNodeFirmwareVersion.setEditable(false);
        
        lblBackupHardwareType = new JLabel(resource.getString("lbl_backup_hardware"));
        tfBackupNodeHardwareModel = new LimitedLengthTextField(20);
        tfBackupNodeHardwareModel.setEditable(false);
        
        btnDiscoverSecureGateways = new JButton(resource.getString("lbl_discover_ccsg"));

        tblModelSecureGateways = new ClustersTableModel(resource);
		tblSorterSecureGateways = new TableSorter(tblModelSecureGateways);
        // Builds the chain model, then sorter, then table, because each piece wraps the one before
        // it.
        tblSecureGateways = new CCTable(tblSorterSecureGateways);
        tblSecureGateways.setCellSelectionEnabled(false);
        tblSecureGateways.setRowSelectionAllowed(true);
        // Selection works on whole rows, one row at a time.
        tblSecureGateways.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblSecureGateways.putClientProperty("help_page",
                "clusterConfiguration.html#availableSecureGateways");
        // The header comes from the table, so it can only be passed to the sorter once the table
        // exists.
        tblSorterSecureGateways.setTableHeader(tblSecureGateways.getTableHeader());

        jspSecureGateways = new JScrollPane(tblSecureGateways);

        btnCreateCluster = new JButton(resource.getString("lbl_create_cluster"));
        btnClose = new JButton(resource.getString("btn_close"));
    }

    @Override
    protected void layoutComponents() {
        // Two rows on a four-column grid: labels above, fields below. "skip" leaves column 1 empty
        // in the label row, so the firmware label sits over the firmware field and not over
        // btnCheckBackup, which takes column 1 in the field row.
        JPanel pnlHelper = new JPanel(new MigLayout("insets 0, fill"));
        pnlHelper.add(lblBackupNodeIpHostname, "");
        pnlHelper.add(lblBackupNodeFirmwareVersion, "gapleft 20, skip");
        pnlHelper.add(lblBackupHardwareType, "gapleft 20, wrap");
        // Widths are counted in characters: "w N!" fixes the width. With a singleCharWidth of 7,
        // for example, the host field is 7*30 = 210 pixels wide.
        pnlHelper.add(tfBackupNodeIpHostname, "growx, w " + singleCharWidth*30 + "!");
        pnlHelper.add(btnCheckBackup, "gapleft 5");
        // wmax only caps the firmware field, at ten characters, so it may come out narrower than
        // that.
        pnlHelper.add(tfBackupNodeFirmwareVersion, "gapleft 20, growx, wmax " + singleCharWidth*10);
        pnlHelper.add(tfBackupNodeHardwareModel,"gapleft 20, growx, wrap, w " + singleCharWidth*8 + "!");

        // Puts the backup username and password side by side, each fixed at fifteen characters.
        JPanel pnlHelper1 = new JPanel(new MigLayout("insets 0, fill"));
        pnlHelper1.add(lblBackupNodeUsername, "");
        pnlHelper1.add(lblBackupNodePassword, "gapleft 20, wrap");
        pnlHelper1.add(tfBackupNodeUsername, "growx, w " + singleCharWidth*15 + "!");
        pnlHelper1.add(pfBackupNodePassword, "gapleft 20, growx, wrap, w " + singleCharWidth*15 + "!");
        
        // The numbers in the row constraints are pixel gaps between rows: 5 above the first row,
        // 10 between groups of rows and 2 below the last.
        setLayout(new MigLayout("insets 2, fill", "", "5[][]10[][]10[]10[][]10[][]2"));
        add(lblPrimaryNodeName,"wrap");
        add(tfClusterName,"wrap, growx, w " + singleCharWidth*30 + "!");
        add(lblPrimaryNodeIpHostname, "");
        add(lblPrimaryNodeFirmwareVersion, "gapleft 20");
        // pushx on the last label gives this column any spare width, which keeps the fixed-width
        // columns to its left packed together.
        add(lblPrimaryHardwareType, "wrap, gapleft 20, pushx");

        add(tfPrimaryNodeIpHostname,"growx, w " + singleCharWidth*30 + "!");
        add(tfPrimaryNodeFirmwareVersion, "growx, gapleft 20, wmax " + singleCharWidth*10);
        add(tfPrimaryNodeHardwareModel,"growx, wrap, gapleft 20, w " + singleCharWidth*8 + "!");
        
        // The backup fields live in their own panel with its own columns, so their widths do not
        // change the primary node columns above them.
        add(pnlHelper,"span");
        
        add(btnDiscoverSecureGateways,"span");
        // Caps the list height at eight table rows. With a row height of 16, for example, it stops
        // at 128 pixels and scrolls after that.
        add(jspSecureGateways,"growx, span, hmax " + (tblSecureGateways.getRowHeight() * 8));

        add(pnlHelper1,"span");
        add(cbRedirectByHostname,"span");

        // Layout the Buttons right aligned
        add(btnCreateCluster,"pushy, span, split, align right bottom");
        // The split on the previous add puts btnClose in the same cell as btnCreateCluster. pushy
        // takes the spare height, which keeps both buttons at the bottom right.
        add(btnClose,"pushy, align right bottom");    
    }

    @Override
    void resetComponents() {}

    public LimitedLengthTextField getTfPrimaryNodeFirmwareVersion() {
        return tfPrimaryNodeFirmwareVersion;
    }

    public void setTfPrimaryNodeFirmwareVersion(LimitedLengthTextField tfPrimaryNodeFirmwareVersion) {
        // Only reassigns the field, so a component already added by layoutComponents stays in the
        // panel.
        this.tfPrimaryNodeFirmwareVersion = tfPrimaryNodeFirmwareVersion;
    }

    public LimitedLengthTextField getTfPrimaryNodeHardwareModel() {
        return tfPrimaryNodeHardwareModel;
    }

    public void setTfPrimaryNodeHardwareModel(LimitedLengthTextField tfPrimaryHardwareModel) {
        this.tfPrimaryNodeHardwareModel = tfPrimaryHardwareModel;
    }

    public LimitedLengthTextField getTfBackupNodeFirmwareVersion() {
        return tfBackupNodeFirmwareVersion;
    }

    public void setTfBackupNodeFirmwareVersion(LimitedLengthTextField tfBackupNodeFirmwareVersion) {
        this.tfBackupNodeFirmwareVersion = tfBackupNodeFirmwareVersion;
    }

    public LimitedLengthTextField getTfBackupNodeHardwareModel() {
        return tfBackupNodeHardwareModel;
    }

    public void setTfBackupNodeHardwareModel(LimitedLengthTextField tfBackupHardwareModel) {
        this.tfBackupNodeHardwareModel = tfBackupHardwareModel;
    }

    public CCTable getTblSecureGateways() {
        return tblSecureGateways;
    }

    public void setTblSecureGateways(CCTable tblSecureGateways) {
        // Only reassigns the field. The sorter keeps its link to the table that was built in
        // initComponents.
        this.tblSecureGateways = tblSecureGateways;
    }

    public ClustersTableModel getTblModelSecureGateways() {
        return tblModelSecureGateways;
    }

    public void setTblModelSecureGateways(ClustersTableModel tblModel) {
        // Puts the new model under the existing sorter and hands the sorter back to the table,
        // keeping the sorter as both the table's model and its header listener.
        this.tblModelSecureGateways = tblModel;
		tblSorterSecureGateways.setTableModel(tblModelSecureGateways);
        tblSecureGateways.setModel(tblSorterSecureGateways);
        tblSorterSecureGateways.setTableHeader(tblSecureGateways.getTableHeader());
    }

    public TableSorter getTblSorterSecureGateways() {
        return tblSorterSecureGateways;
    }

    public void setTblSorterSecureGateways(TableSorter tblSorterSecureGateways) {
        // Only reassigns the field. The table keeps whatever model it already has.
        this.tblSorterSecureGateways = tblSorterSecureGateways;
    }

    public JLabel getLblPrimaryNodeFirmwareVersion() {
        return lblPrimaryNodeFirmwareVersion;
    }

    public void setLblPrimaryNodeFirmwareVersion(JLabel lblPrimaryNodeFirmwareVersion) {
        this.lblPrimaryNodeFirmwareVersion = lblPrimaryNodeFirmwareVersion;
    }

    public JButton getBtnCheckBackup() {
        return btnCheckBackup;
    }

    public void setBtnCheckBackup(JButton btnCheckBackup) {
        this.btnCheckBackup = btnCheckBackup;
    }

    public JLabel getLblBackupNodeFirmwareVersion() {
        return lblBackupNodeFirmwareVersion;
    }

    public void setLblBackupNodeFirmwareVersion(JLabel lblBackupNodeFirmwareVersion) {
        this.lblBackupNodeFirmwareVersion = lblBackupNodeFirmwareVersion;
    }

    public JButton getBtnDiscoverSecureGateways() {
        return btnDiscoverSecureGateways;
    }

    public void setBtnDiscoverSecureGateways(JButton btnDiscoverSecureGateways) {
        this.btnDiscoverSecureGateways = btnDiscoverSecureGateways;
    }

    public JButton getBtnCreateCluster() {
        return btnCreateCluster;
    }

    public void setBtnCreateCluster(JButton btnCreateCluster) {
        this.btnCreateCluster = btnCreateCluster;
    }

    public JButton getBtnClose() {
        return btnClose;
    }

    public void setBtnClose(JButton btnClose) {
        this.btnClose = btnClose;
    }

    /**
     * Returns the scroll pane that wraps the gateway table.
     */
    public JScrollPane getJspDiscoveredCCSGs() {
        return jspSecureGateways;
    }

    public void setJspDiscoveredCCSGs(JScrollPane jspDiscoveredCCSGs) {
        this.jspSecureGateways = jspDiscoveredCCSGs;
    }

    /**
     * Shows the view alone in a 1024 by 768 frame with a null context, and closing the window ends
     * the JVM.
     */
    public static void main(String[] args) {
    	StandaloneClusterView clusterView = new StandaloneClusterView(null);
    	
        JFrame frame = new JFrame("Test");
        frame.setSize(1024, 768);
        frame.setPreferredSize(new Dimension(1024, 768));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        frame.add(clusterView);
        frame.setVisible(true);
    }    
}
