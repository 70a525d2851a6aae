/*
 * Connects the user to a node's video group through the node's default interface, with the work
 * split across the glass-action steps. init chooses the node. execute does the slow work and
 * returns one object that encodes the outcome: the optional access audit, the display choice,
 * fetching the connection parameters and, for managed applications, connecting through the
 * applications controller. postExecute dispatches on that object's type: it launches a client by
 * command line, through javaws or in a browser window, shows the embedded pane, or reports an
 * error. The node, iface and cancelDialog fields carry state from execute to postExecute. The
 * inactivity timeout that execute switches off is switched back on at the end of postExecute
 * unless the interface is still connected.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTypePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.VideoGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.CancelConnectInterfaceOperationDialog;
import com.cydavik.cc.ui.connection.KVMSessionLimitHitDialog;
import com.cydavik.cc.ui.connection.KVMSessionLimitHitException;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.connection.dto.InterfaceConnectionParameters;
import com.cydavik.cc.ui.menu.controller.ApplicationsController;
import com.cydavik.cc.ui.menu.controller.CancelOperationIndicator;
import com.cydavik.cc.ui.panes.ports.NodeAccessAuditDialog;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCGlassAction;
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
import java.util.Random;

import javax.swing.JOptionPane;

/**
 * This action connects a video connection to a node
 * Node must have a default interface to talk to
 */
public class ConnectVideoGroupAction extends CCGlassAction {

    private static final String TARGET_TCP_PORT_PROPERTY = "targetTCPPort";

    public static final String TARGET_USERNAME_PROPERTY = "targetUsername";
    public static final String PASSWORD_PROPERTY = "password";
    public static final String SCREEN_SIZE_PROPERTY = "screenSize";
    private static final String SCREEN_WIDTH_PROPERTY = "screenWidth";
    private static final String SCREEN_HEIGHT_PROPERTY = "screenHeight";
    private static final String FULLSCREEN_PROPERTY = "fullscreen";
    public static final String COLOR_DEPTH_PROPERTY = "colorDepth";
    public static final String MAP_DRIVES_PROPERTY = "mapDrives";
    public static final String MAP_SMARTCARD_PROPERTY = "mapSmartCard";

    private static final String PROPERTY_VALUE_640_480 = "tf_application_startup_value_640_480";
    private static final String PROPERTY_VALUE_800_600 = "tf_application_startup_value_800_600";
    private static final String PROPERTY_VALUE_1024_768 = "tf_application_startup_value_1024_768";
    private static final String PROPERTY_VALUE_1152_864 = "tf_application_startup_value_1152_864";
    private static final String PROPERTY_VALUE_1280_1024 = "tf_application_startup_value_1280_1024";
    private static final String PROPERTY_VALUE_FULLSCREEN = "tf_application_startup_value_fullscreen";
    private static final String PROPERTY_VALUE_8_BIT = "tf_application_startup_value_8_bit";
    private static final String PROPERTY_VALUE_16_BIT = "tf_application_startup_value_16_bit";
    private static final String PROPERTY_VALUE_24_BIT = "tf_application_startup_value_24_bit";
    
    /**
     * Application name that selects the command-line launch path in postExecute; a client whose
     * application has exactly this name is started with AKC_EXEC rather than through a browser or
     * javaws.
     */
    private static final String AKC = "Active KVM Client";   	
    /**
     * Command prefix for that launch; its trailing space separates it from the URL prefix appended
     * after it, since Runtime.exec(String) later splits the whole command on whitespace.
     */
    private static final String AKC_EXEC = "rundll32.exe dfshim,ShOpenVerbApplication ";
	private static final int VKC_APPLICATION_ID = 200;
	private static final int MPC_APPLICATION_ID = 140;
	private int curKVMFrame;
    private Node node;
    private VideoGroup videoGroup;
    /**
     * Looked up in execute from the node's default interface key; postExecute and its finally
     * block read it again, so it must stay set between the two calls.
     */
    private OutOfBandInterface iface;
    /**
     * Created in execute and handed to both remote calls there; postExecute destroys it only if it
     * is still visible, then always clears it.
     */
    private CancelConnectInterfaceOperationDialog cancelDialog;
    /**
     * Error text returned by the controller's connect call; null is treated as a successful
     * connect.
     */
    String connectionStatus = null;

