/*
 * Reads and writes the detail part of a SOAP fault for the addUser operation, where the one
 * recognised entry is a UserManagementException element in the service's types namespace.
 * initialize must run before either direction. It looks up the serializer that reads the entry and
 * unwraps the inner one that writes it. deserializeDetail takes the entry only when its element
 * name and, if given, its xsi type match. Anything else goes to the base class's generic detail
 * handling. serializeDetail wraps an exception value in a detail element.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException;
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

import javax.xml.namespace.QName;
import javax.xml.soap.Detail;

public class UserManagementService_addUser_Fault_SOAPSerializer extends
		SOAPFaultInfoSerializer {
	/**
	 * Element name a detail entry must carry to be read as the exception; the type QName below has
	 * the same namespace and local part but is compared against the entry's xsi type.
	 */
	private static final QName ns1_UserManagementException_QNAME = new QName(
			"http://com.cydavik.cc.bl.webservice.service.user/types",
			"UserManagementException");
	private static final QName ns1_UserManagementException_TYPE_QNAME = new QName(
			"http://com.cydavik.cc.bl.webservice.service.user/types",
			"UserManagementException");
	private CombinedSerializer ns1_myUserManagementException_LiteralSerializer;
	private CombinedSerializer ns1_myUserManagementException_LiteralSerializer_Serializer;
	private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_USER_EXCEPTIONS_USERMANAGEMENTEXCEPTION_INDEX = 0;

	public UserManagementService_addUser_Fault_SOAPSerializer(boolean key,
			boolean simpleType) {
		super(key, simpleType);
	}

	public void initialize(InternalTypeMappingRegistry registry)
			throws Exception {
		super.initialize(registry);
		// The lookup is keyed on the Java class and the XML type, with an empty encoding style, so
		// the registry yields the literal serializer for the exception.
		ns1_myUserManagementException_LiteralSerializer = (CombinedSerializer) registry
				.getSerializer("",
						com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException.class,
						ns1_UserManagementException_TYPE_QNAME);

		// Reading uses the serializer returned by the registry, while writing goes through the
		// innermost serializer unwrapped from it.
		ns1_myUserManagementException_LiteralSerializer_Serializer = ((CombinedSerializer) ns1_myUserManagementException_LiteralSerializer
				.getInnermostSerializer());
	}

	protected Object deserializeDetail(SOAPDeserializationState state,
			XMLReader reader, SOAPDeserializationContext context,
			SOAPFaultInfo sfi) throws Exception {
		boolean isDetailNil = false;

		Object value = null;
		QName elementName = null;
		QName elementType = null;
		boolean elementNil = false;
		boolean isDetailPresent = false;

		// Step to the first child of the detail element; landing at once on an end tag (state 2)
		// means the detail is empty, and the base class's overload handles it.
		reader.nextElementContent();
		if (reader.getState() == 2) {
			return deserializeDetail(reader, context);
		}
		XMLReaderUtil.verifyReaderState(reader, 1);
		elementName = reader.getName();
		elementType = getType(reader);
		// Match rule: the name must equal the exception element, and the xsi type must be missing,
		// equal the serializer's XML type, or be the SOAP-encoding array type when the serializer
		// is an array serializer; for example the right name with xsi:type xsd:string fails and
		// takes the generic path.
		if ((elementName.equals(ns1_UserManagementException_QNAME))
				&& ((elementType == null)
						|| (elementType
								.equals(ns1_myUserManagementException_LiteralSerializer
										.getXmlType())) || ((ns1_myUserManagementException_LiteralSerializer instanceof ArraySerializerBase))
						&& (elementType
								.equals(SOAPConstants.QNAME_ENCODING_ARRAY)))) {
			isDetailPresent = true;

			value = (Detail) ns1_myUserManagementException_LiteralSerializer
					.deserialize(ns1_UserManagementException_QNAME, reader,
							context);

			// Move past the entry, skip any further detail entries, then require the reader to sit
			// on the detail's closing tag.
			reader.nextElementContent();
			skipRemainingDetailEntries(reader);
			XMLReaderUtil.verifyReaderState(reader, 2);
			return isDetailPresent ? value : state;
		}

		// First entry did not match, so the whole detail is read generically.
		return deserializeDetail(reader, context);
	}

	protected void serializeDetail(Object value, XMLWriter writer,
			SOAPSerializationContext context) throws Exception {
		// A null value is rejected before any element is written.
		if (value == null) {
			throw new SerializationException("soap.unexpectedNull");
		}
		writer.startElement(DETAIL_QNAME);
		boolean encodeType = false;
		// The encoding style is pushed only when the inherited encodingStyle field is set.
		if (encodingStyle != null) {
			context.pushEncodingStyle(encodingStyle, writer);
		}

		// Only UserManagementException values are written inside the detail; any other value
		// leaves the detail element empty.
		if (((value instanceof UserManagementException)))
			ns1_myUserManagementException_LiteralSerializer_Serializer
					.serialize(value, ns1_UserManagementException_QNAME, null,
							writer, context);
		writer.endElement();
		if (encodeType)
			context.popEncodingStyle();
	}
}
