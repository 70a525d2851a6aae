/*
 * Reads length-prefixed XML packets from a device stream and turns them into objects. readXML
 * takes a 4-byte length, the XML payload and one trailing byte, and readObject passes that text,
 * after escaping Name tag data, to an XMLAdaptor from XMLAdaptorFactory. When protocol-start
 * checking is on, the first packet must be exactly "<CSC/>", and the check is then switched off
 * for later packets.
 */
package com.cydavik.cc.bl.appliance.protocol.io;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.XMLUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class XMLObjectInputStream {
	protected InputStream stream;
	protected DataInputStream dataStream;
	protected XMLAdaptor adaptor;
	protected boolean checkProtocolStart;
	protected Logger logger = LoggerFactory.getLogger(getClass());
	protected static final String START_CSC_XML = "<CSC/>";

	/**
	 * constructor
	 * 
	 * @param stream
	 *            the input stream to pull from
	 * @param checkProtocolStart
	 *            boolean specifying whether to wait for a "<CSC/>" string at
	 *            the start
	 * @throws IOException
	 */
	public XMLObjectInputStream(InputStream stream, boolean checkProtocolStart)
			throws IOException {
		this.checkProtocolStart = checkProtocolStart;
		this.stream = stream;
		dataStream = new DataInputStream(stream);

		// Failures other than IOException from the factory are rethrown as IOException carrying
		// only their message.
		try {
			adaptor = XMLAdaptorFactory.getInstance().getInputAdaptor();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Reads one packet through readXML, escapes the data inside Name tags, then lets the adaptor
	 * build the object, wrapping failures other than IOException in IOException.
	 */
	public Object readObject() throws IOException {
		StringReader reader = new StringReader(XMLUtil.escapeDataInTagByName(
				readXML(), "Name"));

		try {
			return adaptor.readObject(reader);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	public String readXML() throws IOException {
		/*
		 * read in the packet length (4 byte int), which also counts the
		 * length int itself and the trailing byte
		 */
		int length = 0;

		length = dataStream.readInt();
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.protocol.io.XMLObjectInputStream.LOG_RECEIVE_RDM_PACKET_LENGTH", //$NON-NLS-1$
					new Integer[] { new Integer(length) }
			));
		}

		// The handshake "<CSC/>" has 6 characters, so its length field must be 6 + 4 length bytes
		// + 1 trailing byte = 11. Any other length fails before the payload is read.
		if (checkProtocolStart && (length != ((START_CSC_XML.length()) + 5))) {
			throw new IOException(
					CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.appliance.protocol.io.XMLObjectInputStream.EXCEPTION_DEVICE_DOES_START_WITH_CSC", //$NON-NLS-1$
							new String[] { START_CSC_XML }));
		}

		//-5 for the length_int + pack_type_byte
		if (length <= 5) {
			// A length of 5 or less leaves no payload bytes and is reported as end of stream.
			throw new EOFException();
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		//read xml content:
		byte[] bytes = new byte[1024];
		int readBytes = -1;
		boolean firstBytes = true;

		//-5 for the length_int + pack_type_byte
		int packetLength = length - 5;
		// Reads at most 1024 bytes per call and never past the payload. For example, length 2053
		// gives 2048 payload bytes, read as 1024 and 1024 when each call fills the buffer. The
		// loop stops early if the stream ends.
		while ((packetLength > 0)
				&& ((readBytes = dataStream.read(bytes, 0, Math.min(
						bytes.length, packetLength))) != -1)) {
			packetLength -= readBytes;

			if (firstBytes) {
				// Only the first chunk is checked: once trimmed, it must begin with "<".
				String test = new String(bytes, 0, readBytes).trim();
				if (!test.startsWith("<")) {
					throw new IOException(
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.protocol.io.XMLObjectInputStream.EXCEPTION_DEVICE_DOES_NOT_SUPPORT_CSC_RDM_PROTOCOL")); //$NON-NLS-1$
				}
			}
			buffer.write(bytes, 0, readBytes);
			firstBytes = false;
		}

		// Decodes the bytes with the platform default charset.
		String xml = buffer.toString().trim();
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.appliance.protocol.io.XMLObjectInputStream.LOG_RECEIVE_RDM_XML_LENGTH", //$NON-NLS-1$
									new Integer[] { new Integer(xml.length()) }));
			logger
					.debug(CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.appliance.protocol.io.XMLObjectInputStream.LOG_RECEIVE_RDM_XML", //$NON-NLS-1$
									new String[] { xml, }));
		}

		if (checkProtocolStart) {
			if (!xml.equals(START_CSC_XML)) { //"<CSC/>" 
				throw new IOException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.appliance.protocol.io.XMLObjectInputStream.EXCEPTION_DEVICE_DOES_NOT_SUPPORT_CSC_RDM_PROTOCOL"));
			}
			checkProtocolStart = false;
		}
		// Consumes the trailing byte counted in the length, so the next readInt starts at the next
		// packet's length field.
		dataStream.readByte();//read past EOT
		return xml;
	}

	public void close() throws IOException {
		stream.close();
		adaptor = null;
	}
}
