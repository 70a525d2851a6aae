/*
 * Constants for the NOC web service client: connection state codes, removal reasons, keystore and
 * truststore locations and settings, release codes and names, service ports, heartbeat bounds and
 * result tags. There is no behaviour here; all members are static final values read elsewhere.
 */
package com.cydavik.cc.bl.webservice.client.noc.util;

public class NOCConstants {

	public static final short NOC_STATE_NEW = 1;
	public static final short NOC_STATE_EXCHANGING_CERTIFICATES = 2;
	public static final short NOC_STATE_EXCHANGING_CERTIFICATES_FINISHED = 3;
	public static final short NOC_STATE_AVAILABLE = 4;
	public static final short NOC_STATE_UNAVAILABLE = 5;
	public static final short NOC_STATE_UNKNOWN = 6;
	public static final String NOC_REMOVE_REASON_CANCEL = "cancel";
	public static final String NOC_REMOVE_REASON_EXPIRE = "expire";
	public static final String NOC_REMOVE_REASON_FINISH = "finish"; 
	public static final String NOC_TRUSTSTORE_FILE = "/sg/jboss/server/cc/conf/wstruststore";
	public static final String NOC_KEYSTORE_FILE = "/sg/jboss/server/cc/conf/wskeystore";

	public static final String CC_NOC_CALLER_TYPE = "CC_NOC";
	/**
	 * Unlike CC_NOC_CALLER_TYPE, these two end in an underscore, so they read as prefixes with
	 * more text appended.
	 */
	public static final String CC_NOC_CALLER_TYPE_CA = "CC_NOC_CA_";
	public static final String CC_NOC_CALLER_TYPE_KEY = "CC_NOC_KEY_";
	public static final String NOC_KEYSTORE_PASSWORD = "changeit";
	public static final String NOC_TRUSTSTORE_PASSWORD = "changeit";
	/**
	 * "JKS" and "X.509" are standard type names accepted by KeyStore.getInstance and
	 * CertificateFactory.getInstance.
	 */
	public static final String DEFAULT_STORE_TYPE = "JKS";
	public static final String DEFAULT_CERIFICATE_FACTORY_TYPE = "X.509";
	/**
	 * Release codes 1 and 2 pair by suffix with the release names and numbers that follow.
	 */
	public static final short NOC_RELEASE_51 = 1;
	public static final short NOC_RELEASE_52 = 2;
	public static final String NOC_RELEASE_NAME_51 = "CC-NOC 5.1";
	public static final String NOC_RELEASE_NAME_52 = "CC-NOC 5.2";
	public static final String NOC_RELEASE_NUMBER_51 = "5.1";
	public static final String NOC_RELEASE_NUMBER_52 = "5.2";
	public static final String CE_WS_PORT = "8080";
	public static final String WS_PORT = "9443";
	
	/**
	 * The upper bound for heartbeat interval.
	 */
	public static final int NOC_HEARTBEAT_MAX = 1800;
	
	/**
	 * The lower bound for heartbeat interval.
	 */
	public static final int NOC_HEARTBEAT_MIN = 120;
	
	/**
	 * The lower bound for heartbeat fail count.
	 */
	public static final int NOC_HEARTBEAT_FAIL_MIN = 2;
	
	/**
	 * The upper bound for heartbeat fail count.
	 */
	public static final int NOC_HEARTBEAT_FAIL_MAX = 4;

	public static final String NOC_EXPIRE = "NOC_EXPIRE";
	public static final String NOC_FAIL = "NOC_FAIL";
	public static final String NOC_SUCCESS = "NOC_SUCCESS";
	/**
	 * Begins with ':' so a host can be prepended. Port 9443 is written into the string rather than
	 * built from WS_PORT, so changing WS_PORT leaves this default unchanged.
	 */
	public static final String DEFAULT_NOC_WHO_ARE_YOU_URL = ":9443/internalservices/WhoAreYou";
}
