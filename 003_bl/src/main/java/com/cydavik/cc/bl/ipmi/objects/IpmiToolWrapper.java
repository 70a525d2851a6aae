/*
 * Drives the external ipmitool command-line program to switch power and to read status, version
 * and serial data from IPMI hosts and from DominionPX outlets. Every operation builds an argument
 * list with a composeCommand overload (host, port, privilege, authentication, credentials),
 * appends subcommand words, logs it through toLogString with the password masked, and passes it to
 * executeCommand. executeCommand runs the list on an IpmiToolWorker thread and waits up to 20
 * seconds for its text output. Parsers then turn that text into a boolean or a string, throwing
 * IpmiToolException on any reply they do not recognise, and no state is kept between calls beyond
 * static constants.
 */
package com.cydavik.cc.bl.ipmi.objects;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.IPMIEnabled;
import com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.port.dominionpx.DominionPXOutletPort;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Stateless, so one instance can serve many calls; each command gets its own worker thread in
 * executeCommand.
 */
public class IpmiToolWrapper {
	private static final Logger log = LoggerFactory.getLogger(IpmiToolWrapper.class.getName());
	
	/**
	 * Reply prefixes searched for in ipmitool text output; the matching _LEN constants give how
	 * many characters each prefix occupies, so the value that follows starts at that offset.
	 */
	private static final String POWER_SIGNATURE = "Chassis Power is ";
	private static final String VERSION_SIGNATURE = "IPMI Version ";
	private static final String FIRMWARE_REVISION_SIGNATURE = "Firmware Revision";
	private static final int POWER_SIGNATURE_LEN = POWER_SIGNATURE.length();
	private static final int VERSION_SIGNATURE_LEN = VERSION_SIGNATURE.length();
	private static final int FIRMWARE_REVISION_SIGNATURE_LEN = FIRMWARE_REVISION_SIGNATURE.length();
	private static final String ON_SIGNATURE = "on";
	private static final String OFF_SIGNATURE = "off";
	/**
	 * Milliseconds executeCommand waits on the worker's lock before giving up and interrupting the
	 * worker.
	 */
	private static final int RESPONSE_TIME_OUT = 20000;
	/**
	 * Arguments for ipmitool raw requests to the DominionPX: the raw keyword, the network
	 * function, then one of the command codes below, followed by the outlet index and, for a set
	 * request, the requested state.
	 */
	private static final String RAW_MODE = "raw";
	private static final String OEM_NETWORK_FUNCTION_CODE = "0x3c";
	private static final String GET_RECEPTACLE_STATE_COMMAND = "0x13";
	/**
	 * Only the lowest bit of the receptacle-state reply byte is read: 0x01 means on, 0x00 means
	 * off.
	 */
	private static final byte STATUS_RESPONSE_MASK = 0x01;
	private static final String SET_RECEPTACLE_STATE_COMMAND = "0x12";
	private static final String OFF_COMMAND = "0x0";
	private static final String ON_COMMAND = "0x1";
	private static final String CYCLE_COMMAND = "0x2";
	private static final String GET_SERIAL_NUMBER = "0x41";
	private static final String GET_FIRMWARE_VERSION_COMMAND = "0x20";
	
	/**
	 * Any operation other than on, off or cycle, including null, does nothing here, because equals
	 * on a constant returns false for it.
	 */
	public void setPower(IPMIServer ipmi, PowerControlOperation operation) throws IpmiToolException{
		if(PowerControlOperation.POWER_ON.equals(operation)){
			setPowerOn(ipmi);
		} else if(PowerControlOperation.POWER_OFF.equals(operation)){
			setPowerOff(ipmi);
		} else if(PowerControlOperation.POWER_CYCLE.equals(operation)){
			setPowerCycle(ipmi);
		}
	}
	
	/**
	 * Set the IPMI power Operation with the given @ipmi and @operation
	 * 
	 * @param ipmi
	 * @param operation
	 * @throws IpmiToolException
	 */
	public void setPower(IPMIPowerControlInterface ipmi, PowerControlOperation operation) throws IpmiToolException{
		if(PowerControlOperation.POWER_ON.equals(operation)){
			setPowerOn(ipmi);
		} else if(PowerControlOperation.POWER_OFF.equals(operation)){
			setPowerOff(ipmi);
		} else if(PowerControlOperation.POWER_CYCLE.equals(operation)){
			setPowerCycle(ipmi);
		} else if (PowerControlOperation.POWER_GRACEFUL_OFF.equals(operation)){
			setPowerGracefulShutdown(ipmi);
		}
	}
	
