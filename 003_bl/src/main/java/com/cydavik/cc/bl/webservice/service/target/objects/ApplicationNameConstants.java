/*
 * Static lookup tables that map application IDs to display names, port classes to access types,
 * and the SSH, VNC and RDP appliance types to their client ports and application IDs. Every map is
 * filled once, in static initializers that run in textual order when the class is first used. The
 * public methods only read the maps and return null when a key is absent. When a port class is
 * given, getApplicationName combines the name lookup and the access-type lookup through
 * constructName.
 */
package com.cydavik.cc.bl.webservice.service.target.objects;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants for Target Management purposes
 */
public class ApplicationNameConstants {

   /*
    * Application names
    */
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

   /*
    * Application IDs
    */
   private static final String SSH_CLIENT_ID = "8";
   private static final String VNC_VIEWER_ID = "6";
   private static final String REMOTE_DESKTOP_VIEWER_ID = "7";
   private static final String MPC_ID = "140";
   private static final String CYDAVIK_CONSOLE_ID = "2";
   private static final String CYDAVIK_CONSOLE_AWT_ID = "1170";
   private static final String ILO_REMOTE_CONSOLE_ID = "5";
   private static final String RILO_REMOTE_CONSOLE_ID = "3";
   private static final String RILOE2_REMOTE_CONSOLE_ID = "4";
   private static final String RRC_ID = "1";

   /*
    * Client ports
    */
   private static final String SSH_CLIENT_PORT = "22";
   private static final String VNC_CLIENT_PORT = "5900";
   private static final String RDP_CLIENT_PORT = "3389";

   /*
    * Access types
    */
   private static final String KVM = "KVM";
   private static final String SERIAL = "SERIAL";
   
   public static final String SSH = "SSH";
   public static final String VNC = "VNC";
   public static final String RDP = "RDP";
   public static final String WINVNC = "WinVNC";
   /**
    * Map with application IDs to names
    */
   private static Map idsToNames = new HashMap();
   static {
      idsToNames.put(SSH_CLIENT_ID,           SSH_CLIENT);
      idsToNames.put(VNC_VIEWER_ID,           VNC_VIEWER);
      idsToNames.put(REMOTE_DESKTOP_VIEWER_ID,REMOTE_DESKTOP_VIEWER);
      idsToNames.put(MPC_ID,                  MPC);
      idsToNames.put(CYDAVIK_CONSOLE_ID,      CYDAVIK_CONSOLE);
      idsToNames.put(CYDAVIK_CONSOLE_AWT_ID,  CYDAVIK_CONSOLE_AWT);
      idsToNames.put(ILO_REMOTE_CONSOLE_ID,   ILO_REMOTE_CONSOLE);
      idsToNames.put(RILO_REMOTE_CONSOLE_ID,  RILO_REMOTE_CONSOLE);
      idsToNames.put(RILOE2_REMOTE_CONSOLE_ID,RILOE2_REMOTE_CONSOLE);
      idsToNames.put(RRC_ID,                  RRC);
   }

   /**
    * These fields are null at first, so the static block below loads each class through loadClass
    * and keeps it here.
    */
   static Class kvmPortClass;
   static Class serialPortClass;

   /**
    * Map with port class names to access types
    */
   private static Map portTypesToNames = new HashMap();
   static {
       // The key is the class name, not the Class object, so the lookup at 172 matches any class
       // with the same fully qualified name. A missing class surfaces as NoClassDefFoundError
       // during class initialization.
       portTypesToNames.put((kvmPortClass == null ? (kvmPortClass = loadClass("com.cydavik.cc.bl.objects.persistable.port.KVMPort"))
               : kvmPortClass).getName(),KVM);
       portTypesToNames.put((serialPortClass == null ? (serialPortClass = loadClass("com.cydavik.cc.bl.objects.persistable.port.SerialPort"))
               : serialPortClass).getName(),SERIAL);
   }

   /**
    * typeToID and idToType are inverse maps over the same three pairs, so SSH maps to "8" and "8"
    * maps back to SSH.
    */
   private static Map typeToPort = new HashMap();
   private static Map typeToID = new HashMap();
   private static Map idToType = new HashMap();
   
   static {
      typeToPort.put(SSH,  SSH_CLIENT_PORT);
      typeToPort.put(VNC,  VNC_CLIENT_PORT);
      typeToPort.put(RDP,  RDP_CLIENT_PORT);
	   
      typeToID.put(SSH,   SSH_CLIENT_ID);
      typeToID.put(VNC,   VNC_VIEWER_ID);
      typeToID.put(RDP,   REMOTE_DESKTOP_VIEWER_ID);

      idToType.put(SSH_CLIENT_ID, SSH);
      idToType.put(VNC_VIEWER_ID, VNC);
      idToType.put(REMOTE_DESKTOP_VIEWER_ID, RDP);
   }

   /**
    * For example, "SSH" gives "22". Any type without an entry, WinVNC included, gives null.
    */
   public static String getAppliancePort(String applianceType) {
      return (String) typeToPort.get(applianceType);
   }

   public static String getApplianceType(Integer applianceID) {
      // The map keys are strings, so the ID is converted to its decimal text: 6 becomes "6", which
      // gives VNC.
      return (String) idToType.get(applianceID.toString());
   }
   
  public static String getApplianceID(String applianceType) {
     return (String) typeToID.get(applianceType);
  }

   /**
    * Method to get the application name
    * @param applicationId 
    */
   public static String getApplicationName(String applicationId) {
      // With no port type, this returns the bare table name, for example "8" gives "SSH Client
      // (SSH)".
      return getApplicationName(applicationId, null);
   }

   /**
    * Method to get the application name
    * @param applicationID 
    * @param portType the class descibing the formal type of the application
    */
   public static String getApplicationName(String applicationID, Class portType) {
      // The null check comes first because 172 dereferences portType.
      if (portType == null) return (String) idsToNames.get(applicationID); 
      String applicationName = (String) idsToNames.get(applicationID);
      // A port class other than KVMPort or SerialPort yields a null access type, so constructName
      // returns null.
      String accessType = (String) portTypesToNames.get(portType.getName());
      return constructName(applicationName, accessType);
   }

   private static String constructName(String applicationName, String accessType) {
      // Either lookup missing gives null rather than a partial name. Otherwise "2" with KVMPort
      // yields "CydavikConsole (KVM)".
      if (applicationName == null || accessType == null) return null;
      StringBuffer realName = new StringBuffer();
      realName.append(applicationName);
      realName.append(" (").append(accessType).append(")");
      return realName.toString();
   }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // This is an unchecked error so it can be thrown from a static initializer, and
            // initCause keeps the original ClassNotFoundException.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
