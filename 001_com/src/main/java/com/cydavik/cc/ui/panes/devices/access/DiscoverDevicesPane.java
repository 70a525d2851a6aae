/*
 * Lets the user pick an address range, device types, broadcast and IPMI options, then runs a
 * server-side appliance discovery and lists what it finds. Results arrive later as eventer events;
 * eventReceived keeps only those whose id matches the id DiscoverDevicesAction generated, appends
 * them to the table, and on the finish event restores the buttons and unregisters the listener.
 * Selected results are then added one at a time: addDiscoveredDevice fills lstDevicesToAdd and
 * calls addNext, which walks an index through the list and opens a node, PX or generic add pane
 * for each device. The add panes are handed this pane, and it records what was added for the
 * closing summary. The discoveryStatus string is shared by all three validators to block Discover,
 * Add and Cancel while a discovery runs.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.discovery.AppliancesDiscoveredEvent;
import com.cydavik.cc.bl.event.objects.discovery.DiscoveryProcessFinishedEvent;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseSummaryDTO;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryParametersForCydavikDevices;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX3;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX4_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionLX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionViX;
import com.cydavik.cc.bl.objects.persistable.appliance.ERIC;
import com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer;
import com.cydavik.cc.bl.objects.persistable.appliance.IPReach;
import com.cydavik.cc.bl.objects.persistable.appliance.Paragon;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.util.AddressUtils;
import com.cydavik.cc.bl.util.IpRange;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.dto.DefaultDiscoveryParameters;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.menu.CommandCenterMenu;
import com.cydavik.cc.ui.menu.strategy.DeviceSelectedWithPauseEnableStrategy;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.common.CCStatusPane;
import com.cydavik.cc.ui.panes.common.DeviceTableModel;
import com.cydavik.cc.ui.panes.common.DeviceV6TableModel;
import com.cydavik.cc.ui.panes.devices.PauseResumeDeviceAction;
import com.cydavik.cc.ui.panes.devices.PowerManagerPane;
import com.cydavik.cc.ui.panes.guidedsetup.DeviceProperties;
import com.cydavik.cc.ui.panes.nodes.AddNodePane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CollapsablePane;
import com.cydavik.cc.ui.utils.formatters.CollectionToStringFormatter;
import com.cydavik.cc.ui.utils.menu.PopupMenuItem;
import com.cydavik.cc.ui.utils.table.TableResizer;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 *
 * This pane can be used to display a table of all discovered devices
 */
public class DiscoverDevicesPane extends CCActionPane implements EventerListener{

	/**
	 * Set true when DiscoverDevicesAction starts a discovery, and cleared when a finish event
	 * arrives or the pane is hidden.
	 */
	boolean started;

	/**
	 * Id of the discovery this pane started, taken from the current time in milliseconds; events
	 * carrying any other id are ignored.
	 */
	private Long discoveryId;

	/**
	 * The two values discoveryStatus takes, compared with equals rather than by identity.
	 */
	public static final String DISCOVERY_NOT_STARTED="DISCOVERY_NOT_STARTED";
	public static final String DISCOVERY_IN_PROGRESS="DISCOVERY_IN_PROGRESS";

	/**
	 * Read by every validator in this pane: while it equals DISCOVERY_IN_PROGRESS they return a
	 * non-null result, which blocks Discover, Add and Cancel.
	 */
	private String discoveryStatus = DISCOVERY_NOT_STARTED;

	/**
	 * Set by StopDiscoveryAction so the finish event that follows a manual stop does not also
	 * report "process finished".
	 */
	private boolean discoveryWasStopped = false;

	/**
	 * Fetched again on every execute and used both to fill the filter and as the baseline
	 * hasChanges compares against.
	 */
	private DefaultDiscoveryParameters defaultDiscoveryParams;
	/**
	 * Device type names offered in the filter, held as a modifiable copy so types can be taken out
	 * according to licensing.
	 */
	private Collection autoDiscoveryTypes;
	/**
	 * Network settings of this system, used by validate to keep a broadcast range inside the
	 * configured subnets.
	 */
	private NetworkConfiguration netconf;

	private CollapsablePane twisterDiscoveryDeviceFilter;
	private DiscoveryDeviceFilterPane filterPane;

	/**
	 * List of selected discovered devices that are to be added one after another.
	 */
	private List lstDevicesToAdd;
	/**
	 * Holds Appliance or Node objects; toNames casts anything that is not an Appliance to Node.
	 */
	private List lstSuccessfullyAddedDevices;

	private DiscoveredDevicesTable tblDiscoveredDevices;

	private JButton btnDiscover;
	private JButton btnStopDiscovery;
	private JButton btnCancel;
	private JButton btnAddDevice;

	// wizard panes
	private AddDominionFromDiscoveryPane dominionKSXPane;
	private AddDominionPXFromDiscoveryPane dominionPXPane;

	/**
	 * DeviceProperties collected by addDeviceProperties and shown as a table in
	 * generateStatusMessage.
	 */
	private List lstDeviceProperties;

	/**
	 * False until the first execute, which forces the table and filter to be reset on the first
	 * show.
	 */
	private boolean showed = false;

	// keeps track of current device to add
	private int deviceToAddNumber;

	/**
	 * Tied to the Discover button through a client property; it reports a save as required exactly
	 * when the discover validation returns null.
	 */
	private StateController objOkApplyStateController;

	/**
	 * These three fields snapshot the filter after each execute, so hasChanges can spot edits made
	 * since the pane was shown.
	 */
	private boolean defaultBroadCastSelected;

	private boolean defaultIncludeIPMISelected;

	private Object[] arrDefaultSelectedValues = null;

	public DiscoverDevicesPane(CCContext ctx) {
		super(ctx);
	}

