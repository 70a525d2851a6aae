/*
 * Minimal AppletContext for an applet run inside the command center: only the two showDocument
 * methods act, handing the URL and target to the context to open a window. Every lookup returns
 * null, and the stream and status calls are ignored.
 */
package com.cydavik.cc.ui.menu.controller.application;

import com.cydavik.cc.ui.CCContext;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

public class CCApplicationAppletContext implements AppletContext {

    private CCContext ctx;
    
    public CCApplicationAppletContext(CCContext ctx) {
        super();
        this.ctx = ctx;
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration getApplets() {
        return null;
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return null;
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator getStreamKeys() {
        return null;
    }

    public void setStream(String key, InputStream stream) throws IOException {
    }

    public void showDocument(URL url, String target) {
        ctx.openWindowWithURL(url, target);
    }

    public void showDocument(URL url) {
        // Without a target, the document opens in the "_self" target through the same context call
        // as the two-argument form.
        ctx.openWindowWithURL(url, "_self");
    }

    public void showStatus(String status) {
    }

}
