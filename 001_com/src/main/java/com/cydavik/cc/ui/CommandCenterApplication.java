package com.cydavik.cc.ui;

import com.telmezo.plaf.TelmezoRootPane;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.browser.BrowserOpener;
import com.cydavik.cc.ui.utils.component.CCFrame;
import com.cydavik.cc.ui.utils.logger.Logger;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Command Center application.
 */
public class CommandCenterApplication extends CCFrame implements CommandCenterAbstract {
     /** Logger */
    protected Logger logger = new Logger();
    
    /** Context */
    private CCContext ctx;
    
    /** Core URL */
    private URL url;
    
    /** If true, use SSL for connection, false - otherwise(plain text) */
    private boolean useSSL;
    
    /** If true use debugging, false - otherwise */
    private boolean useDebug;
    
    /** User name */
    private String username;
    
    /** User password */
    private String password;
    
    /** Session ID */
    private String sessionID;
    
    /** Login type */
    private CCLoginType clientType;
    
    /**
     * Class constructor.
     * @param pageURL core URL
     * @param useSSL true - use ssl for connection, false - plain text
     * @param useDebug true - use debugging, false - production version
     * @throws HeadlessException whether someone it is running on headless mode
     */
    public CommandCenterApplication(URL pageURL, boolean useSSL,
            boolean useDebug) throws HeadlessException {
        init(pageURL, useSSL, useDebug, null, null);
    }

    /**
     * Class constructor.
     * @param pageURL core URL
     * @param useSSL true - use ssl for connection, false - plain text
     * @param useDebug true - use debugging, false - production version
     * @param authenticationStr parameter which contains authentication information
     * @throws HeadlessException whether someone it is running on headless mode
     */
    public CommandCenterApplication(URL pageURL, boolean useSSL,
            boolean useDebug, String authenticationStr) throws HeadlessException {
        init(pageURL, useSSL, useDebug, authenticationStr, null);
    }

    /**
     * Class constructor.
     * @param pageURL core URL
     * @param useSSL true - use ssl for connection, false - plain text
     * @param useDebug true - use debugging, false - production version
     * @param authenticationStr parameter which contains authentication information
     * @param clientType type of application as UserStation-Admin
     * @throws HeadlessException whether someone it is running on headless mode
     */
    public CommandCenterApplication(URL pageURL, boolean useSSL,
            boolean useDebug, String authenticationStr, String clientType) throws HeadlessException {
        init(pageURL, useSSL, useDebug, authenticationStr, clientType);
    }

    /**
     * Initialize method.
     * @param pageURL core URL
     * @param useSSL true - use ssl for connection, false - plain text
     * @param useDebug true - use debugging, false - production version
     * @param authenticationStr parameter which contains authentication information
     * @param clientType type of application as UserStation-Admin
     */
    public void init(URL pageURL, boolean useSSL,
            boolean useDebug, String authenticationStr, String clientType) {
        try {
            // A look-and-feel failure is only printed; startup goes on with whatever look and feel
            // is current.
            UIManager.setLookAndFeel("com.telmezo.plaf.TelmezoLookAndFeel");
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        url = pageURL;
        this.useSSL = useSSL;
        this.useDebug = useDebug;
        
        if (authenticationStr != null) {
            int index = authenticationStr.indexOf("sessionID=");
            if (index >= 0) {
                // Everything after "sessionID=" up to the end of the string becomes the session
                // ID, so nothing may follow it; "a;sessionID=X" gives "X". A session ID takes
                // precedence over any username/password in the same string.
                sessionID = authenticationStr.substring(index + "sessionID=".length());
            }
            else {
                index = authenticationStr.indexOf("username=");
                if (index >= 0) {
                    // The username must come before ";password=" and the password runs to the end
                    // of the string. If ";password=" is missing, pIndex is -1 and substring throws
                    // StringIndexOutOfBoundsException, which the constructor passes on.
                    int pIndex = authenticationStr.indexOf(";password=");
                    username = authenticationStr.substring(index + "username=".length(), pIndex);
                    password = authenticationStr.substring(pIndex + ";password=".length());
                }
            }
        }
        
        // Both "UserStation" and "Admin" must appear, in any order and case-sensitive; any other
        // value, including null, gives CC_GUI.
        if (clientType != null && 
                clientType.indexOf("UserStation") >= 0 && 
                clientType.indexOf("Admin") >= 0) {
            this.clientType = CCLoginType.USERSTATION_ADMIN;
        }
        else {
            this.clientType = CCLoginType.CC_GUI;
        }
                
        // The context is built only after the URL, flags and credentials are set, because it
        // receives this application and the title below reads its resource bundle.
        ctx = new CCContext(this);        //  initialize the context
        // Closing is routed through OnCloseListener so unsaved changes can be handled first; the
        // default action would close the frame without that check.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(
            new CommandCenterApplication.OnCloseListener());
        setTitle(pageURL.toExternalForm() + " - " + ctx.getResourceBundle().getString("application_name"));
    }

