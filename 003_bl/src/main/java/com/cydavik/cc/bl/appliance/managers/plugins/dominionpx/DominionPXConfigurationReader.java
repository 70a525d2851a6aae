/*
 * Fetches a device's identification page and pulls four values out of it into a map keyed by the
 * public name constants. getConfiguration first requests the page over plain HTTP on port 80. Any
 * exception or non-200 status there falls through to a second request over HTTPS on port 443, and
 * only that second attempt reports failure as ApplianceManagerException. Both attempts hand the
 * page body to parseParameters, which maps settings_field table cells to names in page order.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionpx;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.TrustySSLSocketFactory;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 * Reads PX configuration from it.
 */
public class DominionPXConfigurationReader {

	public static final String DEVICE_NAME = "Device Name";
	public static final String ENTERPRISE_NUMBER = "Enterprise Number";
	public static final String MODEL_TYPE = "Model Type";
	public static final String NUM_OF_OUTLETS = "Num.Of Outlets";
	
	/**
	 * Used as both the connection timeout and the read timeout for each attempt, so a single
	 * attempt can take up to 60000 ms to connect plus 60000 ms per blocked read.
	 */
	public static final int HTTP_RESPONSE_TIMEOUT = 60000; // in ms
	
	/**
	 * Order matters: the i-th settings_field cell on the page is stored under the i-th name here.
	 */
	private static final String[] CONFIG_PARAMETERS = {DEVICE_NAME, ENTERPRISE_NUMBER, MODEL_TYPE, NUM_OF_OUTLETS};

    /**
     * The reluctant group stops each match at the first closing td. Without DOTALL, a cell whose
     * content spans lines does not match.
     */
    private static final String TD_SETTINGS_FIELD_REGEXP = "<td class=\"settings_field\">(.*?)</td>";
    private static final Pattern TD_SETTINGS_FIELD_PATTERN = Pattern.compile(TD_SETTINGS_FIELD_REGEXP);

	// PX device IP address
	private String ipAddress;
	
	public DominionPXConfigurationReader(String ipAddr) {
		this.ipAddress = ipAddr;
	}
	
	public Map getConfiguration() throws ApplianceManagerException {
		Map params = null;
		
		// first, try using http protocol to get the configuration page
		GetMethod get = null;
		try {
		HttpClient client = new HttpClient();
		client.setConnectionTimeout(HTTP_RESPONSE_TIMEOUT);
		client.setTimeout(HTTP_RESPONSE_TIMEOUT);
		URL url = new URL("http://"+
				ipAddress + "/identification.asp");
		// Only the host part of the URL is used, with port 80 set explicitly.
		client.getHostConfiguration().setHost(url.getHost(), 80);
		get = new GetMethod(url.getFile());
		int status = client.executeMethod(get);
		if (HttpStatus.SC_OK == status) {
			String body = get.getResponseBodyAsString();
			params = parseParameters(body);
			return params;
		}
		}
		catch(Exception e) {
			// ignored, the https attempt below follows
		}
		finally {
			// Runs even after the early return above, so the HTTP connection is released before
			// either returning or retrying over HTTPS.
			if (null != get) {
				get.releaseConnection();
			}
		}
		
		// another try if the first try failed - use https
		try {
		HttpClient client = new HttpClient();
		client.setConnectionTimeout(HTTP_RESPONSE_TIMEOUT);
		client.setTimeout(HTTP_RESPONSE_TIMEOUT);
		URL url = new URL("https://"+
						  ipAddress + "/identification.asp");
		Protocol httpsProtocol = new Protocol("https", new TrustySSLSocketFactory(), 80);
		final int DEFAULT_HTTPS_PORT = 443;
		client.getHostConfiguration().setHost(url.getHost(), DEFAULT_HTTPS_PORT, httpsProtocol);
		get = new GetMethod(url.getFile());
		int status = client.executeMethod(get);
		if (HttpStatus.SC_OK == status) {
			String body = get.getResponseBodyAsString();
			params = parseParameters(body);
		}
		else {
			// A non-200 status on the HTTPS attempt is final, since no further fallback exists.
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionpx.DominionPXApplianceManagementPlugin.LOG_EXCEPTION_UNABLE_TO_GET_PX_CONFIGURATION")); 
		}
		return params;
		}
		catch(ApplianceManagerException ame) {
			// rethrows this exception - no need to wrap it
			throw ame;
		}
		catch(Exception e) {
			// Wraps anything else from the HTTPS attempt, such as connection or socket errors.
			throw new ApplianceManagerException(e);
		}
		finally {
			if (null != get) {
				get.releaseConnection();
			}
		}
	}

	private Map parseParameters(String webResponse) throws ApplianceManagerException {
		
        Matcher m = TD_SETTINGS_FIELD_PATTERN.matcher(webResponse);
        Map params = new HashMap();
        
        // values we need to read go first on the web page
        for(int i = 0; m.find() && i < CONFIG_PARAMETERS.length; ++i) {
        	params.put(CONFIG_PARAMETERS[i], m.group(1).trim());
        }
        
        // Example: a page with only three settings_field cells yields a map of size 3, which fails
        // here.
        if (params.size() != CONFIG_PARAMETERS.length) {
        	throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionpx.DominionPXApplianceManagementPlugin.LOG_EXCEPTION_UNABLE_TO_GET_PX_CONFIGURATION")); 
        }
        
        return params;
	}
	
	/**
	 * Manual run against a fixed address that discards the result and prints any failure.
	 */
	public static void main(String[] args) {
		try {
			new DominionPXConfigurationReader("10.0.19.51").getConfiguration();
		} catch (ApplianceManagerException e) {
			e.printStackTrace();
		}
	}
}
