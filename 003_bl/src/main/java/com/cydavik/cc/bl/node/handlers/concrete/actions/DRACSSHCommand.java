package com.cydavik.cc.bl.node.handlers.concrete.actions;

import com.cydavik.cc.bl.logger.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*
Sample work for dell with ssh command 

cmd				result with uncompleted line (windows end line:\r\n)
null			login$ 
racadm serveraction powerstatus: 
Server power status: OFF  

racadm serveraction powerstatus: 
Server power status: ON  

racadm serveraction powerup:
racadm serveraction powerup
** Command failed, server already powered up **
racadm serveraction powerup
  operation successful

racadm serveraction powerdown: < timeout
racadm serveraction powerdown
** Command failed **

racadm serveraction powerdown > execute powerdown sshCmdR=login racadm
racadm serveraction powerdown > execute powerdown sshCmdR=login racadm execute
false

racadm serveraction powercycle:
 
racadm serveraction powercycle
** Command failed, server power is off **
racadm serveraction powercycle
  operation successful

racadm serveraction hardreset:
 
racadm serveraction hardreset
** Command failed, server power is off **

racadm serveraction hardreset
  operation successful

racadm serveraction hardreset
  important messages like:
** A critical task is in progress, please try later, jvm HTTP worker [9] **
**A generic error occurred **
  
 */

public class DRACSSHCommand  extends AbstractSSHCommand{
	
    public static final String PROMPT = "$";	// DRAC
    
	// execute racadm cmd
    public static final String POWER_STATUS = "racadm serveraction powerstatus";
    public static final String POWER_ON = "racadm serveraction powerup";
    public static final String POWER_OFF = "racadm serveraction powerdown";
    public static final String POWER_CYCLE = "racadm serveraction powercycle";
    public static final String POWER_RESET = "racadm serveraction hardreset";
    
    public static final String SSH_DISCONNECT = "exit";

    public static final int READ_TIMEOUT = 15;	// 15 seconds

    private Logger logger = LoggerFactory.getLogger( this.getClass().getName() );
    
	/**
	 * With param null, this probes the connection and returns "OK" once "$" appears within 31
	 * reads, or throws IOException("Unsupported"). Otherwise param is a racadm command, and the
	 * result is the power state text (e.g. "ON"), "OK", an error text or "Unknown".
	 */
	@Override
	public String execute( InputStream in, OutputStream out, Object param) throws IOException {
		String result = "Unknown";
		boolean supportSSH = false;
		int c = 0;
		StringBuffer buff = new StringBuffer();
		
		// set connection timeout before connect
		System.setProperty("sun.net.client.defaultConnectTimeout", "15000");
		// timeout after I/O operation
		System.setProperty("sun.net.client.defaultReadTimeout", "15000");

		if( param == null ) {
			// reserved for test ssh connection
			for (int i = 0; i <= 30; i++) {
				buff.append(this.read(in, READ_TIMEOUT));
				if (buff.indexOf(PROMPT) >= 0) {
					supportSSH = true;
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException err) {
					break;
				}
			}
			c = in.available();
			if (c > 0) {
				byte[] b = new byte[c];
				c = in.read(b);
				buff.append(new String(b));
			}
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug("DRACSSHCommand.execute(): SSH connection msg=" + buff.toString());
			
			if( supportSSH == false ) {
				throw new IOException( "Unsupported" );
			}
			return "OK";
		}else {
        
			// Ensuring that there havn't any other bytes left in the stream
			c = in.available();
			// Leftover bytes are discarded so the buffer parsed below holds only this command's
			// reply.
			if(c > 0){
				byte[] b = new byte[c];
				c = in.read(b);
			}
		
        
			String sshCommand = (String)param;
			out.write( (sshCommand + "\n").getBytes() );
        
			// wait
			try{Thread.sleep(250);}catch(InterruptedException err){}

			buff.delete(0, buff.length());
			
			// Up to 101 reads, 100 ms apart. Stops when the buffer ends with "$ ", the prompt plus
			// a space. For "exit" it stops after the first read, since no prompt comes back.
			for (int i = 0; i <= 100; i++) {
				buff.append(this.read(in, READ_TIMEOUT));				

	            if( sshCommand.equals( DRACSSHCommand.SSH_DISCONNECT ) ){	            	
	                supportSSH = true;
	                result = "OK";
					break;
				}else {
					if (buff.toString().endsWith(PROMPT + " ")) {
						supportSSH = true;
						break;
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException err) {
					break;
				}
			}
						
			// for debug
			c = in.available();
			if (c > 0) {
				byte[] b = new byte[c];
				c = in.read(b);
				buff.append(new String(b));

				if (logger.isEnabledFor(Level.DEBUG))
					logger.debug("DRACSSHCommand.execute(): SSH command '" + sshCommand + "' response=" + buff.toString());
				
				logger.debug("DRACSSHCommand.execute(): SSH command '" + sshCommand + "' response=" + buff.toString());
			}

            // Reaching the loop limit without a prompt throws, even if reply text has arrived.
            if( supportSSH == false ) {
                throw new IOException( "Unsupported" );
            }

            
            
			// "operation successful" is tested before the other texts, so it decides the result
			// when both appear.
			if (buff.indexOf("operation successful") >= 0) {
				if (sshCommand.equals(DRACSSHCommand.POWER_STATUS)) {
					int pos = buff.indexOf("Server power status: ");
					if (pos > 0) {
						int end = buff.indexOf("\n", pos);
						// 21 is the length of "Server power status: ", so "Server power status: ON
						// \r\n" gives "ON".
						result = buff.substring(pos + 21, end).trim();
					} else
						result = "Unknown";
				} else {
					result = "OK";
				}
			} else if(buff.indexOf("Server power status: ") >= 0){
				// powerstatus
				int pos = buff.indexOf("Server power status: ");
				if (pos > 0) {
					int end = buff.indexOf("\n", pos);
					result = buff.substring(pos + 21, end).trim();
				} else
					result = "Unknown";
			} else if (buff.indexOf( "Insufficient user privileges" ) >= 0 ) {
				// error
				result = "The DRAC user does not have sufficient privileges to execute this command";
			} else if (buff.indexOf("Command failed") >= 0) {
				// error
				int pos = buff.indexOf("** ");
				if (pos > 0) {
					int end = buff.indexOf(" **", pos);
					// pos + 2 starts at the space after "**", so "** Command failed **" gives "
					// Command failed".
					result = buff.substring(pos + 2, end);
				} else
					result = "Failed";
			}
        
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug("DRACSSHCommand.execute(): SSH command '" + sshCommand + "' return result=" + result);
        
			return result;
		}
	}
}
