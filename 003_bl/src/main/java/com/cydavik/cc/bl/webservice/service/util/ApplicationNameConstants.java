/*
 * Holds fixed lookup tables. They link application IDs to display names and port classes to
 * access-type labels. They also link the interface types SSH, VNC, WinVNC and RDP to a default TCP
 * port, an application ID and an interface class name. All five tables are private HashMaps filled
 * in the static initializer and afterwards only read through the static getters. Each getter
 * passes its key straight to HashMap.get, so a key it does not know gives null. getApplicationName
 * can also append the access type of a port class to the plain name.
 */
package com.cydavik.cc.bl.webservice.service.util;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is a storage for all application names and IDs
 */
public class ApplicationNameConstants {
    private static final String SSH_CLIENT = "SSH Client (SSH)";
    private static final String VNC_VIEWER = "VNC Viewer (VNC)";
    private static final String REMOTE_DESKTOP_VIEWER = "RemoteDesktop Viewer (RemoteDesktop)";
    private static final String MPC = "MPC";
    private static final String CYDAVIK_CONSOLE = "CydavikConsole";
    private static final String CYDAVIK_CONSOLE_AWT = "CydavikConsoleAwt";
    private static final String ILO_REMOTE_CONSOLE = "iLO RemoteConsole";
    private static final String RILO_REMOTE_CONSOLE = "RILO RemoteConsole";
    private static final String RILOE2_REMOTE_CONSOLE = "RILOE2 RemoteConsole";
    private static final String RRC = "RRC";
    private static final String DRAC_REMOTE_CONSOLE = "DRAC RemoteConsole";
    private static final String IBM_RSA_REMOTE_CONSOLE = "IBM RSA RemoteConsole";
    private static final String CYDAVIK_SERIAL_CONSOLE = "Cydavik Serial Console";
    private static final String ILO2_REMOTE_CONSOLE = "iLO2 RemoteConsole";
    public static final String VIRTUAL_KVM_CLIENT = "Virtual KVM Client";
    public static final String ACTIVE_KVM_CLIENT = "Active KVM Client";
    
    /**
     * IDs are strings matched by exact string equality, so "06" or " 6" do not find the entry for
     * "6".
     */
    private static final String RRC_ID = "1";
    private static final String CYDAVIK_CONSOLE_ID = "2";
    private static final String RILO_REMOTE_CONSOLE_ID = "3";
    private static final String RILOE2_REMOTE_CONSOLE_ID = "4";
    private static final String ILO_REMOTE_CONSOLE_ID = "5";
    private static final String VNC_VIEWER_ID = "6";
    private static final String REMOTE_DESKTOP_VIEWER_ID = "7";
    private static final String SSH_CLIENT_ID = "8";
    private static final String DRAC_REMOTE_CONSOLE_ID = "9";
    private static final String IBM_RSA_REMOTE_CONSOLE_ID = "10";
    private static final String ERIC_REMOTE_CONSOLE_ID = "11";
    private static final String CYDAVIK_SERIAL_CONSOLE_ID = "13";
    private static final String ILO2_REMOTE_CONSOLE_ID = "14";
    private static final String MPC_ID = "140";
    private static final String VIRTUAL_KVM_CLIENT_ID = "200";
    private static final String CYDAVIK_CONSOLE_AWT_ID = "1170";
    private static final String ACTIVE_KVM_CLIENT_ID = "400";

    /**
     * The standard default ports of the SSH, VNC and RDP protocols, kept as strings.
     */
    private static final String SSH_CLIENT_PORT = "22";
    private static final String VNC_CLIENT_PORT = "5900";
    private static final String RDP_CLIENT_PORT = "3389";


    private static final String KVM = "KVM";
    private static final String SERIAL = "SERIAL";
    
    /**
     * The interface-type keys are case sensitive: "WinVNC" is a key, "WINVNC" is not.
     */
    public static final String SSH = "SSH";
    public static final String VNC = "VNC";
    public static final String RDP = "RDP";
    public static final String WINVNC = "WinVNC";
    
    /**
     * Keyed by application ID string. This is the one table created at its declaration; the other
     * four are created inside the static block before they are filled.
     */
    private static Map idsToNames = new HashMap();
    /**
     * Keyed by fully qualified class name rather than by Class object, so that getApplicationName
     * can look it up with portType.getName().
     */
    private static Map portTypesToNames;
    private static Map typeToPort;
    private static Map typeToID;
    private static Map ifacesToClassNames;
    
