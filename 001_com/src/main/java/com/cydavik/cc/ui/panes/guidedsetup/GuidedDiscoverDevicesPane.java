/*
 * Runs the guided-setup step that discovers devices and lets the user add one of them. The
 * Discover action checks the filter, sends a start request tagged with a millisecond id and
 * registers the pane as an event listener. Discovered and finished events that carry that id fill
 * the table, and the finished event unlocks the controls. Add opens a modal dialog for the
 * selected row, and Skip stops any run and moves to the next pane. setGuidedContext and loadData
 * must run before reload or a discovery, because guidedContext, netconf and the default parameters
 * are read from fields they set.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.discovery.AppliancesDiscoveredEvent;
import com.cydavik.cc.bl.event.objects.discovery.DiscoveryProcessFinishedEvent;
import com.cydavik.cc.bl.objects.dto.configuration.DeviceSettings;
import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseSummaryDTO;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryParametersForCydavikDevices;
import com.cydavik.cc.bl.util.IpRange;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.dto.DefaultDiscoveryParameters;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.panes.devices.access.DiscoverDevicesPane;
import com.cydavik.cc.ui.panes.devices.access.DiscoveredDevicesTable;
import com.cydavik.cc.ui.panes.devices.access.DiscoveryDeviceFilterPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CollapsablePane;
import com.cydavik.cc.ui.utils.table.TableResizer;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Guided Setup pane for discovering devices and adding them.
 */
