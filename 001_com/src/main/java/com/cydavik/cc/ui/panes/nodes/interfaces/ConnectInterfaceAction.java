/*
 * Connects the user to a node interface. It resolves which interface to use, may ask for an audit
 * reason and application startup settings, and asks the server for connection parameters. It then
 * launches, opens or embeds the session. execute() does the server work and returns one result
 * object, and the type of that object picks the branch postExecute() takes:
 * InterfaceConnectionParameters, WebBrowserInterface, ApplicationsController,
 * OperationCanceledException, String, Exception, Boolean or null. Both methods share the iface,
 * cancelDialog and connectionStatus fields. execute() turns off the inactivity timeout.
 * postExecute() turns it back on in its finally block unless the connection register reports the
 * interface as connected. getUrlContents() fetches the page text used for JNLP launches and for
 * application type 6.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX3;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationStartupProperty;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTypePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InBandKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.OutOfBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX3KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX4_101KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionLX2KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.CydavikVersionUtil;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.CancelConnectInterfaceOperationDialog;
import com.cydavik.cc.ui.connection.KVMSessionLimitHitDialog;
import com.cydavik.cc.ui.connection.KVMSessionLimitHitException;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.connection.dto.InterfaceConnectionParameters;
import com.cydavik.cc.ui.menu.controller.ApplicationsController;
import com.cydavik.cc.ui.menu.controller.CancelOperationIndicator;
import com.cydavik.cc.ui.panes.ports.ApplicationStartupParametersDialog;
import com.cydavik.cc.ui.panes.ports.NodeAccessAuditDialog;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCGlassAction;
import com.cydavik.cc.ui.utils.browser.WebBrowserUtils;
import com.cydavik.cc.ui.utils.foxtrot.Task;
import com.cydavik.cc.ui.utils.foxtrot.Worker;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.swing.JOptionPane;

/**
 * Proxy to the connect operation for a particular interface.
 *
 */
public class ConnectInterfaceAction extends CCGlassAction {
    /**
     * Port for most TCP based startup parameters.
     */
    private static final String TARGET_TCP_PORT_PROPERTY = "targetTCPPort";
    /**
     * Username for the application.
     */
    public static final String TARGET_USERNAME_PROPERTY = "targetUsername";
    /**
     * User password.
     */
    public static final String PASSWORD_PROPERTY = "password";
    /**
     * RDP Screen size
     */
    public static final String SCREEN_SIZE_PROPERTY = "screenSize";
    /**
     * RDP Screen width
     */
    private static final String SCREEN_WIDTH_PROPERTY = "screenWidth";
    /**
     * RDP Screen height
     */
    private static final String SCREEN_HEIGHT_PROPERTY = "screenHeight";
    /**
     * RDP Fullscreen property.
     */
    private static final String FULLSCREEN_PROPERTY = "fullscreen";
    /**
     * RDP Screen color depth.
     */
    public static final String COLOR_DEPTH_PROPERTY = "colorDepth";
    /**
     * RDP map drives.
     */
    public static final String MAP_DRIVES_PROPERTY = "mapDrives";
    /**
     * RDP map smart card.
     */
    public static final String MAP_SMARTCARD_PROPERTY = "mapSmartCard";
    /**
     * Screen size values
     */
    private static final String PROPERTY_VALUE_640_480 = "tf_application_startup_value_640_480";
    /**
     * Resource keys a user can pick for the RDP screen size; convertRDPStartupParameters maps each
     * to pixel strings, so the 800_600 key becomes screenWidth "800" and screenHeight "600".
     */
    private static final String PROPERTY_VALUE_800_600 = "tf_application_startup_value_800_600";
    private static final String PROPERTY_VALUE_1024_768 = "tf_application_startup_value_1024_768";
    private static final String PROPERTY_VALUE_1152_864 = "tf_application_startup_value_1152_864";
    private static final String PROPERTY_VALUE_1280_1024 = "tf_application_startup_value_1280_1024";
    /**
     * The fullscreen key adds fullscreen "true" in place of any width and height entries.
     */
    private static final String PROPERTY_VALUE_FULLSCREEN = "tf_application_startup_value_fullscreen";
    /**
     * Color depth values
     */
    private static final String PROPERTY_VALUE_8_BIT = "tf_application_startup_value_8_bit";
    /**
     * Color depth keys map to "8", "16" and "24"; the 16-bit key is also forced onto legacy RDP
     * interfaces in execute().
     */
    private static final String PROPERTY_VALUE_16_BIT = "tf_application_startup_value_16_bit";
    private static final String PROPERTY_VALUE_24_BIT = "tf_application_startup_value_24_bit";
    /**
     * Active KVM Client
     */
    private static final String AKC = "Active KVM Client";
    /**
     * Command prefix for launching the Active KVM Client; postExecute appends the server's AKC URL
     * prefix and the URL-encoded connection address, then runs the whole string with Runtime.exec.
     */
    private static final String AKC_EXEC = "rundll32.exe dfshim,ShOpenVerbApplication ";
    
    private static final int VKC_APPLICATION_ID = 200;
    private static final int MPC_APPLICATION_ID = 140;

    /**
     * Variable used to keep track of which KVM session is added.
     */
    private int curKVMFrame;

    /** Target interface of this commad */
    private Interface iface;

    /** Progress Indicator / Cancel Operation */
    private CancelConnectInterfaceOperationDialog cancelDialog;

    /**
     * Result of controller.connectInterface for managed applications; a non-null value means the
     * connect failed and is wrapped in an Exception for postExecute.
     */
    String connectionStatus = null;

    /** The resource bundle */
    CCResourceBundle resource = null;

    /**
     * Access interface to get parameters
     */
    protected Access access;
    /**
     * Same context passed to the superclass; postExecute reads useSSL() from it when fetching JNLP
     * and type 6 contents.
     */
    private CCContext context;

