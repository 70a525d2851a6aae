/*
 * Sends objects as length-prefixed XML messages over a byte stream. writeObject marshals through
 * the shared output adaptor into a string and hands it to writeXML, which frames it. Non-IO
 * failures in either step are rethrown as IOException carrying only the original message.
 */
package com.cydavik.cc.bl.appliance.protocol.io;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class XMLObjectOutputStream {
	
	protected DataOutputStream stream;
	protected XMLAdaptor adaptor;

	protected Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Fails with IOException if the request mapping cannot be loaded.
	 */
	public XMLObjectOutputStream(OutputStream stream) throws IOException {
		this.stream = new DataOutputStream(stream);
		try {
			adaptor = XMLAdaptorFactory.getInstance().getOutputAdaptor();
		} catch (IOException e) {
			throw e;
		} catch (Exception e){
			throw new IOException(e.getMessage());
		}		
	}

	public void writeObject(Object object) throws IOException {
		try {
			StringWriter stringWriter = new StringWriter();
			adaptor.writeObject(object,stringWriter);
			String xml = stringWriter.toString();
			writeXML(xml);
		} catch (IOException e) {
			throw e;
		} catch (Exception e){
			throw new IOException(e.getMessage());
		}
		
	}
	
	public void writeXML(String xml) throws IOException {
		// if xml is null, do nothing
		try {
			if (xml != null) {
				// noisy debug log info
				if ( logger.isEnabledFor(Level.DEBUG)) {
					logger.debug(CommandCenterCoreMessages.getString
						("com.cydavik.cc.bl.appliance.protocol.io.XMLObjectOutputStream.LOG_SEND_RDM_XML_LENGTH",
							new Integer[] {new Integer(xml.length())}));
					logger.debug(CommandCenterCoreMessages.getString
						("com.cydavik.cc.bl.appliance.protocol.io.XMLObjectOutputStream.LOG_SEND_RDM_XML",
							new String[] {xml}));
				}
				byte[] data = xml.getBytes();
				// The prefix equals the whole frame size: four prefix bytes, the data and the
				// trailing zero; e.g. 10 bytes of XML are sent as 15, then the 10 bytes, then 0.
				// getBytes above uses the platform default charset.
				stream.writeInt(data.length + 5);
				stream.write(data);
				stream.write(0); // string terminator
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e){
			throw new IOException(e.getMessage());
		}
		
	}
	
		  
	/**
	 * Also closes the wrapped stream; a later writeObject fails with IOException because the
	 * adaptor has been cleared.
	 */
	public void close() throws IOException {
		if(stream != null){
			stream.close();
		}
		this.adaptor = null;
	}
}
