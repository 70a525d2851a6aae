/*
 * Supplies an applet with its environment: parameters come from a CCApplicationData holder, the
 * applet context is a CCApplicationAppletContext built on the same CCContext, and the code and
 * document bases combine the connection URL with the holder's code base.
 */
package com.cydavik.cc.ui.menu.controller.application;

import com.cydavik.cc.ui.CCContext;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.MalformedURLException;
import java.net.URL;

public class CCApplicationAppletStub implements AppletStub {
    
    private CCApplicationData holder;
    private CCApplicationAppletContext context;
    private URL connUrl;
    private CCContext ctx;
    
    public CCApplicationAppletStub(CCContext ctx, CCApplicationData holder, URL connUrl) {
        this.holder = holder;
        this.ctx = ctx;
        this.context = new CCApplicationAppletContext(ctx); 
        this.connUrl = connUrl;
    }

    public void appletResize(int width, int height) {
    }

    public AppletContext getAppletContext() {
        return context;
    }

    /**
     * Builds the code base from the connection URL's protocol, host and port plus the holder's code base path.
     */
    public URL getCodeBase() {
        try {
            // getPort returns -1 when the URL names no port, so the ":port" part is left out; with
            // port 8443, ":8443" goes between the host and the code base path.
            int port = connUrl.getPort();
            return new URL(connUrl.getProtocol() + "://" + connUrl.getHost() + (port == -1 ? "" : ":" + port) + holder.getCodeBase());
        } catch (MalformedURLException exc) {
            exc.printStackTrace();
            return null;
        }
    }

    public URL getDocumentBase() {
        try {
            // Resolves the code base against the connection URL, so a path starting with "/"
            // replaces the connection URL's path while a relative one is joined to its directory.
            // On a malformed result both base methods print the trace and return null.
            return new URL(connUrl, holder.getCodeBase());
        } catch (MalformedURLException exc) {
            exc.printStackTrace();
            return null;
        }
    }

    public String getParameter(String paramName) {
        // Case does not matter, since the holder lower-cases the name before the lookup.
        return holder.getParameter(paramName);
    }

    public boolean isActive() {
        return true;
    }
}