	/**
	 * Switches a single outlet of a DominionPX; the outlet is chosen by its index, which is sent
	 * as a raw-command argument.
	 */
	public void setPower(DominionPX px, DominionPXOutletPort outlet, PowerControlOperation operation) throws IpmiToolException{
		if(PowerControlOperation.POWER_ON.equals(operation)){
			setPowerOn(px, outlet);
		} else if(PowerControlOperation.POWER_OFF.equals(operation)){
			setPowerOff(px, outlet);
		} else if(PowerControlOperation.POWER_CYCLE.equals(operation)){
			setPowerCycle(px, outlet);
		}
	}
	
	/**
	 * Builds "ipmitool <connection args> chassis power on" and waits for it to finish; failures
	 * surface as IpmiToolException from executeCommand.
	 */
	private void setPowerOn(IPMIEnabled ipmi) throws IpmiToolException{
		List command = composeCommand(ipmi);
		command.add("chassis");
		command.add("power");
		command.add("on");

		log.debug("[IPMIToolWrapper][setPowerOn]Execute command to ipmitool :\n" + toLogString(command));
		executeCommand(command);
	}
	
	/**
	 * Set the power on using the IPMI
	 * 
	 * @param ipmi
	 * @throws IpmiToolException
	 */
	private void setPowerOn(IPMIPowerControlInterface ipmi) throws IpmiToolException{
		List command = composeCommand(ipmi);
		
		command.add("chassis");
		command.add("power");
		command.add("on");

		log.debug("[IPMIToolWrapper][setPowerOn]Execute command to ipmitool :\n" + toLogString(command));
		executeCommand(command);
	}
	
	/**
	 * The outlet index goes in as plain decimal text and ON_COMMAND as the requested state; a null
	 * index throws NullPointerException before anything runs.
	 */
	private void setPowerOn(DominionPX px, DominionPXOutletPort outlet) throws IpmiToolException{
		List command = composeCommand(px);
		
		command.add(RAW_MODE);
		command.add(OEM_NETWORK_FUNCTION_CODE);
		command.add(SET_RECEPTACLE_STATE_COMMAND);
		command.add(outlet.getIndex().toString());
		command.add(ON_COMMAND);

		log.debug("[IPMIToolWrapper][setPowerOn]Execute command to ipmitool :\n" + toLogString(command));
		executeCommand(command);
	}
	
	private void setPowerOff(IPMIEnabled ipmi) throws IpmiToolException{
		List command = composeCommand(ipmi);
		
		command.add("chassis");
		command.add("power");
		command.add("off");

		log.debug("[IPMIToolWrapper][setPowerOff]Execute command to ipmitool :\n" + toLogString(command));
		executeCommand(command);
		
	}
	
	/**
	 * Set the IPMI power Off
	 * 
	 * @param ipmi
	 * @throws IpmiToolException
	 */
	private void setPowerOff(IPMIPowerControlInterface ipmi) throws IpmiToolException{
		List command = composeCommand(ipmi);
		
		command.add("chassis");
		command.add("power");
		command.add("off");

		log.debug("[IPMIToolWrapper][setPowerOff]Execute command to ipmitool :\n" + toLogString(command));
		executeCommand(command);
		
	}
	
	private void setPowerOff(DominionPX px, DominionPXOutletPort outlet) throws IpmiToolException{
		List command = composeCommand(px);
		
		command.add(RAW_MODE);
		command.add(OEM_NETWORK_FUNCTION_CODE);
		command.add(SET_RECEPTACLE_STATE_COMMAND);
		command.add(outlet.getIndex().toString());
		command.add(OFF_COMMAND);

		log.debug("[IPMIToolWrapper][setPowerOn]Execute command to ipmitool :\n" + toLogString(command));
		executeCommand(command);
	}
	
