/*
 * Abstracts the host that runs the command center. It exposes Swing container parts (content pane,
 * root pane, menu bar), connection settings (host, port, SSL, session ID, credentials, client
 * type) and debug flags. It also offers browser-side actions that open and close windows by URL or
 * id. The applet in this program implements it from its parameters and page scripts.
 */
package com.cydavik.cc.ui;

import com.cydavik.cc.bl.user.objects.CCLoginType;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.swing.JMenuBar;
import javax.swing.JRootPane;

public interface CommandCenterAbstract {

    public Component getOptionComponent();

    public Container getContentPane();

    public JRootPane getRootPane();

    public void setJMenuBar(JMenuBar menuBar);

    public String getHost();

    public int getPort();

    public Locale getLocale();

    public String getSessionID();

    public boolean useSSL();

    public boolean useDebug();

    public void exit();

    public boolean isDebug();

    public Rectangle getBounds();

    public void openWindowWithURL(String url, String name)
            throws MalformedURLException;

    public void openWindowWithURL(URL url, String name);

    public void openWindowWithURL(String windowId, String url, String frameName)
            throws MalformedURLException;

    public void closeWindow(String windowId);

    public String getUsername();

    public String getPassword();

    public CCLoginType getClientType();

}
