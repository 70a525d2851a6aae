package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.rdm.DominionSXRDMAction;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.protocol.sxp.Connection;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sets power to a certain channel of a SXRDM appliance.
 *   
 */
public class SetPowerAction extends DominionSXRDMAction {

	// appliance info
	private DominionSXRDM appliance;

	public SetPowerAction(Appliance dominion, boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
		super(dominion, useGeneratedUserNameAndPassword);
		// The appliance must be a DominionSXRDM, otherwise the cast throws ClassCastException.
		appliance = (DominionSXRDM)dominion;
	}
	
	/**
	 * Sets power to a certain channel
	 * 
	 * @param port Port of the SXRDM appliance
	 * @param outletNumber Outlet number of the powerstrip
	 * @param powerOperation Power operation to be performed
	 * 
	 * @throws ApplianceManagerException In case the power management operation failed. 
	 * @throws IOException In case of I-O error
	 */
	public void setPower(Port port, int outletNumber, PowerControlOperation powerOperation) throws ApplianceManagerException, IOException {
		
		if (null == appliance.getIpAddress() ||
			null == appliance.getTcpPortNumber()) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_APPLIANCE_WITH_UNKNOWN_CONNECTION_IP_ADDRESS_OR_TCP_PORT"));
		}
		
		ConnectionAndSession cas = createSxpConnection(appliance, port.getCydavikPortId(), ((DominionSXRDMSerialPort)port).getPortNumber());
		cas.connection.setSoTimeout(SOCKET_READ_TIMEOUT);
		
		try	{
		
			// Any other operation sends nothing, but the session and connections are still closed
			// below.
			if (PowerControlOperation.POWER_ON.equals(powerOperation)) { 
			
				powerOn(cas.connection, outletNumber);
			
			} else if (PowerControlOperation.POWER_OFF.equals(powerOperation)) {
			
				powerOff(cas.connection, outletNumber);
			
			} else if (PowerControlOperation.POWER_CYCLE.equals(powerOperation)) {
			
				powerCycle(cas.connection, outletNumber);
			
			} else if (PowerControlOperation.POWER_GRACEFUL_OFF.equals(powerOperation)) {
			
				powerGracefulOff(cas.connection, outletNumber);
			
			} 
			
		} catch (IOException e) {
			
			if (null != errorMessage) {
				throw new ApplianceManagerException(errorMessage);
			} else {
				throw e;
			}
		} finally {
			closeSession(cas.session.getSessionID());
			cas.connection.close();
			closeConnections();
		}
		
	}
	
	/**
	 * Checks whether a character exists in specified array
	 * 
	 * @param ch Character to search
	 * @param chars Array of characters
	 * 
	 * @return True if found. False if not found
	 */
	private boolean isCharInArray(char ch, char [] chars) {
		for (int i = 0; i < chars.length; ++i) {
			if (ch == chars[i]) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reads data from input stream until one of characters supplied in parameter is encountered.
	 * 
	 * @param is InputStream to read from
	 * @param chars array of characters
	 * 
	 * @return char that specifies which of the characters supplied as parameter were encountered
	 * 
	 * @throws IOException If EOF is encountered 
	 */
	private char readUntilCharEncountered(InputStream is, char [] chars) throws IOException {
		int rch;
		
		// Discards every byte up to and including the first one found in chars.
		do {
			rch = is.read();
		} while (!isCharInArray((char)rch, chars) && -1 != rch);
		
		// End of stream before a match becomes EOFException, so callers cannot mistake it for a
		// prompt character.
		if (-1 == rch) {
			throw new EOFException("The PowerStrip closed connection while trying to read data from it");
		}
		return (char)rch;
	}
	
	
	/**
	 * Prepares strip to accept input by writing CR
	 * @param connection Connection to write to
	 * @throws IOException In case of I-O error
	 */
	private void prepareStrip(Connection connection) throws IOException {
		OutputStream out = connection.getConsoleOutput();
		
		// A bare CR makes the strip print its '>' prompt. Waiting for the prompt keeps the command
		// from being typed before the CLI is ready.
		out.write('\r');
		out.flush();
		readUntilCharEncountered(connection.getConsoleInput(), new char[] {'>'});
	}
	
	/**
	 * Sends a power command to power strip (CLI commands have same syntax, 
	 *   so implemented a single method for performing this task)
	 *   
	 * @param connection Connection to write to
	 * @param cmd Command to send
	 * 
	 * @throws IOException In case of I-O error
	 */
	private void sendOutletCommand(Connection connection, String cmd) throws IOException {
		
		connection.getCommandProcessor().getWriteAccess();
		
		final OutputStream out = connection.getConsoleOutput();
		
		prepareStrip(connection);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The command and its terminating CR go out in a single write.
		baos.write(cmd.getBytes());
		baos.write('\r');
		out.write(baos.toByteArray());
		out.flush();
		
		final InputStream is = connection.getConsoleInput();
		
		// read output of the command
		char ch = readUntilCharEncountered(is, new char[] {'>', '?'});
		// the power strip asks for confirmation, send 'y'
		if ('?' == ch) {
			// The answer "y" is sent but its reply is not read. The method returns without waiting
			// for the next prompt.
			baos.reset();
			baos.write((byte)'y');
			baos.write('\r');
			out.write(baos.toByteArray());
			out.flush();
		}
		
	}
	
	
	/**
	 * Turns on power to specified outlet channel.
	 * 
	 * @param connection Connection to write
	 * @param outlet Outlet to power on
	 * 
	 * @throws IOException In case of I-O error
	 */
	private void powerOn(Connection connection, int outlet) throws IOException {
		
		sendOutletCommand(connection, "On " + outlet);
	}
	
	/**
	 * Turns off power to specified outlet
	 * 
	 * @param connection Connection to write
	 * @param outlet Outlet to power off
	 * 
	 * @throws IOException In case of I-O error
	 */
	private void powerOff(Connection connection, int outlet) throws IOException {
		sendOutletCommand(connection, "Off " + outlet);
	}
	
	/**
	 * Reboots outlet - turns off and on power to outlet with 
	 *   specified number
	 *   
	 * @param connection Connection to write
	 * @param outlet Outlet to reboot
	 * 
	 * @throws IOException In case of I-O error
     */
	private void powerCycle(Connection connection, int outlet) throws IOException {
		// "Reboot" makes the strip turn the outlet off and back on.
		sendOutletCommand(connection, "Reboot " + outlet);
	}
	
	/**
	 * Turns power off to specified outlet 
	 * 
	 * @param connection Connection to write
	 * @param outlet Outlet to power off
	 * 
	 * @throws IOException In case of I-O error
	 */
	private void powerGracefulOff(Connection connection, int outlet) throws IOException {
		// Sends the same "Off" command as powerOff.
		sendOutletCommand(connection, "Off " + outlet);
	}
	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		
		DominionSXRDM sxrdm = new DominionSXRDM();
		
		sxrdm.setIpAddress("10.0.23.201");
		sxrdm.setTcpPortNumber(new Integer(5000));
		sxrdm.setAccessUsername("testuser");
		sxrdm.setAccessPassword("<password>");
	
		SetPowerAction action = null;
		
		try 
		{
			action = new SetPowerAction(sxrdm, false);
			DominionSXRDMSerialPort port = new DominionSXRDMSerialPort();
			port.setPortNumber(new Integer(2));
			action.setPower(port, 6, PowerControlOperation.POWER_OFF);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		catch (ApplicationException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (null != action)
			{
				action.closeConnections();
				action.destroy();
			}
		}
	}
}
