/*
 * Collects the error codes used by the web service exceptions, grouped under block comments that
 * name each exception type. Every constant's value is the same text as its identifier. Because
 * identifiers are unique within the class, no two codes share a string, and a received code can be
 * matched against these names directly.
 */
package com.cydavik.cc.bl.webservice.service.util;

/**
 * Class for all consts used in Web Services Exceptions
 */
public class WebservicesExceptionConstants {
	// UserManager Exceptions
	public static final String UNABLE_TO_GET_COUNT = "UNABLE_TO_GET_COUNT";
	/**
	 * This group covers failed counts and group lookups, bad credentials, failed authentication,
	 * lock-out, failed sign-on or sign-off, and an invalid session or user.
	 */
	public static final String UNABLE_TO_GET_GROUPS = "UNABLE_TO_GET_GROUPS";
	public static final String INVALID_CREDENTIALS = "INVALID_CREDENTIALS";
    public static final String UNABLE_TO_AUTHENTICATE_USER = "UNABLE_TO_AUTHENTICATE_USER";
    public static final String USER_IS_LOCKED_OUT = "USER_IS_LOCKED_OUT";
    public static final String UNABLE_TO_SIGN_ON = "UNABLE_TO_SIGN_ON";
    public static final String UNABLE_TO_SIGN_OFF = "UNABLE_TO_SIGN_OFF";
    public static final String INVALID_SESSION = "INVALID_SESSION";
    public static final String INVALID_USER = "INVALID_USER";

	// AccessServiceException
	public static final String INVALID_IP_ADDRESS = "INVALID_IP_ADDRESS";
	/**
	 * There are both address-qualified codes and plain INVALID_PORT and INVALID_INTERFACE codes,
	 * so the two kinds of failure carry distinct strings.
	 */
	public static final String INVALID_PORT_FOR_IP = "INVALID_PORT_FOR_IP";
	public static final String INVALID_INTERFACE_FOR_IP = "INVALID_INTERFACE_FOR_IP";
	public static final String INVALID_PORT = "INVALID_PORT";
	public static final String INVALID_INTERFACE = "INVALID_INTERFACE";
	public static final String WRONG_APPLICATION_FOR_PORT = "WRONG_APPLICATION_FOR_PORT";
	public static final String UNABLE_TO_GET_URL = "UNABLE_TO_GET_URL";
	
	// TargetManagementException
	public static final String EMPTY_SERVICES_COLLECTION = "EMPTY_SERVICES_COLLECTION";
	/**
	 * Among the target codes are two separate "more ports found" codes, one for a port ID and one
	 * for a port name. They line up with the lookups by port ID and by port name in
	 * TargetManagementService.
	 */
	public static final String EMPTY_PORTS_COLLECTION = "EMPTY_PORTS_COLLECTION";
	public static final String UNSUPPORTED_SERVICES = "UNSUPPORTED_SERVICES";
	public static final String UNABLE_TO_PROCESS_TARGET = "UNABLE_TO_PROCESS_TARGET";
	public static final String UNABLE_TO_GET_METHODS = "UNABLE_TO_GET_METHODS";
	public static final String MORE_PORTS_FOUND_FOR_CYDAVIK_PORT_ID = "MORE_PORTS_FOUND_FOR_CYDAVIK_PORT_ID";
	public static final String MORE_PORTS_FOUND_FOR_PORT_NAME = "MORE_PORTS_FOUND_FOR_PORT_NAME";
	public static final String UNABLE_TO_PROCESS_ENTITY = "UNABLE_TO_PROCESS_ENTITY";
	
	// NodeManagementException
	public static final String INVALID_NODE = "INVALID_NODE";
	/**
	 * This group covers node lookups, power operations and a node without interfaces.
	 */
	public static final String UNABLE_TO_GET_NODES = "UNABLE_TO_GET_NODES";
	public static final String INVALID_POWER_OPERATION = "INVALID_POWER_OPERATION";
	public static final String POWER_OPERATION_FAILED = "POWER_OPERATION_FAILED";
    public static final String NO_INTERFACES = "NO_INTERFACES";
	
