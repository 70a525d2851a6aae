/*
 * Holds the state of one launched application: its title, the port, interface and connection it
 * belongs to, whether it connects directly, the appliance access point, and the applet, stub,
 * class loader and listener used to run it. It has no logic of its own, only getters and setters,
 * and the handler interface takes it as the unit to add, remove and show.
 */
package com.cydavik.cc.ui.menu.controller.application;

import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

import java.applet.Applet;

public abstract class CCApplication {

    protected String applicationTitle;

    protected PortPK portPk;

    protected InterfacePK interfacePk;

    protected CCConnectionID connectionID;

    /**
     * Gives the applet its code base, document base and parameters, drawn from a CCApplicationData
     * holder and the connection URL.
     */
    protected CCApplicationAppletStub stub;

    protected Applet applet;

    /**
     * Loads the application's classes from its URLs, asking the parent loader first.
     */
    protected CCApplicationClassLoader classLoader;

    protected boolean directConnection;

    protected ApplianceAccessPoint accessPoint;

    /**
     * On any property change it receives, reports this application as disconnected to the
     * applications controller.
     */
    protected CCApplicationPropertyChangeListener applicationPropertyChange;

    public ApplianceAccessPoint getAccessPoint() {
        return accessPoint;
    }

    public void setAccessPoint(ApplianceAccessPoint accessPoint) {
        this.accessPoint = accessPoint;
    }

    public Applet getApplet() {
        return applet;
    }

    public void setApplet(Applet applet) {
        this.applet = applet;
    }

    public CCApplicationClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(CCApplicationClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public CCConnectionID getConnectionID() {
        return connectionID;
    }

    public void setConnectionID(CCConnectionID connectionID) {
        this.connectionID = connectionID;
    }

    public boolean isDirectConnection() {
        return directConnection;
    }

    public void setDirectConnection(boolean directConnection) {
        this.directConnection = directConnection;
    }

    public String getApplicationTitle() {
        return applicationTitle;
    }

    public void setApplicationTitle(String frameName) {
        this.applicationTitle = frameName;
    }

    public PortPK getPortPk() {
        return portPk;
    }

    public void setPortPk(PortPK portPk) {
        this.portPk = portPk;
    }

    public InterfacePK getInterfacePk() {
        return interfacePk;
    }

    public void setInterfacePK(InterfacePK interfacePk) {
        this.interfacePk = interfacePk;
    }

    public CCApplicationAppletStub getStub() {
        return stub;
    }

    public void setStub(CCApplicationAppletStub stub) {
        this.stub = stub;
    }

    public CCApplicationPropertyChangeListener getApplicationPropertyChange() {
        return applicationPropertyChange;
    }

    public void setApplicationPropertyChange(CCApplicationPropertyChangeListener applicationPropertyChange) {
        this.applicationPropertyChange = applicationPropertyChange;
    }
}
