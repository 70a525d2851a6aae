/*
 * Runs the command center as a browser applet and answers the host contract mostly from applet
 * parameters, falling back to the page's query string and JavaScript. init runs on the event
 * thread: it installs the look and feel, creates the shared context, then preloads a fixed list of
 * classes behind a small progress window. It also prints a debug line if the Java version sorts
 * below the required one. Browser actions go through the page's window object, which is obtained
 * by reflection, and script errors are swallowed. destroy disconnects, drops the context and
 * empties a cache folder in the user's home directory.
 */
package com.cydavik.cc.ui;

import com.telmezo.plaf.TelmezoRootPane;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.ui.jredetector.JreDetectorApplet;
import com.cydavik.cc.ui.utils.logger.Logger;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class CommandCenterApplet extends JApplet implements
        CommandCenterAbstract {

    /**
     * Created in init only when null and cleared in destroy, so a later init builds a fresh one;
     * most methods assume it is set.
     */
    private CCContext ctx;

    /**
     * Names of the applet parameters read by useSSL and useDebug.
     */
    private String USE_SSL_APPLET_PARAMETER = "UseSSL";
    private String USE_DEBUG_APPLET_PARAMETER = "UseDebug";

    public CommandCenterApplet() {
    }

    /**
     * Classes preloaded while the progress window is shown
     */
    private String[] classes = new String[] {
            "com.cydavik.cc.ui.CCContext",
            "com.cydavik.cc.ui.CommandCenterAbstract",
            "com.cydavik.cc.ui.connection.CommandProcessor",
            "com.cydavik.cc.ui.connection.Access",
            "com.cydavik.cc.ui.connection.eventer.Eventer",
            "com.cydavik.cc.ui.connection.eventer.EventerListener",
            "com.cydavik.cc.ui.login.CommandCenterLoginPane",
            "com.cydavik.cc.ui.main.CommandCenterLogConsole",
            "com.cydavik.cc.ui.main.CommandCenterMainPane",
            "com.cydavik.cc.ui.main.managers.ManageDevicesPane",
            "com.cydavik.cc.ui.main.managers.ManageUsersPane",
            "com.cydavik.cc.ui.menu.controller.ApplicationsController",
            "com.cydavik.cc.ui.menu.controller.MenuController",
            "com.cydavik.cc.ui.menu.controller.ViewController",
            "com.cydavik.cc.ui.menu.controller.application.CCApplication",
            "com.cydavik.cc.ui.menu.controller.application.CCApplicationAppletContext",
            "com.cydavik.cc.ui.menu.controller.application.CCApplicationAppletStub",
            "com.cydavik.cc.ui.menu.controller.application.CCApplicationClassLoader",
            "com.cydavik.cc.ui.menu.controller.application.CCApplicationData",
            "com.cydavik.cc.ui.menu.controller.application.CCApplicationHandler",
            "com.cydavik.cc.ui.menu.controller.application.CCApplicationPropertyChangeListener",
            "com.cydavik.cc.ui.menu.controller.application.CCApplicationVelocityParser",
            "com.cydavik.cc.ui.menu.controller.application.external.CCExternalApplication",
            "com.cydavik.cc.ui.menu.controller.application.external.CCExternalApplicationHandler",
            "com.cydavik.cc.ui.menu.controller.application.external.CCExternalApplicationListener",
            "com.cydavik.cc.ui.menu.controller.application.internal.CCInternalApplication",
            "com.cydavik.cc.ui.menu.controller.application.internal.CCInternalApplicationHandler",
            "com.cydavik.cc.ui.menu.controller.application.internal.CCInternalApplicationListener",
            "com.cydavik.cc.ui.utils.menu.PopupMenuItem", };

    @Override
    public void init() {
        super.init();

        // invokeAndWait makes the Swing setup happen on the event thread while init waits for it;
        // an interruption or an exception thrown inside is only printed.
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {

                    try {
                        UIManager
                                .setLookAndFeel("com.telmezo.plaf.TelmezoLookAndFeel");
                        CommandCenterApplet.this.getSessionID();

                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }

                    // The context must exist before Progressor is built, because its constructor
                    // reads labels from the context's resource bundle.
                    if (ctx == null) {
                        ctx = new CCContext(CommandCenterApplet.this);
                    }

                    Progressor prog = new Progressor(classes);
                    prog.loadClasses();

                    // check jre version
                    if (!checkRequiredJavaVersion()) {
                        // A version that fails the check only produces a debug line; startup
                        // continues.
                        Logger debug = new Logger();
                        String javaVersion = System.getProperty("java.version");

                        debug.printDebug("##Your jre version is "
                                + javaVersion + ", but required is "
                                + JreDetectorApplet.REQUIRED_JAVA_VERSION);
                    }
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        // Requires the context set by init.
        ctx.getAccess().disconnect();
        ctx = null;

        // Only direct children of the ccsg folder under the user's home are deleted; the folder
        // itself remains, and deleting a non-empty subfolder just returns false.
        String applicationsCacheFolder = System.getProperty("user.home")
                + File.separator + "ccsg";

        File cacheFolder = new File(applicationsCacheFolder);

        if (cacheFolder.exists()) {
            for (File file : cacheFolder.listFiles()) {
                file.delete();
            }
        }
    }

    private static boolean checkRequiredJavaVersion() {
        String javaVersion = System.getProperty("java.version");

        // String.compareTo is lexicographic, so this is true when the running version sorts at or
        // after the required string character by character. Example: with a required string of
        // 1.6, a running 1.6.0_45 passes because a prefix sorts first.
        return JreDetectorApplet.REQUIRED_JAVA_VERSION.compareTo(javaVersion) <= 0;
    }

    /** Implements CommandCenterAbstract interface **/
    public Component getOptionComponent() {
        return this;
    }

    public String getHost() {
        // An explicit host parameter wins; otherwise the host the applet code was loaded from is
        // used.
        String host = getParameter("host");
        if (host != null) {
            return host;
        }
        return getCodeBase().getHost();
    }

    public int getPort() {
        // The port depends only on the SSL flag: 443 with SSL, 80 without. No port parameter is
        // read.
        if (useSSL()) {
            return 443;
        } else {
            return 80;
        }
    }

    public String getSessionID() {
        // The sessionID parameter takes precedence over the page URL.
        String sessionID = getParameter("sessionID");
        if (sessionID != null) {
            return sessionID;
        }

        String query = getDocumentBase().getQuery();
        if (query == null)
            return null;

        final String beginPart = "sessionID=";
        // lastIndexOf means the last sessionID= in the query wins. Example: for
        // a=1&sessionID=ab12&b=2 the start lands just after the = and the end at the next &,
        // giving ab12. With no later & the value runs to the end of the query, and surrounding
        // spaces are trimmed.
        int beginIndex = query.lastIndexOf(beginPart);
        if (beginIndex != -1) {
            beginIndex += beginPart.length();
            int endIndex = query.indexOf("&", beginIndex);
            if (endIndex <= 0)
                endIndex = query.length();

            sessionID = query.substring(beginIndex, endIndex);
            return sessionID.trim();
        }

        return null;
    }

    public boolean useSSL() {
        String param = getParameter(USE_SSL_APPLET_PARAMETER);
        // Boolean.valueOf yields true only for the text true in any letter case; a missing
        // parameter gives false.
        return Boolean.valueOf(param);
    }

    public boolean useDebug() {
        String param = getParameter(USE_DEBUG_APPLET_PARAMETER);
        return Boolean.valueOf(param);
    }

    public boolean isDebug() {
        // Always true, whatever the UseDebug parameter read by useDebug says.
        return true;
    }

    // JDK 17's JSObject has no getWindow(Applet); the browser plug-in's copy is reached by reflection.
    private static JSObject getWindow(java.applet.Applet applet) {
        try {
            // Any failure, including a missing method, is rethrown as JSException, so the callers'
            // JSException handlers cover it as well.
            return (JSObject) JSObject.class.getMethod("getWindow", java.applet.Applet.class).invoke(null, applet);
        } catch (Exception e) {
            throw new JSException(e);
        }
    }

    public void exit() {
        try {
            // Closes the parent of the applet's browser window through its close function; script
            // errors are ignored and the applet keeps running.
            JSObject ccFrame = getWindow(this);
            JSObject mainFrame = (JSObject) ccFrame.getMember("parent");
            mainFrame.call("close", new Object[] {});

        } catch (JSException e) {

        }
    }

    public boolean isSaveRequired() {
        // Needs the context and its main pane to exist.
        return ctx.getMainPane().getParentPane().isSaveRequired();
    }

    public String getSaveMessage() {
        return ctx.getResourceBundle().getString("msg_have_unsaved_changes");
    }

    public void saveChangesOnExit() {
        Runnable runnable = new Runnable() {

            public void run() {
                ctx.getMainPane().getParentPane().updateGUIStateChanges(false);
            }
        };

        // Runs inline on the event thread; otherwise it blocks until the event thread has run it,
        // so the caller returns only after the update.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public void openWindowWithURL(URL url, String name) {
        getAppletContext().showDocument(url, name);
    }

    public void openWindowWithURL(String url, String name)
            throws MalformedURLException {
        // Relative URLs are resolved against the page that holds the applet.
        getAppletContext().showDocument(new URL(getDocumentBase(), url), name);
    }

    @Override
    protected JRootPane createRootPane() {
        // Falls back to a plain JRootPane if the themed one cannot be built, so the applet still
        // gets a root pane.
        try {
            return new TelmezoRootPane(this);
        } catch (Exception exc) {
            exc.printStackTrace();
            return new JRootPane();
        }
    }

    public void closeWindow(final String windowId) {
        try {
            JSObject ccFrame = getWindow(this);
            // Delegates to a closeWindow function defined by the page; script failures are
            // ignored.
            ccFrame.call("closeWindow", new Object[] { windowId });
        } catch (JSException e) {

        }
    }

    public void openWindowWithURL(final String windowId, final String url,
            final String frameName) throws MalformedURLException {
        try {
            JSObject ccFrame = getWindow(this);
            // The page's launchUrl receives the arguments in the order id, frame name, url, which
            // differs from this method's parameter order.
            ccFrame.call("launchUrl", new Object[] { windowId, frameName, url });
        } catch (JSException e) {

        }
    }

    public String getBrowserName() {
        try {
            JSObject jso = getWindow(this);
            // A non-string result or a script error gives null.
            Object obj = jso.eval("navigator.appName");
            if (!(obj instanceof String)) {
                return null;
            }
            return (String) obj;
        } catch (JSException e) {
            return null;
        }
    }

    public String getUserAgent() {
        try {
            JSObject jso = getWindow(this);
            Object obj = jso.eval("navigator.userAgent");
            if (!(obj instanceof String)) {
                return null;
            }
            return (String) obj;
        } catch (JSException e) {
            return null;
        }
    }

    public String getClickOnceSupport() {
        return getParameter("ClickOnceSupport");
    }

    public boolean npapiPlugin() {
        try {
            JSObject jso = getWindow(this);
            // A missing MIME type entry, a missing enabled plug-in or a script error each return
            // false. The result is true only when the plug-in's filename equals the literal
            // exactly, with letter case counting.
            JSObject mimeType = (JSObject) jso
                    .eval("navigator.mimeTypes[\"application/x-ms-application\"]");
            if (mimeType == null)
                return false;
            JSObject plugin = (JSObject) mimeType.getMember("enabledPlugin");
            if (plugin == null)
                return false;
            Object obj = plugin.getMember("filename");
            if (obj instanceof String && ((String) obj).equals("npclickonce.dll"))
                return true;
            return false;
        } catch (JSException e) {
            return false;
        }
    }

    /**
     * Undecorated window that shows progress while a list of class names is loaded by name.
     */
    private class Progressor extends JWindow {

        private String[] classesToLoad = null;
        private JLabel lblWait;
        private JProgressBar progress = null;

        public Progressor(String[] classesToLoad) {
            this.classesToLoad = classesToLoad;
            lblWait = new JLabel(ctx.getResourceBundle().getString(
                    "stm_applet_loading"), SwingConstants.CENTER);
            // The first argument 0 is horizontal orientation, and the range runs from 0 to the
            // number of class names, so each loaded name moves the bar one step.
            progress = new JProgressBar(0, 0, classesToLoad.length);
            progress.setStringPainted(true);
            progress.setString(ctx.getResourceBundle().getString(
                    "stm_applet_loading_progress_bar_string"));

            getContentPane().setLayout(new GridBagLayout());
            getContentPane().add(
                    lblWait,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH, new Insets(0, 0, 0,
                                    0), 0, 0));
            getContentPane().add(
                    progress,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                            0));

            centerDialog(300, 100);
        }

        public void loadClasses() {
            setVisible(true);
            for (int i = 0; i < classesToLoad.length; i++) {
                try {
                    // Each name is shown in the bar while it loads. A missing class only prints a
                    // stack trace and the bar still advances, so it reaches its maximum either
                    // way; with the 29 names given, it ends at 29.
                    progress.setString(classesToLoad[i]);
                    Class.forName(classesToLoad[i]);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                progress.setValue(i + 1);
            }
            // The window is hidden but not disposed when loading ends.
            setVisible(false);
        }

        protected void centerDialog(int width, int height) {
            setSize(width, height);
            // Centered over the applet's area, at 300 by 100 as called from the constructor.
            setLocationRelativeTo(CommandCenterApplet.this);
        }
    }

    public String getUsername() {
        // A missing parameter gives null, and no other source is consulted; getPassword works the
        // same way.
        String username = getParameter("username");
        if (username != null) {
            return username;
        }
        return null;
    }

    public String getPassword() {
        String password = getParameter("password");
        if (password != null) {
            return password;
        }
        return null;
    }

    public CCLoginType getClientType() {
        String clientType = getParameter("clienttype");
        // The admin type is chosen only when the parameter contains both UserStation and Admin;
        // null or either part missing gives CC_GUI. Example: UserStationAdmin gives
        // USERSTATION_ADMIN, while Admin alone gives CC_GUI.
        if (clientType == null || clientType.indexOf("UserStation") < 0
                || clientType.indexOf("Admin") < 0) {
            return CCLoginType.CC_GUI;
        } else {
            return CCLoginType.USERSTATION_ADMIN;
        }
    }
}
