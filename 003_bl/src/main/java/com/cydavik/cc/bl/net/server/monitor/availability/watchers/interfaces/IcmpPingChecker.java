/*
 * Checks whether a host answers by running the system ping command once, for the address taken
 * from the interface at construction. A zero exit code means up. A non-zero exit, a command that
 * cannot be started, or a blank address means down. pingAddress reports failure by throwing an
 * IOException that carries the command's error output, and checkStatus logs it and maps it to a
 * status.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces;

import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Level;

public class IcmpPingChecker implements InterfaceChecker {

	private static final LogUtil log = MonitorLog.getInstance(IcmpPingChecker.class);
	private String address;
	
	public IcmpPingChecker(InBandInterface intface) {
		this.address = intface.getHostAddress();
	}

	@Override
	public InterfaceStatus checkStatus() {
		// A null or whitespace-only address is reported down without starting a process.
		if (address != null && address.trim().length() != 0) {
			if (log.isEnabledFor(Level.DEBUG)) {
				log.debug("Start checking status of " + address);
			}
			try {
				pingAddress(address);
				return InterfaceStatus.STATUS_UP;
			} catch (IOException e) {
				if (log.isEnabledFor(Level.DEBUG)) {
					log.debug(e);
				}
				return InterfaceStatus.STATUS_DOWN;
			}
		} 
		return InterfaceStatus.STATUS_DOWN;
	}

	private void pingAddress(String address) throws IOException {
		Runtime runtime = Runtime.getRuntime();
		// single quiet probe, giving up after 10 seconds
		String[] pingCommand = {"ping", "-q", "-w", "10", "-c", "1", address};
		Process process = runtime.exec(pingCommand);
		try {
			process.waitFor();
		} catch (InterruptedException e) {
		}
		// A non-zero exit means no reply. The error stream is drained only after the process has
		// ended, and empty output is replaced by a generic message.
		if (process.exitValue() != 0){
			InputStream errStream = process.getErrorStream();
			ByteArrayOutputStream oStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int readed;				
			while ((readed = errStream.read(buffer)) != -1) {
				oStream.write(buffer, 0, readed);
			}
			oStream.close();
			String err = oStream.toString();
			if (err.length() == 0) err = "Host " + address + " didn't reply to the ping probes!"; 
			if (log.isEnabledFor(Level.DEBUG)) {
				log.debug(err);
			}
			// Destroyed before the throw, so the failure path also releases the process.
			process.destroy();
			throw new IOException(err);
		}
		process.destroy();
		if (log.isEnabledFor(Level.DEBUG)) {
			log.debug(address + " replied to the ping probes");
		}
	}

	@Override
	public InterfaceStatus getInitialStatus() {
		return InterfaceStatus.STATUS_UNKNOWN;
	}

}
