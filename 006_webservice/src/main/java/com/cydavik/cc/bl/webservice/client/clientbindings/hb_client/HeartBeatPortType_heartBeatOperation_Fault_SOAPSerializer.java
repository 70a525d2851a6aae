/*
 * Reads and writes the SOAP fault detail of the heart beat operation, mapping one string detail
 * entry to a HeartBeatException. initialize has to run first, as the stub's _initialize does,
 * because both string serializers are fetched there. On read, the first detail entry becomes a
 * HeartBeatException only if its name matches and its type fits; any other detail is handed to the
 * base class reader. On write, the exception's fault text goes inside a detail element.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.hb_client;

import com.sun.xml.rpc.encoding.ArraySerializerBase;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPDeserializationState;
import com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializationException;
import com.sun.xml.rpc.encoding.soap.SOAPConstants;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;

public class HeartBeatPortType_heartBeatOperation_Fault_SOAPSerializer
		extends
			SOAPFaultInfoSerializer {

	public HeartBeatPortType_heartBeatOperation_Fault_SOAPSerializer(
			boolean encodeType, boolean isNullable) {
		super(encodeType, isNullable);
	}

	public void initialize(InternalTypeMappingRegistry registry)
			throws Exception {
		super.initialize(registry);
		stringSerializer = (CombinedSerializer) registry.getSerializer("",
				java.lang.String.class, stringTypeQName);
		// The innermost serializer is used when writing, so that the bare string value is emitted.
		stringInnermostSerializer = stringSerializer.getInnermostSerializer();
	}

	protected Object deserializeDetail(SOAPDeserializationState state,
			XMLReader reader, SOAPDeserializationContext context,
			SOAPFaultInfo fault) throws Exception {
		boolean isFaultDeserialized = false;

		Object value = null;

		// This moves from the detail element to its first child entry, or to its end if it is
		// empty.
		reader.nextElementContent();

		// A detail with no entries is left to the base class.
		if (reader.getState() == XMLReader.END)
			return deserializeDetail(reader, context);
		XMLReaderUtil.verifyReaderState(reader, XMLReader.START);
		QName currentDetailEntryName = reader.getName();
		QName currentDetailEntryType = this.getType(reader);

		// The entry is accepted only by name and by a type that is absent, string, or SOAP array
		// for an array serializer. For example, an entry named HeartBeatException with no type
		// attribute is accepted, while the same name with an int type goes to the base handler.
		if (!isFaultDeserialized
				&& currentDetailEntryName.equals(heartBeatExceptionQName)
				&& (currentDetailEntryType == null
						|| currentDetailEntryType
								.equals(stringSerializer.getXmlType()) || (stringSerializer instanceof ArraySerializerBase && currentDetailEntryType
						.equals(SOAPConstants.QNAME_ENCODING_ARRAY)))) {
			isFaultDeserialized = true;
			value = (java.lang.String) stringSerializer.deserialize(
					heartBeatExceptionQName, reader, context);
			// The string that was read becomes both the message and the fault of the exception.
			HeartBeatException hbe = new HeartBeatException((String)value);
			reader.nextElementContent();

			// Skip remaining items
			this.skipRemainingDetailEntries(reader);
			XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
			return isFaultDeserialized ? hbe : state;
		}

		return deserializeDetail(reader, context);
	}

	protected void serializeDetail(Object obj, XMLWriter writer,
			SOAPSerializationContext ctx) throws Exception {
		// A null detail is rejected before anything is written.
		if (obj == null) {
			throw new SerializationException("soap.unexpectedNull");
		}

		writer.startElement(DETAIL_QNAME);
		boolean firedEncodingStyle = false;

		if (encodingStyle != null) {
			ctx.pushEncodingStyle(encodingStyle, writer);
		}
		// check to see if it is a declared Java exception
		if (obj instanceof HeartBeatException) {
			// its a java exception object
			HeartBeatException hbe = (HeartBeatException) obj;
			// The fault text is written under the HeartBeatException element name with no type
			// name.
			stringInnermostSerializer.serialize(hbe.getFault(),
					heartBeatExceptionQName, null, writer, ctx);

		}

		writer.endElement();

		if (firedEncodingStyle) {
			ctx.popEncodingStyle();
		}
	}

	private static final QName heartBeatExceptionQName = new QName(
			"http://www.cydavik.com/CommandCenter/NOC/6.0.0/HeartBeat/Definitions",
			"HeartBeatException");
	private static final QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;

	// Names for the Serializer cached
	private CombinedSerializer stringSerializer;
	private CombinedSerializer stringInnermostSerializer;

	private static final int HEART_BEAT_EXCEPTION_INDEX = 0;

}
