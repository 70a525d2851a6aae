/*
 * Shared string constants for the web service code: connection types, URL scheme and port parts, a
 * session parameter name and two paths.
 */
package com.cydavik.cc.bl.webservice.service.util;

/**
 * Class for all consts used in Web Services context
 */
public class WSConstants {
    public static final String INBAND_TYPE = "inband";
    public static final String OUTBAND_TYPE = "outband";
    public static final String VIRTUAL_TYPE = "virtual";

    public static final String WS_PORT = "WS_PORT";
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    /**
     * The standard default ports of the http and https schemes, kept as strings.
     */
    public static final String HTTP_PORT_NUMBER = "80";
    public static final String HTTPS_PORT_NUMBER = "443";
    public static final String SESSION_ID = "sessionID";

    public static final String APPLET_PATH = "/CommandCenterWeb/index_frames.jsp";
    public static final String HTML_CLIENT_PATH = "/access/sso";
}
