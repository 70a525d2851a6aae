package com.cydavik.cc.bl.node.handlers.concrete.actions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;

/*
Sample sessions

MP>cm 
CM>ps -nc 
System Power state : OFF 
Command successful.  

MP>cm ps -nc                      
CM>ps -nc 
System Power state : ON 
Command successful.  

MP>cm pc -on -nc  
CM>pc -on -nc 
Command successful.  
Critical error during Power Control operation. 
Under-voltage event occurred during system power on attempt. 

MP>cm ps -nc  
CM>ps -nc 
System Power state : OFF 
Command successful.  

MP>cm pc -on -nc  
CM>pc -on -nc 
Command successful. 

MP>cm pc -on -nc   
CM>pc -on -nc 

** Command failed, server power is on **  

MP>cm pc -on -nc  
CM>pc -on -nc 
Command successful.  

MP>cm pc -off -nc 
CM>pc -off -nc 

** Command failed, server power is off **  

MP>cm pc -off -nc 
CM>pc -off -nc 
Command successful.  

MP>cm pc -on -nc  
CM>pc -on -nc 
Command successful.  

MP>cm pc -off -nc 
CM>pc -off -nc 
Command successful.  

MP>cm pc -on -nc  
CM>pc -on -nc 
Command successful. 

MP>cm pc -graceful -nc
CM>pc -graceful -nc
Shutdown request from the cli has been completed.
Command successful.

MP>cm pc -off -nc// (when power is off)
CM>pc -off -nc
** Command failed, server power is off **
 */

public class ILOSSHCommand extends AbstractSSHCommand {


	/**
	 * MP> is the main prompt, "cm" enters the command menu whose prompt is CM>, "exit" returns to
	 * MP> and "x" disconnects.
	 */
	public static final String MP_PROMPT = "MP>";
	public static final String CM_PROMPT = "CM>";
	public static final String COMMAND_MENU = "cm";

	// execute Lilo cmd
	public static final String POWER_STATUS = "ps -nc";
	public static final String POWER_ON = "pc -on -nc";
	public static final String POWER_OFF = "pc -off -nc";
	public static final String POWER_GRACEFUL_SHUTDOWN = "pc -graceful -nc";
	public static final String POWER_CYCLE = "pc -cycle -nc";
	public static final String FIRMWARE_VERSION = "sysrev";
	// user maintenance
	public static final String CREATE_USER = "uc -new ";
	public static final String DELETE_USER = "uc -delete ";
	// common
	public static final String EXIT_CM = "exit";
	public static final String SSH_DISCONNECT = "x";

	public static final int READ_TIMEOUT = 15;	// 15 seconds