    /**
     * Constructor
     *
     * @param ctx
     *            the context
     */

    public ConnectInterfaceAction(CCContext ctx) {
        // The action is created with an empty name.
        super(ctx, "");
        this.context = ctx;
        resource = ctx.getResourceBundle();
        access = ctx.getAccess();
    }


    /**
     * Set the interface used with the connect operation
     *
     * @param iface
     *            Interface object to connect to
     */
    public void setInterface(Interface iface) {
        // The value set here may still be replaced in init() by the interface selected in the main
        // pane.
        this.iface = iface;
    }

    @Override
    protected boolean init() {
        // Whenever the main pane has a selected interface, both branches make it replace iface.
        // Otherwise iface keeps the value from setInterface and may stay null, which execute()
        // reports as a message. init() returns true in every case.
        if (iface != null && ctx.getMainPane().getSelectedInterface() != null) {
            // user selected node on main nodelist and clicked connect in
            // context menu, so use selected interface from hierarchy
            iface = ctx.getMainPane().getSelectedInterface();
        } else if (iface == null && ctx.getMainPane().getSelectedInterface() != null) {
            // Not sure when there would not be an interface provided, but
            // always try to
            // set it if not already set
            iface = ctx.getMainPane().getSelectedInterface();
        }
        return true;
    }

    /**
     * Resource key of the status text shown while the action runs.
     */
    protected String getStatusMessage() {
        return resource.getString("stm_connect_interface");
    }

    /**
     * rdp startup options requires special conversion for the screen size
     * parameters
     *
     * @param startupParameters
     *            list of startup parameters to convert
     */
    private void convertRDPStartupParameters(Map startupParameters) {
        // Rewrites the UI-level RDP values in place into the values the server expects. screenSize
        // is removed and replaced by screenWidth and screenHeight, or by fullscreen. colorDepth
        // keeps its key but gets a numeric value.
        Iterator startupParametersIterator = startupParameters.keySet().iterator();
        // store any changes that will be added to startupParameters here
        // otherwise we'll get a concurrentmodificationexception
        Map paramsToAdd = new HashMap();
        // New entries are gathered in paramsToAdd and merged after the loop, because putting into
        // the map while iterating its key set would break the iterator.
        while (startupParametersIterator.hasNext()) {
            String property = (String) startupParametersIterator.next();
            if (SCREEN_SIZE_PROPERTY.equals(property)) {
                String value = (String) startupParameters.get(property);
                // The screenSize key is removed through the iterator, which is allowed during
                // iteration. If the value matches none of the known keys, nothing replaces it and
                // the size setting is simply dropped.
                startupParametersIterator.remove();
                if (PROPERTY_VALUE_640_480.equals(value)) {
                    // add width and height properties for server
                    paramsToAdd.put(SCREEN_WIDTH_PROPERTY, "640");
                    paramsToAdd.put(SCREEN_HEIGHT_PROPERTY, "480");
                } else if (PROPERTY_VALUE_800_600.equals(value)) {
                    paramsToAdd.put(SCREEN_WIDTH_PROPERTY, "800");
                    paramsToAdd.put(SCREEN_HEIGHT_PROPERTY, "600");
                } else if (PROPERTY_VALUE_1024_768.equals(value)) {
                    paramsToAdd.put(SCREEN_WIDTH_PROPERTY, "1024");
                    paramsToAdd.put(SCREEN_HEIGHT_PROPERTY, "768");
                } else if (PROPERTY_VALUE_1152_864.equals(value)) {
                    paramsToAdd.put(SCREEN_WIDTH_PROPERTY, "1152");
                    paramsToAdd.put(SCREEN_HEIGHT_PROPERTY, "864");
                } else if (PROPERTY_VALUE_1280_1024.equals(value)) {
                    paramsToAdd.put(SCREEN_WIDTH_PROPERTY, "1280");
                    paramsToAdd.put(SCREEN_HEIGHT_PROPERTY, "1024");
                } else if (PROPERTY_VALUE_FULLSCREEN.equals(value)) {
                    paramsToAdd.put(FULLSCREEN_PROPERTY, "true");
                }
            } else if (COLOR_DEPTH_PROPERTY.equals(property)) {
                // Known depth keys are staged here, and putAll later overwrites the same
                // colorDepth key. For example, the 24-bit key becomes "24". An unknown value is
                // left unchanged.
                String value = (String) startupParameters.get(property);
                if (PROPERTY_VALUE_8_BIT.equals(value)) {
                    paramsToAdd.put(COLOR_DEPTH_PROPERTY, "8");
                } else if (PROPERTY_VALUE_16_BIT.equals(value)) {
                    paramsToAdd.put(COLOR_DEPTH_PROPERTY, "16");
                } else if (PROPERTY_VALUE_24_BIT.equals(value)) {
                    paramsToAdd.put(COLOR_DEPTH_PROPERTY, "24");
                }
            }
        }
        // Merging only after iteration has finished; replacing colorDepth here changes an existing
        // key instead of adding one.
        if (!paramsToAdd.isEmpty()) {
            startupParameters.putAll(paramsToAdd);
        }
    }

