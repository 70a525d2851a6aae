/*
 * Converts the fault type between its Java object and a literal XML fragment for the JAX-RPC
 * runtime. Serializing writes the code and message strings as two child elements through a string
 * serializer that initialize fetches from the type registry. Deserializing is handed to a
 * detail-fragment deserializer built from this serializer's type and encoding style. The registry
 * must call initialize before serialization, because the string serializer field starts out null.
 */
package com.cydavik.cc.bl.webservice.service.security.exceptions;

import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.literal.DetailFragmentDeserializer;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

public class AuthenticationAndAuthorizationException_LiteralSerializer
	extends LiteralObjectSerializerBase implements Initializable {
	private static final javax.xml.namespace.QName STRING_TYPE_QNAME =
		SchemaConstants.QNAME_TYPE_STRING;

	private com.sun.xml.rpc.encoding.CombinedSerializer stringSerializer;

	/**
	 * Delegates with encodeType set to false.
	 */
	public AuthenticationAndAuthorizationException_LiteralSerializer(
		javax.xml.namespace.QName type, String encodingStyle) {
		this(type, encodingStyle, false);
	}

	public AuthenticationAndAuthorizationException_LiteralSerializer(
		javax.xml.namespace.QName type, String encodingStyle,
		boolean encodeType) {
		super(type, true, encodingStyle, encodeType);
	}

	public void initialize(InternalTypeMappingRegistry registry)
		throws Exception {
		// Looks up the serializer registered for java.lang.String under the xsd:string type with
		// an empty encoding style; without this step the stringSerializer calls in doSerialize
		// throw NullPointerException.
		stringSerializer =
			(com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
				"", java.lang.String.class, STRING_TYPE_QNAME);
	}

	public Object doDeserialize(
		com.sun.xml.rpc.streaming.XMLReader reader,
		com.sun.xml.rpc.encoding.SOAPDeserializationContext context)
		throws Exception {
		// A fresh deserializer is built on every call and reads the fragment named by the reader's
		// current element.
		DetailFragmentDeserializer dser =
			new DetailFragmentDeserializer(type, encodingStyle);
		return dser.deserialize(reader.getName(), reader, context);
	}

	public void doSerializeAttributes(
		Object obj,
		com.sun.xml.rpc.streaming.XMLWriter writer,
		com.sun.xml.rpc.encoding.SOAPSerializationContext context)
		throws Exception {
		// Writes no attributes; the cast throws ClassCastException when handed an object of
		// another type.
		AuthenticationAndAuthorizationException instance =
			(AuthenticationAndAuthorizationException) obj;
	}

	public void doSerialize(
		Object obj,
		com.sun.xml.rpc.streaming.XMLWriter writer,
		com.sun.xml.rpc.encoding.SOAPSerializationContext context)
		throws Exception {
		AuthenticationAndAuthorizationException instance =
			(AuthenticationAndAuthorizationException) obj;

		// The code element is written first and the message element second, each with a null type
		// argument.
		stringSerializer.serialize(
			instance.getCode(),
			CODE_QNAME,
			null,
			writer,
			context);
		stringSerializer.serialize(
			instance.getMessage(),
			MESSAGE_QNAME,
			null,
			writer,
			context);
	}

	/**
	 * Both element names sit in no namespace; as static finals they are set when the class loads,
	 * even though they are declared after the methods.
	 */
	private static final javax.xml.namespace.QName CODE_QNAME =
		new javax.xml.namespace.QName("", "code");

	private static final javax.xml.namespace.QName MESSAGE_QNAME =
		new javax.xml.namespace.QName("", "message");
}
