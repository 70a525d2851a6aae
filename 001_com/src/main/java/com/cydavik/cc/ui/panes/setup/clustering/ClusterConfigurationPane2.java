/*
 * Drives the cluster setup pane, which shows one of two views: a standalone view for finding
 * Secure Gateways and creating a cluster with a chosen backup, or a configured-cluster view for
 * editing heartbeat and rebuild settings, rebuilding, deleting and switching roles. Each load runs
 * execute, which registers an event listener, works out whether DNS is configured and calls
 * fireClusterConfigurationChanged. That method fetches the current cluster info and builds a new
 * view only when the node mode changes. It then fills the fields, saves the state and revalidates.
 * The action and listener objects wired into the views call back into this pane through its helper
 * methods. Those methods share the primary, backup and selected node infos and the submode flags.
 */
package com.cydavik.cc.ui.panes.setup.clustering;

import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryCommandCenter;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskFilter;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskViewData;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.dto.DefaultDiscoveryParameters;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.setup.clustering.actions.CancelClusterGuiChangesAction;
import com.cydavik.cc.ui.panes.setup.clustering.actions.CreateClusterAction;
import com.cydavik.cc.ui.panes.setup.clustering.actions.DeleteClusterAction;
import com.cydavik.cc.ui.panes.setup.clustering.actions.DiscoverSecureGatewaysAction;
import com.cydavik.cc.ui.panes.setup.clustering.actions.DiscoverSingleSecureGatewayAction;
import com.cydavik.cc.ui.panes.setup.clustering.actions.RebuildClusterAction;
import com.cydavik.cc.ui.panes.setup.clustering.actions.SwitchPrimaryAndBackupAction;
import com.cydavik.cc.ui.panes.setup.clustering.actions.UpdateClusterConfigurationParametersAction;
import com.cydavik.cc.ui.panes.setup.clustering.actions.UpdateClusterRebuildParametersAction;
import com.cydavik.cc.ui.panes.setup.clustering.listeners.ClusterInfoChangeEventListener;
import com.cydavik.cc.ui.panes.setup.clustering.listeners.SecureGatewaysTableListSelectionListener;
import com.cydavik.cc.ui.panes.setup.clustering.listeners.StandaloneClusterViewDocumentListener;
import com.cydavik.cc.ui.panes.setup.clustering.views.ConfiguredClusterView;
import com.cydavik.cc.ui.panes.setup.clustering.views.StandaloneClusterView;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.ValidatorController;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ContainerListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * Acts as the ClusterConfigurationHelper passed to every action and listener it creates, as the
 * ChangeListener for the configured view's tab pane, and as the ItemListener for the
 * automatic-rebuild checkbox.
 */
