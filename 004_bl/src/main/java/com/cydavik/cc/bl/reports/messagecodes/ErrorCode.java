/*
 * Defines a fixed set of error codes as shared constant objects, each wrapping one dotted text
 * string that is read back through getTextCode. The constructor is private, so the constants below
 * are the only instances built by constructor call, and code in one JVM can compare them by
 * reference. The constants are grouped by area: login and permission, mail and network delivery,
 * backup storage, general failures, SX, WS client duplicates and AD synchronization.
 */
package com.cydavik.cc.bl.reports.messagecodes;

import java.io.Serializable;

public class ErrorCode implements Serializable {
    /**
     * Fixed so that serialized ErrorCode objects stay readable; changing it makes earlier
     * serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -7123672596278135855L;
    
    public static final ErrorCode WRONG_USERNAME_PASSWORD = new ErrorCode("Wrong.username.password");
    public static final ErrorCode USER_LOCKED_OUT = new ErrorCode("User.locked.out");
    public static final ErrorCode PERMISSION_DENIED = new ErrorCode("Permission.denied");
    public static final ErrorCode REMOTE_SERVER_UNAVALABLE = new ErrorCode("Remote.server.unavalable");
    public static final ErrorCode USER_NOT_A_MEMBER_OF_ANY_GROUP = new ErrorCode("User.not.a.member.of.any.group");
    
    public static final ErrorCode SMTP_AUTHENTICATION_FAILED = new ErrorCode("Smtp.authentication.failed");
    public static final ErrorCode SSL_CONNECTION_FAILED = new ErrorCode("Ssl.connection.failed");
    public static final ErrorCode SMTP_UNKNOWN_HOST = new ErrorCode("Smtp.unknown.host");
    public static final ErrorCode SMTP_ADDRESS_REJECTED = new ErrorCode("Smtp.address.rejected");
    public static final ErrorCode SMTP_SEND_FAILED = new ErrorCode("Smtp.send.failed");
    public static final ErrorCode FAILED_TO_CONNECT = new ErrorCode("Failed.to.connect");
    public static final ErrorCode NO_ROUTE_TO_HOST = new ErrorCode("No.route.to.host");
    public static final ErrorCode USER_ALREADY_EXIST = new ErrorCode("User.already.exist");
    public static final ErrorCode CONNECTION_REFUSED = new ErrorCode("Connection.refused");
    
    public static final ErrorCode INCORRECT_USERNAME_PASSWORD = new ErrorCode("Incorrect.username.password");
    public static final ErrorCode CANT_ACCESS_THE_TARGET_DIRECTORY = new ErrorCode("Cant.access.the.target.directory");
    public static final ErrorCode CANT_STORE_THE_BACKUP_IN_THE_TARGET_DIRECTORY = new ErrorCode("Cant.store.the.backup.in.the.target.directory");
    public static final ErrorCode CONNECTION_CLOSED = new ErrorCode("Connection.closed");
    public static final ErrorCode UNEXPECTED_ERROR = new ErrorCode("Unexpected.error");
    public static final ErrorCode BACKUPS_MAXIMUM_REACHED = new ErrorCode("Backups.maximum.reached");
    
    /**
     * The text strings keep their exact casing, such as "Unknown.Error" with a capital E against
     * "Unexpected.error" above, and String equality on getTextCode is case-sensitive.
     */
    public static final ErrorCode UNKNOWN_ERROR = new ErrorCode("Unknown.Error");
    public static final ErrorCode LOGIN_ERROR = new ErrorCode("Login.Error");
    
    public static final ErrorCode CLUSTER_ERROR = new ErrorCode("Cluster.Error");
    public static final ErrorCode BACKUP_ERROR = new ErrorCode("Backup.Error");
    public static final ErrorCode USER_GROUP_ALREADY_EXIST = new ErrorCode("User.group.already.exist");
    
    //SX ERROR CODES
    public static final ErrorCode SX_INVALID_LOGIN = new ErrorCode("Sx.invalid.login");
    public static final ErrorCode SX_INVALID_REMOTE_LOGIN = new ErrorCode("Sx.invalid.remote.login");
    public static final ErrorCode SX_INVALID_USERNAME = new ErrorCode("Sx.invalid.username");
    public static final ErrorCode SX_INVALID_PASSWORD = new ErrorCode("Sx.invalid.password");
    public static final ErrorCode SX_ACCESS_LOCKED = new ErrorCode("Sx.access.locked");
    public static final ErrorCode SX_REMOTE_ACCESS_DENIED = new ErrorCode("Sx.remote.access.denied");
    public static final ErrorCode SX_INVALID_TIMING = new ErrorCode("Sx.invalid.timing");
    public static final ErrorCode SX_NO_INFO = new ErrorCode("Sx.no.info");
    
    // WS client duplicates
    public static final ErrorCode WS_CLIENT_WITH_NAME_ALREADY_EXISTS = new ErrorCode("Ws.client.with.name.already.exists");
    public static final ErrorCode WS_CLIENT_WITH_IP_ADDRESS_ALREADY_EXISTS = new ErrorCode("Ws.client.with.ip.address.already.exists");
    
    // LDAP AD Synchronization
    public static final ErrorCode UNABLE_GET_DOMAIN_CONTROLLERS = new ErrorCode("Unable.get.domain.controllers");
    public static final ErrorCode AD_SYNCHRONIZATION_FAILURE = new ErrorCode("Ad.synchronization.failure");
    public static final ErrorCode AD_SYNCHRONIZATION_AUTHENTICATION_FAILURE = new ErrorCode("Ad.synchronization.authentication.failure");
    public static final ErrorCode AD_SYNCHRONIZATION_PROBLEMS_WITH_DB = new ErrorCode("Ad.synchronization.problems.with.db");
    
    /**
     * No equals or hashCode override exists, so two ErrorCode objects match only by identity; a
     * deserialized copy is a new object rather than the constant, and it has to be matched through
     * getTextCode.
     */
    private String textCode; 

	/**
	 * Nothing checks the text for uniqueness: every text here is currently distinct, and a new
	 * constant that reused one would be a separate object with the same getTextCode value.
	 */
	private ErrorCode(String textCode) {
        this.textCode = textCode;
    }

    /**
     * Returns the string given at construction, which stays the same because no setter exists.
     */
    public String getTextCode() {
        return textCode;
    }
}