	/**
	 * Relies on ipmitool's own "chassis power cycle" in a single call, whereas the
	 * IPMIPowerControlInterface overload performs off and on itself while polling the status.
	 */
	private void setPowerCycle(IPMIEnabled ipmi) throws IpmiToolException{
		List command = composeCommand(ipmi);
		command.add("chassis");
		command.add("power");
		command.add("cycle");

		log.debug("[IPMIToolWrapper][setPowerCycle]Execute command to ipmitool :\n" + toLogString(command));
		executeCommand(command);
	}
	
	/**
	 * Set the IPMI power cycle 
	 * if the device is power ON, powers it off, waits for it to go off and then powers it on again.
	 * if the device is power OFF, just powers it on.
	 * 
	 * @param ipmi
	 * @throws IpmiToolException
	 */
	private void setPowerCycle(IPMIPowerControlInterface ipmi) throws IpmiToolException{
		// Counts status polls so that each waiting loop has a bound.
		int noOfTimes = 1;
		//power OFF the device and then power ON, if the device is currently powered on
		if(getStatus(ipmi)){
			//Power off
			setPowerOff(ipmi);
			
    		// Gives the host a first 2-second pause before the status is polled; an interruption
    		// just ends the pause early.
    		try {Thread.sleep(2000);	} catch (InterruptedException e) {}
			
			while (getStatus(ipmi)) { //Wait for the device to power off
	    		try {Thread.sleep(2000);	} catch (InterruptedException e) {}
				noOfTimes++;
				// The 2-second pause before the loop plus at most 8 more gives roughly 18 to 20
				// seconds of waiting before power-on is sent whether or not the host reports off.
				if(noOfTimes >= 10) //wait for maximum of 20 seconds 
					break;
			}
			//Power ON
			setPowerOn(ipmi);
			
			//Wait for the device to power on only for about 5 seconds, If the device is not powering on then do power ON.
			noOfTimes = 1;
			// Polls at 1-second intervals: the status is read while the count is 1 through 5, so
			// about five checks and five seconds; returns at once when the host reports on,
			// otherwise falls through to a second power-on.
			while (true) {
				if (getStatus(ipmi))
					return;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				noOfTimes++;
				if (noOfTimes >= 6)
					break;
			}			
			//Still the device is not powering on, so try to power on the device
			setPowerOn(ipmi);
			
		} else {
			//else power on the device.
			setPowerOn(ipmi);
		}
	}
	
	/**
	 * Same raw set-receptacle request as on and off but with CYCLE_COMMAND, so the outlet itself
	 * performs the cycle and no status polling is done here.
	 */
	private void setPowerCycle(DominionPX px, DominionPXOutletPort outlet) throws IpmiToolException{
		List command = composeCommand(px);
		
		command.add(RAW_MODE);
		command.add(OEM_NETWORK_FUNCTION_CODE);
		command.add(SET_RECEPTACLE_STATE_COMMAND);
		command.add(outlet.getIndex().toString());
		command.add(CYCLE_COMMAND);

		log.debug("[IPMIToolWrapper][setPowerOn]Execute command to ipmitool :\n" + toLogString(command));
		executeCommand(command);
	}
	
	
	/**
	 * Graceful shutdown does a soft off using ACPI and request an OS shutdown
	 * 
	 * @param ipmi
	 * @throws IpmiToolException
	 */
	private void setPowerGracefulShutdown(IPMIPowerControlInterface ipmi) throws IpmiToolException{
		List command = composeCommand(ipmi);
		
		command.add("chassis");
		command.add("power");
		command.add("soft");

		log.debug("[IPMIToolWrapper][Graceful Shutdown]Execute command to ipmitool :\n" + toLogString(command));
		executeCommand(command);
		
	}
	
