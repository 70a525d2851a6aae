/*
 * Shared constants for the report subsystem: numeric report format codes with their display names,
 * report bean names, field type tags, a temporary directory, file extensions and rule and label
 * keys. The only method, getReportFormatAsString, turns a numeric format code into its display
 * name. Every other member is a static final value read by other code.
 */
package com.cydavik.cc.bl.util;

public class ReportConstants {

    public static final String CC_REPORT = "CommandCenter Reports";
    
    // Report formats
    public static final int REPORT_FORMAT_HTML = 1;
    /**
     * The codes are not in name order: XML is 3, and the combined HTML and CSV code is 4.
     */
    public static final int REPORT_FORMAT_CSV = 2;
    /**
     * No display name exists for the combined code, so getReportFormatAsString returns
     * REPORT_FORMAT_NAME_UKNOWN for 4.
     */
    public static final int REPORT_FORMAT_HTML_AND_CSV = 4;
    public static final int REPORT_FORMAT_XML = 3;
    public static final int REPORT_FORMAT_DATABASE = 5;
    public static final String REPORT_FORMAT_NAME_HTML = "HTML";
    public static final String REPORT_FORMAT_NAME_CSV = "CSV";
    public static final String REPORT_FORMAT_NAME_XML = "XML";
    public static final String REPORT_FORMAT_NAME_DATABASE = "DATABASE";
    /**
     * Returned for any format code the switch does not list. The spelling is as it stands, and
     * callers comparing against it must match it exactly.
     */
    public static final String REPORT_FORMAT_NAME_UKNOWN = "UKNOWN";
    
    public static final String OWNER = "Owner: ";
     // report languages
    public static final int REPORT_LANGUAGE_EN = 4;
        
    public static final String REPORT_FIELD_TYPE_COMPOSITE = "composite";
    public static final String REPORT_FIELD_TYPE_SIMPLE = "simple";
    public static final String REPORT_FIELD_TYPE_STRING = "string";
    
    //Report beans:
    public static final String ALL_LOGS_REPORT = "AllLogsReport";
    public static final String AUDIT_TRAIL_REPORT = "AuditTrailReport";
    public static final String ERROR_LOG_REPORT = "ErrorLogReport";
    public static final String PING_DEVICE_REPORT = "PingDeviceReport";
    public static final String PING_NODE_REPORT = "PingNodeReport";
    public static final String ACTIVE_PORTS_REPORT = "ActivePortsReport";
    public static final String ACTIVE_NODES_REPORT = "ActiveNodesReport";
    public static final String ACTIVE_USERS_REPORT = "ActiveUsersReport";
    public static final String ACCESSED_DEVICES_REPORT="AccessedDevicesReport";
    public static final String ACCESSED_NODES_REPORT="AccessedNodesReport";
    /**
     * The value here differs from the constant's name ("AllUsersDataReport" rather than
     * "UsersDataReport"), so code that looks beans up by this string must use the value and not
     * the name.
     */
    public static final String USERS_DATA_REPORT = "AllUsersDataReport";
    public static final String USERS_IN_GROUPS_REPORT = "UsersInGroupsReport";
    public static final String QUERY_PORT_REPORT = "QueryPortReport";
    public static final String GROUP_DATA_REPORT = "GroupDataReport";
    public static final String USER_GROUPS_REPORT = "UserGroupsReport";
    public static final String AD_USERS_GROUP_REPORT = "ADUsersGroupReport";    
    public static final String PORT_GROUPS_REPORT = "PortGroupsReport";
    public static final String NODE_GROUPS_REPORT = "NodeGroupsReport";
    public static final String APPLIANCE_GROUPS_REPORT = "ApplianceGroupsReport";
    public static final String ASSET_MANAGEMENT_REPORT = "AssetManagementReport";
    public static final String NODE_ASSET_REPORT = "NodeAssetReport";
    public static final String REPORTS_REPORT = "ReportsReport";
    public static final String RESET_DEVICE_REPORT = "ResetDeviceReport";
    public static final String USER_GROUPS_DATA_REPORT = "UserGroupsDataReport";
    public static final String DEVICE_GROUPS_DATA_REPORT = "DeviceGroupsDataReport";
    public static final String NODE_GROUPS_DATA_REPORT = "NodeGroupsDataReport";
    public static final String NODE_CREATION_REPORT = "NodeCreationReport";
    public static final String UPGRADE_STATUS_REPORT = "UpgradeStatusReport";
    public static final String ACCESS_REPORT = "AccessReport";
    public static final String AVAILABILITY_REPORT = "AvailabilityReport";

    //Report temp dir in cc-sg
    public static final String CC_REPORTS_TEMP_DIR = "/sg/jboss/cctemp/";
	//Extension names
    public static final String XML_EXTENSION = ".xml";
    public static final String CSV_EXTENSION = ".csv";
    public static final String HTML_EXTENSION = ".html";
    
    public final static String IN_BAND_CONNECTION = "in_band_connection";
    public final static String OUT_OF_BAND_CONNECTION = "out_of_band_connection";
    public static final String USERS_NOT_IN_GROUP = "Users Not In Group";
    public static final String RULE_APPLIANCE_IP_ADDRESS = "rule_appliance_ip_address";
    public static final String RULE_APPLIANCE_NAME = "rule_appliance_name";
    public static final String RULE_APPLIANCE_TYPE = "rule_appliance_type";
    public static final String RULE_PORT_APPLICATION = "rule_port_application";
    public static final String RULE_PORT_NUMBER = "rule_port_number";
    public static final String RULE_PORT_NAME = "rule_port_name";
    public static final String RULE_NODE_NAME = "rule_node_name";
    public static final String RULE_NODE_INTERFACE_TYPE = "rule_node_interface_type";
    public static final String NO_RESULTS_FOUND = "no_results_found";

    /**
     * Maps a format code to its name in a single switch, and never returns null. For example, 1
     * gives "HTML" and 3 gives "XML", while 4 (HTML and CSV), 0 or any other unlisted value falls
     * to the default and gives "UKNOWN".
     */
    public static String getReportFormatAsString(int reportFormat)
    {
    	// The case labels must be compile-time constants, so these format fields have to stay
    	// static final ints initialised with literals.
    	switch(reportFormat)
    	{
    		case ReportConstants.REPORT_FORMAT_HTML: return ReportConstants.REPORT_FORMAT_NAME_HTML;
    		case ReportConstants.REPORT_FORMAT_CSV: return ReportConstants.REPORT_FORMAT_NAME_CSV;
    		case ReportConstants.REPORT_FORMAT_XML: return ReportConstants.REPORT_FORMAT_NAME_XML;
    		case ReportConstants.REPORT_FORMAT_DATABASE: return ReportConstants.REPORT_FORMAT_NAME_DATABASE;
    		default: return ReportConstants.REPORT_FORMAT_NAME_UKNOWN;
    	}
    }
}