    /**
     * Execute the connect operation using the interface object
     *
     * @return Object the connection result for postExecute
     */
    @Override
    protected Object execute() {
        // The timeout stays off for the whole connect; postExecute's finally block turns it back
        // on unless the interface ended up connected.
        ctx.getAccess().setInactivityTimeOutEnabled(false);
        String auditMessage = null;
        String displayId = null;
        if (iface == null) {
            // A String result makes postExecute show it as a plain message.
            return resource.getString("msg_connect_to_interface_no_interface_detected_for_node");
        }
        
        // Host address of the server this client talks to; it is passed to the server when it
        // builds the connection parameters.
        String ccIPAddress = ctx.getAccess().getHostAddress();
        
        // When auditing is on for this user, a reason must be entered before connecting.
        // Cancelling the dialog shows an error and ends the action.
        if (ctx.getNodesCache().isAuditEnabledForThisUser()) {
            NodeAccessAuditDialog accessAudit = new NodeAccessAuditDialog(ctx, ctx.getNodesCache().getAuditText());
            accessAudit.show();
            if (!accessAudit.isOk()) {
                // user audit reason?
                // how to stop this operation
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
                        .getString("msg_audit_dialog_cancel_reason"), resource.getString("msg_error"),
                        JOptionPane.ERROR_MESSAGE);
                // postExecute has no branch for Boolean, so it only destroys the cancel dialog and
                // may turn the timeout back on.
                return Boolean.TRUE;
            }
            
            String user = ctx.getAccess().getLoginID().getUsername();
            String ip =  ctx.getAccess().getLoginInfo().getRemoteAddr();
            // Stands in for a missing remote address so the audit record still has four arguments.
            if(ip == null )  ip = "UNKNOWN";
            // The reason is kept and also sent to the server with the connection-parameter
            // request.
            auditMessage = accessAudit.getValue();
            // Logs NODE_ACCESSED with user, address, interface name and reason, keyed by the
            // interface's node.
            ctx.getAccess().getSystemAccess()
               .logAuditTrailMessage(MessageCode.NODE_ACCESSED,
                                     new Object[] { user, ip, iface.getInterfaceName(), accessAudit.getValue()},
                                     iface.getNodePK());
         }