	/**
	 * IPMI status
	 * 
	 * @param ipmi
	 * @return
	 * @throws IpmiToolException
	 */
	public boolean getStatus(IPMIServer ipmi) throws IpmiToolException{
		// Sends "chassis power status" and parses the first characters of the reply.
		List command = composeCommand(ipmi);
		command.add("chassis");
		command.add("power");
		command.add("status");
		
		log.debug("[IpmiToolWrapper][getStatus]Execute command to ipmitool :\n" + toLogString(command));
		String result = executeCommand(command);
		
		// The reply must begin with "Chassis Power is " and be longer than it; then the next two
		// characters are compared with "on" and the next three with "off". For example "Chassis
		// Power is on" gives true and "Chassis Power is off" gives false; any other text reaches
		// the throw below.
		if (result != null && result.length() > POWER_SIGNATURE_LEN   
									&& result.substring(0, POWER_SIGNATURE_LEN).equals(POWER_SIGNATURE)) {
			if (result.substring(POWER_SIGNATURE_LEN, POWER_SIGNATURE_LEN + ON_SIGNATURE.length()).equals(ON_SIGNATURE)) {
				return true;
			} else if(result.substring(POWER_SIGNATURE_LEN, POWER_SIGNATURE_LEN + OFF_SIGNATURE.length()).equals(OFF_SIGNATURE)){
				return false;
			}
		}
		
		throw new IpmiToolException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer.IpmiToolWrapper.EXCEPTION_INVALID_RESPONSE"));
	}
	
	/**
	 * Gets IPMI power status.
	 * 
	 * @param ipmi
	 * @return
	 * @throws IpmiToolException
	 */
	public boolean getStatus(IPMIPowerControlInterface ipmi) throws IpmiToolException{
		List command = composeCommand(ipmi);
		command.add("chassis");
		command.add("power");
		command.add("status");
		
		log.debug("[IpmiToolWrapper][getStatus]Execute command to ipmitool :\n" + toLogString(command));
		String result = executeCommand(command);
		
		if (result != null && result.length() > POWER_SIGNATURE_LEN   
									&& result.substring(0, POWER_SIGNATURE_LEN).equals(POWER_SIGNATURE)) {
			if (result.substring(POWER_SIGNATURE_LEN, POWER_SIGNATURE_LEN + ON_SIGNATURE.length()).equals(ON_SIGNATURE)) {
				return true;
			} else if(result.substring(POWER_SIGNATURE_LEN, POWER_SIGNATURE_LEN + OFF_SIGNATURE.length()).equals(OFF_SIGNATURE)){
				return false;
			}
		}
		
		throw new IpmiToolException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer.IpmiToolWrapper.EXCEPTION_INVALID_RESPONSE"));
	}
	
	/**
	 * Queries one outlet with the raw get-receptacle-state request; only the first line of output
	 * is read.
	 */
	public boolean getStatus(DominionPX px, DominionPXOutletPort outlet) throws IpmiToolException{
		List command = composeCommand(px);
		command.add(RAW_MODE);
		command.add(OEM_NETWORK_FUNCTION_CODE);
		command.add(GET_RECEPTACLE_STATE_COMMAND);
		command.add(outlet.getIndex().toString());
		
		log.debug("[IpmiToolWrapper][getStatus]Execute command to ipmitool :\n" + toLogString(command));
		String result = executeCommand(command);
		
		if (result != null) {
			BufferedReader reader = new BufferedReader( new StringReader(result) );
			String nextLine = null;
			try {
				nextLine = reader.readLine();
				if(nextLine != null){
					// The trimmed first line is read as a hex byte by prefixing "0x"; for example
					// "01" gives 1 and returns true, "00" returns false, and "03" also returns
					// true since only bit 0 counts.
					byte status = (byte) Byte.decode("0x"+nextLine.trim());
					return (status & STATUS_RESPONSE_MASK) > 0;
				}
			} catch (IOException e) {
				throw new IpmiToolException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer.IpmiToolWrapper.EXCEPTION_INVALID_RESPONSE"));
			}		
		}
		
		// Reached when there is no output or it has no first line, so an empty reply is reported
		// as an invalid response.
		throw new IpmiToolException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer.IpmiToolWrapper.EXCEPTION_INVALID_RESPONSE"));
	}
	