	/**
	 * Builds three layout rows: the collapsible filter with Discover and Stop in row 1, the
	 * results table in row 2, and Add and Close in row 3.
	 */
	@Override
	public void initComponents() {

		// Created here and only cleared in execute, so the same list objects last as long as the
		// pane.
		lstSuccessfullyAddedDevices = new ArrayList();
		lstDeviceProperties = new ArrayList();
		lstDevicesToAdd = new ArrayList();

		filterPane = new DiscoveryDeviceFilterPane(ctx);

		// add two buttons to the pane
		JPanel pnlFilterWithButtons = new JPanel();
		pnlFilterWithButtons.setLayout(new GridBagLayout());
		pnlFilterWithButtons.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		filterPane.setPreferredSize(new Dimension(100, 200));
		pnlFilterWithButtons.add(filterPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		final DiscoverDevicesAction discoverDevicesAction = new DiscoverDevicesAction(ctx);
		btnDiscover = new JButton(discoverDevicesAction);
		btnDiscover.putClientProperty("help_page", "discoverCydavikDevicesFilter.html#discoverButton");
		// Enables the OK/apply handling only while the current filter passes validation.
		objOkApplyStateController = new StateController(this, ctx) {
			@Override
			public boolean isSaveRequired() {
				return discoverDevicesAction.validate() == null;
			}
		};

		btnDiscover.putClientProperty("OK_APPLY_BUTTON", objOkApplyStateController);

		btnStopDiscovery = new JButton(new StopDiscoveryAction(ctx));
		btnStopDiscovery.putClientProperty("help_page", "discoverCydavikDevicesFilter.html#stopButton");

		JPanel pnlDiscoveryButtons = GUIUtils.constructButtonsPane(new Object[] { btnDiscover, btnStopDiscovery }, false);
		pnlFilterWithButtons.add(pnlDiscoveryButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		twisterDiscoveryDeviceFilter = new CollapsablePane(pnlFilterWithButtons, resource.getString("msg_discover"));
		add(twisterDiscoveryDeviceFilter, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		tblDiscoveredDevices = new DiscoveredDevicesTable(ctx);
		tblDiscoveredDevices.putClientProperty("help_page", "discoverCydavikDevicesFilter.html#discoveredDevices");
		// A right click first selects the row under the pointer, so the popup and the forwarded
		// Add action work on that row.
		tblDiscoveredDevices.addMouseListener(new MouseAdapter() {
			private NotManagedDevicePopupMenu notManagedDevicePopupMenu;

			@Override
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					int pointetRow = tblDiscoveredDevices.rowAtPoint(new Point(e.getX(), e.getY()));
					tblDiscoveredDevices.setRowSelectionInterval(pointetRow, pointetRow);

					DiscoveryAppliance discoveryAppliance = tblDiscoveredDevices.getSelectedDiscoveryDevice();

					// Devices already managed by this system get no popup here, because adding
					// them again would make no sense.
					if (!discoveryAppliance.isManaged()) {
						// Created on the first right click and reused after that.
						if (notManagedDevicePopupMenu == null) {
							notManagedDevicePopupMenu = new NotManagedDevicePopupMenu();
						}

						notManagedDevicePopupMenu.show(tblDiscoveredDevices, e.getX(), e.getY());
					}
				}
			};
		});
		JScrollPane jspDiscoveredDevices = new JScrollPane(tblDiscoveredDevices);
		jspDiscoveredDevices.setPreferredSize(new Dimension(100, 100));
		add(jspDiscoveredDevices, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		btnAddDevice = new JButton(new AddDeviceAction(ctx));
		btnAddDevice.putClientProperty("help_page", "discoverCydavikDevices.html#addButton");
		// Makes Enter trigger the Add action.
		setEnterButton(btnAddDevice);

		btnCancel = new JButton(new CancelDiscoveryPaneAction(ctx));
		btnCancel.putClientProperty("help_page", "discoverCydavikDevices.html#closeButton");

		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnAddDevice, btnCancel }, false);

		add(pnlButtons, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	}

	/**
	 * Tells the Cancel validator whether the filter differs from the defaults. If either IP field
	 * or the defaults are missing it returns false, so Cancel stays disabled.
	 */
	private boolean hasChanges() {
		String startIP = filterPane.getStartIP();
		String endIP = filterPane.getEndIP();
		boolean broadcast = filterPane.isBroadcastDiscovery();
		boolean ipmi = filterPane.isIncludeIPMI();

		if (startIP == null || endIP == null || defaultDiscoveryParams == null) {
			return false;
		}

		boolean hasChanges = (!startIP.equals(defaultDiscoveryParams.getStartIp()) || !endIP.equals(defaultDiscoveryParams.getEndIp())
				|| defaultBroadCastSelected != broadcast || defaultIncludeIPMISelected != ipmi || !Arrays.deepEquals(arrDefaultSelectedValues,
				filterPane.getSelectedDevicesTypes().toArray()));
		return hasChanges;
	}

	@Override
	protected Object execute() {
		ctx.getMainPane().selectManager(4);
		defaultDiscoveryParams = access.getConfigurationAccess().getDefaultDiscoveryParameters();
		autoDiscoveryTypes = ctx.getAccess().getApplianceAccess().getAutoDiscoveryAppliancesTypes();

		// create a modifiable copy of the collection
		autoDiscoveryTypes = new ArrayList(autoDiscoveryTypes);

		// IPMI servers and CommandCenter appliances are not offered as discovery types
		autoDiscoveryTypes.remove("IPMI Server");
		autoDiscoveryTypes.remove("CommandCenter Secure Gateway");

		// Dominion LX types are only offered when Dominion LX is activated
		LicenseSummaryDTO licSumInfo = ctx.getLicenseSummary();

		if (licSumInfo == null || !licSumInfo.isDominionLXActivated()) {
			autoDiscoveryTypes.remove("Dominion LX");
			autoDiscoveryTypes.remove("Dominion LX2");
		}

		netconf = ctx.getAccess().getConfigurationAccess().getNetworkConfiguration();

		// Table and filter are cleared only on the first show or on a history navigation;
		// otherwise earlier results and filter edits stay in place.
		if (shouldAddToHistory || !showed ) { // select the pane manually in history
			lstSuccessfullyAddedDevices.clear();
			lstDeviceProperties.clear();
			tblDiscoveredDevices.reset();
			twisterDiscoveryDeviceFilter.setFolded(false);
			filterPane.setDiscoveryTypes(autoDiscoveryTypes);
			filterPane.reset();
		}
		// Defaults are applied on every show, even when the reset above is skipped.
		filterPane.setDefaultDiscoveryParams(defaultDiscoveryParams);

		// The snapshot is taken after the filter has been reset and given its defaults, so Cancel
		// measures only edits made from here on.
		defaultBroadCastSelected = filterPane.isBroadcastDiscovery();
		defaultIncludeIPMISelected = filterPane.isIncludeIPMI();
		arrDefaultSelectedValues = filterPane.getSelectedDevicesTypes().toArray();

		TableResizer.autoResizeTable(tblDiscoveredDevices, true);
		showed = true;
		btnDiscover.setEnabled(true);
		btnStopDiscovery.setEnabled(false);
		filterPane.enableComponents(true);
		// Nothing has changed yet, so Cancel starts disabled; the finish event enables it again
		// according to hasChanges.
		btnCancel.setEnabled(false);
		return Boolean.TRUE;
	}

	@Override
	protected void postExecute(Object obj) {
		super.postExecute(obj);
	}

	@Override
	public String getTitle() {
		return resource.getString("msg_discover_devices");
	}

	public int getColumnsCount() {
		return 1;
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	/**
	 * Leaving the pane stops a running discovery on the server and unregisters the listener, so no
	 * events arrive for a pane that is hidden. The other flags go back to their idle values so the
	 * next show starts clean.
	 */
	@Override
	public void hidePaneDelegated() {
		if (discoveryStatus.equals(DISCOVERY_IN_PROGRESS)) {
			ctx.getAccess().getApplianceAccess().stopApplianceDiscovery(discoveryId);
		}

		discoveryStatus = DISCOVERY_NOT_STARTED;
		ctx.getAccess().removeEventerListener(this);
		ctx.getMainPane().stopProgressing();
		started=false;
		btnStopDiscovery.setEnabled(false);
		discoveryWasStopped = false;
	}

	@Override
	public String getInvitationMessage() {
		return resource.getString("hdr_discover_invitation");
	}

	private void reset() {
		tblDiscoveredDevices.reset();
		filterPane.setDefaultDiscoveryParams(defaultDiscoveryParams);
		filterPane.reset();
	}

	public void setDiscoveryId(Long id) {
		discoveryId = id;
	}

	/**
	 * Handles two kinds of event. Discovered-device batches are appended only when their id
	 * matches discoveryId. A matching finish event restores the idle UI, ends the progress
	 * indicator and unregisters this listener.
	 */
	@Override
	public void eventReceived(CCEvent event) {
		if (event instanceof AppliancesDiscoveredEvent) {
			AppliancesDiscoveredEvent discoveredEvent = (AppliancesDiscoveredEvent) event;
			if (discoveredEvent.getDiscoveryId().equals(discoveryId)) {
				applyData(discoveredEvent.getDevices());
			}
		} else if (event instanceof DiscoveryProcessFinishedEvent) {
			DiscoveryProcessFinishedEvent discoveryFinished = (DiscoveryProcessFinishedEvent) event;
			if (discoveryFinished.getDiscoveryId().equals(discoveryId) ) {

				discoveryStatus = DISCOVERY_NOT_STARTED;
				filterPane.enableComponents(true);
				btnDiscover.setEnabled(true);
				btnStopDiscovery.setEnabled(false);
				// Cancel becomes available only if the filter now differs from the defaults.
				btnCancel.setEnabled(hasChanges());

				ctx.getMainPane().stopProgressing();
				ctx.getAccess().removeEventerListener(this);
				// After a manual stop the finish message is left out.
				if (!discoveryWasStopped) {
					ctx.getMainPane().setStatus(resource.getString("msg_discover_process_finished"));
				}
			}
			// Cleared for every finish event, including one whose id does not match.
			started=false;
		}
	}

	/**
	 * @return true if any of the given appliances has been already added to this CC
	 */
	private boolean hasAlreadyAddedToThisCcDevices(Collection collDiscoveredDevices) {
		// Returns true at the first managed device; an empty collection gives false.
		Iterator iter = collDiscoveredDevices.iterator();
		while (iter.hasNext()) {
			DiscoveryAppliance discoveryDevice = (DiscoveryAppliance) iter.next();
			boolean isManaged = discoveryDevice.isManaged();
			if(isManaged){
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends rather than replaces, so the batches of one discovery build up.
	 * DiscoverDevicesAction clears the table before each new run. Clearing the selection keeps the
	 * Add validator from acting on rows chosen before the refresh.
	 */
	public void applyData(Collection coll) {
		tblDiscoveredDevices.addDiscoveredDevices(coll);
		TableResizer.autoResizeTable(tblDiscoveredDevices, true);
		tblDiscoveredDevices.clearSelection();
	}

	/**
	 * Resets the index to -1 so the first nextDeviceToAdd returns element 0. If any selected
	 * device is a CommandCenter or of an unknown type, it shows a warning and returns false
	 * without starting on any device. Example: with three rows selected and one of them a
	 * CommandCenter, nothing is added at all.
	 */
	public boolean addDiscoveredDevice() {
		boolean hasSelectedCommandCenterOrUknownDevice = false;
		deviceToAddNumber = -1;

		lstDevicesToAdd.clear();
		List lstSelectedDiscoveredDevices= tblDiscoveredDevices.getSelectedDiscoveryDevices();

		Iterator iter = lstSelectedDiscoveredDevices.iterator();
		while( iter.hasNext() ){
			DiscoveryAppliance discoveryAppliance = (DiscoveryAppliance) iter.next();
			if( isDeviceCommandCenter(discoveryAppliance) || isDeviceUknown(discoveryAppliance)){
				hasSelectedCommandCenterOrUknownDevice = true;
			}else{
				lstDevicesToAdd.add(discoveryAppliance);
			}
		}

		if( hasSelectedCommandCenterOrUknownDevice ){
			JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource.getString("msg_appliance_type_cc_add"),
					resource.getString("msg_warning"), JOptionPane.WARNING_MESSAGE);
			// Puts the default cursor back after the modal warning.
			ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			return false;
		}

		addNext();

		return true;
	}

	/**
	 * Moves to the next queued device and opens the matching add UI. IPMI devices get a new
	 * AddNodePane with the IPMI interface dialog prefilled from the host address; PX devices reuse
	 * dominionPXPane; every other type reuses dominionKSXPane. If the reused pane is already the
	 * current right-side pane, only its device is swapped and the pane is not shown again. Once
	 * the list is used up, the summary is shown in the status pane.
	 */
	public void addNext(){
		if(hasNextDevice()){
			hidePane(); // this will hide the add device pane
			DiscoveryAppliance deviceToAdd = nextDeviceToAdd();
			if( isDeviceIPMI( deviceToAdd )){
				// The state controllers of the current add pane and of this pane are turned off
				// while the node pane is shown. Afterwards only the add pane's controller is
				// turned back on.
				CCPane ccpane = ctx.getMainPane().getCurentRideSidePane();
				if( ccpane!= null && ccpane instanceof AddDominionFromDiscoveryPane){
					ccpane.getStateControler().setStateControllerEnabled(false);
				}
				getStateControler().setStateControllerEnabled(false);
				AddNodePane addNodePane = new AddNodePane(ctx);
				addNodePane.setDiscoveryDevicePane(this);
				addNodePane.showPane();

				if( ccpane != null && ccpane instanceof AddDominionFromDiscoveryPane){
					ccpane.getStateControler().setStateControllerEnabled(true);
				}

				addNodePane.showAddIpmiInterfaceDialog(deviceToAdd.getInetAddress().getHostAddress());
			}else if (isDeviceDominionPX (deviceToAdd)) {
				if (dominionPXPane == null) {
					dominionPXPane = new AddDominionPXFromDiscoveryPane(ctx);
					dominionPXPane.setDiscoveryPane(this);
				}
				// Compared against the current right-side pane to tell whether the wizard is
				// already on screen.
				if( dominionPXPane.equals(ctx.getMainPane().getCurentRideSidePane()) ){
					dominionPXPane.setDiscoveryPane(this);
					dominionPXPane.setDiscoveryDevice(deviceToAdd);
				}else{
					dominionPXPane.setDiscoveryPane(this);
					dominionPXPane.showPane(deviceToAdd);
				}
			}else{
				if( dominionKSXPane == null ){
					dominionKSXPane = new AddDominionFromDiscoveryPane(ctx);
					dominionKSXPane.setDiscoveryPane(this);
				}
				if( dominionKSXPane.equals(ctx.getMainPane().getCurentRideSidePane()) ){
					dominionKSXPane.setDiscoveryPane(this);
					dominionKSXPane.setDiscoveryDevice(deviceToAdd);
				}else{
					dominionKSXPane.setDiscoveryPane(this);
					dominionKSXPane.showPane(deviceToAdd);
				}
			}
		}else{
			generateStatusMessage();
			ctx.getStatusPane().showPane();
		}
	}

	/**
	 * Mirror of addNext that steps one device back. It uses the same dispatch by type but does not
	 * toggle the state controllers for IPMI.
	 */
	public void addPrevios(){
		if(hasPreviosDevice()){
			hidePane(); // this will hide the add device pane
			DiscoveryAppliance deviceToAdd = previosDeviceToAdd();
			if( isDeviceIPMI(deviceToAdd)){
				AddNodePane addNodePane = new AddNodePane(ctx);
				addNodePane.setDiscoveryDevicePane(this);
				addNodePane.showPane();
				addNodePane.showAddIpmiInterfaceDialog(deviceToAdd.getInetAddress().getHostAddress());
			}else if( isDeviceDominionPX(deviceToAdd)){
				if( dominionPXPane == null ){
					dominionPXPane= new AddDominionPXFromDiscoveryPane(ctx);
					dominionPXPane.setDiscoveryPane(this);
				}
				if( dominionPXPane.equals(ctx.getMainPane().getCurentRideSidePane()) ){
					dominionPXPane.setDiscoveryPane(this);
					dominionPXPane.setDiscoveryDevice(deviceToAdd);
				}else{
					dominionPXPane.setDiscoveryPane(this);
					dominionPXPane.showPane(deviceToAdd);
				}
			}else{
				if( dominionKSXPane == null ){
					dominionKSXPane = new AddDominionFromDiscoveryPane(ctx);
					dominionKSXPane.setDiscoveryPane(this);
				}
				if( dominionKSXPane.equals(ctx.getMainPane().getCurentRideSidePane()) ){
					dominionKSXPane.setDiscoveryPane(this);
					dominionKSXPane.setDiscoveryDevice(deviceToAdd);
				}else{
					dominionKSXPane.setDiscoveryPane(this);
					dominionKSXPane.showPane(deviceToAdd);
				}
			}
		}else{
			generateStatusMessage();
			ctx.getStatusPane().showPane();
		}
	}

	/**
	 * Shows a device-properties table when something was added, using the IPv6-capable model when
	 * the login session has IPv6 enabled, and a plain message otherwise.
	 */
	public void generateStatusMessage(){
		if( lstSuccessfullyAddedDevices != null && lstSuccessfullyAddedDevices.size() > 0 ){
			boolean ccV6Enabled = ctx.getAccess().getLoginSession().isIpv6Enabled();
			AbstractTableModel tblModel = ccV6Enabled? new DeviceV6TableModel(ctx) : new DeviceTableModel(ctx);
			if (ccV6Enabled) {
				((DeviceV6TableModel)tblModel).setDeviceProperties(lstDeviceProperties);
			}
			else {
				((DeviceTableModel)tblModel).setDeviceProperties(lstDeviceProperties);
			}
			ctx.getStatusPane().setStatus(resource.getString("msg_guided_setup_following_devices_added"),
					tblModel);
		}else{
			CCStatusPane.StatusMessage statusMessage = new CCStatusPane.StatusMessage();
			statusMessage.generalMessage = "";
			statusMessage.messageDetails = "No devices or nodes were added!";
			ctx.getStatusPane().setStatus(statusMessage);
		}
	}

	/**
	 * Text form of the summary: one line of heading plus the added names joined by the shared
	 * collection formatter.
	 */
	public CCStatusPane.StatusMessage generateStatusText(){
		CCStatusPane.StatusMessage statusMessage = new CCStatusPane.StatusMessage();
		if( lstSuccessfullyAddedDevices.isEmpty() ){
			statusMessage.generalMessage = "";
			statusMessage.messageDetails = "No devices or nodes were added!";
			return statusMessage;
		}

		Collection collSuccessfullyAddedDeviceAndNodeName = toNames(lstSuccessfullyAddedDevices);

		statusMessage.generalMessage = "The following device(s) and/or node(s) were added:";
		statusMessage.messageDetails = CollectionToStringFormatter.getInstance().format(collSuccessfullyAddedDeviceAndNodeName);

		return statusMessage;
	}

	/**
	 * Any element that is not an Appliance is cast to Node, so other types would fail with
	 * ClassCastException.
	 */
	private Collection toNames(List lstDevicesAndNodes){
		List lstNames = new ArrayList();

		Iterator iter = lstDevicesAndNodes.iterator();
		while( iter.hasNext() ){
			Object obj = iter.next();

			if( obj instanceof Appliance ){
				Appliance device = (Appliance) obj;
				lstNames.add( device.getName() );
			}else{
				Node node = (Node) obj;
				lstNames.add( node.getName() );
			}
		}
		return lstNames;
	}

	/**
	 * Checks the class name stored in the appliance type's primary key against the IPMIServer
	 * class name.
	 */
	public boolean isDeviceIPMI(DiscoveryAppliance discoveryAppliance){
		ApplianceType applianceType = discoveryAppliance.getApplianceType();
		ApplianceTypePK typePK = (ApplianceTypePK)applianceType.getPrimaryKey();

		String applClass = typePK.getApplianceClassName();

		return IPMIServer.class.getName().equals(applClass);
	}

	/**
	 * Uses the same class-name check as isDeviceIPMI, here against DominionPX.
	 */
	public boolean isDeviceDominionPX(DiscoveryAppliance discoveryAppliance){
		ApplianceType applianceType = discoveryAppliance.getApplianceType();
		ApplianceTypePK typePK = (ApplianceTypePK)applianceType.getPrimaryKey();

		String applClass = typePK.getApplianceClassName();

		return DominionPX.class.getName().equals(applClass);
	}

	/**
	 * Removes the current device and steps the index back, so the next nextDeviceToAdd returns the
	 * element that slid into its slot. Example: with [A,B,C] at index 1, removing B leaves [A,C]
	 * at index 0, and next returns C at index 1.
	 */
	public void removeSuccessfulyAddedDevice(){
		lstDevicesToAdd.remove(deviceToAddNumber);
		deviceToAddNumber --;
	}


	/**
	 * Increments before reading; callers must check hasNextDevice first, or get throws
	 * IndexOutOfBoundsException.
	 */
	public DiscoveryAppliance nextDeviceToAdd(){
		deviceToAddNumber ++;
		return (DiscoveryAppliance)lstDevicesToAdd.get(deviceToAddNumber);
	}

	/**
	 * Decrements before reading; callers must check hasPreviosDevice first.
	 */
	public DiscoveryAppliance previosDeviceToAdd(){
		deviceToAddNumber --;
		return (DiscoveryAppliance)lstDevicesToAdd.get(deviceToAddNumber);
	}

	/**
	 * Example: with three queued devices at index 2, 3 > 3 is false, so there is no next device.
	 */
	public boolean hasNextDevice(){
		return lstDevicesToAdd.size() > 0 && lstDevicesToAdd.size() > deviceToAddNumber+1;
	}

	/**
	 * Index 0 is the first device, so only an index of 1 or more has a previous device.
	 */
	public boolean hasPreviosDevice(){
		return deviceToAddNumber > 0;
	}

	/**
	 * Matches the display type name, not the appliance class.
	 */
	public static boolean isDeviceCommandCenter(DiscoveryAppliance discoveryAppliance){

		return discoveryAppliance.getType().equals("CommandCenter Secure Gateway");
	}

	/**
	 * A device counts as unknown when its class name is none of the listed appliance classes.
	 * IPMIServer and DominionPX are on the list, so they reach their own branches in addNext.
	 */
	public static boolean isDeviceUknown(DiscoveryAppliance discoveryAppliance){
		ApplianceType applianceType = discoveryAppliance.getApplianceType();
		ApplianceTypePK typePK = (ApplianceTypePK)applianceType.getPrimaryKey();

		String applClass = typePK.getApplianceClassName();

		return !(DominionSXRDM.class.getName().equals(applClass) ||
				DominionSX2.class.getName().equals(applClass) ||
				DominionKSX.class.getName().equals(applClass) ||
				DominionKSX2.class.getName().equals(applClass) ||
				DominionKX.class.getName().equals(applClass) ||
				DominionKX2.class.getName().equals(applClass) ||
				DominionKX3.class.getName().equals(applClass) ||
				DominionLX2.class.getName().equals(applClass) ||
				DominionKX4_101.class.getName().equals(applClass) ||
				DominionKX2_101.class.getName().equals(applClass) ||
				DominionKX101.class.getName().equals(applClass) ||
				Paragon.class.getName().equals(applClass) ||
				IPReach.class.getName().equals(applClass) ||
				IPMIServer.class.getName().equals(applClass) ||
				ERIC.class.getName().equals(applClass) ||
				DominionPX.class.getName().equals(applClass) ||
				DominionViX.class.getName().equals(applClass));
	}

	/**
	 * Accepts either an Appliance or a Node; toNames depends on these being the only two kinds.
	 */
	public void addSuccessfullyAddedDeviceOrNode(Object deviceOrNode){
		lstSuccessfullyAddedDevices.add(deviceOrNode);
	}

	public void addDeviceProperties(DeviceProperties prop){
		lstDeviceProperties.add(prop);
	}

	//------------------------------------------------------------------------
	// Command containers
	//------------------------------------------------------------------------

	private class DiscoverDevicesAction extends CCProgressAction implements Validator {

		/**
		 * Reset to true at the start of each validate.
		 */
		private boolean shouldDisplayMessage = true;

		public DiscoverDevicesAction(CCContext ctx) {
			super(ctx, resource.getString("btn_discover"));

		}

		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_discover_devices");
		}

		/**
		 * Registers the listener before asking the server to start, so batches that arrive early
		 * are not missed. With no types selected, or an address that cannot be resolved, it reruns
		 * validation to show the error and returns null without starting anything.
		 */
		protected Object execute() {

			started=true;
			discoveryWasStopped = false;

			tblDiscoveredDevices.clearData();

			ctx.getAccess().addEventerListener(DiscoverDevicesPane.this);

			String from = filterPane.getStartIP().trim();
			String to = filterPane.getEndIP().trim();

			Set collSelectedDevicesTypes = filterPane.getSelectedDevicesTypes();

			if( collSelectedDevicesTypes.size() == 0 ){
				validatorController.performValidation();
				return null;
			}

			if( filterPane.isIncludeIPMI() ){
				// IPMI is an extra checkbox, not a listed type, so its type name is added to the
				// selected set here.
				collSelectedDevicesTypes.add("IPMI Server");
			}

			IpRange range = null;
			if (from.length() == 0 ) {
				range = new IpRange<InetAddress>();
			} else if (from.length() != 0 && to.length() == 0) {
				try {
					range = new IpRange<InetAddress>(InetAddress.getByName(from), InetAddress.getByName(from));
				} catch (UnknownHostException e) {
				}
			} else {
				try {
					range = new IpRange<InetAddress>(InetAddress.getByName(from), InetAddress.getByName(to));
				} catch (UnknownHostException e) {
				}
			}

			if( range == null ){
				validatorController.performValidation();
				return null;
			}

			DiscoveryParametersForCydavikDevices params = new DiscoveryParametersForCydavikDevices();

			params.setApplianceTypes( collSelectedDevicesTypes );

			params.setRange( range );

			params.setBroadcast(filterPane.isBroadcastDiscovery());

			// The same id goes into the request and into this pane so eventReceived can match the
			// server's events.
			Long discoveryId = new Long(System.currentTimeMillis());
			params.setDiscoveryId(discoveryId);
			setDiscoveryId(discoveryId);

			boolean success = access.getApplianceAccess().startApplianceDiscovery(params);
			ctx.getLog().logExec("logx_discover_devices_started");

			// The buttons switch to the running state only after the server accepts the request.
			if (success) {
				btnStopDiscovery.setEnabled(true);
				btnDiscover.setEnabled(false);
				filterPane.enableComponents(false);

				btnCancel.setEnabled(false);
				discoveryStatus = DISCOVERY_IN_PROGRESS;
			}

			return success;
		}

		protected void postExecute(Object obj) {

		}

		@Override
		public boolean shouldDisplayMessage() {
			return shouldDisplayMessage;
		}

		/**
		 * Returns null when the filter is valid and a message key's text otherwise. In broadcast
		 * mode both fields may be empty, but once either is filled both are required, must be the
		 * same family, and must lie in this system's subnets. Without broadcast the start is
		 * required and the end is optional. IPv6 addresses are allowed only when the login session
		 * has IPv6 enabled.
		 */
		public String validate() {
			if(DISCOVERY_IN_PROGRESS.equals( discoveryStatus ) ){ // the button Discover is disabled when discovery is in progress
				// Returns an empty string, which still counts as invalid and so disables Discover.
				return "";
			}

			// check if the range is valid
			String from = filterPane.getStartIP();
			String to = filterPane.getEndIP();

			shouldDisplayMessage = true;

			if( !filterPane.hasSelectedDevicesType() ){
				return resource.getString("hdr_no_selected_device");
			}

			if( filterPane.isBroadcastDiscovery() ){
				// A broadcast with no range is valid.
				if( ValidationUtils.checkEmptyString(from) && ValidationUtils.checkEmptyString(to) ){
					return null;
				}else if( ValidationUtils.checkEmptyString(from) ){
					return resource.getString("hdr_discover_from_missing");
				}else if( !ValidationUtils.validateIPAddress(from) ){
					return resource.getString("hdr_discover_from_wrong");
				}

				InetAddress fromInet = null;
				try {
					fromInet = InetAddress.getByName( from ); // this should always be ok
				} catch (UnknownHostException e1) {
					assert( false );
				}

				boolean v6Enabled = ctx.getAccess().getLoginSession().isIpv6Enabled();
				if ((fromInet instanceof Inet6Address) && !v6Enabled) {
					return resource.getString("hdr_discover_from_wrong");
				}
				if( ValidationUtils.checkEmptyString(to) ){
					return resource.getString("hdr_discover_to_missing");
				}else if( !ValidationUtils.validateIPAddress(to) ){
					return resource.getString("hdr_discover_to_wrong");
				}

				InetAddress toInet = null;
				try {
					toInet = InetAddress.getByName( to ); // this should always be ok
				} catch (UnknownHostException e1) {
					assert( false );
				}

				if ((toInet instanceof Inet6Address) && !v6Enabled) {
					return resource.getString("hdr_discover_to_wrong");
				}

				// from and to should be both either Inet4 or Inet6 address
				if( !fromInet.getClass().equals(toInet.getClass()) ){
					return resource.getString("hdr_discover_from_to_must_be_same_type");
				}

				// check if from and to are between the same subnet than our CC IP
				try {
					if( ! isValidFilterRange(fromInet, netconf) ){
						return resource.getString("hdr_discover_different_ip_range");
					}
					if( ! isValidFilterRange(toInet, netconf) ){
						return resource.getString("hdr_discover_different_ip_range");
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
					assert(false);
				}

				// Final check on the pair of addresses as a range, done by
				// ValidationUtils.checkGlobalIPRange.
				if( ! ValidationUtils.checkGlobalIPRange(fromInet, toInet) ){
					return resource.getString("hdr_discover_ip_range_wrong");
				}

				return null;
			}

			// Non-broadcast path, which needs at least a start address.
			boolean fromEmpty = ValidationUtils.checkEmptyString(from);
			boolean toEmpty = ValidationUtils.checkEmptyString(to);

			if( fromEmpty ){
				return resource.getString("hdr_discover_from_missing");
			}else if( !ValidationUtils.validateIPAddress(from) ){
				return resource.getString("hdr_discover_from_wrong");
			}

			InetAddress fromInet = null;
			try {
				fromInet = InetAddress.getByName( from ); // this should always be ok
			} catch (UnknownHostException e1) {
				assert( false );
			}

			boolean v6Enabled = ctx.getAccess().getLoginSession().isIpv6Enabled();
			if ((fromInet instanceof Inet6Address) && !v6Enabled) {
				return resource.getString("hdr_discover_from_wrong");
			}

			// An empty end is accepted here and becomes a one-address range in execute.
			if( toEmpty ){
				return null;
			}else if( !ValidationUtils.validateIPAddress(to) ){
				return resource.getString("hdr_discover_to_wrong");
			}


			InetAddress toInet = null;
			try {
				toInet = InetAddress.getByName( to ); // this should always be ok
			} catch (UnknownHostException e1) {
				assert( false );
			}

			if ((toInet instanceof Inet6Address) && !v6Enabled) {
				return resource.getString("hdr_discover_to_wrong");
			}

			// from and to should be both either Inet4 or Inet6 address
			if( !fromInet.getClass().equals(toInet.getClass()) ){
				return resource.getString("hdr_discover_from_to_must_be_same_type");
			}

			if( ! ValidationUtils.checkGlobalIPRange(fromInet, toInet) ){
				return resource.getString("hdr_discover_ip_range_wrong");
			}
			return null;
		}
	}

	/**
	 * Checks if the given InetAddres is allowed as filter range
	 * @param fromInet
	 * @param netconf
	 * @return true if fromInet is legal filter range, false otherwise
	 */
	public static boolean isValidFilterRange(InetAddress fromInet, NetworkConfiguration netconf)
	throws UnknownHostException {

		// Computes AddressUtils.getNetworkPrefix for the primary address and for the given address
		// at the same prefix length. If they differ, it falls back to the dual address when one is
		// configured, and returns false when none is. For IPv6 the prefix length is parsed from
		// the configuration string; for IPv4 it is derived from the configured mask with
		// AddressUtils.getPrefixLength.
		if (fromInet instanceof Inet6Address) {
			InetAddress primaryIP = InetAddress.getByName(netconf.getPrimaryIP_Ipv6());
			int primaryPrefix = Integer.parseInt(netconf.getPrimaryPrefix_Ipv6());
			InetAddress inetPrimaryPrefix = AddressUtils.getNetworkPrefix(primaryIP, primaryPrefix);
			if (!inetPrimaryPrefix.equals(AddressUtils.getNetworkPrefix(fromInet, primaryPrefix))) {
				String dualIP_Ipv6 = netconf.getDualIP_Ipv6();
				if (dualIP_Ipv6 == null || dualIP_Ipv6.isEmpty()) {
					return false;
				}
				InetAddress dualIP = InetAddress.getByName(dualIP_Ipv6);
				int dualPrefix = Integer.parseInt(netconf.getDualPrefix_Ipv6());
				InetAddress inetDualPrefix = AddressUtils.getNetworkPrefix(dualIP, dualPrefix);
				if (!inetDualPrefix.equals(AddressUtils.getNetworkPrefix(fromInet, dualPrefix))) {
					return false;
				}
			}
		} else { // we have an IPv4 address
			InetAddress primaryIP = InetAddress.getByName(netconf.getPrimaryIP());
			InetAddress primaryMask = InetAddress.getByName(netconf.getPrimaryMask());
			int primaryPrefix = AddressUtils.getPrefixLength( (Inet4Address)primaryMask );
			InetAddress inetPrimaryPrefix = AddressUtils.getNetworkPrefix(primaryIP, primaryPrefix);
			if (!inetPrimaryPrefix.equals(AddressUtils.getNetworkPrefix(fromInet, primaryPrefix))) {
				String strDualIP = netconf.getDualIP();
				if (strDualIP == null || strDualIP.isEmpty()) {
					return false;
				}
				InetAddress dualIP = InetAddress.getByName(strDualIP);
				InetAddress dualMask = InetAddress.getByName(netconf.getDualMask());
				int dualPrefix = AddressUtils.getPrefixLength( (Inet4Address)dualMask );
				InetAddress inetDualPrefix = AddressUtils.getNetworkPrefix(dualIP, dualPrefix);
				if (!inetDualPrefix.equals(AddressUtils.getNetworkPrefix(fromInet, dualPrefix))) {
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * Asks the server to stop the running discovery. The rest of the UI returns to idle only when
	 * the matching finish event arrives.
	 */
	private class StopDiscoveryAction extends CCProgressAction {

		static final long serialVersionUID = 0;

		public StopDiscoveryAction(CCContext ctx) {
			super(ctx, resource.getString("btn_stop"));
		}

		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_discover_devices_stop");
		}

		@Override
		protected Object execute() {

			// Set before the server call so the finish event caused by this stop is reported
			// quietly.
			discoveryWasStopped = true;

			boolean succ = access.getApplianceAccess().stopApplianceDiscovery(discoveryId);
			ctx.getLog().logExec("logx_discover_devices_stopped");
			// Stop is disabled only once the server confirms; on failure it stays usable so the
			// user can try again.
			if (succ) {
				btnStopDiscovery.setEnabled(false);
			}

			return succ;
		}

		protected void postExecute(Object obj) {
		}
	}

	/**
	 * Starts the add sequence for the selected rows.
	 */
	private class AddDeviceAction extends CCProgressAction implements Validator {
		public AddDeviceAction(CCContext ctx){
			super(ctx, resource.getString("btn_add_device"));
		}

		@Override
		protected String getStatusMessage() {
			return "Loading default device settings...";
		}

		@Override
		protected Object execute() {
			int[] selectedRows = tblDiscoveredDevices.getSelectedRows();
			// With nothing selected, the action returns the message text and does not start the
			// add sequence.
			if (selectedRows == null || selectedRows.length == 0){
				return resource.getString("msg_select_device_miss");
			}

			addDiscoveredDevice();

			return null;
		}

		@Override
		public String validate() {
			List lstSelectedDiscoveryDevices = tblDiscoveredDevices.getSelectedDiscoveryDevices();
			boolean isDiscoveryInProgress = discoveryStatus.equals(DiscoverDevicesPane.DISCOVERY_IN_PROGRESS);

			// Add is allowed only with at least one row selected, none of them already managed
			// here, and no discovery running.
			boolean enableAddButton = lstSelectedDiscoveryDevices.size() > 0 &&
			!hasAlreadyAddedToThisCcDevices(lstSelectedDiscoveryDevices) &&
			!isDiscoveryInProgress;

			if( enableAddButton ){
				return null;
			}

			return "";
		}

		@Override
		public boolean shouldDisplayMessage() {
			// Returning false stops the empty validation result from being shown to the user.
			return false;
		}
	};

	/**
	 * Restores the filter defaults and empties the results table.
	 */
	private class CancelDiscoveryPaneAction extends CCProgressAction implements Validator {

		static final long serialVersionUID = 0;

		public CancelDiscoveryPaneAction(CCContext ctx) {
			super(ctx, resource.getString("btn_cancel"));
		}

		@Override
		protected String getStatusMessage() {
			return null;
		}

		@Override
		protected Object execute() {
			// Clears the discovered table as well, not just the filter.
			reset();

			return null;
		}

		@Override
		protected void postExecute(Object obj) {
			super.postExecute(obj);
			ctx.getMainPane().setStatus(resource.getString("msg_cancel_pressed"));
		}

		public String validate() {

			// Blocked while a discovery is running; otherwise allowed only when hasChanges reports
			// an edit.
			if( DISCOVERY_IN_PROGRESS.equals( discoveryStatus ) ){ // the button Cancel is disabled when discovery is in progress
				return "";
			}

			if (hasChanges()) {
				return null;
			} else {
				return "";
			}
		}

		public boolean shouldDisplayMessage() {
			return false;
		}
	}

	/**
	 * Popup for devices already managed. Each item sends its command string to actionPerformed,
	 * which opens the matching delete, disconnect or pause pane for the device selected in the
	 * table.
	 */
	private class ManagedDevicePopupMenu extends JPopupMenu implements ActionListener {
		static final long serialVersionUID = 0;
		private final static String CMD_DELETE_DEVICE = "CMD_DELETE_DEVICE";
		private final static String CMD_DISCONNECT_USERS = "CMD_DISCONNECT_USERS";
		private final static String CMD_PAUSE_DEVICE = "CMD_PAUSE_DEVICE";

		private PopupMenuItem pauseDevice;
		private PopupMenuItem disconnectUsers;

		public ManagedDevicePopupMenu() {
			CommandCenterMenu mainMenu = ctx.getMenu();
			PopupMenuItem delMenuItem = new PopupMenuItem(mainMenu.getMenuItem("mi_delete_device_from_discovery"));
			delMenuItem.setActionCommand(CMD_DELETE_DEVICE);
			delMenuItem.addActionListener(this);
			add(delMenuItem);

			disconnectUsers = new PopupMenuItem(mainMenu.getMenuItem("mi_disconnect_users_from_discovery"));
			disconnectUsers.setActionCommand(CMD_DISCONNECT_USERS);
			disconnectUsers.addActionListener(this);
			add(disconnectUsers);

			pauseDevice = new PopupMenuItem(mainMenu.getMenuItem("mi_pause_device_from_discovery"));
			pauseDevice.setActionCommand(CMD_PAUSE_DEVICE);
			pauseDevice.addActionListener(this);
			add(pauseDevice);

		}

		/**
		 * Labels the pause item Pause or Resume from the device's stopped state in the ports
		 * cache. Disconnect users is enabled only when the pause-aware strategy reports the device
		 * available and the monitor does not report it locked.
		 */
		public void transform() {
			AppliancePK devicePk = (AppliancePK) getSelectedDevice().getPrimaryKey();

			if (ctx.getDevicesPortsCache().isApplianceStopped(devicePk)) {
				pauseDevice.setText(resource.getString("mi_resume_device"));
			} else {
				pauseDevice.setText(resource.getString("mi_pause_device"));
			}

			// Disconnecting users requires an available device
			DeviceSelectedWithPauseEnableStrategy deviceSelectedWithPauseEnableStrategy = (DeviceSelectedWithPauseEnableStrategy) ctx.getResourcesCache().getResource(DeviceSelectedWithPauseEnableStrategy.class.getName());
			boolean deviceAvailable = deviceSelectedWithPauseEnableStrategy.shouldEnable(devicePk);

			// but we should not disconnect users from device if device is locked
			boolean deviceLocked = ctx.getDevicePortsMonitor().isApplianceLocked(devicePk);
			disconnectUsers.setEnabled( deviceAvailable );
			disconnectUsers.setEnabled( deviceAvailable && !deviceLocked );
		}

		/**
		 * Uses the first selected row and looks the managed appliance up by name, so it needs a
		 * selection and a name the cache knows.
		 */
		private Appliance getSelectedDevice(){
			DiscoveryAppliance firstSelectedDiscoveryDevice = (DiscoveryAppliance) tblDiscoveredDevices.getSelectedDiscoveryDevices().get(0);
			String deviceName = firstSelectedDiscoveryDevice.getName();
			AppliancePK devicePK = ctx.getDevicesPortsCache().getAppliancePkByName( deviceName );
			return ctx.getDevicesPortsCache().getAppliance(devicePK);
		}

		/**
		 * Looks up the selected device before dispatching, so every command acts on the row
		 * current at the time of the click.
		 */
		public void actionPerformed(ActionEvent e) {
			Appliance selectedDevice = getSelectedDevice();
			String cmd = e.getActionCommand();

			if (cmd.equals(CMD_DELETE_DEVICE)) {
				deleteDevice(selectedDevice);
			} else if (cmd.equals(CMD_DISCONNECT_USERS)) {
				disconnectUsersFromDevice(selectedDevice);
			} else if (cmd.equals(CMD_PAUSE_DEVICE)) {
				pauseManagement(selectedDevice);
			}
		}

		/**
		 * Like the other handlers below, it takes a shared instance from the resources cache, sets
		 * the device and then shows or invokes it.
		 */
		public void deleteDevice(Appliance device) {
			DeleteDevicePane deletePane = (DeleteDevicePane) ctx.getResourcesCache().getBasePane( DeleteDevicePane.class.getName() );
			deletePane.setDevice(device);
			deletePane.showPane();
		}

		public void disconnectUsersFromDevice(Appliance device) {
			DisconnectUsersFromDevicePane disconnectUsersFromDevicePane = (DisconnectUsersFromDevicePane) ctx.getResourcesCache().getBasePane(DisconnectUsersFromDevicePane.class.getName());
			disconnectUsersFromDevicePane.setSelectedDevice(device);
			disconnectUsersFromDevicePane.showPane();
		}

		public void pauseManagement(Appliance device) {
			PauseResumeDeviceAction pauseResumeDeviceAction = (PauseResumeDeviceAction) ctx.getResourcesCache().getBaseAction( PauseResumeDeviceAction.class.getName() );
			pauseResumeDeviceAction.setSelectedDevice(device);
			pauseResumeDeviceAction.invokeAction();
		}

		public void devicePowerManager(Appliance device) {
			PowerManagerPane powerManagerPane = (PowerManagerPane)ctx.getResourcesCache().getBasePane(PowerManagerPane.class.getName());
			powerManagerPane.setSelectedDevice(device);
			powerManagerPane.showPane();
		}
	}

	/**
	 * Popup for unmanaged devices with a single Add item.
	 */
	private class NotManagedDevicePopupMenu extends JPopupMenu{
		static final long serialVersionUID = 0;

		public NotManagedDevicePopupMenu() {
			JMenuItem miAddDevice = new JMenuItem(resource.getString("mi_add_device"));
			miAddDevice.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Forwards to the Add button's action, so the click behaves like pressing Add
					// for the row the right click selected.
					btnAddDevice.getAction().actionPerformed(e);
				}
			});
			add(miAddDevice);
		}
	}
}
