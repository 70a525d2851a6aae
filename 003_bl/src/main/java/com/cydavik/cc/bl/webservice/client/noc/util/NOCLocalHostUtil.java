package com.cydavik.cc.bl.webservice.client.noc.util;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Utility class designed to find the MAC address of the local host. The mac
 * address is read from the shell command ifconfig. Only the first line of
 * its output is read.
 */
public class NOCLocalHostUtil {

	/**
	 * Absolute path, so the command does not depend on the process PATH.
	 */
	private static final String IFCONFIG_COMMAND = "/sbin/ifconfig";
	/**
	 * The trailing space is part of the marker, so the index after it points at the first hex
	 * digit.
	 */
	private static final String MAC_HEADER = "HWaddr ";

	/**
	 * Class logger.
	 */
	protected static Logger logger = LoggerFactory.getLogger(NOCLocalHostUtil.class);

	/**
	 * Creates a new NOCLocalHostUtil instance.
	 */
	public NOCLocalHostUtil() {
		// Reassigns the shared static logger; every instance uses the same one.
		logger = LoggerFactory.getLogger(NOCLocalHostUtil.class);
	}

	/**
	 * Reads the first mac address in the hosts network interface data.
	 * 
	 * @return the MAC address without colons, or null if none found or on error.
	 */
	public static String getMacAddress() {
		String macAddress = null;
		try {
			Process process = Runtime.getRuntime().exec(IFCONFIG_COMMAND);
			BufferedInputStream stream = new BufferedInputStream(process.getInputStream());
			LineNumberReader reader = new LineNumberReader(new InputStreamReader(stream));
			
			// Only the first output line is examined, so only a MAC on that line is found.
			// readLine returns null on empty output, and lastIndexOf would then throw.
			String line = reader.readLine();
			int beginIndex = line.lastIndexOf(MAC_HEADER);
			if (beginIndex != -1) {
				beginIndex += MAC_HEADER.length();
				int endIndex = line.length();
				macAddress = line.substring(beginIndex, endIndex);
				// The result of trim is discarded, so the string still holds any trailing text
				// after the address.
				macAddress.trim();
                // strip the colons from the MAC address
                macAddress = macAddress.substring(0,2)+macAddress.substring(3,5)+macAddress.substring(6,8)+macAddress.substring(9,11)+macAddress.substring(12,14)+macAddress.substring(15,17);
			}
		} catch (IOException io) {
			// Only IOException is caught, so parsing errors reach the caller.
			if (logger.isEnabledFor(Level.ERROR))
				logger.error(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.webservice.client.noc.util.NOCLocalHostUtil.EXCEPTION_IFCONFIG_NOT_FOUND",
										new Object[] { IFCONFIG_COMMAND }), io);
		}
		return macAddress;
	}

	/**
	 * Returns the address the local host name resolves to, which may be a loopback address.
	 */
	public static String getLocalIPAddress() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostAddress();
	}
	
	/**
	 * Prints the first mac address found in the system.
	 * 
	 * @param args
	 *            No required arguments.
	 */
	public static void main(String[] args) {
		NOCLocalHostUtil util = new NOCLocalHostUtil();
		System.out.println(util.getMacAddress());
	}
}