	/**
	 * Runs "mc info" and returns the text after the first colon that follows "IPMI Version ", up
	 * to the end of that line, trimmed; for example "IPMI Version : 2.0" gives "2.0". A reply
	 * without the signature or a colon after it throws.
	 */
	public String getVersion(IPMIEnabled ipmi) throws IpmiToolException{
		List command = composeCommand(ipmi);
		command.add("mc");
		command.add("info");
		
		log.debug("[IpmiToolWrapper][getStatus]Execute command to ipmitool :\n" + toLogString(command));
		String result = executeCommand(command);
		
		if (result != null && result.indexOf(VERSION_SIGNATURE) != -1) {
			  int index = result.indexOf(VERSION_SIGNATURE) + VERSION_SIGNATURE_LEN; 
			  if(result.indexOf(':', index) != -1){
				  result = result.substring(1+result.indexOf(':', index), result.indexOf('\n',index)).trim();  
				  return result;
			  }
		}
		
		throw new IpmiToolException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer.IpmiToolWrapper.EXCEPTION_INVALID_RESPONSE"));
	}
	
	/**
	 * Reads the first output line as space-separated hex bytes and turns them into a three-part
	 * version of the form a.b.c.
	 */
	public String getFirmwareVersion(DominionPX px) throws IpmiToolException{
		List command = composeCommand(px);
		command.add(RAW_MODE);
		command.add(OEM_NETWORK_FUNCTION_CODE);
		command.add(GET_FIRMWARE_VERSION_COMMAND);
		
		log.debug("[IpmiToolWrapper][getStatus]Execute command to ipmitool :\n" + toLogString(command));
		String result = executeCommand(command);
		
		if (result != null) {
			BufferedReader reader = new BufferedReader( new StringReader(result) );
			String nextLine = null;
			try {
				nextLine = reader.readLine();
				if(nextLine != null){
					nextLine = nextLine.trim();
					StringTokenizer tokenizer = new StringTokenizer(nextLine, " ");
					String[] firmwareVersionBytes = new String[12];
					// Exactly 12 tokens are used: missing ones are filled with "00" and any beyond
					// the twelfth are ignored.
					for(int i=0;i<12;i++){
						if(tokenizer.hasMoreElements()){
							String nextByte = (String) tokenizer.nextElement();
							firmwareVersionBytes[i] = nextByte;
						}
						else{
							firmwareVersionBytes[i] = "00";
						}
					}
					// Each group of four bytes is little-endian, so the text is reversed into one
					// hex number; for example "01 00 00 00 02 00 00 00 05 00 00 00" yields
					// 0x00000001, 0x00000002 and 0x00000005, returned as "1.2.5".
					String tuple1 = "0x"+firmwareVersionBytes[3]+firmwareVersionBytes[2]+firmwareVersionBytes[1]+firmwareVersionBytes[0];
					String tuple2 = "0x"+firmwareVersionBytes[7]+firmwareVersionBytes[6]+firmwareVersionBytes[5]+firmwareVersionBytes[4];
					String tuple3 = "0x"+firmwareVersionBytes[11]+firmwareVersionBytes[10]+firmwareVersionBytes[9]+firmwareVersionBytes[8];
					
					return Integer.decode(tuple1) + "." + Integer.decode(tuple2) + "."+  Integer.decode(tuple3);
				}
			} catch (IOException e) {
				throw new IpmiToolException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer.IpmiToolWrapper.EXCEPTION_INVALID_RESPONSE"));
			}		
		}
		
		throw new IpmiToolException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer.IpmiToolWrapper.EXCEPTION_INVALID_RESPONSE"));
	}
	
