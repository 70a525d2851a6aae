/*
 * Shows the cluster state of the connected command center next to other command centers found on
 * the network, and lets the user create or leave a cluster, join or remove a backup node, remove a
 * waiting node and change heartbeat settings. initComponents must run first: it builds the
 * actions, the table model and the management panel, whose fields every later step reads.
 * prepareData fills the table through the discoverer, execute loads the current node's cluster
 * info, and fireCurrentClusterInfoChanged rewrites the current and backup rows.
 * fireEnvironmentChanged then lets each action enable itself and claim the left or right button.
 * Cluster events from the server re-run that reload for as long as the pane is shown.
 */
package com.cydavik.cc.ui.panes.setup.clustering;

import com.cydavik.cc.bl.command.objects.impl.config.clustering.result.JoinAsBackupCommandResult;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.cluster.BackupSessionExpiredEvent;
import com.cydavik.cc.bl.event.objects.cluster.CannotJoinBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.FailedBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.JoinedBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.JoiningBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.NodeLeaveClusterEvent;
import com.cydavik.cc.bl.event.objects.cluster.NodeStartedAsWaitingEvent;
import com.cydavik.cc.bl.event.objects.cluster.NodeStartedInPrimaryModeEvent;
import com.cydavik.cc.bl.event.objects.cluster.RemovedBackupNodeEvent;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryCommandCenter;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskFilter;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskViewData;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.ConfigurationAccess;
import com.cydavik.cc.ui.connection.dto.DefaultDiscoveryParameters;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.foxtrot.Task;
import com.cydavik.cc.ui.utils.foxtrot.Worker;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A pane whose two shared buttons change action with the current node's mode and the selected row;
 * the pane also receives the table's selection events.
 */
public class ClusterConfigurationPane extends CCActionPane implements ListSelectionListener {

	private JButton btnCancel;
	
	/**
	 * Holds the table, the management panel and the button row; added to the pane's first grid
	 * row.
	 */
	JPanel pnlClusterSettings;
	ClustersTableModel model;
	JTable tblExistingClusters;
	TableSorter sorter;

	/**
	 * Shared button whose action is swapped between creating a cluster, removing the cluster and
	 * removing a waiting node.
	 */
	JButton btnLeftButton;
	/**
	 * Shared button whose action is swapped between joining a backup and removing the backup.
	 */
	JButton btnRightButton;
	
	JLabel lblClusterName;
	JTextField tfClusterName;
	JLabel lblUsername;
	JTextField tfUsername;
	JLabel lblPassword;
	LimitedLengthPasswordField jPassword;
	
	/**
	 * ClusterInfo rows built from the last discovery run; null until prepareData has run once.
	 */
	private Collection clusters;
	/**
	 * Network configuration, read again by prepareData and before creating a cluster or joining a
	 * backup.
	 */
	protected NetworkConfiguration netConfig;
	
	private JLabel lblCCadress;
	private JTextField tfCCAddress;
	private JButton btnAddCommandCenter;
	private JButton btnDiscoverCommandCenters;
	
	private AddBackupHeavyAction addBackupHeavyAction;
	private RemoveBackupHeavyAction removeBackupHeavyAction;
	private CreateClusterHeavyAction createClusterHeavyAction;
	private RemoveClusterHeavyAction removeClusterHeavyAction;
	private ChangePingParametersHeavyAction changePingParametersHeavyAction;
	private RemoveWaitingHeavyAction removeWaitingHeavyAction;	
	
	private ConfigurationAccess configurationAccess;
	/**
	 * The backup node last seen by fireCurrentClusterInfoChanged, or a placeholder in FAILED mode;
	 * kept across reloads so its row can be removed once the backup is gone.
	 */
	private ClusterInfo currentBackupClusterInfo;
	/**
	 * ClusterInfo of the selected table row, or null when nothing is selected; the actions read it
	 * to decide what the selected node allows.
	 */
	private ClusterInfo selectedClusterInfo;
	/**
	 * Mode of the selected row, or "NONE" when no row is selected or the row has no mode, so the
	 * equals checks in the actions never see null.
	 */
	private String selectedClusterMode;
	/**
	 * Cluster info of the connected command center; fireCurrentClusterInfoChanged needs it
	 * non-null.
	 */
	private ClusterInfo currentClusterInfo;
	private String currentClusterMode;
	
	/**
	 * True when the primary reports a backup submode; it blocks joining a second backup and
	 * removing the cluster.
	 */
	private boolean hasBackup;

	/**
	 * True while the primary reports a joining backup; fireEnvironmentChanged then disables every
	 * action.
	 */
	private boolean joining;
		
	private DiscoverCommandCentersHeavyAction discoverCommandCentersHeavyAction;
	private DiscoverSingleCommandCenterHeavyAction discoverSingleCommandCenterHeavyAction;
	private ChangeClusterInfoEventListener joinBackupEventListener;
	
	/**
	 * Nodes added by address through the single-node check; prepareData puts them back into the
	 * table after each discovery, so a rediscovery doesn't drop them.
	 */
	private List lstManualyAddedCCs;
	/**
	 * Upper bound in milliseconds on how long prepareData waits for network discovery.
	 */
	private static final int MAX_DISCOVERY_TIME = 20000;
	/**
	 * Built during field initialisation, which runs after the CCActionPane constructor, so it gets
	 * the access object the superclass holds at that point.
	 */
	CommandCenterDiscoverer discoverer = new CommandCenterDiscoverer(access );

	public ClusterConfigurationPane(CCContext ctx) {
		super(ctx);
	}
	
