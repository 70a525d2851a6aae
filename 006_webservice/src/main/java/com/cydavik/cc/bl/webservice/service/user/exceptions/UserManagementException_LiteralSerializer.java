/*
 * Converts a UserManagementException to a literal XML element with two children, code then
 * message, each written through one shared XML Schema string serializer. initialize must run first
 * to fetch that serializer from the type-mapping registry. Reading does not rebuild the fields one
 * by one; it hands the whole element to a detail-fragment deserializer.
 */
package com.cydavik.cc.bl.webservice.service.user.exceptions;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.DetailFragmentDeserializer;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;

public class UserManagementException_LiteralSerializer extends
		LiteralObjectSerializerBase implements Initializable {
	// fields
	private static final QName CODE_QNAME = new QName("", "code");

	private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;

	/**
	 * Null until initialize runs, and doSerialize dereferences it, so serializing before
	 * initialization throws a NullPointerException.
	 */
	private CombinedSerializer stringSerializer;

	private static final QName MESSAGE_QNAME = new QName("", "message");

	public UserManagementException_LiteralSerializer(QName type, String encodingStyle) {
		this(type, encodingStyle, false);
	}

	public UserManagementException_LiteralSerializer(QName type, String encodingStyle,
			boolean encodeType) {
		super(type, true, encodingStyle, encodeType);
	}

	/**
	 * Looks up the serializer registered for java.lang.String under the XML Schema string type in
	 * the empty encoding namespace; the cast requires the registry to return a CombinedSerializer.
	 */
	public void initialize(InternalTypeMappingRegistry registry) throws Exception {
		stringSerializer =
				(CombinedSerializer) registry.getSerializer("", String.class,
						STRING_TYPE_QNAME);
	}

	public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context)
			throws Exception {
		// The element under the reader is passed whole to a new DetailFragmentDeserializer built
		// from this serializer's type and encoding style, so code and message are not read here.
		return new DetailFragmentDeserializer(type, encodingStyle).deserialize(
				reader.getName(), reader, context);
	}

	public void doSerializeAttributes(Object obj, XMLWriter writer,
			SOAPSerializationContext context) throws Exception {
		UserManagementException instance = (UserManagementException) obj;
	}

	public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context)
			throws Exception {
		// Writes the two children in the fixed order code then message.
		UserManagementException instance = (UserManagementException) obj;
		// element [code, type={http://www.w3.org/2001/XMLSchema}string]
		stringSerializer.serialize(instance.getCode(), CODE_QNAME, null, writer, context);
		// element [message, type={http://www.w3.org/2001/XMLSchema}string]
		stringSerializer.serialize(instance.getMessage(), MESSAGE_QNAME, null, writer, context);
	}
}
