/*
 * Helpers for SSH commands that poll a shell's input stream. One read waits up to a number of
 * seconds for bytes and returns one chunk. Another repeats such reads to look for a marker.
 * Subclasses implement execute.
 */
package com.cydavik.cc.bl.node.handlers.concrete.actions;

import com.cydavik.cc.bl.logger.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public abstract class AbstractSSHCommand implements CommonSSHCommand
{
	public static final int READ_TIMEOUT = 15;
	protected Logger logger = LoggerFactory.getLogger(getClass().getName());
	
	protected String read(InputStream in, int  timeout){
		boolean isTimeout = true;
		StringBuffer buff = new StringBuffer();
		try {
			// Polls once per second and keeps only the first nonempty chunk. Timeout, interrupt or
			// IOException gives an empty string.
			for(int i = 0 ; i < timeout ; i++){
				int len = in.available();
				if(len >0){
					byte[] b = new byte[len];
					in.read(b);
					buff.append(new String(b));
					isTimeout = false;
					break;
				}else{
					try{
						Thread.sleep(1000);
					}catch(InterruptedException err){
						break;
					}
				}
			}
		} catch (IOException err){
			err.printStackTrace();
		}
		
		if(isTimeout && logger.isDebugEnabled())
			logger.debug(getClass().getName() + " read timeout in "+timeout+" sec.");
		
		return buff.toString();
	}
	
	protected boolean read(InputStream in, int timeoutSec, String index){
		// The marker must appear within a single chunk. With timeoutSec 15, the worst case is
		// about 10 × 15.1 = 151 seconds.
		for(int i = 0 ; i < 10 ; i++){
			if(read(in, timeoutSec).indexOf(index) >= 0)
				return true;
			else{
				try{
					Thread.sleep(100);
				}catch(InterruptedException err){
					break;
				}
			}
		}

		if(logger.isDebugEnabled())
			logger.debug(getClass().getName() + " doesn't get response of index="+index);
		
		return false;
	}

	public abstract String execute(InputStream in, OutputStream out, Object param) throws IOException;

}