public class ClusterConfigurationPane2 extends CCActionPane implements
		ClusterConfigurationHelper, ChangeListener, ItemListener {
	private static final long serialVersionUID = 20081006L;

	/**
	 * Default heartbeat interval in seconds; updateClusterConfigurationParameters multiplies the
	 * spinner value by 1000 before sending it, so 10 becomes 10000 ms.
	 */
	public static final int INT_DEFAULT_TIME_INTERVAL_VALUE = 10;

	/**
	 * Base failure threshold for the spinner model; setViewCluster then shows twice this value, 6,
	 * until server parameters replace it.
	 */
	private static final int INT_DEFAULT_FAILURE_THRESHOLD_VALUE = 3;

	/**
	 * Longest time, in milliseconds, that discoverAllSecureGateways blocks waiting on the
	 * discoverer before reading its devices.
	 */
	private static final int INT_MAX_DISCOVERY_TIME = 20000;

	/**
	 * One discoverer serves both single-address and bulk discovery for the life of the pane, built
	 * from the inherited access field when the instance is created.
	 */
	private CommandCenterDiscoverer secureGatewaysDiscoverer = new CommandCenterDiscoverer(
			access);

	/**
	 * Latest cluster info read from the configuration access; fireClusterConfigurationChanged
	 * compares its mode with the previous value to decide whether to rebuild the view, and it
	 * stays null until the first refresh.
	 */
	private ClusterInfo clusterInfoPrimaryNode;
	/**
	 * Set only when the backup addresses carry a public IP, to the result of a single discovery,
	 * which is null if that discovery fails; otherwise it keeps the value from an earlier refresh.
	 */
	private ClusterInfo clusterInfoBackupNode;
	/**
	 * Node last chosen in the gateways table, stored even when its version or hardware model does
	 * not match the primary.
	 */
	private ClusterInfo clusterInfoSelectedNode;
	/**
	 * Neither view reference is cleared when the other view is built, so both can be non-null even
	 * though reset leaves only one on screen.
	 */
	private StandaloneClusterView viewStandalone;
	private ConfiguredClusterView viewCluster;

	/**
	 * Created anew by each execute and removed in hidePaneDelegated, so each show and hide pair
	 * registers exactly one instance.
	 */
	private ClusterInfoChangeEventListener clusterInfoChangeEventListener;

	/**
	 * The three submode flags are recomputed only on refreshes in primary mode; while standalone
	 * they keep their last values.
	 */
	private boolean boolClusterSubmodePrimaryWithJoiningBackup;
        private boolean boolClusterSubmodePrimaryWithBackup;
	private boolean boolClusterSubmodePrimaryWithFailedBackup;

	/**
	 * True when the network configuration has a non-empty primary or secondary DNS entry, computed
	 * once per execute.
	 */
	private boolean boolIsDnsPresent;

	/**
	 * Resource text chosen by the current view and, in cluster mode, by the selected tab.
	 */
	private String strInvitationMessage;

	public ClusterConfigurationPane2(CCContext ctx) {
		super(ctx);
	}

	@Override
	public void initComponents() {
		// Zero insets and fixed zero gaps let the single view added later fill the whole content
		// pane.
		getContentPane().setLayout(new MigLayout("insets 0, fill, gap 0! 0!"));
	}

	private void setViewStandalone() {
		// Clears the previous view and builds fresh controllers before any component of the new
		// view is created.
		reset();

		strInvitationMessage = resource
				.getString("main_clustering_current_none");

		viewStandalone = new StandaloneClusterView(ctx);
		// Row selection changes in the gateways table are handed back to this pane through the
		// listener.
		viewStandalone.getTblSecureGateways().getSelectionModel()
				.addListSelectionListener(
						new SecureGatewaysTableListSelectionListener(this));

		// One renderer instance is shared by columns 2 and 3.
		SecureGatewaysTableCellRenderer clustersTableModelRenderer = new SecureGatewaysTableCellRenderer(
				this);
		viewStandalone.getTblSecureGateways().getColumnModel().getColumn(2)
				.setCellRenderer(clustersTableModelRenderer);
		viewStandalone.getTblSecureGateways().getColumnModel().getColumn(3)
				.setCellRenderer(clustersTableModelRenderer);

		viewStandalone.getBtnDiscoverSecureGateways().setAction(
				new DiscoverSecureGatewaysAction(ctx, this));

		viewStandalone.getBtnCheckBackup().setAction(
				new DiscoverSingleSecureGatewayAction(ctx, this));

		// Giving the text field the check button's action makes Enter in the field run the same
		// single-gateway discovery.
		viewStandalone.getTfBackupNodeIpHostname().setAction(
				viewStandalone.getBtnCheckBackup().getAction());

		viewStandalone.getTfBackupNodeIpHostname().getDocument().putProperty(
				"TF_BACKUP_CLUSTER_IP_HOSTNAME", "");
		viewStandalone.getTfBackupNodeIpHostname().getDocument()
				.addDocumentListener(
						new StandaloneClusterViewDocumentListener(this));

		viewStandalone.getBtnCreateCluster().setAction(
				new CreateClusterAction(ctx, this));
		// Ties the cluster name, backup address, username and password fields to the create button
		// under the managed-state client property key.
		viewStandalone.getBtnCreateCluster().putClientProperty(
				"GUI_MANAGED_STATE_COMPONENTS",
				new Component[] { viewStandalone.getTfClusterName(),
						viewStandalone.getTfBackupNodeIpHostname(),
						viewStandalone.getTfBackupNodeUsername(),
						viewStandalone.getPfBackupNodePassword() });

		viewStandalone.getBtnClose().setAction(
				new HideAction(this, resource.getString("btn_close")));
		// Closing the pane also resets the component state of the whole pane, named by the
		// property value.
		viewStandalone.getBtnClose().putClientProperty(
				"GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT",
				new Component[] { this });

		// The view grows in both directions with no gaps, matching the content pane layout.
		add(viewStandalone, "grow, push, gap 0 0 0 0");
	}

	private void setViewCluster() {
		reset();

		strInvitationMessage = resource
				.getString("main_clustering_current_configuration_tab");

		viewCluster = new ConfiguredClusterView(ctx);

		// Tab switches arrive in stateChanged, which changes the invitation message and
		// revalidates.
		viewCluster.getTbpConfiguredView().addChangeListener(this);

		viewCluster.getSpnTimeInterval().setEditor(
				new JSpinner.NumberEditor(viewCluster.getSpnTimeInterval()));
		// Heartbeat interval spinner allows 5 to 20 seconds in steps of 1.
		viewCluster.getSpnTimeInterval().setModel(
				new SpinnerNumberModel(INT_DEFAULT_TIME_INTERVAL_VALUE, 5, 20,
						1));
		viewCluster.getSpnFailureThreshold().setEditor(
				new JSpinner.NumberEditor(viewCluster.getSpnFailureThreshold()));
		viewCluster.getSpnFailureThreshold().setModel(
				new SpinnerNumberModel(INT_DEFAULT_FAILURE_THRESHOLD_VALUE, 2,
						10, 1));

		// Shows 6, inside the 2 to 10 range; updateViewCluster overwrites it when ping parameters
		// come back from the server.
		viewCluster.getSpnFailureThreshold().setValue(
				2 * INT_DEFAULT_FAILURE_THRESHOLD_VALUE);

		viewCluster
				.getBtnConfigurationTabUpdate()
				.setAction(
						new UpdateClusterConfigurationParametersAction(ctx,
								this, getStateControler()));
		viewCluster.getBtnConfigurationTabUpdate().putClientProperty(
				"GUI_MANAGED_STATE_COMPONENTS",
				new Component[] { viewCluster.getTfClusterName(),
						viewCluster.getTfBackupNodeUsername(),
						viewCluster.getPfBackupNodePassword(),
						viewCluster.getSpnTimeInterval(),
						viewCluster.getSpnFailureThreshold() });

		viewCluster.getBtnSwitchPrimaryAndBackup().setAction(
				new SwitchPrimaryAndBackupAction(ctx, this));

		viewCluster.getChkEnableAutomaticRebuild().addItemListener(this);

		// Both time spinners stay disabled until itemStateChanged sees the automatic-rebuild
		// checkbox selected.
		JSpinner spnFromTime = viewCluster.getSpnFromTime();
		spnFromTime.setEnabled(false);
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

			// A pattern with only hours and minutes yields Dates on the epoch day in the default
			// time zone, so the spinner limits run from 00:00 to 23:59 of that day; if parsing
			// throws, the spinner keeps its previous model and editor.
			Date dateStart = simpleDateFormat.parse("00:00");
			Date dateEnd = simpleDateFormat.parse("23:59");
			Date dateMiddle = simpleDateFormat.parse("01:00");
			SpinnerDateModel spinModel = new SpinnerDateModel(dateMiddle,
					dateStart, dateEnd, Calendar.MINUTE);
			spnFromTime.setModel(spinModel);
			spnFromTime.setEditor(new JSpinner.DateEditor(spnFromTime, "HH:mm"));
		} catch (Exception e) {
		}

		JSpinner spnToTime = viewCluster.getSpnToTime();
		spnToTime.setEnabled(false);
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

			Date dateStart = simpleDateFormat.parse("00:00");
			Date dateEnd = simpleDateFormat.parse("23:59");
			Date dateMiddle = simpleDateFormat.parse("05:00");
			SpinnerDateModel spinModel = new SpinnerDateModel(dateMiddle,
					dateStart, dateEnd, Calendar.MINUTE);
			spnToTime.setModel(spinModel);
			spnToTime.setEditor(new JSpinner.DateEditor(spnToTime, "HH:mm"));
		} catch (Exception e) {
		}

		viewCluster
				.getBtnRecoveryTabUpdate()
				.setAction(
						new UpdateClusterRebuildParametersAction(ctx, this,
								getStateControler()));
		viewCluster.getBtnRecoveryTabUpdate().putClientProperty(
				"GUI_MANAGED_STATE_COMPONENTS",
				new Component[] { viewCluster.getChkEnableAutomaticRebuild(),
						viewCluster.getSpnFromTime(),
						viewCluster.getSpnToTime() });

		viewCluster.getBtnRebuildClusterNow().setAction(
				new RebuildClusterAction(ctx, this));

		viewCluster.getBtnDeleteCluster().setAction(
				new DeleteClusterAction(ctx, this));

		viewCluster.getBtnCancel().setAction(
				new CancelClusterGuiChangesAction(ctx, this,
						getStateControler()));

		// The cancel button also carries the state controller under the OK_APPLY_BUTTON key, next
		// to the same field group used by the configuration Update button.
		viewCluster.getBtnCancel().putClientProperty("OK_APPLY_BUTTON",
				getStateControler());
		viewCluster.getBtnCancel().putClientProperty(
				"GUI_MANAGED_STATE_COMPONENTS",
				new Component[] { viewCluster.getTfClusterName(),
						viewCluster.getTfBackupNodeUsername(),
						viewCluster.getPfBackupNodePassword(),
						viewCluster.getSpnTimeInterval(),
						viewCluster.getSpnFailureThreshold() });

		add(viewCluster, "grow, push");
	}

	private void reset() {
		// Drops the old view's components before new ones are added, so at most one view is on the
		// pane.
		getContentPane().removeAll();

		// Removes every container listener on the content pane so none from the previous view
		// stays attached when new controllers are built on the same pane.
		ContainerListener[] containerListeners = getContentPane()
				.getListeners(ContainerListener.class);
		if (containerListeners != null) {
			for (int i = 0; i < containerListeners.length; i++) {
				getContentPane().removeContainerListener(containerListeners[i]);
			}
		}

		// The validator and state controllers are replaced on each view switch, so they only ever
		// cover the current view's components.
		validatorController = new ValidatorController(getContentPane());
		validatorController.addValidatorListener(this);

		stateController = new StateController(getContentPane(), ctx);
	}

	@Override
	public StandaloneClusterView getViewStandaloneCluster() {
		return viewStandalone;
	}

	@Override
	public ConfiguredClusterView getViewConfiguredCluster() {
		return viewCluster;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Index 1 selects the rebuild message; any other index, or no cluster view, selects the
		// configuration message.
		if (viewCluster != null
				&& viewCluster.getTbpConfiguredView().getSelectedIndex() == 1) {
			strInvitationMessage = resource
					.getString("main_clustering_current_rebuild_tab");
		} else {
			strInvitationMessage = resource
					.getString("main_clustering_current_configuration_tab");
		}
		// Revalidates so enabled states follow the newly shown tab.
		getValidatorController().performValidation();
	}

	@Override
	public String getInvitationMessage() {
		return strInvitationMessage;
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_current_cluster_settings");
	}

	@Override
	public String getTitle() {
		return resource.getString("main_clustering_title");
	}

	@Override
	public void hidePaneDelegated() {
		// Pairs with the registration in execute; without it each reopening would add another live
		// listener.
		access.removeEventerListener(clusterInfoChangeEventListener);
		super.hidePaneDelegated();
	}

	@Override
	protected Object execute() {
		// The listener is registered before the first refresh, so cluster change events during
		// loading are not missed.
		clusterInfoChangeEventListener = new ClusterInfoChangeEventListener(
				ctx, this);
		access.addEventerListener(clusterInfoChangeEventListener);

		NetworkConfiguration networkConfiguration = access
				.getConfigurationAccess().getNetworkConfiguration();

		boolIsDnsPresent = networkConfiguration != null
				&& ((networkConfiguration.getPrimaryDns() != null && networkConfiguration
						.getPrimaryDns().length() > 0) || (networkConfiguration
						.getSecondaryDns() != null && networkConfiguration
						.getSecondaryDns().length() > 0));
		// Returns true after a normal refresh, or an error string when no cluster info could be
		// read.
		Object result = fireClusterConfigurationChanged();

		// After each load the configured view always opens on its first tab.
		if (viewCluster != null) {
			viewCluster.setSelectedTab(0);
		}

		return result;
	}

	@Override
	public ClusterInfo discoverSinlgeSecureGateway(String strIpHostname) {
		// Any exception from discovery is treated the same as finding nothing.
		DiscoveryCommandCenter discoveryCommandCenter = null;
		try {
			discoveryCommandCenter = secureGatewaysDiscoverer
					.discoverCommandCenter(strIpHostname);
		} catch (Exception e) {
			discoveryCommandCenter = null;
		}

		if (discoveryCommandCenter == null) {
			// The warning is shown here, so callers receive null after the user has been told;
			// this also happens when fireClusterConfigurationChanged probes an unreachable backup.
			JOptionPane.showMessageDialog(
					ctx.getOptionComponent(),
					resource.getString("msg_cannot_discover_cc"),
					resource.getString("msg_discover_process_finished"),
					JOptionPane.WARNING_MESSAGE);

			return null;
		}

		ClusterInfo clusterInfoDiscoveredNode = new ClusterInfo(
				discoveryCommandCenter, true);

		return clusterInfoDiscoveredNode;
	}

	@Override
	public void discoverAllSecureGateways() {
		// Read through ctx.getAccess() here, while the discovery parameters below come from the
		// inherited access field.
		NetworkConfiguration networkConfiguration = ctx.getAccess()
				.getConfigurationAccess().getNetworkConfiguration();

		DefaultDiscoveryParameters discoverParams = access
				.getConfigurationAccess().getDefaultDiscoveryParameters();
		// Starts discovery, then blocks this thread on the discoverer's monitor until the timeout
		// runs out or the discoverer is notified.
		secureGatewaysDiscoverer.startDiscovery(discoverParams);

		try {
			// Object.wait needs the monitor held; an interrupt is swallowed and whatever devices
			// were gathered so far are used.
			synchronized (secureGatewaysDiscoverer) {
				secureGatewaysDiscoverer.wait(INT_MAX_DISCOVERY_TIME);
			}
		} catch (InterruptedException e) {
		}

		// Collects one ClusterInfo for each discovered device that is not the node this client is
		// connected to.
		Collection lstClustersInfo = new ArrayList();

		for (Iterator iterator = secureGatewaysDiscoverer.getDevices()
				.iterator(); iterator.hasNext();) {
			DiscoveryCommandCenter element = (DiscoveryCommandCenter) iterator
					.next();

			ClusterInfo clusterInfo = new ClusterInfo(element, true);

			// The connected node's primary IP is compared with each device's public IP to filter
			// that node out.
			String strCurrentNodeIp = networkConfiguration.getPrimaryIP();

			// the node this client is connected to is not offered as backup
			boolean boolIpsMatch = clusterInfo != null
					&& clusterInfo.getEntryPoints() != null
					&& clusterInfo.getEntryPoints().getPublicIp() != null
					&& clusterInfo.getEntryPoints().getPublicIp()
							.getHostAddress() != null
					&& clusterInfo.getEntryPoints().getPublicIp()
							.getHostAddress().equals(strCurrentNodeIp);

			if (!boolIpsMatch) {
				// Trims the model name the same way as for the primary node, so the later equality
				// checks compare like with like.
				String strHardwareModel = clusterInfo.getCcHardwareModel();
				strHardwareModel = formatClusterNodeHardwareModel(strHardwareModel);
				clusterInfo.setCcHardwareModel(strHardwareModel);

				lstClustersInfo.add(clusterInfo);
			}

		}

		// The table is emptied first, and the merge then keeps a single row per IP address.
		viewStandalone.getTblModelSecureGateways().clear();
		viewStandalone.getTblModelSecureGateways()
				.addAndOverwriteNodesWithSameIps(lstClustersInfo);
	}

	/**
	 * Cuts the model name right after the first "V1", or after "E1" if no "V1" occurs: "AB-V1-X"
	 * becomes "AB-V1", "QE1Z" becomes "QE1"; null or names with neither marker come back
	 * unchanged.
	 */
	private String formatClusterNodeHardwareModel(String strHardwareModel) {
		if (strHardwareModel != null) {
			int intIndex = strHardwareModel.indexOf("V1");

			if (intIndex == -1) {
				intIndex = strHardwareModel.indexOf("E1");
			}

			if (intIndex != -1) {
				strHardwareModel = strHardwareModel.substring(0, intIndex + 2);
			}
		}

		return strHardwareModel;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Both time spinners follow the checkbox, and validation runs so the Update button
		// reflects the change.
		boolean boolEnabled = ItemEvent.SELECTED == e.getStateChange();

		viewCluster.getSpnFromTime().setEnabled(boolEnabled);
		viewCluster.getSpnToTime().setEnabled(boolEnabled);

		getValidatorController().performValidation();
	}

	@Override
	public Object createCluster() {
		String strClusterName = viewStandalone.getTfClusterName().getText();

		String strPrimaryNodeFirmwareVersion = viewStandalone
				.getTfPrimaryNodeFirmwareVersion().getText();
		String strPrimaryNodeHardwareModel = viewStandalone
				.getTfPrimaryNodeHardwareModel().getText();

		String strBackupNodeIpHostname = viewStandalone
				.getTfBackupNodeIpHostname().getText();
		String strBackupNodeFirmwareVersion = viewStandalone
				.getTfBackupNodeFirmwareVersion().getText();
		String strBackupNodeHardwareModel = viewStandalone
				.getTfBackupNodeHardwareModel().getText();
		String strBackupNodeUsername = viewStandalone.getTfBackupNodeUsername()
				.getText();
		// The password stays a char array and is put into the parameter map as-is.
		char[] chArrBackupNodePassword = viewStandalone
				.getPfBackupNodePassword().getPassword();
		boolean bRedirectByHostname = viewStandalone.getCbRedirectByHostname()
				.isSelected();
		// The checkbox state is passed on as the text "true" or "false".
		String strRedirectByHostname = "";
		if (bRedirectByHostname) {
			strRedirectByHostname = "true";
		} else {
			strRedirectByHostname = "false";
		}

		// Rediscovers the backup at creation time to refresh its version and model fields; on
		// failure a warning has been shown, the fields stay unchanged and creation still goes on.
		ClusterInfo backupNodeClusterInfo = discoverSinlgeSecureGateway(strBackupNodeIpHostname);

		fireSecureGatewayDiscovered(backupNodeClusterInfo);

		// Fetches tasks with a default TaskFilter so running ones can be reported before the node
		// is added as backup.
		Collection tasks = ctx.getAccess().getScheduleAccess()
				.getTasksByFilter(new TaskFilter());

		int choice;
		// Asks at most once: the first running task brings up the dialog, any answer but Yes
		// aborts with null, and Yes breaks out of the loop.
		for (Iterator it = tasks.iterator(); it.hasNext();) {
			TaskViewData taskData = (TaskViewData) it.next();

			// only running tasks (state 3) need a confirmation
			if (taskData.getTaskState().intValue() != 3) {
				continue;
			}

			choice = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
					resource.getString("msg_add_node_as_backup_running_tasks_detected_question"),
					resource.getString("msg_add_node_as_backup_running_tasks_detected"),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

			if (choice != JOptionPane.YES_OPTION) {
				return null;
			}

			break;
		}

		if (strClusterName == null || strClusterName.trim().equals("")) {
			strClusterName = "cluster"
					+ clusterInfoPrimaryNode.getEntryPoints().getPublicIp()
							.getHostAddress();
		}

		// Map keys name the parameters startInPrimaryMode receives; the backup model goes under
		// "backupNodeHardwareType".
		Map mapParameters = new HashMap();
		mapParameters.put("clusterName", strClusterName);
		mapParameters.put("primaryNodeFirmwareVersion",
				strPrimaryNodeFirmwareVersion);
		mapParameters.put("primaryNodeHardwareModel",
				strPrimaryNodeHardwareModel);
		mapParameters.put("backupNodeIpHostname", strBackupNodeIpHostname);
		mapParameters.put("backupNodeFirmwareVersion",
				strBackupNodeFirmwareVersion);
		mapParameters.put("backupNodeHardwareType", strBackupNodeHardwareModel);
		mapParameters.put("backupNodeUsername", strBackupNodeUsername);
		mapParameters.put("backupNodePassword", chArrBackupNodePassword);
		mapParameters.put("clusterRedirectHostname", strRedirectByHostname);

		boolean boolClusterCreatedSuccessfully = ctx.getAccess()
				.getConfigurationAccess().startInPrimaryMode(mapParameters);

		// Returns null only when creation succeeds and fresh cluster info can be read; otherwise
		// it returns Boolean.FALSE.
		if (boolClusterCreatedSuccessfully) {
			ClusterInfo newClusterInfo = ctx.getAccess()
					.getConfigurationAccess().getCurrentClusterInfo();

			if (newClusterInfo == null) {
				return Boolean.FALSE;
			}

			return null;
		}

		return Boolean.FALSE;
	}

	@Override
	public Object rebuildCluster() {
		// The boolean result is autoboxed into the Object return value.
		boolean boolSuccess = ctx.getAccess().getConfigurationAccess()
				.rebuildCluster();
		return boolSuccess;
	}

	@Override
	public Object updateClusterConfigurationParameters() {
		String strClusterName = viewCluster.getTfClusterName().getText();
		String strBackupNodePublicIp = viewCluster.getTfBackupNodeIpHostname()
				.getText();
		// The spinner value is in seconds and is sent as milliseconds: 15 becomes 15000.
		long longTimeInterval = ((Number) viewCluster.getSpnTimeInterval()
				.getValue()).longValue();
		int intFailureThreshold = ((Number) viewCluster
				.getSpnFailureThreshold().getValue()).intValue();
		ClusterPingParameters clusterPingParameters = new ClusterPingParameters();
		clusterPingParameters.setPingInterval(longTimeInterval * 1000);
		clusterPingParameters.setFailureRCount(intFailureThreshold);

		Map mapParameters = new HashMap();
		mapParameters.put("clusterName", strClusterName);
		mapParameters.put("backupNodeIpHostname", strBackupNodePublicIp);
		mapParameters.put("clusterHeartbeatSettings", clusterPingParameters);

		boolean success = ctx.getAccess().getConfigurationAccess()
				.updateClusterConfigurationParameters(mapParameters);
		return success;
	}

	@Override
	public Object updateClusterRebuildParameters() {
		// Autoboxing stores the checkbox state and both epoch-millisecond times as wrapper objects
		// in the map.
		Boolean boolClusterAutomaticRebuildEnabled = viewCluster
				.getChkEnableAutomaticRebuild().isSelected();
		// The stored value is the spinner Date's epoch milliseconds, which for an
		// hours-and-minutes time lies on the epoch day in the default time zone.
		Long strClusterAutomaticRebuildFromTime = ((Date) viewCluster
				.getSpnFromTime().getValue()).getTime();
		Long strClusterAutomaticRebuildToTime = ((Date) viewCluster
				.getSpnToTime().getValue()).getTime();

		Map mapParameters = new HashMap();
		mapParameters.put("clusterAutomaticRebuildEnabled",
				boolClusterAutomaticRebuildEnabled);
		mapParameters.put("clusterAutomaticRebuildFromTime",
				strClusterAutomaticRebuildFromTime);
		mapParameters.put("clusterAutomaticRebuildToTime",
				strClusterAutomaticRebuildToTime);

		boolean success = ctx.getAccess().getConfigurationAccess()
				.updateClusterRebuildParameters(mapParameters);
		return success;
	}

	@Override
	public Object deleteCluster() {
		// The result of removeBackup is not checked; success is decided by leaveClusterMode alone.
		ctx.getAccess().getConfigurationAccess().removeBackup();
		boolean success = ctx.getAccess().getConfigurationAccess()
				.leaveClusterMode();
		if (success) {
			// Kept before the refresh because fireClusterConfigurationChanged overwrites
			// clusterInfoPrimaryNode; the refresh also switches the pane to the standalone view
			// when the mode has changed.
			ClusterInfo clusterInfoDeletedPrimaryNode = clusterInfoPrimaryNode;
			fireClusterConfigurationChanged();

			return clusterInfoDeletedPrimaryNode;
		}

		return Boolean.FALSE;
	}

	@Override
	public void switchPrimaryAndBackup() {
		// Delegates directly, with no refresh here; any view update depends on a later
		// fireClusterConfigurationChanged.
		ctx
				.getAccess()
				.getConfigurationAccess()
				.switchPrimaryAndBackup();
	}

	private void updateViewStandalone(ClusterInfo clusterInfoPrimaryNode) {
		if (clusterInfoPrimaryNode == null) {
			return;
		}

		// Only acts in standalone mode with a built view: fills the primary fields and clears
		// every backup field and the gateways table.
		if ("CLUSTER_MODE_STANDALONE".equals(clusterInfoPrimaryNode
				.getCcMode())
				&& viewStandalone != null) {
			viewStandalone.getTfClusterName().setText(
					clusterInfoPrimaryNode.getClusterName());
			viewStandalone.getTfPrimaryNodeIpHostname().setText(
					clusterInfoPrimaryNode.getEntryPoints().getPublicIp()
							.getHostAddress());
			viewStandalone.getTfPrimaryNodeFirmwareVersion().setText(
					clusterInfoPrimaryNode.getVersion());

			String strHardwareModel = clusterInfoPrimaryNode.getCcHardwareModel();
			strHardwareModel = formatClusterNodeHardwareModel(strHardwareModel);
			viewStandalone.getTfPrimaryNodeHardwareModel().setText(
					strHardwareModel);

			viewStandalone.getTfBackupNodeIpHostname().setText("");
			viewStandalone.getTfBackupNodeFirmwareVersion().setText("");
			viewStandalone.getTfBackupNodeHardwareModel().setText("");
			viewStandalone.getTfBackupNodeUsername().setText("");
			viewStandalone.getPfBackupNodePassword().setText("");

			viewStandalone.getTblModelSecureGateways().clear();

		}

	}

	private void updateViewCluster(ClusterInfo clusterInfoPrimaryNode,
			ClusterInfo clusterInfoBackupNode, String strBackupNodePublicIp,
			ClusterPingParameters clusterPingParameters, Date dateFromTime,
			Date dateToTime) {
		// Only primary mode with a built cluster view is handled; other modes leave the view
		// untouched.
		if ("CLUSTER_MODE_PRIMARY".equals(clusterInfoPrimaryNode.getCcMode())
				&& viewCluster != null) {

			if (clusterInfoPrimaryNode != null) {
				viewCluster.getTfClusterName().setText(
						clusterInfoPrimaryNode.getClusterName());

				viewCluster.getTfPrimaryNodeIpHostname().setText(
						clusterInfoPrimaryNode.getEntryPoints().getPublicIp()
								.getHostAddress());
				viewCluster.getTfPrimaryNodeCurrentState().setText(
						resource.getString("CMB_"
								+ clusterInfoPrimaryNode.getCcMode()));
			}

			// Backup state text: empty when no address is known; with a discovered backup it is
			// the joining text or "CMB_" plus its mode; without one it is joining, failed or
			// unknown, in that order of the flags.
			String strBackupNodeIpHostName = "";
			String strBackupNodeCurrentState = "";

			if (clusterInfoBackupNode != null) {
				strBackupNodeIpHostName = clusterInfoBackupNode
						.getEntryPoints().getPublicIp().getHostAddress();
				strBackupNodeCurrentState = strBackupNodeIpHostName
						.equals("") ? strBackupNodeCurrentState
						: boolClusterSubmodePrimaryWithJoiningBackup ? resource
								.getString("CMB_CLUSTER_MODE_JOINING")
								: resource.getString("CMB_"
										+ clusterInfoBackupNode
												.getCcMode());
			} else {
				// Falls back to the address stored in the cluster parameters when the backup could
				// not be discovered.
				strBackupNodeIpHostName = strBackupNodePublicIp != null ? strBackupNodePublicIp
						: "";
				strBackupNodeCurrentState = strBackupNodeIpHostName
						.equals("") ? strBackupNodeCurrentState
						: boolClusterSubmodePrimaryWithJoiningBackup ? resource
								.getString("CMB_CLUSTER_MODE_JOINING")
								: boolClusterSubmodePrimaryWithFailedBackup ? resource
										.getString("CMB_CLUSTER_MODE_FAILED")
										: resource
												.getString("CMB_CLUSTER_MODE_UNKNOWN");
			}

			viewCluster.getTfBackupNodeIpHostname().setText(
					strBackupNodeIpHostName);
			viewCluster.getTfBackupNodeCurrentState().setText(
					strBackupNodeCurrentState);

			// Server interval is in milliseconds and shown in seconds: 15000 becomes 15.
			if (clusterPingParameters != null) {
				viewCluster.getSpnTimeInterval().getModel().setValue(
						(clusterPingParameters.getPingInterval() / 1000L));
				viewCluster.getSpnFailureThreshold().getModel().setValue(
						clusterPingParameters.getFailureRCount());
			}

			// Automatic rebuild shows as enabled only when both times were stored; otherwise the
			// checkbox is cleared and the spinners go back to 01:00 and 05:00.
			if (dateFromTime != null && dateToTime != null) {
				viewCluster.getChkEnableAutomaticRebuild().setSelected(true);
				viewCluster.getSpnFromTime().setValue(dateFromTime);
				viewCluster.getSpnToTime().setValue(dateToTime);
			} else {
				viewCluster.getChkEnableAutomaticRebuild().setSelected(false);
				try {
					viewCluster.getSpnFromTime().setValue(
							new SimpleDateFormat("HH:mm").parse("01:00"));
					viewCluster.getSpnToTime().setValue(
							new SimpleDateFormat("HH:mm").parse("05:00)"));
				} catch (Exception e) {
				}
			}
		}

	}

	@Override
	public void fireSecureGatewayDiscovered(ClusterInfo clusterInfoDiscoveredNode) {
		// A failed discovery leaves the fields and table as they are.
		if (clusterInfoDiscoveredNode == null) {
			return;
		}

		ClustersTableModel tblModelSecureGateways = viewStandalone
				.getTblModelSecureGateways();
		// Only a node already listed with the same IP has its row replaced; a new node changes
		// just the text fields below.
		if (tblModelSecureGateways.containsNodeWithSameIp(clusterInfoDiscoveredNode)) {
            JTable tblSecureGateways = viewStandalone.getTblSecureGateways();
			DefaultListSelectionModel defaultListSelectionModel = (DefaultListSelectionModel) tblSecureGateways
					.getSelectionModel();

			// selection listeners are detached while the row is replaced and reselected
			ListSelectionListener[] listSelectionListeners = defaultListSelectionModel
					.getListSelectionListeners();

			if (listSelectionListeners != null
					&& listSelectionListeners.length > 0) {
				for (int i = 0; i < listSelectionListeners.length; i++) {
					defaultListSelectionModel
							.removeListSelectionListener(listSelectionListeners[i]);
				}
			}

			// The selected row is read before the replacement and restored afterwards, so the same
			// row stays highlighted.
			int intSelectedRow = tblSecureGateways.getSelectedRow();

			tblModelSecureGateways
					.replaceNodeWithSameIp(clusterInfoDiscoveredNode);

			tblSecureGateways.getSelectionModel().setSelectionInterval(
					intSelectedRow, intSelectedRow);

			if (listSelectionListeners != null
					&& listSelectionListeners.length > 0) {
				for (int i = 0; i < listSelectionListeners.length; i++) {
					defaultListSelectionModel
							.addListSelectionListener(listSelectionListeners[i]);
				}
			}
		}

		// The trimmed model is written back into the node object itself, so later comparisons use
		// it.
		String strHardwareModel = clusterInfoDiscoveredNode
				.getCcHardwareModel();
		strHardwareModel = formatClusterNodeHardwareModel(strHardwareModel);
		clusterInfoDiscoveredNode.setCcHardwareModel(strHardwareModel);

		viewStandalone.getTfBackupNodeFirmwareVersion().setText(
				clusterInfoDiscoveredNode.getVersion());
		// Each field is reset to black and turns red only when the primary has a value that
		// differs; a null primary version or model skips the check.
		viewStandalone.getTfBackupNodeFirmwareVersion().setForeground(
				Color.BLACK);
		if (clusterInfoPrimaryNode.getVersion() != null
				&& !clusterInfoPrimaryNode.getVersion().equals(
						clusterInfoDiscoveredNode.getVersion())) {
			viewStandalone.getTfBackupNodeFirmwareVersion().setForeground(
					Color.RED);
		}
		viewStandalone.getTfBackupNodeHardwareModel().setText(
				clusterInfoDiscoveredNode.getCcHardwareModel());
		viewStandalone.getTfBackupNodeHardwareModel().setForeground(Color.BLACK);
		if (clusterInfoPrimaryNode.getCcHardwareModel() != null
				&& !clusterInfoPrimaryNode.getCcHardwareModel().equals(
						clusterInfoDiscoveredNode.getCcHardwareModel())) {
			viewStandalone.getTfBackupNodeHardwareModel()
					.setForeground(Color.RED);
		}
	}

	@Override
	public Object fireClusterConfigurationChanged() {
		// Previous info is kept to detect a mode transition.
		ClusterInfo oldClusterInfoPrimaryNode = clusterInfoPrimaryNode;

		clusterInfoPrimaryNode = ctx.getAccess().getConfigurationAccess()
				.getCurrentClusterInfo();

		// Without cluster info nothing is refreshed and the error text is returned instead of
		// true; execute passes it on.
		if(clusterInfoPrimaryNode == null){
		    return resource.getString("dem_cluster_network_error");
		}

		// Trimmed once here, so every comparison against the primary model uses the short form.
		String strPrimaryNodeHardwareModel = clusterInfoPrimaryNode
				.getCcHardwareModel();
		strPrimaryNodeHardwareModel = formatClusterNodeHardwareModel(strPrimaryNodeHardwareModel);
		clusterInfoPrimaryNode.setCcHardwareModel(strPrimaryNodeHardwareModel);

		// A new view is built only on entering this mode, for example on the first load or after a
		// cluster is deleted; otherwise the existing fields are updated in place.
		if ("CLUSTER_MODE_STANDALONE".equals(clusterInfoPrimaryNode.getCcMode())) {
			if (oldClusterInfoPrimaryNode == null
					|| !"CLUSTER_MODE_STANDALONE"
							.equals(oldClusterInfoPrimaryNode.getCcMode())) {
				setViewStandalone();
			}
			updateViewStandalone(clusterInfoPrimaryNode);
		}

		if ("CLUSTER_MODE_PRIMARY".equals(clusterInfoPrimaryNode.getCcMode())) {
			if (oldClusterInfoPrimaryNode == null
					|| !"CLUSTER_MODE_PRIMARY"
							.equals(oldClusterInfoPrimaryNode.getCcMode())) {
				setViewCluster();
			}
			
			// Submode flags are set before updateViewCluster, which reads them to choose the
			// backup state text.
			String strClusterInfoPrimaryNodeSubMode = clusterInfoPrimaryNode
					.getClusterSubMode();
			boolClusterSubmodePrimaryWithJoiningBackup = "CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP"
					.equals(strClusterInfoPrimaryNodeSubMode);
                        boolClusterSubmodePrimaryWithBackup = "CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP"
                                        .equals(strClusterInfoPrimaryNodeSubMode);
			boolClusterSubmodePrimaryWithFailedBackup = "CLUSTER_SUBMODE_PRIMARY_WITH_FAILED_BACKUP"
					.equals(strClusterInfoPrimaryNodeSubMode);

			// Backup addresses are looked up from the primary's entry points and, when a public IP
			// exists, probed by a single discovery.
			ClusterNetworkEntryPoints entryPointsBackupNode = ctx.getAccess()
					.getConfigurationAccess().getBackupAddresses(
							clusterInfoPrimaryNode.getEntryPoints());
			if (entryPointsBackupNode != null
					&& entryPointsBackupNode.getPublicIp() != null) {
				clusterInfoBackupNode = discoverSinlgeSecureGateway(entryPointsBackupNode
						.getPublicIp().getHostAddress());
			}

			// A null map leaves the backup address empty, the ping parameters null and the rebuild
			// window unset.
			Map mapParameters = ctx.getAccess().getConfigurationAccess()
					.getClusterConfigurationParameters();

                        String strBackupNodePublicIp = "";
			String strRebuildParameters = "";
			ClusterPingParameters clusterPingParameters = null;
			if (mapParameters != null) {
				clusterPingParameters = (ClusterPingParameters) mapParameters
						.get("clusterHeartbeatSettings");
				strBackupNodePublicIp = (String) mapParameters.get("backupNodeIpHostname");
				strRebuildParameters = (String) mapParameters.get("clusterAutomaticRebuild");
			}

			Date dateFromTime = null;
			Date dateToTime = null;

			// rebuild window is stored as "fromMillis,toMillis"
			if (strRebuildParameters != null
					&& strRebuildParameters.contains(",")) {
				// "3600000,18000000" gives Dates 3600000 ms and 18000000 ms after the epoch;
				// tokens after the second are ignored.
				StringTokenizer stRebuildParameters = new StringTokenizer(
						strRebuildParameters, ",");

				Long longFromTime = Long.parseLong(stRebuildParameters
						.nextToken());
				Long longToTime = Long.parseLong(stRebuildParameters
						.nextToken());
				dateFromTime = new Date(longFromTime.longValue());
				dateToTime = new Date(longToTime.longValue());
			}
			
			updateViewCluster(clusterInfoPrimaryNode, clusterInfoBackupNode,
					strBackupNodePublicIp,
					clusterPingParameters, dateFromTime, dateToTime);
		}

		// Records the freshly loaded values as the saved state, after the fields are filled, then
		// revalidates.
		getStateControler().saveState();
		getValidatorController().performValidation();

		return true;
	}

	@Override
	public void fireSecureGatewaySelectionChanged(
			ListSelectionEvent e) {

		// Ignores intermediate events while the selection is still changing.
		if (e.getValueIsAdjusting()) {
			return;
		}

		int row = viewStandalone.getTblSecureGateways().getSelectedRow();
		// Converts the view row to a model row through the sorter, since the table may be sorted
		// differently from its model.
		row = viewStandalone.getTblSorterSecureGateways().modelIndex(row);

		if (row != -1) {
			ClusterInfo selectedSecureGatewayInfo = viewStandalone
					.getTblModelSecureGateways().getClusterInfo(row);

			clusterInfoSelectedNode = selectedSecureGatewayInfo;

			String strBackupIpHostname = "";
			String strBackupFirmwareVersion = "";
			String strBackupHardwareModel = "";
			// Backup fields are filled only when the version and hardware model both equal the
			// primary's; otherwise they are cleared while the selected node is still stored.
			if (selectedSecureGatewayInfo.getVersion() != null
					&& selectedSecureGatewayInfo.getVersion().equals(
							clusterInfoPrimaryNode.getVersion())
					&& selectedSecureGatewayInfo.getCcHardwareModel() != null
					&& selectedSecureGatewayInfo.getCcHardwareModel().equals(
							clusterInfoPrimaryNode.getCcHardwareModel())) {

				strBackupIpHostname = selectedSecureGatewayInfo
						.getEntryPoints().getPublicIp().getHostAddress();
				strBackupFirmwareVersion = selectedSecureGatewayInfo
						.getVersion();
				strBackupHardwareModel = selectedSecureGatewayInfo
						.getCcHardwareModel();
			}

			viewStandalone.getTfBackupNodeIpHostname().setText(
					strBackupIpHostname);
			viewStandalone.getTfBackupNodeFirmwareVersion().setText(
					strBackupFirmwareVersion);
			viewStandalone.getTfBackupNodeFirmwareVersion().setForeground(
					Color.BLACK);
			viewStandalone.getTfBackupNodeHardwareModel().setText(
					strBackupHardwareModel);
			viewStandalone.getTfBackupNodeHardwareModel().setForeground(
					Color.BLACK);
		}
	}

	@Override
	public ClusterInfo getClusterInfoPrimaryNode() {
		return clusterInfoPrimaryNode;
	}

	@Override
	public ClusterInfo getClusterInfoBackupNode() {
		return clusterInfoBackupNode;
	}

	@Override
	public ClusterInfo getClusterInfoSelectedNode() {
		return clusterInfoSelectedNode;
	}

	@Override
	public boolean isClusterSubmodePrimaryWithJoiningBackup() {
		return boolClusterSubmodePrimaryWithJoiningBackup;
	}

	public boolean isClusterSubmodePrimaryWithFailedBackup() {
		return boolClusterSubmodePrimaryWithFailedBackup;
	}

	@Override
	public boolean isDnsServerPresent() {
		return boolIsDnsPresent;
	}

	@Override
	public void performValidation() {
		// Lets actions and listeners trigger validation without holding the validator controller
		// themselves.
		getValidatorController().performValidation();
	}

}