	/**
	 * Reads the first output line as space-separated hex bytes and decodes them as ASCII
	 * characters; for example "41 42 43" gives "ABC". The array is sized from the token count, so
	 * an empty line gives an empty string.
	 */
	public String getSerialNumber(DominionPX px) throws IpmiToolException{
		List command = composeCommand(px);
		command.add(RAW_MODE);
		command.add(OEM_NETWORK_FUNCTION_CODE);
		command.add(GET_SERIAL_NUMBER);
		
		log.debug("[IpmiToolWrapper][getStatus]Execute command to ipmitool :\n" + toLogString(command));
		String result = executeCommand(command);
		
		if (result != null) {
			BufferedReader reader = new BufferedReader( new StringReader(result) );
			String nextLine = null;
			try {
				nextLine = reader.readLine();
				if(nextLine != null){
					nextLine = nextLine.trim();
					StringTokenizer tokenizer = new StringTokenizer(nextLine, " ");
					byte[] serialNumberBytes = new byte[tokenizer.countTokens()];
					int i=0;
					while(tokenizer.hasMoreElements()){
						String nextByte = (String) tokenizer.nextElement();
						serialNumberBytes[i++] = (byte) Byte.decode("0x"+nextByte);
					}
					
					return new String(serialNumberBytes, "ASCII");
				}
			} catch (IOException e) {
				throw new IpmiToolException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer.IpmiToolWrapper.EXCEPTION_INVALID_RESPONSE"));
			}		
		}
		
		throw new IpmiToolException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer.IpmiToolWrapper.EXCEPTION_INVALID_RESPONSE"));
	}
	
	
	/**
	 * Runs the argument array on a fresh IpmiToolWorker and blocks the caller on the worker's lock
	 * object until it is notified or RESPONSE_TIME_OUT passes.
	 */
	private String executeCommand(List command) throws IpmiToolException{
		
		IpmiToolWorker worker = new IpmiToolWorker((String[])command.toArray(new String[command.size()]),this);
		Object locker = worker.getLocker();
		worker.start();
		// wait requires holding the lock's monitor, hence the synchronized block; an interrupt of
		// the calling thread only cuts the wait short.
		synchronized(locker){
			try {
				locker.wait(RESPONSE_TIME_OUT);
			} catch (InterruptedException e) {
				//Nothing to do here
			}
		}
		
		log.debug("[IpmiToolWrapper][executeCommand]response from ipmitool:\n" + worker.getResult());
		
		// A worker still running after the wait is interrupted so it does not outlive this call.
		if(worker.isAlive()){
			worker.interrupt();
		}
		
		// A missing result is reported by cause: an error message containing "Activate Session
		// command failed" becomes the incorrect username/password message, any other error message
		// is passed on as is, and no error message at all is treated as a timeout.
		if(worker.getResult() == null){
			if(worker.getErrorMessage() != null){
				if(worker.getErrorMessage().indexOf("Activate Session command failed") != -1){
					throw new IpmiToolException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer.IpmiToolWrapper.EXCEPTION_INCORRECT_USERNAME_PASSWORD"));
				} else {
					throw new IpmiToolException(worker.getErrorMessage());
				}
			} else {
				throw new IpmiToolException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer.IpmiToolWrapper.EXCEPTION_TIMEOUTED"));
			}
		} else {
			// The result is logged and returned only in this branch; the worker's clear is called
			// before its result is read.
			worker.clear();
			return worker.getResult();
		}
	}
	
	/**
	 * Renders the command for logging with the value following "-P" (the password) masked.
	 * 
	 * @param command
	 * @return
	 */
	private static String toLogString(List command) {
		// Works on a copy so the list that is executed keeps the real password; only the value
		// after the first "-P" is replaced, and a "-P" in last position is left as is.
		List masked = new LinkedList(command);
		int index = masked.indexOf("-P");
		if (index != -1 && index + 1 < masked.size()) {
			masked.set(index + 1, "******");
		}
		return masked.toString();
	}
	
	/**
	 * Produces "ipmitool -H <address> -p <port> -L <level> -A <auth>", then for any authentication
	 * other than 1 adds an optional "-U <user>" and always "-P <password>". The caller appends
	 * subcommand words after these.
	 */
	private List composeCommand(IPMIEnabled ipmi) {
		LinkedList command = new LinkedList();
		command.add("ipmitool");
		command.add("-H");
		command.add(ipmi.getRealIpAddress());
		command.add("-p");
		command.add(ipmi.getUdpPortNumber().toString());
		command.add("-L");
		// Privilege codes 1 to 5 are mapped to ipmitool level names; for example code 4 adds
		// "administrator" after "-L".
		if (ipmi.getPrivilegeLevel().intValue() == 4) //administrator
			command.add("administrator");
		if (ipmi.getPrivilegeLevel().intValue() == 1) //callback
			command.add("callback");
		if (ipmi.getPrivilegeLevel().intValue() == 5) //oem
			command.add("oem");
		if (ipmi.getPrivilegeLevel().intValue() == 3) //operator
			command.add("operator");
		if (ipmi.getPrivilegeLevel().intValue() == 2) //user
			command.add("user");
		command.add("-A");
		// Authentication code 1 means "none" and sends no username or password at all; 2, 3 and 4
		// select password, md5 and oem.
		if (ipmi.getAuthentication().intValue() == 1)
			command.add("none");
		else {
			switch(ipmi.getAuthentication().intValue()){ 
			case 2:
				command.add("password");
				break;
			case 3:
				command.add("md5");
				break;
			case 4:
				command.add("oem");
				break;
			}
			
			if(ipmi.getAccessUsername() != null && ! ipmi.getAccessUsername().equals("")){
				command.add("-U");
				command.add(ipmi.getAccessUsername());
			}
			
			String password = ipmi.getAccessPassword();
			// A null password is sent as an empty "-P" value so the argument pair stays complete.
			password = password == null? "" : password;
			command.add("-P");
			command.add(password);
		}
		return command;
	}
	