	/**
	 * Builds the widgets and actions and wires them together; the other methods assume this has
	 * run.
	 */
	public void initComponents() {
		pnlClusterSettings = new JPanel( new GridBagLayout());
		removeBackupHeavyAction = new RemoveBackupHeavyAction(resource.getString("btn_remove_backup")); 
		createClusterHeavyAction = new CreateClusterHeavyAction(resource.getString("btn_create_primary_node"));
		removeClusterHeavyAction = new RemoveClusterHeavyAction(resource.getString("btn_remove_cluster"));
		removeWaitingHeavyAction = new RemoveWaitingHeavyAction(resource.getString("btn_remove_waiting"));
		// The two discovery actions must exist before ClusterManagementPanel is built below,
		// because its buttons are created from them.
		discoverSingleCommandCenterHeavyAction = new DiscoverSingleCommandCenterHeavyAction();
		addBackupHeavyAction = new AddBackupHeavyAction(resource.getString("btn_join_backup_node"));
		discoverCommandCentersHeavyAction = new DiscoverCommandCentersHeavyAction();
		changePingParametersHeavyAction = new ChangePingParametersHeavyAction();
		model = new ClustersTableModel(resource);		
		sorter = new TableSorter(model);
		// The table shows rows through the sorter, so view indexes must be mapped back to model
		// indexes, as valueChanged does.
		tblExistingClusters = new CCTable(sorter);
		
		sorter.setTableHeader(tblExistingClusters.getTableHeader());
		
		tblExistingClusters.setCellSelectionEnabled(false);
		tblExistingClusters.setRowSelectionAllowed(true);
		tblExistingClusters.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Single-row selection, with this pane as listener, lets valueChanged track one selected
		// node.
		tblExistingClusters.getSelectionModel().addListSelectionListener(this);

		tblExistingClusters.putClientProperty("help_page", "clusterConfiguration.html#existingClusters");
		
		JScrollPane jspTblExistingClusters = new JScrollPane(tblExistingClusters);
		jspTblExistingClusters.setPreferredSize(new Dimension(100, 100));

		pnlClusterSettings.add(jspTblExistingClusters,
				new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
						GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		
		// Creates tfCCAddress, tfClusterName, tfUsername and jPassword, so any code touching those
		// fields has to run after this line.
		ClusterManagementPanel clusterManagementPanel = new ClusterManagementPanel();
		pnlClusterSettings.add(clusterManagementPanel, 
				 new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
						 GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		// Both shared buttons start without an action; fireEnvironmentChanged and the actions'
		// environment methods assign one later.
		btnLeftButton = new JButton();
		btnLeftButton.addActionListener(this);
		btnLeftButton.putClientProperty("help_page", "clusterConfiguration.html");
		
		btnRightButton = new JButton();
		btnRightButton.addActionListener(this);	
		btnRightButton.putClientProperty("help_page", "clusterConfiguration.html");

		// The Advanced button always runs the ping-parameter action; only the left and right
		// buttons change action.
		final JButton btnAdvanced = new JButton(changePingParametersHeavyAction);
		btnAdvanced.putClientProperty("help_page", "clusterConfiguration.html#advancedButton");
		
		JPanel pnlListButtons = GUIUtils.constructButtonsPane(
				new Object[] { btnLeftButton, btnRightButton, btnAdvanced },
				false);

		pnlClusterSettings.add(pnlListButtons, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		
		// The pane itself uses a single column: row 1 holds the settings and row 2 the Cancel
		// button.
		add(pnlClusterSettings, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
	
		btnCancel = new JButton(new HideAction(this,resource.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page", "clusterConfiguration.html#closeButton");

		final JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnCancel},false);
		add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
										       GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		
		// Cached configuration access used by the actions that read or change cluster state.
		configurationAccess = access.getConfigurationAccess();
		lstManualyAddedCCs = new ArrayList();

		// Built here but registered only while the pane runs, in execute, and removed in
		// hidePaneDelegated.
		joinBackupEventListener = new ChangeClusterInfoEventListener();

		//		 save the disabled status of components
		//		if not save then they deny to became disabled and managed
		tblExistingClusters.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
		// Needs tfClusterName, which exists only after ClusterManagementPanel has been built
		// above.
		btnLeftButton.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", new Component [] {tfClusterName});
	}

	/**
	 * Registers the event listener, clears the manual address state and rows, then loads the
	 * current node's cluster info; returns FALSE without rebuilding rows when the server gives no
	 * cluster info.
	 */
	protected Object execute() {		
		access.addEventerListener(joinBackupEventListener);		
		tfCCAddress.setText("");
		lstManualyAddedCCs.clear();
		
		// The model is emptied before the reload, so the rows left after this are only those
		// fireCurrentClusterInfoChanged adds for the current node and its backup.
		model.clear();		
		currentClusterInfo = configurationAccess.getCurrentClusterInfo();
		if (currentClusterInfo == null) {
			return Boolean.FALSE;
		}
		fireCurrentClusterInfoChanged();

		model.fireTableDataChanged();
		return Boolean.TRUE;
	}
	
	protected String getStatusMessage() {
		return resource.getString("stm_load_current_cluster_settings");
	}

	public String getTitle() {
		return resource.getString("main_clustering_title");
	}

	/**
	 * Matches the single-column layout built in initComponents.
	 */
	public int getColumnsCount() {
		return 1;
	}

	/**
	 * Discovers command centers and rebuilds the table from the manually added nodes plus the
	 * discovered ones; blocks for up to MAX_DISCOVERY_TIME, so it is run through a worker by the
	 * discover action.
	 */
	public void prepareData() {
		DefaultDiscoveryParameters discoverParams = access.getConfigurationAccess().getDefaultDiscoveryParameters();

		discoverer.startDiscovery(discoverParams);
		try {
		    // The wait needs the discoverer's monitor; it ends when the discoverer is notified or
		    // after 20000 ms, whichever comes first, and an interrupt only ends it early.
		    synchronized(discoverer) {
			discoverer.wait(MAX_DISCOVERY_TIME);
		    }
		} catch (InterruptedException e) {			
		}

		// Uses whatever devices the discoverer returns at this point, so a discovery that is still
		// running after the timeout gives a partial list.
		clusters = getClusters(discoverer.getDevices());

		netConfig = ctx.getAccess().getConfigurationAccess().getNetworkConfiguration();

		model.clear();
		// Manual nodes go in first; discovered nodes are then merged with
		// addAndOverwriteNodesWithSameIps.
		model.add(lstManualyAddedCCs);
		if (clusters != null) {
			model.addAndOverwriteNodesWithSameIps(clusters);
		}
		model.fireTableDataChanged();
	}

	/**
	 * Rebuilds the current and backup rows from currentClusterInfo and then refreshes the actions
	 * on the event thread. Each case is chosen by the current mode and, for a primary, by its
	 * submode: backup, joining backup, no backup or failed backup.
	 */
	private void fireCurrentClusterInfoChanged() {
		
		// Cleared on every reload; only the joining-backup submode sets it again.
		joining = false;
		tfClusterName.setText("");
		// Recomputed so the actions see the selected row's mode after rows were replaced.
		selectedClusterMode = selectedClusterInfo != null ? selectedClusterInfo.getCcMode() : null;
		if (selectedClusterMode == null) {
			selectedClusterMode = "NONE"; 
		}
				
		currentClusterMode = currentClusterInfo.getCcMode();
		
		// A standalone node is not listed as a cluster member, so its own row is removed.
		if (currentClusterMode.equals("CLUSTER_MODE_STANDALONE")) {
			//IF CURRENT NODE IN STANDALONE MODE - REMOVE FROM LIST
			model.removeNodeWithSameIp(currentClusterInfo);
			// With one row left, the last known backup's row is removed as well.
			if (model.getRowCount() == 1) {
				model.removeNodeWithSameIp(currentBackupClusterInfo);
			}
		}
		
		String currentClusterSubmode = currentClusterInfo.getClusterSubMode();
		
		// A primary node shows its own fresh info and cluster name; the rows for its backup depend
		// on the submode.
		if (currentClusterMode.equals("CLUSTER_MODE_PRIMARY")) {
			//REPLACE INFORMATION ABOUT CURRENT NODE
			model.addReplaceNodeWithSameIp(currentClusterInfo);
			tfClusterName.setText(currentClusterInfo.getClusterName());
			
			// Backup addresses as the primary reports them; the branches below fall back on them
			// when the backup itself cannot be reached.
			ClusterNetworkEntryPoints backupEntryPoints = configurationAccess.getBackupAddresses(currentClusterInfo.getEntryPoints());
			
			if ("CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP".equals(currentClusterSubmode)) {
				hasBackup = true;
				if (backupEntryPoints == null) {
					// The submode says a backup exists, so missing backup addresses stop the
					// reload with an exception.
					throw new RuntimeException("Has backup, but no backup entry points!");
				}
				
				DiscoveryCommandCenter discoveryBackupCommandCenter = null;							
				
				InetAddress backupAddress = backupEntryPoints.getPublicIp();
				// Asks the backup at its public address directly; a null result means it did not
				// answer.
				discoveryBackupCommandCenter = discoverer.discoverCommandCenter(backupAddress);
				
				if (discoveryBackupCommandCenter != null) {
					currentBackupClusterInfo = new ClusterInfo(discoveryBackupCommandCenter);
					// When the backup's reply lacks a public address, the address the primary
					// reports is used, so the row still carries the backup's IP.
					if (currentBackupClusterInfo.getEntryPoints() == null || currentBackupClusterInfo.getEntryPoints().getPublicIp() == null) {
						ClusterNetworkEntryPoints tmpEntryPoints = new ClusterNetworkEntryPoints();
						tmpEntryPoints.setPublicIp(backupEntryPoints.getPublicIp());						
						currentBackupClusterInfo.setEntryPoints(tmpEntryPoints);
					}
					model.addReplaceNodeWithSameIp(currentBackupClusterInfo);
				} else {
					// An unreachable backup still counts as present; no row is added, so the table
					// keeps whatever row it had for that address.
					hasBackup = true;
				}
			} else { //cluster has not backup
				hasBackup = false;
				// During a join a placeholder row in JOINING mode is shown, with the primary's
				// version and the reported backup addresses; the joining flag then disables all
				// actions.
				if ("CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP".equals(currentClusterSubmode)) {
					joining = true;
					ClusterInfo joiningBackupClusterInfo = new ClusterInfo();
					joiningBackupClusterInfo.setCcMode("CLUSTER_MODE_JOINING");
					joiningBackupClusterInfo.setVersion(currentClusterInfo.getVersion());
					joiningBackupClusterInfo.setEntryPoints(backupEntryPoints);					
					model.addReplaceNodeWithSameIp(joiningBackupClusterInfo);					
				} else if ("CLUSTER_SUBMODE_PRIMARY_WITHOUT_BACKUP".equals(currentClusterSubmode)) {
					// With no backup, any joining or failed backup row left from an earlier reload
					// is removed.
					hasBackup = false;
					//remove Joining and Failed backup nodes if there is any					
					if (currentBackupClusterInfo != null) {
						model.removeNodeWithSameIp(currentBackupClusterInfo);						
					}
				} else if ("CLUSTER_SUBMODE_PRIMARY_WITH_FAILED_BACKUP".equals(currentClusterSubmode)) {
					// For a failed backup the node is probed again: if it answers in WAITING mode
					// it is listed as waiting, if it answers in another mode its row is removed,
					// and if it does not answer a FAILED placeholder row is shown.
					hasBackup = false;
					if (backupEntryPoints != null) {
						DiscoveryCommandCenter discoveryBackupCommandCenter = null;
						InetAddress backupAddress = backupEntryPoints.getPublicIp();
						discoveryBackupCommandCenter = discoverer.discoverCommandCenter(backupAddress);
						
						if (discoveryBackupCommandCenter != null) {
							currentBackupClusterInfo = new ClusterInfo(discoveryBackupCommandCenter);
							if (currentBackupClusterInfo.getEntryPoints() == null || currentBackupClusterInfo.getEntryPoints().getPublicIp() == null) {
								ClusterNetworkEntryPoints tmpEntryPoints = new ClusterNetworkEntryPoints();
								tmpEntryPoints.setPublicIp(backupEntryPoints.getPublicIp());						
								currentBackupClusterInfo.setEntryPoints(tmpEntryPoints);
							}
							String ccMode = currentBackupClusterInfo.getCcMode();
							// Only a node that restarted as waiting stays in the table, where it
							// can be joined again or removed.
							if (ccMode.equals("CLUSTER_MODE_WAITING")) {
								model.addReplaceNodeWithSameIp(currentBackupClusterInfo);								
							} else {
								model.removeNodeWithSameIp(currentBackupClusterInfo);															
							}
						} else {							
							// The placeholder takes the primary's version and the reported backup
							// addresses, since the node itself gave no info.
							currentBackupClusterInfo = new ClusterInfo();
							currentBackupClusterInfo.setCcMode("CLUSTER_MODE_FAILED");
							currentBackupClusterInfo.setVersion(currentClusterInfo.getVersion());
							currentBackupClusterInfo.setEntryPoints(backupEntryPoints);
							model.addReplaceNodeWithSameIp(currentBackupClusterInfo);
						}	
					} else if (currentBackupClusterInfo != null) {
						// No backup addresses are reported, so only the stale backup row is
						// removed.
						model.removeNodeWithSameIp(currentBackupClusterInfo);											
					}
				}
			}
		}

		// The rows are final at this point; the button states are recomputed from them on the
		// event thread.
		model.fireTableDataChanged();		
		fireEnvironmentChangedEventDispatch(); //fire environment changed
	}
	
	/**
	 * Recomputes selectedClusterMode after the selection changes, with "NONE" when there is no
	 * selection or no mode, then refreshes the actions.
	 */
	private void fireSelectedClusterInfoChanged() {
		if (selectedClusterInfo != null) {			
			selectedClusterMode = selectedClusterInfo.getCcMode();
		} else {
			selectedClusterMode = null;
		}
		if (selectedClusterMode == null) {
			selectedClusterMode = "NONE";
		}
		fireEnvironmentChangedEventDispatch();
	}
	
	/**
	 * Runs fireEnvironmentChanged on the event thread. On the event thread it runs directly; from
	 * a worker it blocks through invokeAndWait until the buttons are updated, and any exception
	 * from the wait is only printed.
	 */
	private void fireEnvironmentChangedEventDispatch() {
		Runnable runnable = new Runnable() {

			public void run() {
				fireEnvironmentChanged();
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			fireEnvironmentChanged();
		}else {	
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fired when environment for this pane is changed and pane should refresh
	 * visible and enabled state of components
	 */
	private void fireEnvironmentChanged() {
		// The right button defaults to joining a backup; RemoveBackupHeavyAction may take it over
		// below. Order matters for the left button: create or remove cluster sets it first, and
		// removeWaitingHeavyAction runs last, so selecting a WAITING node gives the left button
		// the remove-waiting action.
		btnRightButton.setAction(addBackupHeavyAction);
		tfUsername.setText("");
		jPassword.setText("");
		
		// The name field is disabled and its state saved before CreateClusterHeavyAction may
		// enable it again, so the field stays editable only for a standalone node.
		tfClusterName.setEnabled(false);
		getStateControler().saveComponentState(tfClusterName);
		
		createClusterHeavyAction.fireEnvironmentCnanged();
		removeClusterHeavyAction.fireEnvironmentCnanged();
		addBackupHeavyAction.fireEnvironmentChanged();
		removeBackupHeavyAction.fireEnvironmentChanged();
		removeWaitingHeavyAction.fireEnvironmentChanged();
		
		// A joining backup locks every action and moves focus to Cancel, so the only thing left to
		// do is close the pane.
		if (joining) {
			createClusterHeavyAction.setEnabled(false);
			removeClusterHeavyAction.setEnabled(false);
			addBackupHeavyAction.setEnabled(false);
			removeBackupHeavyAction.setEnabled(false);
			removeWaitingHeavyAction.setEnabled(false);
			discoverSingleCommandCenterHeavyAction.setEnabled(false);
			discoverCommandCentersHeavyAction.setEnabled(false);
			changePingParametersHeavyAction.setEnabled(false);
			btnCancel.requestFocus();
		} else {
			discoverSingleCommandCenterHeavyAction.setEnabled(true);
			discoverCommandCentersHeavyAction.setEnabled(true);
			changePingParametersHeavyAction.setEnabled(true);			
		}		
	}
	
	/**
	 * Validation runs on every selection event, while the selection itself is read only once the
	 * change settles.
	 */
	public void valueChanged(ListSelectionEvent e) {		
		validatorController.performValidation();
		if (!e.getValueIsAdjusting()) {
			int row = tblExistingClusters.getSelectedRow();
			// The table is sorted, so the view row is turned into the model row before the model
			// is read.
			row = sorter.modelIndex(row);
			// A row of -1 means no selection, which clears selectedClusterInfo.
			if (row != -1) {
				selectedClusterInfo = model.getClusterInfo(row);
			} else {
				selectedClusterInfo = null;
			}
			fireSelectedClusterInfoChanged();
		}
	}
	
	/**
	 * Wraps each discovered command center in a ClusterInfo built with the true flag; an empty
	 * input gives an empty list, and the input must not be null.
	 */
	private Collection getClusters(Collection commandCenters) {
		List lstClusters = new ArrayList();
		
		for (Iterator iter = commandCenters.iterator(); iter.hasNext();) {
			DiscoveryCommandCenter element = (DiscoveryCommandCenter) iter.next();						
			ClusterInfo clusterInfo = new ClusterInfo(element, true);
			lstClusters.add(clusterInfo);
		}
		return lstClusters;
	}

	/**
	 * Builds the address, cluster-name and username/password fields; being an inner class it
	 * assigns them straight to the pane's fields.
	 */
	private class ClusterManagementPanel extends JPanel {
		
		public ClusterManagementPanel() {
			initComponents();
		}
		
		private void initComponents() {
			setLayout(new GridBagLayout());	
			setBorder(new TitledBorder(resource.getString("tlt_cluster_management")));
					
			lblCCadress = new JLabel(resource.getString("lbl_cc_address"));
			tfCCAddress = new JTextField();
			tfCCAddress.setPreferredSize(new Dimension(85,(int)tfCCAddress
					.getPreferredSize().getHeight()));
			tfCCAddress.putClientProperty("help_page", "clusterConfiguration.html#ccAddress");
			
			// These buttons come from the discovery actions, whose setEnabled also toggles the
			// address field and label.
			btnAddCommandCenter = new JButton(discoverSingleCommandCenterHeavyAction);
			btnAddCommandCenter.putClientProperty("help_page", "clusterConfiguration.html#addCCButton");
			btnDiscoverCommandCenters = new JButton(discoverCommandCentersHeavyAction);
			btnDiscoverCommandCenters.putClientProperty("help_page", "clusterConfiguration.html#discoverCCButton");
			
			add(lblCCadress, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			add(tfCCAddress, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			add(btnAddCommandCenter, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			add(btnDiscoverCommandCenters, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
			
			lblClusterName = new JLabel(resource.getString("lbl_create_cluster_cluster_name"));
			add(lblClusterName, 
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
			
			// Accepts at most 30 characters; CreateClusterHeavyAction also requires them to match
			// [.\w]+.
			tfClusterName = new LimitedLengthTextField(30);
			tfClusterName.setColumns(8);
			tfClusterName.putClientProperty("help_page", "clusterConfiguration.html#clusterName");
			add(tfClusterName, 
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
				new Insets(2, 2, 2, 2), 0, 0));

			// The username label goes into this panel's grid, while the field, the password label
			// and the password field share one sub-panel spanning the remaining columns.
			JPanel pnlUserPass = new JPanel();
			pnlUserPass.setLayout(new GridBagLayout());
			
			lblUsername = new JLabel(resource.getString("lbl_backup_username"));
			add(lblUsername, 
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
			
			tfUsername = new JTextField();
			tfUsername.putClientProperty("help_page", "clusterConfiguration.html#username");
			pnlUserPass.add(tfUsername, 
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
				new Insets(0, 1, 0, 0), 0, 0));
			
			lblPassword = new JLabel(resource.getString("lbl_backup_password"));
			pnlUserPass.add(lblPassword,
				new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
			
			// Password field constructed with a 64-character limit; AddBackupHeavyAction reads it
			// as a char array.
			jPassword = new LimitedLengthPasswordField(64);
			jPassword.putClientProperty("help_page", "clusterConfiguration.html#password");
			pnlUserPass.add(jPassword, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			
			add(pnlUserPass, new GridBagConstraints(1, 2, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
		}
	}

	/**
	 * Joins the selected node as the backup of the current primary, after checking the network
	 * mode, the credentials and any running scheduled tasks.
	 */
	class AddBackupHeavyAction extends CCProgressAction {
		private String username;
		private char[] password;
		private int choice;
		
		protected AddBackupHeavyAction(String title) {
			super(ClusterConfigurationPane.this.ctx, title);		
		}

		protected String getStatusMessage() {
			return ctx.getResourceBundle().getString("stm_join_bakcup");
		}
		
		/**
		 * Returns a message String on refusal or failure, TRUE on success, and null when the user
		 * declines the first confirmation. Order: "dual" network mode, credentials, confirmation,
		 * running-task check, then the join request.
		 */
		protected Object execute() {
			netConfig = ctx.getAccess().getConfigurationAccess()
					.getNetworkConfiguration();
			// Joining is refused while the network configuration mode is "dual".
			if (netConfig.getMode().equals("dual")) {
				return resource
						.getString("msg_network_should_be_in_primary_mode");
			}	
			
			this.username = tfUsername.getText();
			this.password = jPassword.getPassword();
			
			// A blank username and an empty password both lead to the wrong-credentials message,
			// one at the end of the method and one here.
			if (this.username != null && this.username.trim().length() != 0) {
				if (this.password == null || this.password.length == 0) {
					return resource.getString("msg_err_wrong_user_pass");
				}
				
				choice = JOptionPane.showConfirmDialog(ctx
						.getOptionComponent(), resource
						.getString("msg_add_node_as_backup_question"), resource
						.getString("msg_warning"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE);
				
				// YES_NO_OPTION dialogs return YES_OPTION, which in JOptionPane has the same
				// value, 0, as OK_OPTION, so this tests for Yes.
				if (choice != JOptionPane.OK_OPTION) {
					return null;
				}
				
				Collection tasks = ctx.getAccess().getScheduleAccess()
				.getTasksByFilter(new TaskFilter());
				
				// Fetches all tasks with an empty filter and asks a second time only for the first
				// running task found; one Yes covers all of them.
				for (Iterator it = tasks.iterator(); it.hasNext();) {
					TaskViewData taskData = (TaskViewData) it.next();
					// task state 3 marks a running task
					if (taskData.getTaskState().intValue() == 3) {
						choice = JOptionPane.showConfirmDialog(ctx
								.getOptionComponent(),
								resource
										.getString("msg_add_node_as_backup_running_tasks_detected_question"),
								resource
										.getString("msg_add_node_as_backup_running_tasks_detected"),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE);

						// Declining because of running tasks returns FALSE, not null as for the
						// first question.
						if ( choice != JOptionPane.OK_OPTION ) 
							return Boolean.FALSE;
						
						break;
					}
				}
				
				// The private address is optional and passed as null when absent, while the public
				// address must exist on the selected row.
				JoinAsBackupCommandResult result = ctx
						.getAccess()
						.getConfigurationAccess()
						.joinAsBackup(
								selectedClusterInfo.getEntryPoints().getPrivateIp() == null ? null : 
									selectedClusterInfo.getEntryPoints().getPrivateIp().getHostAddress(),								
								selectedClusterInfo.getEntryPoints().getPublicIp().getHostAddress(),
								this.username, 
								this.password);

				if (result == null) {
					return resource.getString("msg_cc_not_added");
				}
				if (!result.isSuccess()) {
					return result.getReason();
				}
				return Boolean.TRUE;
			}
			return resource.getString("msg_err_wrong_user_pass");
		}

		/**
		 * The action's label changes with the selected node: waiting nodes are joined as waiting,
		 * standalone nodes as backup.
		 */
		protected void setNameJoinWaiting() {
			setName(resource.getString("btn_join_waiting_node"));
		}
		
		protected void setNameJoinBackup() {
			setName(resource.getString("btn_join_backup_node"));			
		}

		/**
		 * Enabled only when the current node is a primary without a backup and the selected node
		 * is STANDALONE or WAITING, not in active mode and of the same version. Example: primary
		 * without backup, selected WAITING node, same version, not active, gives an enabled action
		 * labelled for joining a waiting node.
		 */
		private void fireEnvironmentChanged() {
			boolean enableJoinBackup = false;
			
			if (selectedClusterInfo == null) {
				setEnabled(false);
				return;
			}
			
			if (currentClusterMode.equals("CLUSTER_MODE_PRIMARY")) {
				if (!hasBackup) {
					btnRightButton.setAction(addBackupHeavyAction);
					String currentClusterVersion = currentClusterInfo.getVersion();
					String selectedClusterVersion = selectedClusterInfo.getVersion();
					// The selected row must have entry points here; it is read before the mode
					// check.
					boolean selectedClusterIsInActiveMode = selectedClusterInfo.getEntryPoints().isActiveMode();
					if ((selectedClusterMode.equals("CLUSTER_MODE_STANDALONE")||
							selectedClusterMode.equals("CLUSTER_MODE_WAITING")) &&
							!selectedClusterIsInActiveMode && currentClusterVersion.equals(selectedClusterVersion)) {
						enableJoinBackup = true;
						if (selectedClusterMode.equals("CLUSTER_MODE_WAITING")) {
							setNameJoinWaiting();
						} else {
							setNameJoinBackup();
						}
					}
				}
			}
			
			// Any case not matched above, including a non-primary current node, leaves the action
			// disabled.
			setEnabled(enableJoinBackup);
		}

		/**
		 * The credential fields and their labels follow the action's state, so they can be edited
		 * only when a join is possible.
		 */
		public void setEnabled(boolean newValue) {		
			super.setEnabled(newValue);
			
			tfUsername.setEnabled(newValue);
			jPassword.setEnabled(newValue);
			lblUsername.setEnabled(newValue);
			lblPassword.setEnabled(newValue);
		}
	}

	/**
	 * Removes the current primary's backup after the user confirms with the backup's public
	 * address.
	 */
	class RemoveBackupHeavyAction extends CCProgressAction {
		private int choise;
		
		protected RemoveBackupHeavyAction(String title) {
			super(ClusterConfigurationPane.this.ctx, title);
		}
		
		/**
		 * Returns TRUE when removeBackup succeeds, a message when it fails, and null when there is
		 * no known backup or the user declines.
		 */
		protected Object execute() {
			// The question shows the backup's public address, so currentBackupClusterInfo must
			// have entry points with a public IP.
			if (currentBackupClusterInfo != null) {
				choise = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),  
						resource.getMessage("msg_remove_backup_node_question", new String[] { 
						currentBackupClusterInfo.getEntryPoints().getPublicIp().getHostAddress() }), 
							resource.getString("msg_info"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);					
			}
			
			if (currentBackupClusterInfo != null) {
				if (choise != JOptionPane.OK_OPTION) {
					return null;
				}
				
				if(ctx.getAccess().getConfigurationAccess().removeBackup()) {
					return true;
				} else {
					return resource.getString("msg_backup_not_removed");
				}	
			} else {
				return null;
			}
		}
		
		protected String getStatusMessage() {
			return ctx.getResourceBundle().getString("stm_remove_backup");
		}

		/**
		 * Only a primary node changes this action: it takes the right button and enables itself
		 * when a backup exists. On other nodes the enabled state is left as it was.
		 */
		private void fireEnvironmentChanged() {
			
			if (currentClusterMode.equals("CLUSTER_MODE_PRIMARY")) {
				if (hasBackup) {
					btnRightButton.setAction(this);
					setEnabled(true);
				} else {
					setEnabled(false);
				}				
			}
		}
	}
	
	/**
	 * Restarts the selected waiting node as standalone and drops its row from the table.
	 */
	class RemoveWaitingHeavyAction extends CCProgressAction {
		private int choise;

		protected RemoveWaitingHeavyAction(String title) {
			super(ClusterConfigurationPane.this.ctx, title);
		}

		/**
		 * Returns null both on cancel and on success, and a message only when the restart fails.
		 */
		protected Object execute() {
			choise = JOptionPane.showConfirmDialog(ctx.getOptionComponent(), 
					resource.getString("msg_remove_waiting_node_question"),
					resource.getString("msg_warning"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);

			if (choise != JOptionPane.OK_OPTION) {
				return null;
			}
			
			// Each address is passed as null when the selected row lacks it; note the call takes
			// the private address first.
			String publicIp = null;
			String privateIp = null;
			
			if (selectedClusterInfo.getEntryPoints().getPublicIp() != null) {
				publicIp = selectedClusterInfo.getEntryPoints().getPublicIp().getHostAddress();
			}
			if (selectedClusterInfo.getEntryPoints().getPrivateIp() != null) {
				privateIp = selectedClusterInfo.getEntryPoints().getPrivateIp().getHostAddress();
			}
			
			boolean flag = ctx.getAccess().getConfigurationAccess().restartWaitingAsStandalone(privateIp, publicIp);
			if (flag) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
						resource.getString("ssm_waiting_restarted"), 
						resource.getString("msg_success"),
						JOptionPane.INFORMATION_MESSAGE);

				// Only the model row is removed; the node stays in lstManualyAddedCCs if it was
				// added by hand.
				model.remove(selectedClusterInfo);				
				model.fireTableDataChanged();
			} else {
				return resource.getString("msg_waiting_not_removed");
			}
			return null;
		}

		protected String getStatusMessage() {
			return ctx.getResourceBundle().getString("stm_remove_waiting");
		}

		private void fireEnvironmentChanged() {

			// Enabled whenever the selected row is WAITING, whatever the current node's mode;
			// since it runs last, it wins the left button.
			if (selectedClusterMode.equals("CLUSTER_MODE_WAITING")) {
				btnLeftButton.setAction(this);
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
	}

	/**
	 * Takes the current node out of cluster mode after a restart warning, and returns the cluster
	 * info it had before.
	 */
	class RemoveClusterHeavyAction extends CCProgressAction {
		private int res;
		
		protected RemoveClusterHeavyAction(String title) {
			super(ClusterConfigurationPane.this.ctx, title);
		}
		
		/**
		 * On success currentClusterInfo is reloaded and the old info returned; a decline or a
		 * failed leave returns null.
		 */
		protected Object execute() {
			res = JOptionPane.showConfirmDialog(ctx.getOptionComponent(), 
					resource.getString("msg_change_cluster_requires_restart"), 
						resource.getString("msg_change_cluster_title"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE);
			
			if (res == JOptionPane.OK_OPTION) {
				boolean success = configurationAccess.leaveClusterMode();
				if (success) {
					ClusterInfo erasedClusterInfo = currentClusterInfo;
					currentClusterInfo = configurationAccess.getCurrentClusterInfo();
					return erasedClusterInfo;
				}
			}
			
			return null;
		}

		protected String getStatusMessage() {
			return ctx.getResourceBundle().getString("stm_remove_cluster");
		}

		/**
		 * Only a primary node changes this action: it takes the left button but stays disabled
		 * while a backup exists, so a backup has to be removed before the cluster. Example:
		 * hasBackup true gives setEnabled(false).
		 */
		private void fireEnvironmentCnanged() {
			if (currentClusterMode.equals("CLUSTER_MODE_PRIMARY")) {
				btnLeftButton.setAction(this);
				setEnabled(!hasBackup);
			}
		}
	}

	/**
	 * Starts the current node as a cluster primary under the entered name, or under a default one.
	 */
	class CreateClusterHeavyAction extends CCProgressAction {
		private String clusterName;
		private boolean creationAccepted;

		protected CreateClusterHeavyAction(String title) {
			super(ClusterConfigurationPane.this.ctx, title);		
		}
		
		/**
		 * The name is checked before the network mode; a blank name is first replaced by the
		 * default. Returns a message on refusal, FALSE if no cluster info can be read after a
		 * successful start, and null otherwise.
		 */
		protected Object execute() {
			
			this.clusterName = tfClusterName.getText();
			
			if (this.clusterName == null || this.clusterName.trim().equals("")) {
				this.clusterName = createStandartClusterName();
			}
			
			// Rejected names stop the action before any dialog appears.
			if (!checkValidClusterName(this.clusterName)) {
				return resource.getString("msg_cluster_name_invalid");
			}
			
			netConfig = ctx.getAccess().getConfigurationAccess()
					.getNetworkConfiguration();
			if (netConfig.getMode().equals("dual")) {
				return resource
						.getString("msg_network_should_be_in_primary_mode");
			}
			
			creationAccepted = JOptionPane.showConfirmDialog(ctx.getOptionComponent(), 
						resource.getString("msg_create_primary_node_question"), 
							resource.getString("msg_info"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;

			if (creationAccepted) {
		
				// The start request receives a single "clusterName" entry.
				Map mapParameters = new HashMap();
								
				mapParameters.put("clusterName", this.clusterName);
	
				boolean success = ctx.getAccess().getConfigurationAccess().startInPrimaryMode(mapParameters);
				
				if (success) {
					// currentClusterInfo isn't updated here; only a null reply is reported, while
					// the rows are rebuilt later by the event listener or by execute.
					ClusterInfo newClusterInfo = ctx.getAccess().getConfigurationAccess().getCurrentClusterInfo();
					if (newClusterInfo == null) {
						return Boolean.FALSE;
					}				
				}
			}		
			
			return null;
		}

		/**
		 * Builds "cluster" followed by the node's public host address; an IPv4 address adds only
		 * digits and dots, so the name passes checkValidClusterName.
		 */
		private String createStandartClusterName() {
			this.clusterName = "cluster" +
				currentClusterInfo.getEntryPoints().getPublicIp().getHostAddress();
			
			return this.clusterName;
		}

		/**
		 * matches needs the whole string to be dots, letters, digits or underscores:
		 * "main_cluster.1" passes, "main cluster" and "a-b" fail, and so does a colon from an IPv6
		 * address.
		 */
		private boolean checkValidClusterName(String clusterName) {
			return clusterName.matches("[.\\w]+");
		}

		protected String getStatusMessage() {
			return ctx.getResourceBundle().getString("stm_create_cluster");
		}

		/**
		 * Enabled and put on the left button only for a standalone node; on other nodes
		 * RemoveClusterHeavyAction or RemoveWaitingHeavyAction claims that button.
		 */
		private void fireEnvironmentCnanged() {
			if (currentClusterInfo.getCcMode().equals("CLUSTER_MODE_STANDALONE")) {
				btnLeftButton.setAction(this);
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}

		/**
		 * The name field and label follow the action, and the field's state is saved again so the
		 * state controller keeps it.
		 */
		public void setEnabled(boolean newValue) {
			super.setEnabled(newValue);

			tfClusterName.setEnabled(newValue);
			getStateControler().saveComponentState(tfClusterName);			
			lblClusterName.setEnabled(newValue);
		}
		
	}

	/**
	 * Reruns network discovery; prepareData is handed to Worker.post rather than called directly,
	 * because it can wait up to 20 seconds.
	 */
	private  class DiscoverCommandCentersHeavyAction extends CCProgressAction  {

		public DiscoverCommandCentersHeavyAction() {
			super(ClusterConfigurationPane.this.ctx, resource.getString("btn_discover_secure_gateways"));
		}

		protected String getStatusMessage()	{
			return resource.getString("stm_discover_secure_gateways");
		}

		/**
		 * Failures inside the task are printed and the action still returns null.
		 */
		protected Object execute() {
			try {
				Worker.post(new Task() {
							public Object run() throws Exception {
								prepareData();
								return null;
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Checks one address typed by the user and adds or updates its row; as a Validator it refuses
	 * a blank address or a joining cluster.
	 */
	private class DiscoverSingleCommandCenterHeavyAction extends CCProgressAction implements Validator {

		public DiscoverSingleCommandCenterHeavyAction() {
			super (ClusterConfigurationPane.this.ctx, resource.getString("btn_check_backup_cluster"));
		}
		
		protected String getStatusMessage()	{
			return resource.getString("stm_discover_single_command_center");
		}
		
		protected Object execute() {
			
			DiscoveryCommandCenter discoveryCommandCenter = null;
			
			try {
			    // getByName accepts a host name or a literal address; a name that cannot be
			    // resolved goes to the same warning as a node that does not answer.
			    discoveryCommandCenter = discoverer.discoverCommandCenter(InetAddress.getByName(tfCCAddress.getText()));
			} catch (UnknownHostException e) {
			    JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
						resource.getString("msg_cannot_discover_cc"), 
						resource.getString("msg_discover_process_finished"), 
						JOptionPane.WARNING_MESSAGE);
			    return null;
			}

			if (discoveryCommandCenter == null) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
						resource.getString("msg_cannot_discover_cc"), 
						resource.getString("msg_discover_process_finished"), 
						JOptionPane.WARNING_MESSAGE);
				return null;
			}
			
			// Three outcomes: an identical row only produces a notice, a row with the same IP is
			// replaced, and a new node is added both to the model and to lstManualyAddedCCs so
			// prepareData keeps it.
			ClusterInfo clusterInfo = new ClusterInfo(discoveryCommandCenter, true);
			
			if (model.contains(clusterInfo)) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
						resource.getString("msg_cluster_already_in_table"), 
						resource.getString("msg_success"), 
						JOptionPane.INFORMATION_MESSAGE);
			} else if (model.containsNodeWithSameIp(clusterInfo)) {
				// The same IP with other details means the node's state changed, so its row is
				// replaced.
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
						resource.getString("msg_cluster_info_updated"), 
							resource.getString("msg_success"), 
							JOptionPane.INFORMATION_MESSAGE);
				model.replaceNodeWithSameIp(clusterInfo);
				
			} else {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
						resource.getString("msg_discovered_new_node"), 
							resource.getString("msg_success"), 
							JOptionPane.INFORMATION_MESSAGE);
				lstManualyAddedCCs.add(clusterInfo);
				model.add(clusterInfo);
				
			}
			
			model.fireTableDataChanged();
			
			// Clearing the field after each check makes validate refuse the next click until a new
			// address is typed.
			tfCCAddress.setText("");
			
			return null;
		}
		
		public boolean shouldDisplayMessage() {
			return false;
		}

		/**
		 * Returns the reason text for a blank address or a joining backup, and null when the check
		 * may run.
		 */
		public String validate() {
			if (tfCCAddress.getText().trim().equals("")) {
				return resource.getString("dem_incorect_cc_address");				
			} 
			if (joining) {
				return resource.getString("hdr_cluster_cant_interact_in_joining_mode");
			}
			
			return null;
		}
		
		/**
		 * The address field and label follow the action, so they lock along with it while a backup
		 * is joining.
		 */
		public void setEnabled(boolean newValue) {
			super.setEnabled(newValue);
			tfCCAddress.setEnabled(newValue);
			lblCCadress.setEnabled(newValue);
		}		
	}
	
	/**
	 * Reads the cluster heartbeat settings, edits them in HeartBeatDialog and saves the result;
	 * requires a selected row and no joining backup.
	 */
	private class ChangePingParametersHeavyAction extends CCProgressAction implements Validator {
		
		ClusterPingParameters newPingParameters;
		
		public ChangePingParametersHeavyAction() {
			super (ClusterConfigurationPane.this.ctx, resource.getString("btn_cluster_ping_parameters"));
		}
		
		protected String getStatusMessage()	{
			return resource.getString("stm_change_cluster_ping_parameters");
		}
		
		protected Object execute() {
			
			// The current values prefill the dialog; a null value leaves the fields empty.
			ClusterPingParameters currentPingParameters = configurationAccess.getClusterPingParameters();
			HeartBeatDialog heartBeatDialog = new HeartBeatDialog();
			// Null means the dialog was cancelled, and nothing is saved.
			newPingParameters = heartBeatDialog.showInputDialog(currentPingParameters);
			boolean success = false;
			
			if (newPingParameters != null) {
				success = configurationAccess.setClusterPingParameters(newPingParameters);
				if (!success) {
					return resource.getString("dem_changing_ping_parameters_error");
				} 
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
						resource.getString("msg_ping_parameters_changed"), 
						resource.getString("msg_success"), 
						JOptionPane.INFORMATION_MESSAGE);				
			}			
			return null;
		}
		
		public boolean shouldDisplayMessage() {
			return false;
		}

		/**
		 * Returns a reason when no table row is selected or a backup is joining, and null
		 * otherwise.
		 */
		public String validate() {
			if (tblExistingClusters.getSelectedRow() < 0) { 
				return resource.getString("hdr_cluster_cant_manage_advance_settings_when_no_selected_row");
			}
			if (joining) {
				return resource.getString("hdr_cluster_cant_manage_advance_settings_when_in_joining_mode");
			}
			
			return null;
		}
		
	}
	
	/**
	 * Modal dialog for the heartbeat interval in seconds and the failure and recovery counts;
	 * showInputDialog returns the entered values or null.
	 */
	private class HeartBeatDialog extends CCDialog implements ActionListener {
		
		private static final String CMD_CANCEL = "CMD_CANCEL";

		/**
		 * Set only by OkAction and reset by Cancel; because each use creates a new dialog, a
		 * dialog not closed with OK returns null.
		 */
		private ClusterPingParameters result = null;
		
		private IntTextField tfTimeInterval;
		private IntTextField tfFailureThreshold;
		private IntTextField tfRecoverAfter;
		
		public HeartBeatDialog() {
			super(ClusterConfigurationPane.this.ctx);
		}
		
		protected void initComponents() {
			setTitle(resource.getString("dlg_cluster_heartbeat"));
			
			initValidator();
			// Being modal, show() in showInputDialog blocks until OK or Cancel calls hide().
			setModal(true);
						
			// time interval			
			JPanel pnlHeartBeat = new JPanel();
			pnlHeartBeat.setLayout(new GridBagLayout());
			
			JLabel lblTimeInterval = new JLabel(
					resource.getString("lbl_cluster_heart_beat_dialog_time_interval"));
			tfTimeInterval = new IntTextField();
			// The explanation shows the same 5 to 20 second bounds that OkAction.validate
			// enforces.
			JLabel lblTimeIntervalExplanation = new JLabel(
					resource.getMessage("lbl_cluster_heart_beat_dialog_time_interval_explanation", 
							new Object [] { String.valueOf(5L),
											String.valueOf(20L) }));			
			pnlHeartBeat.add(lblTimeInterval, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(2, 2, 2, 2), 0, 0));
			pnlHeartBeat.add(tfTimeInterval, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 2), 0, 0));
			pnlHeartBeat.add(lblTimeIntervalExplanation, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(2, 2, 2, 2), 0, 0));
			
			// failure threshold			
			JLabel lblFailureThreshold = new JLabel(
					resource.getString("lbl_cluster_heart_beat_dialog_failure_threshold"));
			tfFailureThreshold = new IntTextField();
			JLabel lblFailureThresholdExplanation = new JLabel(
					resource.getString("lbl_cluster_heart_beat_dialog_failure_threshold_explanation"));			
			pnlHeartBeat.add(lblFailureThreshold, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(2, 2, 2, 2), 0, 0));			
			pnlHeartBeat.add(tfFailureThreshold, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 2), 0, 0));
			pnlHeartBeat.add(lblFailureThresholdExplanation, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(2, 2, 2, 0), 0, 0));
			
			// recover from failure after			
			JLabel lblRecoverAfter = new JLabel(
					resource.getString("lbl_cluster_heart_beat_dialog_recover_after"));
			tfRecoverAfter = new IntTextField();
			JLabel lblRecoverAfterExplanation = new JLabel(
					resource.getString("lbl_cluster_heart_beat_dialog_recover_after_explanation"));			
			pnlHeartBeat.add(lblRecoverAfter, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(2, 2, 2, 2), 0, 0));			
			pnlHeartBeat.add(tfRecoverAfter, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 2), 0, 0));
			pnlHeartBeat.add(lblRecoverAfterExplanation, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(2, 2, 2, 0), 0, 0));
			
			// An empty filler panel in the last grid row takes the extra space, keeping the three
			// setting rows at the top.
			pnlHeartBeat.add(new JPanel(), new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(2, 2, 2, 2), 0, 0));
			
			pnlHeartBeat.setBorder(new TitledBorder(resource.getString("tlt_cluster_heartbeat_settings")));
			
			JButton btnCancel = new JButton(resource.getString("btn_cancel"));
			btnCancel.setActionCommand(CMD_CANCEL);
			btnCancel.addActionListener(this);
			
			JButton btnOk = new JButton (resource.getString("btn_ok"));
			btnOk.setAction(new OkAction());
			btnOk.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
			
			final Container mainPane = getMainPanel();			
			final JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnOk, btnCancel}, false);
						
			// construct the main panel
			mainPane.setLayout(new GridBagLayout());
			mainPane.add(pnlHeartBeat, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
							   GridBagConstraints.BOTH, new Insets(12, 2, 2, 2), 0, 0));	
			mainPane.add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
					new Insets(2, 2, 2, 2), 0, 0));
			
			// pack sizes the dialog to its content, which is then widened and heightened by 20
			// pixels and fixed.
			pack();
			setSize(getWidth() + 20, getHeight() + 20);
			setResizable(false);
			setLocationRelativeTo(ctx.getOptionComponent());							
		}
		
		/**
		 * Fills the three fields; the interval is stored in milliseconds and shown in seconds, so
		 * 8000 becomes "8".
		 */
		private void populateFields(ClusterPingParameters currentValues) {
			if (currentValues == null) {
				return;
			}
			
			String failureThreshold = String.valueOf(currentValues.getFailureRCount());
			String recoverAfter = String.valueOf(currentValues.getRecoveryRCount());
			String timeInterval =  String.valueOf(currentValues.getPingInterval()/1000L);
			
			tfFailureThreshold.setText(failureThreshold);
			tfRecoverAfter.setText(recoverAfter);
			tfTimeInterval.setText(timeInterval);
		}
			
		/**
		 * Prefills the fields, blocks in the modal show(), and returns whatever OK or Cancel left
		 * in result.
		 */
		public ClusterPingParameters showInputDialog(ClusterPingParameters currentValues) {
			
			populateFields(currentValues);			
			
			show();
			return result;
		}
				
		/**
		 * Confirms the dialog; as a Validator its validate checks the three ranges, while
		 * actionPerformed parses the fields and expects numeric text.
		 */
		public class OkAction extends AbstractAction implements Validator {
						
			public OkAction() {
				super(ctx.getResourceBundle().getString("btn_ok"));
				
			}

			public void actionPerformed(ActionEvent e) {
				
				// Non-numeric text throws NumberFormatException here, so the values must already
				// have passed validate.
				int failureRCount = Integer.parseInt(tfFailureThreshold.getText());
				// Seconds are turned into milliseconds in int arithmetic before widening to long;
				// the 20-second upper limit gives at most 20000, for example 8 becomes 8000.
				long pingInterval = Integer.valueOf(tfTimeInterval.getText()).intValue() * 1000; //value in milliseconds
				int recoveryRCount = Integer.valueOf(tfRecoverAfter.getText());
				
				result = new ClusterPingParameters();
				result.setFailureRCount(failureRCount);
				result.setPingInterval(pingInterval);			
				result.setRecoveryRCount(recoveryRCount);
				
				// Hiding the dialog ends the blocking show() in showInputDialog, which then
				// returns result.
				hide();			
			}

			public boolean shouldDisplayMessage() {
				return true;
			}

			/**
			 * Interval must be within 5 to 20 seconds, failure threshold within 2 to 10 and
			 * recovery count within 2 to 4; the first failing field's message is returned.
			 */
			public String validate() {
				String strFailureThreshold = tfFailureThreshold.getText();
				String strRecoverAfter = tfRecoverAfter.getText();
				String strTimeInterval = tfTimeInterval.getText();
				
				if (!ValidationUtils.validateLongInRange(strTimeInterval,
						                                 5L, 
						                                 20L)) {
					return resource.getMessage("hdr_cluster_heartbeat_invalid_time_interval", 
							          new String[]{String.valueOf(5L), 
									               String.valueOf(20L)});
				}
				if (!ValidationUtils.validateIntInRange(strFailureThreshold, 
                                                     2,
                                                     10)) {
					return resource.getMessage("hdr_cluster_heartbeat_invalid_failure_threshold", 
							          new String[]{String.valueOf(2), 
									               String.valueOf(10)});
				}
				if (!ValidationUtils.validateIntInRange(strRecoverAfter, 
						                                2, 
						                                4)) {
					return resource.getMessage("hdr_cluster_heartbeat_invalid_recover_after", 
							          new String[]{String.valueOf(2), 
									               String.valueOf(4)});
				}
				
				return null;
			}		
						
		}

		/**
		 * Handles only the Cancel button; OK has its own action.
		 */
		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			
			if (cmd.equals(CMD_CANCEL)) {
				// Clearing result makes showInputDialog return null, so no settings are saved.
				result = null;
				hide();
				return;
			}			
		}		
	}
	
	/**
	 * Reacts to nine cluster event types by reloading the current cluster info; every other event
	 * is ignored.
	 */
	private class ChangeClusterInfoEventListener implements EventerListener {

		public void eventReceived(CCEvent ev) {

			if (ev instanceof JoinedBackupNodeEvent
					|| ev instanceof CannotJoinBackupNodeEvent
					|| ev instanceof JoiningBackupNodeEvent
					|| ev instanceof FailedBackupNodeEvent
					|| ev instanceof RemovedBackupNodeEvent
					|| ev instanceof NodeLeaveClusterEvent
					|| ev instanceof NodeStartedInPrimaryModeEvent
					|| ev instanceof NodeStartedAsWaitingEvent
					|| ev instanceof BackupSessionExpiredEvent) {
				// Of the nine types, only leaving the cluster and starting in primary mode get an
				// information dialog first; the waiting-start and session-expired events reload
				// without a message.
				if (!(ev instanceof JoinedBackupNodeEvent)
						&& !(ev instanceof RemovedBackupNodeEvent)
						&& !(ev instanceof CannotJoinBackupNodeEvent)
						&& !(ev instanceof JoiningBackupNodeEvent)
						&& !(ev instanceof FailedBackupNodeEvent)) {
					if (ev instanceof NodeLeaveClusterEvent) {
						JOptionPane.showMessageDialog(ctx.getOptionComponent(),
								resource.getString("ssm_cluster_removed"),
								resource.getString("msg_info"),
								JOptionPane.INFORMATION_MESSAGE);
					} else if (ev instanceof NodeStartedInPrimaryModeEvent) {
						JOptionPane
								.showMessageDialog(
										ctx.getOptionComponent(),
										resource.getString("ssm_started_in_primary_mode"),
										resource.getString("msg_info"),
										JOptionPane.INFORMATION_MESSAGE);
					}
				}				
				
				// Each matching event starts a fresh reload action, so the table and buttons
				// follow the server's cluster state.
				new LoadCurrentClusterInfoHeavyAction().invokeAction();
			}
		}
		
		/**
		 * Reloads currentClusterInfo and rebuilds the rows; unlike the pane's execute it doesn't
		 * check for null before fireCurrentClusterInfoChanged reads the mode.
		 */
		private class LoadCurrentClusterInfoHeavyAction extends CCProgressAction {

			public LoadCurrentClusterInfoHeavyAction() {
				super(ClusterConfigurationPane.this.ctx, "");
			}

			protected String getStatusMessage() {
				return resource.getString("stm_load_current_cluster_settings");
			}

			protected Object execute() {
				currentClusterInfo = configurationAccess
						.getCurrentClusterInfo();				
				fireCurrentClusterInfoChanged();
				return null;
			}
		}
	}
	
	/**
	 * Removing the listener first stops cluster events from reloading the pane once it is hidden;
	 * execute registers it again on the next run.
	 */
	public void hidePaneDelegated() {
		access.removeEventerListener(joinBackupEventListener);
		super.hidePaneDelegated();
	}
	
	public String getInvitationMessage() {
		return resource.getString("main_clustering_current_none");
	}
}
