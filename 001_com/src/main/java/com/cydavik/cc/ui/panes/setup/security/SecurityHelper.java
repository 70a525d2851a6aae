package com.cydavik.cc.ui.panes.setup.security;

/**
 * Helpers that turn the stored security-module flags and LDAP option strings into booleans and
 * back.
 */
public class SecurityHelper {
    // Wrapper class containing constants and methods related to the security module
    // configuration.

    // Constants to represent the different configuration package
    public static final String DISABLE_FLAG = "DISABLE";
    /**
     * Stored flag for an enabled module; getModuleFlagValue writes this and DISABLE_FLAG.
     */
    public static final String ENABLE_FLAG = "SUFFICIENT";

    // The default LDAP port for the security configuration
    public static final String LDAP_DEFAULT_PORT = "389";
    public static final String LDAPS_DEFAULT_PORT = "636";

    // Default ports for the TACACS protocol
    public static final String TACACS_DEFAULT_PORT = "49";

    // Default port for the RADIUS module
    public static final String RADIUS_DEFAULT_PORT = "1812";

    // The values in the LDAPOptions from the DB
    public static final String SECURE_CONNECTION_DISABLED = "simple";

    /**
     * Stored value meaning a secure LDAP connection. isSecureLDAPConnection compares the
     * upper-cased input with it, so "digest-md5" also matches.
     */
    public static final String SECURE_CONNECTION_ENABLED = "DIGEST-MD5";
    public static final String SECURE_PROTOCOL_ENABLED = "ssl";
    /**
     * The disabled protocol is stored as an empty string; isSecureLDAPProtocol treats any value
     * other than exactly "ssl" as not secure.
     */
    public static final String SECURE_PROTOCOL_DISABLED = "";

    public static final String LDAP1_NAME = "ldap1";
    public static final String LDAP2_NAME = "ldap2";

    /**
     * Any non-null value counts as enabled, even DISABLE_FLAG or an empty string;
     * isModuleFlagChecked is the stricter test.
     */
    public static boolean isModuleFlagEnabled( String dbModuleFlag ) {
        // check if the given db value for a module corresponds to the module
        // being enabled

        return dbModuleFlag != null;
    }

    public static boolean isModuleFlagChecked( String dbModuleFlag ) {
        // check if the given db value for a module corresponds to the module
        // being enabled and flagged

        if (dbModuleFlag == null) return false;
        // Blank text and DISABLE_FLAG count as unchecked; any other text, not only ENABLE_FLAG,
        // counts as checked.
        if ("".equals( dbModuleFlag.trim() ) || dbModuleFlag.equals( SecurityHelper.DISABLE_FLAG )) {
            return false;
        }

        return true;
    }

    public static String getModuleFlagValue( boolean isChecked ) {
        // get the db value corresponding to the enabled flag

        if (isChecked) {
            return SecurityHelper.ENABLE_FLAG;
        } else {
            return SecurityHelper.DISABLE_FLAG;
        }
    }

    public static boolean getBooleanForField( String flagString ) {
        // get the boolean value for Boolean fields in the configuration
        if (flagString == null) return false;
        // Only "true", in any case, gives true; Boolean.valueOf never returns null, so the next
        // check never triggers.
        Boolean retVal = Boolean.valueOf( flagString );
        if (retVal == null) return false;
        return retVal;
    }

    public static boolean isSecureLDAPConnection( String flag ) {
        if ((flag != null) && (SecurityHelper.SECURE_CONNECTION_ENABLED.equals( flag.toUpperCase() ))) return true;
        return false;
    }

    public static boolean isSecureLDAPProtocol( String flag ) {
        if ((flag != null) && (SecurityHelper.SECURE_PROTOCOL_ENABLED.equals( flag ))) return true;
        return false;
    }

    public static String getSecureLDAPConnectionString( boolean flag ) {
        if (flag) return SecurityHelper.SECURE_CONNECTION_ENABLED;
        return SecurityHelper.SECURE_CONNECTION_DISABLED;
    }

    public static String getSecureLDAPProtocolString( boolean flag ) {
        if (flag) return SecurityHelper.SECURE_PROTOCOL_ENABLED;
        return SecurityHelper.SECURE_PROTOCOL_DISABLED;
    }

}