	/**
	 * Create ipmi command using the given @ipmi object
	 * 
	 * @param ipmi
	 * @return
	 */
	private List composeCommand(IPMIPowerControlInterface ipmi) {
		LinkedList command = new LinkedList();
		command.add("ipmitool");
		command.add("-H");
		command.add(ipmi.getRealIpAddress());
		command.add("-p");
		command.add(ipmi.getUdpPortNumber().toString());
		command.add("-L");
		if (ipmi.getPrivilegeLevel().intValue() == 4) //administrator
			command.add("administrator");
		if (ipmi.getPrivilegeLevel().intValue() == 1) //callback
			command.add("callback");
		if (ipmi.getPrivilegeLevel().intValue() == 5) //oem
			command.add("oem");
		if (ipmi.getPrivilegeLevel().intValue() == 3) //operator
			command.add("operator");
		if (ipmi.getPrivilegeLevel().intValue() == 2) //user
			command.add("user");
		command.add("-A");
		if (ipmi.getAuthentication().intValue() == 1) {
			command.add("none");
		}else {
			switch(ipmi.getAuthentication().intValue()){ 
			case 2: command.add("password");break;
			case 3: command.add("md5");		break;
			case 4: command.add("oem");		break;
			}
			
			//If selected username from service account use that else use existing username.
			String username = null; 
			String password = null;
			// When a service account is selected, the node manager's list is searched for the
			// first entry whose name equals the interface's account name; with no match, or a null
			// list, no -U is added and the password becomes empty.
			if (ipmi.isServiceAccountSelected()) {
				List<ServiceAccountEntry> serviceAccounts = BeanHelper.getNodeManager().getServiceAccounts();
				if (serviceAccounts != null) {
					for (ServiceAccountEntry sae : serviceAccounts) {
						try {
							if (sae.getServiceAccountName().equals(ipmi.getServiceAccountName())) {
								username = sae.getServiceAccountUsername();
								password = sae.getServiceAccountPassword();
								break;
							}
						} catch (NullPointerException e) {
							username = null;
							password = null;
						}
					}
				}
			} else {
				username = ipmi.getUsername();
				password = ipmi.getPassword();
			}
			// Both null and empty usernames omit -U, leaving ipmitool to use its own default user.
			if ( (username != null && !username.equals("")) ) {
				command.add("-U");
				command.add(username);
			}
			
			password = password == null? "" : password;
			command.add("-P");
			command.add(password);
		}
		return command;
	}
	
	/**
	 * Manual check that builds a sample DominionPX and outlet index 0 in memory and prints its
	 * firmware version, serial number and outlet status; any IpmiToolException is printed as a
	 * stack trace.
	 */
	public static void main(String[] args){
		DominionPX px = new DominionPX();
		px.setIpAddress("10.0.19.51");
		px.setUdpPortNumber(new Integer(623));
		px.setAccessUsername("admin");
		px.setAccessPassword("changeme");
		px.setPrivilegeLevel(4);
		px.setAuthentication(3);
		DominionPXOutletPort outlet = new DominionPXOutletPort();
		outlet.setIndex(new Integer(0));
		IpmiToolWrapper wrapper = new IpmiToolWrapper();
		try {
			System.out.println("---------------------------firmware version: "+wrapper.getFirmwareVersion(px));
			System.out.println("---------------------------serial number: "+wrapper.getSerialNumber(px));
			System.out.println("---------------------------outlet 1 status: "+wrapper.getStatus(px, outlet));
		} catch (IpmiToolException e) {
			e.printStackTrace();
		}
	}
}
