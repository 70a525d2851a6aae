/*
 * Adapts the RDM appliance plugin to ERIC appliances. Its factory overrides return ERIC-specific
 * actions, KVM and serial ports, primary keys and appliance objects. Requests for outlet, serial
 * power, blade and virtual blade chassis ports throw UnsupportedPortException, and backup, upload
 * and restore throw ApplianceManagerException. getPortConnectionURL adds an applet archive
 * parameter to the URL the superclass builds. In proxy mode it first copies rc.jar from the
 * appliance into a per-appliance file that the CC host serves. getApplianceConnectionURL opens a
 * light RDM session and records the session ID and key on a new ConnectionManager connection. It
 * then returns an admin page URL carrying the same values and destroys the action on every exit.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.eric;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedPortException;
import com.cydavik.cc.bl.appliance.managers.plugins.eric.actions.ERICAction;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ERIC;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ERICPK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;
import com.cydavik.cc.bl.objects.persistable.port.eric.ERICKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.eric.ERICSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.eric.pk.ERICKVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.eric.pk.ERICSerialPortPK;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class ERICApplianceManagementPlugin extends RDMApplianceManagementPlugin{

    @Override
    public String getPortConnectionURL(Appliance appliance,
            Port port,
            Interface iface,
            String ccHostAddress,
            ApplianceAccessPoint applianceAccessPoint,
            Application app,
            String osName,
            String browserName,
            boolean proxyMode,
            boolean useMulti) throws ApplianceManagerException{
        OutputStream out = null;
        InputStream in = null;
        boolean useSSL = false;

        // The superclass runs before anything else, so its exceptions propagate before
        // configuration is read or the appliance is cast.
        String result = super.getPortConnectionURL(appliance, port, iface, ccHostAddress, applianceAccessPoint, app, osName, browserName, proxyMode, useMulti);

        // No instanceof check is made here, so a non-ERIC appliance fails with ClassCastException
        // rather than ApplianceManagerException.
        ERIC eric = (ERIC) appliance;
        ConfigManager configManager = BeanHelper.getConfigManager();

        try {
            // Boolean.valueOf is true only for "true" in any case, so a missing or other value
            // selects http.
            useSSL = Boolean.valueOf(configManager.getProperty(
                    "SECURE_CONFIGURATION"));
        } catch (Exception e) {
            throw new ApplianceManagerException(e);
        }

        // In proxy mode the applet is served from the CC host, so a local copy of the appliance's
        // jar must exist before the URL is returned.
        if( proxyMode){

            try {
                // Requests rc.jar from the appliance over plain HTTP on port 80, whatever useSSL
                // says. The response supplies both the Last-modified header and the jar bytes.
                HttpClient client = new HttpClient();
                client.getHostConfiguration().setHost(eric.getIpAddress(), 80);
                GetMethod get = new GetMethod("rc.jar");
                client.executeMethod(get);
                // The cache file is keyed by appliance id, so each ERIC keeps its own copy. Its
                // name matches the "/applet/tmp_sEric_<id>.jar" path built into the returned URL.
                File f = new File("/sg/apache/htdocs/applet/tmp_sEric_" + ((AppliancePK) eric.getPrimaryKey()).getId() + ".jar");
                if( f.exists() ){
                    SimpleDateFormat date = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy");

                    // HttpClient returns null for a missing header, so the getValue call throws.
                    // That error and any parse failure both end in the catch below as
                    // ApplianceManagerException.
                    Date fromServer = date.parse(get.getResponseHeader("Last-modified").getValue());
                    Date fromLocal = new Date(f.lastModified());
                    // The cached jar is rewritten only when it is older than the appliance's copy,
                    // so an up-to-date file is left untouched.
                    if( fromLocal.before(fromServer) ){
                        out = new BufferedOutputStream(new FileOutputStream("/sg/apache/htdocs/applet/tmp_sEric_" + ((AppliancePK) eric.getPrimaryKey()).getId() + ".jar"));

                        in = get.getResponseBodyAsStream();
                        byte[] buffer = new byte[1024];
                        int numRead;
                        long numWritten = 0;

                        // Copies the response body in 1024-byte chunks until read returns -1 at
                        // end of stream.
                        while ((numRead = in.read(buffer)) != -1) {
                            out.write(buffer, 0, numRead);
                            numWritten += numRead;
                        }
                    }
                }else{
                    // With no cached file the jar is always downloaded, with no date comparison.
                    out = new BufferedOutputStream(new FileOutputStream("/sg/apache/htdocs/applet/tmp_sEric_" + ((AppliancePK) eric.getPrimaryKey()).getId() + ".jar"));

                    in = get.getResponseBodyAsStream();
                    byte[] buffer = new byte[1024];
                    int numRead;
                    long numWritten = 0;

                    while ((numRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, numRead);
                        numWritten += numRead;
                    }
                }
            }catch( Exception exception ){

                // Every failure in the download path, including I/O, HTTP and date parsing, is
                // wrapped in a single exception type.
                throw new ApplianceManagerException(exception);
            }
            finally {
                // Closes the streams in the finally block so they are released on failure too.
                // IOExceptions from closing are ignored, so they cannot replace the result or an
                // exception already thrown.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
                catch (IOException ioe) {
                }
            }
            return result + "&archive=" + URLEncoder.encode(((useSSL) ? "https://" : "http://") + ccHostAddress + "/applet/tmp_sEric_" + ((AppliancePK)eric.getPrimaryKey()).getId() + ".jar") + "&useproxy=true";
        }else {
            // Without proxy the client loads rc.jar straight from the appliance IP, and no local
            // file is touched.
            return result + "&archive=" + URLEncoder.encode(((useSSL) ? "https://" : "http://") + eric.getIpAddress() + "/rc.jar");
        }
    }

    @Override
    public boolean isVersionSupported(Appliance appliance, boolean detailed) throws Exception {
        return super.isVersionSupported(appliance, detailed);
    }

    @Override
    protected boolean getEnableKVMPortsOnAddAppliance() {
        return true;
    }

    /**
     * Creates a new ERICAction on every call and passes lightAction through unchanged.
     */
    @Override
    public RDMAction createAction(Appliance appliance, boolean lightAction) throws IOException,
            ApplicationException {

        return new ERICAction(appliance, lightAction);
    }

    @Override
    protected KVMPort createKVMPort() throws UnsupportedPortException {
        return new ERICKVMPort();
    }

    @Override
    protected SerialPort createSerialPort() throws UnsupportedPortException {
        return new ERICSerialPort();
    }

    /**
     * The outlet, serial power and both outlet-key methods all throw with the message key defined
     * under the DominionKX plugin.
     */
    @Override
    public OutletPort createOutletPort() throws UnsupportedPortException {
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.DominionKXApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
    }

    @Override
    protected KVMPortPK createKVMPortPK( Integer port) throws UnsupportedPortException {
        return new ERICKVMPortPK(port);
    }

    @Override
    protected SerialPortPK createSerialPortPK(Integer port) throws UnsupportedPortException {
        return new ERICSerialPortPK(port);
    }

    @Override
    public OutletPortPK createOutletPortPK(Integer port) throws UnsupportedPortException {
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.DominionKXApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
    }

    @Override
    protected SerialPort createSerialPowerPort() throws UnsupportedPortException {
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.DominionKXApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
    }

    @Override
    protected SerialPortPK createSerialPowerPortPK(Integer port) throws UnsupportedPortException {
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.DominionKXApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
    }

    /**
     * The blade and virtual blade chassis methods use message keys under the RDM plugin instead.
     */
    @Override
    public BladeServerPort createBladeServerPort() throws UnsupportedPortException {
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
    }

    @Override
    public BladeServerPortPK createBladeServerPortPK(Integer portNum) throws UnsupportedPortException {
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
    }

    @Override
    protected VirtualBladeChassisPort createVirtualBladeChassisPort() throws UnsupportedPortException {
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED"));
    }

    @Override
    protected VirtualBladeChassisPortPK createVirtualBladeChassisPortPK(Integer virtualBladeChassisPortPK) throws UnsupportedPortException {
        throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED"));
    }

    @Override
    protected AppliancePK createAppliancePK(Integer id) {
        return new ERICPK(id);
    }

    @Override
    protected Appliance createAppliance() {
        return new ERIC();
    }

    /**
     * The same three file names are returned for any firmwareVersion.
     */
    @Override
    protected String[] getBackupConfigFileNames(String firmwareVersion){
        return new String[]{"DeviceConfigFile", "MP432PortConfigFile", "UserConfigFile"};
    }

    /**
     * Backup, upload and restore all throw at once with the same operation-not-supported message.
     */
    @Override
    public void backupAppliance(Appliance appliance, ApplianceBackupPK backupPK) throws ApplianceManagerException {
        throw new ApplianceManagerException(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.appliance.managers.plugins.eric.ERICApplianceManagementPlugin.OPERATION_NOT_SUPPORTED_EXCEPTION"));
    }

    @Override
    public void uploadApplianceBackup(Appliance appliance, ApplianceBackupPK applianceBackupPK, File fileName) throws ApplianceManagerException {
        throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.eric.ERICApplianceManagementPlugin.OPERATION_NOT_SUPPORTED_EXCEPTION"));
    }

    public void restoreAppliance(Appliance appliance, ApplianceBackupPK applianceBackupPK) throws ApplianceManagerException {
        throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.eric.ERICApplianceManagementPlugin.OPERATION_NOT_SUPPORTED_EXCEPTION"));
    }

    @Override
    public String getApplianceConnectionURL(Appliance appliance) throws ApplianceManagerException{
        // Checks the type explicitly so a wrong appliance fails with ApplianceManagerException
        // instead of ClassCastException.
        if (!(appliance instanceof ERIC)) {
            throw new ApplianceManagerException("Appliance is not ERIC");
        }
        ERIC eric = (ERIC) appliance;
        boolean useSSL;
        try {
            useSSL = Boolean.valueOf(BeanHelper.getConfigManager().getProperty(
                    "SECURE_CONFIGURATION"));
        } catch (Exception e) {
            throw new ApplianceManagerException(e);
        }
        RDMAction action = null;
        try {
            // A light action is enough here. createSession gets null for both arguments because no
            // port is involved.
            action = createAction(appliance, true);
            RDMSessionOpenResponse session = action.createSession(null, null);
            //register connection in ConnectionManager
            ConnectionManager manager = BeanHelper.getConnectionManager();
            // Registers the connection against the current command session, the appliance, the
            // ERIC IP address and its RFB TCP port. The other arguments are null and the final one
            // is 0.
            CCConnectionID id = manager.createConnection(
                    getCommandExecutorContext().getSession(),
                    appliance,
                    null,
                    null,
                    null,
                    null,
                    eric.getIpAddress(),
                    eric.getRfbTcpPort(),
                    null,
                    0);
            manager.getConnection(id);
            // A null session, or null fields within it, simply skips the matching attribute. The
            // ID is trimmed and the key is Base64-encoded, which matches the values placed in the
            // URL below.
            if (session != null) {
                if (session.getSessionID() != null) {
                    manager.addConnectionAttribute(id, "SessionID",
                            session.getSessionID().trim());
                }
                if (session.getSessionKey() != null) {
                    String base64Key = new String(Base64.encode(
                            session.getSessionKey()));
                    manager.addConnectionAttribute(id, "SessionKey",
                            base64Key);
                }
            }
            // Each query value except PortNumber is URL-encoded as UTF-8, and missing session
            // values become empty strings. For example, the session ID " ab12 " is sent as
            // "SessionID=ab12". The host is getRealIpAddress, not the getIpAddress used for the
            // connection above.
            return ((useSSL) ? "https://" : "http://") + ((RDMAppliance)appliance).getRealIpAddress() + "/admin2.html?SessionID="
                    + URLEncoder.encode(session != null && session.getSessionID() != null ? session.getSessionID().trim() : "", "UTF-8")
                    + "&SessionKey="
                    + URLEncoder.encode(session != null && session.getSessionKey() != null ? new String(Base64.encode(session.getSessionKey())) : "", "UTF-8")
                    + "&PortNumber=" + ((RDMAppliance)appliance).getTcpPortNumber()
                    + "&IPAddress=" + URLEncoder.encode(((RDMAppliance)appliance).getRealIpAddress(), "UTF-8");
        }
        catch (IOException ex) {
            // Both IOException and ApplicationException from session setup are wrapped as
            // ApplianceManagerException.
            throw new ApplianceManagerException(ex);
        } catch (ApplicationException ex) {
            throw new ApplianceManagerException(ex);
        } finally {
            // Destroys the action whether the URL was built or an exception was thrown. It is
            // skipped only when createAction itself failed.
            if (action != null) {
                action.destroy();
            }
        }
    }

}