    /**
     * Starting method.
     * @param args application arguments as String array
     */
    public static void main(String[] args) {
        // Arguments are positional: URL, SSL flag, debug flag, client type, then authentication
        // string. The authentication string is fifth on the command line but is passed to the
        // constructor before the client type.
        if (args.length == 0) {
            System.out.println(
                    "Must enter connect url as a parameter.");
            System.out.println(
                    "java [classpath] com.cydavik.cc.ui.CommandCenterApplication %1 %2 %3");
            System.out.println(
                    "%1 - Url to connect");
            System.out.println(
                    "%2 - True/False - if true than will connect using SSL");
            System.out.println(
                    "%3 - True/False - if true debug pane is showed");
            System.out.println(
                    "%4 - Client type - UserStation-Admin");
            System.out.println(
                    "%5 - Authentication string - username=<username>;password=<passowrd> || sessionID=<sessionID");
            return;
        }
        URL connURL = null;
        try {
            System.out.println(
                    "Trying to resolve URL: " + args[0]);
            connURL = new URL(args[0]);
        } catch (MalformedURLException exc) {
            System.out.println(
                    "Wrong url as a parameter.");
            return;
        }

        boolean useSSL = false;
        if (args.length > 1) {
            // Boolean.valueOf is true only for "true" in any case; any other text means false.
            useSSL = Boolean.valueOf(args[1]).booleanValue();
        }

        boolean useDebug = false;
        if (args.length > 2) {
            useDebug = Boolean.valueOf(args[2]).booleanValue();
        }
        
        String cType = null;
        if (args.length > 3) {
            cType = args[3];
        }
        
        String authString = null;
        if (args.length > 4) {
            authString = args[4];
        }
        
        final URL finalConnURL = connURL;
        final boolean finalUseSSL = useSSL;
        final boolean finalUseDebug = useDebug;
        final String finalCType = cType;
        final String finalAuthString = authString;
        
        // The frame is built and shown on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    CommandCenterApplication app =
                        new CommandCenterApplication(
                                finalConnURL, finalUseSSL, finalUseDebug, finalAuthString, finalCType);
                    app.setBounds(0,0,850,650);
                    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                    app.setLocationRelativeTo(null);
                    // Centers the 850x650 frame on the primary screen, overriding the placement
                    // from the line above; for example, on 1920x1080 the corner is at (535, 215).
                    app.setLocation(d.width/2 - app.getWidth()/2, d.height/2 - app.getHeight()/2);                    
                    app.setVisible(true);
                    
                    // Runs after setVisible, since a component can take focus only once its window
                    // is showing.
                    app.ctx.getLoginPane().grabFocusDelegeted();
                }
            }
        );
    }

    // for debugging - make sure gui update happens on right thread
    private void debug() {
        RepaintManager.setCurrentManager(
            new RepaintManager() {
                @Override
                public synchronized void addInvalidComponent(JComponent jComponent) {
                    checkThread(jComponent);
                    super.addInvalidComponent(jComponent);
                }
                private void checkThread(JComponent jComponent) {
                    if (!(jComponent instanceof JMenuItem) &&
                        !(jComponent instanceof JMenu) &&
                         (jComponent instanceof JPopupMenu) == false) {
                        if (!SwingUtilities.isEventDispatchThread()) {
                            System.out.println("Wrong Thread");
                            java.lang.Thread.dumpStack();
                        }
                    }
                }
                @Override
                public synchronized void addDirtyRegion(JComponent jComponent, int x, int y, int w, int h) {
                    checkThread(jComponent);
                    super.addDirtyRegion(jComponent, x, y, w, h);
                }
            }
        );
    }

    /** {@inheritDoc}
     */
    public Component getOptionComponent() {
        return this;
    }

    /** {@inheritDoc}
     */
    public String getHost() {
        return url.getHost();
    }

    /** {@inheritDoc}
     */
    public int getPort() {
        // The scheme's default port (80, or 443 with SSL) when the core URL has no explicit port or a
        // default one; the login connection follows the same rule (CommandProcessor).
        int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
        return useSSL && port == 80 ? 443 : !useSSL && port == 443 ? 80 : port;
    }

    /** {@inheritDoc}
     */
    public String getSessionID() {
        // When no session ID came from the authentication string, the user-info part of the core
        // URL is used and cached; it stays null if the URL has none.
        if (sessionID == null) {
            sessionID = url.getUserInfo();
        }
        return sessionID;
    }

    /** {@inheritDoc}
     */
    public boolean useSSL() {
        return useSSL;
    }

    /** {@inheritDoc}
     */
    public boolean useDebug() {
        return useDebug;
    }

    /** {@inheritDoc}
     */
    public void exit() {
        System.exit(0);
    }
    
    /** {@inheritDoc}
     */
    public boolean isDebug() {
        return true;
    }

    /** {@inheritDoc}
     */
    public void openWindowWithURL(URL url, String name) {
        try {
            openWindowWithURL(url.toExternalForm(), name);
        } catch (MalformedURLException exc) {
            GUIUtils.createMessageDialog(null, ctx.getResourceBundle().getString("msg_err_unable_to_load_url"),
                    JOptionPane.ERROR_MESSAGE, -1, ctx,
                    ctx.getOptionComponent()).setVisible(true);
        }
    }

    /** {@inheritDoc}
     */
    public void openWindowWithURL(String url, String name) throws MalformedURLException {
        if (url != null) {
            if (!url.toLowerCase().startsWith("http") && !url.toLowerCase().contains("://")) {
                url = (useSSL ? "https://" : "http://") + getHost() + ":" + getPort() + "/" + url;
            }
        }
        try {
            if (url == null) {
                throw new IOException();
            }
            else if (url.toLowerCase().startsWith("http")) {
                BrowserOpener.displayURL(url, name, false);
                return;
            }
            else if (Desktop.isDesktopSupported()) {
                Desktop desktop = Desktop.getDesktop();
                if (desktop.isSupported(Desktop.Action.BROWSE)) {
                    try {
                        Desktop.getDesktop().browse(new URI(url));    
                        return;
                    }
                    catch (Exception exc) {
                        logger.printDebug(exc);
                        String download = "https://"+ctx.getAccess().getHostAddress()+"/download/";
                        int result = GUIUtils.showDialog(null, 
                                ctx.getResourceBundle().getMessage(
                                        "msg_err_unable_to_load_url_custom_scheme", new Object[]{download}), 
                                JOptionPane.ERROR_MESSAGE, 
                                JOptionPane.OK_CANCEL_OPTION, 
                                ctx,
                                ctx.getOptionComponent());
                        if (result == JOptionPane.OK_OPTION) {
                            try {
                                BrowserOpener.displayURL(download);
                                return;    
                            }
                            catch (Exception exc1) {
                                return;
                            }
                        }
                        else {
                            return;
                        }
                    }
                }
            }
            // Reached when the desktop cannot browse, so it ends in the generic error dialog
            // below.
            throw new IOException();
        }
        catch (IOException exc) {
            GUIUtils.createMessageDialog(null, ctx.getResourceBundle().getString("msg_err_unable_to_load_url"),
                    JOptionPane.ERROR_MESSAGE, -1, ctx,
                    ctx.getOptionComponent()).setVisible(true);
        }
    }

    /**
     * Create a root pane around this frame.
     * @return Root pane
     */
    @Override
    protected JRootPane createRootPane() {
        return new TelmezoRootPane(this);
    }

    /**
     * Closes the window with a specified id.
     * @param windowId a window id
     */
    public void closeWindow(String windowId) {
        ;
    }
    
    /**
     * Opens the window with a specified url.
     * @param windowId a window ID
     * @param url an URL to open
     * @param frameName a containing frame name
     */
    public void openWindowWithURL(String windowId, String url, String frameName) throws MalformedURLException {
        openWindowWithURL(url, frameName);
    }

    /**
     * On close listener.
     */
    private class OnCloseListener extends WindowAdapter {
     // This method is called when the window is closing.
        public void windowClosing(WindowEvent we) {
        	boolean success = true;
        	
            // Pending changes are saved first; if saving reports failure, the window stays open
            // and the application keeps running.
            if (ctx.getMainPane().getParentPane().isSaveRequired()) {
            	success = ctx.getMainPane().getParentPane().updateGUIStateChanges(true);
            }
            
            if (success) {
	            dispose();
	            ctx.exit();
            }
        }
    }

    /** {@inheritDoc}
     */
    public String getUsername() {
        return username;
    }

    /** {@inheritDoc}
     */
    public String getPassword() {
        return password;
    }
    
    /** {@inheritDoc}
     */
    public CCLoginType getClientType() {
        // Falls back to CC_GUI so callers never get null.
        if (clientType == null) {
            clientType = CCLoginType.CC_GUI;
        }
        return clientType;
    }

    /**
     * Sets the login type; null falls back to CC_GUI.
     * @param loginType login type
     */
    public void setClientType(CCLoginType loginType) {
        if (loginType == null) {
            clientType = CCLoginType.CC_GUI;
        }
        else {
            clientType = loginType;
        }
    }

}