        // This map stays null for interfaces that are not application interfaces, that have no
        // application, or whose application has no default startup properties.
        Map startupParameters = null;
        if (iface instanceof ApplicationInterface) {
            // Startup properties only exist per application, so an interface without an
            // application PK skips the whole dialog and persistence step.
            if (((ApplicationInterface) iface).getApplicationPK() != null) {
                // The test isn't necessary if there are no application
                // parameter defined
                ApplicationPK applicationPK = ((ApplicationInterface) iface).getApplicationPK();

                startupParameters = new HashMap();
                Collection defaultStartupParameters = access.getApplicationAccess()
                        .getApplicationDefaultStartupProperties(applicationPK);

                // Interface startup properties are stored per user, so the logged-in username
                // forms the key.
                UserPK userPK = new UserPK(ctx.getAccess().getLoginID()
                        .getUsername());
                Collection interfaceStartupParameters = access
                        .getApplicationAccess().getInterfaceApplicationStartupProperties(
                                (InterfacePK) iface.getPrimaryKey(),
                                applicationPK, userPK);

                // Removing and then adding the interface-specific collection lets each saved
                // property replace the default that equals() treats as the same. Saved properties
                // with no matching default are added.
                if (defaultStartupParameters != null && !defaultStartupParameters.isEmpty()) {
                    defaultStartupParameters.removeAll(interfaceStartupParameters);
                    defaultStartupParameters.addAll(interfaceStartupParameters);
                    
                    // For in-band interfaces, values already configured on the interface itself
                    // win. The matching startup properties are dropped so the dialog does not
                    // offer them.
                    if (iface instanceof InBandInterface) {
                        // There are some values that should be overridden by the settings in the
                        // interface. The only parameters that should be overridden by the
                        // startup properties are those that are specified in edit mode 
                        
                        
                        for(Iterator defaultParamsIterator = defaultStartupParameters.iterator(); defaultParamsIterator.hasNext();) {
                            ApplicationStartupProperty property = (ApplicationStartupProperty)defaultParamsIterator.next();
                            // A TCP port set on the interface removes the targetTCPPort property.
                            if (TARGET_TCP_PORT_PROPERTY.equals(property.getPropertyName())) {
                                if (((InBandInterface)iface).getTcpPort() != null) {
                                    defaultParamsIterator.remove();
                                }
                            }
                            if (TARGET_USERNAME_PROPERTY.equals(property.getPropertyName())) {
                                // SSH drops the username property only for a non-empty username.
                                // RDP and Telnet drop it for any non-null username. All three drop
                                // it when a service account is selected.
                                if (iface instanceof SSHInterface) {
                                    // Username from startup properties should only be used if the value is not set
                                    // in the SSH interface properties (and CC-SG override is disabled) 
                                    if ( (((SSHInterface)iface).getUsername() != null && 
                                          ((SSHInterface)iface).getUsername().length() > 0) ||
                                          ((InBandInterface)iface).isServiceAccountSelected()) {
                                        defaultParamsIterator.remove();
                                    }
                                }
                                if (iface instanceof RDPInterface) {
                                    if (((RDPInterface)iface).getUsername() != null ||
                                        ((InBandInterface)iface).isServiceAccountSelected()) {
                                        defaultParamsIterator.remove();
                                    }
                                }
                                if (iface instanceof TelnetInterface) {
                                    if (((TelnetInterface)iface).getUsername() != null ||
                                        ((InBandInterface)iface).isServiceAccountSelected()) {
                                        defaultParamsIterator.remove();
                                    }
                                }                                
                            }
                            // Passwords follow the same rule. For RDP, a set username or a service
                            // account drops the password property. For SSH, a non-empty password
                            // does, and for Telnet a non-null password does.
                            if (PASSWORD_PROPERTY.equals(property.getPropertyName())) {
                                if (iface instanceof RDPInterface) {
                                    if (((RDPInterface)iface).getUsername() != null ||
                                        ((InBandInterface)iface).isServiceAccountSelected()) {
                                        defaultParamsIterator.remove();
                                    }
                                }
                                if (iface instanceof SSHInterface) {
                                    if ( (((SSHInterface)iface).getPassword() != null &&
                                          ((SSHInterface)iface).getPassword().length() > 0 ) ||
                                          ((InBandInterface)iface).isServiceAccountSelected()) {
                                        defaultParamsIterator.remove();
                                    }
                                }
                                if (iface instanceof TelnetInterface) {
                                    if (((TelnetInterface)iface).getPassword() != null ||
                                        ((InBandInterface)iface).isServiceAccountSelected()) {
                                        defaultParamsIterator.remove();
                                    }
                                }                                
                            }
                            // A legacy RDP interface has its default color depth forced to 16-bit.
                            // This is skipped when the property came from the user's saved
                            // interface settings, which contains() detects.
                            if (COLOR_DEPTH_PROPERTY.equals(property.getPropertyName())) {
                                if (iface instanceof RDPInterface) {
                                    if (((RDPInterface)iface).getLegacyInterface() != null) {
                                        if (((RDPInterface)iface).getLegacyInterface()) {
                                            if (!interfaceStartupParameters.contains(property)) {
                                                // Combo values hold "labels:selection". Everything
                                                // up to and including the first colon is kept and
                                                // the 16-bit key is appended, so "L:<24-bit key>"
                                                // becomes "L:<16-bit key>". A value with no colon is
                                                // left alone.
                                                int selectedIndex = property.getPropertyValue().indexOf(":");
                                                if (selectedIndex != -1) {
                                                    String newPropertyValue = property.getPropertyValue().substring(0, selectedIndex+1)+
                                                    PROPERTY_VALUE_16_BIT;                                                    
                                                    property.setPropertyValue(newPropertyValue);
                                                }                                            
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    if ((defaultStartupParameters != null) &&
                        (!defaultStartupParameters.isEmpty())){
                        // The dialog shows the merged, filtered properties. Cancelling returns
                        // Boolean.TRUE, which postExecute ignores apart from cleanup.
                        ApplicationStartupParametersDialog dialog = new ApplicationStartupParametersDialog(
                                ctx, defaultStartupParameters);
                        dialog.show();
                        if (!dialog.isOk()) {
                            // cancelled
                            return Boolean.TRUE;
                        }
                        // Map of property name to the value chosen in the dialog; this is what
                        // gets sent to the server.
                        startupParameters = dialog.getParamValues();
                    } else {
                        startupParameters = new HashMap();
                    }
                    

                    // Writes each chosen value back into its property object so the choices can be
                    // saved for this user and interface.
                    for (Iterator it = defaultStartupParameters.iterator(); it.hasNext();) {
                        ApplicationStartupProperty property = (ApplicationStartupProperty) it
                                .next();
                        if (startupParameters.containsKey(property.getPropertyName())) {

                            String newPropertyValue = (String) startupParameters.get(property
                                            .getPropertyName());
                            // For a Combo the stored form keeps the label list before the colon. A
                            // stored "L:old" with the choice "new" is saved as "L:new". CheckBox
                            // values are stored as they are.
                            if ("Combo".equals(property.getValueType())) {
                                int selectedIndex = property.getPropertyValue().indexOf(":");
                                if (selectedIndex != -1) {
                                    // skip the current labels
                                    newPropertyValue = property.getPropertyValue().substring(0, selectedIndex+1) +
                                                                                newPropertyValue;                                                    
                                } 
                            } else if ("CheckBox".equals(property.getValueType())) {
                                // do nothing we know that the values are true/false
                                // nothing needed
                            }
                            property.setPropertyValue(newPropertyValue);
                        }
                    }
                    
                    // Saving the updated properties means the next connect loads them as
                    // interfaceStartupParameters, which then override the defaults.
                    access.getApplicationAccess().updateInterfaceApplicationStartupProperties(
                            (InterfacePK) iface.getPrimaryKey(), userPK,
                            defaultStartupParameters);
                }
            }
        } 
        else if (iface instanceof WebBrowserInterface) {
        	// Web browser interfaces need no server parameters; postExecute opens the address
        	// built by WebBrowserUtils.
        	return iface;
        }


        // The client OS and browser name are sent with the parameter request.
        String osName = System.getProperty("os.name");
        String browserName = ctx.getBrowserName();


        // A new cancel dialog is created for each execute. It is tied to the current thread and a
        // cancel indicator, and passed to the server calls and the controller. postExecute
        // destroys it and clears the field.
        cancelDialog = new CancelConnectInterfaceOperationDialog(ctx);
        CancelOperationIndicator cancelIndicator = new CancelOperationIndicator();
        cancelDialog.init(Thread.currentThread(), cancelIndicator);
        try {
           InterfacePK interfacePK = (InterfacePK) iface.getPrimaryKey();
           InterfaceConnectionParameters params = null;
           // In-band PKs, including in-band KVM, use the in-band request; out-of-band PKs use the
           // out-of-band request. Any other PK leaves params null.
           if ((interfacePK instanceof InBandInterfacePK) ||
                (interfacePK instanceof InBandKVMInterfacePK) ) {
                
                // convert rdp startup params
                if (iface instanceof RDPInterface) {
                    // Only RDP needs the screen-size and color-depth conversion before the
                    // request.
                    convertRDPStartupParameters(startupParameters);
                }
                
                params = access.getNodeAccess().getInBandInterfaceConnectionParameters(
                        (InterfacePK) iface.getPrimaryKey(), ccIPAddress, startupParameters,
                        osName, browserName, cancelDialog, auditMessage);
            } else if (interfacePK instanceof OutOfBandInterfacePK) {
                // refined ip is the IP of the CC-SG address used in the
                // webpage.
                String refinedCCIPAddress = ccIPAddress;

                ApplicationPK applicationPK = ((ApplicationInterface) iface).getApplicationPK();
                Application application = access.getApplicationAccess().getApplication(applicationPK);
                if (application != null) {
                    // Active KVM Client launches need a suitable .NET version on the client. A
                    // failed check shows an error and returns true, so no connection is requested.
                    if (application.getName().equals(AKC)) {
                    	
                    	// check if user has right dotnet version
                    	boolean needDotnetVersion4 = false;
                    	// For KX3 KVM ports, the port's appliance firmware is compared with "3.6"
                    	// by CydavikVersionUtil. The result decides whether the .NET 4 check
                    	// applies.
                    	if (((OutOfBandInterface) iface).getPortPK() instanceof DominionKX3KVMPortPK) {
                    		Port port = access.getPortAccess().getPort(
                        			((OutOfBandInterface) iface).getPortPK());
	                   	 	if (port != null) {
	                   	 		Appliance appliance = access.getApplianceAccess()
	        						.getAppliance(port.getAppliancePK());
	                   	 		
		        				if (appliance instanceof DominionKX3) {
		        					needDotnetVersion4 =
		        						CydavikVersionUtil.isVersionGreaterOrEqualTo("3.6", appliance
		        								.getFirmwareVersion());
		        				}
	                   	 	}
                    	}
                    	// KX4-101 ports, LX2 ports and flagged KX3 ports require ctx's
                    	// dotnetVersion to be "v4". A null version is not rejected here.
                    	if (((OutOfBandInterface) iface).getPortPK() 
                    			instanceof DominionKX4_101KVMPortPK
                    		|| ((OutOfBandInterface) iface).getPortPK() 
            					instanceof DominionLX2KVMPortPK
            				|| needDotnetVersion4) {
                    		String dotnetVersion = ctx.getDotnetVersion();
                    		if (dotnetVersion != null && !dotnetVersion.equals("v4")) {
                    			JOptionPane.showMessageDialog(ctx
                                      .getOptionComponent(),
                              		resource.getMessage("msg_akc_error_wrong_dotnet_version", new String [] {"4.5"}), 
                              		resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                    			return true;
                    		}
                    	} else if (!access.getLoginSession()
                    			.getDotnetSupport()) {
                            JOptionPane.showMessageDialog(ctx
                                    .getOptionComponent(),
                            		resource.getMessage("msg_akc_error_wrong_dotnet_version", new String [] {"3.5"}), 
                            		resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                            return true;
                        }                        
                        	
                        refinedCCIPAddress = ctx.getAccess().getHostAddress();
                    }
                } 

                // Get the display id for the current session
                GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                // The display id starts as the default screen's. With several screens, it becomes
                // the id of the first screen whose bounds contain the content pane's top-left
                // corner. If none contains it, the default is kept.
                displayId = ge.getDefaultScreenDevice().getIDstring();
                GraphicsDevice[] screen = ge.getScreenDevices();
                if (screen.length > 1) {
                    Point p = ctx.getContentPane().getLocationOnScreen();
                    for (int i = 0; i < screen.length; i++) {
                        if (screen[i].getDefaultConfiguration().getBounds().contains(p)) {
                            displayId = screen[i].getIDstring();
                            break;
                        }
                    }
                }

                // The out-of-band request also carries the display id, which the in-band request
                // does not.
                params = access.getNodeAccess().getOutOfBandInterfaceConnectionParameters(
                        (InterfacePK) iface.getPrimaryKey(), refinedCCIPAddress, startupParameters, osName, browserName,
                        cancelDialog, auditMessage, displayId);
            }

            // A null result makes postExecute show a generic server error unless the user
            // cancelled.
            if (params == null) {
                return null;
            }

            ApplicationType applicationType = params.getApplicationType();
            String connectionUrl = params.getConnectionUrl();

            // The application is looked up again to decide framing. "Multi Platform Client" clears
            // embedInCCSGFrame, and every other application, or no application, keeps it true.
            ApplicationPK applicationPK = ((ApplicationInterface) iface).getApplicationPK();
            Application application = access.getApplicationAccess().getApplication(applicationPK);
            boolean embedInCCSGFrame = true;

            if (application != null) {
                if (application.getName().equals("Multi Platform Client")) {
                    embedInCCSGFrame = false;
                }
            }

            // Final copy so the anonymous Task below can capture it.
            final boolean createNewFrame = embedInCCSGFrame;

            // With a missing or unmanaged application type, postExecute builds the URL and
            // launches the session itself.
            if ( applicationType == null ||
                 !applicationType.getIsManagedByCC() ) {
                // If the application is not managed by CC-SG, just return the params. 
                return params;
            } else {
                ApplicationsController controller = (ApplicationsController) ctx
                    .getApplicationsController();
                try {
					// The Task runs controller.connectInterface through Worker.post with the
					// connection URL, the type's new-window flag, the cancel dialog and the
					// framing flag; its String result goes into connectionStatus.
					connectionStatus = (String) Worker
							.post(new Task() {
								public Object run() throws Exception {

									return controller.connectInterface(iface,
											connectionUrl, applicationType
													.getIsNewWindow(),
											cancelDialog, createNewFrame);
								}
							});
				} catch (Exception e1) {
					e1.printStackTrace();
					// Rethrown so the outer catch turns it into a returned result.
					throw e1;
				}

                if (connectionStatus != null) {
                    // The status text becomes the message of the error dialog in postExecute.
                    return new Exception(connectionStatus);
                } else {
                    // If console opened successfully, reset the default title bar and content pane font
                    ctx.resetFonts();
                    // Returning the controller makes postExecute log the connect and call
                    // showEmbedPane.
                    return controller;
                }
            }
        } catch (Exception ex) {
            // Hitting the KVM session limit shows its own dialog. It returns true so postExecute
            // shows nothing more.
            if (ex instanceof KVMSessionLimitHitException) {
                KVMSessionLimitHitDialog kvmDialog = new KVMSessionLimitHitDialog(ctx,
                        iface, true, ctx.getActiveWindow());

                kvmDialog.show();
                return true;
            }

            // Other exceptions are returned, not thrown. postExecute checks
            // OperationCanceledException before the general Exception branch, so a cancel gets the
            // cancelled message and not an error.
            return ex;
        }
    }

    /**
     * Launch the connection or report the result returned by execute
     *
     */
    @Override
    protected void postExecute(Object obj) {
        // isCanceled is read only while the dialog is still visible. The dialog is destroyed, and
        // the field is cleared so the next execute makes a new one.
        boolean isCanceled = false;
        if (cancelDialog != null) {
            if (cancelDialog.isVisible()) {
                isCanceled = cancelDialog.isCanceled();
                cancelDialog.destroy();
            }
        }
        cancelDialog = null;

        try {
            if (obj instanceof InterfaceConnectionParameters) {
                InterfaceConnectionParameters params = (InterfaceConnectionParameters) obj;

                // Build URL string
                StringBuffer sb = new StringBuffer();

                // For out-of-band interfaces the port and its appliance are looked up to check the
                // KX2-101 firmware.
                Port port = null;
                // KX2-101 firmware older than 3.6 launches the Virtual KVM Client instead
                if (iface instanceof OutOfBandInterface) {
                    OutOfBandInterface outOfBandInterface = (OutOfBandInterface) iface;
                    port = access.getPortAccess().getPort(outOfBandInterface.getPortPK());
                    if (port != null) {
                        Appliance appliance = access.getApplianceAccess().getAppliance(port.getAppliancePK());
                        // Major and minor firmware numbers become one integer, major*10+minor.
                        // "3.5.1" gives 35, which is below 36, so the application is renamed to
                        // "Virtual KVM Client" and the AKC branch below is skipped; "3.6" gives 36
                        // and keeps AKC.
                        ApplianceType at = access.getApplianceAccess().getApplianceType(appliance.getApplianceTypeKey());
                        if (at != null) {
                            String atName = at.getName();
                            if ("Dominion KX2-101".equals(atName)) {
                                String verString = ((RDMAppliance)appliance).getFirmwareVersion();
                                String[] verParts = verString.split("\\.");
                                Integer majMinVer = (Integer.parseInt(verParts[0])*10)+Integer.parseInt(verParts[1]);
                                if (majMinVer < 36) {
                                    params.getApplication().setName("Virtual KVM Client");
                                }
                            }
                        }
                    }
                }

                if (params.getApplication().getName().equals(AKC)) {
                    sb.append(AKC_EXEC);
                    sb.append(params.getAkcUrlPrefix());
                    sb.append(access.isUseSSL() ? "https://" : "http://");
                    sb.append(access.getHostAddress());
                    sb.append(access.isUseSSL() ? "" : access.getHostPort() != -1 ? (":" + access
                            .getHostPort()) : "");
                    try {
                        sb.append(URLEncoder.encode(params.getConnectionUrl(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    String strAkcUrl = sb.toString();

                    // When the server asks for it, the part of the command after the first "&"
                    // goes into a temp file, and the command refers to the file's name through
                    // link2. This keeps that part out of the command line.
                    if (params.getUseCookieForAkc()) {
                        String akcTempFileName = null;
                        File akcTempfile = null;
                        // Up to five random names are tried in the temp directory. Once a name
                        // does not exist the loop stops; otherwise the fifth name is used and
                        // createNewFile below fails.
                        for (int i = 0; i < 5; i++) {
                            Random randomGenerator = new Random();
                            int randomInt = randomGenerator.nextInt();
                            akcTempFileName = "akc_temp_" + Math.abs(randomInt);
                            akcTempfile = new File(System.getProperty("java.io.tmpdir")
                                    + File.separator + akcTempFileName);
                            if (!akcTempfile.exists()) {
                                break;
                            }
                        }

                        try {
                            if ((akcTempfile == null) || !akcTempfile.createNewFile()) {
                                JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
                                                .getString("msg_save_file_error"), resource
                                                .getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                                // After any launch failure the out-of-band port is disconnected so
                                // it is not left reserved.
                                access.getPortAccess().disconnectPort(((OutOfBandInterface)iface).getPortPK());
                                return;
                            } else {
                                // For example, "cmd&a=1&b=2" writes "a=1&b=2" to the file and
                                // becomes "cmd&link2=akc_temp_N".
                                int subStringBegin = strAkcUrl.indexOf("&");

                                FileWriter fstream = new FileWriter(akcTempfile);
                                BufferedWriter out = new BufferedWriter(fstream);
                                out.write(strAkcUrl.substring(subStringBegin+1));
                                //Close the output stream
                                out.close();
                                strAkcUrl = strAkcUrl.substring(0,subStringBegin) + "&link2=" + akcTempFileName;
                            }
                        } catch (IOException exc) {
                            JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
                                            .getString("msg_save_file_error"), resource
                                            .getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                            exc.printStackTrace();
                            access.getPortAccess().disconnectPort(((OutOfBandInterface)iface).getPortPK());
                            return;
                        }
                    }
                    try {
                         String msg = "[ConnectInterfaceAction][AKC][URL]: " + strAkcUrl;
                         logger.printDebug(msg);
                         // The whole command string is passed to Runtime.exec, which splits it on
                         // whitespace.
                         Runtime.getRuntime().exec(strAkcUrl);
                    } catch(IOException exc) {
                         JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource.getString("msg_akc_error_cannot_launch"), resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                         exc.printStackTrace();
                         access.getPortAccess().disconnectPort(((OutOfBandInterface)iface).getPortPK());
                         return;
                    }
                } else {
                    // Non-AKC URLs use the same scheme, host and port rules but append the
                    // connection URL without encoding.
                    sb.append(access.isUseSSL() ? "https://" : "http://");
                    sb.append(access.getHostAddress());
                    sb.append(access.isUseSSL() ? "" : access.getHostPort() != -1 ? (":" + access
                            .getHostPort()) : "");
                    sb.append(params.getConnectionUrl());

                    String strUrl = sb.toString();

                    try {
                        // If it's not App1, open the session in a new tab
                        if (((ApplicationPK) params.getApplication().getPrimaryKey()).getId()
                                .intValue() != 1) {
                            boolean isJnlpSupported = false;
                            // The jnlp value runs to the next "&" or the end of the URL.
                            // "...jnlp=true&x=1" gives "true"; any value other than "true",
                            // ignoring case, gives false. A match at index 0 is not checked.
                            int jnlpIndex = strUrl.indexOf("jnlp=");
                            if (jnlpIndex > 0) {
                            	// check if jnlp supported by device
	                       		String jnlpData = strUrl.substring(jnlpIndex + 5, 
	                       						strUrl.length());
	                       		int len = jnlpData.indexOf("&");
	                       		try {
	                       			if (len > 0) {
	                       				isJnlpSupported = Boolean.valueOf(jnlpData
	                       						.substring(0, len));	
	                       			} else {
	                       				isJnlpSupported = Boolean.valueOf(jnlpData);
	                       			}
	                       		} catch (Exception e) {                       			
	                       		}
                            }
                            if (isJnlpSupported) {                            
                              
                               try {
                            	    boolean useSSL = context.useSSL();
                                    // The JNLP text is fetched from the same URL and written to a
                                    // temp .jnlp file, removed when the JVM exits. It is launched
                                    // with javaws by its absolute canonical path.
                                    String jnlpContents = getUrlContents(strUrl,
                                    		new URL(strUrl), useSSL);
                                     // get contents to the jnlp file and run javaws
                                    File shortcut = File.createTempFile("ClientLaunch", ".jnlp");
                                    shortcut.deleteOnExit();
                                    shortcut = shortcut.getCanonicalFile();
                                    PrintWriter out = new PrintWriter(new FileWriter(shortcut));
                                    out.print(jnlpContents);
                                    out.close();
                                    logger.printDebug("[ConnectInterfaceAction][JNLP][URL]: " + shortcut.getAbsolutePath());
                                    Runtime.getRuntime().exec(new String[] {"javaws",shortcut.getAbsolutePath()});
                               } catch (Exception ex) {
                                    ex.printStackTrace();
                                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), ex.getMessage(),
                                            resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                                    return;
                               }
                            } else {
	                           	// For application type id 6, the page fetched from the URL becomes
	                           	// the new URL. Its CCSGADDRESS placeholder is replaced by the
	                           	// URL's host, and any line breaks are removed.
	                           	if (((ApplicationTypePK) params.getApplicationType().getPrimaryKey())
                                       .getTypeId().intValue() == 6) {
	                           		try {
                                        URL url = new URL(strUrl);
                                        strUrl = getUrlContents(strUrl, url, context.useSSL());
	                           			strUrl = strUrl
	                                        .replaceFirst("CCSGADDRESS", url
	                                                .getHost()).replaceAll("[\r\n]",
	                                                "");
	                           		} catch (Exception e) {
	                           			logger.printDebug(e);
	                           			GUIUtils.showServerErrorMessage(ctx);
	                           			return;
	                           		}
	                           	}
	                           	
	                           	String osName = System.getProperty("os.name");
	                           	logger.printDebug("[ConnectInterfaceAction][Other][URL]: " + strUrl);
	                           	// The window target is "_self" only when the context has no
	                           	// browser name and the OS name is known and not Mac OS; otherwise
	                           	// it is "_blank".
	                           	if (ctx.getBrowserName()==null && 
		                               osName!=null && !osName.contains("Mac OS")) {
	                           		ctx.openWindowWithURL(
		                                 params.getConnectionId(), strUrl, "_self");
	                           	} else {
	                           	   ctx.openWindowWithURL(
		                                 params.getConnectionId(), strUrl, "_blank");
	                           	}
                            }
                        } else {
                        	logger.printDebug("[ConnectInterfaceAction][App1][URL]: " + strUrl);
                        	ctx.openWindowWithURL(strUrl, "_blank");
                            if (curKVMFrame == 12) {
                                // We only support 12 KVM session.
                                curKVMFrame = 0;
                            }
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }

                // Logs the connect only after the launch paths above succeed; each failure path
                // returns before this point.
                ctx.getLog().logExec("logx_connect_interface", new Object[] { iface
                        .getInterfaceName() });
                return;
            } else if (obj instanceof WebBrowserInterface) {
                try {
                    // Opens the server address computed for this interface in a new window; a
                    // malformed address shows its message as an error.
                    ctx.openWindowWithURL(WebBrowserUtils.getCommandCenterAddresToConnect(ctx,
                            iface), "_blank");
                    ctx.getLog().logExec("logx_connect_interface", new Object[] {
                            iface.getInterfaceName() });
                } catch (MalformedURLException e) {
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), e
                            .getMessage(), resource.getString("msg_error"),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
            } else if (obj instanceof ApplicationsController) {
                // Managed applications are already connected by the controller in execute(), so
                // only the embed pane remains to be shown.
                ctx.getLog().logExec("logx_connect_interface", new Object[] { iface
                        .getInterfaceName() });
                // Embed the pane
                ((ApplicationsController) obj).showEmbedPane();
                return;
            } else if (obj instanceof OperationCanceledException) {
                // Comes before the general Exception branch because OperationCanceledException is
                // itself an exception that should not show as an error.
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
                        .getString("msg_connect_to_interface_cancelled"));
                return;
            } else if (obj instanceof String) {
                // Plain informational strings, such as the no-interface message from execute().
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), (String) obj);
                return;
            } else if (obj instanceof Exception) {
                // No error is shown if the user cancelled through the cancel dialog.
                if (!isCanceled) {
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), ((Exception) obj)
                        .getMessage(), resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                }
                return;
            } else if (obj == null) {
                if (!isCanceled) {
                    // A null result, such as no parameters returned, shows a generic server error
                    // unless cancelled.
                    GUIUtils.showServerErrorMessage(ctx);
                }
                return;
            }
        } finally {
            // Runs for every result type, including Boolean results that match no branch. The
            // timeout is turned back on when there is no interface or when the interface is not
            // registered as connected.
            if (iface == null
                    || !ctx.getConnectionRegister().isInterfaceConnected(
                        (InterfacePK) iface.getPrimaryKey())) {
                // connect process failed, reset inactivity timeout.
                ctx.getAccess().setInactivityTimeOutEnabled(true);
            }
        }
    }

    @Override
    protected void preExecute() {

    }
    
    /**
     * Returns the device address behind an interface. In-band and in-band KVM interfaces give
     * their host address directly. Out-of-band and power strip interfaces go through their port's
     * appliance. Anything unresolved gives "".
     */
    public String getDeviceIP(Interface iface) {
        if (iface == null) {
            return "";
        }
        Port port = null;
        if (iface instanceof OutOfBandInterface) {
            OutOfBandInterface outOfBandInterface = (OutOfBandInterface) iface;
            port = access.getPortAccess().getPort(outOfBandInterface.getPortPK());
        } else if (iface instanceof PowerStripPowerControlInterface) {
            PowerStripPowerControlInterface powerControlInterface =
                (PowerStripPowerControlInterface) iface;
            port = access.getPortAccess().getPort(powerControlInterface.getPortPK());
        } else if (iface instanceof InBandInterface) {
            InBandInterface inBandInterface = (InBandInterface) iface;
            return inBandInterface.getHostAddress();
        } else if (iface instanceof InBandKVMInterface) {
            InBandKVMInterface inBandInterface = (InBandKVMInterface) iface;
            return inBandInterface.getRealHostAddress();          
        }

        if (port != null) {
            Appliance appliance = access.getApplianceAccess()
                    .getAppliance(port.getAppliancePK());
            
            // Blade chassis and Dsam appliances move up one level to their parent appliance when
            // it exists, since the parent carries the address.
            if (appliance instanceof BladeChassis) {
                BladeChassis bChassis = (BladeChassis) appliance;
                if (bChassis.getParentAppliancePk() != null) {
                    appliance = access.getApplianceAccess().getAppliance(
                            bChassis.getParentAppliancePk());
                }
            } else if (appliance instanceof Dsam) {
                Dsam bDsam = (Dsam) appliance;
                if (bDsam.getParentAppliancePk() != null) {
                    appliance = access.getApplianceAccess().getAppliance(
                            bDsam.getParentAppliancePk());
                }
            }

            // Only network-manageable appliances have an IP address; other appliance types fall
            // through to "".
            if ((appliance != null) && (appliance instanceof NetworkManageable)) {
                return ((NetworkManageable) appliance).getIpAddress();
            }
        }
        return "";
    }
    
    /**
     * Reads the whole response body from a URL and joins the lines with no separators. With SSL,
     * spec is resolved against url using the HTTPS handler loaded by class name, and the result is
     * sent as a GET on an HttpsURLConnection. Without SSL, url is opened directly and spec is not
     * used. Exceptions are printed and rethrown, and the HTTPS connection is disconnected in
     * finally.
     */
    public String getUrlContents(String spec, URL url, boolean useSSL) throws IOException, KeyManagementException, NoSuchAlgorithmException, InstantiationException, ClassNotFoundException, IllegalAccessException
    {
    	
		StringBuffer sb = null;
		String line = null;
		HttpsURLConnection titleConn = null;
		try
		{    		
			sb = new StringBuffer();
			if (useSSL)
			{
				URLStreamHandler urlHndl = (URLStreamHandler)Class.
				forName("sun.net.www.protocol.https.Handler").newInstance();
				URL titleURL = new URL(url, spec, urlHndl);
				titleConn = (HttpsURLConnection) titleURL.openConnection();

				titleConn.setRequestMethod("GET");
				titleConn.setAllowUserInteraction(false); 
				titleConn.setDoInput(true); 
				titleConn.setDoOutput(true); 
				titleConn.setUseCaches(false); 
				
				// Response bytes are decoded with the platform default charset by the
				// InputStreamReader.
				InputStream rawInStream = titleConn.getInputStream();
				//Get the response
				BufferedReader rdr = new BufferedReader(new InputStreamReader(rawInStream));
				while ((line = rdr.readLine()) != null)
				{
					sb.append(line);
				}
				rdr.close();
			}
			else
			{
				URLConnection urlConn = url.openConnection();
				BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			      String inputLine;

			      while ((inputLine = in.readLine()) != null) 
			         sb.append(inputLine);
			         
			      in.close();
			}
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
			throw ioe;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if (titleConn!=null)
				titleConn.disconnect();
		}
		
		return new String(sb);
    }
    
    class DummyTrustManager implements X509TrustManager
	{
		public void checkServerTrusted(X509Certificate[] chain, String authType)
		{
			return;
		}
		public void checkClientTrusted(X509Certificate[] chain, String authType)
		{
			return;
		}
		public X509Certificate[] getAcceptedIssuers()
		{
			return new X509Certificate[0];
		}
	}

	class DummyHostNameVerifier implements HostnameVerifier
	{
		public boolean verify(String hostname, SSLSession session)
		{
			return true;
		}
	}
}