    static {
        idsToNames.put(SSH_CLIENT_ID, SSH_CLIENT);
        idsToNames.put(VNC_VIEWER_ID, VNC_VIEWER);
        idsToNames.put(REMOTE_DESKTOP_VIEWER_ID, REMOTE_DESKTOP_VIEWER);
        idsToNames.put(MPC_ID, MPC);
        idsToNames.put(CYDAVIK_CONSOLE_ID, CYDAVIK_CONSOLE);
        idsToNames.put(CYDAVIK_CONSOLE_AWT_ID, CYDAVIK_CONSOLE_AWT);
        idsToNames.put(ILO_REMOTE_CONSOLE_ID, ILO_REMOTE_CONSOLE);
        idsToNames.put(RILO_REMOTE_CONSOLE_ID, RILO_REMOTE_CONSOLE);
        idsToNames.put(RILOE2_REMOTE_CONSOLE_ID, RILOE2_REMOTE_CONSOLE);
        idsToNames.put(RRC_ID, RRC);
        idsToNames.put(DRAC_REMOTE_CONSOLE_ID, DRAC_REMOTE_CONSOLE);
        idsToNames.put(IBM_RSA_REMOTE_CONSOLE_ID, IBM_RSA_REMOTE_CONSOLE);
        idsToNames.put(CYDAVIK_SERIAL_CONSOLE_ID, CYDAVIK_SERIAL_CONSOLE);
        idsToNames.put(ILO2_REMOTE_CONSOLE_ID, ILO2_REMOTE_CONSOLE);
        idsToNames.put(VIRTUAL_KVM_CLIENT_ID, VIRTUAL_KVM_CLIENT);
        idsToNames.put(ACTIVE_KVM_CLIENT_ID, ACTIVE_KVM_CLIENT);

        portTypesToNames = new HashMap();
        portTypesToNames.put( KVMPort.class.getName(), KVM); 
        portTypesToNames.put(SerialPort.class.getName(), SERIAL) ;
        
        // In all three type tables WinVNC gets the same port, ID and interface class as VNC, so
        // the two differ only in their key.
        typeToPort = new HashMap();
        typeToPort.put(SSH, SSH_CLIENT_PORT);
        typeToPort.put(VNC, VNC_CLIENT_PORT);
        typeToPort.put(WINVNC, VNC_CLIENT_PORT);
        typeToPort.put(RDP, RDP_CLIENT_PORT);

        // Chained with getApplicationName, a type resolves to a display name: "RDP" gives ID "7",
        // which gives "RemoteDesktop Viewer (RemoteDesktop)".
        typeToID = new HashMap();
        typeToID.put(SSH, SSH_CLIENT_ID);
        typeToID.put(VNC, VNC_VIEWER_ID);
        typeToID.put(WINVNC, VNC_VIEWER_ID);
        typeToID.put(RDP, REMOTE_DESKTOP_VIEWER_ID);
        
        ifacesToClassNames = new HashMap();
        ifacesToClassNames.put(SSH, SSHInterface.class.getName());
        ifacesToClassNames.put(VNC, VNCInterface.class.getName());
        ifacesToClassNames.put(WINVNC, VNCInterface.class.getName());
        ifacesToClassNames.put(RDP, RDPInterface.class.getName());
        
    }
    
    public static String getInterfaceClassName(String interfaceType) {
	return (String)ifacesToClassNames.get(interfaceType);
    }

    /**
     * For example, "SSH" gives "22", and an unknown type such as "Telnet" gives null.
     */
    public static String getAppliancePort(String applianceType) {
        return (String)typeToPort.get(applianceType);
    }
    
    public static String getApplianceID(String applianceType) {
        return (String)typeToID.get(applianceType);
    }
    
    /**
     * Same as passing a null port type, so the plain name is returned without an access suffix.
     */
    public static String getApplicationName(String applicationId) {
        return getApplicationName(applicationId, null);
    }

    /**
     * With no port type, the plain name is returned, e.g. "6" gives "VNC Viewer (VNC)". With a
     * port type the access type is appended, e.g. "2" and KVMPort give "CydavikConsole (KVM)".
     */
    public static String getApplicationName(String applicationID, Class portType) {
        if (portType == null) {
            return (String) idsToNames.get(applicationID);
        }
        else {
            String applicationName = (String) idsToNames.get(applicationID);
            // The match is on the exact class name, so a subclass of KVMPort or SerialPort finds
            // no entry and the whole result becomes null.
            String accessType = (String) portTypesToNames.get(portType.getName());
            return constructName (applicationName, accessType);
        }
    }

    private static String constructName(String applicationName, String accessType) {
        // Returns null when either part is unknown, so callers never get text such as "null
        // (KVM)".
        if(applicationName == null || accessType == null){
            return null;
        }

        return applicationName+ " ("+accessType+")";
    }

}
