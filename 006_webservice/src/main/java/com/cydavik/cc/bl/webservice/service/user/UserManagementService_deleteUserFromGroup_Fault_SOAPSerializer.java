/*
 * Reads and writes the detail part of a SOAP fault for deleteUserFromGroup, recognising one entry:
 * a UserManagementException element in the service's types namespace. initialize must run first,
 * since both directions depend on the serializers it fetches and unwraps. deserializeDetail keeps
 * the entry only when its name matches and its xsi type is absent or compatible, and otherwise
 * falls back to the base class's generic detail reader. serializeDetail writes an exception value
 * inside a detail element.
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

public class UserManagementService_deleteUserFromGroup_Fault_SOAPSerializer
		extends SOAPFaultInfoSerializer {
	/**
	 * Name compared against the first detail entry, while the type QName below is compared against
	 * its xsi type; both use the same namespace and local part.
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

	public UserManagementService_deleteUserFromGroup_Fault_SOAPSerializer(
			boolean key, boolean simpleType) {
		super(key, simpleType);
	}

	public void initialize(InternalTypeMappingRegistry registry)
			throws Exception {
		super.initialize(registry);
		// The literal serializer for the exception is found by Java class and XML type with an
		// empty encoding style.
		ns1_myUserManagementException_LiteralSerializer = (CombinedSerializer) registry
				.getSerializer("",
						com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException.class,
						ns1_UserManagementException_TYPE_QNAME);

		// Writing uses the innermost serializer behind the registry one, whereas reading calls the
		// registry serializer itself.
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

		// Enter the detail element; if the next event is already an end tag (state 2) there are no
		// entries, and the base overload returns the generic result.
		reader.nextElementContent();
		if (reader.getState() == 2) {
			return deserializeDetail(reader, context);
		}
		XMLReaderUtil.verifyReaderState(reader, 1);
		elementName = reader.getName();
		elementType = getType(reader);
		// Accepted when the name matches and the xsi type is missing, equals the serializer's XML
		// type, or is the SOAP-encoding array type with an array serializer; an entry named
		// differently, such as another fault element, goes to the generic reader.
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

			// After reading the entry, advance, skip any trailing entries, and insist on the
			// detail's end tag.
			reader.nextElementContent();
			skipRemainingDetailEntries(reader);
			XMLReaderUtil.verifyReaderState(reader, 2);
			return isDetailPresent ? value : state;
		}

		// Fallback for a first entry that is not the expected exception.
		return deserializeDetail(reader, context);
	}

	protected void serializeDetail(Object value, XMLWriter writer,
			SOAPSerializationContext context) throws Exception {
		// Null cannot be written, so it throws before the detail element is opened.
		if (value == null) {
			throw new SerializationException("soap.unexpectedNull");
		}
		writer.startElement(DETAIL_QNAME);
		boolean encodeType = false;
		// Push the encoding style only if the inherited encodingStyle is non-null.
		if (encodingStyle != null) {
			context.pushEncodingStyle(encodingStyle, writer);
		}

		// Values that are not UserManagementException produce an empty detail element.
		if (((value instanceof UserManagementException)))
			ns1_myUserManagementException_LiteralSerializer_Serializer
					.serialize(value, ns1_UserManagementException_QNAME, null,
							writer, context);
		writer.endElement();
		if (encodeType)
			context.popEncodingStyle();
	}
}