	// DeviceCertificateMgmtException
	public static final String WRONG_CONFIGURATION_STATE = "WRONG_CONFIGURATION_STATE";
	/**
	 * The certificate codes cover both the state of the configuration workflow and the
	 * cryptographic, encoding and file failures underneath it.
	 */
	public static final String UNABLE_TO_FINISH_CONFIGURATION = "UNABLE_TO_FINISH_CONFIGURATION";
	public static final String CONFIGURATION_NOT_STARTED = "CONFIGURATION_NOT_STARTED";
	public static final String CERTIFICATES_EXCHANGE_ALREADY_STARTED = "CERTIFICATES_EXCHANGE_ALREADY_STARTED";
	public static final String UNABLE_TO_STORE_CERTIFICATES = "UNABLE_TO_STORE_CERTIFICATES";
	public static final String CERTIFICATE_GENERATIOION_FAILED = "CERTIFICATE_GENERATIOION_FAILED";
	public static final String FILE_NOT_FOUND = "FILE_NOT_FOUND";
	public static final String NO_SUCH_PROVIDER = "NO_SUCH_PROVIDER";
	public static final String SIGNING_FAILED = "SIGNING_FAILED";
	public static final String NO_SUCH_ALGORITHM = "NO_SUCH_ALGORITHM";
	public static final String INVALID_KEY = "INVALID_KEY";
	public static final String PASSPHRASES_DO_NOT_MATCH = "PASSPHRASES_DO_NOT_MATCH";
	public static final String UNSUPPORTED_ENCODING = "UNSUPPORTED_ENCODING";
	public static final String SYSTEM_ERROR = "SYSTEM_ERROR";
	public static final String CERTIFICATE_SIGNING_FAILED = "CERTIFICATE_SIGNING_FAILED";
	public static final String KEY_GENERATION_FAILED = "KEY_GENERATION_FAILED";
	
	// ClusterManagementException
	public static final String UNABLE_TO_GET_CLUSTER_INFO = "UNABLE_TO_GET_CLUSTER_INFO";
	public static final String UNABLE_TO_GET_VERSION = "UNABLE_TO_GET_VERSION";	

	// UserManagementException
	public static final String CANNOT_GET_USERS = "CANNOT_GET_USERS";
	/**
	 * These codes all start with CANNOT_, while the UserManager group above uses UNABLE_TO_ and
	 * INVALID_ prefixes, so the two user groups never reuse each other's strings.
	 */
	public static final String CANNOT_GET_USER_GROUPS = "CANNOT_GET_USER_GROUPS";
	public static final String CANNOT_ADD_USER = "CANNOT_ADD_USER";
	public static final String CANNOT_ADD_USER_OPTIONS = "CANNOT_ADD_USER_OPTIONS";
	public static final String CANNOT_DELETE_USER = "CANNOT_DELETE_USER";
	public static final String CANNOT_ADD_USER_TO_GROUP = "CANNOT_ADD_USER_TO_GROUP";
	public static final String CANNOT_DELETE_USER_FROM_GROUP = "CANNOT_DELETE_USER_FROM_GROUP";

	// ReportServiceException
	public static final String CANNOT_CREATE_REPORT = "CANNOT_CREATE_REPORT";
	/**
	 * Report codes cover creating, accessing and deleting a report.
	 */
	public static final String CANNOT_ACCESS_REPORT = "CANNOT_ACCESS_REPORT";
	public static final String CANNOT_DELETE_REPORT = "CANNOT_DELETE_REPORT";

    // Other    
    public static final String RETRIEVAL_FAILED = "RETRIEVAL_FAILED";
    public static final String CLUSTER_IN_WRONG_STATE = "CLUSTER_IN_WRONG_STATE";
    public static final String PERMISSION_DENIED = "PERMISSION_DENIED";
}