	/**
	 * With param null, this probes the connection within 11 reads. On seeing MP> it sends "cm" and
	 * waits for CM>, so a passing probe leaves the session in the command menu where the power
	 * commands are sent.
	 */
	@Override
	public String execute( InputStream in, OutputStream out, Object param ) throws IOException {

		// The properties set below are JVM-wide, so this logs whatever values earlier callers
		// left.
		if( logger.isDebugEnabled() ) {
			logger.debug( "ILOSSHCommand:current connectTimeout=" +
					System.getProperty("sun.net.client.defaultConnectTimeout") +
					";readtimeout=" + System.getProperty("sun.net.client.defaultReadTimeout") +
					";set both to 15sec." );
		}

		// set connection timeout before connect
		System.setProperty("sun.net.client.defaultConnectTimeout", "15000");
		// timeout after I/O operation
		System.setProperty("sun.net.client.defaultReadTimeout", "15000");

		String result = "Unknown";
		boolean supportSSH = false;
		StringBuffer buff = new StringBuffer();

		if( logger.isEnabledFor( Level.DEBUG) )
			logger.debug("ILOSSHCommand.execute(): execute param=" + param);

		if( param == null ) {
			for( int i = 0; i <= 10; i++ ) {
				buff.append(  this.read( in, READ_TIMEOUT ) );
				if (buff.indexOf(CM_PROMPT) >= 0) {
					supportSSH = true;
					break;
				}
				if (buff.indexOf(MP_PROMPT) >= 0) {
					out.write( (ILOSSHCommand.COMMAND_MENU + "\n").getBytes() );
					if (this.read(in, READ_TIMEOUT, CM_PROMPT)) {
						supportSSH = true;
						break;
					}
				}

				// Let´s wait a little bit for more text
				try{Thread.sleep( 100 );}catch(InterruptedException err){break;}
			}

			int c = in.available();
			if( c > 0 ) {
				byte[] b = new byte[c];
				c = in.read(b);
				buff.append( new String(b) );
			}
			if( logger.isEnabledFor(Level.DEBUG) )
				logger.debug("ILOSSHCommand.execute(): SSH connection msg=" + buff.toString());

			if( supportSSH == false ) {
				throw new IOException( "Unsupported" );
			}
			return "OK";
		}else {

			// Ensuring that there havn't any other bytes left in the stream
			int c = in.available();
			// Leftover bytes are discarded so the buffer parsed below holds only this command's
			// reply.
			if( c > 0 ){
				byte[] b = new byte[c];
				c = in.read(b);
			}

			String sshCommand = (String)param;
			out.write( (sshCommand + "\n").getBytes() );

			buff.delete(0, buff.length());
			// The stop condition depends on the command. "exit" waits for MP>, "x" stops after one
			// read, and every other command waits for CM>.
			for (int i = 0; i <= 10; i++) {
				buff.append( this.read( in, READ_TIMEOUT ) );

				if( sshCommand.equals( ILOSSHCommand.EXIT_CM ) ) {
					if( buff.indexOf(MP_PROMPT) > 0 ) {
						supportSSH = true;
						result = "OK";
						break;
					}
				} else if( sshCommand.equals( ILOSSHCommand.SSH_DISCONNECT ) ){
					supportSSH = true;
					result = "OK";
					break;
				} else {
					if( buff.indexOf(CM_PROMPT) > 0 ) {
						supportSSH = true;
						break;
					}
				}

				// Let´s wait a little bit for more text
				try{Thread.sleep( 100 );}catch(InterruptedException err){break;}
			}//for

			c = in.available();
			if( c > 0 ){
				byte[] b = new byte[c];
				c = in.read(b);
				buff.append(new String(b));
			}
			if( logger.isEnabledFor( Level.DEBUG ) )
				logger.debug("ILOSSHCommand.execute(): SSH command '" + sshCommand + "' response=" + buff.toString());

			if( supportSSH == false ) {
				throw new IOException( "Unsupported" );
			}

			// "Command successful" anywhere in the reply means success, even when error text
			// follows, as in the under-voltage sample above.
			if( buff.indexOf("Command successful") >= 0 ) {
				if( sshCommand.equals( ILOSSHCommand.POWER_STATUS ) ) {
					int pos = buff.indexOf( "System Power state : " );
					if( pos > 0 ) {
						int end = buff.indexOf( "\n", pos );
						// 21 is the length of "System Power state : ", so "System Power state :
						// OFF \n" gives "OFF".
						result = buff.substring( pos + 21, end ).trim();
					} else
						result = "Unknown";
				} else {
					result = "OK";
				}
			} else if( buff.indexOf("does not have sufficient privileges") >= 0 ) {
				// error
				int pos = buff.indexOf("** ");
				if( pos > 0 ) {
					int end = buff.indexOf(" **", pos);
					result = buff.substring(pos + 2, end);
				} else
					result = "The iLO2 user does not have sufficient privileges to execute this command";
			} else if( buff.indexOf("Command failed") >= 0 ) {
				// error
				int pos = buff.indexOf("** ");
				if( pos > 0 ) {
					int end = buff.indexOf(" **", pos);
					result = buff.substring(pos + 2, end);
				} else
					result = "Failed";
			} else if( sshCommand.equals( ILOSSHCommand.FIRMWARE_VERSION ) ){
				int pos = buff.indexOf( "MP FW     : " );
				if( pos >= 0 ) {
					int end = buff.indexOf( "\n", pos );
					result = buff.substring( pos + 11, end );
				} else {
					result = "Unknown";
				}
			}

			if( logger.isEnabledFor(Level.DEBUG) )
				logger.debug("ILOSSHCommand.execute(): SSH command '" + sshCommand + "' return result=" + result);

			return result;
		}
	}//execute

}
