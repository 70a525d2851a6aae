/*
 * Builds a Swing panel for an existing cluster with two tabs and a row of Delete and Cancel
 * buttons underneath. The first tab shows the primary and backup node addresses and states, the
 * cluster name and the heartbeat spinners. The second tab holds an automatic rebuild checkbox and
 * a From/To window. initComponents first runs the superclass version, which supplies the inherited
 * name and host fields, then relabels some of them and creates the rest; layoutComponents then
 * places everything with MigLayout, so it needs initComponents to have run. No listeners are
 * attached here; outside code reaches the buttons and inputs through the public getters and picks
 * a tab with setSelectedTab and the two index constants.
 */
package com.cydavik.cc.ui.panes.setup.clustering.views;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class ConfiguredClusterView extends AbstractClusterView {
	/**
	 * Position of the Configuration tab, valid because pnlConfiguration is the first tab added in
	 * initComponents; reordering the addTab calls would make both constants point at the wrong
	 * tab.
	 */
	public static final int TAB_INDEX_CONFIGURATION = 0;
	public static final int TAB_INDEX_RECOVERY = 1;
	
	private JLabel lblPrimaryNodeCurrentState;
	/**
	 * Read-only state display for the primary node, placed next to the inherited host field inside
	 * pnlPrimaryNode.
	 */
	private LimitedLengthTextField tfPrimaryNodeCurrentState;
	private JPanel pnlPrimaryNode;
	
	private JLabel lblBackupNodeCurrentState;
	private LimitedLengthTextField tfBackupNodeCurrentState;
	private JPanel pnlBackupNode;
	
	private JLabel lblTimeInterval;
	/**
	 * Both heartbeat spinners use JSpinner's default model, an Integer SpinnerNumberModel starting
	 * at 0 with no minimum or maximum.
	 */
	private JSpinner spnTimeInterval;
	private JLabel lblSeconds;
	private JLabel lblFailureThreshold;
	private JSpinner spnFailureThreshold;
	private JLabel lblMissedHeartbeats;
	private JPanel pnlHeartbeatSettings;
	
	private JButton btnConfigurationTabUpdate;
	private JButton btnSwitchPrimaryAndBackup;
	
	private JPanel pnlConfiguration;
	
	/**
	 * Recovery tab inputs: the rebuild checkbox sits above pnlAutomaticRebuildWindow, which holds
	 * the From and To spinners.
	 */
	private JCheckBox chkEnableAutomaticRebuild;
	private JLabel lblFromTime;
	private JSpinner spnFromTime;
	private JLabel lblToTime;
	private JSpinner spnToTime;
	private JPanel pnlAutomaticRebuildWindow;
	
	private JButton btnRecoveryTabUpdate;
	private JButton btnRebuildClusterNow;
	
	private JButton btnDeleteCluster;
	private JButton btnCancel;
	
	private JPanel pnlRecovery;
	/**
	 * Holds pnlConfiguration at index 0 and pnlRecovery at index 1; it stays null until
	 * initComponents runs.
	 */
	private JTabbedPane tbpConfiguredView;
	
	public ConfiguredClusterView(CCContext ctx) {
		super(ctx);
	}

	@Override
	protected void initComponents() {
		// Must come first, because the inherited labels and fields used below, such as
		// lblPrimaryNodeIpHostname and tfBackupNodeIpHostname, would otherwise be null.
		super.initComponents();
		
		lblPrimaryNodeIpHostname.setText(resource.getString("fld_ip_address_hostname"));
		// The node's host name is shown here but cannot be edited in this view.
		tfPrimaryNodeIpHostname.setEditable(false);
		lblPrimaryNodeCurrentState = new JLabel(resource.getString("main_clustering_node_state") + ":");
		tfPrimaryNodeCurrentState = new LimitedLengthTextField(64);
		tfPrimaryNodeCurrentState.setEditable(false);
		pnlPrimaryNode = new JPanel();
		pnlPrimaryNode.setBorder(BorderFactory.createTitledBorder(resource.getString("lbl_primary_ccsg")));
		
		lblBackupNodeIpHostname.setText(resource.getString("fld_ip_address_hostname"));
		tfBackupNodeIpHostname.setEditable(false);
		lblBackupNodeCurrentState = new JLabel(resource.getString("main_clustering_node_state") + ":");
		tfBackupNodeCurrentState = new LimitedLengthTextField(64);
		tfBackupNodeCurrentState.setEditable(false);
		lblBackupNodeUsername.setText(resource.getString("fld_user_name_required"));
		lblBackupNodePassword.setText(resource.getString("fld_password_required"));
		pnlBackupNode = new JPanel();
		pnlBackupNode.setBorder(BorderFactory.createTitledBorder(resource.getString("lbl_backup_ccsg")));
		
		lblTimeInterval = new JLabel(resource.getString("lbl_cluster_heart_beat_dialog_time_interval"));
		spnTimeInterval = new JSpinner();
		lblSeconds = new JLabel("(" + resource.getString("fld_seconds") + ")");
		lblFailureThreshold = new JLabel(resource.getString("lbl_cluster_heart_beat_dialog_failure_threshold"));
		spnFailureThreshold = new JSpinner();
		lblMissedHeartbeats = new JLabel("(" + resource.getString("lbl_cluster_heart_beat_dialog_failure_threshold_explanation") + ")");
		pnlHeartbeatSettings = new JPanel();
		pnlHeartbeatSettings.setBorder(BorderFactory.createTitledBorder(resource.getString("tlt_cluster_heartbeat_settings")));
		
		btnConfigurationTabUpdate = new JButton(resource.getString("btn_update"));
		btnSwitchPrimaryAndBackup = new JButton(resource.getString("msg_switch_primary_and_backup"));
		
		pnlConfiguration = new JPanel();
		
		chkEnableAutomaticRebuild = new JCheckBox(resource.getString("lbl_auto_rebuild"));
		lblFromTime = new JLabel(resource.getString("th_policy_from") + ":");
		// Like the heartbeat spinners, From and To are plain integer number spinners, not date or
		// time spinners.
		spnFromTime = new JSpinner();
		lblToTime = new JLabel(resource.getString("th_policy_to") + ":");
		spnToTime = new JSpinner();
		pnlAutomaticRebuildWindow = new JPanel();
		pnlAutomaticRebuildWindow.setBorder(BorderFactory.createTitledBorder(resource.getString("lbl_rebuild_window")));
		
		btnRecoveryTabUpdate = new JButton(resource.getString("btn_update"));
		btnRebuildClusterNow = new JButton(resource.getString("lbl_rebuild_now"));
		
		pnlRecovery = new JPanel();
		
		// The order of addTab calls sets the tab indices that TAB_INDEX_CONFIGURATION and
		// TAB_INDEX_RECOVERY rely on.
		tbpConfiguredView = new JTabbedPane();
		tbpConfiguredView.addTab(resource.getString("tb_configuration"), pnlConfiguration);
		tbpConfiguredView.addTab(resource.getString("lbl_recovery"), pnlRecovery);
		
		// These two buttons are added outside the tabbed pane, so they stay visible whichever tab
		// is selected.
		btnDeleteCluster = new JButton(resource.getString("lbl_delete_cluster"));
		btnCancel = new JButton(resource.getString("btn_cancel"));
	}

	@Override
	protected void layoutComponents() {
		// Two-row grid: the labels sit in the first row and wrap, and the fields sit below them;
		// "w N!" fixes the host field width, so with singleCharWidth 8 it is exactly 240 px, while
		// the state field grows up to 80 px.
		pnlPrimaryNode.setLayout(new MigLayout("insets 2, fill"));
		pnlPrimaryNode.add(lblPrimaryNodeIpHostname, "");
		pnlPrimaryNode.add(lblPrimaryNodeCurrentState, "gapleft 20, pushx, wrap");
		pnlPrimaryNode.add(tfPrimaryNodeIpHostname, "growx, w " + singleCharWidth * 30 +"!");
		pnlPrimaryNode.add(tfPrimaryNodeCurrentState, "gapleft 20, growx, wmax " + singleCharWidth * 10);
		
		pnlBackupNode.setLayout(new MigLayout("insets 2, fill"));
		pnlBackupNode.add(lblBackupNodeIpHostname, "");
		// Mirrors the primary panel, but pushx sits on the state field instead of its label, and
		// gapbottom 2 adds space under the second row.
		pnlBackupNode.add(lblBackupNodeCurrentState, "gapleft 20, wrap");
		pnlBackupNode.add(tfBackupNodeIpHostname, "growx, gapbottom 2, w " + singleCharWidth * 30 + "!");
		pnlBackupNode.add(tfBackupNodeCurrentState, "gapleft 20, pushx, gapbottom 2, growx, wrap, wmax " + singleCharWidth * 10);
		
		pnlHeartbeatSettings.setLayout(new MigLayout("insets 2, fill"));
		pnlHeartbeatSettings.add(lblTimeInterval, "");
		pnlHeartbeatSettings.add(lblFailureThreshold, "gapleft 20, wrap");
		// "split 2" puts the spinner and its unit label in one cell, so each heartbeat column
		// holds a 5-character spinner followed by its bracketed explanation.
		pnlHeartbeatSettings.add(spnTimeInterval, "split 2, w " + singleCharWidth * 5);
		pnlHeartbeatSettings.add(lblSeconds, "");
		pnlHeartbeatSettings.add(spnFailureThreshold, "gapleft 20, split 2, w " + singleCharWidth * 5);
		pnlHeartbeatSettings.add(lblMissedHeartbeats, "");
		
		pnlConfiguration.setLayout(new MigLayout("insets 5 5 2 2, fill"));
		// The inherited name label and field are stacked above the node panels; each node panel
		// spans the full row and is capped at 45 character widths.
		pnlConfiguration.add(lblPrimaryNodeName, "wrap, gap 2 0 5 0");
		pnlConfiguration.add(tfClusterName,"wrap, gap 2 0 0 0, growx, wmax " + singleCharWidth * 30);
		pnlConfiguration.add(pnlPrimaryNode, "growx, span, gaptop 10, wmax " + singleCharWidth * 45);
		pnlConfiguration.add(pnlBackupNode, "growx, span, gaptop 10, wmax " + singleCharWidth * 45);
		pnlConfiguration.add(pnlHeartbeatSettings, "span, gaptop 10");
		// "span, split" puts both buttons in one cell across the row, and pushy gives that row the
		// spare height, so the buttons sit at the bottom right of the tab.
		pnlConfiguration.add(btnConfigurationTabUpdate, "span, split, align right bottom, pushy");
		pnlConfiguration.add(btnSwitchPrimaryAndBackup, "align right bottom, wrap");
		
		pnlAutomaticRebuildWindow.setLayout(new MigLayout("insets 2, fill"));
		pnlAutomaticRebuildWindow.add(lblFromTime, "");
		pnlAutomaticRebuildWindow.add(lblToTime, "gapleft 20, wrap");
		// Both time spinners get the same 5-character width as the heartbeat spinners.
		pnlAutomaticRebuildWindow.add(spnFromTime, "w " + singleCharWidth * 5);
		pnlAutomaticRebuildWindow.add(spnToTime, "gapleft 20, w " + singleCharWidth * 5);
		
		pnlRecovery.setLayout(new MigLayout("insets 5 5 2 2, fill"));
		pnlRecovery.add(chkEnableAutomaticRebuild, "wrap");
		pnlRecovery.add(pnlAutomaticRebuildWindow, "span, gaptop 10");
		// Same bottom-right button row as on the Configuration tab, pushed down by pushy below the
		// rebuild window.
		pnlRecovery.add(btnRecoveryTabUpdate, "align right bottom, pushy, span, split");
		pnlRecovery.add(btnRebuildClusterNow, "align right bottom");
		
		// The tabbed pane grows to fill the view; Delete and Cancel share a right-aligned row
		// under it, 10 px lower.
		setLayout(new MigLayout("insets 2, fill"));
		add(tbpConfiguredView, "span, grow");
		add(btnDeleteCluster, "span, split, align right, gaptop 10");
		add(btnCancel, "wrap, gaptop 10");
	}

	@Override
	void resetComponents() {
	}
	
	/**
	 * Does nothing if initComponents has not created the tabbed pane yet. Otherwise pass one of
	 * the TAB_INDEX constants; JTabbedPane throws IndexOutOfBoundsException for any index below -1
	 * or at or above the tab count.
	 */
	public void setSelectedTab(int intIndex) {
		if (tbpConfiguredView != null) {
			tbpConfiguredView.setSelectedIndex(intIndex);
		}
	}

	/**
	 * The accessors below return the components created in initComponents, or null before that
	 * method runs.
	 */
	public JLabel getLblPrimaryNodeCurrentState() {
		return lblPrimaryNodeCurrentState;
	}

	/**
	 * Each setter here only reassigns the field; the component already added in layoutComponents
	 * stays on screen. A replacement set after layout is therefore not displayed, while the getter
	 * returns the new, unshown one.
	 */
	public void setLblPrimaryNodeCurrentState(JLabel lblPrimaryNodeCurrentState) {
		this.lblPrimaryNodeCurrentState = lblPrimaryNodeCurrentState;
	}

	public LimitedLengthTextField getTfPrimaryNodeCurrentState() {
		return tfPrimaryNodeCurrentState;
	}

	public void setTfPrimaryNodeCurrentState(
			LimitedLengthTextField tfPrimaryNodeCurrentState) {
		this.tfPrimaryNodeCurrentState = tfPrimaryNodeCurrentState;
	}

	public JPanel getPnlPrimaryNode() {
		return pnlPrimaryNode;
	}

	public void setPnlPrimaryNode(JPanel pnlPrimaryNode) {
		this.pnlPrimaryNode = pnlPrimaryNode;
	}

	public JLabel getLblBackupNodeCurrentState() {
		return lblBackupNodeCurrentState;
	}

	public void setLblBackupNodeCurrentState(JLabel lblBackupNodeCurrentState) {
		this.lblBackupNodeCurrentState = lblBackupNodeCurrentState;
	}

	public LimitedLengthTextField getTfBackupNodeCurrentState() {
		return tfBackupNodeCurrentState;
	}

	public void setTfBackupNodeCurrentState(
			LimitedLengthTextField tfBackupNodeCurrentState) {
		this.tfBackupNodeCurrentState = tfBackupNodeCurrentState;
	}

	public JPanel getPnlBackupNode() {
		return pnlBackupNode;
	}

	public void setPnlBackupNode(JPanel pnlBackupNode) {
		this.pnlBackupNode = pnlBackupNode;
	}

	public JLabel getLblTimeInterval() {
		return lblTimeInterval;
	}

	public void setLblTimeInterval(JLabel lblTimeInterval) {
		this.lblTimeInterval = lblTimeInterval;
	}

	public JSpinner getSpnTimeInterval() {
		return spnTimeInterval;
	}

	public void setSpnTimeInterval(JSpinner spnTimeInterval) {
		this.spnTimeInterval = spnTimeInterval;
	}

	public JLabel getLblSeconds() {
		return lblSeconds;
	}

	public void setLblSeconds(JLabel lblSeconds) {
		this.lblSeconds = lblSeconds;
	}

	public JLabel getLblFailureThreshold() {
		return lblFailureThreshold;
	}

	public void setLblFailureThreshold(JLabel lblFailureThreshold) {
		this.lblFailureThreshold = lblFailureThreshold;
	}

	public JSpinner getSpnFailureThreshold() {
		return spnFailureThreshold;
	}

	public void setSpnFailureThreshold(JSpinner spnFailureThreshold) {
		this.spnFailureThreshold = spnFailureThreshold;
	}

	public JLabel getLblMissedHeartbeats() {
		return lblMissedHeartbeats;
	}

	public void setLblMissedHeartbeats(JLabel lblMissedHeartbeats) {
		this.lblMissedHeartbeats = lblMissedHeartbeats;
	}

	public JPanel getPnlHeartbeatSettings() {
		return pnlHeartbeatSettings;
	}

	public void setPnlHeartbeatSettings(JPanel pnlHeartbeatSettings) {
		this.pnlHeartbeatSettings = pnlHeartbeatSettings;
	}

	/**
	 * Buttons get no listeners in this class, so callers wire their actions through these getters.
	 */
	public JButton getBtnConfigurationTabUpdate() {
		return btnConfigurationTabUpdate;
	}

	public void setBtnConfigurationTabUpdate(JButton btnConfigurationTabUpdate) {
		this.btnConfigurationTabUpdate = btnConfigurationTabUpdate;
	}

	public JButton getBtnSwitchPrimaryAndBackup() {
		return btnSwitchPrimaryAndBackup;
	}

	public void setBtnSwitchPrimaryAndBackup(JButton btnSwitchPrimaryAndBackup) {
		this.btnSwitchPrimaryAndBackup = btnSwitchPrimaryAndBackup;
	}

	public JPanel getPnlConfiguration() {
		return pnlConfiguration;
	}

	public void setPnlConfiguration(JPanel pnlConfiguration) {
		this.pnlConfiguration = pnlConfiguration;
	}

	public JCheckBox getChkEnableAutomaticRebuild() {
		return chkEnableAutomaticRebuild;
	}

	public void setChkEnableAutomaticRebuild(JCheckBox chkEnableAutomaticRebuild) {
		this.chkEnableAutomaticRebuild = chkEnableAutomaticRebuild;
	}

	public JLabel getLblFromTime() {
		return lblFromTime;
	}

	public void setLblFromTime(JLabel lblFromTime) {
		this.lblFromTime = lblFromTime;
	}

	/**
	 * getValue on this spinner yields an Integer under the default model; a caller that needs time
	 * values must install its own model through the getter.
	 */
	public JSpinner getSpnFromTime() {
		return spnFromTime;
	}

	public void setSpnFromTime(JSpinner spnFromTime) {
		this.spnFromTime = spnFromTime;
	}

	public JLabel getLblToTime() {
		return lblToTime;
	}

	public void setLblToTime(JLabel lblToTime) {
		this.lblToTime = lblToTime;
	}

	public JSpinner getSpnToTime() {
		return spnToTime;
	}

	public void setSpnToTime(JSpinner spnToTime) {
		this.spnToTime = spnToTime;
	}

	public JPanel getPnlAutomaticRebuildWindow() {
		return pnlAutomaticRebuildWindow;
	}

	public void setPnlAutomaticRebuildWindow(JPanel pnlAutomaticRebuildWindow) {
		this.pnlAutomaticRebuildWindow = pnlAutomaticRebuildWindow;
	}

	public JButton getBtnRecoveryTabUpdate() {
		return btnRecoveryTabUpdate;
	}

	public void setBtnRecoveryTabUpdate(JButton btnRecoveryTabUpdate) {
		this.btnRecoveryTabUpdate = btnRecoveryTabUpdate;
	}

	public JButton getBtnRebuildClusterNow() {
		return btnRebuildClusterNow;
	}

	public void setBtnRebuildClusterNow(JButton btnRebuildClusterNow) {
		this.btnRebuildClusterNow = btnRebuildClusterNow;
	}

	/**
	 * Delete and Cancel belong to the outer panel rather than a tab, so wiring them is independent
	 * of setSelectedTab.
	 */
	public JButton getBtnDeleteCluster() {
		return btnDeleteCluster;
	}

	public void setBtnDeleteCluster(JButton btnDeleteCluster) {
		this.btnDeleteCluster = btnDeleteCluster;
	}

	public JButton getBtnCancel() {
		return btnCancel;
	}

	public void setBtnCancel(JButton btnCancel) {
		this.btnCancel = btnCancel;
	}

	public JPanel getPnlRecovery() {
		return pnlRecovery;
	}

	public void setPnlRecovery(JPanel pnlRecovery) {
		this.pnlRecovery = pnlRecovery;
	}

	/**
	 * Callers can listen for tab changes through this pane and compare getSelectedIndex against
	 * the TAB_INDEX constants.
	 */
	public JTabbedPane getTbpConfiguredView() {
		return tbpConfiguredView;
	}

	public void setTbpConfiguredView(JTabbedPane tbpConfiguredView) {
		this.tbpConfiguredView = tbpConfiguredView;
	}

	/**
	 * Builds the view with a null context and shows it alone in a 1024 by 768 frame; closing the
	 * frame exits the JVM.
	 */
	public static void main(String[] args){
		ConfiguredClusterView clusterView = new ConfiguredClusterView(null);
		JFrame frame = new JFrame("Test");
		frame.setSize(1024, 768);
		frame.setPreferredSize(new Dimension(1024, 768));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(clusterView);
		frame.setVisible(true);
	}
}