    CCResourceBundle resource = null;

    protected Access access;
	private CCContext context;

    public ConnectVideoGroupAction(CCContext ctx) {
        super( ctx, "");

        this.context = ctx;
        this.resource = ctx.getResourceBundle();
        this.access = ctx.getAccess();
    }

    public void setNode(Node node) {
        this.node = node;
    }

    @Override
    protected boolean init() {
        // A node selected in the main pane overrides one given through setNode; with no selection
        // the setNode value is kept, and if that is null execute returns a message instead of
        // connecting.
        if ( ctx.getMainPane().getSelectedNode() != null ) {
            // Use the selected node
            this.node = ctx.getMainPane().getSelectedNode();
        }
        
        return true;
    }

    protected String getStatusMessage() {
        return resource.getString("stm_connect_interface");
    }

    @Override
	protected Object execute() {
        // Off for the whole connection attempt; postExecute's finally block turns it on again only
        // when the interface did not end up connected.
        ctx.getAccess().setInactivityTimeOutEnabled(false);
            String auditMessage = null;
            String displayId = null;
            // A String result is shown by postExecute as a plain message dialog.
            if ( node == null ) {
                return resource.getString("msg_connect_to_interface_no_interface_detected_for_node");
            }
    
            // get the primary KVM interface for out of band
            iface = (OutOfBandInterface) ctx.getNodesCache().getInterface(node.getDefaultInterfacePK()) ;
    
            String ccIPAddress = ctx.getAccess().getHostAddress();

            // When auditing applies to this user, the audit dialog must be confirmed before
            // anything connects; cancelling shows an error and returns Boolean.TRUE, which
            // postExecute passes over without another dialog.
            if (ctx.getNodesCache().isAuditEnabledForThisUser()) {
                NodeAccessAuditDialog accessAudit = new NodeAccessAuditDialog(ctx, ctx.getNodesCache().getAuditText());
                accessAudit.show();
                if (!accessAudit.isOk()) {
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
                            resource.getString("msg_audit_dialog_cancel_reason"), 
                            resource.getString("msg_error"),
                            JOptionPane.ERROR_MESSAGE);
                    return Boolean.TRUE;
                }
                // Log this in the node audit trail
                String user = ctx.getAccess().getLoginID().getUsername();
                String ip = ctx.getAccess().getLoginInfo().getRemoteAddr();
                // A missing remote address is logged as UNKNOWN, so the audit entry always carries
                // an address value.
                if ( ip == null )
                    ip = "UNKNOWN";
                // Kept so the text the user entered is also sent with the connection-parameter
                // request below.
                auditMessage = accessAudit.getValue();
                ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.NODE_ACCESSED, 
                        new Object[] { user, ip, node.getName(), accessAudit.getValue() }, 
                        (NodePK)node.getPrimaryKey());    
            }
            String osName = System.getProperty("os.name");
            String browserName = ctx.getBrowserName();
    
            cancelDialog = new CancelConnectInterfaceOperationDialog(ctx);
            CancelOperationIndicator cancelIndicator = new CancelOperationIndicator();
            // The dialog is bound to the thread running execute and to a fresh indicator; the same
            // dialog goes to both the parameter request and the controller connect, and
            // postExecute later reads whether it was canceled.
            cancelDialog.init(Thread.currentThread(), cancelIndicator);
    
            try {
                InterfacePK interfacePK = (InterfacePK) iface.getPrimaryKey();
                InterfaceConnectionParameters params = null;
                String refinedCCIPAddress = ccIPAddress;
                refinedCCIPAddress = ctx.getAccess().getHostAddress();
                
                // Pick the screen the main window is on
                GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();                
                // The default screen is the fallback; with several screens the first whose bounds
                // contain the content pane's top-left corner wins, so with two side-by-side
                // 1920-pixel screens and the pane at x=2000 the second screen's ID is sent.
                displayId = ge.getDefaultScreenDevice().getIDstring();
                GraphicsDevice[] screen = ge.getScreenDevices();
                if (screen.length > 1) {
                	Point p = ctx.getContentPane().getLocationOnScreen();
	                for (int i=0; i< screen.length; i++) {
	                	if (screen[i].getDefaultConfiguration().getBounds().contains(p)) {
	                		displayId = screen[i].getIDstring();
	                		break;
	                	}
	                }
                }
                // The request carries the display ID, the OS and browser names and the audit text;
                // a null result is returned as is, and postExecute then shows a generic server
                // error unless the user canceled.
                params = access.getNodeAccess().getVideoGroupConnectionParameters( (NodePK) node.getPrimaryKey(), refinedCCIPAddress, osName, browserName, cancelDialog, auditMessage, displayId);	                
    
    
                if (params == null) {
                    return null;
                }
    
                ApplicationType applicationType = params.getApplicationType();
                final String connectionUrl = params.getConnectionUrl();
                boolean createNewFrame = true;
                
                // Parameters for an application with no type, or one not managed, are handed back
                // unchanged so that postExecute launches the client itself.
                if (applicationType == null || !applicationType.getIsManagedByCC()) {
                    return params;
                }
                // the application is managed by CC, so connect through the applications controller
                final ApplicationsController controller = (ApplicationsController) ctx.getApplicationsController();
                try {
    
                    // The connect call runs inside a Worker task and its String result is kept; an
                    // exception from the task is printed and rethrown to the outer catch.
                    connectionStatus = (String) Worker.post(new Task() {
                        public Object run() throws Exception {
                        	return controller.connectInterface(iface, connectionUrl, applicationType.getIsNewWindow(), cancelDialog, true);
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                    throw e1;
                }
    
                // Wrapping the status text in an Exception makes postExecute show it as an error
                // dialog.
                if ( connectionStatus != null) {
                    return new Exception(connectionStatus);
                }
                // Reached only after a successful managed connect; returning the controller makes
                // postExecute show its embedded pane.
                ctx.resetFonts(); // resets the font to the java font settings
                return controller;
    
            } catch (Exception ex) {
                // Reaching the KVM session limit shows its own dialog and returns Boolean true, so
                // postExecute adds nothing. Other exceptions are returned: an
                // OperationCanceledException gets the cancelled message, and any other exception
                // is shown as an error unless the dialog reported a cancel.
                if ( ex instanceof KVMSessionLimitHitException) {
                    KVMSessionLimitHitDialog kvmDialog = new KVMSessionLimitHitDialog(ctx, iface, Boolean.valueOf(true), ctx.getActiveWindow());
                    kvmDialog.show();
                    return Boolean.valueOf(true);
                } else 
                    return ex;
            }
	}

    @Override
	protected void postExecute(Object obj) {
        // isCanceled is read only while the dialog is still visible, otherwise it stays false and
        // errors are reported; the field is cleared either way so a later run never reuses a stale
        // dialog.
        boolean isCanceled = false;
        if ( cancelDialog != null && cancelDialog.isVisible()) {
            isCanceled = cancelDialog.isCanceled();
            cancelDialog.destroy();
        }
        cancelDialog = null;
        
        try {
            // Unmanaged application: the client is started here, and the path is chosen by
            // application name, application ID, the URL's jnlp flag and the application type.
            if (obj instanceof InterfaceConnectionParameters) {
                InterfaceConnectionParameters params = (InterfaceConnectionParameters) obj;
    
                // Start the KVM client application
                StringBuffer sb = new StringBuffer();
                Port port = null;
                if (iface instanceof OutOfBandInterface) {
                    OutOfBandInterface outOfBandInterface = iface;
                    port = access.getPortAccess().getPort( outOfBandInterface
                            .getPortPK());
                    // if this is a Dominion KX2-101 device then we need to check the firmware version
                    if (port != null) {
                        // For the one appliance type name checked below, the first two
                        // dot-separated parts of the firmware version become major*10+minor, and
                        // below 36 the application is renamed so the command-line path is not
                        // taken; firmware 3.5.1 gives 3*10+5=35 and is renamed, 3.6.0 gives 36 and
                        // keeps its name.
                        Appliance appliance = access.getApplianceAccess()
                                .getAppliance( port.getAppliancePK());
                        ApplianceType at = access.getApplianceAccess()
                                .getApplianceType( appliance.getApplianceTypeKey());
                        if(at != null) {
                            String atName = at.getName();
                            if ("Dominion KX2-101".equals(atName)){
                                String verString = ((RDMAppliance)appliance).getFirmwareVersion();
                                String[] verParts = verString.split("\\.");
                                Integer majMinVer = Integer.parseInt(verParts[0]) * 10 + Integer.parseInt(verParts[1]);
                                if ( majMinVer.intValue() < 36)
                                    params.getApplication().setName("Virtual KVM Client");
                            }
                        }				
                    }
                }
    
                if (params.getApplication().getName().equals(AKC)) {
                    sb.append(AKC_EXEC);
                    sb.append(params.getAkcUrlPrefix());
                    sb.append(access.isUseSSL()?"https://":"http://");
                    sb.append(access.getHostAddress());
                    sb.append(access.isUseSSL()?"":(access.getHostPort() != -1?":"+ access.getHostPort():""));
                    
                    try {
						sb.append(URLEncoder.encode(params.getConnectionUrl(),"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
                    String strAkcUrl = sb.toString();
    
                    // With the cookie option, the part of the command after its first '&' is moved
                    // into a new file in the temp directory, so that part is not passed on the
                    // command line.
                    if (params.getUseCookieForAkc()) { // get the AKC Connection Url and save it to a temp file
                        String akcTempFileName = null;
                        File akcTempfile = null;
                        // Up to five random names are tried, stopping at the first that does not
                        // yet exist; if all five exist, createNewFile below returns false and the
                        // error path runs.
                        for (int i=0; i<5; i++) { // 5 tries before we give up
                            Random randomGenerator = new Random();
                            akcTempFileName = "akc_temp_" + Math.abs(randomGenerator.nextInt());
                            akcTempfile = new File(System.getProperty("java.io.tmpdir") + File.separator + akcTempFileName );
                            if (!akcTempfile.exists())
                                break;
                        }
                        try {
                            if (akcTempfile == null || !akcTempfile.createNewFile()) {
                                JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
                                    resource.getString("msg_save_file_error"),
                                    resource.getString("msg_error"),
                                    JOptionPane.ERROR_MESSAGE);
                                // On each launch failure the interface's port is disconnected
                                // before returning; the finally block still runs and checks
                                // whether the interface is connected.
                                access.getPortAccess().disconnectPort(iface.getPortPK());
                                return;
                            }
                            // For example, a command ending in ?a=1&b=2&c=3 writes b=2&c=3 to the
                            // file and keeps only ?a=1 before the link2 parameter.
                            int subStringBegin = strAkcUrl.indexOf("&");
                            FileWriter fstream = new FileWriter(akcTempfile);
                            BufferedWriter out = new BufferedWriter(fstream);
                            out.write(strAkcUrl.substring(subStringBegin+1));
                            out.close();
                            // the rest of the AKC URL is replaced by "&link2=" + the temp file name
                            strAkcUrl = strAkcUrl.substring(0, subStringBegin) + "&link2=" + akcTempFileName;
                        } catch (IOException exc) {
                            JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
                                    resource.getString("msg_save_file_error"),
                                    resource.getString("msg_error"),
                                    JOptionPane.ERROR_MESSAGE);
                            exc.printStackTrace();
                            access.getPortAccess().disconnectPort(iface.getPortPK());
                            return;
    
                        }
                    }
                    try {
                    	logger.printDebug("[ConnectVideoGroupAction][AKC][URL]: " + strAkcUrl);
                        // exec(String) splits on whitespace; URL-encoding turned any spaces in the
                        // connection URL into '+', so the URL stays one token.
                        Runtime.getRuntime().exec(strAkcUrl);
                    } catch ( IOException exc) {
                        JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
                                resource.getString("msg_akc_error_cannot_launch"),
                                resource.getString("msg_error"),
                                JOptionPane.ERROR_MESSAGE);
                        exc.printStackTrace();
                        access.getPortAccess().disconnectPort(iface.getPortPK());
                        return;
                        
                    }
                } 
                else {
                    // Browser and javaws path: scheme, host, a port only for plain HTTP when one
                    // is set, then the connection URL appended without encoding.
                    sb.append(access.isUseSSL()?"https://":"http://");
                    sb.append(access.getHostAddress());
                    sb.append(access.isUseSSL()?"":(access.getHostPort() != -1?":"+ access.getHostPort():""));
                    sb.append(params.getConnectionUrl());

                    String strUrl = sb.toString();
                    try {
                        // Application ID 1 opens the full URL directly in a new browser window.
                        if (((ApplicationPK) params.getApplication().getPrimaryKey()).getId().intValue() == 1) {                           
                            logger.printDebug("[ConnectVideoGroupAction][App1][URL]: " + strUrl);
                            ctx.openWindowWithURL(strUrl,"_blank");
                            if (curKVMFrame == 12)
                                curKVMFrame = 0;
                            
                        } else {                        	
                            boolean isJnlpSupported = false;
                            // The flag is the text after "jnlp=" up to the next '&', parsed with
                            // Boolean.valueOf; ...&jnlp=true&x=1 gives "true" and the JNLP path,
                            // while a missing or non-true value gives false.
                            int jnlpIndex = strUrl.indexOf("jnlp=");
                            if (jnlpIndex > 0) {
                                String jnlpData = strUrl.substring(jnlpIndex+5,strUrl.length());
                                int len = jnlpData.indexOf("&");
                                try {
                                    if (len > 0)    
                                        isJnlpSupported = Boolean.valueOf(jnlpData.substring(0, len)).booleanValue();
                                    else 
                                        isJnlpSupported = Boolean.valueOf(jnlpData).booleanValue();
                                } catch (Exception e) {
                                    isJnlpSupported = false;
                                }
                            }
                            if (isJnlpSupported) {
                                // This is native JNLP
                                try {
                                	// The JNLP text is fetched from the server, written to a temp
                                	// .jnlp file marked for deletion on JVM exit, and given to
                                	// javaws as a separate array element, so a path with spaces
                                	// stays one argument; any failure is shown with the exception
                                	// text.
                                	boolean useSSL = context.useSSL();
                                	String jnlpContents = getUrlContents(strUrl, new URL(strUrl), useSSL);
                                	File shortcut = File.createTempFile("ClientLaunch",".jnlp"); // create a temp file
                    		        shortcut.deleteOnExit();
                    		        shortcut = shortcut.getCanonicalFile();

                    		        PrintWriter out = new PrintWriter(new FileWriter(shortcut));
                    		        out.print(jnlpContents);
                    		        out.close();									                    		        
                    		        logger.printDebug("[ConnectVideoGroupAction][JNLP][URL]: " + shortcut.getAbsolutePath());

                    		        String[] commandLine = new String[] {"javaws", shortcut.getAbsolutePath()};
                    		        Runtime.getRuntime().exec(commandLine);
                                } catch (Exception ex) {
                                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
                                            ex.toString(),
                                            resource.getString("msg_error"),
                                            JOptionPane.ERROR_MESSAGE);
                                    ex.printStackTrace();
                                    access.getPortAccess().disconnectPort(iface.getPortPK());
                                    return;
                                }
                            } else {


                                // For application type ID 6, the response body is itself the URL
                                // to open: its first CCSGADDRESS is replaced with the request
                                // URL's host and any CR or LF is removed, and a failed fetch shows
                                // a server error.
                                if (((ApplicationTypePK) params.getApplicationType().getPrimaryKey()).getTypeId().intValue() == 6) {
                                    try {
                                        URL url = new URL(strUrl);
                                        strUrl = getUrlContents(strUrl, url, context.useSSL());
                                        strUrl = strUrl.replaceFirst("CCSGADDRESS", url.getHost()).replaceAll("[\r\n]", "");
                                    } catch (Exception e) {
                                    	logger.printDebug(e);
                                    	GUIUtils.showServerErrorMessage(ctx);
                                    	access.getPortAccess().disconnectPort(iface.getPortPK());
                                    	return;
                                    }
                                }

                                String osName = System.getProperty("os.name");
                                logger.printDebug("[ConnectVideoGroupAction][Other][URL]: " + strUrl);

                                // without a browser, open in the same window except on Mac OS
                                if (ctx.getBrowserName() == null && osName != null && !osName.contains("Mac OS")) {
                                    ctx.openWindowWithURL(params.getConnectionId(), strUrl, "_self");
                                } else {
                                	ctx.openWindowWithURL(params.getConnectionId(), strUrl, "_blank");
                                }


                            }
                        } 

                    } catch (MalformedURLException e) {
                        // A malformed URL is only printed; control still continues to the log
                        // entry below.
                        e.printStackTrace();
                    }
                }

                // Logged with the interface name after this branch; the early returns on launch
                // failures skip the entry.
                ctx.getLog().logExec("logx_connect_interface", new Object[] {iface.getInterfaceName()});
    
                return;
            } else if (obj instanceof ApplicationsController) {
                ctx.getLog().logExec("logx_connect_interface", new Object[] {iface.getInterfaceName()});
    
                // The controller already connected in execute, so only its embedded pane is shown
                // here.
                ApplicationsController controller = (ApplicationsController) obj;
    
                controller.showEmbedPane();
                return;
            } else if (obj instanceof OperationCanceledException) {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
                        resource.getString("msg_connect_to_interface_cancelled"));
                return;
            } else if (obj instanceof String) {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), (String)obj);
                return;
            } else if (obj instanceof Exception) {
                if ( ! isCanceled ) {
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
                            ((Exception)obj).getMessage(),
                            resource.getString("msg_error"),
                            JOptionPane.ERROR_MESSAGE);
                }
                return;
            } else if ((obj == null) && (!isCanceled)){
                GUIUtils.showServerErrorMessage(ctx);
            }
    
        } finally {
            // Runs on every path, including the early returns: the timeout comes back on when
            // iface was never set or the connection register does not list this interface as
            // connected.
            if(null == iface || !ctx.getConnectionRegister().isInterfaceConnected((InterfacePK) iface.getPrimaryKey())) {
                ctx.getAccess().setInactivityTimeOutEnabled(true);
            }
        }
	    }

    @Override
	protected void preExecute() {
        return;
    }

    /**
     * Get the device IP address
     * @return the IP address of the device behind the interface, or an empty string
     */
    public String getDeviceIP(Interface iface) {
        // Types are checked in this order and the first match decides: out-of-band and power-strip
        // interfaces go through their port's appliance, and the two in-band kinds return their own
        // host addresses. An empty string comes back for null, any other type, a missing port, or
        // an appliance that is not NetworkManageable.
        if (iface == null)
            return "";
        Port port = null;
        // the out of band interface
        if (iface instanceof OutOfBandInterface) {
            OutOfBandInterface oobIface = (OutOfBandInterface) iface;
            port = access.getPortAccess().getPort( oobIface
                    .getPortPK());
        }

        // PowerControl interface
        else if (iface instanceof PowerStripPowerControlInterface) {
            PowerStripPowerControlInterface powerControlInterface = (PowerStripPowerControlInterface) iface;
            port = access.getPortAccess().getPort( powerControlInterface.getPortPK());
        }

        // In band interface
        else if (iface instanceof InBandInterface) {
            InBandInterface inBandInterface = (InBandInterface) iface;
            return inBandInterface.getHostAddress();
        }
        
        else if (iface instanceof InBandKVMInterface) {
            InBandKVMInterface inBandInterface = (InBandKVMInterface) iface;
            return inBandInterface.getRealHostAddress();
        }

        // Now get the appliance that owns this port
        if (port != null) {
            Appliance appliance = access.getApplianceAccess().getAppliance( port.getAppliancePK());
            // A blade chassis or Dsam with a parent is replaced by the parent appliance, so the
            // parent's IP address is returned; without a parent the appliance itself is used.
            if (appliance instanceof BladeChassis) {
                 BladeChassis bChassis = (BladeChassis)appliance;
                 if (bChassis.getParentAppliancePk() != null )
                     appliance = access.getApplianceAccess().getAppliance( bChassis.getParentAppliancePk());
            }
            else if  (appliance instanceof Dsam) {
                Dsam bDsam = (Dsam)appliance;
                if (bDsam.getParentAppliancePk() != null )
                    appliance = access.getApplianceAccess().getAppliance( bDsam.getParentAppliancePk());
            }
            if (appliance != null && appliance instanceof NetworkManageable)
                return ((NetworkManageable) appliance).getIpAddress();

        }

        return "";
    }

    /**
     * Gets the contents of the url and return it in the form of a string
     */
    public String getUrlContents(String urlString, URL url, boolean useSSL) throws IOException, KeyManagementException, 
        NoSuchAlgorithmException, InstantiationException, ClassNotFoundException, IllegalAccessException {
        
        StringBuffer sb = null;
        String line = null;
        HttpsURLConnection titleConn = null;
        try {
            sb = new StringBuffer();
            // With SSL, urlString is resolved against url on an https handler loaded by class name
            // and read with a GET; otherwise the given url is opened as is and urlString is
            // unused.
            if (useSSL) {
                URLStreamHandler urlHndl = (URLStreamHandler) Class.forName(
                        "sun.net.www.protocol.https.Handler").newInstance();
                URL titleURL = new URL(url, urlString, urlHndl);
                titleConn = (HttpsURLConnection) titleURL.openConnection();
                titleConn.setRequestMethod("GET");
                titleConn.setAllowUserInteraction(false);
                titleConn.setDoInput(true);
                titleConn.setDoOutput(true);
                titleConn.setUseCaches(false);
                InputStream rawInStream = titleConn.getInputStream();
                // Decoded with the platform's default charset, since no charset is given.
                BufferedReader rdr = new BufferedReader(new InputStreamReader(rawInStream));
                // readLine drops line terminators, so the lines are joined with no separator; a
                // two-line body a\nb comes back as ab.
                while ((line = rdr.readLine()) != null) {
                    sb.append(line);
                }
                rdr.close();
            } else { 
                URLConnection urlConn = url.openConnection();
                BufferedReader in = new BufferedReader(
                                                new InputStreamReader(
                                                urlConn.getInputStream()));

                String inputLine;
                while ((inputLine = in.readLine()) != null) 
                    sb.append(inputLine);
                in.close();
            }
        } catch (IOException ioe) {
            // Errors are printed and rethrown unchanged; the finally block disconnects only the
            // SSL connection.
            ioe.printStackTrace();
            throw ioe;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (titleConn != null)
                titleConn.disconnect();
        }
        return new String(sb);
    }


    class DummyTrustManager implements X509TrustManager {

        public void checkServerTrusted(X509Certificate[] cert, String authType) {
            return;
        }

        public void checkClientTrusted(X509Certificate[] cert, String authType) {
            return;
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }


    class DummyHostNameVerifier implements HostnameVerifier {

        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