public class GuidedDiscoverDevicesPane extends GuidedPane implements
        EventerListener {

	// set while a discovery started from this pane is running
	boolean started;

    /**
     * Constant for discoveryStatus
     */
    private static final String DISCOVERY_NOT_STARTED = "DISCOVERY_NOT_STARTED";
    /**
     * Both status strings are compared with equals. While the status is DISCOVERY_IN_PROGRESS,
     * DiscoverDevicesAction.validate returns "" and AddDeviceAction.validate returns a message, so
     * neither action counts as valid.
     */
    private static final String DISCOVERY_IN_PROGRESS = "DISCOVERY_IN_PROGRESS";

    /** The id of discovery process. */
    private Long discoveryId = -1L;
    /** The discovery status. */
    private String discoveryStatus = DISCOVERY_NOT_STARTED;
    /** Whether discovery of devices was stopped by a user. */
    private boolean discoveryWasStopped = false;

    /** Reference to the Access object. */
    private Access access;
    /** Reference to the CCContext object. */
    private CCContext ctx;
    /** Reference to the resource bundle. */
    private CCResourceBundle resource;
    /** The Discovery parameters. */
    private DefaultDiscoveryParameters defaultDiscoveryParams;
    /** The list of discoverable devices. */
    private Collection autoDiscoveryTypes;
    /** Network configuration. */
    private NetworkConfiguration netconf;

    /** The collapsable pane to hold the filter. */
    private CollapsablePane twisterDiscoveryDeviceFilter;
    /** Pane that contains discovery filter parameters. */
    private DiscoveryDeviceFilterPane filterPane;
    /** Table of discovered devices and CommandCenters. */
    private DiscoveredDevicesTable tblDiscoveredDevices;

    /** Button to stop Discovery process. */
    JButton btnStopDiscovery;
    /** Button start Discovery process. */
    private JButton btnDiscover;

    /** Action for adding a device. */
    private AddDeviceAction addDeviceAction;
    /** Action for stopping discovery. */
    private StopDiscoveryAction stopDiscoveryAction;
    /** Action that performs discovery when button is pushed. */
    private DiscoverDevicesAction discoverDevicesAction;

    /** The guided set up wizard. */
    private GuidedContext guidedContext;

    /**
     * Constructor.
     * 
     * @param ctx
     *            Reference to the CCContext object.
     */
    public GuidedDiscoverDevicesPane(CCContext ctx) {
        this.ctx = ctx;
        access = ctx.getAccess();
        resource = ctx.getResourceBundle();

        // The actions are built after resource is assigned because their constructors read their
        // labels from it.
        addDeviceAction = new AddDeviceAction(ctx, resource.getString("btn_add"));
        stopDiscoveryAction = new StopDiscoveryAction(ctx);
        discoverDevicesAction = new DiscoverDevicesAction(ctx);

        // This runs last because the buttons built here wrap discoverDevicesAction and
        // stopDiscoveryAction, which must already exist.
        initComponents();
    }

    /**
     * Initializes components.
     */
    public void initComponents() {
        setLayout(new GridBagLayout());

        // create the filter pane
        filterPane = new DiscoveryDeviceFilterPane(ctx);
        // The IPMI option is switched off and hidden, which matches loadData dropping the IPMI
        // Server type from the selectable types.
        filterPane.setIncludeIPMI(false);
        filterPane.setIPMIOptionVisible(false);

        // create pnl Filter with buttons
        JPanel pnlFilterWithButtons = new JPanel();
        pnlFilterWithButtons.setLayout(new GridBagLayout());
        pnlFilterWithButtons.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        filterPane.setPreferredSize(new Dimension(100, 245));
        pnlFilterWithButtons.add(filterPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));

        // create buttons
        btnDiscover = new JButton(discoverDevicesAction);
        btnDiscover.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        btnDiscover.putClientProperty("help_page", "discoverCydavikDevicesFilter.html#discoverButton");

        // isSaveRequired is true only when the Discover validation returns null, so any message,
        // including "" during a run, counts as not ready.
        StateController objOkApplyStateController = new StateController(this, ctx) {
            public boolean isSaveRequired() {
                return discoverDevicesAction.validate() == null;
            }
        };

        // The controller is stored on the button under the OK_APPLY_BUTTON key, which ties the
        // button state to that validation.
        btnDiscover.putClientProperty("OK_APPLY_BUTTON", objOkApplyStateController);

        // accepts only the first action listener and ignores removals
        btnStopDiscovery = new JButton() {

            // Holds the first listener ever added; stopDiscoveryAction at the next use is that
            // listener, so later additions are dropped.
            private ActionListener m_objActionListener = null;

            public void addActionListener(ActionListener objActionListener) {
                if (m_objActionListener == null) {
                    super.addActionListener(objActionListener);
                    m_objActionListener = objActionListener;
                }
            }

            // Removal is a no-op, so the stop action can't be detached once attached.
            public void removeActionListener(ActionListener l) {}
        };

        btnStopDiscovery.putClientProperty("help_page", "discoverCydavikDevicesFilter.html#stopButton");
        btnStopDiscovery.setText(resource.getString("btn_stop"));
        btnStopDiscovery.addActionListener(stopDiscoveryAction);
        // The button starts disabled; postExecute enables it only after the server accepted a
        // start request.
        btnStopDiscovery.setEnabled(false);

        // add buttons
        JPanel pnlDiscoveryButtons = GUIUtils.constructButtonsPane(new Object[] { btnDiscover,
                btnStopDiscovery }, false);
        pnlFilterWithButtons.add(pnlDiscoveryButtons, new GridBagConstraints(0, 1, 1, 1,
                1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));

        // add the whole panel to twisted
        twisterDiscoveryDeviceFilter = new CollapsablePane(pnlFilterWithButtons,
                resource.getString("msg_discover"));
        add(twisterDiscoveryDeviceFilter, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));

        // add table
        tblDiscoveredDevices = new DiscoveredDevicesTable(ctx);
        tblDiscoveredDevices.putClientProperty("help_page", "discoverCydavikDevicesFilter.html#discoveredDevices");
        // Single selection matches AddDeviceAction, which reads exactly one selected device.
        tblDiscoveredDevices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane jspDiscoveredDevices = new JScrollPane(tblDiscoveredDevices);
        jspDiscoveredDevices.setPreferredSize(new Dimension(100, 100));
        // Weight y 1.0 here against 0.1 for the filter pane gives the table most of the extra
        // vertical space.
        add(jspDiscoveredDevices, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));
    }

    /**
     * The action that is performed when "Discover" button is pushed.
     */
    private class DiscoverDevicesAction extends GuidedHeavyAction implements Validator {
        /**
         * This is reset to true at the start of each validate call.
         */
        private boolean shouldDisplayMessage = true;

        /**
         * Constructor.
         * 
         * @param ctx
         *            Reference to the CCContext object.
         */
        public DiscoverDevicesAction(CCContext ctx) {
            super(ctx, resource.getString("btn_discover"));
        }

        /**
         * Method that is called after executing the action.
         */
        protected void postExecute(Object obj) {
            // This runs after execute returns and, when the discovery was started, locks the
            // filter until a finished event arrives.
            if (Boolean.TRUE.equals(obj)) {
                // While a run is active, Discover and the filter are disabled and Stop is enabled;
                // eventReceived reverses all three when the matching finished event arrives.
                btnDiscover.setEnabled(false);
                btnStopDiscovery.setEnabled(true);
                filterPane.enableComponents(false);
            }
        }

        /**
         * Performs the action.
         * 
         * @return True if the discovery was started, false if the server
         *         refused it, null if no request was sent.
         */
        public Object execute() {
        	
        	// The flag is set before any input check, and only a DiscoveryProcessFinishedEvent
        	// clears it.
        	started = true;
        	
            // The table is cleared first so that rows from an earlier run don't mix with the new
            // results.
            tblDiscoveredDevices.clearData();

            // The outer pane is registered, not this action, so eventReceived gets the discovery
            // events.
            ctx.getAccess().addEventerListener(GuidedDiscoverDevicesPane.this);

            // These values are trimmed here, whereas validate reads them untrimmed.
            String from = filterPane.getStartIP().trim();
            String to = filterPane.getEndIP().trim();
            Set collSelectedDevicesTypes = filterPane.getSelectedDevicesTypes();

            // no device types selected
            if (collSelectedDevicesTypes.size() == 0) {
                // null means no request was sent, so postExecute leaves the controls unchanged.
                return null;
            }

            // retrieves the IP range
            IpRange range = null;
            if (from.length() == 0) { // discover all devices
                range = new IpRange();
            } else if (from.length() != 0 && to.length() == 0) { // discover
                // device with a
                // given
                // address
                try {
                    // With only a start address given, the range has the same address at both
                    // ends, so exactly one host is probed.
                    range = new IpRange(InetAddress.getByName(from),
                            InetAddress.getByName(from));
                } catch (UnknownHostException e) {
                }
            } else { // discover with range
                try {
                    range = new IpRange(InetAddress.getByName(from),
                            InetAddress.getByName(to));
                } catch (UnknownHostException e) {
                }
            }

            // range stays null when a getByName call threw UnknownHostException, and then no
            // request is sent.
            if (range == null) {
                return null;
            }

            // Perform start discover request to server
            DiscoveryParametersForCydavikDevices params = new DiscoveryParametersForCydavikDevices();

            params.setApplianceTypes(collSelectedDevicesTypes);
            params.setRange(range);
            // The broadcast flag is passed on as is; validate allows an empty range only in that
            // mode.
            params.setBroadcast(filterPane.isBroadcastDiscovery());

            // events of this discovery process carry this id, which allows
            // filtering them out from other concurrent discovery processes
            Long discoveryId = Long.valueOf(System.currentTimeMillis());
            // The local discoveryId shadows the field, so the setDiscoveryId call below is what
            // stores the id that eventReceived and the stop action compare against.
            params.setDiscoveryId(discoveryId);
            setDiscoveryId(discoveryId);
            boolean success = access.getApplianceAccess()
                    .startApplianceDiscovery(params);
            ctx.getLog().logExec("logx_discover_devices_started");
            // If the server refuses, the status stays not-started and the method returns false;
            // postExecute acts only on Boolean.TRUE.
            if (success) {
                startDiscovering();
            }
            return success;
        }

        public boolean shouldDisplayMessage() {
            return shouldDisplayMessage;
        }

        public String validate() {
            // User should be able to stop the discovery.
            // We shouldn't validate the form, if it
            // is disabled.
            if (getDiscoveryStatus().equals(DISCOVERY_IN_PROGRESS)) {
            	// A non-null "" means invalid without text, which keeps Discover disabled through
            	// the state controller while a run is active.
            	return "";
            }

            final String from = filterPane.getStartIP();
            final String to = filterPane.getEndIP();
            InetAddress fromInet = null;
            InetAddress toInet = null;
            boolean fromEmpty = false;
            boolean toEmpty = false;
            // shouldDisplayMessage is never set to false in this class, so it stays true.
            shouldDisplayMessage = true;

            // no appliances selected
            if (!filterPane.hasSelectedDevicesType())
                return resource.getString("hdr_no_selected_device");

            // In broadcast mode both fields may be empty. If either is filled, both must be valid,
            // must be of one address family and must pass the network-configuration check.
            if (filterPane.isBroadcastDiscovery()) {
            	// broadcast discovery allows an empty range; a given range
                // must be complete and lie within the network configuration
                if (ValidationUtils.checkEmptyString(from)
                        && ValidationUtils.checkEmptyString(to)) {
                    return null;
                }

                if (ValidationUtils.checkEmptyString(from))
                    return resource.getString("hdr_discover_from_missing");

                if (!ValidationUtils.validateIPAddress(from))
                    return resource.getString("hdr_discover_from_wrong");
                    
                // validateIPAddress has already accepted the text, and getByName parses an IP
                // literal without a name lookup, so the catch is expected to be unreachable.
                fromInet = null;
                try {
                    fromInet = InetAddress.getByName(from);
                } catch (UnknownHostException e1) {
                    assert false;
                }

            	// The IPv6 flag comes from the login session. An IPv6 address entered while it is
            	// off gets the same "wrong" message as malformed input.
            	boolean v6Enabled = ctx.getAccess().getLoginSession().isIpv6Enabled();
                if (fromInet instanceof Inet6Address && !v6Enabled) {
                	return resource.getString("hdr_discover_from_wrong");
                }

                if (ValidationUtils.checkEmptyString(to)) {
                    return resource.getString("hdr_discover_to_missing");
                }

                if (!ValidationUtils.validateIPAddress(to)) {
                    return resource.getString("hdr_discover_to_wrong");
                }

                toInet = null;

                try {
                    toInet = InetAddress.getByName(to);
                } catch (UnknownHostException e1) {
                    assert false;
                }
                
                if (toInet instanceof Inet6Address && !v6Enabled) {
                	return resource.getString("hdr_discover_to_wrong");
                }
                
                // Comparing the concrete classes rejects a mixed pair, for example an IPv4 start
                // with an IPv6 end, before any range check.
                if (fromInet.getClass().equals(toInet.getClass()) == false) {
                	return resource.getString("hdr_discover_from_to_must_be_same_type");
                }

                try {
	                // check whether to & from are in the same IP range
	                if (!DiscoverDevicesPane.isValidFilterRange(fromInet, netconf))
	    				return resource.getString("hdr_discover_different_ip_range");
	
	                // Each endpoint is checked on its own against netconf, which loadData fills,
	                // so loadData must have run before this validation.
	                if (!DiscoverDevicesPane.isValidFilterRange(toInet, netconf))
	                	return resource.getString("hdr_discover_different_ip_range");
                } catch (UnknownHostException e) {
                	e.printStackTrace();
                	assert false;
                }

                // The final check on both endpoints together is delegated to
                // ValidationUtils.checkGlobalIPRange.
                if (!ValidationUtils.checkGlobalIPRange(fromInet, toInet)) {
                    return resource.getString("hdr_discover_ip_range_wrong");
                }
                
            } else {
	            // Outside broadcast mode a start address is always required, while the end address
	            // is optional.
	            fromEmpty = ValidationUtils.checkEmptyString(from);
	            toEmpty = ValidationUtils.checkEmptyString(to);
	
	            if (fromEmpty) {
	                return resource.getString("hdr_discover_from_missing");
	            }
	
	            if (!ValidationUtils.validateIPAddress(from)) {
	                return resource.getString("hdr_discover_from_wrong");
	            }
	
                fromInet = null;

                try {
                    fromInet = InetAddress.getByName(from);
                } catch (UnknownHostException e1) {
                    assert false;
                }
            
            	boolean v6Enabled = ctx.getAccess().getLoginSession().isIpv6Enabled();
                if (fromInet instanceof Inet6Address && !v6Enabled) {
                	return resource.getString("hdr_discover_from_wrong");
                }
	
	            if (toEmpty) {
	                // An empty end address is valid here and matches the single-address branch in
	                // execute, where from and to are the same host.
	                return null;
	            }
	
	            if (!ValidationUtils.validateIPAddress(to)) {
	                return resource.getString("hdr_discover_to_wrong");
	            }
	
                toInet = null;

                try {
                    toInet = InetAddress.getByName(to);
                } catch (UnknownHostException e1) {
                    assert false;
                }
                
                if (toInet instanceof Inet6Address && !v6Enabled) {
                	return resource.getString("hdr_discover_to_wrong");
                }
                
                // This applies the same address-family rule as in broadcast mode, but netconf is
                // not consulted in this branch.
                if (fromInet.getClass().equals(toInet.getClass()) == false) {
                	return resource.getString("hdr_discover_from_to_must_be_same_type");
                }

	            if (!ValidationUtils.checkGlobalIPRange(fromInet, toInet)) {
	                return resource.getString("hdr_discover_ip_range_wrong");
	            }
            }      
            
            return null;
        }

        public String getStatusMessage() {
            // A null status message leaves the status text to the surrounding GuidedHeavyAction
            // handling.
            return null;
        }
    }

    /**
     * The action that is performed when "Stop" button is pushed.
     */
    private class StopDiscoveryAction extends GuidedHeavyAction {

        public void actionPerformed(ActionEvent ae) {
            // The click calls execute directly and discards its result.
            execute();
        }

        /**
         * Constructor.
         * 
         * @param ctx
         *            Reference to the CCContext object.
         */
        public StopDiscoveryAction(CCContext ctx) {
            super(ctx, resource.getString("btn_stop"));
        }

        public String getStatusMessage() {
            return resource.getString("stm_discover_devices_stop");
        }

        /**
         * Method that is called after executing the action.
         */
        protected void postExecute(Object obj) {}

        /**
         * Performs the action.
         * 
         * @return Always null.
         */
        public Object execute() {
            // The flag is set before the request so that the finished event for this id skips the
            // finished message and then clears the flag.
            GuidedDiscoverDevicesPane.this.discoveryWasStopped = true;
            // The id is the one stored by setDiscoveryId during execute, or -1 if no run has
            // started since reload.
            boolean succ = access.getApplianceAccess().stopApplianceDiscovery(discoveryId);
            ctx.getLog().logExec("logx_discover_devices_stopped");
            // Stop is disabled and a progress display started only if the server accepted the
            // stop; stopProgressing comes with the finished event.
            if (succ) {
                btnStopDiscovery.setEnabled(false);
                guidedContext.startProgressing(resource
                        .getString("stm_discover_devices_stop"));
            }
            return null;
        }

        public String validate() {
            // A non-null "" means this action never reports itself as valid through validate.
            return "";
        }

        public boolean shouldDisplayMessage() {
            return false;
        }
    }

    public void setDiscoveryId(Long id) {
        discoveryId = id;
    }

    public void startDiscovering() {
        // guidedContext must already be set through setGuidedContext, otherwise this call throws.
        guidedContext.startProgressing(resource.getString("stm_discover_devices"));
        // The status is set through the setter so that guided-setup validation runs again and
        // Discover and Add update their states.
        setDiscoveryStatus(DISCOVERY_IN_PROGRESS);
    }

    private class AddDeviceAction extends GuidedHeavyAction implements Validator {
        private HeartbeatSettings hbSettings;
        private Map categoryWithElements;
        private DeviceSettings deviceSettings;

        public AddDeviceAction(CCContext ctx, String name) {
            super(ctx, name);
        }

        public String validate() {

            // Adding is blocked while a discovery runs, because the table is still filling.
            final boolean isDiscoveryInProgress = discoveryStatus
                    .equals(DISCOVERY_IN_PROGRESS);
            if (isDiscoveryInProgress) {
                return "Discovery in progress";
            }

            // This reads the single selected table row; null when nothing is selected.
            final DiscoveryAppliance selectedDevice = tblDiscoveredDevices.getSelectedDiscoveryDevice();

            if (selectedDevice == null) {
                return "Please select device";
            }

            // The checks run in a fixed order (unknown type, CommandCenter, already managed), and
            // the first match gives the message.
            if (DiscoverDevicesPane.isDeviceUknown(selectedDevice)) {
                return "Uknown device";
            }

            if (DiscoverDevicesPane.isDeviceCommandCenter(selectedDevice)) {
                return "Can not add one CommandCenter to another";
            }

            if (selectedDevice.isManaged()) {
                return "Device already managed by this CommandCenter";
            }

            return null;
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        public String getStatusMessage() {
            return resource.getString("stm_applet_loading_progress_bar_string");
        }

        public Object execute() {
            // Categories, heartbeat settings and device settings are fetched fresh each time Add
            // runs, not cached from loadData.
            categoryWithElements = ctx.getAccess().getCategoryAccess()
                    .getAllCategoriesWithElements();

            hbSettings = ctx.getAccess().getConfigurationAccess()
                    .getHeartbeatSettings();

            deviceSettings = ctx.getAccess().getConfigurationAccess()
                    .getDeviceSettings();

            // The dialog gets a new HashMap filled from the fetched map, not the fetched map
            // itself.
            Map mapCategoryWithElements = new HashMap();
            mapCategoryWithElements.putAll(categoryWithElements);

            // create and run a dialog
            AddDeviceDialog addDeviceDialog = new AddDeviceDialog(ctx,
                    GuidedDiscoverDevicesPane.this);

            addDeviceDialog.setElements(mapCategoryWithElements);

            addDeviceDialog.setResizable(true);

            // The dialog takes the secondary-window size from the context.
            Dimension dimension = ctx.getSecondaryWindowSize();
            addDeviceDialog.setSize(dimension.width, dimension.height);

            DiscoveryAppliance discoveryAppliance = tblDiscoveredDevices.getSelectedDiscoveryDevice();
            addDeviceDialog.setDiscoveryDevice(discoveryAppliance);
            addDeviceDialog.setHearbeatSettings(hbSettings, deviceSettings);
            addDeviceDialog.setLocationRelativeTo(JOptionPane
                    .getFrameForComponent(GuidedDiscoverDevicesPane.this));
            addDeviceDialog.setModal(true);
            // The dialog is modal, so setVisible blocks until it closes; execute then returns
            // null.
            addDeviceDialog.setVisible(true);

            return null;
        }
    }

    public void setGuidedContext(GuidedContext guidedContext) {
        this.guidedContext = guidedContext;
    }

    /**
     * This fills defaultDiscoveryParams, autoDiscoveryTypes and netconf; reload and validate read
     * these fields.
     */
    public void loadData() {
        defaultDiscoveryParams = access.getConfigurationAccess()
                .getDefaultDiscoveryParameters();
        autoDiscoveryTypes = ctx.getAccess().getApplianceAccess()
                .getAutoDiscoveryAppliancesTypes();

        // IPMI server should not be added
        autoDiscoveryTypes = new ArrayList(autoDiscoveryTypes);
        // The server's collection is copied into an ArrayList first, so these removals only change
        // the pane's copy; removing a type that is absent does nothing.
        autoDiscoveryTypes.remove("IPMI Server");
        // Secure gateways also should not be added manually.
        autoDiscoveryTypes.remove("CommandCenter Secure Gateway");

        // don't allow to discover Dominion LX devices if their license
        // is not activated
        LicenseSummaryDTO licSumInfo = ctx.getLicenseSummary();
        // A null license summary is treated like an inactive license, so both Dominion LX types
        // are removed.
        if (licSumInfo == null || !licSumInfo.isDominionLXActivated()) {
            autoDiscoveryTypes.remove("Dominion LX");
            autoDiscoveryTypes.remove("Dominion LX2");
        }

        netconf = ctx.getAccess().getConfigurationAccess().getNetworkConfiguration();
    }

    public void reload() {
        tblDiscoveredDevices.clearData();

        // Unfolds the filter section and pushes the loaded defaults and types into the filter pane
        // before reset.
        twisterDiscoveryDeviceFilter.setFolded(false);
        filterPane.setDefaultDiscoveryParams(defaultDiscoveryParams);
        filterPane.setDiscoveryTypes(autoDiscoveryTypes);
        filterPane.reset();
        TableResizer.autoResizeTable(tblDiscoveredDevices, true);
        btnDiscover.setEnabled(true);
        btnStopDiscovery.setEnabled(false);
        filterPane.enableComponents(true);
        // The status is assigned directly rather than through setDiscoveryStatus, so no validation
        // pass is triggered. discoveryId -1 makes CancelAction skip its stop request.
        discoveryStatus = DISCOVERY_NOT_STARTED;
        discoveryId = -1L;
    }

    public List getActions() {
        List lstAction = new ArrayList();

        lstAction.add(addDeviceAction);
        // A new CancelAction is built on each call, labelled with the skip text.
        lstAction.add(new CancelAction(resource.getString("btn_skip")));

        return lstAction;
    }

    public String getTitle() {
        return resource.getString("main_discover_devices");
    }

    public String getInvitationMessage() {
        return resource.getString("hdr_discover_invitation");
    }

    /**
     * reload already clears the table, so the table ends up empty either way.
     */
    public void reset() {
        reload();
        tblDiscoveredDevices.clearData();
    }

    public void fireDiscoveryTableChanged() {
        tblDiscoveredDevices.fireTableDataChanged();
    }

    public void eventReceived(CCEvent event) {

        if (event instanceof AppliancesDiscoveredEvent) {
            final AppliancesDiscoveredEvent discoveredEvent = (AppliancesDiscoveredEvent) event;
            // Events whose id differs from the stored discoveryId are ignored, which keeps results
            // from other concurrent discoveries out of this table.
            if (discoveredEvent.getDiscoveryId().equals(discoveryId)) {
                tblDiscoveredDevices.addDiscoveredDevices(discoveredEvent.getDevices());
                TableResizer.autoResizeTable(tblDiscoveredDevices, true);
                tblDiscoveredDevices.clearSelection();
            }
        } else if (event instanceof DiscoveryProcessFinishedEvent) {
            final DiscoveryProcessFinishedEvent discoveryFinished = (DiscoveryProcessFinishedEvent) event;

            if (discoveryFinished.getDiscoveryId().equals(discoveryId)) {
                btnDiscover.setEnabled(true);
                filterPane.enableComponents(true);
                btnStopDiscovery.setEnabled(false);
                guidedContext.stopProgressing();
                // The pane unregisters only on its own finished event, so it keeps listening
                // through the whole run.
                ctx.getAccess().removeEventerListener(this);
                discoverDevicesAction.setEnabled(true);
                setDiscoveryStatus(DISCOVERY_NOT_STARTED);
                // After a user stop the finished message is skipped once and the flag is cleared
                // for the next run.
                if (!discoveryWasStopped) {
                    guidedContext.getStatusBar().setText(
                            resource.getString("msg_discover_process_finished"));
                } else {
                    discoveryWasStopped = false;
                }
            }
            
            // a discovery process has finished, reset the started flag
            started = false;
        }
    }

    /**
     * Skip action: stops a running discovery and moves to the next pane.
     * 
     */
    private class CancelAction extends AbstractAction {

        /**
         * Constructor.
         * 
         * @param name
         *            The name.
         */
        public CancelAction(String name) {
            super(name);
        }

        /**
         * Performs the action.
         * 
         * @param e
         *            Reference to the event.
         */
        public void actionPerformed(ActionEvent e) {
            // -1 is the value reload sets, and in that case no stop request is sent.
            if (discoveryId != -1) {
                access.getApplianceAccess().stopApplianceDiscovery(discoveryId);
            }
            // reset runs before gotoNext, so the pane is back in its initial state when the guide
            // moves on.
            reset();
            guidedContext.gotoNext();
        }
    }

    /**
     * Returns <code>discoveryStatus</code>.
     * 
     * @return <code>discoveryStatus</code>.
     */
    public String getDiscoveryStatus() {
        return discoveryStatus;
    }

    /**
     * Sets <code>discoveryStatus</code>.
     * 
     * @param status
     *            Discovery status.
     */
    public void setDiscoveryStatus(String status) {
        this.discoveryStatus = status;
        // Every status change reruns guided-setup validation, which is how Discover and Add pick
        // up the new status.
        ctx.getGuidedSetup().performValidation();
    }
}
